/*
 * Shows a single line with the current room, nickname and user text, each after a label looked up
 * in the client's resource bundle. The room and the nickname go through TextCodec.decode with this
 * list's window type, and the user text is shown as given. The setters store a value and repaint,
 * and paint rebuilds the whole line on every call.
 */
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
    String room;
    String nick;
    String users = "";

    Client client;
    private ResourceBundle bundle;
    private Locale locale;
    private int windowType = 0;

    public UserList(Client client, String nickname, int windowType) {
        // In debug mode the nickname starts empty and the user text keeps its field value;
        // otherwise an empty nickname is replaced with a fallback string.
        boolean debug = ChatPanel.debugMode;
        this.windowType = windowType;
        bundle = client.bundle;
        Font font = new Font(client.fontName, Font.PLAIN, 12);
        setFont(font);

        this.room = "";
        if (!debug) {
            users = "";
            nick = nickname.length() == 0 ? decode("") : nickname;
        } else {
            nick = "";
        }
        this.client = client;
        resize(105, 15);
        setBackground(this.client.accentColor);
        setForeground(this.client.foreColor);
        repaint();
    }

    void setRoom(String room) {
        this.room = room;
        repaint();
    }

    void setNick(String nick) {
        this.nick = nick;
        repaint();
    }

    void setUsers(String users) {
        this.users = users;
        repaint();
    }

    public void paint(Graphics g) {
        // The line is built anew on each paint, so a missing bundle key throws here rather than in
        // the constructor or setters; it is drawn at x 4 with baseline 13 and is not clipped or
        // wrapped.
        g.drawString(
                "" +
                        bundle.getString(decode("")) + " " +
                        TextCodec.decode(room, windowType) + decode("") +
                        bundle.getString(decode("")) + " " +
                        TextCodec.decode(nick, windowType) + decode("") +
                        bundle.getString(decode("")) +
                        decode("") + users, 4, 13);
    }

    // XOR-decodes an obfuscated string constant
    private static String decode(String input) {
        // XORs each character with a five-character key repeated along the string, so the same
        // call reverses itself.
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
