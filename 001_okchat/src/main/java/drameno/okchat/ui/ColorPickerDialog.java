/*
 * Shows a window with three vertical sliders for red, green and blue, a square swatch that
 * previews their mix, and OK and Cancel buttons, all placed by absolute bounds. The constructor
 * builds the controls and registers the dialog as the listener for all of them. Each slider move
 * rebuilds selectedColor, repaints the swatch and updates the number label of the slider that
 * moved. OK sets accepted, passes the color to the owning ChatPanel through setTextColor and
 * disposes the window. Cancel clears selectedColor and disposes the window, while closing the
 * window disposes it without changing either field.
 */
package drameno.okchat.ui;

import drameno.okchat.client.Client;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Scrollbar;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.WindowEvent;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Color picker dialog
 */
public class ColorPickerDialog extends Frame implements AdjustmentListener, ActionListener
{
    /**
     * Only OK sets this to true; Cancel and the close box leave it as it was, so it is what tells
     * an OK apart from the other exits.
     */
    public boolean            accepted = false;
    /**
     * Holds the last color read from the sliders: null after Cancel, and still the last slider
     * color after the close box is used.
     */
    public Color              selectedColor;
    private int               windowType = 0;

    private ResourceBundle    bundle;
    private Locale            locale;

    public  String            title;
    /**
     * Receives the chosen color on OK and supplies the resource bundle for every label.
     */
    private ChatPanel        host;
    public  Label             swatch;

    private Button            okButton;
    private Button            cancelButton;
    private Label             caption;
    public  Scrollbar         redSlider;
    public  Scrollbar         greenSlider;
    public  Scrollbar         blueSlider;

    private Label             redTitle;
    private Label             greenTitle;
    private Label             blueTitle;
    public  Label             redValue;
    public  Label             greenValue;
    public  Label             blueValue;

    /**
     * The constructor does not show the window; the caller has to make it visible.
     */
    public ColorPickerDialog(Frame parent, boolean modal, int windowType, ChatPanel chatPanel )
    {
        super();

        host = chatPanel;
        this.windowType = windowType;
        this.bundle = chatPanel.resources;
        // Without this mask, processWindowEvent below would not receive window events, because no
        // WindowListener is added, and the close box could not dispose the dialog.
        enableEvents( AWTEvent.WINDOW_EVENT_MASK );
        Dimension d = getToolkit().getScreenSize();
        setLayout(null);
        // The window is 220 by 300 pixels plus the frame insets, and the same sums are used below
        // to center it.
        resize( insets().left + insets().right + 220,
                insets().top + insets().bottom + 300 );
        setBackground( new Color( 222, 222, 222 ) );

        swatch = new Label( "" );
        swatch.setBounds( insets().left + 95, insets().top + 50, 100, 100 );
        add(swatch);

        // OK Button
        okButton = new Button();
        okButton.setLabel( bundle.getString( decodeString("") ) );
        okButton.setBounds( insets().left + 15, insets().top + 220, 75, 24 );
        add(okButton);

        // Cancel Button
        cancelButton = new Button();
        cancelButton.setLabel( bundle.getString( decodeString("") ) );
        cancelButton.setBounds( insets().left + 120, insets().top + 220, 75, 24 );
        add(cancelButton);

        // Red Bar
        redSlider = new Scrollbar(Scrollbar.VERTICAL, 0, 0, 0, 256);
        redSlider.setBounds(insets().left + 15, insets().top + 50, 20, 100);
        add(redSlider);
        // Green Bar
        greenSlider = new Scrollbar(Scrollbar.VERTICAL, 0, 0, 0, 256);
        greenSlider.setBounds(insets().left + 40, insets().top + 50, 20, 100);
        add(greenSlider);
        // Blue Bar
        blueSlider = new Scrollbar(Scrollbar.VERTICAL, 0, 0, 0, 256);
        blueSlider.setBounds(insets().left + 65, insets().top + 50, 20, 100);
        add(blueSlider);

        redTitle = new Label( "" );
        redTitle.setBounds( insets().left + 21, insets().top + 31, 12, 18 );
        redTitle.setFont(new Font( decodeString(""), Font.BOLD, 12 ) );
        redTitle.setForeground( Color.red );
        add(redTitle);

        greenTitle = new Label( "" );
        greenTitle.setBounds( insets().left + 46, insets().top + 31, 12, 18 );
        greenTitle.setFont(new Font( decodeString(""), Font.BOLD, 12 ) );
        greenTitle.setForeground( new Color( 0, 128, 0 ) );
        add(greenTitle);

        blueTitle = new Label( "" );
        blueTitle.setBounds( insets().left + 71, insets().top + 31, 12, 18 );
        blueTitle.setFont(new Font( decodeString(""), Font.BOLD, 12 ) );
        blueTitle.setForeground( Color.blue );
        add(blueTitle);

        // The value labels start empty and are filled only when their own slider moves.
        redValue = new Label( "" );
        redValue.setBounds( insets().left + 15, insets().top + 160, 24, 12 );
        redValue.setFont(new Font( decodeString(""), Font.BOLD, 12 ) );
        redValue.setForeground( Color.red );
        add(redValue);

        greenValue = new Label( "" );
        greenValue.setBounds( insets().left + 40, insets().top + 160, 24, 12 );
        greenValue.setFont(new Font( decodeString(""), Font.BOLD, 12 ) );
        greenValue.setForeground( new Color( 0, 128, 64 ) );
        add(greenValue);

        blueValue = new Label( "" );
        blueValue.setBounds( insets().left + 65, insets().top + 160, 24, 12 );
        blueValue.setFont(new Font( decodeString(""), Font.BOLD, 12 ) );
        blueValue.setForeground( Color.blue );
        add(blueValue);
        setTitle( bundle.getString( decodeString("") ) );

        // Centers the window on the screen; on a 1024 by 768 screen with zero insets it lands at
        // (402, 234).
        setLocation( (d.width - (insets().left + insets().right + 220)) / 2,
                    (d.height - (insets().top + insets().bottom + 300)) / 2);

        // Listeners are attached only after every control exists, so no handler can run before the
        // fields it reads are set.
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
        redSlider.addAdjustmentListener(this);
        greenSlider.addAdjustmentListener(this);
        blueSlider.addAdjustmentListener(this);

        if(Client.flag) ChatPanel.debugMode = !ChatPanel.debugMode;
    }

