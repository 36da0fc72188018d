package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.text.ParseException;

final class ValueListener
implements ActionListener {
    final GraphView owner;
    private static final String[] messages;

    private ValueListener(GraphView graphView) {
        this.owner = graphView;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        double prevZoom = GraphView.getZoomValue(this.owner);
        String zoomStr = GraphView.getZoomField(this.owner).getText();
        try {
            GraphView.setZoom(this.owner, NumberFormatting.parsePercent(zoomStr));
            if (GraphView.getZoomValue(this.owner) != prevZoom) {
                BufferedImage newImage = GraphView.getCurrentView(this.owner).render(GraphView.getZoomValue(this.owner));
                GraphView.setCurrentImage(this.owner, newImage);
            }
        }
        catch (ParseException e) {
            ErrorDialogs.showErrorMessage(Messages.localize(messages[0]), GraphView.getHost(this.owner), Messages.format(messages[2], zoomStr));
        }
        catch (Exception e) {
            ErrorDialogs.showError(GraphView.getHost(this.owner), Messages.localize(messages[1]), e);
        }
    }

    ValueListener(GraphView graphView, ViewToken token) {
        this(graphView);
    }

    static {
        String[] decoded = new String[3];
        java.util.Arrays.fill(decoded, "");
        decodeStrings("", 5, 34, new int[]{118, 83, 63, 98, 47, 50, 54}, decoded, 0);
        messages = decoded;
    }

    // Unpacks length-prefixed, XOR-masked segments into the table, starting at index.
    private static int decodeStrings(String data, int length, int key, int[] mask, String[] table, int index) {
        int pos = 0;
        if (data.isEmpty()) return index;
        while (true) {
            char[] chars = data.substring(pos, pos + length).toCharArray();
            int n = 0;
            do {
                chars[n] = (char) (chars[n] ^ (key ^ mask[n % 7]));
                n++;
            } while (n < chars.length);
            table[index++] = new String(chars).intern();
            pos += length;
            if (pos >= data.length()) {
                return index;
            }
            length = data.charAt(pos);
            pos++;
        }
    }
}
