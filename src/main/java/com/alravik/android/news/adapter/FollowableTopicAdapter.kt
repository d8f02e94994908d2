/*
 * Backs an expandable list of followable topic groups whose children are each group's topics,
 * followed by one extra group that shows a contact call-to-action. Group rows and child rows share
 * one item binding layout; bindings are cached in itemBindingMap by root view, so recycled views
 * reuse them and click handling can find the row that raised an event. Each row holds the event
 * its button fires next, follow or unfollow, derived from the user's topic prefs. Taps go through
 * ItemListenerImp, which flips the row's event locally and reports the change, or a login request,
 * to the host through AdapterInterface.
 */
package com.alravik.android.news.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import com.alravik.android.content.gup.entities.GupUserTopicPrefs
import com.alravik.android.content.nav.entities.NavModule
import com.alravik.android.content.news.articles.NewsContent
import com.alravik.android.news.R
import com.alravik.android.news.databinding.FragmentFollowableTopicListContactCtaBinding
import com.alravik.android.news.databinding.FragmentFollowableTopicListItemBinding
import com.alravik.android.news.entities.FollowableTopicConfig
import com.alravik.android.news.utils.NavigationTransformer
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.TextView
import androidx.databinding.BindingAdapter
import com.alravik.android.content.ui.GlideImageView

class FollowableTopicAdapter(val adapterInterface: AdapterInterface) : BaseExpandableListAdapter() {

    /**
     * Entries are added whenever a binding is inflated and are never removed, so the map holds
     * every binding this adapter has created.
     */
    private val itemBindingMap = mutableMapOf<View, FragmentFollowableTopicListItemBinding>()
    private val layoutInflater = LayoutInflater.from(adapterInterface.context)
    /**
     * A null list from the host becomes empty, which leaves only the contact CTA group.
     */
    private val followableTopicConfigList: List<FollowableTopicConfig> = adapterInterface.followableTopicConfigList ?: listOf()
    /**
     * The list object returned at construction is kept; later changes to that same object show up
     * in getEvent, but the getter is not read again.
     */
    private val currentUserGupTopicPrefs = adapterInterface.currentUserGupTopicPrefs
    private val contactCtaModuleName = "suggest-a-city_request"
    /**
     * Inflated once on first use with no parent, so the CTA group always returns the same view.
     * The button loads the navigation config and sends Navigate only if a module named
     * contactCtaModuleName exists; otherwise the tap does nothing.
     */
    private val fragmentFollowableTopicListContactCtaBinding by lazy {
        FragmentFollowableTopicListContactCtaBinding.inflate(layoutInflater, null, false).apply {
            bShareFeedback.setOnClickListener {
                NewsContent.getNavigation(adapterInterface.context, R.raw.nav_config, NavigationTransformer())
                    .getModuleByName(contactCtaModuleName)?.let { navModule ->
                        adapterInterface.onEvent(AdapterInterface.Event.Navigate(navModule))
                    }
            }
        }
    }

    /**
     * One group per config plus the trailing CTA group: with three configs the groups are 0 to 3,
     * and group 3 is the CTA.
     */
    override fun getGroupCount(): Int = followableTopicConfigList.size + 1

    /**
     * The CTA group at index followableTopicConfigList.size has no config entry, so it reports no
     * children.
     */
    override fun getChildrenCount(groupPosition: Int): Int =
        if (getGroupType(groupPosition) == 0) 0 else followableTopicConfigList[groupPosition].topics?.size ?: 0

    override fun getGroup(groupPosition: Int): Any = followableTopicConfigList[groupPosition]

    override fun getChild(groupPosition: Int, childPosition: Int): Any = followableTopicConfigList[groupPosition].topics!![childPosition]

    // The trailing contact CTA group has no config entry, so its id is its group type
    override fun getGroupId(groupPosition: Int): Long =
        if (getGroupType(groupPosition) != 0) followableTopicConfigList[groupPosition].hashCode().toLong()
        else getGroupType(groupPosition).toLong()

    override fun getChildId(groupPosition: Int, childPosition: Int): Long = getChild(groupPosition, childPosition).hashCode().toLong()

    override fun hasStableIds(): Boolean = true

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean = false

    /**
     * Type 0 marks the CTA group at index followableTopicConfigList.size; every other index is a
     * topic group of type 1.
     */
    override fun getGroupType(groupPosition: Int): Int = if (groupPosition == followableTopicConfigList.size) 0 else 1

    /**
     * A convertView this adapter inflated is matched back to its binding. A null or unknown view
     * gets a fresh binding, wired to a new ItemListenerImp and registered under its root.
     */
    private fun getBinding(convertView: View?, parent: ViewGroup) =
        convertView?.let { itemBindingMap[it] } ?: FragmentFollowableTopicListItemBinding.inflate(layoutInflater, parent, false).apply {
            setItemListener(ItemListenerImp())
            itemBindingMap[root] = this
        }

    /**
     * A topic counts as followed when any pref has a frontId equal to the config's front. The row
     * then offers unfollow; otherwise it offers follow.
     */
    private fun getEvent(followableTopicConfig: FollowableTopicConfig) =
        currentUserGupTopicPrefs.find { it.frontId == followableTopicConfig.front }?.let {
            ItemListener.Event.UnfollowEvent(followableTopicConfig)
        } ?: ItemListener.Event.FollowEvent(followableTopicConfig)

