/*
 * A scrollbar drawn by hand on a Canvas, driven by the old AWT mouseDown, mouseDrag and mouseUp
 * callbacks. It keeps a logical value in 0 to maximum - visibleAmount and a pixel thumb rectangle
 * that lies between two square arrow buttons. Arrow clicks move by unitStep, track clicks page by
 * dragStep, and drags move the thumb by the mouse delta and convert its position back to a value.
 * Changes reach the owner component through deliverEvent as ACTION_EVENTs that carry the value in
 * the key field and a code in the modifiers field. The bar starts disabled until setRange gives it
 * more content than is visible.
 */
package drameno.okchat.ui;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

public class ScrollBarCanvas extends Canvas {
	
	/**
	 * While true, the mouse handlers return at once and drawTrack omits the thumb.
	 */
	public boolean disabled;
	public int value, maximum, visibleAmount;
	/**
	 * dragStep is the page increment for track clicks, and unitStep is the increment for arrow
	 * clicks.
	 */
	public int dragStep, unitStep;

	public final int startEdge = 1, endEdge = 2;	

	public final int orientationHorizontal = 1, orientationVertical = 2;
	int orientation, prefWidth, prefHeight;
	/**
	 * endInset and sideInset both equal the bar's thickness and give the side length of each
	 * square arrow button. lastMouseX and lastMouseY hold the previous pointer position, which
	 * drag deltas are measured from.
	 */
	int endInset, sideInset, lastMouseX, lastMouseY, lastWidth;
	/**
	 * Step and drag events fire only when value differs from this last reported value.
	 */
	int lastHeight, lastFiredValue;
	/**
	 * dragging is set by page and step clicks and cleared in mouseUp, so mouseDrag ignores
	 * movement after such a press. A press on the thumb itself leaves it false, which lets the
	 * drag move the thumb.
	 */
	boolean endArrowPressed, startArrowPressed, dragging;
	Graphics offscreenGraphics;
	Image offscreenImage;
	Component listener;
	Rectangle thumb;
	/**
	 * Palette indexes: 0 is the pale track and disabled-arrow color, 1 is black, 2 is white, 3 is
	 * gray (outlines and page flash), and 4 is light gray (button faces).
	 */
	Color[] colors;
	Dimension minSize;
	int[] polyXs, polyYs;

	/**
	 * Reports the current size as the preferred size, so a layout keeps whatever size the bar
	 * already has.
	 */
	public Dimension preferredSize() {
		return size();
	}

	public boolean mouseMove(Event evt, int x, int y) {
		if (disabled) {
			return true;
		}
		lastMouseX = x;
		lastMouseY = y;
		return true;
	}

	public boolean mouseDrag(Event evt, int x, int y) {
		if (disabled) {
			return true;
		}
		if (dragging) {
			return true;
		}
		if (orientation == orientationHorizontal) {
			int thumbStartX, thumbEndX;
			// Moves the thumb by the pointer delta, e.g. thumb.x 30 with the pointer going from 50
			// to 60 gives 40, then clamps it between the two arrow buttons.
			int lines = x - lastMouseX;
			thumb.x += lines;
			thumbStartX = size().width
					- (thumb.width + sideInset);
			thumbEndX = sideInset;
			if (thumb.x + thumb.width > size().width - sideInset) {
				thumb.x = thumbStartX;
			}
			if (thumb.x < thumbEndX) {
				thumb.x = thumbEndX;
			}
			updateValueHorizontal();
		} else {
			int thumbStartY, thumbEndY;
			int lines = y - lastMouseY;
			thumb.y += lines;
			thumbStartY = size().height
					- (thumb.height + endInset);
			thumbEndY = endInset;
			if (thumb.y + thumb.height > size().height - endInset) {
				thumb.y = thumbStartY;
			}
			if (thumb.y < thumbEndY) {
				thumb.y = thumbEndY;
			}
			updateValueVertical();
		}
		lastMouseX = x;
		lastMouseY = y;
		repaint();
		// Modifiers code 5 marks a drag or range reset; the other codes are 1 step back, 2 step
		// forward, 3 page back and 4 page forward.
		if (value != lastFiredValue) {
			Event event = new Event(this, 0, Event.ACTION_EVENT, 0, 0,
					value, 5, null);
			listener.deliverEvent(event);
			lastFiredValue = value;
		}
		return true;
	}

