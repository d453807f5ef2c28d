/*
 * Supplies level names to a spinner. The closed spinner shows the plain name, while drop-down rows
 * are tinted to mark the row at the stored selected index. The adapter never changes that index
 * itself, so callers must set it to keep the highlight in step.
 */
package com.norlerio.labyrinth.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.norlerio.labyrinth.R;
import com.norlerio.labyrinth.utils.Utils;

import java.util.List;

public class SpinnerLevelAdapter extends BaseAdapter {

    private Context context;
    private List<String> data;
    /**
     * Defaults to 0, so the first row is highlighted until setSelectedPosition is called.
     */
    private int selectedPosition;

    public SpinnerLevelAdapter(Context context, List<String> data) {
        this.context = context;
        this.data = data;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A fresh row is inflated on every call; attachToRoot is false, so the row comes back
        // unattached.
        View view = LayoutInflater
                .from(context)
                .inflate(R.layout.item_spinner_level, Utils.getViewGroup(), false);
        ((TextView) view.findViewById(R.id.txt_level_item)).setText((String)getItem(position));
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // BaseAdapter routes this to getView, so drop-down rows share its layout and text and
        // differ only in colours.
        View view = super.getDropDownView(position,convertView,parent);

        if (selectedPosition == position) {
            view.setBackgroundResource(R.color.colorSelectList);
            ((TextView) view.findViewById(R.id.txt_level_item))
                    .setTextColor(ContextCompat.getColor(context,R.color.colorSeekBar));
        }else{
            view.setBackgroundResource(R.color.colorUnselectedList);
            ((TextView) view.findViewById(R.id.txt_level_item))
                    .setTextColor(ContextCompat.getColor(context,R.color.mp_theme_dark_blue_text));
        }
        return view;
    }
}
