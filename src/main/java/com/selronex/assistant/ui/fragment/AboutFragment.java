/*
 * Shows the software version, firmware version and device model. The software version is the
 * stored value under Constant.VERSION_NAME, prefixed with "V". The firmware version and model are
 * parsed from the static MainActivity.boardInfo string. initData runs once when the view is built
 * and again each time the fragment is unhidden, so the text follows later changes to boardInfo.
 */
package com.selronex.assistant.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selronex.assistant.R;
import com.selronex.assistant.constant.Constant;
import com.selronex.assistant.ui.activity.MainActivity;
import com.selronex.assistant.utils.AndroidUtils;

/**
 * 关于页面
 *
 */
public class AboutFragment extends Fragment {


    private View mView;
    private TextView tv_about_firmware;// 固件版本号
    private TextView tv_about_software;// 软件版本号
    private TextView tv_about_device;// 设备版本号
    private TextView tv_about_contact;// 联系方式


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.about_fragment, null);
        // initData writes into the TextViews, so the views must be found before it runs.
        initView();
        return mView;
    }

    private void initView() {
        tv_about_software = (TextView) mView.findViewById(R.id.tv_about_software);
        tv_about_firmware = (TextView) mView.findViewById(R.id.tv_about_firmware);
        tv_about_device = (TextView) mView.findViewById(R.id.tv_about_device);
        tv_about_contact = (TextView) mView.findViewById(R.id.tv_about_contact);
        initData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            initData();
        }
    }

    private void initData() {
        tv_about_software.setText(getResources().getString(R.string.about_software) + "V" + AndroidUtils.getStringByKey(getActivity(), Constant.VERSION_NAME));

        // 固件版本号
        if (!TextUtils.isEmpty(MainActivity.boardInfo) && MainActivity.boardInfo.length() == 16) {
            // Only a 16-character boardInfo is parsed. Otherwise the firmware and device texts
            // keep their layout values. Characters 8–9, 10–11 and 12–13 are read as decimal
            // numbers, so "010203" there shows V1.2.3, and a non-digit pair throws
            // NumberFormatException.
            String s = MainActivity.boardInfo;
            int v_major = Integer.parseInt(s.substring(8, 10));
            int v_minor = Integer.parseInt(s.substring(10, 12));
            int v_patch = Integer.parseInt(s.substring(12, 14));
            tv_about_firmware.setText(getActivity().getResources().getString(R.string.about_firmware) + String.valueOf("V" + v_major + "." + v_minor + "." + v_patch));
            // 设备型号
            String device = s.substring(0, 2);
            // The model is the first two characters. For a two-character string, contains behaves
            // like equals, and any other code leaves the device text unchanged.
            if (device.equals("01")) {
                tv_about_device.setText(getActivity().getResources().getString(R.string.about_device) + "MOZA Lite1");
            } else if (device.contains("02")) {
                tv_about_device.setText(getActivity().getResources().getString(R.string.about_device) + "MOZA Lite2");
            } else if (device.contains("03")) {
                tv_about_device.setText(getActivity().getResources().getString(R.string.about_device) + "MOZA Pro");
            }
        }
    }


}
