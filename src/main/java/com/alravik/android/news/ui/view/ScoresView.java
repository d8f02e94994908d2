/*
 * Renders one game's scoreboard card from a ScoresViewModel: a sport header, both teams' logos,
 * names, records and scores, the game time, and a row of links. With no model it shows only a
 * league header. init inflates the layout and caches the child views. setData then drives every
 * refresh: it first resets visibility through viewsVisible, then the box-score, time, score and
 * result helpers adjust single views, so the order of these calls matters. A popup menu lets the
 * user switch league, saving the choice and reporting it through UpdateLeagueListener, while taps
 * on box score and all scores go to the section list click listener.
 */
package com.alravik.android.news.ui.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;

import com.alravik.android.content.news.nativescores.entities.EventStatus;
import com.alravik.android.content.news.nativescores.entities.Leagues;
import com.alravik.android.content.ui.FlexGlideImageView;
import com.alravik.android.news.R;
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration;
import com.alravik.android.news.scoreboard.ScoreboardService;
import com.alravik.android.news.ui.fragment.SectionNewsListFragment;
import com.alravik.android.news.ui.view.model.ScoresViewModel;
import com.alravik.android.news.utils.AnalyticsUtility;
import com.alravik.android.news.utils.PreferencesManager;
import com.alravik.android.utils.GeneralUtilities;

public class ScoresView extends FrameLayout {

    // TextViews
    private TextView sportName;
    private TextView timeLeft;
    private TextView largeTime;

    private TextView homeTeamName;
    private TextView homeTeamRecord;
    private TextView homeTeamScore;

    private TextView awayTeamName;
    private TextView awayTeamRecord;
    private TextView awayTeamScore;

    private FlexGlideImageView homeTeamLogo;
    private FlexGlideImageView awayTeamLogo;

    private TextView boxScore;
    private TextView watchScore;

    private TextView allScores;

    private TextView finalLabel;
    private View verticalSeparatorTop;
    private View verticalSeparatorBottom;
    private View verticalSeparatorBottom2;

    private ImageView awayTeamArrow, homeTeamArrow;

    // ImageViews
    private ImageView menuButton;

    private SectionNewsListFragment.SectionNewsListClickListener sectionNewsListClickListener;

    private UpdateLeagueListener updateLeagueListener;

    private LinearLayout scoresLinks;
    /**
     * Score text colors loaded once in init. For a finished game with a winner the loser's score
     * uses losingColor; in every other case both scores use winningColor.
     */
    private int losingColor;
    private int winningColor;

    /**
     * Lower-cased sport or league name from the last setData, passed to the box-score and
     * all-scores click callbacks.
     */
    private String sportNameString;
    /**
     * Read once from the app configuration in init; it gates the watch link's click handler in
     * setupInteractions.
     */
    private Boolean isScoreboardEnabled = false;

    public ScoresView(Context context) {
        super(context);
        init();
    }

    public ScoresView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScoresView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Colors are read before inflation. The layout is inflated into this view itself, and each
     * child is then looked up once. findViewById returns null for ids the layout lacks, which is
     * why later code null-checks the top separator and the second bottom separator.
     */
    public void init() {
        losingColor = ContextCompat.getColor(getContext(), R.color.standard_secondary_text_color);
        winningColor = ContextCompat.getColor(getContext(), R.color.scores_module_winning_team_score_color);

        inflate(getContext(), R.layout.scores_view, this);
        // addView without explicit params keeps these, so such a parent lays the card out as
        // wrap-content in both directions.
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        sportName = (TextView) this.findViewById(R.id.sportName);
        timeLeft = (TextView) this.findViewById(R.id.timeLeft);
        largeTime = (TextView) this.findViewById(R.id.large_time);
        finalLabel = (TextView) this.findViewById(R.id.finalScoreText);

        menuButton = (ImageView) this.findViewById(R.id.menu);

        awayTeamLogo = (FlexGlideImageView) this.findViewById(R.id.awayTeamLogo);
        awayTeamName = (TextView) this.findViewById(R.id.awayTeamName);
        awayTeamRecord = (TextView) this.findViewById(R.id.awayTeamRecord);
        awayTeamScore = (TextView) this.findViewById(R.id.awayTeamScore);
        awayTeamArrow = (ImageView) this.findViewById(R.id.awayWinnerArrow);

        homeTeamLogo = (FlexGlideImageView) this.findViewById(R.id.homeTeamLogo);
        homeTeamName = (TextView) this.findViewById(R.id.homeTeamName);
        homeTeamRecord = (TextView) this.findViewById(R.id.homeTeamRecord);
        homeTeamScore = (TextView) this.findViewById(R.id.homeTeamScore);
        homeTeamArrow = (ImageView) this.findViewById(R.id.homeWinnerArrow);

        scoresLinks = (LinearLayout) this.findViewById(R.id.scoresLinks);
        boxScore = (TextView) this.findViewById(R.id.boxScore);
        allScores = (TextView) this.findViewById(R.id.allScores);
        watchScore = (TextView) this.findViewById(R.id.showScoreboard);
        verticalSeparatorBottom = findViewById(R.id.verticalSeparator);
        verticalSeparatorTop = findViewById(R.id.verticalSeparatorTop);
        verticalSeparatorBottom2 = findViewById(R.id.verticalSeparator2);
        isScoreboardEnabled = ApplicationConfiguration.getAppConfig(getContext()).isScoreboardEnabled();
    }

