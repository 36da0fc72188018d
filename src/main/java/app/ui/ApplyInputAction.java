/*
 * Swing action that trims the owner's input-field text and passes it to apply, logging any
 * exception through DebugLog.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ApplyInputAction extends AbstractAction {

    final ParseInput owner;
    
    private ApplyInputAction(ParseInput o){
        this.owner = o;
    }
    
    @Override
    public void actionPerformed(ActionEvent arg0) {
   
     try{
       
        String s = ParseInput.getInputField(owner)
        .getText().trim();
        // Trimming means whitespace-only input reaches apply as an empty string.
        owner.apply(s);

      }catch(Exception ex){DebugLog.passThrough(ex);}

    }

}
