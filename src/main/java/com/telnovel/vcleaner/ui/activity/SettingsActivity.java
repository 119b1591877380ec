/*
 * Presents general app settings backed by SPManager and reports each change to PointManager. The
 * toolbar toggle starts TimerTaskService with an action that shows or cancels its notification,
 * and one row opens NotificationSettingsActivity. Another row opens a dialog for the CPU
 * temperature limit, whose choice returns through onPositionSet. A further row shows a shortcut
 * dialog that onDestroy dismisses.
 */
package com.telnovel.vcleaner.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnovel.vcleaner.R;
import com.telnovel.vcleaner.manager.PointManager;
import com.telnovel.vcleaner.service.TimerTaskService;
import com.telnovel.vcleaner.ui.view.SetJunkSizeLimitDialog;
import com.telnovel.vcleaner.util.Constant;
import com.telnovel.vcleaner.util.SPManager;
import com.telnovel.vcleaner.util.Util;

/**
 * 设置
 */
public class SettingsActivity extends BaseNoneActivity implements SetJunkSizeLimitDialog.OnValueSelectListener {
    /**
     * Kept as a field so that onPositionSet can show the newly chosen CPU temperature.
     */
    private TextView settingCpuTemp;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Window setup comes before super.onCreate because requestWindowFeature must be called
        // before any content is added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
        initData();
    }

    public void initView() {
        SwitchCompat swToolbarToggle = (SwitchCompat) findViewById(R.id.setting_toolbar_toggle);
        // Defaults to true, so the toggle reads as on until the user turns it off. The state is
        // set before the listener is attached, so restoring it sends no service intent.
        swToolbarToggle.setChecked(SPManager.getInstance().getBoolean("KEY_APP_TOOLBAR_TOGGLE", true));

        swToolbarToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                PointManager.getInstance().insertStatusData("setting", "click_toolbar_toggle", isChecked);
                PointManager.getInstance().uploadData();

                SPManager.getInstance().putBoolean("KEY_APP_TOOLBAR_TOGGLE", isChecked);
                // The service is started in both cases; the intent action tells it whether to show
                // or cancel the notification.
                if (isChecked) {
                    Intent intent = new Intent(SettingsActivity.this, TimerTaskService.class);
                    intent.setAction("action.show.notification");
                    startService(intent);
                } else {
                    Intent intent = new Intent(SettingsActivity.this, TimerTaskService.class);
                    intent.setAction("action.cancel.notification");
                    startService(intent);
                }
            }
        });

        RelativeLayout frameSetNotificationSettings = (RelativeLayout) findViewById(R.id.frame_notification_settings);
        frameSetNotificationSettings.setOnClickListener(v -> {
            // The navigation is logged after the activity is started, naming the new screen as
            // current and this one as last.
            startActivity(new Intent(this, NotificationSettingsActivity.class));
            PointManager.getInstance().setCurPageClsName("notification_settings");
            PointManager.getInstance().setLastPageclsName("setting");
            PointManager.getInstance().insertOperateData("click");
            PointManager.getInstance().uploadData();
        });

        FrameLayout frameSetCpuTemp = (FrameLayout) findViewById(R.id.frame_set_cpu_temp);
        frameSetCpuTemp.setOnClickListener(v -> {
            // Type 5 selects the CPU temperature dialog; onPositionSet stores every index it
            // receives as that choice.
            SetJunkSizeLimitDialog dialog = SetJunkSizeLimitDialog.newInstance(5);
            dialog.setOnValueSelectListener(SettingsActivity.this);
            dialog.show(getSupportFragmentManager(), "DialogFragmentSetCpuTemp");
        });

        settingCpuTemp = (TextView) findViewById(R.id.setting_cpu_temp);
        // The stored index defaults to 0, so before any choice is made the first entry of cpuTemp
        // is shown.
        int cpuTempPosition = SPManager.getInstance().getInt("KEY_CPU_TEMP_LIMIT", 0);
        settingCpuTemp.setText("" + Constant.SettingValues.cpuTemp[cpuTempPosition]);

        SwitchCompat swApkRemoverReminder = (SwitchCompat) findViewById(R.id.setting_apk_remover_reminder);
        // These two reminder switches default to on, and their listeners save the flag first and
        // then log the change.
        swApkRemoverReminder.setChecked(SPManager.getInstance().getBoolean("KEY_APK_REMOVER_REMINDER_SWITCH", true));
        swApkRemoverReminder.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SPManager.getInstance().putBoolean("KEY_APK_REMOVER_REMINDER_SWITCH", isChecked);
            PointManager.getInstance().insertStatusData("setting", "click_apk_remover_reminder", isChecked);
            PointManager.getInstance().uploadData();
        });

        SwitchCompat swResidualJunkRemovalReminder = (SwitchCompat) findViewById(R.id.setting_residual_junk_removal_reminder);
        swResidualJunkRemovalReminder.setChecked(SPManager.getInstance().getBoolean("KEY_RESIDUAL_JUNK_REMOVAL_REMINDER_SWITCH", true));
        swResidualJunkRemovalReminder.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SPManager.getInstance().putBoolean("KEY_RESIDUAL_JUNK_REMOVAL_REMINDER_SWITCH", isChecked);
            PointManager.getInstance().insertStatusData("setting", "click_residual_junk_reminder", isChecked);
            PointManager.getInstance().uploadData();
        });

        FrameLayout frameAddShortCut = (FrameLayout) findViewById(R.id.frame_add_short_cut);
        frameAddShortCut.setOnClickListener(v -> {
            // Shows the shortcut dialog and logs the tip with fixed page names; the dialog is
            // dismissed in onDestroy.
            Util.Companion.showShortCutDialog(SettingsActivity.this, "setting");
            PointManager.getInstance().insertOperateDataCurPageLastPage("tips_one_tap_boost", "setting", "none");
            PointManager.getInstance().uploadData();
        });
    }


    public void initData() {
        setToolBar((Toolbar) findViewById(R.id.settings_toolbar), getString(R.string.title_activity_settings));
    }

    @Override
    public void onPositionSet(int type, int position) {
        SPManager.getInstance().putInt("KEY_CPU_TEMP_LIMIT", position);
        settingCpuTemp.setText("" + Constant.SettingValues.cpuTemp[position]);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a shortcut dialog that may still be showing when the activity is destroyed.
        Util.Companion.dismissShortCutDialog();
    }
}
