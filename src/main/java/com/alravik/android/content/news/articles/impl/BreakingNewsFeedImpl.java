package com.alravik.android.content.news.articles.impl;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.alravik.android.content.Transformable;
import com.alravik.android.content.Transformer;
import com.alravik.android.content.news.articles.entities.BreakingNewsArticle;
import com.alravik.android.content.news.articles.entities.BreakingNewsFeed;
import com.alravik.android.exceptions.InvalidEntityException;

import java.util.Arrays;
import java.util.List;

/**
 * Implementation of the BreakingNewsFeed interface.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BreakingNewsFeedImpl implements BreakingNewsFeed, Transformable {
    private static final long serialVersionUID = 7039513137875562796L;

    private List<BreakingNewsArticle> textContent;

    private BreakingNewsArticle[] content;
    /**
     * Lazily created and shared; the unsynchronized null check can build more than one instance
     * under concurrent first calls, which is harmless since the transformer holds no state.
     */
    private static BreakingNewsFeedTransformer transformer;

    @SuppressWarnings("unused") // Part of standard constructor.
    public BreakingNewsFeedImpl() {
    }

    @SuppressWarnings("unused") // Part of standard constructor.
    public BreakingNewsFeedImpl(BreakingNewsArticle[] content) {
        setContent(content);
    }

    @SuppressWarnings("unused") // Jackson
    void setContent(BreakingNewsArticle[] content) {
        this.content = content;
    }

    /**
     * "banners" and "content" fill the same field, so whichever key Jackson reads last wins.
     */
    @SuppressWarnings("unused") // Jackson
    void setBanners(BreakingNewsArticle[] content) {
        this.content = content;
    }

    @Override
    public List<? extends BreakingNewsArticle> getBreakingNewsArticles() {
        // Stays null until transform has run.
        return textContent;
    }

    @Override
    public void transform() throws InvalidEntityException {
        // An empty array passes and yields an empty list; only a missing array is rejected.
        if (content == null) {
            throw new InvalidEntityException("no content");
        }
        // Arrays.asList gives a fixed-size view, so callers cannot add or remove articles.
        textContent = Arrays.asList(content);
        // The array is dropped after wrapping; calling transform a second time therefore throws.
        content = null;
    }


    /**
     * Use BreakingNewsFeedImpl.BreakingNewsFeedTransformer directly when
     * a) the member variables relevant to BreakingNewsFeedTransformer are needed only temporarily.
     * or
     * b) the BreakingNewsFeedTransformer is more convenient to handle than a BreakingNewsFeed.
     * <p>
     * Otherwise, just use the BreakingNewsFeedImpl object.
     *
     * @return the shared BreakingNewsFeedTransformer instance
     */
    public static BreakingNewsFeedTransformer getTransformer() {
        if (transformer == null) {
            transformer = new BreakingNewsFeedTransformer();
        }

        return transformer;
    }

    public static class BreakingNewsFeedTransformer implements Transformer<BreakingNewsArticle[], BreakingNewsFeed> {

        @Override
        public BreakingNewsFeed transform(BreakingNewsArticle[] nonTransformedEntity) throws InvalidEntityException {
            // Builds and validates in one step, so invalid input surfaces as
            // InvalidEntityException from this call.
            BreakingNewsFeedImpl bannerFeedImpl = new BreakingNewsFeedImpl(nonTransformedEntity);
            bannerFeedImpl.transform();
            return bannerFeedImpl;
        }
    }
}
