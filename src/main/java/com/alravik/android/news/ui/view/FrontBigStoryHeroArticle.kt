package com.alravik.android.news.ui.view

import android.content.Context
import com.alravik.android.news.R

/**
 * The hero card of a big story on a front: a front article card in the big-story hero layout.
 */
class FrontBigStoryHeroArticle(context: Context) :
    FrontArticle(context, R.layout.front_big_story_hero_article)
