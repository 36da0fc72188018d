package app.ui;

import java.awt.event.ActionEvent;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.JComponent;

/** Switches the texts of new components to the default (0) or the second (1) language, and rebuilds the panel. */
class LanguageAction extends AbstractAction {
    private static final Locale[] LOCALES = { Locale.getDefault(), Locale.ROOT };
    private final MainFrame owner;
    private final int language;
    private final boolean rebuild;

    LanguageAction(MainFrame owner, int language, boolean rebuild) {
        this.owner = owner;
        this.language = language;
        this.rebuild = rebuild;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        JComponent.setDefaultLocale(LOCALES[language]);
        owner.frame.setLocale(LOCALES[language]);
        AbstractPanel panel = owner.getCurrentPanel();
        if (rebuild && panel != null) {
            panel.rebuild();
        }
    }
}
