package com.alravik.android.news.entities;

/**
 * Text of the ad-free purchase dialog.
 */
public interface AdFreeDialogConfig {

    String getDialogTitle();

    String getDialogDescription();

    String getDialogBullets();

    String getDialogPositiveButtonText();

    String getDialogSubText();

    String getFooterDescription();
}
