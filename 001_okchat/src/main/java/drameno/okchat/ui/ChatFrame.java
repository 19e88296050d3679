/*
 * Builds one private-chat window for a single peer. It has a header with the peer name, a
 * read-only message area, an input field, and Ignore, Send and Close buttons, laid out with nested
 * BorderLayout panels in the client's colors and fonts. The constructor shows the frame before
 * returning. While ChatPanel.debugMode is false, handleEvent does three jobs. Enter or Send cuts
 * the text to 255 characters, sends it to the peer through client command 410 and echoes it
 * locally. Close, Ignore and the window's close box unregister the window from client.chatPanel
 * and then dispose it. Three presses spaced a second or less apart instead send a client message
 * and post custom event 10030, which disconnects the client.
 */
package drameno.okchat.ui;

import drameno.okchat.client.Client;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.util.Locale;
import java.util.ResourceBundle;

public class ChatFrame extends Frame
{

    //OkChat client object
    private Client client;

    //GUI components of chat panel
    Button sendButton;
    Button closeButton;
    Button ignoreButton;

    private Panel headerPanel;
    private Panel centerPanel;
    private Panel buttonPanel;
    private Panel mainPanel;
    public TextArea messageArea;
    public String peerName;                    //name of peer to chat with
    private int retryCount = 0;

    Label infoLabel;
    TextField peerNameField;

    public TextField inputField;

    private ResourceBundle bundle;
    public String title;

    //Locale
    private Locale locale;

    /**
     * Time of the previous Send press in milliseconds; it starts at 0, so the first press always
     * counts as slow.
     */
    private long lastClickTime = 0;
    /**
     * Counts presses in a row that came within a second of the one before; reaching 2 triggers the
     * flood branch in handleEvent.
     */
    private int clickCount = 0;


