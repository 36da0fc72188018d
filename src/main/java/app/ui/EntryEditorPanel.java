package app.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

class EntryEditorPanel extends JPanel {
	private JTextArea summaryArea;
	private JTextField createdField;
	private JTextField presetField;
	private JComboBox<Tier3> tierBox;
	private JComboBox<ColorMode> colorBox;
	private JComboBox<Density> densityBox;
	private JComboBox<DisplayMode> displayBox;
	private JComboBox<SortOrder> sortBox;
	private JComboBox<ColorMode> secondaryColorBox;
	private JComboBox<DisplayMode> secondaryDisplayBox;
	private JComboBox<SortOrder> secondarySortBox;
	private JComboBox<Alignment> alignmentBox;
	private JTextArea notesArea;
	private JTextField titleField;
	private JComboBox<Visibility> _visibility;
	private JComboBox<Visibility> _altVisibility;
	private JComboBox<Visibility> _thirdVisibility;
	private JComboBox<LayoutStyle> _layout;
	private JComboBox<LayoutStyle> _altLayout;
	private JComboBox<LayoutStyle> _thirdLayout;
	private JComboBox<ExportFormat> exportBox;
	private JComboBox<ExportFormat> altExportBox;
	private JComboBox<ExportFormat> thirdExportBox;
	private JComboBox<Encoding> encodingBox;
	private JComboBox<LocaleOption> localeBox;
	private JComboBox<ScaleOption> scaleBox;
	private JComboBox<TimeUnit> timeUnitBox;
	private final SettingsModel snapshot;
	private final int precision;
	private final SettingsModel entry;
	private final JLabel nameLabel = new JLabel();
	private final JLabel weightLabel = new JLabel();
	private final JLabel heightLabel = new JLabel();
	private final JLabel depthLabel = new JLabel();
	private final JLabel densityLabel = new JLabel();
	private final JLabel areaLabel = new JLabel();
	private final JLabel countsLabel = new JLabel();
	private JComboBox<PriorityLevel> secondaryPriorityBox;
	private JComboBox<StatusLevel> secondaryStatusBox;
	private JComboBox<PriorityLevel> priorityBox;
	private JComboBox<StatusLevel> statusBox;
	private JComboBox<ItemState> itemStateBox;
	private JComboBox<ItemState> altItemStateBox;
	private JComboBox<ItemState> thirdItemStateBox;
	private JComboBox<ItemState> fourthItemStateBox;
	private JComboBox<ItemState> fifthItemStateBox;
	private JComboBox<ItemState> sixthItemStateBox;
	private static final String[] strings;

