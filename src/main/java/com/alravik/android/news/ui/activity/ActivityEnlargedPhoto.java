/*
 * Shows one article image full screen with its credit and caption. The image arrives as a
 * serialized extra, along with a tracking prefix and an optional title. onCreate picks a crop and
 * builds a resized image URL sized from the screen width and the image's aspect ratio, and it logs
 * a photo view only on first creation. Whether the caption block is showing is saved across
 * recreation and restored by toggling it. The static getExternalIntent methods build the intents
 * that carry these extras.
 */
package com.alravik.android.news.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.alravik.android.content.news.articles.entities.Image;
import com.alravik.android.news.R;
import com.alravik.android.news.staticvalues.ActivityUpBehavior;
import com.alravik.android.news.ui.view.GalleryImageViewTouch;
import com.alravik.android.news.utils.AnalyticsUtility;
import com.alravik.android.news.utils.GraphicalUtilities;
import com.alravik.android.news.utils.Utils;
import com.alravik.android.utils.FastlyUtils;
import com.alravik.android.utils.StringTags;

public class ActivityEnlargedPhoto extends BaseActivity {

	private static final String TAG = ActivityEnlargedPhoto.class.getSimpleName();
	private GalleryImageViewTouch imageView;
	private View imageInfoView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_enlarged_photo);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		// Photo screen doesn't use section theming default title.  Let the view force it
		getSupportActionBar().setTitle("");
		imageInfoView = findViewById(R.id.imageInfo);
		imageView = (GalleryImageViewTouch) findViewById(R.id.imageViewArticleEnlarged);
		TextView imageBylineText = (TextView) findViewById(R.id.byline);
		TextView imageCaptionText = (TextView) findViewById(R.id.caption);
		Bundle arguments = getIntent().getExtras();
		// The "IMAGE" key must match the one written by getExternalIntent.
		Image i = (Image) arguments.getSerializable("IMAGE");
		String prefix = arguments.getString(StringTags.PREFIX);
		String title = arguments.getString(StringTags.TITLE);
		if (i != null) {
			imageBylineText.setText(i.getCredit());
			imageCaptionText.setText(Utils.getTextFromHtml(i.getCaption(), ContextCompat.getColor(this, R.color.standard_link_color)));
			int height;
			int[] screenSize = GraphicalUtilities.getScreenWidthAndHeight(getApplicationContext());
			// Screen width drives the requested image size, and the height follows from the aspect
			// ratio.
			int col = screenSize[0];
			double aspect = 0;
			// Without known dimensions, aspect stays 0 and is replaced below by a default for the
			// image's orientation.
			if (i.hasSize()) {
				aspect = i.getWidth() / (double) i.getHeight();
			}

			String imgUrl = "";
			if (i.getOrientation() != null){
				if (i.getOrientation() == Image.Orientation.HORIZONTAL) {
					aspect = aspect == 0 ? 4.0 / 3 : aspect;
					// For example, a 1200 by 800 image gives aspect 1.5, so on a 1080-pixel-wide
					// screen the height is 720 and the resizer is asked for 1404 by 936. With no
					// size, the 4:3 default gives height 810 and a request of 1404 by 1053.
					height = (int) (col / aspect);
					// The 4_3 crop is used only when no bestCrop exists.
					String gcName = i.getCrop("4_3");
					imgUrl = FastlyUtils.produceImageResizerUrl((i.getCrop("bestCrop") !=null ? i.getCrop("bestCrop") : gcName), (int)(col*1.3), (int) (height*1.3), false);
				}
				else {
					// Vertical images default to 3:4, so a 1080-pixel width gives height 1440 and
					// a request of 1404 by 1872.
					aspect = aspect == 0 ? 3.0 / 4 : aspect;
					height = (int) (col / aspect);
					String gcName = i.getCrop("3_4");
					imgUrl = FastlyUtils.produceImageResizerUrl((i.getCrop("bestCrop") !=null ? i.getCrop("bestCrop") : gcName), (int)(col*1.3), (int) (height*1.3), false);
				}
			}
			imageView.setImageUrl(imgUrl);
			if (savedInstanceState == null) {
				// Skipped on recreation, so rotating doesn't log a second view. The tracked crop
				// is always 4_3, whatever crop is displayed.
				AnalyticsUtility.trackPhoto(i.getCrop("4_3"), getApplicationContext(), i, prefix, title);
			}
		}

		// The caption starts in the layout's state, and if it was hidden when saved, one toggle
		// hides it again. A missing key reads as false and also toggles.
		if(savedInstanceState!=null && !savedInstanceState.getBoolean(StringTags.TEXT_SHOWING)){
			toggleTextShowing();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private class MyOnTouchListener implements View.OnTouchListener {

		float originalY;
		float movedBy;
		float startY;
		float currentY;
		float dy;
		boolean isScrolling;
		private final float screenHeight;
		int touchSlop;

		public MyOnTouchListener(int screenHeight) {
			this.screenHeight = screenHeight;

			this.originalY = 0;
			this.movedBy = 0;
			this.isScrolling = false;

			ViewConfiguration vc = ViewConfiguration.get(imageView.getContext());
			touchSlop = vc.getScaledTouchSlop();

		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean consume = false;

			switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:

				if (this.originalY == 0) {
					this.originalY = v.getY();
				}

				isScrolling = false;
				dy = v.getY() - event.getRawY();
				startY = event.getRawY();

				consume = true;
				break;

			case MotionEvent.ACTION_MOVE:

				if (!isScrolling) {
					currentY = event.getRawY();
					isScrolling = Math.abs(currentY - startY) > touchSlop;
				}

				if (isScrolling && movedBy < screenHeight / 3) {
					v.animate().y(event.getRawY() + dy).setDuration(0).start();
					movedBy = Math.abs(originalY - v.getY());
				}

				consume = true;
				break;

			case MotionEvent.ACTION_UP:

				if (isScrolling) {
					if (movedBy > screenHeight / 5) {
						onBackPressed();
					} else {
						v.animate().y(originalY).setDuration(150).start();
						this.originalY = 0;
					}
					isScrolling = false;
				} else {
					toggleTextShowing();
				}

				consume = true;
				break;
			}

			return consume;
		}
	}

	/**
	 * Returns true without adding any items to the toolbar menu.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * Leaves the title extra unset, so onCreate reads null for it.
	 */
	public static Intent getExternalIntent(Context context, Image i, String prefix) {
		Intent intent = new Intent(context, ActivityEnlargedPhoto.class);
		intent.putExtra("IMAGE", i);
		intent.putExtra(StringTags.PREFIX, prefix);
		return intent; 
	}

	public static Intent getExternalIntent(Context context, Image image, String prefix, String title) {
		Intent intent = new Intent(context, ActivityEnlargedPhoto.class);
		intent.putExtra("IMAGE", image);
		intent.putExtra(StringTags.PREFIX, prefix);
		intent.putExtra(StringTags.TITLE, title);
		return intent;
	}

	private void toggleTextShowing() {
		// VISIBLE and GONE both become INVISIBLE; only INVISIBLE becomes VISIBLE.
		imageInfoView.setVisibility(imageInfoView.getVisibility() == View.INVISIBLE ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves true for anything but INVISIBLE, which matches both the toggle and the restore
		// check in onCreate.
		outState.putBoolean(StringTags.TEXT_SHOWING, imageInfoView.getVisibility()!=View.INVISIBLE);
	}

	@Override
	public void onNavigateWithinActivity(Intent intent, boolean shouldReloadIndicator) {
		super.onNavigateWithinActivity(intent, shouldReloadIndicator);
		// Refreshes the section indicators from the inherited currentSection after the base class
		// has handled the intent.
		updateSectionIndicators(currentSection);
	}

	@Override
	public ActivityUpBehavior getActivityNavType() {
		return ActivityUpBehavior.BACK;
	}

	@Override
	protected boolean getSmallNormalPortraitOnly() {
		return false;
	}
}
