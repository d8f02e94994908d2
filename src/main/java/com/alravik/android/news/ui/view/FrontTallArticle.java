/*
 * Shows one tall article card on the front page, filled from a FrontContentViewModel. Each
 * constructor inflates the layout and caches the child views, so setData can then fill the
 * headline, colours, top label, description, time, aux info, image, save icon and share icon in
 * one pass. The click setters only attach listeners to views that already exist. Inside setData,
 * setAuxInfo runs after the time block and has the final say over whether the time view shows.
 */
package com.alravik.android.news.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alravik.android.content.news.articles.entities.Image;
import com.alravik.android.content.ui.FlexGlideImageView;
import com.alravik.android.news.R;
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration;
import com.alravik.android.news.ui.view.frontmodule.IconStatusUpdateRegistrationListener;
import com.alravik.android.news.usertracking.RealmDb;
import com.alravik.android.news.utils.OpinionLabeling;
import com.alravik.android.news.utils.Utils;

public class FrontTallArticle extends RelativeLayout {
	
	private TextView topInfo;
	private FrontArticleHeadlineTextView mainText;
	private TextView chatter;
	private TextView time;
	private SavedArticleIcon save;
	private ImageView share;
	private FlexGlideImageView imageView;
	private TextView auxText;
	private ImageView auxIcon;
	private View auxContainer;
	private TextView bottomInfo;
	private int heightRatio;
	private int widthRatio;
	private FrontContentViewModel frontContentViewModel;

	public FrontTallArticle(Context context) {
		super(context);
		init(context);
	}
	
	public FrontTallArticle(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public FrontTallArticle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	public FrontTallArticle(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		init(context);
	}
	
	/**
	 * Inflates into this view itself, so each findViewById below searches the inflated layout.
	 * Every constructor calls this, so the child fields are non-null once construction ends.
	 */
	private void init(Context context) {
		inflate(getContext(), R.layout.front_tall_article, this);
		mainText = (FrontArticleHeadlineTextView) findViewById(R.id.main_text);
		topInfo = (TextView) findViewById(R.id.top_info);
		chatter = (TextView) findViewById(R.id.chatter);
		time = (TextView) findViewById(R.id.time2);
		imageView = (FlexGlideImageView) findViewById(R.id.image);
		save = (SavedArticleIcon) findViewById(R.id.icon_1);
		share = (ImageView) findViewById(R.id.icon_2);
		auxText = (TextView) findViewById(R.id.aux_text);
		auxIcon = (ImageView) findViewById(R.id.aux_icon);
		auxContainer = findViewById(R.id.aux_info_container);
		
	}

	/**
	 * Every branch below sets both sides of each visual choice (colour, visibility, background),
	 * so calling this again overwrites whatever an earlier call left on the card. clearOverride
	 * only has an effect when RealmDb.identifyViewedContentEnabled is also set.
	 */
	public void setData(FrontContentViewModel frontContentViewModel, IconStatusUpdateRegistrationListener registerSave, boolean clearOverride) {
		this.frontContentViewModel = frontContentViewModel;

        mainText.setPromoContent(frontContentViewModel.isPromoContent);
		mainText.setText(frontContentViewModel.title);

        if (clearOverride && RealmDb.identifyViewedContentEnabled) {
            mainText.setTextColor(ContextCompat.getColor(getContext(), R.color.viewed_content_grey));
            chatter.setTextColor(ContextCompat.getColor(getContext(), R.color.viewed_content_grey));
        } else {
            mainText.setTextColor(ContextCompat.getColor(getContext(), R.color.standard_prominent_text_color));
            chatter.setTextColor(ContextCompat.getColor(getContext(), R.color.front_article_chatter_text_color));
        }
		
        // A null topInfo hides the label. Otherwise the label gets the opinion background only
        // when OpinionLabeling.show accepts its text with the config flag, and gets a transparent
        // background in every other case.
        if (frontContentViewModel.topInfo != null) {
        	topInfo.setVisibility(View.VISIBLE);
        	topInfo.setText(frontContentViewModel.topInfo);
            CharSequence text = frontContentViewModel.topInfo;
            boolean enabled = ApplicationConfiguration.getAppConfig(getContext()).isOpinionLabelingEnabled();
            if (text != null && OpinionLabeling.show(getContext(), text.toString(), enabled)) {
                topInfo.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.opinion_background));
            } else {
                topInfo.setBackgroundColor(Color.TRANSPARENT);
            }
            topInfo.setTextColor(frontContentViewModel.accentColor);
        } else {
        	topInfo.setVisibility(View.GONE);
        }
        
