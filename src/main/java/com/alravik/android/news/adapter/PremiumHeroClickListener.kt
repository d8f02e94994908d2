/*
 * Click handler for a premium content row. On a tap it records where the user came from and logs
 * the tap for analytics. It then passes the content and the tapped view to the fragment's click
 * listener, tagged as premium section content and honouring the holder's
 * forceOpenInStandaloneModule flag.
 */
package com.alravik.android.news.adapter

import android.view.View
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.content.news.articles.entities.SectionType
import com.alravik.android.news.ui.fragment.NewsListFragment
import com.alravik.android.news.ui.fragment.SectionNewsListFragment
import com.alravik.android.news.utils.AnalyticsUtility

class PremiumHeroClickListener(
    private val content: Content,
    private val sectionNewsListClickListener: SectionNewsListFragment.SectionNewsListClickListener,
    private val holder: PhoneSectionNewsListAdapter.PremiumContentViewHolder
) : (View) -> Unit {

    override fun invoke(v: View) {
        //Set GA flags to indicate where the user is coming from
        AnalyticsUtility.setOriginatingFrontCardContext(content.contentType != Content.ContentType.TEXT, true, false)
        val context = v.context
        //GA
        AnalyticsUtility.gaModuleArticleTap(context, "premium|1", content )
        (sectionNewsListClickListener as NewsListFragment.NewsListClickListener).onContentClicked(content, v, holder.forceOpenInStandaloneModule, SectionType.PREMIUM_CONTENT)

    }
}
