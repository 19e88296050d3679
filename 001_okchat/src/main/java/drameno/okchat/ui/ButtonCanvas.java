/*
 * Canvas button that draws an image, a text label and a 3D bevel, tracks hover, armed and pressed
 * state through the AWT event methods (mouseDown, mouseUp, mouseDrag, mouseEnter, mouseExit,
 * keyUp), and posts an ACTION_EVENT on a click or on release of Enter. Toggle buttons latch
 * pressed on each mouse-up; momentary ones set it on mouse-down and clear it on release. Hover
 * changes repaint only the affected parts directly through getGraphics instead of a full repaint.
 * Tooltips are shown and hidden through the nearest ToolTipPanel ancestor.
 */
package drameno.okchat.ui;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;

public class ButtonCanvas extends Canvas
{

    public ButtonCanvas(Image cfgImage, String cfgLabel, String cfgTipText,
			boolean cfgIsToggle, int cfgWidth, int cfgHeight) {
        enabled         = true;
        flat            = false;
        hovered         = false;
        image           = cfgImage;
        label           = cfgLabel;
        toggle          = cfgIsToggle;
        tipText         = cfgTipText;
        width           = cfgWidth;
        height          = cfgHeight;
        background      = Color.lightGray;
        foreground      = Color.black;
        hoverBackground = Color.lightGray;
        hoverForeground = Color.black;
        focusColor      = Color.blue;
        swatchColor     = Color.black;
        // Blocks until the image has loaded so getWidth and getHeight, used in painting, return
        // real sizes instead of -1.
        if(image != null)
            waitForImage();
        setFont(new Font(unscramble(""), Font.PLAIN, 12));
    }

    /**
     * An interrupt ends the wait early and is ignored, so the image may still be loading
     * afterwards.
     */
    private void waitForImage()
    {
        MediaTracker mediatracker = new MediaTracker(this);
        mediatracker.addImage(image, 0);
        try
        {
            mediatracker.waitForID(0);
        }
        catch(InterruptedException interruptedexception) { }
    }

    /**
     * Draws a ring of 2-pixel dashes with 3-pixel gaps, inset 2 pixels from the edges, in
     * focusColor when hovered and in background otherwise, which erases it; flat or disabled
     * buttons get no ring. Example: right 19 and left 0 become 17 and 2, so dashes start at
     * offsets 0, 5 and 10 (each below 15).
     */
    public void paintDottedBorder(Graphics g, int top, int left, int bottom, int right)
    {
        int dash = 2;
        int gap = 3;
        int i = 0;
        top += 2;
        bottom -= 2;
        right -= 2;
        left += 2;
        if(!flat)
        {
            if(hovered)
            {
                g.setColor(focusColor);
            } else
            {
                g.setColor(background);
            }
            if(enabled)
            {
                for(; i < right - left; i += dash + gap)
                {
                    g.drawLine(left + i, top, left + i + dash, top);
                    g.drawLine(top + i, bottom, left + i + dash, bottom);
                }

                for(int j = 0; j < bottom - top; j += dash + gap)
                {
                    g.drawLine(left, top + j, left, top + j + dash);
                    g.drawLine(right, top + j, right, top + j + dash);
                }

            }
        }
    }

    public void paintBorder(Graphics cfgGraphics, int top, int left, int bottom, int right)
    {
        // With ChatPanel.debugMode set, no bevel is drawn: unpressed returns at once and pressed
        // only paints the outline in the background color.
        boolean flag = ChatPanel.debugMode;
        if(!flag)
        {
            // Sunken look: light bottom and right edges, darkest top and left, plus an inner
            // darker line.
            if(pressed)
            {
                cfgGraphics.setColor(background.brighter());
                cfgGraphics.drawLine(left, bottom, right - 1, bottom);
                cfgGraphics.drawLine(right, top, right, bottom);
                cfgGraphics.setColor(background.darker().darker().darker());
                cfgGraphics.drawLine(left, top, left, bottom - 1);
                cfgGraphics.drawLine(left, top, right - 1, top);
                cfgGraphics.setColor(background.darker());
                cfgGraphics.drawLine(left + 1, top + 1, left + 1, bottom - 2);
                cfgGraphics.drawLine(left + 1, top + 1, right - 2, top + 1);
                return;
            }
            // Raised look for normal buttons, and for flat ones only while hovered and enabled.
            if(!flat || hovered && enabled)
            {
                cfgGraphics.setColor(background.darker().darker().darker());
                cfgGraphics.drawLine(left, bottom, right - 1, bottom);
                cfgGraphics.drawLine(right, top, right, bottom);
                cfgGraphics.setColor(background.darker());
                cfgGraphics.drawLine(left + 1, bottom - 1, right - 2, bottom - 1);
                cfgGraphics.drawLine(right - 1, top + 1, right - 1, bottom - 1);
                cfgGraphics.setColor(background.brighter());
                cfgGraphics.drawLine(left, top, left, bottom - 1);
                cfgGraphics.drawLine(left, top, right - 1, top);
                return;
            }
            // Flat, hovered but disabled: the border is left as it is.
            if(hovered)
                return;
        } else
        if(!pressed)
        {
            return;
        }
        // Flat and not hovered: the bevel lines are repainted in the background color, erasing any
        // hover bevel; mouseExit relies on this.
        cfgGraphics.setColor(background);
        cfgGraphics.drawLine(left, bottom, right - 1, bottom);
        cfgGraphics.drawLine(right, top, right, bottom);
        cfgGraphics.setColor(background);
        cfgGraphics.drawLine(left + 1, bottom - 1, right - 2, bottom - 1);
        cfgGraphics.drawLine(right - 1, top + 1, right - 1, bottom - 1);
        cfgGraphics.setColor(background);
        cfgGraphics.drawLine(left, top, left, bottom - 1);
        cfgGraphics.drawLine(left, top, right - 1, top);
    }