    // Replace score strings and shading with defaults or normal scores
    private enum ScoresState {PRE_GAME, NORMAL_SCORES, BAD_SCORES}
    /**
     * Outcome of a finished game, chosen in setResultIndicators by comparing the parsed scores.
     * Equal or unparsable scores give NO_VICTORY.
     */
    private enum GameResult {HOME_VICTORIOUS, AWAY_VICTORIOUS, NO_VICTORY}

    /**
     * Preconditions: with a model, its sportName and eventStatus must be non-null; without one,
     * leagueSelected must be non-null because it is lower-cased. Passing a null model switches the
     * card to header-only mode.
     */
    public void setData(final ScoresViewModel model,
                        final Leagues leaguesCallForMenu,
                        final boolean hideLeagueMenuButton,
                        final String leagueSelected) {
        // Set up visuals from data
        if (model != null) {
            // Must run first. It resets the visibility of most views, and the helpers below then
            // override some of them for the game state; for example, pre-game hides timeLeft and
            // the top separator again.
            viewsVisible(true);
            // Example: sportName "nfl" shows "NFL Scores" and stores "nfl" for the click
            // callbacks.
            sportName.setText(model.sportName.toUpperCase() + " Scores");
            sportNameString = model.sportName.toLowerCase();

            homeTeamLogo.setImageUrl(model.homeTeamLogoUrl);
            homeTeamName.setText(model.homeTeamName);
            homeTeamRecord.setText(model.homeTeamRecord);

            awayTeamLogo.setImageUrl(model.awayTeamLogoUrl);
            awayTeamName.setText(model.awayTeamName);
            awayTeamRecord.setText(model.awayTeamRecord);

            // Computed once and shared by the helpers, so the box-score label, the time layout and
            // the score text all follow the same state.
            boolean isPreGame = model.eventStatus.equals(EventStatus.PreGame);
            setupBoxScores(model, isPreGame);
            setupTimes(model, isPreGame);
            setScoresText(model, isPreGame ? ScoresState.PRE_GAME : ScoresState.NORMAL_SCORES);
            if(verticalSeparatorTop != null)
            {
                verticalSeparatorTop.setVisibility(isPreGame ? View.GONE : View.VISIBLE);

            }
            // Runs after setScoresText so that, for a finished game with unparsable scores, its "
            // - " placeholders replace the text just set.
            setResultIndicators(model);


        } else {
            // Header-only mode. Team details, times, links and separators are hidden, and the
            // header uses leagueSelected as given, without upper-casing.
            viewsVisible(false);
            sportName.setText(leagueSelected + " Scores");
            sportNameString = leagueSelected.toLowerCase();
        }

        // Set up various interactions
        setupInteractions(model, leaguesCallForMenu, hideLeagueMenuButton, leagueSelected);
    }

