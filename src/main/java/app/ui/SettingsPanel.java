/*
 * Builds a settings form as a two-column grid of right-aligned labels and controls, adding each
 * row only when the PhaseFilter flags and the Session's current state call for it, and
 * preselecting each control from values read through PreferenceStore. The public and package
 * getters read the current choices, and most of them also write the choice back to
 * PreferenceStore, so calling them is what stores the user's selection for the next time the panel
 * opens. getFilteredItems turns the chosen plan and option into a set of tree elements by
 * recursive walks. Static accessors give the action objects built in the constructor access to the
 * panel's session, settings and two of its buttons.
 */
package app.ui;

import java.text.DateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class SettingsPanel extends JPanel {
   private final JComboBox<String> countCombo;
   private final JTextField dateField;
   /**
    * Library taken from the session once in the constructor; item lookups, fallback indices and
    * the last-item defaults all go through it.
    */
   private final StepChain catalog;
   /**
    * Visible items captured once at construction; both item combos are filled from it, and its
    * emptiness decides whether the item getters return null.
    */
   private final List<TreeNode4> items;
   private JButton refreshButton;
   private JButton resetButton;
   private JButton clearButton;
   private JButton applyButton;
   private JButton exportButton;
   /**
    * The combo and button fields below stay null unless the matching row was built, so every
    * getter that uses them checks for null or needs the row to exist.
    */
   private JComboBox<TreeNode4> itemCombo;
   private JComboBox<TreeNode4> secondItemCombo;
   private JComboBox<KindOption> typeCombo;
   private JComboBox<String> modeCombo;
   private JComboBox<Topic> planCombo;
   private JComboBox<String> optionCombo;
   private final JRadioButton firstRadio;
   private final JRadioButton secondRadio;
   private final JRadioButton thirdRadio;
   private final JRadioButton maturityRadio;
   private final JRadioButton maturityAmountRadio;
   private final JRadioButton percentRadio;
   private final JCheckBox flagOneBox;
   private final JCheckBox flagTwoBox;
   private final JCheckBox flagThreeBox;
   private final Session context;
   private final PhaseFilter settings;
   private final Topic plan;
   /**
    * Filled by the static initializer; the constructor and every method index into it for labels,
    * preference keys and layout constraints.
    */
   private static final String[] STRINGS;

   /**
    * The radio and checkbox fields are created before any branch runs, so the getters can query
    * them even when their rows are never added. A button whose row was skipped stays unselected.
    */
   public SettingsPanel(Session context, PhaseFilter settings, Topic plan) {
      String[] strings = STRINGS;
      this.firstRadio = new JRadioButton(Messages.get(strings[2]));
      this.secondRadio = new JRadioButton(strings[12]);
      this.thirdRadio = new JRadioButton(strings[60]);
      this.maturityRadio = new JRadioButton(ComplianceLevel.MATURITY.toString());
      this.maturityAmountRadio = new JRadioButton(ComplianceLevel.MATURITY_A.toString());
      this.percentRadio = new JRadioButton(ComplianceLevel.PERCENT.toString());
      this.flagOneBox = new JCheckBox(Messages.get(strings[37]));
      this.flagTwoBox = new JCheckBox(Messages.get(strings[11]));
      this.flagThreeBox = new JCheckBox(Messages.get(strings[46]));
      this.context = context;
      this.catalog = context.getLibrary();
      this.items = this.catalog.getVisibleItems();
      this.settings = settings;
      this.plan = plan;
      // Two columns and no initial rows; addRow grows the grid one row at a time, so rows appear
      // in the order the constructor adds them.
      GridSizes grid = new GridSizes(new double[]{-2.0, -2.0}, new double[0]);
      grid.setHorizontalGap(5);
      grid.setVerticalGap(2);
      this.setLayout(grid);
      // Alignment 4 is SwingConstants.RIGHT, so every label sits flush against the control beside
      // it.
      JLabel selectLabel = new JLabel(Messages.format(strings[3], TextStyle.Sentence), 4);
      Vector options = Preferences2.getOptions();
      int maxValue = context.getMode().count();
      // The combo gets maxValue + 1 choices (indices 0 to maxValue), so the options vector must
      // hold at least that many entries or Vector.get throws.
      String[] choices = new String[maxValue + 1];

      for(int i = 0; i <= maxValue; ++i) {
         choices[i] = (String)options.get(i);
      }

      this.countCombo = new JComboBox<>(choices);
      String savedCount = PreferenceStore.getValueForScopeNode(context, strings[48], strings[3], String.valueOf(maxValue));

      // A saved value that is not a number falls back to maxValue. Math.min caps values that are
      // too large: with maxValue 3 and a saved "7", index 3 is selected.
      int lastCount;
      try {
         lastCount = Integer.parseInt(savedCount);
      } catch (Exception e) {
         lastCount = maxValue;
      }

      this.countCombo.setSelectedIndex(Math.min(maxValue, lastCount));
      this.addRow(grid, selectLabel, this.countCombo);
      JLabel dateLabel = new JLabel(Messages.format(strings[10], TextStyle.Sentence), 4);
      Date today = new Date();
      // Filled with today's date in the default locale's default date style; the field stays
      // editable, and getDateText returns whatever text it holds.
      String todayText = DateFormat.getDateInstance().format(today);
      this.dateField = new JTextField(todayText);
      this.addRow(grid, dateLabel, this.dateField);
      if (settings.hasAssets()) {
         JLabel itemLabel = new JLabel(Messages.format(strings[65], TextStyle.Sentence), 4);
         this.refreshButton = new JButton(Messages.get(strings[39]));
         // The picker gets this panel and its summaryText replaces the button's initial caption,
         // so the button shows the current pick as soon as the form opens.
         ItemPicker itemPicker = new ItemPicker(this);
         this.refreshButton.addActionListener(itemPicker);
         this.refreshButton.setText(itemPicker.summaryText());
         this.addRow(grid, itemLabel, this.refreshButton);
         // The data-mode choice is shown only when there is more than one document to pick
         // between.
         if (settings.hasByPlane() && context.getDocuments().getItems().size() > 1) {
            JLabel dataMode1 = new JLabel(Messages.format(strings[29], TextStyle.Sentence), 4);
            ButtonGroup dataGroup = new ButtonGroup();
            dataGroup.add(this.firstRadio);
            // This local shadows the secondRadio field. It is reachable only through its group,
            // and saveRadioSelection reads only firstRadio.
            JRadioButton secondRadio = new JRadioButton(Messages.get(strings[38]));
            dataGroup.add(secondRadio);
            String saved = PreferenceStore.getValueForScopeNode(context, strings[48], strings[29], strings[47]);
            // The stored value is compared, ignoring case, with the same string passed as the
            // default, so firstRadio is chosen whenever the store hands back that default.
            if (saved.equalsIgnoreCase(strings[47])) {
               this.firstRadio.setSelected(true);
            } else {
               secondRadio.setSelected(true);
            }

            JPanel row = new JPanel();
            row.add(this.firstRadio);
            row.add(secondRadio);
            this.addRow(grid, dataMode1, row);
         }
      }

      // The reset row needs the settings flag, at least one history entry and full access, all
      // three.
      if (settings.isEnabled() && context.getHistory().size() > 0 && Edition.hasFullAccess()) {
         JLabel resetLabel = new JLabel(Messages.format(strings[33], TextStyle.Sentence), 4);
         this.resetButton = new JButton(Messages.get(strings[0]));
         ResetAction resetAction = new ResetAction(this);
         this.resetButton.addActionListener(resetAction);
         this.resetButton.setText(resetAction.label());
         this.addRow(grid, resetLabel, this.resetButton);
      }

      if (settings.hasClearOption() && context.getDocuments().getItems().size() > 1) {
         JLabel clearLabel = new JLabel(Messages.format(strings[30], TextStyle.Sentence), 4);
         this.clearButton = new JButton(Messages.get(strings[0]));
         SettingsClearAction clearAction = new SettingsClearAction(this);
         this.clearButton.addActionListener(clearAction);
         this.clearButton.setText(clearAction.label());
         this.addRow(grid, clearLabel, this.clearButton);
      }

      // Adds up the entries in every EntryKind group. The selection row below is added only if at
      // least one entry exists somewhere.
      int itemCount = 0;
      EntryKind[] kinds = EntryKind.values();
      int kindCount = kinds.length;

      for(int i = 0; i < kindCount; ++i) {
         EntryKind kind = kinds[i];
         itemCount += context.groupFor(kind).getEntries().size();
      }

      if (settings.hasZones() && itemCount > 0) {
         JLabel selectionLabel = new JLabel(Messages.format(strings[51], TextStyle.Sentence), 4);
         this.applyButton = new JButton(Messages.get(strings[0]));
         SelectionAction selectionAction = new SelectionAction(this);
         this.applyButton.addActionListener(selectionAction);
         this.applyButton.setText(selectionAction.summary());
         this.addRow(grid, selectionLabel, this.applyButton);
      }

      if (settings.hasPhases() && context.getRegistry().count() > 1) {
         JLabel registryLabel = new JLabel(Messages.format(strings[53], TextStyle.Sentence), 4);
         // The button's caption is the name of the registry's first entry; RegistryAction receives
         // the panel and a null second argument.
         JButton registryButton = new JButton(context.getRegistry().getFirstEntry().getName());
         registryButton.addActionListener(new RegistryAction(this, null));
         this.addRow(grid, registryLabel, registryButton);
      }

      if (!Edition.isTrial() && settings.hasPhase0()) {
         JLabel exportLabel = new JLabel(Messages.format(strings[26], TextStyle.Sentence), 4);
         this.exportButton = new JButton(Messages.get(strings[0]));
         VisibleItemsPicker exportAction = new VisibleItemsPicker(this);
         this.exportButton.addActionListener(exportAction);
         this.exportButton.setText(exportAction.label());
         this.addRow(grid, exportLabel, this.exportButton);
      }

      if (settings.hasPhase()) {
         JLabel itemLabel = new JLabel(Messages.format(strings[22], TextStyle.Sentence), 4);
         this.itemCombo = new JComboBox<>();
         Iterator itemIterator = this.items.iterator();

         while(itemIterator.hasNext()) {
            TreeNode4 entry = (TreeNode4)itemIterator.next();
            this.itemCombo.addItem(entry);
         }

         // Null default, so nothing saved leads to a null lookup and the fallback branch.
         String savedLab = PreferenceStore.getValueForScopeNode(context, strings[48], strings[27], (String)null);
         TreeNode4 savedName = context.getLibrary().lookup(savedLab);
         if (savedName != null) {
            // The looked-up node's own getIndex is used as the combo position, so this matches
            // only while that index equals the node's position in items.
            this.itemCombo.setSelectedIndex(savedName.getIndex());
         } else if (!this.items.isEmpty()) {
            // nothing saved yet: preselect the last entry
            this.itemCombo.setSelectedIndex(this.lastItemIndex());
         }

         this.addRow(grid, itemLabel, this.itemCombo);
      }

      if (settings.hasPhaseTarget()) {
         JLabel targetLabel = new JLabel(Messages.format(strings[19], TextStyle.Sentence), 4);
         this.secondItemCombo = new JComboBox<>();
         Iterator itemIterator = this.items.iterator();

         while(itemIterator.hasNext()) {
            TreeNode4 entry = (TreeNode4)itemIterator.next();
            this.secondItemCombo.addItem(entry);
         }

         String savedLab = PreferenceStore.getValueForScopeNode(context, strings[48], strings[66], (String)null);
         // Same lookup as the first item row, but the fallback below takes its index from the
         // items for the fixed plan.
         TreeNode4 savedName = this.catalog.lookup(savedLab);
         if (savedName != null) {
            this.secondItemCombo.setSelectedIndex(savedName.getIndex());
         } else if (!this.items.isEmpty()) {
            // nothing saved yet: preselect the last entry of the plan
            this.secondItemCombo.setSelectedIndex(this.lastPlanItemIndex());
         }

         this.addRow(grid, targetLabel, this.secondItemCombo);
      }

      if (settings.hasExtra()) {
         JLabel typeLabel = new JLabel(Messages.format(strings[58], TextStyle.Sentence), 4);
         this.typeCombo = new JComboBox<>(KindOption.listFor(context));

         // An empty or non-numeric saved value makes parseInt throw, and an out-of-range index
         // makes setSelectedIndex throw. Both land in the catch, which selects index 2.
         try {
            String savedT = PreferenceStore.getValueForScopeNode(context, strings[48], strings[18], "");
            this.typeCombo.setSelectedIndex(Integer.parseInt(savedT));
         } catch (Exception e) {
            this.typeCombo.setSelectedIndex(2);
         }

         this.addRow(grid, typeLabel, this.typeCombo);
      }

      if (!Edition.isTrial() && settings.hasExpertise()) {
         JLabel modeLabel = new JLabel(Messages.format(strings[52], TextStyle.Sentence), 4);
         // Three fixed localized entries come first, then one title per queue entry;
         // saveModeSelection turns the localized text back into a stored value.
         this.modeCombo = new JComboBox<>();
         this.modeCombo.addItem(Messages.get(strings[9]));
         this.modeCombo.addItem(Messages.get(strings[14]));
         this.modeCombo.addItem(Messages.get(strings[54]));
         Iterator entryIterator = context.getQueue().getEntries().iterator();

         while(entryIterator.hasNext()) {
            DepthFilter entry = (DepthFilter)entryIterator.next();
            this.modeCombo.addItem(entry.getTitle());
         }

         String savedMode = PreferenceStore.getValueForScopeNode(context, strings[48], strings[34], (String)null);
         // The stored value is the untranslated key, and the localized text for it is what gets
         // selected. Any other value is treated as the title of a queue entry, and an unknown one
         // leaves the default selection.
         if (strings[9].equals(savedMode)) {
            this.modeCombo.setSelectedItem(Messages.get(strings[9]));
         } else if (strings[14].equals(savedMode)) {
            this.modeCombo.setSelectedItem(Messages.get(strings[14]));
         } else if (strings[54].equals(savedMode)) {
            this.modeCombo.setSelectedItem(Messages.get(strings[54]));
         } else {
            DepthFilter entry = context.getQueue().lookup(savedMode);
            if (entry != null) {
               this.modeCombo.setSelectedItem(entry.getTitle());
            }
         }

         this.addRow(grid, modeLabel, this.modeCombo);
      }

      if (settings.hasShape()) {
         JLabel planLabel = new JLabel(Messages.format(strings[6], TextStyle.Sentence), 4);
         this.planCombo = new JComboBox<>();
         Iterator topicIterator = AttributeRegistry.getVisibleEntries().iterator();

         while(topicIterator.hasNext()) {
            Topic topic = (Topic)topicIterator.next();
            this.planCombo.addItem(topic);
         }

         String savedPlan = PreferenceStore.getValueForScopeNode(context, strings[48], strings[7], (String)null);
         Topic match = Topic.findTopic(savedPlan);
         if (match != null) {
            this.planCombo.setSelectedItem(match);
         }

         this.addRow(grid, planLabel, this.planCombo);
         // The listener is attached after the saved plan is preselected, so that first selection
         // does not run it. Later changes rebuild the option list for the new plan.
         this.planCombo.addActionListener((e) -> {
            this.populateOptions((Topic)this.planCombo.getSelectedItem());
         });
      } else if (plan != null) {
         JLabel fixedPlanLabel = new JLabel(Messages.format(strings[67], TextStyle.Sentence), 4);
         JTextField fixedPlanField = new JTextField(this.plan.toString());
         fixedPlanField.setEditable(false);
         this.addRow(grid, fixedPlanLabel, fixedPlanField);
      }

      if (settings.hasSelection()) {
         JLabel optionLabel = new JLabel(Messages.format(strings[55], TextStyle.Sentence), 4);
         this.optionCombo = new JComboBox<>();
         // optionCombo must be assigned before this call because populateOptions does nothing
         // while it is null. This row comes after the plan row so getSelectedPlan already sees the
         // preselected plan.
         this.populateOptions(this.getSelectedPlan());
         this.addRow(grid, optionLabel, this.optionCombo);
      }

      if (settings.hasApp() || settings.hasThirdFlag()) {
         JLabel flagsLabel = new JLabel(Messages.format(strings[62], TextStyle.Sentence), 4);
         // The saved flags are one character per box in box order; applyFlag checks one position
         // per box.
         String flagsSaved = PreferenceStore.getValueForScopeNode(context, strings[48], strings[69], strings[35]);
         this.applyFlag(this.flagOneBox, flagsSaved, 0);
         this.applyFlag(this.flagTwoBox, flagsSaved, 1);
         this.applyFlag(this.flagThreeBox, flagsSaved, 2);
         JPanel flagsRow = new JPanel();
         if (settings.hasApp()) {
            flagsRow.add(this.flagOneBox);
            flagsRow.add(this.flagTwoBox);
         }

         if (settings.hasThirdFlag()) {
            flagsRow.add(this.flagThreeBox);
         }

         this.addRow(grid, flagsLabel, flagsRow);
      }

      // The position row is always added, whatever the settings say.
      JLabel positionLabel = new JLabel(Messages.format(strings[68], TextStyle.Sentence), 4);
      ButtonGroup positionGroup = new ButtonGroup();
      positionGroup.add(this.secondRadio);
      positionGroup.add(this.thirdRadio);
      String savedPos = PreferenceStore.getValueForScopeNode(context, strings[48], strings[44], strings[28]);
      if (savedPos.equalsIgnoreCase(strings[1])) {
         this.secondRadio.setSelected(true);
      } else {
         this.thirdRadio.setSelected(true);
      }

      JPanel positionRow = new JPanel();
      positionRow.add(this.secondRadio);
      positionRow.add(this.thirdRadio);
      this.addRow(grid, positionLabel, positionRow);
      if (settings.hasEvlCheck()) {
         JLabel evlLabel = new JLabel(Messages.format(strings[50], TextStyle.Sentence), 4);
         ButtonGroup evlGroup = new ButtonGroup();
         evlGroup.add(this.maturityRadio);
         evlGroup.add(this.maturityAmountRadio);
         evlGroup.add(this.percentRadio);
         String evlSaved = PreferenceStore.getValueForScopeNode(context, strings[48], strings[61], "");
         // No saved value selects maturityRadio and a match with the stored key selects
         // maturityAmountRadio. Any other value selects percentRadio.
         if (evlSaved.equalsIgnoreCase("")) {
            this.maturityRadio.setSelected(true);
         } else if (evlSaved.equalsIgnoreCase(strings[57])) {
            this.maturityAmountRadio.setSelected(true);
         } else {
            this.percentRadio.setSelected(true);
         }

         JPanel evlRow = new JPanel();
         evlRow.add(this.maturityRadio);
         evlRow.add(this.maturityAmountRadio);
         evlRow.add(this.percentRadio);
         this.addRow(grid, evlLabel, evlRow);
      }

   }

   /**
    * Returns -1 when the catalog is empty; callers check items first.
    */
   private int lastItemIndex() {
      return this.catalog.getItems().size() - 1;
   }

   /**
    * Size of the fixed plan's item list minus one, used as the default for the second item.
    */
   private int lastPlanItemIndex() {
      return this.catalog.getItemsFor(this.plan).size() - 1;
   }

   /**
    * A missing position or a null value throws inside the try and is swallowed, leaving the box
    * unchecked. For example, value "10" checks the first box, leaves the second unchecked, and at
    * index 2 throws and leaves the third unchecked.
    */
   private void applyFlag(JCheckBox box, String value, int index) {
      try {
         if (value.charAt(index) == '1') {
            box.setSelected(true);
         }
      } catch (Exception e) {
      }

   }

   private void addRow(GridSizes grid, JLabel label, JComponent comp) {
      // The new row number comes from the grid's current row count, and the two constraint strings
      // end with that number. Label and control therefore land in the same row, and calls must
      // stay sequential.
      int row = grid.getRowCount();
      grid.setSize(row, -2.0);
      this.add(label, STRINGS[13] + row);
      this.add(comp, STRINGS[25] + row);
   }

   /**
    * Rebuilds the whole option list: an optional sources entry, two fixed entries, then, for a
    * non-null plan, the titles of the plan's links followed by the titles of queue entries for
    * that plan. Replacing the model drops the previous selection.
    */
   private void populateOptions(Topic plan) {
      if (this.optionCombo != null) {
         Vector<String> options = new Vector<>();
         if (this.settings.hasSources()) {
            options.add(Messages.get(STRINGS[31]));
         }

         options.add(Messages.get(STRINGS[67]));
         options.add(Messages.get(STRINGS[16]));
         if (plan != null) {
            Iterator entryIterator = plan.getLinks().getItems().iterator();

            while(entryIterator.hasNext()) {
               DepthFilter entry = (DepthFilter)entryIterator.next();
               options.add(entry.getTitle());
            }

            entryIterator = this.context.getQueue().getItemsFor(plan).iterator();

            while(entryIterator.hasNext()) {
               DepthFilter entry = (DepthFilter)entryIterator.next();
               options.add(entry.getTitle());
            }
         }

         this.optionCombo.setModel(new DefaultComboBoxModel<>(options));
      }
   }

   public String getCountChoice() {
      // Stores the selected index under its key and returns the visible text of the choice.
      PreferenceStore.putValueForScopeNode(this.context, STRINGS[48], STRINGS[41], String.valueOf(this.countCombo.getSelectedIndex()));
      return (String)this.countCombo.getSelectedItem();
   }

   public String getDateText() {
      return this.dateField.getText();
   }

   /**
    * Returns null when there are no visible items. Without a combo it falls back to the catalog's
    * last item. Either way the chosen item's name is stored.
    */
   public TreeNode4 getSelectedItem() {
      if (this.items.size() <= 0) {
         return null;
      } else {
         TreeNode4 entry;
         if (this.itemCombo == null) {
            entry = this.catalog.getItemAt(this.lastItemIndex());
         } else {
            entry = (TreeNode4)this.itemCombo.getSelectedItem();
         }

         PreferenceStore.putValueForScopeNode(this.context, STRINGS[48], STRINGS[63], entry.getName());
         return entry;
      }
   }

   /**
    * Mirrors getSelectedItem; the fallback without a combo uses the plan-based last index and a
    * different key.
    */
   public TreeNode4 getSelectedSecondItem() {
      if (this.items.size() <= 0) {
         return null;
      } else {
         TreeNode4 entry;
         if (this.secondItemCombo == null) {
            entry = this.catalog.getItemAt(this.lastPlanItemIndex());
         } else {
            entry = (TreeNode4)this.secondItemCombo.getSelectedItem();
         }

         PreferenceStore.putValueForScopeNode(this.context, STRINGS[48], STRINGS[40], entry.getName());
         return entry;
      }
   }

   /**
    * No null check, so this must be called only when the type row was built.
    */
   String getSelectedTypeName() {
      KindOption kindOption = (KindOption)this.typeCombo.getSelectedItem();
      return kindOption.getStatus().format(this.context);
   }

   /**
    * Returns Status.NA when the type row was not built. The numeric code of the status is stored
    * in both cases.
    */
   public Status getSelectedType() {
      Status status;
      if (this.typeCombo == null) {
         status = Status.NA;
      } else {
         status = ((KindOption)this.typeCombo.getSelectedItem()).getStatus();
      }

      PreferenceStore.putValueForScopeNode(this.context, STRINGS[48], STRINGS[64], String.valueOf(status.getCode()));
      return status;
   }

   /**
    * Empty string when the mode row is absent; nothing is stored here, unlike saveModeSelection.
    */
   String getSelectedMode() {
      String mode;
      if (this.modeCombo == null) {
         mode = "";
      } else {
         mode = (String)this.modeCombo.getSelectedItem();
      }

      return mode;
   }

   /**
    * Returns 0 without a combo. Otherwise a selection that matches one of the three compared
    * localized labels is stored as its key, and anything else as the raw title. The value goes
    * under a different scope key from the other settings.
    */
   public int saveModeSelection() {
      if (this.modeCombo == null) {
         return 0;
      } else {
         int selectedIndex = this.modeCombo.getSelectedIndex();
         String selectedMode = (String)this.modeCombo.getSelectedItem();
         String value;
         if (Messages.get(STRINGS[59]).equals(selectedMode)) {
            value = STRINGS[9];
         } else if (Messages.get(STRINGS[42]).equals(selectedMode)) {
            value = STRINGS[14];
         } else if (Messages.get(STRINGS[43]).equals(selectedMode)) {
            value = STRINGS[54];
         } else {
            value = selectedMode;
         }

         PreferenceStore.putValueForScopeNode(this.context, STRINGS[4], STRINGS[36], value);
         return selectedIndex;
      }
   }

   /**
    * A fixed plan always wins and is resolved through the session without touching the store. From
    * the combo, the plan name is stored only when something is selected, and resolveTopic can
    * receive null.
    */
   public Topic getSelectedPlan() {
      if (this.plan != null) {
         return this.context.resolveTopic(this.plan);
      } else if (this.planCombo == null) {
         return null;
      } else {
         Topic plan = (Topic)this.planCombo.getSelectedItem();
         if (plan != null) {
            PreferenceStore.putValueForScopeNode(this.context, STRINGS[48], STRINGS[32], plan.getName());
         }

         return this.context.resolveTopic(plan);
      }
   }

   /**
    * The radios are selected only when the evl row was built, so without that row none is selected
    * and the final branch returns PERCENT.
    */
   public ComplianceLevel getSelectedMaturity() {
      if (this.maturityRadio.isSelected()) {
         PreferenceStore.putValueForScopeNode(this.context, STRINGS[48], STRINGS[17], "");
         return ComplianceLevel.MATURITY;
      } else if (this.maturityAmountRadio.isSelected()) {
         PreferenceStore.putValueForScopeNode(this.context, STRINGS[48], STRINGS[17], STRINGS[8]);
         return ComplianceLevel.MATURITY_A;
      } else if (this.percentRadio.isSelected()) {
         PreferenceStore.putValueForScopeNode(this.context, STRINGS[48], STRINGS[17], "");
         return ComplianceLevel.PERCENT;
      } else {
         return ComplianceLevel.PERCENT;
      }
   }

   boolean isFirstChosen() {
      return this.saveRadioSelection(this.firstRadio);
   }

   /**
    * Stores a value chosen by firstRadio's state, whatever button is passed, then returns the
    * passed button's state.
    */
   private boolean saveRadioSelection(JRadioButton button) {
      if (this.firstRadio.isSelected()) {
         PreferenceStore.putValueForScopeNode(this.context, STRINGS[48], STRINGS[49], STRINGS[24]);
      } else {
         PreferenceStore.putValueForScopeNode(this.context, STRINGS[48], STRINGS[29], STRINGS[45]);
      }

      return button.isSelected();
   }

   boolean isSecondChosen() {
      return this.saveSecondRadio(this.secondRadio);
   }

   boolean isThirdChosen() {
      return this.saveSecondRadio(this.thirdRadio);
   }

   /**
    * The stored value follows secondRadio only; the result is the passed button's state, so
    * isThirdChosen also stores this position.
    */
   private boolean saveSecondRadio(JRadioButton button) {
      if (this.secondRadio.isSelected()) {
         PreferenceStore.putValueForScopeNode(this.context, STRINGS[48], STRINGS[56], STRINGS[21]);
      } else {
         PreferenceStore.putValueForScopeNode(this.context, STRINGS[48], STRINGS[56], STRINGS[23]);
      }

      return button.isSelected();
   }

   /**
    * Concatenates one piece per box, stores the result under the flags key, then returns the first
    * box's state.
    */
   boolean isFlagOne() {
      String flags = "";
      flags = flags + (this.flagOneBox.isSelected() ? "" : "");
      flags = flags + (this.flagTwoBox.isSelected() ? "" : "");
      flags = flags + (this.flagThreeBox.isSelected() ? "" : "");
      PreferenceStore.putValueForScopeNode(this.context, STRINGS[48], STRINGS[69], flags);
      return this.flagOneBox.isSelected();
   }

   boolean isFlagTwo() {
      String flags = "";
      flags = flags + (this.flagOneBox.isSelected() ? "" : "");
      flags = flags + (this.flagTwoBox.isSelected() ? "" : "");
      flags = flags + (this.flagThreeBox.isSelected() ? "" : "");
      PreferenceStore.putValueForScopeNode(this.context, STRINGS[48], STRINGS[69], flags);
      return this.flagTwoBox.isSelected();
   }

   /**
    * Same concatenation as the other flag getters, but stored under a different key.
    */
   boolean isFlagThree() {
      String flags = "";
      flags = flags + (this.flagOneBox.isSelected() ? "" : "");
      flags = flags + (this.flagTwoBox.isSelected() ? "" : "");
      flags = flags + (this.flagThreeBox.isSelected() ? "" : "");
      PreferenceStore.putValueForScopeNode(this.context, STRINGS[48], STRINGS[5], flags);
      return this.flagThreeBox.isSelected();
   }

   /**
    * Compares the option text with the localized fixed entries first. Any other text is looked up
    * as a link of the plan, then as a queue entry for it. Any exception, including a null
    * optionCombo when the selection row was never built, gives null.
    */
   Set<Object> getFilteredItems() {
      try {
         Topic plan = this.getSelectedPlan();
         String option = (String)this.optionCombo.getSelectedItem();
         if (option.equals(Messages.get(STRINGS[20]))) {
            return null;
         } else if (option.equals(Messages.get(STRINGS[67]))) {
            return this.collectAllItems(plan);
         } else if (option.equals(Messages.get(STRINGS[15]))) {
            return this.collectItemsForPlan(plan);
         } else if (plan == null) {
            return null;
         } else {
            DepthFilter entry = plan.getLinks().lookup(option);
            if (entry == null) {
               entry = this.context.getQueue().findEntry(plan, option);
            }

            return entry == null ? null : this.collectItemsForOption(plan, entry);
         }
      } catch (Exception e) {
         return null;
      }
   }

   /**
    * Both this and collectItemsForPlan pass the same label to collectMatchingItems.
    */
   private Set<Object> collectAllItems(Topic plan) {
      return this.collectMatchingItems(plan, "");
   }

   private Set<Object> collectItemsForPlan(Topic plan) {
      return this.collectMatchingItems(plan, "");
   }

   /**
    * The plan itself is put into the set, then each top-level child is walked. A null plan throws
    * here, which getFilteredItems catches.
    */
   private Set<Object> collectMatchingItems(Topic plan, String label) {
      Set<Object> items = new HashSet<>();
      items.add(plan);
      Iterator childIterator = plan.getChildren().iterator();

      while(childIterator.hasNext()) {
         Element container = (Element)childIterator.next();
         this.addMatchingItem(items, container, label);
      }

      return items;
   }

   /**
    * With an empty category, a container that is not required is skipped along with its whole
    * subtree. Example: required A with required child B and optional child C gives A and B, and
    * C's subtree is left out. With a non-empty category every container and descendant is added.
    */
   private void addMatchingItem(Set<Object> items, Element container, String category) {
      if (category.equals("") && !container.isRequired()) {
         return;
      }

      if (!category.equals("") || container.isRequired() || container.isOptional()) {
         items.add(container);
         Iterator childIterator = container.getChildren().iterator();

         while(childIterator.hasNext()) {
            Element child = (Element)childIterator.next();
            this.addMatchingItem(items, child, category);
         }
      }

   }

   /**
    * Unlike collectMatchingItems, the plan itself is not added; the set holds only containers and
    * nodes found below it.
    */
   private Set<Object> collectItemsForOption(Topic plan, DepthFilter entry) {
      Set<Object> items = new HashSet<>();
      Iterator childIterator = plan.getChildren().iterator();

      while(childIterator.hasNext()) {
         Element container = (Element)childIterator.next();
         this.addOptionItem(items, container, entry);
      }

      return items;
   }

   /**
    * The container is always added, but its children are explored only if it is selectable and the
    * entry accepts it. Each child adds its branch through addNestedItem and its section through
    * this method.
    */
   private void addOptionItem(Set<Object> items, Element container, DepthFilter entry) {
      items.add(container);
      if (container.isSelectable() && entry.accepts(container)) {
         Iterator childIterator = container.getChildren().iterator();

         while(childIterator.hasNext()) {
            Element child = (Element)childIterator.next();
            Node3 item = child.getBranch();
            if (item != null) {
               this.addNestedItem(items, item, entry);
            }

            Container2 group = child.getSection();
            if (group != null) {
               this.addOptionItem(items, group, entry);
            }
         }

      }
   }

   /**
    * The node is added even when the entry rejects it; only its descendants depend on it being
    * expanded and accepted.
    */
   private void addNestedItem(Set<Object> items, Node3 item, DepthFilter entry) {
      items.add(item);
      if (item.isExpanded() && entry.accepts(item)) {
         Iterator childIterator = item.getChildren().iterator();

         while(childIterator.hasNext()) {
            Node3 child = (Node3)childIterator.next();
            this.addNestedItem(items, child, entry);
         }

      }
   }

   /**
    * These static accessors let the action objects built with this panel reach its private state.
    */
   static Session getContext(SettingsPanel panel) {
      return panel.context;
   }

   static PhaseFilter getSettings(SettingsPanel panel) {
      return panel.settings;
   }

   static JButton getApplyButton(SettingsPanel panel) {
      return panel.applyButton;
   }

   static JButton getRefreshButton(SettingsPanel panel) {
      return panel.refreshButton;
   }

   static {
      // All 70 slots start as the empty string, so any slot the loop does not fill reads as a
      // String, never null.
      String[] strings = new String[70];
      java.util.Arrays.fill(strings, "");
      int count = 0;
      String encoded = "";
      int encodedLength = encoded.length();
      char partLength = 6;
      int key = 16;
      boolean lastPart = false;
      int pos = -1;

      // Runs only while the current source is non-empty. The first part is 6 characters long, and
      // each later part's length is the character that follows the previous part: the first part
      // covers positions 0 to 5, position 6 gives the next length, and ++pos moves past it.
      while(encodedLength > 0) {
         ++pos;
         char[] chars = encoded.substring(pos, pos + partLength).toCharArray();
         int index = 0;

         // every character is XORed with the part key and a repeating seven-step mask
         do {
            int mask;
            switch (index % 7) {
               case 0:
                  mask = 120;
                  break;
               case 1:
                  mask = 72;
                  break;
               case 2:
                  mask = 81;
                  break;
               case 3:
                  mask = 119;
                  break;
               case 4:
                  mask = 81;
                  break;
               case 5:
                  mask = 46;
                  break;
               default:
                  mask = 48;
                  break;
            }

            // XOR with the same value twice gives back the original character, so this step can be
            // reversed.
            chars[index] = (char)(chars[index] ^ (key ^ mask));
            ++index;
         } while(index < chars.length);

         // Each finished part fills the next slot in order.
         strings[count++] = new String(chars).intern();
         // If more of the source remains, the character at pos becomes the next part's length.
         if ((pos += partLength) < encodedLength) {
            partLength = encoded.charAt(pos);
            continue;
         }

         // The second source is the last one, so once it is exhausted the loop ends.
         if (lastPart) {
            break;
         }

         // Switches to the second source with its own first-part length and key, restarting at
         // position -1.
         lastPart = true;
         encoded = "";
         encodedLength = encoded.length();
         partLength = 13;
         key = 15;
         pos = -1;
      }

      // Published only once every part has been decoded.
      STRINGS = strings;
   }
}
