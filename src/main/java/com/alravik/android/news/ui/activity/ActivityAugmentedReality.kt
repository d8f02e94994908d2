package com.alravik.android.news.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.news.R
import com.alravik.android.news.staticvalues.ActivityUpBehavior
import com.alravik.android.news.utils.Utils
import com.alravik.android.news.utils.supports
import com.alravik.android.utils.StringTags
import com.alravik.native_ar.ConfigurableUnityPlayerActivity

/**
 * The intent that opens content's AR experience, or null when the content has none that can play
 * here (or there is no context to start it from).
 */
fun getAugmentedRealityIntent(context: Context?, content: Content): Intent? {
    if (context == null || !Utils.isActiveARContent(content)) {
        return null
    }
    return Intent(context, ActivityAugmentedReality::class.java)
        .putExtra(StringTags.AR_EXPERIENCE_ID, content.augmentedRealityId)
}

/**
 * Entry to an AR experience (from content, the navigation or a deep link): hands the experience id
 * to the Unity player when the device supports AR (ARCore, checked at app start), else says it
 * can't be played. Shows nothing of its own.
 */
class ActivityAugmentedReality : BaseActivity() {

    override fun getActivityNavType(): ActivityUpBehavior {
        return ActivityUpBehavior.BACK
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (supports("AR")) {
            startActivity(
                Intent(this, ConfigurableUnityPlayerActivity::class.java)
                    .putExtra(StringTags.AR_EXPERIENCE_ID, intent.getStringExtra(StringTags.AR_EXPERIENCE_ID))
            )
        } else {
            Toast.makeText(this, R.string.ar_not_supported, Toast.LENGTH_LONG).show()
        }
        finish()
    }
}
