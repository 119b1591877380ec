/*
 * Shows and edits the notification reminder settings kept in SPManager. initView reads each stored
 * choice and switch, renders it, and wires the click and toggle handlers. initData sets the
 * toolbar and records that the screen was opened. Four rows each open a SetJunkSizeLimitDialog
 * with a type code from 1 to 4. The chosen index comes back through onPositionSet, which stores it
 * under the matching key and updates the label. Each stored int is an index into a
 * Constant.SettingValues array, and the junk, memory and storage switches dim and disable their
 * own rows when they are off.
 */
package com.telnovel.vcleaner.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telnovel.vcleaner.R;
import com.telnovel.vcleaner.manager.PointManager;
import com.telnovel.vcleaner.ui.view.SetJunkSizeLimitDialog;
import com.telnovel.vcleaner.util.Constant;
import com.telnovel.vcleaner.util.SPManager;

/**
 * Registered as the listener of every dialog it opens, so a dialog's selection arrives in
 * onPositionSet tagged with the type the dialog was created with.
 */
public class NotificationSettingsActivity extends BaseNoneActivity implements SetJunkSizeLimitDialog.OnValueSelectListener {
    /**
     * The value labels are fields because onPositionSet rewrites them after a dialog choice; the
     * title labels and frames are locals captured by the lambdas in initView.
     */
    private TextView junkSizeOv;
    private TextView junkSizeEvery;
    private TextView memoryUsed;
    private TextView storageUsed;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The window flags and FEATURE_NO_TITLE are set before super.onCreate and setContentView,
        // since Android rejects requestWindowFeature once content has been added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_setting);
        // initView must run after setContentView, because every findViewById in it needs the
        // inflated layout.
        initView();
        initData();
    }

    public void initView() {
        // This row's clicks are blocked while the junk reminder switch is off, so its dialog opens
        // only when that switch is on.
        FrameLayout frameSetJunkSize = (FrameLayout) findViewById(R.id.frame_set_junk_size);
        frameSetJunkSize.setOnClickListener(v -> {
            // Type 1 ties this dialog to KEY_JUNK_SCAN_LIMIT and junkLimit in onPositionSet; types
            // 2, 3 and 4 below map the same way to scan time, memory and storage.
            SetJunkSizeLimitDialog dialog = SetJunkSizeLimitDialog.newInstance(1);
            dialog.setOnValueSelectListener(NotificationSettingsActivity.this);
            dialog.show(getSupportFragmentManager(), "DialogFragmentSetJunkSize");
        });

        FrameLayout frameSetJunkScan = (FrameLayout) findViewById(R.id.frame_set_junk_scan);
        frameSetJunkScan.setOnClickListener(v -> {
            SetJunkSizeLimitDialog dialog = SetJunkSizeLimitDialog.newInstance(2);
            dialog.setOnValueSelectListener(NotificationSettingsActivity.this);
            dialog.show(getSupportFragmentManager(), "DialogFragmentSetJunkScan");
        });

        FrameLayout frameSetMemory = (FrameLayout) findViewById(R.id.frame_set_memory_percent);
        frameSetMemory.setOnClickListener(v -> {
            SetJunkSizeLimitDialog dialog = SetJunkSizeLimitDialog.newInstance(3);
            dialog.setOnValueSelectListener(NotificationSettingsActivity.this);
            dialog.show(getSupportFragmentManager(), "DialogFragmentSetMemory");
        });

        FrameLayout frameSetStorage = (FrameLayout) findViewById(R.id.frame_set_storage);
        frameSetStorage.setOnClickListener(v -> {
            SetJunkSizeLimitDialog dialog = SetJunkSizeLimitDialog.newInstance(4);
            dialog.setOnValueSelectListener(NotificationSettingsActivity.this);
            dialog.show(getSupportFragmentManager(), "DialogFragmentSetStorage");
        });

        TextView titleSettingJunkSizeOv = (TextView) findViewById(R.id.title_setting_junk_size_ov);
        junkSizeOv = (TextView) findViewById(R.id.setting_junk_size_ov);

        TextView titleSettingJunkSizeEvery = (TextView) findViewById(R.id.title_setting_junk_size_every);
        junkSizeEvery = (TextView) findViewById(R.id.setting_junk_size_every);

        TextView titleSettingMemory = (TextView) findViewById(R.id.title_setting_memory_used);
        memoryUsed = (TextView) findViewById(R.id.setting_memory_used);

        TextView titleSettingStorage = (TextView) findViewById(R.id.title_setting_storage_used);
        storageUsed = (TextView) findViewById(R.id.setting_storage_used);

        // Each stored int is an index into the matching array and defaults to 0, so before any
        // choice is made each label shows the first entry of its array.
        junkSizeOv.setText(Constant.SettingValues.junkLimit[SPManager.getInstance().getInt("KEY_JUNK_SCAN_LIMIT", 0)]);
        junkSizeEvery.setText(Constant.SettingValues.scanDays[SPManager.getInstance().getInt("KEY_JUNK_SCAN_TIME", 0)]);
        memoryUsed.setText(Constant.SettingValues.memoryPercent[SPManager.getInstance().getInt("KEY_MEMORY_LIMIT", 0)]);
        storageUsed.setText(Constant.SettingValues.storagePercent[SPManager.getInstance().getInt("KEY_STORAGE_LIMIT", 0)]);

        SwitchCompat swJunkReminder = (SwitchCompat) findViewById(R.id.setting_junk_reminder);
        // The stored state is applied before the listener is attached, so restoring it neither
        // writes back to SPManager nor sends an analytics event.
        swJunkReminder.setChecked(SPManager.getInstance().getBoolean("KEY_JUNK_REMINDER_SWITCH", false));

        // When the switch is on, the titles are fully opaque, the value labels sit at 0.2 alpha
        // and both junk rows accept clicks. When it is off, these drop to 0.3 and 0.06 and the
        // rows stop opening dialogs. The listener below repeats the same styling, so the initial
        // state and later toggles look alike.
        if (swJunkReminder.isChecked()) {
            titleSettingJunkSizeOv.setAlpha(1.0f);
            junkSizeOv.setAlpha(0.2f);
            titleSettingJunkSizeEvery.setAlpha(1.0f);
            junkSizeEvery.setAlpha(0.2f);
            frameSetJunkSize.setClickable(true);
            frameSetJunkScan.setClickable(true);
        } else {
            titleSettingJunkSizeOv.setAlpha(0.3f);
            junkSizeOv.setAlpha(0.06f);
            titleSettingJunkSizeEvery.setAlpha(0.3f);
            junkSizeEvery.setAlpha(0.06f);
            frameSetJunkSize.setClickable(false);
            frameSetJunkScan.setClickable(false);
        }

        swJunkReminder.setOnCheckedChangeListener((buttonView, isChecked) -> {

            // Each toggle logs its new state and uploads it before the preference is saved and the
            // rows are restyled.
            PointManager.getInstance().insertStatusData("notification_settings", "click_junk_reminder", isChecked);
            PointManager.getInstance().uploadData();

            // The flag is saved on every change, so the choice persists even if the screen is
            // closed right after.
            SPManager.getInstance().putBoolean("KEY_JUNK_REMINDER_SWITCH", isChecked);
            if (isChecked) {
                titleSettingJunkSizeOv.setAlpha(1.0f);
                junkSizeOv.setAlpha(0.2f);
                titleSettingJunkSizeEvery.setAlpha(1.0f);
                junkSizeEvery.setAlpha(0.2f);
                frameSetJunkSize.setClickable(true);
                frameSetJunkScan.setClickable(true);
            } else {
                titleSettingJunkSizeOv.setAlpha(0.3f);
                junkSizeOv.setAlpha(0.06f);
                titleSettingJunkSizeEvery.setAlpha(0.3f);
                junkSizeEvery.setAlpha(0.06f);
                frameSetJunkSize.setClickable(false);
                frameSetJunkScan.setClickable(false);
            }
        });

        SwitchCompat swMemoryReminder = (SwitchCompat) findViewById(R.id.setting_memory_reminder);
        // Follows the same pattern as the junk switch, but gates only the memory row, which opens
        // the type 3 dialog.
        swMemoryReminder.setChecked(SPManager.getInstance().getBoolean("KEY_MEMORY_REMINDER_SWITCH", false));

        if (swMemoryReminder.isChecked()) {
            titleSettingMemory.setAlpha(1.0f);
            memoryUsed.setAlpha(0.2f);
            frameSetMemory.setClickable(true);
        } else {
            titleSettingMemory.setAlpha(0.3f);
            memoryUsed.setAlpha(0.06f);
            frameSetMemory.setClickable(false);
        }

        swMemoryReminder.setOnCheckedChangeListener((buttonView, isChecked) -> {
            PointManager.getInstance().insertStatusData("notification_settings", "click_memory_reminder", isChecked);
            PointManager.getInstance().uploadData();

            SPManager.getInstance().putBoolean("KEY_MEMORY_REMINDER_SWITCH", isChecked);
            if (isChecked) {
                titleSettingMemory.setAlpha(1.0f);
                memoryUsed.setAlpha(0.2f);
                frameSetMemory.setClickable(true);
            } else {
                titleSettingMemory.setAlpha(0.3f);
                memoryUsed.setAlpha(0.06f);
                frameSetMemory.setClickable(false);
            }
        });

        SwitchCompat swStorageReminder = (SwitchCompat) findViewById(R.id.setting_storage_reminder);
        // Gates only the storage row and its type 4 dialog, using the same alpha values as the
        // other reminders.
        swStorageReminder.setChecked(SPManager.getInstance().getBoolean("KEY_STORAGE_REMINDER_SWITCH", false));

        if (swStorageReminder.isChecked()) {
            titleSettingStorage.setAlpha(1.0f);
            storageUsed.setAlpha(0.2f);
            frameSetStorage.setClickable(true);
        } else {
            titleSettingStorage.setAlpha(0.3f);
            storageUsed.setAlpha(0.06f);
            frameSetStorage.setClickable(false);
        }

        swStorageReminder.setOnCheckedChangeListener((buttonView, isChecked) -> {
            PointManager.getInstance().insertStatusData("notification_settings", "click_storage_reminder", isChecked);
            PointManager.getInstance().uploadData();
            SPManager.getInstance().putBoolean("KEY_STORAGE_REMINDER_SWITCH", isChecked);
            if (isChecked) {
                titleSettingStorage.setAlpha(1.0f);
                storageUsed.setAlpha(0.2f);
                frameSetStorage.setClickable(true);
            } else {
                titleSettingStorage.setAlpha(0.3f);
                storageUsed.setAlpha(0.06f);
                frameSetStorage.setClickable(false);
            }
        });

        SwitchCompat swCpuTempReminder = (SwitchCompat) findViewById(R.id.setting_cpu_temp_reminder);
        // The CPU temperature and battery switches have no dependent rows, so their listeners only
        // save the flag and log the change.
        swCpuTempReminder.setChecked(SPManager.getInstance().getBoolean("KEY_CPU_TEMP_REMINDER_SWITCH", false));
        swCpuTempReminder.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SPManager.getInstance().putBoolean("KEY_CPU_TEMP_REMINDER_SWITCH", isChecked);
            PointManager.getInstance().insertStatusData("notification_settings", "click_cpu_reminder", isChecked);
            PointManager.getInstance().uploadData();
        });

        SwitchCompat swBatteryDrainingReminder = (SwitchCompat) findViewById(R.id.setting_battery_draining_reminder);
        swBatteryDrainingReminder.setChecked(SPManager.getInstance().getBoolean("KEY_BATTERY_DRAINING_REMINDER_SWITCH", false));
        swBatteryDrainingReminder.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SPManager.getInstance().putBoolean("KEY_BATTERY_DRAINING_REMINDER_SWITCH", isChecked);
            PointManager.getInstance().insertStatusData("notification_settings", "click_battery_reminder", isChecked);
            PointManager.getInstance().uploadData();
        });

        SwitchCompat swLockScreenReminder = (SwitchCompat) findViewById(R.id.lock_screen_notifications_reminder);
        // Unlike the other switches, this one only saves its flag and sends no analytics event.
        swLockScreenReminder.setChecked(SPManager.getInstance().getBoolean("KEY_LOCK_SCREEN_REMINDER_SWITCH", false));
        swLockScreenReminder.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SPManager.getInstance().putBoolean("KEY_LOCK_SCREEN_REMINDER_SWITCH", isChecked);
        });
    }


    public void initData() {
        setToolBar((Toolbar) findViewById(R.id.settings_toolbar), getString(R.string.notification_settings));
        // Marks the notification settings screen as visited; the flag is written on every open,
        // not only the first.
        SPManager.getInstance().putBoolean("KEY_ENTERED_NOTIFICATION_SETTINGS", true);
    }

    @Override
    public void onPositionSet(int type, int position) {
        if (type == 1) {
            SPManager.getInstance().putInt("KEY_JUNK_SCAN_LIMIT", position);
            junkSizeOv.setText("" + Constant.SettingValues.junkLimit[position]);
        } else if (type == 2) {
            SPManager.getInstance().putInt("KEY_JUNK_SCAN_TIME", position);
            junkSizeEvery.setText("" + Constant.SettingValues.scanDays[position]);
        } else if (type == 3) {
            SPManager.getInstance().putInt("KEY_MEMORY_LIMIT", position);
            memoryUsed.setText("" + Constant.SettingValues.memoryPercent[position]);
        } else if (type == 4) {
            SPManager.getInstance().putInt("KEY_STORAGE_LIMIT", position);
            storageUsed.setText("" + Constant.SettingValues.storagePercent[position]);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
