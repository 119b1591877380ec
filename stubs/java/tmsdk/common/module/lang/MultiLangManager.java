// Stand-in for the cleaning SDK's language manager (tmsdk.common.module.lang.MultiLangManager), written for this
// project from its callers: it keeps the language the app says it shows.
package tmsdk.common.module.lang;

public class MultiLangManager {
    public static final int LANG_CHINESE = 1;
    public static final int LANG_ENGLISH = 2;

    private volatile int currentLang = LANG_ENGLISH;

    public MultiLangManager() {
    }

    /** The app tells the SDK which language it shows (LANG_CHINESE or LANG_ENGLISH). */
    public void onCurrentLangNotify(int lang) {
        if (lang == LANG_CHINESE || lang == LANG_ENGLISH) {
            currentLang = lang;
        }
    }

    public int getCurrentLang() {
        return currentLang;
    }
}
