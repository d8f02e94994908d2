/*
 * An overlay showing debug details for a Content: its id, an asset URL built from that id, and the
 * content's web URL. It sits on a half-transparent black background. Tapping the asset URL opens a
 * plain-text send intent carrying it. Tapping the web URL opens a view intent for it when one
 * exists. The close control hides the overlay. Every constructor inflates the layout, so
 * displayDebugInfo can be called at any time, and each call replaces the texts and click
 * listeners.
 */
package com.alravik.android.news.ui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alravik.android.content.news.articles.entities.Article;
import com.alravik.android.content.news.articles.entities.Asset;
import com.alravik.android.content.news.articles.entities.Content;
import com.alravik.android.news.R;
import com.alravik.android.news.utils.UrlProducer;
import com.alravik.android.utils.GeneralUtilities;

/**
 * Displays the id and urls of a {@link Content}.
 */
public class ContentDebugInfoView  extends FrameLayout {

	public ContentDebugInfoView(Context context) {
		super(context);
		init(context);
	}

	public ContentDebugInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ContentDebugInfoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public ContentDebugInfoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context);
	}

	private void init(Context context) {
		inflate(context, R.layout.debug_info_vew, this);
		// Alpha 0x80 over black gives roughly 50% dimming of whatever lies below.
		setBackgroundColor(Color.parseColor("#80000000"));
		findViewById(R.id.txt_debuginfo_view_close).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// GONE hides the overlay without removing it, so setting it VISIBLE shows it
				// again.
				setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Loads debug info for a Content into your views.
	 *
	 * @param content the content to describe
	 */
	public void displayDebugInfo(Content content) {

		TextView idTxtView = (TextView)findViewById(R.id.txt_content_id);
		idTxtView.setText(String.valueOf(content.getId()));

		TextView urlTxtView = (TextView)findViewById(R.id.txt_content_url);

		// The URL is produced from the id alone, through UrlProducer.
		String contentCelpuUrl = UrlProducer.produceAssetUrl(getContext(), String.valueOf(content.getId()));
		urlTxtView.setText(contentCelpuUrl);

		final Intent contentUrlMailIntent = new Intent();
		contentUrlMailIntent.putExtra(Intent.EXTRA_TEXT, contentCelpuUrl);
		contentUrlMailIntent.setAction(Intent.ACTION_SEND);
		contentUrlMailIntent.setType("text/plain");
		// NEW_TASK lets startActivity work even when the view's context is not an Activity.
		contentUrlMailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		urlTxtView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// No chooser is used; if no app accepts the send intent, startActivity throws
				// ActivityNotFoundException.
				getContext().startActivity(contentUrlMailIntent);
			}
		});

		TextView webUrlTxtView = (TextView)findViewById(R.id.txt_content_web_url);
		// Any Content that is not an Article is cast to Asset, so other subtypes throw
		// ClassCastException.
		String contentWebUrl = content instanceof Article ? ((Article)content).getUrl() : ((Asset)content).getUrl();
		webUrlTxtView.setText(contentWebUrl);
		final Intent webUrlIntent = GeneralUtilities.getActionViewIntent(getContext(), contentWebUrl);
		// A null intent skips the flag; the click handler then does nothing.
		if (webUrlIntent != null){
			webUrlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		webUrlTxtView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (webUrlIntent != null) {
					getContext().startActivity(webUrlIntent);
				}
			}
		});

	}

}
