/*
 * Request body extending ReqBody that adds an Android id and a language string; both stay null
 * until their setters are called.
 */
package com.telnovel.vcleaner.mvp.bean;

import com.telnovel.vcleaner.mvp.bean.ad.ReqBody;

public class ReqNewUserBean extends ReqBody {
    private String androidId;
    private String language;

    public String getAndroidId() {
        return androidId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
