/*
 * Screen listing the apps gathered by AppsMgrManager in three AppDateFragment tabs that share one
 * list of items. Check changes come back through update, which refreshes that row in every tab and
 * recounts the button; the button opens one system delete screen per checked package and records
 * it in uninstalling. A package leaves the shared list and every tab when the removal broadcast
 * arrives or when onResume finds it no longer installed. Tab switches, uninstall taps and back
 * presses are logged through PointManager.
 */
package com.telnovel.vcleaner.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.telnovel.vcleaner.R;
import com.telnovel.vcleaner.config.AppsMgrManager;
import com.telnovel.vcleaner.config.SPManager;
import com.telnovel.vcleaner.manager.PointManager;
import com.telnovel.vcleaner.mvp.bean.AppMgrInfo;
import com.telnovel.vcleaner.ui.fragment.AppDateFragment;
import com.telnovel.vcleaner.util.BootStartUtils;
import com.telnovel.vcleaner.util.InstalledAppManager;
import com.prilevio.common.utils.DateTimeUtils;
import com.prilevio.common.utils.helper.FragmentAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Installed user apps in three tabs (by name, size and install date). Checked apps are handed to
 * the system uninstaller one by one, and each app that is gone is dropped from every tab.
 */
public class AppManagerActivity extends BaseNoneActivity implements AppDateFragment.IListener {
    /**
     * Tab order: name, size, date; the page names below follow it.
     */
    private static final String[] PAGE_NAMES = {"app_manager_name", "app_manager_size", "app_manager_date"};
    /**
     * Indexed like PAGE_NAMES and the tabs; every entry is an AppDateFragment, which the loops
     * below cast to.
     */
    protected List<Fragment> fragments = new ArrayList<>();
    private Button btnUninstall;
    /**
     * Index of the tab shown, starting at 0; onPageSelected reads it as the page being left before
     * overwriting it.
     */
    private int position;
    /**
     * Packages handed to the system uninstaller and not yet seen gone.
     */
    private final List<String> uninstalling = new ArrayList<>();

