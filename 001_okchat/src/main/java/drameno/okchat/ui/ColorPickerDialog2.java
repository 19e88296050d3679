/*
 * Shows a small AWT window with ten preset color buttons and, for text colors, one extra button
 * that opens a fuller color dialog. A click hands the chosen color back to the ChatPanel and
 * closes the window. The constructor builds and shows the window by itself, so the caller only
 * needs to construct it. initComponents places the buttons at fixed pixel positions, and
 * actionPerformed maps the clicked button to a ChatPanel call. ChatPanel.debugMode, read once per
 * call, turns off the panel setup, the extra button and the handling of the palette buttons.
 */
package drameno.okchat.ui;

import drameno.okchat.theme.ColorPalette;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

public class ColorPickerDialog2 extends Frame implements ActionListener {

	/**
	 * Receives the chosen color through setNickColor, setTextColor or showColorDialog; every
	 * handled click dereferences it.
	 */
	private ChatPanel callback;
	Panel panel = new Panel();
	/**
	 * When true, a palette click calls setNickColor with the button's index, and the extra button
	 * gets no label or listener and is not added to the panel.
	 */
	private boolean forNick;

	/**
	 * Numbered 1 to 9 then 0; each number is the index later passed to setNickColor, e.g.
	 * colorButton0 sends 0 with crimson.
	 */
	Button colorButton1 = new Button();
	Button colorButton2 = new Button();
	Button colorButton3 = new Button();
	Button colorButton4 = new Button();
	Button colorButton5 = new Button();
	Button colorButton6 = new Button();
	Button colorButton7 = new Button();
	Button colorButton8 = new Button();
	Button colorButton9 = new Button();
	Button colorButton0 = new Button();

	Button customButton = new Button();
	
