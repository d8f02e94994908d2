/*
 * Backs a screen where the user sees, reorders and removes followed topics, shown as one
 * RecyclerView list: a header row, one row per followed topic, then a footer link row. The item
 * list is built once from the AdapterInterface's preferences and topic configs. After that it is
 * changed in place by drag, remove, addTopic, removeTopic and revertRemove, and each change is
 * followed by the matching notify call. Gestures arrive through an ItemTouchHelper that the
 * adapter attaches to the host's RecyclerView. Outcomes go back through AdapterInterface.onEvent,
 * and the preferences themselves are not edited here. Header and footer are located by position,
 * so every change keeps the header first and the footer last.
 */
package com.alravik.android.news.adapter

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView

import androidx.databinding.BindingAdapter

import com.alravik.android.news.R
import com.alravik.android.news.utils.TypefaceSpan
import com.alravik.android.news.utils.getColorCompat
import android.content.Context
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.alravik.android.content.gup.entities.GupUserTopicPrefs
import com.alravik.android.news.databinding.FragmentUserGupTopicPrefsListFooterItemBinding
import com.alravik.android.news.databinding.FragmentUserGupTopicPrefsListHeaderItemBinding
import com.alravik.android.news.databinding.FragmentUserGupTopicPrefsListItemBinding
import com.alravik.android.news.entities.FollowableTopicConfig
import com.alravik.android.news.ui.listeners.DragItemTouchHelper
import com.alravik.android.news.utils.GupTopicUtils

/**
 * Bound from layouts as the topicName attribute. Both spans cover the whole name. A null name
 * leaves the view's existing text unchanged.
 */
