/*
 * Wraps one content component with up to two ScrollBarCanvas dividers in a GridBagLayout. Divider
 * 1 runs along the bottom under the content and divider 2 along the right side. The constructor
 * builds the dividers and fixes the panel at the given size. Each layout pass then calls
 * updateSizes again with the stored sizes. Action events from either divider go to the content,
 * tagged with the divider's number, and moveDivider and resizeDivider take that same number to
 * pick a divider.
 */
package drameno.okchat.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;

public class SplitPanel extends Panel {


   // State variables

   Component               content;        // Content part
    public ScrollBarCanvas  leftDivider;    // Left divider
    public ScrollBarCanvas  rightDivider;   // Right divider
    public Dimension        fixedSize;      // Fixed size for this panel
   /**
    * Thickness of each divider; when both dividers exist it is taken off the other divider's
    * length.
    */
   int                     dividerSize;    // Size of each ScrollBarCanvas


   // Resize the dividers.

   public void updateSizes ( int left, int right ) {
      // The sizes are stored so layout() can pass the same values again after each relayout; until
      // the first call they are 0.
      leftSize = left;
      rightSize = right;

  // The left divider's range follows the content's width and the right one's follows its height,
  // both read at call time.
  if ( leftDivider != null )
    leftDivider.setRange ( leftSize, content.size().width );

  if ( rightDivider != null )
    rightDivider.setRange ( rightSize, content.size().height );

    }


   boolean showLeft;
   boolean showRight;

   // What this panel really wants
   public Dimension minimumSize()
   {
      // Returns the fixedSize object itself, so the minimum stays the size given to the
      // constructor.
      return fixedSize;
   }


   // Move a divider.

   public void moveDivider ( int divider, int size, int step ) {
      // Numbers other than 1 and 2, or a divider that was not built, are ignored. The divider's
      // current value is kept and only the other two parameters change.
      if ( divider == 1 && leftDivider != null ) {
         leftDivider.setScrollParams ( leftDivider.value, size, step );
      }

      else if ( divider == 2 && rightDivider != null ) {
         rightDivider.setScrollParams ( rightDivider.value, size, step );
      }
   }


   // This actually moves the divider.

   public void resizeDivider ( int divider, int position ) {
      // Uses the same numbering as moveDivider; unknown numbers are ignored.
      if ( divider == 1 && leftDivider != null ) {
         leftDivider.scrollToEdge ( position );
      }

      else if ( divider == 2 && rightDivider != null ) {
         rightDivider.scrollToEdge ( position );
      }
   }


   int leftSize, rightSize;


   // Preferred size is what this panel really wants.

   public Dimension preferredSize () {
      // Returns the current size, which the constructor sets to fixedSize, so the panel asks for
      // exactly what it already has.
      return size ();
   }


   // Forward divider actions to the content; handle everything else normally.

   public boolean handleEvent ( Event event ) {

      if ( event.target == leftDivider || event.target == rightDivider ) {
         if ( event.id == Event.ACTION_EVENT ) {
            int divider = 1;

            if ( event.target == rightDivider ) {
               divider = 2;
            }

            // The forwarded event keeps the divider as target and keeps the id and key. Its
            // modifiers field carries divider number 1 or 2, its arg is this panel, and its time
            // and coordinates are zeroed. Returning true keeps the original event from going
            // further up.
            Event forwarded = new Event ( event.target, 0L, event.id, 0, 0, event.key, divider, this );
            content.deliverEvent ( forwarded );
            return ( true );
         }
      }

      return ( super.handleEvent ( event ) );
   }


   //---------------------------------------------------------------------------
   // Resize this panel for a size change
   //---------------------------------------------------------------------------

   public void layout () {
      super.layout();
      // This runs after the superclass layout, so content.size() already reflects the new bounds
      // when the ranges are recomputed.
      updateSizes ( leftSize, rightSize );
   }


   //---------------------------------------------------------------------------
   // Constructor
   //---------------------------------------------------------------------------

   public SplitPanel ( Component component, boolean withLeft, boolean withRight, int panelWidth, int panelHeight, int size ) {
      boolean z = ChatPanel.debugMode;

      content = component;
      dividerSize = size;

      GridBagLayout layout;
      GridBagConstraints constraints;


  rightDivider = null;
  leftDivider = null;

   // With both dividers, the left one is shortened by dividerSize to leave the corner to the right
   // divider; a 200-wide panel with size 12 gets a 188-wide left divider.
   if ( ( ! z)  )
  if ( withLeft ) {
      if (  withRight  ) {
         leftDivider = new ScrollBarCanvas ( 1, this, panelWidth - dividerSize, dividerSize );
      } else leftDivider = new ScrollBarCanvas ( 1, this, panelWidth, dividerSize);

      leftDivider.setScrollParams ( 0, 10, 2 );


  }



  if ( z || withRight ) {

    // When a left divider also exists, the right divider is shortened in height by dividerSize,
    // mirroring the left one.
    if ( withLeft ) {
      rightDivider = new ScrollBarCanvas ( 2, this, dividerSize, panelHeight - dividerSize );
    } else rightDivider = new ScrollBarCanvas ( 2, this, dividerSize, panelHeight );

    rightDivider.setScrollParams ( 0, 10, 2 );


  }


      setBackground ( Color.lightGray );


      layout = new GridBagLayout ();
      constraints = new GridBagConstraints ();
      setLayout ( layout );

   constraints.fill = GridBagConstraints.BOTH;

    // Content

   if ( ( ! z) ) {
    // Without a right divider the content ends the first grid row itself; otherwise the right
    // divider added next ends it.
    if ( ! withRight ) constraints.gridwidth = GridBagConstraints.REMAINDER;

      constraints.weightx = 1.0;
      constraints.weighty = 1.0;
   layout.setConstraints ( content, constraints );
   add ( content );
   }


    if ( ( ! z) ) {

        // Right divider

            if ( withRight ) {
                // The right divider stretches only vertically and takes no extra width.
                constraints.fill = GridBagConstraints.VERTICAL;
                constraints.weightx = 0.0;
                constraints.weighty = 1.0;
                constraints.gridwidth = GridBagConstraints.REMAINDER;
                layout.setConstraints ( rightDivider, constraints );
                add ( rightDivider );
            }
    }


   // Left divider

   if ( leftDivider != null ) {
      // The left divider comes after a component that ended the first row, so it starts a new row
      // below the content and stretches horizontally. Setting gridwidth to 1 replaces the
      // REMAINDER left in the shared constraints object.
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.weightx = 1.0;
      constraints.weighty = 0.0;
      constraints.gridwidth = 1;
      layout.setConstraints ( leftDivider, constraints );
      add ( leftDivider );
   }


   // Resize this panel

      fixedSize = new Dimension ( panelWidth, panelHeight );
      resize ( fixedSize );
      validate();
   }

}
