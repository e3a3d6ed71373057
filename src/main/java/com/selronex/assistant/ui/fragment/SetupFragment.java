/*
 * Drives a settings screen where two check boxes each toggle a popup list, one for the app
 * language and one that starts a sensor calibration. Other rows restore defaults, open the login
 * or user-info screen, or open feedback. Both lists report to one onItemClick, which branches on
 * the list id. Language choices call MainActivity.updateLanguage and store the row index under
 * "language" in the "config" preferences. Calibration choices ask for confirmation in a
 * CustomDialog before sending a command built by ProtocolManager.enPackage through MainActivity.
 * The login row's text and target follow the LOGIN_STATE flag, rechecked whenever the fragment
 * resumes or is shown again.
 */
package com.selronex.assistant.ui.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selronex.assistant.R;
import com.selronex.assistant.constant.Constant;
import com.selronex.assistant.log.Logs;
import com.selronex.assistant.protocal.MozaCom;
import com.selronex.assistant.protocal.ProtocolManager;
import com.selronex.assistant.ui.activity.MainActivity;
import com.selronex.assistant.ui.activity.account.EditUserInfoActivity;
import com.selronex.assistant.ui.activity.account.FeedBackActivity;
import com.selronex.assistant.ui.activity.account.LoginActivity;
import com.selronex.assistant.ui.adapter.ClibratePopAdapter;
import com.selronex.assistant.ui.adapter.LanguagePopAdapter;
import com.selronex.assistant.ui.view.CustomDialog;
import com.selronex.assistant.ui.view.MyListView;
import com.selronex.assistant.utils.AndroidUtils;
import com.selronex.assistant.utils.Utilis;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SetupFragment extends Fragment implements CompoundButton.OnCheckedChangeListener, AdapterView.OnItemClickListener, View.OnClickListener {

    private View mView, language_popwindow_root, calibrate_popwindow_root;

    private MyListView mlv_language_pop, mlv_calibrate_pop;
    private CheckBox cb_setup_language, cb_setup_calibrate;
    private PopupWindow languagePopWindow, calibtatePopWindow;
    private LanguagePopAdapter adapter;
    private TextView tv_restore_default;
    private Context context;
    private ClibratePopAdapter clibrateAdapter;
    /**
     * Kept in a field so its button listeners can dismiss it; the gyroscope branch reuses it when
     * one already exists.
     */
    private CustomDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.setup_fragment, null);
        language_popwindow_root = inflater.inflate(R.layout.language_popwindow, null);
        calibrate_popwindow_root = inflater.inflate(R.layout.calibrate_popwindow, null);
        // initView runs after both popup layouts are inflated because it looks up the lists inside
        // them.
        initView();
        return mView;
    }


    private void initView() {
        context = getActivity();
        cb_setup_language = (CheckBox) mView.findViewById(R.id.cb_setup_language);
        cb_setup_calibrate = (CheckBox) mView.findViewById(R.id.cb_setup_calibrate);
        mlv_language_pop = (MyListView) language_popwindow_root.findViewById(R.id.mlv_language_pop);
        mlv_calibrate_pop = (MyListView) calibrate_popwindow_root.findViewById(R.id.mlv_calibrate_pop);
        tv_restore_default = (TextView) mView.findViewById(R.id.tv_restore_default);// 恢复默认
        mView.findViewById(R.id.set_login_text).setOnClickListener(this);
        mView.findViewById(R.id.set_feedback_text).setOnClickListener(this);

        int setup_language_pop_width = (int) getResources().getDimension(R.dimen.setup_pop_item_width);

        // Width comes from a dimen and height wraps the rows; the focusable flag, background and
        // outside-touch setting let a tap outside close it.
        languagePopWindow = new PopupWindow(language_popwindow_root, setup_language_pop_width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        languagePopWindow.setOutsideTouchable(true);
        languagePopWindow.setBackgroundDrawable(new BitmapDrawable());

        int setup_calibrate_pop_width = (int) getResources().getDimension(R.dimen.setup_calibrate_pop_width);
        calibtatePopWindow = new PopupWindow(calibrate_popwindow_root, setup_calibrate_pop_width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        calibtatePopWindow.setOutsideTouchable(true);
        calibtatePopWindow.setBackgroundDrawable(new BitmapDrawable());

        // Closing either popup by any route, including an outside tap, unchecks its box so the
        // next check opens it again. onCheckedChanged then receives false, and its isShowing test
        // keeps it from dismissing a second time.
        languagePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                cb_setup_language.setChecked(false);
            }
        });
        calibtatePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                cb_setup_calibrate.setChecked(false);
            }
        });

        cb_setup_language.setOnCheckedChangeListener(this);
        cb_setup_calibrate.setOnCheckedChangeListener(this);
        mlv_language_pop.setOnItemClickListener(this);
        mlv_calibrate_pop.setOnItemClickListener(this);
        // Restoring defaults needs confirmation: only the positive button sends BT_USE_DEFAULTS,
        // with an empty payload, and cancel just closes the dialog.
        tv_restore_default.setOnClickListener(new View.OnClickListener() {// 恢复默认

            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(getActivity())//
                        .setMessage(R.string.restore_moza_default_setting)//
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ((MainActivity) getActivity()).sendDateToMoza(ProtocolManager.enPackage(context, MozaCom.BT_USE_DEFAULTS, ""));

                            }
                        }).setNegativeButton(R.string.cancel, null).show();
            }
        });

        // Row order matters: onItemClick treats row 0 as Chinese and row 1 as English.
        List<String> languageList = new ArrayList<String>();
        languageList.add(getResources().getString(R.string.setup_language_zh));
        languageList.add(getResources().getString(R.string.setup_language_en));
        adapter = new LanguagePopAdapter(getActivity(), languageList);
        mlv_language_pop.setAdapter(adapter);

        // Row 0 starts accelerometer calibration and row 1 gyroscope calibration, matching the
        // position cases in onItemClick.
        List<String> clibrateList = new ArrayList<String>();
        clibrateList.add(getResources().getString(R.string.basic_acc));
        clibrateList.add(getResources().getString(R.string.basic_gyro));
        clibrateAdapter = new ClibratePopAdapter(getActivity(), clibrateList);
        mlv_calibrate_pop.setAdapter(clibrateAdapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Checking a box shows its popup below the box, moved sideways by a dimen offset, and
        // unchecking closes it. The !isShowing test stops a repeated check from showing the same
        // window twice.
        switch (buttonView.getId()) {
            case R.id.cb_setup_language:

                if (isChecked) {
                    if (languagePopWindow != null && !languagePopWindow.isShowing()) {
                        int setup_pop_item_offset = (int) getResources().getDimension(R.dimen.setup_pop_item_offset);
                        languagePopWindow.showAsDropDown(cb_setup_language, setup_pop_item_offset, 0);
                        languagePopWindow.setOutsideTouchable(true);
                    }
                } else {
                    if (languagePopWindow != null && languagePopWindow.isShowing()) {
                        languagePopWindow.dismiss();
                    }
                }
                break;
            case R.id.cb_setup_calibrate:
                if (isChecked) {
                    Logs.v("cb_setup_calibrate校准======================");
                    if (calibtatePopWindow != null && !calibtatePopWindow.isShowing()) {
                        int setup_calibrate_pop_offset = (int) getResources()
                                .getDimension(R.dimen.setup_calibrate_pop_offset);
                        calibtatePopWindow.showAsDropDown(cb_setup_calibrate, setup_calibrate_pop_offset, 0);
                        calibtatePopWindow.setOutsideTouchable(true);
                    }
                } else {
                    if (calibtatePopWindow != null && calibtatePopWindow.isShowing()) {
                        calibtatePopWindow.dismiss();
                    }
                }
                break;

            default:
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Both lists share this listener; only a language row moves the language adapter's
        // selection.
        if (parent.getId() == R.id.mlv_language_pop) {
            adapter.setSelectPosition(position);
            adapter.notifyDataSetChanged();
        }

        // Preferences are opened before the branch, but only the language rows write to them;
        // commit stores the value synchronously.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        switch (parent.getId()) {
            case R.id.mlv_calibrate_pop:
                switch (position) {
                    case 0:// 加速度计
                        // A new dialog is built on every accelerometer tap and replaces any
                        // earlier one in the field; no text is set on it here, unlike in the
                        // gyroscope case.
                        dialog = new CustomDialog(getActivity(), R.style.myDialog);
                        dialog.setOnPositiveListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Dismisses first, then sends BT_CALIB_ACC and shows
                                // MainActivity's calibrating dialog; nothing in this class closes
                                // that dialog.
                                dialog.dismiss();
                                ((MainActivity) getActivity()).sendDateToMoza(
                                        ProtocolManager.enPackage(context, MozaCom.BT_CALIB_ACC, ""));
                                ((MainActivity) getActivity()).showDialog(getResources().getString(R.string.calibrateing));
                            }
                        });
                        dialog.setOnNegativeListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();

                            }
                        });
                        dialog.show();
                        break;
                    case 1:// 陀螺计

                        // Reuses the dialog from an earlier tap if there is one. Its listeners and
                        // text are replaced below, so a dialog first built for the accelerometer
                        // now sends BT_CALIB_GYRO.
                        if (dialog == null) {
                            dialog = new CustomDialog(getActivity(), R.style.myDialog);
                        }
                        dialog.setOnPositiveListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                ((MainActivity) getActivity())
                                        .sendDateToMoza(ProtocolManager.enPackage(context, MozaCom.BT_CALIB_GYRO, ""));
                                ((MainActivity) getActivity()).showDialog(getResources().getString(R.string.calibrateing));

                            }
                        });
                        dialog.setOnNegativeListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        ((TextView)dialog.getTextView()).setText(getResources().getString(R.string.basic_gyro_dialog));
                        dialog.show();
                        break;

                    default:
                        break;
                }
                break;
            case R.id.mlv_language_pop:
                // The row position picks both the locale and the saved "language" value.
                switch (position) {
                    case 0:// 中文
                        ((MainActivity) getActivity()).updateLanguage( Locale.SIMPLIFIED_CHINESE);
                        // The stored value equals the row number, 0 for Chinese and 1 for English;
                        // the locale is applied before the value is saved.
                        editor.putInt("language", 0).commit();
                        break;
                    case 1:// 英文
                        ((MainActivity) getActivity()).updateLanguage(Locale.US);
                        editor.putInt("language", 1).commit();
                        break;
                    default:
                        break;
                }
                // The language popup closes after a choice, and its dismiss listener then unchecks
                // the box.
                if (languagePopWindow != null && languagePopWindow.isShowing()) {
                    languagePopWindow.dismiss();
                }
                break;

            default:
                break;
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the label when returning from the login or user-info screen.
        showLoginLabel();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding and showing a fragment does not call onResume, so the label is refreshed here as
        // well.
        if (!hidden) {
            showLoginLabel();
        }

    }

    /**
     * The label follows the login state: user info when logged in, login otherwise.
     */
    private void showLoginLabel() {
        if (AndroidUtils.getBooleanByKey(getActivity(), Constant.LOGIN_STATE)) {
            ((TextView) mView.findViewById(R.id.set_login_text)).setText(R.string.user_info);
        } else {
            ((TextView) mView.findViewById(R.id.set_login_text)).setText(R.string.setup_login);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.set_login_text:
                // The flag is read again at tap time, so the target screen follows the current
                // login state even if the label is stale.
                if (AndroidUtils.getBooleanByKey(getActivity(), Constant.LOGIN_STATE)) {
                    //个人信息
                    Utilis.goToActivity(getActivity(), EditUserInfoActivity.class);
                } else {
                    Utilis.goToActivity(getActivity(), LoginActivity.class);
                }
                break;
            case R.id.set_feedback_text:
                // Feedback opens whatever the login state is.
                Utilis.goToActivity(getActivity(), FeedBackActivity.class);
                break;
        }
    }
}
