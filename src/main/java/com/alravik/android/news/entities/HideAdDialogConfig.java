package com.alravik.android.news.entities;

/**
 * The hide-ads variant of the ad-free dialog adds a price override text.
 */
public interface HideAdDialogConfig {

    String getPriceOverrideText();
}
