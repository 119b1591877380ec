/*
 * Request body type with no fields; Gson serializes an instance as {}.
 */
package com.telnovel.vcleaner.mvp.bean.ad;

public class ReqBody {
}
