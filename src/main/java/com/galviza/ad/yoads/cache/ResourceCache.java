/*
 * Fetches remote ad resources over HTTP with OkHttp and stores each one as a file named by
 * Md5Util.md5Of32 of its URL, in the external or internal app cache directory. getStream is the
 * main read path: it waits while the same URL is downloading, then tries the preferred cache file,
 * then the internal one, and finally downloads synchronously. The in-flight URLs are shared in
 * pendingUrls and guard against duplicate downloads. Files older than fourteen days count as
 * expired and are deleted when a lookup finds them.
 */
package com.galviza.ad.yoads.cache;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import com.galviza.ad.yoads.YoAds;
import com.galviza.ad.yoads.utils.Md5Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ResourceCache {

    /**
     * Lookup from a dotted file extension to its MIME type, filled once by the static block below.
     */
    final static public HashMap<String, String> MIME_TYPES = new HashMap<>();

    static {
        MIME_TYPES.put(".png", "image/png");
        MIME_TYPES.put(".jpg", "image/jpeg");
        MIME_TYPES.put(".gif", "image/gif");
        MIME_TYPES.put(".mp4", "video/mp4");
        MIME_TYPES.put(".js", "application/x-javascript");
    }

    /**
     * URLs currently being downloaded. Each path through download that adds a URL also removes it,
     * whether the download succeeds, gets a non-2xx code, has no body or throws an Exception.
     */
    private List<String> pendingUrls;


    private static ResourceCache instance = null;


    public static ResourceCache getInstance() {
        synchronized (ResourceCache.class) {
            if (instance == null) {
                instance = new ResourceCache();
            }
            return instance;
        }
    }

    /**
     * Built on the first download with 10 s connect and 30 s read and write timeouts, then reused
     * for later requests.
     */
    private OkHttpClient client;

    private ResourceCache() {
        pendingUrls = Collections.synchronizedList(new ArrayList<String>());
    }

    private File downloadToCache(String url) {
        // A null filePath makes download write to the hashed path in the preferred cache
        // directory.
        return download(url, null);
    }

    /**
     * Runs the request on the calling thread. Returns the written file, replacing any earlier file
     * at that path. Returns null for an empty URL, a URL already in progress (the duplicate
     * request is dropped, not awaited), a non-2xx status, a missing body, no cache directory or
     * any exception.
     */
    public File download(String url, String filePath) {
        File f = null;
        // The check and the add share one lock, so two threads cannot both start the same URL.
        synchronized (pendingUrls) {
            if (TextUtils.isEmpty(url) || pendingUrls.contains(url)) {
                return f;
            }
            pendingUrls.add(url);
        }
        try {
            if (client == null) {
                client = new OkHttpClient.Builder().readTimeout(30 * 1000, TimeUnit.MILLISECONDS)
                        .writeTimeout(30 * 1000, TimeUnit.MILLISECONDS)
                        .connectTimeout(10 * 1000, TimeUnit.MILLISECONDS)
                        .build();
            }
            Request request = new Request.Builder().url(url).build();
            Response response = client.newCall(request).execute();
            int code = response.code();
            // Only 2xx counts as success; for example 304 or 404 goes to cleanup, and the call
            // returns null.
            if (code >= 200 && code < 300) {
                ResponseBody body = response.body();
                if (body == null) {
                    pendingUrls.remove(url);
                    return f;
                }
                InputStream in = body.byteStream();
                // An explicit target path wins over the hashed path in the preferred cache
                // directory.
                String cacheFilePath = TextUtils.isEmpty(filePath) ? buildFilePath(url, false) : filePath;
                if (cacheFilePath != null) {
                    File cacheFile = new File(cacheFilePath);
                    try (FileOutputStream out = new FileOutputStream(cacheFile, false)) {
                        // Copies in chunks of up to 10240 bytes until read returns -1.
                        byte[] buffer = new byte[10240];
                        int i = 0;
                        while ((i = in.read(buffer, 0, buffer.length)) != -1) {
                            out.write(buffer, 0, i);
                        }
                        out.flush();
                    } catch (IOException e) {
                        // A partial file would later be served as the cached resource.
                        cacheFile.delete();
                        throw e;
                    }
                    pendingUrls.remove(url);
                    return cacheFile;
                } else {
                    pendingUrls.remove(url);
                }
            } else {
                pendingUrls.remove(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
            pendingUrls.remove(url);
        }
        return f;
    }

    /**
     * Returns an open stream that the caller must close, or null if the resource is neither cached
     * nor downloadable.
     */
    public InputStream getStream(String url) {
        InputStream stream = null;
        long time = System.currentTimeMillis();
        // Wait up to two minutes for a running download of the same url
        while (pendingUrls.contains(url) && System.currentTimeMillis() - time <= 2 * 60 * 1000) {
            try {
                // Polls every 100 ms. An interrupt is swallowed, so the thread keeps waiting until
                // the URL clears or the time limit passes.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // Ignore
            }
        }
        stream = openFileStream(buildFilePath(url, false));
        if (stream == null) {
            // When external storage is usable, the first path was external, so this also finds a
            // copy cached internally.
            stream = openFileStream(buildFilePath(url, true));
        }
        if (stream == null) {
            // Blocks for the download. If another thread started the same URL after the wait
            // ended, download returns null and so does this call.
            File f = downloadToCache(url);
            try {
                stream = f != null ? new FileInputStream(f) : null;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                stream = null;
            }

        }
        return stream;
    }

    /**
     * Uses the same two-directory order as getStream but returns the path. Opening and then
     * closing the stream confirms that the file exists and has not expired, and deletes it if it
     * has.
     */
    public String getCachedPath(String url) {
        String p = buildFilePath(url, false);
        InputStream s = openFileStream(p);
        if (s != null) {
            try {
                s.close();
            } catch (Exception e) {
                // Ignore
            }
            return p;
        }
        p = buildFilePath(url, true);
        s = openFileStream(p);
        if (s != null) {
            try {
                s.close();
            } catch (Exception e) {
                // Ignore
            }
            return p;
        }
        return null;
    }

    /**
     * Returns null for an empty path or a missing file. An expired file is deleted and also gives
     * null.
     */
    private InputStream openFileStream(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            File f = new File(filePath);
            if (f.exists()) {
                if (!isExpired(f)) {
                    try {
                        return new FileInputStream(f);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    boolean deleteResult = f.delete();
                    Log.i("SkyDev", "getStream, local is exists and time out delete is " + deleteResult);
                }
            }
        }
        return null;
    }

    private boolean isExpired(File f) {
        // 2*7*24*3600 = 1,209,600 fits in an int, and multiplying by 1000L makes it a long:
        // 1,209,600,000 ms, which is 14 days.
        long expiredInterval = 2 * 7 * 24 * 3600 * 1000L;
        return System.currentTimeMillis() - f.lastModified() > expiredInterval;
    }

    /**
     * isInMemory true forces the internal cache directory. The same URL always maps to the same
     * file name in either directory.
     */
    private String buildFilePath(String url, boolean isInMemory) {
        String fp = null;
        if (!TextUtils.isEmpty(url)) {
            String cacheDir = getCacheDirPath(isInMemory);
            if (!TextUtils.isEmpty(cacheDir)) {
                fp = cacheDir + File.separator + getFileName(url);
            }
        }
        return fp;
    }

    private String getCacheDirPath(boolean isInMemory) {
        String cacheDirPath = null;
        Context context;
        File dir = null;
        // The context comes from the YoAds core, so paths can be built only after the SDK has been
        // given a context.
        context = YoAds.getInstance().getContext();
        // External storage is chosen only when isInMemory is false and either the API level is
        // below 23 or write permission is granted; for example, API 28 without permission falls to
        // the internal directory.
        if (((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && hasStoragePermission()) || Build.VERSION.SDK_INT < Build
                .VERSION_CODES.M) && !isInMemory) {
            // Write permission granted or not needed: use the external cache dir
            dir = context.getExternalCacheDir();
            // getExternalCacheDir can return null when external storage is unavailable; the null
            // path then makes buildFilePath return null.
            cacheDirPath = dir == null ? null : dir.getAbsolutePath();
        } else {
            // Otherwise use the internal cache dir
            dir = context.getCacheDir();
            cacheDirPath = dir.getAbsolutePath();
        }
        return cacheDirPath;
    }

    private boolean hasStoragePermission() {
        boolean result = ContextCompat.checkSelfPermission(YoAds.getInstance().getContext(), Manifest.permission
                .WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        return result;
    }

    private String getFileName(String url) {
        return Md5Util.Companion.md5Of32(url);
    }
}
