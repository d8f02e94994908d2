/*
 * Lists the user's followed topics, each with an alerts switch and a remove button, optionally
 * followed by one or two link rows that open the suggested-topics screen. Positions below
 * topics.size() are topic rows. When links are enabled, the next one or two positions are link
 * rows, and two appear only when the featured topic tab is enabled. Both the switch and the remove
 * button write through PreferencesManager and AlertsHelper, send analytics events, and call the
 * optional follow listener. The followed topic list passed in is the list that removeAt edits.
 * Featured settings are read once from ApplicationConfiguration in the constructor.
 */
package com.alravik.android.news.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alravik.android.content.ui.GlideImageView;
import com.alravik.android.news.R;
import com.alravik.android.news.entities.FollowableTopicConfig;
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration;
import com.alravik.android.news.entities.appconfig.FeaturedTopicsConfig;
import com.alravik.android.news.entities.appconfig.SuggestedTopicsConfig;
import com.alravik.android.news.entities.topics.FollowedTopic;
import com.alravik.android.news.ui.activity.ActivitySuggestedTopics;
import com.alravik.android.news.ui.activity.ManageFollowTopicsActivity;
import com.alravik.android.news.ui.view.natives.UnderlineTagTextView;
import com.alravik.android.news.utils.AlertsHelper;
import com.alravik.android.news.utils.AnalyticsUtility;
import com.alravik.android.news.utils.GupTopicUtils;
import com.alravik.android.news.utils.PreferencesManager;
import com.alravik.android.news.utils.TypefaceSpan;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MyTopicsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TOPIC_VIEW_TYPE = 1;
    private static final int SUGGESTED_LINK_VIEW_TYPE = 2;

    /**
     * Counts link holders as they are created; each holder's number is reset from its row when
     * bound, so only the second link row, numbered 1, may show featured text.
     */
    private int suggestedTopicNum = 0;
    /**
     * The caller's list object is stored directly, so removals made here also change the caller's
     * list.
     */
    private final List<FollowedTopic> topics;
    private final Context context;
    private final String originatingSection;


    /**
     * Optional; removeAt skips the callback while it is null.
     */
    private ManageFollowTopicsActivity.OnTopicFollowListener onTopicFollowListener;
    /**
     * Off by default, so no link rows appear until setEnableSuggestedTopicsLink(true) is called.
     */
    boolean enableSuggestedTopicsLink;

    /**
     * Null unless the featured tab is enabled and the configuration holds at least one featured
     * entry.
     */
    private FeaturedTopicsConfig featuredTopicsConfig;
    private final boolean featuredTopicTabEnabled;

    public MyTopicsAdapter(Context context, List<FollowedTopic> data, String originatingSection) {

        this.topics = data;
        this.context = context;
        this.originatingSection = originatingSection;
        featuredTopicTabEnabled = ApplicationConfiguration.getAppConfig(context).isFeaturedTopicTabEnabled();

        SuggestedTopicsConfig suggestedTopicsConfig = ApplicationConfiguration.getAppConfig(context).getSuggestedTopicsConfig();
        // Only the first featured topics configuration is used
        if (featuredTopicTabEnabled &&
                (suggestedTopicsConfig.getFeaturedTopicsConfigs() != null && suggestedTopicsConfig.getFeaturedTopicsConfigs().size() > 0)) {

            // Any later featured configurations are ignored.
            featuredTopicsConfig = suggestedTopicsConfig.getFeaturedTopicsConfigs().get(0);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TOPIC_VIEW_TYPE) {
            View itemView =
                    LayoutInflater.from(context).inflate(R.layout.my_topics_item_view, parent, false);
            return new TopicViewHolder(itemView);
        } else {
            View itemView = LayoutInflater
                    .from(context)
                    .inflate(R.layout.suggested_topic_link, parent, false);
            // The creation count is only a starting value; onBindViewHolder overwrites it from the
            // row position.
            return new SuggestedTopicLinkViewHolder(itemView, suggestedTopicNum++);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof TopicViewHolder) {
            ((TopicViewHolder) holder).bindTopic(topics.get(position).getId());
        } else if(holder instanceof SuggestedTopicLinkViewHolder) {
            ((SuggestedTopicLinkViewHolder) holder).suggestedTopicNum = position - topics.size();
            ((SuggestedTopicLinkViewHolder) holder).onbind();
        }
    }

    @Override
    public int getItemCount() {

        int extraViews = 0;
        // 1 view for unfeatured tab
        if (enableSuggestedTopicsLink) {
            extraViews = 1;
        }
        // 2 view for feature tab
        if (featuredTopicTabEnabled) {
            extraViews = 2;
        }

        // Link rows are counted only when links are enabled. For example, 3 topics with links and
        // the featured tab both enabled give 5 rows, and with the featured tab disabled they give
        // 4.
        return enableSuggestedTopicsLink ? topics.size() + extraViews : topics.size();
    }

    @Override
    public int getItemViewType(int position) {

        // 2 view for feature tab
        if (enableSuggestedTopicsLink && ( position == topics.size()
                || (featuredTopicTabEnabled && (position ==  topics.size() + 1)))) {
            // With 3 topics, position 3 is always the suggested link, and position 4 is the
            // featured link only when the featured tab is enabled.
            return SUGGESTED_LINK_VIEW_TYPE;
        } else {
            return TOPIC_VIEW_TYPE;
        }
    }

    public void setEnableSuggestedTopicsLink(boolean enableSuggestedTopicsLink) {
        this.enableSuggestedTopicsLink = enableSuggestedTopicsLink;
        // A full refresh is needed because both the row count and the view types at the end of the
        // list change.
        notifyDataSetChanged();
    }

    public void removeAt(int position) {
        // Positions at or past the end of the list belong to link rows and are ignored.
        if (position < topics.size()) {
            String id = topics.get(position).getId();
            FollowedTopic ft = FollowedTopic.findTopicById(context, id);
            // The status is captured before the preference is removed, so the listener receives
            // both the old status and the new one.
            int currentStatus = ft.getFollowedStatus();
            int newStatus = PreferencesManager.removeFollowedTopic(context, ft.getId());
            AlertsHelper.toggleFollowTopic(ft, false, context);
            topics.remove(position);
            notifyItemRemoved(position);
            // Rebinds the rows after the removed one so their stored positions, and the link rows'
            // numbers, match the shortened list.
            notifyItemRangeChanged(position, topics.size());
            // For example, section "mytopics" and topic "Local News" produce the event
            // "mytopics|x|local news".
            AnalyticsUtility.trackGenericEvent(originatingSection+"|x|"+ ft.getDisplayName().toLowerCase(Locale.US), context);
            if (onTopicFollowListener != null) {
                onTopicFollowListener.onTopicUnfollowed(ft.getId(), ft.getDisplayName(), newStatus, currentStatus);
            }
            AnalyticsUtility.gaTopicInteraction(context, "manage", "unfollow", ft.getDisplayName());
        }
    }

    public void setOnTopicRemovedListener(ManageFollowTopicsActivity.OnTopicFollowListener listener) {
        this.onTopicFollowListener = listener;
    }

    private class SuggestedTopicLinkViewHolder extends RecyclerView.ViewHolder {

        private final UnderlineTagTextView textView;
        private int suggestedTopicNum;


        public SuggestedTopicLinkViewHolder(View itemView, int num) {
            super(itemView);
            textView = itemView.findViewById(R.id.link_text);

            this.suggestedTopicNum = num;
        }

        public void onbind() {
            // Recycled link holders may have been hidden on an earlier bind, so visibility is
            // restored before deciding again.
            itemView.setVisibility(View.VISIBLE);
            // The featured topics link text can come from the configuration
            String navText = itemView.getResources().getString(R.string.suggested_topics_link_part_2);
            String start = itemView.getResources().getString(R.string.suggested_topics_link_part_1) + " ";

            // Only the second link row, numbered 1, can take the featured text, and only when the
            // featured tab is on and a configuration exists.
            if (featuredTopicTabEnabled && suggestedTopicNum == 1) {
                if (featuredTopicsConfig != null) {

                    navText = featuredTopicsConfig.getFeaturedTopicsAddTopicsText();
                    // If you don't have any featured Text to display
                    if (navText.isEmpty()) {
                        // With empty featured text, the row stays in the adapter but is hidden and
                        // gets no text or click listener on this bind.
                        itemView.setVisibility(View.GONE);
                        return;
                    } else {
                        // Dropping the prefix makes the featured text the whole label, so the
                        // styled range covers the entire label.
                        start = "";
                    }
                }
            }

            // from (start) to (end) will be clickable
            int startSpanTextPosition = start.length();
            // For example, a 6-character prefix with a 4-character link gives the range 6 to 10;
            // with the prefix dropped, it runs from 0 to the text length.
            int endSpanTextPosition = start.length() + navText.length();

            textView.setTextRange(startSpanTextPosition, endSpanTextPosition);

            SpannableStringBuilder spannableString = new SpannableStringBuilder(start + navText);

            spannableString.setSpan(
                    new TypefaceSpan(itemView.getContext(), R.font.unify_sans_semibold),
                    startSpanTextPosition, endSpanTextPosition, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannableString.setSpan(
                    new ForegroundColorSpan(ContextCompat.getColor(itemView.getContext(), R.color.suggested_topic_link_color)),
                    startSpanTextPosition, endSpanTextPosition, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            textView.setText(spannableString);
            itemView.setOnClickListener(v -> {
                Intent intent;

                // Rechecks the same conditions as the label, so a row showing featured text also
                // opens the featured screen with its tag.
                if (featuredTopicTabEnabled && suggestedTopicNum == 1 && featuredTopicsConfig != null) {
                    AnalyticsUtility.trackGenericEvent("mytopics|manage|eletionstab", context);
                    intent = ActivitySuggestedTopics.getLaunchIntent(
                            v.getContext(),
                            2,
                            featuredTopicsConfig.getFeaturedTopicsTag());
                } else {
                    AnalyticsUtility.trackGenericEvent("mytopics|manage|suggested topics", context);
                    intent = ActivitySuggestedTopics.getLaunchIntent(v.getContext());
                }
                v.getContext().startActivity(intent);
            });
        }
    }

    private class TopicViewHolder extends RecyclerView.ViewHolder {
        private final TextView topicName;
        private final ImageView removeTopic;
        private final SwitchCompat alertsSwitch;

        private final GlideImageView teamLogo;
        /**
         * Maps the allow list by content tag id so bindTopic can find a topic's logo in one
         * lookup; it is built once per holder.
         */
        private final Map<String, FollowableTopicConfig> allowMap;

        public TopicViewHolder(View itemView) {
            super(itemView);
            topicName = itemView.findViewById(R.id.suggested_topic_name);
            removeTopic = itemView.findViewById(R.id.remove_topic);
            alertsSwitch = itemView.findViewById(R.id.alert_switch);

            teamLogo = itemView.findViewById(R.id.giv_team_logo);
            allowMap = new HashMap<>();
            for (FollowableTopicConfig ftc : GupTopicUtils.getAllowList(removeTopic.getContext())) {
                allowMap.put(ftc.getContentTagId(), ftc);
            }
        }

        public void bindTopic(String id) {

            // The topic is reloaded by id on each bind, so the switch reflects the stored status
            // rather than the list entry.
            final FollowedTopic topic = FollowedTopic.findTopicById(itemView.getContext(), id);

            topicName.setText(topic.getDisplayName());

            alertsSwitch.setOnCheckedChangeListener(null); // prevent old listeners from being notified.
            // Only status 2 shows as on, and toggling writes back 2 or 0.
            alertsSwitch.setChecked(topic.getFollowedStatus() == 2);
            alertsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    int newState = isChecked ? 2 : 0;
                    PreferencesManager.editFollowedTopicStatus(compoundButton.getContext(), topic.getId(), newState);
                    AlertsHelper.toggleFollowTopic(topic, isChecked, compoundButton.getContext());
                    String alertsTag = isChecked ? "|on|" : "|off|";
                    AnalyticsUtility.trackGenericEvent(originatingSection + alertsTag + topic.getDisplayName().toLowerCase(Locale.US), context);
                    String eventAction = isChecked ? "on" : "off";
                    AnalyticsUtility.gaNotificationTopic(compoundButton.getContext(), eventAction, topic.getDisplayName());
                    if (GupTopicUtils.hasAllowList(compoundButton.getContext())) {
                        // The alert state is also pushed to GupTopicUtils, but only when an allow
                        // list exists.
                        GupTopicUtils.setAlertState(topic.getId(), compoundButton.getContext(), isChecked);
                    }
                }
            });

            // When config_topics is true, the remove button is replaced by the topic's logo. When
            // it is false, neither view's visibility is changed here.
            if (removeTopic.getContext().getResources().getBoolean(R.bool.config_topics)) {
                removeTopic.setVisibility(View.GONE);
                teamLogo.setVisibility(View.VISIBLE);
                if (allowMap.containsKey(id)) {
                    teamLogo.setImageUrl(allowMap.get(id).getLogo());
                } else {
                    // INVISIBLE rather than GONE keeps the logo's space, so names stay aligned
                    // whether or not a logo exists.
                    teamLogo.setVisibility(View.INVISIBLE);
                }
            }

            removeTopic.setOnClickListener((v) -> {
                int position = getAdapterPosition();
                // Taps that arrive while the holder has no adapter position do nothing.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                removeAt(position);
                // Clears the listener so a second tap on this holder cannot remove another row
                // before it is rebound; bindTopic sets a new one.
                removeTopic.setOnClickListener(null);
            });
        }
    }
}
