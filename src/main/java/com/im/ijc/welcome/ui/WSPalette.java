/*
 * Holds the welcome screen's shared colors: light greys for backgrounds, grid and borders, two
 * text shades, and a white-to-grey pair for button gradients.
 */
package com.im.ijc.welcome.ui;

import com.im.commons.Pair;

import java.awt.Color;

public final class WSPalette {

    public static final Color TOP_COMPONENT_BG = new Color(250, 250, 250);

    public static final Color TABLE_GRID = new Color(223, 223, 223);
    public static final Color TABLE_HEADER_BG = new Color(243, 243, 243);
    public static final Color TABLE_BG = Color.WHITE;

    public static final Color DEFAULT_BORDER = new Color(195, 195, 195);

    public static final Color TEXT_UNOBTRUSIVE = new Color(153, 153, 153);
    public static final Color TEXT_DEFAULT = Color.BLACK;

    public static final Pair<Color, Color> BUTTON_GRADIENT_COLORS =
        Pair.of(Color.WHITE, new Color(243, 243, 243));

    /**
     * Returns a new color with the original red, green and blue and the given alpha, from 0 for
     * fully transparent to 255 for opaque.
     */
    public static Color withAlpha(Color original, int alpha) {
        return new Color(original.getRed(), original.getGreen(), original.getBlue(), alpha);
    }

    private WSPalette() { /* Disables instantiation. */ }

}
