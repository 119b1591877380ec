/*
 * Wraps android.util.Log behind a static debug switch and can append timestamped lines to files
 * under a logs directory on external storage. Loading the class builds deviceInfo from device and
 * app details. The static block then picks the newest existing "_log" and "_tcp" files as the
 * current targets, or names new ones. The tag/message methods print only while debugEnabled is
 * true, which starts false and changes through setDebugEnabled. When writeToFile is set, logTagged
 * also hands the line to writeToLogFile, which rolls to a new file past 1 MiB and appends on a
 * background thread.
 */
package com.prilevio.common.utils;

import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.prilevio.common.BaseApplication;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;

/**
 * @description 日志系统配置
 */

public class LogUtils2 {
    public static final String DEBUG_LEVEL_NAME = "d";
    private static final String TCP_TYPE = "tcp";
    private static final String LOG_TYPE = "log";

    public static final String deviceModel = Build.MODEL;
    public static final String osVersion = Build.VERSION.RELEASE;
    /**
     * These fields are evaluated when the class loads, so BaseApplication must already return a
     * context before any LogUtils2 method is first called.
     */
    public static String packageName = BaseApplication.getAppContext().getPackageName();
    public static String channel = ChannelUtils.getChannel(BaseApplication.getAppContext());
    // deviceInfo 以渠道号结尾
    public static String deviceInfo = deviceModel + "$$$" + osVersion + "$$$" + packageName + "$$$" + channel;


    static String tag = "LogUtils";
    private static boolean debugEnabled = false;
    private static boolean logEnabled = true; // 真实日志记录开关
    private static boolean writeToFile = false; // 默认值为false
    /**
     * writeLogLevel reads this value, and with 'v' it lets every level through; logWithLevel
     * passes it on as the level string.
     */
    private static char logLevel = 'v'; // e > w > i > d > v
    /**
     * With 0, getDateDaysAgo returns today, so deleteExpiredLog targets today's file name.
     */
    private static int daysToKeep = 0; // 删除多少天前的日志

    private static String logFileName = "Log.txt";
    private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private static File logDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/VCleaner/logs");
    /**
     * Both file fields start as the logs directory itself, and the static block below replaces
     * them.
     */
    private static File currentLogFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/VCleaner/logs");
    private static File currentTcpFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/VCleaner/logs");

    static {
        // listFiles returns null when logDir is still not a directory, which the null checks below
        // handle.
        if (!logDir.exists()) logDir.mkdirs();

        File[] logList = logDir.listFiles((dir, name) -> name.contains("_" + LOG_TYPE));

        File[] tcpList = logDir.listFiles((dir, name) -> name.contains("_" + TCP_TYPE));

        //log
        if (logDir.isDirectory() && logList != null && logList.length > 0) {
            // ModifiedTimeComparator sorts newest first, so index 0 is the most recently modified
            // file, and logging keeps appending to it.
            Arrays.sort(logList, new ModifiedTimeComparator());
            currentLogFile = logList[0];
        } else {
            // A new name is timestamp_log_deviceInfo.txt, and the yyyy-MM-dd HH:mm:ss timestamp
            // puts a space and colons into the file name.
            currentLogFile = new File(logDir.getAbsolutePath(), dateTimeFormat.format(new Date()) + "_"
                    + LOG_TYPE + "_" + deviceInfo + ".txt");
        }

//tcp
        if (logDir.isDirectory() && tcpList != null && tcpList.length > 0) {
            Arrays.sort(tcpList, new ModifiedTimeComparator());
            currentTcpFile = tcpList[0];
        } else {
            currentTcpFile = new File(logDir.getAbsolutePath(), dateTimeFormat.format(new Date()) + "_"
                    + TCP_TYPE + "_" + deviceInfo + ".txt");
        }


    }

    /**
     * 静态化接口函数，在应用启动后静态调用
     */
    public static void error(String msg) {
        // These shortcuts use the shared default tag "LogUtils" and print nothing unless
        // debugEnabled is true.
        if (debugEnabled)
            Log.e(tag, msg);
    }

    public static void warn(String msg) {
        if (debugEnabled)
            Log.w(tag, msg);
    }

    public static void info(String msg) {
        if (debugEnabled)
            Log.i(tag, msg);
    }

    public static void debug(String msg) {
        if (debugEnabled)
            Log.d(tag, msg);
    }

    public static void verbose(String msg) {
        if (debugEnabled)
            Log.v(tag, msg);
    }

    /**
     * The log* variants behave the same as the matching error/warn/info/debug/verbose methods
     * above.
     */
    public static void logError(String msg) {
        if (debugEnabled)
            Log.e(tag, msg);
    }

