/*
 * Adapter for the selectable values of the console input popup; setNums swaps in a new set.
 */
package com.selronex.assistant.ui.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.selronex.assistant.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 描述：控制台输入弹窗的可选数值
 */
public class RcInputPopAdapter extends ArrayAdapter<String> {

    public RcInputPopAdapter(Context context, String[] nums) {
        // The array is copied into an ArrayList because the fixed-size list from Arrays.asList
        // would reject the clear and addAll that setNums makes.
        super(context, R.layout.rc_input_list_item, R.id.tv_input_item, new ArrayList<String>(Arrays.asList(nums)));
    }

    public void setNums(String[] nums) {
        clear();
        addAll(nums);
    }
}
