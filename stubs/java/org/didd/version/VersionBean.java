// Stand-in for org.didd.version.VersionBean of the update library (not served by any registry):
// the version the update server offers.
package org.didd.version;

import org.json.JSONObject;

public class VersionBean {
    private String versionName;
    private int versionCode;
    private String url;
    private String content;
    private boolean force;

    /**
     * Reads the "data" object of the server's answer; missing fields stay empty.
     */
    static VersionBean fromJson(JSONObject data) {
        VersionBean bean = new VersionBean();
        bean.versionName = data.optString("versionName", "");
        bean.versionCode = data.optInt("versionCode", 0);
        bean.url = data.optString("url", "");
        bean.content = data.optString("content", "");
        bean.force = data.optBoolean("force", false);
        return bean;
    }

    public String getVersionName() {
        return versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }

    public boolean isForce() {
        return force;
    }

    @Override
    public String toString() {
        return "VersionBean{versionName='" + versionName + "', versionCode=" + versionCode
                + ", url='" + url + "', force=" + force + "}";
    }
}
