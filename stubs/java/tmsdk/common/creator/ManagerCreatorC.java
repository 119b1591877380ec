// Stand-in for the cleaning SDK's common manager factory (tmsdk.common.creator.ManagerCreatorC), written for this
// project from its callers: one instance of each manager per process.
package tmsdk.common.creator;

import java.util.HashMap;
import java.util.Map;

import tmsdk.common.module.lang.MultiLangManager;
import tmsdk.common.module.update.UpdateManager;

public final class ManagerCreatorC {
    private static final Map<Class<?>, Object> MANAGERS = new HashMap<>();

    private ManagerCreatorC() {
    }

    public static synchronized <T> T getManager(Class<T> clazz) {
        Object manager = MANAGERS.get(clazz);
        if (manager == null) {
            if (clazz == MultiLangManager.class) {
                manager = new MultiLangManager();
            } else if (clazz == UpdateManager.class) {
                manager = new UpdateManager();
            } else {
                throw new IllegalArgumentException("no such manager: " + clazz.getName());
            }
            MANAGERS.put(clazz, manager);
        }
        return clazz.cast(manager);
    }
}
