/*
 * Holds one required String navigation argument, NAV_MODULE_ARG, in a map keyed by name.
 * fromBundle and toBundle use "home" when the key is absent, and both fromBundle and the Builder
 * setter reject null with IllegalArgumentException. equals and hashCode are based on that single
 * value.
 */
package com.alravik.android.news.ui.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class SectionNewsListFragmentArgs implements NavArgs {
    private final HashMap arguments= new HashMap();

    @SuppressWarnings("unchecked")
    private SectionNewsListFragmentArgs() {
    }

    @SuppressWarnings("unchecked")
    private SectionNewsListFragmentArgs(HashMap argumentsMap) {
        this.arguments.putAll(argumentsMap);
    }

    @NonNull
    public static SectionNewsListFragmentArgs fromBundle(@NonNull Bundle bundle) {
        SectionNewsListFragmentArgs __result = new SectionNewsListFragmentArgs();
        // The class loader is set on the bundle before any value is read from it.
        bundle.setClassLoader(SectionNewsListFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("NAV_MODULE_ARG")) {
            String nAVMODULEARG = bundle.getString("NAV_MODULE_ARG");
            // A key that is present but holds null is rejected rather than replaced with the
            // default.
            if (nAVMODULEARG == null) {
                throw new IllegalArgumentException("Argument \"NAV_MODULE_ARG\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("NAV_MODULE_ARG", nAVMODULEARG);
        } else {
            // An absent key falls back to "home".
            __result.arguments.put("NAV_MODULE_ARG", "home");
        }
        return __result;
    }

    @NonNull
    public String getNAVMODULEARG() {
        return (String) arguments.get("NAV_MODULE_ARG");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle toBundle() {
        Bundle __result = new Bundle();
        if (arguments.containsKey("NAV_MODULE_ARG")) {
            String nAVMODULEARG = (String) arguments.get("NAV_MODULE_ARG");
            __result.putString("NAV_MODULE_ARG", nAVMODULEARG);
        } else {
            // Also writes "home" when the map lacks the key, for example after building from an
            // empty Builder.
            __result.putString("NAV_MODULE_ARG", "home");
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
        SectionNewsListFragmentArgs that = (SectionNewsListFragmentArgs) object;
        if (arguments.containsKey("NAV_MODULE_ARG") != that.arguments.containsKey("NAV_MODULE_ARG")) {
            return false;
        }
        // A null-safe value comparison: two nulls are equal, and one null against a value is not.
        if (getNAVMODULEARG() != null ? !getNAVMODULEARG().equals(that.getNAVMODULEARG()) : that.getNAVMODULEARG() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // A null value hashes as 0, giving a result of 31.
        result = 31 * result + (getNAVMODULEARG() != null ? getNAVMODULEARG().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "SectionNewsListFragmentArgs{"
            + "NAVMODULEARG=" + getNAVMODULEARG()
            + "}";
    }

    public static class Builder {
        private final HashMap arguments = new HashMap();

        public Builder() {
        }

        @SuppressWarnings("unchecked")
        public Builder(@NonNull SectionNewsListFragmentArgs original) {
            this.arguments.putAll(original.arguments);
        }

        @NonNull
        public SectionNewsListFragmentArgs build() {
            SectionNewsListFragmentArgs result = new SectionNewsListFragmentArgs(arguments);
            return result;
        }

        @NonNull
        public Builder setNAVMODULEARG(@NonNull String nAVMODULEARG) {
            // Rejects null before storing, matching the check in fromBundle.
            if (nAVMODULEARG == null) {
                throw new IllegalArgumentException("Argument \"NAV_MODULE_ARG\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("NAV_MODULE_ARG", nAVMODULEARG);
            return this;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public String getNAVMODULEARG() {
            return (String) arguments.get("NAV_MODULE_ARG");
        }
    }
}
