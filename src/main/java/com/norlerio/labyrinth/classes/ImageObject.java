/*
 * Wraps one static sprite: the constructor decodes the given drawable and scales it to width x
 * height, and the same integer position and size feed both drawing and the collision rectangle.
 * The isFinish flag is fixed at construction and lets a hit on this object be told apart from an
 * ordinary wall hit.
 */
package com.norlerio.labyrinth.classes;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

/**
 * A drawable scaled once to width x height and drawn at (x, y); walls and the finish flag also
 * collide through it.
 */
public class ImageObject {

    private int x;
    private int y;
    private int width;
    private int height;
    private Bitmap bitmap;
    private boolean isFinish;

    public ImageObject(int x, int y, int width, int height, Resources resources, int drawable, boolean isFinish) {

        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.isFinish = isFinish;

        bitmap = BitmapFactory.decodeResource(resources, drawable);
        // With filtering off, scaling is nearest-neighbour, so hard pixel edges stay hard; the
        // field then holds only the scaled copy.
        bitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * The right and bottom edges are exclusive, so an object placed flush against it does not
     * intersect it.
     */
    public Rect getCollisionShape() {
        return new Rect(x, y, x + width, y + height);
    }

    public boolean isFinish() {
        return isFinish;
    }
}
