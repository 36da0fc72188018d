package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Navigator entry that shows the controls of one topic. */
class NavTopicAction extends AbstractAction {
    private final MainFrame3 owner;
    private final Topic topic;

    NavTopicAction(MainFrame3 owner, Topic topic) {
        this.owner = owner;
        this.topic = topic;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        MainFrame3.showControles(owner, topic);
    }
}
