/*
 * Downloads remote configuration through mModel and stores it on the device: notification
 * frequency rules and notification texts go to database tables through their managers, and
 * thresholds and version numbers go to SPManager preferences. Each request is registered with
 * mRxManager and handled by an RxCallback whose onFailed is empty, so a failed request leaves
 * stored values unchanged. getNotiFrequency, getThresholdElse and getNotiContent compare the
 * response's version with a stored one and rewrite their data only when it rises. isNewUser leads
 * into getThreshold when the server reports a new user who has not yet entered notification
 * settings.
 */
package com.telnovel.vcleaner.mvp.presenter;

import android.text.TextUtils;

import com.telnovel.vcleaner.manager.NotiContentManager;
import com.telnovel.vcleaner.manager.NotificationFrequencyManager;
import com.telnovel.vcleaner.mvp.bean.NotiContent;
import com.telnovel.vcleaner.mvp.bean.NotificationFrequency;
import com.telnovel.vcleaner.mvp.bean.RespNewUserBean;
import com.telnovel.vcleaner.mvp.bean.RespNotiContentBean;
import com.telnovel.vcleaner.mvp.bean.RespNotificationFrequencyBean;
import com.telnovel.vcleaner.mvp.bean.RespThresholdBean;
import com.telnovel.vcleaner.mvp.contract.AdContract;
import com.telnovel.vcleaner.mvp.net.rx.RxCallback;
import com.telnovel.vcleaner.util.Constant;
import com.telnovel.vcleaner.util.LogUtils;
import com.telnovel.vcleaner.util.SPManager;
import com.prilevio.common.utils.DateTimeUtils;

import java.util.List;

public class UpdateConfigPresenter extends AdContract.AbsUpdateConfigPresenter {

    @Override
    public void onStart() {
    }

    /**
     * 从服务器取NotiFrequency数据
     */

