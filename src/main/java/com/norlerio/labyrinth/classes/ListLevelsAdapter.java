/*
 * Feeds saved level records to a list view, one row per record showing its name and best time as
 * stored. Rows come from convertView when one is offered and are refilled on every call.
 */
package com.norlerio.labyrinth.classes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norlerio.labyrinth.R;
import com.norlerio.labyrinth.utils.Utils;

import java.util.List;

public class ListLevelsAdapter extends BaseAdapter {

    private Context context;
    private List<Level> levelList;

    public ListLevelsAdapter(Context context, List<Level> levelList) {
        this.context = context;
        this.levelList = levelList;
    }

    @Override
    public int getCount() {
        return levelList.size();
    }

    @Override
    public Object getItem(int position) {
        return levelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflates only when no recycled row is given; a reused row keeps its old text, so both
        // text views are always overwritten below.
        if (convertView == null){
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.item_record_list,
                    Utils.getViewGroup());
        }

        TextView textViewLevel = convertView
                .findViewById(R.id.text_view_name_level);

        TextView textViewTime = convertView
                .findViewById(R.id.text_view_time);

        textViewLevel
                .setText(levelList.get(position).getNameLevel());
        // The time is already a "mm:ss" string, as written when a level is won.
        textViewTime.setText(levelList.get(position).getTimeLevel());

        return convertView;
    }
}
