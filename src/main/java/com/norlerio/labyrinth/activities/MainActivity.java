/*
 * Hosts the labyrinth game: it loads the labyrinth list from resources, builds a ViewPager with
 * game, statistics and settings pages kept in step with a radio group, and turns accelerometer
 * readings into tilt values that other code polls through getMoveX and getMoveY. A static
 * reference returned by getInstance lets other code reach these methods. Starting a round puts a
 * new PlayFragment into the game page's container and marks the activity as playing, which changes
 * what the back key does. Each creation also counts launches in shared preferences and may ask the
 * user to rate the app.
 */
package com.norlerio.labyrinth.activities;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.norlerio.labyrinth.R;
import com.norlerio.labyrinth.classes.Labyrinth;
import com.norlerio.labyrinth.classes.LabyrinthObject;
import com.norlerio.labyrinth.classes.Level;
import com.norlerio.labyrinth.fragments.BaseFragment;
import com.norlerio.labyrinth.fragments.GameFragment;
import com.norlerio.labyrinth.fragments.MainPagerAdapter;
import com.norlerio.labyrinth.fragments.PlayFragment;
import com.norlerio.labyrinth.fragments.SettingsFragment;
import com.norlerio.labyrinth.fragments.StatisticsFragment;
import com.norlerio.labyrinth.utils.Const;
import com.norlerio.labyrinth.utils.PrefDefaults;
import com.norlerio.labyrinth.utils.PrefKeys;
import com.norlerio.labyrinth.utils.SharedPrefHelper;
import com.norlerio.labyrinth.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements SensorEventListener {
    private static MainActivity mainActivity;
    private ViewPager viewPager;
    private String[] titles;
    private TextView txtTitleOptionSelected;
    /**
     * True from setFragmentPlay until back is pressed or setFragmentGame runs; onBackPressed uses
     * it to choose between hiding the round and finishing.
     */
    private boolean isPlaying;
    /**
     * Rating state loaded by setRateApp: isRateApp is true once the stored flag parses to 1, and
     * countForRateApp counts launches since the last "later" answer.
     */
    private boolean isRateApp;
    private AlertDialog alertDialogRateApp;
    private int countForRateApp;
    private GameFragment gameFragment;
    private StatisticsFragment statisticsFragment;
    private SettingsFragment settingsFragment;
    private RadioGroup radioGroup;
    private List<LabyrinthObject> labyrinths;

    // tilt derived from the accelerometer
    private float moveX, moveY;

    // accelerometer
    private Sensor mSensorAccelerometer;
    private SensorManager mSensorManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // finish() does not stop onCreate, so without an accelerometer the layout, fragments and
        // rating prompt are still set up before the activity closes.
        if (!startSensorService()) {
            Utils.showToastMessage(getApplicationContext(), "No sensor supported");
            finish();
        }
        isPlaying = false;
        setContentView(R.layout.activity_main);
        // getInstance returns null until the first onCreate and afterwards returns the most
        // recently created activity, until that one is destroyed.
        mainActivity = this;
        // Order matters: setViewComponents fills the fragment fields that updateListLevels,
        // setSpnLevel and getListLevels use, and setRateApp must load the stored count before
        // updateCountRate increments it.
        setLabyrinths();
        setViewComponents();
        setToolbar();
        setRateApp();
        updateCountRate();

    }

    /**
     * Loads the labyrinths through Labyrinth and keeps its list; each entry's index is the level
     * passed to getLabyrinth.
     */
    private void setLabyrinths() {
        Labyrinth labyrinth = new Labyrinth(getResources());
        labyrinths = labyrinth.getLabyrinths();
    }

    /**
     * An index outside the loaded list makes List.get throw IndexOutOfBoundsException.
     */
    public Integer[][] getLabyrinth(int level) {
        return labyrinths.get(level).getLabyrinth();
    }

    public List<LabyrinthObject> getLabyrinths() {
        return labyrinths;
    }

    /**
     * This and the other fragment forwarders rely on the fields set at the end of
     * setViewComponents.
     */
    public void updateListLevels() {
        statisticsFragment.updateListLevels();
    }


    public static MainActivity getInstance() {
        return mainActivity;
    }

    /**
     * Returns true only when both the sensor service and a default accelerometer are found; any
     * exception during the lookup is swallowed and counts as unsupported.
     */
    private boolean startSensorService() {
        boolean supported = false;
        try {
            mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            if (mSensorManager != null) {
                mSensorAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            }

            if (mSensorAccelerometer != null) {
                supported = true;
            }
        } catch (Exception ex) {
        }
        return supported;
    }

    private void setViewComponents() {
        viewPager = findViewById(R.id.viewPager);
        titles = getResources().getStringArray(R.array.app_main_titles);
        // Sized by the title count, and the three fragments are stored at their Const indices, so
        // the title array needs an entry at each of those indices.
        BaseFragment[] fragments = new BaseFragment[titles.length];
        fragments[Const.FRAGMENT_GAME] = new GameFragment();
        fragments[Const.FRAGMENT_STATISTICS] = new StatisticsFragment();
        fragments[Const.FRAGMENT_SETTINGS] = new SettingsFragment();
        // After a recreation the pager shows the pages that the fragment manager restored, so the
        // references stored below must point at those.
        for (int i = 0; i < fragments.length; i++) {
            // The tag follows the "android:switcher:<pager id>:<position>" form that
            // FragmentPagerAdapter uses for its pages.
            Fragment restored = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + i);
            if (restored != null) {
                fragments[i] = (BaseFragment) restored;
            }
        }
        MainPagerAdapter mainPagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), titles, fragments, 1);
        viewPager.setAdapter(mainPagerAdapter);
        // With three pages the limit is 2, so no page is destroyed when the user swipes away from
        // it.
        viewPager.setOffscreenPageLimit(mainPagerAdapter.getCount() - 1);
        viewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.mp_margin_large));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Swiping moves the radio check; when the checked button changes, the radio
                // listener below updates the title too. The settings branch reloads the stored
                // level here, and the listener loads it again.
                int radioButtonId = 0;
                switch (position) {
                    case Const.FRAGMENT_GAME:
                        radioButtonId = R.id.radio_button_game;
                        break;
                    case Const.FRAGMENT_STATISTICS:
                        radioButtonId = R.id.radio_button_statistics;
                        break;
                    case Const.FRAGMENT_SETTINGS:
                        radioButtonId = R.id.radio_button_settings;
                        int level = SharedPrefHelper.getIntPreference(getApplicationContext(), PrefKeys.LEVEL, PrefDefaults.LEVEL);
                        setSpnLevel(level);
                        break;
                    default:
                        break;
                }
                radioGroup.check(radioButtonId);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        gameFragment = (GameFragment) fragments[Const.FRAGMENT_GAME];
        statisticsFragment = (StatisticsFragment) fragments[Const.FRAGMENT_STATISTICS];
        settingsFragment = (SettingsFragment) fragments[Const.FRAGMENT_SETTINGS];
        txtTitleOptionSelected = findViewById(R.id.txtSelectedOption);
        radioGroup = findViewById(R.id.radio_group_controls);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any id not matched below falls back to the game page.
                int item = Const.FRAGMENT_GAME;
                switch (checkedId) {
                    case R.id.radio_button_game:
                        break;
                    case R.id.radio_button_statistics:
                        item = Const.FRAGMENT_STATISTICS;
                        break;
                    case R.id.radio_button_settings:
                        item = Const.FRAGMENT_SETTINGS;
                        int level = SharedPrefHelper.getIntPreference(getApplicationContext(), PrefKeys.LEVEL, PrefDefaults.LEVEL);
                        setSpnLevel(level);
                        break;
                }
                viewPager.setCurrentItem(item);
                txtTitleOptionSelected.setText(titles[item]);
            }
        });
        // Set directly, since the radio listener only runs when the checked button changes.
        txtTitleOptionSelected.setText(titles[Const.FRAGMENT_GAME]);
    }

    @Override
    public void onBackPressed() {
        // While a game is shown, back only hides the play container. super is not called, so the
        // back-stack entry added in setFragmentPlay stays until the next round pops it.
        if (isPlaying) {
            isPlaying = false;
            gameFragment.setFrameContainerState(View.INVISIBLE);
            gameFragment.setBtnPlayState(View.VISIBLE);
        } else {
            finish();
        }
    }

    /**
     * Each call creates a new PlayFragment, pops the previous round's back-stack entry and adds its
     * own, so one entry at most stays.
     */
    public void setFragmentPlay() {
        isPlaying = true;
        PlayFragment playFragment = new PlayFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.popBackStack();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frame_container, playFragment);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
        // commit() runs asynchronously, so the container may become visible before the new
        // PlayFragment is attached.
        gameFragment.setBtnPlayState(View.INVISIBLE);
        gameFragment.setFrameContainerState(View.VISIBLE);
    }

    /**
     * Only hides the container; the PlayFragment stays in it until the next setFragmentPlay
     * replaces it.
     */
    public void setFragmentGame() {
        isPlaying = false;
        gameFragment.setFrameContainerState(View.INVISIBLE);
        gameFragment.setBtnPlayState(View.VISIBLE);
    }

    public void setSpnLevel(int level) {
        settingsFragment.setSpnLevel(level);
    }

    public ArrayList<Level> getListLevels() {
        return statisticsFragment.getListLevels();
    }

    private void setToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(false);
            ab.setDisplayShowHomeEnabled(true);
        }
    }

    private void setRateApp() {
        // Both values are stored as strings and parsed here, so a stored value that is not a
        // number makes Integer.parseInt throw NumberFormatException.
        String rate = SharedPrefHelper.getStringPreference(getApplicationContext(), PrefKeys.RATE_APP, PrefDefaults.RATE_APP);
        if (Integer.parseInt(rate) == 1) {
            isRateApp = true;
        }
        String count = SharedPrefHelper.getStringPreference(getApplicationContext(), PrefKeys.COUNT_FOR_RATE_APP, PrefDefaults.COUNT_FOR_RATE_APP);
        countForRateApp = Integer.parseInt(count);
    }

    private void updateCountRate() {
        // Example: with a stored count of 3 and no rating, this launch stores 4 and, since 4 > 3,
        // shows the prompt on every launch until it is answered; "later" resets the count to 0, so
        // the prompt comes back on the fourth launch after that.
        countForRateApp++;
        SharedPrefHelper.setSharedPreference(PrefKeys.COUNT_FOR_RATE_APP, "" + countForRateApp, this);
        if (!isRateApp && countForRateApp > 3) {
            showDialogRateApp();
        }
    }

    private void showDialogRateApp() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.text_title_dialog_rate_app);
        builder.setMessage(R.string.text_message_rate_app);
        // Not cancelable, so the prompt closes only through one of its two buttons.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.text_accept_dialog,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        acceptRateApp();
                    }

                });

        builder.setNegativeButton(R.string.text_more_later,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelRateApp();
                    }

                });
        // Failing to create or show the dialog is only logged; the launch count is already saved.
        try {
            alertDialogRateApp = builder.create();
            alertDialogRateApp.show();
        } catch (Exception e) {
            Utils.showLogEnableMessage("Exception in showDialogRateApp: " + e.getMessage());
        }
    }

    private void acceptRateApp() {
        // The rated flag is saved before the store opens, so the prompt does not return on later
        // launches.
        isRateApp = true;
        SharedPrefHelper.setSharedPreference(PrefKeys.RATE_APP, "1", this);
        // The market: scheme targets the store app; when no activity handles it, the catch branch
        // opens the store's web page instead.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store screen out of the history stack, and NEW_DOCUMENT with
        // MULTIPLE_TASK opens it in a separate task.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            alertDialogRateApp.dismiss();
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id="
                            + getPackageName())));
        }
    }

    private void cancelRateApp() {
        alertDialogRateApp.dismiss();
        isRateApp = false;
        countForRateApp = 0;

        SharedPrefHelper.setSharedPreference(PrefKeys.RATE_APP, "0", this);
        SharedPrefHelper.setSharedPreference(PrefKeys.COUNT_FOR_RATE_APP, "0", this);
    }

    /**
     * Both sizes are 0 until the pager has been laid out.
     */
    public int getLayoutHeight() {
        return viewPager.getHeight();
    }

    public int getLayoutWidth() {
        return viewPager.getWidth();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // The listener is registered in onStart and removed in onStop, so no readings arrive while
        // the activity is not visible.
        if (mSensorAccelerometer != null) {
            mSensorManager.registerListener(this, mSensorAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Removes this listener from every sensor it was registered for.
        mSensorManager.unregisterListener(this);
    }

    public float getMoveX() {
        return moveX;
    }

    public float getMoveY() {
        return moveY;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Readings are accelerations in m/s²; a magnitude below Const.OFFSET_MOVE is read as no
        // tilt. Axis 1 is used as-is for Y and axis 0 is negated for X, so a reading of (2.5,
        // -1.0) gives moveX -2.5 and moveY -1.0 when OFFSET_MOVE is below 1.
        moveY = event.values[1];
        if (Math.abs(moveY) < Const.OFFSET_MOVE) {
            moveY = 0f;
        }
        moveX = -event.values[0];
        if (Math.abs(moveX) < Const.OFFSET_MOVE) {
            moveX = 0f;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The identity check keeps an older instance that is destroyed after a newer one was
        // created from clearing the newer reference.
        if (mainActivity == this) {
            mainActivity = null;
        }
    }
}