@BindingAdapter("topicName")
fun setTopicName(view: TextView, name: String?) {
    if (name != null) {
        val spannable = SpannableStringBuilder(name)
        spannable.setSpan(TypefaceSpan(view.context, R.font.unify_sans_semibold), 0, name.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.setSpan(ForegroundColorSpan(view.context.getColorCompat(R.color.suggested_topic_link_color)), 0, name.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        view.text = spannable
    }
}

class UserGupTopicPrefsAdapter(adapterInterface: AdapterInterface) :
    RecyclerView.Adapter<UserGupTopicPrefsAdapter.ViewHolder>() {

    /**
     * Each row kind has a typeId constant that getItemViewType returns and onCreateViewHolder
     * switches on.
     */
    sealed class ItemType {
        class HeaderItemType(val caption: String) : ItemType() {
            companion object {
                const val typeId = 0
            }
        }

        /**
         * start and end mark the styled part of caption, as computed in getFooterItem.
         */
        class FooterItemType(
            val caption: SpannableStringBuilder,
            val start: Int,
            val end: Int
        ) : ItemType() {
            companion object {
                const val typeId = 1
            }
        }

        /**
         * topicConfig is null when no followable config matched the preference's front.
         */
        class TopicItemType(
            val gupUserTopicPrefs: GupUserTopicPrefs,
            val topicConfig: FollowableTopicConfig?
        ) : ItemType() {
            companion object {
                const val typeId = 2
            }
        }
    }

    /**
     * Implemented by the host. It supplies the context, the RecyclerView for drag handling and the
     * data, and it receives the user's actions as events.
     */
    interface AdapterInterface {
        val context: Context
        val recyclerView: RecyclerView
        val currentUserGupTopicPrefs: List<GupUserTopicPrefs>
        val followableTopicConfigList: List<FollowableTopicConfig>?
        fun onEvent(event: Event)

        sealed class Event {
            class UnfollowEvent(
                val gupUserTopicPrefs: GupUserTopicPrefs,
                val followableTopicConfig: FollowableTopicConfig?
            ) : Event()

            // Both positions are indices into the preference list, with the header row already
            // subtracted.
            class UpdateEvent(val sourcePosition: Int, val targetPosition: Int) : Event()
            object FollowableTopicListEvent : Event()
        }
    }

    sealed class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        class HeaderHolder(val binding: FragmentUserGupTopicPrefsListHeaderItemBinding) :
            ViewHolder(binding.root) {
            companion object {
                fun getInstance(
                    context: Context,
                    parent: ViewGroup,
                    isVisible: Boolean
                ): ViewHolder {
                    val binding = FragmentUserGupTopicPrefsListHeaderItemBinding.inflate(
                        LayoutInflater.from(context),
                        parent,
                        false
                    )
                    // Visibility is fixed when the holder is created, not when it is bound.
                    binding.root.visibility = if (isVisible) View.VISIBLE else View.GONE
                    return HeaderHolder(binding)
                }
            }
        }

        class FooterHolder(val binding: FragmentUserGupTopicPrefsListFooterItemBinding) :
            ViewHolder(binding.root) {
            companion object {
                fun getInstance(
                    context: Context,
                    parent: ViewGroup,
                    listener: FooterListener
                ): ViewHolder {
                    val binding = FragmentUserGupTopicPrefsListFooterItemBinding.inflate(
                        LayoutInflater.from(context),
                        parent,
                        false
                    )
                    binding.listener = listener
                    return FooterHolder(binding)
                }
            }

            interface FooterListener : View.OnClickListener
        }

        class TopicHolder(
            val binding: FragmentUserGupTopicPrefsListItemBinding,
            override val itemTouchHelper: ItemTouchHelper
        ) : ViewHolder(binding.root), DragItemTouchHelper.DraggableHolder {
            override val viewHolder: RecyclerView.ViewHolder = this
            /**
             * The holder serves as both the gesture listener and the touch listener for its own
             * row, as DraggableHolder requires.
             */
            override val gestureDetector = GestureDetector(binding.root.context, this)

            init {
                binding.root.setOnTouchListener(this)
            }

            companion object {
                fun getInstance(
                    context: Context,
                    parent: ViewGroup,
                    itemTouchHelper: ItemTouchHelper,
                    listener: TopicListener
                ): ViewHolder {
                    val binding = FragmentUserGupTopicPrefsListItemBinding.inflate(
                        LayoutInflater.from(context),
                        parent,
                        false
                    )
                    binding.topicListListener = listener
                    return TopicHolder(binding, itemTouchHelper)
                }
            }

            interface TopicListener : DragItemTouchHelper.ItemTouchHelperAdapter {
                fun onItemRemove(itemType: ItemType)
            }
        }
    }

    private val gupUserTopicPrefsList = adapterInterface.currentUserGupTopicPrefs
    private val followableTopicConfigList = adapterInterface.followableTopicConfigList
    // The header occupies the first row, so topic rows are shifted by one.
    private val gupUserTopicPrefsListOffset = 1
    private val items = mutableListOf<ItemType>()
    /**
     * Index of the row most recently removed through onItemRemove, which revertRemove reads. It
     * stays -1 until the first removal.
     */
    private var itemRemovedIndex = -1

    var topicListener: ViewHolder.TopicHolder.TopicListener = object : ViewHolder.TopicHolder.TopicListener {
        // Row index where the current drag started. onDrag sets it and onDrop compares against it.
        var dragIndex = -1

        override fun onItemRemove(itemType: ItemType) {
            if (itemType is ItemType.TopicItemType) {
                adapterInterface.onEvent(
                    AdapterInterface.Event.UnfollowEvent(itemType.gupUserTopicPrefs, itemType.topicConfig)
                )
            }
            // Rows are found by identity, because the ItemType classes do not override equals, so
            // the exact object bound to the row must be passed in. The unfollow event is sent
            // before the row leaves the list.
            val removeFrom = items.indexOf(itemType)
            items.removeAt(removeFrom)
            notifyItemRemoved(removeFrom)
            itemRemovedIndex = removeFrom
        }

        override fun onItemMove(sourcePosition: Int, targetPosition: Int) {
            // Runs at each step of a drag. Refusing the header and footer positions keeps the
            // header first and the footer last. Only the local list changes here; the host learns
            // the final move in onDrop.
            if (targetPosition != headerPosition && targetPosition != footerPosition) {
                val item = items[sourcePosition]
                items.removeAt(sourcePosition)
                items.add(targetPosition, item)
                notifyItemMoved(sourcePosition, targetPosition)
            }
        }

        override fun onDrag(viewHolder: RecyclerView.ViewHolder?) {
            if (viewHolder is ViewHolder.TopicHolder) {
                // The binding's topic is the same object stored in items, so its index is the
                // row's current position.
                dragIndex = items.indexOf(viewHolder.binding.topic as ItemType.TopicItemType)
            }
        }

        override fun onDrop(viewHolder: RecyclerView.ViewHolder) {
            if (viewHolder is ViewHolder.TopicHolder) {
                val dropItem = items.indexOf(viewHolder.binding.topic as ItemType.TopicItemType)
                // A drag that ends where it started sends nothing. Example: dragging the row at
                // index 3 to index 1 sends UpdateEvent(2, 0) in preference-list positions.
                if (dragIndex != dropItem) {
                    adapterInterface.onEvent(
                        AdapterInterface.Event.UpdateEvent(
                            dragIndex - gupUserTopicPrefsListOffset,
                            dropItem - gupUserTopicPrefsListOffset
                        )
                    )
                }
            }
        }
    }

    /**
     * Initialised before the init block runs, so it is ready to attach there.
     */
    private val itemTouchHelper = ItemTouchHelper(DragItemTouchHelper(topicListener))

    init {
        itemTouchHelper.attachToRecyclerView(adapterInterface.recyclerView)
        addItems(adapterInterface.context)
    }

    private var headerPosition = 0
    /**
     * Computed from the current size, so it follows every addition and removal.
     */
    private val footerPosition: Int
        get() = items.size - 1

    private val footerListener = object : ViewHolder.FooterHolder.FooterListener {
        override fun onClick(v: View?) {
            adapterInterface.onEvent(AdapterInterface.Event.FollowableTopicListEvent)
        }
    }

    private fun addItems(context: Context) {
        items.add(ItemType.HeaderItemType(getHeaderCaption(context)))
        // Preferences that GupTopicUtils.isAllowedToFollow rejects get no row. Each remaining
        // preference is paired with the first config whose front equals its frontId, or with null.
        items.addAll(gupUserTopicPrefsList.filter {
            GupTopicUtils.isAllowedToFollow(context, it)
        }.map { gupUserTopicPrefs ->
            ItemType.TopicItemType(
                gupUserTopicPrefs,
                followableTopicConfigList?.firstOrNull { it.front == gupUserTopicPrefs.frontId }
            )
        })
        items.add(getFooterItem(context))
    }

    private fun getHeaderCaption(context: Context): String {
        return context.getString(R.string.followable_topic_list_header_caption)
    }

    private fun getFooterItem(context: Context): ItemType.FooterItemType {
        val caption1 = context.getString(R.string.suggested_topics_link_part_2)
        val caption2 = context.getString(R.string.suggested_topics_link_part_1)
        val caption =
            SpannableStringBuilder(
                context.getString(
                    R.string.suggested_followable_topics_link,
                    caption2,
                    caption1
                )
            )
        // The styled span runs from the end of part_1 to the end of the formatted text, which
        // assumes the format string starts with part_1. Example: a 10-character part_1 inside a
        // 25-character caption styles characters 10 up to 25.
        val start = caption2.length
        val end = caption.length
        caption.setSpan(
            TypefaceSpan(context, R.font.unify_sans_semibold),
            start,
            end,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        caption.setSpan(
            ForegroundColorSpan(
                context.getColorCompat(R.color.suggested_topic_link_color)
            ),
            start,
            end,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return ItemType.FooterItemType(caption, start, end)
    }

    /**
     * The type depends only on position: 0 is the header, the last index is the footer and
     * everything in between is a topic.
     */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            headerPosition -> ItemType.HeaderItemType.typeId
            footerPosition -> ItemType.FooterItemType.typeId
            else -> ItemType.TopicItemType.typeId
        }
    }

    fun revertRemove(
        gupUserTopicPrefs: GupUserTopicPrefs,
        followableTopicConfig: FollowableTopicConfig?
    ) {
        // Inserts a new TopicItemType at the index saved by the last onItemRemove, so it must
        // follow such a removal. removeTopic does not update that index.
        items.add(itemRemovedIndex, ItemType.TopicItemType(gupUserTopicPrefs, followableTopicConfig))
        notifyItemInserted(itemRemovedIndex)
    }

    fun addTopic(topicId: String) {
        // Returns without any change if no config has this content tag id, or if GupTopicUtils'
        // current preferences hold no entry for that config's front.
        val followableTopicConfig =
            followableTopicConfigList?.firstOrNull { it.contentTagId == topicId } ?: return
        val gupUserTopicPrefs =
            GupTopicUtils.currentUserGupTopicPrefs.firstOrNull { gupUserTopicPrefs ->
                gupUserTopicPrefs.frontId == followableTopicConfig.front
            } ?: return
        val footerItem = items.last()
        items.remove(footerItem)

        // The footer is taken off, the topic appended and the footer put back, so the footer stays
        // last. Example: with 5 rows, the removal is announced at 4, the topic is inserted at 4
        // and the footer is reinserted at 5.
        notifyItemRemoved(items.size)
        items.add(ItemType.TopicItemType(gupUserTopicPrefs, followableTopicConfig))
        notifyItemInserted(items.size - 1)

        items.add(footerItem)
        notifyItemInserted(items.size - 1)
    }

    fun removeTopic(topicId: String) {
        items.firstOrNull {
            // Removes only the first topic row whose config contentTagId equals topicId. When
            // nothing matches, nothing changes.
            it is ItemType.TopicItemType && (it.topicConfig?.contentTagId ?: "") == topicId
        }?.let {
            val removeAt = items.indexOf(it)
            items.remove(it)
            notifyItemRemoved(removeAt)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return when (viewType) {
            ItemType.HeaderItemType.typeId -> ViewHolder.HeaderHolder.getInstance(
                parent.context,
                parent,
                gupUserTopicPrefsList.isNotEmpty()
            )
            ItemType.FooterItemType.typeId -> ViewHolder.FooterHolder.getInstance(
                parent.context,
                parent,
                footerListener
            )
            ItemType.TopicItemType.typeId -> ViewHolder.TopicHolder.getInstance(
                parent.context,
                parent,
                itemTouchHelper,
                topicListener
            )
            else -> throw UnsupportedOperationException("viewType = $viewType is not supported!")
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        when (holder) {
            is ViewHolder.HeaderHolder -> holder.binding.header =
                items[position] as ItemType.HeaderItemType
            is ViewHolder.FooterHolder -> (items[position] as ItemType.FooterItemType).let {
                // The footer text gets its span bounds before the binding receives the item.
                holder.binding.footerText.setTextRange(it.start, it.end)
                holder.binding.footer = it
            }
            is ViewHolder.TopicHolder -> (items[position] as ItemType.TopicItemType).let {
                holder.binding.topic = items[position] as ItemType.TopicItemType
                // The logo URL is null for topics with no matching config.
                holder.binding.givTeamLogo.setImageUrl(it.topicConfig?.logo)
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
