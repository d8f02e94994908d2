package com.alravik.android.content.news.articles

/**
 * Wraps an exclusion id in double quotes.
 */
internal object ExclusionQuoter : (String) -> CharSequence {

    /**
     * For example, abc becomes "abc", with no escaping of quotes already inside the id.
     */
    override fun invoke(exclusion: String) = """"$exclusion""""
}
