/*
 * Bundles ad-free prompt settings: enable and reset flags, a price, and nested configs for two
 * dialogs, two modals, two toasts, an inline prompt and a hide-ad dialog.
 */
package com.alravik.android.news.entities;

import com.alravik.android.news.impl.AdFreeInlineConfig;
import com.alravik.android.news.impl.HideAdDialogConfigImpl;

public interface AdFreePromptConfig {

    boolean resetOnUpgrade();

    boolean arePromptsEnabled();

    String getPrice();

    AdFreeDialogConfig getAdFreeDialogConfig();

    AdFreeModalConfig getAdFreeModalConfig();

    AdFreeToastConfig getPrimaryAdFreeToastConfig();

    AdFreeToastConfig getSecondaryAdFreeToastConfig();

    AdFreeInlineConfig getAdFreeInlineConfig();

    AdFreeDialogConfig getReTargetAdFreeDialogConfig();

    AdFreeModalConfig getReTargetAdFreeModalConfig();

    HideAdDialogConfigImpl getHideAdDialogConfigImpl();
}
