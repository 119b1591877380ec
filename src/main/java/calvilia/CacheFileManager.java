/*
 * Copies a bundled asset, named from a fixed key plus the given suffix, into app storage and can
 * load its contents into the shared DataManager. importCache runs the load path: it copies the
 * asset to a temporary .datc file in the cache directory, then reads it through readCache.
 * readCache parses the header, optionally checks the hash, decrypts with TccCryptor and decodes a
 * DataBuffer. importCache then pulls a ConfigFileData out under the same key and replaces
 * DataManager's contents with its entries. copyAssetToFiles keeps a separate persistent .dat copy
 * in the files directory.
 */
package calvilia;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tmsdk.common.TMSDKContext;
import tmsdk.common.tcc.TccCryptor;

public class CacheFileManager {
	Context mContext;
	String fileKey;
	String suffix;
	String cacheDir;
	String filesDir;

	public CacheFileManager(Context ctx, String fileSuffix) {
		mContext = ctx;
		suffix = fileSuffix;
		// The key names the asset (key + "." + suffix), both on-disk copies and the DataBuffer
		// entry importCache reads, so all of these must agree.
		fileKey = Integer.toString(40509);
		cacheDir = ctx.getCacheDir().getAbsolutePath();
		filesDir = ctx.getFilesDir().getAbsolutePath();
	}

	/**
	 * Looks only at the top level of the assets folder; a listing failure leaves the list empty,
	 * so the result is false rather than an exception.
	 */
	private boolean assetExists(String filename) {
		List<String> filenames = new ArrayList<>();
		AssetManager am = mContext.getResources().getAssets();
		try {
			filenames = Arrays.asList(am.list(""));
		} catch (IOException e) {
		}
		return filenames.contains(filename);
	}

	private String cacheFilePath() {
		StringBuffer sb = new StringBuffer();
		sb.append(cacheDir).append(File.separator).append(fileKey).append(".datc");
		return sb.toString();
	}

	/**
	 * Returns true only when the asset exists and was copied completely into cacheFilePath(). A
	 * missing asset returns false without touching an existing cache file, and an IOException
	 * returns false after both streams are closed.
	 */
	private boolean copyAssetToCache() {
		InputStream in = null;
		FileOutputStream out = null;
		boolean result = false;
		File datFile = new File(cacheFilePath());
		try {
			if (assetExists(fileKey + "." + suffix)) {
				in = mContext.getResources().getAssets().open(fileKey + "." + suffix, 1);
				// The old copy is removed only after the asset has been opened, so a missing asset
				// never deletes it.
				datFile.delete();
				out = new FileOutputStream(datFile);
				byte[] buffer = new byte[1024];
				while (true) {
					int read = in.read(buffer);
					if (read < 0) {
						break;
					}
					out.write(buffer, 0, read);
				}
				// Forces the bytes to the storage device before close, so a later reader sees the
				// whole file.
				out.getChannel().force(true);
				out.flush();
				result = true;
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
			if (out == null) {
				return result;
			}
			try {
				out.close();
				return result;
			} catch (IOException e2) {
				return result;
			}
		} catch (IOException e3) {
			e3.printStackTrace();
			if (in != null) {
				try {
					in.close();
				} catch (IOException e4) {
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e5) {
				}
			}
			return false;
		} catch (Throwable th) {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e6) {
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e7) {
				}
			}
			throw th;
		}
	}

	/**
	 * Returns an empty DataBuffer when the file is missing, when any exception occurs, or when the
	 * integrity check is on and the header's hash differs from the hash of the remaining bytes;
	 * the two hashes are compared as hex strings.
	 */
	protected DataBuffer readCache(Context p_context, String p_filePath, String p_encode, boolean p_integrityCheck) {
		DataBuffer buffer = new DataBuffer();
		File file = new File(p_filePath);
		if (file.exists()) {
			FileInputStream fileIn = null;
			try {
				fileIn = new FileInputStream(file);
				OptHeader head = HeaderParser.parse(fileIn);
				// Everything after the header is treated as the encrypted payload.
				byte[] cryptorData = new byte[fileIn.available()];
				fileIn.read(cryptorData);
				if (!p_integrityCheck || HexUtils.bytesToHexString(DataHasher.hash(cryptorData)).equals(HexUtils.bytesToHexString(head.hash))) {
					byte[] data = TccCryptor.decrypt(cryptorData, null);
					// A null or empty encoding leaves the DataBuffer's own default in place.
					if (!(p_encode == null || p_encode.length() <= 0)) {
						buffer.setEncoding(p_encode);
					}
					buffer.decode(data);
				}
				if (fileIn != null) {
					try {
						fileIn.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e2) {
				e2.printStackTrace();
				if (fileIn != null) {
					try {
						fileIn.close();
					} catch (IOException e3) {
						e3.printStackTrace();
					}
				}
			} catch (Throwable th) {
				if (fileIn != null) {
					try {
						fileIn.close();
					} catch (IOException e4) {
						e4.printStackTrace();
					}
				}
				throw th;
			}
		}
		return buffer;
	}

	public String filePath() {
		StringBuffer sb = new StringBuffer();
		sb.append(filesDir).append(File.separator).append(fileKey).append(".dat");
		return sb.toString();
	}

	public boolean fileExists() {
		return new File(filePath()).exists();
	}

	/**
	 * Uses the same copy steps and return rules as copyAssetToCache, but the target is the
	 * persistent filePath() in the files directory.
	 */
	public boolean copyAssetToFiles() {
		InputStream in = null;
		FileOutputStream out = null;
		boolean result = false;
		File datFile = new File(filePath());
		try {
			if (assetExists(fileKey + "." + suffix)) {
				in = mContext.getResources().getAssets().open(fileKey + "." + suffix, 1);
				datFile.delete();
				out = new FileOutputStream(datFile);
				byte[] buffer = new byte[1024];
				while (true) {
					int read = in.read(buffer);
					if (read < 0) {
						break;
					}
					out.write(buffer, 0, read);
				}
				out.getChannel().force(true);
				out.flush();
				result = true;
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
			if (out == null) {
				return result;
			}
			try {
				out.close();
				return result;
			} catch (IOException e2) {
				return result;
			}
		} catch (IOException e3) {
			e3.printStackTrace();
			if (in != null) {
				try {
					in.close();
				} catch (IOException e4) {
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e5) {
				}
			}
			return false;
		} catch (Throwable th) {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e6) {
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e7) {
				}
			}
			throw th;
		}
	}

	/**
	 * Succeeds only if the asset is copied and yields at least one entry. An empty or unreadable
	 * payload returns false and leaves DataManager untouched, because clear() runs only after the
	 * entries check.
	 */
	public boolean importCache() {
		boolean result;
		String filePath = cacheFilePath();
		if (copyAssetToCache()) {
			DataBuffer buffer = readCache(TMSDKContext.getApplicaionContext(), filePath, "UTF-8", false);
			ConfigFileData data = new ConfigFileData();
			try {
				ConfigFileData loaded = buffer.getStruct(Integer.toString(40509), data);
				if (loaded == null || loaded.entries == null || loaded.entries.size() <= 0) {
					return false;
				}
				DataManager.getInstance().clear();
				DataManager.getInstance().addAll(loaded.entries);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			// The temporary copy is deleted only on success; failure paths leave it on disk, and
			// the next copy deletes and rewrites it.
			new File(cacheFilePath()).delete();
			result = true;
		} else {
			result = false;
		}
		return result;
	}
}
