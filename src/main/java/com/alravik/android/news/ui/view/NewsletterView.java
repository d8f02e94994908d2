/*
 * Shows a newsletter sign-up card whose look depends on a signup state kept in PreferencesManager:
 * -1 for not submitted, 1 for the transition right after a submit, and 2 for submitted. init
 * inflates the layout, reads the business unit code, list code and signup URL from the app
 * configuration, and then either wires up the entry form or draws the stored state through
 * initBackground. A valid submit sends analytics, hands the email to the listener given by
 * setEmailSubmissionListener, stores state 2 and the email, and switches the on-screen card to the
 * transition look. The "See More" handler opens the configured landing page in a new task.
 */
package com.alravik.android.news.ui.view;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.alravik.android.news.R;
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration;
import com.alravik.android.news.utils.AnalyticsUtility;
import com.alravik.android.news.utils.FrontUtilities;
import com.alravik.android.news.utils.PreferencesManager;
import com.alravik.android.news.utils.UrlProducer;
import com.alravik.android.utils.GeneralUtilities;

public class NewsletterView extends FrameLayout {

    private FrameLayout newsletterLayout;
    private LinearLayout initialLayout;
    private LinearLayout finalLayout;
    private EditText emailAddress;
    private Button submitButton;
    private ImageView smallEnvelope;
    private ImageView smallEnvelope2;
    private FrameLayout bigEnvelope;
    private TextView newsletterMessage;
    private TextView newsletterMessage2;
    private TextView newsletterMessage3;
    private Button seeMoreButton;

    /**
     * These values are compared with the stored signup state; getMessageText tests the same
     * numbers as the literals 2 and 1.
     */
    private final int NS_EMAIL_NOT_SUBMITTED_STATE = -1;
    private final int NS_EMAIL_TRANISTION_STATE = 1;
    private final int NS_EMAIL_SUBMITTED_STATE = 2;
    /**
     * Read once in init and passed unchanged to the listener on each submit.
     */
    private String newsletterBusinessUnitCode;
    private String newsletterListCode;
    private String newsletterSignupUrl;
    private FrontUtilities.EmailSubmissionListener emailSubmissionListener;

    public NewsletterView(Context context) {
        super(context);
        init();
    }

