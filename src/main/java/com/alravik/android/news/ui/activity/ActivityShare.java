/*
 * Acts as a screenless relay that turns share details from its launching intent into a plain-text
 * message and hands it to the system share chooser. onCreate reads the extras, records share
 * analytics, and builds the message through getMessage, which gets its content-type noun from
 * getContentTypeString. For shares started from a push alert it also tracks the alert action and
 * dismisses that notification. onPause finishes the activity, so it lives only long enough to
 * launch the chooser.
 */
package com.alravik.android.news.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.alravik.android.news.entities.appconfig.ApplicationConfiguration;
import com.alravik.android.news.staticvalues.ActivityUpBehavior;
import com.alravik.android.news.utils.AnalyticsUtility;
import com.alravik.android.news.utils.OmnitureCategory;
import com.alravik.android.news.utils.notification.NotificationView;
import com.alravik.android.utils.GeneralUtilities;
import com.alravik.android.utils.StringTags;

public class ActivityShare extends BaseActivity {

    /**
     * Where the share began. It is read from the SHARE_FROM extra and passed straight to the share
     * analytics call.
     */
    public enum ShareFrom {
        FRONT,
        ARTICLE_TOP,
        ARTICLE_BOTTOM,
        PUSH_ALERT
    }

    private ShareFrom shareFrom;
    /**
     * Starts empty and is overwritten with the ASSET_ID extra after it passes through nullToEmpty.
     */
    private String assetId = "";
    private String typeText;
    private String publicationName;
    private String shortHeadline;
    private String description;
    private String shortUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getSupportActionBar()!=null) {
            getSupportActionBar().hide();
        }

        ApplicationConfiguration.ensureRemoteConfigLoaded(this);

        // Stays null when the extra is absent. The PUSH_ALERT check below calls equals on the
        // constant, so a null value just skips the push handling.
        shareFrom = (ShareFrom)getIntent().getSerializableExtra(StringTags.SHARE_FROM);
        assetId = GeneralUtilities.nullToEmpty(getIntent().getStringExtra(StringTags.ASSET_ID));

        String alertText = getIntent().getStringExtra("com.urbanairship.push.ALERT");
        String alertId = getIntent().getStringExtra(StringTags.ALERT_ID);
        boolean topic =getIntent().getBooleanExtra(StringTags.ALERT_IS_TOPICS_TYPE,false);
        //tracking for shares started from a push alert
        if (ShareFrom.PUSH_ALERT.equals(shareFrom)) {
            // The push action is tracked only when both the alert id and the alert text are
            // present. The notification is dismissed either way, using id 0 when its extra is
            // missing.
            if(alertId !=null && alertText!=null) {
                AnalyticsUtility.trackPushAlertAction(alertId,assetId,alertText,topic,"share",getApplicationContext(),"");
            }
            NotificationView.notificationDismissed(this,getIntent().getIntExtra(StringTags.ALERT_NOTIFICATION_ID,0));
        }

        typeText = getIntent().getStringExtra("android.intent.extra.TEXT_TYPE");
        publicationName = getIntent().getStringExtra("SHARE_PUBLICATION_NAME");
        shortHeadline = getIntent().getStringExtra("SHARE_SHORT_HEADLINE");
        description = getIntent().getStringExtra("SHARE_DESCRIPTION");
        shortUrl = getIntent().getStringExtra("SHARE_SHORT_URL");
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, getMessage());

        AnalyticsUtility.trackShare(shareFrom,typeText,"unknown",assetId,getApplicationContext());

        startActivity(Intent.createChooser(intent, "Share Via..."));
    }


    @Override
    public void onPause(){
        super.onPause();
        // Opening the chooser pauses this activity, so it closes at that point and leaves the
        // chooser on top of the previous screen.
        finish();
    }

    private String getMessage() {
        // Gives "Name: Headline". A missing publication name or headline is written as "null" by
        // String.format.
        String headline = String.format("%1$s: %2$s", this.publicationName, this.shortHeadline);
        String contentTypeString = getContentTypeString();
        // With a non-empty description there are four parts separated by blank lines. For example,
        // a video share gives "Check out this video from Pub: Head", a blank line, "Desc", a blank
        // line, then the URL. Without one, the description part is dropped. %n is the platform
        // line separator.
        return this.description != null && !this.description.isEmpty() ? String.format("Check out this %1$s from %2$s%n%n%3$s%n%n%4$s", new Object[]{contentTypeString, headline, this.description, this.shortUrl}) : String.format("Check out this %1$s from %2$s%n%n%3$s", new Object[]{contentTypeString, headline, this.shortUrl});
    }

    private String getContentTypeString() {
        String headline = "story";
        // Nested checks map typeText to a noun. Article, any unmatched type and null all keep
        // "story". Photos give "gallery", video or playlist-video give "video", 360 video gives
        // "VR video", and video playlist gives "video playlist".
        if (!OmnitureCategory.ARTICLE.getCanonicalName().equals(this.typeText)) {
            if (OmnitureCategory.PHOTOS.getCanonicalName().equals(this.typeText)) {
                headline = "gallery";
            } else {
                if (!OmnitureCategory.VIDEO.getCanonicalName().equals(this.typeText) && !OmnitureCategory.PLAYLISTVIDEO.getCanonicalName().equals(this.typeText)) {
                    if (OmnitureCategory.VIDEO360.getCanonicalName().equals(this.typeText)) {
                        headline = "VR video";
                    } else if(OmnitureCategory.VIDEOPLAYLIST.getCanonicalName().equals(this.typeText)) {
                        headline = "video playlist";
                    }
                } else {
                    headline = "video";
                }
            }
        }

        return headline;
    }

    @Override
    protected boolean getSmallNormalPortraitOnly() {
        return false;
    }

    @Override
    protected ActivityUpBehavior getActivityNavType() {
        return ActivityUpBehavior.BACK;
    }
}
