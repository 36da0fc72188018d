package app.ui;

import java.awt.Color;
import java.io.PrintWriter;
import java.util.Stack;

public class TextUtil extends MarkupBuilder {
	private PrintWriter out;
	private int currentGroup = -1;
	private final Stack<Integer> groupStack = new Stack<>();
	private final int INDENT_STEP = 200;
	private boolean inList = false;
	private int itemCount = -1;
	private int itemIndex;
	private String listTitle = "";
	private int listWidth = 0;
	private String titleText = "";
	private String authorText = "";
	private String subjectText = "";
	private String keywordsText = "";
	private String creatorText = "";
	private String producerText = "";
	private String defaultFont;
	private static final char[] HEX_DIGITS;
	private static final String[][] tagPairs;
	static final String[][] groupPairs;
	private static final String[] STRINGS;

	public TextUtil(PrintWriter out) {
		this.defaultFont = STRINGS[12];
		this.out = out;
	}

	@Override
	public String textFor(int i) {
		switch (i) {
		case 0:
			return "";
		case 1:
			return " ";
		case 2:
			return STRINGS[68];
		case 3:
			return STRINGS[40];
		case 4:
			return STRINGS[129];
		default:
			return defaultFont.substring(0, i);
		}
	}

	private String escapeIfNeeded(String text) {
		if (text == null || text.length() == 0) {
			return "";
		}
		if (text.startsWith(STRINGS[109])) {
			return text;
		}
		return escape(text);
	}

	@Override
	public void openTag(String tag, String value, String lang) {
		this.titleText = escapeIfNeeded(tag);
		this.authorText = escapeIfNeeded(value);
		this.subjectText = escapeIfNeeded(lang);
	}

	@Override
	public void closeTag(String value, String text, String note) {
		this.keywordsText = escapeIfNeeded(value);
		this.creatorText = escapeIfNeeded(text);
		this.producerText = escapeIfNeeded(note);
	}

	@Override
	public void openElement(String lang) {
		this.out.println(STRINGS[82]);
		writeStyleSheet();
		writeColorTable();
		writeFontTable();
		writeTableLayout();
		writeHead();
		writeMetadata();
		writeAuthorInfo();
	}

	@Override
	public void closeElement(String summary) {
		PrintWriter printWriter = this.out;
		StringBuilder sb = new StringBuilder();
		String[] strArr = STRINGS;
		printWriter.println(
				sb.append(strArr[6]).append(tagPairs[1][0]).append(" ").append(escape(summary)).append(strArr[183])
						.toString());
	}

	@Override
	public void writeText(String text) {
		PrintWriter printWriter = this.out;
		StringBuilder sb = new StringBuilder();
		String[] strArr = STRINGS;
		printWriter.println(sb.append(strArr[72]).append(tagPairs[2][0]).append(" ").append(escape(text))
				.append(strArr[89]).toString());
	}

	@Override
	public void setNumbered(int num, String count) {
		int i = num + 2;
		PrintWriter printWriter = this.out;
		StringBuilder sb = new StringBuilder();
		String[] strArr = STRINGS;
		printWriter.println(sb.append(strArr[88]).append(i).append(tagPairs[i][0]).append(" ").append(escape(count))
				.append(strArr[183]).toString());
	}

	@Override
	public void addNumbered(int num, String count) {
		int i = num + 24;
		PrintWriter printWriter = this.out;
		StringBuilder sb = new StringBuilder();
		String[] strArr = STRINGS;
		printWriter.println(sb.append(strArr[143]).append(i).append(tagPairs[i][0]).append(" ").append(escape(count))
				.append(strArr[183]).toString());
	}

	@Override
	public void beginBlock() {
		setState(PrintStyle.BEGIN_BLOCK);
	}

	@Override
	public void endBlock() {
		setState(PrintStyle.END_BLOCK);
	}

	@Override
	public void writeNumber(double indentInches) {
		int twips = (int) Math.round(567.0d * indentInches);
		PrintStyle next = new PrintStyle(state);
		next.setIndent(twips);
		pushState(next);
	}

	@Override
	public void endList() {
		popState();
	}

