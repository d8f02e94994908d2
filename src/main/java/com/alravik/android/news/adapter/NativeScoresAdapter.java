/*
 * Turns dated groups of sports events into a flat, position-keyed list of headers, event rows,
 * grid spacers and two ad slots, and shows that list in a RecyclerView grid. The constructor
 * builds the whole list once. getItemViewType maps each list item to an int view type,
 * onCreateViewHolder builds the matching holder, and onBindViewHolder fills it. An event row can
 * switch from its normal score view into a share and prediction panel, and resetView switches it
 * back. Tapping a team icon loads a topic tag, whose static listener opens a topic screen. Box
 * score and share taps are passed to the host through ScoresItemClickListener.
 */
package com.alravik.android.news.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alravik.android.ads.AdParams;
import com.alravik.android.ads.AdUtilityKt;
import com.alravik.android.ads.DfpAdRetriever;
import com.alravik.android.ads.entities.AdConfiguration;
import com.alravik.android.content.CancelableRequest;
import com.alravik.android.content.ContentRetrievalListener;
import com.alravik.android.content.ContentRetriever;
import com.alravik.android.content.nav.entities.NavModule;
import com.alravik.android.content.news.UsatContent;
import com.alravik.android.content.news.articles.entities.Classification;
import com.alravik.android.content.news.nativescores.entities.EventStatus;
import com.alravik.android.content.news.nativescores.entities.NativeEvent;
import com.alravik.android.content.news.nativescores.entities.NativeEventDates;
import com.alravik.android.content.news.nativescores.entities.NativeScores;
import com.alravik.android.content.news.nativescores.entities.NativeTeam;
import com.alravik.android.content.news.nativescores.entities.TopicTag;
import com.alravik.android.content.ui.GlideImageView;
import com.alravik.android.news.R;
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration;
import com.alravik.android.news.scoreboard.ScoreboardService;
import com.alravik.android.news.ui.activity.ActivityTopic;
import com.alravik.android.news.utils.Converter;
import com.alravik.android.news.utils.PreferencesManager;
import com.alravik.android.news.utils.UrlProducer;
import com.alravik.android.news.utils.Utils;
import com.alravik.android.subscriptions.SubscriptionManager;
import com.alravik.android.utils.GeneralUtilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import okhttp3.ResponseBody;

/**
 * The adapter is raw, so onBindViewHolder casts each holder to the class that onCreateViewHolder
 * built for the same view type.
 */
public class NativeScoresAdapter extends RecyclerView.Adapter{

    /**
     * The application context taken from the activity in the constructor. Inner holders and static
     * listeners use it for resources, colors, configuration, toasts and starting activities.
     */
    private Context context;
    private LayoutInflater inflater;
    private ScoresItemClickListener scoresItemClickListener;
    /**
     * Turns a parsed group date into a weekday, short month name and day, always in US English. It
     * is used only while the constructor builds the list.
     */
    private final SimpleDateFormat HEADER_DATE_DISPLAY_FORMAT = new SimpleDateFormat("EEEE, MMM d", Locale.US);
    /**
     * Reads the yyyy-MM-dd date string of each group. If a value does not match, getViewItems
     * shows the raw string as the header instead.
     */
    private final SimpleDateFormat HEADER_DATE_DATA_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    /**
     * View type codes. getItemViewType returns them and onCreateViewHolder switches on them, so
     * each one must differ from the others, including the ad codes below.
     */
    private static final int HEADER = 1;
    private static final int EVENT = 2;
    private static final int SPACER = 3;

    private static final int BASEBALL_EVENT = 6;

    private static final int TOP_AD = 4;
    private static final int BOTTOM_AD = 5;
    /**
     * Ad slot names. The top and bottom retrievers differ only in which of these they are given.
     */
    private static final String TOP_AD_POSITION = "scores_banner_top";
    private static final String BOTTOM_AD_POSITION = "scores_banner_bottom";
    private static final String AD_CST = "sports/scores";
    /**
     * Copied from the app configuration in the constructor. It decides whether an in-progress
     * event shows the button that starts the scoreboard service.
     */
    private boolean isScoreboardEnabled = false;

    /**
     * Each retriever supplies the ad view when a holder of its ad type is created, not when it is
     * bound.
     */
    private DfpAdRetriever topAdRetriever;
    private DfpAdRetriever bottomAdRetriever;

    /**
     * The source groups. The constructor reads them once to build viewListItems, so later changes
     * to this list do not show until a new adapter is made.
     */
    private List<? extends NativeEventDates> eventDates;
    /**
     * Maps adapter position to list item. Keys run from 0 with no gaps, because every put uses the
     * running position counter, so getItemCount can simply return the map size.
     */
    private Map<Integer, ViewListItem> viewListItems;
    /**
     * Only the Weekly type puts a date header and its spacers before each group of events.
     */
    private NativeScores.Type type;


    /**
     * Holds the most recent team tag load. Each icon tap replaces it.
     */
    private CancelableRequest teamTagRequest;
    /**
     * One listener instance, shared by every tag load that any event row starts.
     */
    private ContentRetrievalListener<TopicTag> tagContentRetrievalListener;
    private CancelableRequest shareEventRequest;

    /**
     * Number of grid columns. getViewItems and rowHasHeader use it as a modulus, so it must be at
     * least 1, because zero would throw ArithmeticException.
     */
    private int numColumns;
    /**
     * The top ad goes after the second event counted across all groups, and only when there are at
     * least five events in total.
     */
    private static final int TOP_AD_AFTER = 2;
    private static final int TOP_AD_MIN_SCORES = 5;

    /**
     * The league key saved in preferences, read once. Only resetView tests it for null.
     * getDetailLink, setEventValues, rowHasHeader and the score pickers call methods on it
     * directly.
     */
    private String leagueName;

    /**
     * Cached at construction: the labels for live events and upcoming events, and the fixed pixel
     * width given to baseball scores in a single-column grid.
     */
    private final String textBoxScore;
    private final int scoreWidth;
    private final String textMatchup;

    /**
     * Host callbacks. onBoxScoreClicked gets a detail link and whether the game has started.
     * onShareClicked fires when a share is started from an event row. onShareLoaded fires when the
     * share image request finishes, whether it succeeds or fails.
     */
    public interface ScoresItemClickListener {
        void onBoxScoreClicked(String boxLink, boolean isLiveEvent);
        void onShareClicked();
        void onShareLoaded();
    }

    /**
     * Item kinds kept in viewListItems. getItemViewType turns each one into the matching int code.
     */
    private enum ViewListItemType { HEADER, EVENT, SPACER, TOP_AD, BOTTOM_AD }

