/*
 * String adapter for the language popup that colors the row at selectPosition light blue and all
 * other rows white.
 */
package com.selronex.assistant.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selronex.assistant.R;

import java.util.List;

/**
 * 描述：语言选择弹窗，选中的一行文字为蓝色
 */
public class LanguagePopAdapter extends ArrayAdapter<String> {

    /**
     * A value of -1 means no row is highlighted.
     */
    private int selectPosition = -1;

    public LanguagePopAdapter(Context context, List<String> languageList) {
        super(context, R.layout.setup_pop_item, R.id.tv_language_type, languageList);
    }

    /**
     * The change shows only when rows are next drawn, since no data change is signalled here.
     */
    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        // The color is set on every call, because a recycled view may still carry the highlight
        // from another row.
        view.setTextColor(getContext().getResources().getColor(
                position == selectPosition ? R.color.blue_light : R.color.white));
        return view;
    }
}