	@Override
	public void writeInt(int index) {
		this.groupStack.push(Integer.valueOf(this.currentGroup));
		this.currentGroup = index;
	}

	@Override
	public void endGroup() {
		String[] guard = getStrings();
		if (this.groupStack.empty()) {
			this.currentGroup = -1;
			if (guard != null) {
				return;
			}
		}
		this.currentGroup = this.groupStack.pop().intValue();
	}

	@Override
	public TextSink currentBuffer() {
		return bufferFor(this.state);
	}

	@Override
	public TextSink bufferFor(PrintStyle style) {
		return new RtfTextElement(style);
	}

	@Override
	public void writeCount(int count) {
		setScaled(count, 0.0d);
	}

	@Override
	public void setScaled(int count, double maxInches) {
		this.inList = true;
		this.itemCount = count;
		this.itemIndex = 0;
		this.listTitle = "";
		this.listWidth = (int) Math.round(567.0d * maxInches);
	}

	@Override
	public void startMarkup() {
		this.inList = false;
		this.itemCount = -1;
	}

	@Override
	public void endMarkup() {
		String[] guard = getStrings();
		if (!this.inList) {
			DebugLog2.log(LogLevel.WARNING, STRINGS[196]);
			return;
		}
		this.itemIndex = 0;
		this.out.print(STRINGS[185]);
		if (this.listTitle.equals("")) {
			this.out.print(STRINGS[44] + (this.listWidth - 108));
		}
		if (this.listTitle.equals("")) {
			this.out.print(STRINGS[168]);
		}
		if (this.listTitle.equals("")) {
			this.out.print(STRINGS[3]);
		}
		this.out.print(STRINGS[201]);
		this.out.print(STRINGS[117]);
		this.out.print(STRINGS[205]);
		this.out.print(STRINGS[25]);
		this.out.print(STRINGS[95]);
		this.out.print(STRINGS[23]);
		this.out.print(STRINGS[81]);
		this.out.print(STRINGS[22]);
		this.out.print(STRINGS[36]);
		this.out.print(STRINGS[161]);
		this.out.print(STRINGS[19]);
		this.out.print(STRINGS[51]);
		int i = 0;
		while (true) {
			if (i < this.itemCount) {
				this.out.print(STRINGS[111]);
				this.out.print(STRINGS[147]);
				this.out.print(STRINGS[55]);
				this.out.print(STRINGS[79]);
				this.out.print(STRINGS[206] + ((i + 1) * 500));
				i++;
				if (guard == null) {
					return;
				}
			} else {
				return;
			}
		}
	}

	@Override
	public void flushAll() {
		String[] guard = getStrings();
		if (!this.inList) {
			DebugLog2.log(LogLevel.ERROR, STRINGS[77]);
			return;
		}
		if (this.itemIndex < this.itemCount) {
			DebugLog2.logf(LogLevel.INFO, STRINGS[58], Integer.valueOf(this.itemCount), Integer.valueOf(this.itemIndex));
		}
		// Pads the remaining cells of the row with empty ones
		while (this.itemIndex < this.itemCount) {
			writeImage("");
			if (guard == null) {
				return;
			}
		}
		this.out.println(STRINGS[194]);
	}

	@Override
	public void writeLink(String url) {
		startSection(PrintStyle.LINK, url);
	}

	@Override
	public void writeImage(String text) {
		startSection(PrintStyle.IMAGE, text);
	}

	@Override
	public void startSection(PrintStyle mode, String content) {
		TextSink element = bufferFor(mode);
		element.append(content);
		pushBuffer(element);
	}

	@Override
	public void pushBuffer(TextSink buffer) {
		if (!this.inList) {
			DebugLog2.log(LogLevel.INFO, STRINGS[67]);
			return;
		}
		this.itemIndex++;
		if (this.itemIndex > this.itemCount) {
			DebugLog2.logf(LogLevel.INFO, STRINGS[173], Integer.valueOf(this.itemCount), Integer.valueOf(this.itemIndex));
		} else {
			popBuffer(buffer);
		}
	}

	@Override
	public void finish() {
		this.out.println('}');
		this.out.close();
	}

	@Override
	public void writeRaw(String content) {
		this.out.print(content);
	}

