// Stand-in for the interface Realm's annotation processor generates for UrlRealmObject.
package io.realm;

public interface com_alravik_android_news_scoreboard_models_UrlRealmObjectRealmProxyInterface {
    String realmGet$url();

    void realmSet$url(String value);
}
