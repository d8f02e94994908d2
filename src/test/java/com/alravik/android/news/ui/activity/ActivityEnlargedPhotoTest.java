package com.alravik.android.news.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alravik.android.news.start.AppStartSite;
import com.alravik.android.news.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

/** The vertical gallery of the sample site: its first slide, tapped, opens the enlarged photo, which shows it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w411dp-h891dp")
public class ActivityEnlargedPhotoTest {

    @Test
    public void aTappedSlideOpensEnlarged() throws Exception {
        Context app = AppStartSite.appWithConfig();
        ActivityVerticalGallery gallery = Robolectric.buildActivity(ActivityVerticalGallery.class,
                ActivityVerticalGallery.createFrontAssetGalleryIntent(app, ActivityGalleryTest.galleryItem("100301"), 2, "news", null))
                .setup().get();
        View[] slide = {null};
        AppStartSite.await(() -> (slide[0] = gallery.findViewById(R.id.slide_image_view)) != null, 20_000);
        assertNotNull("no slide shown", slide[0]);
        slide[0].performClick();

        Intent next = shadowOf(gallery).getNextStartedActivity();
        assertEquals(ActivityEnlargedPhoto.class.getName(), next.getComponent().getClassName());
        ActivityEnlargedPhoto photo = Robolectric.buildActivity(ActivityEnlargedPhoto.class, next).setup().get();
        ImageView image = photo.findViewById(R.id.imageViewArticleEnlarged);
        AppStartSite.await(() -> image.getDrawable() != null, 20_000);
        assertNotNull("the photo was not loaded", image.getDrawable());
        assertEquals("The Mill Road bridge at dusk", ((TextView) photo.findViewById(R.id.caption)).getText().toString());
        assertEquals("Ledger staff", ((TextView) photo.findViewById(R.id.byline)).getText().toString());
    }

    @Test
    public void theLoadedGalleryKeepsItsPageUrl() throws Exception {
        Context app = AppStartSite.appWithConfig();
        ActivityVerticalGallery gallery = Robolectric.buildActivity(ActivityVerticalGallery.class,
                ActivityVerticalGallery.createFrontAssetGalleryIntent(app, ActivityGalleryTest.galleryItem("100301"), 2, "news", null))
                .setup().get();
        AppStartSite.await(() -> gallery.findViewById(R.id.slide_image_view) != null, 20_000);
        assertTrue("page url: " + gallery.getContentUrl(), gallery.getContentUrl().endsWith("/story/100301"));
    }
}
