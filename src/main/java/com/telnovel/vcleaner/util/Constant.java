/*
 * Collects the app's shared keys, action strings, page and operation names, numeric codes and
 * settings choices as fields of one interface, so any class can reach them by name. Nested
 * interfaces split them into groups such as pages, operations, notification actions and ids,
 * fragment and dialog types, and config item ids. Every field is implicitly public, static and
 * final. The strings and ints built from literals are compile-time constants copied into the
 * classes that read them. The arrays in SettingValues are objects built once, when that nested
 * interface is first initialized, some of them from the application's string resources.
 */
package com.telnovel.vcleaner.util;

import com.telnovel.vcleaner.R;
import com.telnovel.vcleaner.VCleanerApp;

/**
 * Has no methods, so it serves only as a namespace; its nested interfaces are implicitly public
 * and static.
 */
public interface Constant {

	String SHARE_PREFERENCES = "telnovel.vcleaner.share";
	/**
	 * Changing any string value here changes what is written or matched wherever it is used, so
	 * anything already stored or sent under the old string no longer matches.
	 */
	String PACKAGE_NAME = "package_name";
	String POLICY_URL = "http://app.example/privacy_policy.html";
	String SERVICE_URL = "http://app.example/terms_of_service.html";
	/**
	 * Package name and activity class name that together identify one browser component, as needed
	 * to build an explicit component target.
	 */
	String CHROME_PACKAGE_NAME = "com.android.chrome"; // 默认为谷歌浏览器
	String CHROME_MAIN_ACTIVITY = "org.chromium.chrome.browser.ChromeTabbedActivity";

	/**
	 * Values mix case styles, "Startup" against lowercase elsewhere, so equality checks must use
	 * the exact literal.
	 */
	interface Page {
		/**
		 * Shares the value "none" with OPERATE_TYPE_NONE, so the string alone cannot tell which
		 * group it came from.
		 */
		String PAGE_NONE = "none";
		String PAGE_STARTUP = "Startup";
		String PAGE_HOME = "home";
		String PAGE_HOME_EXIT_TIP = "home_exit_tip";

		// 垃圾通知
		String PAGE_NOTIFICATION_BAR_JUNK_FILES = "notification_bar_junk_files";
		String PAGE_NOTIFICATION_BAR_JUNK_FILES_TIME = "notification_bar_junk_files_time";
		
		// 加速通知		
		String PAGE_NOTIFICATION_BAR_PHONE_BOOST = "notification_bar_phone_boost";
		String PAGE_NOTIFICATION_BAR_PHONE_BOOST_SIZE = "notification_bar_phone_boost_size";
		String PAGE_NOTIFICATION_BAR_PHONE_BOOST_RATE70 = "notification_bar_phone_boost_rate70";
		
		//CPU通知
		String PAGE_NOTIFICATION_BAR_CPU_COOLER = "notification_bar_cpu_cooler";
		
		//存储
		String PAGE_NOTIFICATION_BAR_STORAGE = "notification_bar_storage";
		
		//省电
		String PAGE_NOTIFICATION_BAR_BATTERY_SAVER_SINGLE = "notification_bar_battery_saver_single";
		