    public static void logWarn(String msg) {
        if (debugEnabled)
            Log.w(tag, msg);
    }

    public static void logInfo(String msg) {
        if (debugEnabled)
            Log.i(tag, msg);
    }

    public static void logDebug(String msg) {
        if (debugEnabled)
            Log.d(tag, msg);
    }

    public static void logVerbose(String msg) {
        if (debugEnabled)
            Log.v(tag, msg);
    }

    public static void warn(String tagStr, String msg) {
        if (debugEnabled) {
            // A null or blank tag falls back to the default tag.
            if (tagStr == null || "".equalsIgnoreCase(tagStr.trim())) {
                tagStr = tag;
            }
            Log.w(tagStr, msg);
        }
    }

    public static void info(String tagStr, String msg) {
        if (debugEnabled) {
            if (tagStr == null || "".equalsIgnoreCase(tagStr.trim())) {
                tagStr = tag;
            }
            Log.i(tagStr, msg);
        }
    }

    public static void debug(String tagStr, String msg) {
        if (debugEnabled) {
            if (tagStr == null || "".equalsIgnoreCase(tagStr.trim())) {
                tagStr = tag;
            }
            Log.d(tagStr, msg);
        }
    }

    public static void verbose(String tagStr, String msg) {
        if (debugEnabled) {
            if (tagStr == null || "".equalsIgnoreCase(tagStr.trim())) {
                tagStr = tag;
            }
            Log.v(tagStr, msg);
        }
    }

    public static void error(String tagStr, String msg) {
        if (debugEnabled) {
            if (tagStr == null || "".equalsIgnoreCase(tagStr.trim())) {
                tagStr = tag;
            }
            Log.e(tagStr, msg);
        }
    }

    /**
     * 设置是否用于调试
     *
     * @param debugMode 是否打开调试输出
     */
    public static void setDebugEnabled(boolean debugMode) {
        LogUtils2.debugEnabled = debugMode;
    }

    /**
     * 检查debug选项是否打开
     */
    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    /**
     * 用于显示调用者的代码信息
     * 缺点：需要多创建一个栈
     */
    public static void logWithCaller(String tagStr, String msg) {
        if (!debugEnabled)
            return;
        if (tagStr == null || "".equalsIgnoreCase(tagStr.trim())) {
            tagStr = tag;
        }

        // getStackTrace lists the innermost frame first, so the entry after a frame named showLog
        // is its caller. The match is on method name only, and with no such frame the message is
        // logged without a location.
        StackTraceElement[] arr = Thread.currentThread().getStackTrace();
        int pos = -1;
        for (int idx = 0; idx < arr.length; idx++) {
            if (arr[idx].getMethodName().compareTo("showLog") == 0) {
                pos = idx + 1; // 确定需打印代码位置
                break;
            }
        }

        // 输出调用者的路径
        if (pos >= 0) {
            String clsName = arr[pos].getClassName();
            clsName = clsName.substring(clsName.lastIndexOf(".") + 1);
            // The output looks like "msg\n  ---->at SimpleClass.method(SimpleClass.java:N)", using
            // the class name after its last dot.
            Log.i(tagStr, msg + "\n  ---->at " + clsName + "." + arr[pos].getMethodName() + "(" + clsName + ".java:"
                    + String.valueOf(arr[pos].getLineNumber()) + ")");
        } else {
            Log.i(tagStr, msg);
        }
    }

    /**
     * 动态检查debug等级，高于此才可打开
     */
    private static void writeLogLevel(String _tag, String _msg, char _level) {
        if (!logEnabled)
            return;

        // Under logLevel 'v', or a logLevel equal to the call's level, e, w and d pass; 'i' needs
        // logLevel 'd' or 'v'. Every other combination, such as 'e' under logLevel 'w', falls
        // through to Log.v.
        if ('e' == _level && ('e' == logLevel || 'v' == logLevel))
            Log.e(_tag, _msg);
        else if ('w' == _level && ('w' == logLevel || 'v' == logLevel))
            Log.w(_tag, _msg);
        else if ('d' == _level && ('d' == logLevel || 'v' == logLevel))
            Log.d(_tag, _msg);
        else if ('i' == _level && ('d' == logLevel || 'v' == logLevel))
            Log.i(_tag, _msg);
        else
            Log.v(_tag, _msg);

        // File writing does not depend on the level filter above, so every call reaches
        // writeToLogFile while writeToFile is true.
        if (writeToFile) {
            writeToLogFile(String.valueOf(_level), _tag, _msg);
        }
    }

    /**
     * 高于此logLevel才可具体记录
     */
    public static void logWithLevel(String _tag, String _msg) {
        // The global logLevel, "v" by default, becomes the level string, and in writeToLogFile
        // that routes output to the log file rather than the tcp file.
        String _level = String.valueOf(logLevel);
        logTagged(_level, _tag, _msg);
    }

