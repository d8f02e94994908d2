/*
 * Hosts the sports scores screen as the view side of ScoresPresenter. init inflates the layout,
 * finds the views, then creates the presenter and registers this activity with it. The presenter
 * drives the screen through ScoresView callbacks: it switches between the progress state, the
 * native scores list and the box-score web view, asks for URLs, and stores the selected league and
 * conference in preferences. Refresh, orientation change, back and destroy events are passed on to
 * the presenter. The toolbar shows either a league name with a league picker or a box-score label.
 */
package com.alravik.android.news.ui.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alravik.android.content.news.nativescores.entities.Leagues;
import com.alravik.android.content.news.nativescores.entities.NativeScores;
import com.alravik.android.news.R;
import com.alravik.android.news.adapter.NativeScoresAdapter;
import com.alravik.android.news.staticvalues.ActivityUpBehavior;
import com.alravik.android.news.ui.presenters.ScoresPresenter;
import com.alravik.android.news.ui.view.BoxScoresView;
import com.alravik.android.news.ui.view.natives.NativeScoresView;
import com.alravik.android.news.utils.AnalyticsUtility;
import com.alravik.android.news.utils.DeepLinkUtilities;
import com.alravik.android.news.utils.PreferencesManager;
import com.alravik.android.news.utils.UrlProducer;
import com.alravik.android.news.utils.Utils;

import java.util.List;

public class ActivityScores extends BaseActivity implements ScoresPresenter.ScoresView{

    /**
     * Analytics action name logged on each pull-to-refresh.
     */
    private static final String TRACKING_REFRESH_CONTENT = "refreshcontent";

    private ScoresPresenter presenter;
    private BoxScoresView boxScoresView;
    private NativeScoresView nativeScoresView;
    private FrameLayout progressBarLayout;
    private Toolbar toolbar;
    // To display the league name, instead of a drawable image.
    private TextView logoLeagueName;

