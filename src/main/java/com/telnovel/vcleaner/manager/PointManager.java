/*
 * Records analytics events as PointNode rows in a local database and uploads them in batches. Each
 * insert method builds a node through insertCommonData (device, settings and time fields),
 * sometimes through insertData, which adds current and previous page names from the fields that
 * onResume and onPause keep. saveToDB then writes the node in a transaction. uploadData queues
 * this Runnable on a thread pool; run calls the synchronized upload, which reads up to 10 rows in
 * state 0 and posts them once the first returned row is two hours old or the batch holds 10.
 * Posted rows are marked 1, deleted after a success response and set back to 0 after any failure,
 * so a later upload retries them.
 */
package com.telnovel.vcleaner.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;
import android.os.Build;
import android.text.TextUtils;

import com.telnovel.vcleaner.VCleanerApp;
import com.telnovel.vcleaner.config.PointModel;
import com.telnovel.vcleaner.dao.PointNodeDB;
import com.telnovel.vcleaner.dao.greendao.DaoSession;
import com.telnovel.vcleaner.dao.greendao.PointNodeDao;
import com.telnovel.vcleaner.mvp.bean.Checkpoint;
import com.telnovel.vcleaner.mvp.bean.PointBean;
import com.telnovel.vcleaner.mvp.bean.PointNode;
import com.telnovel.vcleaner.mvp.bean.ReqHeadPoint;
import com.telnovel.vcleaner.threadpool.ThreadPool;
import com.telnovel.vcleaner.util.Constant;
import com.telnovel.vcleaner.util.SPManager;
import com.telnovel.vcleaner.util.Util;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.List;

import org.didd.common.sign.SignUtil;
import org.didd.http.HttpBody;
import org.didd.http.HttpCallback;
import org.didd.http.HttpManager;
import org.didd.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Runnable so the instance can be handed to ThreadPool; run always works on the
 * singleton.
 */
public class PointManager implements Runnable {
    private static PointManager mInstance;
    /**
     * Holds a raw class name, not a page label; toPager turns it into "home", "start" and so on
     * when a node is built.
     */
    private String curPageClsName; // 当前页名字
    private String lastPageclsName; // 上一页名字

    private static final Object LOCKInit = new Object();

    /**
     * Lazily creates one shared instance; the lock is taken on every call, not only the first.
     */
    public static PointManager getInstance() {
        synchronized (LOCKInit) {
            if (mInstance == null) {
                mInstance = new PointManager();
            }
        }
        return mInstance;
    }

    /**
     * Returns null while the database session is unavailable, and every caller then returns
     * without doing anything.
     */
    private PointNodeDao getPointNodeDao() {
        DaoSession daoSession = PointNodeDB.getInstance().getDaoSession();
        if (daoSession == null) {
            return null;
        }
        return daoSession.getPointNodeDao();
    }

    /**
     * Only schedules the work; the upload step may still post nothing if neither batch threshold
     * is met.
     */
    public void uploadData() {
        ThreadPool.getInstance().exec(this);
    }

    /**
     * 记录页面停留
     */
    public void insertPageData() {
        PointNode node = insertData(); // 填充节点数据
        saveToDB(node);
    }

    /**
     * 记录 操作节点
     */
    public void insertOperateData(String operateType) {
        PointNode node = insertData(); // 填充节点数据
        node.setOperate_type(operateType);
        saveToDB(node);
    }

    /**
     * 记录 操作节点
     */
    public void insertOperateDataExtraValue(String operateType, String extraValue) {
        PointNode node = insertData(); // 填充节点数据
        node.setOperate_type(operateType);
        node.setExtraValue(extraValue);
        saveToDB(node);
    }

    /**
     * 记录操作节点
     * @param lastPageName 上一个页面名字, 要转为 home,start,setting
     * @param operateType 操作类型
     */
    public void insertOperateDataLastPage(String lastPageName,String operateType) {
        // Unlike insertData, only the current page comes from the tracked field; the previous page
        // is whatever label the caller passes.
        String curPageName = toPager(curPageClsName);
        PointNode node = insertCommonData();
        node.setCurPage(curPageName);
        node.setLastPage(lastPageName);
        node.setOperate_type(operateType);
        saveToDB(node);
    }

