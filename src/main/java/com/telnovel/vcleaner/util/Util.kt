/*
 * Holds static helpers used across the app. They check whether usage access is available and
 * granted, offer a dialog that creates a home-screen boost shortcut, show reused toasts, collapse
 * the status bar, add a floating notification view through WindowManager, and open feature screens
 * on top of HomeActivity. Shared state lives in companion fields: the dialog, two toasts and the
 * floating view. Each field holds at most one instance, which later calls dismiss, reuse or
 * replace. Most helpers use the application instance rather than an activity, so the intents they
 * launch set FLAG_ACTIVITY_NEW_TASK.
 */
package com.telnovel.vcleaner.util

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.app.PendingIntent
import android.app.usage.UsageStats
import android.app.usage.UsageStatsManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.PixelFormat
import android.graphics.drawable.Icon
import android.os.Build
import android.provider.Settings
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import android.view.WindowManager.LayoutParams
import android.widget.Button
import android.widget.ImageButton
import android.widget.Toast

import com.telnovel.vcleaner.R
import com.telnovel.vcleaner.VCleanerApp
import com.telnovel.vcleaner.manager.PointManager
import com.telnovel.vcleaner.mvp.bean.NotiContent
import com.telnovel.vcleaner.ui.activity.AnimationActivity
import com.telnovel.vcleaner.ui.activity.BatterySaverActivity
import com.telnovel.vcleaner.ui.activity.CpuCoolerActivity
import com.telnovel.vcleaner.ui.activity.HomeActivity
import com.telnovel.vcleaner.ui.activity.JunkFilesActivity
import com.telnovel.vcleaner.ui.activity.PhoneBoostActivity
import com.telnovel.vcleaner.ui.view.CommonNotificationView
import com.prilevio.common.ActivityStack
import com.prilevio.common.utils.DateTimeUtils

import java.lang.reflect.Method

class Util {

    companion object {
        /**
         * Holds the shortcut dialog currently on screen. dismissShortCutDialog clears it to null,
         * so showShortCutDialog builds a new dialog on every call instead of reusing an old one.
         */
        private var dialog: Dialog? = null

        /**
         * Returns true when at least one activity can handle the usage-access settings screen,
         * that is, when the device offers that setting at all.
         */
        fun isNoOption(context: Context): Boolean {
            val packageManager = context.packageManager
            val intent = Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)
            val list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
            return list.isNotEmpty()
        }

        /**
         * Returns true only when usage statistics can actually be read. UsageStatsManager gives
         * back an empty list when the app lacks usage access, so a non-empty list means access is
         * granted.
         */
        fun isNoSwitch(context: Context): Boolean {

            val ts = System.currentTimeMillis()
            var queryUsageStats: List<UsageStats>? = null
            // Below API 21 the query is skipped, the list stays null and the method returns false.
            if (Build.VERSION.SDK_INT >= 21) {
                val usageStatsManager = context.getSystemService("usagestats") as UsageStatsManager
                // The window runs from time 0 to now, so any recorded usage at all makes the list
                // non-empty.
                queryUsageStats = usageStatsManager.queryUsageStats(
                    UsageStatsManager.INTERVAL_BEST, 0,
                    ts
                )
            }
            return queryUsageStats != null && !queryUsageStats.isEmpty()
        }

        /**
         * Each toast is created once and shown again on later calls, so rapid repeats reuse one
         * Toast object instead of stacking new ones.
         */
        private var mShortCutToast: Toast? = null
        private var mDiskFullToast: Toast? = null