    /**
     * One list entry. mData holds the display date string for HEADER, a NativeEvent for EVENT, and
     * null for SPACER and both ad kinds.
     */
    private static class ViewListItem {
        ViewListItemType mType;
        Object mData;

        public ViewListItem(ViewListItemType type, Object data) {
            mType = type;
            mData = data;
        }
    }

    /**
     * Order matters here. eventDates, type and numColumns, along with context for the subscription
     * check, must be set before getViewItems runs, because it reads all of them.
     */
    public NativeScoresAdapter(Activity activity, List<? extends NativeEventDates> eventDates, NativeScores.Type type,
                               int numColumns, NavModule nm) {
        this.context = activity.getApplicationContext();
        inflater = LayoutInflater.from(activity);
        this.eventDates = eventDates;
        this.type = type;
        this.numColumns = numColumns;
        // The tablet flag decides whether any ads are placed. On tablets both ad items are left
        // out of the list.
        this.viewListItems = getViewItems(activity.getResources().getBoolean(R.bool.isTablet));
        this.leagueName = PreferencesManager.getScoreLeagueCurrentlySelected(context);
        this.scoreWidth = Math.round(context.getResources().getDimension(R.dimen.ns_score_width));
        this.textBoxScore = context.getResources().getString(R.string.ns_box_score);
        this.textMatchup = context.getResources().getString(R.string.ns_matchup);

        final ApplicationConfiguration config = ApplicationConfiguration.getAppConfig(context);
        AdConfiguration adConfiguration = config.getAdConfiguration();
        // The nav module's category sets the ad page type and targeting. A null module sends an
        // empty content URL.
        Classification classification = Utils.getCategory(nm);



        // One set of ad parameters, shared by the top and bottom retrievers. It carries the page
        // type, content URL, path, category, subscriber status and anonymous user id.
        AdParams adParams = new AdParams.MutableBuilder(activity)
            .setPageType(AdUtilityKt.getFrontPageType(classification))
            .setContentUrl(nm == null ? "" : nm.getUrl())
            .setCst(AD_CST)
            .setSsts(classification)
            .setSubscriberStatus(SubscriptionManager.getLicenseDFP(context))
            .setUserGuid(SubscriptionManager.getAnonymousId(context))
            .build();

        topAdRetriever = new DfpAdRetriever(activity, adConfiguration, TOP_AD_POSITION, AD_CST, adParams, null, null, "Scores",
                ApplicationConfiguration.getAppConfig(context).getCriteoConfig());
        bottomAdRetriever = new DfpAdRetriever(activity, adConfiguration, BOTTOM_AD_POSITION, AD_CST, adParams, null, null, "Scores",
                ApplicationConfiguration.getAppConfig(context).getCriteoConfig());
        // Read after the ad setup. Rows first read it during binding, which happens after
        // construction.
        isScoreboardEnabled = config.isScoreboardEnabled();
        // The listener keeps only a weak reference to this adapter, so a pending tag load does not
        // hold the adapter in memory.
        tagContentRetrievalListener = new TagContentRetrievalListener(this, context);


    }

