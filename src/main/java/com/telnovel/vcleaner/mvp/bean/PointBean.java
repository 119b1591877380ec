package com.telnovel.vcleaner.mvp.bean;

/**
 * The stats server's answer to an upload of points; code "0" means the points were taken.
 */
public class PointBean {
    private String code;

    public String getCode() {
        return code;
    }
}