        fun showShortCutDialog(activity: Activity, page: String) {
            // A finishing activity cannot host a dialog, so nothing is shown and no event is
            // recorded.
            if (activity.isFinishing) return
            // Clears any earlier dialog first, which leaves the field null so the block below
            // always runs.
            dismissShortCutDialog()

            if (dialog == null) {
                val builder = AlertDialog.Builder(
                        activity, R
                        .style
                        .ShortCutDialogStyle
                )
                // Inflates with the application context, while the builder uses the activity,
                // which the dialog window needs.
                val view =
                        LayoutInflater.from(VCleanerApp.getInstance()).inflate(R.layout.layout_short_cut_dialog, null)
                val btnOk = view.findViewById<Button>(R.id.dialog_btn_ok)!!
                val btnCancel = view.findViewById<ImageButton>(R.id.dialog_btn_cancel)!!
                dialog = builder.create()
                dialog!!.show()
                // The custom layout is set after show() so that it replaces the default alert
                // content installed when the dialog is shown.
                dialog!!.window!!.setContentView(view)
                dialog!!.window!!.setGravity(Gravity.CENTER)

                //创建快捷方式
                btnOk.setOnClickListener { v -> dialog!!.dismiss()
                    // The dialog is dismissed before the pin request so the system pin prompt, or
                    // the toast below API 26, is not covered.
                    addShortCut(VCleanerApp.getInstance())

                    // Click events set the current page to the caller's page and the previous page
                    // to the tip. This is the reverse of the display event recorded below.
                    PointManager.getInstance().setCurPageClsName(page)
                    PointManager.getInstance().setLastPageclsName("tips_one_tap_boost")
                    PointManager.getInstance().insertOperateData("click_add")
                    PointManager.getInstance().uploadData()
                }
                //取消按钮
                btnCancel.setOnClickListener { v ->
                    if (dialog != null) {
                        dialog!!.dismiss()
                    }

                    PointManager.getInstance().setCurPageClsName(page)
                    PointManager.getInstance().setLastPageclsName("tips_one_tap_boost")
                    PointManager.getInstance().insertOperateData("click_cancel")
                    PointManager.getInstance().uploadData()
                }

                // Records the dialog being displayed, with the tip as the current page and the
                // caller's page as the previous one.
                PointManager.getInstance().setCurPageClsName("tips_one_tap_boost")
                PointManager.getInstance().setLastPageclsName(page)
                PointManager.getInstance().insertOperateData("none")
                PointManager.getInstance().uploadData()
            }
        }

        /**
         * Safe to call repeatedly: it dismisses only a dialog that is showing and always resets
         * the field to null.
         */
        fun dismissShortCutDialog() {
            if (dialog != null) {
                if (dialog!!.isShowing) {
                    dialog!!.dismiss()
                }
            }
            dialog = null
        }

