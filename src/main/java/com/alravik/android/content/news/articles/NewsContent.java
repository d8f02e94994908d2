/*
 * Static entry point for news content, holding state shared by every caller: the cached
 * navigation, the navigation URL, the promo URL patterns and a lazily built Retrofit service.
 * Navigation is read either synchronously from ContentRetriever's cached untyped map
 * (getNavigation) or asynchronously (loadNav) through ListenerWrapper. Both paths end in
 * parseRawNav, which converts the map into NavigationImpl, applies an optional transformer and
 * stores the result in navConfig. Once navConfig is non-null, getNavigation returns it without
 * rereading the cache. Newsletter and recommendation calls build a Retrofit call from
 * NewsContentService and submit it through CachingRetrofitRequest's builder.
 */
package com.alravik.android.content.news.articles;

import android.content.Context;
import android.util.Log;

import com.alravik.android.content.CachingRetrofitRequest;
import com.alravik.android.content.CancelableRequest;
import com.alravik.android.content.ContentRetrievalListener;
import com.alravik.android.content.ContentRetriever;
import com.alravik.android.content.Parser;
import com.alravik.android.content.Transformer;
import com.alravik.android.content.nav.entities.Navigation;
import com.alravik.android.content.nav.impl.NavigationImpl;
import com.alravik.android.content.news.articles.entities.Article;
import com.alravik.android.content.news.articles.entities.Content;
import com.alravik.android.content.news.articles.entities.NewsletterPublicationResponse;
import com.alravik.android.content.news.articles.entities.TaboolaRecommendation;
import com.alravik.android.content.news.articles.impl.ArticleImpl;
import com.alravik.android.content.news.articles.impl.ContentAnnotation;
import com.alravik.android.content.news.articles.impl.NewsLettersResponse;
import com.alravik.android.content.news.articles.impl.NewsletterSubscriptionRequest;
import com.alravik.android.content.utils.prefs.PreferencesManager;
import com.alravik.android.exceptions.InvalidEntityException;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

public class NewsContent
{
  /**
   * Holds no regex metacharacters, so isInDepthContent is a plain substring test for "/in-depth/".
   */
  private static final String IN_DEPTH_PATH = "/in-depth/";
  /**
   * Null until the first getNewsContentService call, then reused.
   */
  private static NewsContentService newsContentService;
  /**
   * Shared result of both navigation paths, written by parseRawNav and setNavConfig. While it is
   * non-null, getNavigation skips the cache.
   */
  private static Navigation navConfig;
  /**
   * Passed as-is to ContentRetriever.loadUntyped, so setNavConfigUrl must run before loadNav.
   */
  private static String navConfigUrl;
  /**
   * While this is null, isPromoContent answers false for every URL.
   */
  private static Pattern[] promoUrlPatterns;
  private static boolean rawConfigLoaded;
  
  /**
   * Pairs Content with ContentAnnotation in ContentRetriever's annotation registry.
   */
  public static void init()
  {
    ContentRetriever.addAnnotation(Content.class, ContentAnnotation.class);
  }
  
  /**
   * Replaces the whole pattern set, compiling each entry immediately. A null array throws
   * NullPointerException, and an empty array makes isPromoContent always false.
   */
  public static void setPromoUrlPatterns(String[] patterns)
  {
    promoUrlPatterns = new Pattern[patterns.length];
    for (int i = 0; i < promoUrlPatterns.length; i++) {
      promoUrlPatterns[i] = Pattern.compile(patterns[i]);
    }
  }
  
  /**
   * Uses find(), so a pattern only has to match somewhere inside the URL. For example, pattern
   * "promo" matches "/news/promo/42". The first match returns true, and a null URL or unset
   * patterns give false. The field is read into a local once, so the loop keeps one array even if
   * the field is replaced meanwhile.
   */
  public static boolean isPromoContent(String url)
  {
    if (url != null)
    {
      Pattern[] patterns = promoUrlPatterns;
      if (patterns != null)
      {
        for (Pattern pattern : patterns)
        {
          if (pattern.matcher(url).find()) {
            return true;
          }
        }
      }
    }
    return false;
  }
  
  /**
   * Compiles the pattern on every call. "/story/in-depth/12" gives true, while "/story/in-depth"
   * gives false because the trailing slash is missing.
   */
  public static boolean isInDepthContent(String url)
  {
    boolean inDepth;
    if (url == null) {
      inDepth = false;
    } else {
      inDepth = Pattern.compile(IN_DEPTH_PATH).matcher(url).find();
    }
    return inDepth;
  }
  
  /**
   * The three strings go to the ArticleImpl constructor in the same order.
   */
  public static Article createPromo(String first, String second, String third)
  {
    return new ArticleImpl(first, second, third);
  }
  
  /**
   * Built from ContentRetriever's shared Retrofit instance on first use.
   */
  public static NewsContentService getNewsContentService()
  {
    if (newsContentService == null)
    {
      newsContentService = ContentRetriever.getRetrofit().create(NewsContentService.class);
    }
    return newsContentService;
  }
  
