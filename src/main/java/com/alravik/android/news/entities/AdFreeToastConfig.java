package com.alravik.android.news.entities;

/**
 * Text and display limits of one ad-free toast (primary or secondary cadence).
 */
public interface AdFreeToastConfig {

    String getToastText();

    String getToastPositiveButtonText();

    int getSessionsUntilToast();

    int getToastDismissalCount();

    int getToastViewLimit();
}
