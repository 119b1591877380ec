// Stand-in for the cleaning SDK's context (tmsdk.common.TMSDKContext), written for this project from its callers:
// it keeps the application context, the SDK's service class and the SDK settings for the managers.
package tmsdk.common;

import android.content.Context;

import java.util.HashMap;

public final class TMSDKContext {

    /** Setting: name of the asset that holds the residue table app_residual(app_name, folder, package_name). */
    public static final String CONFIG_RESIDUE_ASSET = "residue_asset";
    /** Setting: how many folder levels below the storage root a disk scan walks. */
    public static final String CONFIG_SCAN_DEPTH = "scan_depth";

    /**
     * Called once by init with the SDK's default settings; the map it returns is the one the SDK
     * uses from then on.
     */
    public interface IConfigCallback {
        HashMap<String, String> onLoadConfig(HashMap<String, String> config);
    }

    private static volatile Context sContext;
    private static volatile Class<? extends TMSService> sServiceClass;
    private static volatile HashMap<String, String> sConfig = defaults();

    private TMSDKContext() {
    }

    private static HashMap<String, String> defaults() {
        HashMap<String, String> config = new HashMap<>();
        config.put(CONFIG_RESIDUE_ASSET, "junks.db");
        config.put(CONFIG_SCAN_DEPTH, "5");
        return config;
    }

    /**
     * Initializes the SDK with the application context. The callback, when given, is handed the
     * default settings and returns the settings to use. Returns true once the SDK is ready.
     */
    public static synchronized boolean init(Context context, Class<? extends TMSService> serviceClass,
                                            IConfigCallback callback) {
        if (context == null) {
            return false;
        }
        HashMap<String, String> config = defaults();
        if (callback != null) {
            HashMap<String, String> loaded = callback.onLoadConfig(config);
            if (loaded != null) {
                config = loaded;
            }
        }
        sConfig = config;
        if (serviceClass != null) {
            sServiceClass = serviceClass;
        }
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return true;
    }

    public static boolean isInitialized() {
        return sContext != null;
    }

    /** The application context given to init, or null before init. */
    public static Context getApplicaionContext() {
        return sContext;
    }

    static Class<? extends TMSService> getServiceClass() {
        return sServiceClass;
    }

    /** A setting's value, or fallback when it is missing. */
    public static String getConfig(String key, String fallback) {
        String value = sConfig.get(key);
        return value != null ? value : fallback;
    }
}
