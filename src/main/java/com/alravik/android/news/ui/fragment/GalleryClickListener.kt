/*
 * Opens the enlarged-photo screen for a tapped gallery image, using the clicked view's context and
 * passing the gallery title with no third argument.
 */
package com.alravik.android.news.ui.fragment

import android.view.View
import com.alravik.android.content.news.articles.entities.Image
import com.alravik.android.news.ui.activity.ActivityEnlargedPhoto

class GalleryClickListener {

    fun onImageClicked(view: View, image: Image, galleryTitle: String) {
        view.context.startActivity(
            ActivityEnlargedPhoto.getExternalIntent(
                view.context,
                image,
                null,
                galleryTitle
            )
        )
    }
}