	void updateThumbSize() {
		double thumbLength;
		int availableLength, dataLength;
		dataLength = maximum - visibleAmount;
		if (orientation == orientationHorizontal) {
			availableLength = size().width - 2 * sideInset;
		} else {
			availableLength = size().height - 2 * endInset;
		}
		// The thumb length is visibleAmount / maximum of the track. E.g. maximum 200,
		// visibleAmount 50, height 216 and endInset 16 give an available length of 184, a
		// dataLength of 150 and a thumb length of (1 - 0.75) * 184 = 46.
		thumbLength = (1 - (double) dataLength / maximum) * availableLength;
		if (orientation == orientationHorizontal) {
			thumb.width = (int) thumbLength;
			// An 8-pixel minimum keeps the thumb grabbable when the content is much larger than
			// the view.
			if (thumb.width < 8) {
				thumb.width = 8;
			}
			thumb.height = size().height;
		} else {
			thumb.width = size().width;
			thumb.height = (int) thumbLength;
			if (thumb.height < 8) {
				thumb.height = 8;
			}
		}
	}

	/**
	 * Paints straight over the old frame instead of letting the default update clear the
	 * background first, since paint covers the whole area from its offscreen image.
	 */
	public void update(Graphics g) {
		paint(g);
	}

	public void setRange(int m, int v) {
		maximum = m;
		visibleAmount = v;
		// When everything fits, the bar disables, jumps to the start, and tells the owner the
		// value is 0 whether or not it changed. The thumb size is not recomputed because a
		// disabled bar draws no thumb.
		if (m <= v) {
			disabled = true;
			scrollToEdge(startEdge);
			// generate a value change event!
			Event event = new Event(this, 0, Event.ACTION_EVENT, 0, 0, 0,
					5, null);
			listener.deliverEvent(event);
		} else {
			disabled = false;
			updateThumbSize();
			repaint();
		}
	}

	public void drawFrame(Graphics g, int x, int y, int width, int height) {
		g.setColor(colors[4]);
		g.fillRect(x, y, width, height);
		g.setColor(colors[3]);
		g.drawRect(x, y, width - 1, height - 1);
	}

	/**
	 * Arrow zones are checked first, and the track left or right of the thumb pages. A press on
	 * the thumb itself does nothing here and leaves dragging free.
	 */
	public boolean mouseDown(Event evt, int x, int y) {
		if (disabled) {
			return true;
		}
		if (orientation == orientationHorizontal) {
			if (x >= 0 && x <= sideInset) {
				stepBackward();
			} else if (x >= size().width - sideInset && x <= size().width) {
				stepForward();
			} else if (x < thumb.x) {
				pageBackward();
			} else if (x > thumb.x + thumb.width) {
				pageForward();
			}
		} else {
			if (y >= 0 && y <= endInset) {
				stepBackward();
			} else if (y >= size().height - endInset && y <= size().height) {
				stepForward();
			} else if (y < thumb.y) {
				pageBackward();
			} else if (y > thumb.y + thumb.height) {
				pageForward();
			}
		}
		return true;
	}

	public void setScrollParams(int newValue, int pageIncrement, int unitIncrement) {
		int largestThumbValue;
		largestThumbValue = maximum - visibleAmount;
		if (newValue < 0) {
			value = 0;
		} else {
			// Clamps the value into 0 to maximum - visibleAmount.
			value = Math.max(0, Math.min(newValue, largestThumbValue));
		}
		dragStep = pageIncrement;
		unitStep = unitIncrement;
		// place the thumb where updateValueHorizontal and updateValueVertical read this value
		if (!disabled && orientation == orientationHorizontal) {
			// This is the inverse of updateValueHorizontal. E.g. width 200, sideInset 16 and thumb
			// width 40 give 128 pixels of travel, so value 75 of 150 places the thumb at 16 + 64 =
			// 80. The !disabled guard avoids dividing by a largest value of zero or less.
			thumb.x = sideInset + (size().width - (thumb.width + sideInset * 2)) * value / largestThumbValue;
		} else if (!disabled) {
			thumb.y = endInset + (size().height - (thumb.height + endInset * 2)) * value / largestThumbValue;
		}
		repaint();
	}

