/*
 * Displays a promo page inside a PromoViewContainer, using the URL of the NavModule passed to
 * newInstance. onCreate reads the URL from the arguments once. onCreateView hands the URL to the
 * container each time a view is built. The refresh, start and stop callbacks do nothing, so the
 * promo is reloaded only when a new view is created.
 */
package com.alravik.android.news.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alravik.android.content.nav.entities.NavModule;
import com.alravik.android.news.R;
import com.alravik.android.news.ui.view.FrontSwipeRefreshLayout;
import com.alravik.android.news.ui.view.web.PromoViewContainer;
import com.alravik.android.utils.StringTags;

public class FragmentInlinePromo extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private static final String LOG_TAG = FragmentInlinePromo.class.getSimpleName();

    private String promoUrl;

    private PromoViewContainer promoViewContainer;

    /**
     * Never assigned here; onRefresh is an empty override.
     */
    private FrontSwipeRefreshLayout coachsPollSwipeToRefresh;

    public static FragmentInlinePromo newInstance(NavModule module) {
        Bundle args = new Bundle();
        args.putSerializable(StringTags.MODULE, module);

        FragmentInlinePromo fragment = new FragmentInlinePromo();
        fragment.setArguments(args);

        return fragment;
    }

    public FragmentInlinePromo() {
        //empty constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The module must have been supplied through newInstance, because a fragment built without
        // arguments fails here.
        NavModule module = (NavModule) getArguments().getSerializable(StringTags.MODULE);
        promoUrl = module.getUrl();

        // Because the instance is retained, onCreate runs once and promoUrl carries over when the
        // view is rebuilt after rotation.
        setRetainInstance(true); //Keep the same instance of this fragment
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.promo_article_view, container, false);

        promoViewContainer = rootView.findViewById(R.id.promo_webview_container);

        loadContent();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onRefresh() {

    }

    //===========================================================================================================
    // Content Access
    //===========================================================================================================

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * Valid only after onCreateView has assigned promoViewContainer; calling it earlier
     * dereferences null.
     */
    public void loadContent() {
        promoViewContainer.setData(promoUrl);
    }
}