		String PAGE_START = "start";
		String PAGE_DESKTOP_ICON = "desktop_icon";
		String PAGE_NOTIFICATION_SETTINGS = "notification_settings";
		String PAGE_TIPS_AFTER_COMPLETE = "tips_after_complete";
		String PAGE_TIPS_ONE_TAP_BOOST = "tips_one_tap_boost";
		String PAGE_ONE_TAP_BOOST = "one_tap_boost";
		String PAGE_ONE_TAP_BOOST_NO_TASK = "one_tap_boost_no_task";
		String PAGE_ONE_TAP_BOOST_COMPLETED = "one_tap_boost_completed";
		String PAGE_JUNK_FILES_SCAN = "junk_files_scan";
		String PAGE_JUNK_FILES_SCAN_COMPLETED = "junk_files_scan_completed";
		String PAGE_JUNK_FILES_NO_JUNK = "junk_files_no_junk";
		String PAGE_JUNK_FILES_CLEAN_COMPLETED = "junk_files_clean_completed";
		/**
		 * In the four _COMPLETED_ families, each finished feature has one entry for each of the
		 * other three features plus the app manager.
		 */
		String PAGE_JUNK_FILES_CLEAN_COMPLETED_CPUCOOLER = "junk_files_clean_completed_cpucooler";
		String PAGE_JUNK_FILES_CLEAN_COMPLETED_PHONEBOOST = "junk_files_clean_completed_phoneboost";
		String PAGE_JUNK_FILES_CLEAN_COMPLETED_BATTERYSAVER = "junk_files_clean_completed_batterysaver";
		String PAGE_JUNK_FILES_CLEAN_COMPLETED_APPMANAGER = "junk_files_clean_completed_appmanager";
		String PAGE_PHONE_BOOST_SCAN = "phone_boost_scan";
		String PAGE_PHONE_BOOST_NO_TASK = "phone_boost_no_task";
		String PAGE_PHONE_BOOST_COMPLETED = "phone_boost_completed";
		String PAGE_PHONE_BOOST_COMPLETED_JUNKFILESCLEAN = "phone_boost_completed_junkfilesclean";
		String PAGE_PHONE_BOOST_COMPLETED_CPUCOOLER = "phone_boost_completed_cpucooler";
		String PAGE_PHONE_BOOST_COMPLETED_BATTERYSAVER = "phone_boost_completed_batterysaver";
		String PAGE_PHONE_BOOST_COMPLETED_APPMANAGER = "phone_boost_completed_appmanager";
		String PAGE_CPU_COOLER_SCAN_COMPLETED = "cpu_cooler_scan_completed";
		String PAGE_CPU_COOLER_COMPLETED = "cpu_cooler_completed";
		String PAGE_CPU_COOLER_COMPLETED_JUNKFILESCLEAN = "cpu_cooler_completed_junkfilesclean";
		String PAGE_CPU_COOLER_COMPLETED_PHONEBOOST = "cpu_cooler_completed_phoneboost";
		String PAGE_CPU_COOLER_COMPLETED_BATTERYSAVER = "cpu_cooler_completed_batterysaver";
		String PAGE_CPU_COOLER_COMPLETED_APPMANAGER = "cpu_cooler_completed_appmanager";
		String PAGE_BATTERY_SAVER_SCAN_COMPLETED = "battery_saver_scan_completed";
		String PAGE_BATTERY_SAVER_PROCESSING = "battery_saver_processing";
		String PAGE_BATTERY_SAVER_COMPLETED = "battery_saver_completed";
		String PAGE_BATTERY_SAVER_COMPLETED_JUNKFILESCLEAN = "battery_saver_completed_junkfilesclean";
		String PAGE_BATTERY_SAVER_COMPLETED_PHONEBOOST = "battery_saver_completed_phoneboost";
		String PAGE_BATTERY_SAVER_COMPLETED_CPUCOOLER = "battery_saver_completed_cpucooler";
		String PAGE_BATTERY_SAVER_COMPLETED_APPMANAGER = "battery_saver_completed_appmanager";
		String PAGE_APP_MANAGER_NAME = "app_manager_name";
		String PAGE_APP_MANAGER_SIZE = "app_manager_size";
		String PAGE_APP_MANAGER_DATE = "app_manager_date";

		String PAGE_SIDEBAR_MENU = "sidebar_menu";
		String PAGE_SETTING = "setting";
		String PAGE_TIPS_INSTALLED = "tips_installed";
		String PAGE_TIPS_UNINSTALLED = "tips_uninstalled";
		String PAGE_SETTING_UPDATE_TIPS = "setting_update_tips";
		String PAGE_UPDATE = "update";
		String PAGE_NOTIFICATION_TOOLBAR = "notification_toolbar";
		String PAGE_PHONE_INFO_OVERVIEW = "phone_info_overview";
		String PAGE_PHONE_INFO_STATUS = "phone_info_status";
	}

