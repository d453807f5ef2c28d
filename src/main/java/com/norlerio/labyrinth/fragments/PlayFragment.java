/*
 * Shows the game as a single view built in code rather than from a layout, sized to the width and
 * height that the MainActivity singleton reports.
 */
package com.norlerio.labyrinth.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norlerio.labyrinth.activities.MainActivity;
import com.norlerio.labyrinth.classes.PlayGameView;

public class PlayFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainActivity activity = MainActivity.getInstance();
        int height = activity.getLayoutHeight();
        int width = activity.getLayoutWidth();

        // Both the activity and the application context are passed in, and a new game view is
        // built each time the fragment's view is created.
        return new PlayGameView(activity, activity.getApplicationContext(), width, height);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
