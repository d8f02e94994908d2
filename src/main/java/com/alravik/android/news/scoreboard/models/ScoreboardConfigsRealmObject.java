/*
 * Realm model holding a list of URL objects and a cursor index, which increment moves forward or
 * back with wrap-around. All access goes through the realmGet$ and realmSet$ methods, so a managed
 * proxy can substitute its stored values.
 */
package com.alravik.android.news.scoreboard.models;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.com_alravik_android_news_scoreboard_models_ScoreboardConfigsRealmObjectRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class ScoreboardConfigsRealmObject extends RealmObject
        implements com_alravik_android_news_scoreboard_models_ScoreboardConfigsRealmObjectRealmProxyInterface {

    /**
     * Null on an unmanaged instance until realmSet$urlList assigns a list, so addUrl and getUrls
     * need the list to be set first.
     */
    RealmList<UrlRealmObject> urlList;
    int currentIndex;

    public ScoreboardConfigsRealmObject() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public void addUrl(UrlRealmObject urlModelObject) {
        realmGet$urlList().add(urlModelObject);
    }

    public void setCurrentIndex (int index) {
        realmSet$currentIndex(index);
    }

    // Wraps the index around within [0, size).
    public int increment(int size, int incrementBy ) {
        // Wraps to the opposite end rather than by modulo. With size 3: from 2, +1 gives 3, which
        // resets to 0. From 0, -1 gives -1, which goes to 2. From 1, +4 gives 5, which resets to 0
        // rather than 2. With size 0, any non-negative result resets to 0.
        realmSet$currentIndex(realmGet$currentIndex() + incrementBy);
        if (realmGet$currentIndex() >= size)
            realmSet$currentIndex(0);
        if(realmGet$currentIndex()  <0)
            realmSet$currentIndex(size-1);
        return realmGet$currentIndex();
    }

    public RealmList<UrlRealmObject> getUrls() {
        return realmGet$urlList();
    }

    public int getCurrentIndex() {
        return realmGet$currentIndex();
    }

    @Override
    public int realmGet$currentIndex() {
        return currentIndex;
    }

    @Override
    public RealmList realmGet$urlList() {
        return urlList;
    }

    @Override
    public void realmSet$currentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    @Override
    public void realmSet$urlList(RealmList urlList) {
        this.urlList = urlList;
    }

}
