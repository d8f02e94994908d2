/*
 * Holds one remote configuration document, bound from JSON by Jackson. It covers an identifier, a
 * hostname, in-app purchase SKU lists, and the texts, counters and switches for the paywall,
 * meter, modal, register, retarget, abandon-dialog and winback screens. Jackson builds the object
 * and calls each @JsonProperty setter whose key appears in the payload. Keys absent from the
 * payload leave the field initializers in place, and unknown keys are dropped. The FireflyConfig
 * getters hand the values back, and the two premium getters also depend on the bound paywall type.
 * transform then checks that hostname and uaid arrived, so it is meaningful only after binding has
 * finished.
 */
package com.alravik.android.news.impl;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alravik.android.content.Transformable;
import com.alravik.android.exceptions.InvalidEntityException;
import com.alravik.android.news.entities.FireflyConfig;
import com.alravik.android.news.entities.IabSku;
import com.alravik.android.news.entities.PromoHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Unknown keys are skipped instead of failing the parse, so the payload may carry keys this class
 * has no setter for. A misspelt key is dropped in the same way, and the field it was meant for
 * keeps its initializer with no error raised.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FireflyConfigImpl implements FireflyConfig, Transformable {
    /**
     * Java serialization uses this constant, when the type is serializable, to check that a stored
     * form matches this class; changing the fields without keeping it in step can make old
     * serialized copies unreadable.
     */
    private static final long serialVersionUID = -315577051583760872L;

    /**
     * uaid and hostname start as null and are the only fields transform checks, so a payload must
     * supply both. Every other field may stay at its initializer without failing validation.
     */
    private String uaid;
    /**
     * No initializer, so getFeatureUAID returns null, not an empty map, when the featureUAID key
     * is absent; callers must handle that case.
     */
    private Map<String, String> featureUAID;
    private String uaidCrosswords;
    private String hostname;
    /**
     * Starting as empty collections means a payload without these keys yields empty containers,
     * not null. A payload that sends the key with an explicit JSON null passes null to the setter
     * and replaces the empty default.
     */
    private List<IabSku> accessSubscriptions = new ArrayList<IabSku>();
    private Map<String, List<IabSku>> featureSubscriptions = new HashMap<String, List<IabSku>>();
    /**
     * Empty string rather than null when subscriptionHeader is absent; an explicit JSON null still
     * overwrites it with null.
     */
    private String subscriptionHeader = "";

    /**
     * Defaults to true, so a payload that omits fireflyDisabled leaves isFireflyDisabled reporting
     * true. Only an explicit false turns it off.
     */
    private boolean fireflyDisabled  = true;
    /**
     * These three switches default to true and stay on unless the payload sends false for their
     * keys.
     */
    private boolean registrationEnabled = true;
    private boolean customTabsEnabled = true;
    private boolean arPaywallEnabled = true;
    /**
     * Stays NONE until a paywallMode key is bound. While it is NONE, isPremiumPaywallEnabled and
     * isPremiumPaywallBlockerModalEnabled return false whatever their own flags hold.
     */
    private PayWallType payWallType = PayWallType.NONE;
    /**
     * Integer.MAX_VALUE is the value when numberOfVisibleParagraphs is absent. The setter stores
     * any int as given, including zero or negatives, with no range check.
     */
    private int numberOfVisibleParagraphs = Integer.MAX_VALUE;
    /**
     * The paywall texts default to empty strings, so a screen built from an incomplete payload
     * gets empty text, not null. supportEmail and supportPhone further down have no initializer
     * and are null instead.
     */
    private String paywallTextTitle = "";
    private String paywallTextBody = "";
    private String paywallTextSubscribe = "";
    private String paywallTextSignIn = "";
    private String paywallAlertMessage = "";
    private String paywallAlertButtonOk = "";
    private String paywallTextTitleAppended = "";
    /**
     * Cadence and start both default to 1 and are stored unchecked, so a payload can set either to
     * zero or a negative number.
     */
    private int paywallMeterCadence = 1;
    private int paywallMeterStart = 1;
    private String paywallMeterToastText = "";
    private String paywallMeterPenultimateToastText = "";
    private String paywallMeterUltimateToastText = "";
    private String paywallMeterToastSubscribeButtonText = "";
    /**
     * False unless assetPaywallMeterEnabled is sent as true.
     */
    private boolean assetPaywallMeterEnabled = false;
    /**
     * -1 when paywallMeterDismissTimerInSeconds is absent. The value reaches the getter unchanged,
     * so zero or negative values from the payload pass straight through.
     */
    private int paywallMeterDismissTimerInSeconds = -1;
    private boolean paywallMeterSticky = false;
    /**
     * Kept as the raw string from the payload; nothing here parses it as a number.
     */
    private String subscriptionPrice = "";
    /**
     * -1 when paywallCharacterCount is absent; stored as given otherwise.
     */
    private int paywallCharacterCount = -1;
    private String registerPaywallTextTitle = "";
    private String registerPaywallTextBody = "";
    private String registerPaywallTextAction = "";
    private String registerPaywallTextSignIn = "";
    private String premiumPaywallTextTitle = "";
    private String premiumPaywallTextSubtitle = "";
    private String premiumPaywallTextBody = "";
    private String premiumPaywallTextSubscribe = "";
    private String premiumPaywallTextSignIn = "";
    /**
     * Defaults to true, but isPremiumPaywallEnabled also requires a paywall type other than NONE,
     * so this flag alone does not enable anything.
     */
    private boolean premiumPaywallEnabled = true;
    private String modalTitle = "";
    private String modalDescription = "";
    private String modalPositiveButton = "";
    private String modalNegativeButton = "";
    private String modalButtonSubText = "";
    /**
     * -1 when paywallShowModalAtContentViewsCount is absent, stored without range checks.
     */
    private int paywallShowModalAtContentViewsCount = -1;
    /**
     * Defaults to false. Unlike the premium switches, isModalEnabled reads it directly with no
     * paywall type condition.
     */
    private boolean modalEnabled = false;
    /**
     * 4 when sessionsUntilModal is absent; any int from the payload replaces it.
     */
    private int sessionsUntilModal = 4;
    /**
     * No initializer: this count and registrationMeteredContentViewCount are 0 until their keys
     * appear, and supportEmail and supportPhone are null.
     */
    private int maxMeteredContentViewCount;
    private String supportEmail;
    private String supportPhone;
    private int registrationMeteredContentViewCount;

    /**
     * Meter modal texts, each empty until its key of the same name is bound.
     */
    private String paywallMeterModalTitle = "";
    private String paywallMeterModalDescription = "";
    private String paywallMeterModalPositiveBtn = "";
    private String paywallMeterModalNegativeBtn = "";

    /**
     * Both lack initializers: the flag is false and the URL null until
     * iabPurchaseTrackingApiCallsEnabled and iabPurchaseTrackingApiUrl are bound.
     */
    private boolean iabPurchaseTrackingApiCallsEnabled;
    private String iabPurchaseTrackingApiUrl;

    /**
     * Retarget texts default to empty strings. Each has its own key, matching the field name
     * exactly, including the lowercase p in reTargetpaywallTextSubscribe.
     */
    private String reTargetModalTitle = "";
    private String reTargetModalDescription = "";
    private String reTargetModalPositiveButton = "";
    private String reTargetPaywallTextTitle = "";
    private String reTargetPaywallTextTitleAppended = "";
    private String reTargetpaywallTextSubscribe = "";
    private String reTargetPaywallMeterToastSubscribeButtonText = "";
    private String reTargetPremiumPaywallTextTitle = "";
    private String reTargetPremiumPaywallTextSubscribe = "";
    private String reTargetPaywallMeterModalDescription = "";
    private String reTargetPaywallMeterModalPositiveBtn = "";
    /**
     * Abandon-dialog texts default to empty strings and are bound from keys of the same names.
     */
    private String abandonDialogTextTitle = "";
    private String abandonDialogTextMessage = "";
    private String abandonDialogTextSubscribe = "";
    private String reTargetAbandonDialogTextMessage = "";
    private String reTargetAbandonDialogTextSubscribe = "";

    /**
     * Exposed through isRegistrationRequiredEnabled although the field and JSON key are
     * registerRequiredEnabled. It defaults to true.
     */
    private boolean registerRequiredEnabled = true;
    private String registerRequiredTitle = "";
    private String registerRequiredBody = "";
    private String registerRequiredSignIn = "";
    private String registerRequiredSignUp = "";

    /**
     * Both default to empty strings; their getters and setters sit further down, after the
     * penultimate modal getters.
     */
    private String toastAction = "";
    private String paywallMeterToastRegister = "";

    /**
     * Both default to false. premiumPaywallBlockerModalEnabled is further combined with the
     * paywall type in its getter.
     */
    private boolean registerUnlimitedNonPremiumContentEnabled;
    private boolean premiumPaywallBlockerModalEnabled;

    /**
     * The penultimate register modal switch defaults to false while its four texts default to
     * empty strings.
     */
    private boolean paywallMeterPenultimateModalRegisterEnabled = false;
    private String paywallMeterPenultimateModalRegisterTitle = "";
    private String paywallMeterPenultimateModalRegisterSubtitle = "";
    private String paywallMeterPenultimateModalRegisterSubscribeButtonTitle = "";
    private String paywallMeterPenultimateModalRegisterDeclineButtonTitle = "";

    /**
     * Both winback switches default to true, so the prompts count as enabled unless the payload
     * sends false.
     */
    private boolean winbackPromptsEnabled = true;
    private String winbackGracePeriodTitle = "";
    private String winbackGracePeriodDescription = "";
    private String winbackGracePeriodUpdateButtonText = "";
    private String winbackGracePeriodDeclineButtonText = "";
    private boolean winbackOnHoldPromptEnabled = true;
    private String winbackOnHoldTitle = "";
    private String winbackOnHoldDescription = "";
    private String winbackOnHoldUpdateButtonText = "";
    private String winbackOnHoldDeclineButtonText = "";

    @Override
    public String getPaywallMeterModalTitle() {
        return paywallMeterModalTitle;
    }

    @JsonProperty("paywallMeterModalTitle")
    public void setPaywallMeterModalTitle(String paywallMeterModalTitle) {
        this.paywallMeterModalTitle = paywallMeterModalTitle;
    }

    @Override
    public String getPaywallMeterModalDescription() {
        return paywallMeterModalDescription;
    }

    @JsonProperty("paywallMeterModalDescription")
    public void setPaywallMeterModalDescription(String paywallMeterModalDescription) {
        this.paywallMeterModalDescription = paywallMeterModalDescription;
    }

    @Override
    public String getPaywallMeterModalPositiveBtn() {
        return paywallMeterModalPositiveBtn;
    }

    @JsonProperty("paywallMeterModalPositiveBtn")
    public void setPaywallMeterModalPositiveBtn(String paywallMeterModalPositiveBtn) {
        this.paywallMeterModalPositiveBtn = paywallMeterModalPositiveBtn;
    }

    @Override
    public String getPaywallMeterModalNegativeBtn() {
        return paywallMeterModalNegativeBtn;
    }

    @Override
    public int getPaywallShowModalAtContentViewsCount() { return paywallShowModalAtContentViewsCount; }

    @JsonProperty("paywallShowModalAtContentViewsCount")
    public void setPaywallShowModalAtContentViewsCount(int value) { paywallShowModalAtContentViewsCount = value; }

    @JsonProperty("paywallMeterModalNegativeBtn")
    public void setPaywallMeterModalNegativeBtn(String paywallMeterModalNegativeBtn) {
        this.paywallMeterModalNegativeBtn = paywallMeterModalNegativeBtn;
    }

    @Override
    public String getHostname() {
        return hostname;
    }

    @Override
    public String getUAID() {
        return uaid;
    }

    @Override
    public String getUAIDCrosswords() {
        return uaidCrosswords;
    }

    /**
     * Returns the stored list itself, not a copy. A caller that adds or removes SKUs changes what
     * every later caller of this getter sees.
     */
    @Override
    public List<IabSku> getAccessSubscriptions() {
        return accessSubscriptions;
    }

    /**
     * Returns the stored map itself. Its keys and list values come straight from the
     * featureSubscriptions object in the payload, and callers that change it change this config.
     */
    @Override
    public Map<String, List<IabSku>> getFeatureSubscriptions() {
        return featureSubscriptions;
    }


    /**
     * Unlike accessSubscriptions, this list has no initializer, so getPromoHeaders returns null
     * when promoHeaders is absent.
     */
    private List<PromoHeader> promoHeaders;

    @Override
    public List<PromoHeader> getPromoHeaders() {
        return promoHeaders;
    }

    @JsonProperty("hostname")
    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    @JsonProperty("uaid")
    public void setUAID(String uaid) {
        this.uaid = uaid;
    }


    @JsonProperty("uaidCrosswords")
    public void setUAIDCrosswords(String uaidCrosswords) {
        this.uaidCrosswords = uaidCrosswords;
    }


    @JsonProperty("accessSubscriptions")
    public void setAccessSubscriptions(List<IabSku> accessSubscriptions) {
        this.accessSubscriptions = accessSubscriptions;
    }

    @JsonProperty("featureSubscriptions")
    public void setFeatureSubscriptions(Map<String, List<IabSku>> featureSubscriptions) {
        this.featureSubscriptions = featureSubscriptions;
    }

    @JsonProperty("promoHeaders")
    public void setPromoHeaders(List<PromoHeader> promoHeaders) {
        this.promoHeaders = promoHeaders;
    }

    @Override
    public boolean getIabPurchaseTrackingApiCallsEnabled() {
        return iabPurchaseTrackingApiCallsEnabled;
    }

    @JsonProperty("iabPurchaseTrackingApiCallsEnabled")
    public void setIabPurchaseTrackingApiCallsEnabled(boolean enable) {
        iabPurchaseTrackingApiCallsEnabled = enable;
    }

    @Override
    public String getIabPurchaseTrackingApiUrl() { return iabPurchaseTrackingApiUrl; }

    @JsonProperty("iabPurchaseTrackingApiUrl")
    public void  setIabPurchaseTrackingApiUrl(String url) {
        iabPurchaseTrackingApiUrl = url;
    }

    @Override
    public boolean isFireflyDisabled() {
        return fireflyDisabled;
    }

    @JsonProperty("fireflyDisabled")
    public void setFireflyDisabled(boolean disabled) {
        fireflyDisabled = disabled;
    }

    @Override
    public boolean getRegisterUnlimitedNonPremiumContentEnabled() {
        return registerUnlimitedNonPremiumContentEnabled;
    }

    @JsonProperty("registerUnlimitedNonPremiumContentEnabled")
    public void setRegisterUnlimitedNonPremiumContentEnabled(boolean value) {
        registerUnlimitedNonPremiumContentEnabled = value;
    }

    @Override
    public boolean getRegistrationEnabled() {
        return registrationEnabled;
    }

    @JsonProperty("registrationEnabled")
    public void setRegistrationEnabled(boolean enable) {
        registrationEnabled = enable;
    }

    @Override
    public boolean getCustomTabsEnabled() {
        return customTabsEnabled;
    }

    @JsonProperty("customTabsEnabled")
    public void setCustomTabsEnabled(boolean enable) {
        customTabsEnabled = enable;
    }

    @Override
    public boolean getArPaywallEnabled() {
        return arPaywallEnabled;
    }

    @JsonProperty("arPaywallEnabled")
    public void setArPaywallEnabled(boolean enable) {
        arPaywallEnabled = enable;
    }

    /**
     * The JSON key is paywallMode, while the field is payWallType and the getter getPaywallType.
     * The raw string is turned into a PayWallType by PayWallType.fromString during binding, and
     * only the converted value is kept.
     */
    @JsonProperty("paywallMode")
    public void setPaywallType(String value) {
        // This assignment is what drives the gating in the two premium getters: only a result
        // other than NONE lets them return true.
        payWallType = PayWallType.fromString(value);
    }

    @JsonProperty("numberOfVisibleParagraphs")
    public void setNumberOfVisibleParagraphs(int number) {
        numberOfVisibleParagraphs = number;
    }

    @JsonProperty("paywallTextTitle")
    public void setPaywallTextTitle(String title) {
        paywallTextTitle = title;
    }

    @JsonProperty("premiumPaywallTextSubtitle")
    public void setPremiumPaywallTextSubtitle(String premiumPaywallTextSubtitle) {
        this.premiumPaywallTextSubtitle = premiumPaywallTextSubtitle;
    }

    @JsonProperty("paywallTextBody")
    public void setPaywallTextBody(String body) {
        paywallTextBody = body;
    }

    @JsonProperty("paywallTextSubscribe")
    public void setPaywallTextSubscribe(String subscribe) {
        paywallTextSubscribe = subscribe;
    }

    @JsonProperty("paywallTextSignIn")
    public void setPaywallTextSignIn(String signIn) {
        paywallTextSignIn = signIn;
    }

    @JsonProperty("paywallAlertMessage")
    public void setPaywallAlertMessage(String message) {
        paywallAlertMessage = message;
    }

    @JsonProperty("paywallAlertButtonOk")
    public void setPaywallAlertButtonOk(String ok) {
        paywallAlertButtonOk = ok;
    }

    @JsonProperty("paywallTextTitleAppended")
    public void setPaywallTextTitleAppended(String appended) {
        paywallTextTitleAppended = appended;
    }

    @JsonProperty("paywallMeterCadence")
    public void setPaywallMeterCadence(int cadence) {
        paywallMeterCadence = cadence;
    }

    @JsonProperty("paywallMeterStart")
    public void setPaywallMeterStart(int start) {
        paywallMeterStart = start;
    }

    @JsonProperty("paywallMeterToastText")
    public void setPaywallMeterToastText(String text) {
        paywallMeterToastText = text;
    }

    @JsonProperty("paywallMeterPenultimateToastText")
    public void setPaywallMeterPenultimateToastText(String text) {
        paywallMeterPenultimateToastText = text;
    }

    @JsonProperty("paywallMeterUltimateToastText")
    public void setPaywallMeterUltimateToastText(String text) {
        paywallMeterUltimateToastText = text;
    }

    @JsonProperty("paywallMeterToastSubscribeButtonText")
    public void setPaywallMeterToastSubscribeButtonText(String text) {
        paywallMeterToastSubscribeButtonText = text;
    }

    /**
     * The JSON key carries the InSeconds suffix that this setter and getPaywallMeterDismissTimer
     * leave out of their names.
     */
    @JsonProperty("paywallMeterDismissTimerInSeconds")
    public void setPaywallMeterDismissTimer(int seconds) {
        paywallMeterDismissTimerInSeconds = seconds;
    }

    @JsonProperty("paywallMeterSticky")
    public void setPaywallMeterSticky(boolean sticky) {
        paywallMeterSticky = sticky;
    }

    @JsonProperty("assetPaywallMeterEnabled")
    public void setAssetPaywallMeterEnabled(boolean enabled) {
        assetPaywallMeterEnabled = enabled;
    }

    @JsonProperty("paywallCharacterCount")
    public void setPaywallCharacterCount(int count) {
        paywallCharacterCount = count;
    }

    /**
     * Null until set; no format check is made on the value.
     */
    @JsonProperty("supportEmail")
    public void setSupportEmail(String value) { supportEmail = value; }

    @JsonProperty("supportPhone")
    public void setSupportPhone(String value) { supportPhone = value; }

    @JsonProperty("subscriptionPrice")
    public void setSubscriptionPrice(String price) { subscriptionPrice = price; }

    @Override
    public String getSupportEmail() {
        return supportEmail;
    }

    @Override
    public String getSupportPhone() {
        return supportPhone;
    }
    @JsonProperty("maxMeteredContentViewCount")
    public void setMaxMeteredContentViewCount(int value) { maxMeteredContentViewCount = value; }

    @Override
    public int getMaxMeteredContentViewCount() {
        return maxMeteredContentViewCount;
    }

    @JsonProperty("registrationMeteredContentViewCount")
    public void setRegistrationMeteredContentViewCount(int value) { registrationMeteredContentViewCount = value; }

    @Override
    public int getRegistrationMeteredContentViewCount() {
        return registrationMeteredContentViewCount;
    }

    @Override
    public String getSubscriptionPrice() { return subscriptionPrice; }

    @Override
    public String getPremiumPaywallTextTitle() {
        return premiumPaywallTextTitle;
    }
    @Override
    public String getPremiumPaywallTextBody() {
        return premiumPaywallTextBody;
    }
    @Override
    public String getPremiumPaywallTextTitleAppended() {
        return premiumPaywallTextTitle;
    }
    @Override
    public String getPremiumPaywallTextSubscribe() {
        return premiumPaywallTextSubscribe;
    }
    @Override
    public String getPremiumPaywallTextSignIn() {
        return premiumPaywallTextSignIn;
    }
    /**
     * Returns a boxed Boolean built from two primitives, so the result is not null. Both
     * premiumPaywallBlockerModalEnabled and a paywall type other than NONE are needed. For
     * example, with the flag bound to true but paywallMode never sent, payWallType is still NONE
     * and the result is false.
     */
    @Override
    public Boolean isPremiumPaywallBlockerModalEnabled() { return premiumPaywallBlockerModalEnabled && payWallType != PayWallType.NONE; }
    /**
     * premiumPaywallEnabled defaults to true, yet this returns false until paywallMode binds to a
     * type other than NONE. With both conditions met, say the flag left at true and a bound type
     * other than NONE, it returns true.
     */
    @Override
    public boolean isPremiumPaywallEnabled() { return premiumPaywallEnabled && payWallType != PayWallType.NONE; }
    /**
     * Returns paywallMeterDismissTimerInSeconds, which is -1 when the key was absent.
     */
    @Override
    public int getPaywallMeterDismissTimer() { return paywallMeterDismissTimerInSeconds; }
    @Override
    public boolean getPaywallMeterSticky() { return paywallMeterSticky; }

    @JsonProperty("modalEnabled")
    public void setModalEnabled(boolean enable) {
        modalEnabled = enable;
    }

    @JsonProperty("premiumPaywallTextTitle")
    public void setPremiumPaywallTextTitle(String value) {
        premiumPaywallTextTitle = value;
    }

    @JsonProperty("premiumPaywallTextBody")
    public void setPremiumPaywallTextBody(String value) {
        premiumPaywallTextBody = value;
    }

    @JsonProperty("premiumPaywallTextSubscribe")
    public void setPremiumPaywallTextSubscribe(String value) {
        premiumPaywallTextSubscribe = value;
    }

    @JsonProperty("premiumPaywallTextSignIn")
    public void setPremiumPaywallTextSignIn(String value) {
        premiumPaywallTextSignIn = value;
    }

    @JsonProperty("premiumPaywallEnabled")
    public void setPremiumPaywallEnabled(boolean enable) {
        premiumPaywallEnabled = enable;
    }

    @JsonProperty("premiumPaywallBlockerModalEnabled")
    public void setPremiumPaywallBlockerModalEnabled(boolean enable) {
        premiumPaywallBlockerModalEnabled = enable;
    }

    @JsonProperty("modalTitle")
    public void setModalTitle(String value) {
        modalTitle = value;
    }

    @JsonProperty("modalButtonSubText")
    public void setModalButtonSubText(String value) {
        modalButtonSubText = value;
    }

    @JsonProperty("modalDescription")
    public void setModalDescription(String value) {
        modalDescription = value;
    }

    @JsonProperty("modalNegativeButton")
    public void setModalNegativeButton(String value) {
        modalNegativeButton = value;
    }

    @JsonProperty("modalPositiveButton")
    public void setModalPositiveButton(String value) {
        modalPositiveButton = value;
    }

    @JsonProperty("sessionsUntilModal")
    public void setSessionsUntilModal(int value) {sessionsUntilModal = value;}

    @Override
    public PayWallType getPaywallType() {
        return payWallType;
    }

    @Override
    public int getNumberOfVisibleParagraphs() {
        return numberOfVisibleParagraphs;
    }

    @Override
    public String getPaywallTextTitle() {
        return paywallTextTitle;
    }

    @Override
    public String getPremiumPaywallTextSubtitle() { return premiumPaywallTextSubtitle; }

    @Override
    public String getPaywallTextBody() {
        return paywallTextBody;
    }

    @Override
    public String getPaywallTextSubscribe() {
        return paywallTextSubscribe;
    }

    @Override
    public String getPaywallTextSignIn() {
        return paywallTextSignIn;
    }

    @Override
    public String getPaywallAlertMessage() { return paywallAlertMessage; }

    @Override
    public String getPaywallAlertButtonOk() { return paywallAlertButtonOk; }

    @Override
    public String getPaywallTextTitleAppended() { return paywallTextTitleAppended; }

    @JsonProperty("registerPaywallTextTitle")
    public void setRegisterPaywallTextTitle(String title) {
        registerPaywallTextTitle = title;
    }

    @Override
    public String getRegisterPaywallTextTitle() {
        return registerPaywallTextTitle;
    }

    @JsonProperty("registerPaywallTextBody")
    public void setRegisterPaywallTextBody(String body) {
        registerPaywallTextBody = body;
    }

    @Override
    public String getRegisterPaywallTextBody() {
        return registerPaywallTextBody;
    }

    @JsonProperty("registerPaywallTextAction")
    public void setRegisterPaywallTextAction(String action) {
        registerPaywallTextAction = action;
    }

    @Override
    public String getRegisterPaywallTextAction() {
        return registerPaywallTextAction;
    }

    @JsonProperty("registerPaywallTextSignIn")
    public void setRegisterPaywallTextSignIn(String signIn) {
        registerPaywallTextSignIn = signIn;
    }

    @Override
    public String getRegisterPaywallTextSignIn() {
        return registerPaywallTextSignIn;
    }

    @Override
    public int getPaywallMeterCadence() {
        return paywallMeterCadence;
    }

    @Override
    public int getPaywallMeterStart() {
        return paywallMeterStart;
    }

    @Override
    public String getPaywallMeterToastText() {
        return paywallMeterToastText;
    }

    @Override
    public String getPaywallMeterPenultimateToastText() {
        return paywallMeterPenultimateToastText;
    }

    @Override
    public String getPaywallMeterUltimateToastText() {
        return paywallMeterUltimateToastText;
    }

    @Override
    public String getPaywallMeterToastSubscribeButtonText() {
        return paywallMeterToastSubscribeButtonText;
    }

    @Override
    public boolean getAssetPaywallMeterEnabled() {
        return assetPaywallMeterEnabled;
    }

    @Override
    public int getPaywallCharacterCount() {
        return paywallCharacterCount;
    }

    @Override
    public String getModalNegativeButton() { return modalNegativeButton; }

    @Override
    public String getModalTitle() {
        return modalTitle;
    }

    @Override
    public String getModalDescription() {
        return modalDescription;
    }

    @Override
    public String getModalButtonSubText() {
        return modalButtonSubText;
    }

    @Override
    public String getModalPositiveButton() { return modalPositiveButton; }

    @Override
    public boolean isModalEnabled() {return modalEnabled;}

    @Override
    public int getSessionsUntilModal() {return sessionsUntilModal;}

    /**
     * Validation step of Transformable, meaningful only after binding. It throws when hostname or
     * uaid is null, which happens when either key is absent or sent as null. An empty string
     * passes, since only null is checked. No field is changed and no other field is examined, so a
     * payload with hostname and uaid but no paywallMode passes and keeps payWallType at NONE.
     */
    @Override
    public void transform() throws InvalidEntityException {
        // Either one missing is enough to fail, and the message does not say which of the two was
        // null.
        if (null == hostname || null == uaid) {
            throw new InvalidEntityException("Missing required GUP elements");
        }
    }

    @Override
    public String getReTargetModalDescription() {
        return reTargetModalDescription;
    }

    @Override
    public String getReTargetModalPositiveButton() {
        return reTargetModalPositiveButton;
    }

    @JsonProperty("reTargetModalDescription")
    public void setReTargetModalDescription(String reTargetModalDescription) {
        this.reTargetModalDescription = reTargetModalDescription;
    }

    @JsonProperty("reTargetModalPositiveButton")
    public void setReTargetModalPositiveButton(String reTargetModalPositiveButton) {
        this.reTargetModalPositiveButton = reTargetModalPositiveButton;
    }

    @Override
    public String getReTargetPaywallTextTitle() {
        return reTargetPaywallTextTitle;
    }


    @JsonProperty("reTargetPaywallTextTitle")
    public void setReTargetPaywallTextTitle(String reTargetPaywallTextTitle) {
        this.reTargetPaywallTextTitle = reTargetPaywallTextTitle;
    }

    @Override
    public String getReTargetPaywallTextTitleAppended() {
        return reTargetPaywallTextTitleAppended;
    }

    @JsonProperty("reTargetPaywallTextTitleAppended")
    public void setReTargetPaywallTextTitleAppended(String reTargetPaywallTextTitleAppended) {
        this.reTargetPaywallTextTitleAppended = reTargetPaywallTextTitleAppended;
    }

    @Override
    public String getReTargetpaywallTextSubscribe() {
        return reTargetpaywallTextSubscribe;
    }

    /**
     * The key keeps the lowercase p. Under Jackson's default case-sensitive matching, a payload
     * spelling it reTargetPaywallTextSubscribe is treated as unknown and ignored, and this field
     * stays empty.
     */
    @JsonProperty("reTargetpaywallTextSubscribe")
    public void setReTargetpaywallTextSubscribe(String reTargetpaywallTextSubscribe) {
        this.reTargetpaywallTextSubscribe = reTargetpaywallTextSubscribe;
    }

    @Override
    public String getReTargetPaywallMeterToastSubscribeButtonText() {
        return reTargetPaywallMeterToastSubscribeButtonText;
    }

    @JsonProperty("reTargetPaywallMeterToastSubscribeButtonText")
    public void setReTargetPaywallMeterToastSubscribeButtonText(String reTargetPaywallMeterToastSubscribeButtonText) {
        this.reTargetPaywallMeterToastSubscribeButtonText = reTargetPaywallMeterToastSubscribeButtonText;
    }

    @Override
    public String getReTargetPremiumPaywallTextTitle() {
        return reTargetPremiumPaywallTextTitle;
    }

    @JsonProperty("reTargetPremiumPaywallTextTitle")
    public void setReTargetPremiumPaywallTextTitle(String reTargetPremiumPaywallTextTitle) {
        this.reTargetPremiumPaywallTextTitle = reTargetPremiumPaywallTextTitle;
    }

    @Override
    public String getReTargetPremiumPaywallTextSubscribe() {
        return reTargetPremiumPaywallTextSubscribe;
    }

    @JsonProperty("reTargetPremiumPaywallTextSubscribe")
    public void setReTargetPremiumPaywallTextSubscribe(String reTargetPremiumPaywallTextSubscribe) {
        this.reTargetPremiumPaywallTextSubscribe = reTargetPremiumPaywallTextSubscribe;
    }

    @Override
    public String getReTargetPaywallMeterModalDescription() {
        return reTargetPaywallMeterModalDescription;
    }

    @JsonProperty("reTargetPaywallMeterModalDescription")
    public void setReTargetPaywallMeterModalDescription(String reTargetPaywallMeterModalDescription) {
        this.reTargetPaywallMeterModalDescription = reTargetPaywallMeterModalDescription;
    }

    @Override
    public String getReTargetPaywallMeterModalPositiveBtn() {
        return reTargetPaywallMeterModalPositiveBtn;
    }

    @JsonProperty("reTargetPaywallMeterModalPositiveBtn")
    public void setReTargetPaywallMeterModalPositiveBtn(String reTargetPaywallMeterModalPositiveBtn) {
        this.reTargetPaywallMeterModalPositiveBtn = reTargetPaywallMeterModalPositiveBtn;
    }

    @Override
    public String getReTargetModalTitle() {
        return reTargetModalTitle;
    }

    @JsonProperty("reTargetModalTitle")
    public void setReTargetModalTitle(String reTargetModalTitle) {
        this.reTargetModalTitle = reTargetModalTitle;
    }

    @Override
    public String getAbandonDialogTextTitle() {
        return abandonDialogTextTitle;
    }

    @JsonProperty("abandonDialogTextTitle")
    public void setAbandonDialogTextTitle(String abandonDialogTextTitle) {
        this.abandonDialogTextTitle = abandonDialogTextTitle;
    }

    @Override
    public String getAbandonDialogTextMessage() {
        return abandonDialogTextMessage;
    }

    @JsonProperty("abandonDialogTextMessage")
    public void setAbandonDialogTextMessage(String abandonDialogTextMessage) {
        this.abandonDialogTextMessage = abandonDialogTextMessage;
    }

    @Override
    public String getAbandonDialogTextSubscribe() {
        return abandonDialogTextSubscribe;
    }

    @JsonProperty("abandonDialogTextSubscribe")
    public void setAbandonDialogTextSubscribe(String abandonDialogTextSubscribe) {
        this.abandonDialogTextSubscribe = abandonDialogTextSubscribe;
    }


    @Override
    public String getReTargetAbandonDialogTextMessage() {
        return reTargetAbandonDialogTextMessage;
    }

    @JsonProperty("reTargetAbandonDialogTextMessage")
    public void setReTargetAbandonDialogTextMessage(String reTargetAbandonDialogTextMessage) {
        this.reTargetAbandonDialogTextMessage = reTargetAbandonDialogTextMessage;
    }

    @Override
    public String getReTargetAbandonDialogTextSubscribe() {
        return reTargetAbandonDialogTextSubscribe;
    }

    @JsonProperty("reTargetAbandonDialogTextSubscribe")
    public void setReTargetAbandonDialogTextSubscribe(String reTargetAbandonDialogTextSubscribe) {
        this.reTargetAbandonDialogTextSubscribe = reTargetAbandonDialogTextSubscribe;
    }

    @Override
    public boolean isRegistrationRequiredEnabled() {
        return registerRequiredEnabled;
    }

    @JsonProperty("registerRequiredEnabled")
    public void setRegisterRequiredEnabled(boolean registerRequiredEnabled) {
        this.registerRequiredEnabled = registerRequiredEnabled;
    }

    @Override
    public String getRegisterRequiredTitle() {
        return registerRequiredTitle;
    }

    @JsonProperty("registerRequiredTitle")
    public void setRegisterRequiredTitle(String registerRequiredTitle) {
        this.registerRequiredTitle = registerRequiredTitle;
    }

    @Override
    public String getRegisterRequiredSignIn() {
        return registerRequiredSignIn;
    }

    @JsonProperty("registerRequiredSignIn")
    public void setRegisterRequiredSignIn(String registerRequiredSignIn) {
        this.registerRequiredSignIn = registerRequiredSignIn;
    }

    @Override
    public String getRegisterRequiredSignUp() {
        return registerRequiredSignUp;
    }

    @Override
    public String getToastAction() {
        return toastAction;
    }

    @Override
    public String getPaywallMeterToastRegister() {
        return paywallMeterToastRegister;
    }

    @Override
    public boolean getPaywallMeterPenultimateModalRegisterEnabled() { return paywallMeterPenultimateModalRegisterEnabled; }

    @Override
    public String getPaywallMeterPenultimateModalRegisterTitle() { return paywallMeterPenultimateModalRegisterTitle; }

    @Override
    public String getPaywallMeterPenultimateModalRegisterSubtitle() { return paywallMeterPenultimateModalRegisterSubtitle; }

    @Override
    public String getPaywallMeterPenultimateModalRegisterSubscribeButtonTitle() { return paywallMeterPenultimateModalRegisterSubscribeButtonTitle; }

    @Override
    public String getPaywallMeterPenultimateModalRegisterDeclineButtonTitle() { return paywallMeterPenultimateModalRegisterDeclineButtonTitle; }


    @JsonProperty("toastAction")
    public void setToastAction(String toastAction) {
        this.toastAction = toastAction;
    }

    @JsonProperty("paywallMeterToastRegister")
    public void setPaywallMeterToastRegister(String paywallMeterToastRegister) {
        this.paywallMeterToastRegister = paywallMeterToastRegister;
    }

    @JsonProperty("paywallMeterPenultimateModalRegisterEnabled")
    public void setPaywallMeterPenultimateModalRegisterEnabled(boolean paywallMeterPenultimateModalRegisterEnabled) { this.paywallMeterPenultimateModalRegisterEnabled = paywallMeterPenultimateModalRegisterEnabled; }

    @JsonProperty("paywallMeterPenultimateModalRegisterTitle")
    public void setPaywallMeterPenultimateModalRegisterTitle(String paywallMeterPenultimateModalRegisterTitle) { this.paywallMeterPenultimateModalRegisterTitle = paywallMeterPenultimateModalRegisterTitle; }

    @JsonProperty("paywallMeterPenultimateModalRegisterSubtitle")
    public void setPaywallMeterPenultimateModalRegisterSubtitle(String paywallMeterPenultimateModalRegisterSubtitle) { this.paywallMeterPenultimateModalRegisterSubtitle = paywallMeterPenultimateModalRegisterSubtitle; }

    @JsonProperty("paywallMeterPenultimateModalRegisterSubscribeButtonTitle")
    public void setPaywallMeterPenultimateModalRegisterSubscribeButtonTitle(String paywallMeterPenultimateModalRegisterSubscribeButtonTitle) { this.paywallMeterPenultimateModalRegisterSubscribeButtonTitle = paywallMeterPenultimateModalRegisterSubscribeButtonTitle; }

    @JsonProperty("paywallMeterPenultimateModalRegisterDeclineButtonTitle")
    public void setPaywallMeterPenultimateModalRegisterDeclineButtonTitle(String paywallMeterPenultimateModalRegisterDeclineButtonTitle) { this.paywallMeterPenultimateModalRegisterDeclineButtonTitle = paywallMeterPenultimateModalRegisterDeclineButtonTitle; }

    @JsonProperty("registerRequiredSignUp")
    public void setRegisterRequiredSignUp(String registerRequiredSignUp) {
        this.registerRequiredSignUp = registerRequiredSignUp;
    }

    @Override
    public Map<String, String> getFeatureUAID() {
        return featureUAID;
    }

    @JsonProperty("featureUAID")
    public void setFeatureUAID(Map<String, String> featureUAID) {
        this.featureUAID = featureUAID;
    }


    @Override
    public boolean getWinbackPromptsEnabled() {
        return winbackPromptsEnabled;
    }

    @JsonProperty("winbackPromptsEnabled")
    public void setWinbackPromptsEnabled(boolean value) {this.winbackPromptsEnabled = value;}

    @Override
    public boolean getWinbackOnHoldPromptEnabled() {
        return winbackOnHoldPromptEnabled;
    }

    @JsonProperty("winbackOnHoldPromptEnabled")
    public void setWinbackOnHoldPromptEnabled(boolean value) {this.winbackOnHoldPromptEnabled = value;}

    @Override
    public String getWinbackGracePeriodTitle() {
        return winbackGracePeriodTitle;
    }

    @Override
    public String getWinbackGracePeriodDescription() {
        return winbackGracePeriodDescription;
    }

    @Override
    public String getWinbackGracePeriodUpdateButtonText() {
        return winbackGracePeriodUpdateButtonText;
    }

    @Override
    public String getWinbackGracePeriodDeclineButtonText() {
        return winbackGracePeriodDeclineButtonText;
    }

    @JsonProperty("winbackGracePeriodTitle")
    public void setWinbackGracePeriodTitle(String value) {this.winbackGracePeriodTitle = value;}

    @JsonProperty("winbackGracePeriodDescription")
    public void setWinbackGracePeriodDescription(String value) {this.winbackGracePeriodDescription = value;}

    @JsonProperty("winbackGracePeriodUpdateButtonText")
    public void setWinbackGracePeriodUpdateButtonText(String value) {this.winbackGracePeriodUpdateButtonText = value;}

    @JsonProperty("winbackGracePeriodDeclineButtonText")
    public void setWinbackGracePeriodDeclineButtonText(String value) {this.winbackGracePeriodDeclineButtonText = value;}

    @Override
    public String getWinbackOnHoldTitle() {
        return winbackOnHoldTitle;
    }

    @Override
    public String getWinbackOnHoldDescription() {
        return winbackOnHoldDescription;
    }

    @Override
    public String getWinbackOnHoldUpdateButtonText() {
        return winbackOnHoldUpdateButtonText;
    }

    @Override
    public String getWinbackOnHoldDeclineButtonText() {
        return winbackOnHoldDeclineButtonText;
    }

    @JsonProperty("winbackOnHoldTitle")
    public void setWinbackOnHoldTitle(String value) {this.winbackOnHoldTitle = value;}

    @JsonProperty("winbackOnHoldDescription")
    public void setWinbackOnHoldDescription(String value) {this.winbackOnHoldDescription = value;}

    @JsonProperty("winbackOnHoldUpdateButtonText")
    public void setWinbackOnHoldUpdateButtonText(String value) {this.winbackOnHoldUpdateButtonText = value;}

    @JsonProperty("winbackOnHoldDeclineButtonText")
    public void setWinbackOnHoldDeclineButtonText(String value) {this.winbackOnHoldDeclineButtonText = value;}


    @Override
    public String getSubscriptionHeader() {
        return subscriptionHeader;
    }

    @JsonProperty("subscriptionHeader")
    public void setSubscriptionHeader(String subscriptionHeader) {
        this.subscriptionHeader = subscriptionHeader;
    }
}