    /**
     * 记录操作节点
     * @param curPageName 当前页面名字
     * @param lastPageName 上一个页面名字, 要转为 home,start,setting
     * @param operateType 操作类型
     */
    public void insertOperateDataCurPageLastPage(String curPageName ,String lastPageName,String operateType) {
        PointNode node = insertCommonData();
        node.setCurPage(curPageName);
        node.setLastPage(lastPageName);
        node.setOperate_type(operateType);
        saveToDB(node);
    }

    /**
     * 记录操作节点
     * @param lastPageName 上一个页面名字, 要转为 home,start,setting
     * @param operateType 操作类型
     */
    public void insertOperateDataLastPageExtraValue(String lastPageName,String operateType,String extraValue) {
        String curPageName = toPager(curPageClsName);
        PointNode node = insertCommonData();
        node.setCurPage(curPageName);
        node.setLastPage(lastPageName);
        node.setOperate_type(operateType);
        node.setExtraValue(extraValue);
        saveToDB(node);
    }

    /**
     * 记录操作节点
     * @param curPageName 当前页面名字
     * @param lastPageName 上一个页面名字, 要转为 home,start,setting
     * @param operateType 操作类型
     */
    public void insertOperateDataExtraValueWithCurPageLastPage(String curPageName, String lastPageName,String operateType,String extraValue) {
        PointNode node = insertCommonData();
        node.setCurPage(curPageName);
        node.setLastPage(lastPageName);
        node.setOperate_type(operateType);
        node.setExtraValue(extraValue);
        saveToDB(node);
    }

    public void insertOldVersionData(String oldVersionName) {
        PointNode node = insertData(); // 填充节点数据
        node.setOldVersionName(oldVersionName);
        saveToDB(node);
    }

    //各种开关
    public void insertStatusData(String pageClsName,String operate_type,boolean isOpen) {
        String curPage = toPager(pageClsName);
        PointNode node = insertCommonData();
        node.setCurPage(curPage);
        // Switch events have no page transition, so the previous page is the fixed label "none".
        node.setLastPage("none");
        node.setOperate_type(operate_type);
        if(isOpen){
            node.setStatus("on");
        }else {
            node.setStatus("off");
        }
        saveToDB(node);
    }

    //以主页指标返回每个任务界面的点
    public void insertHomeBackData(String pageClsName, String operate_type, String used_storage_percent, String total_storage, String used_ram_percent, String total_ram) {
        String curPage = toPager(pageClsName);
        // The currently tracked page becomes the previous page, because the event records a move
        // from it to pageClsName.
        String lastPage = toPager(curPageClsName);
        PointNode node = insertCommonData();
        node.setCurPage(curPage);
        node.setLastPage(lastPage);
        node.setOperate_type(operate_type);
        node.setUsed_storage(used_storage_percent);
        node.setTotal_storage(total_storage);
        node.setUsed_ram(used_ram_percent);
        node.setTotal_ram(total_ram);
        saveToDB(node);
    }

    //以任何界面统一返回主界面的点
    public void insertHomeData( String operate_type, String used_storage_percent, String total_storage, String used_ram_percent, String total_ram) {
        String lastPage = toPager(curPageClsName);
        // "home" matches none of the class-name rules in toPager, so it passes through unchanged
        // as "home".
        String curPage = toPager("home");
        PointNode node = insertCommonData();
        node.setCurPage(curPage);
        node.setLastPage(lastPage);
        node.setOperate_type(operate_type);
        node.setUsed_storage(used_storage_percent);
        node.setTotal_storage(total_storage);
        node.setUsed_ram(used_ram_percent);
        node.setTotal_ram(total_ram);
        saveToDB(node);
    }

    /**
     * Returns the node unsaved; callers add event fields and then pass it to saveToDB.
     */
    public PointNode insertData() {
        String curPageName = toPager(curPageClsName);
        String lastPageName = toPager(lastPageclsName);

        PointNode node = insertCommonData();
        node.setCurPage(curPageName);
        node.setLastPage(lastPageName);
        return node;
    }

