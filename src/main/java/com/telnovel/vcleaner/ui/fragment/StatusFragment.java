/*
 * Shows four gauges, each as a text label and a 0–100 progress bar: temperature, battery level,
 * RAM use and storage use. The four right-hand labels are shortcuts to the cooler, battery saver,
 * boost and junk-file screens. RAM and storage are read once while the view is built. Temperature
 * and battery come from a receiver registered on the host activity in onCreateView and removed in
 * onDestroy. The label and bar fields are shared with that receiver, which checks each for null
 * before use.
 */
package com.telnovel.vcleaner.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telnovel.vcleaner.R;
import com.telnovel.vcleaner.VCleanerApp;
import com.telnovel.vcleaner.config.SPManager;
import com.telnovel.vcleaner.manager.PointManager;
import com.telnovel.vcleaner.ui.activity.BatterySaverActivity;
import com.telnovel.vcleaner.ui.activity.CpuCoolerActivity;
import com.telnovel.vcleaner.ui.activity.JunkFilesActivity;
import com.telnovel.vcleaner.ui.activity.PhoneBoostActivity;
import com.telnovel.vcleaner.util.FileUtils;
import com.telnovel.vcleaner.util.ProcessAndMemoryUtil;

import java.text.DecimalFormat;

/**
 * 状态
 */
