package com.talviren.httplib.http.util;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public final class TypeUtils {

    /**
     * The class a subclass binds for baseClass's type parameter: the first class argument met while
     * walking up from clazz to baseClass, or null when none is bound.
     */
    public static Class<?> getGenericClass(Class<?> clazz, Class<?> baseClass) {
        for (Class<?> c = clazz; c != null && c != baseClass; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                if (arg instanceof Class) {
                    return (Class<?>) arg;
                }
            }
        }
        return null;
    }
}
