/*
 * Swing action that trims the owner's filter-field text and passes it to applyFilter, logging any
 * exception through DebugLog.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ApplyFilterAction extends AbstractAction { 
         
    final FilterInput owner;

    private ApplyFilterAction(FilterInput o){
        this.owner = o;
    }
    
    @Override
    public void actionPerformed(ActionEvent arg0) {

    try{

        // Trimming means whitespace-only input reaches applyFilter as an empty string.
        String s = FilterInput.getFilterField(owner)
        .getText().trim();
        owner.applyFilter(s); 
   
      }catch(Exception ex){DebugLog.passThrough(ex);}

    }
}
