/*
 * Shows chat ticker messages as a line of text that scrolls from right to left, drawn by a
 * background thread into an offscreen image that is then copied to the screen. startScrolling
 * records the current size, builds the buffer and starts the thread, and stopScrolling ends it.
 * run takes entries in turn from the client's tickerMessages list and splits each into a display
 * name, a link and a kind. Title entries are handed to setTitle, which queues a blinking,
 * splitting animation. reshape raises a volatile flag that the loop checks to rebuild its buffer,
 * and mouseDown opens the link of the entry now showing.
 */
package drameno.okchat.ui;

import drameno.okchat.client.Client;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.net.MalformedURLException;
import java.net.URL;

class SoundPlayer extends Canvas implements Runnable {
    public String currentName;
    public String currentUrl = "";
    Dimension minSize;
    Thread thread;
    public String caption;
    public String subtitle;
    Image buffer;
    public int speed;
    Graphics bufferGraphics;
    Rectangle bounds;
    volatile boolean resized = false;
    public Font textFont;
    int pad;

    Font titleFont;
    public int padding;
    String title;
    boolean pendingTitle;
    Client client;

    int frameDelay;
    int scrollStep;
    int pauseSeconds;
    int index;

    int scrollX;
    int width, height;

    /**
     * Stops the animation thread and clears the reference, so a later startScrolling call creates
     * a fresh thread instead of reusing a finished one.
     */
    public void stopScrolling() {
        if (thread != null) {
            thread.stop();
            thread = null;
        }
    }

    SoundPlayer(Client client) {
        this.client = client;
        pendingTitle = false;
        textFont = new Font(client.fontName, Font.BOLD, 12);
        titleFont = new Font(client.fontName, Font.BOLD, 12);
        currentName = "";
        // At 50 ms per frame and 2 px per step the text moves about 40 pixels a second, with a
        // one-second pause between entries.
        frameDelay = 50;
        scrollStep = 2;
        pauseSeconds = 1;
        index = 0;
        // The canvas asks for a fixed 600 by 20 size, and bounds starts 2 px smaller in each
        // direction.
        minSize = new Dimension(600, 20);
        resize(minSize);
        bounds = new Rectangle(0, 0, size().width - 2, size().height - 2);
        repaint();
    }

    public void paint(Graphics g) {
        g.setColor(client.backgroundColor);
        g.fillRect(0, 0, size().width, size().height);
    }

    public void setTitle(String paramString) {
        // Only one title can be queued: while one is pending, later calls change nothing but the
        // repaint, so their text is dropped until run clears the flag after the animation.
        if (!pendingTitle) {
            title = paramString;
            pendingTitle = true;
        }
        repaint();
    }

    public Dimension minimumSize() {
        return minSize;
    }

    /**
     * Overridden so AWT does not clear the canvas before paint, which keeps flicker down between
     * frames drawn by the thread.
     */
    public void update(Graphics g) {
        paint(g);
    }

    public void startScrolling() {
        width = size().width;
        height = size().height;
        bounds.reshape(0, 0, width, height);
        // createImage can return null before the component is displayed, so the buffer graphics
        // are replaced only when an image was made; run retries until it gets one.
        if ((width >= 0) && (height >= 0)) {
            buffer = createImage(width, height);
            if (buffer != null) {
                if (bufferGraphics != null) bufferGraphics.dispose();
                bufferGraphics = buffer.getGraphics();
            }
        }
        thread = new Thread(this, decode(""));
        // Low priority keeps the endless animation loop from starving the AWT event thread.
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
        repaint();
    }

    public boolean mouseDown(Event evt, int x, int y) {
        // The link is the one taken from the entry now scrolling; a malformed URL is silently
        // ignored, and the click is always reported as handled.
        if (!currentUrl.equals("")) {
            try {
                URL url = new URL(currentUrl);
                client.getAppletContext().showDocument(url, decode(""));
            } catch (MalformedURLException e) {
            }
        }
        return true;
    }

    public Dimension preferredSize() {
        return size();
    }