    /**
     * The peer name given here is fixed for the window's life and is used by every later send,
     * echo and unregistration.
     */
    public ChatFrame (Client client, String name, boolean flag, int windowType) {
        super ("");
        //----Localization---------------------------------
        this.client = client;
        // Labels come from the client's resource bundle, so they follow the same translations as
        // the rest of the client.
        bundle = this.client.bundle;
        // The screen size is read once and used only to place the window at the end.
        Dimension d = getToolkit().getScreenSize();
        peerName = name;



        // Build the main display
        setFont (new Font (client.fontName, Font.PLAIN, 11));


        //Output text field
        messageArea = new TextArea ("", 20, 20, TextArea.SCROLLBARS_VERTICAL_ONLY);
        messageArea.setFont (new Font (client.fontName, Font.PLAIN, 11));
        messageArea.setEditable (false);
        messageArea.setBackground (client.backgroundColor);
        messageArea.setForeground (client.foregroundColor);

        //Header panel
        headerPanel = new Panel();

        headerPanel.setLayout (new BorderLayout());
        headerPanel.setBackground (client.backgroundColor);
        headerPanel.setForeground (client.foregroundColor);

        Label l1 = new Label ( bundle.getString ( unscramble ("") ) );
        l1.setForeground (client.foregroundColor);
        l1.setFont (new Font (client.fontName, Font.PLAIN, 11) );
        headerPanel.add (unscramble (""), l1);

        // Foreground and background are swapped, and the field is disabled, so the peer name is
        // shown but cannot be edited.
        peerNameField = new TextField (peerName);
        peerNameField.setBackground (client.foregroundColor);
        peerNameField.setForeground (client.backgroundColor);
        peerNameField.setEnabled (false);

        headerPanel.add (unscramble (""), peerNameField);

        //center panel
        centerPanel = new Panel();
        centerPanel.setLayout (new BorderLayout());
        centerPanel.setBackground (client.backgroundColor);
        centerPanel.setForeground (client.foregroundColor);

        infoLabel = new Label ( bundle.getString ( unscramble ("") ) );
        infoLabel.setForeground (client.foregroundColor);
        infoLabel.setFont (new Font (client.fontName, Font.PLAIN, 11) );
        centerPanel.add (unscramble (""), infoLabel);


        //Button panel panel
        buttonPanel = new Panel();
        buttonPanel.setLayout (new BorderLayout());
        buttonPanel.setBackground (client.backgroundColor);
        buttonPanel.setForeground (client.foregroundColor);

        ignoreButton = new Button ( unscramble ("") );
        ignoreButton.setForeground (Color.black);
        buttonPanel.add (unscramble (""), ignoreButton);

        sendButton = new Button ( bundle.getString ( unscramble ("") ) );
        sendButton.setForeground (Color.black);
        buttonPanel.add (unscramble (""), sendButton);

        closeButton = new Button ( bundle.getString ( unscramble ("") ) );
        closeButton.setForeground (Color.black);
        buttonPanel.add (unscramble (""), closeButton);

        //Input text field
        inputField = new TextField ();
        // The input field uses fixed black-on-white colors rather than the client colors.
        inputField.setBackground (Color.white);
        inputField.setForeground (Color.black);

        // Add it into the window
        centerPanel.add (unscramble (""), messageArea);
        centerPanel.add (unscramble (""), inputField);

        //main panel
        mainPanel = new Panel();
        mainPanel.setLayout (new BorderLayout());

        // Add components
        mainPanel.add (unscramble (""), headerPanel);
        mainPanel.add (unscramble (""), centerPanel);
        mainPanel.add (unscramble (""), buttonPanel);

        add (unscramble (""), mainPanel);

        //Frame properties
        setTitle ("" + peerName + unscramble ("") + bundle.getString ( unscramble ("") ));
        resize (425, 300);
        // This is set after the children are built. Components given their own 11-point font keep
        // it; those without one, such as the buttons and text fields, take this 14-point frame
        // font.
        setFont (new Font (client.fontName, Font.PLAIN, 14));

        // The position is computed from a 380 by 130 box; on a 1024 by 768 screen the corner lands
        // at (322, 319).
        this.setLocation ( (d.width - 380) / 2, (d.height - 130) / 2);

        // The input is cleared and focused so the user can type at once.
        inputField.setText ("");
        inputField.requestFocus();
        inputField.selectAll();

        // The panels are laid out before the frame becomes visible.
        validate();
        show();


    }

    //Returns the portion of text in s before the first comma
    String beforeComma (String line)
    {
        int index = 0;
        String text = line;
        String comma = "";

        //----Cut before first comma----
        index = text.indexOf (',');

        // A comma at position 0 does not count. "bob, hi" gives "bob", while ",hi" and text
        // without a comma give the empty string; the result is trimmed.
        if ( (index > 0) && (index < text.length() ))
            comma = text.substring (0, index);

        return comma.trim();
    }

    //Returns the portion of text in s after the first comma
    String afterComma (String line)
    {
        int index = 0;
        String text = line;
        String comma = "";

        //----Cut after first comma----
        index = text.indexOf (',');
        // Text without a comma, or with the comma last, gives the empty string. The rest is
        // returned untrimmed, so "bob, hi" gives " hi".
        if (index == -1)
        {
            return "";
        }
        if ( (index + 1) < text.length() )
            comma = text.substring (index + 1);

        return comma;
    }





