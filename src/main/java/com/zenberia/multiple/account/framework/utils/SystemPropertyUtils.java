/*
 * Reads a system property by reflection, falling back to the given default.
 */
package com.zenberia.multiple.account.framework.utils;

import java.lang.reflect.Method;

/**
 * Reads a system property through the platform's hidden android.os.SystemProperties.
 */
public final class SystemPropertyUtils {
    private SystemPropertyUtils() {
    }

    public static String get(String key, String defaultValue) {
        try {
            // The class and method are looked up again on every call; nothing is cached.
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, defaultValue);
        } catch (Exception e) {
            // Any failure, such as a missing class or method or a blocked call, returns the
            // default.
            return defaultValue;
        }
    }
}
