/*
 * Builds a Swing panel that shows application settings as a tree of radio buttons and checkboxes,
 * and writes the chosen values back to the settings object. The constructor turns its option-name
 * arguments into section flags. buildTree then reads current values from config.getMode(), creates
 * a button group per enabled section, preselects the stored value and hangs each control under a
 * tree node. In an unlicensed edition many sections are disabled. A tree selection listener turns
 * a click on a row into selecting that row's control, and saveSettings reads the same fields back
 * and calls the matching setters.
 */
package app.ui;

import java.awt.Color;
import java.awt.FlowLayout;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.ExpandVetoException;

/**
 * Holds one set of fields per section: a has-flag chosen by the constructor and the controls
 * buildTree creates for that section. saveSettings depends on both staying in step.
 */
public class OptionsPanel extends JPanel {
	final private String title;
	/**
	 * Read by buildTree and by saveSettings through getMode(). Each call fetches the settings
	 * object again rather than keeping a reference in this panel.
	 */
	final private Session config;

	private JTree tree;
	/**
	 * Section switches, set once by the constructor from its option arguments. Each true flag
	 * makes buildTree create that section's controls, and most flag-guarded blocks in saveSettings
	 * assume those controls exist.
	 */
	private boolean hasModeOptions;
	private boolean hasTypeOptions;
	private boolean hasDisplayOptions;
	private boolean hasLayoutOptions;
	private boolean hasHiddenOptions;
	private boolean hasSortOptions;
	private boolean hasWrapOptions;
	private boolean hasSpacingOptions;
	private boolean hasLimitOptions;
	private boolean hasCompactOptions;
	private boolean hasAutoSaveOption;
	private boolean hasSizeOptions;
	private boolean hasCountOptions;
	private boolean hasItemChecks;
	private boolean hasFlagOption;
	private boolean hasNameOptions;
	private boolean hasCaseOptions;
	private boolean hasSymbolOptions;
	private boolean hasIndexOptions;
	private boolean hasStyleOptions;
	private boolean hasOrderOptions;
	private boolean hasAlignOptions;
	private JRadioButton modeAButton;
	private JRadioButton modeBButton;
	private JRadioButton modeCButton;
	private JRadioButton typeAButton;
	private JRadioButton typeBButton;
	private JRadioButton typeCButton;
	private JRadioButton typeDButton;
	private JRadioButton typeEButton;
	private JRadioButton displayAButton;
	private JRadioButton displayBButton;
	private JRadioButton layoutAButton;
	private JRadioButton layoutBButton;
	private JRadioButton layoutCButton;
	private JRadioButton hiddenYesButton;
	private JRadioButton hiddenNoButton;
	private JRadioButton sortAButton;
	private JRadioButton sortBButton;
	private JRadioButton wrapAButton;
	private JRadioButton wrapBButton;
	private JRadioButton spacingAButton;
	private JRadioButton spacingBButton;
	private JRadioButton limitAButton;
	private JRadioButton limitBButton;
	private JRadioButton compactAButton;
	private JRadioButton compactBButton;
	private JRadioButton sizeAButton;
	private JRadioButton sizeBButton;
	private JRadioButton countAButton;
	private JRadioButton countBButton;
	private JRadioButton cycleAButton;
	private JRadioButton cycleBButton;
	/**
	 * One radio button per character of STRINGS[47], in the same order, so saveSettings maps a
	 * selected position straight back to its character. Null unless the symbol section is built.
	 */
	private JRadioButton[] charButtons;
	/**
	 * Four radio buttons labelled 0 to 3, where the array position is the value stored. Null
	 * unless the index section is built.
	 */
	private JRadioButton[] indexButtons;
	/**
	 * Item checkboxes keyed by item name, filled by buildTree and walked by saveSettings. If two
	 * items share a name, the later checkbox replaces the earlier one in the map, though both stay
	 * in the tree.
	 */
	private final Map<String, JCheckBox> itemChecks = new HashMap<String, JCheckBox>();
	private JCheckBox flagCheck;
	private JCheckBox autoSaveCheck;
	private JRadioButton nameAButton;
	private JRadioButton nameBButton;
	private JRadioButton orderAButton;
	private JRadioButton orderBButton;
	private JRadioButton alignAButton;
	private JRadioButton alignBButton;
	private JRadioButton alignCButton;
	/**
	 * Lookup table of labels, option names and format patterns, used throughout by fixed index and
	 * filled once by the static initializer below.
	 */
	private static final String[] STRINGS;

