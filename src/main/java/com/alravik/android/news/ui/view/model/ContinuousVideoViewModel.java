/*
 * Turns a Taboola recommendation into four display strings for a video entry. The private check
 * requires a non-null recommendation whose first asset has a non-blank URL and whose first
 * thumbnail also has a non-blank URL. Only then does the nested Mapper copy the formatted
 * duration, name, thumbnail URL and URL; otherwise it returns a new model with all four fields
 * left null.
 */
package com.alravik.android.news.ui.view.model;

import com.alravik.android.content.news.articles.entities.TaboolaRecommendation;
import com.alravik.android.news.utils.Utils;

import java.util.List;

public class ContinuousVideoViewModel {
    public String time;
    public String title;
    public String thumbnailUrl;
    public String url;

    /**
     * Checks only index 0 of both the asset list and the thumbnail list, so a later asset or
     * thumbnail with a usable URL does not make the recommendation valid.
     */
    private static boolean isValid(TaboolaRecommendation taboolaRecommendation) {

        boolean valid = false;
        if (taboolaRecommendation != null && !taboolaRecommendation.getAssetsWithId().isEmpty()) {
            TaboolaRecommendation.TaboolaAsset asset = taboolaRecommendation.getAssetsWithId().get(0);

            if (asset != null && asset.getUrl() != null && !"".equals(asset.getUrl().trim())) {
                List<TaboolaRecommendation.TaboolaThumbnail> thumbnails = (List<TaboolaRecommendation.TaboolaThumbnail>) asset.getThumbnails();
                if (thumbnails != null && !thumbnails.isEmpty() && thumbnails.get(0) != null && thumbnails.get(0).getUrl() != null && !"".equals(thumbnails.get(0).getUrl().trim())) {
                    valid = true;
                }
            }
        }

        return valid;
    }

    public static class Mapper {

        /**
         * Never returns null: callers get an empty model for invalid input and must check the
         * fields themselves.
         */
        public static ContinuousVideoViewModel map(TaboolaRecommendation taboolaRecommendation) {
            ContinuousVideoViewModel model = new ContinuousVideoViewModel();
            if (ContinuousVideoViewModel.isValid(taboolaRecommendation)) {
                // Index 0 exists here because isValid already required a non-empty asset list and
                // a first thumbnail.
                TaboolaRecommendation.TaboolaAsset asset = taboolaRecommendation.getAssetsWithId().get(0);

                model.time = Utils.formatVideoDuration(asset.getDuration());
                model.title = asset.getName();
                model.thumbnailUrl = asset.getThumbnails().get(0).getUrl();
                model.url = asset.getUrl();
            }

            return model;
        }

    }
}
