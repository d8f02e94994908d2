// Stand-in for Realm's io.realm.RealmMigration: upgrades a store's schema between versions.
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
