/*
 * Inflates a data-bound layout and passes it a PaywallView.ViewModel and an interaction handler.
 * Unlike PaywallView it logs no impressions and has no updateData, so a change in account state
 * needs a fresh setData call.
 */
package com.alravik.android.news.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.alravik.android.news.databinding.PaywallViewNavigationBinding;

public class PaywallViewNavigation extends FrameLayout {

    /**
     * Private, so only setData and setInteractionHandler reach the layout.
     */
    private PaywallViewNavigationBinding binding;

    public PaywallViewNavigation(Context context) {
        super(context);
        init();
    }

    public PaywallViewNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PaywallViewNavigation(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public PaywallViewNavigation(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        binding = PaywallViewNavigationBinding.inflate(LayoutInflater.from(getContext()), this, true);
    }

    /**
     * Takes the same model type as PaywallView, so one Mapper result can feed either view.
     */
    public void setData(PaywallView.ViewModel data) {
        binding.setPaywallViewModel(data);
    }

    public void setInteractionHandler(PaywallView.InteractionHandler interactionHandler) {
        binding.setInteractionHandler(interactionHandler);
    }
}
