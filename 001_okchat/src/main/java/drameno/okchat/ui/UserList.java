package drameno.okchat.ui;

import drameno.okchat.client.Client;
import drameno.okchat.text.TextCodec;

import java.awt.Canvas;
import java.awt.Font;
import java.awt.Graphics;
import java.util.Locale;
import java.util.ResourceBundle;

public class UserList extends Canvas {
    private String caption = decode("");
    String label;
    String value;
    String unit = "";

    Client client;
    private ResourceBundle bundle;
    private Locale locale;
    private int maxLength = 0;

    public UserList(Client client, String label, int maxLength) {
        boolean debug = ChatPanel.debugMode;
        this.maxLength = maxLength;
        bundle = client.bundle;
        Font font = new Font(client.fontName, Font.PLAIN, 12);
        setFont(font);

        this.label = "";
        if (!debug) {
            unit = "";
            value = label.length() == 0 ? decode("") : label;
        } else {
            value = "";
        }
        this.client = client;
        resize(105, 15);
        setBackground(this.client.accentColor);
        setForeground(this.client.foreColor);
        repaint();
    }

    void setLabel(String label) {
        this.label = label;
        repaint();
    }

    void setValue(String value) {
        this.value = value;
        repaint();
    }

    void setUnit(String unit) {
        this.unit = unit;
        repaint();
    }

    public void paint(Graphics g) {
        g.drawString(
                "" +
                        bundle.getString(decode("")) + " " +
                        TextCodec.decode(label, maxLength) + decode("") +
                        bundle.getString(decode("")) + " " +
                        TextCodec.decode(value, maxLength) + decode("") +
                        bundle.getString(decode("")) +
                        decode("") + unit, 4, 13);
    }

    // XOR-decodes an obfuscated string constant
    private static String decode(String input) {
        char[] output = input.toCharArray();
        final int n = output.length;
        int i = 0;
        do {
            output[i] = (char) (output[i] ^ switch (i % 5) {
                case 0 -> 'n';
                case 1 -> 'B';
                case 2 -> 't';
                case 3 -> 'x';
                default -> 'O';
            });
            i++;
        } while (i < n);
        return new String(output);
    }
}
