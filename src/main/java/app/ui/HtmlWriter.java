package app.ui;

import java.awt.Color;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Stack;

public class HtmlWriter extends MarkupBuilder {

	private PrintWriter out;
	private boolean bold = false;
	
	private int level = -1;
	private final Stack<Integer> levelStack = new Stack<Integer>();

	private final int lineWidth = 200;
	private boolean pending = false;
	private int lastIndex = -1;
	private String prefix = "";

    private int count = 0;
    private boolean numbered = true; 
    private int[] counters = new int[10];

	private String padding;

	public HtmlWriter(PrintWriter out) {
        super();

		this.out = out;
	}
	@Override
	public String textFor(int amount) {
		String s;
		if (padding == null) {
			char[] arr = new char[20];
			Arrays.fill(arr, '\000');
			padding = new String(arr);
		}
		switch (amount) {
		case 0:
			s = "";
			break;
		case 1:
			s = "";
			break;
		case 2:
			s = strings[50];
			break;
		case 3:
			s = strings[39];
			break;
		case 4:
			s = strings[27];
			break;
		default:
			s = padding.substring(0, amount);
		}
		return s;
	}
	@Override
	public void openTag(String name, String attrName, String value) {
	}
	@Override
	public void closeTag(String name, String attrName, String value) {
	}

