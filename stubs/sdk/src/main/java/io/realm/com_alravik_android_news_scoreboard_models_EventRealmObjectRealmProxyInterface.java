// Stand-in for the interface Realm's annotation processor generates for EventRealmObject.
package io.realm;

public interface com_alravik_android_news_scoreboard_models_EventRealmObjectRealmProxyInterface {
    String realmGet$awayLogo();

    void realmSet$awayLogo(String value);

    String realmGet$awayName();

    void realmSet$awayName(String value);

    String realmGet$awayScore();

    void realmSet$awayScore(String value);

    String realmGet$eventKey();

    void realmSet$eventKey(String value);

    String realmGet$eventLink();

    void realmSet$eventLink(String value);

    String realmGet$homeLogo();

    void realmSet$homeLogo(String value);

    String realmGet$homeName();

    void realmSet$homeName(String value);

    String realmGet$homeScore();

    void realmSet$homeScore(String value);

    String realmGet$league();

    void realmSet$league(String value);

    String realmGet$status();

    void realmSet$status(String value);

    String realmGet$updateText();

    void realmSet$updateText(String value);

    boolean realmGet$finished();

    void realmSet$finished(boolean value);
}
