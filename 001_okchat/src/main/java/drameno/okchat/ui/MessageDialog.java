package drameno.okchat.ui;

import java.awt.Button;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.TextArea;

// MessageDialog shows a message in a read-only text area with one button below it.

// A Frame with a TextArea and the button so we can specify size

public class MessageDialog extends Frame {


    // State variables

    private TextArea messageArea;
    private Button dismissButton;


    //---------------------------------------------------------------------------
    // Create the dialog.
    //---------------------------------------------------------------------------

    public MessageDialog (String message) {


        //Create Frame and add components
        setTitle ( unscramble ( "" ));


        setLayout (null);
        addNotify();


            resize (363, 178);


        messageArea = new TextArea(message, 20, 20, TextArea.SCROLLBARS_VERTICAL_ONLY);

        messageArea.reshape ( 12, 24, 336, 100);
        messageArea.setFont (new Font (unscramble ( "" ), Font.BOLD, 18));
        messageArea.setForeground (new Color (220, 10, 10));
        messageArea.setBackground (new Color (255, 255, 255));
        messageArea.setEditable (false);

        setBackground (new Color (80,80,80));
        dismissButton = new Button ( unscramble ( "" ) );
        dismissButton.reshape ( 154, 125, 72, 24);

        add (messageArea);
        add (dismissButton);

        dismissButton.requestFocus();
        show();
        pack();

    }

    // --------------------------------------------------------------------------
    // Handle events.  Only the button closes the dialog.
    // --------------------------------------------------------------------------

    public boolean handleEvent ( Event event ) {

        //---- look for the button ----
        int id = event.id;
        boolean isDebugMode = ChatPanel.debugMode;
        if (! isDebugMode) {
            if ( id == Event.ACTION_EVENT  ) {
                if ( event.target == dismissButton ) {

                    hide();
                    dispose();
                    return true;
                }
            }
            id = 0;
        }

        return ( (id & 1) != 0 );
    }

    // Decodes the XOR-scrambled string constants
    private static String unscramble ( String text )
    {  char[] chars = text.toCharArray();
        int length = chars.length;
        int index = 0;
        do
        {  int key = (index % 5 == 0 ? 0x38 : index % 5 == 1 ? 0x41 : index % 5 == 2 ? 0x65 : index % 5 == 3 ? 0x76 : 0x12);
            chars[index] = (char)(chars[index] ^ key);
            index++;
        } while ( index < length );
        return new String ( chars );
    }
}
