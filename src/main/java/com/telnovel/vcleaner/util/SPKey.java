/*
 * Collects the string keys under which settings and usage markers are stored. Interface fields are
 * implicitly public, static and final, so constants declared without modifiers work exactly like
 * those with them. Only the string values matter to stored data. Renaming a constant changes
 * nothing saved, but changing a value leaves whatever was stored under the old string unreachable.
 */
package com.telnovel.vcleaner.util;

public interface SPKey {

    /**
     * 是否第一次使用
     */
    static final String IS_NEW_USER = "is_new_user";

    static final String LAST_BOOST_TIME = "last_boost_time";
    static final String LAST_CLEAN_TIME = "last_clean_time";
    /**
     * 每日最大通知次数
     */
    static final String DAY_MAX_NOTIFY_TIMES = "day_max_notify_times";

    /**
     * 每日通知次数
     */
    static final String DAY_NOTIFY_TIMES = "day_notify_times";

    static final String NOTIFICATION_FREQUENCY_VERSION = "notification_frequency_version";

    static final String NOTI_THRESHOLD_VERSION = "noti_threshold_version";

    static final String NOTI_CONTENT_VERSION = "noti_content_version";

    String PHONE_BOOST_USED = "phone_boost_used";
    /**
     * The stored key is "KEY_IS_FIRST_XX", which differs from the constant's name, so the two must
     * not be assumed equal.
     */
    String KEY_IS_FIRST = "KEY_IS_FIRST_XX";
    /**
     * app强制更新
     */
    String KEY_OLD_VERSION_NAME = "KEY_OLD_VERSION_NAME";
    /**
     * app toolbar假数据数目
     */
    String KEY_APP_TOOLBAR_TOGGLE = "KEY_APP_TOOLBAR_TOGGLE";
    /**
     * 是否进入应用程序，用于界面刷新
     */
    String KEY_IS_FIRST_ENTER_APP = "KEY_IS_FIRST_ENTER_APP"; //是否第一次进入应用

    /**
     * 是否已进入通知栏设置
     */
    String KEY_ENTERED_NOTIFICATION_SETTINGS = "KEY_ENTERED_NOTIFICATION_SETTINGS"; //是否已进入通知栏设置

    /**
     * 郊区保存读取的过期，不过期标识
     */
    String KEY_LAST_EXECUTE_TIME = "KEY_LAST_EXECUTE_TIME";

    /**
     * 垃圾扫描间隔
     */
    String KEY_JUNK_SCAN_LIMIT = "KEY_JUNK_SCAN_LIMIT";

    /**
     * 垃圾扫描时间
     */
    String KEY_JUNK_SCAN_TIME = "KEY_JUNK_SCAN_TIME";

    /**
     * cpu温度提醒阈值
     */
    String KEY_CPU_TEMP_LIMIT = "KEY_CPU_TEMP_LIMIT";

    /**
     * 大于设定温度一档时cpu温度展示值
     */
    String KEY_CPU_TEMP_MORE_VALUE = "KEY_CPU_TEMP_MORE_VALUE";

    /**
     * 小于设定温度一档时cpu温度展示值
     */
    String KEY_CPU_TEMP_LESS_VALUE = "KEY_CPU_TEMP_LESS_VALUE";

    /**
     * 内存提醒阈值
     */
    String KEY_MEMORY_LIMIT = "KEY_MEMORY_LIMIT";

    /**
     * 存储空间提醒阈值
     */
    String KEY_STORAGE_LIMIT = "KEY_STORAGE_LIMIT";

    /**
     * 垃圾提醒开关
     */
    String KEY_JUNK_REMINDER_SWITCH = "KEY_JUNK_REMINDER_SWITCH";

    /**
     * CPU温度提醒开关
     */
    String KEY_CPU_TEMP_REMINDER_SWITCH = "KEY_CPU_TEMP_REMINDER_SWITCH";

    /**
     * 内存提醒开关
     */
    String KEY_MEMORY_REMINDER_SWITCH = "KEY_MEMORY_REMINDER_SWITCH";

    /**
     * 存储空间提醒开关
     */
    String KEY_STORAGE_REMINDER_SWITCH = "KEY_STORAGE_REMINDER_SWITCH";

    /**
     * 锁屏提醒开关
     */
    String KEY_LOCK_SCREEN_REMINDER_SWITCH = "KEY_LOCK_SCREEN_REMINDER_SWITCH";

    /**
     * 残留垃圾清理提醒开关
     */
    String KEY_RESIDUAL_JUNK_REMOVAL_REMINDER_SWITCH = "KEY_RESIDUAL_JUNK_REMOVAL_REMINDER_SWITCH";

    /**
     * APK卸载提醒开关
     */
    String KEY_APK_REMOVER_REMINDER_SWITCH = "KEY_APK_REMOVER_REMINDER_SWITCH";

    /**
     * 耗电提醒开关
     */
    String KEY_BATTERY_DRAINING_REMINDER_SWITCH = "KEY_BATTERY_DRAINING_REMINDER_SWITCH";

    /**
     * Values must stay distinct across the whole interface, because two constants sharing one
     * string would read and write the same entry.
     */
    String KEY_OS_LANGUAGE = "os_language";
    String CPU_COOLER_USED = "cpu_cooler_used";
    String APP_MANAGER_USED = "app_manager_used";
    String JUNK_FILE_USED = "junk_file_used";
    String BATTERY_SAVER_USED = "battery_saver_used";
}