	/**
	 * Builds and shows the window at once. Any exception during setup is printed and swallowed, so
	 * the caller gets a partly built window and no error.
	 */
	public ColorPickerDialog2(java.awt.Frame parent, String title, boolean modal, ChatPanel callback, boolean forNick) {
		this.callback = callback;
		this.forNick = forNick;
		// Needed so that processWindowEvent receives WINDOW_CLOSING at all.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		setLayout(new BorderLayout());
		try {
			initComponents();
			add(ColorPickerDialog2.decodeText(""), panel);
			resize(425, 300);
			validate();
			// pack runs after resize and recomputes the size from the contents, so the final size
			// follows the laid-out panel.
			pack();
			show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same as the full constructor with modal set to false.
	 */
	public ColorPickerDialog2(java.awt.Frame parent, String title, ChatPanel callback, boolean forNick) {
		this(parent, title, false, callback, forNick);
	}


	/**
	 * Lays the palette out in two rows of five 40x40 buttons, spaced 50 px apart (x = 10, 60, 110,
	 * 160, 210), at y = 30 and y = 72, with the extra button below at y = 135.
	 */
	private void initComponents() throws Exception {
		boolean flag;
		flag = ChatPanel.debugMode;
		colorButton1.setBackground(ColorPalette.black);
		colorButton1.setBounds(new Rectangle(10, 30, 40, 40));
		colorButton1.addActionListener(this);
		colorButton2.setBackground(ColorPalette.blue);
		colorButton2.addActionListener(this);
		colorButton2.setBounds(new Rectangle(60, 30, 40, 40));
		colorButton3.setBackground(ColorPalette.red);
		colorButton3.addActionListener(this);
		colorButton3.setBounds(new Rectangle(110, 30, 40, 40));
		colorButton4.setBackground(ColorPalette.green);
		colorButton4.addActionListener(this);
		colorButton4.setBounds(new Rectangle(160, 30, 40, 40));
		colorButton5.setBackground(ColorPalette.violet);
		colorButton5.addActionListener(this);
		colorButton5.setBounds(new Rectangle(210, 30, 40, 40));
		colorButton6.setBackground(ColorPalette.pink);
		colorButton6.addActionListener(this);
		colorButton6.setBounds(new Rectangle(10, 72, 40, 40));
		colorButton7.setBackground(ColorPalette.brown);
		colorButton7.addActionListener(this);
		colorButton7.setBounds(new Rectangle(60, 72, 40, 40));
		colorButton8.setBackground(ColorPalette.purple);
		colorButton8.addActionListener(this);
		colorButton8.setBounds(new Rectangle(110, 72, 40, 40));
		colorButton9.setBackground(ColorPalette.orange);
		colorButton9.addActionListener(this);
		colorButton9.setBounds(new Rectangle(160, 72, 40, 40));
		colorButton0.setBackground(ColorPalette.crimson);
		colorButton0.addActionListener(this);
		colorButton0.setBounds(new Rectangle(210, 72, 40, 40));
		
		customButton.setFont(new Font(decodeText(""), Font.BOLD, 12));
		customButton.setBounds(new Rectangle(62, 135, 141, 26));

		// The null layout set here is what makes the setBounds positions take effect. In debug
		// mode the panel keeps its default FlowLayout, which places the buttons itself.
		if(!flag) {	
		if (!forNick) {
			customButton.setLabel(decodeText(""));
			customButton.addActionListener(this);
		}
		panel.setBackground(SystemColor.control);
		panel.setSize(new Dimension(269, 189));
		panel.setLayout(null);
		}
		
		// Screen size, used below to center the window.
		Dimension dim = getToolkit().getScreenSize();
		panel.add(colorButton1, null);
		panel.add(colorButton2, null);
		panel.add(colorButton3, null);
		panel.add(colorButton4, null);
		panel.add(colorButton5, null);
		panel.add(colorButton6, null);
		panel.add(colorButton7, null);
		panel.add(colorButton8, null);
		panel.add(colorButton9, null);
		panel.add(colorButton0, null);

		if(!flag) {	
		if (!forNick) {
			panel.add(customButton, null);
		}
		// Centers the window on an assumed 220x300 content size plus insets; with a 1280-wide
		// screen and zero insets, x = (1280 - 220) / 2 = 530.
		setLocation((dim.width - (220 + insets().right + insets().left)) / 2,
			(dim.height - (300 + insets().bottom + insets().top)) / 2);
			setBackground(new Color(222, 222, 222));
		}
		// The window title comes from decodeText, not from the constructor's title argument.
		setTitle(decodeText(""));
	}

	/**
	 * Closing the window from its frame disposes it; super is still called so that registered
	 * window listeners see the event.
	 */
	protected void processWindowEvent(WindowEvent e) {
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			closeWindow();
		}
		super.processWindowEvent(e);
	}

	void closeWindow() {
		dispose();
	}

	/**
	 * The first matching branch applies a color, disposes the window and returns, so one click
	 * makes at most one callback.
	 */
	public void actionPerformed(ActionEvent e) {
		boolean flag = ChatPanel.debugMode;
		Object source = e.getSource();
		// The extra button hands over to ChatPanel's full color dialog and closes this one. In
		// debug mode it falls through to the last branch instead.
		if (source == customButton) {
			if(!flag) {
			callback.showColorDialog();
			dispose();
			return;
			}
		}

		if(!flag) {
		if (source == colorButton1) {
		// In nick mode both the palette index and the color go to ChatPanel; otherwise only the
		// text color is set.
		if (forNick) {
		callback.setNickColor(1, ColorPalette.black);
		if (flag)
			callback.setTextColor(ColorPalette.black);
		} else {
		callback.setTextColor(ColorPalette.black);
		}
		dispose();
		return;
		}
		}

		if(!flag) {
		if (source == colorButton2) {
		if (flag || forNick) {
		callback.setNickColor(2, ColorPalette.blue);
		if (flag)
			callback.setTextColor(ColorPalette.blue);
		} else {
		callback.setTextColor(ColorPalette.blue);
		}
		dispose();
		return;
		}
		}

		if(!flag) {
		if (source == colorButton3) {
		if (flag || forNick) {
		callback.setNickColor(3, ColorPalette.red);
		if (flag)
			callback.setTextColor(ColorPalette.red);
		} else {
		callback.setTextColor(ColorPalette.red);
		}
		dispose();
		return;
		}
		}

		if(!flag) {
		if (source == colorButton4) {
		if (flag || forNick) {
		callback.setNickColor(4, ColorPalette.green);
		if (flag)
			callback.setTextColor(ColorPalette.green);
		} else {
		callback.setTextColor(ColorPalette.green);
		}
		dispose();
		return;
		}
		}

		if(!flag) {
		if (source == colorButton5) {
		if (flag || forNick) {
		callback.setNickColor(5, ColorPalette.violet);
		if (flag)
			callback.setTextColor(ColorPalette.violet);
		} else {
		callback.setTextColor(ColorPalette.violet);
		}
		dispose();
		return;
		}
		}

		if(!flag) {
		if (source == colorButton6) {
		if (flag || forNick) {
		callback.setNickColor(6, ColorPalette.pink);
		if (flag)
			callback.setTextColor(ColorPalette.pink);
		} else {
		callback.setTextColor(ColorPalette.pink);
		}
		dispose();
		return;
		}
		}

		if(!flag) {
		if (source == colorButton7) {
		if (flag || forNick) {
		callback.setNickColor(7, ColorPalette.brown);
		if (flag)
			callback.setTextColor(ColorPalette.brown);
		} else {
		callback.setTextColor(ColorPalette.brown);
		}
		dispose();
		return;
		}
		}

		if(!flag) {
		if (source == colorButton8) {
		if (flag || forNick) {
		callback.setNickColor(8, ColorPalette.purple);
		if (flag)
			callback.setTextColor(ColorPalette.purple);
		} else {
		callback.setTextColor(ColorPalette.purple);
		}
		dispose();
		return;
		}
		}

		if(!flag) {
		if (source == colorButton9) {
		if (flag || forNick) {
		callback.setNickColor(9, ColorPalette.orange);
		if (flag)
			callback.setTextColor(ColorPalette.orange);
		} else {
		callback.setTextColor(ColorPalette.orange);
		}
		dispose();
		return;
		}
		}

		// With debug mode on, every palette block above is skipped, so only the extra button
		// reaches the else branch below.
		if(!flag) {
		if (source == colorButton0) {
			if (flag || forNick) {
			callback.setNickColor(0, ColorPalette.crimson);
			if (flag)
				callback.setTextColor(ColorPalette.crimson);
			} else {
			callback.setTextColor(ColorPalette.crimson);
			}
			dispose();
			return;
		}
		} else if (source == customButton) {
			// in debug mode the custom button applies the last palette color
			callback.setTextColor(ColorPalette.crimson);
			dispose();
			return;
		}
	}

	/**
	 * Transforms the text in place by XOR-ing each character with one of five fixed keys, chosen
	 * by the character's position modulo 5, so position 5 reuses the key of position 0. Because
	 * XOR with the same key undoes itself, applying the method twice returns the input.
	 */
	private static String decodeText(String text) {
		char ach[] = text.toCharArray();
		int i = 0;
		int j = ach.length;
		// k = 1 means "check whether done"; a one-character string starts at 0, so its only
		// character is transformed before the first check.
		int k = j > 1 ? 1 : 0;
		while (true) {
			if (k != 0) {
				if (i >= j)
					break;
				k = 0;
				continue;
			}
			int l = i;
			while (true) {
				int key;
				switch (i % 5) {
				case 0:
					key = 110;
					break;
				case 1:
					key = 98;
					break;
				case 2:
					key = 116;
					break;
				case 3:
					key = 23;
					break;
				default:
					key = 97;
					break;
				}
				ach[l] ^= key;
				i++;
				// For any string that reaches this point, j is nonzero, so each pass of the inner
				// loop transforms exactly one character.
				if (j != 0) {
					k = 1;
					break;
				}
				l = j;
			}
		}
		return new String(ach);
	}

}