	public void scrollToEdge(int corner) {
		if (corner == startEdge) {
			value = 0;
			if (orientation == orientationHorizontal) {
				thumb.x = sideInset;
			} else {
				thumb.y = endInset;
			}
		} else {
			value = maximum - visibleAmount;
			if (orientation == orientationHorizontal) {
				thumb.x = size().width - (thumb.width + sideInset);
			} else {
				thumb.y = size().height - (thumb.height + endInset);
			}
		}
		repaint();
	}

	ScrollBarCanvas(int orn, Component owner, int pw, int ph) {
		orientation = orn;
		listener = owner;
		prefWidth = pw;
		prefHeight = ph;
		thumb = new Rectangle(0, 0, 0, 0);
		colors = new Color[10];
		colors[0] = new Color(223, 223, 223);
		colors[1] = Color.black;
		colors[2] = Color.white;
		colors[3] = Color.gray;
		colors[4] = Color.lightGray;
		polyXs = new int[3];
		polyYs = new int[3];
		if (orn == orientationHorizontal) {
			// The arrow squares take the bar's full thickness, and the thumb starts just past the
			// first arrow.
			sideInset = endInset = ph;
			thumb.x = sideInset;
		} else {
			sideInset = endInset = pw;
			thumb.y = endInset;
		}
		startArrowPressed = endArrowPressed = dragging = false;
		// The bar stays disabled until setRange is called with maximum greater than visibleAmount.
		disabled = true;
		minSize = new Dimension(pw, ph);
		resize(minSize);
		validate();
	}

	public Dimension minimumSize() {
		return minSize;
	}

	public boolean mouseUp(Event evt, int x, int y) {
		if (disabled) {
			return true;
		}
		// Clearing dragging here is what re-enables thumb dragging after a page or step click.
		dragging = false;
		if (startArrowPressed || endArrowPressed) {
			endArrowPressed = startArrowPressed = false;
		}
		repaint();
		return true;
	}

	public void drawArrow(Graphics g, int direction, int x, int y, int width,
			int height) {
		int xr, xhr;
		// xr and xhr are the half width and half height, used to put the arrow tip at the middle
		// of the button.
		xr = (int) Math.round((double) width / 2);
		xhr = (int) Math.round((double) height / 2);
		// Direction 1 points left, 2 right, 3 up and 4 down, each drawn as a filled triangle with
		// its apex at the named side.
		switch (direction) {
		case 1:
			polyXs[0] = x + width - 1;
			polyYs[0] = y;
			polyXs[1] = x + width - 1;
			polyYs[1] = y + height - 1;
			polyXs[2] = x;
			polyYs[2] = y + xhr - 1;
			break;
		case 2:
			polyXs[0] = x;
			polyYs[0] = y;
			polyXs[1] = x;
			polyYs[1] = y + height - 1;
			polyXs[2] = x + width - 1;
			polyYs[2] = y + xhr - 1;
			break;
		case 3:
			polyXs[0] = x;
			polyYs[0] = y + height - 1;
			polyXs[1] = x + width - 1;
			polyYs[1] = y + height - 1;
			polyXs[2] = x + xr - 1;
			polyYs[2] = y;
			break;
		case 4:
			polyXs[0] = x;
			polyYs[0] = y;
			polyXs[1] = x + width - 1;
			polyYs[1] = y;
			polyXs[2] = x + xr - 1;
			polyYs[2] = y + height - 1;
			break;
		}
		if (disabled) {
			g.setColor(colors[0]);
		} else {
			g.setColor(colors[1]);
		}
		g.fillPolygon(polyXs, polyYs, 3);
	}