  public static Navigation getNavigation(Context context, int version, Transformer<Navigation, Navigation> transformer)
  {
    return getNavigation(context, version, transformer, true);
  }
  
  /**
   * Without a transformer, the parsed navigation is stored exactly as converted.
   */
  public static Navigation getNavigation(Context context, int version)
  {
    return getNavigation(context, version, null);
  }
  
  public static CancelableRequest loadNav(Context context, ContentRetrievalListener<Navigation> listener, int version)
  {
    return loadNav(context, listener, version, null);
  }
  
  public static void setNavConfigUrl(String url)
  {
    navConfigUrl = url;
  }
  
  public static void setNavConfig(Navigation navigation)
  {
    navConfig = navigation;
  }
  
  /**
   * The raw map reaches the caller only through ListenerWrapper, which parses it into navConfig
   * first. The listener therefore receives the shared navConfig, not a copy. The same file name is
   * the load key and the file deleted on a parse error.
   */
  public static CancelableRequest loadNav(Context context, ContentRetrievalListener<Navigation> listener, int version, Transformer<Navigation, Navigation> transformer)
  {
    String fileName = getNavConfigFileName();
    ListenerWrapper wrapper = new ListenerWrapper(listener, fileName, transformer);
    return ContentRetriever.loadUntyped(navConfigUrl, fileName, wrapper);
  }
  
  /**
   * On first use, reads the cached untyped map for the nav file name and version, then parses it.
   * The transformer applies only on that load; a navigation already held is returned without it.
   * If parsing fails with InvalidEntityException, navConfig is left unchanged, so a first-time
   * failure returns null.
   */
  public static Navigation getNavigation(Context context, int version, Transformer<Navigation, Navigation> transformer, boolean flag)
  {
    if (navConfig == null)
    {
      Map<String, Object> untyped = ContentRetriever.getUntyped(context, getNavConfigFileName(), version);
      try
      {
        parseRawNav(untyped, transformer);
      }
      catch (InvalidEntityException e)
      {
        // The error is only printed; callers see it as a null navigation.
        e.printStackTrace();
      }
    }
    return navConfig;
  }
  
  /**
   * Adapts a listener of raw maps to a Navigation listener, parsing each response before
   * forwarding it. A null inner listener is allowed: parsing and file cleanup still happen, and
   * nothing is forwarded.
   */
  private static class ListenerWrapper
    implements ContentRetrievalListener<Map<String, Object>>
  {
    ContentRetrievalListener<Navigation> innerListener;
    Transformer<Navigation, Navigation> navigationTransformer;
    String filename;
    
    public ListenerWrapper(ContentRetrievalListener<Navigation> innerListener, String filename, Transformer<Navigation, Navigation> navigationTransformer)
    {
      this.innerListener = innerListener;
      this.filename = filename;
      this.navigationTransformer = navigationTransformer;
    }
    
    public void onResponse(Map<String, Object> map)
    {
      try
      {
        NewsContent.parseRawNav(map, navigationTransformer);
        if (innerListener != null) {
          innerListener.onResponse(NewsContent.navConfig);
        }
      }
      catch (InvalidEntityException e)
      {
        // On a parse error, the local file named by filename is deleted. A failed delete is only
        // logged, and the error still reaches the listener.
        if (filename != null)
        {
          File file = new File(filename);
          if (!file.delete()) {
            Log.d("ApplicationConfig", "Failed to delete local file after parse error");
          }
        }
        if (innerListener != null) {
          innerListener.onError(e);
        }
      }
    }
    
    /**
     * Retrieval errors pass straight through, without touching navConfig or the local file.
     */
    public void onError(Exception e)
    {
      if (innerListener != null) {
        innerListener.onError(e);
      }
    }
  }
  
  /**
   * Converts the map with the shared object mapper, then applies the optional transformer.
   * navConfig and rawConfigLoaded change only after both steps succeed, so a transformer failure
   * keeps the previous navigation.
   */
  private static void parseRawNav(Map<String, Object> map, Transformer<Navigation, Navigation> transformer)
    throws InvalidEntityException
  {
    NavigationImpl navigationImpl = Parser.getObjectMapper().convertValue(map, NavigationImpl.class);
    if (transformer != null) {
      navConfig = transformer.transform(navigationImpl);
    } else {
      navConfig = navigationImpl;
    }
    rawConfigLoaded = true;
  }
  
  /**
   * Counterpart of putContentFile. The cached value is read back as an Object[], without checking
   * the element types.
   */
  public static Object[] getContentFile(String key)
  {
    return ContentRetriever.getCachedObject(key, Object[].class);
  }
  
  /**
   * Constant name used as the cache key for getUntyped and loadUntyped, and as the File path
   * deleted on a parse error.
   */
  public static String getNavConfigFileName()
  {
    return "/nav_config.js";
  }
  
