/*
 * Hosts the commenting screen. getIntent packs a story URL and a build value as extras, and
 * onCreate sets up the toolbar and applies the stored night-mode preference. Back presses go first
 * to the commenting fragment's web view and close the screen only when that view cannot go back.
 */
package com.alravik.android.news.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.databinding.DataBindingUtil
import com.alravik.android.news.R
import com.alravik.android.news.databinding.ActivityCommentBinding
import com.alravik.android.news.ui.fragment.CoralCommentingFragment
import com.alravik.android.news.utils.PreferencesManager

class CommentActivity : AppCompatActivity() {
    lateinit var binding: ActivityCommentBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_comment)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayShowHomeEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(true)

        // setDefaultNightMode applies to the whole app, not just this activity, and can recreate
        // activities that are already started.
        if (PreferencesManager.getNightModeEnabled(applicationContext)) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        }
    }

    companion object {
        const val STORY_URL = "CommentActivity.storyUrl"
        const val BUILD = "build"

        @JvmStatic
        fun getIntent(context: Context, storyUrl: String?, buildValue: String): Intent {
            val intent = Intent(context, CommentActivity::class.java)
            // storyUrl may be null, in which case the extra is stored as null.
            intent.putExtra(STORY_URL, storyUrl)
            intent.putExtra(BUILD, buildValue)
            return intent
        }
    }

    override fun onBackPressed() {
        // This assumes the first fragment is a CoralCommentingFragment: an empty list or another
        // type throws. When webViewGoBack returns true, the non-local return skips super, so the
        // activity stays open.
        supportFragmentManager.fragments[0].run {
            if ((this as CoralCommentingFragment).webViewGoBack()) return
        }
        super.onBackPressed()
    }
}