    @Override
    public void getNotiFrequency() {

        // No scheduler is set here, so the thread the callback runs on depends on the observable
        // that mModel returns.
        mRxManager.addSubscription(mModel.getNotiFrequency().subscribe(new RxCallback<RespNotificationFrequencyBean>() {
            @Override
            public void onSuccess(RespNotificationFrequencyBean respNotificationFrequencyBean) {
                RespNotificationFrequencyBean.DataBean data = respNotificationFrequencyBean.getData();
                if (data != null) {
                    //获取sp中保存的版本号
                    int oldVersion;
                    // The stored version defaults to 0, so on first run any positive server
                    // version triggers an update.
                    oldVersion = SPManager.getInstance().getInt("notification_frequency_version", 0);
                    //网络请求的版本号
                    int version = 0;
                    try {
                        // A missing or non-numeric version leaves version at 0, which is not
                        // greater than the default stored 0, so no update happens.
                        version = Integer.parseInt(data.getVersion());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    LogUtils.i("old version:" + oldVersion + "/new version:" + version);
                    // Strictly greater only: with stored 3, a server version of 4 rewrites the
                    // data, while 3 again is skipped.
                    if (oldVersion < version) {
                        //更新sp中保存的版本号

                        SPManager.getInstance().putInt("notification_frequency_version", version);
                        // The new version is saved before the day limit is checked, so if the
                        // limit below is 0 or unparseable, the version still advances and this
                        // list is not applied until a higher version arrives.
                        int max = 0;
                        RespNotificationFrequencyBean.DataBean.DayDataBean dayData = data.getDayData();
                        try {
                            // A non-numeric daily value leaves max at 0, which skips the whole
                            // replacement below.
                            max = Integer.parseInt(dayData.getValue());
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        LogUtils.i("maxNotifyTime:" + max);
                        if (max > 0) {
                            // The old table is emptied before the new rows are written, so the
                            // stored rules always match the latest list exactly.
                            NotificationFrequencyManager.getInstance().deleteTbNotificationFrequency();

                            // The key carries today's date string, so the daily maximum is stored
                            // only under today's key and other days keep whatever they had.
                            String key = "day_max_notify_times" + DateTimeUtils.todayString();
                            SPManager.getInstance().putInt(key, max);
                            // Each list entry becomes one database row with the same six fields
                            // copied across.
                            for (RespNotificationFrequencyBean.DataBean.ListBean listBean : data.getList()) {
                                NotificationFrequency notificationFrequency = new NotificationFrequency();
                                notificationFrequency.setTriggerBaseId(listBean.getTriggerBaseId());
                                notificationFrequency.setWorkStatu(listBean.getWorkStatu());
                                notificationFrequency.setInterval(listBean.getInterval());
                                notificationFrequency.setDayMax(listBean.getDayMax());
                                notificationFrequency.setExecuteWay(listBean.getExecuteWay());
                                notificationFrequency.setTriggerBaseName(listBean.getTriggerBaseName());
                                LogUtils.i("notificationFrequency:" + notificationFrequency.toString());
                                NotificationFrequencyManager.getInstance().saveNotificationFrequencyToDB(notificationFrequency);
                            }
                        }
                    }
                }

            }

            // Errors are ignored, so stored frequency data and version stay as they were.
            @Override
            public void onFailed(int errorCode) {

            }
        }));
    }

    /**
     * 判断是否新安装用户
     */
    @Override
    public void isNewUser() {

        mRxManager.addSubscription(mModel.isNewUser().subscribe(new RxCallback<RespNewUserBean>() {
            @Override
            public void onSuccess(RespNewUserBean respNewUserBean) {
                RespNewUserBean.DataBean data = respNewUserBean.getData();
                // Whenever data is present, is_new_user is written as false before the server flag
                // is even read.
                if (data != null) {
                    //记录用户是否为新用户

                    SPManager.getInstance().putBoolean("is_new_user", false);
                    // Only the exact string "T" counts as new; any other value, including null,
                    // gives false.
                    boolean isNewUser = TextUtils.equals(data.getIsNewUser(), "T");
                    LogUtils.i("isNewUser:" + isNewUser);

                    if (isNewUser) {
                        // The threshold fetch runs only while KEY_ENTERED_NOTIFICATION_SETTINGS is
                        // false or unset, so once that flag is true the limits already stored are
                        // left as they are.
                        if (!SPManager.getInstance().getBoolean("KEY_ENTERED_NOTIFICATION_SETTINGS", false)) {
                            getThreshold();
                            LogUtils.i("getThreshold");
                        }
                    }
                }
            }

            @Override
            public void onFailed(int errorCode) {

            }
        }));
    }

    /**
     * 从服务器拿取阀值配置
     */
    @Override
    public void getThreshold() {
        // Unlike the other fetches there is no version check, so every successful response
        // rewrites the matching limit keys.
        mRxManager.addSubscription(mModel.getThreshold().subscribe(new RxCallback<RespThresholdBean>() {
            @Override
            public void onSuccess(RespThresholdBean respThresholdBean) {
                RespThresholdBean.DataBean data = respThresholdBean.getData();
                if (data != null) {
                    List<RespThresholdBean.DataBean.ListBean> list = data.getList();
                    for (RespThresholdBean.DataBean.ListBean bean : list) {
                        List<RespThresholdBean.DataBean.ListBean.ThresholdDatasBean> thresholdDatas = bean.getThresholdDatas();
                        // Only the first threshold entry per trigger is used; triggers with a null
                        // or empty list are skipped.
                        if (thresholdDatas != null && thresholdDatas.size() > 0) {
                            String threshold = thresholdDatas.get(0).getThreshold();
                            String unit = thresholdDatas.get(0).getThreshoUnit();
                            // Trigger ids select which preference to write, and the value stored
                            // is an index into a fixed options array rather than the threshold
                            // itself.
                            switch (bean.getTriggerBaseId()) {
                                case 10000:
                                    //垃圾清理
                                    for (int i = 0; i < Constant.SettingValues.junkLimit.length; i++) {
                                        String item = Constant.SettingValues.junkLimit[i];
                                        // Prefix match against the option text: the first entry,
                                        // in array order, that begins with the threshold string
                                        // gives its index; if none matches, the key keeps its old
                                        // value.
                                        if (item.startsWith(threshold)) {
                                            SPManager.getInstance().putInt("KEY_JUNK_SCAN_LIMIT", i);
                                            break;
                                        }
                                    }
                                    break;
                                case 10001:
                                    //扫描频率
                                    for (int i = 0; i < Constant.SettingValues.scanFreqMsg.length; i++) {
                                        String item = Constant.SettingValues.scanFreqMsg[i];
                                        if (item.startsWith(threshold)) {
                                            SPManager.getInstance().putInt("KEY_JUNK_SCAN_TIME", i);
                                            break;
                                        }
                                    }
                                    break;
                                case 10002:
                                    //存储空间
                                    for (int i = 0; i < Constant.SettingValues.storagePercent.length; i++) {
                                        String item = Constant.SettingValues.storagePercent[i];
                                        if (item.startsWith(threshold)) {
                                            SPManager.getInstance().putInt("KEY_STORAGE_LIMIT", i);
                                            break;
                                        }
                                    }
                                    break;
                                case 10005:
                                    //内存占比
                                    for (int i = 0; i < Constant.SettingValues.memoryPercent.length; i++) {
                                        String item = Constant.SettingValues.memoryPercent[i];
                                        if (item.startsWith(threshold)) {
                                            SPManager.getInstance().putInt("KEY_MEMORY_LIMIT", i);
                                            break;
                                        }
                                    }
                                    break;
                                case 10011:
                                    // CPU温度
                                    if (TextUtils.equals(unit, "C")) {
                                        SPManager.getInstance().putInt("KEY_CPU_TEMP_LIMIT", 1);
                                    } else {
                                        SPManager.getInstance().putInt("KEY_CPU_TEMP_LIMIT", 0);
                                    }
                                    break;
                                // Trigger ids other than the five above are ignored.
                                default:
                                    break;
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailed(int errorCode) {

            }
        }));
    }

    /**
     * 从服务器拿取阀值配置 ,保存低于指定CPU温度数值
     */
    @Override
    public void getThresholdElse() {
        // Uses the same threshold endpoint as getThreshold, but it is gated by its own
        // noti_threshold_version and handles only the two CPU temperature triggers.
        mRxManager.addSubscription(mModel.getThreshold().subscribe(new RxCallback<RespThresholdBean>() {
            @Override
            public void onSuccess(RespThresholdBean respThresholdBean) {

                RespThresholdBean.DataBean data = respThresholdBean.getData();
                if (data != null) {
                    //获取sp中保存的版本号
                    int oldVersion = 0;
                    // As in the other fetches, a stored default of 0 and a parse failure that also
                    // gives 0 mean a malformed version never triggers an update.
                    oldVersion = SPManager.getInstance().getInt("noti_threshold_version", 0);
                    //网络请求的版本号
                    int version = 0;
                    try {
                        version = Integer.parseInt(data.getVersion());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    LogUtils.i("old version:" + oldVersion + "/new version:" + version);
                    if (oldVersion < version) {
                        //更新sp中保存的版本号

                        SPManager.getInstance().putInt("noti_threshold_version", version);
                        // The version has already been saved at this point, so the values below
                        // are applied once per version increase.
                        List<RespThresholdBean.DataBean.ListBean> list = data.getList();
                        for (RespThresholdBean.DataBean.ListBean bean : list) {
                            List<RespThresholdBean.DataBean.ListBean.ThresholdDatasBean> thresholdDatas = bean.getThresholdDatas();
                            if (thresholdDatas != null && thresholdDatas.size() > 0) {
                                String threshold = thresholdDatas.get(0).getThreshold();

                                switch (bean.getTriggerBaseId()) {
                                    case 10009:
                                        // CPU温度  低于指定数值
                                        int value = 0;
                                        try {
                                            // The threshold is stored as a raw number here, not as
                                            // an option index, for example "45" is saved as 45.
                                            value = Integer.parseInt(threshold);
                                        } catch (NumberFormatException e) {
                                            e.printStackTrace();
                                        }
                                        // A non-numeric or non-positive threshold leaves the
                                        // stored value unchanged.
                                        if (value > 0) {
                                            SPManager.getInstance().putInt("KEY_CPU_TEMP_LESS_VALUE", value);
                                        }
                                        break;
                                    case 10010:
                                        // CPU温度  高于指定默认数值
                                        int moreValue = 0;
                                        try {
                                            moreValue = Integer.parseInt(threshold);
                                        } catch (NumberFormatException e) {
                                            e.printStackTrace();
                                        }
                                        // Same rule for the upper limit: only a positive parsed
                                        // value replaces KEY_CPU_TEMP_MORE_VALUE.
                                        if (moreValue > 0) {
                                            SPManager.getInstance().putInt("KEY_CPU_TEMP_MORE_VALUE", moreValue);
                                        }
                                        LogUtils.i("moreValue:" + moreValue);
                                        break;
                                    default:
                                        break;
                                }
                            }

                        }

                    }
                }
            }

            // Errors are ignored, so stored CPU temperature limits stay as they were.
            @Override
            public void onFailed(int errorCode) {

            }
        }));
    }

    /**
     * 从服务器取NotiContent数据
     *
     * @param upgradeNow 版本号相同时是否也更新数据库
     */

    @Override
    public void getNotiContent(boolean upgradeNow) {
        // upgradeNow lets a caller force a rewrite even when the server version matches the stored
        // one.
        mRxManager.addSubscription(mModel.getNotiContent().subscribe(new RxCallback<RespNotiContentBean>() {
            @Override
            public void onSuccess(RespNotiContentBean respNotiContentBean) {
                RespNotiContentBean.DataBean data = respNotiContentBean.getData();
                if (data != null) {
                    //获取sp中保存的版本号
                    int oldVersion = 0;
                    oldVersion = SPManager.getInstance().getInt("noti_content_version", 0);
                    //网络请求的版本号
                    int version = 0;
                    try {
                        version = Integer.parseInt(data.getVersion());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    LogUtils.i("old version:" + oldVersion + "/new version:" + version);
                    // Since && binds tighter than ||, this reads as newer version, or same version
                    // with upgradeNow. For example, stored 5 and server 5 rewrite only when
                    // upgradeNow is true, while server 6 always rewrites.
                    if (oldVersion < version || oldVersion == version && upgradeNow) {
                        //更新sp中保存的版本号
                        SPManager.getInstance().putInt("noti_content_version", version);
                        //删除数据库NotiContent
                        NotiContentManager.getInstance().deleteTbNotiContent();
                        // The table is cleared just before this loop, so after it runs the stored
                        // contents match only this response.
                        for (RespNotiContentBean.DataBean.DatasBean datasBean : data.getDatas()) {
                            List<RespNotiContentBean.DataBean.DatasBean.ThresholdListBean> thresholdList = datasBean.getThresholdList();
                            // A trigger without thresholds gives one row with no threshold;
                            // otherwise one row is written per threshold.
                            if (thresholdList.isEmpty()) {
                                NotiContent notiContent = new NotiContent();
                                notiContent.setTriggerBaseId(datasBean.getTriggerBaseId());
                                notiContent.setTriggerBaseName(datasBean.getTriggerBaseName());
                                notiContent.setNoticeType(datasBean.getNoticeType());
                                notiContent.setNoticeIcon(datasBean.getNoticeIcon());
                                notiContent.setWorkStatu(datasBean.getWorkStatu());

                                // Text items are sorted by type: 1 is the head, 2 the sub and 3
                                // the button, and other types are ignored. If two items share a
                                // type, the later one wins.
                                for (RespNotiContentBean.DataBean.DatasBean.ListBean listBean : datasBean.getList()) {
                                    if (listBean.getType() == 1) {
                                        notiContent.setHead(listBean.getContent());
                                    } else if (listBean.getType() == 2) {
                                        notiContent.setSub(listBean.getContent());
                                    } else if (listBean.getType() == 3) {
                                        notiContent.setButton(listBean.getContent());
                                    }
                                }
                                NotiContentManager.getInstance().saveNotiContentToDB(notiContent);
                                LogUtils.i("getNotiContent:" + notiContent.toString());
                            } else {
                                // Every threshold gets its own row with the same texts, so
                                // thresholds 80 and 90 for one trigger produce two rows that
                                // differ only in threshold.
                                for (RespNotiContentBean.DataBean.DatasBean.ThresholdListBean thresholdListBean : thresholdList) {
                                    NotiContent notiContent = new NotiContent();
                                    notiContent.setThreshold(thresholdListBean.getThreshold());
                                    notiContent.setTriggerBaseId(datasBean.getTriggerBaseId());
                                    notiContent.setTriggerBaseName(datasBean.getTriggerBaseName());
                                    notiContent.setNoticeType(datasBean.getNoticeType());
                                    notiContent.setNoticeIcon(datasBean.getNoticeIcon());
                                    notiContent.setWorkStatu(datasBean.getWorkStatu());

                                    for (RespNotiContentBean.DataBean.DatasBean.ListBean listBean : datasBean.getList()) {
                                        if (listBean.getType() == 1) {
                                            notiContent.setHead(listBean.getContent());
                                        } else if (listBean.getType() == 2) {
                                            notiContent.setSub(listBean.getContent());
                                        } else if (listBean.getType() == 3) {
                                            notiContent.setButton(listBean.getContent());
                                        }
                                    }
                                    NotiContentManager.getInstance().saveNotiContentToDB(notiContent);
                                    LogUtils.i("getNotiContent:" + notiContent.toString());
                                }
                            }
                        }
                    }

                }
            }

            // Errors are ignored, so the stored content and its version stay as they were.
            @Override
            public void onFailed(int errorCode) {

            }
        }));
    }
}