  /**
   * Stores the array under key in ContentRetriever's object cache; flag is passed through
   * unchanged.
   */
  public static void putContentFile(String key, Content[] contents, boolean flag)
  {
    ContentRetriever.putCachedObject(key, contents, flag);
  }
  
  /**
   * Saved article ids are kept in PreferencesManager, so they persist separately from the content
   * cache.
   */
  public static void saveAssetIds(Context context, List<String> ids)
  {
    PreferencesManager.setSavedArticleIds(context, ids);
  }
  
  public static List<String> getAssetIds(Context context)
  {
    return PreferencesManager.getSavedArticleIds(context);
  }
  
  /**
   * Routes through NewsContentSidecarKt instead of calling subscribeToNewsLetterInternal directly.
   */
  public static CancelableRequest subscribeToNewsLetter(String url, NewsletterSubscriptionRequest request, ContentRetrievalListener<NewsletterPublicationResponse> listener)
  {
    return NewsContentSidecarKt.subscribeToNewsLetter(url, request, listener);
  }
  
  static CancelableRequest subscribeToNewsLetterInternal(String url, NewsletterSubscriptionRequest request, ContentRetrievalListener<NewsletterPublicationResponse> listener)
  {
    // Sends uncached request headers with max age 0. The builder gets no withCaching call, only a
    // listener.
    Call<NewsletterPublicationResponse> call = getNewsContentService().subscribe(url, ContentRetriever.CachePolicy.UNCACHED.getRequestHeaders(0L), request);
    return new CachingRetrofitRequest.BasicBuilder(url, NewsletterPublicationResponse.class, call).withListener(listener).build().submit();
  }
  
  public static CancelableRequest loadTaboolaRecommendation(String url, ContentRetrievalListener<TaboolaRecommendation> listener)
  {
    return NewsContentSidecarKt.loadTaboolaRecommendation(url, listener);
  }
  
  static CancelableRequest loadTaboolaRecommendationInternal(String url, ContentRetrievalListener<TaboolaRecommendation> listener)
  {
    // The same max-age value is given to the request headers and to the builder's PREFER_FRESH
    // caching, so both sides agree.
    Call<TaboolaRecommendation> call = getNewsContentService().loadTaboolaRecommendation(url, ContentRetriever.CachePolicy.PREFER_FRESH.getRequestHeaders(1740000L));
    return new CachingRetrofitRequest.BasicBuilder(url, TaboolaRecommendation.class, call).withCaching(ContentRetriever.CachePolicy.PREFER_FRESH, 1740000L).withListener(listener).build().submit();
  }
  
  public static CancelableRequest invokeTaboolaAction(String url)
  {
    return NewsContentSidecarKt.invokeTaboolaAction(url);
  }
  
  static CancelableRequest invokeTaboolaActionInternal(String url)
  {
    // The response type is Void and no listener is attached, so the call is submitted with nothing
    // to report back.
    Call<Void> call = getNewsContentService().invokeTaboolaAction(url, ContentRetriever.CachePolicy.UNCACHED.getRequestHeaders(0L));
    return new CachingRetrofitRequest.BasicBuilder(url, Void.class, call).withCaching(ContentRetriever.CachePolicy.UNCACHED, 0L).build().submit();
  }
  
  public static CancelableRequest loadNewsLetters(String url, ContentRetrievalListener<NewsLettersResponse> listener)
  {
    Call<NewsLettersResponse> call = getNewsContentService().loadNewsLetters(url);
    // Sends no header map, unlike the other loaders; the PREFER_FRESH caching is set only on the
    // builder.
    return new CachingRetrofitRequest.BasicBuilder(url, NewsLettersResponse.class, call).withCaching(ContentRetriever.CachePolicy.PREFER_FRESH, 1740000L).withListener(listener).build().submit();
  }
  
  interface NewsContentService
  {
    /**
     * Asks the HTTP cache only and accepts stale entries, so these calls do not go to the network.
     */
    @Headers({"Cache-Control: public, only-if-cached, max-stale"})
    @GET
    Call<Content> getContent(@Url String url);
    
    @Headers({"Cache-Control: public, only-if-cached, max-stale"})
    @GET
    Call<Navigation> getNavigation(@Url String url);
    
    /**
     * Unlike getNavigation and getContent, these two take their caching headers from the caller.
     */
    @GET
    Call<Navigation> loadNavigation(@Url String url, @HeaderMap Map<String, String> headers);
    
    @GET
    Call<Content> loadContent(@Url String url, @HeaderMap Map<String, String> headers);
    
    @POST
    Call<NewsletterPublicationResponse> subscribe(@Url String url, @HeaderMap Map<String, String> headers, @Body NewsletterSubscriptionRequest request);
    
    @GET
    Call<TaboolaRecommendation> loadTaboolaRecommendation(@Url String url, @HeaderMap Map<String, String> headers);
    
    @GET
    Call<Void> invokeTaboolaAction(@Url String url, @HeaderMap Map<String, String> headers);
    
    @GET
    Call<NewsLettersResponse> loadNewsLetters(@Url String url);
  }
}
