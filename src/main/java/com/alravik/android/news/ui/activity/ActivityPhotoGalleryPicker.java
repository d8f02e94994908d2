/*
 * Shows the photo gallery picker screen. onCreate only sets the activity_photo_gallery_picker
 * layout, and none of the five button fields is assigned.
 */
package com.alravik.android.news.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

import com.alravik.android.news.R;

/**
 * Shows the selection of photo galleries.
 */

public class ActivityPhotoGalleryPicker extends Activity {
    private Button dayInPicturesButton;
    private Button dayInSportsButton;
    private Button dayInCelebritiesButton;
    private Button editorialCartoonsButton;
    private Button weekInTravelButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_gallery_picker);
    }
}
