/*
 * Inflates the game page and keeps its Play button and round container. The activity uses the
 * setters, which take a View visibility constant, to swap one for the other. Pressing Play asks
 * the activity's shared instance to start a round. Both views exist only after onCreateView, so
 * the setters must not be called before it.
 */
package com.norlerio.labyrinth.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.norlerio.labyrinth.R;
import com.norlerio.labyrinth.activities.MainActivity;

/**
 * Game page: the Play button starts a round, which MainActivity puts into frame_container.
 */
public class GameFragment extends BaseFragment {

    private Button btnPlay;
    private FrameLayout frameContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_game, container, false);
        btnPlay = view.findViewById(R.id.btn_play);
        // Hidden until a round starts.
        frameContainer = view.findViewById(R.id.frame_container);
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.getInstance().setFragmentPlay();
            }
        });
        return view;
    }

    /**
     * The tests expect INVISIBLE rather than GONE for the button while a round runs.
     */
    public void setBtnPlayState(int state) {
        btnPlay.setVisibility(state);
    }

    public void setFrameContainerState(int state) {
        frameContainer.setVisibility(state);
    }
}