	/**
	 * Values are mostly "click_" plus a target, but OPERATE_TYPE_CLICK_PHONE_INFO keeps a capital
	 * P in its value, so it must be matched exactly.
	 */
	interface OperateType {
		String OPERATE_TYPE_NONE = "none";
		String OPERATE_TYPE_CLICK = "click";
		String OPERATE_TYPE_SHOW_FUNCTION = "show_function";
		String OPERATE_TYPE_CLICK_SIDEBAR_MENU = "click_sidebar_menu";
		String OPERATE_TYPE_CLICK_APP_MANAGER = "click_app_manager";
		String OPERATE_TYPE_CLICK_PHONE_BOOST = "click_phone_boost";
		String OPERATE_TYPE_CLICK_CPU_COOLER = "click_cpu_cooler";
		String OPERATE_TYPE_CLICK_BATTERY_SAVER = "click_battery_saver";
		String OPERATE_TYPE_CLICK_JUNK_FILES = "click_junk_files";
		String OPERATE_TYPE_CLICK_CLEAN_STORAGE = "click_clean_storage";
		String OPERATE_TYPE_CLICK_SETTING = "click_setting";
		String OPERATE_TYPE_CLICK_RATE_THIS_APP = "click_rate_this_app";
		String OPERATE_TYPE_CLICK_PRIVACY_POLICY = "click_privacy_policy";
		String OPERATE_TYPE_CLICK_TERMS_OF_SERVICE = "click_terms_of_service";
		String OPERATE_TYPE_CLICK_CLEAN = "click_clean";
		String OPERATE_TYPE_CLICK_BOOST = "click_boost";
		String OPERATE_TYPE_CLICK_COOL_DOWN = "click_cool_down";
		String OPERATE_TYPE_CLICK_HIBERNATE = "click_hibernate";
		String OPERATE_TYPE_CLICK_UPDATE = "click_update";
		String OPERATE_TYPE_CLICK_UNINSTALL = "click_uninstall";
		String OPERATE_TYPE_CLICK_SCAN = "click_scan";
		String OPERATE_TYPE_CLICK_ADD = "click_add";
		String OPERATE_TYPE_CLICK_CANCEL = "click_cancel";
		String OPERATE_TYPE_CLICK_BACK = "click_back";
		String OPERATE_TYPE_CLICK_AD = "click_ad";
		String OPERATE_TYPE_CLICK_DELETE = "click_delete";
		String OPERATE_TYPE_CLICK_HOME = "click_home";
		String OPERATE_TYPE_CLICK_JUNK_REMINDER = "click_junk_reminder";
		String OPERATE_TYPE_CLICK_CPU_REMINDER = "click_cpu_reminder";
		String OPERATE_TYPE_CLICK_STORAGE_REMINDER = "click_storage_reminder";
		String OPERATE_TYPE_CLICK_BATTERY_REMINDER = "click_battery_reminder";
		String OPERATE_TYPE_CLICK_APK_REMOVER_REMINDER = "click_apk_remover_reminder";
		String OPERATE_TYPE_CLICK_MEMORY_REMINDER = "click_memory_reminder";
		String OPERATE_TYPE_CLICK_RESIDUAL_JUNK_REMINDER = "click_residual_junk_reminder";
		String OPERATE_TYPE_CLICK_TOOLBAR_TOGGLE = "click_toolbar_toggle";
		String OPERATE_TYPE_CLICK_OVERVIEW = "click_overview";
		String OPERATE_TYPE_CLICK_PHONE_INFO = "click_Phone_info";
		String OPERATE_TYPE_CLICK_STATUS = "click_status";
		String OPERATE_TYPE_CLICK_STOP = "click_stop";
	}

	/**
	 * 24*60*60*1000 = 86,400,000 milliseconds, which fits in an int; int arithmetic overflows from
	 * 25 days on (int max is 2,147,483,647), so widen to long before scaling it by a day count.
	 */
	int DAY = 24 * 60 * 60 * 1000;
	/**
	 * 1024*1024 = 1,048,576 bytes; the product is computed as an int and then widened to long.
	 */
	long ONE_MEGA = 1024 * 1024;

	/**
	 * Sender and receiver must use this exact string for the broadcast to match.
	 */
	String ACTION_EXIT_APP = "com.galviza.vcleaner.ACTION_EXIT_APP";// 退出app的广播action

	/**
	 * Each key's value equals its own field name, which keeps the key strings unique within this
	 * group.
	 */
	String NOTI_TYPE = "NOTI_TYPE";
	String NOTI_ACTION = "NOTI_ACTION";
	String NOTI_ITEM = "NOTI_ITEM";
	String NOTI_BUNDLE = "NOTI_BUNDLE";

	/**
	 * Codes 1 to 3 use the same numbers as the first three FragmentType and DialogType values, so
	 * an int alone does not say which group it belongs to.
	 */
	interface NotiType {
		int NOTI_COMMON = 1;
		int NOTI_SUSPENDED = 2;
		int NOTI_LOCK = 3;
	}