    /**
     * When debugMode is false, this handles the close box, event 10030 and the three buttons.
     * Every path except 10030 ends in super.handleEvent, so handled events still reach the default
     * handler.
     */
    public boolean handleEvent (Event event)
    {

        boolean z = ChatPanel.debugMode;

        //----Deal with close window box----
        if (!z)
            if (event.id == Event.WINDOW_DESTROY)
            {

                // The window is removed from the chat panel's records for this peer before its
                // resources are released.
                client.chatPanel.removeChatWindow (peerName, this);
                dispose();
            }

        //----Custom event 10030, also posted after repeated fast sends----
        if (!z)
            if (event.id == 10030)
            {

                // With singleWindow set, this frame is hidden and the client disconnects at once.
                boolean bool = client.singleWindow;
                if (!z)
                    if (bool)
                    {
                        hide();
                        client.disconnect (unscramble (""));
                        return true;
                    }
                    else
                        bool = client.singleWindow;
                if (!z)
                    if (bool)
                        return true;
                    else
                    {
                        // Otherwise the client waits one second, then hides and disposes the
                        // client's chatFrame rather than this window, then disconnects. The sleep
                        // runs on the thread delivering the event, so the UI stops responding for
                        // that second.
                        try
                        {
                            Thread.sleep (1000L);
                        }
                        catch (Exception localException)
                        {}
                        client.chatFrame.hide();
                        client.chatFrame.dispose();
                        client.disconnect (unscramble (""));
                        return true;
                    }
                bool = true;
                return bool;
            }


        // <enter> in the input field works like the send button
        if (event.id == (z ? Event.WINDOW_DESTROY : Event.ACTION_EVENT)) {

            //Send Button

            if ( (!z) && ( (event.target == sendButton) ||
                    (event.target == inputField) ) ) {

                // Presses at 0, 500 and 900 ms give counts 0, 1 and 2, and the third takes the
                // flood branch; any gap over 1000 ms resets the count to 0.
                long time = System.currentTimeMillis();
                if ((time-lastClickTime)<=1000L) {
                    clickCount++;
                    if (z)
                        clickCount = 0;
                } else
                    clickCount = 0;

                if (! (clickCount < 2) ) {

                    // Instead of sending the typed text, the client sends a message and posts
                    // event 10030 to this frame, which leads to the disconnect handled above.
                    client.sendMessage ( unscramble ("") );
                    postEvent ( new Event ( this, 10030, null ));

                } else {

                    String response = inputField.getText();

                    // Empty input or an empty peer name sends nothing and leaves the field
                    // unchanged.
                    if ( !response.equals ("") && !peerName.equals ("")) {
                        //ENforce message size limit
                        if (response.length() > 255) {
                            // Longer text is cut to its first 255 characters, so 300 typed
                            // characters send only 255.
                            response = response.substring (0, 255);
                        }

                        //Send message to peer
                        client.sendCommand ( 410, "" + peerName + "" + response );
                        //Display message to user
                        messageArea.append ( ( "" + client.messages.elementAt (21) + " " + peerName + unscramble ("") + response + "\n"));
                        //Clear input box for next message
                        inputField.setText ("");
                        inputField.setCaretPosition (0);
                    }
                }

                // The time is stamped after the press is handled, so the next gap is measured from
                // the end of this press.
                lastClickTime = System.currentTimeMillis();
            }


            //----Close button----
            if ( (!z) && (event.target == closeButton) ) {

                client.chatPanel.removeChatWindow (peerName, this);
                dispose();

            }

            //----Ignore button----
            if (event.target == (z ? closeButton : ignoreButton)) {
                // The peer moves from the allowed list to the ignored list before the window
                // closes. Vector.addElement does not check for duplicates, so ignoring the same
                // peer twice lists it twice.
                client.chatPanel.pmIgnored.addElement (peerName);
                client.chatPanel.pmAllowed.removeElement (peerName);
                client.chatPanel.removeChatWindow (peerName, this);
                dispose();
            }


        }



        return super.handleEvent (event);
    }


    /**
     * Overrides Component.getName so the window reports its peer name instead of the AWT component
     * name.
     */
    public String getName(){

        return peerName;

    }

    // Decodes the XOR-scrambled string constants
    private static String unscramble ( String text )
    {  char[] chars = text.toCharArray();
        int length = chars.length;
        int index = 0;
        do
        {  int key = (index % 5 == 0 ? 0x0a : index % 5 == 1 ? 0x3c : index % 5 == 2 ? 0x21 : index % 5 == 3 ? 0x7f : 0x1b);
            chars[index] = (char)(chars[index] ^ key);
            index++;
        } while ( index < length );
        return new String ( chars );
    }

}