	@Override
	public void popBuffer(TextSink buffer) {
		String[] guard = getStrings();
		if (this.currentGroup >= 0) {
			String[] pair = groupPairs[this.currentGroup];
			PrintWriter printWriter = this.out;
			StringBuilder sb = new StringBuilder();
			String[] strArr = STRINGS;
			printWriter.print(sb.append(strArr[137]).append(pair[0]).append(pair[1]).append(strArr[1]).toString());
			int i = (this.currentGroup + 1) * 200;
			this.out.print(strArr[162]);
			if (this.inList) {
				this.out.print(strArr[20]);
			}
			writeStyle(buffer.getStyle());
			this.out.print(strArr[130]);
			this.out.print(strArr[26] + i);
			this.out.print(strArr[191] + i + strArr[49] + this.currentGroup + " ");
			if (guard == null) {
				this.out.print(STRINGS[71]);
				if (this.inList) {
					this.out.print(STRINGS[106]);
				}
				writeStyle(buffer.getStyle());
			}
		} else {
			this.out.print(STRINGS[71]);
			if (this.inList) {
				this.out.print(STRINGS[106]);
			}
			writeStyle(buffer.getStyle());
		}
		this.out.print(buffer.toString());
		if (this.inList) {
			this.out.println(STRINGS[107]);
			if (guard != null) {
				return;
			}
		}
		this.out.println(STRINGS[183]);
	}

	private void writeStyle(PrintStyle style) {
		PrintWriter printWriter = this.out;
		StringBuilder sb = new StringBuilder();
		String[] strArr = STRINGS;
		printWriter.print(sb.append(strArr[172]).append(style.getFont()).toString());
		this.out.print(strArr[10] + style.getFontSize());
		this.out.print(strArr[123] + style.getLeftIndent());
		this.out.print(strArr[5] + style.getRightIndent());
		this.out.print(strArr[209] + style.getSpaceBefore());
		this.out.print(strArr[69] + style.getSpaceAfter());
		if (style.getAlignment() == 'l') {
			this.out.print(strArr[0]);
		}
		if (style.getAlignment() == 'c') {
			this.out.print(STRINGS[148]);
		}
		if (style.getAlignment() == 'r') {
			this.out.print(STRINGS[112]);
		}
		ParseOptions parseOpts = style.getParseOptions();
		this.out.print(strArr[159] + parseOpts.getMinValue());
		this.out.print(strArr[42] + parseOpts.getMaxValue());
		if (parseOpts.isCaseSensitive()) {
			this.out.print(strArr[15]);
		}
		if (parseOpts.isWholeWord()) {
			this.out.print(STRINGS[177]);
		}
		this.out.print(" ");
	}

	public static String escape(String s) {
		String[] guard = getStrings();
		if (s == null || s.length() == 0) {
			return "";
		}
		boolean needs = false;
		int i = 0;
		char c;
		while (true) {
			if (i < s.length()) {
				char ch = s.charAt(i);
				c = ch;
				if (guard == null) {
					break;
				}
				if (ch < ' ' || ch == '{' || ch == '}' || ch == '\\' || 127 < ch || ch > 255) {
					needs = true;
				} else {
					i++;
					continue;
				}
			}
			c = needs ? '\u0001' : '\0';
			break;
		}
		if (c == 0) {
			return s;
		}
		StringBuilder sb = new StringBuilder();
		int i2 = 0;
		while (true) {
			if (i2 < s.length()) {
				if (guard == null) {
					return s;
				}
				char c2 = s.charAt(i2);
				escapeChar: {
					if (c2 > 127) {
						sb.append(String.format(STRINGS[156], Integer.valueOf(c2)));
						if (guard != null) {
							break escapeChar;
						}
					}
					if (c2 == '\\') {
						sb.append(STRINGS[136]);
						if (guard != null) {
							break escapeChar;
						}
					}
					if (c2 == '{') {
						sb.append(STRINGS[118]);
						if (guard != null) {
							break escapeChar;
						}
					}
					if (c2 == '}') {
						sb.append(STRINGS[38]);
						if (guard != null) {
							break escapeChar;
						}
					}
					if (c2 == '\n') {
						sb.append(STRINGS[105]);
						if (guard != null) {
							break escapeChar;
						}
					}
					if (c2 == '\t') {
						sb.append(STRINGS[108]);
						if (guard != null) {
							break escapeChar;
						}
					}
					if (c2 < ' ' || 127 < c2) {
						sb.append(STRINGS[16]).append(HEX_DIGITS[(c2 >>> 4) & 15]).append(HEX_DIGITS[c2 & 15]);
						if (guard == null) {
							sb.append(c2);
						}
					} else {
						sb.append(c2);
					}
				}
				i2++;
				if (guard == null) {
					break;
				}
			} else {
				break;
			}
		}
		return sb.toString();
	}

