/*
 * Static helpers with no state beyond constants. They turn null-like strings into null or "",
 * parse numbers, URLs and URIs into null or -1 instead of throwing, and read flat JSON string maps
 * with Jackson. They also join and split delimited strings and lists, and cover a few Android
 * tasks: locking phones to portrait, picking a browser for a URL, and fetching the advertising id.
 * The id is read on a worker thread and handed back on the main looper, so callers get the result
 * only through the listener, never as a return value.
 */
package com.alravik.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.type.MapType;
import com.fasterxml.jackson.databind.type.TypeFactory;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class GeneralUtilities {
    private static final String LOG_TAG = GeneralUtilities.class.getSimpleName();
    private static final String BUGGY_SAMSUNG_BROWSER_PACKAGE = "com.sec.android.app.sbrowser";

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Object's are not equal if one is null and the other isn't.  If they are both null they are considered equal.
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////

    public static boolean nullSensitiveEquals(Object componentA, Object componentB) {
        // For two non-null values the result is whatever componentA.equals(componentB) returns, so
        // a non-null A against a null B is false only if A's equals says so.
        return (componentA == null && componentB == null) || (componentA != null && componentA.equals(componentB));
    }

    ////////////////////////////////////////////////////////////////////////////////////////
    // methods for handling nulls
    ////////////////////////////////////////////////////////////////////////////////////////

    public static String extraNullChecker(String str) {
        if (str == null) {
            return null;
        }
        // Matching is done on the trimmed string, so " null " or " [] " count as null too, while
        // any other value is returned untrimmed.
        List<String> emptyNulls = Arrays.asList("", "null", ".", "[]", "{}", "[null]");
        return (emptyNulls.contains(str.trim())) ? null : str;
    }

    public static String nullToEmpty(String str) {
        // Returns str itself, untrimmed, unless it is null-like: "null" gives "" while " a " stays
        // " a ".
        return (extraNullChecker(str) == null) ? "" : str;
    }

    public static String emptyToNull(String str) {
        // Only null and blank strings become null here; unlike extraNullChecker, "null" or "[]"
        // pass through unchanged.
        return (isNull(str)) ? null : str;
    }

    public static Boolean safelyParseBool(String str) {
        // Boolean.parseBoolean accepts "true" in any case and returns false for null, so null-like
        // input yields false and never a null Boolean.
        return Boolean.parseBoolean(extraNullChecker(str));
    }

    public static Integer safelyParseInt(String str) {
        if (isNull(str)) {
            return null;
        }

        Integer result;
        try {
            // A null-like value such as "null" reaches parseInt as null, which throws
            // NumberFormatException and gives null. Leading or trailing spaces are not trimmed, so
            // " 5" also gives null.
            result = Integer.parseInt(extraNullChecker(str));
        }
        catch (NumberFormatException nfe) {
            result = null;
        }
        return result;
    }

    public static long safelyParseLong(String str) {
        if (isNull(str)) {
            // -1 is the failure value, so an input of "-1" cannot be told apart from bad input.
            return -1;
        }

        long result;
        try {
            result = Long.parseLong(extraNullChecker(str));
        }
        catch (NumberFormatException nfe) {
            result = -1;
            Log.d(LOG_TAG, String.format("safelyParseLong received an invalid long [%1$s]", str));
        }
        return result;
    }

    public static URL safelyParseUrl(String url) {
        if (isNull(url)) {
            return null;
        }
        URL result;
        url = url.replace(" ", "%20");
        url = url.replace("'", "%27");
        try {
            result = new URL(url);
        }
        catch (MalformedURLException mue) {
            result = null;
        }
        return result;
    }

    public static URI safelyParseUri(String url) {
        if (isNull(url)) {
            return null;
        }
        URI result;
        // Uses the same escaping as safelyParseUrl, but the URI constructor is stricter, so a
        // character such as "|" still makes the result null.
        url = url.replace(" ", "%20");
        url = url.replace("'", "%27");
        try {
            result = new URI(url);
        }
        catch (URISyntaxException use) {
            result = null;
        }
        return result;
    }

    /**
     * In Android, empty strings or null values crash, so it's necessary to validate the URL
     * before creating a new Uri (rather then relying on Uri#parse to return null)
     * @param uriString
     * @return null if {@code uriString} is not a valid URI.  Otherwise, a Uri object.
     */
    public static Uri safelyParseAndroidUri(String uriString) {
        // The sanitized string only decides whether to parse; Uri.parse is given the original
        // uriString, so spaces are not escaped in the returned Uri.
        return (sanitizeUriString(uriString) != null) ? Uri.parse(uriString) : null;
    }

    public static String sanitizeUrlString(String url) {
        URL aUrl = safelyParseUrl(url);
        // toExternalForm returns the escaped text, so "a b" comes back with "%20".
        return (aUrl != null ? aUrl.toExternalForm() : null);
    }

    public static String sanitizeUriString(String uriString) {
        URI aUri = safelyParseUri(uriString);
        return (aUri != null) ? aUri.toString() : null;
    }

    public static String[] safelySplitString(String str, String regex) {
        if (isNull(str) || isNull(regex)) {
            return null;
        }

        String[] result;
        try {
            // The catch covers an invalid regex such as "(", which makes split throw
            // PatternSyntaxException.
            result = str.split(regex);
        }
        catch (Exception err) {
            result = null;
        }
        return result;
    }

    public static boolean isNull(String str){
        // trim removes all characters up to U+0020, so strings of spaces, tabs or newlines count
        // as null.
        return (str == null || "".equals(str) || "".equals(str.trim()));
    }

    ////////////////////////////////////////////////////////////////////////////////////////
    // misc methods
    ////////////////////////////////////////////////////////////////////////////////////////

    public static String convertStreamToString(InputStream is) {
        /*
         * To convert the InputStream to String we use the BufferedReader.readLine()
         * method. We iterate until the BufferedReader return null which means
         * there's no more data to read. Each line will appended to a StringBuilder
         * and returned as String.
         */
        if (is == null) {
            // A null stream and a read error both give "", so callers cannot tell them apart.
            return "";
        }
        BufferedReader reader;
        StringBuilder sb = new StringBuilder();
        String line;
        try {
            // readLine strips "\n", "\r" and "\r\n", and each line is written back with "\n". So
            // CRLF input comes out as LF, and a last line without a newline gains one.
            reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("\n");
            }
        }
        catch (IOException e) {
            Log.e(LOG_TAG, "Error converting stream to String : " + e);
            // On an IOException any text already read is dropped.
            return "";
        }
        finally {
            try {
                // The caller's stream is closed on every path, success included, so it cannot be
                // read again afterwards.
                is.close();
            }
            catch (IOException e) {
                // ignore
            }
        }
        return sb.toString();
    }

    public static String capitalizeString(String str) {

        // Null and blank strings are returned as given.
        if (str == null || "".equals(str) || "".equals(str.trim())) {
            return str;
        }

        StringBuilder sb = new StringBuilder(str.length());
        // Splitting on single whitespace characters leaves empty words for runs of whitespace;
        // those add nothing, so "hello  world" and "hello\tworld" both become "Hello World".
        // Leading whitespace turns into one space, and trailing whitespace is dropped because
        // split discards trailing empty strings.
        String words[] = str.split("\\s");
        if (str.length() > 0) {
            for(int i=0; i<words.length; i++) {
                if (words[i].isEmpty()) {
                    sb.append(words[i]);
                }
                else {
                    if(i > 0) {
                        sb.append(" ");
                    }
                    // Only each word's first character is upper-cased; "eXAMPLE" becomes "EXAMPLE"
                    // and "abc" becomes "Abc".
                    sb.append(Character.toUpperCase(words[i].charAt(0)));
                    sb.append(words[i].substring(1));
                }
            }
            str = sb.toString();
        }

        return str;
    }

    // locks small and normal screen layouts (phones) to portrait
    public static void ensureCorrectOrientation(final Activity activity) {
        // Masking keeps only the size bits of screenLayout. Large, xlarge and undefined sizes
        // leave the requested orientation untouched.
        int screenLayout = activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        if (screenLayout == Configuration.SCREENLAYOUT_SIZE_SMALL || screenLayout == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public static int itemsLessThanOrEqualToInt(Collection<Integer> collection, int toCompareWith) {
        // Counts elements no greater than toCompareWith: [1, 3, 5] with 3 gives 2, and a null
        // collection gives 0.
        int sum = 0;

        if (collection == null) {
            return sum;
        }

        for (Integer memtype : collection) {
            if (memtype <= toCompareWith) {
                sum++;
            }
        }

        return sum;
    }

    /**
     * Walks the non-negative integers, skipping those found in the ascending {@code list},
     * and returns the value at which {@code countRemaining + 1} values have not been skipped.
     */
    public static int someKindOfInverseOfItemsLessThanOrEqualToInt(List<Integer> list, int countRemaining) {
        // Example with list [0, 2, 5] and countRemaining 1: 0 is skipped, 1 is counted, 2 is
        // skipped, and 3 is counted, so the loop stops with value 4 and returns 3. list.get(index)
        // is read on every step, so the list must hold more entries than are skipped before the
        // loop ends.
        int count = 0;
        int value = 0;
        int index = 0;

        while (count < (countRemaining + 1)) {
            if (list.get(index) == value) {
                index++;
            } else {
                count++;
            }
            value++;
        }
        // The loop has already moved value one past the answer, so it steps back once.
        value--;

        return value;
    }

    /**
     * generate a random view id to use.  method guarantees no collisions with already-used view ids.
     */
    public static int generateRandomUnusedViewId(Activity activity) {
        // Tries id 0 first, then random values from 0 to Integer.MAX_VALUE - 1 until findViewById
        // finds nothing. The check covers only views currently attached to the activity.
        int aViewId = 0;
        while (activity.findViewById(aViewId) != null) {
            aViewId = (int)(Math.random() * Integer.MAX_VALUE);
        }
        return aViewId;
    }

    public static int getIntParam(String params, String key) {
        // -1 is returned when params is not a JSON object, the key is absent or the value is not
        // an int: {"n":"7"} gives 7, {"n":"x"} gives -1.
        int result = -1;
        // Each call parses the whole params string again, so reading several keys parses it
        // several times.
        HashMap<String, String> paramMap = getParamsMap(params);

        if (paramMap != null) {
            String str = paramMap.get(key);
            if (str != null) {
                Integer parsed = safelyParseInt(str);
                if (parsed != null) {
                    result = parsed;
                }
            }
        }

        return result;
    }

    public static String getStringParam(String params, String key) {
        HashMap<String, String> paramMap = getParamsMap(params);

        // Null stands both for unparsable params and for a missing key.
        return (paramMap != null) ? paramMap.get(key) : null;
    }

    public static String safelySerializeJson(ObjectNode jsonParams) {
        // A new ObjectMapper is built per call, and a serialization failure yields "" rather than
        // null.
        ObjectMapper serializer = new ObjectMapper();

        String jsonStr;
        try {
            jsonStr = serializer.writeValueAsString(jsonParams);
        }
        catch (JsonProcessingException e) {
            e.printStackTrace();
            jsonStr = "";
        }
        return jsonStr;
    }

    // returns null on error
    public static HashMap<String, String> getParamsMap(String params) {
        ObjectMapper mapper = new ObjectMapper();
        TypeFactory jf = mapper.getTypeFactory();
        // The target type is a map from String to String, so params must be one flat JSON object
        // such as {"a":"1"}; a JSON array fails to map and leaves the result null.
        MapType mt = jf.constructMapType(HashMap.class, String.class, String.class);
        HashMap<String, String> paramMap = null;
        try {
            paramMap = (HashMap<String, String>) mapper.readValue(params, mt);
        }
        catch (JsonParseException e) {
            e.printStackTrace();
        }
        catch (JsonMappingException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return paramMap;
    }

    public static String slashDelimit(String ... varargs) {
        return delimit("/", varargs);
    }

    public static String commaDelimit(String ... varargs) {
        return delimit(",", varargs);
    }

    public static String delimit(String delim, String ... varargs) {
        if (varargs == null || varargs.length == 0) {
            return "";
        }
        if (delim == null) {
            delim = "";
        }

        int i = -1;
        // Leading nulls are skipped, and the first non-null value is written even if it is empty.
        // Later nulls and empty strings are dropped: (",", null, "a", "", "b") gives "a,b", but
        // (",", "", "b") gives ",b".
        while (++i < varargs.length && varargs[i] == null) {}

        // Every argument was null, so there is nothing to join.
        if (i == varargs.length) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        sb.append(varargs[i]);

        ++i;
        while (i < varargs.length) {
            if (varargs[i] != null && varargs[i].length() > 0) {
                sb.append(delim);
                sb.append(varargs[i]);
            }
            ++i;
        }

        return sb.toString();
    }

    /**
     * The names in order, joined by "|"; null and empty names are left out.
     */
    public static String getFullAppendedName(String ... names) {
        StringBuilder sb = new StringBuilder();
        for (String name : names) {
            if (name != null && name.length() > 0) {
                if (sb.length() > 0) {
                    sb.append("|");
                }
                sb.append(name);
            }
        }
        return sb.toString();
    }

    public static String delimitWithEmpty(String delim, String ... varargs) {
        if (varargs == null || varargs.length == 0) {
            return "";
        }
        if (delim == null) {
            delim = "";
        }

        StringBuilder sb = new StringBuilder();
        // Unlike delimit, every position is kept: (",", "a", null, "b") gives "a,,b".
        sb.append((varargs[0] == null) ? "" : varargs[0]);

        int i = 0;
        while (++i < varargs.length) {
            if (varargs[i] == null) {
                // When the caller passes an array, its null entries are overwritten with "" in
                // that array.
                varargs[i] = "";
            }
            sb.append(delim);
            sb.append(varargs[i]);
        }

        return sb.toString();
    }

    public static Intent getActionViewIntent(Context context, String url) {
        if (url == null) {
            return null;
        }

        Uri uri = Uri.parse(url);
        Intent browseIntent = new Intent(Intent.ACTION_VIEW, uri);

        PackageManager pm = context.getPackageManager();
        // Lists every activity that can view the URI; the loop then takes the first one not
        // belonging to this app.
        List<ResolveInfo> list = pm.queryIntentActivities(browseIntent, 0);

        Intent intentToReturn = null;
        for (int i = 0; i < list.size(); i++) {
            ResolveInfo info = list.get(i);

            // If the au package we are looking at is not the same as our own AND
            // (we are not on the last package in the list OR
            //  it is not the buggy Samsung package.)
            // Assume this is a good one. If not, it's probably the buggy Samsung stock w/e
            if (!info.activityInfo.packageName.equals(context.getPackageName()) &&
                    ( i == list.size()-1 || !info.activityInfo.packageName.equals(BUGGY_SAMSUNG_BROWSER_PACKAGE))) {
                // Clearing the component before setClassName makes the intent point at that one
                // activity. If no entry qualifies, for example when only this app handles the URL,
                // null is returned.
                browseIntent.setComponent(null);
                browseIntent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                intentToReturn = browseIntent;
                break;
            }
        }

        return intentToReturn;
    }

    public static boolean isValidEmail(CharSequence target) {
        // TextUtils.isEmpty rejects null and "" before the pattern runs.
        return !TextUtils.isEmpty(target) && android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    public static List<Integer> deSerializeIntegerList(String str, String delimiter){
        // split takes a regex, so a delimiter such as "|" or "." must be escaped, and trailing
        // empty parts are dropped: "1,2," gives [1, 2]. An empty part in the middle ("1,,2") or
        // padded numbers (" 2") make parseInt throw.
        String stringArray[] = str.split(delimiter);
        List<Integer> result = new ArrayList<Integer>();
        // A blank string splits to one blank part that parseInt would reject, so it returns an
        // empty list before the loop.
        if(str.trim().equals("")){//blank input cannot be parsed to integers
            return result;//return a empty list
        }
        for(String string : stringArray) {
            result.add(Integer.parseInt(string));
        }
        return result;
    }//end method deSerializeIntegerList

    public static String serializeIntegerList(List<Integer> result, String delimiter){
        if(result==null || result.isEmpty())
            return "";
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < result.size(); i++) {
            // The delimiter goes only between elements: [1, 2, 3] with "," gives "1,2,3". A null
            // element is written as "null".
            builder.append(result.get(i));
            if(i!=result.size()-1)
                builder.append(delimiter);
        }
        return builder.toString();
    }//end method serializeIntegerList

    public static String serializeStringList(List<String> urlList, String delimiter){
        if(urlList==null || urlList.isEmpty())
            return "";
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < urlList.size(); i++) {
            // Null elements are written as the text "null", which deserializeStringList would read
            // back as a string.
            builder.append(urlList.get(i));
            if(i!=urlList.size()-1)
                builder.append(delimiter);
        }
        return builder.toString();
    }//end method serializeStringList

    public static List<Long> deSerializeLongList(String str, String delimiter){
        String stringArray[] = str.split(delimiter);
        List<Long> result = new ArrayList<Long>();
        if(str.trim().equals("")){//blank input cannot be parsed to longs
            return result;//return a empty list
        }
        for(String str_i : stringArray) {
            // Follows the same split and parse rules as deSerializeIntegerList, using
            // Long.parseLong.
            result.add(Long.parseLong(str_i));
        }
        return result;
    }//end method deSerializeLongList

    public static List<String> deserializeStringList(String serializedStringList, String delimiter){
        if(serializedStringList==null || serializedStringList.isEmpty())
            return new ArrayList<String>();

        String[] strArray = serializedStringList.split(delimiter);
        // Copying into an ArrayList lets callers add to or remove from the list, which the
        // fixed-size Arrays.asList view does not allow. Trailing empty parts are dropped, so
        // "a,b," gives [a, b].
        List<String> stringList = new ArrayList<String>(Arrays.asList(strArray));

        return stringList;
    }

    public static String serializeLongList(List<Long> result, String delimiter){
        if(result==null || result.isEmpty())
            return "";
        StringBuilder builder = new StringBuilder();
        for(int i = 0; i < result.size(); i++) {
            // The delimiter goes only between elements, and null entries are written as "null".
            builder.append(result.get(i));
            if(i!=result.size()-1)
                builder.append(delimiter);
        }
        return builder.toString();
    }//end method serializeLongList

    /**
     * Callback for getAdvertisingId; it is run on the main thread with the id, or with null when
     * none is available.
     */
    public static interface AdIdRetrievalListener {
        public void onAdIdRetrieved(String uuid);
    }

    public static void getAdvertisingId(final Context context, final AdIdRetrievalListener listener) {
        // Without a listener the result could go nowhere, so no thread is started.
        if (listener == null) {
            return;
        }

        // Each call starts a new thread, and every call ends with exactly one callback.
        Thread gatheringThread = new Thread(new Runnable() {
            @Override
            public void run() {
                String adId = null;
                try {
                    // This needs to be run on a background thread.
                    AdvertisingIdClient.Info idInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    // The id stays null when ad tracking is limited, when no info is returned, or
                    // when any exception is thrown.
                    if (idInfo != null && !idInfo.isLimitAdTrackingEnabled()) {
                        adId = idInfo.getId();
                    }
                }
                catch (Exception e) {
                    Log.d(LOG_TAG, "Exception retrieving AdvertisingId");
                }

                // The result is copied into a final variable so the inner Runnable can capture it.
                final String id = adId;
                Runnable toDispatchOnUIThread = new Runnable() {
                    @Override
                    public void run() {
                        listener.onAdIdRetrieved(id);
                    }
                };

                // Posting to the main looper runs the listener on the UI thread, whichever thread
                // called getAdvertisingId.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(toDispatchOnUIThread);
            }
        });

        gatheringThread.start();
    }

}//end class
