// Stand-in for the cleaning SDK's scan result (tmsdk.fg.module.cleanV2.RubbishHolder), written for this project from
// its callers: what one scan found, by kind. The maps are keyed by package name.
package tmsdk.fg.module.cleanV2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RubbishHolder {
    private final List<RubbishEntity> mApkRubbishes = Collections.synchronizedList(new ArrayList<RubbishEntity>());
    private final Map<String, RubbishEntity> mUnInstallRubbishes = Collections.synchronizedMap(new LinkedHashMap<String, RubbishEntity>());
    private final Map<String, RubbishEntity> mInstallRubbishes = Collections.synchronizedMap(new LinkedHashMap<String, RubbishEntity>());
    private final Map<String, RubbishEntity> mSystemRubbishes = Collections.synchronizedMap(new LinkedHashMap<String, RubbishEntity>());

    void add(RubbishEntity entity) {
        switch (entity.getRubbishType()) {
            case RubbishEntity.TYPE_APK:
                mApkRubbishes.add(entity);
                break;
            case RubbishEntity.TYPE_UNINSTALL:
                mUnInstallRubbishes.put(entity.getPackageName(), entity);
                break;
            default:
                mInstallRubbishes.put(entity.getPackageName(), entity);
                break;
        }
    }

    /** APK files found on storage. */
    public List<RubbishEntity> getmApkRubbishes() {
        return mApkRubbishes;
    }

    /** Folders left by packages that are no longer installed. */
    public Map<String, RubbishEntity> getmUnInstallRubbishes() {
        return mUnInstallRubbishes;
    }

    /** Cache folders of installed packages. */
    public Map<String, RubbishEntity> getmInstallRubbishes() {
        return mInstallRubbishes;
    }

    /** Rubbish that belongs to no package: this stand-in looks for none, so the map stays empty. */
    public Map<String, RubbishEntity> getmSystemRubbishes() {
        return mSystemRubbishes;
    }

    List<RubbishEntity> all() {
        List<RubbishEntity> all = new ArrayList<>(mApkRubbishes);
        all.addAll(mUnInstallRubbishes.values());
        all.addAll(mInstallRubbishes.values());
        all.addAll(mSystemRubbishes.values());
        return all;
    }
}
