/*
 * Builds a fixed-position window with a name field, a checkbox that turns on a password, password
 * and confirmation fields, and OK and Cancel buttons, labeled from the client's resource bundle.
 * The constructor shows the window when it finishes. Events arrive through the AWT 1.0 handleEvent
 * model: OK runs submit, while Cancel or the close box disposes the window without sending
 * anything. submit applies length limits to the name and password, chooses which password to send,
 * and passes one assembled string to Client.sendMessage only when the name is not empty.
 */
package drameno.okchat.ui;

import drameno.okchat.client.Client;

import java.awt.Button;
import java.awt.Checkbox;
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
 * Dialog that adds a room, with or without a password
 */
public class LoginDialog extends Frame
{
    private Label            nameLabel;
    private TextField        nameField;
    private Checkbox         passwordCheck;
    private TextField        passwordField;
    private TextField        confirmField;
    private Label            passwordLabel;
    private Label            confirmLabel;
    private Button           okButton;
    private Button           cancelButton;
    /**
     * These three fields are set only by submit.
     */
    private boolean          withPassword;
    private String           password;
    private String           name;
    private Client           client;
    private Font             font;
    private int              mode = 0;
    private ResourceBundle   bundle;
    public  String           resultText;
    private Locale           locale;

    /**
     * The constructor ends with show(), so creating the object is enough to open the window.
     */
    public LoginDialog(Client c, int mode )
    {
        // The title passed to super is replaced by the bundle title that setTitle sets below.
        super( decodeString("") );
        this.client = c;
        this.mode = mode;
        bundle = this.client.bundle;
        font = new Font( this.client.fontName, Font.PLAIN, 12 );
        Dimension d = getToolkit().getScreenSize();
        setForeground( Color.black );
        setBackground( Color.lightGray );
        setFont(font);
        setLayout(null);
        nameLabel = new Label( bundle.getString( decodeString("") ), Label.CENTER );
        nameLabel.setFont(font);
        nameField = new TextField( 20 );
        nameField.setForeground( Color.black );
        nameField.setBackground( Color.white );
        nameField.setFont(font);
        passwordCheck = new Checkbox( bundle.getString( decodeString("") ) );
        passwordCheck.setBackground( Color.lightGray );
        passwordCheck.setFont(font);
        passwordField = new TextField( 10 );
        passwordField.setForeground( Color.black );
        passwordField.setBackground( Color.white );
        passwordField.setFont(font);
        confirmField = new TextField( 10 );
        confirmField.setForeground( Color.black );
        confirmField.setBackground( Color.white );
        confirmField.setFont(font);
        passwordLabel = new Label( bundle.getString( decodeString("") ), Label.LEFT );
        passwordLabel.setFont(font);
        confirmLabel = new Label( bundle.getString( decodeString("") ), Label.LEFT );
        confirmLabel.setFont(font);
        okButton = new Button( bundle.getString( decodeString("") ) );
        okButton.setFont(font);
        cancelButton = new Button( bundle.getString( decodeString("") ) );
        cancelButton.setFont(font);
        // The layout is null, so each control is placed at absolute coordinates with reshape.
        nameLabel.reshape( 15, 31, 82, 19 );
        passwordLabel.reshape( 29, 89, 63, 19 );
        confirmLabel.reshape( 31, 125, 51, 19 );
        okButton.reshape( 159, 177, 75, 25 );
        cancelButton.reshape( 68, 177, 75, 25 );
        nameField.reshape( 100, 26, 121, 30 );
        passwordCheck.reshape( 104, 63, 112, 17 );
        passwordField.reshape( 102, 85, 121, 30 );
        confirmField.reshape( 101, 121, 121, 30 );
        add(nameField);
        add(passwordCheck);
        add(passwordField);
        add(confirmField);
        add(nameLabel);
        add(cancelButton);
        add(okButton);
        add(confirmLabel);
        add(passwordLabel);
        resize(325, 270);
        validate();
        setTitle( bundle.getString( decodeString("") ) );
        setLocation( (d.width - 380) / 2, (d.height - 130) / 2);
        show();
    }

    /**
     * After a button or close event is handled, the event still goes to the superclass handler,
     * and its result is returned.
     */
    public boolean handleEvent(Event evt) {

        if ( evt.id == Event.WINDOW_DESTROY && evt.target == this ) {
            close(evt.target);
        } else if ( evt.id == Event.ACTION_EVENT && evt.target == okButton ) {
            submit(evt.target);
        } else if ( evt.id == Event.ACTION_EVENT && evt.target == cancelButton ) {
            close(evt.target);
        }
        return super.handleEvent(evt);
    }

    public void close(Object o)
    {
        dispose();
    }

    public void submit( Object o )
    {
        withPassword = passwordCheck.getState();
        if( withPassword )
            withPassword = true;
        else
            withPassword = false;
        name = nameField.getText();
        // A name that both starts and ends with a space is cleared, which stops the message below;
        // for example " bob " becomes empty, while " bob" is kept.
        if ( name.startsWith( " " ) )
            if( name.endsWith( " " ) )
                name = "";
        
        // Names longer than 20 characters are cut, so a 25-character name keeps its first 20.
        if(name.length() > 20)
            name = name.substring(0, 20);
        
        // The typed password is used only when the box is checked and both fields match. A
        // mismatch or an unchecked box sends the constant password instead, and withPassword keeps
        // the checkbox state either way.
        if( withPassword ) {
            if ( confirmField.getText().equals(passwordField.getText()))
            {
                password = passwordField.getText();
                // A matching password longer than 10 characters is cut to 10, and an empty one is
                // replaced by the constant.
                if( password.length() > 10 )
                    password = password.substring(0, 10);
                else if ( password.length() < 1 )
                    password = decodeString("");

            }
            else
                password = decodeString("");
        }
        else
            password = decodeString("");


        // The message is a fixed prefix followed by the name, the flag written as "true" or
        // "false", and the password; the window closes whether or not it was sent.
        if( name != null )
            if( !name.equals( "" ) )
                client.sendMessage(new StringBuffer( decodeString( "" ) ).append( name ).append(
                    "" ).append( withPassword ).append( "" ).append( password ).toString() );
        dispose();
    }

    // Reverses the five-byte XOR mask applied to the string constants
    private static String decodeString( String source )
    {
        // The mask is picked by position modulo 5, with the same XOR scheme as the other dialogs
        // but different mask values.
        char[] cBuffer = source.toCharArray();
        int nLen = cBuffer.length;
        int j = 0;
        do {
            int nMask;
            switch( j % 5 ) {
                case 0:
                    nMask = 0x29;
                    break;
                case 1:
                    nMask = 0x31;
                    break;
                case 2:
                    nMask = 0x45;
                    break;
                case 3:
                    nMask = 0x40;
                    break;
                default:
                    nMask = 0x60;
            }

            cBuffer[j] ^= nMask;
            j++;
        } while( j < nLen );
        return new String( cBuffer );
    }
}
