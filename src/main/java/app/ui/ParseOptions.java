/*
 * Holds a min/max pair and four boolean matching flags. The six constants all use the range 0 to
 * 22 and differ only in which flags are set.
 */
package app.ui;

public class ParseOptions {
	/**
	 * The setters change a shared constant itself, so copy it with the copy constructor before
	 * altering its flags.
	 */
	public static final ParseOptions DEFAULT = new ParseOptions( 0,  22, false, false, false, false);
	public static final ParseOptions IGNORE_CASE = new ParseOptions( 0,  22, true, false, false, false);
	public static final ParseOptions MULTILINE_MODE = new ParseOptions( 0,  22, false, true, false, false);
	public static final ParseOptions IGNORE_CASE_MULTILINE = new ParseOptions( 0,  22, true, true, false, false);
	public static final ParseOptions DOTALL_MODE = new ParseOptions( 0,  22, false, false, true, false);
	public static final ParseOptions UNICODE_MODE = new ParseOptions( 0,  22, false, false, false, true);

	private int minValue;
	private int maxValue;
	private boolean caseSensitive;
	private boolean wholeWord;
	private boolean multiline;
	private boolean unicode;
	
	/**
	 * Arguments map by position: the third sets caseSensitive, the fourth wholeWord, the fifth
	 * multiline and the sixth unicode.
	 */
	public ParseOptions(int minimum, int maximum, boolean uppercase, boolean lowercase, boolean dash, boolean underscore) {
		minValue = minimum;
		maxValue = maximum;
		caseSensitive = uppercase;
		wholeWord = lowercase;
		multiline = dash;
		unicode = underscore;
	}

	/**
	 * Copies every field; all are primitives, so later setter calls on the copy leave mode
	 * unchanged.
	 */
	public ParseOptions(ParseOptions mode){
		minValue = mode.minValue;
		maxValue = mode.maxValue;
		caseSensitive = mode.caseSensitive;
		wholeWord = mode.wholeWord;
		multiline = mode.multiline;
		unicode = mode.unicode;
	}
	
	public int getMinValue(){
		return minValue;
	}
	
	public int getMaxValue(){
		return maxValue;
	}

	public boolean isCaseSensitive(){
		return  caseSensitive;
	}
	
	public void setCaseSensitive(boolean value){
		caseSensitive = value;
	}
	
	public boolean isWholeWord(){
		return  wholeWord;
	}
	
	public void setWholeWord(boolean value){
		wholeWord = value;
	}
	
	public boolean isMultiline(){
		return  multiline;
	}
	
	public boolean isUnicode(){
		return  unicode;
	}
}
