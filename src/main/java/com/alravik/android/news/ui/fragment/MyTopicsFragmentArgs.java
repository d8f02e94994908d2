/*
 * Holds two boolean navigation arguments, forceRefresh and newTopicsContent, in a map keyed by
 * argument name. fromBundle reads them, and a missing key becomes false. toBundle always writes
 * both keys, using false for any key not in the map. A Builder can start empty or from existing
 * arguments and build a new instance with its own copy of the map.
 */
package com.alravik.android.news.ui.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class MyTopicsFragmentArgs implements NavArgs {
    /**
     * Keys are the argument names and values are boxed Booleans; an instance made by fromBundle
     * always holds both keys.
     */
    private final HashMap arguments= new HashMap();

    @SuppressWarnings("unchecked")
    private MyTopicsFragmentArgs() {
    }

    @SuppressWarnings("unchecked")
    private MyTopicsFragmentArgs(HashMap argumentsMap) {
        this.arguments.putAll(argumentsMap);
    }

    @NonNull
    public static MyTopicsFragmentArgs fromBundle(@NonNull Bundle bundle) {
        MyTopicsFragmentArgs __result = new MyTopicsFragmentArgs();
        // The class loader is set on the bundle before any value is read from it.
        bundle.setClassLoader(MyTopicsFragmentArgs.class.getClassLoader());
        // A missing key stores false, so the getters never unbox null on an instance made here.
        if (bundle.containsKey("forceRefresh")) {
            boolean forceRefresh = bundle.getBoolean("forceRefresh");
            __result.arguments.put("forceRefresh", forceRefresh);
        } else {
            __result.arguments.put("forceRefresh", false);
        }
        if (bundle.containsKey("newTopicsContent")) {
            boolean newTopicsContent = bundle.getBoolean("newTopicsContent");
            __result.arguments.put("newTopicsContent", newTopicsContent);
        } else {
            __result.arguments.put("newTopicsContent", false);
        }
        return __result;
    }

    public boolean getForceRefresh() {
        // Unboxes the stored value; on args built from a Builder that never set this flag, the
        // value is null and unboxing throws NullPointerException.
        return (boolean) arguments.get("forceRefresh");
    }

    @SuppressWarnings("unchecked")
    public boolean getNewTopicsContent() {
        return (boolean) arguments.get("newTopicsContent");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle toBundle() {
        Bundle __result = new Bundle();
        // Writes both keys even when they are absent from the map, so an absent key reads back as
        // false after a round trip.
        if (arguments.containsKey("forceRefresh")) {
            boolean forceRefresh = (boolean) arguments.get("forceRefresh");
            __result.putBoolean("forceRefresh", forceRefresh);
        } else {
            __result.putBoolean("forceRefresh", false);
        }
        if (arguments.containsKey("newTopicsContent")) {
            boolean newTopicsContent = (boolean) arguments.get("newTopicsContent");
            __result.putBoolean("newTopicsContent", newTopicsContent);
        } else {
            __result.putBoolean("newTopicsContent", false);
        }
        return __result;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        MyTopicsFragmentArgs that = (MyTopicsFragmentArgs) object;
        // Key presence is compared first, then the values through the getters.
        if (arguments.containsKey("forceRefresh") != that.arguments.containsKey("forceRefresh")) {
            return false;
        }
        if (getForceRefresh() != that.getForceRefresh()) {
            return false;
        }
        if (arguments.containsKey("newTopicsContent") != that.arguments.containsKey("newTopicsContent")) {
            return false;
        }
        if (getNewTopicsContent() != that.getNewTopicsContent()) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // With forceRefresh true and newTopicsContent false: 31*1+1 = 32, then 31*32+0 = 992.
        result = 31 * result + (getForceRefresh() ? 1 : 0);
        result = 31 * result + (getNewTopicsContent() ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "MyTopicsFragmentArgs{"
            + "forceRefresh=" + getForceRefresh()
            + ", newTopicsContent=" + getNewTopicsContent()
            + "}";
    }

    public static class Builder {
        private final HashMap arguments = new HashMap();

        public Builder() {
        }

        @SuppressWarnings("unchecked")
        public Builder(@NonNull MyTopicsFragmentArgs original) {
            this.arguments.putAll(original.arguments);
        }

        @NonNull
        public MyTopicsFragmentArgs build() {
            // putAll in the private constructor copies the entries, so later changes to the
            // builder do not affect the built args.
            MyTopicsFragmentArgs result = new MyTopicsFragmentArgs(arguments);
            return result;
        }

        @NonNull
        public Builder setForceRefresh(boolean forceRefresh) {
            this.arguments.put("forceRefresh", forceRefresh);
            return this;
        }

        @NonNull
        public Builder setNewTopicsContent(boolean newTopicsContent) {
            this.arguments.put("newTopicsContent", newTopicsContent);
            return this;
        }

        @SuppressWarnings("unchecked")
        public boolean getForceRefresh() {
            return (boolean) arguments.get("forceRefresh");
        }

        @SuppressWarnings("unchecked")
        public boolean getNewTopicsContent() {
            return (boolean) arguments.get("newTopicsContent");
        }
    }
}
