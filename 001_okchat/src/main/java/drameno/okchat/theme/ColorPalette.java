/*
 * Shared static AWT colors: three standard ones, seven custom RGB shades, and a static int level.
 * All are public and non-final, so a reassignment is seen by every reader.
 */
package drameno.okchat.theme;

import java.awt.Color;

public class ColorPalette
{
    public static Color black = Color.black;
    public static Color blue = Color.blue;
    public static Color red = Color.red;
    public static Color green = new Color(0, 138, 0);
    public static Color violet = new Color(190, 101, 203);
    public static Color pink = new Color(214, 114, 166);
    public static Color brown = new Color(135, 77, 8);
    public static Color purple = new Color(130, 50, 176);
    public static Color orange = new Color(240, 145, 50);
    public static Color crimson = new Color(227, 49, 124);
    public static int level = 0;
    
}
