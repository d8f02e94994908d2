/*
 * Concrete binding for create_account_cta that turns clicks into CreateAccountCTAListener.onEvent
 * calls. The constructor finds six views, creates four click listeners each carrying a source id,
 * and marks the binding dirty; the first executeBindings attaches those listeners to the root, the
 * two buttons and the sub-text. Setting any variable only records a dirty bit and notifies
 * observers, because the click handler reads the current listener and event fields at click time
 * rather than values captured during binding. Every method that reads or changes mDirtyFlags does
 * so inside synchronized(this).
 */
package com.alravik.android.news.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.alravik.android.news.R;

public class CreateAccountCtaBindingImpl extends CreateAccountCtaBinding implements com.alravik.android.news.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only header and description are found by id, in slots 4 and 5; slots 0 to 3 hold the
        // root, positive button, negative button and sub-text, which are located by the tags
        // cleared in the constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.header, 4);
        sViewsWithIds.put(R.id.description, 5);
    }
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback9;
    /**
     * Together with mCallback9 above, each listener forwards to _internalCallbackOnClick with its
     * source id: mCallback6 is id 1, mCallback7 id 2, mCallback8 id 3, mCallback9 id 4.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback7;
    @Nullable
    private final android.view.View.OnClickListener mCallback8;
    @Nullable
    private final android.view.View.OnClickListener mCallback6;

    public CreateAccountCtaBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 6 covers slots 0 to 5; the superclass argument order differs from slot order,
        // for example bindings[3] becomes buttonSubText and bindings[1] becomes positiveButton.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private CreateAccountCtaBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[3]
            , (android.widget.FrameLayout) bindings[0]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (com.alravik.android.news.ui.view.RippleButton) bindings[2]
            , (com.alravik.android.news.ui.view.RippleButton) bindings[1]
            );
        // Removes the tags used to locate these views; setRootTag then links root back to this
        // binding.
        this.buttonSubText.setTag(null);
        this.createAccountCta.setTag(null);
        this.negativeButton.setTag(null);
        this.positiveButton.setTag(null);
        setRootTag(root);
        // listeners
        mCallback9 = new com.alravik.android.news.generated.callback.OnClickListener(this, 4);
        // Like mCallback9 above, each listener is built after super() so it can take this as its
        // Listener; they are final and reused on every rebind.
        mCallback7 = new com.alravik.android.news.generated.callback.OnClickListener(this, 2);
        mCallback8 = new com.alravik.android.news.generated.callback.OnClickListener(this, 3);
        mCallback6 = new com.alravik.android.news.generated.callback.OnClickListener(this, 1);
        // Sets mDirtyFlags to 0x10, overwriting the all-ones field initializer, so the first
        // executeBindings attaches the click listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x10 is set here, as it is the only bit executeBindings acts on.
                mDirtyFlags = 0x10L;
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

    // variable ids: 2 dismissEvent, 17 signInEvent, 1 createAccountEvent, 13 listener
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Casts the value to the setter's parameter type, so an object of the wrong type for a
        // matched id throws ClassCastException, while an unknown id returns false and changes
        // nothing.
        boolean variableSet = true;
        if (2 == variableId) {
            setDismissEvent((com.alravik.android.news.ui.listeners.CreateAccountCTAListener.Event) variable);
        }
        else if (17 == variableId) {
            setSignInEvent((com.alravik.android.news.ui.listeners.CreateAccountCTAListener.Event) variable);
        }
        else if (1 == variableId) {
            setCreateAccountEvent((com.alravik.android.news.ui.listeners.CreateAccountCTAListener.Event) variable);
        }
        else if (13 == variableId) {
            setListener((com.alravik.android.news.ui.listeners.CreateAccountCTAListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setDismissEvent(@Nullable com.alravik.android.news.ui.listeners.CreateAccountCTAListener.Event DismissEvent) {
        this.mDismissEvent = DismissEvent;
        synchronized(this) {
            // Bit 0x1 has no view expression in executeBindings, so the new event is seen only on
            // the next click.
            mDirtyFlags |= 0x1L;
        }
        // Observers learn that variable 2 changed before the rebind is scheduled.
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setSignInEvent(@Nullable com.alravik.android.news.ui.listeners.CreateAccountCTAListener.Event SignInEvent) {
        this.mSignInEvent = SignInEvent;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }
    @Override
    public void setCreateAccountEvent(@Nullable com.alravik.android.news.ui.listeners.CreateAccountCTAListener.Event CreateAccountEvent) {
        this.mCreateAccountEvent = CreateAccountEvent;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setListener(@Nullable com.alravik.android.news.ui.listeners.CreateAccountCTAListener Listener) {
        this.mListener = Listener;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared under the lock, so a setter that runs during binding
        // sets a fresh bit and triggers a later pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.alravik.android.news.ui.listeners.CreateAccountCTAListener.Event dismissEvent = mDismissEvent;
        com.alravik.android.news.ui.listeners.CreateAccountCTAListener.Event signInEvent = mSignInEvent;
        com.alravik.android.news.ui.listeners.CreateAccountCTAListener.Event createAccountEvent = mCreateAccountEvent;
        com.alravik.android.news.ui.listeners.CreateAccountCTAListener listener = mListener;

        // True after construction or invalidateAll; a pass caused only by a setter, such as flags
        // 0x8 after setListener, skips this block, so listeners are attached once and not rebuilt.
        if ((dirtyFlags & 0x10L) != 0) {

            this.buttonSubText.setOnClickListener(mCallback9);
            this.createAccountCta.setOnClickListener(mCallback6);
            this.negativeButton.setOnClickListener(mCallback8);
            this.positiveButton.setOnClickListener(mCallback7);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is the id the click listener was built with, which selects the event to send.
        switch(sourceId) {
            // Id 1 is the whole card, createAccountCta, which sends the dismiss event.
            case 1: {
                // dismissEvent
                com.alravik.android.news.ui.listeners.CreateAccountCTAListener.Event dismissEvent = mDismissEvent;
                // listener
                com.alravik.android.news.ui.listeners.CreateAccountCTAListener listener = mListener;
                // listener != null
                boolean listenerJavaLangObjectNull = false;



                // The listener was read once into a local, so the null test and the call use the
                // same object even if setListener runs in between.
                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {



                    listener.onEvent(dismissEvent);
                }
                break;
            }
            // Id 2 is the positive button, which sends createAccountEvent.
            case 2: {
                // createAccountEvent
                com.alravik.android.news.ui.listeners.CreateAccountCTAListener.Event createAccountEvent = mCreateAccountEvent;
                // listener
                com.alravik.android.news.ui.listeners.CreateAccountCTAListener listener = mListener;
                // listener != null
                boolean listenerJavaLangObjectNull = false;



                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {



                    listener.onEvent(createAccountEvent);
                }
                break;
            }
            // Id 3 is the negative button; like the card it sends dismissEvent.
            case 3: {
                // dismissEvent
                com.alravik.android.news.ui.listeners.CreateAccountCTAListener.Event dismissEvent = mDismissEvent;
                // listener
                com.alravik.android.news.ui.listeners.CreateAccountCTAListener listener = mListener;
                // listener != null
                boolean listenerJavaLangObjectNull = false;



                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {



                    listener.onEvent(dismissEvent);
                }
                break;
            }
            // Id 4 is buttonSubText, which sends signInEvent.
            case 4: {
                // listener
                com.alravik.android.news.ui.listeners.CreateAccountCTAListener listener = mListener;
                // signInEvent
                com.alravik.android.news.ui.listeners.CreateAccountCTAListener.Event signInEvent = mSignInEvent;
                // listener != null
                boolean listenerJavaLangObjectNull = false;



                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {



                    listener.onEvent(signInEvent);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): dismissEvent
        flag 1 (0x2L): signInEvent
        flag 2 (0x4L): createAccountEvent
        flag 3 (0x8L): listener
        flag 4 (0x10L): null
    flag mapping end*/
}