	// Decodes the packed string table: each part is a run of length-prefixed chunks.
	static {
		// Sized for indices 0 to 100. Every slot is prefilled, so any slot the loop does not reach
		// still holds a non-null string.
		final String[] table = new String[101];
		java.util.Arrays.fill(table, "");
		// seeds needs an entry at every position that data has, because each part is decoded with
		// the seed at its own index.
		final String[] data = { "", "" };
		final int[] seeds = { 4, 99 };
		final int[] mask = { 36, 74, 26, 38, 5, 31, 7 };
		int count = 0;
		for (int part = 0; part < data.length; part++) {
			final String s = data[part];
			final int length = s.length();
			// The first chunk of each part is always 3 characters long. Every later chunk takes
			// its length from the single character stored just before it.
			int chunk = 3;
			int pos = -1;
			// A part with no characters skips this loop entirely, so it adds no entries and count
			// does not move.
			while (length > 0) {
				pos++;
				// pos++ steps over the length character, or on the first pass moves from -1 to 0.
				// Example: the first pass reads characters 0 to 2 and pos becomes 3. The character
				// at 3 gives the next length n, and the next pass reads characters 4 to 3 + n.
				final char[] chars = s.substring(pos, pos + chunk).toCharArray();
				int i = 0;
				do {
					// Each character is XORed with the part's seed combined with a mask entry. The
					// mask index restarts at 0 for every chunk because i does, so the position
					// within the chunk, not within the part, picks the mask value.
					chars[i] = (char) (chars[i] ^ (seeds[part] ^ mask[i % 7]));
					i++;
				} while (i < chars.length);
				// Entries are stored in decoding order across all parts, so a string's index in
				// STRINGS is its overall chunk number. More than 101 chunks would overrun the
				// array.
				table[count++] = new String(chars).intern();
				pos += chunk;
				// Stops once the chunk just read ends at or past the end of the part, so the final
				// chunk has no trailing length character.
				if (pos >= length)
					break;
				chunk = s.charAt(pos);
			}
		}
		STRINGS = table;
	}

	/**
	 * Options are matched against the string table. The first sixteen names compare exactly and
	 * the last six ignore case.
	 */
	public OptionsPanel(Session config, String... options) {
		super(new FlowLayout(FlowLayout.LEFT));

		// Flags are OR-accumulated, so argument order does not matter, repeating a name has no
		// further effect and a name that matches nothing is ignored. With no arguments every
		// section stays off.
		for (String s:options) {
			hasModeOptions |= s.equals(STRINGS[6]);
			hasTypeOptions |= s.equals(STRINGS[37]);
			hasDisplayOptions |= s.equals(STRINGS[19]);
			hasLayoutOptions |= s.equals(STRINGS[4]);
			hasHiddenOptions |= s.equals(STRINGS[15]);
			hasSortOptions |= s.equals(STRINGS[5]);
			hasWrapOptions |= s.equals(STRINGS[31]);
			hasSpacingOptions |= s.equals(STRINGS[41]);
			hasLimitOptions |= s.equals(STRINGS[11]);
			hasCompactOptions |= s.equals(STRINGS[94]);
			hasAutoSaveOption |= s.equals(STRINGS[16]);
			hasSizeOptions |= s.equals(STRINGS[48]);
			hasCountOptions |= s.equals(STRINGS[35]);
			hasItemChecks |= s.equals(STRINGS[84]);
			hasFlagOption |= s.equals(STRINGS[67]);
			hasNameOptions |= s.equals(STRINGS[28]);
			hasCaseOptions |= s.equalsIgnoreCase(STRINGS[52]);
			hasSymbolOptions |= s.equalsIgnoreCase(STRINGS[99]);
			hasIndexOptions |= s.equalsIgnoreCase(STRINGS[62]);
			hasOrderOptions |= s.equalsIgnoreCase(STRINGS[45]);
			hasAlignOptions |= s.equalsIgnoreCase(STRINGS[57]);
			hasStyleOptions |= s.equalsIgnoreCase(STRINGS[65]);
		}
		// config must be assigned before buildTree runs, because buildTree reads settings and the
		// item library from it.
		this.config = config;
		this.title = STRINGS[10];
		buildTree();
	}

