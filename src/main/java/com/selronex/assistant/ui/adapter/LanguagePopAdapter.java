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
 * 描述：语言选择弹窗，选中的一行文字为蓝色
 */
public class LanguagePopAdapter extends BaseAdapter {

    private Context context;
    private List<String> languageList;
    private int selectPosition = -1;

    public LanguagePopAdapter(Context context, List<String> languageList) {
        this.context = context;
        this.languageList = languageList;
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    @Override
    public int getCount() {
        return languageList == null ? 0 : languageList.size();
    }

    @Override
    public Object getItem(int position) {
        return languageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.setup_pop_item, null);
        }
        TextView tv_language_type = (TextView) convertView.findViewById(R.id.tv_language_type);
        tv_language_type.setText(languageList.get(position));
        tv_language_type.setTextColor(context.getResources().getColor(
                position == selectPosition ? R.color.blue_light : R.color.white));
        return convertView;
    }
}
