/*
 * Builds the onboarding welcome panel. It inflates its layout, switches to a compact logo when the
 * isUsat flag resource is true, and fills in the description text. When both the asset paywall and
 * firefly checks pass on the app configuration and the user is not logged in, it swaps in fixed
 * English copy. It also wires login, create-account and external subscription-management actions
 * into those texts. All setup runs once in init, which is reached from the three-argument
 * constructor that the other two delegate to, so the lateinit views are assigned before any other
 * use.
 */
package com.alravik.android.news.ui.view.UserEd

import android.content.Context
import android.content.Intent
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alravik.android.news.R
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration
import com.alravik.android.news.ui.view.natives.UnderlineTagTextView
import com.alravik.android.news.utils.TypefaceSpan
import com.alravik.android.news.utils.Utils
import com.alravik.android.subscriptions.SubscriptionManager

class WelcomeView : FrameLayout {

    private lateinit var logo: ImageView
    private lateinit var description: TextView
    private lateinit var createAccountText: UnderlineTagTextView
    private lateinit var signinText: TextView

    public constructor(context: Context) : this(context, null) {}
    public constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {}

    public constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init()
    }

    private fun init() {
        // The layout must be inflated into this frame before the lookups below, otherwise they
        // would find none of these views.
        inflate(context, R.layout.onboard_welcome_view, this)
        logo = findViewById(R.id.logo)
        description = findViewById(R.id.welcome_text)
        createAccountText = findViewById(R.id.create_account_text)
        signinText = findViewById(R.id.signin_text)

        val isUsat = resources.getBoolean(R.bool.isUsat)
        // Only the true case changes the logo; otherwise the image from the layout stays.
        when (isUsat) {
            true  -> logo.setImageResource(R.drawable.ic_logo_compact)
            else -> {}
        }

        // Declared var because the logged-out paywall branch replaces it with hard-coded text; the
        // bold span at the end is applied to whichever text survives.
        var welcomeSpannable = SpannableStringBuilder(resources.getString(R.string.on_boarding_welcome_description))

        val fireFlyConfig = ApplicationConfiguration.getAppConfig(context).fireFlyConfig
        if (Utils.isAssetPaywallEnabled(fireFlyConfig) && Utils.isFireflyEnabled(fireFlyConfig)) {
            if (!SubscriptionManager.isLoggedIn(context)) {
                welcomeSpannable = SpannableStringBuilder("Welcome!\nPlease take a moment to customize the app to your preferences.")
                val createAccountSpannable = SpannableStringBuilder("Create an account to stay connected and access special features.")
                val signinSpannable = SpannableStringBuilder("Already a subscriber?\nSign in or Restore Purchase.")
                // The 0 to 17 range covers exactly the 17 characters of "Create an account", the
                // same range that is bolded below.
                createAccountText.setTextRange(0, 17)
                createAccountText.setUnderLineColor(ContextCompat.getColor(context, R.color.accent_color))
                val mClickableSpan = object : ClickableSpan() {
                    public override fun onClick(view: View) {
                        SubscriptionManager.launchLogin(context)
                    }
                }

                val mClickableSpan1 = object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        // Any app that handles ACTION_VIEW for that address shows the subscription
                        // management page.
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.data = android.net.Uri.parse("https://play.google.com/store/account/subscriptions")
                        context.startActivity(intent)
                    }
                }

                // Application of the ClickableSpan to the Spannable SpannableString
                signinSpannable.setSpan(mClickableSpan, 22, 29, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                // Offsets are end-exclusive. The 21 characters of "Already a subscriber?" plus the
                // newline put "Sign in" at 22 to 29, and "Restore Purchase." runs from 33 to 50,
                // so the period is clickable too. Editing the copy means recounting these.
                signinSpannable.setSpan(mClickableSpan1, 33, 50, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                signinText.text = signinSpannable
                // Without LinkMovementMethod the spans render but taps never reach their onClick.
                signinText.movementMethod = LinkMovementMethod.getInstance()
                createAccountSpannable.setSpan(TypefaceSpan(context, R.font.unify_sans_bold), 0, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                createAccountText.text = createAccountSpannable
                // This is a whole-view listener rather than a span, so a tap anywhere on this text
                // starts account creation.
                createAccountText.setOnClickListener {
                    SubscriptionManager.launchCreateAccount(context)
                }
            }
        }

        // Bolds the first 8 characters, which on the hard-coded text is exactly "Welcome!".
        welcomeSpannable.setSpan(TypefaceSpan(context, R.font.unify_sans_bold),0, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        description.text = welcomeSpannable
    }
}
