package com.selronex.assistant.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selronex.assistant.R;

import java.util.List;

/**
 * 描述：校准弹窗，加速度计和陀螺仪
 */
public class ClibratePopAdapter extends BaseAdapter {

    private Context context;
    private List<String> clibrateList;

    public ClibratePopAdapter(Context context, List<String> clibrateList) {
        this.context = context;
        this.clibrateList = clibrateList;
    }

    @Override
    public int getCount() {
        return clibrateList == null ? 0 : clibrateList.size();
    }

    @Override
    public Object getItem(int position) {
        return clibrateList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.setup_calibrate_item, null);
        }
        ((TextView) convertView.findViewById(R.id.tv_calibrate)).setText(clibrateList.get(position));
        return convertView;
    }
}
