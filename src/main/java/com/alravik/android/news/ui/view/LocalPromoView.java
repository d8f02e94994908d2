/*
 * Shows a promotional panel inflated from a layout, with a close control and a choose-publication
 * button. Both buttons log an analytics event and then call an optional listener. Closing also
 * writes a marker into the saved publication site code preference before the listener runs. After
 * construction the host can hide the close control, or switch to front-card text with a
 * transparent background.
 */
package com.alravik.android.news.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alravik.android.news.R;
import com.alravik.android.news.utils.AnalyticsUtility;
import com.alravik.android.news.utils.PreferencesManager;

public class LocalPromoView extends FrameLayout {

    private LinearLayout localPromoModule;
    private ImageView closeButton;
    private Button choosePub;

    private LocalPromoViewClickListener localPromoViewClickListener;
    public static final int PROMO_MODULE_VISIBLE = -1 ;
    /**
     * Value written in place of a real site code when the panel is closed.
     */
    public static final String PROMO_MODULE_CLOSED = "PROMO_MODULE_CLOSED";

    public LocalPromoView(Context context) {
        super(context);
        init();
    }

    public LocalPromoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LocalPromoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public LocalPromoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /***
     * List of initializations to complete the view
     *
     */
    public void init() {

        // Sets default params before inflating, so the view fills its parent's width and wraps its
        // height; a parent that adds the view with its own params replaces these.
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        inflate(getContext(), R.layout.local_promo_view, this);
        localPromoModule = (LinearLayout) findViewById(R.id.local_promo_module);
        closeButton = (ImageView) findViewById(R.id.close_button);
        // The analytics event and the preference write happen before the listener, and both still
        // happen when no listener is set.
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtility.trackLocalPromoClosed(getContext().getApplicationContext());
                PreferencesManager.setPublicationsSelectedSiteCode(getContext().getApplicationContext(), PROMO_MODULE_CLOSED);
                if(localPromoViewClickListener != null){
                    localPromoViewClickListener.onCloseButtonClicked(closeButton);
                }
            }
        });

        choosePub = (Button) findViewById(R.id.choose_publication);
        // Choosing a publication writes no preference here; only the analytics event and the
        // listener call run.
        choosePub.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtility.trackLocalPromoSelected(getContext().getApplicationContext());
                if(localPromoViewClickListener != null){
                    localPromoViewClickListener.onChoosePublicationsClicked(choosePub);
                }
            }
        });

    }


    /**
     * Only one listener is kept and a later call replaces it; null turns off callbacks while
     * analytics and the close-time preference write continue.
     */
    public void setLocalPromoViewClickListener(LocalPromoViewClickListener localPromoViewClickListener){
        this.localPromoViewClickListener = localPromoViewClickListener;
    }


    /**
     * GONE rather than INVISIBLE, so the control no longer takes layout space.
     */
    public void hideCloseButton(){
        closeButton.setVisibility(GONE);
    }

    /**
     * Swaps header and body for front-card strings and clears the background; this works any time
     * after construction because init has already inflated these views.
     */
    public void replaceTextForFrontCard(){
        ((TextView) findViewById(R.id.txt_local_promo_view_header)).setText(getResources().getString(R.string.local_promo_view_header_front_card));
        ((TextView) findViewById(R.id.txt_local_promo_view_body)).setText(getResources().getString(R.string.local_promo_view_body_front_card));
        setBackgroundColor(ContextCompat.getColor(getContext(),R.color.transparent ));
    }

    //***************************************************************//
    //                            Interface                          //
    //**************************************************************//
    public interface LocalPromoViewClickListener{
        /**
         * Receives the close control itself as the view.
         */
        void onCloseButtonClicked(View v);
        /**
         * Receives the choose-publication button itself as the view.
         */
        void onChoosePublicationsClicked(View v);
    }

}
