/*
 * Boot broadcast receiver that passes every received intent to the library's own boot handling.
 */
package com.telnovel.vcleaner.tmsdk;

import android.content.Context;
import android.content.Intent;

import tmsdk.common.TMSBootReceiver;

public class TranBootReceiver extends TMSBootReceiver {

    @Override
    public void doOnRecv(Context context, Intent intent) {
        super.doOnRecv(context, intent);
    }
}