	private String[] templates = {
			strings[70],
			strings[7],
			strings[107],
			strings[85],
			strings[31],
			strings[20],
			"",
			strings[29],
			strings[93],
			strings[58],
			strings[16],
			strings[60],
			strings[0],
			"",
			strings[69],
			strings[51],
			strings[3],
			strings[17],
			strings[45],
			strings[41],
			"",
			strings[104],
			strings[51],
			strings[38],
			strings[17],
			strings[45],
			strings[41],
			"",
			strings[72],
			strings[51],
			strings[83],
			strings[17],
			strings[45],
			strings[41],
			"",
			strings[110],
			strings[51],
			strings[18],
			strings[17],
			strings[45],
			strings[41],
			"",
			strings[113],
			strings[51],
			strings[5],
			strings[17],
			strings[45],
			strings[41],
			"",
			strings[82],
			strings[51],
			strings[5],
			strings[17],
			strings[45],
			strings[41],
			"",
			strings[65],
			strings[51],
			strings[5],
			strings[17],
			strings[45],
			strings[41],
			"",
			strings[6],
			strings[51],
			strings[5],
			strings[17],
			strings[45],
			strings[41],
			"",
			strings[8],
			strings[51],
			strings[74],
			strings[17],
			strings[45],
			strings[41],
			"",
			strings[57],
			strings[51],
			strings[77],
			strings[17],
			strings[2],
			strings[41],
			"",
			strings[112],
			strings[51],
			strings[109],
			strings[17],
			strings[45],
			strings[41],
			"",
			strings[13],
			strings[51],
			strings[48],
			strings[17],
			strings[45],
			strings[41],
			"",
			strings[28],
			strings[51],
			strings[77],
			strings[17],
			strings[45],
			strings[41],
			"",
			strings[40],
			strings[51],
			strings[94],
			strings[17],
			strings[45],
			strings[41],
			"",
			strings[76],
			strings[51],
			strings[100],
			strings[17],
			strings[45],
			strings[41],
			"",
			strings[15],
			strings[51],
			strings[5],
			strings[17],
			strings[45],
			strings[41],
			"",
			strings[4],
			strings[51],
			strings[5],
			strings[17],
			strings[45],
			strings[41],
			"",
			strings[87],
			strings[51],
			strings[5],
			strings[17],
			strings[45],
			strings[41],
			"",
			strings[37],
			strings[51],
			strings[5],
			strings[17],
			strings[45],
			strings[41],
			"",
			strings[34]
	};
	@Override
	public void openElement(String title) {
		out.println(strings[81]);
		out.println(strings[22]);
		out.println(strings[103]);
		out.println(strings[61]);
		out.println(strings[95] + escapeHtml(title)
				+ strings[67]);
		for (String s : templates) {
			out.println(s);
		}

		out.println(strings[88]);
		out.println("");
		out.println(strings[105]);
	}
	@Override
	public void closeElement(String name) {
		out.println(strings[33] + escapeHtml(name)
				+ strings[62]);
	}
	@Override
	public void writeText(String text) {
		out.println(strings[10]
				+ escapeHtml(text) + strings[101]);
	}
	@Override
    public void setNumbered(int i, String text) {
        int[] temp = counters;

		String istr = ""+i;
		String prefix = "";
        int n = 0;
		temp[i - 1] = temp[i - 1] + 1;


		if(numbered){
            while (true) {
                if (n >= i) {
                    break;
                }
                prefix += temp[n] + "";
                n++;
            }
		}

		out.printf(strings[64], istr, prefix,
				escapeHtml(text), istr);

        int s = i;
		while (true){
            if (s >= counters.length) {
                break;
            }
            temp[s] = 0;

			s += 1;
		}
	}
	@Override
    public void addNumbered(int i, String text) {
	String istr = strings[36] + i + "";
	
	out.printf(strings[19], istr, escapeHtml(text));
	}
	@Override
	public void beginBlock() {
		bold = false;
	}
	@Override
	public void endBlock() {
		bold = true;
	}
	@Override
	public void writeNumber(double d) {
		PrintStyle temp = new PrintStyle(state);
		// centimetres to points
		temp.setPoints((int)Math.round(d * 28.346456692913385));
		pushState(temp);
	}
	@Override
	public void endList() {
		popState();
	}
	@Override
	public void writeInt(int way) {
		levelStack.push(level);
		level = way;
		out.println(strings[80]);
	}
	@Override
	public void endGroup() {
		out.println(strings[71]);

		if (levelStack.empty()) {
			level = -1;
		} else {
			level = levelStack.pop();
		}
	}
	@Override
	public TextSink currentBuffer() {
		return bufferFor(state);
	}
	@Override
	public TextSink bufferFor(PrintStyle style) {
		return new TextElement(style);
	}
	@Override
	public void writeCount(int way) {
		spec = new PageSetup(0.0, 1, way, "", "", "");
		setScaled(way, 0.0);
	}
	@Override
	public void setScaled(int way, double points) {
		spec = new PageSetup(points, 1, way, "", "", "");
		pending = true;
		out.println(strings[54]);

	}
	@Override
	public void startMarkup() {
		pending = false;
		out.println(strings[66]);

	}
	@Override
	public void endMarkup() {
		writeRowStart();
	}
	@Override
	public void flushAll() {
		writeColumnEnd();
	}
	@Override
	public void writeLink(String path) {
		startSection(PrintStyle.LINK, path);
	}
	@Override
	public void writeImage(String path) {
		startSection(PrintStyle.IMAGE, path);
	}
	@Override
	public void startSection(PrintStyle style, String path) {
		TextSink buffer = bufferFor(style);
		buffer.append(path);
		pushBuffer(buffer);
	}
	@Override
	public void pushBuffer(TextSink buffer) {
		popBuffer(buffer);
	}
	@Override
	public void finish() {
		out.println(strings[79]);
		out.println(strings[63]);
	}
	@Override
	public void writeRaw(String text) {
		out.write(text);
	}
	@Override
	public void popBuffer(TextSink buffer) {
		if (pending) {
			out.print(strings[86]);
		} else if (level >= 0) {
			out.print(strings[44]);
		} else {
			PrintStyle style = buffer.getStyle();
			String s = "";
			if (style.getBorderTop() != 0) {
				if (s.length() == 0) {
					s = strings[59];
				}
				s += strings[91] + style.getBorderTop()
						+ strings[43];
			}
			if (style.getBorderBottom() != 0) {
				if (s.length() == 0) {
					s = strings[108];
				}
				s += strings[14] + style.getBorderBottom()
						+ strings[111];
			}

			if (bold) {
				if (s.length() == 0) {
					s = strings[108];
				}
				s += strings[52];
				s += strings[106];
			}

			if (s.length() > 0) {
				s += "";
			}
			out.println(strings[96] + s + "");
		}
		out.print(buffer.toString());

		if (pending) {
			out.println(strings[1]);
		} else if (level >= 0) {
			out.println(strings[35]);
		} else {
			out.println(strings[62]);
		}

	}
	
	private int charIndex;
	private int columnIndex;
	private PageSetup spec;
	
