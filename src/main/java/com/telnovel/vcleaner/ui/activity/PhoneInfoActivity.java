/*
 * Shows phone information as two tabs, an overview page and a status page, hosted in a ViewPager.
 * The page change listener records which tab is current and reports each switch to PointManager.
 * The back handler uses that recorded tab to report which page the user left from.
 */
package com.telnovel.vcleaner.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Window;
import android.view.WindowManager;

import com.telnovel.vcleaner.R;
import com.telnovel.vcleaner.manager.PointManager;
import com.telnovel.vcleaner.ui.fragment.OverviewFragment;
import com.telnovel.vcleaner.ui.fragment.StatusFragment;
import com.prilevio.common.utils.helper.FragmentAdapter;

import java.util.ArrayList;
import java.util.List;

public class PhoneInfoActivity extends BaseNoneActivity {
    /**
     * Order matters here: index 0 is the overview fragment and index 1 the status fragment, and
     * the tab titles and analytics names assume that order.
     */
    protected List<Fragment> fragments = new ArrayList<>();
    /**
     * Index of the selected page; it starts at 0, matching the overview tab that is shown first.
     */
    private int position;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The window flags and the no-title feature are set before super.onCreate, since
        // requestWindowFeature must come before any content is added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_info);

        setToolBar((Toolbar) findViewById(R.id.toolbar), getString(R.string.phone_info));
        TabLayout mTabLayout = (TabLayout) findViewById(R.id.tabs);
        ViewPager mViewPager = (ViewPager) findViewById(R.id.viewPager);

        fragments.add(new OverviewFragment());
        fragments.add(new StatusFragment());
        mViewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragments));

        mTabLayout.setupWithViewPager(mViewPager);
        // Tab titles are set after setupWithViewPager, which rebuilds the tabs from the adapter's
        // pages, so text set on tabs before that call would be lost.
        mTabLayout.getTabAt(0).setText(R.string.overview);
        mTabLayout.getTabAt(1).setText(R.string.status);

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // There are only two pages, so the other page is always the previous one, which is
                // why each branch sets a fixed last-page name.
                PhoneInfoActivity.this.position = position;
                if (position == 0) {
                    PointManager.getInstance().setCurPageClsName("phone_info_overview");
                    PointManager.getInstance().setLastPageclsName("phone_info_status");

                    PointManager.getInstance().insertOperateData("click_overview");
                    PointManager.getInstance().uploadData();
                } else {
                    PointManager.getInstance().setCurPageClsName("phone_info_status");
                    PointManager.getInstance().setLastPageclsName("phone_info_overview");

                    PointManager.getInstance().insertOperateData("click_status");
                    PointManager.getInstance().uploadData();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onBackPressedSupport() {
        // Reports a return to the sidebar menu and names the tab being left, before the base class
        // handles the back press.
        if (position == 1) {
            PointManager.getInstance().setCurPageClsName("sidebar_menu");
            PointManager.getInstance().setLastPageclsName("phone_info_status");
            PointManager.getInstance().insertOperateData("click_back");
            PointManager.getInstance().uploadData();
        } else {
            PointManager.getInstance().setCurPageClsName("sidebar_menu");
            PointManager.getInstance().setLastPageclsName("phone_info_overview");
            PointManager.getInstance().insertOperateData("click_back");
            PointManager.getInstance().uploadData();
        }
        super.onBackPressedSupport();
    }
}
