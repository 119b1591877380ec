package com.telnovel.vcleaner.mvp.bean.ad;

import com.telnovel.vcleaner.ads.AdNodeReponseInfo;

import java.util.List;

/**
 * Answer of the ad placement request: code 0 and one AdNodeReponseInfo per placement.
 */
public class ResBean {
    private int code;
    private List<AdNodeReponseInfo> data;

    public int getCode() {
        return code;
    }

    public List<AdNodeReponseInfo> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "ResBean{code=" + code + ", data=" + (data == null ? "null" : data.size() + " placements") + "}";
    }
}