	private void writeStyleSheet() {
		this.out.print(STRINGS[28]);
		this.out.print(STRINGS[142]);
		this.out.print(STRINGS[176]);
		this.out.print(STRINGS[24]);
		this.out.print(STRINGS[171]);
		this.out.print(STRINGS[54]);
		this.out.println("");
	}

	private void writeColorTable() {
		String[] guard = getStrings();
		this.out.print(STRINGS[80]);
		for (PaletteColor palette : PaletteColor.values()) {
			Color color = palette.color;
			this.out.printf(STRINGS[114], Integer.valueOf(color.getRed()), Integer.valueOf(color.getGreen()),
					Integer.valueOf(color.getBlue()));
			if (guard == null) {
				return;
			}
		}
		this.out.println("");
	}

	private void writeFontTable() {
		String[] guard = getStrings();
		this.out.print(STRINGS[92]);
		int i = 0;
		while (true) {
			String[][] tags = tagPairs;
			if (i < tags.length) {
				this.out.print(STRINGS[187] + i + tags[i][0] + tags[i][1] + "");
				i++;
				if (guard == null) {
					return;
				}
			} else {
				break;
			}
		}
		this.out.println("");
	}

	private void writeTableLayout() {
		this.out.print(STRINGS[110]);
		String[] guard = getStrings();
		this.out.print(STRINGS[52]);
		this.out.print(STRINGS[163]);
		this.out.print(STRINGS[98]);
		this.out.print(STRINGS[132]);
		this.out.print(STRINGS[150]);
		this.out.print(STRINGS[11]);
		this.out.print(STRINGS[87]);
		this.out.print(STRINGS[47]);
		this.out.print(STRINGS[96]);
		this.out.print(STRINGS[99]);
		this.out.print(STRINGS[166]);
		this.out.print(STRINGS[85]);
		int i = 0;
		while (i < 9) {
			this.out.print(STRINGS[76]);
			this.out.print(STRINGS[113]);
			this.out.print(STRINGS[17] + i);
			this.out.print(STRINGS[29] + groupPairs[i][0] + groupPairs[i][1] + STRINGS[30]);
			this.out.print(STRINGS[119]);
			this.out.print(groupPairs[i][0] + STRINGS[208]);
			int next = (i + 1) * 200;
			this.out.print(STRINGS[93] + next + STRINGS[18] + next + "");
			i++;
			if (guard == null) {
				return;
			}
		}
		this.out.print(STRINGS[53]);
		this.out.print(STRINGS[31]);
		this.out.print("");
		this.out.print(STRINGS[59]);
		this.out.print(STRINGS[164]);
		this.out.print(STRINGS[78]);
		this.out.print("");
	}

	private void writeHead() {
		this.out.print(STRINGS[210]);
		this.out.print(STRINGS[48]);
		this.out.print(STRINGS[134]);
		this.out.print(STRINGS[170]);
		this.out.print(STRINGS[174]);
		this.out.print(STRINGS[66]);
		this.out.print(STRINGS[131]);
		this.out.print(STRINGS[100]);
		this.out.print(STRINGS[145]);
		this.out.print(STRINGS[57]);
		this.out.print(STRINGS[197]);
		this.out.print(STRINGS[4]);
		this.out.print(STRINGS[27]);
	}

