/*
 * Builds a two-colour radial gradient drawable in one call.
 */
package com.norlerio.labyrinth.utils;

import android.graphics.drawable.GradientDrawable;

public class GradientUtils {

    public static GradientDrawable create(int colorStart,
                                          int colorEnd,
                                          int gradientRadius,
                                          float gradientCenterX,
                                          float gradientCenterY) {

        GradientDrawable gradient = new GradientDrawable();
        int[] colors = new int[]{
                colorStart,
                colorEnd,
        };
        gradient.setColors(colors);
        gradient.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        gradient.setGradientRadius(gradientRadius);
        // The centre is given as fractions of the drawable's bounds, so 0.5f, 0.5f puts colorStart
        // in the middle, fading to colorEnd at gradientRadius pixels.
        gradient.setGradientCenter(
                gradientCenterX,
                gradientCenterY
        );
        return gradient;
    }
}