    private final BroadcastReceiver packageRemovedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Data is package:<name>, and getSchemeSpecificPart yields the name; an update sends
            // the removal with EXTRA_REPLACING true while the app stays installed, so only a real
            // removal drops the row.
            if (intent.getData() != null && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                dropApp(intent.getData().getSchemeSpecificPart());
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Translucent status and navigation bars exist from KitKat on; older versions skip them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // Must run before any content is set, as Android requires, so it comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_manager);
        // Read by the result page, which then recommends another feature today.
        SPManager.getInstance().putBoolean(DateTimeUtils.todayString() + "app_manager_used", true);

        setToolBar((Toolbar) findViewById(R.id.app_manager_toolbar), getString(R.string.text_app_manager));
        TabLayout mTabLayout = (TabLayout) findViewById(R.id.app_manager_tabs);
        ViewPager mViewPager = (ViewPager) findViewById(R.id.app_manager_pager);
        btnUninstall = (Button) findViewById(R.id.app_manager_uninstall);

        fragments.add(AppDateFragment.newInstance(AppDateFragment.TYPE_NAME));
        fragments.add(AppDateFragment.newInstance(AppDateFragment.TYPE_SIZE));
        fragments.add(AppDateFragment.newInstance(AppDateFragment.TYPE_DATE));
        // All three tabs stay alive, so a check made in one shows in the others.
        mViewPager.setOffscreenPageLimit(fragments.size() - 1);
        mViewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragments));
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.getTabAt(0).setText(R.string.app_manager_tab_name);
        mTabLayout.getTabAt(1).setText(R.string.app_manager_tab_size);
        mTabLayout.getTabAt(2).setText(R.string.app_manager_tab_date);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                PointManager.getInstance().setCurPageClsName(PAGE_NAMES[position]);
                // position still holds the tab being left, so going from size (1) to date (2) logs
                // app_manager_size as last page and app_manager_date as current.
                PointManager.getInstance().setLastPageclsName(PAGE_NAMES[AppManagerActivity.this.position]);
                PointManager.getInstance().insertOperateData("click");
                PointManager.getInstance().uploadData();
                AppManagerActivity.this.position = position;
            }
        });

        btnUninstall.setOnClickListener(v -> uninstallChecked());
        // Starts at zero checked: the label shows 0 and the button stays disabled until a row is
        // checked.
        updateUninstallBtn(0);

        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        // ACTION_PACKAGE_REMOVED carries package: data, so a filter without this scheme would
        // never match it.
        registerReceiver(packageRemovedReceiver, filter);

        // The scan runs on its own thread; every tab reloads when it ends and as sizes arrive.
        AppsMgrManager.getInstance().init(this, new AppsMgrManager.ICallback() {
            @Override
            public void update() {
                reloadTabs();
            }

            @Override
            public void updateItem(AppMgrInfo appMap) {
                reloadTabs();
            }
        });
    }

    /**
     * Each tab rebuilds from the shared data; the same full reload runs for a finished scan and
     * for each single item.
     */
    private void reloadTabs() {
        for (Fragment fragment : fragments) {
            ((AppDateFragment) fragment).updateExistData();
        }
    }

    /**
     * A row was checked or unchecked in one tab: the rows share their items, so the other tabs
     * only redraw that row, and the button counts the checked items.
     */
    @Override
    public void update(List<AppMgrInfo> list, AppMgrInfo info) {
        for (Fragment fragment : fragments) {
            ((AppDateFragment) fragment).updateCheck(info);
        }
        updateUninstallBtn(countChecked(list));
    }

    /**
     * A null list counts as 0; three checked out of five gives 3.
     */
    private int countChecked(List<AppMgrInfo> list) {
        int count = 0;
        for (int i = 0; list != null && i < list.size(); i++) {
            if (list.get(i).isChecked()) {
                count++;
            }
        }
        return count;
    }

    /**
     * The label takes the count as its format argument, and only a count above 0 enables the
     * button.
     */
    private void updateUninstallBtn(int count) {
        btnUninstall.setText(getString(R.string.app_manager_uninstall, count));
        btnUninstall.setEnabled(count > 0);
    }

    /**
     * Does nothing before AppsMgrManager has data. Each checked app gets its own system delete
     * screen, started back to back, so several can stack up; uninstalling keeps one entry per
     * package even when the button is pressed again.
     */
    private void uninstallChecked() {
        List<AppMgrInfo> data = AppsMgrManager.getInstance().getAppsMgrData();
        if (data == null) {
            return;
        }
        PointManager.getInstance().setCurPageClsName(PAGE_NAMES[position]);
        PointManager.getInstance().insertOperateData("click_uninstall");
        PointManager.getInstance().uploadData();
        // A copy of the shared list is iterated, so the loop does not walk that list directly.
        for (AppMgrInfo info : new ArrayList<>(data)) {
            if (info.isChecked()) {
                String packageName = info.getPackageName();
                // Marked as ours, so the uninstall receiver offers no leftover-junk dialog.
                BootStartUtils.addUninstallingPkg(packageName);
                if (!uninstalling.contains(packageName)) {
                    uninstalling.add(packageName);
                }
                Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from the system uninstaller: drop every app that is no longer installed.
        for (String packageName : new ArrayList<>(uninstalling)) {
            // A copy is walked because dropApp removes from uninstalling; a package still
            // installed, such as one whose uninstall was declined, stays and is checked again on
            // the next resume.
            if (!InstalledAppManager.getInstance().isInstalled(packageName)) {
                dropApp(packageName);
            }
        }
    }

    /**
     * Can run twice for one package, from the broadcast and from onResume; the second call finds
     * nothing to remove but still tells every tab and recounts.
     */
    private void dropApp(String packageName) {
        uninstalling.remove(packageName);
        List<AppMgrInfo> data = AppsMgrManager.getInstance().getAppsMgrData();
        if (data != null) {
            Iterator<AppMgrInfo> iterator = data.iterator();
            while (iterator.hasNext()) {
                if (TextUtils.equals(iterator.next().getPackageName(), packageName)) {
                    iterator.remove();
                }
            }
        }
        for (Fragment fragment : fragments) {
            ((AppDateFragment) fragment).updateList(packageName);
        }
        // Recounts after the removal, so dropping a checked app lowers the number; null data gives
        // 0 and disables the button.
        updateUninstallBtn(countChecked(data));
    }

    @Override
    public void onBackPressedSupport() {
        PointManager.getInstance().setCurPageClsName("sidebar_menu");
        // Back leads to the sidebar menu, logged with the tab that was showing.
        PointManager.getInstance().setLastPageclsName(PAGE_NAMES[position]);
        PointManager.getInstance().insertOperateData("click_back");
        PointManager.getInstance().uploadData();
        super.onBackPressedSupport();
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in onCreate, as destory here pairs with AppsMgrManager's
        // init there.
        unregisterReceiver(packageRemovedReceiver);
        AppsMgrManager.getInstance().destory();
        super.onDestroy();
    }
}
