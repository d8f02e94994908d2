/*
 * One row in a hero module: an icon chosen by content type next to a title, with click handling
 * and viewed-state colouring. isAcceptableHeroSpike accepts exactly the five content types that
 * configure has icons for. configure picks the icon, gets the title from
 * FrontContentViewModel.Mapper, sends clicks to the module listener, and greys the title for
 * viewed content when that feature is on.
 */
package com.alravik.android.news.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alravik.android.content.news.articles.entities.Content;
import com.alravik.android.content.news.articles.entities.Image;
import com.alravik.android.news.R;
import com.alravik.android.news.ui.fragment.NewsListFragment;
import com.alravik.android.news.usertracking.RealmDb;

public class HeroSpikeElement extends LinearLayout {
    
    private TextView titleView;
    private IconButton imageView;

    public HeroSpikeElement(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init();
    }
    
    public HeroSpikeElement(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public HeroSpikeElement(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HeroSpikeElement(Context context) {
        super(context);
        init();
    }
    
    public void init() {
        // Full width and content height are set before inflation. ViewGroup.addView without its
        // own params then uses these.
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        inflate(getContext(), R.layout.front_module_hero_spike_element, this);
        titleView = ((TextView)findViewById(R.id.hero_spike_element_title));
        imageView = ((IconButton)findViewById(R.id.hero_spike_element_icon));
    }

    /**
     * Must list the same types as the switch in configure. Any other type would leave the row
     * without an icon or title.
     */
    public static boolean isAcceptableHeroSpike(Content content) {
        Content.ContentType contentType = content.getContentType();
        return contentType == Content.ContentType.TEXT || contentType == Content.ContentType.PHOTOS
            || contentType == Content.ContentType.VIDEO || contentType == Content.ContentType.VRVIDEO || contentType == Content.ContentType.VIDEO_PLAYLIST;
    }
    
    public void configure(final Content content, String parentSource, Image parentImage, final NewsListFragment.NewsListClickListener moduleClickListener) {
        // Stays 0 for any type the switch does not cover. The icon and title are then left as they
        // were.
        int imageResource = 0;
		switch (content.getContentType()) {
			case TEXT:
				if (content.isPromo()) {
					imageResource = R.drawable.ic_packaged_linkout;
				} else {
					imageResource = R.drawable.ic_content_article;
				}
				break;
			case PHOTOS:
				imageResource = R.drawable.ic_content_gallery;
				break;
			case VIDEO:
			case VIDEO_PLAYLIST:
				imageResource = R.drawable.ic_content_video;
				break;
			case VRVIDEO:
				imageResource = R.drawable.ic_play360;
				break;
		}
        if (0 != imageResource) {
            setImage(imageResource);
            // The mapping uses the light theme and the HOME front type, and only the title is used
            // from it.
            FrontContentViewModel model = FrontContentViewModel.Mapper.map(content, 
                parentSource, parentImage, getContext(), 
                FrontContentViewModel.Theme.THEME_LIGHT, FrontContentViewModel.FrontType.HOME);
            setTitle(model.title);
        }
        
        // A null listener removes any click listener set by an earlier configure on this row.
        if (moduleClickListener == null) {
            setOnClickListener(null);
        } else {
            setOnClickListener(new OnClickListener() {
               
                @Override
                public void onClick(View v) {
                    // -1 is passed as the position.
                    moduleClickListener.onContentClicked(content, v, -1);
                }
            });
        }

        // Both a viewed record and the global flag are needed for grey. Otherwise the standard
        // colour is set, which also undoes grey from an earlier call.
        if (RealmDb.isViewed(content.getId()) && RealmDb.identifyViewedContentEnabled) {
            titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.viewed_content_grey));
        } else {
            titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.standard_prominent_text_color));
        }
    }
    
    public void setImage(int imageResourceId) {
        imageView.setImageResource(imageResourceId);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }
}
