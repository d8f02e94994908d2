package com.alravik.android.news.entities;

/**
 * What the weather screens show for one weather icon number: description, icon, background video
 * and background drawable. Ids stay 0 and the URI null until set.
 */
public class WeatherDisplayData {

    private int shortWeatherDescriptionResId;
    private int iconResId;
    private String currentConditionsVideoURI;
    private int backgroundResId;

    public void setShortWeatherDescriptionResId(int shortWeatherDescriptionResId) {
        this.shortWeatherDescriptionResId = shortWeatherDescriptionResId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public void setCurrentConditionsVideoURI(String currentConditionsVideoURI) {
        this.currentConditionsVideoURI = currentConditionsVideoURI;
    }

    public int getBackgroundResId() {
        return backgroundResId;
    }

    public void setBackgroundResId(int backgroundResId) {
        this.backgroundResId = backgroundResId;
    }
}