	static {
		// Decodes the packed string table: each chunk is preceded by its length and XOR-masked by position
		String[] decoded = new String[64];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0004';
		int key = 27;
		boolean lastPart = false;
		int pos = -1;
		while (packedLength > 0) {
			pos++;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 91;
					break;
				case 1:
					mask = 75;
					break;
				case 2:
					mask = 35;
					break;
				case 3:
					mask = 125;
					break;
				case 4:
					mask = 13;
					break;
				case 5:
					mask = 109;
					break;
				default:
					mask = 59;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += chunkLength) < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			if (lastPart) {
				break;
			}
			packed = "";
			packedLength = "".length();
			chunkLength = '\u000e';
			pos = -1;
			key = 92;
			lastPart = true;
		}
		strings = decoded;
	}

	private void initCombos() {
		priorityBox = new JComboBox<>(PriorityLevel.values());
		priorityBox.addActionListener(e -> {
			entry.setPriority(getPriority());
			refreshLabels();
		});
		statusBox = new JComboBox<>(StatusLevel.values());
		statusBox.addActionListener(e -> {
			entry.setStatus(getStatus());
			refreshLabels();
		});
		colorBox = new JComboBox<>(ColorMode.values());
		colorBox.addActionListener(e -> {
			entry.setColorMode(getColorMode());
			refreshLabels();
		});
		displayBox = new JComboBox<>(DisplayMode.values());
		displayBox.addActionListener(e -> {
			entry.setDisplayMode(getDisplayMode());
			refreshLabels();
		});
		sortBox = new JComboBox<>(SortOrder.values());
		sortBox.addActionListener(e -> {
			entry.setSortOrder(getSortOrder());
			refreshLabels();
		});
		secondaryPriorityBox = new JComboBox<>(PriorityLevel.values());
		secondaryPriorityBox.addActionListener(e -> {
			entry.setSecondaryPriority(getSecondaryPriority());
			refreshLabels();
		});
		secondaryStatusBox = new JComboBox<>(StatusLevel.values());
		secondaryStatusBox.addActionListener(e -> {
			entry.setSecondaryStatus(getSecondaryStatus());
			refreshLabels();
		});
		secondaryColorBox = new JComboBox<>(ColorMode.values());
		secondaryColorBox.addActionListener(e -> {
			entry.setSecondaryColorMode(getSecondaryColorMode());
			refreshLabels();
		});
		secondaryDisplayBox = new JComboBox<>(DisplayMode.values());
		secondaryDisplayBox.addActionListener(e -> {
			entry.setSecondaryDisplayMode(getSecondaryDisplayMode());
			refreshLabels();
		});
		secondarySortBox = new JComboBox<>(SortOrder.values());
		secondarySortBox.addActionListener(e -> {
			entry.setSecondarySortOrder(getSecondarySortOrder());
			refreshLabels();
		});
		itemStateBox = new JComboBox<>(ItemState.values());
		itemStateBox.addActionListener(e -> {
			entry.setItemState(getItemState());
			refreshLabels();
		});
		altItemStateBox = new JComboBox<>(ItemState.values());
		altItemStateBox.addActionListener(e -> {
			entry.setAltItemState(getAltItemState());
			refreshLabels();
		});
		thirdItemStateBox = new JComboBox<>(ItemState.values());
		thirdItemStateBox.addActionListener(e -> {
			entry.setThirdItemState(getThirdItemState());
			refreshLabels();
		});
		fourthItemStateBox = new JComboBox<>(ItemState.values());
		fourthItemStateBox.addActionListener(e -> {
			entry.setFourthItemState(getFourthItemState());
			refreshLabels();
		});
		fifthItemStateBox = new JComboBox<>(ItemState.values());
		fifthItemStateBox.addActionListener(e -> {
			entry.setFifthItemState(getFifthItemState());
			refreshLabels();
		});
		sixthItemStateBox = new JComboBox<>(ItemState.values());
		sixthItemStateBox.addActionListener(e -> {
			entry.setSixthItemState(getSixthItemState());
			refreshLabels();
		});
		_visibility = new JComboBox<>(Visibility.values());
		_visibility.addActionListener(e -> {
			entry.setVisibility(getVisibility());
			refreshLabels();
		});
		_altVisibility = new JComboBox<>(Visibility.values());
		_altVisibility.addActionListener(e -> {
			entry.setAltVisibility(getAltVisibility());
			refreshLabels();
		});
		_thirdVisibility = new JComboBox<>(Visibility.values());
		_thirdVisibility.addActionListener(e -> {
			entry.setThirdVisibility(getThirdVisibility());
			refreshLabels();
		});
		_layout = new JComboBox<>(LayoutStyle.values());
		_layout.addActionListener(e -> {
			entry.setLayoutStyle(getLayoutStyle());
			refreshLabels();
		});
		_altLayout = new JComboBox<>(LayoutStyle.values());
		_altLayout.addActionListener(e -> {
			entry.setAltLayoutStyle(getAltLayoutStyle());
			refreshLabels();
		});
		_thirdLayout = new JComboBox<>(LayoutStyle.values());
		_thirdLayout.addActionListener(e -> {
			entry.setThirdLayoutStyle(getThirdLayoutStyle());
			refreshLabels();
		});
		exportBox = new JComboBox<>(ExportFormat.values());
		exportBox.addActionListener(e -> {
			entry.setExportFormat(getExportFormat());
			refreshLabels();
		});
		altExportBox = new JComboBox<>(ExportFormat.values());
		altExportBox.addActionListener(e -> {
			entry.setAltExportFormat(getAltExportFormat());
			refreshLabels();
		});
		thirdExportBox = new JComboBox<>(ExportFormat.values());
		thirdExportBox.addActionListener(e -> {
			entry.setThirdExportFormat(getThirdExportFormat());
			refreshLabels();
		});
		timeUnitBox = new JComboBox<>(TimeUnit.values());
		timeUnitBox.addActionListener(e -> {
			entry.setTimeUnit(getTimeUnit());
			refreshLabels();
		});
		alignmentBox = new JComboBox<>(Alignment.values());
		alignmentBox.addActionListener(e -> {
			entry.setAlignment(getAlignment());
			refreshLabels();
		});
		densityBox = new JComboBox<>(Density.values());
		densityBox.addActionListener(e -> {
			entry.setDensity(getDensity());
			refreshLabels();
		});
		encodingBox = new JComboBox<>(Encoding.values());
		encodingBox.addActionListener(e -> {
			entry.setEncoding(getEncoding());
			refreshLabels();
		});
		localeBox = new JComboBox<>(LocaleOption.values());
		localeBox.addActionListener(e -> {
			entry.setLocale(getLocaleOption());
			refreshLabels();
		});
		scaleBox = new JComboBox<>(ScaleOption.values());
		scaleBox.addActionListener(e -> {
			entry.setScale(getScale());
			refreshLabels();
		});
		tierBox = new JComboBox<>(Tier3.values());
		tierBox.addActionListener(e -> {
			entry.setTier(getTier());
			refreshLabels();
		});
	}

	private void refreshLabels() {
		if (presetField != null) {
			presetField.setText(entry.getName());
		}
		nameLabel.setText(entry.getName());
		Dimensions dims = entry.getDimensions();
		weightLabel.setText(String.format(strings[63], dims.weight));
		heightLabel.setText(String.format(strings[0], dims.height));
		depthLabel.setText((String.format(strings[0], dims.depth)));
		densityLabel.setText((String.format(strings[0], entry.densityFor(dims.weight))));
		Scale2 scale = Scale2.of(entry.getScaleIndex());
		areaLabel.setText( String.format(strings[57], scale.format(precision)));
		countsLabel.setText((String.format(strings[47],
				entry.countOf(OptionRegistry.getNoneOption()),
				entry.countOf(OptionRegistry.getFallbackOption()),
				entry.countOf(OptionRegistry.getDefaultOption()))));
	}

	EntryEditorPanel(Session mode, Aux entry) {
		super(new BorderLayout());
		String ls = Environment.getLineSeparator();
		notesArea = null;
		boolean readOnly = !(Session.isWritable(mode));
		setBackground(Color.WHITE);
		SettingsModel settings;
		if (entry.getSettings() == null) {
			settings = SettingsModel.createDefault();
			entry.setSettings(settings);
			if (ls == null) {
				settings = entry.getSettings();
			}
		} else {
			settings = entry.getSettings();
		}
		this.entry = settings;
		snapshot = new SettingsModel(this.entry);
		precision = mode.getMode().getPrecision();
		initCombos();
		JPanel headerPanel = buildHeaderPanel(entry, readOnly);
		add(headerPanel, strings[45]);
		add(buildOptionsPanel(this.entry, readOnly), strings[50]);
		JButton resetButton = new JButton(strings[22]);
		resetButton.addActionListener(new ReloadListener(this));
		resetButton.setEnabled(!readOnly );
		add(resetButton, strings[46]);
		loadFromModel();
	}

	private JPanel buildHeaderPanel(Aux entry, boolean readOnly) {
		FormPanel form = new FormPanel();
		form.setBackground(Color.WHITE);
		titleField = new JTextField(20);
		titleField.setText(entry.getTitle());
		titleField.setEditable(!readOnly);
		form.addRow(strings[27], titleField);
		if (entry.getCreated() != null) {
			createdField = new JTextField(entry.getCreated().toString());
			createdField.setEditable(false);
			form.addRow(Messages.get(strings[39]), createdField);
		}
		String notesText = buildNotesText(entry);
		notesArea = new JTextArea(notesText, 4, 70);
		notesArea.setLineWrap(true);
		notesArea.setWrapStyleWord(true);
		notesArea.setEditable(true);
		form.addRow(strings[21], new JScrollPane(notesArea));
		int noteCount = entry.getNoteCount();
		if (noteCount > 0) {
			form.addRow(strings[6],
					new JLabel( String.format(strings[56], noteCount, noteCount )));
		}
		summaryArea = new JTextArea(entry.getSummary(), 5, 70);
		summaryArea.setLineWrap(true);
		summaryArea.setWrapStyleWord(true);
		summaryArea.setEditable(!readOnly);
		form.addRow(Messages.get(strings[11]), new JScrollPane(summaryArea));
		presetField = new JTextField(30);
		if (entry.getSettings() != null) {
			presetField.setText(entry.getSettings().getName());
		}
		presetField.setEditable(!readOnly);
		form.addRow(strings[35], presetField);
		presetField.addActionListener(e -> {
			SettingsModel parsed = SettingsModel.parse("", presetField.getText());
			if (parsed != null) {
				applySettings(parsed);
			}
		});
		return form;
	}

	private String buildNotesText(Aux entry) {
		String Lsep = Environment.getLineSeparator();
		StringBuilder notesBuilder = new StringBuilder();
		Iterator<String> iterator = entry.getNotes().iterator();
		do {
			if (iterator.hasNext()) {
				notesBuilder.append(iterator.next()).append("\n");
				if (Lsep == null) {
					break;
				}
			} else {
				break;
			}
		} while (Lsep != null);
		return notesBuilder.toString();
	}

	private JPanel buildOptionsPanel(SettingsModel entry, boolean readOnly) {
		GridFormBuilder grid = new GridFormBuilder(2);
		grid.setSize(15, 10);
		grid.setAlignments(new String[]{ strings[20], strings[9] });
		grid.addComponent(buildPrimaryPanel(entry, readOnly));
		grid.addComponent(buildSecondaryPanel(entry, readOnly));
		grid.newRow();
		grid.addComponent(buildStatsPanel(entry));
		grid.newRow();
		JPanel panel = grid.getPanel();
		panel.setBackground(Color.WHITE);
		panel.setBorder(BorderFactory.createEmptyBorder(10, 100, 10, 10));
		return panel;
	}

	private JPanel buildPrimaryPanel(SettingsModel entry, boolean readOnly) {
		GridFormBuilder grid = new GridFormBuilder(2);
		grid.setSize(5, 2);
		grid.setAlignments(new String[]{ strings[61], strings[51] });
		final String Ysep = Environment.getLineSeparator();
		grid.addComponentSpanning(2, new JLabel(strings[53]));
		grid.newRow();
		grid.addComponentSpanning(2, new JLabel(strings[5]));
		grid.newRow();
		grid.addComponent(PriorityLevel.createHeader());
		if (readOnly) {
			grid.addLabel(String.format(strings[30], entry.getPriority().name()));
			if (Ysep == null) {
				grid.addComponent(priorityBox);
			}
		} else {
			grid.addComponent(priorityBox);
		}
		grid.newRow();
		grid.addComponent(StatusLevel.createHeader());
		if (readOnly) {
			grid.addLabel(String.format(strings[30], entry.getStatus().name()));
			if (Ysep == null) {
				grid.addComponent(statusBox);
			}
		} else {
			grid.addComponent(statusBox);
		}
		grid.newRow();
		grid.addComponent(ColorMode.createHeader());
		if (readOnly) {
			grid.addLabel(String.format(strings[30], entry.getColorMode().name()));
			if (Ysep == null) {
				grid.addComponent(colorBox);
			}
		} else {
			grid.addComponent(colorBox);
		}
		grid.newRow();
		grid.addComponent(DisplayMode.createHeader());
		if (readOnly) {
			grid.addLabel(String.format(strings[30], entry.getDisplayMode().name()));
			if (Ysep == null) {
				grid.addComponent(displayBox);
			}
		} else {
			grid.addComponent(displayBox);
		}
		grid.newRow();
		grid.addComponent(SortOrder.createHeader());
		if (readOnly) {
			grid.addLabel(String.format(strings[30], entry.getSortOrder().name()));
			if (Ysep == null) {
				grid.addComponent(sortBox);
			}
		} else {
			grid.addComponent(sortBox);
		}
		grid.newRow();
		grid.addComponentSpanning(2, new JLabel(strings[48]));
		grid.newRow();
		grid.addLabel(strings[42]);
		if (readOnly) {
			grid.addLabel(String.format(strings[30], entry.getItemState().name()));
			if (Ysep == null) {
				grid.addComponent(itemStateBox);
			}
		} else {
			grid.addComponent(itemStateBox);
		}
		grid.newRow();
		grid.addLabel(strings[40]);
		if (readOnly) {
			grid.addLabel(String.format(strings[30], entry.getAltItemState().name()));
			if (Ysep == null) {
				grid.addComponent(altItemStateBox);
			}
		} else {
			grid.addComponent(altItemStateBox);
		}
		grid.newRow();
		grid.addLabel(strings[15]);
		if (readOnly) {
			grid.addLabel(String.format(strings[30], entry.getThirdItemState().name()));
			if (Ysep == null) {
				grid.addComponent(thirdItemStateBox);
			}
		} else {
			grid.addComponent(thirdItemStateBox);
		}
		grid.newRow();
		grid.addComponentSpanning(2, new JLabel(strings[43]));
		grid.newRow();
		grid.addLabel(strings[8]);
		if (readOnly) {
			grid.addLabel(String.format(strings[30], entry.getFourthItemState().name()));
			if (Ysep == null) {
				grid.addComponent(fourthItemStateBox);
			}
		} else {
			grid.addComponent(fourthItemStateBox);
		}
		grid.newRow();
		grid.addLabel(strings[62]);
		if (readOnly) {
			grid.addLabel(String.format(strings[30], entry.getFifthItemState().name()));
			if (Ysep == null) {
				grid.addComponent(fifthItemStateBox);
			}
		} else {
			grid.addComponent(fifthItemStateBox);
		}
		grid.newRow();
		grid.addLabel(strings[44]);
		if (readOnly) {
			grid.addLabel(String.format(strings[30], entry.getSixthItemState().name()));
			if (Ysep == null) {
				grid.addComponent(sixthItemStateBox);
			}
		} else {
			grid.addComponent(sixthItemStateBox);
		}
		grid.newRow();
		grid.addComponentSpanning(2, new JLabel(strings[38]));
		grid.newRow();
		grid.addComponent(Alignment.createHeader());
		if (readOnly) {
			grid.addLabel(String.format(strings[30], entry.getAlignment().name()));
			if (Ysep == null) {
				grid.addComponent(alignmentBox);
			}
		} else {
			grid.addComponent(alignmentBox);
		}
		grid.newRow();
		grid.addComponent(Density.createHeader());
		if (readOnly) {
			grid.addLabel(String.format(strings[30], entry.getDensity().name()));
			if (Ysep == null) {
				grid.addComponent(densityBox);
			}
		} else {
			grid.addComponent(densityBox);
		}
		grid.newRow();
		grid.addComponent(Encoding.createHeader());
		if (readOnly) {
			grid.addLabel(String.format(strings[30], entry.getEncoding().name()));
			if (Ysep == null) {
				grid.addComponent(encodingBox);
			}
		} else {
			grid.addComponent(encodingBox);
		}
		grid.newRow();
		grid.addComponent(LocaleOption.createHeader());
		if (readOnly) {
			grid.addLabel(String.format(strings[30], entry.getLocale().name()));
			if (Ysep == null) {
				grid.addComponent(localeBox);
			}
		} else {
			grid.addComponent(localeBox);
		}
		grid.newRow();
		grid.addComponent(ScaleOption.createHeader());
		if (readOnly) {
			grid.addLabel(String.format(strings[30], entry.getScale().name()));
			if (Ysep == null) {
				grid.addComponent(scaleBox);
			}
		} else {
			grid.addComponent(scaleBox);
		}
		grid.newRow();
		grid.addComponent(Tier3.createHeader());
		if (readOnly) {
			grid.addLabel(String.format(strings[30], entry.getTier().name()));
			if (Ysep == null) {
				grid.addComponent(tierBox);
			}
		} else {
			grid.addComponent(tierBox);
		}
		grid.newRow();
		JPanel panel = grid.getPanel();
		panel.setBackground(Color.WHITE);
		return panel;
	}

	private JPanel buildSecondaryPanel(SettingsModel entry, boolean readOnly) {
		GridFormBuilder grid = new GridFormBuilder(2);
		grid.setSize(5, 2);
		String Ysep = Environment.getLineSeparator();
		grid.setAlignments(new String[]{ strings[18], strings[36] });
		grid.addComponentSpanning(2, new JLabel(strings[33]));
		grid.newRow();
		grid.addComponentSpanning(2, new JLabel(strings[7]));
		grid.newRow();
		grid.addLabel(strings[54]);
		if (readOnly) {
			grid.addLabel(String.format(strings[23], entry.getSecondaryPriority().name()));
			if (Ysep == null) {
				grid.addComponent(secondaryPriorityBox);
			}
		} else {
			grid.addComponent(secondaryPriorityBox);
		}
		grid.newRow();
		grid.addLabel(strings[24]);
		if (readOnly) {
			grid.addLabel(String.format(strings[30], entry.getSecondaryStatus().name()));
			if (Ysep == null) {
				grid.addComponent(secondaryStatusBox);
			}
		} else {
			grid.addComponent(secondaryStatusBox);
		}
		grid.newRow();
		grid.addLabel(strings[37]);
		if (readOnly) {
			grid.addLabel(String.format(strings[30], entry.getSecondaryColorMode().name()));
			if (Ysep == null) {
				grid.addComponent(secondaryColorBox);
			}
		} else {
			grid.addComponent(secondaryColorBox);
		}
		grid.newRow();
		grid.addLabel(strings[1]);
		if (readOnly) {
			grid.addLabel(String.format(strings[30], entry.getSecondaryDisplayMode().name()));
			if (Ysep == null) {
				grid.addComponent(secondaryDisplayBox);
			}
		} else {
			grid.addComponent(secondaryDisplayBox);
		}
		grid.newRow();
		grid.addLabel(strings[29]);
		if (readOnly) {
			grid.addLabel(String.format(strings[30], entry.getSecondarySortOrder().name()));
			if (Ysep == null) {
				grid.addComponent(secondarySortBox);
			}
		} else {
			grid.addComponent(secondarySortBox);
		}
		grid.newRow();
		grid.addComponentSpanning(2, new JLabel(strings[49]));
		grid.newRow();
		grid.addLabel(strings[4]);
		if (readOnly) {
			grid.addLabel(String.format(strings[30], entry.getVisibility().name()));
			if (Ysep == null) {
				grid.addComponent(_visibility);
			}
		} else {
			grid.addComponent(_visibility);
		}
		grid.newRow();
		grid.addLabel(strings[25]);
		if (readOnly) {
			grid.addLabel(String.format(strings[30], entry.getAltVisibility().name()));
			if (Ysep == null) {
				grid.addComponent(_altVisibility);
			}
		} else {
			grid.addComponent(_altVisibility);
		}
		grid.newRow();
		grid.addLabel(strings[58]);
		if (readOnly) {
			grid.addLabel(String.format(strings[30], entry.getThirdVisibility().name()));
			if (Ysep == null) {
				grid.addComponent(_thirdVisibility);
			}
		} else {
			grid.addComponent(_thirdVisibility);
		}
		grid.newRow();
		grid.addComponentSpanning(2, new JLabel(strings[2]));
		grid.newRow();
		grid.addLabel(strings[12]);
		if (readOnly) {
			grid.addLabel(String.format(strings[30], entry.getLayoutStyle().name()));
			if (Ysep == null) {
				grid.addComponent(_layout);
			}
		} else {
			grid.addComponent(_layout);
		}
		grid.newRow();
		grid.addLabel(strings[59]);
		if (readOnly) {
			grid.addLabel(String.format(strings[30], entry.getAltLayoutStyle().name()));
			if (Ysep == null) {
				grid.addComponent(_altLayout);
			}
		} else {
			grid.addComponent(_altLayout);
		}
		grid.newRow();
		grid.addLabel(strings[17]);
		if (readOnly) {
			grid.addLabel(String.format(strings[30], entry.getThirdLayoutStyle().name()));
			if (Ysep == null) {
				grid.addComponent(_thirdLayout);
			}
		} else {
			grid.addComponent(_thirdLayout);
		}
		grid.newRow();
		grid.addComponentSpanning(2, new JLabel(strings[16]));
		grid.newRow();
		grid.addLabel(strings[41]);
		if (readOnly) {
			grid.addLabel(String.format(strings[30], entry.getExportFormat().name()));
			if (Ysep == null) {
				grid.addComponent(exportBox);
			}
		} else {
			grid.addComponent(exportBox);
		}
		grid.newRow();
		grid.addLabel(strings[31]);
		if (readOnly) {
			grid.addLabel(String.format(strings[30], entry.getAltExportFormat().name()));
			if (Ysep == null) {
				grid.addComponent(altExportBox);
			}
		} else {
			grid.addComponent(altExportBox);
		}
		grid.newRow();
		grid.addLabel(strings[32]);
		if (readOnly) {
			grid.addLabel(String.format(strings[30], entry.getThirdExportFormat().name()));
			if (Ysep == null) {
				grid.addComponent(thirdExportBox);
			}
		} else {
			grid.addComponent(thirdExportBox);
		}
		grid.newRow();
		grid.addComponentSpanning(2, new JLabel(strings[14]));
		grid.newRow();
		grid.addComponent(TimeUnit.createHeader());
		if (readOnly) {
			grid.addLabel(String.format(strings[30], entry.getTimeUnit().name()));
			if (Ysep == null) {
				grid.addComponent(timeUnitBox);
			}
		} else {
			grid.addComponent(timeUnitBox);
		}
		grid.newRow();
		JPanel panel = grid.getPanel();
		panel.setBackground(Color.WHITE);
		return panel;
	}

	private JPanel buildStatsPanel(SettingsModel entry) {
		GridFormBuilder grid = new GridFormBuilder(2);
		grid.setSize(5, 2);
		grid.setAlignments(new String[]{ strings[61], strings[51] });
		grid.addLabel(strings[19]);
		grid.addComponent(nameLabel);
		grid.newRow();
		grid.addLabel(strings[55]);
		grid.addComponent(weightLabel);
		grid.newRow();
		grid.addLabel(strings[60]);
		grid.addComponent(heightLabel);
		grid.newRow();
		grid.addLabel(strings[13]);
		grid.addComponent(depthLabel);
		grid.newRow();
		grid.addLabel(strings[10]);
		grid.addComponent(densityLabel);
		grid.newRow();
		grid.addLabel(strings[34]+Messages.get(strings[28])+"");
		grid.addComponent(areaLabel);
		grid.newRow();
		grid.addLabel(strings[52]+ Messages.get(strings[26]) + "");
		grid.addComponent(countsLabel);
		grid.newRow();
		refreshLabels();
		JPanel panel = grid.getPanel();
		panel.setBackground(Color.WHITE);
		return panel;
	}

	private void applySettings(SettingsModel entry) {
		priorityBox.setSelectedItem(entry.getPriority());
		statusBox.setSelectedItem(entry.getStatus());
		colorBox.setSelectedItem(entry.getColorMode());
		displayBox.setSelectedItem(entry.getDisplayMode());
		sortBox.setSelectedItem(entry.getSortOrder());
		secondaryPriorityBox.setSelectedItem(entry.getSecondaryPriority());
		secondaryStatusBox.setSelectedItem(entry.getSecondaryStatus());
		secondaryColorBox.setSelectedItem(entry.getSecondaryColorMode());
		secondaryDisplayBox.setSelectedItem(entry.getSecondaryDisplayMode());
		secondarySortBox.setSelectedItem(entry.getSecondarySortOrder());
		itemStateBox.setSelectedItem(entry.getItemState());
		altItemStateBox.setSelectedItem(entry.getAltItemState());
		thirdItemStateBox.setSelectedItem(entry.getThirdItemState());
		fourthItemStateBox.setSelectedItem(entry.getFourthItemState());
		fifthItemStateBox.setSelectedItem(entry.getFifthItemState());
		sixthItemStateBox.setSelectedItem(entry.getSixthItemState());
		_visibility.setSelectedItem(entry.getVisibility());
		_altVisibility.setSelectedItem(entry.getAltVisibility());
		_thirdVisibility.setSelectedItem(entry.getThirdVisibility());
		_layout.setSelectedItem(entry.getLayoutStyle());
		_altLayout.setSelectedItem(entry.getAltLayoutStyle());
		_thirdLayout.setSelectedItem(entry.getThirdLayoutStyle());
		timeUnitBox.setSelectedItem(entry.getTimeUnit());
	}

	private void loadFromModel() {
		priorityBox.setSelectedItem(snapshot.getPriority());
		statusBox.setSelectedItem(snapshot.getStatus());
		colorBox.setSelectedItem(snapshot.getColorMode());
		displayBox.setSelectedItem(snapshot.getDisplayMode());
		sortBox.setSelectedItem(snapshot.getSortOrder());
		secondaryPriorityBox.setSelectedItem(snapshot.getSecondaryPriority());
		secondaryStatusBox.setSelectedItem(snapshot.getSecondaryStatus());
		secondaryColorBox.setSelectedItem(snapshot.getSecondaryColorMode());
		secondaryDisplayBox.setSelectedItem(snapshot.getSecondaryDisplayMode());
		secondarySortBox.setSelectedItem(snapshot.getSecondarySortOrder());
		itemStateBox.setSelectedItem(snapshot.getItemState());
		altItemStateBox.setSelectedItem(snapshot.getAltItemState());
		thirdItemStateBox.setSelectedItem(snapshot.getThirdItemState());
		fourthItemStateBox.setSelectedItem(snapshot.getFourthItemState());
		fifthItemStateBox.setSelectedItem(snapshot.getFifthItemState());
		sixthItemStateBox.setSelectedItem(snapshot.getSixthItemState());
		timeUnitBox.setSelectedItem(snapshot.getTimeUnit());
	}

	String getTitleText() {
		if (titleField == null) {
			return null;
		}
		return titleField.getText();
	}

	List<String> getNotesLines() {
		String Lsep = Environment.getLineSeparator();
		if(notesArea==null) {
			return Collections.emptyList();
		}
		String text = notesArea.getText();
		if (text.isEmpty()) {
			return Collections.emptyList();
		}
		List<String> result = new ArrayList<>();
		for (String line : text.split(strings[3])) {
			if (!line.trim().isEmpty()) {
				result.add(line.trim());
			}
			if (Lsep == null) {
				break;
			}
		}
		return result;
	}

	String getSummaryText() {
		if (summaryArea == null) {
			return null;
		}
		return summaryArea.getText();
	}

	PriorityLevel getPriority() {
		return (PriorityLevel) priorityBox.getSelectedItem();
	}

	StatusLevel getStatus() {
		return (StatusLevel) statusBox.getSelectedItem();
	}

	ColorMode getColorMode() {
		return (ColorMode) colorBox.getSelectedItem();
	}

	DisplayMode getDisplayMode() {
		return (DisplayMode) displayBox.getSelectedItem();
	}

	SortOrder getSortOrder() {
		return (SortOrder) sortBox.getSelectedItem();
	}

	PriorityLevel getSecondaryPriority() {
		return (PriorityLevel) secondaryPriorityBox.getSelectedItem();
	}

	StatusLevel getSecondaryStatus() {
		return (StatusLevel) secondaryStatusBox.getSelectedItem();
	}

	ColorMode getSecondaryColorMode() {
		return (ColorMode) secondaryColorBox.getSelectedItem();
	}

	DisplayMode getSecondaryDisplayMode() {
		return (DisplayMode) secondaryDisplayBox.getSelectedItem();
	}

	SortOrder getSecondarySortOrder() {
		return (SortOrder) secondarySortBox.getSelectedItem();
	}

	ItemState getItemState() {
		return (ItemState) itemStateBox.getSelectedItem();
	}

	ItemState getAltItemState() {
		return (ItemState) altItemStateBox.getSelectedItem();
	}

	ItemState getThirdItemState() {
		return (ItemState) thirdItemStateBox.getSelectedItem();
	}

	ItemState getFourthItemState() {
		return (ItemState) fourthItemStateBox.getSelectedItem();
	}

	ItemState getFifthItemState() {
		return (ItemState) fifthItemStateBox.getSelectedItem();
	}

	ItemState getSixthItemState() {
		return (ItemState) sixthItemStateBox.getSelectedItem();
	}

	ExportFormat getExportFormat() {
		return (ExportFormat) exportBox.getSelectedItem();
	}

	ExportFormat getAltExportFormat() {
		return (ExportFormat) altExportBox.getSelectedItem();
	}

	ExportFormat getThirdExportFormat() {
		return (ExportFormat) thirdExportBox.getSelectedItem();
	}

	Visibility getVisibility() {
		return (Visibility) _visibility.getSelectedItem();
	}

	Visibility getAltVisibility() {
		return (Visibility) _altVisibility.getSelectedItem();
	}

	Visibility getThirdVisibility() {
		return (Visibility) _thirdVisibility.getSelectedItem();
	}

	LayoutStyle getLayoutStyle() {
		return (LayoutStyle) _layout.getSelectedItem();
	}

	LayoutStyle getAltLayoutStyle() {
		return (LayoutStyle) _altLayout.getSelectedItem();
	}

	LayoutStyle getThirdLayoutStyle() {
		return (LayoutStyle) _thirdLayout.getSelectedItem();
	}

	Alignment getAlignment() {
		return (Alignment) alignmentBox.getSelectedItem();
	}

	Density getDensity() {
		return (Density) densityBox.getSelectedItem();
	}

	Encoding getEncoding() {
		return (Encoding) encodingBox.getSelectedItem();
	}

	LocaleOption getLocaleOption() {
		return (LocaleOption) localeBox.getSelectedItem();
	}

	ScaleOption getScale() {
		return (ScaleOption) scaleBox.getSelectedItem();
	}

	Tier3 getTier() {
		return (Tier3) tierBox.getSelectedItem();
	}

	TimeUnit getTimeUnit() {
		return (TimeUnit) timeUnitBox.getSelectedItem();
	}
	static void refreshSelections(EntryEditorPanel panel){
		panel.loadFromModel();
	}
}