    /**
     * The text starts 8 pixels right of the image, so an image 16 wide puts it at x 24; the
     * pressed baseline is one pixel lower than the unpressed one.
     */
    public void paintLabel(Graphics cfgGraphics, int top, int left, int bottom, int right)
    {
        new Font(unscramble(""), Font.PLAIN, 12);
        if(pressed)
        {
            cfgGraphics.setColor(background);
            // The pressed fill starts at left + 2 and covers the image area, which is why paint
            // calls paintImage after this.
            cfgGraphics.fillRect(left + 2, top + 2, right - 2, bottom - 2);
            cfgGraphics.setColor(foreground);
            cfgGraphics.drawString(label, image.getWidth(this) + 8, height - 6);
        } else
        {
            cfgGraphics.setColor(background);
            // The unpressed fill starts just right of the image so the image is not painted over.
            cfgGraphics.fillRect(image.getWidth(this) + 1, top + 1, (right - 2) - image.getWidth(this), bottom - 2);
            if(enabled)
                if(hovered)
                {
                    cfgGraphics.setColor(hoverBackground);
                    cfgGraphics.fillRect(image.getWidth(this) + 1, top + 1, (right - 2) - image.getWidth(this), bottom - 2);
                    cfgGraphics.setColor(hoverForeground);
                } else
                {
                    cfgGraphics.setColor(foreground);
                }
            else
            if(foreground.equals(Color.black))
                cfgGraphics.setColor(Color.gray);
            else
                cfgGraphics.setColor(foreground.brighter().brighter());
            cfgGraphics.drawString(label, image.getWidth(this) + 8, height - 7);
        }
    }

    public void paintImage(Graphics cfgGraphics, int top, int left, int bottom, int right)
    {
        // prepareImage is false until the image is fully ready; then nothing is drawn now and the
        // canvas, as ImageObserver, receives later updates.
        if(prepareImage(image, image.getWidth(this), image.getHeight(this), this))
            if(label != null)
            {
                if(pressed)
                {
                    cfgGraphics.drawImage(image, left + 2, top + 2, image.getWidth(this), image.getHeight(this), Color.lightGray, this);
                } else
                {
                    cfgGraphics.drawImage(image, left + 1, top + 1, image.getWidth(this), image.getHeight(this), Color.lightGray, this);
                }
            } else
            {
                if(pressed)
                {
                    cfgGraphics.drawImage(image, left + 2, top + 2, right - 2, bottom - 2, Color.lightGray, this);
                } else
                {
                    cfgGraphics.drawImage(image, left + 1, top + 1, right - 2, bottom - 2, Color.lightGray, this);
                }
            }
    }

    public void paint(Graphics cfgGraphics)
    {
        // i and j are the last pixel row and column, passed as bottom and right.
        int i = size().height - 1;
        int j = size().width - 1;
        if(label != null)
        {
        	paintLabel(cfgGraphics, 0, 0, i, j);
        }
        if(image != null)
        {
            paintImage(cfgGraphics, 0, 0, i, j);
        }
        paintBorder(cfgGraphics, 0, 0, i, j);
        if(image == null)
        {
            cfgGraphics.setColor(swatchColor);
            cfgGraphics.fillRect(1, 1, i - 1, j - 1);
            paintDottedBorder(cfgGraphics, 0, 0, size().height - 1, size().width - 1);
        }
    }

