/*
 * Maps front-page layout names read from remote config to layout types. Lookups compare the given
 * string with each type's stored name exactly and case-sensitively. They fall back to a default
 * type when the string is null, empty or unmatched.
 */
package com.alravik.android.news.staticvalues;

/*
 * Front page layout types. The names of the types correspond to values stored in remote config.
 */

public class FrontLayout {

    public enum FrontLayoutType {
        /**
         * NONE has the empty name, but both lookups treat an empty string as missing, so neither
         * ever returns NONE.
         */
        NONE(""),
        ONE_UP("Tablet 1 Up"),
        HORIZONTAL_FOUR("Tablet Horizontal 4"),
        MUG_SHOT("Tablet Mug Shot"),
        VERTICAL_TWO("Tablet Vertical 2"),
        FIVE_UP("Tablet 5 Up"),
        SMALL_HERO("Mobile Small Hero"),
        TALL_HERO("Mobile Tall Hero"),
        POPULAR("popular");

        private final String nameInRemoteConfig;

        FrontLayoutType(String nameInRemoteConfig) {
            this.nameInRemoteConfig = nameInRemoteConfig;
        }

        public String getNameInRemoteConfig() {
            return nameInRemoteConfig;
        }

        /**
         * Example: "Tablet Mug Shot" returns MUG_SHOT, while "tablet mug shot" matches nothing and
         * returns HORIZONTAL_FOUR. "popular" returns POPULAR.
         */
        public static FrontLayoutType getByNameInRemoteConfig(String frontLayoutType) {
            if (frontLayoutType == null || "".equals(frontLayoutType)) {
                return FrontLayoutType.getDefault();
            } else {
                for (FrontLayoutType curFrontLayoutType : FrontLayoutType.values()) {
                    if (frontLayoutType.equals(curFrontLayoutType.nameInRemoteConfig)) {
                        return curFrontLayoutType;
                    }
                }
            }
            // unknown layout type; show the default layout
            return FrontLayoutType.getDefault();
        }

        /**
         * Only the tall hero name selects TALL_HERO; every other input, including any tablet
         * layout name, yields SMALL_HERO.
         */
        public static FrontLayoutType getByNameInRemoteConfigForOneColumn(String frontLayoutType) {
            if (frontLayoutType == null || "".equals(frontLayoutType)) {
                return FrontLayoutType.SMALL_HERO;
            } else {
                if (frontLayoutType.equals(FrontLayoutType.TALL_HERO.getNameInRemoteConfig())) {
                    return FrontLayoutType.TALL_HERO;
                }
            }

            return FrontLayoutType.SMALL_HERO;
        }

        public static FrontLayoutType getDefault() {
            return FrontLayoutType.HORIZONTAL_FOUR;
        }
    }

}