    /**
     * Flattens the groups into grid cells. Example with 2 columns and the Weekly type, for one day
     * of 3 events: header at 0, spacer at 1, events at 2 to 4, one pad spacer at 5, then the
     * bottom ad at 6 on phones without ad-free access. With empty input, the map holds at most the
     * bottom ad.
     */
    private Map<Integer, ViewListItem> getViewItems(boolean isTablet) {
        final HashMap<Integer, ViewListItem> viewListItems = new HashMap<>();
        int position = 0;
        int eventCount = 0;
        // The total is counted before the loop because the top ad is placed partway through the
        // events, and that decision needs the overall count.
        int totalEvents = getNumberOfEvents(eventDates);
        for (NativeEventDates eventDay : eventDates) {
            if (type == NativeScores.Type.Weekly) {
                try {
                    Date headerDate = HEADER_DATE_DATA_FORMAT.parse(eventDay.getDate());
                    // The formatted date becomes the header's mData string, which onBindViewHolder
                    // puts straight into the title.
                    viewListItems.put(position++, new ViewListItem(ViewListItemType.HEADER,
                                                                   HEADER_DATE_DISPLAY_FORMAT.format(headerDate)));
                } catch (ParseException e) {
                    viewListItems.put(position++, new ViewListItem(ViewListItemType.HEADER,
                                                                   eventDay.getDate()));
                }

                // Fills the rest of the header's grid row so that events start on a new row. With
                // 3 columns, one header is followed by 2 spacers.
                for (int i = 1; i < numColumns; i++) {
                    viewListItems.put(position++, new ViewListItem(ViewListItemType.SPACER,
                            null));
                }
            }

            for (NativeEvent event : eventDay.getEvents()) {
                viewListItems.put(position++, new ViewListItem(ViewListItemType.EVENT,
                        event));
                // eventCount runs across all groups and only goes up, so it equals TOP_AD_AFTER
                // just once. That means at most one top ad.
                ++eventCount;
                // The top ad takes a position of its own. The cells after it move down by one,
                // which can shift where later rows begin.
                if (eventCount == TOP_AD_AFTER && totalEvents >= TOP_AD_MIN_SCORES && !isTablet && !SubscriptionManager.hasFeatureAccess(context, "ad_free")) {
                    viewListItems.put(position++, new ViewListItem(ViewListItemType.TOP_AD,
                            null));
                }
            }

            // Pads the group's last row. For 5 events in 3 columns, 5 % 3 = 2, so 3 − 2 = 1 spacer
            // is added. A full last row needs no padding.
            if (eventDay.getEvents().size() % numColumns != 0) {
                for (int i = 0; i < numColumns - (eventDay.getEvents().size() % numColumns); i++) {
                    viewListItems.put(position++, new ViewListItem(ViewListItemType.SPACER,
                            null));
                }
            }
        }

        if (!isTablet && !SubscriptionManager.hasFeatureAccess(context, "ad_free")) {
            // The position is not increased after this put because the bottom ad is always the
            // last item.
            viewListItems.put(position, new ViewListItem(ViewListItemType.BOTTOM_AD,
                    null));
        }

        return viewListItems;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        RecyclerView.ViewHolder viewHolder;

        // Each case must return the holder class that onBindViewHolder casts to for the same code,
        // or binding throws ClassCastException.
        switch (viewType) {
            case HEADER:
                View headerView = inflater.inflate(R.layout.nativescores_header, parent, false);
                viewHolder = new HeaderViewHolder(headerView);
                break;
            case EVENT:
                View eventView = inflater.inflate(R.layout.nativescores_event_row, parent, false);
                viewHolder = new EventHolder(eventView);
                break;
            case BASEBALL_EVENT:
                View baseballView = inflater.inflate(R.layout.nativescores_row, parent, false);
                viewHolder = new BaseballEventHolder(baseballView);
                break;
            case SPACER:
                // Spacers reuse the header layout. Binding blanks its title, which leaves an empty
                // cell the size of a header.
                View space = inflater.inflate(R.layout.nativescores_header, parent, false);
                viewHolder = new SpacerViewHolder(space);
                break;
            case TOP_AD:
                final FrameLayout topLayout = new FrameLayout(parent.getContext());
                // The ad view is taken once, when the holder is created. A recycled ad holder
                // keeps whatever ad it got first.
                final View topAd = topAdRetriever.getAd();
                if (topAd != null) {
                    // Padding is added only when an ad exists. With no ad, the frame stays empty
                    // and has no padding.
                    final int ADPadding = Math.round(parent.getContext().getResources().getDimension(R.dimen.ns_outer_padding));
                    topLayout.setPadding(0, ADPadding, 0, ADPadding);
                    topLayout.addView(topAd);
                }
                viewHolder = new AdViewHolder(topLayout);
                break;
            case BOTTOM_AD:
                final FrameLayout bottomLayout = new FrameLayout(parent.getContext());
                final View bottomAd = bottomAdRetriever.getAd();
                final int bottomAdPadding = Math.round(parent.getContext().getResources().getDimension(R.dimen.ns_outer_padding));
                // Unlike the top slot, the bottom slot keeps its top padding even with no ad, so a
                // gap stays above the end of the list.
                if (bottomAd != null) {
                    bottomLayout.addView(bottomAd);
                    bottomLayout.setPadding(0, bottomAdPadding, 0, bottomAdPadding);
                } else {
                    bottomLayout.setPadding(0, bottomAdPadding, 0, 0);
                }
                viewHolder = new AdViewHolder(bottomLayout);
                break;
            default:
                // The fallback for any unmatched code: a bare view with a spacer holder. Binding
                // does not touch it because SPACER is not its type.
                View filler = new View(parent.getContext());
                viewHolder = new SpacerViewHolder(filler);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The item is looked up by position in the flattened map, and its mData is cast to match
        // the type tested below.
        final ViewListItem item = viewListItems.get(position);
        if (getItemViewType(position) == HEADER) {
            HeaderViewHolder viewHolder = (HeaderViewHolder)holder;
            viewHolder.titleView.setText((CharSequence) item.mData);
        } else if (getItemViewType(position) == EVENT) {
            EventHolder viewHolder = (EventHolder)holder;
            // resetView rebuilds the row's default state on every bind. A recycled holder that was
            // left in the share or pick panel therefore comes back as a normal score row.
            viewHolder.resetView((NativeEvent)item.mData, position);
        } else if (getItemViewType(position) == BASEBALL_EVENT) {
            BaseballEventHolder viewHolder = (BaseballEventHolder)holder;
            this.setEventValues(viewHolder, (NativeEvent)item.mData, position);
        } else if (getItemViewType(position) == SPACER) {
            SpacerViewHolder viewHolder = (SpacerViewHolder)holder;
            // Clears any header text the recycled layout might still show.
            viewHolder.titleView.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return viewListItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Missing data or an absent key is treated as a spacer, so a lookup never fails on a gap.
        if (viewListItems == null) {
            return SPACER;
        }
        ViewListItem item = viewListItems.get(position);
        if (item == null) {
            return SPACER;
        }
        switch (item.mType) {
            case HEADER:
                return HEADER;
            case EVENT:
                return EVENT;
            case SPACER:
                return SPACER;
            case TOP_AD:
                return TOP_AD;
            case BOTTOM_AD:
                return BOTTOM_AD;
            default:
                return SPACER;
        }
    }

    /**
     * Holds the title of a date header inflated from the header layout.
     */
    private static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public HeaderViewHolder(View v) {
            super(v);
            titleView = (TextView) v.findViewById(R.id.groupTitle);
        }
    }

    /**
     * Uses the same layout and title id as the header holder, because spacers are inflated from
     * that layout.
     */
    private static class SpacerViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public SpacerViewHolder(View v) {
            super(v);
            titleView = (TextView) v.findViewById(R.id.groupTitle);
        }
    }

    /**
     * A non-static inner class, so its click handlers can read the adapter's context, leagueName,
     * score strings, scoreboard flag and host listener directly.
     */
    private class EventHolder extends RecyclerView.ViewHolder {
        public GlideImageView homeIcon;
        public GlideImageView awayIcon;
        public TextView homeName;
        public TextView awayName;
        public TextView homeRecord;
        public TextView awayRecord;
        public TextView homeScore;
        public TextView awayScore;
        public TextView homeRank;
        public TextView awayRank;
        public View boxScoreRow;
        public TextView boxScore;
        public TextView scoreboard;
        public TextView ribbon;
        public TextView status;
        public View shareRow;
        public TextView shareEvent;
        public TextView pickScore;
        public TextView pickSpread;
        public TextView shareTitle;
        public CheckBox homePick;
        public CheckBox awayPick;
        public NumberPicker homeScorePick;
        public NumberPicker awayScorePick;
        public ProgressBar tagProgressBar;
        public ConstraintLayout layout;
        public ImageView options;
        public TextView picksOptions;

        public EventHolder(View v) {
            super(v);
            awayIcon = (GlideImageView) v.findViewById(R.id.ns_away_icon);
            awayName = (TextView) v.findViewById(R.id.ns_away_name);
            awayRecord = (TextView) v.findViewById(R.id.ns_away_record);
            awayScore = (TextView) v.findViewById(R.id.ns_away_score);
            awayRank = (TextView) v.findViewById(R.id.ns_away_rank_text);
            homeIcon = (GlideImageView) v.findViewById(R.id.ns_home_icon);
            homeName = (TextView) v.findViewById(R.id.ns_home_name);
            homeRecord = (TextView) v.findViewById(R.id.ns_home_record);
            homeScore = (TextView) v.findViewById(R.id.ns_home_score);
            homeRank = (TextView) v.findViewById(R.id.ns_home_rank_text);
            boxScoreRow = v.findViewById(R.id.ns_box_row);
            boxScore = (TextView) v.findViewById(R.id.ns_boxscore);
            scoreboard = (TextView) v.findViewById(R.id.ns_add_scoreboard);
            shareRow = v.findViewById(R.id.ns_share_row);
            shareEvent = v.findViewById(R.id.ns_share_event);
            pickScore = v.findViewById(R.id.ns_predict_score);
            pickSpread = v.findViewById(R.id.ns_pick_spread);
            shareTitle = v.findViewById(R.id.ns_share_title);
            homePick = v.findViewById(R.id.ns_home_pick);
            awayPick = v.findViewById(R.id.ns_away_pick);
            homeScorePick = v.findViewById(R.id.ns_home_score_prediction);
            awayScorePick = v.findViewById(R.id.ns_away_score_prediction);

            ribbon = (TextView) v.findViewById(R.id.ns_ribbon);
            status = (TextView) v.findViewById(R.id.ns_status);
            options = v.findViewById(R.id.ns_options);
            picksOptions = v.findViewById(R.id.ns_picks);
            layout = v.findViewById(R.id.ns_layout);
            tagProgressBar = v.findViewById(R.id.ns_tag_progressBar);
        }

