package com.alravik.android.content.news.articles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import com.alravik.android.content.ContentRetrievalListener;
import com.alravik.android.content.ContentRetriever;
import com.alravik.android.content.ContentRetriever.CachePolicy;
import com.alravik.android.content.ObjectCache;
import com.alravik.android.content.news.articles.entities.Article;
import com.alravik.android.content.news.articles.entities.Content;
import com.alravik.android.content.news.articles.entities.ContentFeed;
import com.alravik.android.content.news.articles.entities.Image;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The content API against a local server: the app's test interceptor sends its requests there,
 * and the server answers the GraphQL root field (front by name, asset by id) from the maps below.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentApiTest {
    private static final Pattern FRONT = Pattern.compile("front\\(site: \"(\\w+)\", name: \"(\\w+)\"\\)");
    private static final Pattern ASSET = Pattern.compile("asset\\(id: \"(\\w+)\"\\)");
    private static volatile MockWebServer server;

    private final Map<String, String> fronts = new ConcurrentHashMap<>();
    private final Map<String, String> assets = new ConcurrentHashMap<>();
    private volatile boolean failing;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (failing) return new MockResponse().setResponseCode(500);
                String query = request.getRequestUrl().queryParameter("query");
                Matcher front = FRONT.matcher(query);
                Matcher asset = ASSET.matcher(query);
                String body = front.find() ? fronts.get(front.group(1) + "/" + front.group(2))
                        : asset.find() ? assets.get(asset.group(1)) : null;
                return new MockResponse().setBody("{\"data\":{\"response\":" + body + "}}");
            }
        });
        server.start();
        ContentRetriever.addTestInterceptor(chain -> {
            HttpUrl local = chain.request().url().newBuilder()
                    .scheme("http").host(server.getHostName()).port(server.getPort()).build();
            return chain.proceed(chain.request().newBuilder().url(local).build());
        });
        ContentRetriever.useTestInterceptors = true;
        Context context = RuntimeEnvironment.getApplication();
        ContentRetriever.initRetrofit(context);
        ContentRetriever.getRetrofitInitializer().get();
        NewsContent.init();
        ContentApiKt.initContentApiService(context, "https://%scontent-api.example/graphql?", "test-key", "TST");
        ObjectCache.getObjectCache().clear();

        fronts.put("TST/home", "{\"layoutName\": \"default\", \"layoutModules\": [{\"moduleName\": \"items\","
                + " \"moduleDisplayName\": \"Items\", \"assetIds\": [{\"id\": \"101\", \"frontHeadline\": \"On the front\"},"
                + " {\"id\": \"102\"}]}]}");
        assets.put("101", article("101", "City council votes", "{\"assetIds\": [{\"id\": \"201\","
                + " \"overrides\": {\"caption\": \"The council chamber\"}}]}", ""));
        assets.put("102", article("102", "Storm on the way", "{\"assetIds\": []}", ""));
        assets.put("201", "{\"id\": \"201\", \"type\": \"image\", \"dateCreated\": \"2026-12-01T09:00:00Z\","
                + " \"caption\": \"Chamber\", \"credit\": \"Staff\", \"crops\": {\"16_9\": \"https://img.example/201.jpg\"},"
                + " \"originalSize\": {\"width\": 1600, \"height\": 900}, \"links\": null}");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static String article(String id, String headline, String links, String extra) {
        return "{\"id\": \"" + id + "\", \"type\": \"text\", \"headline\": \"" + headline + "\","
                + " \"url\": \"https://www.example.com/story/news/" + id + "/\", \"byline\": \"Jane Doe\","
                + " \"publication\": \"The Test Times\", \"dateCreated\": \"2026-12-01T10:00:00Z\","
                + " \"classificationV2\": {\"section\": \"news\", \"taxonomyEntityDisplayName\": \"News\"},"
                + " \"body\": {\"mobile\": [{\"type\": \"text\", \"value\": \"<p>Text</p>\"}]},"
                + " \"links\": " + links + extra + "}";
    }

    /** What a listener was given, once the main looper has run the posted callback. */
    private static class Result<T> implements ContentRetrievalListener<T> {
        volatile T response;
        volatile Exception error;
        volatile boolean done;

        @Override
        public void onResponse(T response) {
            this.response = response;
            done = true;
        }

        @Override
        public void onError(Exception e) {
            error = e;
            done = true;
        }

        Result<T> await() throws InterruptedException {
            for (int i = 0; i < 500 && !done; i++) {
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertTrue("no answer", done);
            return this;
        }
    }

    private Result<Content> loadContent(String id, CachePolicy policy) throws InterruptedException {
        Result<Content> result = new Result<>();
        ContentApiKt.loadContent(true, id, "TST", policy, 300000L, true, true, true, result);
        return result.await();
    }

    @Test
    public void loadsAFrontWithItsContentsAndAnArticleWithItsPhoto() throws Exception {
        Result<ContentFeed> front = new Result<>();
        ContentApiKt.loadFront(true, "home", front, null, CachePolicy.PREFER_FRESH, 300000L, null);
        ContentFeed feed = front.await().response;

        assertNotNull(String.valueOf(front.error), feed);
        List<String> ids = new ArrayList<>();
        for (Content content : feed.getContents()) ids.add(content.getId());
        assertEquals(List.of("101", "102"), ids);
        assertEquals("On the front", feed.getContentsFrontHeadlines().get("101"));
        assertEquals("Jane Doe, The Test Times", feed.getContents().get(1).getAuthor());

        Content story = loadContent("101", CachePolicy.PREFER_FRESH).response;
        assertTrue(story instanceof Article);
        assertEquals("City council votes", story.getHeadline());
        assertNotNull(story.getDateModified());
        assertEquals(1, story.getAssets().size());
        Image photo = (Image) story.getAssets().get(0);
        assertEquals("The council chamber", photo.getCaption());
        assertEquals(1600, photo.getWidth());
    }

    @Test
    public void anEntityItsTransformRejectsIsAnErrorAndIsNotCached() throws Exception {
        // an article tagged "Exclude From Native"
        assets.put("103", article("103", "Not for the app", "{\"assetIds\": []}",
                ", \"tags\": [{\"id\": \"48c9ea12-fdd0-46f5-9c2e-6e120abcaf20\", \"name\": \"Exclude\"}]"));
        // an article without a classification
        assets.put("104", article("104", "No section", "{\"assetIds\": []}", "").replace("\"classificationV2\"", "\"other\""));

        for (String id : new String[]{"103", "104"}) {
            Result<Content> result = loadContent(id, CachePolicy.PREFER_FRESH);
            assertNull(result.response);
            assertNotNull(result.error);
            assertNull(ObjectCache.getCachedResult("assets-" + id, Content.class));
        }
    }

    @Test
    public void onAServerErrorOnlyAStaleTolerantPolicyGetsTheCachedContent() throws Exception {
        assertEquals("Storm on the way", loadContent("102", CachePolicy.PREFER_FRESH).response.getHeadline());
        failing = true;

        assertNotNull(loadContent("102", CachePolicy.UNCACHED).error);
        assertEquals("Storm on the way", loadContent("102", CachePolicy.PREFER_FRESH).response.getHeadline());

        // the object cache by itself: fresh entries for every policy that reads it, old ones only
        // for stale reads (and when no policy is given)
        ObjectCache.putCachedResult("old", "value", System.currentTimeMillis() - 1);
        ObjectCache.putCachedResult("new", "value", System.currentTimeMillis() + 60000);
        assertNull(ObjectCache.getCachedResult("old", CachePolicy.PREFER_FRESH, String.class));
        assertEquals("value", ObjectCache.getCachedResult("old", CachePolicy.STALE_READ, String.class));
        assertEquals("value", ObjectCache.getCachedResult("old", String.class));
        assertEquals("value", ObjectCache.getCachedResult("new", CachePolicy.STRICT_FRESHNESS, String.class));
        assertNull(ObjectCache.getCachedResult("new", CachePolicy.REFRESH, String.class));
        assertNull(ObjectCache.getCachedResult("new", CachePolicy.UNCACHED, String.class));
        assertNull(ObjectCache.getCachedResult("new", CachePolicy.STALE_READ, Integer.class));
    }
}
