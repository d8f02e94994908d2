/*
 * Groups runtime test switches as static fields in nested classes, one class per area, that any
 * caller in the process can read and change. The values start as false, or -1 for
 * tryDisplayUserEd, and keep whatever was last set until set again or the class is unloaded.
 * Nothing here resets them in bulk.
 */
package com.alravik.android.utils;

/**
 * Testing only util methods for variables that require staff to access to adjust during runtime
 */
public class TestingRuntimeVariablesUtility {
    public static class AdFree{
        /**
         * Shared by every caller. A setEnabled call changes what all later isEnabled calls return.
         */
        private static boolean enabled = false;
        public static boolean isEnabled(){
            return enabled;
        }

        public static void setEnabled(boolean isAdFree){
            enabled = isAdFree;
        }
    }

    public static class ContentAccessUtility {
        /**
         * The two flags are independent. Neither setter touches the other, and how they combine is
         * left to the code that reads them.
         */
        private static boolean bypassHasAccess = false;
        private static boolean hasAccess = false;

        public static boolean bypassHasAccess() {
            return bypassHasAccess;
        }

        public static void setBypassHasAccess(boolean bypassHasAccess) {
            ContentAccessUtility.bypassHasAccess = bypassHasAccess;
        }

        public static boolean hasAccess() {
            return hasAccess;
        }

        public static void setHasAccess(boolean hasAccess) {
            ContentAccessUtility.hasAccess = hasAccess;
        }
    }

    public static class UserEdManager {
        /**
         * Exposed as public mutable fields with no accessors, so callers read and assign them
         * directly.
         */
        public static boolean isUserEdTest = false;
        public static boolean bypassTryDisplayUserEd = false;
        /**
         * Starts at -1, unlike the boolean flags, which all start false.
         */
        public static int tryDisplayUserEd = -1;
    }

    public static class DrawerGroupSectionClickListener {
        public static boolean disableAnimation = false;
        public static boolean bypassOnGroupClick = false;

        // Resets the bypassOnGroupClick to false
        public static boolean resetBypassOnGroupClick() {
            // Clears the flag and then returns it, so the method always returns false and can be
            // used inline where a boolean is expected.
            bypassOnGroupClick = false;
            return bypassOnGroupClick;
        }
    }

    public static class FrontActivity {
        /**
         * Each of the four flags is private and changed only through its setter. Each getter
         * returns the last value set, or false if none was set.
         */
        private static boolean bypassOnboarding = false;
        private static boolean hideTooltips = false;
        private static boolean bypassDisplayPushDialog = false;
        private static boolean suppressPlayerErrorDialog = false;

        public static boolean bypassDisplayPushDialog() {
            return bypassDisplayPushDialog;
        }

        public static void setBypassDisplayPushDialog(boolean shouldBypass) {
            bypassDisplayPushDialog = shouldBypass;
        }

        public static boolean bypassOnboarding() {
            return bypassOnboarding;
        }

        public static void setBypassOnboarding(boolean shouldBypass) {
            bypassOnboarding = shouldBypass;
        }

        public static boolean hideTooltips() {
            return hideTooltips;
        }

        public static void setHideTooltips(boolean shouldHide) {
            hideTooltips = shouldHide;
        }

        /**
         * Reads suppressPlayerErrorDialog, the field whose name differs from this method's
         * spelling.
         */
        public static boolean supressPlayerError() {
            return suppressPlayerErrorDialog;
        }

        public static void setSupressPlayerError(boolean shouldSupress) {
            suppressPlayerErrorDialog = shouldSupress;
        }
    }
}
