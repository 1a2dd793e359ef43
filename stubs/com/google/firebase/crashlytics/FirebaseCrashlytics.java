// Plain stand-in for Firebase Crashlytics, which can't be had here: it keeps each custom key and prints it.
package com.google.firebase.crashlytics;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();
    private final Map<String, String> keys = Collections.synchronizedMap(new HashMap<>());

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    /** Takes the String, long and float values that the app sets. */
    public void setCustomKey(String key, Object value) {
        // Stores and prints values as text; Firebase Crashlytics attaches them to crash reports
        // instead.
        keys.put(key, value == null ? null : value.toString());
        System.out.println("Crashlytics key " + key + " = " + value);
    }

    public Map<String, String> getCustomKeys() {
        return keys;
    }
}
