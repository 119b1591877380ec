package com.telnovel.vcleaner.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.prilevio.common.ActivityStack;
import com.prilevio.common.base.BaseModel;
import com.prilevio.common.base.BasePresenter;
import com.prilevio.common.base.CoreBaseActivity;
import com.telnovel.vcleaner.util.Constant;

/**
 * Base of the app's MVP screens (Home, Launch, HotLaunch): CoreBaseActivity's contract, plus the
 * exit broadcast (see registerExitReceiver) and the start helpers below.
 */
public abstract class BaseActivity<T extends BasePresenter, E extends BaseModel> extends CoreBaseActivity<T, E> {

    private BroadcastReceiver exitReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        exitReceiver = registerExitReceiver(this);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(exitReceiver);
        super.onDestroy();
    }

    /**
     * Starts clz for a result with the given request code.
     */
    public void startActivityForResult(Class<? extends Activity> clz, int requestCode) {
        startActivityForResult(new Intent(this, clz), requestCode);
    }

    /**
     * Starts activity's screen again with the intent it was started with, without a transition.
     * The caller finishes the old one.
     */
    public static void restartActivity(Activity activity) {
        Intent intent = new Intent(activity.getIntent());
        intent.setClass(activity, activity.getClass());
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Registers on activity the receiver of HomeActivity's exit broadcast (Constant.ACTION_EXIT_APP):
     * it finishes every activity in ActivityStack. BaseActivity and BaseNoneActivity, the bases of
     * the app's screens, register it in onCreate and unregister it in onDestroy.
     */
    static BroadcastReceiver registerExitReceiver(Activity activity) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ActivityStack.getInstance().finishAllActivities();
            }
        };
        IntentFilter filter = new IntentFilter(Constant.ACTION_EXIT_APP);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(receiver, filter);
        }
        return receiver;
    }
}
