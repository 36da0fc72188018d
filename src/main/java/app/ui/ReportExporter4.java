package app.ui;

import java.awt.GraphicsConfiguration;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JOptionPane;

public class ReportExporter4 {

	/** Average of the L3 and L4 status values. */
	public static final float defaultWidth = (Status.L3.getValue()
			+ Status.L4.getValue()) / 2.0f;

	/** Average of the L2 and L3 status values. */
	public static final float defaultHeight = (Status.L2.getValue()
			+ Status.L3.getValue()) / 2.0f;

	/**
	 * Export document.
	 * 
	 * @param document
	 *            the document
	 * @param graphicsConfig
	 *            the graphics configuration
	 */
	public static void export(final Session document,
			final GraphicsConfiguration graphicsConfig) {
		final List<Item3> primaryDocuments = new ArrayList<Item3>();
		final Column pageNumberMarker = AttributeRegistry.getSecondaryRepo()
				.lookupNode(strings[29]);
		if (pageNumberMarker != null) {
			for (final Item3 d : document.getDocumentList()) {
				if (d.getSettings().contains(pageNumberMarker)) {
					primaryDocuments
							.add(d);
				}
			}
		}
		final Selector2 exporter = new Selector2(
				document.getDocuments(), null);
		if (primaryDocuments.isEmpty()) {
			primaryDocuments.add(document.getDocuments().getDefaultItem());
		}
		for (final Item3 doc : primaryDocuments) {
			exporter.setSelected(doc,
					Boolean.valueOf(true));
		}
		new ReportExporter4(document).confirmAndExport(
				exporter, graphicsConfig);
	}

	public static void exportItem(final Item3 doc,
			final GraphicsConfiguration graphicsConfig) {
		final Session document = doc.workspace;
		final Selector2 exporter = new Selector2(
				document.getDocuments(), null);
		exporter.setSelected(doc,
				Boolean.valueOf(true));
		new ReportExporter4(document).confirmAndExport(
				exporter, graphicsConfig);
	}

	/** The session being exported. */
	@SuppressWarnings("unused")
	private final Session document;

	/** Variable summary. */
	private final SummaryBuilder summary;
	/** Variable properties. */
	private final Map<String, String> properties = new HashMap<String, String>();

	/**
	 * Creates a new ReportExporter instance.
	 *
	 * @param document
	 *            the document
	 */
	private ReportExporter4(final Session document) {
		this.document = document;
		summary = new SummaryBuilder(document);
	}

	/**
	 * Confirm and export.
	 * 
	 * @param exporter
	 *            the exporter
	 * @param graphicsConfig
	 *            the graphics configuration
	 */
	private void confirmAndExport(final Selector2 exporter,
			final GraphicsConfiguration graphicsConfig) {
		if (exporter == null) {
			return;
		}
		final int result = JOptionPane.showConfirmDialog(
				Messages.getOwner(graphicsConfig), summary.getPanel(),
				strings[6],
				JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.QUESTION_MESSAGE, Edition.getIcon());
		if (result != JOptionPane.OK_OPTION) {
			return;
		}
		logSelection(exporter);
		writeFile(exporter, graphicsConfig);
	}

	/**
	 * Write file.
	 * 
	 * @param exporter
	 *            the exporter
	 * @param graphicsConfig
	 *            the graphics configuration
	 */
	private void writeFile(final Selector2 exporter,
			final GraphicsConfiguration graphicsConfig) {
		try {
			final File f = document.getStateBase().promptSave(document,
					strings[19],
					graphicsConfig);
			if (f == null) {
				return;
			}
			writeDocument(f, exporter);
		} catch (final IOException ex) {
			ErrorDialogs.showError(document,
					strings[31], ex);
		} catch (final Exception ex) {
			ErrorDialogs.showError(
					strings[31], ex);
		}
	}

	/**
	 * Log selection.
	 * 
	 * @param exporter
	 *            the exporter
	 */
	private void logSelection(final Selector2 exporter) {
		final StringBuilder sb = new StringBuilder();
		for (final Item3 d : document.getDocumentList()) {
			if (exporter.isSelected(d)) {
				if (sb.length() > 0) {
					sb.append(strings[2]);
				}
				sb.append(d.getName());
			}
		}
		DebugLog2.log(LogLevel.INFO,
				strings[15] + sb);
	}

	/**
	 * Write document.
	 * 
	 * @param asFile
	 *            the target file
	 * @param exporter
	 *            the exporter
	 */
	private void writeDocument(final File asFile, final Selector2 exporter) {
		CompactXmlWriter w = null;
		try {
			w = new CompactXmlWriter(asFile,
					strings[14], document);
			w.startObject(strings[0]);
			w.writeString(strings[3],
					strings[21]);
			writeItems(w, exporter);
			writeSummary(w, exporter);
			w.endObject(strings[34]);
			ErrorDialogs.showInfo(document,
					strings[33],
					asFile.getAbsolutePath());
		} catch (final IOException e) {
			ErrorDialogs.showError(document,
					strings[31], e);
		} catch (final Exception ex) {
			ErrorDialogs.showError(
					strings[31], ex);
		} finally {
			try {
				w.close();
			} catch (final Exception ignore) {
			}
		}
	}

