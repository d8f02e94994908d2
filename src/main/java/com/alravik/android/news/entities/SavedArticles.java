/*
 * Keeps a list of saved article ids that put never lets hold a duplicate, plus one lazily created
 * shared instance. getInstance() always returns that single object. getInstance(Content[]) builds
 * a separate instance from an array and leaves the shared one untouched.
 */
package com.alravik.android.news.entities;

import com.alravik.android.content.news.articles.entities.Content;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SavedArticles implements Serializable {
    private static final long serialVersionUID = -814310617934187745L;
    private static SavedArticles instance;
    /**
     * Public and reassignable, which is why put, remove, size and containsKey each handle it being
     * null.
     */
    public List<String> savedArticlesIds = new ArrayList<>();

    public void put(String id) {
        if (savedArticlesIds == null) {
            savedArticlesIds = new ArrayList<>();
        }
        // Membership is a linear scan: calling put("a") twice leaves size 1, and each call costs
        // time in proportion to the list length.
        if (!savedArticlesIds.contains(id)) {
            this.savedArticlesIds.add(id);
        } // else is already in list
    }

    public void remove(String id) {
        if (savedArticlesIds != null) {
            // With a String argument this is List.remove(Object), which drops the first equal id;
            // an absent id changes nothing.
            this.savedArticlesIds.remove(id);
        }
    }

    public int size() {
        return savedArticlesIds == null ? 0 : savedArticlesIds.size();
    }

    public boolean containsKey(String id) {
        if (savedArticlesIds == null) {
            return false;
        }
        return savedArticlesIds.contains(id);
    }

    public static SavedArticles getInstance() {
        if (instance == null) {
            instance = new SavedArticles();
        }
        return instance;
    }

    public static SavedArticles getInstance(final Content[] articles) {
        SavedArticles theInstance = new SavedArticles();
        if (articles != null) {
            for (Content listing : articles) {
                if (listing != null) {
                    theInstance.put(listing.getId());
                }
            }
        }
        return theInstance;
    }

    public void clear() {
        savedArticlesIds.clear();
    }

    public void addAll(Content[] articles) {
        if (articles != null) {
            for (int i = 0; i < articles.length; i++) {
                if (articles[i] != null) {
                    this.put(articles[i].getId());
                }
            }
        }
    }
}