	/**
	 * Two spellings appear: underscore values for starting screens and dotted values for showing
	 * notifications; the two memory thresholds exist in both forms.
	 */
	interface NotiAction {
		String ACTION_START_JUNK_ACTIVITY_TIME = "action_start_junk_activity_time";
		String ACTION_START_JUNK_ACTIVITY_SIZE = "action_start_junk_activity_size";
		String ACTION_START_BOOST_ACTIVITY = "action_start_boost_activity";
		String ACTION_START_CPU_ACTIVITY = "action_start_cpu_activity";
		String ACTION_START_BATTERY_ACTIVITY = "action_start_battery_activity";
		String ACTION_START_HOME_ACTIVITY = "action_start_home_activity";
		String ACTION_NOTIFICATION_SHOW_JUNK = "action.show.notification.junk";
		String ACTION_NOTIFICATION_SHOW_JUNK_TIME = "action.show.notification.junk.time";
		String ACTION_NOTIFICATION_SHOW_MEMORY = "action.show.notification.memory";
		String ACTION_NOTIFICATION_SHOW_CPU = "action.show.notification.cpu";
		String ACTION_NOTIFICATION_SHOW_STORAGE = "action.show.notification.storage";
		String ACTION_NOTIFICATION_SHOW_BATTERY_SAVE = "action.show.notification.battery.save";
		String ACTION_START_BOOST_ACTIVITY_LESS_100M = "action_start_boost_activity_less_100m";
		String ACTION_START_BOOST_ACTIVITY_LESS_80 = "action_start_boost_activity_less_80";
		String ACTION_NOTIFICATION_SHOW_MEMORY_LESS_80 = "action.show.notification.memory.less.80";
		String ACTION_NOTIFICATION_SHOW_MEMORY_LESS_100M = "action.show.notification.memory.less.100m";
	}

	// Notification tools id
	interface Notification {
		/**
		 * Notifications shown at the same time need distinct ids, since posting with an id already
		 * in use replaces that notification; these seven ids, 20 to 26, are distinct, with
		 * JUNK_SIZE taking 22 out of order.
		 */
		int NOTIFICATION_TOOLS_ID_BOOST = 20;
		int NOTIFICATION_TOOLS_ID_HOME = 21;
		int NOTIFICATION_TOOLS_ID_TOOLBAR = 23;
		int NOTIFICATION_TOOLS_ID_CPU = 24;
		int NOTIFICATION_TOOLS_ID_BATTERY_SAVE = 25;
		int NOTIFICATION_TOOLS_ID_JUNK_TIME = 26;
		int NOTIFICATION_TOOLS_ID_JUNK_SIZE = 22;
	}

	interface ToolbarAction {
		String ACTION_TOOLBAR_START_BOOST = "action_toolbar_start_boost";
		String ACTION_TOOLBAR_START_CPU = "action_toolbar_start_cpu";
		String ACTION_TOOLBAR_START_JUNK = "action_toolbar_start_junk";
		String ACTION_TOOLBAR_START_HOME = "action_toolbar_start_home";
	}

	/**
	 * Action strings are matched only by exact value, so sender and receiver must share this
	 * field.
	 */
	String ACTION_POST_SCAN_RESULT = "action_post_scan_result";

	// intent transfer
	String APP_CROSS = "APP_CROSS";
	String KEY_SINGLE_SCAN = "single_scan";
	String KEY_SCAN_RESULT = "scan_result";

	/**
	 * FROM_LAUNCH_INTENT_CODE is 9, and the FROM_CLICK_ codes run 10 and 11, then 14 to 20,
	 * leaving 12 and 13 unassigned; a new code must avoid every value already used in this range.
	 */
	String FROM_LAUNCH = "FROM_LAUNCH";
	int FROM_LAUNCH_INTENT_CODE = 9;
	String FROM_CLICK = "FROM_CLICK";
	int FROM_CLICK_SCAN = 10;
	int FROM_CLICK_JUNK_FILES = 11;
	int FROM_CLICK_CPU_COOLER = 14;
	int FROM_CLICK_JUNK_FILES_CPU_COOLER = 15;
	int FROM_CLICK_PHONE_BOOST_CPU_COOLER = 16;
	int FROM_CLICK_BATTERY_SAVER_CPU_COOLER = 17;
	int FROM_CLICK_JUNK_FILES_PHONE_BOOST = 18;
	int FROM_CLICK_BATTERY_SAVER_PHONE_BOOST = 19;
	int FROM_CLICK_CPU_COOLER_PHONE_BOOST = 20;
	String FROM_PAGE = "FROM_PAGE";
	/**
	 * Both values end in an underscore, so anything appended to them stays separated from the
	 * prefix text.
	 */
	String TOOLBAR_JUNK_NOTI_CLEAR_PREFIX = "toolbar_junk_noti_clear_prefix_";
	String TOOLBAR_JUNK_UPDATE_PREFIX = "toolbar_junk_update_prefix_";
	String LAST_COOL_TIME = "last_cool_time";

