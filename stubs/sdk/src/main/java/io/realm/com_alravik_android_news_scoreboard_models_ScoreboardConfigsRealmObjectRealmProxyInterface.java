// Stand-in for the interface Realm's annotation processor generates for ScoreboardConfigsRealmObject.
package io.realm;

/** The list holds UrlRealmObject rows; the raw type keeps this module free of the app's classes. */
@SuppressWarnings("rawtypes")
public interface com_alravik_android_news_scoreboard_models_ScoreboardConfigsRealmObjectRealmProxyInterface {
    RealmList realmGet$urlList();

    void realmSet$urlList(RealmList value);

    int realmGet$currentIndex();

    void realmSet$currentIndex(int value);
}
