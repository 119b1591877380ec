package com.telnovel.vcleaner.mvp.bean.ad;

/**
 * Request wrapper posted to the config and ad servers: {"reqHead":{...},"reqBody":{...}}. Gson
 * leaves out a part that was never set, and writes reqBody with the fields of its actual class.
 */
public class Req {
    private ReqHead reqHead;
    private ReqBody reqBody;

    public void setReqHead(ReqHead reqHead) {
        this.reqHead = reqHead;
    }

    public void setReqBody(ReqBody reqBody) {
        this.reqBody = reqBody;
    }
}
