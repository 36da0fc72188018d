/*
 * Handles a mouse press by letting the user pick a project; when the pick differs from the current
 * one, the main frame's content pane is switched to that project's editor pane. Panes are cached
 * per project in the owner's pane map and created on first use with a fresh change set and export
 * task. Each pane shown receives the previous pane's options, selection and view state. All owner
 * state is read and written through MainFrame's static accessors.
 */
package app.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ProjectSwitchListener extends MouseAdapter {
   final MainFrame owner;


   private ProjectSwitchListener(MainFrame owner) {
      this.owner = owner;
   }


   @Override
   public void mousePressed(MouseEvent e) {
      String codeStart = Element.getCheckToken();
      ProjectChooser dialog =
         new ProjectChooser(MainFrame.getWorkspace(owner), MainFrame.getProject(owner), MainFrame.getFrame(owner).getGraphicsConfiguration());
      String codeEnd = codeStart;
      Project selectedProject = dialog.selectProject();
      // The comparison is by identity; picking the current project again leaves the task and panes
      // untouched.
      if (selectedProject == MainFrame.getProject(owner)) {
         return;
      }
      MainFrame.getActiveTask(owner).stop();

      // The old pane is looked up before setProject runs; after that, the same lookup would return
      // the new project's pane.
      EditorPane oldTab = (EditorPane) MainFrame.getPanes(owner).get(MainFrame.getProject(owner));
      MainFrame.setProject(owner, selectedProject);
      MainFrame.getProjectLabel(owner).setText(MainFrame.getProject(owner).toString());

      EditorPane tab = (EditorPane) MainFrame.getPanes(owner).get(selectedProject);
      if (tab == null) {
         // A first visit builds a change set with shrink and optimize both on, and passes
         // Candidates only when the owner has a candidate source.
         ChangeSet chSet =
            ChangeSet.create(MainFrame.getProject(owner), MainFrame.getTopic(owner), MainFrame.getNodeGroup(owner));
         chSet.setShrinkEnabled(true);
         chSet.setOptimizeEnabled(true);

         ExportTask run = new ExportTask(chSet, MainFrame.getCandidateSource(owner) == null ? null :
            new Candidates(MainFrame.getCandidateSource(owner)));
         tab = new EditorPane(owner, MainFrame.getProject(owner), MainFrame.getTopic(owner),
            MainFrame.getOptions(owner), MainFrame.getFrame(owner), run);
         tab.applyViewSettings(MainFrame.getWorkspace(owner).getConfiguration().getViewSettings());
         tab.addListener(MainFrame.getListener(owner));
         // Stored under the new project, so later switches back reuse this pane and its state.
         MainFrame.getPanes(owner).put(MainFrame.getProject(owner), tab);
      }
      tab.setOptions(MainFrame.getOptions(owner));
      tab.setSelection(oldTab.getSelection());
      tab.setViewState(oldTab.getViewState());

      Container contentPane = MainFrame.getFrame(owner).getContentPane();
      Component[] objs = contentPane.getComponents();
      int len = objs.length;
      int i = 0;
      // EditorPane children are removed so that only the chosen pane is shown; other components
      // stay in place.
      while (i < len) {
         Component c = objs[i];
         if (codeEnd == null) return;
         if (c instanceof EditorPane) {
            contentPane.remove(c);
         }
         i++;
         if (codeEnd == null) break;
      }
      if (MainFrame.getStatusLabel(owner) != null) {
         MainFrame.getStatusLabel(owner).setText(owner.getCurrentFilter().getRules().toString());
      }
      // The pane is added under cardName, refreshed, and then validated so the layout reflects its
      // current content.
      contentPane.add(tab, cardName);
      tab.refresh();
      contentPane.validate();

   }


   ProjectSwitchListener(MainFrame owner, FolderItemFilter itemFilter) {
      this(owner);
   }


   private static final String cardName;

   // Decodes cardName in place.
   static {
      char[] chars = "".toCharArray();
      int len = chars.length;
      int i = 0;
      while (i < len) {
         int mask;
         switch (i % 7) {
            case 0:
               mask = 111;
               break;
            case 1:
               mask = 16;
               break;
            case 2:
               mask = 48;
               break;
            case 3:
               mask = 75;
               break;
            case 4:
               mask = 104;
               break;
            case 5:
               mask = 59;
               break;
            default:
               mask = 72;
               break;
         }
         chars[i] = (char) (chars[i] ^ (84 ^ mask));
         i++;
      }
      cardName = new String(chars).intern();
   }
}
