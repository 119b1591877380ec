// Stand-in for the cleaning SDK's foreground manager factory (tmsdk.fg.creator.ManagerCreatorF), written for this
// project from its callers: one instance of each manager per process.
package tmsdk.fg.creator;

import java.util.HashMap;
import java.util.Map;

import tmsdk.fg.module.cleanV2.CleanManager;
import tmsdk.fg.module.spacemanager.SpaceManager;

public final class ManagerCreatorF {
    private static final Map<Class<?>, Object> MANAGERS = new HashMap<>();

    private ManagerCreatorF() {
    }

    public static synchronized <T> T getManager(Class<T> clazz) {
        Object manager = MANAGERS.get(clazz);
        if (manager == null) {
            if (clazz == CleanManager.class) {
                manager = new CleanManager();
            } else if (clazz == SpaceManager.class) {
                manager = new SpaceManager();
            } else {
                throw new IllegalArgumentException("no such manager: " + clazz.getName());
            }
            MANAGERS.put(clazz, manager);
        }
        return clazz.cast(manager);
    }
}
