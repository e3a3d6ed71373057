/*
 * Plain string adapter for the calibration popup: each entry is shown in the item layout's
 * tv_calibrate text view, and the list passed in backs the adapter.
 */
package com.selronex.assistant.ui.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.selronex.assistant.R;

import java.util.List;

/**
 * 描述：校准弹窗，加速度计和陀螺仪
 */
public class ClibratePopAdapter extends ArrayAdapter<String> {

    public ClibratePopAdapter(Context context, List<String> clibrateList) {
        super(context, R.layout.setup_calibrate_item, R.id.tv_calibrate, clibrateList);
    }
}
