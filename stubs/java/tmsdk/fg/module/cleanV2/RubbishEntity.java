// Stand-in for the cleaning SDK's found item (tmsdk.fg.module.cleanV2.RubbishEntity), written for this project from
// its callers: one thing found on storage, with the paths that make it up and their total size.
package tmsdk.fg.module.cleanV2;

import java.util.ArrayList;
import java.util.List;

public class RubbishEntity {
    /** Kinds of rubbish (getRubbishType). */
    public static final int TYPE_APK = 1;
    public static final int TYPE_UNINSTALL = 2;
    public static final int TYPE_INSTALL = 3;

    /** getmFileType: the paths are directories or single files. */
    public static final int FILE_TYPE_DIR = 0;
    public static final int FILE_TYPE_FILE = 1;

    /** getStatus: cleanRubbish deletes the entities whose status is STATUS_SELECTED. */
    public static final int STATUS_UNSELECTED = 0;
    public static final int STATUS_SELECTED = 1;

    private final int rubbishType;
    private final String packageName;
    private final String appName;
    private final List<String> rubbishKey = new ArrayList<>();
    private final boolean suggest;
    private final String description;
    private final String mCleanTips;
    private final int mFileType;
    private final int versionCode;
    private long size;
    private int status;

    RubbishEntity(int rubbishType, String packageName, String appName, boolean suggest, String description,
                  String cleanTips, int fileType, int versionCode) {
        this.rubbishType = rubbishType;
        this.packageName = packageName;
        this.appName = appName;
        this.suggest = suggest;
        this.description = description;
        this.mCleanTips = cleanTips;
        this.mFileType = fileType;
        this.versionCode = versionCode;
        this.status = suggest ? STATUS_SELECTED : STATUS_UNSELECTED;
    }

    void addPath(String path, long pathSize) {
        rubbishKey.add(path);
        size += pathSize;
    }

    public int getRubbishType() {
        return rubbishType;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    /** The paths (files or folders) that make up this rubbish. */
    public List<String> getRubbishKey() {
        return rubbishKey;
    }

    /** Total size in bytes of the paths. */
    public long getSize() {
        return size;
    }

    /** Whether the SDK advises cleaning it. */
    public boolean isSuggest() {
        return suggest;
    }

    public String getDescription() {
        return description;
    }

    public String getmCleanTips() {
        return mCleanTips;
    }

    public int getmFileType() {
        return mFileType;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public int getStatus() {
        return status;
    }

    /** STATUS_SELECTED to have cleanRubbish delete it, STATUS_UNSELECTED to keep it. */
    public void setStatus(int status) {
        this.status = status;
    }
}
