/*
 * Base application class that enables multidex before anything else runs. On creation it publishes
 * itself as a static instance, installs a crash handler and initializes preferences. Subclasses
 * supply the session id and two base URLs. The nested crash handler replaces the default
 * uncaught-exception handler. On a background thread it shows a toast, writes a device and stack
 * report to external storage and posts the exception to Bugly; it waits three seconds and then
 * hands the exception to the handler that was installed before it.
 */
package com.prilevio.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.widget.Toast;

import com.tencent.bugly.crashreport.CrashReport;
import com.prilevio.common.utils.PreferenceUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class BaseApplication extends MultiDexApplication {


    /**
     * Written by setSessionId; each subclass decides in getSessionId whether to return it.
     */
    protected String sessionId;
    protected String TAG = getClass().getSimpleName();


    public String getPackage() {
        return getPackageName();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext so secondary dex files are loaded before onCreate or any class
        // from them is used.
        MultiDex.install(this);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so the static accessors work for everything initialized after it; before
        // onCreate, getAppContext and getAppResources would dereference a null instance.
        mApp = this;
        CrashHandler.getInstance().init(this);
        PreferenceUtils.init(this);
    }

    private static BaseApplication mApp;

    public static synchronized BaseApplication getInstance() {
        return mApp;
    }

    public static Context getAppContext() {
        return mApp.getApplicationContext();
    }

    public static Resources getAppResources() {
        return mApp.getResources();
    }

    public boolean isBackground() {
        return false;
    }


    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public abstract String getSessionId();


    public abstract String getBaseConfigUrl();
    public abstract String getBaseAdUrl();




    public  static class CrashHandler implements Thread.UncaughtExceptionHandler {

        private final static String TRACE_SUFFIX =".trace";
        private final static String CRASH_PREFIX = "crash";

        private  static final String TAG = CrashHandler.class.getSimpleName();
        /**
         * Default path, used until init replaces it with one that includes the package name, so
         * logs from different apps stay apart.
         */
        private static String logDir =   Environment.getExternalStorageDirectory().getPath()+"/VCleaner/crash_log/";

        /**
         * The handler that was in place before init; uncaughtException passes each exception on to
         * it after its own handling.
         */
        private Thread.UncaughtExceptionHandler defaultHandler;
        private Context context;
        private static CrashHandler instance = new CrashHandler();

        private CrashHandler() {
        }

        public static CrashHandler getInstance() {
            return instance;
        }

        public void init(Context context) {
            logDir = Environment.getExternalStorageDirectory().getPath() + "/VCleaner/" + context.getPackageName() + "/crash_log/";
            // Captured before the replacement so the previous handler can still run and end the
            // process.
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
            // Kept as the application context because this singleton lives for the whole process.
            this.context = context.getApplicationContext();
        }


        @Override
        public void uncaughtException(final Thread thread, final Throwable throwable) {
            // 先处理传递过来的异常信息
            if (!handleException(throwable) && defaultHandler != null) {
                throwable.printStackTrace();
                defaultHandler.uncaughtException(thread, throwable);
            }
        }

        /**
         *
         * 保存错误日志
         *
         * @param throwable
         */
        private void saveCrashLog(Throwable throwable) {
            // Nothing is written when external storage is not mounted, but handleException still
            // posts the report.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) == false) {
                return;
            }
            File file = new File(logDir);
            if (!file.exists()) {
                file.mkdirs();
            }
            long current = System.currentTimeMillis();
            PrintWriter writer = null;
            String strCurrentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(current));
            // One file per crash, named from the prefix, the time to the second and the suffix;
            // two crashes in the same second resolve to the same file name, and FileWriter
            // overwrites it.
            file = new File(logDir + CRASH_PREFIX + strCurrentTime + TRACE_SUFFIX);
            try {
                writer = new PrintWriter(new BufferedWriter(new FileWriter(file)));
                PackageManager pm = context.getPackageManager();
                // Any failure in the package lookup or in writing is only printed, never rethrown,
                // so crash handling carries on.
                PackageInfo pi = pm.getPackageInfo(context.getPackageName(),
                        PackageManager.GET_ACTIVITIES);
                writer.println("发生异常时间：" + strCurrentTime);
                writer.println("应用版本：" + pi.versionName);
                writer.println("应用版本号：" + pi.versionCode);
                writer.println("android版本号：" + Build.VERSION.RELEASE);
                writer.println("android版本号API：" + Build.VERSION.SDK_INT);
                writer.println("手机制造商:" + Build.MANUFACTURER);
                writer.println("手机型号：" + Build.MODEL);
                throwable.printStackTrace(writer);
                writer.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         *
         * 上报错误日志
         *
         * @param throwable
         */
        private void reportCrash(Throwable throwable) {
           CrashReport.postCatchedException(throwable);
        }

        /**
         *
         * 自定义错误处理,收集错误信息 发送错误报告等操作均在此完成.
         *
         * @param throwable
         *            异常
         * @return 始终返回false,交由默认处理器继续处理.
         */
        private boolean handleException(final Throwable throwable) {

            // A null throwable skips the toast, log and report, and goes straight to the previous
            // handler.
            if (throwable == null) {
                return false;
            }
            // 使用Toast来提示异常
            new Thread() {
                @Override
                public void run() {
                    // The new thread has no message loop, and Toast needs a Looper to show; loop()
                    // then keeps this thread running and never returns.
                    Looper.prepare();
                    Toast.makeText(context, "很抱歉,程序出现异常,即将退出.", Toast.LENGTH_SHORT).show();
                    // Saving and reporting run here after the toast is queued, so they overlap
                    // with the three-second wait on the crashing thread.
                    saveCrashLog(throwable);
                    reportCrash(throwable);
                    Looper.loop();
                }
            }.start();
            // The previous handler ends the process at once, so the toast, log and report get
            // three seconds first.
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
            }
            return false;
        }
    }

}
