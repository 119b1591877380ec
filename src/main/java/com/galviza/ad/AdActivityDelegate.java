package com.galviza.ad;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Does the work of an ad activity; the activity shell forwards its lifecycle here.
 */
public interface AdActivityDelegate {

    void onCreate(Intent intent, Bundle savedInstanceState);

    void onStart();

    void onResume();

    void onPause();

    void onRestart();

    void onBackPressed();

    void onConfigurationChanged(Configuration newConfig);

    void onDestroy();
}
