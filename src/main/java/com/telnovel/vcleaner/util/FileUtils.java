/*
 * Static helpers for sizes, files and storage. Byte counts become K/M/G strings. Files and
 * directory trees are checked, sized, copied and deleted. Lists or single objects are serialized
 * to cache files and read back. Free or total space comes from StatFs on the system, data or
 * external partitions, or on volume paths found by reflection. put checks getAvailableBytes on the
 * target's parent before writing, and hasEnoughDiskSpace falls back to getStoragePath when primary
 * external storage is not mounted. Most methods log exceptions through LogUtils and return an
 * empty, zero, false or null result instead of throwing.
 */
package com.telnovel.vcleaner.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import com.telnovel.vcleaner.VCleanerApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.util.EncodingUtils;

public class FileUtils {
	public static final long UNIT_1_B = 1;
	/**
	 * Binary units where each step multiplies by 1024, so UNIT_1_GB is 1073741824 bytes. UNIT_1_B
	 * is a long, so every product is computed in long.
	 */
	public static final long UNIT_1_KB = 1024 * UNIT_1_B;
	public static final long UNIT_1_MB = 1024 * UNIT_1_KB;
	public static final long UNIT_1_GB = 1024 * UNIT_1_MB;

	public static final String APP_DIR = "Palmplay";
	/**
	 * A relative path built with the platform separator. It has no root, so it must be resolved
	 * against a base directory before use.
	 */
	public static final String RINGTONE_DIR = APP_DIR + File.separator + "Ringtone";
	public static final String RINGTONE_SUFFIX = ".mp3";

	/**
	 * 换算文件大小
	 * 
	 * @param bytes
	 * @return
	 */
	public static BigDecimal getFileUnit(long bytes) {
		// Picks the largest unit strictly below the value and divides with two decimals, half-up:
		// 1536 bytes gives 1.50 and 3*1024*1024+1 gives 3.00. Exact boundaries fall to the smaller
		// unit, so exactly 1 MB returns 1024.00. Values of 1 to 1024 bytes are also divided by 1
		// KB, so 512 gives 0.50 and the result is never in bytes. Zero or negative input gives
		// ZERO.
		BigDecimal b = new BigDecimal(bytes);
		if (bytes > UNIT_1_GB) {
			return b.divide(new BigDecimal(UNIT_1_GB), 2, BigDecimal.ROUND_HALF_UP);
		} else if (bytes > UNIT_1_MB) {
			return b.divide(new BigDecimal(UNIT_1_MB), 2, BigDecimal.ROUND_HALF_UP);
		} else if (bytes > UNIT_1_KB) {
			return b.divide(new BigDecimal(UNIT_1_KB), 2, BigDecimal.ROUND_HALF_UP);
		} else if (bytes > 0) {
			return b.divide(new BigDecimal(UNIT_1_KB), 2, BigDecimal.ROUND_HALF_UP);
		} else {
			return BigDecimal.ZERO;
		}
	}

	/**
	 * @param fileSize
	 * @param space 区分单位之间有无空格
	 * @return
	 */
	public static String getFileSizeMapUnit(long fileSize,boolean space) {
		String fileSizeString = "";
		// Thresholds match getFileUnit, so the number and suffix agree: 1.5 GB becomes "1.5G" or
		// "1.5 G". floatValue drops trailing zeros, so 2.00 shows as "2.0".
		if (fileSize > UNIT_1_GB) {
			String unit = String.valueOf(getFileUnit(fileSize).floatValue());
			fileSizeString = unit+(space? " " :"")+"G";
		} else if (fileSize > UNIT_1_MB) {
			String unit = String.valueOf(getFileUnit(fileSize).floatValue());
			fileSizeString = unit+(space? " " :"")+"M";
		} else if (fileSize > 0) {
			// intValue truncates, so anything up to 1 MB shows whole kilobytes: 1536 bytes gives
			// "1K", 512 bytes gives "0K", exactly 1 MB gives "1024K".
			String unit = String.valueOf(getFileUnit(fileSize).intValue());
			fileSizeString = unit+(space? " " :"")+"K";
		} else {
			// Zero or negative sizes print as "0K" or "0 K".
			String unit = String.valueOf(0);
			fileSizeString =  unit+(space? " " :"")+"K" ;
		}
		return fileSizeString;
	}

