/*
 * Shows a data-bound paywall whose text and flags come from a ViewModel that the nested Mapper
 * builds from Firefly config, string resources and the user's login and subscription state. It
 * also reports one analytics impression the first time the view is found on screen. Visibility is
 * checked both by a scroll listener added in init and in onMeasure; the two share the
 * cursesIveBeenSpotted flag, so whichever sees the view first logs the impression and the other
 * then does nothing. Both paths read the bound view model, so setData has to run before the view
 * is measured or scrolled into view.
 */
package com.alravik.android.news.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.alravik.android.news.R;
import com.alravik.android.news.databinding.PaywallViewBinding;
import com.alravik.android.news.entities.FireflyConfig;
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration;
import com.alravik.android.news.utils.AnalyticsUtility;
import com.alravik.android.news.utils.Html;
import com.alravik.android.subscriptions.SubscriptionManager;

public class PaywallView extends FrameLayout {

    public static final String ANALYTICS_FROM_BLOCKING = "articlesnippet";
    public static final String ANALYTICS_FROM_MENU = "freearticlemenuitem";
    public static final String ANALYTICS_FROM_NAVIGATION = "navigationdrawer";
    public static final String ANALYTICS_FROM_SETTINGS = "settings";
    public static final String ANALYTICS_FROM_APPENDED = "freearticlepromocard";
    public static final String ANALYTICS_FROM_HEAR_STORY = "hearthisstory";
    public static final String ANALYTICS_FROM_RETARGET_DIALOG = "abandondialog";
    public static final String ANALYTICS_FROM_METER_TOAST = "metertoast";
    /**
     * Defaults assigned to each new ViewModel's registerCreateAccountAnalyticsKey and
     * registerSignInAnalyticsKey.
     */
    public static final String ANALYTICS_REGISTER_CREATE_ACCOUNT = "createaccountlink|articlesnippet";
    public static final String ANALYTICS_REGISTER_SIGN_IN = "signinlink|articlesnippet";
    /**
     * PaywallViewBlocking's mapper cuts the first paragraph to this many characters.
     */
    public static final int MAX_HIDDEN_PARAGRAPH_CHAR_LIMIT = 100;
    /**
     * Default for ViewModel.registerGupQsps, a query string of campaign, medium and source
     * parameters.
     */
    public static final String GUP_QSPS_REGISTRATION = "utm_campaign=moreArticles&utm_medium=inApp&utm_source=appRoadblock";

    private static String[] numbers = {
            "zero",
            "one",
            "two",
            "three",
            "four",
            "five",
            "six",
            "seven",
            "eight",
            "nine"
    };

    public PaywallViewBinding binding;
    /**
     * PaywallViewBlocking sets this to true. When the model is neither premium nor
     * registration-required, it picks the metered roadblock event instead of no roadblock event.
     */
    public boolean isBlocker = false;
    /**
     * Set on the first sighting and never reset, so the impression block runs at most once per
     * instance even though measure passes and scroll callbacks keep coming.
     */
    private boolean cursesIveBeenSpotted = false;
    /**
     * Static, so every instance shares one Rect as the out-parameter of getGlobalVisibleRect; only
     * the boolean result is used.
     */
    private static Rect visibleRect = new Rect();


    public PaywallView(Context context) {
        super(context);
        init();
    }

