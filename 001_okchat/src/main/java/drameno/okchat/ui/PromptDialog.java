/*
 * Opens a small fixed-layout window with one text field, a message label and OK and Cancel
 * buttons, titled and labeled from the client's resource bundle, and shows it from the
 * constructor. OK builds one string from a constant prefix, the room name given at construction
 * and the typed text, and sends it through Client.sendMessage. It then switches the chat panel to
 * its nick list, moves focus to the chat input and disposes the window. Cancel or the close box
 * disposes the window without sending anything.
 */
package drameno.okchat.ui;

import drameno.okchat.client.Client;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.TextField;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Dialog that asks for the password of a room and goes to that room
 */
public class PromptDialog extends Frame
{
    private TextField       inputField;
    private Button          okButton;
    private Button          cancelButton;
    private Label          messageLabel;
    private Client          client;
    private String          roomName;
    private int             mode = 0;
    private ResourceBundle  bundle;
    public  String          resultText;
    private Locale          locale;

    /**
     * There is no super call with a title, so the frame stays untitled until setTitle below.
     */
    public PromptDialog( Client client, String roomName, int mode )
    {
        this.client = client;
        this.roomName = roomName;
        this.mode = mode;
        this.bundle = this.client.bundle;
        Dimension d = getToolkit().getScreenSize();
        setForeground(Color.black);
        setBackground(new Color( 192, 192, 192 ) );
        setFont(new Font( client.fontName, Font.BOLD, 12 ));
        setTitle( bundle.getString( decodeString("") ));
        setLayout( null );
        inputField = new TextField( "" );
        inputField.setForeground( Color.black );
        inputField.setBackground( Color.white );
        inputField.setFont(new Font( client.fontName, Font.BOLD, 10 ));
        okButton = new Button( bundle.getString( decodeString("") ));
        okButton.setFont(new Font( client.fontName, Font.BOLD, 11 ));
        cancelButton = new Button( bundle.getString( decodeString("") ));
        cancelButton.setFont(new Font( client.fontName, Font.BOLD, 11 ));
        messageLabel  = new Label( bundle.getString( decodeString("") ), Label.LEFT );
        messageLabel.setFont(new Font( client.fontName, Font.BOLD, 11 ));
        inputField.reshape( 55, 65, 121, 24 );
        okButton.reshape( 38, 100, 75, 25 );
        cancelButton.reshape( 121, 100, 75, 25 );
        messageLabel.reshape( 82, 44, 82, 19 );
        resize( 235, 187 );
        add(inputField);
        add(cancelButton);
        add(okButton);
        add(messageLabel);
        setLocation((d.width - 380) / 2, (d.height - 130) / 2);
        show();
    }

    /**
     * The three checks are separate ifs, but each event matches at most one of them because their
     * targets differ.
     */
    public boolean handleEvent( Event evt )
    {
        if( evt.id == Event.WINDOW_DESTROY && evt.target == this )
            cancel( evt.target );
        if( evt.id == Event.ACTION_EVENT && evt.target == okButton )
            submit( evt.target );
        if( evt.id == Event.ACTION_EVENT && evt.target == cancelButton )
            cancel( evt.target );
        return super.handleEvent(evt);
    }

    /**
     * The typed text is sent unchanged, with no length limit or confirmation check, unlike
     * LoginDialog.submit; focus is requested before dispose so that the chat input takes over as
     * this window closes.
     */
    private void submit( Object o )
    {
        client.sendMessage(new StringBuffer( decodeString( "" ) ).append( roomName ).append(
            "" ).append( inputField.getText() ).toString() );
        client.chatPanel.showNickList();
        client.chatPanel.inputField.requestFocus();
        dispose();
    }

    private void cancel( Object o )
    {
        dispose();
    }

    // Reverses the five-byte XOR mask applied to the string constants
    private static String decodeString( String source )
    {
        // Same position-modulo-5 XOR scheme as the other dialogs, using this class's own five mask
        // values.
        char[] cBuffer = source.toCharArray();
        int nLen = cBuffer.length;
        int j = 0;
        do {
            int nMask;
            switch( j % 5 ) {
                case 0:
                    nMask = 0x55;
                    break;
                case 1:
                    nMask = 0x4b;
                    break;
                case 2:
                    nMask = 0x5b;
                    break;
                case 3:
                    nMask = 0x68;
                    break;
                default:
                    nMask = 0x32;
            }

            cBuffer[j] ^= nMask;
            j++;
        } while( j < nLen );
        return new String( cBuffer );
    }
}