	public void setSpec(PageSetup spec) {
		this.spec = spec;
		String s = strings[102] + spec.points
				+ strings[32];
		String c = strings[25] + spec.spanCount
				+ "";
		out.println(strings[92] + s + " "
				+ c + "");
		charIndex = 0;
		columnIndex = 0;
	}
	public void writeRowStart() {
		String s = strings[23];
		if(spec != null && !spec.title.isEmpty()){
	 	char key = spec.title.charAt(Math.min(charIndex, spec.title.length() - 1));
	 	String align = strings[90];
	 
	 	if (key == 't') {
	 		align += strings[78];
	 	}
	 	if (key == 'c') {
	 		align += strings[73];
	 	}
	 	if (key == 'b') {
	 		align += strings[55];
	 	}
	 	s = align + "";
		}
		out.println(strings[26] + s
				+ "");

		charIndex++;
		columnIndex = 0;
	}
	public void writeColumnEnd() {
		out.println(strings[24]);
	}
	public void openLeftCell() {
		writeLeftCell(null);
	}
	private void writeLeftCell(Color color) {
		int k = Math.min(columnIndex, spec.subtitle.length() - 1);
		char key = spec.subtitle.isEmpty() ? ' ' : spec.subtitle.charAt(k);
		String marker = cellMarker(key);
	
		String colorStr = colorTag(strings[84], color);
		String s = strings[68] + marker + colorStr +"";
		out.print(s);
		columnIndex++;
	}
	public void closeLeftCell() {
		out.println(strings[49]);
	}
	public void openRightCell() {
		writeRightCell(null);
	}
	private void writeRightCell(Color color) {
		int k = Math.min(columnIndex, spec.footer.length() - 1);
		char key = spec.footer.isEmpty() ? ' ' : spec.footer.charAt(k);
		String marker = cellMarker(key);
	
		String colorStr = colorTag(strings[99], color);
		String s = strings[30]+ marker + colorStr;
	
		s += "";
	
		out.print(s);
		columnIndex++;
	}
	private void writeFramedCell(Color color, Color background) {
		int k = Math.min(columnIndex, spec.footer.length() - 1);
		char key = spec.footer.isEmpty() ? ' ' : spec.footer.charAt(k);
		String marker = cellMarker(key);
		
		String colorStr = colorTag(strings[99], color);
		String background2 = colorTag(strings[89], background);
		
		String s = strings[47] + marker + colorStr + background2
				+ "";
		
		out.print(s);
		columnIndex++;
	}
	private String cellMarker(char key) {
		String marker = strings[12];
		if (key == 'l') {
			marker += strings[9];
		}
		if (key == 'c') {
			marker += strings[42];
		}
		if (key == 'r') {
			marker += strings[53];
		}
		marker += "";
		return marker;
	}
	public static String colorTag(String name, Color color) {
		if (color != null) {
			int num = color.getRGB() & 0x00ffffff;
			return String.format(strings[11], name, num
				);
		} else {
			return "";
		}
	}
	public void closeRightCell() {
		out.println(strings[56]);
	}
	public void writeLeft(String text) {
		openLeftCell();
		out.print(escapeHtml(text));
		closeLeftCell();
	}
	
	public void writeRight(String text) {
		openRightCell();
		out.print(escapeHtml(text));
		closeRightCell();
	}
	
	public void writeColored(String text, Color color, Color background) {
		writeFramedCell(color, background);
		out.print(escapeHtml(text));
		closeRightCell();
	}
	static String escapeHtml(String text) {
		if (text == null) {
			return "";
		}
	
		boolean replace = false;

		char[] arr = text.toCharArray();
		int len = arr.length;
		int i = 0;
		while ((i < len) && !(replace = (arr[i] == 0 || arr[i] == 1 || arr[i] == '<' || arr[i] == 
				'>' || arr[i] == '&'))) {
			i++;
		}

		if (!replace) {
			return text;
		}

		StringBuilder s = new StringBuilder();
		arr = text.toCharArray();
		len = arr.length;
		i = 0;
        for (;;) {
            if (i < len) {
                if (arr[i] == 0)
                    s.append(strings[46]);
                else if (arr[i] == 1)
                    s.append(strings[21]);
                else if (arr[i] == '<')
                    s.append(strings[98]);
                else if (arr[i] == '>')
                    s.append(strings[97]);
                else if (arr[i] == '&')
                    s.append(strings[75]);
                else {
                    s.append(arr[i]);
                }
                i++;
                continue;
            }
            break;
        }
		
		return s.toString();
	}
	@Override
	TextSink newBuffer() {
		return new TextElement(state);
	}
    private static final String[] strings;

    // decodes the string table
    static {
        String[] decoded = new String[114];
        Arrays.fill(decoded, "");
        int stringIndex = 0;
        String packed = "";
        int packedLength = "".length();
        int chunkLength = '\u0014';
        int position = -1;
        int seed = 77;
        boolean secondPart = false;
        while (packedLength > 0) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 74;
                        break;
                    case 1:
                        key = 96;
                        break;
                    case 2:
                        key = 54;
                        break;
                    case 3:
                        key = 60;
                        break;
                    case 4:
                        key = 72;
                        break;
                    case 5:
                        key = 106;
                        break;
                    default:
                        key = 81;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ key));
                index++;
            } while (index < chars.length);
            decoded[stringIndex++] = new String(chars).intern();
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0006';
            position = -1;
            seed = 122;
            secondPart = true;
        }
        strings = decoded;
    }
}
