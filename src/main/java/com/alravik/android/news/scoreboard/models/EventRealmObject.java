/*
 * Realm model for one scoreboard event: teams, logos, scores, status, link, league and a
 * time-of-update text. Every public getter and setter goes through a realmGet$ or realmSet$
 * method. In this class those methods read and write the plain fields. When the instance is a
 * RealmObjectProxy, the proxy's versions of those methods take over, so the public accessors work
 * the same way on both managed and unmanaged objects.
 */
package com.alravik.android.news.scoreboard.models;

import io.realm.RealmObject;
import io.realm.com_alravik_android_news_scoreboard_models_EventRealmObjectRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.text.SimpleDateFormat;
import java.util.Date;

public class EventRealmObject extends RealmObject
        implements com_alravik_android_news_scoreboard_models_EventRealmObjectRealmProxyInterface {

    /**
     * Realm persists every non-static, non-transient field here, whether it is declared
     * package-private or private further down.
     */
    String league;

    String updateText;

    String eventKey;

    /**
     * A proxy instance needs its object context injected before any realmGet$ or realmSet$ call,
     * so this runs first in construction. A plain unmanaged instance skips it.
     */
    public EventRealmObject() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Reads through realmGet$ rather than the field, so a managed proxy can supply the stored
     * value.
     */
    public String getLeague() {
        return realmGet$league();
    }

    public void setLeague(String league) {
        realmSet$league(league);
    }

    public String getUpdateText() {
        return realmGet$updateText();
    }

    public String getEventKey() {
        return realmGet$eventKey();
    }

    /**
     * Takes no argument: it stamps the current device time, formatted for example as "3:07:09 PM"
     * using the default locale's AM/PM marker.
     */
    public void setUpdateText() {
        realmSet$updateText(getCurrentTime());
    }

    private String getCurrentTime(){
        // A new formatter is made on each call because SimpleDateFormat keeps mutable state and is
        // not safe to share across threads.
        SimpleDateFormat simpleDate =  new SimpleDateFormat("h:mm:ss a");
        return simpleDate.format(new Date());
    }

    public void setEventKey(String eventKey) {
        realmSet$eventKey(eventKey);
    }

    private String awayLogo;

    private String homeLogo;

    /**
     * Scores are kept as text, so they are stored and shown exactly as given, with no numeric
     * checks.
     */
    private String awayScore;

    private String homeScore;

    public String getAwayLogo() {
        return realmGet$awayLogo();
    }

    public String getHomeLogo() {
        return realmGet$homeLogo();
    }

    public String getAwayScore() {
        return realmGet$awayScore();
    }

    public String getHomeScore() {
        return realmGet$homeScore();
    }

    public void setAwayScore(String awayScore) {
        realmSet$awayScore(awayScore);
    }

    public void setHomeScore(String homeScore) {
        realmSet$homeScore(homeScore);
    }

    private String homeName;

    private String awayName;

    public void setAwayName(String awayName) {
        realmSet$awayName(awayName);
    }

    public void setHomeName(String homeName) {
        realmSet$homeName(homeName);
    }

    public void setHomeLogo(String homeLogo) {
        realmSet$homeLogo(homeLogo);
    }

    public void setAwayLogo(String awayLogo) {
        realmSet$awayLogo(awayLogo);
    }

    /**
     * Written through setIsFinished and read through isFinished, both of which route to
     * realmGet$finished and realmSet$finished.
     */
    private boolean finished;

    public String getHomeName() {
        return realmGet$homeName();
    }

    public String getAwayName() {
        return realmGet$awayName();
    }

    public boolean isFinished() {
        return realmGet$finished();
    }

    public void setIsFinished(boolean isFinished) {
        realmSet$finished(isFinished);
    }

    private String eventLink;

    private String status;

    public void setEventLink(String eventLink) {
        realmSet$eventLink(eventLink);
    }

    public void setStatus(String status) {
        realmSet$status(status);
    }

    public String getStatus() {
        return realmGet$status();
    }

    public String getEventLink() {
        return realmGet$eventLink();
    }

    /**
     * These plain field accessors are what unmanaged instances use. Renaming a field requires
     * matching realmGet$ and realmSet$ names, because the proxy interface declares them.
     */
    @Override
    public String realmGet$awayLogo() {
        return awayLogo;
    }

    @Override
    public String realmGet$awayName() {
        return awayName;
    }

    @Override
    public String realmGet$awayScore() {
        return awayScore;
    }

    @Override
    public String realmGet$eventKey() {
        return eventKey;
    }

    @Override
    public String realmGet$eventLink() {
        return eventLink;
    }

    @Override
    public boolean realmGet$finished() {
        return finished;
    }

    @Override
    public String realmGet$homeLogo() {
        return homeLogo;
    }

    @Override
    public String realmGet$homeName() {
        return homeName;
    }

    @Override
    public String realmGet$homeScore() {
        return homeScore;
    }

    @Override
    public String realmGet$league() {
        return league;
    }

    @Override
    public String realmGet$status() {
        return status;
    }

    @Override
    public String realmGet$updateText() {
        return updateText;
    }

    @Override
    public void realmSet$awayLogo(String awayLogo) {
        this.awayLogo = awayLogo;
    }

    @Override
    public void realmSet$awayName(String awayName) {
        this.awayName = awayName;
    }

    @Override
    public void realmSet$awayScore(String awayScore) {
        this.awayScore = awayScore;
    }

    @Override
    public void realmSet$eventKey(String eventKey) {
        this.eventKey = eventKey;
    }

    @Override
    public void realmSet$eventLink(String eventLink) {
        this.eventLink = eventLink;
    }

    @Override
    public void realmSet$finished(boolean finished) {
        this.finished = finished;
    }

    @Override
    public void realmSet$homeLogo(String homeLogo) {
        this.homeLogo = homeLogo;
    }

    @Override
    public void realmSet$homeName(String homeName) {
        this.homeName = homeName;
    }

    @Override
    public void realmSet$homeScore(String homeScore) {
        this.homeScore = homeScore;
    }

    @Override
    public void realmSet$league(String league) {
        this.league = league;
    }

    @Override
    public void realmSet$status(String status) {
        this.status = status;
    }

    @Override
    public void realmSet$updateText(String updateText) {
        this.updateText = updateText;
    }
}
