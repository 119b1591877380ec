/*
 * Shows a full-screen card over the lock screen and fills it from a notification bundle carried in
 * the launching intent. A double tap on the card opens a cleaning screen. The companion builds the
 * intent and stores the bundle under NOTI_BUNDLE. initView reads the parcelable item and the
 * action string from that bundle. Before that, setLockerWindow makes the window show above the
 * keyguard, with a blurred copy of the wallpaper as its background. On a double tap the activity
 * finishes, cancels the notification ID tied to the action and asks Util to open the matching
 * screen.
 */
package com.telnovel.vcleaner.ui.activity

import android.app.NotificationManager
import android.app.WallpaperManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Bundle
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.telnovel.vcleaner.R
import com.telnovel.vcleaner.VCleanerApp
import com.telnovel.vcleaner.listener.MyClickListener
import com.telnovel.vcleaner.manager.PointManager
import com.telnovel.vcleaner.mvp.bean.NotiContent
import com.telnovel.vcleaner.util.Util
import com.bumptech.glide.Glide
import com.prilevio.common.base.CoreBaseNoneActivity

class LockerActivity : CoreBaseNoneActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_locker
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Sets up only the window (keyguard flags and blurred wallpaper background), so it does
        // not depend on the view lookups that follow.
        setLockerWindow()
        val rl_notification_bg = findViewById<View>(R.id.rl_notification_bg) as RelativeLayout
        val notification_image = findViewById<View>(R.id.notification_image) as ImageView
        val notification_title = findViewById<View>(R.id.notification_title) as TextView
        val notification_message = findViewById<View>(R.id.notification_message) as TextView
        val tv_clean = findViewById<View>(R.id.tv_clean) as TextView
        val tv_double_click = findViewById<View>(R.id.tv_double_click) as TextView
        // The bundle is expected under NOTI_BUNDLE, as getIntent puts it there; the !! makes a
        // missing extra throw here.
        val bundle = intent.getBundleExtra("NOTI_BUNDLE")!!
        // Sets the class loader so that getParcelable can rebuild the NotiContent object stored in
        // the bundle.
        bundle.classLoader = Companion.javaClass.getClassLoader()
        if (bundle != null) {
            val contents = bundle!!.getParcelable<NotiContent>("NOTI_ITEM")
            val action = bundle!!.getString("NOTI_ACTION")
            // Each field is applied only when it is non-empty, so the layout's defaults stay for
            // missing values; if Glide fails to load the icon, it shows vclean_icon_80 instead.
            if (!TextUtils.isEmpty(contents!!.noticeIcon)) {
                Glide.with(VCleanerApp.getInstance()).load(contents!!.noticeIcon).error(R.mipmap.vclean_icon_80).into(notification_image)
            }

            if (!TextUtils.isEmpty(contents!!.head)) {
                notification_title?.text = contents!!.head
            }

            if (!TextUtils.isEmpty(contents.sub)) {
                notification_message?.text = contents!!.sub
            }

            if (!TextUtils.isEmpty(contents!!.button)) {
                tv_clean?.text = contents!!.button
            }
            // The listener is also given tv_double_click and reports taps through the callback; a
            // single tap is ignored here.
            val onTouchListener = MyClickListener(object : MyClickListener.MyClickCallBack {
                override fun oneClick() {

                }

                // Finishes first, then maps the action string to a notification ID to cancel and a
                // screen to open; an empty or unknown action only closes the locker.
                override fun doubleClick() {
                    finish()
                    if (!TextUtils.isEmpty(action)) {
                        if (("action.show.notification.memory" == action) ||
                                ("action.show.notification.memory.less.80" == action) ||
                                ("action.show.notification.memory.less.100m" == action)) {
                            // All three memory actions cancel notification ID 20 and differ only
                            // in the boost action passed on; for example, memory.less.80 opens
                            // boost with action_start_boost_activity_less_80.
                            removeJunkNotification(20)
                            if ("action.show.notification.memory" == action) {
                                Util.jumpToBoost("action_start_boost_activity")
                            } else if ("action.show.notification.memory.less.80" == action) {
                                Util.jumpToBoost("action_start_boost_activity_less_80")
                            } else if ("action.show.notification.memory.less.100m" == action) {
                                Util.jumpToBoost("action_start_boost_activity_less_100m")
                            }
                        } else if (android.text.TextUtils.equals(action, "action.show.notification.junk") || android.text.TextUtils.equals(
                                action,
                                "action.show.notification.junk.time"
                            )
                        ) {
                            // Junk by size cancels ID 22 and junk by time cancels ID 26; each
                            // opens the junk screen with its own action.
                            if ("action.show.notification.junk" == action) {
                                removeJunkNotification(22)
                                Util.jumpToJunkFiles("action_start_junk_activity_size")
                            } else {
                                removeJunkNotification(26)
                                Util.jumpToJunkFiles("action_start_junk_activity_time")
                            }
                        } else if (android.text.TextUtils.equals(action, "action.show.notification.storage")) {
                            // Storage is the only action here that also records analytics: it sets
                            // the current page to home, logs the click against
                            // notification_bar_storage and uploads.
                            removeJunkNotification(21)
                            Util.jumpToHome("action_start_home_activity")
                            PointManager.getInstance().setCurPageClsName("home")
                            PointManager.getInstance().insertOperateDataLastPage("notification_bar_storage", "click_clean_storage")
                            PointManager.getInstance().uploadData()
                        } else if (android.text.TextUtils.equals(action, "action.show.notification.cpu")) {
                            removeJunkNotification(24)
                            Util.jumpToCpu("action_start_cpu_activity")
                        } else if (android.text.TextUtils.equals(action, "action.show.notification.battery.save")) {
                            removeJunkNotification(25)
                            Util.jumpToBattery("action_start_battery_activity")
                        }
                    }
                }
            }, tv_double_click)
            // The listener is attached to the whole card background, so a double tap anywhere on
            // the card counts.
            rl_notification_bg.setOnTouchListener(onTouchListener)
        }
    }

    override fun initData() {}

    private fun setLockerWindow() {
        val lp = getWindow().getAttributes()
        // The translucent status bar is added only above API 18; the keyguard flags below are
        // added on every version.
        if (Build.VERSION.SDK_INT > 18) {
            lp.flags = lp.flags or WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
        }
        getWindow().setAttributes(lp)
        // Passing 0 clears all system UI visibility flags, so the status and navigation bars are
        // shown normally.
        getWindow().getDecorView().setSystemUiVisibility(0)
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD)
        val wallpaperManager = WallpaperManager.getInstance(this)
        // If the wallpaper manager returns no bitmap, the method stops here and the window keeps
        // its default background.
        val curBitmap = wallpaperManager.getBitmap() ?: return
        var _blurBitmap = blurBitmap(this, curBitmap)
        var bitmapDrawable = BitmapDrawable(_blurBitmap)
        getWindow().setBackgroundDrawable(bitmapDrawable)
    }

    /**
     * Returns a new ARGB_8888 bitmap of the same size holding a blurred copy of image; the input
     * bitmap is only read, never written.
     */
    private fun blurBitmap(context: Context, image: Bitmap): Bitmap {
        // Create the output bitmap
        val outputBitmap = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888)

        // Blur the image
        val rs = RenderScript.create(context)
        val theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs))
        val tmpIn = Allocation.createFromBitmap(rs, image)
        val tmpOut = Allocation.createFromBitmap(rs, outputBitmap)
        // The radius is in pixels; ScriptIntrinsicBlur accepts values above 0 up to 25.
        theIntrinsic.setRadius(15.0f)
        theIntrinsic.setInput(tmpIn)
        //Allocations are used to pass data between renderscript and java
        theIntrinsic.forEach(tmpOut)
        // The result is copied out of the allocation into outputBitmap before the RenderScript
        // context is destroyed below.
        tmpOut.copyTo(outputBitmap)

        rs.destroy()
        return outputBitmap
    }

    /**
     * Cancels a posted notification by ID through the system NotificationManager; cancelling an ID
     * that is not showing has no effect.
     */
    private fun removeJunkNotification(notificationID: Int) {
        val ns = Context.NOTIFICATION_SERVICE
        val mNotificationManager =
            getSystemService(ns) as NotificationManager
        mNotificationManager.cancel(notificationID)
    }

    /**
     * Back only closes the locker and skips all routing.
     */
    override fun onBackPressedSupport() {
        finish()
    }

    companion object {
        fun startActivity(context: Context, bundle: Bundle) {
            val intent = Companion.getIntent(context, bundle)
            context.startActivity(intent)
        }

        fun getIntent(context: Context, bundle: Bundle): Intent {
            val intent = Intent()
            intent.setClass(context, LockerActivity::class.java)
            // NEW_TASK lets callers start this from a non-activity context, such as a service or
            // receiver; EXCLUDE_FROM_RECENTS keeps the locker out of the recents list.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
            intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)
            intent.putExtra("NOTI_BUNDLE", bundle)
            return intent
        }
    }
}