    /**
     * Only momentary buttons arm and press here; a toggle just hides the tip and waits for
     * mouseUp. Returning true consumes the event either way.
     */
    public boolean mouseDown(Event cfgEvent, int cfgX, int cfgY)
    {
        if(enabled && !armed && isInside(cfgX, cfgY) && !pressed)
        {
            hideTip();
            if(!toggle)
            {
                armed = true;
                pressed = true;
                repaint();
            }
        }
        return true;
    }

    public boolean mouseUp(Event cfgEvent, int cfgX, int cfgY)
    {
        if(enabled)
        {
            armed = false;
            // A toggle flips on each release inside the canvas and always posts an action; a
            // release outside does nothing.
            if(toggle && isInside(cfgX, cfgY))
            {
                pressed = !pressed;
                // Painted synchronously with getGraphics rather than repaint, so the new state
                // shows before the action event is posted.
                paint(getGraphics());
                if(enabled)
                {
                    postEvent(new Event(this, cfgEvent.when, Event.ACTION_EVENT, cfgEvent.x, cfgEvent.y, cfgEvent.key, cfgEvent.modifiers, null));
                }
            } else
            if(pressed)
            {
                pressed = false;
                paint(getGraphics());
                if(enabled && isInside(cfgX, cfgY))
                {
                    postEvent(new Event(this, cfgEvent.when, Event.ACTION_EVENT, cfgEvent.x, cfgEvent.y, cfgEvent.key, cfgEvent.modifiers, null));
                }
            }
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * For momentary buttons pressed follows whether the pointer is inside, so mouseUp sees pressed
     * false after a drag out and posts nothing.
     */
    public boolean mouseDrag(Event cfgEvent, int cfgX, int cfgY)
    {
        if(enabled)
        {
            if(!toggle)
                if(isInside(cfgX, cfgY))
                {
                    if(!pressed)
                    {
                        pressed = true;
                        repaint();
                    }
                } else
                if(pressed)
                {
                    pressed = false;
                    repaint();
                }
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * Reacts only to release of Enter on an enabled button: a toggle flips pressed and redraws its
     * focus ring, a momentary button keeps its state; both post an action. Other keys return false
     * so the event propagates.
     */
    public boolean keyUp(Event cfgEvent, int cfgKey)
    {
        if(cfgKey == '\n')
        {
        	hideTip();
            if(enabled)
            {
                if(toggle)
                {
                	if(!pressed)
                    {
                        pressed = true;
                    } else
                    {
                        pressed = false;
                    }
                    paint(getGraphics());
                    paintDottedBorder(getGraphics(), 0, 0, size().height - 1, size().width - 1);
                    if(enabled)
                    {
                        postEvent(new Event(this, cfgEvent.when, Event.ACTION_EVENT, cfgEvent.x, cfgEvent.y, cfgEvent.key, cfgEvent.modifiers, null));
                    }
                } else
                {
                    paint(getGraphics());
                    if(enabled)
                    {
                        postEvent(new Event(this, cfgEvent.when, Event.ACTION_EVENT, cfgEvent.x, cfgEvent.y, cfgEvent.key, cfgEvent.modifiers, null));
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Takes keyboard focus when enabled so keyUp can receive Enter. Returns false while armed,
     * after skipping the tooltip.
     */
    public boolean mouseEnter(Event cfgEvent, int cfgX, int cfgY)
    {
        hovered = true;
        if(enabled)
            requestFocus();
        if(flat)
            paintBorder(getGraphics(), 0, 0, size().height - 1, size().width - 1);
        if(label != null)
            paintLabel(getGraphics(), 0, 0, size().height - 1, size().width - 1);
        paintDottedBorder(getGraphics(), 0, 0, size().height - 1, size().width - 1);
        if(!armed)
        {
            showTipAt(cfgX, cfgY);
            return true;
        }
        return false;
    }

    /**
     * Any exception while repainting or hiding the tip is swallowed and the event is still
     * reported handled.
     */
    public boolean mouseExit(Event cfgEvent, int cfgX, int cfgY)
    {
        boolean flag2 = false;
        try
        {
            hovered = false;
            flag2   = flat;
            if(flag2)
                paintBorder(getGraphics(), 0, 0, size().height - 1, size().width - 1);
            if(label != null)
                paintLabel(getGraphics(), 0, 0, size().height - 1, size().width - 1);
            paintDottedBorder(getGraphics(), 0, 0, size().height - 1, size().width - 1);
            hideTip();
        }
        catch(Exception exception) { }
        return true;
    }

    /**
     * Coordinates are local to this canvas.
     */
    protected boolean isInside(int cfgX, int cfgY)
    {
        return cfgX >= 0 && cfgX < size().width && cfgY >= 0 && cfgY < size().height;
    }

    /**
     * Does not call the superclass, so only this class's enabled flag changes.
     */
    public void enable()
    {
        updateEnabled(true);
    }

    public boolean getEnabled()
    {
        return enabled;
    }

    public void disable()
    {
        updateEnabled(false);
    }

    public void setFocusColor(Color cfgColor)
    {
        focusColor = cfgColor;
    }

    public void setHoverBackground(Color cfgColor)
    {
        hoverBackground = cfgColor;
    }

    public void setSwatchColor(Color cfgColor)
    {
        swatchColor = cfgColor;
        repaint();
    }

    public void setHoverForeground(Color cfgColor)
    {
    	hoverForeground = cfgColor;
    }

    /**
     * Overrides Component.setBackground to store the color locally without repainting; the same
     * holds for the other color setters except setSwatchColor.
     */
    public void setBackground(Color cfgColor)
    {
        background = cfgColor;
    }

    public void setForeground(Color cfgColor)
    {
        foreground = cfgColor;
    }

    /**
     * Paints the new label immediately instead of scheduling a repaint.
     */
    public void setLabel(String cfgLabel)
    {
        label = cfgLabel;
        paintLabel(getGraphics(), 0, 0, size().height - 1, size().width - 1);
    }

    public String getLabel()
    {
        return label;
    }

    public void setFlat(boolean cfgIsFlat)
    {
        flat = cfgIsFlat;
    }

    /**
     * Repaints only when the state actually changes.
     */
    protected void updateEnabled(boolean cfgEnabled)
    {
        if(enabled != cfgEnabled)
        {
            enabled = cfgEnabled;
            repaint();
    	}
    }

    public Dimension preferredSize()
    {
        return new Dimension(width, height);
    }

    /**
     * Converts the local point into the coordinates of the nearest ToolTipPanel ancestor by adding
     * each component's location up the parent chain, not counting the panel's own. The 18-pixel
     * shift puts the tip below the pointer. Example: point (5, 3) in a button at (40, 10) inside a
     * container at (100, 200) in the panel gives (145, 231). Without such an ancestor nothing is
     * shown.
     */
    protected void showTipAt(int cfgX, int cfgY)
    {
        if(tipText != null)
        {
        	Object obj = this;
            cfgY += 18;
            do
            {
            	if(obj == null)
            		break;
                if(obj instanceof ToolTipPanel)
                	break;
                cfgX += ((Component) (obj)).location().x;
                cfgY += ((Component) (obj)).location().y;
                obj = ((Component) (obj)).getParent();
            } while(true);
            if(obj instanceof ToolTipPanel)
            {
            	((ToolTipPanel) (obj)).showTip(this, cfgX, cfgY, tipText);
            }
        }
    }

    /**
     * Same parent walk as showTipAt; does nothing if no ToolTipPanel ancestor exists.
     */
    protected void hideTip()
    {
        Object obj = this;
        do
        {
            if(obj == null)
                break;
            if(obj instanceof ToolTipPanel)
                break;
            obj = ((Component) (obj)).getParent();
        } while(true);
        if(obj instanceof ToolTipPanel)
            ((ToolTipPanel) (obj)).hideTip(this);
    }

    // XOR-decodes a string with a repeating five-character key
    private static String unscramble(String cfgText)
    {
        char chars[] = cfgText.toCharArray();
        int length = chars.length;
        int j = 0;
        do
        {
            chars[j] ^= "R\034o\0161".charAt(j % 5);
            j++;
        }
        while(j < length);

        return new String(chars);
    }

    Image image;
    Color foreground;
    Color hoverForeground;
    Color background;
    Color hoverBackground;
    Color focusColor;
    Color swatchColor;
    /**
     * Drawn-down state: latched for toggles, transient for momentary buttons.
     */
    boolean pressed;
    boolean toggle;
    /**
     * Set by mouseDown on a momentary button and cleared by mouseUp; while set, mouseDown does not
     * re-arm and mouseEnter shows no tooltip.
     */
    boolean armed;
    boolean enabled;
    boolean flat;
    boolean hovered;
    String  label;
    String  tipText;
    /**
     * width and height give the preferred size; height also places the label's baseline.
     */
    int     width;
    int     height;
    Graphics offscreen;
    Image    backBuffer;
    public static int counter;
}