	/**
	 * Draws a bevel with light and white edges on the top and left and gray and black edges on the
	 * bottom and right, so the box looks raised.
	 */
	public void drawRaisedBox(Graphics g, int x, int y, int width, int height) {
		g.setColor(colors[4]);
		g.fillRect(x, y, width, height);
		g.setColor(colors[0]);
		g.drawLine(x, y, x + width - 1, y);
		g.drawLine(x, y, x, y + height - 1);
		g.setColor(colors[2]);
		g.drawLine(x + 1, y + 1, x + width - 4, y + 1);
		g.drawLine(x + 1, y + 1, x + 1, y + height - 4);
		g.setColor(colors[3]);
		g.drawLine(x + width - 2, y + 1, x + width - 2, y + height - 2);
		g.drawLine(x + 1, y + height - 2, x + width - 2, y + height - 2);
		g.setColor(colors[1]);
		g.drawLine(x + width - 1, y, x + width - 1, y + height - 1);
		g.drawLine(x, y + height - 1, x + width - 1, y + height - 1);
	}

	public void updateValueVertical() {
		int thumbEndY, thumbDragingLength;
		double valueRatio;
		thumbDragingLength = size().height
				- (thumb.height + endInset * 2);
		thumbEndY = endInset;
		// The value is the thumb's fraction of its travel, truncated. E.g. 128 pixels of travel
		// and thumb.y 80 with endInset 16 give 0.5, so value = 150 * 0.5 = 75.
		valueRatio = ((double) thumb.y - thumbEndY) / thumbDragingLength;
		value = (int) ((maximum - visibleAmount) * valueRatio);
	}

	public void updateValueHorizontal() {
		int thumbEndX, thumbDragingLength;
		double valueRatio;
		thumbDragingLength = size().width
				- (thumb.width + sideInset * 2);
		thumbEndX = sideInset;
		valueRatio = ((double) thumb.x - thumbEndX) / thumbDragingLength;
		value = (int) ((maximum - visibleAmount) * valueRatio);
	}

	void pageForward() {
		int maxvalue, thumbAdjust, availableLength;
		int thumbBStartX, thumbEndX;
		int thumbBStartY, thumbEndY;
		dragging = true;
		// Flashes the track area past the thumb in gray straight on screen; the next paint redraws
		// it from the offscreen image.
		Graphics g = getGraphics();
		g.setColor(colors[3]);
		value = value + dragStep;
		maxvalue = maximum - visibleAmount;
		if (value > maxvalue) {
			value = maxvalue;
		}
		if (orientation == orientationHorizontal) {
			availableLength = size().width - 2 * sideInset;
			// The thumb shift is dragStep scaled to track pixels, computed apart from the value
			// clamp; the thumb gets its own end clamp below.
			thumbAdjust = availableLength * dragStep / maximum;
			thumbBStartX = thumb.x + thumb.width;
			g.fillRect(thumbBStartX, 0, size().width - thumbBStartX - sideInset,
					size().height - 1);
			thumb.x += thumbAdjust;
			thumbEndX = size().width
					- (thumb.width + sideInset);
			if (thumb.x > thumbEndX) {
				thumb.x = thumbEndX;
			}
		} else {
			availableLength = size().height - 2 * endInset;
			thumbAdjust = availableLength * dragStep / maximum;
			thumbBStartY = thumb.y + thumb.height;
			g.fillRect(0, thumbBStartY, size().width - 1, size().height
					- thumbBStartY - endInset);
			thumb.y += thumbAdjust;
			thumbEndY = size().height
					- (thumb.height + endInset);
			if (thumb.y > thumbEndY) {
				thumb.y = thumbEndY;
			}
		}
		// This event is sent on every page click, without the lastFiredValue check the step and
		// drag paths use.
		Event event = new Event(this, 0, Event.ACTION_EVENT, 0, 0, value,
				4, null);
		listener.deliverEvent(event);
		g.dispose();
	}

