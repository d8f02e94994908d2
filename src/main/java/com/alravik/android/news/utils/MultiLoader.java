package com.alravik.android.news.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alravik.android.content.CancelableRequest;
import com.alravik.android.content.ContentRetrievalListener;
import com.alravik.android.content.ContentRetriever;
import com.alravik.android.content.DeepModifiable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * A MultiLoader is used to perform retrieval and processing of several feeds at once.
 * A MultiLoader is built up via a Builder from a set of required feeds and a set of
 * optional feeds.  It keeps track of the state of the retrievals of the feeds and
 * reports the result to a MultiLoaderListener once loading is finished, failed or
 * timed out.
 */
public class MultiLoader {
    /**
     * Required feeds must all succeed; a required failure reports onError and cancels the rest.
     */
    private Set<FeedRetriever<?>> requiredFeeds = new HashSet<>();
    private Set<FeedRetriever<?>> secondaryFeeds = new HashSet<>();
    /**
     * Raw-typed sets share FeedRetriever instances with the typed sets above; membership is by the
     * retrievers' equals/hashCode.
     */
    private Set<FeedRetriever> activeRequiredRequests = new HashSet<>();
    private Set<FeedRetriever> activeRequests = new HashSet<>();
    private MultiLoaderListener listener;
    private boolean changed;
    private boolean complete;
    private boolean sufficient;
    private int fullTimeout;
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable secondaryFeedsTimeoutRunnable;
    private int postPrimaryTimeout;

    protected MultiLoader(Builder builder) {
        requiredFeeds = builder.requiredFeeds;
        for(FeedRetriever<?> r : requiredFeeds) {
            r.setLoader(this);
        }
        secondaryFeeds = builder.secondaryFeeds;
        for(FeedRetriever<?> r : secondaryFeeds) {
            r.setLoader(this);
        }
        fullTimeout = builder.fullTimeout;
        postPrimaryTimeout = builder.postPrimaryTimeout;

    }

    public boolean isChanged(){
        return changed;
    }

    public boolean isSufficient() {
        return sufficient;
    }

    public boolean isComplete() {
        return complete;
    }

    /**
     * Obtains a boolean that indicates whether or not the MultiLoader is performing an
     * asynchronous load operation.
     * @return  true if the MultiLoader is in the middle of a load operation and
     * is expected to invoke a listener after completion or error.  If the load is not in progress,
     * it returns false.
     */
    public boolean isInProgress() {
        return !activeRequests.isEmpty();
    }

    public void load(MultiLoaderListener listener) {
        load(null, listener);
    }

    public void load(ContentRetriever.CachePolicy cachePolicy, final MultiLoaderListener listener) {
        load(cachePolicy, listener, false);
    }

