/*
 * Service class that TM passes to TMSDKContext.init; its constructor, onCreate and onStart defer
 * entirely to the library base service.
 */
package com.telnovel.vcleaner.tmsdk;

import android.content.Intent;

import tmsdk.common.TMSService;

public class TranSecureService extends TMSService {


    public TranSecureService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onStart(Intent aIntent, int aStartId) {
        super.onStart(aIntent, aStartId);
    }
}
