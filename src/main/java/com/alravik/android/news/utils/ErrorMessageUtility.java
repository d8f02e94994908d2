/*
 * Turns an exception into a user-facing error message, either as a string resource id passed to an
 * error dialog fragment or as resolved text. Both paths share one lookup, so a given exception
 * gets the same wording in a dialog and as text. A caller that already has a resource id can skip
 * the lookup and build the dialog directly.
 */
package com.alravik.android.news.utils;

import android.content.Context;

import androidx.fragment.app.DialogFragment;

import com.alravik.android.exceptions.EmptyFeedException;
import com.alravik.android.exceptions.EmptySavedArticlesFeedException;
import com.alravik.android.exceptions.NoNetworkConnectionException;
import com.alravik.android.exceptions.ProxyBlockConnectionException;
import com.alravik.android.exceptions.UnknownNetworkProblemException;
import com.alravik.android.exceptions.VideoPlaybackException;
import com.alravik.android.news.R;
import com.alravik.android.news.ui.fragment.FragmentDialogError;

import org.json.JSONException;

public class ErrorMessageUtility {
    
    public static DialogFragment createErrorDialogWithException(Exception e) {
        int message = getMessageResource(e);
        return FragmentDialogError.newInstance(message);
    }

    public static DialogFragment createErrorDialogWithMessage(int messageResource) {
        return FragmentDialogError.newInstance(messageResource);
    }
    
    public static String getErrorMessageWithException(Context context, Exception e) {
        if (context == null) {
            // Without a context no string resource can be resolved, so fixed English text is
            // returned instead of the localized unknown-error string.
            return "Sorry! An unexpected error has occurred. Please try again later.";
        }
        else {
            return context.getString(getMessageResource(e));
        }
    }

    /**
     * Checks run top to bottom and the first matching instanceof wins, so a subclass of an
     * earlier-listed type gets that earlier message. A null exception matches nothing and keeps
     * the unknown-error message, as does any unlisted type.
     */
    private static int getMessageResource(Exception e) {
        int message = R.string.error_message_unknown_error;
        
        if (e instanceof NoNetworkConnectionException) {
            message = R.string.error_message_no_network;
        }
        else if (e instanceof ProxyBlockConnectionException || e instanceof JSONException || e instanceof EmptyFeedException) {
            message = R.string.error_message_server_error;
        }
        else if (e instanceof UnknownNetworkProblemException) {
            // keeps the unknown error message
        }
        else if (e instanceof VideoPlaybackException) {
            message = R.string.error_message_video_playback_error;
        }
        else if (e instanceof EmptySavedArticlesFeedException) {
            message = R.string.error_message_empty_saved_articles_feed;
        }
		
		return message;
	}
}