	private void writeMetadata() {
		this.out.print(STRINGS[115]);
		this.out.print(STRINGS[151] + tagPairs[14][0]);
		this.out.print(STRINGS[167]);
		this.out.print("" + this.titleText + "");
		this.out.print(STRINGS[190] + this.authorText + "");
		this.out.print(STRINGS[202] + this.subjectText + "");
		this.out.print(STRINGS[188]);
	}

	private void writeAuthorInfo() {
		this.out.print(STRINGS[186]);
		this.out.print(STRINGS[90] + tagPairs[15][0]);
		this.out.print(STRINGS[184]);
		this.out.print("" + this.keywordsText + "");
		this.out.print(STRINGS[202] + this.creatorText + "");
		this.out.print(STRINGS[202] + this.producerText + "");
		this.out.print(STRINGS[86]);
	}

	@Override
	TextSink newBuffer() {
		return new RtfTextElement(this.state);
	}

	// Decodes the string table: each blob holds length-prefixed parts XOR-ed with a seed and a 7-value mask
	static {
		String[] strings = new String[211];
		java.util.Arrays.fill(strings, "");
		int count = 0;
		String blob = "";
		int length = "".length();
		char partLength = '\u0003';
		int pos = -1;
		int seed = 28;
		boolean lastBlob = false;
		while (length > 0) {
			pos++;
			char[] chars = blob.substring(pos, pos + partLength).toCharArray();
			int i2 = 0;
			do {
				int mask;
				switch (i2 % 7) {
				case 0:
					mask = 120;
					break;
				case 1:
					mask = 73;
					break;
				case 2:
					mask = 99;
					break;
				case 3:
					mask = 40;
					break;
				case 4:
					mask = 78;
					break;
				case 5:
					mask = 42;
					break;
				default:
					mask = 65;
					break;
				}
				chars[i2] = (char) (chars[i2] ^ (seed ^ mask));
				i2++;
			} while (i2 < chars.length);
			strings[count++] = new String(chars).intern();
			if ((pos += partLength) < length) {
				partLength = blob.charAt(pos);
				continue;
			}
			if (lastBlob) {
				break;
			}
			blob = "";
			length = "".length();
			partLength = '\u0003';
			pos = -1;
			seed = 36;
			lastBlob = true;
		}
		STRINGS = strings;
		HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
		tagPairs = new String[][]{new String[]{strings[63], strings[61]},
				new String[]{strings[2], strings[34]}, new String[]{strings[102], strings[139]},
				new String[]{strings[165], strings[91]}, new String[]{strings[120], strings[195]},
				new String[]{strings[32], strings[146]}, new String[]{strings[140], strings[138]},
				new String[]{strings[43], strings[154]}, new String[]{strings[124], strings[144]},
				new String[]{strings[37], strings[39]}, new String[]{strings[149], strings[198]},
				new String[]{strings[179], strings[122]}, new String[]{strings[84], strings[83]},
				new String[]{strings[94], strings[189]}, new String[]{strings[116], strings[192]},
				new String[]{strings[182], strings[135]}, new String[]{strings[62], strings[193]},
				new String[]{strings[199], strings[152]}, new String[]{strings[46], strings[178]},
				new String[]{strings[158], strings[121]}, new String[]{strings[155], strings[35]},
				new String[]{strings[97], strings[127]}, new String[]{strings[74], strings[56]},
				new String[]{strings[126], strings[75]}, new String[]{strings[181], strings[45]},
				new String[]{strings[41], strings[64]}, new String[]{strings[8], strings[21]},
				new String[]{strings[175], strings[125]}, new String[]{strings[101], strings[103]},
				new String[]{strings[7], strings[203]}, new String[]{strings[9], strings[104]},
				new String[]{strings[65], strings[180]}, new String[]{strings[50], strings[200]},
				new String[]{strings[50], strings[141]}, new String[]{strings[157], strings[13]}};
		groupPairs = new String[][]{new String[]{strings[60], strings[128]},
				new String[]{strings[133], strings[33]}, new String[]{strings[73], strings[207]},
				new String[]{strings[153], strings[169]}, new String[]{strings[70], strings[14]},
				new String[]{strings[160], strings[204]}, new String[]{strings[153], strings[169]},
				new String[]{strings[70], strings[14]}, new String[]{strings[160], strings[204]}};
	}

}
