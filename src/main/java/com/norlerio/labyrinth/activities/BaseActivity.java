/*
 * Gives each activity that extends it a window background built by GradientUtils from two theme
 * colours, set once the window is attached, and a 32-bit RGBA window format; the resume and pause
 * overrides only call the superclass.
 */
package com.norlerio.labyrinth.activities;

import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.norlerio.labyrinth.R;
import com.norlerio.labyrinth.utils.GradientUtils;

public abstract class BaseActivity extends AppCompatActivity {

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        Window window = getWindow();
        // Half the screen height is passed with two 0.5f values, so on a 1920-pixel-tall display
        // the third argument is 960.
        Drawable drawable = GradientUtils.create(
                ContextCompat.getColor(this, R.color.mp_theme_dark_blue_gradientColor),
                ContextCompat.getColor(this, R.color.mp_theme_dark_blue_colorPrimary),
                screenHeight / 2, 0.5f, 0.5f);
        window.setBackgroundDrawable(drawable);
        window.setFormat(PixelFormat.RGBA_8888);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