        chatter.setText(frontContentViewModel.getLongDescription());
        
        // The spoken description comes from Utils.getTalkbackTime rather than the raw time text.
        // With no time, the text and description are cleared as well as hidden, so none of an
        // earlier item's values remain.
        if (frontContentViewModel.time != null) {
        	time.setVisibility(View.VISIBLE);
        	time.setText(frontContentViewModel.time);
			time.setContentDescription(Utils.getTalkbackTime(frontContentViewModel.time));

        } else {
        	time.setVisibility(View.GONE);
        	time.setText(null);
        	time.setContentDescription(null);
        }
        
        // setAuxInfo changes time's visibility again, so its choice replaces the one made just
        // above.
        auxContainer.setBackgroundResource(frontContentViewModel.aux_background);
        setAuxInfo(frontContentViewModel.aux_text, frontContentViewModel.aux_icon);
        // A structured Image takes priority, and imageUrl is only used when image is null.
        if (frontContentViewModel.image != null) {
        	setImage(frontContentViewModel.image);
        } else {
        	setImage(frontContentViewModel.imageUrl);
        }
        // The value -10 hides the save icon. Any other value shows it, binds it to this id with
        // the on/off drawables, and registers it so it receives saved-state updates.
        if (frontContentViewModel.saveIcon == -10) {
        	save.setVisibility(View.GONE);
        } else {
        	save.setVisibility(View.VISIBLE);
        	save.init(frontContentViewModel.id, R.drawable.ic_fave_on, R.drawable.ic_fave_off_gray, frontContentViewModel.title);
        	registerSave.registerForSavedArticleUpdates(save);
        }
        share.setImageResource(frontContentViewModel.shareIcon);

	}

	public void setContentClickListener(OnClickListener onClickListener) {
		setOnClickListener(onClickListener);
	}
	
	public void setShareClickListener(OnClickListener onClickListener) {
		share.setOnClickListener(onClickListener);
	}

	public void setSaveClickListener(OnClickListener onClickListener) {
		save.setOnClickListener(onClickListener);
	}

	/**
	 * Hides the image for null, empty or whitespace-only URLs, for example "  " trims to "" and
	 * gives GONE.
	 */
	public void setImage(String url) {
		if (url == null || url.trim().equals("")) {
			imageView.setVisibility(View.GONE);
		} else {
			imageView.setVisibility(View.VISIBLE);
			imageView.setImageUrl(url);
		}
	} 
	
	public void setImage(Image image) {
		if (image == null) {
			imageView.setVisibility(View.GONE);			
		} else {
			imageView.setVisibility(View.VISIBLE);
			imageView.setImage(image);
		}
	}
	
	/**
	 * Aux info and time take turns in the same place: blank text hides the aux container and shows
	 * the time, while non-blank text shows the aux text and icon and hides the time.
	 */
	public void setAuxInfo(String text, int iconResource) {
		if (text == null || text.trim().equals("")) {
			auxContainer.setVisibility(View.GONE);
			time.setVisibility(View.VISIBLE);
		} else {
			auxContainer.setVisibility(View.VISIBLE);
			auxText.setText(text);
			auxIcon.setImageResource(iconResource);
			time.setVisibility(View.GONE);
		}
	}
}
