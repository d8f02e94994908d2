/*
 * Binds one topic-preference row to a topic item and a listener: it shows the topic config's name
 * in the underlined text view and sends clicks on the remove button back to the listener. Each
 * setter stores its variable, sets a dirty bit and requests a rebind. executeBindings later takes
 * a snapshot of the bits, clears them, and updates only the views whose inputs changed. The remove
 * button's click listener is attached once, on the full rebind that the constructor starts through
 * invalidateAll. It forwards to _internalCallbackOnClick, which reads the current listener and
 * topic at the moment of the click.
 */
package com.alravik.android.news.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alravik.android.news.R;
import com.alravik.android.news.adapter.UserGupTopicPrefsAdapter;
import com.alravik.android.news.entities.FollowableTopicConfig;
import com.alravik.android.news.ui.view.natives.UnderlineTagTextView;

public class FragmentUserGupTopicPrefsListItemBindingImpl extends FragmentUserGupTopicPrefsListItemBinding implements com.alravik.android.news.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Index 3 must match the bindings[3] cast in the private constructor; slots 0 to 2 are
        // filled without an id entry.
        sViewsWithIds.put(R.id.giv_team_logo, 3);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final UnderlineTagTextView mboundView1;
    // listeners
    @Nullable
    private final View.OnClickListener mCallback1;
    // flag bits: 0x1 topicListListener, 0x2 topic, 0x4 full rebind
    private long mDirtyFlags = -1L;

    public FragmentUserGupTopicPrefsListItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array has 4 slots, enough to cover every index the constructor casts, 0 through 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private FragmentUserGupTopicPrefsListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields means nothing is observed for changes, so onFieldChange has nothing to
        // react to and returns false.
        super(bindingComponent, root, 0
            , (com.alravik.android.content.ui.GlideImageView) bindings[3]
            , (android.widget.ImageView) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (UnderlineTagTextView) bindings[1];
        this.mboundView1.setTag(null);
        this.removeTopic.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new com.alravik.android.news.generated.callback.OnClickListener(this, 1);
        // Seeds the full-rebind bit 0x4, so the first pass sets the name and attaches the click
        // listener even if no variable is ever set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is an assignment, not an OR: any pending bits are replaced by 0x4, which
                // the masks in executeBindings treat as covering everything.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value counts as pending, including the initial -1 before invalidateAll
            // has run.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Unknown ids fall through to false, so the caller can tell the variable does not belong
        // to this layout.
        if (19 == variableId) {
            setTopicListListener((UserGupTopicPrefsAdapter.ViewHolder.TopicHolder.TopicListener) variable);
        }
        else if (18 == variableId) {
            setTopic((UserGupTopicPrefsAdapter.ItemType.TopicItemType) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setTopicListListener(@Nullable UserGupTopicPrefsAdapter.ViewHolder.TopicHolder.TopicListener TopicListListener) {
        this.mTopicListListener = TopicListListener;
        synchronized(this) {
            // Bit 0x1 alone changes no view in executeBindings, because the listener is only read
            // at click time; it still makes hasPendingBindings report true.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }

    @Override
    public void setTopic(@Nullable UserGupTopicPrefsAdapter.ItemType.TopicItemType Topic) {
        this.mTopic = Topic;
        synchronized(this) {
            // Bit 0x2 is part of the 0x6 mask, so a new topic refreshes the name on the next pass.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(18);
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
            // The read and the clear happen under the lock, so a setter that runs during this pass
            // leaves its bit for the next pass instead of losing it.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        UserGupTopicPrefsAdapter.ItemType.TopicItemType topic = mTopic;
        java.lang.String topicTopicConfigName = null;
        FollowableTopicConfig topicTopicConfig = null;

        // The 0x6 mask means the topic bit 0x2 or the full bit 0x4. After only setTopic,
        // dirtyFlags is 0x2 and 0x2 & 0x6 = 2, so the name is read. After only
        // setTopicListListener, it is 0x1 and 0x1 & 0x6 = 0, so the text view is left alone.
        if ((dirtyFlags & 0x6L) != 0) {

                // A null topic or a null config leaves the name null, and that null is still
                // passed to setTopicName.
                if (topic != null) {
                    // read topic.topicConfig
                    topicTopicConfig = topic.getTopicConfig();
                }

                if (topicTopicConfig != null) {
                    // read topic.topicConfig.name
                    topicTopicConfigName = topicTopicConfig.getName();
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {
            com.alravik.android.news.adapter.UserGupTopicPrefsAdapterKt.setTopicName(this.mboundView1, topicTopicConfigName);
        }
        // The listener is attached only on a full rebind; it never needs replacing, because the
        // callback reads the listener again on every click.
        if ((dirtyFlags & 0x4L) != 0) {
            this.removeTopic.setOnClickListener(mCallback1);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
        // localize variables for thread safety
        UserGupTopicPrefsAdapter.ViewHolder.TopicHolder.TopicListener topicListListener = mTopicListListener;
        UserGupTopicPrefsAdapter.ItemType.TopicItemType topic = mTopic;

        // With no listener set, a click does nothing; the topic handed over is null if none was
        // set.
        if (topicListListener != null) {
            topicListListener.onItemRemove(topic);
        }
    }
}
