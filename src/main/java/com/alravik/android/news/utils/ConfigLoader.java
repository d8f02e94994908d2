/*
 * Builds a MultiLoader from feed retrievers that fetch the app configuration and, optionally,
 * local-properties, targeting and navigation configuration. Each retriever's load starts a request
 * with itself as the listener. Its get reads the stored copy into data, and its failureRecovery
 * returns that stored copy. The builder always adds the app-config retriever and gives the feed
 * set to withOptionalFeeds in its constructor. Retrievers added later by the with methods go into
 * that same set object.
 */
package com.alravik.android.news.utils;

import android.content.Context;

import com.alravik.android.content.CancelableRequest;
import com.alravik.android.content.nav.entities.Navigation;
import com.alravik.android.content.news.articles.NewsContent;
import com.alravik.android.news.R;
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration;
import com.alravik.android.news.entities.appconfig.LocalPropertiesConfiguration;
import com.alravik.android.news.entities.targeting.TargetingConfiguration;

import java.util.HashSet;
import java.util.Set;

public class ConfigLoader extends MultiLoader {

    protected ConfigLoader(Builder builder) {
        super(builder);
    }

    public static class AppConfigRetriever extends FeedRetriever<ApplicationConfiguration> {

        private String url;

        public AppConfigRetriever(Context context) {
            super(context);
            // The URL is fixed when the retriever is built, so a later environment change needs a
            // new retriever.
            url = UrlProducer.produceDynamicConfigUrl(context.getApplicationContext());
        }

        @Override
        public CancelableRequest load() {
            return ApplicationConfiguration.loadAppConfig(appContext, url, this);
        }

        @Override
        public void get() {
            data = ApplicationConfiguration.getAppConfig(appContext);
        }

        @Override
        protected ApplicationConfiguration failureRecovery() {
            get();
            return data;
        }

        @Override
        public void onResponse(ApplicationConfiguration entity) {
            // Ignores the entity argument and passes on the value getAppConfig returns.
            super.onResponse(ApplicationConfiguration.getAppConfig(appContext));
        }

        /**
         * Always reports active.
         */
        @Override
        public boolean isActive() {
            return true;
        }
    }

    public static class LocalPropertiesConfigRetriever extends FeedRetriever<LocalPropertiesConfiguration> {

        private String url;

        public LocalPropertiesConfigRetriever(Context context) {
            super(context);
            // The URL is resolved once, at construction.
            url = UrlProducer.produceLocalPropsConfigUrl(context.getApplicationContext());
        }

        @Override
        public CancelableRequest load() {
            return LocalPropertiesConfiguration.loadLocalPropsConfig(appContext, url, this);
        }

        @Override
        public void get() {
            data = LocalPropertiesConfiguration.getLocalPropsConfig(appContext);
        }

        @Override
        protected LocalPropertiesConfiguration failureRecovery() {
            get();
            return data;
        }

        @Override
        public void onResponse(LocalPropertiesConfiguration entity) {
            // Like the app config, this passes on the stored copy from getLocalPropsConfig, not
            // the received entity.
            super.onResponse(LocalPropertiesConfiguration.getLocalPropsConfig(appContext));
        }

        @Override
        public boolean isActive() {
            return true;
        }
    }

    public static class TargetingConfigRetriever extends FeedRetriever<TargetingConfiguration> {

        private String url;

        public TargetingConfigRetriever(Context context) {
            super(context);
            // Passing null means no environment override is used when the URL is built.
            url = UrlProducer.produceTargetingConfigUrl(context.getApplicationContext(), null);
        }

        public TargetingConfigRetriever(Context context, String environmentOverride) {
            super(context);
            // Lets the caller choose the environment that the targeting URL is built for.
            url = UrlProducer.produceTargetingConfigUrl(context.getApplicationContext(), environmentOverride);
        }

        @Override
        public CancelableRequest load() {
            return TargetingConfiguration.loadTargetingConfig(appContext, url, this);
        }

        @Override
        public void get() {
            data = TargetingConfiguration.getTargetingConfig(appContext);
        }

        /**
         * There is no onResponse override here, so the received entity goes to the inherited
         * handler as it is.
         */
        @Override
        protected TargetingConfiguration failureRecovery() {
            get();
            return data;
        }

        @Override
        public boolean isActive() {
            return true;
        }
    }

    public static class NavConfigRetriever extends FeedRetriever<Navigation> {

        public NavConfigRetriever(Context context) {
            super(context);
        }

        @Override
        public CancelableRequest load() {
            // Navigation comes from NewsContent and uses the raw nav_config resource in both load
            // and get.
            return NewsContent.loadNav(appContext, this, R.raw.nav_config);
        }

        @Override
        public void get() {
            data = NewsContent.getNavigation(appContext, R.raw.nav_config, null);
        }

        @Override
        public Navigation failureRecovery() {
            get();
            return data;
        }

        @Override
        public void onError(Exception e) {
            // Only delegates to the base handler.
            super.onError(e);
        }

        @Override
        public boolean isActive() {
            return true;
        }
    }

    public static class Builder extends MultiLoader.Builder {

        /**
         * Holds the retrievers for this loader; the constructor hands this same object to
         * withOptionalFeeds.
         */
        private Set<FeedRetriever<?>> feeds = new HashSet<>();
        protected Context appContext;

        public Builder(Context context) {
            // The application context is kept so retrievers do not hold an Activity.
            appContext = context.getApplicationContext();
            feeds.add(new AppConfigRetriever(appContext));
            // Runs after the app-config retriever is added, so that retriever is always in the
            // set.
            withOptionalFeeds(feeds);
        }

        public Builder withLocalPropsConfig() {
            feeds.add(new LocalPropertiesConfigRetriever(appContext));
            return this;
        }

        public Builder withTargetingConfig() {
            feeds.add(new TargetingConfigRetriever(appContext));
            return this;
        }

        public Builder withNavConfig() {
            feeds.add(new NavConfigRetriever(appContext));
            return this;
        }

        public ConfigLoader build() {
            return new ConfigLoader(this);
        }

        public Builder withTimeout(int timeoutInterval) {
            // Forwards to withFullTimeout, then returns this typed builder so chaining keeps
            // ConfigLoader's methods.
            super.withFullTimeout(timeoutInterval);
            return this;
        }
    }
}
