/*
 * Static helpers that call a user-profile service through one Retrofit interface. Most calls build
 * a request with CachingRetrofitRequest.BasicBuilder, attach the caller's listener and submit it,
 * returning a CancelableRequest that the caller can cancel. Logout goes through HeaderRetriever,
 * and user data is fetched as raw bytes and turned into a GupUser by GupUserDataListener. The only
 * shared state is the service proxy, which all calls reuse once it has been created.
 */
package com.alravik.android.content.gup;

import android.util.Log;

import com.alravik.android.content.CachingRetrofitRequest;
import com.alravik.android.content.CancelableRequest;
import com.alravik.android.content.ContentRetrievalListener;
import com.alravik.android.content.ContentRetriever;
import com.alravik.android.content.HeaderRetriever;
import com.alravik.android.content.ResourceRequest;
import com.alravik.android.content.gup.entities.GupUser;
import com.alravik.android.content.gup.entities.UserTopicsRequest;
import com.alravik.android.content.gup.entities.UserTopicsResponse;
import com.alravik.android.content.gup.impl.GupStatus;
import com.alravik.android.content.gup.impl.GupUserImpl;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public class GupContent {

    public static final String TAG = GupContent.class.getName();
    private static final String USER_ATTRIBUTES = "user/attributes/";
    /**
     * Stays null until getGupService first runs, then holds the proxy built from the Retrofit
     * instance that ContentRetriever provides.
     */
    static private GupService gupService;

    /**
     * Callers must use this method instead of reading the field directly, because the field is
     * empty before the first call.
     */
    static private GupService getGupService() {
        if(gupService == null) {
            gupService = ContentRetriever.getRetrofit().create(GupService.class);
        }
        return gupService;
    }

    /**
     * The same url is the builder's key and the POST target; the body-less POST reply is parsed
     * into a GupUser and given to listener.
     */
    static public CancelableRequest gupUserAction(String url, ContentRetrievalListener<GupUser> listener) {
        return new CachingRetrofitRequest.BasicBuilder<>(url, GupUser.class,
                getGupService().gupUserAction(url))
                .withListener(listener)
                .build()
                .submit();
    }

    static public CancelableRequest updateSubscription(String baseURL, Map<String, String> params, Object data, ContentRetrievalListener<GupStatus> listener) {
        // The path begins with a slash, so baseURL must not end with one: a base of X gives
        // X/user/purchase/google.
        String url = baseURL + "/user/purchase/google";
        return new CachingRetrofitRequest.BasicBuilder<>(url, GupStatus.class,
                getGupService().gupStatusUserAction(url, params, data))
                .withListener(listener)
                .build()
                .submit();
    }

    static public CancelableRequest validateReceipt(String baseURL, Object data, ContentRetrievalListener<GupStatus> listener) {
        String url = baseURL + "/user/purchase/validate/google";
        // Shares the status endpoint method with updateSubscription but passes an empty query map,
        // so only data is sent as the POST body.
        return new CachingRetrofitRequest.BasicBuilder<>(url, GupStatus.class,
                getGupService().gupStatusUserAction(url, Collections.<String, String>emptyMap(), data))
                .withListener(listener)
                .build()
                .submit();
    }

    static public GupUser deserializeGupUser(InputStream is) {
        ResourceRequest<GupUser> rr = new ResourceRequest<>();
        return rr.load(is, GupUserImpl.class);
    }

    static public GupUser deserializeGupUser(InputStream is, String rawJson) {
        ResourceRequest<GupUser> rr = new ResourceRequest<>();
        // The cast is needed to reach setRawJson, which GupUser does not declare; the raw text is
        // attached only when parsing returned a user.
        GupUserImpl gupUser = (GupUserImpl)rr.load(is, GupUserImpl.class);
        if (gupUser!=null) {
            gupUser.setRawJson(rawJson);
        }
        return gupUser;
    }

    static public CancelableRequest gupLogout(String url, ContentRetrievalListener<Map<String, List<String>>> listener) {
        return HeaderRetriever.headRequest(url, listener);
    }

    static public CancelableRequest gupLogout(String url) {
        return gupLogout(url, null);
    }

    /**
     * this one expects a base GUP url, not an URL including the dynamic gup_lsid.
     * @param baseUrl The base url
     * @return a CancelableRequest
     */
    static public CancelableRequest gupLogout2(String baseUrl) {
        // Unlike updateSubscription, this path has no leading slash, so baseUrl must end with one:
        // a base of X/ gives X/user/logout/.
        String gupLogoutUrlString = baseUrl+"user/logout/";

        return HeaderRetriever.headRequest(gupLogoutUrlString, null);
    }

    static public void requestUserData(String gupMeUrl, ContentRetrievalListener<GupUser> listener) {
        // Wraps the GupUser listener so the bytes from ContentRetriever are decoded and parsed
        // before the caller sees them; the fetch uses the UNCACHED policy.
        GupUserDataListener dinListener = new GupUserDataListener(listener);
        ContentRetriever.loadRawResult(gupMeUrl, ContentRetriever.CachePolicy.UNCACHED, dinListener);
    }

    static public void requestUserDataRaw(String gupMeUrl, ContentRetrievalListener<byte[]> listener) {
        Log.d(TAG, gupMeUrl);
        // Same fetch as requestUserData, but the listener gets the undecoded bytes; the URL is
        // logged at debug level first.
        ContentRetriever.loadRawResult(gupMeUrl, ContentRetriever.CachePolicy.UNCACHED, listener);
    }

    static public void postSubscribeEvent(String baseURL, String subscriptionId) {
        // The suffix is appended with no slash, so baseURL must end with one: X/ gives
        // X/event/native_sub. The call is queued asynchronously and this method returns at once.
        String url = baseURL + "event/native_sub";
        getGupService().subscribedEvent(url, new SubscribedEvent(subscriptionId))
                .enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {

                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {

                    }
                });
    }

    static public void postAccountCreatedEvent(String baseURL, String guid) {
        // Same URL rule as postSubscribeEvent: X/ gives X/event/native_reg.
        String url = baseURL + "event/native_reg";
        getGupService().accountCreatedEvent(url, new AccountCreatedEvent(guid))
                .enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {

                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {

                    }
                });
    }

    static public CancelableRequest updateUpdateUserTopicPreference(final String baseURL, UserTopicsRequest postUrl,
                                 String gup_clientId, String gup_lsid, String atyponid, String cam_eid, String gup_anonid) {
        String url = baseURL + USER_ATTRIBUTES;
        // The builder gets no listener, so the Void result of this POST is not passed back to the
        // caller.
        Call<Void> getTopicRequest = getGupService().updateUserTopicPreference(url, postUrl, userAttributesCookie(gup_clientId, gup_lsid, atyponid, cam_eid, gup_anonid));
        return new CachingRetrofitRequest.BasicBuilder<>(url, Void.class,
                getTopicRequest)
                .build()
                .submit();
    }

    static public CancelableRequest getUserTopicPreferences(String baseURL, ContentRetrievalListener<UserTopicsResponse> listener, String gup_client_id, String gup_lsid, String atyponId, String cam_eid, String gup_anon_id) {
        String url = baseURL + USER_ATTRIBUTES;
        // Reads the same user/attributes/ URL that updateUpdateUserTopicPreference posts to, sends
        // the same five-identifier cookie, and parses the reply into UserTopicsResponse.
        Call<UserTopicsResponse> getTopicRequest = getGupService().getUserTopicPreferences(url, userAttributesCookie(gup_client_id, gup_lsid, atyponId, cam_eid, gup_anon_id));
        return new CachingRetrofitRequest.BasicBuilder<>(url, UserTopicsResponse.class,
                getTopicRequest)
                .withListener(listener)
                .build()
                .submit();
    }

    private static String userAttributesCookie(String gupClientId, String gupLsid, String atyponId, String camEid, String gupAnonid){
        // Identifiers a, b, c, d, e give "gup_clientid=a; gup_lsid=b; atyponid=c; cam_eid=d;
        // gup_anonid=e;"; String.format writes a null argument as the text null.
        return String.format("gup_clientid=%s; gup_lsid=%s; atyponid=%s; cam_eid=%s; gup_anonid=%s;", gupClientId, gupLsid, atyponId, camEid, gupAnonid);
    }

    /**
     * Adapts a byte[] listener to a GupUser listener; a null wrapped listener is allowed, and then
     * results and errors are dropped.
     */
    private static class GupUserDataListener implements ContentRetrievalListener<byte[]> {
        private ContentRetrievalListener<GupUser> listener;

        public GupUserDataListener(ContentRetrievalListener<GupUser> listener) {
            this.listener = listener;
        }

        @Override
        public void onResponse(byte[] result) {
            try {
                // The same bytes are used twice: once decoded to text that is kept as the raw
                // JSON, and once parsed from a stream into the user.
                String rawJson = new String(result, "UTF-8");
                GupUser user = deserializeGupUser(new ByteArrayInputStream(result), rawJson);
                // A null parse result and a missing listener both go to onError, which reports a
                // parse failure only when a listener exists.
                if (user!=null && this.listener!=null) {
                    listener.onResponse(user);
                } else {
                    onError(new Exception("parse failure"));
                }
            } catch (UnsupportedEncodingException e) {
                onError(e);
            }
        }

        @Override
        public void onError(Exception e) {
            if( listener != null ) {
                listener.onError(e);
            }
        }
    }

    interface GupService {
        @Headers("Cache-Control: public, no-cache, no-store")
        @POST
        Call<GupUser> gupUserAction(@Url String endpoint);

        @Headers("Cache-Control: public, no-cache, no-store")
        @POST
        Call<GupUser> gupParamUserAction(@Url String endpoint, @QueryMap(encoded = true) Map<String,String> parameters, @Body Object postData);

        @Headers("Cache-Control: public, no-cache, no-store")
        @POST
        Call<GupStatus> gupStatusUserAction(@Url String endpoint, @QueryMap(encoded = true) Map<String,String> parameters, @Body Object postData);

        @Headers("Cache-Control: public, no-cache, no-store")
        @POST
        Call<Void> subscribedEvent(@Url String endpoint, @Body SubscribedEvent subscriptionId);

        @Headers("Cache-Control: public, no-cache, no-store")
        @POST
        Call<Void> accountCreatedEvent(@Url String endpoint, @Body AccountCreatedEvent subscriptionId);

        /**
         * Unlike the calls above, the topic calls send no Cache-Control header and pass the
         * identifiers as a Cookie header.
         */
        @POST()
        Call<Void> updateUserTopicPreference(@Url String url, @Body UserTopicsRequest postUrl, @Header("Cookie") String cookie);

        @GET()
        Call<UserTopicsResponse> getUserTopicPreferences(@Url String url, @Header("Cookie") String cookie);


    }
}
