/*
 * Canvas that fills itself yellow, outlines itself in black and draws its text 4 pixels from the
 * left edge and 3 above the bottom. setText only stores the text, so callers must repaint.
 */
package drameno.okchat.ui;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;

public class LabelCanvas extends Canvas
{

    public LabelCanvas()
    {
    }

    public void setText(String cfgText)
    {
        text = cfgText;
    }

    public void paint(Graphics cfgGraphics)
    {
    	int i = size().width - 1;
    	int j = size().height - 1;
    	cfgGraphics.setColor(Color.yellow);
        cfgGraphics.fillRect(0, 0, i, j);
        cfgGraphics.setColor(Color.black);
        cfgGraphics.drawRect(0, 0, i, j);
        cfgGraphics.drawString(text, 4, j - 3);
    }

    protected String text;
}
