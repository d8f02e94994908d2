/*
 * Read-only paywall and subscription settings exposed as getters: flags, counts and timers,
 * display strings for paywalls, meter toasts, modals and prompts, subscription SKU lists and a
 * PayWallType. The nested PayWallType enum carries its own string parser. Because the interface
 * extends Serializable, an implementation serializes only if the fields it keeps, such as any
 * IabSku or PromoHeader objects it holds, are serializable too.
 */
package com.alravik.android.news.entities;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public interface FireflyConfig extends Serializable {

    boolean isFireflyDisabled();

    String getSupportEmail();

    String getSupportPhone();

    /**
     * Each key maps to its own list of IabSku, whereas getAccessSubscriptions returns one flat
     * list; the interface places no rule on the keys.
     */
    Map<String, List<IabSku>> getFeatureSubscriptions();

    String getHostname();

    Map<String, String> getFeatureUAID();

    String getUAID();

    String getUAIDCrosswords();

    List<IabSku> getAccessSubscriptions();

    /**
     * PayWallType.fromString below turns a string into one of the five constants this returns.
     */
    PayWallType getPaywallType();

    int getMaxMeteredContentViewCount();

    int getRegistrationMeteredContentViewCount();

    String getSubscriptionHeader();

    String getSubscriptionPrice();

    String getRegisterPaywallTextBody();

    String getRegisterPaywallTextTitle();

    String getRegisterPaywallTextAction();

    String getRegisterPaywallTextSignIn();

    String getPaywallTextTitle();

    String getPaywallTextTitleAppended();

    String getPaywallTextBody();

    String getPaywallTextSignIn();

    String getPaywallTextSubscribe();

    String getPremiumPaywallTextTitle();

    String getPremiumPaywallTextTitleAppended();

    String getPremiumPaywallTextBody();

    String getPremiumPaywallTextSignIn();

    String getPremiumPaywallTextSubscribe();

    String getPremiumPaywallTextSubtitle();

    String getPaywallMeterModalTitle();

    String getPaywallMeterToastText();

    String getPaywallMeterPenultimateToastText();

    String getPaywallMeterUltimateToastText();

    String getPaywallMeterToastRegister();

    String getRegisterRequiredTitle();

    String getWinbackOnHoldTitle();

    String getWinbackOnHoldDescription();

    String getWinbackOnHoldDeclineButtonText();

    String getWinbackOnHoldUpdateButtonText();

    String getWinbackGracePeriodTitle();

    String getWinbackGracePeriodDescription();

    String getWinbackGracePeriodDeclineButtonText();

    String getWinbackGracePeriodUpdateButtonText();

    String getReTargetPaywallTextTitle();

    String getReTargetPaywallTextTitleAppended();

    String getReTargetpaywallTextSubscribe();

    String getReTargetAbandonDialogTextMessage();

    String getReTargetAbandonDialogTextSubscribe();

    String getReTargetPremiumPaywallTextTitle();

    String getReTargetPremiumPaywallTextSubscribe();

    String getRegisterRequiredSignIn();

    String getRegisterRequiredSignUp();

    int getSessionsUntilModal();

    String getPaywallMeterModalDescription();

    String getPaywallMeterModalPositiveBtn();

    String getPaywallMeterModalNegativeBtn();

    String getReTargetPaywallMeterModalDescription();

    String getReTargetPaywallMeterModalPositiveBtn();

    String getReTargetModalPositiveButton();

    String getReTargetModalDescription();

    String getReTargetModalTitle();

    boolean isModalEnabled();

    String getAbandonDialogTextMessage();

    String getAbandonDialogTextSubscribe();

    String getAbandonDialogTextTitle();

    String getPaywallAlertButtonOk();

    String getPaywallAlertMessage();

    String getModalNegativeButton();

    String getModalPositiveButton();

    String getModalDescription();

    String getModalTitle();

    String getModalButtonSubText();

    String getPaywallMeterToastSubscribeButtonText();

    String getReTargetPaywallMeterToastSubscribeButtonText();

    boolean isRegistrationRequiredEnabled();

    String getPaywallMeterPenultimateModalRegisterTitle();

    String getPaywallMeterPenultimateModalRegisterSubtitle();

    String getPaywallMeterPenultimateModalRegisterSubscribeButtonTitle();

    String getPaywallMeterPenultimateModalRegisterDeclineButtonTitle();

    boolean getPaywallMeterPenultimateModalRegisterEnabled();

    boolean isPremiumPaywallEnabled();

    List<PromoHeader> getPromoHeaders();

    String getToastAction();

    boolean getRegisterUnlimitedNonPremiumContentEnabled();

    boolean getRegistrationEnabled();
    int getPaywallCharacterCount();
    int getNumberOfVisibleParagraphs();

    boolean getAssetPaywallMeterEnabled();

    int getPaywallMeterDismissTimer();

    int getPaywallMeterCadence();

    int getPaywallMeterStart();

    boolean getPaywallMeterSticky();

    /**
     * Unlike every other flag in this interface, this one is a boxed Boolean. It can therefore be
     * null, and unboxing it in a condition then throws NullPointerException.
     */
    Boolean isPremiumPaywallBlockerModalEnabled();

    boolean getIabPurchaseTrackingApiCallsEnabled();

    String getIabPurchaseTrackingApiUrl();

    boolean getArPaywallEnabled();
    boolean getCustomTabsEnabled();
    boolean getWinbackOnHoldPromptEnabled();
    boolean getWinbackPromptsEnabled();

    int getPaywallShowModalAtContentViewsCount();

    /**
     * FRONT, ASSET, METER and PIANO are the named types; NONE also serves as the result for any
     * string fromString does not recognize.
     */
    public enum PayWallType {
        FRONT, ASSET, METER, NONE, PIANO;

        /**
         * Builds {@link PayWallType} from string.
         *
         * @param value Enumeration as string.
         *
         * @return {@link PayWallType}.
         */
        public static PayWallType fromString(final String value) {
            // Matching ignores case and falls through to NONE: "Meter" gives METER and "PIANO"
            // gives PIANO. "none", or any other text, gives NONE because no branch sets a type.
            PayWallType type = NONE;

            // value must not be null; calling equalsIgnoreCase on a null reference throws
            // NullPointerException before the default can apply.
            if (value.equalsIgnoreCase("asset")) {
                type = ASSET;
            } else if (value.equalsIgnoreCase("front")) {
                type = FRONT;
            } else if (value.equalsIgnoreCase("meter")) {
                type = METER;
            } else if (value.equalsIgnoreCase("piano")) {
                type = PIANO;
            }
            return type;
        }
    }
}
