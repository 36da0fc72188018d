/*
 * Keeps the table's mode in step with the ModeSelector: each item state change reads the
 * selector's mode and applies it to the owner's table through the static accessor.
 */
package app.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ModeListener implements ItemListener
{

   final AbstractScoreDialog owner;
   private final ModeSelector modeSelector;

   ModeListener(AbstractScoreDialog scoreDialog, ModeSelector selector)
   {
      owner = scoreDialog;
      this.modeSelector = selector;
   }

   @Override
   public void itemStateChanged(ItemEvent event)
   {
      int selectedMode = modeSelector.getMode();
      AbstractScoreDialog.getTable(owner).setMode(selectedMode);
   }

}