	/**
	 * Creates the enabled sections in a fixed order: top-level sections first, then sub-sections
	 * collected under one shared node, then the JTree with its listeners. Each section builds its
	 * controls and puts radio buttons in a ButtonGroup so only one can be on. It then preselects
	 * from the stored value, attaches the controls as tree leaves and, in an unlicensed edition,
	 * often disables them.
	 */
	private void buildTree() {
		final Preferences2 options = config.getMode();
		// trial is read once and applied to the sections below. The limit section is left out
		// entirely when it is true.
		final boolean trial = Edition.isUnlicensed();
		this.setBackground(Color.WHITE);
		final DefaultMutableTreeNode root = new DefaultMutableTreeNode(Messages.translate(STRINGS[33]));
		final int version = Messages.getVersionCode();
		// The version code is split by integer division and remainder, so for a code of 312 the
		// pattern receives 3 and 12.
		root.add(new DefaultMutableTreeNode(String.format(STRINGS[77], version / 100, version % 100)));
		DefaultMutableTreeNode node;
		DefaultMutableTreeNode list;

		if (hasModeOptions) {
			modeAButton = new JRadioButton(
					String.format(STRINGS[43], Messages.translate(STRINGS[66]), Messages.translate(STRINGS[78])));
			modeBButton = new JRadioButton(String.format(STRINGS[50], Messages.translate(STRINGS[46]),
					Messages.translate(STRINGS[26])));
			modeCButton = new JRadioButton(
					String.format(STRINGS[91], Messages.translate(STRINGS[46]), Messages.translate(STRINGS[1]),
							Messages.translate(STRINGS[63])));
			modeAButton.setBackground(Color.WHITE);
			modeBButton.setBackground(Color.WHITE);
			modeCButton.setBackground(Color.WHITE);
			ButtonGroup group = new ButtonGroup();
			group.add(modeAButton);
			group.add(modeBButton);
			group.add(modeCButton);
			// Stored mode 2 selects C and 1 selects B. Every other value, including out-of-range
			// ones, falls back to A, so exactly one mode button is always on.
			if (options.getModeSetting() == 2) {
				modeCButton.setSelected(true);
			} else if (options.getModeSetting() == 1) {
				modeBButton.setSelected(true);
			} else {
				modeAButton.setSelected(true);
			}
			node = new DefaultMutableTreeNode(Messages.translate(STRINGS[38]));
			root.add(node);
			node.add(new DefaultMutableTreeNode(modeAButton));
			node.add(new DefaultMutableTreeNode(modeBButton));
			node.add(new DefaultMutableTreeNode(modeCButton));
			if (trial) {
				modeAButton.setEnabled(false);
				modeBButton.setEnabled(false);
				modeCButton.setEnabled(false);
			}
		}
		if (hasTypeOptions) {
			typeAButton = new JRadioButton(Messages.translate(STRINGS[89]));
			typeBButton = new JRadioButton(Messages.translate(STRINGS[32]));
			typeCButton = new JRadioButton(Messages.translate(STRINGS[71]));
			typeDButton = new JRadioButton(Messages.translate(STRINGS[42]));
			typeEButton = new JRadioButton(STRINGS[0]);
			typeAButton.setBackground(Color.WHITE);
			typeBButton.setBackground(Color.WHITE);
			typeCButton.setBackground(Color.WHITE);
			typeDButton.setBackground(Color.WHITE);
			typeEButton.setBackground(Color.WHITE);
			ButtonGroup group = new ButtonGroup();
			group.add(typeAButton);
			group.add(typeBButton);
			group.add(typeCButton);
			group.add(typeDButton);
			group.add(typeEButton);
			// Stored values map to buttons out of display order: 0 to A, 1 to B, 2 to E, 3 to C
			// and 4 to D. Any other value leaves the group with nothing selected.
			int option = options.getTypeSetting();
			typeAButton.setSelected(option == 0);
			typeBButton.setSelected(option == 1);
			typeCButton.setSelected(option == 3);
			typeDButton.setSelected(option == 4);
			typeEButton.setSelected(option == 2);
			node = new DefaultMutableTreeNode(Messages.translate(STRINGS[87]));
			root.add(node);
			node.add(new DefaultMutableTreeNode(typeAButton));
			node.add(new DefaultMutableTreeNode(typeBButton));
			node.add(new DefaultMutableTreeNode(typeCButton));
			node.add(new DefaultMutableTreeNode(typeDButton));
			node.add(new DefaultMutableTreeNode(typeEButton));
		}
		if (hasDisplayOptions) {
			displayAButton = new JRadioButton(Messages.translate(STRINGS[20]));
			displayBButton = new JRadioButton(Messages.translate(STRINGS[93]));
			displayAButton.setBackground(Color.WHITE);
			displayBButton.setBackground(Color.WHITE);
			ButtonGroup group = new ButtonGroup();
			group.add(displayAButton);
			group.add(displayBButton);
			// Only 0 and 1 preselect a button; any other value leaves both off.
			int option = options.getDisplaySetting();
			displayAButton.setSelected(option == 0);
			displayBButton.setSelected(option == 1);
			node = new DefaultMutableTreeNode(Messages.translate(STRINGS[76]));
			root.add(node);
			node.add(new DefaultMutableTreeNode(displayAButton));
			node.add(new DefaultMutableTreeNode(displayBButton));
		}
		if (hasLayoutOptions) {
			layoutAButton = new JRadioButton(Messages.translate(STRINGS[95]));
			layoutBButton = new JRadioButton(Messages.translate(STRINGS[68]));
			layoutCButton = new JRadioButton(Messages.translate(STRINGS[34]));
			layoutAButton.setBackground(Color.WHITE);
			layoutBButton.setBackground(Color.WHITE);
			layoutCButton.setBackground(Color.WHITE);
			ButtonGroup group = new ButtonGroup();
			group.add(layoutAButton);
			group.add(layoutBButton);
			group.add(layoutCButton);
			// Each layout button follows its own boolean getter. If more than one is true, the
			// later setSelected(true) wins inside the ButtonGroup, so C beats B and B beats A.
			layoutAButton.setSelected(options.isLayoutA());
			layoutBButton.setSelected(options.isLayoutB());
			layoutCButton.setSelected(options.isLayoutC());
			node = new DefaultMutableTreeNode(Messages.translate(STRINGS[53]));
			root.add(node);
			node.add(new DefaultMutableTreeNode(layoutAButton));
			node.add(new DefaultMutableTreeNode(layoutBButton));
			node.add(new DefaultMutableTreeNode(layoutCButton));
			if (trial) {
				layoutAButton.setEnabled(false);
				layoutBButton.setEnabled(false);
				layoutCButton.setEnabled(false);
			}
		}
		if (hasCountOptions) {
			countAButton = new JRadioButton(Messages.translate(STRINGS[70]));
			countBButton = new JRadioButton(Messages.translate(STRINGS[85]));
			countAButton.setBackground(Color.WHITE);
			countBButton.setBackground(Color.WHITE);
			ButtonGroup group = new ButtonGroup();
			group.add(countAButton);
			group.add(countBButton);
			int option = options.getCountSetting();
			countAButton.setSelected(option == 0);
			countBButton.setSelected(option == 1);
			node = new DefaultMutableTreeNode(Messages.translate(STRINGS[70]));
			root.add(node);
			node.add(new DefaultMutableTreeNode(countAButton));
			node.add(new DefaultMutableTreeNode(countBButton));
		}
		if (hasItemChecks) {
			node = new DefaultMutableTreeNode(Messages.translate(STRINGS[51]));
			root.add(node);
			// One checkbox per library item. It is labelled with toString() but keyed and checked
			// by getName(), so the label and the key can differ.
			for (final TreeNode4 item : config.getLibrary().getItems()) {
				JCheckBox checkbox = new JCheckBox(item.toString());
				checkbox.setBackground(Color.WHITE);
				checkbox.setSelected(options.isItemChecked(item.getName()));
				itemChecks.put(item.getName(), checkbox);
				node.add(new DefaultMutableTreeNode(checkbox));
			}
		}
		if (hasIndexOptions) {
			// Fixed at four choices. The loop index is both the label and the value compared with
			// getIndex().
			indexButtons = new JRadioButton[4];
			ButtonGroup group = new ButtonGroup();
			node = new DefaultMutableTreeNode(STRINGS[58]);
			root.add(node);
			for (int i = 0; i < indexButtons.length; i++) {
				indexButtons[i] = new JRadioButton(String.valueOf(i));
				indexButtons[i].setBackground(Color.WHITE);
				group.add(indexButtons[i]);
				if (options.getIndex() == i)
					indexButtons[i].setSelected(true);
				if (trial)
					indexButtons[i].setSelected(false);
				node.add(new DefaultMutableTreeNode(indexButtons[i]));
			}
		}

		// The following options are grouped under one node, added to the root only if it has children.
		node = new DefaultMutableTreeNode(Messages.translate(STRINGS[17]));
		if (hasSymbolOptions) {
			// The button count follows the length of the character list. Adding a character to
			// that entry adds a button here and a matching value in saveSettings.
			charButtons = new JRadioButton[STRINGS[47].length()];
			ButtonGroup group = new ButtonGroup();
			list = new DefaultMutableTreeNode(STRINGS[25]);
			node.add(list);
			for (int i = 0; i < charButtons.length; i++) {
				final char c = STRINGS[47].charAt(i);
				// A tab character has no visible glyph, so it gets a text label from the table.
				// Every other character is shown as itself.
				charButtons[i] = new JRadioButton(c == '\t' ? STRINGS[8] : String.valueOf(c));
				charButtons[i].setBackground(Color.WHITE);
				group.add(charButtons[i]);
				// The button whose character equals the stored symbol is preselected. If none
				// matches, the group starts empty.
				if (options.getSymbolChar() == c)
					charButtons[i].setSelected(true);
				if (trial)
					charButtons[i].setSelected(false);
				list.add(new DefaultMutableTreeNode(charButtons[i]));
			}
		}
		if (hasCaseOptions) {
			// These two labels are translated through Messages2 rather than Messages.
			cycleAButton = new JRadioButton(Messages2.translate(STRINGS[100]));
			cycleBButton = new JRadioButton(Messages2.translate(STRINGS[22]));
			cycleAButton.setBackground(Color.WHITE);
			cycleBButton.setBackground(Color.WHITE);
			ButtonGroup group = new ButtonGroup();
			group.add(cycleAButton);
			group.add(cycleBButton);
			// Stored setting 1 selects A and 2 selects B. Any other value, including 0, leaves
			// both off, and saveSettings then writes nothing for this group unless the user picks
			// one.
			if (options.getCaseSetting() == 1) {
				cycleAButton.setSelected(true);
			} else if (options.getCaseSetting() == 2) {
				cycleBButton.setSelected(true);
			}
			list = new DefaultMutableTreeNode(Messages.translate(STRINGS[30]));
			node.add(list);
			list.add(new DefaultMutableTreeNode(cycleAButton));
			list.add(new DefaultMutableTreeNode(cycleBButton));
			if (trial) {
				cycleAButton.setEnabled(false);
				cycleBButton.setEnabled(false);
			}
		}
		if (hasWrapOptions) {
			wrapAButton = new JRadioButton(Messages.translate(STRINGS[83]));
			wrapBButton = new JRadioButton(Messages.translate(STRINGS[96]));
			wrapAButton.setBackground(Color.WHITE);
			wrapBButton.setBackground(Color.WHITE);
			ButtonGroup group = new ButtonGroup();
			group.add(wrapAButton);
			group.add(wrapBButton);
			int option = options.getWrapSetting();
			wrapAButton.setSelected(option == 0);
			wrapBButton.setSelected(option == 1);
			list = new DefaultMutableTreeNode(Messages.translate(STRINGS[27]));
			node.add(list);
			list.add(new DefaultMutableTreeNode(wrapAButton));
			list.add(new DefaultMutableTreeNode(wrapBButton));
			if (trial) {
				wrapAButton.setEnabled(false);
				wrapBButton.setEnabled(false);
			}
		}
		if (hasSpacingOptions) {
			spacingAButton = new JRadioButton(Messages.translate(STRINGS[72]));
			spacingBButton = new JRadioButton(Messages.translate(STRINGS[81]));
			spacingAButton.setBackground(Color.WHITE);
			spacingBButton.setBackground(Color.WHITE);
			ButtonGroup group = new ButtonGroup();
			group.add(spacingAButton);
			group.add(spacingBButton);
			int option = options.getSpacingSetting();
			spacingAButton.setSelected(option == 0);
			spacingBButton.setSelected(option == 1);
			// The heading is built from a pattern and two translated parts, one of which reuses
			// the wrap heading's key.
			list = new DefaultMutableTreeNode(
					String.format(STRINGS[55], Messages.translate(STRINGS[44]), Messages.translate(STRINGS[27])));
			node.add(list);
			list.add(new DefaultMutableTreeNode(spacingAButton));
			list.add(new DefaultMutableTreeNode(spacingBButton));
			if (trial) {
				spacingAButton.setEnabled(false);
				spacingBButton.setEnabled(false);
			}
		}
		if (hasOrderOptions) {
			orderAButton = new JRadioButton(Messages.translate(STRINGS[13]));
			orderBButton = new JRadioButton(Messages.translate(STRINGS[29]));
			orderAButton.setBackground(Color.WHITE);
			orderBButton.setBackground(Color.WHITE);
			ButtonGroup group = new ButtonGroup();
			group.add(orderAButton);
			group.add(orderBButton);
			// Only 0 and 1 preselect an order button; other values leave the group empty.
			if (options.getOrderSetting() == 0) {
				orderAButton.setSelected(true);
			} else if (options.getOrderSetting() == 1) {
				orderBButton.setSelected(true);
			}
			list = new DefaultMutableTreeNode(STRINGS[3]);
			node.add(list);
			list.add(new DefaultMutableTreeNode(orderAButton));
			list.add(new DefaultMutableTreeNode(orderBButton));
			if (trial) {
				orderAButton.setEnabled(false);
				orderBButton.setEnabled(false);
			}
		}
		if (hasAlignOptions) {
			alignAButton = new JRadioButton(Messages.translate(STRINGS[56]));
			alignBButton = new JRadioButton(Messages.translate(STRINGS[18]));
			alignCButton = new JRadioButton(Messages.translate(STRINGS[82]));
			alignAButton.setBackground(Color.WHITE);
			alignBButton.setBackground(Color.WHITE);
			alignCButton.setBackground(Color.WHITE);
			ButtonGroup group = new ButtonGroup();
			group.add(alignAButton);
			group.add(alignBButton);
			group.add(alignCButton);
			// Three separate checks rather than else-if. Since at most one can match, the result
			// is the same, and any other value leaves the group empty.
			int option = options.getAlignSetting();
			if (option == 0) {
				alignAButton.setSelected(true);
			}
			if (option == 1) {
				alignBButton.setSelected(true);
			}
			if (option == 2) {
				alignCButton.setSelected(true);
			}
			list = new DefaultMutableTreeNode(Messages.translate(STRINGS[23]));
			node.add(list);
			list.add(new DefaultMutableTreeNode(alignAButton));
			list.add(new DefaultMutableTreeNode(alignBButton));
			list.add(new DefaultMutableTreeNode(alignCButton));
			if (trial) {
				alignAButton.setEnabled(false);
				alignBButton.setEnabled(false);
				alignCButton.setEnabled(false);
			}
		}
		if (hasHiddenOptions) {
			hiddenYesButton = new JRadioButton(Messages.translate(STRINGS[97]));
			hiddenNoButton = new JRadioButton(Messages.translate(STRINGS[9]));
			hiddenYesButton.setBackground(Color.WHITE);
			hiddenNoButton.setBackground(Color.WHITE);
			ButtonGroup group = new ButtonGroup();
			group.add(hiddenYesButton);
			group.add(hiddenNoButton);
			// This group always ends with one button on: yes when the getter is true, otherwise
			// no.
			if (options.isHiddenYes()) {
				hiddenYesButton.setSelected(true);
			} else {
				hiddenNoButton.setSelected(true);
			}
			list = new DefaultMutableTreeNode(Messages.translate(STRINGS[39]));
			node.add(list);
			list.add(new DefaultMutableTreeNode(hiddenYesButton));
			list.add(new DefaultMutableTreeNode(hiddenNoButton));
			if (trial) {
				hiddenYesButton.setEnabled(false);
				hiddenNoButton.setEnabled(false);
			}
		}
		// Unlike the other sections, this one is not built at all in an unlicensed edition.
		// limitAButton then stays null, which is why saveSettings tests for null rather than the
		// flag.
		if (hasLimitOptions && !trial) {
			limitAButton = new JRadioButton(Messages.translate(STRINGS[12]));
			limitBButton = new JRadioButton(Messages.translate(STRINGS[40]));
			limitAButton.setBackground(Color.WHITE);
			limitBButton.setBackground(Color.WHITE);
			ButtonGroup group = new ButtonGroup();
			group.add(limitAButton);
			group.add(limitBButton);
			int option = options.getLimitSetting();
			limitAButton.setSelected(option == 0);
			limitBButton.setSelected(option == 1);
			list = new DefaultMutableTreeNode(String.format(STRINGS[79],
					Messages.translateStyled(STRINGS[21], TextStyle.Lower), Messages.translate(STRINGS[49])));
			node.add(list);
			list.add(new DefaultMutableTreeNode(limitAButton));
			list.add(new DefaultMutableTreeNode(limitBButton));
		}
		if (hasFlagOption) {
			// The checkbox and its parent node share the same translated label.
			flagCheck = new JCheckBox(Messages.translate(STRINGS[36]));
			flagCheck.setBackground(Color.WHITE);
			flagCheck.setSelected(options.isFlagged());
			list = new DefaultMutableTreeNode(Messages.translate(STRINGS[36]));
			node.add(list);
			list.add(new DefaultMutableTreeNode(flagCheck));
			if (trial)
				flagCheck.setEnabled(false);
		}
		if (hasSortOptions) {
			sortAButton = new JRadioButton(Messages.translate(STRINGS[14]));
			sortBButton = new JRadioButton(Messages.translate(STRINGS[7]));
			sortAButton.setBackground(Color.WHITE);
			sortBButton.setBackground(Color.WHITE);
			ButtonGroup group = new ButtonGroup();
			group.add(sortAButton);
			group.add(sortBButton);
			// Exactly one sort button is always on, because the two selections are complementary.
			boolean descending = options.isSortDescending();
			sortAButton.setSelected(!descending);
			sortBButton.setSelected(descending);
			list = new DefaultMutableTreeNode(Messages.translate(STRINGS[24]));
			node.add(list);
			list.add(new DefaultMutableTreeNode(sortAButton));
			list.add(new DefaultMutableTreeNode(sortBButton));
			if (trial) {
				sortAButton.setEnabled(false);
				sortBButton.setEnabled(false);
			}
		}
		// Built under the style flag. The controls it creates are the name buttons that
		// saveSettings reads back.
		if (hasStyleOptions) {
			nameAButton = new JRadioButton(Messages.translate(STRINGS[54]));
			// The second label joins two translated strings around a plain table entry, reusing
			// the first button's text at its end.
			nameBButton = new JRadioButton(Messages.translate(STRINGS[74]) + STRINGS[75] + Messages.translate(STRINGS[54]));
			nameAButton.setBackground(Color.WHITE);
			nameBButton.setBackground(Color.WHITE);
			ButtonGroup group = new ButtonGroup();
			group.add(nameAButton);
			group.add(nameBButton);
			if (options.getNameSetting() == 0) {
				nameAButton.setSelected(true);
			} else if (options.getNameSetting() == 1) {
				nameBButton.setSelected(true);
			}
			list = new DefaultMutableTreeNode(Messages.translate(STRINGS[69]));
			node.add(list);
			list.add(new DefaultMutableTreeNode(nameAButton));
			list.add(new DefaultMutableTreeNode(nameBButton));
			if (trial) {
				nameAButton.setEnabled(false);
				nameBButton.setEnabled(false);
			}
		}
		if (hasCompactOptions) {
			compactAButton = new JRadioButton(STRINGS[98]);
			compactBButton = new JRadioButton(STRINGS[61]);
			compactAButton.setBackground(Color.WHITE);
			compactBButton.setBackground(Color.WHITE);
			ButtonGroup group = new ButtonGroup();
			group.add(compactAButton);
			group.add(compactBButton);
			// Only 0 and 3 preselect a button; 1, 2 or any other value leaves both off.
			int option = options.getCompactSetting();
			compactAButton.setSelected(option == 0);
			compactBButton.setSelected(option == 3);
			list = new DefaultMutableTreeNode(Messages.translate(STRINGS[86]));
			node.add(list);
			list.add(new DefaultMutableTreeNode(compactAButton));
			list.add(new DefaultMutableTreeNode(compactBButton));
			if (trial) {
				compactAButton.setEnabled(false);
				compactBButton.setEnabled(false);
			}
		}
		if (hasAutoSaveOption) {
			autoSaveCheck = new JCheckBox(STRINGS[90]);
			autoSaveCheck.setBackground(Color.WHITE);
			autoSaveCheck.setSelected(options.isAutoSave());
			list = new DefaultMutableTreeNode(STRINGS[2]);
			node.add(list);
			list.add(new DefaultMutableTreeNode(autoSaveCheck));
			if (trial)
				autoSaveCheck.setEnabled(false);
		}
		if (hasSizeOptions) {
			// The numbers 5 and 6 are passed into the label patterns and are also the stored
			// values compared below. Label and value stay in step only while both use the same
			// literals.
			sizeAButton = new JRadioButton(
					String.format(STRINGS[92], Messages.translate(STRINGS[64]), 5));
			sizeBButton = new JRadioButton(String.format(STRINGS[59], Messages.translate(STRINGS[60]),
					6));
			sizeAButton.setBackground(Color.WHITE);
			sizeBButton.setBackground(Color.WHITE);
			ButtonGroup group = new ButtonGroup();
			group.add(sizeAButton);
			group.add(sizeBButton);
			int optionSize = options.getSizeSetting();
			sizeAButton.setSelected(optionSize == 5);
			sizeBButton.setSelected(optionSize == 6);
			list = new DefaultMutableTreeNode(Messages.translate(STRINGS[88]));
			node.add(list);
			list.add(new DefaultMutableTreeNode(sizeAButton));
			list.add(new DefaultMutableTreeNode(sizeBButton));
			if (trial) {
				sizeAButton.setEnabled(false);
				sizeBButton.setEnabled(false);
			}
		}
		// The shared node is added only when at least one sub-section was placed in it, so the
		// tree never shows an empty heading.
		if (node.getChildCount() > 0)
			root.add(node);
		this.tree = new JTree(root);
		// Rows hold Swing controls as user objects, and their drawing is delegated to
		// OptionCellRenderer.
		tree.setCellRenderer(new OptionCellRenderer());
		tree.addTreeSelectionListener(new TreeSelectionListener() {
			@Override
			public void valueChanged(TreeSelectionEvent e) {
				// The null check matters because clearing the selection at the end of this method
				// fires valueChanged again with no new lead path.
				if (e.getNewLeadSelectionPath() != null) {
					// Selecting a row whose user object is a radio button turns it on, and its
					// ButtonGroup then turns off the others in that section.
					if (((DefaultMutableTreeNode) e.getNewLeadSelectionPath().getLastPathComponent())
							.getUserObject() instanceof JRadioButton) {
						((JRadioButton) ((DefaultMutableTreeNode) e.getNewLeadSelectionPath().getLastPathComponent())
								.getUserObject()).setSelected(true);
					}
					// A checkbox row is set to selected in the same way.
					if (((DefaultMutableTreeNode) e.getNewLeadSelectionPath().getLastPathComponent())
							.getUserObject() instanceof JCheckBox) {
						((JCheckBox) ((DefaultMutableTreeNode) e.getNewLeadSelectionPath().getLastPathComponent())
								.getUserObject()).setSelected(true);
					}
					// Clearing the selection lets a later click on the same row fire valueChanged
					// again. Otherwise, clicking an already selected row would not change the
					// selection and nothing would happen.
					tree.setSelectionPath(null);
				}
			}
		});
		tree.addTreeWillExpandListener(new TreeWillExpandListener() {
			@Override
			public void treeWillExpand(TreeExpansionEvent e) throws ExpandVetoException {
				// A path count of 1 means the root itself. Vetoing it blocks expanding the root
				// through the tree, while deeper nodes expand normally and collapsing is never
				// vetoed.
				if (e.getPath().getPathCount() == 1) {
					throw new ExpandVetoException(e, "root");
				}
			}
			@Override
			public void treeWillCollapse(TreeExpansionEvent e) throws ExpandVetoException {
			}
		});
		// The tree is laid out inside the panel's left-aligned FlowLayout.
		this.add(tree);
	}