	/**
	 * Write items.
	 * 
	 * @param w
	 *            the writer
	 * @param exporter
	 *            the exporter
	 */
	private void writeItems(final CompactXmlWriter w, final Selector2 exporter) {
		final List<Track> options = OptionRegistry
				.getOptions();
		final Amount[] optionTotals = new Amount[options.size()];
		Arrays.fill(optionTotals, Amount.ZERO);
		for (final Account flow : document
				.getPlayer().getAccounts()) {
			if (!exporter.isSelected(flow.getScope())) {
				continue;
			}

			w.startObject(strings[26]);

			w.writeString(strings[10],
					String.valueOf(flow.getSerial()));
			w.writeString(strings[8],
					flow.getName());
			w.writeDouble(strings[16],
					flow.getWeight());

			for (final Track option : options) {

				final Amount nextEntryValue = flow.getRule(option).getPrice();

				if (Amount.isNullOrZero(nextEntryValue)) {
					continue;
				}

				optionTotals[option.getIndex()] = Amount.max(
						document,
						optionTotals[option.getIndex()],
						nextEntryValue);

				w.startObject(strings[7]);
				w.writeString(strings[37],
						option.getKey());

				final String optionValue = nextEntryValue.toString()
						.replaceAll(strings[12],
								"").replaceAll("",
								"");
				w.writeString(strings[25],
						optionValue);
				w.endObject();
			}
			w.endObject();
		}

		w.startObject(strings[5]);
		for (final Track option : options) {
			final Amount value = optionTotals[option.getIndex()];
			if (Amount.isNullOrZero(value)) {
				continue;
			}
			w.startObject(strings[30]);
			w.writeString(strings[24],
					option.getKey());

			final String valueString = value.toString().replaceAll(
					strings[11], "").replaceAll("",
					"");
			w.writeString(strings[20],
					valueString);
			w.endObject();
		}

		Rank advisorTotals = Rank.VOID;
		for (final Item3 doc : document
				.getDocumentList()) {
			if (exporter.isSelected(doc)) {
				advisorTotals = Rank.combine(advisorTotals, doc.getRank());
			}
		}
		w.startObject(strings[27]);
		w.writeString(strings[9],
				String.valueOf(advisorTotals));
		w.endObject();
		w.endObject();
	}

	/**
	 * Write summary.
	 * 
	 * @param w
	 *            the writer
	 * @param exporter
	 *            the exporter
	 */
	private void writeSummary(final CompactXmlWriter w, final Selector2 exporter) {
		w.startObject(strings[35]);
		w.writeInt(strings[17], 2);
		w.writeString(strings[32],
				String.valueOf(summary.getGroups()));
		w.writeStringValue(strings[22],
				DeviceInfo.describe());
		w.writeStringValue(strings[4],
				Topic.findMaxTopicName());
		writeGroups(w, summary.getGroups(), exporter);
		properties.put(strings[28],
				summary.getAdvisor());
		properties.put(strings[1],
				summary.getRequestor());
		properties.put(strings[18],
				summary.getReference());
		for (final String key : properties.keySet()) {
			final String value = properties.get(key);
			if ((value == null) || value.isEmpty()) {
				continue;
			}
			w.writeStringValue(key, value);
		}
		w.endObject();
	}

	/**
	 * Write groups.
	 * 
	 * @param w
	 *            the writer
	 * @param membership
	 *            the groups
	 * @param exporter
	 *            the exporter
	 */
	private void writeGroups(final CompactXmlWriter w,
			final TreeNode4 membership, final Selector2 exporter) {
		final Map<String, String> groups = Messages.getTopicMap();
		for (final String topicName : new TreeSet<String>(groups.keySet())) {
			final String xpath = groups.get(topicName);

			final Topic group = Topic.findTopic(xpath);
			if (group == null) {
				continue;
			}

			final Set<String> dataHandles = new HashSet<String>();
			for (final Element field : group
					.getFlatChildren()) {
				if (field.getPayload() != null) {
					dataHandles.add(field.getName());
				}
			}
			final Topic perspective = document.lookupPage(xpath);
			final CompositeSelector selector = new CompositeSelector(
					document, perspective, exporter);
			writeGroup(w, membership, topicName, selector, dataHandles);
		}
	}

