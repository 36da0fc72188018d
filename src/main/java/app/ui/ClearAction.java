/*
 * Swing action that resets its owner through the static ModeSelector.reset whenever it fires.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ClearAction extends AbstractAction {
  final ModeSelector owner;
  ClearAction(ModeSelector o){this.owner=o;}
  @Override
  public void actionPerformed(ActionEvent arg0) {
    ModeSelector.reset(owner);
  }
}