@SuppressWarnings("deprecation")
public class StatusFragment extends BaseFragment {
    /**
     * Assigned in onCreateView before the receiver is registered, so a sticky battery intent
     * delivered at once can find them.
     */
    private TextView cpu_left_msg;
    private TextView battery_left_msg;
    private ProgressBar cpu_progress;
    private ProgressBar battery_progress;
    private ProgressBar ram_progress;
    private ProgressBar storage_progress;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_status, container, false);
        cpu_left_msg = (TextView) view.findViewById(R.id.cpu_left_msg);
        battery_left_msg = (TextView) view.findViewById(R.id.battery_left_msg);
        TextView ram_left_msg = (TextView) view.findViewById(R.id.ram_left_msg);
        TextView storage_left_msg = (TextView) view.findViewById(R.id.storage_left_msg);
        cpu_progress = (ProgressBar) view.findViewById(R.id.cpu_progress);
        battery_progress = (ProgressBar) view.findViewById(R.id.battery_progress);
        ram_progress = (ProgressBar) view.findViewById(R.id.ram_progress);
        storage_progress = (ProgressBar) view.findViewById(R.id.storage_progress);
        TextView cpu_right_msg = (TextView) view.findViewById(R.id.cpu_right_msg);
        cpu_right_msg.setOnClickListener(v -> startActivity(CpuCoolerActivity.class));
        TextView battery_right_msg = (TextView) view.findViewById(R.id.battery_right_msg);
        battery_right_msg.setOnClickListener(v -> {
            // Analytics page names are set before the click event is inserted, and the upload is
            // started before the screen changes.
            PointManager.getInstance().setCurPageClsName("battery_saver_scan_completed");
            PointManager.getInstance().setLastPageclsName("phone_info_status");
            PointManager.getInstance().insertOperateData("click_battery_saver");
            // 点击电池信息，立马上传点
            PointManager.getInstance().uploadData();
            startActivity(BatterySaverActivity.class);
        });
        TextView ram_right_msg = (TextView) view.findViewById(R.id.ram_right_msg);
        ram_right_msg.setOnClickListener(v -> {
            Intent intent = new Intent(mActivity, PhoneBoostActivity.class);
            // The simple class name, "StatusFragment", tells the opened screen where it came from;
            // the storage shortcut does the same.
            intent.putExtra("FROM_PAGE", StatusFragment.class.getSimpleName());
            startActivity(intent);
        });
        TextView storage_right_msg = (TextView) view.findViewById(R.id.storage_right_msg);
        storage_right_msg.setOnClickListener(v -> {
            Intent intent = new Intent(mActivity, JunkFilesActivity.class);
            intent.putExtra("FROM_PAGE", StatusFragment.class.getSimpleName());
            startActivity(intent);
        });
        // Registered before the RAM and storage rows are filled; those two are read only once here
        // and are not refreshed later.
        registerBatteryChange(mActivity);
        setRamMsg(ram_left_msg);
        setStorageMsg(storage_left_msg);

        return view;
    }

    BroadcastReceiver batteryChangedReceiver = new BroadcastReceiver() {
        // Last accepted reading in tenths of a degree; starts at 340 (34.0) and replaces a missing
        // or non-positive extra, so a bad broadcast repeats the previous value.
        int lastTemperature = 340;

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null) {
                int temperature = intent.getIntExtra("temperature", lastTemperature); // 电池温度
                temperature = temperature > 0 ? temperature : lastTemperature;
                lastTemperature = temperature;
                double temperatureResult = temperature / 10.0;
                if (cpu_left_msg != null) {
                    DecimalFormat decimalFormat = new DecimalFormat("0.0");
                    // Preference 0 or unset shows Fahrenheit, e.g. 400 gives 40.0 and then 104.0;
                    // any other value shows Celsius.
                    if (SPManager.getInstance().getInt("KEY_CPU_TEMP_LIMIT", 0) == 0) {
                        String s = decimalFormat.format(temperatureResult * 1.8 + 32);
                        cpu_left_msg.setText(String.format(getString(R.string.cpu_msg), s + getString(R.string.fa)));
                    } else {
                        String s = decimalFormat.format(temperatureResult);
                        cpu_left_msg.setText(String.format(getString(R.string.cpu_msg), s + getString(R.string.celsius)));
                    }
                }
                // The bar always uses the Celsius value, truncated and capped at 100, whatever
                // unit the label shows: 31.5 gives 31, 120.0 gives 100.
                if (cpu_progress != null) {
                    if (temperatureResult < 0) {
                        cpu_progress.setProgress(0);
                    } else if (temperatureResult < 100) {
                        cpu_progress.setProgress((int) temperatureResult);
                    } else {
                        cpu_progress.setProgress(100);
                    }
                }

            }

            // Integer percent of level over scale, e.g. level 45 of scale 100 gives 45; a scale of
            // 0 throws ArithmeticException.
            if (intent != null) {
                //获取当前电池信息
                Bundle bundle = intent.getExtras();
                //获得当前电量
                int current_level = bundle.getInt("level");
                //获得最大电量
                int total_level = bundle.getInt("scale");
                //计算当前电池电量百分比
                int current_percent = (current_level * 100 / total_level);

                if (battery_left_msg != null) {
                    battery_left_msg.setText(String.format(getString(R.string.battery_msg), current_percent + "%"));
                }
                if (battery_progress != null) {
                    battery_progress.setProgress(current_percent);
                }

            }
        }
    };

    private void registerBatteryChange(Context context) {
        //注册Activity广播接收对象，并传入要接收的Activity信息和广播信息
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        context.registerReceiver(batteryChangedReceiver, filter);
    }

    /**
     * Used RAM is total minus free (indices 0 and 1); the label reads used/total after the same
     * double division, and the bar is used × 100 / total truncated, so 3 of 4 gives 75.
     */
    private void setRamMsg(TextView ram_left_msg) {
        long[] android_memory = ProcessAndMemoryUtil.getAndroidMemory(VCleanerApp.getInstance());
        float total = android_memory[0] / 1024f / 1024f;
        float deviceRam = (android_memory[0] - android_memory[1]) / 1024f / 1024f;
        StringBuilder stringBuilder = new StringBuilder(ProcessAndMemoryUtil.formatSizeGb(deviceRam));
        stringBuilder.append("/").append(ProcessAndMemoryUtil.formatSizeGb(total));
        ram_left_msg.setText(stringBuilder);
        ram_progress.setProgress((int) (deviceRam * 100 / total));
    }

    /**
     * Storage follows the RAM pattern: used is total minus free, the label reads used/total, and
     * the bar is the truncated percentage, so 20 of 64 gives 31.
     */
    private void setStorageMsg(TextView storage_left_msg) {
        float freeStorage = FileUtils.getExternalStorageFreeMBytes() / 1024f / 1024f;
        float totalStorage = FileUtils.getExternalStorageTotalMBytes() / 1024f / 1024f;
        float usedStorage = totalStorage - freeStorage;
        StringBuilder stringBuilder = new StringBuilder(ProcessAndMemoryUtil.formatSizeGb(usedStorage));
        stringBuilder.append("/").append(ProcessAndMemoryUtil.formatSizeGb(totalStorage));
        storage_left_msg.setText(stringBuilder);
        storage_progress.setProgress((int) (usedStorage * 100 / totalStorage));
    }

    @Override
    public void onDestroy() {// 取消广播监听
        // Undoes the registration made in onCreateView on the same activity.
        mActivity.unregisterReceiver(batteryChangedReceiver);
        super.onDestroy();
    }
}