    /**
     * 高于此logLevel才可标准记录
     */
    public static void logTagged(String _level, String _tag, String _msg) {
        if (!logEnabled || !debugEnabled)
            return;

        // Console output always uses Log.d, with the level put before the tag, for example "v
        // MyTag".
        debug(_level + " " + _tag, _msg);

        // Files are written only when external storage reports MEDIA_MOUNTED.
        if (writeToFile && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            writeToLogFile(_level, _tag, _msg);
        }
    }


    // 写入日志文件，"v" 级别写入 log 文件，其余写入 tcp 文件
    private static void writeToLogFile(String _level, String _tag, String _msg) {
        Date now = new Date();
        // Each line is the timestamp, level and tag, four spaces, the message and three trailing
        // spaces.
        final String logMsg = dateTimeFormat.format(now) + " " + _level + " " + _tag + "    " + _msg + "   ";

        // change log file if it's growing large
        if (_level.equals("v")) {
            // Rolls over once the file exceeds 1 MiB (1,048,576 bytes); the new name is
            // timestamp_level.txt with no type or deviceInfo, for example ending in "_v.txt".
            if (currentLogFile.length() > 1024 * 1024) {
                currentLogFile = new File(logDir.getAbsolutePath(), dateTimeFormat.format(now) + "_" + _level + ".txt");

                // With more than five directory entries, files whose names contain "_" plus the
                // level are logged with their modification times through info, before and after a
                // newest-first sort.
                if (logDir.isDirectory() && logDir.list().length > 5) {
                    File[] filesToDelete = logDir.listFiles((dir, name) -> name.contains("_" + _level));


                    for (File f : filesToDelete) {
                        info(LogUtils2.class.getSimpleName(), f.getName() + "-" + f.lastModified());
                    }

                    Arrays.sort(filesToDelete, new ModifiedTimeComparator());
                    for (File f : filesToDelete) {
                        info(LogUtils2.class.getSimpleName(), f.getName() + "-" + f.lastModified());
                    }
                }
            }
        } else {
            // The same rollover applies to every level other than "v", and those lines go to the
            // tcp file.
            if (currentTcpFile.length() > 1024 * 1024) {
                currentTcpFile = new File(logDir.getAbsolutePath(), dateTimeFormat.format(now) + "_" + _level + ".txt");

                if (logDir.isDirectory() && logDir.list().length > 5) {
                    File[] filesToDelete = logDir.listFiles((dir, name) -> name.contains("_" + _level));


                    for (File f : filesToDelete) {
                        info(LogUtils2.class.getSimpleName(), f.getName() + "-" + f.lastModified());
                    }

                    Arrays.sort(filesToDelete, new ModifiedTimeComparator());
                    for (File f : filesToDelete) {
                        info(LogUtils2.class.getSimpleName(), f.getName() + "-" + f.lastModified());
                    }
                }
            }
        }
        // Each line is appended on its own new thread, so calls return at once and the order lines
        // reach the file is not guaranteed. The target file is chosen when the thread runs.
        new Thread(() -> {
            try {
                FileWriter fw = new FileWriter(_level.equals("v") ? currentLogFile : currentTcpFile, true);
                BufferedWriter bw = new BufferedWriter(fw);
                bw.write(logMsg);
                bw.newLine();
                bw.close();
                fw.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }).start();
    }

    // delete a particular day's log file
    public static void deleteExpiredLog() {
        // Builds the name as a yyyy-MM-dd date followed by "Log.txt" and deletes only that exact
        // file, if it exists.
        String deleteDateDir = dateFormat.format(getDateDaysAgo());
        final File currentLogFile = new File(logDir.getAbsolutePath(), deleteDateDir + logFileName);
        if (currentLogFile.exists())
            currentLogFile.delete();
    }

    private static Date getDateDaysAgo() {
        Date daysAgo = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(daysAgo);
        // Subtracting from DAY_OF_MONTH relies on lenient Calendar to roll back across months; for
        // example, day 3 minus 5 becomes a day near the end of the previous month.
        cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) - daysToKeep);
        daysAgo = cal.getTime();
        return daysAgo;
    }

    /**
     * A raw Comparator that casts to File, so any other element type throws ClassCastException.
     */
    private static class ModifiedTimeComparator implements Comparator {
        @Override
        public int compare(Object o, Object t1) {
            return compareByModified((File) o, (File) t1);
        }

        public int compareByModified(File f1, File f2) {
            // The larger lastModified sorts first. Equal times return 0.
            return Long.compare(f2.lastModified(), f1.lastModified());
        }

    }

}
