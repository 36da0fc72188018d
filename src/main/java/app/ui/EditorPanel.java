package app.ui;

import java.awt.Color;
import java.awt.FlowLayout;
import java.text.ParseException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.Border;

@SuppressWarnings("unchecked")
public class EditorPanel extends JPanel {
	private final boolean readOnly;
	private final Track source;
	private final Account account;
	private final Quote value;
	private final Session session;
	private final String autoLabel;
	private final String titleText;
	private JComboBox<Object> combo;
	private JCheckBox checkBox;
	private JTextField valueField;
	private JTextArea noteArea;
	private ItemTree table;
	private final static Border border;
	private final static String[] strings;
	static{
		// builds the string table from its encoded chunks
		String[] decoded = new String[17];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String data = "";
		int length = data.length();
		char chunkLength = '\u0003';
		int pos = -1;
		int key = 120;
		boolean lastPart = false;
		while (length > 0) {
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 71;
					break;
				case 1:
					mask = 106;
					break;
				case 2:
					mask = 41;
					break;
				case 3:
					mask = 79;
					break;
				case 4:
					mask = 100;
					break;
				case 5:
					mask = 77;
					break;
				default:
					mask = 7;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
			} while (++index < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < length) {
				chunkLength = data.charAt(pos);
			} else if (lastPart) {
				break;
			} else {
				data = "";
				length = data.length();
				chunkLength = '\u0003';
				pos = -1;
				key = 22;
				lastPart = true;
			}
		}
		strings = decoded;
		border=BorderFactory.createLineBorder(Color.BLACK, 1);
	}

	public EditorPanel(Account a, Track source, Flags flags, Quote value) {
		this.readOnly=!a.canModify();
		this.session = a.context;
		this.account=a;
		this.source = source;
		this.value = value;
		this.autoLabel=Messages.getText(strings[6]);
		this.titleText=Messages.getText(strings[11]);
		layoutComponents();
	}

	private void layoutComponents() {
		GridSizes gl = new GridSizes(new double[] { 10, -2.0,
				5, -1.0, 10, }, new double[] {});
		gl.setGap(2);
		setLayout(gl);
		JLabel catLabel = new JLabel(Messages.getText(strings[4]));
		combo = new JComboBox<Object>();
		combo.setEnabled(!readOnly);
		combo.addItem(titleText);
		for (int i = Defaults.count() - 1; i >= 0; --i) {
			combo.addItem(Items.itemAt(i));
		}
		combo.setMaximumSize(combo.getPreferredSize());
		if (account!=null&&source!=null) {
			String text = String.format(strings[2],
					Messages.getText(strings[10]),
					Messages.getText(strings[8]));
			checkBox = new JCheckBox(text);
			checkBox.setEnabled(!readOnly);
			checkBox.addActionListener(new AmountActionListener(this));
		}
		
		JPanel catPanel = new JPanel();
		catPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 10, 5));
		catPanel.add(combo);
		if (checkBox != null) {
			catPanel.add(checkBox);
		}
		catPanel.setMaximumSize(catPanel.getPreferredSize());
		int row = gl.nextRow();
		gl.setSize(row, -2.0);
		add(catLabel, strings[0] + row);
		add(catPanel, strings[7] + row);
		if (session.isDoubleMode()) {
			JLabel valueLabel = new JLabel(
					Messages.getText(strings[3]));
			valueField = new JTextField(10);
			valueField.setMaximumSize(valueField.getPreferredSize());
			double amount = value.getAmount();
			if (amount >= 0)
				valueField.setText(NumberFormatting.formatNumber(amount, false));
			valueField.setEditable(!readOnly);
			row = gl.nextRow();
			gl.setSize(row, -2.0);
			add(valueLabel, strings[13] + row);
			add(valueField, strings[15] + row);
		} else
			valueField = null;
		JLabel noteLabel = new JLabel(Messages.getText(strings[9]));
		noteArea = new JTextArea(value.getLabel());
		noteArea.setBorder(border);
		noteArea.setEditable(!readOnly);
		noteArea.setLineWrap(true);
		noteArea.setRows(2);
		noteArea.setWrapStyleWord(true);
		noteArea.addMouseListener(new TextComponentPopupListener(noteArea,readOnly));
		row = gl.nextRow();
		gl.setSize(row, -2.0);
		add(noteLabel, strings[13] + row);
		add(new JScrollPane(noteArea), strings[15] + row);
		Collection<OptionItem> catCols = new HashSet<OptionItem>(value.getTags());
		for (int i = 0; i < Defaults.count(); ++i) {
			catCols.remove(Items.itemAt(i));
		}
		if(source!=null){
			table = new ItemTree(account,source, catCols);
		} else {
			table = new ItemTree(session, catCols);
		}
		JScrollPane sp = new JScrollPane(table);
		row = gl.nextRow();
		gl.setSize(row, -1.0);
		table.setRowHeight(0);
		add(sp, strings[12] + row + strings[5] + row);
		boolean ruleSet=(Edition.isStandard()?account.isFlagged():account.isRuleSet(source));
		if (checkBox != null && ruleSet) {
			checkBox.setSelected(true);
			combo.setEnabled(false);
		} else
			selectCurrent();
	}

	private void selectCurrent() {
		combo.setSelectedItem(titleText);
		if (!value.getTags().isEmpty()) {

			for (int i = Defaults.count() - 1; i >= 0; --i) {
				OptionItem item = Items.itemAt(i);
				if (value.getTags().contains(item)) {
					combo.setSelectedItem(item);
					break;
				}
			}

		} else {
			OptionItem item = Items.itemAt(value.getIndex());
			if (item != null)
				combo.setSelectedItem(item);
		}
	}

	public Quote readValue() {
		if (autoLabel.equals(combo.getSelectedItem())) {
			if (checkBox != null && checkBox.isSelected())
				return Quote.FROM_RULE;
			return Quote.UNKNOWN;
		}
		int i = findSelectedIndex();
		double a = parseAmount();
		Collection<OptionItem> cats = collectSelection();
		return new Quote(session, i, a, cats, getNote());
	}

	private int findSelectedIndex() {
		if (checkBox != null && checkBox.isSelected())
			return -2;
		if (titleText.equals(combo.getSelectedItem())) {
			Collection<OptionItem> cats = collectSelection();
			return Items.indexOf(cats);
		} else {
			Object o = combo.getSelectedItem();
			for (int i = 0; i < Defaults.count(); ++i) {
				if (o == Items.itemAt(i)) {
					return i;
				}
			}
		}
		return -1;
	}

	private Collection<OptionItem> collectSelection() {
		Set<OptionItem> cats = new HashSet<OptionItem>();
		try {
			cats.add((OptionItem) combo.getSelectedItem());
		} catch (Exception e) {
		}
		table.collectCollapsed(cats);
		return cats;
	}

	private double parseAmount() {
		if (valueField == null) {
			return value.getAmount();
		} else {
			String text = valueField.getText().trim();
			if (text.isEmpty())
				return -1.0;
			double a = 0;
			try {
				a = NumberFormatting.parseAmount(text);
				if (a < 0) {
					throw new IllegalArgumentException(a
							+ strings[16]);
				}
			} catch (ParseException e) {
				ErrorDialogs.showErrorMessage(Messages.getText(strings[14]),
						session, Messages.format(strings[1], text));
			} catch (Exception e) {
				ErrorDialogs.showError(session, Messages.getText(strings[14]), e);
			}
			return a;
		}
	}

	public String getNote() {
		String note = noteArea.getText();
		return note == null || note.isEmpty() ? null : note;
	}

	public boolean isChecked() {
		return checkBox != null && checkBox.isSelected();
	}

	static boolean isReadOnly(EditorPanel ep) {
		return ep.readOnly;
	}

	static JCheckBox getCheckBox(EditorPanel ep) {
		return ep.checkBox;
	}

	static JComboBox getCombo(EditorPanel ep){
		return ep.combo;
	}
	
}
