/*
 * Runs a startable and bindable Android service that scans for cleanable junk and then deletes or
 * frees what the user selected. A ScanTask fills one shared ScanResult in four groups: running
 * apps, APK files on external storage, residue of uninstalled apps listed in the app_residual
 * table, and per-package system cache. A listener registered through TM.easyScan merges the
 * RubbishHolder it receives into the same lists. Progress and results go to a single
 * OnScanEventListener, and the final total is posted on EventBus. startClean hands a ScanResult to
 * CleanTask, which returns the bytes it counts as freed, while the isStop flag set by stopScan
 * keeps late results out of the shared lists.
 */
package com.telnovel.vcleaner.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import com.telnovel.vcleaner.R;
import com.telnovel.vcleaner.config.CacheListItem;
import com.telnovel.vcleaner.config.CachePaths;
import com.telnovel.vcleaner.config.DbManager;
import com.telnovel.vcleaner.config.ScanResult;
import com.telnovel.vcleaner.dao.CleanMarsterDao;
import com.telnovel.vcleaner.manager.PointManager;
import com.telnovel.vcleaner.tmsdk.TM;
import com.telnovel.vcleaner.util.BootStartUtils;
import com.telnovel.vcleaner.util.EventMainThreadEntity;
import com.telnovel.vcleaner.util.FileUtils;
import com.telnovel.vcleaner.util.InstalledAppInfo;
import com.telnovel.vcleaner.util.InstalledAppManager;
import com.telnovel.vcleaner.util.JsonUtil;
import com.telnovel.vcleaner.util.LogUtils;
import com.telnovel.vcleaner.util.ProcessAndMemoryUtil;
import com.telnovel.vcleaner.util.SPManager;
import com.telnovel.vcleaner.util.Util;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import tmsdk.fg.module.cleanV2.ICleanTaskCallBack;
import tmsdk.fg.module.cleanV2.RubbishEntity;
import tmsdk.fg.module.cleanV2.RubbishHolder;

/**
 * State shared by both tasks lives in the fields declared near the end of the class; onPreExecute,
 * onProgressUpdate, onPostExecute and onCancelled run on the main thread, while doInBackground
 * runs on a worker thread.
 */
public class CleanNativeMemoryService extends Service {
	private static final String TAG = CleanNativeMemoryService.class.getSimpleName();
	private static int refCount = 0;
	/**
	 * Hands bound clients the service instance itself, so they call startScan, startClean and
	 * setOnScanEventListener directly; this only works for clients in the same process.
	 */
	public class MyBinder extends Binder {
		public CleanNativeMemoryService getService() {
			return CleanNativeMemoryService.this;
		}
	}

