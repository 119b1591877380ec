/*
 * Fills a device information screen. Brand, model, OS release, screen size, RAM and storage are
 * written once while the view is built. The CPU clock range, GPU strings and battery data arrive
 * later from other sources. The clock range is read on a one-off background thread, passed back to
 * the main thread and delivered through MyHandler. The GPU strings come from the GL thread of an
 * embedded GLSurfaceView. Battery charge and temperature come from a receiver registered on the
 * host activity and removed in onDestroy, and it shares capacity and two labels with onCreateView.
 */
package com.telnovel.vcleaner.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.telnovel.vcleaner.R;
import com.telnovel.vcleaner.VCleanerApp;
import com.telnovel.vcleaner.config.SPManager;
import com.telnovel.vcleaner.util.DeviceUtils;
import com.telnovel.vcleaner.util.FileUtils;
import com.telnovel.vcleaner.util.ProcessAndMemoryUtil;
import com.telnovel.vcleaner.util.RendererUtil;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 状态概览
 */
@SuppressWarnings("deprecation")
public class OverviewFragment extends BaseFragment {

    /**
     * Single-thread executor created by setCpuInfo; it is shut down right after its one task is
     * queued, so it runs that task and then takes no more work.
     */
    private ExecutorService pool;
    /**
     * Created in onCreateView after setCpuInfo, but the clock-range runnable only reads it on the
     * main thread after onCreateView has returned, so it is set by then.
     */
    private MyHandler myHandler;
    private TextView clock_range_right_msg;
    /**
     * Battery capacity in mAh from DeviceUtils, kept so the receiver can turn a charge level into
     * mAh.
     */
    private double capacity;
    /**
     * These two labels are filled by batteryChangedReceiver and are looked up before registration,
     * so the first sticky broadcast finds them.
     */
    private TextView current_capacity_right_msg;
    private TextView temp_right_msg;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_overview, container, false);
        TextView brand_right_msg = (TextView) view.findViewById(R.id.brand_right_msg);
        TextView model_right_msg = (TextView) view.findViewById(R.id.model_right_msg);
        TextView version_right_msg = (TextView) view.findViewById(R.id.version_right_msg);
        TextView resolution_right_msg = (TextView) view.findViewById(R.id.resolution_right_msg);
        TextView ram_right_msg = (TextView) view.findViewById(R.id.ram_right_msg);
        TextView internal_storage_right_msg = (TextView) view.findViewById(R.id.internal_storage_right_msg);

        // Manufacturer is upper-cased; model and OS release are shown as Build reports them.
        brand_right_msg.setText(Build.MANUFACTURER.toUpperCase());
        model_right_msg.setText(Build.MODEL);
        version_right_msg.setText(Build.VERSION.RELEASE);
        resolution_right_msg.setText(getScreenReso());

        // Index 0 is used as total and index 1 as free memory; both are divided by 1024 twice
        // before formatSizeGb formats them, and the pair is written as two lines, total then free.
        long[] android_memory = ProcessAndMemoryUtil.getAndroidMemory(VCleanerApp.getInstance());
        float total = android_memory[0] / 1024f / 1024f;
        float freeMemory = android_memory[1] / 1024f / 1024f;
        StringBuilder stringBuilder = new StringBuilder(String.format(getString(R.string.total), ProcessAndMemoryUtil.formatSizeGb(total)));
        stringBuilder.append("\n").append(String.format(getString(R.string.free), ProcessAndMemoryUtil.formatSizeGb(freeMemory)));
        ram_right_msg.setText(stringBuilder.toString());

        // Storage figures get the same double division and the same two-line total/free layout as
        // RAM.
        float freeStorage = FileUtils.getExternalStorageFreeMBytes() / 1024f / 1024f;
        float totalStorage = FileUtils.getExternalStorageTotalMBytes() / 1024f / 1024f;
        StringBuilder internalStorageStringBuilder = new StringBuilder(String.format(getString(R.string.total), ProcessAndMemoryUtil.formatSizeGb(totalStorage)));
        internalStorageStringBuilder.append("\n").append(String.format(getString(R.string.free), ProcessAndMemoryUtil.formatSizeGb(freeStorage)));
        internal_storage_right_msg.setText(internalStorageStringBuilder);

        TextView cpu_model_right_msg = (TextView) view.findViewById(R.id.cpu_model_right_msg);
        TextView cores_right_msg = (TextView) view.findViewById(R.id.cores_right_msg);
        clock_range_right_msg = (TextView) view.findViewById(R.id.clock_range_right_msg);
        cpu_model_right_msg.setText(Build.HARDWARE);
        cores_right_msg.setText(String.valueOf(DeviceUtils.getNumCores()));
        // Starts the background clock-speed read; its result reaches clock_range_right_msg later
        // through myHandler, which is why that label is looked up just before.
        setCpuInfo();

        final TextView manufacturer_right_msg = (TextView) view.findViewById(R.id.manufacturer_right_msg);
        final TextView gpu_model_right_msg = (TextView) view.findViewById(R.id.gpu_model_right_msg);
        // gl_vendor and gl_renderer are set on the GL thread once the surface exists, so the labels
        // are posted from there.
        final RendererUtil mRendererUtil = new RendererUtil() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                super.onSurfaceCreated(gl, config);
                manufacturer_right_msg.post(new Runnable() {
                    @Override
                    public void run() {
                        manufacturer_right_msg.setText(gl_vendor);
                        gpu_model_right_msg.setText(gl_renderer);
                    }
                });
            }
        };
        GLSurfaceView surfaceView = (GLSurfaceView) view.findViewById(R.id.surfaceView);
        surfaceView.setEGLContextClientVersion(1); //告诉系统的openGL ES的版本
        surfaceView.setEGLConfigChooser(8, 8, 8, 8, 0, 0); //设置颜色的位数，深度和模版
        surfaceView.setRenderer(mRendererUtil); //把我们写的renderer类加入到视图之中

        // Must be read before registerBatteryChange, since the sticky battery intent can run the
        // receiver at once and it multiplies by capacity.
        capacity = DeviceUtils.getCapacity(getContext());
        current_capacity_right_msg = (TextView) view.findViewById(R.id.current_capacity_right_msg);
        myHandler = new MyHandler(OverviewFragment.this);
        temp_right_msg = (TextView) view.findViewById(R.id.temp_right_msg);
        // ACTION_BATTERY_CHANGED is sticky, so registering delivers the latest battery intent
        // right away (on some hosts within this call), so the labels it fills are found first.
        registerBatteryChange(mActivity);

        TextView total_capacity_right_msg = (TextView) view.findViewById(R.id.total_capacity_right_msg);
        // The cast truncates, so 3000.7 is shown as 3000mAh.
        total_capacity_right_msg.setText((int)capacity + "mAh");

        return view;
    }

    /**
     * Returns width then height in pixels, such as "1080x1920"; API levels above 12 use
     * Display.getSize, older ones the deprecated getWidth and getHeight.
     */
    public String getScreenReso(){
        WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int heightPixels;
        int widthPixels;

        if (Build.VERSION.SDK_INT > 12) {
            Point size = new Point();
            display.getSize(size);
            heightPixels = size.y;
            widthPixels = size.x;
        }else{
            heightPixels = display.getHeight();
            widthPixels = display.getWidth();
        }
        return widthPixels + "x" + heightPixels;
    }

    private void setCpuInfo() {
        // Each call makes a new executor; shutdown lets the queued task finish and its thread end
        // afterwards, without blocking here.
        pool = Executors.newSingleThreadExecutor();
        pool.execute(speedRangeTask);
        pool.shutdown();

    }

    Runnable speedRangeTask = new Runnable() {// 子线程比较耗时
        @Override
        public void run() {
            // Runs off the main thread; both values are divided by 1000 and shown as MHz, so
            // {300000, 1800000} becomes "300MHz-1800MHz".
            final long[] speedRange = DeviceUtils.getCpuClockSpeedRange();
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The label is left unchanged unless both values are at least 1000, since
                    // smaller ones scale to 0.
                    if (speedRange[0] / 1000 > 0 && speedRange[1] / 1000 > 0) {
                        String clockRange = String.format("%sMHz-%sMHz", speedRange[0] / 1000, speedRange[1] / 1000);
                        // The text goes first to the main thread and then into a queued message,
                        // so it is set one message-loop turn later.
                        Message message = myHandler.obtainMessage();
                        message.what = 2;
                        message.obj = clockRange;
                        myHandler.sendMessage(message);
                    }
                }
            });

        }
    };

    /**
     * The same receiver is unregistered from mActivity in onDestroy, so both calls must use that
     * one context.
     */
    private void registerBatteryChange(Context context) {
        //注册Activity广播接收对象，并传入要接收的Activity信息和广播信息
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        context.registerReceiver(batteryChangedReceiver, filter);
    }
    //接收电池状态广播，更新当前容量和温度
    BroadcastReceiver batteryChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //Intent.ACTION_BATTERY_CHANGED 标识电池状态改变时的广播Intent

            if (intent != null) {
                //获取当前电池信息
                Bundle bundle = intent.getExtras();
                //获得当前电量
                int current_level = bundle.getInt("level");
                //获得最大电量
                int total_level = bundle.getInt("scale");
                //计算当前电池电量百分比
                int current_percent = (current_level * 100 / total_level);
                // Uses level rather than the percent, e.g. capacity 3000 and level 57 give 1710mAh
                // beside 57%; the percent uses integer division, so a scale of 0 throws
                // ArithmeticException.
                int current_capacity = (int) (capacity * current_level / 100);
                if (current_capacity_right_msg != null) {
                    current_capacity_right_msg.setText(current_capacity + "mAh/" + current_percent + "%");
                }

                // The extra is in tenths of a degree Celsius; a missing or non-positive value
                // falls back to 340, shown as 34.0.
                int temperature = intent.getIntExtra("temperature", 340); // 电池温度
                temperature = temperature > 0 ? temperature : 340;
                double temperatureResult = temperature / 10.0;
                if (temp_right_msg != null) {
                    DecimalFormat decimalFormat = new DecimalFormat("0.0");
                    // Preference value 0, also the default, selects Fahrenheit: 315 gives 31.5 and
                    // 31.5 × 1.8 + 32 = 88.7; any other value shows Celsius with one decimal.
                    if (SPManager.getInstance().getInt("KEY_CPU_TEMP_LIMIT", 0) == 0) {
                        String s = decimalFormat.format(temperatureResult * 1.8 + 32);
                        temp_right_msg.setText(s + getString(R.string.fa));
                    } else {
                        String s = decimalFormat.format(temperatureResult);
                        temp_right_msg.setText(s + getString(R.string.celsius));
                    }
                }

            }
        }
    };

    /**
     * Static nested class holding only a weak reference, so queued messages do not keep the
     * fragment alive; once it is collected the message is dropped.
     */
    private static final class MyHandler extends Handler {
        private WeakReference<OverviewFragment> fragmentWeakReference;

        public MyHandler(OverviewFragment fragment) {
            fragmentWeakReference = new WeakReference<OverviewFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            OverviewFragment fragment = fragmentWeakReference.get();
            if (fragment != null) {
                // Every message is treated as clock-range text, whatever its what value.
                fragment.clock_range_right_msg.setText(msg.obj.toString());
            }

        }
    }

    @Override
    public void onDestroy() {// 取消广播监听
        // Balances the registration made in onCreateView on the same activity.
        mActivity.unregisterReceiver(batteryChangedReceiver);
        super.onDestroy();
    }
}
