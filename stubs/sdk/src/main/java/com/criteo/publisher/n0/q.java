// Stand-in for a Criteo SDK internal (com.criteo.publisher.n0.q): shared preferences read without type errors.
package com.criteo.publisher.n0;

import android.content.SharedPreferences;

public class q {
    private final SharedPreferences sharedPreferences;

    public q(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    /** The stored string, or the default when the key is missing or holds another type. */
    public String a(String key, String defaultValue) {
        try {
            return sharedPreferences.getString(key, defaultValue);
        } catch (ClassCastException e) {
            o.a(e);
            return defaultValue;
        }
    }
}
