/*
 * Realm model wrapping a single URL string, reached through realmGet$url and realmSet$url so a
 * managed proxy can substitute its stored value.
 */
package com.alravik.android.news.scoreboard.models;

import io.realm.RealmObject;
import io.realm.com_alravik_android_news_scoreboard_models_UrlRealmObjectRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class UrlRealmObject extends RealmObject
        implements com_alravik_android_news_scoreboard_models_UrlRealmObjectRealmProxyInterface {

    String url;

    /**
     * Injects the object context first when the instance is a RealmObjectProxy, before any field
     * access goes through it.
     */
    public UrlRealmObject() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public void setUrl(String url){
        realmSet$url(url);
    }

    public String getUrl(){
        return realmGet$url();
    }

    @Override
    public String realmGet$url() {
        return url;
    }

    @Override
    public void realmSet$url(String url) {
        this.url = url;
    }

}