    /**
     * Toggles the game-detail views together. Both logos are cleared first, so a reused card keeps
     * no logo from a previous game, including when the new model is absent.
     */
    private void viewsVisible(boolean isVisible) {

        // clear existing image from prior view
        homeTeamLogo.setImageUrl(null);
        awayTeamLogo.setImageUrl(null);

        homeTeamLogo.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        homeTeamName.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        homeTeamRecord.setVisibility(isVisible ? View.VISIBLE : View.GONE);

        awayTeamLogo.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        awayTeamName.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        awayTeamRecord.setVisibility(isVisible ? View.VISIBLE : View.GONE);

        timeLeft.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        watchScore.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        boxScore.setVisibility(isVisible ? View.VISIBLE : View.GONE);

        if(verticalSeparatorTop != null)
        {
            verticalSeparatorTop.setVisibility(isVisible ? View.VISIBLE : View.GONE);

        }
        if(verticalSeparatorBottom2 != null)
        {
            verticalSeparatorBottom2.setVisibility(isVisible ? View.VISIBLE : View.GONE);

        }

        verticalSeparatorBottom.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        largeTime.setVisibility(isVisible ? View.VISIBLE : View.GONE);

        // finalLabel is made visible here, but setResultIndicators hides it again unless the game
        // is over.
        finalLabel.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Pre-game shows a preview label, otherwise the box-scores label. The preview link is hidden
     * only when the event has no link. Watch appears only when the scoreboard is enabled and the
     * event is mid-game. Example: pre-game with no link hides the box score and its separator.
     */
    private void setupBoxScores(ScoresViewModel model, boolean isPreGame) {
        boxScore.setText(isPreGame ? R.string.scores_module_preview : R.string.scores_module_box_scores);

        boolean hidePreview = isPreGame && GeneralUtilities.isNull(model.event.getLink());
        // Reads the app configuration again here instead of using the isScoreboardEnabled field
        // cached in init.
        boolean showWatch = ApplicationConfiguration.getAppConfig(getContext()).isScoreboardEnabled() &&
                model.event.getEventStatus() == EventStatus.MidEvent;


        boxScore.setVisibility(hidePreview ? View.GONE : View.VISIBLE);
        verticalSeparatorBottom.setVisibility(hidePreview ? View.GONE : View.VISIBLE);
        if(verticalSeparatorBottom2 != null)
        {
            verticalSeparatorBottom2.setVisibility(showWatch ? View.VISIBLE : View.GONE);
        }

        watchScore.setVisibility(showWatch ? View.VISIBLE : View.GONE);
    }

    /**
     * Pre-game puts the time in the large slot and hides the small one. Other states clear the
     * large slot, so earlier pre-game text does not stay behind, and show the time in the small
     * slot.
     */
    private void setupTimes(ScoresViewModel model, boolean isPreGame) {
        if (isPreGame) {
            largeTime.setText(model.timeLeft);
            timeLeft.setVisibility(View.GONE);
        } else {
            largeTime.setText("");
            timeLeft.setText(model.timeLeft);
            timeLeft.setVisibility(View.VISIBLE);
        }
    }

    private void setScoresText(ScoresViewModel model, ScoresState scoresState) {
        setScoreText(homeTeamScore, model.homeTeamScore, scoresState);
        setScoreText(awayTeamScore, model.awayTeamScore, scoresState);
    }

    /**
     * Example: NORMAL_SCORES with "24" shows "24". NORMAL_SCORES with a score that
     * GeneralUtilities.isNull rejects, or BAD_SCORES, shows " - ". PRE_GAME always shows an empty
     * string.
     */
    private void setScoreText(TextView scoreView, String score, ScoresState scoresState) {
        if (scoresState == ScoresState.NORMAL_SCORES && !GeneralUtilities.isNull(score)) {
            scoreView.setText(score);
        } else {
            scoreView.setText(scoresState == ScoresState.PRE_GAME ? "" : " - ");
        }
    }

    /**
     * Starts from a neutral state because the view is reused: both scores in winningColor, and
     * both arrows and the final label hidden. A result is decided only for PostGame. Example: "21"
     * against "14" marks home as the winner, and "17" against "17" shows just the final label. A
     * non-numeric score such as "" throws NumberFormatException, which shows the final label with
     * no winner and switches both scores to " - ".
     */
    private void setResultIndicators(ScoresViewModel model) {
        homeTeamScore.setTextColor(winningColor);
        awayTeamScore.setTextColor(winningColor);

        homeTeamArrow.setVisibility(INVISIBLE);
        awayTeamArrow.setVisibility(INVISIBLE);
        finalLabel.setVisibility(INVISIBLE);

        if (model.eventStatus.equals(EventStatus.PostGame)) {
            try {
                int homeScore = Integer.parseInt(model.homeTeamScore);
                int awayScore = Integer.parseInt(model.awayTeamScore);

                if (homeScore > awayScore) {
                    setFinalResultIndicators(GameResult.HOME_VICTORIOUS);
                } else if (homeScore < awayScore) {
                    setFinalResultIndicators(GameResult.AWAY_VICTORIOUS);
                } else {
                    setFinalResultIndicators(GameResult.NO_VICTORY);
                }

            } catch (NumberFormatException ex) {
                setFinalResultIndicators(GameResult.NO_VICTORY);
                setScoresText(model, ScoresState.BAD_SCORES);
            }
        }
    }

    /**
     * When there is a winner, the loser's score gets losingColor and only the winner's arrow is
     * shown. Every outcome, NO_VICTORY included, shows the final label.
     */
    private void setFinalResultIndicators(GameResult gameResult) {
        if (gameResult == GameResult.HOME_VICTORIOUS || gameResult == GameResult.AWAY_VICTORIOUS) {
            final TextView winningScoreView = gameResult == GameResult.HOME_VICTORIOUS ? homeTeamScore : awayTeamScore;
            final TextView losingScoreView = gameResult == GameResult.HOME_VICTORIOUS ? awayTeamScore : homeTeamScore;
            final ImageView winningArrow = gameResult == GameResult.HOME_VICTORIOUS ? homeTeamArrow : awayTeamArrow;
            final ImageView losingArrow = gameResult == GameResult.HOME_VICTORIOUS ? awayTeamArrow : homeTeamArrow;
            winningScoreView.setTextColor(winningColor);
            losingScoreView.setTextColor(losingColor);
            winningArrow.setVisibility(VISIBLE);
            losingArrow.setVisibility(INVISIBLE);
        }

        finalLabel.setVisibility(VISIBLE);
    }

    /**
     * Builds a new league popup on each call. Each item gets a two-character prefix, "> " for the
     * selected league and two spaces for the others, so the click handler can strip it with
     * substring(2).
     */
    private void setupInteractions(final ScoresViewModel model, final Leagues leagueLinks, final boolean hideLeagueMenu, final String leagueSelected) {
        if (!hideLeagueMenu && leagueLinks != null) {

            final PopupMenu popup = new PopupMenu(getContext(), menuButton);
            Menu menu = popup.getMenu();

            for (String league : leagueLinks.getLeagues()) {
                // The comparison ignores case, so a selection of "nfl" still marks "NFL".
                if (league.equalsIgnoreCase(leagueSelected)) {
                    menu.add("> " + league.toUpperCase());
                } else {
                    menu.add("  " + league.toUpperCase());
                }
            }

            popup.setOnMenuItemClickListener(item -> {
                // Example: "> NBA" becomes "NBA", so the league that is saved and reported is
                // always upper case.
                final String leagueClicked = item.getTitle().toString().substring(2);
                PreferencesManager.setScoreFrontModuleLeagueCurrentlySelected(getContext(), leagueClicked);

                if (updateLeagueListener != null) {
                    updateLeagueListener.onUpdateLeague(leagueClicked);
                }

                return true;
            });

            menuButton.setVisibility(VISIBLE);
            menuButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    AnalyticsUtility.gaScoreOptions(getContext());
                    popup.show();
                }
            });
        } else {
            menuButton.setVisibility(GONE);
        }

        if (model != null) {
            // These click handlers call sectionNewsListClickListener without a null check, so it
            // must be set before the user can tap box score or all scores.
            boxScore.setOnClickListener(view -> {
                sectionNewsListClickListener.onBoxScoreClicked(
                        model.event.getLink(),
                        sportNameString
                );
            });

            // Watch is wired only for a mid-game event with the scoreboard enabled. It passes the
            // lower-cased leagueSelected, not the model's sport name, so leagueSelected must be
            // non-null when the tap happens.
            if (model.event.getEventStatus() == EventStatus.MidEvent && isScoreboardEnabled) {
                watchScore.setOnClickListener(view -> {
                    Intent intent = ScoreboardService.getIntent(view.getContext(), model.event, leagueSelected.toLowerCase());
                    view.getContext().startService(intent);
                });
                watchScore.setVisibility(VISIBLE);
            }
        }

        allScores.setOnClickListener(view -> {
            sectionNewsListClickListener.onScoresClicked(sportNameString);
        });
    }

    /**
     * When the parent offers a positive height below the poster ad height resource, the links row
     * is set to GONE before super.onMeasure, so the measure pass no longer counts it. A size of
     * zero skips this check.
     */
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        if (MeasureSpec.getSize(heightMeasureSpec) > 0
                && MeasureSpec.getSize(heightMeasureSpec) < getResources().getDimensionPixelOffset(R.dimen.poster_ad_height)) {
            scoresLinks.setVisibility(GONE);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setSectionNewsListClickListener(SectionNewsListFragment.SectionNewsListClickListener sectionNewsListClickListener) {
        this.sectionNewsListClickListener = sectionNewsListClickListener;
    }

    public void setUpdateLeagueListener(UpdateLeagueListener updateLeagueListener) {
        this.updateLeagueListener = updateLeagueListener;
    }

    public interface UpdateLeagueListener {
        void onUpdateLeague(String league);
    }
}
