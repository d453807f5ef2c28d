/*
 * A launch harness rather than an assertion test. It boots the app through Host with an
 * accelerometer and renders the window into a PNG for inspection. It then prints the toolbar
 * title, the selected-page title, the current pager page with the Play button's label, and each
 * control radio button with its checked state.
 */
package com.norlerio.labyrinth;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.norlerio.labyrinth.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: Robolectric stands in for the phone. It does the host's part only: gives the device
 * an accelerometer, launches MainActivity on a 1080x1920 px portrait screen, draws the window
 * into target/launch.png and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchMain {

    @Test
    public void launch() throws Exception {
        MainActivity activity = Host.start(true);

        View decor = activity.getWindow().getDecorView();
        // Ends drawable animations first, so the snapshot shows settled states rather than a frame
        // from the middle of a transition.
        decor.jumpDrawablesToCurrentState();
        // At w360dp-h640dp-xxhdpi the 3x density gives 1080x1920 px. The native graphics mode is
        // what makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, so target/ must already exist
        // or the stream throws FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        ViewPager viewPager = activity.findViewById(R.id.viewPager);
        System.out.println("Screen " + decor.getWidth() + "x" + decor.getHeight() + " px written to target/launch.png");
        System.out.println("Toolbar: " + activity.getSupportActionBar().getTitle());
        System.out.println("Title: " + ((TextView) activity.findViewById(R.id.txtSelectedOption)).getText());
        System.out.println("Page shown: " + viewPager.getAdapter().getPageTitle(viewPager.getCurrentItem())
                + ", with its button " + ((TextView) activity.findViewById(R.id.btn_play)).getText());
        RadioGroup radioGroup = activity.findViewById(R.id.radio_group_controls);
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            RadioButton radioButton = (RadioButton) radioGroup.getChildAt(i);
            System.out.println("Radio button: " + radioButton.getText() + (radioButton.isChecked() ? " (checked)" : ""));
        }
    }
}
