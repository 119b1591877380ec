/*
 * Shows the result of a junk scan as a two-level list: four pinned category header rows (cache,
 * residual files, mounting, memory) that expand to their child items, each with a checkbox. The
 * host supplies the ScanResult and the starting total through setters before the view is created;
 * onCreateView labels the clean button from that total and posts initData, which builds the
 * headers, the child lists and one set of checked child indexes per category, all starting full.
 * Checkbox taps in the adapter adjust waitingCleanCacheSize and those sets. The clean button
 * starts the adapter's exit animation with this fragment as the listener, and onAnimationEnd turns
 * set membership back into item flags via getScanResult and passes the result to
 * JunkFilesActivity.
 */
package com.telnovel.vcleaner.ui.fragment;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnovel.vcleaner.R;
import com.telnovel.vcleaner.VCleanerApp;
import com.telnovel.vcleaner.config.AnimationModel;
import com.telnovel.vcleaner.config.CacheListItem;
import com.telnovel.vcleaner.config.SPManager;
import com.telnovel.vcleaner.config.ScanResult;
import com.telnovel.vcleaner.manager.NotificationFrequencyManager;
import com.telnovel.vcleaner.manager.PointManager;
import com.telnovel.vcleaner.mvp.bean.NotificationFrequency;
import com.telnovel.vcleaner.ui.activity.JunkFilesActivity;
import com.telnovel.vcleaner.ui.view.PinnedSectionListView;
import com.telnovel.vcleaner.util.CommonUtils;
import com.telnovel.vcleaner.util.GlideUtils;
import com.telnovel.vcleaner.util.LogUtils;
import com.telnovel.vcleaner.util.ProcessAndMemoryUtil;
import com.prilevio.common.utils.DateTimeUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 清理缓存结果界面
 */
public class CleanCacheScanCompleteFragment extends BaseFragment implements Animator.AnimatorListener, View.OnClickListener {
    /**
     * Pinned section list; rows whose view type is 1 (the category headers) are the pinned ones,
     * as isItemViewTypePinned decides.
     */
    private PinnedSectionListView listview;
    private CacheListAdapter adapter;
    /**
     * The four header rows; the adapter copies them into its own list, so expanding and collapsing
     * change only the adapter's copy, never this list.
     */
    private List<CacheListItem> originalDatas;
    private Button one_key_clean;
    /**
     * Running total of the selected size. It must be set through setWaitingCleanCacheSize before
     * onCreateView, then every checkbox toggle adds or subtracts from it; a value above 0 is what
     * enables the clean button.
     */
    private long waitingCleanCacheSize;
    /**
     * Argument key for the launch source that initData reads to decide whether to start cleaning
     * by itself.
     */
    static private String FROM = "from";

    /**
     * Set on a clean click that has something to clean and cleared in onAnimationEnd; while it is
     * true, onBackPressedSupport consumes back presses.
     */
    public boolean btnJunkCleaned = false; //true=正在清理
    private Activity mActivity;
    /**
     * The four child lists; each child's secondLevelId is its index in its own list, and that
     * index is the key used in the matching checked set.
     */
    private List<CacheListItem> cacheList;
    private List<CacheListItem> residualJunksList;
    private List<CacheListItem> mountingList;
    private List<CacheListItem> memoryList;
    /**
     * Indexes of checked children per category. getScanResult treats membership in these sets, not
     * the items' own flags, as the final selection.
     */
    private HashSet<Integer> cacheCheckedIdSet;
    private HashSet<Integer> uninstallCheckedIdSet;
    private HashSet<Integer> mountingCheckedIdSet;
    private HashSet<Integer> memoryCheckedIdSet;
    private ScanResult scanResult;
    /**
     * Recomputed on every getScanResult call; true only when every child in all four lists is in
     * its checked set.
     */
    private boolean allSelected = true;