	/**
	 * 将大小换算成合适的格式
	 */
	public static String getSizeName(long size) {
		double value;
		String unit;
		// Unlike getFileUnit, boundaries round up to the bigger unit, so exactly 1 MB is "1.0M".
		// Sizes under 1 KB stay in K as a fraction, so 512 bytes gives "0.5K". doubleValue drops
		// trailing zeros, so 1.50 prints as "1.5".
		if (size < UNIT_1_MB) {
			value = size / (double) UNIT_1_KB;
			unit = "K";
		} else if (size < (UNIT_1_GB)) {
			value = size / (double) UNIT_1_MB;
			unit = "M";
		} else {
			// 如果要的够大，则转换成GB
			value = size / (double) UNIT_1_GB;
			unit = "G";
		}
		// 保留两位小数，四舍五入
		return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + unit;
	}
	
	
	/**
	 * 将大小换算成合适的格式
	 */
	public static String getWebSizeName(long size) {
		double value;
		String unit;
		// Same thresholds and rounding as getSizeName, only with two-letter suffixes: 1536 bytes
		// gives "1.5KB".
		if (size < UNIT_1_MB) {
			value = size / (double) UNIT_1_KB;
			unit = "KB";
		} else if (size < (UNIT_1_GB)) {
			value = size / (double) UNIT_1_MB;
			unit = "MB";
		} else {
			// 如果要的够大，则转换成GB
			value = size / (double) UNIT_1_GB;
			unit = "GB";
		}
		// 保留两位小数，四舍五入
		return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + unit;
	}
	
	public static String getSizeNameNoFloat(long size) {
		String resultSize = "";
		if (size < UNIT_1_MB) {
			// Adding 0.5 before the int cast rounds half up for positive sizes. For example, 1536
			// bytes is 1.5 KB, plus 0.5 is 2.0, giving "2K", while 511 bytes gives "0K".
			resultSize = (int) ((size / (double) UNIT_1_KB) + 0.5) + "K";
		} else if (size < (UNIT_1_GB)) {
			resultSize = (int) ((size / (double) UNIT_1_MB) + 0.5) + "M";
		} else {
			// 如果要的够大，则转换成GB
			resultSize = (int) ((size / (double) UNIT_1_GB) + 0.5) + "G";
		}
		return resultSize;
	}

