/*
 * Displays a small white frame with three horizontally centered lines: a fixed line followed by
 * the first text, a fixed middle line, and a fixed line followed by the second text. The
 * constructor compares its first argument with a constant. On a match it stores the two texts,
 * sizes and centers the frame and shows it; otherwise it ends the process with status 1. A mouse
 * press or the close box hides the frame.
 */
package drameno.okchat.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;

/**
 * Frame that shows three centered lines of text; the program exits when it
 * is created with an unexpected name.
 */
public class MessageFrame extends Frame {

    /**
     * The constructor replaces these with its arguments when the name matches.
     */
    private String firstLine = decodeString("");
    private String secondLine = decodeString("");

    public MessageFrame( String strName, String strFirstLine, String strSecondLine )
    {
        super(decodeString(""));
        if( strName.equals( decodeString("") ) ) {
            firstLine = strFirstLine;
            secondLine = strSecondLine;
            Dimension d = getToolkit().getScreenSize();
            setForeground(Color.black);
            setBackground(Color.white);
            resize(400, 150);
            setResizable(false);
            // pack() sizes the frame from preferredSize(), 380 by 130, which replaces the earlier
            // resize to 400 by 150.
            pack();
            setLocation((d.width - 400) / 2, (d.height - 150) / 2);
            show();
        }
        else {
            System.exit(1);
        }
    }

    /**
     * Each line is centered at x = (width - text width) / 2. The baselines start 20 pixels below
     * the top inset and step down by the font height plus 2; a 15-pixel font, for example, gives
     * 20, 37 and 54.
     */
    public void paint(Graphics g) {
        FontMetrics f = getFontMetrics(getFont());
        String s = decodeString("") + firstLine;
        g.drawString(s, (size().width - f.stringWidth(s)) / 2, 20 + insets().top);
        s = decodeString("");
        g.drawString(s, (size().width - f.stringWidth(s)) / 2, insets().top + f.getHeight()+2+20);
        s = decodeString("") + secondLine;
        g.drawString(s, (size().width - f.stringWidth(s)) / 2, insets().top + (2 * (f.getHeight() + 2))+20);
    }

    /**
     * hide keeps the frame and its texts so that it can be shown again, and super still handles
     * the event.
     */
    public boolean handleEvent(Event evt) {
        if( evt.id == Event.MOUSE_DOWN || evt.id == Event.WINDOW_DESTROY ) {
            hide();
        }
        return super.handleEvent(evt);
    }

    public Dimension preferredSize() {
        return (new Dimension(380, 130));
    }

    // Reverses the five-byte XOR mask applied to the string constants
    private static String decodeString( String source )
    {
        char[] cBuffer = source.toCharArray();
        int nLen = cBuffer.length;
        int j = 0;
        do {
            int nMask;
            switch( j % 5 ) {
                case 0:
                    nMask = 0x72;
                    break;
                case 1:
                    nMask = 0x5b;
                    break;
                case 2:
                    nMask = 0x45;
                    break;
                case 3:
                    nMask = 0x57;
                    break;
                default:
                    nMask = 0x0f;
            }

            cBuffer[j] ^= nMask;
            j++;
        } while( j < nLen );
        return new String( cBuffer );
    }
}
