/*
 * Holds the game background as one bitmap decoded from a drawable and stretched to the given size,
 * plus the top-left point where it is drawn.
 */
package com.norlerio.labyrinth.classes;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.norlerio.labyrinth.R;

class Background {

    private int x;
    private int y;
    private Bitmap background;

    Background(int x, int y, int dinamicWidth, int dinamicHeight, Resources resources) {

        this.x = x;
        this.y = y;

        background = BitmapFactory.decodeResource(resources, R.drawable.background);
        // Scaling ignores aspect ratio, and filter false gives unsmoothed nearest-pixel sampling.
        background = Bitmap.createScaledBitmap(background, dinamicWidth, dinamicHeight, false);
    }

    Bitmap getBackground() {
        return background;
    }

    int getX() {
        return x;
    }

    int getY() {
        return y;
    }
}