	void pageBackward() {
		int thumbAdjust, availableLength, thumbEndX;
		int thumbStartY, thumbEndY;
		dragging = true;
		Graphics g = getGraphics();
		g.setColor(colors[3]);
		value = value - dragStep;
		if (value < 0) {
			value = 0;
		}
		if (orientation == orientationHorizontal) {
			availableLength = size().width - 2 * sideInset;
			thumbAdjust = availableLength * dragStep / maximum;
			thumbEndX = sideInset;
			g.fillRect(sideInset, 0, thumb.x - sideInset, size().height
					- 1);
			thumb.x -= thumbAdjust;
			if (thumb.x < thumbEndX) {
				thumb.x = thumbEndX;
			}
		} else {
			availableLength = size().height - 2 * endInset;
			thumbAdjust = availableLength * dragStep / maximum;
			thumbStartY = endInset;
			thumbEndY = endInset;
			g.fillRect(0, thumbStartY, size().width - 1, thumb.y
					- endInset);
			thumb.y -= thumbAdjust;
			if (thumb.y < thumbEndY) {
				thumb.y = thumbEndY;
			}
		}
		Event event = new Event(this, 0, Event.ACTION_EVENT, 0, 0, value,
				3, null);
		listener.deliverEvent(event);
		g.dispose();
	}

	void stepForward() {
		int availableLength;
		int maxvalue, thumbAdjust;
		int thumbEndX, thumbEndY;
		maxvalue = maximum - visibleAmount;
		// At the end there is no pressed look and no event.
		if (value >= maxvalue) {
			return;
		}
		dragging = true;
		endArrowPressed = true;
		value = value + unitStep;
		if (value > maxvalue) {
			value = maxvalue;
		}
		if (orientation == orientationHorizontal) {
			availableLength = size().width - 2 * sideInset;
			thumbAdjust = availableLength * unitStep / maximum;
			// A step always moves the thumb at least 1 pixel. E.g. 184 available, unitStep 1 and
			// maximum 200 give 0, so 1 is used. The value is then recomputed from the thumb,
			// replacing value + unitStep.
			if (thumbAdjust <= 0) {
				thumbAdjust = 1;
			}
			thumbEndX = size().width
					- (thumb.width + sideInset);
			thumb.x += thumbAdjust;
			if (thumb.x > thumbEndX) {
				thumb.x = thumbEndX;
			}
			updateValueHorizontal();
		} else {
			availableLength = size().height - 2 * endInset;
			thumbAdjust = availableLength * unitStep / maximum;
			if (thumbAdjust <= 0) {
				thumbAdjust = 1;
			}
			thumbEndY = size().height
					- (thumb.height + endInset);
			thumb.y += thumbAdjust;
			if (thumb.y > thumbEndY) {
				thumb.y = thumbEndY;
			}
			updateValueVertical();
		}
		repaint();
		if (value != lastFiredValue) {
			Event event = new Event(this, 0, Event.ACTION_EVENT, 0, 0,
					value, 2, null);
			listener.deliverEvent(event);
			lastFiredValue = value;
		}
	}

	void stepBackward() {
		int availableLength;
		int thumbAdjust;
		int thumbEndX, thumbEndY;
		// At zero there is no pressed look and no event.
		if (value <= 0) {
			return;
		}
		dragging = true;
		startArrowPressed = true;
		value = value - unitStep;
		if (value < 0) {
			value = 0;
		}
		if (orientation == orientationHorizontal) {
			availableLength = size().width - 2 * sideInset;
			thumbAdjust = availableLength * unitStep / maximum;
			if (thumbAdjust <= 0) {
				thumbAdjust = 1;
			}
			thumbEndX = sideInset;
			thumb.x -= thumbAdjust;
			if (thumb.x < thumbEndX) {
				thumb.x = thumbEndX;
			}
			updateValueHorizontal();
		} else {
			availableLength = size().height - 2 * endInset;
			thumbAdjust = availableLength * unitStep / maximum;
			if (thumbAdjust <= 0) {
				thumbAdjust = 1;
			}
			thumbEndY = endInset;
			thumb.y -= thumbAdjust;
			if (thumb.y < thumbEndY) {
				thumb.y = thumbEndY;
			}
			updateValueVertical();
		}
		repaint();
		if (value != lastFiredValue) {
			Event event = new Event(this, 0, Event.ACTION_EVENT, 0, 0,
					value, 1, null);
			listener.deliverEvent(event);
			lastFiredValue = value;
		}
	}

