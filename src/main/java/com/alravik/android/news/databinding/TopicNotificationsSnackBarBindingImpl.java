/*
 * Binds the snack bar's Switch and message to its checked state and checked-change listener. Each
 * setter marks a bit in mDirtyFlags and schedules a rebind; executeBindings takes and clears the
 * bits under the object lock. It then sets the message to an on or off string resource according
 * to the checked state, and hands the listener to the Switch. There are no observable fields, so
 * only setter calls or invalidateAll trigger updates.
 */
package com.alravik.android.news.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alravik.android.news.R;

public class TopicNotificationsSnackBarBindingImpl extends TopicNotificationsSnackBarBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The root and both child views are all bound, so no id-only lookup table is needed.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public TopicNotificationsSnackBarBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Collects the three views (root, message, switch) into a 3-slot array before delegating.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private TopicNotificationsSnackBarBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes a local field count of 0, because nothing here is observed for changes.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.Switch) bindings[2]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.snackBarMessage.setTag(null);
        this.snackBarSwitch.setTag(null);
        setRootTag(root);
        // Sets bit 0x8, which both the 0xc and 0x9 masks include, so the first bind writes the
        // message and the listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // Maps variable ids 14, 18 and 9 to the three setters and returns false for any other id;
        // a value of the wrong type throws ClassCastException on the cast.
        if (14 == variableId) {
            setOnCheckedChangeListener((android.widget.CompoundButton.OnCheckedChangeListener) variable);
        }
        else if (18 == variableId) {
            setTopic((com.alravik.android.news.entities.FollowableTopicConfig) variable);
        }
        else if (9 == variableId) {
            setIsChecked((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Marks bit 0x1, which only the listener step (mask 0x9) reads.
     */
    public void setOnCheckedChangeListener(@Nullable android.widget.CompoundButton.OnCheckedChangeListener OnCheckedChangeListener) {
        this.mOnCheckedChangeListener = OnCheckedChangeListener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }
    public void setTopic(@Nullable com.alravik.android.news.entities.FollowableTopicConfig Topic) {
        this.mTopic = Topic;
    }
    /**
     * Marks bit 0x4, so the next bind recomputes the message text.
     */
    public void setIsChecked(@Nullable java.lang.Boolean IsChecked) {
        this.mIsChecked = IsChecked;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    /**
     * No local fields exist, so every field change is ignored and no rebind is requested.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and resets the flags under the lock, so bits set by a setter during this pass are
        // kept for the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.widget.CompoundButton.OnCheckedChangeListener onCheckedChangeListener = mOnCheckedChangeListener;
        java.lang.Boolean isChecked = mIsChecked;
        java.lang.String snackBarMessageAndroidStringIsCheckedOnNotificationSnackbarOnMessageSnackBarMessageAndroidStringNotificationSnackbarOffMessageSnackBarIsCheckedViewSnackBarMessageGetResourcesGetStringR_string_notification_snackbar_on_messageSnackBarMessageGetResourcesGetStringR_string_notification_snackbar_off_message = null;
        boolean snackBarIsCheckedViewSnackBarMessageGetResourcesGetStringR_string_notification_snackbar_on_messageSnackBarMessageGetResourcesGetStringR_string_notification_snackbar_off_messageIsCheckedSafeUnboxIsCheckedViewDataBindingSafeUnboxIsChecked = false;

        // Example: after setIsChecked(null) the flags are 0x4, and 0x4 & 0xc is nonzero;
        // safeUnbox(null) yields false, so the off message is chosen, while 0x4 & 0x9 is 0, so the
        // listener is not touched.
        if ((dirtyFlags & 0xcL) != 0) {



                // read safeUnbox(isChecked)
                snackBarIsCheckedViewSnackBarMessageGetResourcesGetStringR_string_notification_snackbar_on_messageSnackBarMessageGetResourcesGetStringR_string_notification_snackbar_off_messageIsCheckedSafeUnboxIsCheckedViewDataBindingSafeUnboxIsChecked = androidx.databinding.ViewDataBinding.safeUnbox(isChecked);
                if((dirtyFlags & 0xcL) != 0) {
                    if(snackBarIsCheckedViewSnackBarMessageGetResourcesGetStringR_string_notification_snackbar_on_messageSnackBarMessageGetResourcesGetStringR_string_notification_snackbar_off_messageIsCheckedSafeUnboxIsCheckedViewDataBindingSafeUnboxIsChecked) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }


                    // read isChecked ? snackBarMessage.getResources().getString(R.string.notification_snackbar_on_message) : snackBarMessage.getResources().getString(R.string.notification_snackbar_off_message)
                    snackBarMessageAndroidStringIsCheckedOnNotificationSnackbarOnMessageSnackBarMessageAndroidStringNotificationSnackbarOffMessageSnackBarIsCheckedViewSnackBarMessageGetResourcesGetStringR_string_notification_snackbar_on_messageSnackBarMessageGetResourcesGetStringR_string_notification_snackbar_off_message
                        = ((snackBarIsCheckedViewSnackBarMessageGetResourcesGetStringR_string_notification_snackbar_on_messageSnackBarMessageGetResourcesGetStringR_string_notification_snackbar_off_messageIsCheckedSafeUnboxIsCheckedViewDataBindingSafeUnboxIsChecked) ? (snackBarMessage.getResources().getString(R.string.notification_snackbar_on_message)) : (snackBarMessage.getResources().getString(R.string.notification_snackbar_off_message)));
        }
        if ((dirtyFlags & 0xcL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.snackBarMessage, snackBarMessageAndroidStringIsCheckedOnNotificationSnackbarOnMessageSnackBarMessageAndroidStringNotificationSnackbarOffMessageSnackBarIsCheckedViewSnackBarMessageGetResourcesGetStringR_string_notification_snackbar_on_messageSnackBarMessageGetResourcesGetStringR_string_notification_snackbar_off_message);
        }
        // Passing a null inverse listener means the checked state is not written back to
        // isChecked; only the given listener sees changes.
        if ((dirtyFlags & 0x9L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.snackBarSwitch, onCheckedChangeListener, (androidx.databinding.InverseBindingListener)null);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): onCheckedChangeListener
        flag 1 (0x2L): topic
        flag 2 (0x4L): isChecked
        flag 3 (0x8L): null
        flag 4 (0x10L): isChecked ? snackBarMessage.getResources().getString(R.string.notification_snackbar_on_message) : snackBarMessage.getResources().getString(R.string.notification_snackbar_off_message)
        flag 5 (0x20L): isChecked ? snackBarMessage.getResources().getString(R.string.notification_snackbar_on_message) : snackBarMessage.getResources().getString(R.string.notification_snackbar_off_message)
    flag mapping end*/
}