	// for transfer notification click info
	String PACKAGE_TYPE = "PACKAGE_TYPE";
	/**
	 * Install is 1 and uninstall is 2, so 0 matches neither.
	 */
	int PACKAGE_TYPE_INSTALL = 1;
	int PACKAGE_TYPE_UNINSTALL = 2;
	String PACKAGE_APK_PATH = "PACKAGE_APK_PATH";
	String PACKAGE_UNINSTALL_SIZE = "PACKAGE_UNINSTALL_SIZE";

	// request code
	int REQUEST_CODE_FROM_HOME = 1000;
	/**
	 * The request codes 1000 and 1001 differ from APP_CROSS_CODE, 3125, so a returned result can
	 * be traced back to its request by code alone.
	 */
	int REQUEST_CODE_FROM_HOME_TO_SETTINGS = 1001;

	int APP_CROSS_CODE = 3125;

	interface FragmentType {
		/**
		 * Types run 1 to 4 with no 0, so a zero value matches no fragment type.
		 */
		int TYPE_JUNK_FILES = 1;
		int TYPE_PHONE_BOOST = 2;
		int TYPE_CPU_COOLER = 3;
		int TYPE_BATTERY_SAVER = 4;
	}

	/**
	 * 60 * 1000 = 60,000 milliseconds.
	 */
	int ONE_MINUTE = 60 * 1000;

	/**
	 * Key for an int that takes its value from DialogType, codes 1 to 5.
	 */
	String DIALOG_TYPE = "DIALOG_TYPE";

	interface DialogType {
		int DIALOG_TYPE_JUNK_SIZE = 1;
		int DIALOG_TYPE_JUNK_SCAN = 2;
		int DIALOG_TYPE_MEMORY = 3;
		int DIALOG_TYPE_STORAGE = 4;
		int DIALOG_TYPE_CPU = 5;
	}

	/**
	 * Parallel arrays: the label at index i goes with the number at the same index, e.g.
	 * junkLimit[1] "300M" with junkLimitValue[1] 300, so adding a choice means adding to both
	 * arrays at the same position.
	 */
	interface SettingValues {
		String[] junkLimit = { "100M", "300M", "500M" };
		int[] junkLimitValue = { 100, 300, 500 };
		/**
		 * Built when SettingValues is first initialized, which needs the application instance
		 * ready; the labels are resolved once, so they stay in the locale active at that moment.
		 * "1 " takes the singular resource, and the other three take the plural one.
		 */
		String[] scanDays = { "1 " + VCleanerApp.getInstance().getString(R.string.day),
				"3 " + VCleanerApp.getInstance().getString(R.string.days),
				"7 " + VCleanerApp.getInstance().getString(R.string.days),
				"14 " + VCleanerApp.getInstance().getString(R.string.days) };
		/**
		 * The same four periods as plain numbers without the unit, in the same order as scanDays
		 * and scanDaysValue.
		 */
		String[] scanFreqMsg = { "1", "3", "7", "14" };
		int[] scanDaysValue = { 1, 3, 7, 14 };
		/**
		 * Six memory choices from 70 to 95 in steps of 5, against four storage choices from 80 to
		 * 95.
		 */
		String[] memoryPercent = { "70%", "75%", "80%", "85%", "90%", "95%" };
		int[] memoryPercentValue = { 70, 75, 80, 85, 90, 95 };
		String[] storagePercent = { "80%", "85%", "90%", "95%" };
		int[] storagePercentValue = { 80, 85, 90, 95 };
		/**
		 * Two unit labels read from resources; their order matters to any code that stores the
		 * chosen index.
		 */
		String[] cpuTemp = { VCleanerApp.getInstance().getString(R.string.fa),
				VCleanerApp.getInstance().getString(R.string.celsius) };
	}

	interface ConfigItemId {
		/**
		 * Ids run 10000 to 10011, with 10003 and 10004 unassigned.
		 */
		int CLEAN_JUNK_SIZE = 10000;
		int CLEAN_JUNK_TIME = 10001;
		int STORAGE_USED = 10002;
		int MEMORY_USED_PERCENT = 10005;
		int MEMORY_LEFT_SIZE = 10006;
		int CPU_TEMP = 10007;
		int BATTERY_ABNORMAL_USED = 10008;
		int CPU_TEMP_LESS = 10009;
		int CPU_TEMP_MORE = 10010;
		int CPU_TEMP_UNIT = 10011;
	}
}