    public PaywallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PaywallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public PaywallView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // Inflates the layout and attaches it to this FrameLayout, keeping the binding so later
        // setData, updateData and handler calls can reach it.
        binding = PaywallViewBinding.inflate(LayoutInflater.from(getContext()), this, true);

        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        final ViewTreeObserver viewTreeObserver = getViewTreeObserver();
        // The listener is added only while this observer is alive; otherwise only onMeasure
        // detects visibility.
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {

                @Override
                public void onScrollChanged() {
                    // Returns at once if onMeasure already logged the impression. The listener is
                    // removed only in this path, so after a sighting in onMeasure it stays
                    // registered but does nothing.
                    if (!cursesIveBeenSpotted) {
                        if (getGlobalVisibleRect(visibleRect)) { // spotted!
                            // Dropping the listener after the first sighting ends the
                            // getGlobalVisibleRect call on every scroll.
                            getViewTreeObserver().removeOnScrollChangedListener(this);
                            cursesIveBeenSpotted = true;

                            // A premium model sends "subscribelink|premium" as the link key; any
                            // other model sends "subscribelink".
                            final String subscribeLinkAnalyticsKey = binding.getPaywallViewModel().isPremium ? "subscribelink|premium" : "subscribelink";

                            // The screen name depends on whether the register-for-more panel is
                            // shown. It is written to the model's screenName as well as to
                            // analytics.
                            if (binding.getPaywallViewModel().registerForMoreVisible) {
                                AnalyticsUtility.setScreenName("subscribe_create_prompt");
                                binding.getPaywallViewModel().screenName = "subscribe_create_prompt";
                            } else {
                                AnalyticsUtility.setScreenName("subscribe_prompt");
                                binding.getPaywallViewModel().screenName = "subscribe_prompt";
                            }

                            // Only one roadblock event fires, checked in this order: premium, then
                            // registration required (the model flag or the config switch), then
                            // metered for blocking views only. A non-premium, non-registration
                            // view that is not a blocker logs no roadblock event but still logs
                            // the promotion impression below.
                            if (binding.getPaywallViewModel().isPremium) {
                                AnalyticsUtility.gaRoadblockPremium(getContext());
                            } else if (binding.getPaywallViewModel().isRegistrationRequired || ApplicationConfiguration.getAppConfig(getContext()).getFireFlyConfig().isRegistrationRequiredEnabled()) {
                                AnalyticsUtility.gaRoadblockRegister(getContext());
                            } else if (isBlocker) {
                                AnalyticsUtility.gaRoadblockMetered(getContext());
                            }

                            // Logged on every first sighting whatever the branch, with the current
                            // SKU, the link key and the model's analyticsKey.
                            AnalyticsUtility.gaPromotionImpression(getContext(), SubscriptionManager.getCurrentSku(getContext()), subscribeLinkAnalyticsKey, binding.getPaywallViewModel().analyticsKey);
                        }
                    }
                }
            });
        }
    }

    /**
     * Replaces the bound model. The impression code and updateData read whichever model was set
     * last.
     */
    public void setData(PaywallView.ViewModel data) {
        binding.setPaywallViewModel(data);
    }

    /**
     * Writes the two flags into the model that the binding returns, then sets it back so the
     * binding re-evaluates its expressions. setData must have run first, because this writes into
     * the bound model.
     */
    public void updateData(boolean isLoggedIn, boolean isSubscribed) {
        PaywallView.ViewModel viewModelCopy = binding.getPaywallViewModel();
        viewModelCopy.isLoggedIn = isLoggedIn;
        viewModelCopy.isSubscribed = isSubscribed;
        binding.setPaywallViewModel(viewModelCopy);
    }

    public void setInteractionHandler(PaywallView.InteractionHandler interactionHandler) {
        binding.setInteractionHandler(interactionHandler);
    }

    /**
     * Covers a view that is already on screen without any scroll. The check runs before
     * super.onMeasure on each measure pass until the first sighting.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!cursesIveBeenSpotted) {
            if (getGlobalVisibleRect(visibleRect)) { // spotted!
                // The scroll listener is not removed here; it stays registered and exits at its
                // own flag check.
                cursesIveBeenSpotted = true;

                final String subscribeLinkAnalyticsKey = binding.getPaywallViewModel().isPremium ? "subscribelink|premium" : "subscribelink";

                if (binding.getPaywallViewModel().registerForMoreVisible) {
                    AnalyticsUtility.setScreenName("subscribe_create_prompt");
                    binding.getPaywallViewModel().screenName = "subscribe_create_prompt";
                } else {
                    AnalyticsUtility.setScreenName("subscribe_prompt");
                    binding.getPaywallViewModel().screenName = "subscribe_prompt";
                }

                // Same priority as the scroll path: premium, then registration required, then
                // metered for blockers.
                if (binding.getPaywallViewModel().isPremium) {
                    AnalyticsUtility.gaRoadblockPremium(getContext());
                } else if (binding.getPaywallViewModel().isRegistrationRequired || ApplicationConfiguration.getAppConfig(getContext()).getFireFlyConfig().isRegistrationRequiredEnabled()) {
                    AnalyticsUtility.gaRoadblockRegister(getContext());
                } else if (isBlocker) {
                    AnalyticsUtility.gaRoadblockMetered(getContext());
                }

                AnalyticsUtility.gaPromotionImpression(getContext(), SubscriptionManager.getCurrentSku(getContext()), subscribeLinkAnalyticsKey, binding.getPaywallViewModel().analyticsKey);
            }

        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Button callbacks. setInteractionHandler passes the implementation to the binding so the
     * bound layout can call it.
     */
    public interface InteractionHandler {
        void onSubscribeClicked(String analyticsKey, boolean isNavigationRegister, String regPoint);

        void onSignInClicked(String analyticsKey, String regPoint);

        void onCreateAccountClicked(String analyticsKey, String regPoint, String registerPoint);
    }

    /**
     * Variant with a close action that reports both an analytics key and a screen name.
     */
    public interface CloseableInteractionHandler extends InteractionHandler {
        void onCloseClicked(String analyticsKey, String screenName);
    }

    /**
     * Mutable holder the layout binds to. The Mapper fills only one text group per model: premium
     * texts, registration-required texts, or the standard subscribe texts with optional
     * register-for-more texts. The other groups stay null.
     */
    public static class ViewModel {
        public boolean isModalPaywall;
        public CharSequence title, body, signin, subscribe;
        public CharSequence premiumTitle, premiumSubtitle, premiumBody, premiumSignin, premiumSubscribe;
        public CharSequence registerTitle, registerBody, registerButton, registerSignin;
        public CharSequence registerRequiredTitle, registerRequiredSignUp, registerRequiredSignIn;
        public boolean isSignInPromptVisible = false;
        public boolean isPremium = false;
        public boolean isAppended = false;
        /**
         * True only when the register-for-more panel applies and the sign-in prompt is visible; it
         * also decides which screen name the impression logs.
         */
        public boolean registerForMoreVisible = false;
        public boolean isRegistrationRequired = false;
        public String registerCreateAccountAnalyticsKey = ANALYTICS_REGISTER_CREATE_ACCOUNT;
        public String registerSignInAnalyticsKey = ANALYTICS_REGISTER_SIGN_IN;
        public String registerGupQsps = GUP_QSPS_REGISTRATION;
        public boolean isLoggedIn = false;
        public boolean isSubscribed = false;
        public String analyticsKey = "";
        public boolean isPopupNeeded = false;
        public String screenName = "";
        public boolean isPaywallEnabled = false;
        /**
         * Pixel sizes from dimension resources, truncated to int by the Mapper.
         */
        public int verticalPadding;
        public int titleHorizantalPadding;
        public int bodyHorizontalPadding;

        public static class Mapper {
            /**
             * Shorter overload that passes false for subscribed, subscribed-but-unregistered,
             * popup and register-blocking. With those values the premium branch's registration
             * prompt cannot be reached.
             */
            public static PaywallView.ViewModel map(FireflyConfig fireflyConfig, boolean isNavigationRegister, String analyticsKey, boolean isAppended, boolean isPremium, boolean isMeteredPopupOnLaunch, boolean usedRegistrationViews, Context context) {
                return map(fireflyConfig, isNavigationRegister, false, false, analyticsKey, false, isAppended, false, isPremium, isMeteredPopupOnLaunch, usedRegistrationViews, context);
            }

            /**
             * Chooses texts for one of three states: the premium offer, registration required, or
             * the metered subscribe paywall with an optional register-for-more panel. It then sets
             * the analytics key, popup flag, enabled flag, modal flag and paddings in every case.
             * Config texts are HTML-parsed, and empty config strings fall back to string
             * resources.
             */
            public static ViewModel map(FireflyConfig fireflyConfig, boolean isLoggedIn, boolean isSubscribed, boolean isSubscribedButNotRegistered, String analyticsKey, boolean isPopupNeeded, boolean isAppended, boolean isRegisterBlocking, boolean isPremium, boolean isMeteredPopupOnLaunch, boolean usedRegistrationViews, Context context) {
                ViewModel viewModel = new ViewModel();

                // Retarget-eligible users get the ReTarget variants of the title and subscribe
                // texts, in both the premium and the standard paths.
                boolean isRetarget = SubscriptionManager.isEligibleForRetarget(context);
                viewModel.isLoggedIn = isLoggedIn;
                viewModel.isSubscribed = isSubscribed;
                // Example: logged in false and subscribed false make the sign-in prompt visible;
                // either flag being true hides it.
                viewModel.isSignInPromptVisible = !isLoggedIn && !isSubscribed;
                // Registration is required only for an anonymous non-subscriber when the caller
                // asks for the metered popup on launch. The premium branch below can also set it.
                viewModel.isRegistrationRequired = !isSubscribed && !isLoggedIn && isMeteredPopupOnLaunch;
                viewModel.isAppended = isAppended;
                if (isPremium) {
                    // A premium article shows the premium offer unless the user is unsubscribed
                    // and flagged subscribed-but-not-registered. For example, isSubscribed false
                    // with that flag true falls through to the registration prompt.
                    if (isSubscribed || !isSubscribedButNotRegistered) {
                        String premiumTextTitle = !isRetarget ? fireflyConfig.getPremiumPaywallTextTitle() : fireflyConfig.getReTargetPremiumPaywallTextTitle();
                        String premiumTextBody = fireflyConfig.getPremiumPaywallTextBody();
                        String premiumTextSubscribe = !isRetarget ? fireflyConfig.getPremiumPaywallTextSubscribe() : fireflyConfig.getReTargetPremiumPaywallTextSubscribe();
                        String premiumTextSignIn = fireflyConfig.getPremiumPaywallTextSignIn();
                        String premiumTextSubtitle = fireflyConfig.getPremiumPaywallTextSubtitle();
                        String premiumTextSwitchAccounts = context.getString(R.string.premiumPaywallTextSwitchAccounts);

                        // If any of these four config texts is empty, all five texts, subtitle
                        // included, switch to resources together, so config and built-in copy are
                        // never mixed. The appended title below still comes from config either
                        // way.
                        if (premiumTextTitle.isEmpty() || premiumTextBody.isEmpty() || premiumTextSubscribe.isEmpty() || premiumTextSignIn.isEmpty()) {
                            premiumTextTitle = context.getString(R.string.premiumPaywallTextTitle);
                            premiumTextSubtitle = context.getString(R.string.premiumPaywallTextSubtitle);
                            premiumTextBody = context.getString(R.string.premiumPaywallTextBody);
                            premiumTextSubscribe = context.getString(R.string.premiumPaywallTextSubscribe);
                            premiumTextSignIn = context.getString(R.string.premiumPaywallTextSignIn);
                        }

                        viewModel.isPremium = true;

                        viewModel.premiumSubtitle = Html.fromHtml(premiumTextSubtitle, 63);
                        viewModel.premiumTitle = Html.fromHtml(isAppended ? fireflyConfig.getPremiumPaywallTextTitleAppended() : premiumTextTitle, 63);
                        viewModel.premiumBody = Html.fromHtml(premiumTextBody, 63);
                        viewModel.premiumSubscribe = Html.fromHtml(premiumTextSubscribe, 63);
                        // Logged-in users see the switch-accounts text instead of the sign-in
                        // text.
                        viewModel.premiumSignin = Html.fromHtml(!isLoggedIn ? premiumTextSignIn : premiumTextSwitchAccounts, 63);
                    } else {
                        // A premium article with a registration prompt: isPremium is cleared so
                        // the impression logs the register roadblock, and all texts come from
                        // resources.
                        viewModel.isPremium = false;
                        viewModel.isRegistrationRequired = true;
                        viewModel.registerForMoreVisible = false;

                        String registerRequiredTitle = context.getString(R.string.premiumSubscribedButNotRegisteredTitle);
                        String registerRequiredSignUp = context.getString(R.string.registerRequiredSignUp);
                        String registerRequiredSignIn = context.getString(R.string.registerRequiredSignIn);

                        viewModel.registerRequiredTitle = Html.fromHtml(registerRequiredTitle, 63);
                        viewModel.registerRequiredSignIn = Html.fromHtml(registerRequiredSignUp, 63);
                        viewModel.registerRequiredSignUp = Html.fromHtml(registerRequiredSignIn, 63);
                    }
                } else {
                    // Unlike the premium fallback, each registration text falls back to its
                    // resource string separately.
                    if (viewModel.isRegistrationRequired) {
                        String registerRequiredTitle = fireflyConfig.getRegisterRequiredTitle();
                        String registerRequiredSignUp = fireflyConfig.getRegisterRequiredSignUp();
                        String registerRequiredSignIn = fireflyConfig.getRegisterRequiredSignIn();

                        if (registerRequiredTitle.isEmpty()) {
                            registerRequiredTitle = context.getString(R.string.registerRequiredTitle);
                        }
                        if (registerRequiredSignUp.isEmpty()) {
                            registerRequiredSignUp = context.getString(R.string.registerRequiredSignUp);
                        }
                        if (registerRequiredSignIn.isEmpty()) {
                            registerRequiredSignIn = context.getString(R.string.registerRequiredSignIn);
                        }

                        viewModel.registerRequiredTitle = Html.fromHtml(registerRequiredTitle, 63);
                        viewModel.registerRequiredSignIn = Html.fromHtml(registerRequiredSignUp, 63);
                        viewModel.registerRequiredSignUp = Html.fromHtml(registerRequiredSignIn, 63);
                    } else {
                        viewModel.isPremium = false;
                        // The title is one of four config texts: appended or not, crossed with
                        // retarget or not.
                        viewModel.title = Html.fromHtml(isAppended ? (!isRetarget ? fireflyConfig.getPaywallTextTitleAppended() : fireflyConfig.getReTargetPaywallTextTitleAppended()) : (!isRetarget ? fireflyConfig.getPaywallTextTitle() : fireflyConfig.getReTargetPaywallTextTitle()), 63);
                        viewModel.body = Html.fromHtml(fireflyConfig.getPaywallTextBody(), 63);
                        viewModel.subscribe = Html.fromHtml(!isRetarget ? fireflyConfig.getPaywallTextSubscribe() : fireflyConfig.getReTargetpaywallTextSubscribe(), 63);
                        viewModel.signin = Html.fromHtml(fireflyConfig.getPaywallTextSignIn(), 63);

                        // Example: a count of 3 with no registration views used turns the panel
                        // on, and the title resource is formatted with 3 and "articles". A count
                        // of 0, or used registration views, keeps the panel off and leaves the
                        // register texts null.
                        final int numberLeftBeforeMetered = fireflyConfig.getRegistrationMeteredContentViewCount();
                        boolean isRegisterForMoreViewOn = (numberLeftBeforeMetered > 0) && !usedRegistrationViews;
                        if (isRegisterForMoreViewOn) {
                            viewModel.registerForMoreVisible = viewModel.isSignInPromptVisible;

                            String registerPaywallTextTitle = fireflyConfig.getRegisterPaywallTextTitle();
                            String registerPaywallTextBody = fireflyConfig.getRegisterPaywallTextBody();
                            String registerPaywallTextAction = fireflyConfig.getRegisterPaywallTextAction();
                            String registerPaywallTextSignIn = fireflyConfig.getRegisterPaywallTextSignIn();
                            final String numberArticlesLabel = numberLeftBeforeMetered > 1 ? "articles" : "article";

                            // Example: a max metered count of 5 with 3 left gives totalViews 8 for
                            // the body resource. These formats are used only when the config
                            // string is empty; non-empty config text is used unchanged.
                            int totalViews = fireflyConfig.getMaxMeteredContentViewCount() + numberLeftBeforeMetered;
                            final String totalViewsLabel = numberLeftBeforeMetered > 1 ? "articles" : "article";

                            if (registerPaywallTextTitle.isEmpty()) {
                                registerPaywallTextTitle = String.format(context.getString(R.string.registerPaywallTextTitle), numberLeftBeforeMetered, numberArticlesLabel);
                            }
                            if (registerPaywallTextBody.isEmpty()) {
                                registerPaywallTextBody = String.format(context.getString(R.string.registerPaywallTextBody), totalViews, totalViewsLabel);
                            }
                            if (registerPaywallTextAction.isEmpty()) {
                                registerPaywallTextAction = context.getString(R.string.registerPaywallTextAction);
                            }
                            if (registerPaywallTextSignIn.isEmpty()) {
                                registerPaywallTextSignIn = context.getString(R.string.registerPaywallTextSignIn);
                            }

                            viewModel.registerTitle = Html.fromHtml(registerPaywallTextTitle, 63);
                            viewModel.registerBody = Html.fromHtml(registerPaywallTextBody, 63);
                            viewModel.registerButton = Html.fromHtml(registerPaywallTextAction, 63);
                            viewModel.registerSignin = Html.fromHtml(registerPaywallTextSignIn, 63);
                        }

                        // Guards against a blank sign-in text from config. The resource string is
                        // stored as is, without HTML parsing.
                        if (viewModel.signin == null || viewModel.signin.toString().trim().isEmpty()) {
                            viewModel.signin = context.getString(R.string.registerPaywallTextSignIn);
                        }
                    }
                }

                viewModel.analyticsKey = analyticsKey;
                viewModel.isPopupNeeded = isPopupNeeded;
                // False when Firefly is disabled, when the paywall type is NONE, or when the user
                // is both logged in and subscribed.
                viewModel.isPaywallEnabled = !fireflyConfig.isFireflyDisabled() && fireflyConfig.getPaywallType() != FireflyConfig.PayWallType.NONE && !(isLoggedIn && isSubscribed);

                // Only non-appended paywalls can be modal, and only when config enables the
                // premium blocker modal.
                viewModel.isModalPaywall = (!isAppended && fireflyConfig.isPremiumPaywallBlockerModalEnabled());

                Resources resources = context.getResources();

                // A modal premium paywall uses its own vertical padding, other modal paywalls use
                // the combined one, and non-modal paywalls use the standard one. getDimension
                // returns pixels and the int cast drops the fraction, so 24.75 becomes 24.
                if (viewModel.isModalPaywall) {
                    if (viewModel.isPremium) {
                        viewModel.verticalPadding = (int) resources.getDimension(R.dimen.paywall_modal_padding_v);
                    } else {
                        viewModel.verticalPadding = (int) resources.getDimension(R.dimen.paywall_modal_combined_padding_v);
                    }
                } else {
                    viewModel.verticalPadding = (int) resources.getDimension(R.dimen.paywall_padding_v);
                }

                viewModel.titleHorizantalPadding = (int) resources.getDimension(R.dimen.paywall_title_padding_h);
                viewModel.bodyHorizontalPadding= (int) resources.getDimension(R.dimen.paywall_body_padding_h);

                return viewModel;
            }
        }
    }
}
