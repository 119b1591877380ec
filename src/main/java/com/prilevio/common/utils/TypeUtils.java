package com.prilevio.common.utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Reflection helpers for the MVP bases, which find their presenter and model classes in the type
 * arguments of their generic superclass.
 */
public class TypeUtils {

    private TypeUtils() {
    }

    /**
     * Makes a new instance of the index-th type argument of the nearest generic superclass of o's
     * class, e.g. getGenericInstance(homeActivity, 0) gives a new AdPresenter for
     * {@code HomeActivity extends BaseActivity<AdPresenter, AdModel>}. Superclasses that are not
     * generic are passed over. Returns null when there is no such argument, when it is still a type
     * variable, an interface or an abstract class, or when it cannot be instantiated.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getGenericInstance(Object o, int index) {
        if (o == null || index < 0) {
            return null;
        }
        Class<?> clazz = o.getClass();
        while (clazz != null && clazz != Object.class) {
            Type superType = clazz.getGenericSuperclass();
            if (superType instanceof ParameterizedType) {
                Type[] args = ((ParameterizedType) superType).getActualTypeArguments();
                if (index < args.length) {
                    Type arg = args[index];
                    if (arg instanceof ParameterizedType) {
                        arg = ((ParameterizedType) arg).getRawType();
                    }
                    if (arg instanceof Class) {
                        return (T) newInstance((Class<?>) arg);
                    }
                }
            }
            clazz = clazz.getSuperclass();
        }
        return null;
    }

    private static Object newInstance(Class<?> clazz) {
        if (clazz.isInterface() || Modifier.isAbstract(clazz.getModifiers())) {
            return null;
        }
        try {
            Constructor<?> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
