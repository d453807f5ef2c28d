/*
 * Holds the ball's position as floats and its sprite, which is decoded from the ball drawable and
 * scaled to width x height once, in the constructor, so drawing never rescales it. Callers move
 * the ball through the setters. getCollisionShape builds a rectangle for any candidate position,
 * so a move can be tested before it is committed.
 */
package com.norlerio.labyrinth.classes;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import com.norlerio.labyrinth.R;

/**
 * The ball bitmap scaled once to width x height; its position moves as the device tilts.
 */
public class BallObject {

    private float x;
    private float y;
    private int width;
    private int height;
    private Bitmap ball;

    public BallObject(int x, int y, int width, int height, Resources resources) {

        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;

        ball = BitmapFactory.decodeResource(resources, R.drawable.ball);
        ball = Bitmap.createScaledBitmap(ball, width, height, false);
    }

    public Bitmap getBall() {
        return ball;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * The ball's rectangle if it stood at (x, y).
     */
    public Rect getCollisionShape(float x, float y) {
        // Casting truncates toward zero, so a ball at x = 12.9 is tested as the rectangle starting
        // at 12.
        return new Rect((int) x, (int) y, (int) x + width, (int) y + height);
    }
}
