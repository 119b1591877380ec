/*
 * Holds one display ad: its id, image URL, click link, how long the image stays on screen and a
 * close flag, which isAutoClose turns into a yes or no answer.
 */
package com.telnovel.vcleaner.ads;

import android.text.TextUtils;

public class ShowAd {
    public String id;
    public String imgUrl;
    public String linkUrl;
    /**
     * imgUrl展示停留的时长
     */
    public int showTime;
    /**
     * 为"T"时不自动关闭
     */
    public String isClose;

    public ShowAd() {
    }

    public ShowAd(String id, String imgUrl, String linkUrl, int showTime, String isClose) {
        this.id = id;
        this.imgUrl = imgUrl;
        this.linkUrl = linkUrl;
        this.showTime = showTime;
        this.isClose = isClose;
    }


    /**
     * True only when isClose is non-empty and not exactly "T": "F" gives true, "T" gives false,
     * and null or "" gives false, so a missing flag means the ad does not close by itself.
     */
    public boolean isAutoClose(){
        return !TextUtils.isEmpty(isClose) && !isClose.equals("T");
    }

    @Override
    public String toString() {
        return "ShowAd [id=" + id + ", imgUrl=" + imgUrl + ", linkUrl="
                + linkUrl + ", showTime=" + showTime + ", isClose=" + isClose
                + "]";
    }
}
