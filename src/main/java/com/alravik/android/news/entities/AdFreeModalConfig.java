/*
 * Texts for a modal: title, descriptions, button labels and bullets, plus an int session count.
 */
package com.alravik.android.news.entities;

public interface AdFreeModalConfig {

    String getModalTitle();

    String getModalDescription();

    String getFooterDescription();

    String getModalSubText();

    String getModalPositiveButtonText();

    String getModalNegativeButtonText();

    String getModalBullets();

    int getSessionsUntilModal();
}