    public void run() {
        // Works on a local copy of the size taken by startScrolling; the copy is refreshed only
        // when the resized flag is seen.
        int viewWidth = width, viewHeight = height;
        // If the client is not available, the thread ends at once without drawing anything.
        if (!client.available) {
            return;
        }
        repaint();
        if (viewWidth > 0 && viewHeight > 0) {
            boolean ready = false;
            while (!ready) {
                buffer = createImage(viewWidth, viewHeight);
                if (bufferGraphics != null) bufferGraphics.dispose();
                if (buffer == null) {
                    // the image cannot be created until the component is shown
                    try {
                        Thread.sleep(500L);
                    } catch (InterruptedException e) {
                    }
                    continue;
                }
                ready = true;
                bufferGraphics = buffer.getGraphics();
            }
        }
        Graphics g = getGraphics();
        if (g == null) {
            thread.stop();
            return;
        }
        g.setColor(client.backgroundColor);
        g.fillRect(0, 0, size().width, size().height);
        bufferGraphics.setFont(textFont);
        FontMetrics metrics = bufferGraphics.getFontMetrics();
        int textHeight = metrics.getHeight();
        int textX = viewWidth;
        // Centres the text vertically: with height 20, font height 15 and descent 3 the baseline
        // is 20 - 2 - 3 + 1 = 16.
        int baseline = viewHeight - (viewHeight - textHeight) / 2 - metrics.getDescent() + 1;
        currentUrl = "";

        for (; ; ) {
            // The loop runs until the client no longer has a session, then releases the screen
            // graphics and ends the thread.
            if (!client.hasSession) {
                g.dispose();
                thread.stop();
                return;
            }
            int textWidth = 0;
            int count = client.tickerMessages.size();
            // Wraps the index back to the first entry once it passes the end, so the list repeats;
            // an empty list leaves the else branch to supply the name.
            if (index >= count) {
                index = 0;
            }
            if (index < count) {
                String entry = (String) client.tickerMessages.elementAt(index);
                // Each branch checks where the two markers sit and what follows the second one; it
                // then takes the text before a marker as the scrolled name or as a title, and the
                // text between the markers as the link.
                int separatorPos = entry.indexOf("");
                int endPos = entry.indexOf("");
                if (separatorPos > 0 && endPos > 0 && entry.substring(endPos + 1).equals("")) {
                    currentName = entry.substring(0, separatorPos);
                    currentUrl = entry.substring(separatorPos + 1, endPos);
                } else if (separatorPos > 0 && endPos > 0 && entry.substring(endPos + 1).equals("")) {
                    setTitle(entry.substring(0, separatorPos));
                    currentUrl = entry.substring(separatorPos + 1, endPos);
                } else if (separatorPos < 0 && endPos > 0 && entry.substring(endPos + 1).equals("")) {
                    currentName = entry.substring(0, endPos);
                    currentUrl = "";
                } else if (separatorPos < 0 && endPos > 0 && entry.substring(endPos + 1).equals("")) {
                    setTitle(entry.substring(0, endPos));
                    currentUrl = "";
                } else if (separatorPos > 0 && endPos > 0 && entry.substring(endPos + 1).equals("")) {
                    currentName = entry.substring(0, endPos);
                    currentUrl = entry.substring(separatorPos + 1, endPos);
                } else if (separatorPos > 0 && endPos > 0 && entry.substring(endPos + 1).equals("")) {
                    setTitle(entry.substring(0, endPos));
                    currentUrl = entry.substring(separatorPos + 1, endPos);
                }
                // The width is measured with the text font so the loop knows when the whole name
                // has left the left edge.
                textWidth = metrics.stringWidth(currentName);
            } else {
                currentName = decode("");
            }

            // A queued title replaces the scrolling: it blinks in the centre, splits and slides
            // out, and then moves on to the next entry.
            if (pendingTitle) {
                bufferGraphics.setFont(titleFont);
                FontMetrics titleMetrics = bufferGraphics.getFontMetrics();
                int titleWidth = titleMetrics.stringWidth(title);
                int titleHeight = titleMetrics.getHeight();
                int titleX = (viewWidth - titleWidth) / 2;
                baseline = viewHeight - (viewHeight - titleHeight) / 2 - titleMetrics.getDescent() + 1;
                // blink the centered title
                for (int frame = 0; frame < 10; frame++) {
                    bufferGraphics.setColor(client.backgroundColor);
                    bufferGraphics.fillRect(0, 0, size().width, size().height);
                    if (frame % 2 == 0) {
                        bufferGraphics.setColor(client.foregroundColor);
                        bufferGraphics.drawString(title, titleX, baseline);
                    }
                    g.drawImage(buffer, 0, 0, null);
                    try {
                        Thread.sleep(600L);
                    } catch (InterruptedException localInterruptedException1) {
                    }
                }
                // split the title in two halves that move out to both sides
                int half = title.length() / 2;
                String leftPart = title.substring(0, half);
                String rightPart = title.substring(half);
                int leftX = titleX;
                int rightX = leftX + titleMetrics.stringWidth(leftPart) + 1;
                while (leftX > -4 || rightX < viewWidth + 4) {
                    try {
                        Thread.sleep(10L);
                    } catch (InterruptedException localInterruptedException2) {
                    }
                    bufferGraphics.setColor(client.backgroundColor);
                    bufferGraphics.fillRect(0, 0, size().width, size().height);
                    bufferGraphics.setColor(client.foregroundColor);
                    bufferGraphics.drawString(leftPart, leftX, baseline);
                    bufferGraphics.drawString(rightPart, rightX, baseline);
                    g.drawImage(buffer, 0, 0, null);
                    leftX -= 2;
                    rightX += 2;
                }
                bufferGraphics.setFont(textFont);
                pendingTitle = false;
                index++;
                // Since titleX is half the free space, doubling it starts the next text about one
                // title width in from the right edge; with width 600 and title width 100, titleX
                // is 250 and textX is 500.
                textX = titleX * 2;
            }

            // Set by reshape on the AWT thread; the loop rebuilds the screen graphics and buffer
            // at the new size and restarts the text at the right edge.
            if (resized) {
                resized = false;
                viewWidth = size().width;
                viewHeight = size().height;
                // A negative size or a failed createImage makes the loop wait a second and start
                // the iteration again.
                if (viewWidth < 0 || viewHeight < 0) {
                    try {
                        Thread.sleep(1000L);
                    } catch (InterruptedException e) {
                    }
                    continue;
                }
                if (g != null) g.dispose();
                g = getGraphics();
                if (g == null) {
                    thread.stop();
                    return;
                }
                bounds.reshape(0, 0, viewWidth, viewHeight);
                if ((buffer = createImage(viewWidth, viewHeight)) == null) {
                    try {
                        Thread.sleep(1000L);
                    } catch (InterruptedException e) {
                    }
                    continue;
                }
                if (bufferGraphics != null) bufferGraphics.dispose();
                bufferGraphics = buffer.getGraphics();
                if (bufferGraphics == null) {
                    thread.stop();
                    return;
                }
                bufferGraphics.setFont(textFont);
                bufferGraphics.setColor(client.backgroundColor);
                bufferGraphics.fillRect(0, 0, size().width, size().height);
                textX = viewWidth;
            }

            // When there is nothing to show, the loop polls once a second so new messages are
            // picked up.
            if (currentName == null || currentName.equals("")) {
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                }
                continue;
            }

            // The text has left the screen once its right end passes x = 0; starting at 600 with
            // width 200 that takes 401 steps of 2 px, about 20 seconds.
            if (textX < -textWidth) {
                g.setColor(client.backgroundColor);
                g.fillRect(0, 0, size().width, size().height);
                try {
                    Thread.sleep(pauseSeconds * 1000);
                } catch (InterruptedException localInterruptedException3) {
                }
                textX = viewWidth;
                index += 1;
                g.setColor(client.foregroundColor);
                g.fillRect(0, 0, size().width, size().height);
                continue;
            }
            bufferGraphics.setColor(client.backgroundColor);
            bufferGraphics.fillRect(0, 0, size().width, size().height);
            bufferGraphics.setColor(client.foregroundColor);
            bufferGraphics.drawString(currentName, textX, baseline);

            // The position moves before the buffer is copied, so the next frame draws 2 px further
            // left.
            textX -= scrollStep;

            g.drawImage(buffer, 0, 0, null);
            try {
                Thread.sleep(frameDelay);
            } catch (InterruptedException localInterruptedException) {
            }
        }
    }

    /**
     * Overridden so that any change of size or position from layout reaches the animation thread
     * through the flag.
     */
    public void reshape(int x, int y, int width, int height) {
        super.reshape(x, y, width, height);
        resized = true;
        repaint();
    }

    // XOR-decodes an obfuscated string constant
    private static String decode(String input) {
        // Each character is XORed with a five-character key repeated along the string; applying
        // the same XOR again gives back the input.
        char[] output = input.toCharArray();
        final int n = output.length;
        int i = 0;
        do {
            output[i] = (char) (output[i] ^ switch (i % 5) {
                case 0 -> '\\';
                case 1 -> '\u007F';
                case 2 -> 't';
                case 3 -> '`';
                default -> '\021';
            });
            i++;
        } while (i < n);
        return new String(output);
    }
}
