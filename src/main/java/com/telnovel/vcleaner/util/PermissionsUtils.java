/*
 * Checks and requests the app's runtime permissions and tests whether the app may draw overlay
 * windows. A lazily created shared instance holds the storage permission list and remembers, in
 * reqPermission, the permission last picked by requestPermissions. isGranted reads that field, so
 * its answer only means something after requestPermissions has run. The static overlay checks
 * choose a test by API level: a probe window on API 26 exactly, Settings.canDrawOverlays from 23
 * up, and an AppOpsManager query below 23.
 */
package com.telnovel.vcleaner.util;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.view.View;
import android.view.WindowManager;

import com.telnovel.vcleaner.VCleanerApp;

import java.lang.reflect.Method;

public class PermissionsUtils {

	private static PermissionsUtils permissionsUtils = null;
	/** 默认权限请求码 */
	public static final int DEF_PERMISSION_REQUEST_CODE = 90;

	/**
	 * Creates the instance on the first call. The second null check inside the lock stops two
	 * threads that both saw null from each building one.
	 */
	public static PermissionsUtils getInstance() {
		if (permissionsUtils == null) {
			synchronized (PermissionsUtils.class) {
				if (permissionsUtils == null) {
					permissionsUtils = new PermissionsUtils();
				}
			}
		}
		return permissionsUtils;
	}
	
	
	//是否需要请求权限
	public final boolean isNeedRequestPermissions(){
		// True only on API 23 and up while at least one entry of APP_PERMISSIONS is still denied;
		// below 23 it is always false.
		return isNeedDynamicReq()&&!isAllGranted();
	}
	/**
	 * 应用所需权限
	 */
	public final String[] APP_PERMISSIONS = {
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
		};

	private String reqPermission;

	/**
	 * API 23 之前permission一进App项目中就声明了
	 *
	 * @param context
	 * @param permission
	 */
	private int checkSelfPermission(Context context, String permission) {
		// Every path ends in ContextCompat.checkSelfPermission. On API 23 and up the first call
		// runs inside the try; if it throws, the exception is logged and the same call is made
		// once more below, where a second failure reaches the caller.
		try{
			if (Build.VERSION.SDK_INT >= 23) {
				return Build.VERSION.SDK_INT >= 23? ContextCompat.checkSelfPermission(context, permission)
						: PermissionChecker.checkSelfPermission(context, permission);
			}
		}catch (Exception e){
			LogUtils.e(e);
		}
		return ContextCompat.checkSelfPermission(context, permission);
	}

	/**
	 * 请求第一个未授权的权限
	 * @param activity
	 * @param requestCode
	 * @return true 已发起请求，false 所有权限均已授权
	 */
	public boolean requestPermissions(Activity activity, int requestCode) {
		// Cleared first so that a run finding nothing denied returns false instead of reusing the
		// previous pick. Each call requests only the first denied permission in array order: with
		// read granted and write denied, only write is asked for. Callers therefore call again
		// after each result to move down the list.
		reqPermission = null;
		for (String permission : APP_PERMISSIONS) {
			if (checkSelfPermission(VCleanerApp.getInstance().getApplicationContext(), permission) == PackageManager.PERMISSION_DENIED) {
				reqPermission = permission;
				break;
			}
		}
		if (reqPermission != null) {
			ActivityCompat.requestPermissions(activity, new String[]{reqPermission}, requestCode);
		}
		return reqPermission == null ? false : true;
	}

	/**
	 * 当前权限已被授权
	 */
	public boolean isGranted() {
		// Checks reqPermission as the latest requestPermissions call left it.
		return checkSelfPermission(VCleanerApp.getInstance().getApplicationContext(), reqPermission) != PackageManager.PERMISSION_DENIED;
	}

	/**
	 * 是否需要动态权限处理
	 */
	public boolean isNeedDynamicReq() {
		return Build.VERSION.SDK_INT >= 23;
	}

	/**
	 * 是否授权了所有权限
	 **/
	public boolean isAllGranted(){
		// Returns false at the first denied permission. It returns true only after every entry
		// passes, and also for an empty array.
		boolean isGranted = false;
		for(String permission:APP_PERMISSIONS){
			if(checkSelfPermission(VCleanerApp.getInstance().getApplicationContext(), permission) == PackageManager.PERMISSION_DENIED)
				return isGranted;
		}
		isGranted = true;
		return isGranted;
	}


	/**
	 * 检查读取手机状态权限
	 *
	 * @return true 有权限，false 无权限
	 */
	public boolean checkPhoneStatePermission() {
		boolean has = false;
			has = checkSelfPermission(VCleanerApp.getInstance().getApplicationContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
		return has;
	}


	// 检查是否有悬浮窗权限，按系统版本分别处理
	public static boolean hasPermissionOnActivityResult(Context context) {
		// Only API 26 takes the probe-window path; 27 and later fall into the canDrawOverlays
		// branch together with 23 to 25.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
			return hasPermissionForO(context);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			return Settings.canDrawOverlays(context);
		} else {
			return  hasPermissionBelowMarshmallow(context);
		}
	}

	/**
	 * 通过反射调用 AppOpsManager.checkOp 检查悬浮窗权限
	 * @param context
	 */
	static boolean hasPermissionBelowMarshmallow(Context context) {
		// Looks up checkOp by reflection and passes this app's calling uid and package name. Any
		// failure, such as a missing method or a null service, ends in false.
		try {
			AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
			Method method = AppOpsManager.class.getMethod("checkOp", int.class, int.class, String.class);
			return ((Integer) method.invoke(appOpsManager, 24, Binder.getCallingUid(), context.getApplicationContext().
					getPackageName())) == AppOpsManager.MODE_ALLOWED;
		} catch (Exception ignore) {
		}
		return false;
	}

	/**
	 * Decides by trying: it adds a zero-size, unfocusable, untouchable, transparent view of
	 * overlay type and removes it again. If addView succeeds the permission is present. A refused
	 * add throws, is logged and gives false, as does a missing WindowManager.
	 */
	@RequiresApi(api = Build.VERSION_CODES.M)
	private static boolean hasPermissionForO(Context context) {
		try {
			WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			if (windowManager == null) {
				return false;
			}
			View view = new View(context);
			final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
					0, 0,
					Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
							: WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
					PixelFormat.TRANSPARENT);

			view.setLayoutParams(layoutParams);
			windowManager.addView(view, layoutParams);
			windowManager.removeView(view);
			return true;
		} catch (Exception e) {
			LogUtils.e("hasPermissionForO e:" + e.toString());
		}
		return false;
	}

}
