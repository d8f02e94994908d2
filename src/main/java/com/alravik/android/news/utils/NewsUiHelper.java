/*
 * Static helpers for news screens: collecting id strings from content and breaking-news lists,
 * building the styled breaking-news banner text, picking a promo image's 4:3 crop URL, and
 * filtering headlines by content type and promo flag up to a fixed cap. The methods share no state
 * and can be called in any order.
 */
package com.alravik.android.news.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;

import com.alravik.android.content.news.articles.entities.Asset;
import com.alravik.android.content.news.articles.entities.BreakingNewsArticle;
import com.alravik.android.content.news.articles.entities.Content;
import com.alravik.android.news.R;

import java.util.ArrayList;
import java.util.List;

public class NewsUiHelper {

    /**
     * Upper bound on the list that filterHeadlines returns.
     */
    private static final int MAX_CLUSTER_ITEMS = 25;

    public static List<String> extractArticleIds(List<Content> contentList) {

        // A null list yields a fresh empty list; otherwise one id per item is added in list order,
        // with duplicates and null ids kept.
        if(contentList == null) {
            return new ArrayList<>();
        }

        List<String> idList = new ArrayList<String>();
        for(Content content : contentList) {
            idList.add(content.getId());
        }
        return idList;
    }

    /**
     * Collects the associated asset id of each headline in order, not the headline's own id.
     */
    public static List<String> extractBreakingArticleIds(List<? extends BreakingNewsArticle> headlineList) {
        List<String> idList = new ArrayList<String>();
        for(BreakingNewsArticle breakingNewsArticle : headlineList) {
            idList.add(breakingNewsArticle.getAssociatedAssetId());
        }
        return idList;
    }

    /**
     * Produces the breaking news banner text: a bold label, the given text and a
     * "read more" or "to come" suffix.
     * @param context
     * @param length the text shown after the label
     * @param hasTitle whether the suffix is "read more" rather than "to come"
     * @return the styled banner text
     */
    public static CharSequence produceBreakingNewsBannerText(Context context, String length, boolean hasTitle) {
        String breakingNewsLabel = context.getResources().getString(R.string.breaking_news_label);
        // The label, a space and the given text are joined; the bold appearance covers only the
        // label, so a label of 8 characters styles indices 0 to 8 and leaves the rest plain.
        SpannableString breakingNewsSpannable = new SpannableString(TextUtils.concat(breakingNewsLabel, " ", length));
        breakingNewsSpannable.setSpan(
                new TextAppearanceSpan(context, R.style.TextAppearance_BreakingNewsBanner_Bold),
                0,
                breakingNewsLabel.length(),
                0);

        String readLabel = context.getResources().getString(hasTitle?R.string.breaking_news_read_more:R.string.breaking_news_to_come);
        SpannableString readMore = new SpannableString(readLabel);
        readMore.setSpan(
                new TextAppearanceSpan(context.getApplicationContext(), R.style.TextAppearance_BreakingNewsMore),
                0,
                readLabel.length(),
                0);
        // TextUtils.concat keeps the spans of Spanned inputs, so both appearances survive into the
        // returned banner.
        return new SpannableString(TextUtils.concat(breakingNewsSpannable," ", readMore));
    }


    public static String get4x3ImageUrl(Asset asset) {
        if (asset == null || asset.getPromoImage() == null) {
            return "";
        } else {
            // Only the "4_3" crop is looked up; a missing asset, promo image or crop each give an
            // empty string instead of null.
            String imageUrl = asset.getPromoImage().getCrop("4_3");
            return imageUrl != null ? imageUrl: "";
        }
    }

    public static List<Content> filterHeadlines(List<Content> headlines, Content.ContentType[] validTypes, boolean withPromos) {

        // Null or empty input returns a new empty list, never the caller's list.
        if(headlines == null || headlines.size() == 0) {
            return new ArrayList<Content>();
        }

        List<Content> result = new ArrayList<>();
        for(Content content:headlines) {
            // A headline passes when its type is among validTypes and, unless withPromos is set,
            // it is not a promo.
            if(contains(content.getContentType(),validTypes) && (withPromos || !content.isPromo())) {
                result.add(content);
            }
        }

        // subList returns a view over result capped at 25 items; with 30 matches, items 0 to 24
        // come back, with 10 matches all 10 do.
        return result.subList(0, Math.min(MAX_CLUSTER_ITEMS, result.size()));
    }

    private static boolean contains(Content.ContentType anyType, Content.ContentType[] acceptedTypes) {

        // Enum constants are single instances, so == compares them; an empty array matches
        // nothing.
        for(Content.ContentType accepted:acceptedTypes) {
            if(accepted == anyType) return true;
        }
        return false;
    }
}