	public void paint(Graphics g) {
		int win_width;
		int win_height;
		win_width = size().width;
		win_height = size().height;
		if (win_width <= 0 || win_height <= 0) {
			return;
		}
		// The buffer is rebuilt when the size changes. createImage can return null before the
		// component is displayed, and then nothing is drawn.
		if (offscreenGraphics == null || win_width != lastWidth
				|| win_height != lastHeight) {
			lastWidth = win_width;
			lastHeight = win_height;
			offscreenImage = this.createImage(win_width, win_height);
			if (offscreenImage != null) {
				if (offscreenGraphics != null) {
					offscreenGraphics.dispose();
				}
				offscreenGraphics = offscreenImage.getGraphics();
			}
		}
		if (offscreenGraphics != null && offscreenImage != null) {
			drawTrack(offscreenGraphics, 0, 0, win_width, win_height);
			g.drawImage(offscreenImage, 0, 0, this);
		}
	}

	public void drawTrack(Graphics g, int x, int y, int width, int height) {
		g.setColor(colors[0]);
		g.fillRect(x, y, width, height);
		// keep the thumb between the two arrow buttons
		if (orientation == orientationHorizontal) {
			int min_thumbx, max_thumbx;
			min_thumbx = sideInset;
			max_thumbx = size().width
					- (thumb.width + sideInset);
			if (thumb.x < min_thumbx) {
				thumb.x = min_thumbx;
			}
			if (thumb.x > max_thumbx) {
				thumb.x = max_thumbx;
			}
		} else {
			int min_thumbDragingLengthy, max_thumbDragingLengthy;
			min_thumbDragingLengthy = endInset;
			max_thumbDragingLengthy = size().height
					- (thumb.height + endInset);
			if (thumb.y < min_thumbDragingLengthy) {
				thumb.y = min_thumbDragingLengthy;
			}
			if (thumb.y > max_thumbDragingLengthy) {
				thumb.y = max_thumbDragingLengthy;
			}
		}
		if (orientation == orientationHorizontal) {
			if (startArrowPressed) {
				drawFrame(g, x, y, sideInset, endInset);
			} else {
				drawRaisedBox(g, x, y, sideInset, endInset);
			}
			drawArrow(g, 1, x + 3, y + 3, sideInset - 6, endInset - 6);
			if (endArrowPressed) {
				drawFrame(g, x + width - sideInset, y, sideInset, endInset);
			} else {
				drawRaisedBox(g, x + width - sideInset, y, sideInset,
						endInset);
			}
			drawArrow(g, 2, x + width - sideInset + 3, y + 3, sideInset - 6,
					endInset - 6);
		} else {
			if (startArrowPressed) {
				drawFrame(g, x, y, sideInset, endInset);
			} else {
				drawRaisedBox(g, x, y, sideInset, endInset);
			}
			drawArrow(g, 3, x + 3, y + 3, sideInset - 6, endInset - 6);
			if (endArrowPressed) {
				drawFrame(g, x, y + height - endInset, sideInset, endInset);
			} else {
				drawRaisedBox(g, x, y + height - endInset, sideInset,
						endInset);
			}
			drawArrow(g, 4, x + 4, y + height - endInset + 4, sideInset - 7,
					endInset - 7);
		}
		// The pressed flags are reset after each draw, so an arrow shows pressed for one paint
		// only. A disabled bar returns before the thumb is drawn.
		startArrowPressed = endArrowPressed = false;
		if (disabled) {
			return;
		}
		drawRaisedBox(g, thumb.x, thumb.y, thumb.width, thumb.height);
	}
}
