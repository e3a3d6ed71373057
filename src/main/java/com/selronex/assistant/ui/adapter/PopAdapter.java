/*
 * Shows a list of modes as two-text rows, with elements 0 and 1 of each String array filling the
 * two text views. The highlighted row comes from the integer "basic_mode_position" in the "config"
 * shared preferences. That value is read again on every getView, so any value given to
 * setSelectPosition is replaced on the next bind.
 */
package com.selronex.assistant.ui.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selronex.assistant.R;

import java.util.List;

public class PopAdapter extends BaseAdapter {

    private Context context;
    private List<String[]> modeList;
    /**
     * Starts at 0 to match the preference default used in getView.
     */
    private int selectPosition=0;

    public PopAdapter(Context context, List<String[]> modeList) {
        this.context = context;
        this.modeList = modeList;
    }

    @Override
    public int getCount() {
        return modeList == null ? 0 : modeList.size();
    }

    @Override
    public Object getItem(int position) {
        return modeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SharedPreferences preferences=context.getSharedPreferences("config", Context.MODE_PRIVATE);
        // A missing key gives 0, so the first row is highlighted until a position has been saved.
        selectPosition=preferences.getInt("basic_mode_position", 0);
        // Each array needs at least two elements, or the setText calls below throw
        // ArrayIndexOutOfBoundsException.
        String[] string = modeList.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.basic_item, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_basic_item1 = (TextView) convertView.findViewById(R.id.tv_basic_item1);
            viewHolder.tv_basic_item2 = (TextView) convertView.findViewById(R.id.tv_basic_item2);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tv_basic_item1.setText(string[0]);
        viewHolder.tv_basic_item2.setText(string[1]);

        // For example, a stored position of 2 gives row 2 the blue background and every other row
        // the plain one.
        if (position==selectPosition) {
            convertView.setBackgroundResource(R.drawable.besic_mode_blue);
        }else {
            convertView.setBackgroundResource(R.drawable.besic_mode);
        }
        return convertView;
    }

    static class ViewHolder {
        TextView tv_basic_item1;

        TextView tv_basic_item2;
    }
}
