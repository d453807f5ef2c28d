/*
 * Drives MainActivity on the same portrait screen as the launch harness and checks what a user
 * sees. It covers the start page and background, the pager and radio group moving together, tilt
 * handling and back. It also covers the statistics list built from stored JSON, the settings page
 * and level pick, and the rate dialog that a start counter triggers. App and test share state only
 * through preferences: Host seeds them before start and reads them afterwards.
 */
package com.norlerio.labyrinth;

import static com.norlerio.labyrinth.Host.save;
import static com.norlerio.labyrinth.Host.saved;
import static com.norlerio.labyrinth.Host.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.norlerio.labyrinth.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        // Without this reset, SharedPrefHelper would keep the previous test's store, and values
        // seeded here would never reach the app.
        Host.freshPreferences();
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void startShowsGamePageUnderToolbarOnGradient() {
        MainActivity activity = start(true);

        assertFalse(activity.isFinishing());
        // The toolbar shows the window title only as the support action bar.
        assertEquals("Labyrinth", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        assertEquals("Game", text(activity, R.id.txtSelectedOption));
        ViewPager viewPager = activity.findViewById(R.id.viewPager);
        assertEquals(3, viewPager.getAdapter().getCount());
        assertEquals(0, viewPager.getCurrentItem());
        assertEquals(R.id.radio_button_game, ((RadioGroup) activity.findViewById(R.id.radio_group_controls)).getCheckedRadioButtonId());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_play).getVisibility());
        // The cast itself fails the test if the window background is any other kind of drawable.
        GradientDrawable background = (GradientDrawable) activity.getWindow().getDecorView().getBackground();
        assertEquals(GradientDrawable.RADIAL_GRADIENT, background.getGradientType());
    }

    @Test
    public void playStartsAfterRecreation() {
        start(true);
        // The second activity is recreated before use, so its pages come back through state
        // restore rather than first creation, and Play must still swap the button for the
        // container.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        Host.idle(0);

        activity.findViewById(R.id.btn_play).performClick();
        Host.idle(0);

        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btn_play).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.frame_container).getVisibility());
    }

    @Test
    public void withoutAccelerometerToastsAndFinishes() {
        // No accelerometer is registered, so the activity gives up at once.
        MainActivity activity = start(false);

        assertEquals("No sensor supported", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void radioButtonsAndPagerMoveTogether() {
        MainActivity activity = start(true);
        ViewPager viewPager = activity.findViewById(R.id.viewPager);
        RadioGroup radioGroup = activity.findViewById(R.id.radio_group_controls);

        // Both directions take effect without idling: checking a radio button moves the pager, and
        // setCurrentItem checks the matching button.
        radioGroup.check(R.id.radio_button_statistics);
        assertEquals(1, viewPager.getCurrentItem());
        assertEquals("Statistics", text(activity, R.id.txtSelectedOption));

        viewPager.setCurrentItem(0);
        assertEquals(R.id.radio_button_game, radioGroup.getCheckedRadioButtonId());
        assertEquals("Game", text(activity, R.id.txtSelectedOption));

        // Opening the settings page reloads the saved level into the spinner.
        save("level", "6");
        viewPager.setCurrentItem(2);
        assertEquals(R.id.radio_button_settings, radioGroup.getCheckedRadioButtonId());
        assertEquals("Settings", text(activity, R.id.txtSelectedOption));
        assertEquals(6, ((Spinner) activity.findViewById(R.id.spinner_level)).getSelectedItemPosition());
    }

    @Test
    public void tiltNegatesXAndIgnoresReadingsBelowHalf() {
        MainActivity activity = start(true);

        // x is negated, so -2.1 reads as 2.1; 0.3 falls under the 0.5 cutoff and reads as 0.
        Host.tilt(-2.1f, 0.3f);
        assertEquals(2.1f, activity.getMoveX(), 0f);
        assertEquals(0f, activity.getMoveY(), 0f);

        // 0.49 is dropped while -0.5 passes with its sign, so a magnitude of exactly 0.5 counts.
        Host.tilt(0.49f, -0.5f);
        assertEquals(0f, activity.getMoveX(), 0f);
        assertEquals(-0.5f, activity.getMoveY(), 0f);
    }

    @Test
    public void backOutsideRoundFinishes() {
        MainActivity activity = start(true);

        // No round is running, so back finishes the activity as usual.
        activity.onBackPressed();

        assertTrue(activity.isFinishing());
    }

    @Test
    public void statisticsListsStoredLevelsAndEmptyOnUnreadableJson() {
        // Seeded before start, so the list is filled from stored JSON when the activity is
        // created.
        save("list_levels", "[{\"idLevel\":0,\"nameLevel\":\"Level 1\",\"timeLevel\":\"00:42\"},"
                + "{\"idLevel\":3,\"nameLevel\":\"Level 4\",\"timeLevel\":\"01:05\"}]");
        MainActivity activity = start(true);
        ListView listLevels = activity.findViewById(R.id.list_levels);

        assertEquals(2, listLevels.getAdapter().getCount());
        // A null convertView makes the adapter inflate a fresh row for position 1, the second
        // stored level.
        View row = listLevels.getAdapter().getView(1, null, listLevels);
        assertEquals("Level 4", ((TextView) row.findViewById(R.id.text_view_name_level)).getText().toString());
        assertEquals("01:05", ((TextView) row.findViewById(R.id.text_view_time)).getText().toString());

        save("list_levels", "{not json");
        // Malformed JSON must yield an empty list rather than an exception.
        activity.updateListLevels();
        assertEquals(0, listLevels.getAdapter().getCount());
        assertEquals(0, listLevels.getCount());
    }

    @Test
    public void settingsShowsVersionPolicyAndLevelsAndSavesPick() {
        // The stored level is a zero-based spinner position, so 4 selects "Level 5".
        save("level", "4");
        MainActivity activity = start(true);
        Spinner spinner = activity.findViewById(R.id.spinner_level);

        assertEquals("Version 1.8", text(activity, R.id.text_version));
        TextView policy = activity.findViewById(R.id.text_policy);
        assertEquals("Privacy policy", policy.getText().toString());
        URLSpan[] links = ((Spanned) policy.getText()).getSpans(0, policy.length(), URLSpan.class);
        assertEquals("https://example.com/labyrinth/privacy", links[0].getURL());
        // LinkMovementMethod is what lets a tap on the span open its link.
        assertTrue(policy.getMovementMethod() instanceof LinkMovementMethod);
        assertEquals(10, spinner.getCount());
        assertEquals("Level 1", spinner.getItemAtPosition(0));
        assertEquals("Level 10", spinner.getItemAtPosition(9));
        assertEquals(4, spinner.getSelectedItemPosition());

        // Starting a round and then picking a level shows that a pick both saves the position and
        // ends the round, putting the page back in its idle state.
        activity.findViewById(R.id.btn_play).performClick();
        spinner.setSelection(7);
        Host.idle(0);
        assertEquals("7", saved("level"));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.frame_container).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_play).getVisibility());

        int selected = ContextCompat.getColor(activity, R.color.colorSelectList);
        int unselected = ContextCompat.getColor(activity, R.color.colorUnselectedList);
        // Fresh drop-down rows show the selected position in one colour and every other row in
        // another.
        View selectedRow = spinner.getAdapter().getDropDownView(7, null, spinner);
        View otherRow = spinner.getAdapter().getDropDownView(2, null, spinner);
        assertEquals(selected, ((ColorDrawable) selectedRow.getBackground()).getColor());
        assertEquals(unselected, ((ColorDrawable) otherRow.getBackground()).getColor());
    }

    @Test
    public void rateDialogOnFourthStartOpensStoreOnAccept() {
        // A stored count of 3 makes this the fourth start, the one that shows the dialog.
        save("count_for_rate_app", "3");
        MainActivity activity = start(true);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();

        assertTrue(dialog.isShowing());
        // The dialog cannot be dismissed without pressing one of its buttons.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle(0);

        // Accepting stores "1" under rate_app, which keeps the dialog away afterwards.
        assertEquals("1", saved("rate_app"));
        assertFalse(dialog.isShowing());
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.norlerio.labyrinth", market.getDataString());
    }

    @Test
    public void rateDialogOpensWebStoreWithoutMarketApp() {
        save("count_for_rate_app", "3");
        Uri web = Uri.parse("http://play.google.com/store/apps/details?id=com.norlerio.labyrinth");
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only a browser is registered for the web address, and activity checking is turned on.
        // The store-app intent then resolves to nothing, and the app must fall back to the web
        // page.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        MainActivity activity = start(true);

        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle(0);

        assertEquals(web, shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void rateDialogLaterResetsCountsAndThresholdHolds() {
        save("count_for_rate_app", "2");
        // With a count of 2 this start raises it to 3 without a dialog; the next start is the
        // fourth and shows it.
        start(true);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("3", saved("count_for_rate_app"));

        start(true);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button stores rate_app as 0 and resets the count to 0, so the cycle begins
        // again.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Host.idle(0);
        assertFalse(dialog.isShowing());
        assertEquals("0", saved("rate_app"));
        assertEquals("0", saved("count_for_rate_app"));

        // Once rated, no count brings the dialog back.
        ShadowAlertDialog.reset();
        save("rate_app", "1");
        save("count_for_rate_app", "9");
        start(true);
        // The reset cleared the earlier dialog, so null here proves that this start showed none,
        // even with a count of 9.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
