/*
 * Lists per-level statistics read from a JSON array stored in shared preferences. Each new view
 * creates one ArrayList and hands it to the adapter. Every load then clears and refills that same
 * list in place, so the adapter and getListLevels callers share it. updateListLevels reloads it
 * after the stored JSON changes.
 */
package com.norlerio.labyrinth.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norlerio.labyrinth.R;
import com.norlerio.labyrinth.classes.Level;
import com.norlerio.labyrinth.classes.ListLevelsAdapter;
import com.norlerio.labyrinth.utils.PrefDefaults;
import com.norlerio.labyrinth.utils.PrefKeys;
import com.norlerio.labyrinth.utils.SharedPrefHelper;
import com.norlerio.labyrinth.utils.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class StatisticsFragment extends BaseFragment {

    private ListView listLevels;
    private ArrayList<Level> arrayListLevel;
    private ListLevelsAdapter listLevelsAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_statistics, container, false);

        setViewComponents(view);
        arrayListLevel = new ArrayList<>();
        listLevelsAdapter = new ListLevelsAdapter(getContext(), arrayListLevel);
        listLevels.setAdapter(listLevelsAdapter);
        listLevels.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        setListLevels();
        return view;
    }

    private void setViewComponents(View view) {
        listLevels = view.findViewById(R.id.list_levels);
    }

    /**
     * Returns the live list backing the adapter, not a copy; changes to it show only after the
     * adapter is notified.
     */
    public ArrayList<Level> getListLevels() {
        return arrayListLevel;
    }

    public void updateListLevels(){
        setListLevels();
    }


    private void setListLevels() {
        String json = SharedPrefHelper.getStringPreference(getContext(), PrefKeys.LIST_LEVELS,
                PrefDefaults.LIST_LEVELS);
        // Clearing first means an empty preference or a failed parse leaves the list empty rather
        // than stale.
        arrayListLevel.clear();
        if(json != null && !json.equals("")){
            try {
                // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
                // Level objects instead of maps.
                Type listType = new TypeToken<ArrayList<Level>>(){}.getType();
                ArrayList<Level> listLevels = new Gson().fromJson(json, listType);
                arrayListLevel.addAll(listLevels);
            }catch (Exception e){
                Utils.showLogMessage("Error in method setListLevels StatisticsFragment");
                e.printStackTrace();
            }
        }
        // This runs on every path, including after a parse error, so the ListView redraws to match
        // the current list.
        listLevelsAdapter.notifyDataSetChanged();
    }
}
