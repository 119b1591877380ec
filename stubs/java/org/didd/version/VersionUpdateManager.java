// Stand-in for org.didd.version.VersionUpdateManager of the update library (not served by any
// registry): asks the update server for the newest version, compares it with the app's and offers
// the download when it is newer.
package org.didd.version;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.prilevio.common.data.net.ServiceFactory;

import org.json.JSONObject;

import okhttp3.HttpUrl;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class VersionUpdateManager {
    private static final String TAG = "VersionUpdateManager";

    public static final int RESULT_NEW_VERSION = 0;
    public static final int RESULT_LATEST = 1;
    public static final int RESULT_FAILED = -1;

    private static final VersionUpdateManager INSTANCE = new VersionUpdateManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Activity activity;
    private String url;
    private String appName;
    private String channel;
    private String version;
    private VersionBean versionBean;

    /**
     * Told when a check starts (on the caller's thread) and how it ended (on the main thread):
     * RESULT_LATEST, RESULT_NEW_VERSION or RESULT_FAILED.
     */
    public interface Logger {
        void start();

        void end(int resultCode);
    }

    private VersionUpdateManager() {
    }

    public static VersionUpdateManager getInstance() {
        return INSTANCE;
    }

    /**
     * Keeps what every check sends. With checkOnStart the check runs at once, silently, and only a
     * newer version shows the offer.
     */
    public void init(Activity activity, String url, String appName, String channel, String version,
                     boolean checkOnStart) {
        this.activity = activity;
        this.url = url;
        this.appName = appName;
        this.channel = channel;
        this.version = version;
        if (checkOnStart) {
            checkUpdate(null);
        }
    }

    public void checkUpdate(final Logger logger) {
        if (logger != null) {
            logger.start();
        }
        final String requestUrl = url;
        final String body = requestBody();
        new Thread(() -> {
            int result;
            VersionBean bean = null;
            try {
                bean = request(requestUrl, body);
                result = bean != null && hasNewVersion(bean, false) ? RESULT_NEW_VERSION : RESULT_LATEST;
            } catch (Exception e) {
                Log.w(TAG, "update check failed: " + e);
                result = RESULT_FAILED;
            }
            final int resultCode = result;
            final VersionBean answer = bean;
            mainHandler.post(() -> {
                if (resultCode != RESULT_FAILED) {
                    versionBean = answer;
                }
                if (resultCode == RESULT_NEW_VERSION) {
                    showUpdateOffer(answer);
                }
                if (logger != null) {
                    logger.end(resultCode);
                }
            });
        }, "version-check").start();
    }

    /**
     * The version the last successful check was offered, or null (none yet, or no version data).
     */
    public VersionBean getVersionBean() {
        return versionBean;
    }

    /**
     * True when bean is newer than the app; with forceOnly, only when it is also a forced update.
     */
    public boolean hasNewVersion(VersionBean bean, boolean forceOnly) {
        if (bean == null || (forceOnly && !bean.isForce())) {
            return false;
        }
        if (!TextUtils.isEmpty(bean.getVersionName()) && !TextUtils.isEmpty(version)) {
            return compareVersionNames(bean.getVersionName(), version) > 0;
        }
        return bean.getVersionCode() > appVersionCode();
    }

    void release() {
        mainHandler.removeCallbacksAndMessages(null);
        activity = null;
    }

    private String requestBody() {
        JSONObject json = new JSONObject();
        try {
            json.put("appName", appName);
            json.put("channel", channel);
            json.put("version", version);
            if (activity != null) {
                json.put("packageName", activity.getPackageName());
            }
        } catch (Exception e) {
            Log.w(TAG, e);
        }
        return json.toString();
    }

    /**
     * POSTs the app's facts as JSON and reads {"code":"0","data":{...}}. A "0" answer without data
     * means there is nothing to offer (null); any other code is a failure.
     */
    private static VersionBean request(String address, String body) throws Exception {
        if (TextUtils.isEmpty(address)) {
            throw new IllegalStateException("init was not called");
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(target(address)).openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("HTTP " + status);
            }
            JSONObject answer;
            try (InputStream in = connection.getInputStream()) {
                answer = new JSONObject(readAll(in));
            }
            if (!"0".equals(answer.optString("code"))) {
                throw new IllegalStateException("code " + answer.optString("code"));
            }
            JSONObject data = answer.optJSONObject("data");
            return data == null ? null : VersionBean.fromJson(data);
        } finally {
            connection.disconnect();
        }
    }

    private static String target(String address) {
        HttpUrl url = HttpUrl.parse(address);
        return url == null ? address : ServiceFactory.redirect(url).toString();
    }

    private static String readAll(InputStream in) throws Exception {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * Compares dotted versions number by number: "1.10.0" is newer than "1.6.2"; missing parts
     * count as 0.
     */
    static int compareVersionNames(String a, String b) {
        String[] left = a.trim().split("\\.");
        String[] right = b.trim().split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            int l = i < left.length ? leadingNumber(left[i]) : 0;
            int r = i < right.length ? leadingNumber(right[i]) : 0;
            if (l != r) {
                return l < r ? -1 : 1;
            }
        }
        return 0;
    }

    private static int leadingNumber(String part) {
        int end = 0;
        while (end < part.length() && Character.isDigit(part.charAt(end))) {
            end++;
        }
        return end == 0 ? 0 : Integer.parseInt(part.substring(0, end));
    }

    private int appVersionCode() {
        Activity host = activity;
        if (host == null) {
            return Integer.MAX_VALUE;
        }
        try {
            PackageInfo info = host.getPackageManager().getPackageInfo(host.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            return Integer.MAX_VALUE;
        }
    }

    /**
     * Offers the download on the screen in front: "Update" opens the version's URL; a forced
     * update cannot be put off.
     */
    private void showUpdateOffer(final VersionBean bean) {
        Activity host = org.didd.version.Logger.getInstance().getActivity();
        if (host == null) {
            host = activity;
        }
        if (host == null || host.isFinishing()) {
            return;
        }
        final Activity screen = host;
        String title = (TextUtils.isEmpty(appName) ? "" : appName + " ") + bean.getVersionName();
        AlertDialog.Builder builder = new AlertDialog.Builder(screen)
                .setTitle(title)
                .setMessage(bean.getContent())
                .setCancelable(!bean.isForce())
                .setPositiveButton("Update", (dialog, which) -> {
                    if (!TextUtils.isEmpty(bean.getUrl())) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bean.getUrl()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            screen.startActivity(intent);
                        } catch (Exception e) {
                            Log.w(TAG, "no app opens " + bean.getUrl());
                        }
                    }
                });
        if (!bean.isForce()) {
            builder.setNegativeButton("Later", null);
        }
        builder.show();
    }
}
