/*
 * Starts CleanNativeMemoryService on the broadcasts it receives, but only on releases before
 * Android 8.0. Repeat broadcasts within 600 ms of the last accepted one are dropped.
 */
package com.telnovel.vcleaner.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.telnovel.vcleaner.service.CleanNativeMemoryService;

public class BootServiceReceiver extends BroadcastReceiver {

    private static long lastTime;//最后一次传入时间
    /**
     * 预加载两次广播的时间间隔
     */
    private static final int MAX_MILLISECONDS = 600;

    /**
     * lastTime is static and starts at 0, so the first call passes. After a pass at t=1000, t=1500
     * gives 500, which is not over 600, so it returns false; t=1700 gives 700 and passes,
     * resetting lastTime.
     */
    private static boolean activate() {
        long now = System.currentTimeMillis();
        //隔600毫秒以上才会启动一次
        if ((now - lastTime) > MAX_MILLISECONDS) {
            lastTime = now;
            return true;
        }
        return false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        /**
         * 开机启动后进行内存清理
         */
        // 8.0及以上因后台服务限制不在此启动
        if (activate() && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Intent i = new Intent(context, CleanNativeMemoryService.class);
            context.startService(i);
        }
    }
}