    /**
     * Reads the three slider values into a new Color, stores it in selectedColor and returns it;
     * both handlers call this, so the field follows the sliders until Cancel clears it.
     */
    private Color readColor()
    {
        selectedColor = new Color( redSlider.getValue(),
                                   greenSlider.getValue(),
                                   blueSlider.getValue() );
        return selectedColor;
    }

    /**
     * One method serves both buttons, so it picks the action by comparing the event source with
     * each button.
     */
    public void actionPerformed( ActionEvent e )
    {
        Object o = e.getSource();

        if( o == okButton )
        {
            accepted = true;
            selectedColor = readColor();
            // Only the OK path hands a color to the chat panel.
            host.setTextColor( selectedColor );
            dispose();
        } else if( o == cancelButton ) {
            selectedColor = null;
            dispose();
        }
    }

    /**
     * Runs for any of the three sliders. The swatch is repainted from all three values, but only
     * the moved slider's label changes; for example, moving green to 128 sets greenValue to 128
     * and leaves the other two labels as they were.
     */
    public void adjustmentValueChanged( AdjustmentEvent e )
    {
        Object o = e.getSource();
        readColor();

        swatch.setBackground( new Color( redSlider.getValue(),
                                         greenSlider.getValue(),
                                         blueSlider.getValue() ));

        if( o == redSlider )
            redValue.setText( "" + redSlider.getValue());
        if( o == greenSlider )
            greenValue.setText( "" + greenSlider.getValue());
        if( o == blueSlider )
            blueValue.setText( "" + blueSlider.getValue());
    }

    /**
     * Closing disposes the dialog without setting a result, and super still runs so that any
     * registered window listeners also see the event.
     */
    protected void processWindowEvent(WindowEvent e) {
        if (e.getID() == WindowEvent.WINDOW_CLOSING)
            close();
        super.processWindowEvent(e);
    }

    void close() {
        dispose();
    }

    // Reverses the five-byte XOR mask applied to the string constants
    private static String decodeString( String source )
    {
        // Each character is XORed with one of five mask values chosen by its position modulo 5, so
        // positions 0, 5 and 10 share a mask; because XOR undoes itself, applying the same masks
        // twice gives back the input.
        char[] cBuffer = source.toCharArray();
        int nLen = cBuffer.length;
        int j = 0;
        do {
            int nMask;
            switch( j % 5 ) {
                case 0:
                    nMask = 0x7d;
                    break;
                case 1:
                    nMask = 0x32;
                    break;
                case 2:
                    nMask = 0x7d;
                    break;
                case 3:
                    nMask = 0x3d;
                    break;
                default:
                    nMask = 0x16;
            }

            cBuffer[j] ^= nMask;
            j++;
        } while( j < nLen );
        return new String( cBuffer );
    }
}
