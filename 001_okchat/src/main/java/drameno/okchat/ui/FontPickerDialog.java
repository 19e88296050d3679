/*
 * A dialog for choosing a font family and a size, with a read-only preview field and two
 * checkboxes for join messages and sounds. The constructor places every widget at fixed pixel
 * bounds, fills the font list from the toolkit and the even sizes 8 to 20, then preselects the
 * caller's current font and size. Changing either choice rebuilds the preview font. The checkbox
 * states are copied into the public fields as they change. OK sets confirmed and selectedFont
 * before disposing; Cancel nulls selectedFont, so callers read these public fields once the dialog
 * closes.
 */
package drameno.okchat.ui;

import drameno.okchat.client.Client;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Locale;
import java.util.ResourceBundle;

public class FontPickerDialog extends Dialog implements ItemListener, ActionListener {

	public Button okButton;
	public boolean confirmed = false;
	public Choice fontChoice, sizeChoice;
	public Font selectedFont;
	public boolean showJoins = true, playSounds = true;
	private String selectedName;
	private Client client;
	private int windowType = 0;
	private TextField preview;
	private Button cancelButton;
	private Checkbox showJoinsCheck, playSoundsCheck;
	private Button extraButton;
	private Locale locale;
	private ResourceBundle messages;

	/**
	 * Falls back to size 12 when the selected size item does not parse as an int. A selected index
	 * of -1 (nothing chosen) falls back to the first font. It also assigns selectedFont, so each
	 * preview change updates that field before OK is pressed.
	 */
	private Font buildSelectedFont() {
		int size = 12;
		try {
			size = Integer.parseInt(sizeChoice.getSelectedItem());
		} catch (NumberFormatException ex) {
		}
		selectedFont = new Font(fontChoice.getItem(fontChoice.getSelectedIndex() >= 0 ? fontChoice.getSelectedIndex() : 0), Font.PLAIN, size);
		return selectedFont;
	}

	public void actionPerformed(ActionEvent evt) {
		Object source = evt.getSource();
		// Only this branch sets confirmed to true; closing any other way leaves it false.
		if (source == okButton) {
			confirmed = true;
			selectedFont = buildSelectedFont();
			dispose();
		} else if (source == this.cancelButton) {
			// Cleared because preview changes may already have set selectedFont through
			// buildSelectedFont.
			selectedFont = null;
			dispose();
		}
	}

	public void itemStateChanged(ItemEvent evt) {
		Object source = evt.getSource();
		// Both choices rebuild the font from both current selections, so a change to either keeps
		// family and size together.
		if (source == fontChoice) {
			preview.setFont(buildSelectedFont());
		} else if (source == sizeChoice) {
			preview.setFont(buildSelectedFont());
		} else if (source == showJoinsCheck) {
			// Written at once rather than on OK, so these flags hold the latest checkbox state
			// however the dialog is closed.
			showJoins = showJoinsCheck.getState();
		} else if (source == playSoundsCheck) {
			playSounds = playSoundsCheck.getState();
		}
	}

	public FontPickerDialog(Frame frame, boolean modal, Client client, boolean showJoins, int fontSize, String fontName, int windowType, boolean playSounds, ResourceBundle messages) {
		super(frame, modal);
		this.showJoins = showJoins;
		this.windowType = windowType;
		this.playSounds = playSounds;
		this.messages = messages;
		int i;
		
		Toolkit tk = getToolkit();
		String[] fonts = tk.getFontList();
		Dimension screenSize = tk.getScreenSize(); // used for positioning

		// With a null layout, every component below is positioned by setBounds offsets from the
		// insets.
		setLayout(null);

		// The 250 by 300 content size is used again in the centering math at setLocation.
		resize(insets().left + insets().right + 250, insets().top + insets().bottom + 300);
		fontChoice = new Choice();
		fontChoice.setBounds(insets().left + 12, insets().top + 30, 160, 25);
		add(fontChoice);
		preview = new TextField(messages.getString(decodeString("")));
		preview.setBounds(insets().left + 60, insets().top + 70, 130, 60);
		preview.setBackground(Color.white);
		preview.setForeground(Color.black);
		preview.setEditable(false);
		add(preview);
		sizeChoice = new Choice();
		sizeChoice.setBounds(insets().left + 180, insets().top + 30, 50, 23);
		sizeChoice.setBackground(Color.white);
		add(sizeChoice);
		playSoundsCheck = new Checkbox(decodeString(""), playSounds);
		playSoundsCheck.setBounds(insets().left + 40, insets().top + 190, 250, 23);
		add(playSoundsCheck);
		showJoinsCheck = new Checkbox(messages.getString(decodeString("")), showJoins);
		showJoinsCheck.setBounds(insets().left + 40, insets().top + 170, 250, 23);
		add(showJoinsCheck);
		okButton = new Button();
		okButton.setLabel(messages.getString(decodeString("")));
		okButton.setBounds(insets().left + 35, insets().top + 220, 75, 24);
		add(okButton);
		cancelButton = new Button();
		cancelButton.setLabel(messages.getString(decodeString("")));
		cancelButton.setBounds(insets().left + 130, insets().top + 220, 75, 24);
		add(cancelButton);
		setTitle(messages.getString(decodeString("")));
		// Centers the dialog on screen, e.g. with a 1024-pixel-wide screen and zero insets, x =
		// (1024 - 250) / 2 = 387.
		setLocation((screenSize.width - (insets().left + insets().right + 250)) / 2,
				(screenSize.height - (insets().top + insets().bottom + 300)) / 2);
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		showJoinsCheck.addItemListener(this);
		fontChoice.addItemListener(this);
		sizeChoice.addItemListener(this);
		playSoundsCheck.addItemListener(this);
		for (i = 0; i < fonts.length; ++i) {
			fontChoice.addItem(fonts[i]);
		}
		fontChoice.select(fontName);
		// The preview starts with the passed name and size directly, not with whatever the choices
		// end up selecting.
		preview.setFont(new Font(fontName, Font.PLAIN, fontSize));
		// Adds 8, 10, 12, 14, 16, 18 and 20; 22 fails the loop test.
		for (i = 8; i < 22; i += 2) {
			sizeChoice.addItem("" + i);
		}
		// Only those seven even sizes exist, so a fontSize outside that set has no matching entry;
		// an IllegalArgumentException from select is ignored.
		try {
			sizeChoice.select("" + fontSize);
		} catch (IllegalArgumentException ex) {
		}
	}

	private static String decodeString(String s) {
		char[] chars = s.toCharArray();
		int len = chars.length;
		if (len <= 1) {
			char c = chars[0];
			int k;
			switch (0 % 5) {
				case 0: k = 3; break;
				case 1: k = 110; break;
				case 2: k = 20; break;
				case 3: k = 96; break;
				default: k = 4; break;
			}
			chars[0] = (char)(c ^ k);
		} else {
			// Each character is XORed with one of five keys picked by its index modulo 5, so
			// running the method twice on its own output returns the input.
			for (int i = 0; i < len; i++) {
				char c = chars[i];
				int k;
				switch (i % 5) {
					case 0: k = 3; break;
					case 1: k = 110; break;
					case 2: k = 20; break;
					case 3: k = 96; break;
					default: k = 4; break;
				}
				chars[i] = (char)(c ^ k);
			}
		}
		return new String(chars);
	}
}
