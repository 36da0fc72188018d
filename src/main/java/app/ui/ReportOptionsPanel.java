package app.ui;

import javax.swing.JComboBox;

class ReportOptionsPanel extends FormPanel {
    private JComboBox<KindOption> typeCombo;
    private JComboBox<TreeNode4> periodCombo;
    private JComboBox<String> filterCombo;

    ReportOptionsPanel(Session model, TreeNode4 nodeHint) {
                String[] stored = AbstractPanel.getCachedStrings();
        String typeKey = labels[2];

        String typeLabel = Messages.styled(typeKey,
                                   TextStyle.Sentence) + "";

        typeCombo = new JComboBox<>(KindOption.optionsFor(model));

                typeCombo.setSelectedIndex(2);

        addRow(typeLabel, typeCombo);


        String periodKey = labels[0];

        String periodLabel = Messages.styled(periodKey,
                                   TextStyle.Sentence) + "";

        java.util.List<TreeNode4> rootItems = model.getLibrary().getItems();
        periodCombo = new JComboBox<>();
        for (TreeNode4 it : rootItems) {
            periodCombo.addItem(it);
        }

        // default to the last item


        int idx = rootItems.size() - 1;
        if (nodeHint != null) {
            idx = nodeHint.getIndex();
        }
        periodCombo.setSelectedIndex(idx);

        addRow(periodLabel, periodCombo);

        // Filter selector.
        if (Edition.isTrial()) return;


        String filterKey = labels[4];

        String filterLabel = Messages.styled(filterKey,
                                   TextStyle.Sentence) + "";

        filterCombo = new JComboBox<>();
        String firstFilterKey = labels[3];

        filterCombo.addItem(Messages.lookup(firstFilterKey));
        String secondFilterKey = labels[1];

        filterCombo.addItem(Messages.lookup(secondFilterKey));
        String thirdFilterKey = labels[6];

        filterCombo.addItem(Messages.lookup(thirdFilterKey));
        for (DepthFilter nf : model.getQueue().items()) {
            filterCombo.addItem(nf.getLabel());
        }
        filterCombo.setSelectedIndex(model.getMode().getSelectedIndex());

        addRow(filterLabel, filterCombo);
    }

        public Status getSelectedStatus() {
			return ((KindOption) typeCombo.getSelectedItem()).toStatus();
		}

	public TreeNode4 getSelectedPeriod() {
		return (TreeNode4) periodCombo.getSelectedItem();
	}

    public String getSelectedFilter() {
            if (Edition.isTrial()) {
                return Messages.lookup(labels[5]);
            }
            return (String) filterCombo.getSelectedItem();
    }

    public int getSelectedFilterIndex() {
            if (Edition.isTrial()) {
                return 0;
            }
            return filterCombo.getSelectedIndex();
    }

	private static final String[] labels;

	static {
		String[] decoded = new String[7];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u000b';
		int pos = -1;
		int key = 85;
		boolean lastPart = false;
		while (packedLength > 0) {
			pos++;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			// XOR every character with the key and a mask cycling over seven positions.
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 62;
					break;
				case 1:
					mask = 79;
					break;
				case 2:
					mask = 20;
					break;
				case 3:
					mask = 9;
					break;
				case 4:
					mask = 61;
					break;
				case 5:
					mask = 22;
					break;
				default:
					mask = 54;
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
			// Second packed block, decoded with its own key.
			packed = "";
			packedLength = "".length();
			chunkLength = '\u0007';
			pos = -1;
			key = 114;
			lastPart = true;
		}
		labels = decoded;
	}
}
