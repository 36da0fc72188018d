/*
 * Receiver of plain or ParseOptions-styled text that exposes its PrintStyle.
 */
package app.ui;

public interface TextSink {
	void append(String text);

	void appendStyled(String image, ParseOptions mode);


	PrintStyle getStyle();
}
