/*
 * Provides a self-inflating card that offers a subscription to one newsletter. The constructor
 * inflates the layout, finds the child views and creates the view model, and bind must then be
 * called with a config to fill the views and wire the listeners. Submitting a valid email switches
 * the card to a loading state and calls viewModel.subscribe with the card itself as listener.
 * onResponse then shows the thank-you state and saves status, while onError restores the form.
 * Both "see all" links open a profile management page built from the app's DOMAIN template.
 */
package com.alravik.android.news.newsletter

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.text.Editable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.drawable.DrawableCompat
import com.alravik.android.content.ContentRetrievalListener
import com.alravik.android.content.news.articles.entities.NewsletterPublicationResponse
import com.alravik.android.content.ui.GlideImageView
import com.alravik.android.news.R
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration
import com.alravik.android.news.ui.view.natives.UnderlineTagTextView
import com.alravik.android.utils.GeneralUtilities

class NewsLetterModule : ConstraintLayout,
        ContentRetrievalListener<NewsletterPublicationResponse> {

    /**
     * Created once per view; bind stores the current config in it.
     */
    val viewModel: NewsLetterViewModel
    val newsletterTitle: TextView
    val newsletterDescription: TextView
    val newsletterEmail: TextView
    val newsletterImage: GlideImageView
    val newsletterSubmit: Button
    val newsletterSeeAll: UnderlineTagTextView
    val newsletterSeeAllOnComplete: UnderlineTagTextView
    val newsletterLoading: ProgressBar
    val newsletterThankyouContainer : LinearLayout

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs,
            defStyleAttr) {
        // Inflating with this as root attaches the children here, so the findViewById calls below
        // must follow it.
        View.inflate(context, R.layout.module_newsletter, this)
        layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        viewModel = NewsLetterViewModel(context)

        newsletterTitle = findViewById(R.id.newsletter_title)
        newsletterDescription = findViewById(R.id.newsletter_description)
        newsletterEmail = findViewById(R.id.newsletter_email)
        newsletterImage = findViewById(R.id.newsletter_image)
        newsletterSubmit = findViewById(R.id.newsletter_submit)
        newsletterSeeAll = findViewById(R.id.newsletter_see_all)
        newsletterSeeAllOnComplete = findViewById(R.id.newsletter_see_all_on_complete)
        newsletterLoading = findViewById(R.id.newsletter_loading)
        newsletterThankyouContainer = findViewById(R.id.newsletter_thankyou_container)
    }


    /**
     * Each call replaces the click listeners but adds another TextWatcher, since
     * addTextChangedListener appends.
     */
    fun bind(config: NewsLetterConfig) {
        viewModel.config = config
        newsletterTitle.text = highlightedTitle(config)
        newsletterDescription.text = config.description
        newsletterImage.setImageUrl(config.imageUrl)

        // The field is prefilled only when the view model has a stored email; otherwise it keeps
        // its current text.
        viewModel.email?.apply {
            newsletterEmail.text = this
        }

        // config.color must be parseable by Color.parseColor; transform guarantees a #RRGGBB
        // value.
        DrawableCompat.setTint(DrawableCompat.wrap(newsletterSubmit.background),
                Color.parseColor(config.color))

        newsletterSubmit.setOnClickListener {
            // An invalid address only shows an error on the field, and no request is made.
            if (GeneralUtilities.isValidEmail(newsletterEmail.text.toString())) {
                val email = newsletterEmail.text.toString()
                loading()
                viewModel.subscribe(email, context, this)
            } else {
                newsletterEmail.error = it.context.getString(R.string.invalid_email)
            }
        }

        newsletterEmail.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val email = newsletterEmail.text.toString()
                // The button is enabled for any non-empty text; validity is checked only on click.
                newsletterSubmit.isEnabled = email.isNotEmpty()
            }
        })
        newsletterSeeAll.setOnClickListener(seeAllNewsletters)
        newsletterSeeAllOnComplete.setOnClickListener(seeAllNewsletters)
    }

    /**
     * INVISIBLE rather than GONE keeps the layout space, so the card does not shift while waiting,
     * and disabling the field stops edits during the request.
     */
    private fun loading() {
        newsletterLoading.visibility = View.VISIBLE
        newsletterSubmit.visibility = View.INVISIBLE
        newsletterSeeAll.visibility = View.INVISIBLE
        newsletterEmail.isEnabled = false
    }

    /**
     * Hides the form and shows the thank-you container; newsletterSeeAll is left as loading() set
     * it.
     */
    fun complete(){
        newsletterTitle.visibility = View.INVISIBLE
        newsletterDescription.visibility = View.INVISIBLE
        newsletterImage.visibility = View.INVISIBLE
        newsletterLoading.visibility = View.INVISIBLE
        newsletterEmail.visibility = View.INVISIBLE
        newsletterSubmit.visibility = View.INVISIBLE
        newsletterThankyouContainer.visibility = View.VISIBLE
    }

    /**
     * Reverses loading() so the user can retry with the same text.
     */
    fun error() {
        newsletterLoading.visibility = View.GONE
        newsletterSubmit.visibility = View.VISIBLE
        newsletterSeeAll.visibility = View.VISIBLE
        newsletterEmail.isEnabled = true
        Toast.makeText(context, "Something Went Wrong", Toast.LENGTH_LONG).show()
    }

    /**
     * Colours the first occurrence of config.newsletter inside the title, so that text must appear
     * in the title. With title "Get Daily Brief" and newsletter "Daily", the span runs from index
     * 4 to 9.
     */
    private fun highlightedTitle(config: NewsLetterConfig): SpannableStringBuilder {
        val built = SpannableStringBuilder()
        val spannable = SpannableString(config.title)
        val startIndex = config.title.indexOf(config.newsletter)
        val endIndex = startIndex + config.newsletter.length
        spannable.setSpan(ForegroundColorSpan(Color.parseColor(config.color)), startIndex,
                endIndex, 0)
        built.append(spannable)
        return built
    }

    private val seeAllNewsletters = OnClickListener { view ->
        val domain = ApplicationConfiguration.getAppConfig(view.context)
                .targetingTemplates["DOMAIN"]
        domain?.let {
            val url = "https://profile.${domain.replace("www.", "")}/newsletters/manage/"
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            view.context.startActivity(intent)
        }
    }

    /**
     * The response body is ignored; any successful reply shows the thank-you state and saves the
     * subscription status.
     */
    override fun onResponse(data: NewsletterPublicationResponse?) {
        complete()
        viewModel.saveStatus(context)
    }

    /**
     * The exception is discarded, and the user sees only a generic toast.
     */
    override fun onError(e: Exception?) {
        error()
    }
}