	/**
	 * 
	 * @param fileName
	 * @param context
	 * @return
	 */
	public static String getStringFromAssets(String fileName, Context context) {
		String result = "";
		InputStream in = null;
		try {
			in = context.getResources().getAssets().open(fileName);
			// available() is taken as the asset's full length, and a single read fills the buffer.
			// If the asset cannot be opened, the result stays empty, and the stream is closed in
			// finally either way.
			byte[] buffer = new byte[in.available()];
			in.read(buffer);
			result = EncodingUtils.getString(buffer, "utf-8");
		} catch (Exception e) {
			LogUtils.e(e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					LogUtils.e(e);
				}
			}
		}
		return result;
	}

	/**
	 * 根据路径删除文件
	 * 
	 * @param path
	 * @return
	 */
	public static boolean deleteFile(String path) {
		try {
			// A path that does not exist returns true, so a missing file counts as deleted. An
			// empty path or a thrown exception gives false.
			if (!TextUtils.isEmpty(path)) {
				File file = new File(path);
				if (file != null) {
					if (file.exists()) {
						return file.delete();
					}else {
						return true;
					}
				}
			}
		} catch (Exception e) {
			LogUtils.e(e);
		}
		return false;
	}

	/**
	 * Unlike the String overload, a null or missing file returns false here.
	 */
	public static boolean deleteFile(File file) {
		if (file != null && file.exists()) {
			try {
				return file.delete();
			} catch (Exception e) {
				LogUtils.e(e);
			}
		}
		return false;
	}

	/**
	 * Removes everything below path depth-first, so each directory is emptied before its own
	 * delete; path itself is kept. A null listing ends the call quietly, and delete results are
	 * ignored, so leftover entries raise nothing.
	 */
	public static void deleteAllFiles(File path) {
		File[] fileList = path.listFiles();
		if (fileList != null) {
			for (File file : fileList) {
				if (file.isDirectory()) {
					deleteAllFiles(file);
					try {
						file.delete();
					} catch (Exception e) {
						continue;
					}
				} else if (file.exists()) {
					// For a plain file listFiles returns null, so this recursive call does nothing
					// and only the delete that follows has effect.
					deleteAllFiles(file);
					try {
						file.delete();
					} catch (Exception e) {
						continue;
					}
				}
			}
		}
	}

	/**
	 * 判断文件是否是apk文件
	 * 
	 * @param file
	 * 
	 * @return
	 */
	public static boolean isApkFile(File file) {
		// Only existing regular files are checked; the name test itself is done by the String
		// overload.
		if (file != null && file.isFile() && file.exists()) {
			return isApkFile(file.getName());
		}
		return false;
	}

	/**
	 * 判断文件是否是apk文件
	 * 
	 * @param fileName
	 * 
	 * @return
	 */
	@SuppressLint("DefaultLocale")
	public static boolean isApkFile(String fileName) {
		if (!TextUtils.isEmpty(fileName)) {
			// Lowercasing makes the suffix test case-insensitive, so "APP.APK" matches. It uses
			// the default locale, which the lint suppression permits.
			fileName = fileName.toLowerCase();
			if (fileName.endsWith(".apk")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A null or empty path gives false without touching the file system.
	 */
	public static boolean isFileExists(String filepath) {
		if (!TextUtils.isEmpty(filepath)) {
			File file = new File(filepath);
			if (file != null && file.exists()) {
				return true;
			}
		}
		return false;
	}
/****************************************sd卡相关*********************************************************/
/**
 * 描述：获取手机SD/外置SD卡存储路径
 * @param activity
 * @param is_removale SD卡是否可被移除
 * @return
 */
@SuppressLint("InlinedApi")
public static String[] getStoragePath(Context activity, boolean is_removale) {
	String[] paths = null;
	// StorageManager.getVolumePaths is looked up and invoked by reflection. If it is absent or
	// throws, paths stays null and null is returned.
	if(android.os.Build.VERSION.SDK_INT >=9){//API 9 -进行处理
		StorageManager sm = (StorageManager)activity.getSystemService(Context.STORAGE_SERVICE);
		try {
			new Object();
			Method getVolumePaths = sm.getClass().getMethod("getVolumePaths");
			paths = (String[]) getVolumePaths.invoke(sm);
		} catch (Exception e) {
			LogUtils.e(e);
		}
	}
	// Filtering runs only when more than one volume is found and is_removale is true. Otherwise
	// the reflected array is returned unchanged.
	if(paths != null && paths.length > 1 && is_removale) {
		// Keyed by absolute path so duplicate volumes collapse; volumes that do not exist are
		// dropped here.
		Map<String,String> needToDealMap = new HashMap<String, String>();
		int len = paths.length;
		for(int index = 0; index < len; index++) {
			String path = paths[index];
			final File file = new File(path);
			if(file != null && file.exists()) {
				String per = file.getAbsolutePath();
				if(!TextUtils.isEmpty(per)) {
					needToDealMap.put(per, path);
				}
			}
		}
		
		List<String> tempArray = new ArrayList<String>();
		for (String key : needToDealMap.keySet()) {
			tempArray.add(needToDealMap.get(key));
		}
		
		//找出所有是子文件的目录
		List<String> deleteList = new ArrayList<String>();
		// Any path that is a strict string prefix of another listed path is marked for removal. So
		// with /mnt/a and /mnt/a/b, only /mnt/a/b remains. Because the test is on strings, /mnt/a
		// is also dropped when /mnt/ab is listed. Order follows HashMap iteration, not the
		// reflected order.
		for(String str : tempArray) {
			Iterator<String> i = needToDealMap.keySet().iterator();
			while (i.hasNext()) {
				String item = needToDealMap.get(i.next());
				if(!str.equals(item) && str.startsWith(item)) {
					deleteList.add(item);
				}
			}
		}
		
		tempArray.removeAll(deleteList);
		int size = tempArray.size();
		try {
			// toArray gets an exactly sized array; the catch branch fills a fresh one by index
			// instead.
			paths = tempArray.toArray(new String[size]);
		} catch(Exception e) {
			paths = new String[size];
			for(int index = 0; index < size; index++) {
				paths[index] = tempArray.get(index);
			}
		}
	}

	return paths;
}	
	
/******************************************************************************************************************/
	
	/**
	 * 写入数据到指定的流中，可用来存储缓存，为防止写入过大的文件导致OOM，建议每的元素不要超过百K
	 * 务必在子线程中使用
	 * 
	 * @param file
	 * @param list
	 */
	public static <T> void put(File file, List<T> list) {
		ObjectOutputStream out = null;
		final long startTime = System.currentTimeMillis();
		try {
			// Writing is skipped silently when the parent's partition has under 3 MB free. It is
			// also skipped when the parent does not exist, since getAvailableBytes then returns 0.
			final long aviableByte = FileUtils.getAvailableBytes(file.getParentFile());
			if (aviableByte < 3 * 1024 * 1024) {
				// 最小限制3MB
				return;
			}
			if (list != null) {
				// Each element is written as a separate object in one stream, with no count or
				// header. getAsListObject reads them back until the file is exhausted. A null list
				// leaves any existing file untouched. An element that is not Serializable makes
				// writeObject throw after the file was opened.
				FileOutputStream fOut = new FileOutputStream(file);
				out = new ObjectOutputStream(fOut);
				for (int i = 0; i < list.size(); i++) {
					out.writeObject(list.get(i));
				}
				out.flush();
			}
		} catch (Exception e) {
			LogUtils.e(e);
		} finally {
			// Elapsed time is logged at error level on every exit, including the early return for
			// low space.
			LogUtils.e("写入数据到" + (file == null ? "null" : file.getAbsolutePath()) + "耗时" + (System.currentTimeMillis() - startTime) + "毫秒。");
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					LogUtils.e(e);
				}
			}
		}
	}

	/**
	 * 写入数据到指定的流中
	 * 
	 * 务必在子线程中使用
	 * 
	 * @param file
	 * @param t
	 */
	public static <T> void put(File file, T t) {
		ObjectOutputStream out = null;
		final long startTime = System.currentTimeMillis();
		try {
			// Same 3 MB guard and logging as the list overload, but exactly one object is written,
			// which getAsObject reads back.
			final long aviableByte = FileUtils.getAvailableBytes(file.getParentFile());
			if (aviableByte < 3 * 1024 * 1024) {
				// 最小限制3MB
				return;
			}
			FileOutputStream fOut = new FileOutputStream(file);
			out = new ObjectOutputStream(fOut);
			out.writeObject(t);
			out.flush();
		} catch (Exception e) {
			LogUtils.e(e);
		} finally {
			LogUtils.e("写入数据到" + (file == null ? "null" : file.getAbsolutePath()) + "耗时" + (System.currentTimeMillis() - startTime) + "毫秒。");
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					LogUtils.e(e);
				}
			}
		}
	}

	/**
	 * 读取缓存文件中保存的数据
	 * 
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static <T> List<T> getAsListObject(File file) {
		final long startTime = System.currentTimeMillis();
		if (file != null) {
			ObjectInputStream in = null;
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(file);
				in = new ObjectInputStream(fis);
				// Objects are read one after another while the file stream reports bytes left,
				// matching the layout of put(File, List). Any failure, including a missing file or
				// one with no stream header, is logged and returns null rather than a partial
				// list.
				List<T> list = new ArrayList<T>();
				while (fis.available() > 0) {
					list.add((T) in.readObject());
				}
				LogUtils.e("从" + file.getAbsolutePath() + "加载数据耗时" + (System.currentTimeMillis() - startTime) + "毫秒。");
				return list;
			} catch (Exception e) {
				LogUtils.e(e);
			} finally {
				// The two streams are closed separately, file stream first; close errors are only
				// logged.
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						LogUtils.e(e);
					}
				}
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						LogUtils.e(e);
					}
				}
			}
		}
		return null;
	}

	/**
	 * 读取缓存文件中保存的数据
	 * 
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getAsObject(File file) {
		final long startTime = System.currentTimeMillis();
		if (file != null) {
			ObjectInputStream in = null;
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(file);
				in = new ObjectInputStream(fis);
				Object object = null;
				// Only one object is read even if more follow. When nothing follows the stream
				// header, the result is null. The cast is unchecked, so a wrong T surfaces as
				// ClassCastException at the caller.
				if (fis.available() > 0) {
					object = in.readObject();
				}
				LogUtils.e("从" + file.getAbsolutePath() + "加载数据耗时" + (System.currentTimeMillis() - startTime) + "毫秒。");
				return (T) object;
			} catch (Exception e) {
				LogUtils.e(e);
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						LogUtils.e(e);
					}
				}
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						LogUtils.e(e);
					}
				}
			}
		}
		return null;
	}

	/**
	 * 创建文件
	 * 
	 * @param file
	 * @return
	 */
	public static File createNewFile(File file) {
		// Missing parent directories are created first. An existing file is returned as is, not
		// truncated. Null comes back when createNewFile throws or when the input is null.
		if (file != null && !file.exists()) {
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			try {
				file.createNewFile();
			} catch (IOException e) {
				LogUtils.e(e);
				return null;
			}
		}
		return file;
	}

	/**
	 * 复制文件，成功则返回新的地址，失败返回空
	 * 
	 * @param oldPath
	 * @param newPath
	 * @return
	 */
	public static String copyFile(String oldPath, String newPath) {

		try {
			int bytesum = 0;
			int byteread = 0;
			File oldfile = new File(oldPath);
			// Returns newPath once the copy finishes. A missing source or any exception gives an
			// empty string, not null.
			if (oldfile.exists()) { // 文件存在时
				File newFile = new File(newPath);
				if (!newFile.exists()) {
					FileUtils.createNewFile(newFile);
				}
				InputStream inStream = new FileInputStream(oldPath); // 读入原文件
				FileOutputStream fs = null;
				try {
					// Opening the output truncates any existing file at newPath. The nested
					// finally closes the input first and still closes the output if that close
					// throws.
					fs = new FileOutputStream(newPath);
					byte[] buffer = new byte[1444];
					while ((byteread = inStream.read(buffer)) != -1) {
						bytesum += byteread; // 字节数 文件大小
						fs.write(buffer, 0, byteread);
					}
				} finally {
					try {
						inStream.close();
					} finally {
						if (fs != null) {
							fs.close();
						}
					}
				}
				return newPath;
			}
		} catch (Exception e) {
			return "";
		}
		return "";
	}

	/**
	 * 获取可用空间大小，单位：MB
	 * 
	 * @return
	 */
	public static double getSystemAvailableMBytes() {
		// Reads the system partition from getRootDirectory. The division is on longs, so the
		// result is whole megabytes: 1.5 MB free returns 1.0.
		File path = Environment.getRootDirectory();
		StatFs stat = new StatFs(path.getAbsolutePath());
		long total = stat.getAvailableBytes();
		return (total / UNIT_1_MB);
	}

	/**
	 * 获取SDCard的剩余空间，单位：字节
	 * 
	 * @return
	 */
	public static long getExternalStorageFreeMBytes() {
		// 判断当前的状态是否为“正常挂载”状态，也就是说是否已经准备好
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			// 获取外部存储设备的路径
			File path = Environment.getExternalStorageDirectory();
			// The value returned is in bytes. Up to API 17, available blocks times block size is
			// used, since the byte-count methods of StatFs arrive in API 18. An unmounted card
			// returns 0.
			StatFs stat = new StatFs(path.getAbsolutePath());
			long total = 0L;
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				// 获取块大小
				long blockSize = stat.getBlockSize();
				// 获取可用空间大小
				total = stat.getAvailableBlocks() * blockSize;
			} else {
				total = stat.getAvailableBytes();
			}
			return (total);
		} else {
			return 0;
		}
	}

	/**
	 * 获取SDCard总大小，单位：字节
	 * 
	 * @return
	 */
	public static long getExternalStorageTotalMBytes() {
		long nAvailaBlock = 0;
		long total = 0;
		// 判断当前的状态是否为“正常挂载”状态，也就是说是否已经准备好
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getAbsolutePath());
			// Total bytes of primary external storage, computed the same two ways by API level; 0
			// when not mounted.
			if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
				/* 获取块的SIZE */
				long blocSize = stat.getBlockSize();
				/* 获取总块数 */
				nAvailaBlock = stat.getBlockCount();
				total = blocSize * nAvailaBlock;
			} else {
				total = stat.getTotalBytes();
			}
		}
		return total;
	}

	/**
	 * 获取手机内部空间（/data）剩余空间，单位MB
	 * 
	 * @return
	 */
	public static double getUserDataStorageFreeMBytes() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getAbsolutePath());
		long total = 0L;
		// Free space on the data partition, chosen by API level like the external methods.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// 获取块大小
			long blockSize = stat.getBlockSize();
			// 获取可用空间大小
			total = stat.getAvailableBlocks() * blockSize;
		} else {
			total = stat.getAvailableBytes();
		}
		// Long division happens before widening to double, so fractions of a megabyte are lost.
		return (total / UNIT_1_MB);
	}

	/**
	 * 获取手机内部空间（/data）空间，单位MB
	 * 
	 * @return
	 */
	public static double getUserDataStorageTotalMBytes() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getAbsolutePath());
		long total = 0L;
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// 获取块大小
			long blockSize = stat.getBlockSize();
			// 获取总空间大小
			total = stat.getBlockCount() * blockSize;
		} else {
			// Total size of the data partition; the same whole-megabyte division follows.
			total = stat.getTotalBytes();
		}
		return (total / UNIT_1_MB);
	}

	/**
	 * 获取文件所在磁盘分区可用空间，单位：字节
	 * 
	 * @param file
	 * @return
	 */
	public static long getAvailableBytes(File file) {
		// A null or missing file gives 0, which put treats as too little space and
		// hasEnoughDiskSpace as not enough. Any file or directory on the partition may be passed.
		if (file != null && file.exists()) {
			StatFs statFs = new StatFs(file.getAbsolutePath());
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				// 获取块大小
				long blockSize = statFs.getBlockSize();
				// 获取可用空间大小
				return statFs.getAvailableBlocks() * blockSize;
			} else {
				return statFs.getAvailableBytes();
			}

		} else {
			return 0;
		}
	}

	/**
	 * Sums the length of every regular file beneath the path, recursing into directories.
	 * Directories add nothing themselves, and a null listing counts as 0.
	 */
	public static long recursionGetFileSize(String path) {
		long result = 0;
		if (!TextUtils.isEmpty(path)) {
			File file = new File(path);
			if (file.exists()) {
				if (file.isDirectory()) {
					File[] list = file.listFiles();
					if (list != null) {
						for (File temp : list) {
							result += recursionGetFileSize(temp.getAbsolutePath());
						}
					}
				} else {
					result += file.length();
				}
			}
		}
		return result;
	}

	/**
	 * 递归删除所有文件，返回删除的文件大小
	 * 
	 * @param path
	 * @return
	 */
	public static long recursionDeleteFile(String path) {
		// Only files whose delete succeeds add their size, so the total is what was actually
		// freed. Directories are emptied but never removed, so the folder tree remains.
		long result = 0;
		if (!TextUtils.isEmpty(path)) {
			File file = new File(path);
			if (file.exists()) {
				if (file.isDirectory()) {
					File[] list = file.listFiles();
					if (list != null) {
						for (File temp : list) {
							result += recursionDeleteFile(temp.getAbsolutePath());
						}
					}
				} else {
					long size = file.length();
					if (file.delete()) {
						result += size;
					}
				}
			}
		}
		return result;
	}

	public static void scanDownloadedFileDir(String filepath) {
		Context context = VCleanerApp.getInstance();
		// From KitKat the media scanner scans the single path with no MIME type and no callback.
		// Older versions broadcast ACTION_MEDIA_MOUNTED with a file URI instead. The application
		// instance is used as context.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			MediaScannerConnection.scanFile(context, new String[] { filepath }, // 要扫描的文件路径列表
					null, 
					null);
		} else {
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + filepath)));
		}
	}

	/*
	 * 判断是否有足够的空间
	 */
	public static boolean hasEnoughDiskSpace(Context mContext, long minBytes) {
		long availableBytes = 0;
		// Mounted primary external storage is checked first. Otherwise each volume from
		// getStoragePath is tried in order, and the first with more than minBytes free is used.
		// The comparison is strict, so exactly minBytes free returns false.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			availableBytes = FileUtils.getAvailableBytes(Environment.getExternalStorageDirectory());
		} else {
			String[] paths = FileUtils.getStoragePath(mContext, true);
			if (paths != null && paths.length > 0) {
				for (String path : paths) {
					File file = new File(path);
					// From Lollipop a volume must also report as mounted through the per-file
					// getExternalStorageState.
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
						//Lollipop使用新API
						 if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(file)) && FileUtils.getAvailableBytes(file) > minBytes){
	                            availableBytes = FileUtils.getAvailableBytes(file);
	                            break;
	                        }
					}else{
						if(FileUtils.getAvailableBytes(file) > minBytes){
		                    availableBytes = FileUtils.getAvailableBytes(file);
		                    break;
		                }
					}
				}
			}
		}
		return availableBytes > minBytes;
	}
	public static String getFileMD5(File file) {
		// Streams the file through MD5 in 1024-byte chunks and returns 32 lowercase hex
		// characters. A directory, a missing file or a read failure gives null.
		if (!file.isFile()) {
			return null;
		}
		MessageDigest digest = null;
		FileInputStream in = null;
		byte buffer[] = new byte[1024];
		int len;
		try {
			digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			while ((len = in.read(buffer, 0, 1024)) != -1) {
				digest.update(buffer, 0, len);
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bytesToHexString(digest.digest());
	}

	public static String bytesToHexString(byte[] src) {
		StringBuilder stringBuilder = new StringBuilder("");
		// Null or empty input yields null, not an empty string.
		if (src == null || src.length <= 0) {
			return null;
		}
		for (int i = 0; i < src.length; i++) {
			// Masking with 0xFF maps a signed byte to 0..255. toHexString drops the leading zero,
			// so 0x0A gives "a" and the padding makes it "0a".
			int v = src[i] & 0xFF;
			String hv = Integer.toHexString(v);
			if (hv.length() < 2) {
				stringBuilder.append(0);
			}
			stringBuilder.append(hv);
		}
		return stringBuilder.toString();
	}
}
