/*
 * Settings screen that shows the app version, a tappable privacy policy link and a spinner of
 * labyrinth names for picking the level. The chosen spinner position is saved as a string
 * preference under the level key and read back the next time the view is created. Each selection
 * also asks MainActivity to switch to the game fragment.
 */
package com.norlerio.labyrinth.fragments;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.norlerio.labyrinth.BuildConfig;
import com.norlerio.labyrinth.R;
import com.norlerio.labyrinth.activities.MainActivity;
import com.norlerio.labyrinth.adapters.SpinnerLevelAdapter;
import com.norlerio.labyrinth.classes.LabyrinthObject;
import com.norlerio.labyrinth.utils.PrefDefaults;
import com.norlerio.labyrinth.utils.PrefKeys;
import com.norlerio.labyrinth.utils.SharedPrefHelper;

import java.util.ArrayList;
import java.util.List;

public class SettingsFragment extends BaseFragment {

    private TextView textVersion, textPolicy;
    private Spinner spnLevel;
    private MainActivity mainActivity;
    private SpinnerLevelAdapter dataAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        mainActivity = MainActivity.getInstance();

        setViewComponents(view);
        // Joins the localized version label and the build's version name with a single space.
        textVersion.setText(String.format("%s %s", getString(R.string.txt_version),
                BuildConfig.VERSION_NAME));

        String url = String.format("<string name=\"privacy\"><a href=\"%s\">%s</a></string>",
                getString(R.string.url_privacy_policy), getString(R.string.txt_privacy));
        // Parsing as HTML turns the anchor into a link span; the movement method set below is what
        // makes it respond to taps.
        textPolicy.setText(Html.fromHtml(url));
        textPolicy.setMovementMethod(LinkMovementMethod.getInstance());

        // Names are added in the activity's labyrinth order, so spinner position n maps to
        // labyrinth n.
        List<String> list = new ArrayList<>();
        for(LabyrinthObject labyrinthObject : mainActivity.getLabyrinths()){
            list.add(labyrinthObject.getNameLabyrinth());
        }
        dataAdapter = new SpinnerLevelAdapter(getContext(), list);
        spnLevel.setAdapter(dataAdapter);
        // The level is stored as text, so getIntPreference parses it; on first run the default "0"
        // selects the first labyrinth.
        int level = SharedPrefHelper.getIntPreference(getContext(),
                PrefKeys.LEVEL, PrefDefaults.LEVEL);
        spnLevel.setSelection(level);
        return view;
    }

    private void setViewComponents(View view) {
        textVersion = view.findViewById(R.id.text_version);
        textPolicy = view.findViewById(R.id.text_policy);
        spnLevel = view.findViewById(R.id.spinner_level);
        Drawable d = spnLevel.getBackground();
        // SRC_ATOP tints only the opaque pixels of the spinner background with the theme colour,
        // keeping its shape.
        d.setColorFilter(getResources().getColor(R.color.mp_theme_dark_blue_text, null),
                PorterDuff.Mode.SRC_ATOP);
        setListeners();
    }

    public void setSpnLevel(int position){
        spnLevel.setSelection(position);
    }

    private void setListeners() {
        spnLevel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                // dataAdapter is read when the callback runs, so it must already be set;
                // onCreateView assigns it before calling setSelection.
                dataAdapter.setSelectedPosition(position);
                SharedPrefHelper.setSharedPreference(PrefKeys.LEVEL,
                        ""+position, getContext());
                mainActivity.setFragmentGame();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
}
