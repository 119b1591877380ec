package com.telnovel.vcleaner.mvp.bean.ad;

/**
 * Body of the ad placement request: which app, store channel and client version asks.
 */
public class ReqAdBody extends ReqBody {
    private String packageName;
    private String channel;
    private String cversion;

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setCversion(String cversion) {
        this.cversion = cversion;
    }
}
