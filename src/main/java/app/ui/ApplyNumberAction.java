/*
 * Swing action that parses the owner's number field as an int and passes it to applyNumber.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ApplyNumberAction extends AbstractAction {

    final ModeSelector owner;

    ApplyNumberAction(ModeSelector o){this.owner=o;}

    @Override
    public void actionPerformed(ActionEvent arg0) {

        try{    
              // Trimming lets " 42 " parse as 42.
              String text = ModeSelector.numberField(owner)
              .getText().trim(); 
              // Text such as "12a", an empty field or an int overflow skips applyNumber and shows
              // the error instead.
              int selection = Integer.parseInt(text);
              owner.applyNumber(selection); 
        }
        catch(NumberFormatException ex6){ModeSelector.showError(owner);}

    }
}
