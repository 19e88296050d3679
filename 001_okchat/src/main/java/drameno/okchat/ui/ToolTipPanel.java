package drameno.okchat.ui;

import drameno.okchat.client.Client;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Panel;

// ToolTipPanel is a Panel with a LabelCanvas.  You can use it to display
// tool tips over some arbitrary component.  The showTip() method shows the
// text passed as a parameter at the x,y position given, kept inside the panel.

public class ToolTipPanel extends Panel {


   // State variables

   protected LabelCanvas   tipLabel;  // Shows the tip text
   private Font            font;      // Font built from the client settings
   private Component       anchor;    // The component that last showed a tip



   //---------------------------------------------------------------------------
   // Create the panel.
   //---------------------------------------------------------------------------

   public ToolTipPanel ( Client client ) {
      font = new Font ( client.fontName, Font.PLAIN, client.fontSize );

      tipLabel = new LabelCanvas();
      tipLabel.setFont ( font );
      tipLabel.hide (); // Hide it until we have something to show
      add ( tipLabel );
   }



   //---------------------------------------------------------------------------
   // Show the tool tip text in the correct position.
   //---------------------------------------------------------------------------

   public void showTip ( Component component, int x, int y, String text ) {
       boolean z = ChatPanel.debugMode;
       anchor = component;

      // Compute the desired size of the text and frame around it
      FontMetrics fontMetrics = getFontMetrics ( font );
      int length = 8 + fontMetrics.stringWidth ( text );
      int diff  = 4 + fontMetrics.getHeight ();

      // Set the tip text
      tipLabel.setText ( text );

      // Position it at x,y, keeping it inside the panel
      // Is x too big?
       if ( ( x + length > size().width - 2 ) ) {
         if ( z )
            y = size().height - diff - 60;
         else
            x = size().width - length - 2;
       }

      // Is y too big?
       if ( ( !z ) && ( y + 25 > size().height ) )
         y = size().height - diff - 60;

      // Reshape it and paint it
         tipLabel.reshape ( x, y, length, diff );


         if (z) {
             tipLabel.show();
         } else {
             boolean b = tipLabel.isShowing();
             if (!b) {
                 tipLabel.show ();
             } else {
                 tipLabel.repaint();
             }
         }
   }



   //---------------------------------------------------------------------------
   // Hide the tip.
   //---------------------------------------------------------------------------

   public void hideTip ( Component component ) {
      // Ensure that only the component requesting the text can hide it
       if ( ( component == anchor ) ) {
         tipLabel.hide ();
      }
   }



}
