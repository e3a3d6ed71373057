package com.selronex.assistant.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selronex.assistant.R;

/**
 * 描述：控制台输入弹窗的可选数值
 */
public class RcInputPopAdapter extends BaseAdapter {

    private Context context;
    private String[] nums;

    public RcInputPopAdapter(Context context, String[] nums) {
        this.context = context;
        this.nums = nums;
    }

    public void setNums(String[] nums) {
        this.nums = nums;
    }

    @Override
    public int getCount() {
        return nums == null ? 0 : nums.length;
    }

    @Override
    public Object getItem(int position) {
        return nums[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.rc_input_list_item, null);
        }
        ((TextView) convertView.findViewById(R.id.tv_input_item)).setText(nums[position]);
        return convertView;
    }
}
