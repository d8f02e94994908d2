/*
 * Wraps a PaywallView in a blocking layout that also shows the article's opening text, cut to a
 * fixed length. init marks the inner PaywallView as a blocker so its impression can log the
 * metered roadblock. setData binds the outer model and then hands its nested paywall model to the
 * inner view; updateData and setInteractionHandler simply forward to that inner view.
 */
package com.alravik.android.news.ui.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.alravik.android.news.R;
import com.alravik.android.news.databinding.PaywallViewBlockingBinding;
import com.alravik.android.news.entities.FireflyConfig;
import com.alravik.android.news.utils.Utils;

public class PaywallViewBlocking extends FrameLayout {

    public PaywallViewBlockingBinding binding;

    public PaywallViewBlocking(Context context) {
        super(context);
        init();
    }

    public PaywallViewBlocking(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PaywallViewBlocking(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public PaywallViewBlocking(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        binding = PaywallViewBlockingBinding.inflate(LayoutInflater.from(getContext()), this, true);
        // Without this flag, a non-premium, non-registration paywall here would log no roadblock
        // event.
        binding.paywallView.isBlocker = true;
    }

    /**
     * The outer model feeds the opening text. The nested paywallViewModel goes to the inner view,
     * whose impression code reads it.
     */
    public void setData(PaywallViewBlocking.ViewModel data) {
        binding.setPaywallBlockingViewModel(data);
        binding.paywallView.setData(data.paywallViewModel);
    }

    public void updateData(boolean isLoggedIn, boolean isSubscribed) {
        binding.paywallView.updateData(isLoggedIn, isSubscribed);
    }

    public void setInteractionHandler(PaywallView.InteractionHandler interactionHandler) {
        binding.paywallView.setInteractionHandler(interactionHandler);
    }

    public static class ViewModel {
        public Spannable firstParagraphText;
        public PaywallView.ViewModel paywallViewModel;
        private boolean isPremium;

        public static class Mapper {
            /**
             * Converts the paragraph HTML, coloring links with the standard link color, then keeps
             * at most MAX_HIDDEN_PARAGRAPH_CHAR_LIMIT characters. A 250-character paragraph keeps
             * characters 0 to 99; one of 80 stays whole.
             */
            public static PaywallViewBlocking.ViewModel map(String paragraphText, FireflyConfig fireflyConfig, boolean isLoggedIn, String analyticsKey, boolean isPremium, Context context) {
                ViewModel viewModel = new ViewModel();

                viewModel.isPremium = isPremium;
                viewModel.firstParagraphText = Utils.getTextFromHtml(paragraphText, ContextCompat.getColor(context, R.color.standard_link_color));
                if (viewModel.firstParagraphText.length() > PaywallView.MAX_HIDDEN_PARAGRAPH_CHAR_LIMIT) {
                    CharSequence limitedText = viewModel.firstParagraphText.subSequence(0, PaywallView.MAX_HIDDEN_PARAGRAPH_CHAR_LIMIT);
                    viewModel.firstParagraphText = new SpannableString(limitedText);
                }

                // Uses the shorter overload, with isLoggedIn passed as its second argument and
                // isAppended and isMeteredPopupOnLaunch set to false. The result is therefore
                // either the premium offer or the standard subscribe paywall, never registration
                // required, and whether it is modal depends only on the config switch.
                viewModel.paywallViewModel = PaywallView.ViewModel.Mapper.map(fireflyConfig, isLoggedIn, analyticsKey, false, isPremium, false, Utils.hasUsedRegistrationViews(context), context);

                return viewModel;
            }
        }
    }
}