        /**
         * Switches the row into its share panel. The options icon becomes a close button that
         * calls resetView. The icon tag listeners are cleared while the panel is open. Pre-game
         * events also get score and spread picking.
         */
        public void showOptions(final NativeEvent event, final int position) {
            final NativeTeam away = event.getAwayTeam();
            final NativeTeam home = event.getHomeTeam();

            picksOptions.setVisibility(View.GONE);
            options.setVisibility(View.VISIBLE);
            options.setImageResource(R.drawable.ic_close_dark);
            options.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    resetView(event, position);
                }
            });

            // Removes the team tag listeners while the panel is open. resetView puts them back
            // only for the listed league keys.
            homeIcon.setOnClickListener(null);
            awayIcon.setOnClickListener(null);

            // INVISIBLE, not GONE, so the box score row still takes up its space and the row keeps
            // its height.
            boxScoreRow.setVisibility(View.INVISIBLE);
            shareRow.setVisibility(View.VISIBLE);


            shareTitle.setVisibility(View.VISIBLE);
            shareEvent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UrlProducer.produceShareEventImage(context, leagueName);
                    Map map = new HashMap();
                    map.put("type", "matchup");
                    // A random UUID has 36 characters. With its 4 dashes removed it becomes a
                    // 32-character hex string.
                    map.put("hash", UUID.randomUUID().toString().replace("-", ""));
                    // Share logos use the fixed share size from convertLogoSize, not the display
                    // icon size.
                    map.put("homeLogo", convertLogoSize(home.getLogo()));
                    map.put("awayLogo", convertLogoSize(away.getLogo()));
                    map.put("homeScore", home.getScore());
                    map.put("awayScore", away.getScore());
                    map.put("eventStatus", event.getGameStatus());


                    if (scoresItemClickListener != null) {


                        scoresItemClickListener.onShareClicked();
                    }
                    // Every completed share action ends by returning the row to its normal view.
                    resetView(event, position);
                }
            });
            // Score and spread picking are offered only before the game starts. Other statuses
            // hide both picks but keep their space.
            if (event.getEventStatus() == EventStatus.PreGame) {
                pickScore.setVisibility(View.VISIBLE);
                // Opens score prediction. It hides the status, share entry and live scores, shows
                // two number pickers, and relabels the spread button to "Share" with a new handler
                // that shares the predicted score.
                pickScore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        status.setVisibility(View.GONE);
                        shareEvent.setVisibility(View.GONE);
                        shareTitle.setVisibility(View.GONE);

                        awayScore.setVisibility(View.INVISIBLE);
                        homeScore.setVisibility(View.INVISIBLE);

                        awayPick.setVisibility(View.GONE);
                        homePick.setVisibility(View.GONE);

                        pickSpread.setVisibility(View.VISIBLE);
                        pickSpread.setText("Share");
                        pickScore.setText("");
                        // This replaces the spread button's handler. It stays in prediction mode
                        // until showOptions runs again and sets the handler anew.
                        pickSpread.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                UrlProducer.produceShareEventImage(context, leagueName);
                                Map map = new HashMap();
                                map.put("type", "predictscore");
                                map.put("hash", UUID.randomUUID().toString().replace("-", ""));
                                map.put("homeLogo", convertLogoSize(home.getLogo()));
                                map.put("awayLogo", convertLogoSize(away.getLogo()));
                                map.put("eventStatus", event.getGameStatus());
                                // Picker values are ints, so they are turned into strings by
                                // adding an empty string.
                                map.put("homeScore", homeScorePick.getValue() + "");
                                map.put("awayScore", awayScorePick.getValue() + "");

                                if (scoresItemClickListener != null) {
                                    scoresItemClickListener.onShareClicked();
                                }
                                resetView(event, position);
                            }
                        });

                        homeScorePick.setVisibility(View.VISIBLE);
                        awayScorePick.setVisibility(View.VISIBLE);
                        // Both pickers start at 0 and wrap, so scrolling past the maximum goes
                        // back to 0.
                        homeScorePick.setMinValue(0);
                        homeScorePick.setWrapSelectorWheel(true);
                        awayScorePick.setMinValue(0);
                        awayScorePick.setWrapSelectorWheel(true);

                        // The maximum depends on the league key. Only the first pair of keys also
                        // sets a starting value of 70. The other branches keep the picker's
                        // current value, which NumberPicker clamps into the new range, so a
                        // recycled row can start at an earlier pick.
                        if (leagueName.equalsIgnoreCase("nba") || leagueName.equalsIgnoreCase("ncaab")) {
                            homeScorePick.setMaxValue(150);
                            awayScorePick.setMaxValue(150);
                            homeScorePick.setValue(70);
                            awayScorePick.setValue(70);
                        } else if (leagueName.equalsIgnoreCase("nfl") || leagueName.equalsIgnoreCase("ncaaf")) {
                            homeScorePick.setMaxValue(80);
                            awayScorePick.setMaxValue(80);
                        } else if (leagueName.equalsIgnoreCase("nhl") || leagueName.equalsIgnoreCase("mls")) {
                            homeScorePick.setMaxValue(20);
                            awayScorePick.setMaxValue(20);
                        } else if (leagueName.equalsIgnoreCase("mlb")) {
                            homeScorePick.setMaxValue(30);
                            awayScorePick.setMaxValue(30);
                        } else {
                            homeScorePick.setMaxValue(150);
                            awayScorePick.setMaxValue(150);
                        }
                    }
                });

                // Spread picking needs odds text. Without it, the spread button is hidden
                // completely.
                if (!GeneralUtilities.isNull(event.getOdds())) {
                    pickSpread.setVisibility(View.VISIBLE);
                    // Opens spread picking. It shows the odds in the status line, shows both team
                    // checkboxes with home checked, and turns the button into "Share" for the
                    // chosen side.
                    pickSpread.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {


                            awayScore.setVisibility(View.INVISIBLE);
                            homeScore.setVisibility(View.INVISIBLE);
                            status.setVisibility(View.VISIBLE);
                            status.setText(event.getOdds());
                            shareEvent.setVisibility(View.GONE);
                            shareTitle.setVisibility(View.GONE);
                            pickSpread.setText("Share");
                            pickScore.setText("");
                            pickSpread.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    String pick = "";

                                    // With neither box checked, the tap does nothing and the panel
                                    // stays open.
                                    if (homePick.isChecked() || awayPick.isChecked()) {
                                        UrlProducer.produceShareEventImage(context, leagueName);
                                        Map map = new HashMap();
                                        map.put("type", "spread");
                                        map.put("hash", UUID.randomUUID().toString().replace("-", ""));
                                        map.put("homeLogo", convertLogoSize(home.getLogo()));
                                        map.put("awayLogo", convertLogoSize(away.getLogo()));
                                        map.put("eventStatus", event.getGameStatus());
                                        map.put("odds", event.getOdds());
                                        // Both boxes cannot end up checked, because of the
                                        // listeners below, so this picks whichever side is
                                        // checked.
                                        pick = homePick.isChecked() ? home.getAbbr() : away.getAbbr();
                                        map.put("pick", pick);

                                        if (scoresItemClickListener != null) {
                                            scoresItemClickListener.onShareClicked();
                                        }
                                        resetView(event, position);
                                    }
                                }
                            });


                            homePick.setVisibility(View.VISIBLE);
                            awayPick.setVisibility(View.VISIBLE);

                            // Home is preselected. The listeners are attached after this, so
                            // setting the starting state does not trigger them.
                            homePick.setChecked(true);
                            awayPick.setChecked(false);

                            // Checking one side unchecks the other. Unchecking the checked box
                            // leaves both unchecked, which makes the share button do nothing.
                            homePick.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                                    if (isChecked) awayPick.setChecked(false);
                                }
                            });

                            awayPick.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                                    if (isChecked) homePick.setChecked(false);
                                }
                            });
                        }
                    });
                } else {
                    pickSpread.setVisibility(View.GONE);
                }
            } else {

                // INVISIBLE keeps the layout in place for events that have already started.
                pickScore.setVisibility(View.INVISIBLE);
                pickSpread.setVisibility(View.INVISIBLE);

            }


        }


        /**
         * Restores the default score row. onBindViewHolder calls it, and so do the close button
         * and every finished share. The options entry appears only when event sharing is enabled
         * and the device is not a tablet. Pre-game rows show the picks text, and other rows show a
         * dots icon. Both open showOptions.
         */
        public void resetView(final NativeEvent event, final int position) {
            shareRow.setVisibility(View.GONE);

            awayPick.setVisibility(View.GONE);

            homePick.setVisibility(View.GONE);
            shareTitle.setVisibility(View.GONE);
            awayScorePick.setVisibility(View.GONE);
            homeScorePick.setVisibility(View.GONE);
            tagProgressBar.setVisibility(View.GONE);
            shareEvent.setVisibility(View.VISIBLE);
            pickScore.setVisibility(View.VISIBLE);
            pickSpread.setVisibility(View.VISIBLE);
            awayRecord.setVisibility(View.VISIBLE);
            homeRecord.setVisibility(View.VISIBLE);
            awayName.setVisibility(View.VISIBLE);
            homeName.setVisibility(View.VISIBLE);
            // Restores the labels that the pick modes changed to "Share" and to an empty string.
            pickSpread.setText("Pick Spread");
            pickScore.setText("Pick Score");

            ApplicationConfiguration config = ApplicationConfiguration.getAppConfig(context);
            if (config.isEventShareEnabled() && !context.getResources().getBoolean(R.bool.isTablet)) {

                if (event.getEventStatus() == EventStatus.PreGame) {
                    // Pre-game rows hide the icon but keep its space, and show the picks text in
                    // its place.
                    options.setVisibility(View.INVISIBLE);
                    picksOptions.setVisibility(View.VISIBLE);
                    picksOptions.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showOptions(event, position);
                        }
                    });
                } else {
                    picksOptions.setVisibility(View.GONE);
                    // Sets the dots icon back, because showOptions replaced it with the close
                    // icon.
                    options.setImageResource(R.drawable.dots_horizontal);
                    options.setVisibility(View.VISIBLE);
                    options.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showOptions(event, position);
                        }
                    });
                }
            } else {

                // With sharing off or on a tablet, both controls keep their space but cannot be
                // seen.
                options.setVisibility(View.INVISIBLE);
                picksOptions.setVisibility(View.INVISIBLE);



            }

            final NativeTeam away = event.getAwayTeam();
            final NativeTeam home = event.getHomeTeam();

            // Scores, the box score label and the scoreboard all count the game as started once it
            // is in progress or finished.
            boolean isLiveEvent = (event.getEventStatus() == EventStatus.MidEvent ||
                                   event.getEventStatus() == EventStatus.PostGame);
            String ribbon = event.getRibbon();
            if (ribbon != null) {
                this.ribbon.setVisibility(View.VISIBLE);
                this.ribbon.setText(ribbon);
            } else {
                this.ribbon.setVisibility(View.GONE);
            }

            // After the game, the loser's score is grey and the winner's is black. Before and
            // during play, both are black.
            if (event.getEventStatus() == EventStatus.PostGame) {
                homeScore.setTextColor(home.isWinner() ? ContextCompat.getColor(context, R.color.black) : ContextCompat.getColor(context, R.color.medium_grey));
                awayScore.setTextColor(away.isWinner() ? ContextCompat.getColor(context, R.color.black) : ContextCompat.getColor(context, R.color.medium_grey));
            } else {
                homeScore.setTextColor(ContextCompat.getColor(context, R.color.black));
                awayScore.setTextColor(ContextCompat.getColor(context, R.color.black));
            }
            // leagueName is fixed for the whole adapter, so every row takes the same branch. Only
            // these four league keys let icon taps load a team tag.
            if ((leagueName != null) && (leagueName.equalsIgnoreCase("nba") ||
                                         leagueName.equalsIgnoreCase("nhl") ||
                                         leagueName.equalsIgnoreCase("nfl") ||
                                         leagueName.equalsIgnoreCase("mlb"))) {
                awayIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadTag(away.getTeamKey());
                    }
                });
                homeIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadTag(home.getTeamKey());
                    }
                });

            }
            // The logo URL is sized with the icon size string from resources. Share images use a
            // fixed size instead.
            awayIcon.setImageUrl(Converter.teamLogo(away.getLogo(), context.getResources().getString(R.string.nativeScoreIconSize)));
            awayName.setText(away.getAbbr());
            // Records are shown without parentheses, so "(10-5)" is displayed as 10-5.
            awayRecord.setText(noParens(away.getRecord()));
            homeIcon.setImageUrl(Converter.teamLogo(home.getLogo(), context.getResources().getString(R.string.nativeScoreIconSize)));
            homeName.setText(home.getAbbr());
            homeRecord.setText(noParens(home.getRecord()));
            status.setVisibility(View.VISIBLE);
            status.setText(event.getGameStatus());

            String awayRankS = away.getRank();
            String homeRankS = home.getRank();

            // A rank appears only when it is present and not empty, with a '#' in front. For
            // example, 3 becomes #3.
            if (awayRankS != null && awayRankS.length() > 0) {
                awayRank.setVisibility(View.VISIBLE);
                awayRank.setText("#" + awayRankS);
            } else {
                awayRank.setVisibility(View.GONE);
            }
            if (homeRankS != null && homeRankS.length() > 0) {
                homeRank.setVisibility(View.VISIBLE);
                homeRank.setText("#" + homeRankS);
            } else {
                homeRank.setVisibility(View.GONE);
            }

            // Scores are GONE before the game, so the team columns close the gap.
            if (isLiveEvent) {
                awayScore.setVisibility(View.VISIBLE);
                homeScore.setVisibility(View.VISIBLE);
                awayScore.setText(away.getScore());
                homeScore.setText(home.getScore());
            } else {
                awayScore.setVisibility(View.GONE);
                homeScore.setVisibility(View.GONE);
            }

            // A missing detail link hides the whole box score row, scoreboard button included.
            final String boxLink = getDetailLink(event);
            if (boxLink == null) {
                boxScoreRow.setVisibility(View.GONE);
            } else {
                // The scoreboard button appears only for an in-progress game with the feature
                // enabled. Its tap starts ScoreboardService with this event and league.
                if (isLiveEvent && event.getEventStatus() == EventStatus.MidEvent && isScoreboardEnabled) {
                    scoreboard.setVisibility(View.VISIBLE);
                    scoreboard.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final Intent intent = ScoreboardService.getIntent(v.getContext(), event, leagueName);
                            v.getContext().startService(intent);
                        }
                    });
                } else {
                    scoreboard.setVisibility(View.GONE);
                }
                // A started game links to its box score, and an upcoming game links to its
                // matchup.
                boxScore.setText(isLiveEvent ? textBoxScore : textMatchup);
                boxScoreRow.setVisibility(View.VISIBLE);

                // The lambda needs an effectively final copy of the live flag, which it passes on
                // with the link.
                final boolean isActive = isLiveEvent;
                boxScore.setOnClickListener(view -> {
                    if (scoresItemClickListener != null) {
                        scoresItemClickListener.onBoxScoreClicked(boxLink, isActive);
                    }
                });
            }
        }

        /**
         * Uses the event's own link when there is one. Otherwise it builds the link from the event
         * key. Example: no link, key K and league nba give base + nba path + matchup path + K.
         * Other leagues produce null. The switch calls toLowerCase on leagueName, so a null league
         * throws here.
         */
        private String getDetailLink(final NativeEvent event) {
            String boxLink = null;
            if (event.getLink() != null) {
                boxLink = event.getLink();
            } else if (event.getEventKey() != null) {
                String base = context.getResources().getString(R.string.sports_base_url);
                String sportPath = null;
                // Only three league keys have a sport path. For any other key sportPath stays
                // null, and no link is built.
                switch (leagueName.toLowerCase()) {
                    case "nba":
                        sportPath = context.getResources().getString(R.string.sports_nba_path);
                        break;
                    case "nhl":
                        sportPath = context.getResources().getString(R.string.sports_nhl_path);
                        break;
                    case "mlb":
                        sportPath = context.getResources().getString(R.string.sports_mlb_path);
                }
                if (sportPath != null) {
                    boxLink = base + sportPath + context.getResources().getString(R.string.matchup_path) + event.getEventKey();
                }
            }
            return boxLink;
        }

        /**
         * Strips parentheses wherever they appear and returns an empty string for null, so setText
         * never receives null from here.
         */
        private String noParens(String input) {
            String result = "";
            if (input != null) {
                result = input.replace("(", "").replace(")", "");
            }
            return result;
        }

        /**
         * Builds the team tag URL from the team key and league and loads it with a fresh-first
         * cache policy. The shared listener handles the result, and the request replaces
         * teamTagRequest.
         */
        private void loadTag(String positionTagId) {
            String tagUrl = UrlProducer.produceTagTeamUrl(context, positionTagId, leagueName);
            teamTagRequest = UsatContent.loadTeamTag(tagUrl, ContentRetriever.CachePolicy.PREFER_FRESH, tagContentRetrievalListener);
        }

        /**
         * Share images ask for logos at the fixed size "110", whatever the display icon size
         * resource says.
         */
        private String convertLogoSize(String logoURL){
            return Converter.teamLogo(logoURL,"110");
        }
    }

    /**
     * A static class with a weak reference, so a tag load still in progress does not keep the
     * adapter alive.
     */
    private static class TagContentRetrievalListener implements ContentRetrievalListener<TopicTag> {
        private WeakReference<NativeScoresAdapter> ref;
        private final Context context;

        public TagContentRetrievalListener(NativeScoresAdapter adapter, Context context) {
            ref = new WeakReference<NativeScoresAdapter>(adapter);
            this.context = context;
        }

        @Override
        public void onResponse(TopicTag topicTag) {

            NativeScoresAdapter adapter = ref.get();
            // A tag with no id counts as not found, and the user gets a toast whether or not the
            // adapter is still alive.
            if (topicTag.getId() == null || topicTag.getId().isEmpty()) {
                Toast.makeText(context, "No Articles Found", Toast.LENGTH_LONG).show();
            } else {
                // The topic screen opens only if the adapter has not been collected. It is started
                // from the stored application context.
                if (adapter != null) {
                    final Intent i = ActivityTopic.getTopicTagIntent(context, topicTag.getId(), topicTag.getDisplayName());
                    context.startActivity(i);
                }
            }


        }

        @Override
        public void onError(Exception error) {
            // Any load error gets the same not-found toast as a tag with no id.
            error.printStackTrace();
            Toast.makeText(context, "No Articles Found", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * An ad holder has nothing to bind. Its ad content is added to the frame when
     * onCreateViewHolder builds it.
     */
    private static class AdViewHolder extends RecyclerView.ViewHolder {
        public AdViewHolder(View v) {
            super(v);
        }
    }

    /**
     * In this layout, the "top" view ids hold the away team and the "bottom" ids hold the home
     * team.
     */
    private static class BaseballEventHolder extends RecyclerView.ViewHolder {
        public ImageView awayArrow;
        public GlideImageView awayIcon;
        public TextView awayRank;
        public TextView awayName;
        public TextView awayOdds;
        public TextView awayScore;
        public TextView awayR;
        public TextView awayH;
        public TextView awayE;
        public ImageView homeArrow;
        public GlideImageView homeIcon;
        public TextView homeRank;
        public TextView homeName;
        public TextView homeOdds;
        public TextView homeScore;
        public TextView homeR;
        public TextView homeH;
        public TextView homeE;
        public TextView ribbon;
        public View titleRow;
        public TextView title;
        public View rhe;
        public TextView status;
        public TextView boxScore;
        public TextView scoreboard;
        public View boxScoreRow;

        public BaseballEventHolder(View v) {
            super(v);
            awayArrow = (ImageView) v.findViewById(R.id.top_arrow);
            awayIcon = (GlideImageView) v.findViewById(R.id.ns_top_icon);
            awayRank = (TextView) v.findViewById(R.id.ns_top_rank);
            awayName = (TextView) v.findViewById(R.id.ns_top_name);
            awayOdds = (TextView) v.findViewById(R.id.ns_top_odds);
            awayScore = (TextView) v.findViewById(R.id.ns_top_score);
            awayR = (TextView) v.findViewById(R.id.ns_top_r);
            awayH = (TextView) v.findViewById(R.id.ns_top_h);
            awayE = (TextView) v.findViewById(R.id.ns_top_e);
            homeArrow = (ImageView) v.findViewById(R.id.bottom_arrow);
            homeIcon = (GlideImageView) v.findViewById(R.id.ns_bottom_icon);
            homeRank = (TextView) v.findViewById(R.id.ns_bottom_rank);
            homeName = (TextView) v.findViewById(R.id.ns_bottom_name);
            homeOdds = (TextView) v.findViewById(R.id.ns_bottom_odds);
            homeScore = (TextView) v.findViewById(R.id.ns_bottom_score);
            homeR = (TextView) v.findViewById(R.id.ns_bottom_r);
            homeH = (TextView) v.findViewById(R.id.ns_bottom_h);
            homeE = (TextView) v.findViewById(R.id.ns_bottom_e);
            ribbon = (TextView) v.findViewById(R.id.ns_ribbon);
            title = (TextView) v.findViewById(R.id.ns_gametitle);
            titleRow = v.findViewById(R.id.ns_title_row);
            rhe = v.findViewById(R.id.ns_rhe);
            status = (TextView) v.findViewById(R.id.ns_status);
            boxScore = (TextView) v.findViewById(R.id.ns_boxscore);
            scoreboard = (TextView) v.findViewById(R.id.ns_add_scoreboard);
            boxScoreRow = v.findViewById(R.id.ns_box_row);
        }
    }

    /**
     * Sums the event counts of all groups. getViewItems uses the total for the top ad's minimum.
     */
    private int getNumberOfEvents(List<? extends NativeEventDates> eventDates) {
        int total = 0;
        for (NativeEventDates eventDate : eventDates) {
            total += eventDate.getEvents().size();
        }
        return total;
    }

    /**
     * Fills the baseball-style row. A started game with the "mlb" key shows a title line and runs,
     * hits and errors in place of scores. Other rows show a status and, once started, scores. Here
     * the odds views show each team's record, and ranks appear without a '#' prefix.
     */
    private void setEventValues(BaseballEventHolder viewHolder, final NativeEvent event, int position) {
        final NativeTeam away = event.getAwayTeam();
        final NativeTeam home = event.getHomeTeam();
        boolean isLiveEvent = (event.getEventStatus() == EventStatus.MidEvent ||
                               event.getEventStatus() == EventStatus.PostGame);
        // Despite its name, this flag is true only when the league key matches and the game has
        // started. An upcoming game of that league takes the plain score branch.
        boolean isMLB = (leagueName.equalsIgnoreCase("mlb") && isLiveEvent);
        String ribbon = event.getRibbon();

        if (ribbon != null) {
            viewHolder.ribbon.setVisibility(View.VISIBLE);
            viewHolder.ribbon.setText(ribbon);
        } else {
            viewHolder.ribbon.setVisibility(View.GONE);
        }

        viewHolder.awayIcon.setImageUrl(Converter.teamLogo(away.getLogo(), context.getResources().getString(R.string.nativeScoreIconSize)));
        viewHolder.awayName.setText(away.getAbbr());
        viewHolder.awayOdds.setText(away.getRecord());
        viewHolder.homeIcon.setImageUrl(Converter.teamLogo(home.getLogo(), context.getResources().getString(R.string.nativeScoreIconSize)));
        viewHolder.homeName.setText(home.getAbbr());
        viewHolder.homeOdds.setText(home.getRecord());

        // Each winner arrow uses INVISIBLE rather than GONE, so names line up whether or not an
        // arrow shows.
        viewHolder.awayArrow.setVisibility(away.isWinner() ? View.VISIBLE : View.INVISIBLE);
        viewHolder.homeArrow.setVisibility(home.isWinner() ? View.VISIBLE : View.INVISIBLE);

        String awayRankS = away.getRank();
        String homeRankS = home.getRank();
        if (awayRankS != null && awayRankS.length() > 0) {
            viewHolder.awayRank.setVisibility(View.VISIBLE);
            viewHolder.awayRank.setText(awayRankS);

        } else {
            viewHolder.awayRank.setVisibility(View.GONE);
        }
        if (homeRankS != null && homeRankS.length() > 0) {
            viewHolder.homeRank.setVisibility(View.VISIBLE);
            viewHolder.homeRank.setText(homeRankS);
        } else {
            viewHolder.homeRank.setVisibility(View.GONE);
        }

        if (isMLB) {
            viewHolder.titleRow.setVisibility(View.VISIBLE);
            viewHolder.title.setText(event.getGameStatus());
            viewHolder.rhe.setVisibility(View.VISIBLE);
            viewHolder.status.setVisibility(View.GONE);
            viewHolder.awayScore.setVisibility(View.GONE);
            viewHolder.awayR.setText(away.getRuns());
            viewHolder.awayH.setText(away.getHits());
            viewHolder.awayE.setText(away.getErrors());
            viewHolder.homeScore.setVisibility(View.GONE);
            viewHolder.homeR.setText(home.getRuns());
            viewHolder.homeH.setText(home.getHits());
            viewHolder.homeE.setText(home.getErrors());
        } else {
            // Keeps an empty title row when another cell in the same grid row shows a title. That
            // keeps neighbouring cells the same height. Otherwise the title row is removed.
            viewHolder.titleRow.setVisibility(rowHasHeader(position) ? View.INVISIBLE : View.GONE);
            viewHolder.rhe.setVisibility(View.GONE);
            viewHolder.status.setVisibility(View.VISIBLE);
            viewHolder.status.setText(event.getGameStatus());

            if (isLiveEvent) {
                viewHolder.awayScore.setVisibility(View.VISIBLE);
                viewHolder.homeScore.setVisibility(View.VISIBLE);
                viewHolder.awayScore.setText(away.getScore());
                viewHolder.homeScore.setText(home.getScore());
                // Multi-column grids let scores wrap their content. A single column uses the fixed
                // scoreWidth, so scores line up down the list.
                int width = (numColumns > 1) ? ViewGroup.LayoutParams.WRAP_CONTENT : scoreWidth;
                viewHolder.awayScore.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
                viewHolder.homeScore.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                viewHolder.awayScore.setVisibility(View.GONE);
                viewHolder.homeScore.setVisibility(View.GONE);
            }
        }

        // Unlike getDetailLink, this row uses only the event's own link and never builds one from
        // the event key.
        if (event.getLink() == null) {
            viewHolder.boxScoreRow.setVisibility(View.GONE);
        } else {
            viewHolder.boxScore.setText(isLiveEvent ? textBoxScore : textMatchup);
            if (isLiveEvent && event.getEventStatus() == EventStatus.MidEvent && isScoreboardEnabled) {
                viewHolder.scoreboard.setVisibility(View.VISIBLE);
                viewHolder.scoreboard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Intent intent = ScoreboardService.getIntent(v.getContext(), event, leagueName);
                        v.getContext().startService(intent);
                    }
                });
            } else {
                viewHolder.scoreboard.setVisibility(View.GONE);
            }
            viewHolder.boxScoreRow.setVisibility(View.VISIBLE);
            final boolean isActive = isLiveEvent;
            viewHolder.boxScore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (scoresItemClickListener != null) {
                        scoresItemClickListener.onBoxScoreClicked(event.getLink(), isActive);
                    }
                }
            });
        }
    }

    /**
     * Finds the grid row that holds a position and reports whether any cell in it is a started
     * event. Example with 2 columns, position 5: start = 5 − 1 = 4, end = min(6, size). This
     * applies only for the "mlb" league key.
     */
    private boolean rowHasHeader(int position) {
        int start = position - (position % numColumns);
        // The end is capped at the item count, so the last row, which may be short, is checked
        // without going past the list.
        int end = Math.min((start + numColumns), viewListItems.size());
        if (leagueName.equalsIgnoreCase("mlb")) {
            for (int i = start; i < end; i++) {
                if (cellIsActive(i)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean cellIsActive(int pos) {
        // Headers, spacers and ads are never active. Only event items are checked further.
        int viewType = getItemViewType(pos);
        if (viewType != EVENT) return false;

        ViewListItem item = (ViewListItem) viewListItems.get(pos);
        NativeEvent event = (NativeEvent)item.mData;
        // Active here means the same as live elsewhere: in progress or finished.
        return (event.getEventStatus() == EventStatus.MidEvent || event.getEventStatus() == EventStatus.PostGame);
    }

    /**
     * May be set to null, or never set at all. Every callback site checks for null before calling
     * it.
     */
    public void setScoresItemClickListener(ScoresItemClickListener scoresItemClickListener) {
        this.scoresItemClickListener = scoresItemClickListener;

    }

    /**
     * Takes a downloaded share image, saves it to a file, and offers it through a share chooser
     * together with the event link text. The host is told the load has finished in both the
     * response and the error path.
     */
    private static class ShareEventContentRetrievalListener implements ContentRetrievalListener<ResponseBody> {
        private WeakReference<NativeScoresAdapter> ref;
        private final Context context;
        private String eventLink;

        public ShareEventContentRetrievalListener(NativeScoresAdapter adapter, Context context, String boxScore) {
            ref = new WeakReference<NativeScoresAdapter>(adapter);
            this.context = context;
            eventLink = boxScore;
        }

        @Override
        public void onResponse(ResponseBody responseBoby) {

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            // The wildcard MIME type lets the chooser list any app that accepts ACTION_SEND.
            shareIntent.setType("*/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, DownloadImage(responseBoby));
            shareIntent.putExtra(Intent.EXTRA_TEXT, eventLink);
            NativeScoresAdapter adapter = ref.get();
            if (adapter != null && adapter.scoresItemClickListener != null) {
                // The host hears that loading is done before the chooser opens, so it can end any
                // loading state it shows.
                adapter.scoresItemClickListener.onShareLoaded();
            }
            // The chooser is started from the stored context whether or not the adapter still
            // exists.
            context.startActivity(Intent.createChooser(shareIntent, "Share Image"));

        }

        @Override
        public void onError(Exception error) {
            // On failure the user gets a retry toast, and onShareLoaded still fires so the host
            // sees the share attempt end.
            Toast.makeText(context, "Something went wrong, Try Again", Toast.LENGTH_LONG).show();
            error.printStackTrace();
            NativeScoresAdapter adapter = ref.get();
            if (adapter != null && adapter.scoresItemClickListener != null) {
                adapter.scoresItemClickListener.onShareLoaded();
            }
        }

        /**
         * Copies the response body into a new PNG file under the app's external pictures folder
         * and returns a file URI for it. If an IOException happens, it returns null and the share
         * goes ahead with a null stream.
         */
        private Uri DownloadImage(ResponseBody ResponseBody) {
            Uri bmpUri = null;
            InputStream inStream = null;
            FileOutputStream out = null;

            try {
                // The name includes the current milliseconds, so each share writes a new file
                // instead of overwriting an earlier one.
                File path = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_image_" + System.currentTimeMillis() + ".png");
                inStream = ResponseBody.byteStream();
                out = new FileOutputStream(path);

                int c;
                // Copies one byte at a time until read returns −1 at the end of the body.
                while ((c = inStream.read()) != -1) {
                    out.write(c);
                }

                inStream.close();

                out.close();
                Bitmap bm = BitmapFactory.decodeFile(path.getAbsolutePath());

                bm.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.close();

                bmpUri = Uri.fromFile(path);
            } catch (IOException ex) {
            } finally {
                // The finally block closes each stream again. Closing a file stream that is
                // already closed is allowed, and any IOException here is ignored.
                if (inStream != null) {
                    try {
                        inStream.close();
                    } catch (IOException e) {
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                    }
                }
            }
            return bmpUri;
        }
    }
}
