/*
 * Bundles into one type, with no methods of its own, the callbacks a section news list presenter
 * must take: swipe refresh, local header clicks, email submission, local promo clicks and
 * AdUtility's ad request listener.
 */
package com.alravik.android.news.ui.interfaces;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alravik.android.ads.AdUtility;
import com.alravik.android.news.ui.view.Front;
import com.alravik.android.news.ui.view.LocalPromoView;
import com.alravik.android.news.utils.FrontUtilities;

public interface SectionNewsListPresenterContract extends
        SwipeRefreshLayout.OnRefreshListener,
        Front.LocalHeaderClickListener,
        FrontUtilities.EmailSubmissionListener,
        LocalPromoView.LocalPromoViewClickListener,
        AdUtility.ParamountAdRequestListener {
}
