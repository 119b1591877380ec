package com.telnovel.vcleaner.mvp.bean.ad;

/**
 * Head of a Req: the kind of client asking and the request's signature.
 */
public class ReqHead {
    private String clientType;
    private String sign;

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
