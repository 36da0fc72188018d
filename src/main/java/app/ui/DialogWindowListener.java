/*
 * Handles a request to close a NoteEditDialog window. An unchanged dialog is cancelled at once. A
 * changed one asks the user through ErrorDialogs.askOkCancel on the dialog's own screen: answer 0
 * saves, answer 1 cancels, and any other answer leaves the dialog as it is. The save path never
 * goes on to cancel; WindowUtil.getState() only chooses between returning early and breaking out
 * of the switch.
 */
package app.ui;

import java.awt.Component;
import java.awt.GraphicsConfiguration;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogWindowListener extends WindowAdapter
{

    final NoteEditDialog dialog;

    private DialogWindowListener(NoteEditDialog dialog)
    {
        super();
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent windowevent)
    {
        // Works as a flag: only a positive value reaches triggerCancel at the end.
        int discard = 0;
        int state = WindowUtil.getState();
        if(!NoteEditDialog.isChangedFor(dialog))
            discard = 1;
        else
        {
            String s = NoteEditDialog.getTitle(dialog);
            Component frame = NoteEditDialog.getDialog(dialog);
            GraphicsConfiguration gc = frame.getGraphicsConfiguration();
            {
                switch(ErrorDialogs.askOkCancel(s, gc))
                {
                case 0:
                    NoteEditDialog.triggerSave(dialog);
                    if(state != 0)
                        return;
                    break;

                case 1:
                    discard = 1;
                    break;
                }
            }
        }
        if(discard > 0)
            NoteEditDialog.triggerCancel(dialog);
        return;
    }

    /**
     * The extra argument is ignored; construction goes through the private constructor.
     */
    DialogWindowListener(NoteEditDialog dialog, Object unused) {
        this(dialog);
    }
}
