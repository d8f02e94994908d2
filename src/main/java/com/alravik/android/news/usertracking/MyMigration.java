/*
 * Upgrades the app's Realm database schema step by step from any older version up to the current
 * layout. Each version block adds or changes classes and then advances the local version counter,
 * so one call can run several blocks in order. Blocks that use schema.get rely on classes that an
 * earlier block created.
 */
package com.alravik.android.news.usertracking;

import io.realm.DynamicRealm;
import io.realm.FieldAttribute;
import io.realm.RealmMigration;
import io.realm.RealmSchema;

public class MyMigration implements RealmMigration {
    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        RealmSchema schema = realm.getSchema();
        if (oldVersion == 0) {
            schema.create("UrlRealmObject")
                    .addField("url", String.class);

            // UrlRealmObject must already exist here because schema.get looks it up as the element
            // type of urlList.
            schema.create("ScoreboardConfigsRealmObject")
                    .addField("currentIndex", Integer.TYPE)
                    .addRealmListField("urlList", schema.get("UrlRealmObject"));
            schema.create("EventRealmObject")
                    .addField("league", String.class)
                    .addField("eventKey", String.class)
                    .addField("updateText", String.class)
                    .addField("awayLogo", String.class)
                    .addField("homeLogo", String.class)
                    .addField("awayScore", String.class)
                    .addField("homeScore", String.class)
                    .addField("awayName", String.class)
                    .addField("homeName", String.class)
                    .addField("eventLink", String.class)
                    .addField("status", String.class)
                    .addField("finished", Boolean.TYPE);

            // Advancing the counter lets the next block run in the same call. A version-0 database
            // goes 0 → 1 → 2 → 3 and gets every block.
            oldVersion++;
        }
        if (oldVersion == 1) {
            schema.create("Session")
                    .addField("id", long.class)
                    .addField("start", long.class)
                    .addField("end", long.class);
            // id and consumed are marked REQUIRED, so they are non-nullable. The boxed Boolean
            // type would otherwise allow null.
            schema.create("PageView")
                    .addField("id", String.class, FieldAttribute.REQUIRED)
                    .addField("name", String.class)
                    .addField("time", long.class)
                    .addField("session", long.class)
                    .addField("contentId", long.class)
                    .addField("primaryTagId", String.class)
                    .addField("primaryTagName", String.class)
                    .addField("section", String.class)
                    .addField("subsection", String.class)
                    .addField("topic", String.class)
                    .addField("subtopic", String.class)
                    .addField("contentType", String.class)
                    .addField("originatingSection", String.class)
                    .addField("consumed", Boolean.class, FieldAttribute.REQUIRED);
            schema.create("PerSessionTracking")
                    .addField("session", long.class)
                    .addField("swipeCount", long.class)
                    .addField("time", long.class);

            oldVersion++;
        }
        if (oldVersion == 2) {
            // Existing PerSessionTracking rows take the primitive default false for the new flag.
            schema.get("PerSessionTracking")
                    .addField("followTopicPromptDisplayed", boolean.class);
            oldVersion++;
        }
        // This is the last step, so there is nothing to increment afterwards.
        if (oldVersion == 3) {
            // Replace the numeric contentId with a string one; 0 becomes an empty string
            schema.get("PageView")
                    .addField("stringId", String.class)
                    .transform(obj -> {
                        // The transform runs once per existing PageView after stringId is added
                        // and before contentId is removed. For example, 42 becomes "42". The
                        // rename then reuses the old name with a String type.
                        long contentId = obj.getLong("contentId");
                        if (contentId == 0) {
                            obj.set("stringId", "");
                        } else {
                            obj.set("stringId", String.valueOf(contentId));
                        }
                    })
                    .removeField("contentId")
                    .renameField("stringId", "contentId");
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Every MyMigration equals every other, so separate instances are interchangeable wherever
        // equality is checked.
        return obj instanceof MyMigration;
    }

    @Override
    public int hashCode() {
        // A constant hash keeps hashCode consistent with equals.
        return 123456;
    }
}
