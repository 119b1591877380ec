/*
 * Pairs a ReqHeadPoint header with a request body kept as a raw String.
 */
package com.telnovel.vcleaner.mvp.bean;

public class Checkpoint {
    public ReqHeadPoint reqHead;

    public String reqBody;
}
