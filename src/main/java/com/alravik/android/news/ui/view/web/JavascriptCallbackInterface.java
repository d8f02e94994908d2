/*
 * Bridge object exposed to page JavaScript. jsCallback receives a callback name, an action, a
 * value and a props string, and matches known callback/action pairs. Matches are forwarded to the
 * NewsDetailCallbackInterface listener set through setNewsDetailInterface. Pairs it does not
 * recognize, and click tracking, end in a debug toast of all four arguments.
 */
package com.alravik.android.news.ui.view.web;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.alravik.android.utils.GeneralUtilities;

public class JavascriptCallbackInterface {

    private Context context;
    /**
     * Receiver for recognized callbacks; it stays null until setNewsDetailInterface is called.
     */
    private NewsDetailCallbackInterface newsDetailInterface;

    public JavascriptCallbackInterface(Context c) {
        context = c;
    }

    @JavascriptInterface
    public void showToast(String toast) {
        // Shows the text supplied by the page as a short toast.
        Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
    }

    private static final String GD                 = "gd";

    private static final String COMPONENT          = "component";

    private static final String VIDEO              = "video";
    private static final String VIDEO_PLAYLIST     = "videoplaylist";
    private static final String CLICK              = "click";
    private static final String OEMBED             = "oembed";

    private static final String INIT               = "init";

    private static final String OPEN               = "open";

    private static final String POSITION           = "position";

    private static final String TRACK              = "track";

    @JavascriptInterface
    public void jsCallback(String callback, String action, String value, String props) {

        // Default to not handled. Each recognized callback/action pair sets it
        // to true.
        boolean callbackHandled = false;

        // Callback is matched first, then action
        if (callback.equals(GD)) {
            if (action.equals(INIT)) {
                callbackHandled = true;
                if (newsDetailInterface != null) {
                    newsDetailInterface.onGdInit();
                }
            }
        } else if (callback.equals(COMPONENT)) {

            if (action.equals(POSITION)) {
                callbackHandled = true;
                if (newsDetailInterface != null) {

                    // The y position comes from the "ypos" entry of props. A component is reported
                    // only when value is present and ypos is not negative, so a result of -1 is
                    // dropped.
                    int ypos = GeneralUtilities.getIntParam(props, "ypos");
                    if ((value != null) && (ypos > -1)) {
                        newsDetailInterface.onNativeComponentPosition(value, ypos);
                    }
                }
            }
        } else if (callback.equals(VIDEO)) {
            if (action.equals(OPEN)) {
                callbackHandled = true;
                // The id is parsed as an int and widened to long; atTime is also read from props
                // as an int.
                long videoId = GeneralUtilities.safelyParseInt(value);
                long atTime = GeneralUtilities.getIntParam(props, "atTime");
                newsDetailInterface.onVideoOpen(videoId, atTime);
            }
        } else if (callback.equals(OEMBED)) {
            if (action.equals(OPEN)) {
                callbackHandled = true;
                long derivativeId = GeneralUtilities.safelyParseInt(value);
                newsDetailInterface.onOembedOpen(derivativeId);
            }
        } else if (callback.equals(VIDEO_PLAYLIST)) {
            if (action.equals(OPEN)) {
                callbackHandled = true;
                long playlistId = GeneralUtilities.safelyParseInt(value);
                newsDetailInterface.onVideoPlaylistOpen(playlistId);
            }
        } else if (callback.equals(CLICK)) {
            // Click tracking is forwarded but still falls through to the default toast
            if (action.equals(TRACK)) {
                // Tracking is forwarded only when the id is not negative and props holds a
                // "provider" entry.
                long id = GeneralUtilities.safelyParseInt(value);
                String element = GeneralUtilities.getStringParam(props, "provider");
                if ((id > -1) && (element != null)) {
                    newsDetailInterface.onTrackClick(id, element);
                }
            }
        }

        if (!callbackHandled) {
            defaultCallbackToast(callback, action, value, props);
        }

    }

    private void defaultCallbackToast(
            String callback, String action, String value, String props) {

        // Joins the four arguments with "::", and null parts print as "null". For example,
        // callback "video", action "close", value "12" and props null give
        // "video::close::12::null".
        String toast = callback;
        toast += "::" + action;
        toast += "::" + value;
        toast += "::" + props;

        Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
    }

    public void setNewsDetailInterface(NewsDetailCallbackInterface newsDetailInterface) {
        this.newsDetailInterface = newsDetailInterface;
    }

    /**
     * Events in which some action need to be taken by the view.
     */
    public interface NewsDetailCallbackInterface {

        void onGdInit();

        /**
         * header receives the jsCallback value, and y receives the ypos read from props.
         */
        void onNativeComponentPosition(String header, int y);

        void onVideoOpen(long videoId, long atTime);

        void onOembedOpen(long id);

        void onVideoPlaylistOpen(long playlistId);

        void onVrVideoOpen(long videoId, long atTime);

        void onTrackClick(long id, String element);
    }

}
