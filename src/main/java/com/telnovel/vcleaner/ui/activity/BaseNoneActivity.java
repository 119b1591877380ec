package com.telnovel.vcleaner.ui.activity;

import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.prilevio.common.ActivityStack;
import com.telnovel.vcleaner.R;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * Base of the app's screens without a presenter (Junk Files, Phone Boost, CPU Cooler, Battery Saver,
 * Phone Info, Settings, Notification settings, About). Each sets its own layout and runs its own
 * initView/initData after super.onCreate. The screen joins ActivityStack while alive and closes on
 * the exit broadcast; back goes to the top fragment first, then to onBackPressedSupport.
 */
public class BaseNoneActivity extends SupportActivity {

    private BroadcastReceiver exitReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().push(this);
        exitReceiver = BaseActivity.registerExitReceiver(this);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(exitReceiver);
        super.onDestroy();
        ActivityStack.getInstance().finishActivity(this);
    }

    /**
     * Shows toolbar as the action bar with the title in white and a back arrow that acts as the
     * back key.
     */
    protected void setToolBar(Toolbar toolbar, String title) {
        toolbar.setTitle(title);
        toolbar.setTitleTextColor(getResources().getColor(R.color.app_white));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationIcon(R.mipmap.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
    }
}