	/**
	 * Copies the controls' current state back into the settings object from config.getMode(),
	 * assuming buildTree has already run, which the constructor ensures. A ButtonGroup keeps at
	 * most one button on, so at most one setter per group runs, and a group with nothing selected
	 * leaves its stored value as it was. Flag-guarded blocks rely on buildTree having created
	 * those controls under the same flag; the others test the field for null.
	 */
	public void saveSettings() {
		final Preferences2 options = config.getMode();
		// The mode values written here, 0 to 2, are the same ones buildTree compares with
		// getModeSetting.
		if (hasModeOptions) {
			if (modeAButton.isSelected())
				options.setMode(0);
			if (modeBButton.isSelected())
				options.setMode(1);
			if (modeCButton.isSelected())
				options.setMode(2);
		}
		if (cycleAButton != null) {
			if (cycleAButton.isSelected())
				options.setCycle(1);
			if (cycleBButton.isSelected())
				options.setCycle(2);
		}
		// The selected position is turned back into its character through the same table entry
		// that built the buttons, so the two must line up index for index.
		if (charButtons != null) {
			for (int i = 0; i < charButtons.length; i++) {
				if (charButtons[i].isSelected()) {
					final char c = STRINGS[47].charAt(i);
					options.setSymbol(c);
				}
			}
		}
		if (indexButtons != null) {
			for (int i = 0; i < indexButtons.length; i++) {
				if (indexButtons[i].isSelected()) {
					// The index is stored as its decimal text; position 2 is written as the string
					// 2.
					options.setIndex(String.valueOf(i));
				}
			}
		}
		if (typeAButton != null) {
			if (typeAButton.isSelected()) {
				options.setType("");
			}
			if (typeBButton.isSelected()) {
				options.setType("");
			}
			if (typeCButton.isSelected()) {
				options.setType("");
			}
			if (typeDButton.isSelected()) {
				options.setType("");
			}
			if (typeEButton.isSelected()) {
				options.setType("");
			}
		}
		if (hasDisplayOptions) {
			if (displayAButton.isSelected()) {
				options.setDisplay("");
			}
			if (displayBButton.isSelected()) {
				options.setDisplay("");
			}
		}
		if (hasLayoutOptions) {
			if (layoutAButton.isSelected()) {
				options.setLayout("");
			}
			if (layoutBButton.isSelected()) {
				options.setLayout("");
			}
			if (layoutCButton.isSelected()) {
				options.setLayout("");
			}
		}
		if (hasHiddenOptions) {
			if (hiddenYesButton.isSelected()) {
				options.setHidden(true);
			}
			if (hiddenNoButton.isSelected()) {
				options.setHidden(false);
			}
		}
		if (hasSortOptions) {
			if (sortAButton.isSelected()) {
				options.setSortDescending(false);
			}
			if (sortBButton.isSelected()) {
				options.setSortDescending(true);
			}
		}
		if (hasWrapOptions) {
			if (wrapAButton.isSelected()) {
				options.setWrap("");
			}
			if (wrapBButton.isSelected()) {
				options.setWrap("");
			}
		}
		if (hasSpacingOptions) {
			if (spacingAButton.isSelected()) {
				options.setSpacing("");
			}
			if (spacingBButton.isSelected()) {
				options.setSpacing("");
			}
		}
		// Guarded by null rather than the flag, because the limit controls are not created in an
		// unlicensed edition even when the flag is set.
		if (limitAButton != null) {
			if (limitAButton.isSelected()) {
				options.setLimit(STRINGS[80]);
			}
			if (limitBButton.isSelected()) {
				options.setLimit(STRINGS[73]);
			}
		}
		if (hasCompactOptions) {
			if (compactAButton.isSelected()) {
				options.setCompact("");
			}
			if (compactBButton.isSelected()) {
				options.setCompact("");
			}
		}
		if (hasSizeOptions) {
			if (sizeAButton.isSelected()) {
				options.setSize("");
			}
			if (sizeBButton.isSelected()) {
				options.setSize("");
			}
		}
		if (hasCountOptions) {
			if (countAButton.isSelected()) {
				options.setCount("");
			}
			if (countBButton.isSelected()) {
				options.setCount("");
			}
		}
		// Every checkbox in the map is written, checked or not, so each stored item state is
		// overwritten with the current box.
		if (hasItemChecks) {
			for (String key : itemChecks.keySet()) {
				options.setItemChecked(key, itemChecks.get(key).isSelected());
			}
		}
		// Each checkbox setting is written whenever its control exists, since a checkbox always
		// has a definite state.
		if (flagCheck != null)
			options.setFlagged(flagCheck.isSelected());
		if (autoSaveCheck != null)
			options.setAutoSave(autoSaveCheck.isSelected());
		// Order and align write the same numbers that buildTree compares against when
		// preselecting.
		if (orderAButton != null) {
			if (orderAButton.isSelected()) {
				options.setOrder(0);
			}
			if (orderBButton.isSelected()) {
				options.setOrder(1);
			}
		}
		if (alignAButton != null) {
			if (alignAButton.isSelected()) {
				options.setAlign(0);
			}
			if (alignBButton.isSelected()) {
				options.setAlign(1);
			}
			if (alignCButton.isSelected()) {
				options.setAlign(2);
			}
		}
		if (nameAButton != null) {
			if (nameAButton.isSelected()) {
				options.setName("");
			}
			if (nameBButton.isSelected()) {
				options.setName("");
			}
		}
	}
}