    /**
     * Channel, version code and version name are fixed values here, not read from the package.
     */
    public PointNode insertCommonData() {
        PointNode node = new PointNode();
        node.setAndroidId(VCleanerApp.getInstance().getAndroidId());
        node.setOs_version(Build.VERSION.SDK_INT);
        node.setChannel("google");
        node.setCurClientVersionCode(18);
        node.setCurClientVersionName("1.6.2");
        node.setNetType(VCleanerApp.getInstance().getNetType(VCleanerApp.instance));
        node.setTime(System.currentTimeMillis());
        // saveTime is the value that upload compares against the two-hour limit.
        node.setSaveTime(System.currentTimeMillis());
        node.setOs_language(SPManager.getInstance().getString("os_language", "en"));
        // Each stored setting is an index into a Constant.SettingValues array; an unset key gives
        // index 0, and a stored index must lie within that array's bounds.
        node.setDefault_junk_size_over(Constant.SettingValues.junkLimit[SPManager.getInstance().getInt("KEY_JUNK_SCAN_LIMIT", 0)]);
        node.setDefault_junk_scan_every(Constant.SettingValues.scanDays[SPManager.getInstance().getInt("KEY_JUNK_SCAN_TIME", 0)]);
        node.setDefault_memory_used(Constant.SettingValues.memoryPercent[SPManager.getInstance().getInt("KEY_MEMORY_LIMIT", 0)]);
        node.setDefault_storage_used(Constant.SettingValues.storagePercent[SPManager.getInstance().getInt("KEY_STORAGE_LIMIT", 0)]);
        node.setAndroidGid(VCleanerApp.getInstance().getGid());
        return node;
    }

