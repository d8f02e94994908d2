package com.alravik.android.news.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alravik.android.news.start.AppStartSite;
import com.alravik.android.content.news.articles.entities.AssetGallery;
import com.alravik.android.news.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.lang.reflect.Proxy;

/** A front's gallery on the sample site: its slides load, and paging moves caption and counter along. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w411dp-h891dp")
public class ActivityGalleryTest {

    /** The front's item for a gallery: only its id is read by the launch intent. */
    static AssetGallery galleryItem(String id) {
        return (AssetGallery) Proxy.newProxyInstance(AssetGallery.class.getClassLoader(), new Class<?>[]{AssetGallery.class},
                (proxy, method, args) -> method.getName().equals("getId") ? id : null);
    }

    @Test
    public void gallerySlidesPageWithTheirCaptions() throws Exception {
        Context app = AppStartSite.appWithConfig();
        ActivityController<ActivityGallery> controller = Robolectric.buildActivity(ActivityGallery.class,
                ActivityGallery.getLaunchIntentForFrontAssetGallery(app, galleryItem("100301"), 2, "The Riverton Ledger", "news"));
        ActivityGallery gallery = controller.setup().get();
        TextView counter = gallery.findViewById(R.id.image_counter);
        TextView caption = gallery.findViewById(R.id.textViewPictureCaption);
        AppStartSite.await(() -> counter.getText().length() > 0, 20_000);

        assertEquals("1 of 3", counter.getText().toString());
        assertEquals("The Mill Road bridge at dusk", caption.getText().toString());
        ViewPager pager = gallery.findViewById(R.id.fullscreen_gallery_pager);
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2 of 3", counter.getText().toString());
        assertEquals("Council members listen to residents", caption.getText().toString());
        controller.pause().stop().destroy();
    }
}
