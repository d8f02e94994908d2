package com.alravik.android.news.utils;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.alravik.android.news.R;

import java.util.Deque;
import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This is a utility that helps allow deeplink URLs to show up inline with
 * other text-only set in TextView.  If the content string has an <a href...></a>
 * set of annotations, this will result in the contained text becoming a clickable
 * link. If the href just points to a https:// URL, it will still launch, but if
 * it has an android-app:// deeplink URL for a supported deep link, then it will open
 * in the pertinent deeplink functionality.
 */
public class Linkifier {

    private static final String LOG_TAG = Linkifier.class.getSimpleName();
    public static final int SHORT_URL_MAX_LENGTH = 25;

    /**
     * This scans a TextView for HTML link annotations, converts them to SpannedStrings
     * with the text in between set to be clickable deeplinks, and removes the annotations.
     * It still functions fine as a regular TextView.
     * @param textView The TextView to check
     */
    public static void linkify(TextView textView) {

        //Use a SpannableStringBuilder for editing attributes on the string
        SpannableStringBuilder stringBuilder = SpannableStringBuilder.valueOf(textView.getText());

        //Regex for different HTML annotation elements
        Pattern openLinkPattern = Pattern.compile("<a(>|.*?[^?]>)");
        // The close tag is matched independently of the open tag, so the nth "<a ...>" is paired
        // with the nth "</a>" in the text; nested or unbalanced tags pair up out of order.
        Pattern closeLinkPattern = Pattern.compile("</a>");
        // Group 1 is the href value up to the first quote or '>', so href="x" and href='x' both
        // yield x.
        Pattern urlPattern = Pattern.compile("href=[\"'](.*?)[\"'>]");

        // All three matchers scan the builder before any deletion; the recorded indices stay valid
        // only because nothing is removed until the loop ends.
        Matcher openLinkMatcher = openLinkPattern.matcher(stringBuilder);
        Matcher closeLinkMatcher = closeLinkPattern.matcher(stringBuilder);
        Matcher urlMatcher = urlPattern.matcher(stringBuilder);

        //Stack for holding indices of annotations in source string so they can be
        //deleted in reverse order later
        Deque<TextSpan> textSpanStack = new LinkedList<>();
        boolean isModified = false;
        boolean determinedLinkMovementMethodRequired = false;

        //loop through HTML annotations in source string
        while (openLinkMatcher.find() && closeLinkMatcher.find()) {

            String openString = stringBuilder.subSequence(openLinkMatcher.start(), openLinkMatcher.end()).toString();

            Log.d(LOG_TAG, "openTag: " + openString);
            Log.d(LOG_TAG, "closeTag: " + stringBuilder.subSequence(closeLinkMatcher.start(), closeLinkMatcher.end()).toString());

            //make sure this is not a malformed string with an open annotation and no href set
            //inside of it.  This link checking can only handle links whose <a> tag has a href
            //attribute inside that tag.
            if (urlMatcher.find(openLinkMatcher.start()) && urlMatcher.end() <= openLinkMatcher.end()) {

                String url = urlMatcher.group(1);
                Log.d(LOG_TAG, "url: " + urlMatcher.start() + ", " + urlMatcher.end() + " " + url);

                // The span covers only the text between the tags, using original indices; later
                // deletions of tags before it shift the span along with the text.
                stringBuilder.setSpan(new LinkifierURLSpan(url,ContextCompat.getColor(textView.getContext(), R.color.standard_link_color)), openLinkMatcher.end(), closeLinkMatcher.start(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                determinedLinkMovementMethodRequired = true;

            }

            //Save away the string indices of the annotation in the source string
            textSpanStack.push(new TextSpan(openLinkMatcher.start(), openLinkMatcher.end()));
            // Close is pushed after open, so popping deletes the close tag first, then its open
            // tag, working from the end of the text backwards.
            textSpanStack.push(new TextSpan(closeLinkMatcher.start(), closeLinkMatcher.end()));

            //mark that we've done some processing
            isModified = true;

        }
        //If we've actually changed the source string...
        if (isModified) {
            //...delete in reverse order away all the HTML annotations from the spannable string
            //this way the indices of the other annotations are not messed up
            while (!textSpanStack.isEmpty()) {
                TextSpan span = textSpanStack.pop();
                // Deleting from the end first keeps the earlier, still-stored indices unchanged.
                stringBuilder.delete(span.start, span.end);
            }
            //...then give the text view the new spannable string
            textView.setText(stringBuilder);

            // If we found an actual link, the links need a LinkMovementMethod to be clickable
            if (determinedLinkMovementMethodRequired) {
                MovementMethod movementMethod = textView.getMovementMethod();
                // Only installs LinkMovementMethod when the view allows clickable links, so a view
                // with links disabled keeps its own movement method.
                if (movementMethod == null || !(movementMethod instanceof LinkMovementMethod)) {
                    if (textView.getLinksClickable()) {
                        textView.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                }
            }

        }
    }

    /**
     * This handles the actual doing of the deeplink when it is clicked
     */
    public static class LinkifierURLSpan extends ClickableSpan {
        private final String mURL;

        private int standardLinkColor;

        public LinkifierURLSpan(String url, int standardColor) {
            mURL = url;
            standardLinkColor = standardColor;
        }

        public String getURL() {
            return mURL;
        }

        @Override
        public void onClick(View view) {

            if (view != null) {

                // Blocks repeat taps for 1500 ms so one tap cannot start the same link twice.
                view.setClickable(false);
                final View widget = view;

                //make the view clickable again after a short delay
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        widget.setClickable(true);
                    }
                }, 1500);

                final Context context = widget.getContext();
                final String url = getURL();

                if (!url.startsWith("android-app://") || url.length() <= SHORT_URL_MAX_LENGTH) {
                    ShortUrlUtil.decodeShortUrl(url, new ShortUrlUtil.ShortUrlHandler() {
                        @Override
                        public void handleUrl(String expandedUrl) {
                            hanldleLongUrl(expandedUrl, context);
                        }

                        @Override
                        public void handleError(Exception e) {
                            Toast.makeText(context, ErrorMessageUtility.getErrorMessageWithException(context, e), Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public String getUrl() {
                            return url;
                        }
                    });

                } else {
                    hanldleLongUrl(url, context);
                }
            }
        }

        /**
         * Only starts an activity when the deep link resolves to an intent; resolution errors and
         * launch failures are dropped without feedback.
         */
        public void hanldleLongUrl(String url, final Context context) {
            DeepLinkUtilities.determineIntent(context, url, new DeepLinkUtilities.ResponseListener() {
                @Override
                public void onIntentDetermined(Intent intent) {
                    if (intent != null) {
                        // NEW_TASK is needed because the context may not be an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Passing the package name as the application id lets a browser reuse the
                        // same tab for repeated links from this app.
                        intent.putExtra(android.provider.Browser.EXTRA_APPLICATION_ID, context.getPackageName());
                        try{
                            context.startActivity(intent);
                        } catch (Exception e) {
                        }
                    }
                }

                @Override
                public void onError(Exception e) {
                }
            });
        }

        /**
         * Update the draw state so links are not underlined
         * and use the standard link color.
         */
        @Override
        public void updateDrawState(final TextPaint drawState) {
            super.updateDrawState(drawState);
            drawState.setUnderlineText(false);
            // Overrides the color set by the superclass, which otherwise takes the paint's link
            // color.
            drawState.setColor(standardLinkColor);
        }
    }

    private static class TextSpan {
        public TextSpan(int start, int end) {
            this.start = start;
            this.end = end;
        }

        int start;
        int end;
    }


}