    /**
     * Returns silently when the DAO or database is missing, so the event is dropped.
     */
    public void saveToDB(PointNode node) {
        PointNodeDao pointNodeDao = getPointNodeDao();
        if (pointNodeDao == null) {
            return;
        }
        SQLiteDatabase db = PointNodeDB.getInstance().getDb();
        if (db == null) {
            return;
        }
        // The insert runs inside an explicit transaction that is committed only if insertInTx
        // succeeds; on any exception endTransaction rolls it back and the node is lost, with a
        // disk-full error also showing a toast.
        db.beginTransaction();
        try {
            pointNodeDao.insertInTx(node);
            db.setTransactionSuccessful();
        } catch (SQLiteFullException e) {
            Util.Companion.showDiskFullToast();
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void run() {
        // Goes through getInstance so every queued run shares one lock and one set of page fields.
        getInstance().upload();
    }

    /**
     * Synchronized so that two queued runs never select the same rows: postPoint marks the batch
     * as state 1 before this method returns, and the next run queries only state 0.
     */
    private synchronized void upload() {
        PointNodeDao pointNodeDao = getPointNodeDao();
        if (pointNodeDao == null) {
            return;
        }
        // State 0 means not yet sent; rows in flight (1) are skipped, and confirmed rows are
        // deleted. The limit of 10 matches insertSize.
        List<PointNode> list = pointNodeDao.queryBuilder().where(PointNodeDao.Properties.State.eq(0))
                .limit(10).list();
        if (list == null || list.isEmpty()) {
            return;
        }
        PointNode node = list.get(0);
        // 最早的点已存满两小时或数量已够才上传
        if (System.currentTimeMillis() - node.getSaveTime() >= 7200000L || list.size() >= insertSize()) {
            HttpPost(list);
        }
    }

    private int insertSize(){
        return 10;
    }

    /**
     * Counts the batch as delivered only when the HTTP code is 200 and the body is non-empty and
     * parses to a PointBean whose code is "0"; those rows are deleted (state 2). Every other
     * outcome, including a null response or a parse error, returns them to state 0.
     */
    private void HttpPost(final List<PointNode> list) {
        postPoint(list, new HttpCallback() {
            @Override
            public void result(HttpResponse respon) {
                if (respon != null && respon.code == 200) {
                    HttpBody entity = respon.getBody();
                    if (entity != null) {
                        String result = entity.string();
                        if (!TextUtils.isEmpty(result)) {
                            Gson gson = new Gson();
                            PointBean upPointRespon = null;
                            try {
                                upPointRespon = gson.fromJson(result,
                                        PointBean.class);
                            } catch (JsonParseException e) {
                                e.printStackTrace();
                            }
                            if (upPointRespon != null && "0".equals(upPointRespon.getCode())) {
                                updateState(list, 2);
                                return;
                            }
                        }
                    }
                }
                updateState(list, 0);
            }
        });
    }

    /**
     * A null list does nothing, and the callback is then never invoked.
     */
    public void postPoint(List<PointNode> nodes, HttpCallback listener) {
        if (nodes != null) {
            Checkpoint checkpoint = new Checkpoint();
            ReqHeadPoint headMuch = new ReqHeadPoint();
            JSONArray array = getArray(nodes);
            // The signature covers exactly the JSON string that is also sent as the request body.
            headMuch.sign = SignUtil.sign(array.toString());
            checkpoint.reqHead = headMuch;
            checkpoint.reqBody = array.toString();
            // The rows are marked in flight before the request is queued, so runs that start while
            // it is pending ignore them.
            updateState(nodes, 1);
            PointModel model = new PointModel(checkpoint, listener);
            HttpManager.getInstance().execute(model);
        }
    }

    /**
     * Each node is serialized by Gson and re-parsed into a JSONObject, so the uploaded field names
     * are the ones Gson produces.
     */
    private JSONArray getArray(List<PointNode> nodes) {
        JSONArray array = new JSONArray();
        for (PointNode node : nodes) {
            JSONObject json = null;
            try {
                json = new JSONObject(new Gson().toJson(node));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            array.put(json);
        }
        return array;
    }

    // 状态 2 删除已上传的点, 其他状态写回数据库
    private void updateState(List<PointNode> list, int state) {
        // An empty or null list is a no-op.
        if (list == null || list.isEmpty()) {
            return;
        }
        PointNodeDao pointNodeDao = getPointNodeDao();
        if (pointNodeDao == null) {
            return;
        }
        // Deletion happens without a disk-full handler; only the update path catches
        // SQLiteFullException.
        if (state == 2) {
            pointNodeDao.deleteInTx(list);
        } else {
            // The in-memory nodes are changed first, then written back in one updateInTx call.
            for (PointNode node : list) {
                node.setState(state);
            }
            try {
                pointNodeDao.updateInTx(list);
            } catch (SQLiteFullException e) {
                e.printStackTrace();
                Util.Companion.showDiskFullToast();
            }
        }
    }

    public void onResume(Context context) {
        // Stores the resumed context's class name; together with onPause, the last page holds the
        // page paused before the current one resumed.
        curPageClsName = context.getClass().getName();
    }

    public void onPause(Context context) {
        lastPageclsName = context.getClass().getName();
    }

    public void setCurPageClsName(String curPageClsName) {
        this.curPageClsName = curPageClsName;
    }

    public void setLastPageclsName(String lastPageclsName) {
        this.lastPageclsName = lastPageclsName;
    }

    public String getCurPageClsName() {
        return curPageClsName;
    }

    public String getLastPageclsName() {
        return lastPageclsName;
    }

    /**
     * Maps class names by substring: for example "com.telnovel.vcleaner.HomeActivity" becomes
     * "home". Null becomes the empty string, and any unmatched name is returned unchanged as the
     * full class name.
     */
    private String toPager(String pageClsName){
        String pageName = pageClsName;
        if (pageClsName == null) {
            pageName = "";
        } else if (pageClsName.contains("LaunchActivity")) {
            pageName = "start";
        } else if (pageClsName.contains("HomeActivity")) {
            pageName = "home";
        } else if (pageClsName.contains("SettingsActivity")) {
            pageName = "setting";
        } else if (pageClsName.contains("PhoneBoostActivity")) {
            pageName = "phone_boost_scan";
        }
        return pageName;
    }
}