	/**
	 * Write group.
	 * 
	 * @param w
	 *            the writer
	 * @param membership
	 *            the groups
	 * @param topicName
	 *            the topic name
	 * @param selector
	 *            the selector
	 * @param dataHandles
	 *            the data handles
	 */
	private void writeGroup(final CompactXmlWriter w, final TreeNode4 membership,
			final String topicName, final CompositeSelector selector,
			final Set<String> dataHandles) {
		final NodeChain topParentChain = new NodeChain(null);
		for (final Element child : selector.getScope().getElements()) {
			topParentChain.add(child);
		}
		writeNode(w, topicName, membership, topParentChain, selector,
				dataHandles);
	}

	/**
	 * Write node.
	 * 
	 * @param w
	 *            the writer
	 * @param topicName
	 *            the topic name
	 * @param membership
	 *            the groups
	 * @param childChain
	 *            the node chain
	 * @param selector
	 *            the selector
	 * @param dataHandles
	 *            the data handles
	 */
	private void writeNode(final CompactXmlWriter w, final String topicName,
			final TreeNode4 membership,
			final NodeChain childChain, final CompositeSelector selector,
			final Set<String> dataHandles) {
		final Container2 childNode = childChain.getNode();
		if ((childNode != null)
				&& dataHandles.contains(childNode.getName())) {
			final NumberValue value = selector.buildCondition(
					(Element) childNode, membership);
			w.startObject(topicName);
			w.writeString(strings[23],
					childNode.getName());
			final int percent = percentOf(value);
			w.writeInt(strings[13], percent);
			final String strValue = textOf(value);
			w.writeComment(strValue);
			w.endObject();
		}
		for (final NodeChain childsChild : childChain.getChildren()) {
			writeNode(w, topicName, membership, childsChild, selector,
					dataHandles);
		}
	}

	/**
	 * Percent.
	 * 
	 * @param value
	 *            the value
	 * 
	 * @return the percentage, or -1 if unavailable
	 */
	private int percentOf(final NumberValue value) {
		try {
			if (CreditRating.isEmpty(value.getPrimary())) {
				final double dPercent = value.getFallback().getValue();
				if (dPercent >= 0) {
					final int iPercent = (int) Math.round(dPercent * 100);
					return iPercent;
				}
			} else {
				final double dPercent = value.getPrimary().getValue();
				if (dPercent >= 0) {
					final int iPercent = (int) Math.round(dPercent * 100);
					return iPercent;
				}
			}
		} catch (final Exception ignore) {
		}
		return -1;
	}

	/**
	 * Value of.
	 * 
	 * @param value
	 *            the value
	 * 
	 * @return the string
	 */
	private String textOf(final NumberValue value) {
		try {
			final String nextString = value.getPrimary().label();
			if (nextString != null) {
				return nextString;
			}
			try {
				final CreditRating flag = value.getFallback();
				if (flag == null) {
					return "";
				}
				final String strValue = flag.label();
				if (!((strValue == null) || strValue.isEmpty())) {
					return strValue;
				}
			} catch (final Exception ignore) {
			}
		} catch (final Exception ignore) {
		}
		return "";
	}

	/**
	 * Mask for the character at the given position of an encoded chunk.
	 * 
	 * @param t
	 *            the character position
	 * 
	 * @return the mask
	 */
	private static int maskAt(final int t) {
		switch (t % 7) {
		case 0:
			return 60;
		case 1:
			return 115;
		case 2:
			return 40;
		case 3:
			return 34;
		case 4:
			return 53;
		case 5:
			return 6;
		default:
			return 85;
		}
	}

	/** Decoded string constants. */
	private static final String[] strings;
	/** Variable decimalFormat. */
	private static final DecimalFormat decimalFormat;

	static {
		final String[] sText = new String[38];
		Arrays.fill(sText, "");
		int s = 0;
		String encoded = "";
		int encodedLen = "".length();
		char chunkLen = '\u0007';
		int pos = -1;
		int key = 50;
		boolean lastPart = false;
		while (encodedLen > 0) {
			pos++;
			final char[] charArray = encoded.substring(pos, pos + chunkLen)
					.toCharArray();
			final int tLen = charArray.length;
			int t = 0;
			do {
				charArray[t] ^= (char) (key ^ maskAt(t));
				t++;
			} while (t < tLen);
			sText[s++] = new String(charArray).intern();
			// each chunk is followed by the length of the next one
			pos += chunkLen;
			if (pos < encodedLen) {
				chunkLen = encoded.charAt(pos);
				continue;
			}
			if (lastPart) {
				break;
			}
			// the constants are stored in two encoded parts
			encoded = "";
			encodedLen = "".length();
			chunkLen = '\u0004';
			pos = -1;
			key = 49;
			lastPart = true;
		}
		strings = sText;
		decimalFormat = (DecimalFormat) NumberFormat
				.getNumberInstance(Locale.ENGLISH);
		decimalFormat
				.applyPattern(strings[36]);
	}
}
