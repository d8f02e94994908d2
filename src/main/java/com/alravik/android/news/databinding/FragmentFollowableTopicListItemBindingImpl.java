/*
 * Binds one followable-topic row. The config supplies the logo and the label. The event decides
 * which of the expand indicator, logo, unfollow button and follow card are shown, and a click on
 * the follow card or the unfollow button hands the current event to the item listener. Each setter
 * stores its value, ORs in its own dirty bit and requests a rebind. executeBindings then reads the
 * three fields once and applies only the groups whose bits are set, with 0x8 standing for a full
 * refresh.
 */
package com.alravik.android.news.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FragmentFollowableTopicListItemBindingImpl extends FragmentFollowableTopicListItemBinding implements com.alravik.android.news.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Only follow_topic is looked up by id, into slot 6; the other slots come from tags on the
        // bound views, which the constructor clears after mapping.
        sViewsWithIds.put(com.alravik.android.news.R.id.follow_topic, 6);
    }
    // views
    @NonNull
    private final androidx.cardview.widget.CardView followCard;
    @NonNull
    private final android.widget.LinearLayout itemRoot;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener followClickListener;
    @Nullable
    private final android.view.View.OnClickListener unfollowClickListener;

    // runtime flag for identifying all bindings
    private long mDirtyFlags = 0xffffffffffffffffL;
    public FragmentFollowableTopicListItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: 0 root, 1 logo, 2 group label, 3 expand indicator, 4 unfollow button, 5
        // follow card, 6 follow text.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentFollowableTopicListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed fields, so changes inside the config or event are not tracked; only
        // calling a setter again refreshes the row.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[6]
            , (com.alravik.android.content.ui.GlideImageView) bindings[1]
            , (android.widget.ImageButton) bindings[4]
            , (android.widget.TextView) bindings[2]
            );
        // Clears the tags mapBindings used to find each bound view; followTopic is skipped because
        // it was found by id.
        this.expandedIndicator.setTag(null);
        this.givTeamLogo.setTag(null);
        this.ibUnfollowTopic.setTag(null);
        this.itemRoot = (android.widget.LinearLayout) bindings[0];
        this.itemRoot.setTag(null);
        this.followCard = (androidx.cardview.widget.CardView) bindings[5];
        this.followCard.setTag(null);
        this.topicGroup.setTag(null);
        setRootTag(root);
        // listeners
        followClickListener = new com.alravik.android.news.generated.callback.OnClickListener(this, 2);
        unfollowClickListener = new com.alravik.android.news.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns 0x8 alone. Both update masks, 0xa and 0xc, include that bit, so the
                // first pass applies every group.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any other id returns false, telling the caller the variable does not belong to this
        // layout.
        if (12 == variableId) {
            setItemListener((com.alravik.android.news.adapter.FollowableTopicAdapter.ItemListener) variable);
        }
        else if (4 == variableId) {
            setFollowableTopicConfig((com.alravik.android.news.entities.FollowableTopicConfig) variable);
        }
        else if (3 == variableId) {
            setEvent((com.alravik.android.news.adapter.FollowableTopicAdapter.ItemListener.Event) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItemListener(@Nullable com.alravik.android.news.adapter.FollowableTopicAdapter.ItemListener ItemListener) {
        this.mItemListener = ItemListener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }
    public void setFollowableTopicConfig(@Nullable com.alravik.android.news.entities.FollowableTopicConfig FollowableTopicConfig) {
        this.mFollowableTopicConfig = FollowableTopicConfig;
        synchronized(this) {
            // Bit 0x2 feeds only the logo and text group. A new config alone gives flags 0x2,
            // which passes the 0xa test and fails the 0xc test, so visibility is left as it was.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    public void setEvent(@Nullable com.alravik.android.news.adapter.FollowableTopicAdapter.ItemListener.Event Event) {
        this.mEvent = Event;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taken and cleared under the lock, so a setter racing with this pass marks bits for
            // the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.alravik.android.news.adapter.FollowableTopicAdapter.ItemListener itemListener = mItemListener;
        com.alravik.android.news.entities.FollowableTopicConfig followableTopicConfig = mFollowableTopicConfig;
        com.alravik.android.news.adapter.FollowableTopicAdapter.ItemListener.Event event = mEvent;
        java.lang.String followableTopicConfigLogo = null;
        boolean eventTopicConfigCategoryNull = false;
        boolean eventTopicConfigCategoryNotNull = false;
        java.lang.String eventTopicConfigCategory = null;
        com.alravik.android.news.entities.FollowableTopicConfig eventTopicConfig = null;

        // 0xa is config (0x2) or full refresh (0x8); the logo string stays null when the config is
        // null.
        if ((dirtyFlags & 0xaL) != 0) {



                if (followableTopicConfig != null) {
                    // read followableTopicConfig.logo
                    followableTopicConfigLogo = followableTopicConfig.getLogo();
                }
        }
        // 0xc is event (0x4) or full refresh (0x8). A null event or null topic config leaves the
        // category null, so the not-null flag is false and the null flag is true.
        if ((dirtyFlags & 0xcL) != 0) {



                if (event != null) {
                    // read event.topicConfig
                    eventTopicConfig = event.getTopicConfig();
                }


                if (eventTopicConfig != null) {
                    // read event.topicConfig.category
                    eventTopicConfigCategory = eventTopicConfig.getCategory();
                }


                // read event.topicConfig.category != null
                eventTopicConfigCategoryNotNull = eventTopicConfigCategory != null;
                // read event.topicConfig.category == null
                eventTopicConfigCategoryNull = eventTopicConfigCategory == null;
        }
        if ((dirtyFlags & 0xcL) != 0) {
            // The two flags are always opposite, so the indicator and the logo receive
            // complementary visibility values.
            com.alravik.android.news.adapter.FollowableTopicAdapterKt.isVisible(this.expandedIndicator, eventTopicConfigCategoryNotNull);
            com.alravik.android.news.adapter.FollowableTopicAdapterKt.isVisible(this.givTeamLogo, eventTopicConfigCategoryNull);
            // The unfollow button and the follow card are each given the whole event, which may be
            // null.
            com.alravik.android.news.adapter.FollowableTopicAdapterKt.isUnfollowVisible(this.ibUnfollowTopic, event);
            com.alravik.android.news.adapter.FollowableTopicAdapterKt.isFollowVisible(this.followCard, event);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            // The logo and the label refresh together; the label receives the whole config, which
            // may be null.
            com.alravik.android.news.adapter.FollowableTopicAdapterKt.setTopicLogo(this.givTeamLogo, followableTopicConfigLogo);
            com.alravik.android.news.adapter.FollowableTopicAdapterKt.setTopicText(this.topicGroup, followableTopicConfig);
        }
        // Click listeners are set only on a full refresh because they never change; they read the
        // current fields when they fire.
        if ((dirtyFlags & 0x8L) != 0) {
            this.ibUnfollowTopic.setOnClickListener(unfollowClickListener);
            this.followCard.setOnClickListener(followClickListener);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // itemListener
        com.alravik.android.news.adapter.FollowableTopicAdapter.ItemListener itemListener = mItemListener;
        // event
        com.alravik.android.news.adapter.FollowableTopicAdapter.ItemListener.Event event = mEvent;
        // itemListener != null
        boolean itemListenerJavaLangObjectNull = false;
        // itemListener != null
        boolean itemListenerJavaLangObjectNull1 = false;



        // The unfollow (1) and follow (2) cases make the same call with the current event; any
        // other id does nothing.
        switch(sourceId) {
            case 1: {
                // itemListener != null
                itemListenerJavaLangObjectNull = (itemListener) != (null);
                // A row clicked before setItemListener does nothing.
                if (itemListenerJavaLangObjectNull) {



                    itemListener.onEvent(event);
                }
                break;
            }
            case 2: {
                // itemListener != null
                itemListenerJavaLangObjectNull1 = (itemListener) != (null);
                if (itemListenerJavaLangObjectNull1) {



                    itemListener.onEvent(event);
                }
                break;
            }
        }
    }
    /* flag mapping
        flag 0 (0x1L): itemListener
        flag 1 (0x2L): followableTopicConfig
        flag 2 (0x4L): event
        flag 3 (0x8L): null
    flag mapping end*/
}
