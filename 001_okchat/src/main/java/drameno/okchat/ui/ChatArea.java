package drameno.okchat.ui;

import drameno.okchat.client.Client;
import drameno.okchat.theme.ColorPalette;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.Vector;

/**
 * A canvas of coloured text lines: the chat text (kind 1) and the list of
 * rooms or users (kind 2). A line that starts with the server's colour prefix
 * |R|G|B| is drawn in that colour, any other in the colour of its style index.
 * A click selects a line; the divider of the SplitPanel around it scrolls it.
 */
public class ChatArea extends Canvas {

    /**
     * The style index, taken mod 10, picks the colour, so 12 gives blue.
     */
    private static final Color[] STYLES = {ColorPalette.crimson, ColorPalette.black, ColorPalette.blue,
            ColorPalette.red, ColorPalette.green, ColorPalette.violet, ColorPalette.pink, ColorPalette.brown,
            ColorPalette.purple, ColorPalette.orange};

    public SplitPanel scrollBar;
    public String fontName;
    public int fontSize;

    private int kind;
    private Vector<String> lines = new Vector<String>();
    private Vector<Integer> styles = new Vector<Integer>();
    private int selected = -1;
    private int offset = 0;

    public ChatArea(Client client, int windowType, String fontName, int fontSize, int kind) {
        this.kind = kind;
        // The scrollBar is still null here, so linesChanged only repaints.
        applyFont(fontSize, fontName);
        setBackground(client.backgroundColor);
        setForeground(client.foregroundColor);
    }

    // Adds a line at the position (-1: at the end) with a style index 0-9
    public synchronized void append(String text, int position, int style) {
        // A position out of range, including -1, appends the line.
        if (position < 0 || position > lines.size()) {
            position = lines.size();
        }
        lines.insertElementAt(text, position);
        styles.insertElementAt(Integer.valueOf(style), position);
        // The selection stays on the same line when a line is inserted before it.
        if (selected >= position) {
            selected++;
        }
        linesChanged();
    }

    public synchronized void clear() {
        lines.removeAllElements();
        styles.removeAllElements();
        selected = -1;
        linesChanged();
    }

    public synchronized void removeAt(int index) {
        if (index < 0 || index >= lines.size()) {
            return;
        }
        lines.removeElementAt(index);
        styles.removeElementAt(index);
        // Removing the selected line clears the selection, and the lines after it move up by one.
        if (selected == index) {
            selected = -1;
        } else if (selected > index) {
            selected--;
        }
        linesChanged();
    }

    // The selected line as it was added, or null
    public synchronized String getText() {
        // The text keeps any colour prefix.
        return selected < 0 ? null : lines.elementAt(selected);
    }

    public Font currentFont() {
        return getFont();
    }

    public void applyFont(int size, String name) {
        fontSize = size;
        fontName = name;
        setFont(new Font(name, Font.PLAIN, size));
        linesChanged();
    }

    private void linesChanged() {
        // For example, 30 lines of 15 px make 450 px.
        int total = lines.size() * getFontMetrics(getFont()).getHeight();
        if (scrollBar != null) {
            scrollBar.updateSizes(0, total);
            if (kind == 1) {
                // Chat text follows the bottom on every change. For example, 450 px of text in a
                // 300 px canvas gives offset 150, and the offset is never negative.
                offset = Math.max(0, total - size().height);
                scrollBar.resizeDivider(2, 2);
            }
        }
        repaint();
    }

    // The divider's value, forwarded by the SplitPanel, is the offset in pixels
    public boolean handleEvent(Event event) {
        // The SplitPanel puts the new offset in event.key.
        if (event.id == Event.ACTION_EVENT && event.arg == scrollBar) {
            offset = event.key;
            repaint();
            return true;
        }
        return super.handleEvent(event);
    }

    public synchronized boolean mouseDown(Event event, int x, int y) {
        int line = (y + offset) / getFontMetrics(getFont()).getHeight();
        selected = line < lines.size() ? line : -1;
        repaint();
        return true;
    }

    public synchronized void paint(Graphics g) {
        FontMetrics metrics = g.getFontMetrics();
        int height = metrics.getHeight();
        // Drawing starts at the first line that is partly visible and stops at the first line
        // below the bottom edge.
        for (int i = offset / height; i < lines.size() && i * height - offset < size().height; i++) {
            String text = lines.elementAt(i);
            Color color = STYLES[Math.abs(styles.elementAt(i).intValue()) % STYLES.length];
            // For example, "|255|0|0|hi" is drawn as "hi" in red. A bad number, a missing bar or
            // an RGB value outside 0-255 throws, and then the whole line is drawn in its style
            // colour.
            if (text.startsWith("|")) {
                try {
                    int[] rgb = new int[3];
                    int from = 1;
                    for (int j = 0; j < 3; j++) {
                        int to = text.indexOf('|', from);
                        rgb[j] = Integer.parseInt(text.substring(from, to));
                        from = to + 1;
                    }
                    color = new Color(rgb[0], rgb[1], rgb[2]);
                    text = text.substring(from);
                } catch (RuntimeException noPrefix) {
                    // no colour prefix: drawn as it is, in its style colour
                }
            }
            int y = i * height - offset;
            // The selected line is drawn inverted: a bar in the foreground colour with the text in
            // the background colour.
            if (i == selected) {
                g.setColor(getForeground());
                g.fillRect(0, y, size().width, height);
                color = getBackground();
            }
            g.setColor(color);
            g.drawString(text, 4, y + metrics.getAscent());
        }
    }
}
