package com.alravik.android.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.alravik.android.news.start.AppStartSite;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The data-binding code is checked in (DataBinderMapperImpl, the *BindingImpl classes) and no generator runs, so
 * each layout the mapper knows must carry the tags and view types that its binding looks up: inflated through
 * DataBindingUtil in the app's theme, every layout gives its binding with every view field found.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w411dp-h891dp")
public class DataBindingLayoutsTest {

    @Test
    public void everyMappedLayoutInflatesAndBindsItsViews() throws Exception {
        AppStartSite.app();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LayoutInflater inflater = LayoutInflater.from(host);
        DataBinderMapperImpl mapper = new DataBinderMapperImpl();

        List<String> mapped = new ArrayList<>(), failures = new ArrayList<>();
        for (Field layout : R.layout.class.getFields()) {
            int id = layout.getInt(null);
            if (mapper.getLayoutId("layout/" + layout.getName() + "_0") != id) {
                continue; // not a data-binding layout of this module
            }
            mapped.add(layout.getName());
            try {
                ViewDataBinding binding = DataBindingUtil.inflate(inflater, id, new FrameLayout(host), false);
                for (Field view : binding.getClass().getFields()) {
                    boolean bound = View.class.isAssignableFrom(view.getType()) || ViewDataBinding.class.isAssignableFrom(view.getType());
                    if (bound && view.get(binding) == null) {
                        failures.add(layout.getName() + ": no view for " + view.getName());
                    }
                }
            } catch (RuntimeException e) { // no or wrong tag, a tagged view missing or of another type
                failures.add(layout.getName() + ": " + e);
            }
        }
        assertFalse("no data-binding layout in R.layout", mapped.isEmpty());
        assertEquals("layouts " + mapped, "", String.join("\n", failures));
    }
}
