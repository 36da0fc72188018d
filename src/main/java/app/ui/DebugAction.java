package app.ui;

import java.awt.event.ActionEvent;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** Debug builds: shows the rows of a tool window's selected tab as they would be printed. */
class DebugAction extends AbstractAction {
    private final ToolWindow owner;

    DebugAction(ToolWindow owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        StringWriter text = new StringWriter();
        PrintWriter out = new PrintWriter(text);
        ToolWindow.printSelected(owner, out);
        out.flush();
        JTextArea area = new JTextArea(text.toString(), 25, 80);
        area.setEditable(false);
        JOptionPane.showMessageDialog(ToolWindow.getFrame(owner), new JScrollPane(area), owner.getTitle(),
                JOptionPane.PLAIN_MESSAGE);
    }
}
