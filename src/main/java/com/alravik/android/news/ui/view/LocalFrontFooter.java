/*
 * Builds a full-width footer whose click opens the app named by the currently selected local
 * property. If that app is installed, its launch intent is used; otherwise the store listing for
 * the app id opens. Each click first records an analytics event. When the property has no app id,
 * no click listener is set and the footer does nothing on tap.
 */
package com.alravik.android.news.ui.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;

import com.alravik.android.news.R;
import com.alravik.android.news.entities.appconfig.LocalProperty;
import com.alravik.android.news.utils.AnalyticsUtility;
import com.alravik.android.news.utils.Utils;

import java.util.LinkedHashMap;

public class LocalFrontFooter extends FrameLayout {

    public LocalFrontFooter(Context context) {
        super(context);
        init(context);
    }


    private void init(final Context context) {
        inflate(getContext(), R.layout.local_front_footer, this);
        LocalProperty localProperty = Utils.getCurrentlySelectedLocalProperty(getContext());
        String appId = localProperty.getAppId();

        if (appId != null && !(appId.isEmpty())) {
            // getLaunchIntentForPackage returns null when the package is not installed or has no
            // launcher entry.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(appId);
            // The intent is resolved once, at construction, and kept final so the listener can
            // capture it. Installing the app later does not change it until the footer is rebuilt.
            final Intent finalIntent;

            // Fall back to the store listing when the app is not installed
            if (intent == null) {
                finalIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId));
            } else {
                finalIntent = intent;
            }

            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    AnalyticsUtility.trackGenericEvent("module|newsnearyou|download", new LinkedHashMap<String, String>(), true, context);
                    view.getContext().startActivity(finalIntent);
                }
            });
        }
        // These params make the footer span its parent's width and wrap its content height.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

}
