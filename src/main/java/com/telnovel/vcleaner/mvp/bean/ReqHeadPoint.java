/*
 * Request header with proName preset to "vcleaner", clientType empty, and sign unset (null).
 */
package com.telnovel.vcleaner.mvp.bean;

public class ReqHeadPoint {
    public String proName = "vcleaner";
    public String clientType = "";
    public String sign;
}