    /**
     * Topic groups also mark expandedIndicator as selected while the group is expanded.
     */
    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup) =
        if (getGroupType(groupPosition) == 0)
            fragmentFollowableTopicListContactCtaBinding.root
        else
            getBinding(convertView, parent).apply {
                followableTopicConfig = followableTopicConfigList[groupPosition]
                expandedIndicator.isSelected = isExpanded
                event = getEvent(followableTopicConfig!!)
        }.root

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?,
                              parent: ViewGroup): View = getBinding(convertView, parent).apply {
        followableTopicConfigList[groupPosition].topics?.get(childPosition)?.let {
            followableTopicConfig = it
            event = getEvent(followableTopicConfig!!)
        }
    }.root

    inner class ItemListenerImp : ItemListener {
        override fun onEvent(event: ItemListener.Event) {
            if (adapterInterface.isLoggedIn()) {
                // Events are plain classes without equals, so this finds the binding holding this
                // exact event instance, which is the row whose button was tapped. That row's event
                // is flipped before the host is told, so the button already shows the opposite
                // action.
                itemBindingMap.values.find { it.event == event }?.let { binding ->
                    when (event) {
                        is ItemListener.Event.FollowEvent -> {
                            binding.event = ItemListener.Event.UnfollowEvent(event.topicConfig)
                            adapterInterface.onEvent(AdapterInterface.Event.FollowEvent(event.topicConfig))
                        }
                        is ItemListener.Event.UnfollowEvent -> {
                            binding.event = ItemListener.Event.FollowEvent(event.topicConfig)
                            adapterInterface.onEvent(AdapterInterface.Event.UnfollowEvent(event.topicConfig))
                        }
                    }
                } ?: run {
                    when (event) {
                        is ItemListener.Event.FollowEvent -> {
                            adapterInterface.onEvent(AdapterInterface.Event.FollowEvent(event.topicConfig))
                        }
                        is ItemListener.Event.UnfollowEvent -> {
                            adapterInterface.onEvent(AdapterInterface.Event.UnfollowEvent(event.topicConfig))
                        }
                    }
                }
            } else {
                // When logged out, a tap only asks the host for login, and no row changes.
                adapterInterface.onEvent(AdapterInterface.Event.LoginCTA)
            }
        }
    }

    /**
     * Event names the action a row's button performs when tapped, together with the config it
     * applies to.
     */
    interface ItemListener {
        fun onEvent(event: Event)

        sealed class Event(val topicConfig: FollowableTopicConfig) {
            class FollowEvent(topicConfig: FollowableTopicConfig) : Event(topicConfig)
            class UnfollowEvent(topicConfig: FollowableTopicConfig) : Event(topicConfig)
        }
    }

    /**
     * The host supplies the context, configs and prefs, which are read once at construction, and
     * receives follow, unfollow, login and navigation events.
     */
    interface AdapterInterface {
        fun isLoggedIn(): Boolean
        val context: Context?
        val followableTopicConfigList: List<FollowableTopicConfig>?
        val currentUserGupTopicPrefs: MutableList<GupUserTopicPrefs>
        fun onEvent(event: Event)

        sealed class Event {
            object LoginCTA : Event()
            class FollowEvent(val topicConfig: FollowableTopicConfig) : Event()
            class UnfollowEvent(val topicConfig: FollowableTopicConfig) : Event()

            class Navigate(val navModule: NavModule) : Event()
        }
    }
}

private const val CONTACT_CTA_VIEW = 0
private const val FOLLOWABLE_TOPIC_VIEW = 1

@BindingAdapter("setTopicLogo")
fun setTopicLogo(glideImageView: GlideImageView, url: String?) {
    glideImageView.setImageUrl(url)
}

@BindingAdapter("setTopicText")
fun setTopicText(textView: TextView, topicConfig: FollowableTopicConfig?) {
    topicConfig?.let {
        // Shows the category when it is set and the name otherwise; a null config leaves the text
        // unchanged.
        textView.text = topicConfig.category ?: topicConfig.name
    }
}

@BindingAdapter("isVisible")
fun isVisible(view: View, isVisible: Boolean) {
    view.visibility = if (isVisible) VISIBLE else GONE
}

@BindingAdapter("isUnfollowVisible")
fun isUnfollowVisible(view: View, event: FollowableTopicAdapter.ItemListener.Event) {
    // Unfollow shows only for an unfollow event on a config without a category. isFollowVisible
    // mirrors this for follow, so a config with a category shows neither button.
    view.visibility = if (event is FollowableTopicAdapter.ItemListener.Event.UnfollowEvent &&
        event.topicConfig.category == null
    ) {
        VISIBLE
    } else {
        GONE
    }
}

@BindingAdapter("isFollowVisible")
fun isFollowVisible(view: View, event: FollowableTopicAdapter.ItemListener.Event) {
    view.visibility = if (event is FollowableTopicAdapter.ItemListener.Event.FollowEvent &&
        event.topicConfig.category == null
    ) {
        VISIBLE
    } else {
        GONE
    }
}
