/*
 * Checks that placing the thumb from a scroll value and reading it back as a drag give the same
 * value.
 */
package drameno.okchat.ui;

import org.junit.jupiter.api.Test;

import java.awt.Panel;

import static org.junit.jupiter.api.Assertions.assertEquals;

class ScrollBarCanvasTest {

    @Test
    void aValueSetThroughTheParametersMovesTheThumbThatADragReadsBack() {
        ScrollBarCanvas bar = new ScrollBarCanvas(2, new Panel(), 14, 228);
        bar.setRange(100, 50);
        bar.setScrollParams(25, 10, 2);
        assertEquals(64, bar.thumb.y);
        // Reading the placed thumb back must return exactly 25.
        bar.updateValueVertical();
        assertEquals(25, bar.value);
    }
}
