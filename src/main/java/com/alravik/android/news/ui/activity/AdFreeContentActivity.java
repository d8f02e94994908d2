/*
 * Base for content screens that react to the "ad_free" subscription feature. onCreate reads the
 * current access into adFree, then observes live access changes and billing-failure events, tied
 * to this activity's lifecycle. A change in access closes the ad-free toast and recreates the
 * activity. A billing failure after observation began only closes the toast. Subclasses create the
 * toast through showAdFreeToast or setAdFreeToastView, which lets the close calls reach it.
 */
package com.alravik.android.news.ui.activity;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.alravik.android.news.entities.appconfig.ApplicationConfiguration;
import com.alravik.android.news.ui.view.AdFreeDialogView;
import com.alravik.android.news.ui.view.AdFreeToastView;
import com.alravik.android.news.utils.FrontUtils;
import com.alravik.android.subscriptions.SubscriptionManager;

public abstract class AdFreeContentActivity extends ContentActivity implements AdFreeDialogView.VisibilityCallback{

    protected AdFreeToastView adFreeToastView;

    /**
     * Read once in onCreate and never updated here. recreate() builds a new instance, whose
     * onCreate reads the access again.
     */
    protected boolean adFree = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLiveData();
    }

    private void initLiveData() {
        adFree = SubscriptionManager.hasFeatureAccess(this, "ad_free");
        LiveData<Boolean> liveData = SubscriptionManager.getFeatureAccessLiveData("ad_free");
        if (liveData != null) {
            liveData.observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean aBoolean) {
                    // A change triggers a rebuild only while ad freedom is disabled in the ad
                    // configuration. When it is enabled, the change is ignored here.
                    if (adFree != aBoolean && !ApplicationConfiguration.getAdConfig(AdFreeContentActivity.this).isAdFreedomEnabled()) {
                        adFreeAccessStateChanged();
                    }
                }
            });
        }
        SubscriptionManager.getIabFailureLiveData().observe(this, new Observer<Boolean>() {
            // Skips the first emission, which LiveData delivers on observe when it already holds a
            // value. Only failures reported after this point close the toast.
            boolean initialized = false;
            @Override
            public void onChanged(Boolean result) {
                if (initialized && result) {
                    closeAdFreeToast();
                }
                initialized = true;
            }
        });
    }

    public void adFreeAccessStateChanged() {
        closeAdFreeToast();
        recreate();
    }

    public void setAdFreeToastView(AdFreeToastView adFreeToastView) {
        this.adFreeToastView = adFreeToastView;
    }

    public void closeAdFreeToast() {
        if (adFreeToastView != null) {
            adFreeToastView.closeProgramatically();
        }
    }

    public void showAdFreeToast(ViewGroup viewGroup, String contentUuid) {
        // The returned view is stored so closeAdFreeToast and adFreeAccessStateChanged can close
        // it later.
        adFreeToastView = FrontUtils.showAdFreeToast(this, viewGroup, this, contentUuid);
    }

    @Override
    public void onAdFreeDialogClosed() { }

    @Override
    public void onAdFreeDialogOpen() { }
}