    public NewsletterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NewsletterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public NewsletterView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Called by every constructor; inflating into this view must happen first so that the
     * findViewById calls below find the children.
     */
    public void init() {
        inflate(getContext(), R.layout.newsletter_module, this);
        ApplicationConfiguration appConfig = ApplicationConfiguration.getAppConfig(getContext().getApplicationContext());
        newsletterBusinessUnitCode = appConfig.getNewsletterBusinessUnitCode();
        newsletterListCode = appConfig.getNewsLetterListCode();
        newsletterSignupUrl = UrlProducer.produceNewsletterSignupUrl(getContext().getApplicationContext());

        newsletterLayout = findViewById(R.id.newsletter_layout);
        initialLayout = findViewById(R.id.initial_layout);
        finalLayout = findViewById(R.id.final_layout);
        newsletterMessage = findViewById(R.id.newsletter_message);
        newsletterMessage2 = findViewById(R.id.newsletter_message2);
        newsletterMessage3 = findViewById(R.id.newsletter_message3);
        // Chooses the headline from the stored state before any branch runs; for example, a stored
        // -1 picks newsletter_message_one.
        newsletterMessage.setText(getMessageText(PreferencesManager.getNewsLetterSignUpState(getContext())));

        emailAddress = findViewById(R.id.email_address);
        submitButton = findViewById(R.id.submit_button1);

        seeMoreButton = findViewById(R.id.see_more_button);
        // The see-more button is looked up with a null check, so the layout may leave it out.
        if (seeMoreButton != null) {
            seeMoreButton.setOnClickListener(new NewsLetterWebViewListener());
        }
        smallEnvelope = findViewById(R.id.small_envelope);
        smallEnvelope2 = findViewById(R.id.small_envelope2);
        bigEnvelope = findViewById(R.id.big_envelope);

        // The text watcher and submit handler are attached only while no email has been stored;
        // any other stored value goes straight to initBackground.
        if (PreferencesManager.getNewsLetterSignUpState(getContext()) == NS_EMAIL_NOT_SUBMITTED_STATE) {
            emailAddress.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // This only checks that the field is non-empty to switch the button to its
                    // active background; the email format is checked on click.
                    if (!emailAddress.getText().toString().equals("") && !emailAddress.getText().toString().isEmpty()) {
                        submitButton.setBackground(ResourcesCompat.getDrawable(submitButton.getResources(),
                                R.drawable.submit_active_background, submitButton.getContext().getTheme()));
                    } else {
                        submitButton.setBackground(ResourcesCompat.getDrawable(submitButton.getResources(),
                                R.drawable.submit_inactive_background, submitButton.getContext().getTheme()));
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            submitButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    // An invalid address logs a "fail" event and shows an error on the field. The
                    // stored state stays -1, so the user can try again.
                    if (GeneralUtilities.isValidEmail(emailAddress.getText().toString())) {
                        String action = "Newsletter Signup";

                        AnalyticsUtility.trackGenericEvent(action, getContext());
                        AnalyticsUtility.gaNewsletterSignup(getContext(), "success", null);
                        AnalyticsUtility.trackAdjustEvent(getContext(), R.string.adjustNewsletterSignUp);

                        // The email is submitted through the listener set by
                        // setEmailSubmissionListener, together with the codes and URL read in
                        // init.
                        emailSubmissionListener.submitEmail(emailAddress.getText().toString(), newsletterBusinessUnitCode, newsletterListCode, newsletterSignupUrl);

                        // Storing state 2 means the next inflate skips the form and renders the
                        // submitted look through initBackground.
                        PreferencesManager.setNewsLetterSignUpState(getContext().getApplicationContext(), NS_EMAIL_SUBMITTED_STATE);
                        PreferencesManager.setNewsletterEmail(getContext().getApplicationContext(), emailAddress.getText().toString());

                        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(emailAddress.getWindowToken(), 0);

                        // In this session the card shows the transition look, even though the
                        // stored state is already 2.
                        initBackground(NS_EMAIL_TRANISTION_STATE);
                    } else {

                        AnalyticsUtility.gaNewsletterSignup(getContext(), "fail", "Invalid Email");

                        emailAddress.setError("Invalid Email");
                    }
                }
            });
        } else {
            initBackground(PreferencesManager.getNewsLetterSignUpState(getContext()));
        }
    }

    public void setEmailSubmissionListener(FrontUtilities.EmailSubmissionListener emailSubmissionListener) {
        this.emailSubmissionListener = emailSubmissionListener;
    }

    /**
     * State 1 hides the form and shows the big envelope and the second message. State 2 removes
     * the submit handler and then either swaps to the final layout or reuses the submit button as
     * "See More". Any other value, such as -1, changes nothing.
     */
    public void initBackground(int sate) {
        if (sate == NS_EMAIL_TRANISTION_STATE) {
            emailAddress.setVisibility(GONE);
            submitButton.setVisibility(GONE);
            smallEnvelope.setVisibility(GONE);
            bigEnvelope.setVisibility(VISIBLE);
            newsletterMessage.setVisibility(GONE);
            newsletterMessage2.setVisibility(VISIBLE);
            newsletterMessage2.setText(getMessageText(sate));
            // This reads the stored state again instead of using sate for the first message, which
            // is hidden in this branch.
            newsletterMessage.setText(getMessageText(PreferencesManager.getNewsLetterSignUpState(getContext())).toString());
        } else if (sate == NS_EMAIL_SUBMITTED_STATE) {
            // Clears the submit handler so a later tap cannot submit again before another handler
            // is attached.
            submitButton.setOnClickListener(null);
            // Layouts with more than one front column have a separate final layout; single-column
            // layouts rebuild the initial one in place.
            if (getContext().getResources().getInteger(R.integer.numberOfFrontCols) > 1) {
                initialLayout.setVisibility(GONE);
                finalLayout.setVisibility(VISIBLE);
            } else {
                smallEnvelope.setVisibility(GONE);
                bigEnvelope.setVisibility(GONE);
                emailAddress.setVisibility(GONE);
                newsletterMessage2.setVisibility(GONE);
                smallEnvelope2.setVisibility(VISIBLE);
                submitButton.setText("See More");
                submitButton.setBackground(ResourcesCompat.getDrawable(getResources(),
                        R.drawable.submit_active_background, getContext().getTheme()));
                submitButton.setOnClickListener(new NewsLetterWebViewListener());
            }
            newsletterMessage.setText(getMessageText(sate));
        }
    }

    /**
     * Maps state 2 to newsletter_message_three and state 1 to newsletter_message_two; every other
     * value, including -1, gets newsletter_message_one. The whole string is colored with
     * personalization_text_color. With SPAN_INCLUSIVE_EXCLUSIVE, text inserted at the start takes
     * the color and text appended at the end does not.
     */
    public SpannableStringBuilder getMessageText(int state) {
        SpannableStringBuilder builder;
        String newsLetterHeaderIntro = "";
        if (state == 2) {
            newsLetterHeaderIntro = getContext().getResources().getString(R.string.newsletter_message_three);
            builder = new SpannableStringBuilder(newsLetterHeaderIntro);
            builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.personalization_text_color)), 0, newsLetterHeaderIntro.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (state == 1) {
            newsLetterHeaderIntro = getContext().getResources().getString(R.string.newsletter_message_two);
            builder = new SpannableStringBuilder(newsLetterHeaderIntro);
            builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.personalization_text_color)), 0, newsLetterHeaderIntro.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            newsLetterHeaderIntro = getContext().getResources().getString(R.string.newsletter_message_one);
            builder = new SpannableStringBuilder(newsLetterHeaderIntro);
            builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.personalization_text_color)), 0, newsLetterHeaderIntro.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    /**
     * Used both by the see-more button and by the repurposed submit button in the single-column
     * submitted state.
     */
    private class NewsLetterWebViewListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            String action = "Newsletter See More";

            AnalyticsUtility.trackGenericEvent(action, getContext());
            String newsletterWebLandingPageUrl = ApplicationConfiguration.getAppConfig(getContext()).getNewsletterWebLandingPageUrl();
            String label = newsletterWebLandingPageUrl;

            // When no view intent can be built for the landing URL, only a toast is shown and no
            // see-more analytics event is sent.
            if (GeneralUtilities.getActionViewIntent(getContext().getApplicationContext(), newsletterWebLandingPageUrl) != null) {

                AnalyticsUtility.gaNewsletterSeeMore(getContext(), label);

                Intent intent = GeneralUtilities.getActionViewIntent(getContext().getApplicationContext(), newsletterWebLandingPageUrl);
                // The activity is started from the application context, which is not an Activity,
                // so Android requires FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("URL", newsletterWebLandingPageUrl);
                getContext().getApplicationContext().startActivity(intent);
            } else {
                Toast.makeText(getContext(), "Error while trying to open browser", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