    /**
     * Stores the launch source under FROM so initData can read it from getArguments.
     */
    public static CleanCacheScanCompleteFragment newInstance(String from) {
        CleanCacheScanCompleteFragment fragment = new CleanCacheScanCompleteFragment();
        Bundle bundle = new Bundle();
        bundle.putString(FROM, from);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is cast to Activity here and later to JunkFilesActivity, so the fragment can
        // only be attached to that activity type.
        mActivity = (Activity) context;

        // The stop flag is consumed once: when it is set it is cleared and this attach records no
        // page view; otherwise the move from the scan page to the scan-completed page is recorded
        // and uploaded.
        if (CommonUtils.stop) {
            CommonUtils.stop = false;
        } else {
            PointManager.getInstance().setLastPageclsName("junk_files_scan");
            PointManager.getInstance().setCurPageClsName("junk_files_scan_completed");
            PointManager.getInstance().insertPageData();
            PointManager.getInstance().uploadData();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clean_cache_scan_complete, container, false);
        listview = (PinnedSectionListView) view.findViewById(R.id.listview);
        one_key_clean = (Button) view.findViewById(R.id.one_key_clean);
        one_key_clean.setOnClickListener(this);
        // The label and enabled state come from the total set before view creation; with 0 the
        // button is disabled and drawn at half alpha.
        String size = ProcessAndMemoryUtil.formatSizeKbMbGb(waitingCleanCacheSize);
        one_key_clean.setEnabled(waitingCleanCacheSize > 0);
        if (waitingCleanCacheSize > 0) {
            one_key_clean.setAlpha(1f);
        } else {
            one_key_clean.setAlpha(0.5f);
        }
        one_key_clean.setText(getText(R.string.one_key_clean).toString() + " " + size);

        // initData runs 50 ms after the view is returned, on the looper of the thread calling
        // onCreateView. Until then adapter, cacheList and the checked sets are null, so
        // getScanResult or a clean click before that point has no list data to work with.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initData();
            }
        }, 50);
        ((Toolbar) getActivity().findViewById(R.id.toolbar)).setNavigationOnClickListener((v) -> {
            onBackPressedSupport();
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Adds the size when selecting, subtracts it when deselecting, then refreshes label, enabled
     * state and alpha. Example: total 300, deselecting a 120 item gives 180 and the button stays
     * enabled; deselecting the remaining 180 gives 0, which disables it at 0.5 alpha.
     */
    private void updateWaitingCleanSize(boolean isSelect, long size) {
        if (isSelect) {
            waitingCleanCacheSize += size;
        } else {
            waitingCleanCacheSize -= size;
        }

        String strSize = ProcessAndMemoryUtil.formatSizeKbMbGb(waitingCleanCacheSize);
        one_key_clean.setText(getText(R.string.one_key_clean).toString() + " " + strSize);
        one_key_clean.setEnabled(waitingCleanCacheSize > 0);
        if (waitingCleanCacheSize > 0) {
            one_key_clean.setAlpha(1f);
        } else {
            one_key_clean.setAlpha(0.5f);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.one_key_clean) {
            // Disabled at once, so a second tap cannot start cleaning twice.
            one_key_clean.setEnabled(false);
            one_key_clean.setAlpha(0.5f);

            // Both keys carry today's date string, so the flags are per day: if today's
            // junk-update type is stored as 1, today's notification-clear flag is set to true.
            String toolbarJunkUpdateKey = "toolbar_junk_update_prefix_" + DateTimeUtils.todayString();
            String toolbarJunkNotiClearKey = "toolbar_junk_noti_clear_prefix_" + DateTimeUtils.todayString();
            int junkUpdateType = SPManager.getInstance().getInt(toolbarJunkUpdateKey, 0);
            if (junkUpdateType == 1) {
                //清理
                SPManager.getInstance().putBoolean(toolbarJunkNotiClearKey, true);
            }

            // The click is recorded with the current total as its extra value, even when that
            // total is 0.
            PointManager.getInstance().setCurPageClsName("junk_files_clean_completed");
            PointManager.getInstance().setLastPageclsName("junk_files_scan_completed");
            PointManager.getInstance().insertOperateDataExtraValue("click_clean", String.valueOf(waitingCleanCacheSize));
            PointManager.getInstance().uploadData();
            // Only a positive total starts cleaning: the back guard is set, the list is flagged as
            // cleaning and redrawn, and each row bound afterwards is handed to the exit animation.
            // With 0 nothing else happens and the button stays disabled.
            if (waitingCleanCacheSize > 0) {
                btnJunkCleaned = true;
                // Captured at click time; getView passes this value minus one to endAnimation for
                // every bound row.
                lastVisiblePosition = listview.getLastVisiblePosition();

                if (adapter != null) {
                    adapter.setTaskCleaning(true);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    private int lastVisiblePosition;

    /**
     * Must be called before onCreateView, which reads this total to build the button label.
     */
    public void setWaitingCleanCacheSize(long size) {
        this.waitingCleanCacheSize = size;
    }

    /**
     * A null argument is replaced by an empty ScanResult. If this setter is never called the field
     * stays null and initData builds no list at all.
     */
    public void setScanResult(ScanResult scanResult) {
        this.scanResult = scanResult;
        if (this.scanResult == null) {
            this.scanResult = new ScanResult();
        }
    }

    /**
     * Rewrites each child's selected flag from its category's checked set, clearing allSelected
     * for any missing index, then stores the four lists back into the ScanResult. It requires
     * initData to have run, as the lists are null before. Example: cacheList has 3 items and the
     * set holds {0, 2}; item 1 is deselected, allSelected becomes false and last_clean_time is
     * left unchanged. Empty lists never clear allSelected.
     */
    public ScanResult getScanResult() {
        allSelected = true;
        for (int i = 0; i < cacheList.size(); i++) {
            if (cacheCheckedIdSet.contains(i)) {
                cacheList.get(i).setSelected(true);
            } else {
                cacheList.get(i).setSelected(false);
                allSelected = false;
            }
        }
        for (int i = 0; i < residualJunksList.size(); i++) {
            if (uninstallCheckedIdSet.contains(i)) {
                residualJunksList.get(i).setSelected(true);
            } else {
                residualJunksList.get(i).setSelected(false);
                allSelected = false;
            }
        }
        for (int i = 0; i < mountingList.size(); i++) {
            if (mountingCheckedIdSet.contains(i)) {
                mountingList.get(i).setSelected(true);
            } else {
                mountingList.get(i).setSelected(false);
                allSelected = false;
            }
        }
        for (int i = 0; i < memoryList.size(); i++) {
            if (memoryCheckedIdSet.contains(i)) {
                memoryList.get(i).setSelected(true);
            } else {
                memoryList.get(i).setSelected(false);
                allSelected = false;
            }
        }

        if (allSelected) {
            //全部选中时才更新时间
            SPManager.getInstance().putLong("last_clean_time", System.currentTimeMillis());
        }
        // When systemCacheSize was positive, cacheList begins with the added system-cache row, so
        // the list stored back has one more entry than the scan's own app cache list.
        scanResult.setAppCacheList(cacheList);
        scanResult.setResidualJunksList(residualJunksList);
        scanResult.setApkList(mountingList);
        scanResult.memoryList = memoryList;
        return scanResult;
    }

    public void initData() {
        int executeWay;
        LogUtils.i("initData");
        // Without a ScanResult the method does nothing, leaving the adapter and all child lists
        // null.
        if (scanResult != null) {
            //原始数据
            originalDatas = new ArrayList<>();
            CacheListItem firstLevelItem1 = new CacheListItem();
            firstLevelItem1.setApplicationName(mActivity.getString(R.string.text_cache));
            // The cache header's size is the sum of system and app cache sizes; the other headers
            // take their single total from the ScanResult.
            firstLevelItem1.setSize(scanResult.systemCacheSize + scanResult.appCacheSize);
            firstLevelItem1.level = 1;
            firstLevelItem1.categoryId = CacheListItem.Type.CACHE;
            originalDatas.add(firstLevelItem1);

            CacheListItem firstLevelItem2 = new CacheListItem();
            firstLevelItem2.setApplicationName(mActivity.getString(R.string.text_residual_junk_files));
            firstLevelItem2.setSize(scanResult.residualJunksSize);
            firstLevelItem2.level = 1;
            firstLevelItem2.categoryId = CacheListItem.Type.UNINSTALL;
            originalDatas.add(firstLevelItem2);

            CacheListItem firstLevelItem3 = new CacheListItem();
            firstLevelItem3.setApplicationName(mActivity.getString(R.string.text_mounting));
            firstLevelItem3.setSize(scanResult.apkFilesSize);
            firstLevelItem3.level = 1;
            firstLevelItem3.categoryId = CacheListItem.Type.MOUNTING;
            originalDatas.add(firstLevelItem3);

            CacheListItem firstLevelItem4 = new CacheListItem();
            firstLevelItem4.setApplicationName(mActivity.getString(R.string.text_memory));
            LogUtils.i("scanResult memorySize:" + scanResult.memorySize);
            firstLevelItem4.setSize(scanResult.memorySize);
            firstLevelItem4.level = 1;
            firstLevelItem4.categoryId = CacheListItem.Type.MEMORY;
            originalDatas.add(firstLevelItem4);

            // The adapter copies these four headers. Its getView reads the child lists and checked
            // sets that are assigned further down in this same method.
            adapter = new CacheListAdapter(mActivity, originalDatas);
            // Row taps are handled by the listeners that getView sets on the header background and
            // the checkboxes; this listener does nothing.
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                }
            });
            listview.setAdapter(adapter);


            //二级缓存分类项
            cacheList = new ArrayList<>();
            if (scanResult.systemCacheSize > 0) {
                CacheListItem cacheListItem = new CacheListItem();
                cacheListItem.setApplicationName(VCleanerApp.getInstance().getString(R.string.text_system_cache));
                cacheListItem.setSize(scanResult.systemCacheSize);
                cacheList.add(cacheListItem);
            }
            cacheList.addAll(scanResult.getAppCacheList());
            // These three lists are used as the getters return them, without copying here, so flag
            // and tag changes below apply to those list objects.
            residualJunksList = scanResult.getResidualJunksList();
            mountingList = scanResult.getApkList();
            memoryList = scanResult.getMemoryList();

            //二级缓存选择项设置为选择状态
            cacheCheckedIdSet = new HashSet<>();
            uninstallCheckedIdSet = new HashSet<>();
            mountingCheckedIdSet = new HashSet<>();
            memoryCheckedIdSet = new HashSet<>();
            // Every child is tagged with its parent category and its own index, and that index is
            // put in the checked set, so the whole scan starts selected.
            for (int i = 0; i < cacheList.size(); i++) {
                cacheList.get(i).parentCategoryId = CacheListItem.Type.CACHE;
                cacheList.get(i).secondLevelId = i;
                cacheCheckedIdSet.add(i);
            }
            for (int i = 0; i < residualJunksList.size(); i++) {
                residualJunksList.get(i).parentCategoryId = CacheListItem.Type.UNINSTALL;
                residualJunksList.get(i).secondLevelId = i;
                uninstallCheckedIdSet.add(i);
            }
            for (int i = 0; i < mountingList.size(); i++) {
                mountingList.get(i).parentCategoryId = CacheListItem.Type.MOUNTING;
                mountingList.get(i).secondLevelId = i;
                mountingCheckedIdSet.add(i);
            }
            for (int i = 0; i < memoryList.size(); i++) {
                memoryList.get(i).parentCategoryId = CacheListItem.Type.MEMORY;
                memoryList.get(i).secondLevelId = i;
                memoryCheckedIdSet.add(i);
            }

            //从通知启动时按设置自动清理
            if (getArguments() != null) {
                String from = getArguments().getString(FROM);
                if (TextUtils.equals(from, "action_start_junk_activity_size")) {
                    NotificationFrequency notificationFrequency = NotificationFrequencyManager.getInstance().getNotificationFrequencyItem(10000);
                    executeWay = 0;
                    if (notificationFrequency != null) {
                        executeWay = notificationFrequency.getExecuteWay();
                    }
                    if (executeWay == 0) {
                        // performClick runs onClick exactly like a tap, so with a total of 0 only
                        // the tracking happens and no cleaning starts.
                        one_key_clean.performClick();
                    }
                } else if (TextUtils.equals(from, "action_start_junk_activity_time")) {
                    NotificationFrequency notificationFrequency = NotificationFrequencyManager.getInstance().getNotificationFrequencyItem(10001);
                    executeWay = 1;
                    if (notificationFrequency != null) {
                        executeWay = notificationFrequency.getExecuteWay();
                    }
                    if (executeWay == 0) {
                        one_key_clean.performClick();
                    }
                }
            }
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The back guard is cleared first, so going back works again even when the hand-off is
        // skipped. If the activity is gone or finishing, the result is dropped; otherwise the
        // activity must be a JunkFilesActivity and receives the total and the rebuilt ScanResult.
        btnJunkCleaned = false;
        if (mActivity == null || mActivity.isFinishing()) {

        } else {
            ((JunkFilesActivity) mActivity).onKeyCleanClick(waitingCleanCacheSize, getScanResult());
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public void onPause() {
        // Records this page as the previous page, so the next page's tracking names it as the
        // source.
        PointManager.getInstance().setLastPageclsName("junk_files_scan_completed");
        super.onPause();
    }

    // 回退
    @Override
    public boolean onBackPressedSupport() {
        LogUtils.i("onBackPressed：" + btnJunkCleaned);
        // Returning true consumes the press, so the user cannot leave while the exit animation
        // runs.
        if (btnJunkCleaned) { //阻止在正在清理时返回
            return true;
        } else {
            return super.onBackPressedSupport();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * 清理缓存 列表适配器
     */
    public class CacheListAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
        /**
         * Shows headers and, for expanded categories, their children in one flat list, reading and
         * updating the fragment's child lists, checked sets and total directly.
         */
        Context mContext;
        private List<CacheListItem> mDatas;
        /**
         * Set to true by the clean click and not reset in this adapter, so from then on every
         * getView call runs the exit animation on its row.
         */
        private boolean isCleaning;
        /**
         * Runs the entry animation for newly created header rows until the last position is
         * reached, and the exit animation while cleaning.
         */
        private AnimationModel animationModel;

        public CacheListAdapter(Context mContext, List<CacheListItem> mDatas) {
            this.mContext = mContext;
            // A copy, so inserting and removing children never touches the fragment's
            // originalDatas.
            this.mDatas = new ArrayList<CacheListItem>();
            this.mDatas.addAll(mDatas);

            animationModel = new AnimationModel();
        }

        /**
         * Plays the entry animation on a freshly inflated row; when position is the last index,
         * further entry animations are turned off. Example: with 4 rows, creating the row at
         * position 3 disables them.
         */
        private void startAnimations(int position, View convertView, ViewGroup parent) {
            animationModel.startRightAppearanceAnimation(position, convertView, parent);
            if (getCount() - 1 == position) {
                animationModel.setIfCanAnimation(false);
            }
        }

        /**
         * Replaces the contents without notifying; the caller must call notifyDataSetChanged.
         */
        public void setDatas(List<CacheListItem> mDatas) {
            this.mDatas.clear();
            this.mDatas.addAll(mDatas);
        }

        /**
         * Returns the live list, not a copy.
         */
        public List<CacheListItem> getDatas() {
            return mDatas;
        }

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return mDatas.get(position);
        }

        /**
         * Ids are just positions, so they shift whenever a category is expanded or collapsed.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * The item's level is used as the view type, which must lie from 0 to getViewTypeCount()
         * minus 1; headers use 1, so every child must carry level 0.
         */
        @Override
        public int getItemViewType(int position) {
            return mDatas.get(position).level;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public boolean isItemViewTypePinned(int viewType) {
            return viewType == 1;
        }

        public void setTaskCleaning(boolean isCleaning) {
            this.isCleaning = isCleaning;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final CacheListItem item = mDatas.get(position);
            int level = getItemViewType(position);
            // Header row path; children take the else branch with a different layout and holder
            // fields.
            if (level == 1) {
                final ViewHolder viewHolder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_cache_first_level, parent, false);
                    viewHolder = new ViewHolder();
                    viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                    viewHolder.tv_memory_size = (TextView) convertView.findViewById(R.id.tv_memory_size);
                    viewHolder.iv_arrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
                    viewHolder.iv_checked = (ImageView) convertView.findViewById(R.id.iv_checked);
                    viewHolder.rl_bg = (RelativeLayout) convertView.findViewById(R.id.rl_bg);
                    // The header tint depends on the background color of the activity's rl_bg;
                    // only a ColorDrawable is read, any other background leaves color at 0 and
                    // picks first_level_bg_color. This runs only at inflation, so a recycled
                    // header keeps the tint it got then.
                    if (getActivity() != null) {
                        RelativeLayout rl_bg = (RelativeLayout) getActivity().findViewById(R.id.rl_bg);
                        int color = 0;
                        Drawable background = rl_bg.getBackground();
                        if (background instanceof ColorDrawable) {
                            color = ((ColorDrawable) background).getColor();
                        }
                        if (color == getResources().getColor(R.color.junk_files_bg_color)) {
                            viewHolder.rl_bg.setBackgroundColor(getResources().getColor(R.color.junk_files_complete_item_color));
                        } else {
                            viewHolder.rl_bg.setBackgroundColor(getResources().getColor(R.color.first_level_bg_color));
                        }
                    }
                    viewHolder.img_icon = (ImageView) convertView.findViewById(R.id.img_icon);
                    convertView.setTag(viewHolder);

                    // Only freshly inflated header rows animate in; recycled rows do not.
                    startAnimations(position, convertView, parent);


                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                viewHolder.tv_name.setText(item.getApplicationName());
                // The category is recognised by comparing the shown name with the localized string
                // resources, not by categoryId, so header names must match these strings exactly.
                if (item.getApplicationName().equals(getString(R.string.text_cache))) {
                    viewHolder.img_icon.setImageDrawable(getResources().getDrawable(R.mipmap.junk_files_cache));
                    showArrowAndCheckBox(cacheList, item, viewHolder, cacheCheckedIdSet);
                } else if (item.getApplicationName().equals(getString(R.string.text_residual_junk_files))) {
                    viewHolder.img_icon.setImageDrawable(getResources().getDrawable(R.mipmap.junk_files_residual));
                    showArrowAndCheckBox(residualJunksList, item, viewHolder, uninstallCheckedIdSet);
                } else if (item.getApplicationName().equals(getString(R.string.text_mounting))) {
                    viewHolder.img_icon.setImageDrawable(getResources().getDrawable(R.mipmap.junk_files_obsolete));
                    showArrowAndCheckBox(mountingList, item, viewHolder, mountingCheckedIdSet);
                } else if (item.getApplicationName().equals(getString(R.string.text_memory))) {
                    viewHolder.img_icon.setImageDrawable(getResources().getDrawable(R.mipmap.junk_files_memory));
                    showArrowAndCheckBox(memoryList, item, viewHolder, memoryCheckedIdSet);
                }

                viewHolder.tv_memory_size.setText(ProcessAndMemoryUtil.formatSizeKbMbGb(item.getSize()));
                // Toggles expansion: when collapse is true the children are absent from the list
                // and get inserted right after this header; otherwise the rows below are removed.
                // The position is captured when the row is bound, and notifyDataSetChanged rebinds
                // every row, so the listeners receive fresh positions.
                viewHolder.rl_bg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item.collapse) {
                            item.collapse = false;
                            if (item.getApplicationName().equals(getString(R.string.text_cache))) {
                                openFirstLevel(cacheList, position);
                            } else if (item.getApplicationName().equals(getString(R.string.text_residual_junk_files))) {
                                openFirstLevel(residualJunksList, position);
                            } else if (item.getApplicationName().equals(getString(R.string.text_mounting))) {
                                openFirstLevel(mountingList, position);
                            } else if (item.getApplicationName().equals(getString(R.string.text_memory))) {
                                openFirstLevel(memoryList, position);
                            }
                        } else {
                            item.collapse = true;
                            if (item.getApplicationName().equals(getString(R.string.text_cache))) {
                                collapseFirstLevel(cacheList, position);
                            } else if (item.getApplicationName().equals(getString(R.string.text_residual_junk_files))) {
                                collapseFirstLevel(residualJunksList, position);
                            } else if (item.getApplicationName().equals(getString(R.string.text_mounting))) {
                                collapseFirstLevel(mountingList, position);
                            } else if (item.getApplicationName().equals(getString(R.string.text_memory))) {
                                collapseFirstLevel(memoryList, position);
                            }
                        }
                        notifyDataSetChanged();
                    }
                });
            } else {
                final ViewHolder viewHolder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_cache_second_level, parent, false);
                    viewHolder = new ViewHolder();
                    viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                    viewHolder.tv_memory_size = (TextView) convertView.findViewById(R.id.tv_memory_size);
                    viewHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                    viewHolder.iv_checked = (ImageView) convertView.findViewById(R.id.iv_checked);
                    viewHolder.tv_reason = (TextView) convertView.findViewById(R.id.tv_reason);

                    convertView.setTag(viewHolder);


                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                viewHolder.tv_name.setText(item.getApplicationName());
                viewHolder.tv_memory_size.setText(ProcessAndMemoryUtil.formatSizeKbMbGb(item.getSize()));
                // Flips the child's own flag and icon, moves the total by the child's size, then
                // updates its category's checked set and header check through changeParentChecked,
                // routed by parentCategoryId.
                viewHolder.iv_checked.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item.isSelected()) {
                            item.setSelected(false);
                            viewHolder.iv_checked.setImageResource(R.mipmap.img_list_uncheck);
                        } else {
                            item.setSelected(true);
                            viewHolder.iv_checked.setImageResource(R.mipmap.img_list_check);
                        }
                        updateWaitingCleanSize(item.isSelected(), item.getSize());
                        if (item.parentCategoryId == CacheListItem.Type.CACHE) {
                            changeParentChecked(item, cacheCheckedIdSet, cacheList);
                        } else if (item.parentCategoryId == CacheListItem.Type.UNINSTALL) {
                            changeParentChecked(item, uninstallCheckedIdSet, residualJunksList);
                        } else if (item.parentCategoryId == CacheListItem.Type.MOUNTING) {
                            changeParentChecked(item, mountingCheckedIdSet, mountingList);
                        } else if (item.parentCategoryId == CacheListItem.Type.MEMORY) {
                            changeParentChecked(item, memoryCheckedIdSet, memoryList);
                        }
                    }
                });
                if (item.isSelected()) {
                    viewHolder.iv_checked.setImageResource(R.mipmap.img_list_check);
                } else {
                    viewHolder.iv_checked.setImageResource(R.mipmap.img_list_uncheck);
                }

                // The system-cache row gets its own placeholder; every other child uses the
                // damaged-apk image. An icon already held by the item wins; otherwise Glide loads
                // it from apkPath with that placeholder.
                int defaultPhoto = R.drawable.img_apkfile_damaged;
                if (getString(R.string.text_system_cache).equals(item.getApplicationName())) {
                    defaultPhoto = R.drawable.img_system_cache;
                } else if (!TextUtils.isEmpty(item.apkPath)) {
                    defaultPhoto = R.drawable.img_apkfile_damaged;
                }
                if (item.getIcon() != null) {
                    viewHolder.iv_icon.setImageDrawable(item.getIcon());
                } else {
                    GlideUtils.loadApkIcon(item.apkPath, defaultPhoto, viewHolder.iv_icon);
                }
                // The reason text appears only for children that have an apkPath; recycled rows
                // need the GONE branch so an earlier reason does not stay visible.
                if (!TextUtils.isEmpty(item.apkPath)) {
                    viewHolder.tv_reason.setVisibility(View.VISIBLE);
                    viewHolder.tv_reason.setText(item.reason);
                } else {
                    viewHolder.tv_reason.setVisibility(View.GONE);
                }
            }

            // While cleaning, every bound row is handed to endAnimation with this fragment as
            // listener. Example: if position 5 was the last visible one at click time, 4 is
            // passed.
            if (isCleaning) {
                animationModel.endAnimation(CleanCacheScanCompleteFragment.this, lastVisiblePosition - 1, position, convertView, parent);
            }
            return convertView;
        }

        /**
         * Selecting adds the child's index to the set and marks the header checked only when the
         * set holds every child; deselecting removes the index. The first header whose categoryId
         * equals the child's parentCategoryId gets the result. Example: 3 children, set {0, 1},
         * checking child 2 gives {0, 1, 2}, size 3, so the header becomes checked; any uncheck
         * turns it off again.
         */
        private void changeParentChecked(CacheListItem item, HashSet<Integer> checkedIdSet, List<CacheListItem> itemList) {
            boolean isAllChecked = false;
            if (item.isSelected()) {
                if (!checkedIdSet.contains(item.secondLevelId)) {
                    checkedIdSet.add(item.secondLevelId);
                }
                if (checkedIdSet.size() == itemList.size()) {
                    isAllChecked = true;
                }
            } else {
                checkedIdSet.remove(item.secondLevelId);
            }
            for (CacheListItem cacheListItem : mDatas) {
                if (item.parentCategoryId == cacheListItem.categoryId) {
                    cacheListItem.setSelected(isAllChecked);
                    break;
                }
            }
            notifyDataSetChanged();
        }

        /**
         * Categories with no children show neither checkbox nor arrow, so such a header cannot be
         * toggled or expanded.
         */
        private void showArrowAndCheckBox(final List<CacheListItem> itemList, final CacheListItem item, final ViewHolder viewHolder, final HashSet<Integer> checkedIdSet) {
            if (itemList != null && itemList.size() != 0) {
                viewHolder.iv_checked.setVisibility(View.VISIBLE);
                viewHolder.iv_checked.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item.isSelected()) {
                            item.setSelected(false);
                            viewHolder.iv_checked.setImageResource(R.mipmap.img_list_uncheck);
                        } else {
                            item.setSelected(true);
                            viewHolder.iv_checked.setImageResource(R.mipmap.img_list_check);
                        }
                        //如果选中，则需要将被点击项的二级缓存项去除掉
                        if (item.isSelected()) {
                            if (item.collapse) {
                                for (CacheListItem firstLevelItem : itemList) {
                                    if (firstLevelItem.isSelected()) {
                                        waitingCleanCacheSize -= firstLevelItem.getSize();
                                    }
                                }
                            } else {
                                for (CacheListItem firstLevelItem : mDatas) {
                                    if (item.categoryId == firstLevelItem.parentCategoryId && firstLevelItem.isSelected()) {
                                        waitingCleanCacheSize -= firstLevelItem.getSize();
                                    }
                                }
                            }
                        }
                        // Deselecting a header subtracts its full size; from 500 in the example
                        // above the total drops back to 0.
                        updateWaitingCleanSize(item.isSelected(), item.getSize());
                        // Expanded: every visible child of this category takes the header's state
                        // and its index is synced into the checked set. Collapsed: the category
                        // list is updated directly, adding every index on select or clearing the
                        // set on deselect.
                        if (!item.collapse) {
                            for (CacheListItem firstLevelItem : mDatas) {
                                if (item.categoryId == firstLevelItem.parentCategoryId) {
                                    firstLevelItem.setSelected(item.isSelected());
                                    cacheSelectedSecondLevelItem(firstLevelItem);
                                }
                            }
                        } else {
                            if (item.isSelected()) {
                                for (CacheListItem firstLevelItem : itemList) {
                                    firstLevelItem.setSelected(item.isSelected());
                                    if (!checkedIdSet.contains(firstLevelItem.secondLevelId)) {
                                        checkedIdSet.add(firstLevelItem.secondLevelId);
                                    }
                                }
                            } else {
                                for (CacheListItem firstLevelItem : itemList) {
                                    firstLevelItem.setSelected(item.isSelected());
                                }
                                checkedIdSet.clear();
                            }
                        }
                        notifyDataSetChanged();
                    }
                });
                if (item.isSelected()) {
                    viewHolder.iv_checked.setImageResource(R.mipmap.img_list_check);
                } else {
                    viewHolder.iv_checked.setImageResource(R.mipmap.img_list_uncheck);
                }
                // The arrow points down while collapsed and up while expanded.
                viewHolder.iv_arrow.setVisibility(View.VISIBLE);
                if (item.collapse) {
                    viewHolder.iv_arrow.setImageResource(R.mipmap.img_list_down);
                } else {
                    viewHolder.iv_arrow.setImageResource(R.mipmap.img_list_up);
                }
            } else {
                viewHolder.iv_checked.setVisibility(View.GONE);
                viewHolder.iv_arrow.setVisibility(View.GONE);
            }

        }

        /**
         * Picks the checked set matching the child's parentCategoryId; a child with any other
         * category updates no set.
         */
        private void cacheSelectedSecondLevelItem(CacheListItem secondLevelItem) {
            if (secondLevelItem.parentCategoryId == CacheListItem.Type.CACHE) {
                cacheSecondLevelId(cacheCheckedIdSet, secondLevelItem);
            } else if (secondLevelItem.parentCategoryId == CacheListItem.Type.UNINSTALL) {
                cacheSecondLevelId(uninstallCheckedIdSet, secondLevelItem);
            } else if (secondLevelItem.parentCategoryId == CacheListItem.Type.MOUNTING) {
                cacheSecondLevelId(mountingCheckedIdSet, secondLevelItem);
            } else if (secondLevelItem.parentCategoryId == CacheListItem.Type.MEMORY) {
                cacheSecondLevelId(memoryCheckedIdSet, secondLevelItem);
            }
        }

        /**
         * Adds the index when the child is selected and removes it otherwise; the contains check
         * only skips an add that the HashSet would ignore anyway.
         */
        private void cacheSecondLevelId(HashSet<Integer> checkedIdSet, CacheListItem secondLevelItem) {
            if (secondLevelItem.isSelected()) {
                if (!checkedIdSet.contains(secondLevelItem.secondLevelId)) {
                    checkedIdSet.add(secondLevelItem.secondLevelId);
                }
            } else {
                checkedIdSet.remove(secondLevelItem.secondLevelId);
            }
        }

        /**
         * Inserts the children in order right after the header. Example: header at 1 with 3
         * children puts them at 2, 3 and 4. The rows are the same objects as in the category list,
         * so flags changed through either stay in step.
         */
        private void openFirstLevel(List<CacheListItem> itemList, int position) {
            if (itemList == null || itemList.size() == 0) {
                return;
            }
            for (int i = 0; i < itemList.size(); i++) {
                mDatas.add(position + 1 + i, itemList.get(i));
            }
        }

        /**
         * Removes the itemList.size() rows that follow the header, which are this category's
         * children when they were inserted by openFirstLevel. The rows to remove are gathered
         * first and removed afterwards, so removal does not shift the indexes being read.
         */
        private void collapseFirstLevel(List<CacheListItem> itemList, int position) {
            if (itemList == null || itemList.size() == 0) {
                return;
            }
            List<CacheListItem> rejectItems = new ArrayList<>();
            List<CacheListItem> rejectItems1 = new ArrayList<>();
            for (int i = position + 1; i < position + 1 + itemList.size(); i++) {
                CacheListItem secondLevelItem = mDatas.get(i).copy();
                rejectItems.add(secondLevelItem);
                rejectItems1.add(mDatas.get(i));
            }
            for (int i = 0; i < rejectItems1.size(); i++) {
                if (mDatas.contains(rejectItems1.get(i))) {
                    mDatas.remove(rejectItems1.get(i));
                }
            }
        }

        /**
         * One holder serves both row layouts: headers fill img_icon, iv_arrow and rl_bg, children
         * fill iv_icon and tv_reason, and a field its layout does not use stays null.
         */
        public class ViewHolder {
            public TextView tv_name;
            public TextView tv_memory_size;
            public ImageView iv_icon;
            public ImageView img_icon;
            public ImageView iv_arrow;
            public ImageView iv_checked;
            public TextView tv_reason;
            public RelativeLayout rl_bg;
        }
    }
}
