package com.alravik.android.news.utils

/**
 * Omniture context-data keys that AnalyticsUtility's gallery and get-flow tracking puts in its page data.
 */
object ConstantsAnalytics {
    const val OMNITURE_PARAM_CONTENT_TYPE = "gnt.ContentType"
    const val OMNITURE_PARAM_LINK_ID = "gnt.LinkId"
    const val OMNITURE_PARAM_ARTICLE_TITLE = "gnt.ArticleTitle"
    const val OMNITURE_PARAM_PAGE_NAME = "page_name"
    const val OMNITURE_PARAM_DUPLICATE_PAGE_NAME = "gnt.PageName"
}
