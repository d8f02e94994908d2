/*
 * Builds a two-row grid of up to six recommended items from a TaboolaRecommendation. The
 * constructor inflates the template without attaching it. Callers set the section, call
 * setRecommendedArticles, then add getTemplate() to their own container. Assets 0–2 fill the first
 * row and 3–5 the second, and each new view copies the layout params of the matching template
 * child. Template children are then stripped only from rows that received an item.
 */
package com.alravik.android.news.ui.view;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alravik.android.content.news.articles.NewsContent;
import com.alravik.android.content.news.articles.entities.Article;
import com.alravik.android.content.news.articles.entities.TaboolaRecommendation;
import com.alravik.android.news.R;

public class RecommendedContentTemplate {

    private LinearLayout template;
    /**
     * Handed to each view as it is created, so it must be set before setRecommendedArticles to
     * reach them.
     */
    private String currentSection;

    public RecommendedContentTemplate(ViewGroup container) {
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        template = (LinearLayout) inflater.inflate(R.layout.recommended_template, container, false);
    }

    public void setCurrentSection(String currentSection) {
        this.currentSection = currentSection;
    }

    public void setRecommendedArticles(TaboolaRecommendation taboolaRecommendation, boolean attachVisibilityEvent) {
        if (taboolaRecommendation == null) {
            return;
        }

        // Records, per row, whether any view was appended, so the template children are removed
        // only from rows that got content.
        boolean[] rowFilled = new boolean[2];
        // Stops at six assets or at the asset count, whichever is smaller; a null asset is skipped
        // but still takes up its index slot.
        for (int index = 0; index < taboolaRecommendation.getAssets().size() && index < 6; index++) {
            TaboolaRecommendation.TaboolaAsset asset = taboolaRecommendation.getAssets().get(index);
            if (asset != null) {

                LinearLayout childRowLayout;
                ViewGroup.LayoutParams params;

                // Example: index 4 goes to row 1 and copies params from that row's child 1. New
                // views are appended after the three template children, so indices 0–2 still point
                // at those children throughout the loop.
                if (index < 3) {
                    childRowLayout = (LinearLayout) template.getChildAt(0);
                    params = childRowLayout.getChildAt(index).getLayoutParams();
                } else {
                    childRowLayout = (LinearLayout) template.getChildAt(1);
                    params = childRowLayout.getChildAt(index - 3).getLayoutParams();
                }

                Article article = NewsContent.createPromo(asset.getUrl(), asset.getName(), asset.getAssetId());
                RecommendedContentView view;
                // Only the first non-null asset gets the visibility listener; clearing the flag
                // stops later items from receiving it.
                if (attachVisibilityEvent) {
                    view = new RecommendedContentView(template.getContext(), true, taboolaRecommendation.getId(), null,
                            taboolaRecommendation.getSession());
                    attachVisibilityEvent = false;
                } else {
                    view = new RecommendedContentView(template.getContext(), false, null, null, null);
                }
                view.setCurrentSection(currentSection);
                view.setRecommendedArticle(article, asset);
                view.setLayoutParams(params);
                childRowLayout.addView(view);
                rowFilled[index < 3 ? 0 : 1] = true;
            }
        }
        // Once all assets have been added, the three template children at the front of each row
        // that received an item are removed.
        for (int row = 0; row < 2; row++) {
            // removeViews(0, 3) drops the three leading template children and leaves the appended
            // items; rows with no item keep their template children.
            if (rowFilled[row]) {
                ((LinearLayout) template.getChildAt(row)).removeViews(0, 3);
            }
        }
    }

    public LinearLayout getTemplate() {
        return template;
    }
}