	/**
	 * Name of the JSON file in the app's cache directory that readCachePathsList parses into
	 * CachePaths.
	 */
	private static final String CACHE_PATHS_FILE_NAME = "clean_cache_path";
	private List<CacheListItem> cleanAppsInfos;
	/**
	 * Depth limit for getApkFiles. Top-level folders enter at level 0, so /sdcard/a/b/c/x.apk
	 * (level 2) is found but /sdcard/a/b/c/d/x.apk (level 3) is not.
	 */
	private static final int FILE_SCAN_LEVEL = 2;

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			// Both methods are outside the public SDK, so they are looked up by reflection once
			// per service instance. If the first lookup fails, the second is never tried and both
			// fields stay null.
			mGetPackageSizeInfoMethod = getPackageManager().getClass().getMethod("getPackageSizeInfo",
					new Class[] { String.class, IPackageStatsObserver.class });
			mFreeStorageAndNotifyMethod = getPackageManager().getClass().getMethod("freeStorageAndNotify",
					new Class[] { long.class, IPackageDataObserver.class });
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}

		cleanAppsInfos = new ArrayList<>();
	}

	/**
	 * Appends to cleanAppsInfos rather than replacing it. When the parse yields null, or a null or
	 * empty list, nothing is added.
	 */
	private void readCachePathsList() {
		CachePaths paths = JsonUtil.parseJsonObject(new File(getCacheDir(), CACHE_PATHS_FILE_NAME), CachePaths.class);
		if (null != paths) {
			if (null != paths.dataList && paths.dataList.size() > 0) {
				cleanAppsInfos.addAll(paths.dataList);
			}
		}
	}

	@Override
	public IBinder onBind(Intent arg0) {
		// Created once and reused, so every bind receives the same binder.
		if (null == myBinder) {
			myBinder = new MyBinder();
		}
		return myBinder;
	}

	/**
	 * With single_scan set to true the service scans once and stops itself in onPostExecute. Any
	 * other start only keeps the service alive until a bound client calls startScan.
	 */
	public int onStartCommand(android.content.Intent intent, int flags, int startId) {
		if (intent != null) {
			// Each start overwrites singleScan, including with false, and that decides whether the
			// running scan's onPostExecute stops the service.
			singleScan = intent.getBooleanExtra("single_scan", false);
			if (singleScan) {
				startScan();
			}
		}

		return super.onStartCommand(intent, flags, startId);
	};

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels with interruption and drops the task so no new work begins after destruction.
		// The listener is cleared so later task callbacks reach nobody.
		if (scanTask != null) {
			scanTask.cancel(true);
			scanTask = null;
		}
		stopClean();
		cleanTask = null;
		if (mOnScanEventListener != null) {
			mOnScanEventListener = null;
		}
	}

	public AsyncTask.Status getScanStatus() {
		// Null before the first scan, and after a single scan has finished and cleared its task.
		return scanTask != null ? scanTask.getStatus() : null;
	}

	public long getTotalCacheSize() {
		// Set by ScanTask.onPostExecute and reduced by each CleanTask.onPostExecute.
		return mTotalCacheSize;
	}

	/**
	 * An AsyncTask can execute only once. A FINISHED task is replaced, a RUNNING one is left alone
	 * so repeated calls do not start a second scan, and only a PENDING task is executed.
	 */
	public void startScan() {
		if (scanTask == null || scanTask.getStatus() == AsyncTask.Status.FINISHED) {
			scanTask = new ScanTask();
		}
		if (scanTask.getStatus() == AsyncTask.Status.PENDING) {
			scanTask.execute();
		}
	}

	public void stopScan() {
		if (scanTask != null) {
			// cancel(true) interrupts the worker, and isStop makes every later merge into
			// mScanResult skip its lists. The listener gets the partial result at once, and
			// onCancelled reports through the same callback again if the task was still running.
			scanTask.cancel(true);
			isStop.set(true);
			LogUtils.i("stopScan");
			if(mOnScanEventListener != null){
				mOnScanEventListener.onScanComplete(mCacheSize, mScanResult);
			}
			//扫描完成回调
			PointManager.getInstance().setCurPageClsName("junk_files_scan_completed");
			PointManager.getInstance().setLastPageclsName("junk_files_scan");
			// Adds every row of the four lists, selected or not. Each list has its own try, so a
			// failure in one does not stop the others. For example, three memory rows of 100 and
			// one APK of 50 send "350".
			long scanModetotalSize = 0;
			if(mScanResult != null){
				try {
					for(CacheListItem listItem : mScanResult.getMemoryList()){
						scanModetotalSize += listItem.getSize();
					}
				}catch (Exception e){
					e.printStackTrace();
				}

				try {
					List<CacheListItem> list1 = mScanResult.getApkList();
					for(CacheListItem listItem : list1){
						scanModetotalSize += listItem.getSize();
					}
				}catch (Exception e){
					e.printStackTrace();
				}

				try {
					List<CacheListItem> list2 = mScanResult.getResidualJunksList();
					for(CacheListItem listItem : list2){
						scanModetotalSize += listItem.getSize();
					}
				}catch (Exception e){
					e.printStackTrace();
				}

				try {
					List<CacheListItem> list3 = mScanResult.getSystemCacheList();
					for(CacheListItem listItem : list3){
						scanModetotalSize += listItem.getSize();
					}
				}catch (Exception e){
					e.printStackTrace();
				}
			}

			PointManager.getInstance().insertOperateDataExtraValue("click_stop",scanModetotalSize+"");
			PointManager.getInstance().uploadData();
		}
	}

	/**
	 * Progress values come in three kinds: an item carrying only a type marks a finished group, an
	 * item whose application name is a path shows the entry being walked, and full items report
	 * system cache as it is found.
	 */
	private class ScanTask extends AsyncTask<Void, CacheListItem, ScanResult> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A fresh result per run keeps rows from an earlier scan out. Clearing isStop keeps an
			// earlier stopScan from muting this run. start() runs here, on the main thread, before
			// doInBackground begins.
			mScanResult = null;
			mScanResult = new ScanResult();
			isStop.set(false);
			if (null != mOnScanEventListener)
				mOnScanEventListener.onScanStart();
			start();
		}

		/**
		 * Tms
		 */
		boolean isTMSDone = false;
		/**
		 * isTMSDone becomes true at the end of onScanFinished, whether or not the holder was used.
		 * doInBackground polls it before returning.
		 */
		public void start(){
			TM.getInstance().easyScan(new TM.IScanListener() {
				
				@Override
				public void onScanStarted() {
					isTMSDone = false;
				}
				
				@Override
				public void onScanFinished(RubbishHolder rubbishHolder) {
					// Guards against a callback that arrives when no result object exists yet.
					if(mScanResult == null){
						mScanResult = new ScanResult();
					}
					// With a null holder or after a stop nothing is merged, but the flag below is
					// still set so the wait in doInBackground ends.
					if (null != rubbishHolder && !isStop.get()) {
						mScanResult.rubbishHolder = rubbishHolder;
						if (null != rubbishHolder.getmInstallRubbishes()) {
							// Each group follows the same steps: entries are converted by TM, rows
							// with the same application name are merged by isNotExist, and the
							// batch joins the shared list only if no stop has happened. The
							// group's type marker is published even after a stop.
							rubbishMemoryList = new ArrayList<>();
							Map<String, RubbishEntity> mapInstallRubbishes = rubbishHolder.getmInstallRubbishes();
							Iterator<Map.Entry<String, RubbishEntity>> it = mapInstallRubbishes.entrySet().iterator();
							while (it.hasNext()) {
								if (isCancelled()){
									break;
								}
								Map.Entry<String, RubbishEntity> entry = it.next();
								CacheListItem item = TM.getInstance().installToCacheListItem(entry.getKey(), entry.getValue());
								if (null != item) {
									// Two entries named "Foo" with sizes 10 and 30 become one row
									// of size 40.
									if (isNotExist(rubbishMemoryList, item)) {
										rubbishMemoryList.add(item);
									}
								}
							}
							if(!isStop.get()){
								// The memory list also receives the running apps from
								// doInBackground, so both sources share it.
								mScanResult.getMemoryList().addAll(rubbishMemoryList);
							}
							CacheListItem item = new CacheListItem(CacheListItem.Type.MEMORY);
							publishProgress(item);
						}
						if (null != rubbishHolder.getmApkRubbishes()) {
							rubbishApkList = new ArrayList<>();
							List<RubbishEntity> rubbishEntities = rubbishHolder.getmApkRubbishes();
							for (RubbishEntity rubbishEntity : rubbishEntities) {
								if (isCancelled()){
									break;
								}
								CacheListItem item = TM.getInstance().apkToCacheListItem(rubbishEntity);
								if (null != item) {
									if (isNotExist(rubbishApkList, item)) {
										rubbishApkList.add(item);
									}
								}
							}
							if(!isStop.get()){
								mScanResult.getApkList().addAll(rubbishApkList);
							}
							CacheListItem item = new CacheListItem(CacheListItem.Type.MOUNTING);
							publishProgress(item);
						}
						if (null != rubbishHolder.getmUnInstallRubbishes()) {
							rubbishResidualList = new ArrayList<>();
							Map<String, RubbishEntity> mapUnInstallRubbishes = rubbishHolder.getmUnInstallRubbishes();
							Iterator<Map.Entry<String, RubbishEntity>> it = mapUnInstallRubbishes.entrySet().iterator();
							while (it.hasNext()) {
								if (isCancelled()){
									break;
								}
								Map.Entry<String, RubbishEntity> entry = it.next();
								CacheListItem item = TM.getInstance().residualToCacheListItem(entry.getKey(), entry.getValue());
								if (null != item) {
									if (isNotExist(rubbishResidualList, item)) {
										rubbishResidualList.add(item);
									}
								}
							}
							if(!isStop.get()){
								mScanResult.getResidualJunksList().addAll(rubbishResidualList);
							}
							CacheListItem item = new CacheListItem(CacheListItem.Type.UNINSTALL);
							publishProgress(item);
						}
						// Unlike the other three groups, this one publishes no marker of its own;
						// doInBackground's CACHE marker closes the system cache step.
						if (null != rubbishHolder.getmSystemRubbishes()) {
							rubbishSystemCache = new ArrayList<>();
							Map<String, RubbishEntity> mapSystemRubbishes = rubbishHolder.getmSystemRubbishes();
							Iterator<Map.Entry<String, RubbishEntity>> it = mapSystemRubbishes.entrySet().iterator();
							while (it.hasNext()) {
								if (isCancelled()){
									break;
								}
								Map.Entry<String, RubbishEntity> entry = it.next();
								CacheListItem item = TM.getInstance().rubbishesToCacheListItem(entry.getKey(), entry.getValue());
								if (null != item) {
									if (isNotExist(rubbishSystemCache, item)) {
										rubbishSystemCache.add(item);
									}
								}
							}
							if(!isStop.get()){
								mScanResult.getSystemCacheList().addAll(rubbishSystemCache);
							}
						}
					}
					isTMSDone = true;
				}
			});
		}

		@Override
		protected ScanResult doInBackground(Void... arg0) {
			// Groups run in a fixed order: memory, APKs, residue, system cache, then the wait.
			// Each ends with a marker and a cancel check that returns the partial result.
			if (!isCancelled()) {
				mCacheSize = 0;
				if (mScanResult == null) {
					mScanResult = new ScanResult();
				}
				PackageManager packageManager = getPackageManager();
				// 内存
				List<CacheListItem> memoryList = BootStartUtils.fetchRunningApps(null);
				LogUtils.i("memoryList size:"+memoryList.size());
				if (null != memoryList && !isStop.get()) {
					mScanResult.getMemoryList().addAll(memoryList);
					// Sizes are multiplied by 1024 after the rows are added. The list holds the
					// same objects, so it sees the scaled values; 2048 becomes 2,097,152. After a
					// stop the rows are neither added nor scaled.
					for(CacheListItem item : memoryList){
						LogUtils.i("item size:"+item.getSize()*1024);
						item.setSize(item.getSize()*1024);
					}
				}
				CacheListItem memorys = new CacheListItem(CacheListItem.Type.MEMORY);
				publishProgress(memorys);

				if (isCancelled()) {
					return mScanResult;
				}
				// 安装包
				if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
					File sdcard = new File(Environment.getExternalStorageDirectory().getPath());
					File[] files = sdcard.listFiles();
					if (files != null && files.length > 0) {
						for (File file : files) {
							if (isCancelled()) {
								break;
							}
							CacheListItem item = new CacheListItem();
							item.setApplicationName(file.getAbsolutePath());
							publishProgress(item);
							if (file.isDirectory()) {
								CacheListItem apk = getApkFiles(file, 0);
								if (null != apk && !isStop.get()) {
									mScanResult.addApkItem(apk);
								}
							} else {
								if (!TextUtils.isEmpty(file.getName()) && file.getName().endsWith(".apk")) {
									CacheListItem item1 = parseApkInfo(CleanNativeMemoryService.this, file);
									if (null != item1 && !isStop.get()) {
										mScanResult.addApkItem(item1);
									}
								}
							}
						}
					}
				}
				CacheListItem apk = new CacheListItem(CacheListItem.Type.MOUNTING);
				publishProgress(apk);
				if (isCancelled()) {
					return mScanResult;
				}
				// 残留数据
				List<CacheListItem> cacheList = getScanResidual(this, CleanNativeMemoryService.this);
				if (null != cacheList && !isStop.get()) {
					mScanResult.getResidualJunksList().addAll(cacheList);
				}
				CacheListItem residueItem = new CacheListItem(CacheListItem.Type.UNINSTALL);
				publishProgress(residueItem);
				if (isCancelled()) {
					return mScanResult;
				}
				// System缓存数据
				try {
					// Without the size method (its lookup failed in onCreate) no package is asked, so
					// the latch starts at zero.
					final Collection<InstalledAppInfo> installedApps = mGetPackageSizeInfoMethod == null
							? Collections.<InstalledAppInfo>emptyList() : InstalledAppManager.getInstance().getPackages();
					// One count per package, and each callback counts down exactly once whether or
					// not it succeeded. A cancel breaks the loop, and the interrupt from
					// cancel(true) ends the await with InterruptedException, which is caught
					// below.
					final CountDownLatch countDownLatch = new CountDownLatch(installedApps.size());
					final List<CacheListItem> apps = new ArrayList<>();
					for (final InstalledAppInfo installedAppInfo : installedApps) {
						if (isCancelled()) {
							break;
						}
						mGetPackageSizeInfoMethod.invoke(packageManager, installedAppInfo.packageName, new IPackageStatsObserver.Stub() {
							@Override
							public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
								// Callbacks can come back on other threads, so the list and
								// mCacheSize are updated under a lock. Only succeeded packages
								// with a positive cache size count.
								synchronized (apps) {
									if (succeeded && pStats.cacheSize > 0) {
										CacheListItem item = new CacheListItem();
										item.setPackageName(pStats.packageName);
										item.setApplicationName(installedAppInfo.appName);
										item.setSize(pStats.cacheSize);
										apps.add(item);
										mCacheSize += pStats.cacheSize;
										publishProgress(item);
									}
								}
								synchronized (countDownLatch) {
									countDownLatch.countDown();
								}
							}
						});
					}
					countDownLatch.await();
					if (null != apps && !isStop.get()) {
						mScanResult.getSystemCacheList().addAll(apps);
					}
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				CacheListItem cacheItem = new CacheListItem(CacheListItem.Type.CACHE);
				publishProgress(cacheItem);
				// Waits for isTMSDone, polling every 100 ms and giving up after 120,000 ms.
				long start_time = System.currentTimeMillis();
				while(!isTMSDone){
					try {
						Thread.sleep(100);
						if(System.currentTimeMillis()-start_time>=120000){
							//超过2分钟还没扫描完成
							break;
						}
					} catch (InterruptedException e) {
					}
				}
				return mScanResult;
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(CacheListItem... values) {
			LogUtils.i("mScanResult"+mScanResult.toString());
			super.onProgressUpdate(values);
			// publishProgress is always called with one item, so only values[0] is read.
			if (null != mOnScanEventListener)
				mOnScanEventListener.onScanProgressUpdate(mScanResult, values[0]);
		}

		@Override
		protected void onPostExecute(ScanResult result) {
			super.onPostExecute(result);
			LogUtils.i("mOnScanEventListener != null:"+(mOnScanEventListener != null)+"/"+"isCancelled():"+isCancelled());
			// When the task is cancelled, AsyncTask calls onCancelled instead of this method.
			if (null != mOnScanEventListener && !isCancelled())
				mOnScanEventListener.onScanComplete(mCacheSize, result);

			long memorySize = 0;
			LogUtils.i("memory List size:"+result.memoryList.size());
			if(result.memoryList != null){
				for (CacheListItem item : result.memoryList) {
					if (item.isSelected())
						memorySize += item.getSize();
				}
			}
			LogUtils.i("memory size:"+memorySize);
			List<CacheListItem> apkList = result.getApkList();
			long apkSize = 0;
			for (CacheListItem item : apkList) {
				if (item.isSelected())
					apkSize += item.getSize();
			}
			List<CacheListItem> residualList = result.getResidualJunksList();
			long residualSize = 0;
			for (CacheListItem item : residualList) {
				if (item.isSelected())
					residualSize += item.getSize();
			}
			// Memory, APK and residue count only selected rows, while mCacheSize adds all
			// per-package cache found through getPackageSizeInfo. For example, 100 + 400 + 50 + 0
			// gives 550. Rows from the holder's system rubbish are not included.
			mTotalCacheSize = memorySize + mCacheSize + apkSize + residualSize;
			if (mTotalCacheSize >= 0) {
				// 发送缓存更新通知
				if (!singleScan)
					SPManager.getInstance().putLong("KEY_LAST_EXECUTE_TIME", System.currentTimeMillis());
				EventMainThreadEntity ent = new EventMainThreadEntity();
				ent.setAction("action_post_scan_result");
				ent.put("scan_result", mTotalCacheSize);
				de.greenrobot.event.EventBus.getDefault().post(ent);
			}
			// A single scan ends the service once the result has been posted; clearing scanTask
			// makes getScanStatus return null.
			if (singleScan) {
				singleScan = false;
				stopSelf();
				scanTask.cancel(true);
				scanTask = null;
			}
		}

        /**
         * result is whatever doInBackground returned before stopping: a partial result, or null if
         * the task was cancelled before it began.
         */
        protected void onCancelled(ScanResult result) {
        	super.onCancelled(result);
        	LogUtils.i("onCancelled()");
        	if(mOnScanEventListener != null){
				mOnScanEventListener.onScanComplete(mCacheSize, result);
			}
        }
	}

	private List<CacheListItem> getProcessInfo(AsyncTask<?, ?, ?> scanTask) {
		List<CacheListItem> processInfos = null;
		ActivityManager etyManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		processInfos = ProcessAndMemoryUtil.getRunningProcessFullInfo(scanTask, etyManager);
		return processInfos;
	}

	/**
	 * Adds each APK it finds to mScanResult directly and recurses into subfolders until
	 * FILE_SCAN_LEVEL is passed.
	 */
	private CacheListItem getApkFiles(File dir, int level) {
		File[] files = dir.listFiles();
		if (files != null && level <= FILE_SCAN_LEVEL) {
			for (File file : files) {
				if (file.isDirectory()) {
					getApkFiles(file, level + 1);
				} else {
					if (!TextUtils.isEmpty(file.getName()) && file.getName().endsWith(".apk")) {
						// Every APK found is added here, so the walk goes on past the first one.
						CacheListItem apk = parseApkInfo(this, file);
						if (null != apk && !isStop.get()) {
							mScanResult.addApkItem(apk);
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Name, size and path come from the file. An archive that cannot be parsed returns an item
	 * with the bad-file reason, and an installed package returns one with the installed reason. A
	 * valid APK whose package is not installed returns null, so it is never offered for cleaning.
	 */
	public CacheListItem parseApkInfo(Context context, final File apkFile) {
		CacheListItem item = new CacheListItem();
		item.setApplicationName(apkFile.getName());
		item.setSize(apkFile.length());
		item.apkPath = apkFile.getAbsolutePath();
		PackageManager pm = context.getPackageManager();
		PackageInfo info = null;
		try {
			info = pm.getPackageArchiveInfo(item.apkPath, 0);
			// The post-increment makes the seventh call since the last reset run a garbage
			// collection; the shared static counter then restarts at 0.
			if (refCount++ > 5) {
				LogUtils.i("do force garbage collection.");
				System.gc();
				refCount = 0;
			}
		} catch (Exception e) {
			LogUtils.e("CleanNativeMemoryService", e.toString());
		}

		if (null == info) {
			item.reason =  getResources().getString(R.string.file_is_bad);
		} else {
			if (InstalledAppManager.getInstance().isInstalled(info.packageName)) {
				item.reason = getString(R.string.text_installed);
			} else {
				item = null;
			}
		}
		return item;
	}

	/**
	 * Only one listener is kept; a new one replaces the previous one.
	 */
	public void setOnScanEventListener(OnScanEventListener listener) {
		mOnScanEventListener = listener;
	}

	// 开始清理
	public void startClean(ScanResult result) {
		// Replaces the scanned result; CleanTask reads mScanResult only once it runs.
		mScanResult = result;
		// As with the scan, a finished clean task is replaced, and a task is executed only while
		// PENDING.
		if (cleanTask == null || cleanTask.getStatus() == AsyncTask.Status.FINISHED) {
			cleanTask = new CleanTask();
		}
		if (cleanTask.getStatus() == AsyncTask.Status.PENDING) {
			cleanTask.execute();
		}
	}

	public void stopClean() {
		if (cleanTask != null) {
			// A cancelled task becomes FINISHED, so the next startClean creates a new one.
			cleanTask.cancel(true);
		}
	}

	/**
	 * Returns the bytes it counts as freed. onPostExecute subtracts them from mTotalCacheSize.
	 */
	private class CleanTask extends AsyncTask<Void, Void, Long> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (null != mOnScanEventListener)
				mOnScanEventListener.onCleanStart();
		}

		@Override
		protected void onPostExecute(Long result) {
			super.onPostExecute(result);
			if (null != mOnScanEventListener && !isCancelled())
				mOnScanEventListener.onCleanComplete(result);

			// A total of 550 with 150 cleaned posts 400. If the clean counted more than the total,
			// the value goes negative and no event is posted.
			mTotalCacheSize -= result;
			if (mTotalCacheSize >= 0) {
				// 发送缓存更新通知
				EventMainThreadEntity ent = new EventMainThreadEntity();
				ent.setAction("action_post_scan_result");
				ent.put("scan_result", mTotalCacheSize);
				de.greenrobot.event.EventBus.getDefault().post(ent);
			}
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onCancelled(Long result) {
			super.onCancelled(result);
		}

		@Override
		protected Long doInBackground(Void... params) {
			if (isCancelled()) {
				return 0L;
			}
			// The TMS rubbish is cleared first, and its callbacks are ignored. The local deletions
			// below follow. The SDK deletes only the entities marked selected (see markRubbishToClean).
			markRubbishToClean(mScanResult);
			TM.getInstance().clearRubbishEntity(mScanResult.rubbishHolder, new ICleanTaskCallBack() {
				@Override
				public void onCleanStarted() {
					
				}
				
				@Override
				public void onCleanProcessChange(int progress, String s) {
					
				}
				
				@Override
				public void onCleanFinished() {
					
				}
				
				@Override
				public void onCleanError(int i) {
					
				}
				
				@Override
				public void onCleanCanceled() {
					
				}
			});
			// From here mCacheSize holds the system cache this clean counts as freed, and it no
			// longer holds the scan's value.
			mCacheSize = 0;

			if (mScanResult.getAppCacheList() != null) {
				for (CacheListItem item : mScanResult.getAppCacheList()) {
					// The system cache row is recognized by its localized label, and only the
					// first selected match is used. The size freed is taken from that row, not
					// measured.
					if (getString(R.string.text_system_cache).equals(item.getApplicationName()) && item.isSelected()) {
						mCacheSize = item.getSize();
						StatFs stats = new StatFs(Environment.getDataDirectory().getAbsolutePath());
						long availableSpace = -1L;
						try {
							// The long variants were added in API 18. Casting before multiplying
							// avoids int overflow: 3,000,000 blocks of 4096 bytes exceeds the int
							// range.
							if (Build.VERSION.SDK_INT < 18) {
								availableSpace = (long) stats.getBlockCount() * (long) stats.getBlockSize();
							} else
								availableSpace = (long) stats.getBlockCountLong() * (long) stats.getBlockSizeLong();
							// The request is the size of the whole data partition, and the
							// completion callback is ignored.
							mFreeStorageAndNotifyMethod.invoke(getPackageManager(), availableSpace, new IPackageDataObserver.Stub() {
								@Override
								public void onRemoveCompleted(String packageName, boolean succeeded) {
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					}
				}
			}

			// An APK counts only when its file existed and was deleted. A failure in the following
			// FileUtils call does not undo the count.
			long nApkSize = 0L;
			for (CacheListItem item : mScanResult.getApkList()) {
				if (item.isSelected()) {
					File file = new File(item.apkPath);
					if (file.exists()) {
						if (file.delete()) {
							nApkSize += item.getSize();
							try {
								FileUtils.scanDownloadedFileDir(item.apkPath);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}

			// Sums what recursionDeleteFile returns for each stored path of the selected residue
			// rows.
			long nResidueSize = 0L;
			for (CacheListItem item : mScanResult.getResidualJunksList()) {
				if (item.isSelected()) {
					for (String uninstallPath : item.getUninstallPaths()) {
						nResidueSize += FileUtils.recursionDeleteFile(uninstallPath);
					}
				}
			}

			long nMemorySize = 0L;
			ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			// Each selected row's scanned size is counted as freed, and its package's background
			// processes are killed.
			for (CacheListItem item : mScanResult.getMemoryList()) {
				if (item.isSelected()) {
					nMemorySize += item.getSize();
					activityManager.killBackgroundProcesses(item.getPackageName());
				}
			}

			return mCacheSize + nMemorySize + nApkSize + nResidueSize;
		}
	}

	/**
	 * The APK and residue rows are deleted, and counted, through their own paths by CleanTask, so
	 * the SDK is left only the installed-app rubbish whose Memory row (it shares the entity's path
	 * list) is still checked. Everything else in the holder is marked unselected. The SDK leaves a
	 * kind that it found nothing of as null, as the scan expects.
	 */
	private void markRubbishToClean(ScanResult result) {
		RubbishHolder holder = result.rubbishHolder;
		if (holder == null) {
			return;
		}
		if (null != holder.getmApkRubbishes()) {
			for (RubbishEntity entity : holder.getmApkRubbishes()) {
				entity.setStatus(RubbishEntity.STATUS_UNSELECTED);
			}
		}
		if (null != holder.getmUnInstallRubbishes()) {
			for (RubbishEntity entity : holder.getmUnInstallRubbishes().values()) {
				entity.setStatus(RubbishEntity.STATUS_UNSELECTED);
			}
		}
		if (null != holder.getmSystemRubbishes()) {
			for (RubbishEntity entity : holder.getmSystemRubbishes().values()) {
				entity.setStatus(RubbishEntity.STATUS_UNSELECTED);
			}
		}
		if (null != holder.getmInstallRubbishes()) {
			for (RubbishEntity entity : holder.getmInstallRubbishes().values()) {
				// An entity keyed [/a, /b] is selected when any selected memory row's paths
				// include both, for example [/a, /b, /c]. An entity with an empty key list stays
				// unselected.
				boolean checked = false;
				for (CacheListItem item : result.getMemoryList()) {
					if (item.isSelected() && !entity.getRubbishKey().isEmpty()
							&& item.getUninstallPaths().containsAll(entity.getRubbishKey())) {
						checked = true;
					}
				}
				entity.setStatus(checked ? RubbishEntity.STATUS_SELECTED : RubbishEntity.STATUS_UNSELECTED);
			}
		}
	}

	/**
	 * Called from the tasks' main-thread callbacks; onScanComplete is also called from stopScan on
	 * the caller's thread.
	 */
	public interface OnScanEventListener {

		void onScanComplete(long size, ScanResult result);

		void onScanStart();

		void onScanProgressUpdate(ScanResult result, CacheListItem item);

		void onCleanComplete(long cleanSize);

		void onCleanStart();

	}

	private boolean singleScan;
	private OnScanEventListener mOnScanEventListener;
	private CleanTask cleanTask;
	private ScanTask scanTask;
	private ScanResult mScanResult;
	/**
	 * Atomic because stopScan writes it while the worker thread and the listener callbacks read
	 * it.
	 */
	private AtomicBoolean isStop = new AtomicBoolean(false);
	private MyBinder myBinder;
	private long mTotalCacheSize;
	/**
	 * During a scan this is the per-package cache total; a clean overwrites it with the system
	 * cache it counts as freed.
	 */
	private long mCacheSize;
	/**
	 * Holds the last app_name read by getScanResidual and becomes the label of the residue row.
	 */
	private String name;
	private Method mGetPackageSizeInfoMethod;
	private Method mFreeStorageAndNotifyMethod;
	/**
	 * Rebuilt on every onScanFinished and then copied into the shared lists.
	 */
	private List<CacheListItem> rubbishMemoryList;
	private List<CacheListItem> rubbishApkList;
	private List<CacheListItem> rubbishResidualList;
	private List<CacheListItem> rubbishSystemCache;
	
	/**
	 * 搜索残留数据
	 *
	 * @param context
	 * @return
	 */
	private List<CacheListItem> getScanResidual(AsyncTask<?, ?, ?> task, Context context) {
		// For each package from CleanMarsterDao.getUninstallApps, app_residual gives folders that
		// are appended as is to the external storage root. The sizes of the folders that exist are
		// summed, and a package is kept only when the total is above 0. For example, "/foo/cache"
		// at 3 KB and "/foo/logs" missing give one 3 KB row with both paths.
		LogUtils.d(TAG, "shz getScanResidual start->");
		String externalAbsPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		LogUtils.d(TAG, "getScanResidual -> externalAbsPath = "+externalAbsPath);
		DbManager gh = new DbManager(context);
		SQLiteDatabase db = null;
		try {
			db = gh.openDb();
		}catch (SQLiteFullException e){
			// A full disk makes opening the database fail, so the user is told and an empty list
			// is returned.
			Util.Companion.showDiskFullToast();
			return new ArrayList<>();
		}
		List<CacheListItem> appResidueList = new ArrayList<CacheListItem>();
		final List<String> listApp = CleanMarsterDao.getUninstallApps(context);
		Cursor cursor = null;
        for (final String packageName : listApp) {
        	Log.i(TAG, "getScanResidual -> packageName = "+packageName);
			try {
				// A failed query is only logged. The cursor is reset to null after each close, so
				// that package is skipped instead of reading an old cursor.
				cursor = db.query("app_residual", new String[] { "app_name", "folder","package_name" }, "package_name=?", new String[] { packageName }, null, null, null);
			}catch (Exception e){
				LogUtils.d("getScanResidual query:"+e.getMessage());
			}
            if(cursor != null) {
				CacheListItem item = new CacheListItem();
				item.setPackageName(packageName);
				long size = 0;
				List<String> paths = new ArrayList<String>();
				while (cursor.moveToNext()) {
					if(!task.isCancelled()){
						String appName = cursor.getString(cursor.getColumnIndex("app_name"));
						String folder = externalAbsPath +cursor.getString(cursor.getColumnIndex("folder"));
						Log.i(TAG, "getScanResidual -> packageName = "+packageName+", path = "+folder);
						paths.add(folder);
						File file = new File(folder);
						size += file.exists() ? FileUtils.recursionGetFileSize(folder) : 0;
						name = appName;
					}else {
						break;
					}
				}
				if (size > 0) {
					item.setSize(size);
					item.setUninstallPaths(paths);
					item.setApplicationName(name);
					appResidueList.add(item);
				}
				cursor.close();
				cursor = null;
			}
		}
		
		db.close();
		LogUtils.d(TAG, "shz getScanResidual end->");
		return appResidueList;
	}

	/**
	 * Returns true for a null or empty list or a null item. Otherwise a row with an equal
	 * application name absorbs the new item's size, and false is returned.
	 */
	private boolean isNotExist(List<CacheListItem> items, CacheListItem item) {
		if (null != items && !items.isEmpty() && item != null) {
			for (CacheListItem itemExit : items) {
				if (TextUtils.equals(itemExit.getApplicationName(), item.getApplicationName())) {
					itemExit.setSize(itemExit.getSize() + item.getSize());
					return false;
				}
			}
		}
		return true;
	}
}
