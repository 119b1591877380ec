package com.telnovel.vcleaner.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Keeps a context's resources in the device's current language, so that a screen attached after a
 * language change shows the new language's strings.
 */
public class MyContextWrapper extends ContextWrapper {

    public MyContextWrapper(Context base) {
        super(base);
    }

    /**
     * Sets the system locale on the context's resources when they are in another one, and returns
     * the context wrapped.
     */
    @SuppressWarnings("deprecation")
    public static ContextWrapper wrap(Context context) {
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        Locale systemLocale = Resources.getSystem().getConfiguration().locale;
        if (systemLocale != null && !systemLocale.equals(config.locale)) {
            config.setLocale(systemLocale);
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }
        return new MyContextWrapper(context);
    }
}