    private ImageView toolbarTitleImg;
    private View logoTextInclude;
    /**
     * Set by the presenter through setLeagueSelectedListener. The league popup calls it, so it
     * must be set before the league menu is used.
     */
    private ScoresPresenter.OnLeagueSelectedListener onLeagueSelectedListener;
    private ProgressBar loadingProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is created in init during onCreate, so it is set by the time the activity
        // is destroyed.
        presenter.onDestroy();
    }

    private void init() {
        setContentView(R.layout.activity_scores);
        // This local shadows the toolbar field; the field is assigned from the same id further
        // down.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);

        showToolbarLogo();

        Window window = getWindow();
        // Colours the status bar with the sports section colour.
        window.setStatusBarColor(ContextCompat.getColor(this, Utils.getStatusBarColorForSection(this, "SPORTS")));
        boxScoresView = (BoxScoresView) findViewById(R.id.box_scores_view);
        nativeScoresView = (NativeScoresView) findViewById(R.id.native_scores_view);
        progressBarLayout = (FrameLayout) findViewById(R.id.progress_bar_layout);
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        logoLeagueName = (TextView) findViewById(R.id.ns_league_logo);
        toolbarTitleImg = (ImageView) findViewById(R.id.toolbar_logo);
        logoTextInclude = findViewById(R.id.logo_text_include);
        loadingProgressBar = (ProgressBar) findViewById(R.id.loadingProgressBar);

        // Pull-to-refresh logs the analytics action, then asks the presenter to reload.
        nativeScoresView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                AnalyticsUtility.trackAction(TRACKING_REFRESH_CONTENT, ActivityScores.this);
                presenter.onRefresh();
            }
        });
        // Views and listeners are assigned before the presenter gets this view, so any callback
        // from setScoresView finds them ready.
        presenter = new ScoresPresenter();
        presenter.setScoresView(this);
    }

    @Override
    public void showProgressBar() {
        nativeScoresView.setVisibility(View.GONE);
        progressBarLayout.setVisibility(View.VISIBLE);
        boxScoresView.setVisibility(View.GONE);
        hideNativeScoresTitle();
    }

    @Override
    public void showNativeScores() {
        nativeScoresView.setVisibility(View.VISIBLE);
        progressBarLayout.setVisibility(View.GONE);
        boxScoresView.setVisibility(View.GONE);
        // The title comes from the league stored in preferences.
        setNativeScoreTitle(PreferencesManager.getScoreLeagueCurrentlySelected(this));
    }

    @Override
    public void showBoxScores() {
        nativeScoresView.setVisibility(View.GONE);
        progressBarLayout.setVisibility(View.GONE);
        boxScoresView.setVisibility(View.VISIBLE);
        // Shows the fixed "Box Score" label and hides the league picker button.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            toolbarTitleImg.setVisibility(View.VISIBLE);
            logoTextInclude.setVisibility(View.VISIBLE);
            TextView toolbarTextBtn = (TextView) toolbar.findViewById(R.id.toolbar_leagues);
            toolbarTextBtn.setVisibility(View.GONE);
            logoLeagueName.setText("Box Score");
        }
    }

    @Override
    public void onNativeScoresError() {
        nativeScoresView.showErrorMessage();
    }

    @Override
    public void setLeagueInPreferences(String league) {
        PreferencesManager.setScoreLeagueCurrentlySelected(this, league);
    }

    @Override
    public String getLeagueFromPreferences() {
        return PreferencesManager.getScoreLeagueCurrentlySelected(this);
    }

    @Override
    public void setConferenceInPreferences(String conferenceId) {
        PreferencesManager.setScoreConferenceCurrentlySelected(this, conferenceId);
    }

    @Override
    public String getLeaguesUrl() {
        return UrlProducer.getScoresLeagueUrl(this);
    }

    @Override
    public String getNativeScoresUrl(String leagueName) {
        // The league name is lowercased before building the URL, so "NFL" becomes "nfl".
        return UrlProducer.getNativeScoresUrl(this, leagueName.toLowerCase());
    }

    @Override
    public String getNativeProdUrl(String league) {
        return UrlProducer.getNativeProdUrl(this, league);
    }

    @Override
    public void setNativeScoresData(final Leagues leagues, final List<NativeScores> nativeScoresList, int selectedIndex) {

        nativeScoresView.setData(leagues, nativeScoresList, selectedIndex, currentModule);
        final TextView leagueBtn = (TextView) toolbar.findViewById(R.id.toolbar_leagues);

        if (leagues != null) {
            leagueBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    PopupMenu popup = new PopupMenu(ActivityScores.this, leagueBtn);
                    if (leagues != null && leagues.getLeagues() != null) {
                        for (int i = 0; i < leagues.getLeagues().size(); i++) {
                            String league = leagues.getLeagues().get(i);
                            popup.getMenu().add(0, 0, i, league.toUpperCase());
                        }
                    }
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            onLeagueSelectedListener.onItemSelected(view, item.getTitle().toString());
                            return true;
                        }
                    });
                    popup.show();
                }
            });
        }

    }

    @Override
    public void trackScores(String tag, String page) {
        // Tag and page are joined with no separator, for example "scores" + "2" gives "scores2".
        AnalyticsUtility.trackScores(tag + page, this);
    }

    @Override
    public int getNativeScoresPageNumber() {
        return nativeScoresView.getCurrentPageNumber();
    }

    public int getNativeScoresSelectedTabIndex() {
        return nativeScoresView.getCurrentTabIndex();
    }

    @Override
    public void setLeagueSelectedListener(ScoresPresenter.OnLeagueSelectedListener onLeagueSelectedListener) {
        this.onLeagueSelectedListener = onLeagueSelectedListener;
    }

    @Override
    public void setConferenceSelectedListener(ScoresPresenter.OnConferenceSelectedListener onConferenceSelectedListener) {
        nativeScoresView.setOnConferenceSelectedListener(onConferenceSelectedListener);
    }

    @Override
    public void setBoxScoreListener(NativeScoresAdapter.ScoresItemClickListener scoresItemClickListener) {
        nativeScoresView.setScoresItemClickListener(scoresItemClickListener);
    }

    @Override
    public void setBoxScoreWebClient(ScoresPresenter.BoxScoreWebViewclient boxScoreWebViewclient) {
        boxScoresView.setWebViewClient(boxScoreWebViewclient);
    }

    @Override
    public void loadBoxScoreUrl(String boxScoreUrl) {
        boxScoresView.loadUrl(boxScoreUrl);
    }

    @Override
    public void updateCurrentNativeScoresPageData(NativeScores nativeScore) {
        nativeScoresView.updateCurrentPageData(nativeScore);
    }

    @Override
    public String getCurrentConferenceId() {
        return nativeScoresView.getCurrentConferenceId();
    }

    /**
     * Stores the league and shows progress, which hides the title views. setNativeScoreTitle then
     * makes them visible again, so the league name stays shown while loading.
     */
    @Override
    public void onLoadScoresForLeague(String league) {
        setLeagueInPreferences(league);
        showProgressBar();
        setNativeScoreTitle(league);
    }

    @Override
    public void showLoading() {
        loadingProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        loadingProgressBar.setVisibility(View.GONE);
    }

    /**
     * A null league shows a fixed default label instead of a league name. The league picker button
     * is made visible here.
     */
    private void setNativeScoreTitle(final String league) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            TextView toolbarTextBtn;

            //Check if league text is null return USA TODAY. Else return league in uppercase.

            if (league != null) {
                logoLeagueName.setText(league.toUpperCase());
            }
            else {
                //If league is null default it to USA TODAY.
                logoLeagueName.setText("USA TODAY");
            }

            logoTextInclude.setVisibility(View.VISIBLE);
            toolbarTitleImg.setVisibility(View.VISIBLE);
            toolbarTextBtn = (TextView) toolbar.findViewById(R.id.toolbar_leagues);
            toolbarTextBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides only the logo and league-name views; the league picker button keeps its current
     * visibility.
     */
    private void hideNativeScoresTitle() {

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            toolbarTitleImg.setVisibility(View.GONE);
            logoTextInclude.setVisibility(View.GONE);


        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Orientation changes reach the presenter only while the native scores list is showing.
        if (nativeScoresView.getVisibility() == View.VISIBLE) {
            presenter.onOrientationChanged();
        }
    }

    @Override
    protected ActivityUpBehavior getActivityNavType() {
        return ActivityUpBehavior.BACK;
    }

    @Override
    protected boolean onBackPressedAndHandled() {
        // The deep-link flag is read and cleared before asking the presenter, so it is used up
        // even when the presenter handles back. A deep-linked back press goes to headlines;
        // returning false leaves default back handling.
        boolean deepLinked = DeepLinkUtilities.isFromDeepLink();
        DeepLinkUtilities.setFromDeepLink(false);
        if (presenter.onBackPressedAndHandled()) {
            return true;
        } else if(deepLinked) {
            navigateToHeadlinesActivity();
            return true;
        }
        return false;
    }
}
