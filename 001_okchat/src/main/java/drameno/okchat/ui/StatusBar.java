/*
 * Shows one line of status text in a small canvas, using the client's font name and colours.
 * setText replaces the text and repaints it, and paint draws it at a fixed position.
 */
package drameno.okchat.ui;

import drameno.okchat.client.Client;

import java.awt.Canvas;
import java.awt.Font;
import java.awt.Graphics;
import java.util.Locale;
import java.util.ResourceBundle;

public class StatusBar extends Canvas {
    private String text = decode("");
    private String subtitle = decode("");
    private Client client;
    private ResourceBundle bundle;
    private Locale locale;
    private int offset = 0;

    public StatusBar(Client client, int offset) {
        this.offset = offset;
        bundle = client.bundle;
        Font font = new Font(client.fontName, Font.PLAIN, 12);
        setFont(font);
        this.client = client;
        // The bar asks for 105 by 15 pixels, and its colours come from the client once here, so
        // later colour changes in the client do not reach it.
        resize(105, 15);
        setBackground(this.client.accentColor);
        setForeground(this.client.foreColor);
        repaint();
    }

    void setText(String text) {
        this.text = text;
        repaint();
    }

    public void paint(Graphics g) {
        // With x fixed at 30 and the baseline at 15, long text runs past the right edge rather
        // than wrapping.
        g.drawString(text, 30, 15);
    }

    // XOR-decodes an obfuscated string constant
    private static String decode(String input) {
        // XORs each character with a five-character key that repeats along the string.
        char[] output = input.toCharArray();
        final int n = output.length;
        int i = 0;
        do {
            output[i] = (char) (output[i] ^ switch (i % 5) {
                case 0 -> '8';
                case 1 -> 'k';
                case 2 -> 'H';
                case 3 -> 'e';
                default -> '1';
            });
            i++;
        } while (i < n);
        return new String(output);
    }
}