    public void load(ContentRetriever.CachePolicy cachePolicy, final MultiLoaderListener listener, boolean isAddOn) {

        this.listener = listener;
        // cancel() runs before the flags are reset, so the values it derives from the previous
        // active sets are replaced; it also empties those sets.
        cancel();
        changed = false;
        complete = false;
        sufficient = false;

        List<FeedRetriever> toBeExecuted = new ArrayList<>(requiredFeeds.size()+ secondaryFeeds.size());

        // Inactive secondary feeds are not loaded and do not count toward completion
        for (FeedRetriever<?> feed : secondaryFeeds) {
            if (feed.isActive()) {
                // Clears the previous request so the guarded load helpers can store the new one.
                feed.request = null;
                activeRequests.add(feed);
                toBeExecuted.add(feed);
            }
        }
        for(FeedRetriever<?> feed : requiredFeeds) {
            feed.request = null;
            activeRequiredRequests.add(feed);
            activeRequests.add(feed);
            toBeExecuted.add(feed);
        }

        // Every feed is added to activeRequests before any starts, so a synchronous response
        // inside load() can already remove it.
        for (FeedRetriever feed : toBeExecuted) {
            if (isAddOn) {
                if (cachePolicy != null) {
                    feed.multiLoad(cachePolicy, activeRequests);
                } else {
                    feed.multiLoad(activeRequests);
                }
            } else {
                if (cachePolicy != null) {
                    feed.load(cachePolicy, activeRequests);
                } else {
                    feed.load(activeRequests);
                }
            }
        }

        // Full timeout is armed only when no required feed remains active, i.e. all required feeds
        // finished synchronously or none exist.
        if (activeRequiredRequests.isEmpty() && !activeRequests.isEmpty() && fullTimeout > 0 &&
                secondaryFeedsTimeoutRunnable == null) {
            secondaryFeedsTimeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    timeout();
                }
            };
            handler.postDelayed(secondaryFeedsTimeoutRunnable, fullTimeout);
        }
    }

    /**
     * Reuses the loader for one feed, counting it as required so its failure reports onError.
     */
    public void loadSingleFeed(FeedRetriever<?> feed, ContentRetriever.CachePolicy cachePolicy, MultiLoaderListener listener) {
        cancel();
        changed = false;
        this.listener = listener;
        activeRequests.add(feed);
        activeRequiredRequests.add(feed);
        feed.load(cachePolicy, activeRequests);
    }

    /**
     * Synchronous read of already available data: stops at the first required feed without data,
     * leaving both flags false.
     */
    public MultiLoader get() {
        sufficient = true;
        complete = true;
        for(FeedRetriever<?> r : requiredFeeds) {
            Object lastData = r.data;
            r.get();
            if (lastData != r.data) {
                onDataChanged();
            }
            if (r.data == null) {
                complete = false;
                sufficient = false;
                return this;
            }
        }
        for(FeedRetriever<?> r : secondaryFeeds) {
            if (!r.isActive()) {
                continue;
            }
            Object lastData = r.data;
            r.get();
            if (lastData != r.data) {
                onDataChanged();
            }
            if (r.data == null) {
                complete = false;
                break;
            }
        }
        return this;
    }

    public void cancel() {
        // Computed before the sets are emptied, so the flags reflect what was still pending at
        // cancel time.
        complete = activeRequests.isEmpty();
        sufficient = complete || activeRequiredRequests.isEmpty();

        for(Iterator<FeedRetriever> i = activeRequests.iterator(); i.hasNext();) {
            FeedRetriever t = i.next();
            if (t.request != null) {
                t.request.cancel();
                t.request = null;
            } else if (t.multiLoaderRequest != null) {
                t.multiLoaderRequest.cancel();
                t.multiLoaderRequest = null;
            }
            i.remove();
        }
        activeRequiredRequests.clear();
        cancelTimeout();
    }

    private void timeout() {

        for (Iterator<FeedRetriever> i = activeRequests.iterator(); i.hasNext(); ) {
            FeedRetriever t = i.next();
            if (t.failureRecovery() != null) {
                // A feed with a recovery value may be waiting on a plain request or on a nested
                // MultiLoader.
                if (t.request != null) {
                    t.request.cancel();
                    t.request = null;
                } else if (t.multiLoaderRequest != null) {
                    t.multiLoaderRequest.cancel();
                    t.multiLoaderRequest = null;
                }
                i.remove();
            }
        }
        complete = activeRequests.isEmpty();
        if (!complete) {
            // Feeds without a recovery value are cancelled, so the listener hears onResponse with
            // complete false.
            cancel();
        }

        if(listener!=null) {
            listener.onResponse(this);
        }
    }

    private void cancelTimeout() {
        if (secondaryFeedsTimeoutRunnable != null) {
            Log.d("MultiLoader", "canceling timeout");
            handler.removeCallbacks(secondaryFeedsTimeoutRunnable);
            secondaryFeedsTimeoutRunnable = null;
        }
    }

    public void onFeedResponse(FeedRetriever feedRetriever) {
        feedComplete(feedRetriever);

        // Sticky across responses: once any feed changed, every later response also fires
        // onDataChanged.
        changed |= feedRetriever.changed;
        if (changed) {
            onDataChanged();
        }

        if (activeRequests.isEmpty()) {
            updateStatus();
            cancelTimeout();
            if (listener != null) {
                listener.onResponse(this);
            }
        } else if (activeRequiredRequests.isEmpty() && postPrimaryTimeout==0){
            sufficient = true;
            timeout();
        } else if (activeRequiredRequests.isEmpty() && postPrimaryTimeout > 0 &&
                    secondaryFeedsTimeoutRunnable==null) {
            sufficient = true;
            secondaryFeedsTimeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    timeout();
                }
            };
            handler.postDelayed(secondaryFeedsTimeoutRunnable, postPrimaryTimeout);
        }
    }

    private void updateStatus() {
        sufficient = true;
        complete = true;
        for(FeedRetriever<?> r : requiredFeeds) {
            if (r.data == null) {
                complete = false;
                sufficient = false;
                return;
            }
        }
        for(FeedRetriever<?> r : secondaryFeeds) {
            if (!r.isActive()) {
                continue;
            }
            if (r.data == null) {
                complete = false;
                break;
            }
        }
    }

    public void onFeedError(FeedRetriever feedRetriever, Exception e) {
        // Checked before feedComplete would remove it from the required set.
        if (activeRequiredRequests.contains(feedRetriever)) {
            cancel();
            if (listener != null) {
                listener.onError(this, e);
            }
        } else {
            feedComplete(feedRetriever);
            if (activeRequests.isEmpty()) {
                cancelTimeout();
                if (listener != null) {
                    listener.onResponse(this);
                }
            }
        }
    }

    private void feedComplete(FeedRetriever feedRetriever) {
        activeRequests.remove(feedRetriever);
        activeRequiredRequests.remove(feedRetriever);
        feedRetriever.request = null;
    }

    protected void onDataChanged() {}

    public interface MultiLoaderListener {

        /**
         * The method that is called when loading has finished or timed out.
         * @param multiLoader The MultiLoader that invoked the final call to this response
         */
        void onResponse(MultiLoader multiLoader);

        /**
         * Called when a required feed fails.  The MultiLoader cancels any remaining
         * requests before reporting the error.
         * @param multiLoader The instance that this error is being reported from
         * @param e The exception describing the error that occured.
         */
        void onError(MultiLoader multiLoader, Exception e);
    }

    public static class Builder {
        /**
         * Defaults: no feeds and both timeouts -1, which disables both timeouts.
         */
        private Set<FeedRetriever<?>> requiredFeeds = new HashSet<>();
        private Set<FeedRetriever<?>> secondaryFeeds = new HashSet<>();
        private int fullTimeout = -1;
        private int postPrimaryTimeout = -1;

        public MultiLoader build() {
            return new MultiLoader(this);
        }

        public Builder withRequiredFeeds(Set<FeedRetriever<?>> feeds) {
            requiredFeeds = feeds;
            return this;
        }

        public Builder withOptionalFeeds(Set<FeedRetriever<?>> feeds) {
            secondaryFeeds = feeds;
            return this;
        }

        public Builder withPostPrimaryTimeout(int timeout) {
            postPrimaryTimeout = timeout;
            return this;
        }

        public Builder withFullTimeout(int timeout) {
            fullTimeout = timeout;
            return this;
        }
    }

    public abstract static class FeedRetriever<T>
            implements ContentRetrievalListener<T> {

        protected T data;
        protected CancelableRequest request;
        protected MultiLoader loader;
        protected boolean changed;
        protected Context appContext;
        /** This member variable indicates that the FeedRetriever itself is utilizing a nested MultiLoader
         *  to perform asynchronous operations.  If this is non-null, the FeedRetriever is waiting
         *  for that nested MultiLoader, which is canceled along with this FeedRetriever. */
        protected MultiLoader multiLoaderRequest;

        public FeedRetriever(Context context){
            appContext = context.getApplicationContext();
        }
        public void setLoader(MultiLoader loader) {
            this.loader = loader;
        }

        public T getData() {
            return data;
        }

        public boolean isChanged() {
            return changed;
        }

        public abstract boolean isActive();

        public abstract void get();

        /**
         * Starts loading the feed with the given cache policy.  Implementing FeedRetrievers
         * that are loaded with a cache policy must override this.
         */
        public CancelableRequest load(ContentRetriever.CachePolicy cachePolicy) {
            throw new RuntimeException(getClass().getSimpleName() + ".load() not implemented");
        }

        /**
         * Starts loading the feed without a specific cache policy.
         * @return The cancelable request for the given FeedRetriever.  The MultiLoader also needs to store
         * the request as needed
         */
        public CancelableRequest load() {
            throw new RuntimeException(getClass().getSimpleName() + ".load() not implemented");
        }

        public MultiLoader multiLoad(ContentRetriever.CachePolicy cachePolicy) {
            throw new RuntimeException(getClass().getSimpleName() + ".multiLoad() not implemented");
        }

        /**
         * Starts loading the feed through a nested MultiLoader without a specific cache policy.
         * @return The MultiLoader that was a part of this MultiLoad.  The outer MultiLoader
         * associates the nested MultiLoader with this FeedRetriever so it can be canceled.
         */
        public MultiLoader multiLoad() {
            throw new RuntimeException(getClass().getSimpleName() + ".multiLoad() not implemented");
        }

        /**
         * Stores the request only if still active; a feed that already responded synchronously
         * keeps request null.
         */
        private void load(ContentRetriever.CachePolicy cachePolicy, Set<FeedRetriever> activeRequests) {
            CancelableRequest r = load(cachePolicy);
            if (activeRequests.contains(this)) {
                request = r;
            }
        }

        private void load(Set<FeedRetriever> activeRequests) {
            CancelableRequest r = load();
            if (activeRequests.contains(this)) {
                request = r;
            }
        }

        private void multiLoad(ContentRetriever.CachePolicy cachePolicy, Set<FeedRetriever> activeRequests) {
            MultiLoader m = multiLoad(cachePolicy);
            if (activeRequests.contains(this)) {
                multiLoaderRequest = m;
            }
        }

        private void multiLoad(Set<FeedRetriever> activeRequests) {
            MultiLoader m = multiLoad();
            if (activeRequests.contains(this)) {
                multiLoaderRequest = m;
            }
        }

        @Override
        public void onResponse(T data) {
            // Changed if the object differs or the same object reports deep modification; the flag
            // is cleared by that check.
            changed = this.data != data || data instanceof DeepModifiable && ((DeepModifiable) data).checkAndClearDeepModified();
            this.data = data;
            if (loader != null) {
                loader.onFeedResponse(this);
            }
        }

        @Override
        public void onError(Exception e) {
            T failureData = failureRecovery();
            if (failureData != null) {
                // Recovered data goes through the normal success path, so the loader never sees
                // the error.
                onResponse(failureData);
            } else {
                if (loader != null) {
                    loader.onFeedError(this, e);
                }
            }
        }

        protected T failureRecovery() {
            return null;
        }
    }
}
