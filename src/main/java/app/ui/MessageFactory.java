/*
 * Wraps text in a Cell, styled dashed for primary messages or dashedBold for secondary ones.
 */
package app.ui;

class MessageFactory {

    static Cell createPrimary(String text) {
        return new Cell(NodeStyle.dashed, text);
    }

    static Cell createSecondary(String text) {
        return new Cell(NodeStyle.dashedBold, text);
    }

}