        /**
         * 创建快捷方式
         */
        fun addShortCut(context: Context) {
            // On API 26 and above, creation goes through ShortcutManager; older devices use the
            // launcher install broadcast in the else branch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val shortcutManager = context.getSystemService("shortcut") as ShortcutManager
                // If pinning is unsupported, nothing happens and no toast is shown.
                if (shortcutManager.isRequestPinShortcutSupported) {
                    //当设备为高版本，调用requestPinShortcut创建快捷方式
                    val shortcutIntent = Intent(context, AnimationActivity::class.java)
                    //作为图标被点击时的 action 必须设置
                    shortcutIntent.action = Intent.ACTION_VIEW

                    // A fixed id means repeated requests refer to the same shortcut instead of
                    // adding new ones.
                    val pinShortcutInfo = ShortcutInfo.Builder(context, "The only id") //必传参数，否则会抛出IllegalArgumentException
                            .setIcon(Icon.createWithResource(context, R.mipmap.short_cut_icon))
                            .setShortLabel(context.getString(R.string.boost))
                            .setIntent(shortcutIntent)
                            .build()

                    val shortcutCallbackIntent =
                            Intent(context, BroadcastReceiver::class.java)

                    // The PendingIntent's IntentSender is handed to requestPinShortcut as the
                    // callback to fire once the shortcut is pinned. FLAG_UPDATE_CURRENT refreshes
                    // an existing matching PendingIntent with request code 0.
                    val pendingIntent = PendingIntent
                            .getBroadcast(
                                    context,
                                    0,
                                    shortcutCallbackIntent,
                                    PendingIntent.FLAG_UPDATE_CURRENT
                            )

                    // This only asks the launcher. The user confirms in a system prompt, and this
                    // method shows no toast on this path.
                    shortcutManager.requestPinShortcut(
                            pinShortcutInfo,
                            pendingIntent.intentSender
                    )
                }
            } else {
                // The legacy launcher broadcast carries the target intent, label, icon and a
                // duplicate flag as extras.
                val shortcutIntent = Intent()
                shortcutIntent.setClass(context, AnimationActivity::class.java)

                val intent = Intent("com.android.launcher.action.INSTALL_SHORTCUT")
                intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent)
                //快捷方式的标题
                intent.putExtra(
                        Intent.EXTRA_SHORTCUT_NAME, context.getString(R
                        .string.boost)
                )
                //不允许重复创建
                intent.putExtra("duplicate", false)
                //快捷方式的图标
                val shortcutIcon = Intent.ShortcutIconResource.fromContext(
                        context,
                        R.mipmap.short_cut_icon
                )
                intent.putExtra(
                        Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                        shortcutIcon
                )
                //发送广播创建桌面快捷方式
                context.sendBroadcast(intent)
                // The toast appears right after the broadcast is sent, whether or not the launcher
                // actually created the shortcut.
                showShortCutCreatedToast()
            }
        }

        /**
         * 如果短时间多次点击，避免toast显示过多
         */
        private fun showShortCutCreatedToast() {
            if (mShortCutToast == null) {
                mShortCutToast = Toast.makeText(
                        VCleanerApp.getInstance(),
                        R.string.shortcut_created,
                        Toast.LENGTH_SHORT
                )
            }
            mShortCutToast!!.show()
        }

        //磁盘满了的时候的Toast
        fun showDiskFullToast() {
            // Same reuse pattern as the shortcut toast: one cached instance, shown again on later
            // calls.
            if (mDiskFullToast == null) {
                mDiskFullToast = Toast.makeText(VCleanerApp.getInstance(), R.string.disk_full_msg, Toast.LENGTH_SHORT)
            }
            mDiskFullToast!!.show()
        }

        /*收起状态栏*/
        fun collapsingNotification(context: Context) {
            // The status bar service is reached through reflection, because StatusBarManager's
            // collapse methods are not public API.
            val statusBarService = context.getSystemService("statusbar")

            try {
                if (statusBarService != null) {
                    val statusBarManager = Class.forName("android.app.StatusBarManager")
                    val collapse: Method
                    // On API 16 and below the method is named collapse; later releases name it
                    // collapsePanels.
                    if (Build.VERSION.SDK_INT <= 16) {
                        collapse = statusBarManager.getMethod("collapse")
                    } else {
                        collapse = statusBarManager.getMethod("collapsePanels")
                    }
                    // Any failure, such as a missing method or a denied call, is caught below and
                    // only printed, so the status bar simply stays open.
                    collapse.isAccessible = true
                    collapse.invoke(statusBarService)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        /**
         * The only floating notification view. createSuspendedNotification removes the previous
         * one before adding a new one, so at most one is attached.
         */
        private var commonNotificationView: CommonNotificationView? = null
        /**
         * 创建一个显示在其他 app 之上的常驻通知栏
         */
        fun createSuspendedNotification(action: String, notiContent: NotiContent) {
            // Detaches the old overlay first, so back-to-back calls do not stack views in the
            // window manager.
            if (commonNotificationView != null) {
                commonNotificationView!!.removeView()
            }
            val windowManager = VCleanerApp.getInstance().getSystemService(
                    Context.WINDOW_SERVICE
            ) as WindowManager?
            commonNotificationView = CommonNotificationView(VCleanerApp.getInstance(), windowManager)
            // Content is set before the view is added, so it appears filled in.
            commonNotificationView!!.setContent(action, notiContent)

            val layoutParams = LayoutParams()
            // The window type depends on the API level. 26+ uses TYPE_APPLICATION_OVERLAY; 25 uses
            // TYPE_SYSTEM_ALERT; 19 to 24 use TYPE_TOAST; below 19 uses TYPE_SYSTEM_ALERT. For
            // example, API 24 falls through to TYPE_TOAST.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                layoutParams.type = LayoutParams.TYPE_APPLICATION_OVERLAY
            } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                layoutParams.type = LayoutParams.TYPE_SYSTEM_ALERT
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                layoutParams.type = LayoutParams.TYPE_TOAST
            } else {
                layoutParams.type = LayoutParams.TYPE_SYSTEM_ALERT
            }
            layoutParams.format = PixelFormat.RGBA_8888
            // The window never takes focus, and touches outside its bounds pass to the app
            // beneath, so the overlay does not block the foreground app.
            layoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE or LayoutParams.FLAG_NOT_TOUCH_MODAL
            // The banner is pinned to the top-left at offset (0,0), spans the full screen width
            // and takes only the height of its content.
            layoutParams.gravity = Gravity.TOP or Gravity.START
            layoutParams.width = LayoutParams.MATCH_PARENT
            layoutParams.height = LayoutParams.WRAP_CONTENT
            layoutParams.x = 0
            layoutParams.y = 0
            layoutParams.windowAnimations = R.style.floating_view_anim
            // addView throws if the window type is not permitted, for example when overlay
            // permission is missing on 26+. Nothing here catches that.
            windowManager!!.addView(commonNotificationView, layoutParams)
            // Counts overlays shown per day. The key includes today's date string, so the count
            // starts again at 0 each new day and goes 0→1→2 across the day's calls.
            val notifyTimesKey = "day_notify_times" + DateTimeUtils.todayString()
            SPManager.getInstance().putInt(
                    notifyTimesKey,
                    SPManager.getInstance().getInt(notifyTimesKey, 0) + 1
            )
        }

        /**
         * Opens the junk files screen with the given action. Launch failures are caught and
         * printed.
         */
        fun jumpToJunkFiles(action: String) {
            try {
                val dialogIntent = Intent(VCleanerApp.getInstance(), JunkFilesActivity::class.java)
                dialogIntent.action = action
                dialogIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                //如果HomeActivity在堆栈中，则先启动后启动，不然，先启动HomeActivity，在启动当前Activity
                if (ActivityStack.getInstance().getActivity(HomeActivity::class.java) != null) {
                    // HomeActivity is already in the stack, so only the target screen is started
                    // on top of it.
                    VCleanerApp.getInstance().startActivity(dialogIntent)
                } else {
                    // Otherwise HomeActivity is started first, so that pressing back from the
                    // target screen lands on home rather than leaving the app.
                    val homeIntent = Intent(VCleanerApp.getInstance(), HomeActivity::class.java)
                    homeIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    val intentArr = arrayOf(homeIntent, dialogIntent)
                    // startActivities stacks the intents in array order, leaving the last one, the
                    // feature screen, on top.
                    VCleanerApp.getInstance().startActivities(intentArr)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Same flow as jumpToJunkFiles, but it opens the phone boost screen.
         */
        fun jumpToBoost(action: String) {
            try {
                val dialogIntent = Intent(VCleanerApp.getInstance(), PhoneBoostActivity::class.java)
                dialogIntent.action = action
                dialogIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                //如果HomeActivity在堆栈中，则先启动后启动，不然，先启动HomeActivity，在启动当前Activity
                if (ActivityStack.getInstance().getActivity(HomeActivity::class.java) != null) {
                    VCleanerApp.getInstance().startActivity(dialogIntent)
                } else {
                    val homeIntent = Intent(VCleanerApp.getInstance(), HomeActivity::class.java)
                    homeIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    val intentArr = arrayOf(homeIntent, dialogIntent)
                    VCleanerApp.getInstance().startActivities(intentArr)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Starts home directly, with no stack check and no try/catch, so launch errors reach the
         * caller.
         */
        fun jumpToHome(action: String) {
            val dialogIntent = Intent(VCleanerApp.getInstance(), HomeActivity::class.java)
            dialogIntent.action = action
            dialogIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            VCleanerApp.getInstance().startActivity(dialogIntent)
        }

        /**
         * Same flow as jumpToJunkFiles, but it opens the CPU cooler screen.
         */
        fun jumpToCpu(action: String) {
            try {
                val dialogIntent = Intent(VCleanerApp.getInstance(), CpuCoolerActivity::class.java)
                dialogIntent.action = action
                dialogIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                //如果HomeActivity在堆栈中，则先启动后启动，不然，先启动HomeActivity，在启动当前Activity
                if (ActivityStack.getInstance().getActivity(HomeActivity::class.java) != null) {
                    VCleanerApp.getInstance().startActivity(dialogIntent)
                } else {
                    val homeIntent = Intent(VCleanerApp.getInstance(), HomeActivity::class.java)
                    homeIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    val intentArr = arrayOf(homeIntent, dialogIntent)
                    VCleanerApp.getInstance().startActivities(intentArr)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * The click event is recorded before the launch is attempted, so it is logged even if
         * starting the activities fails.
         */
        fun jumpToBattery(action: String) {
            PointManager.getInstance().setCurPageClsName("battery_saver_scan_completed")
            PointManager.getInstance().setLastPageclsName("notification_bar_battery_saver_single")
            PointManager.getInstance().insertOperateData("click_battery_saver")
            PointManager.getInstance().uploadData()

            try {
                val dialogIntent = Intent(VCleanerApp.getInstance(), BatterySaverActivity::class.java)
                dialogIntent.action = action
                dialogIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                // Marks the launch as coming from the single battery notification, for
                // BatterySaverActivity to read.
                dialogIntent.putExtra("fromSingleNotification", true)
                val homeIntent = Intent(VCleanerApp.getInstance(), HomeActivity::class.java)
                homeIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                val intentArr = arrayOf(homeIntent, dialogIntent)
                // Unlike the other jump helpers, this one always starts HomeActivity beneath the
                // battery screen, even when HomeActivity is already in the stack.
                VCleanerApp.getInstance().startActivities(intentArr)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
