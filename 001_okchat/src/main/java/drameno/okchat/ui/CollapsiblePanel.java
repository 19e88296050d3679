package drameno.okchat.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Panel;

// COLLAPSIBLE PANEL -- a panel which can be toggled by clicking on its arrow.
// Shows an arrow pointing to the right if expanded,
// and one pointing down otherwise.



public class CollapsiblePanel extends Panel {

   Panel expandedPanel;
   Panel collapsedPanel;
   boolean expanded = false;
   boolean armed = false;
   int width, height;
   boolean vertical;
   int baseHeight;


   // Setup the border and panes.

   public CollapsiblePanel ( boolean isVertical, int panelWidth, int panelHeight ) {
      width = panelWidth;
      height = panelHeight;
      vertical = isVertical;
      baseHeight = height;

      collapsedPanel = new Panel();
      expandedPanel = new Panel();

      collapsedPanel.setLayout ( new FlowLayout ( FlowLayout.LEFT, 4, 0 ) );
      expandedPanel.setLayout ( new FlowLayout ( FlowLayout.LEFT, 4, 0 ) );
      setLayout ( new FlowLayout ( FlowLayout.LEFT, 0, 0 ) );
      setBackground ( Color.lightGray );

      // Start with the collapsed panel
      add ( collapsedPanel );
   }


   // Add things to this in the constructor.

   public void addItem ( Component component ) {
      collapsedPanel.add ( component );
   }


   // Determine whether the panel is expanded

   public boolean isExpanded () {
      return expanded;
   }


   // Show the panel holding the added items again and restore the original height.

   public void collapse () {
      expanded = false;

      invalidate();

      remove ( expandedPanel );
      add ( collapsedPanel );
      height = baseHeight;

      validate();
      repaint();
   }


   // Swap in the empty panel and shrink to the height of the arrow.

   public void expand () {
      expanded = true;

      invalidate();

      remove ( collapsedPanel );
      add ( expandedPanel );
      if ( vertical ) {
         height = 12;
      }

      else {
         height = 10;
      }

      validate();
      repaint();
   }


   // Preferred size is set by width and height.

   public Dimension preferredSize () {
      return new Dimension ( width, height );
   }


   // Minimum size is set by width and height.

   public Dimension minimumSize () {
      return new Dimension ( width, height );
   }


   // Handle mouseUp: toggle the panel if the arrow area was clicked on.

   public boolean mouseUp ( Event event, int x, int y ) {

      if ( expanded ) {
         if ( x <= baseHeight + 7 ) {
            collapse ();

            // Post an action event for this panel
            postEvent ( new Event ( this, event.when, Event.ACTION_EVENT,
                                    event.x, event.y, event.key, event.modifiers, null ) );

            return ( true );
         }
      }

      else {
         if ( x <= 8 ) {
            expand ();

            // Post an action event for this panel
            postEvent ( new Event ( this, event.when, Event.ACTION_EVENT,
                                    event.x, event.y, event.key, event.modifiers, null ) );

            return ( true );
         }
      }

      return ( false );
   }


   // Paint with etched border and arrow.

 public void paint ( Graphics graphics ) {
     boolean z = ChatPanel.debugMode;
     super.paint ( graphics );

    Dimension d;

    // Draw etched border below this panel
    d = size ();
     if ( ( !z ) && ( vertical ) ) {
         graphics.setColor ( Color.gray );
         graphics.drawLine ( 0, d.height - 2, d.width - 2, d.height - 2 );
         graphics.setColor ( Color.white );
         graphics.drawLine ( 0, d.height - 1, d.width - 1, d.height - 1 );
      }

    if ( ( !z ) && ( expanded ) ) {
      // Draw the etched border around the arrow
      graphics.setColor ( Color.lightGray );
      if ( ( vertical ) ) {
         graphics.draw3DRect ( 0, 0, baseHeight + 7, d.height - 4, true );
      }
      else {
        graphics.draw3DRect ( 0, 0, baseHeight + 7, d.height - 2, true );
      }

      // Arrow pointing right: blue side
      graphics.setColor ( Color.blue.darker () );
      graphics.drawLine ( 3, 1, 3, 7 );
      graphics.drawLine ( 4, 2, 4, 6 );
      graphics.drawLine ( 5, 3, 5, 5 );

      // White side
      graphics.setColor ( Color.white );
      graphics.drawLine ( 3, 7, 6, 4 );

      // Gray the area beside the arrow
      graphics.setColor ( Color.lightGray );
      if ( ( vertical ) ) {
        graphics.fillRect ( baseHeight, 2, baseHeight + 8,
          d.height - 4 );
      }
      else {
        graphics.fillRect ( baseHeight, 2, baseHeight + 8,
          d.height - 2 );
      }

      graphics.setColor ( Color.gray );

      if (( vertical )) {

          graphics.drawLine ( baseHeight + 7, 1, baseHeight, d.height - 4 );

      } else {
          graphics.drawLine ( baseHeight + 7, 1, baseHeight, d.height - 2 );
      }

      return;
    }

    // Draw the etched border around the arrow
    if ( z ) {
       graphics.draw3DRect ( 0, 0, 8, d.height - 2, true );
    }
    else {
      graphics.setColor ( Color.lightGray );
      if ( ( vertical ) ) {
        graphics.draw3DRect ( 0, 0, 8, d.height - 4, true );
      }
      else {
        graphics.draw3DRect ( 0, 0, 8, d.height - 2, true );
      }
    }

    // Draw the arrow pointing down.
    // Blue side
    graphics.setColor ( Color.blue.darker () );
    graphics.drawLine ( 1, 3, 7, 3 );
    graphics.drawLine ( 2, 4, 6, 4 );
    graphics.drawLine ( 3, 5, 5, 5 );

    // White side
    graphics.setColor ( Color.white );
    graphics.drawLine ( 7, 3, 4, 6 );

   }



   // Insets are different depending on orientation

   public Insets insets () {
      if ( vertical )
         return ( new Insets ( 0, 14, 2, 0 ) );

      else
         return ( new Insets ( 0, 14, 0, 0 ) );
   }


}
