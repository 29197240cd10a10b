/*
 * Shows the conversation name in the title and sends clicks on back and askQuestion to the
 * presenter. A long bitmask records what changed: setConversation sets 0x4, setPresenter sets 0x8
 * and invalidateAll sets 0x10, and each then requests a rebind. executeBindings takes and clears
 * the mask under the object lock, then touches only the views whose bits are present. Both click
 * listeners call _internalCallbackOnClick with a source id, which reads the current presenter at
 * click time.
 */
package com.elrivia.ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elrivia.ui.R;

public class ActivityBroadcastMessagesChatBindingImpl extends ActivityBroadcastMessagesChatBinding implements com.elrivia.ui.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that have ids but no binding expression get array slots 4 to 7. Slots 1 to 3 hold
        // back, title and askQuestion, and slot 0 holds the root.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 4);
        sViewsWithIds.put(R.id.ivMore, 5);
        sViewsWithIds.put(R.id.frameLayout, 6);
        sViewsWithIds.put(R.id.askQuestionBackground, 7);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout rootLayout;
    // click listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    // dirty flag bits
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ActivityBroadcastMessagesChatBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root's view tree into an array of 8 slots, matching indexes 0 to 7
        // below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ActivityBroadcastMessagesChatBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local observable fields, consistent with onFieldChange always returning false.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[3]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.ImageButton) bindings[1]
            , (android.widget.FrameLayout) bindings[6]
            , (android.widget.ImageView) bindings[5]
            , (com.elrivia.fonts.MyTextView) bindings[2]
            , (androidx.appcompat.widget.Toolbar) bindings[4]
            );
        // Clears the tags on the bound views. setRootTag then records this binding on the root so
        // later bind calls can find it.
        this.askQuestion.setTag(null);
        this.back.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        // listeners
        mCallback3 = new com.elrivia.ui.generated.callback.OnClickListener(this, 1);
        // Source id 1 is attached to back and id 2 to askQuestion in executeBindings; the field
        // numbers do not follow these ids.
        mCallback2 = new com.elrivia.ui.generated.callback.OnClickListener(this, 2);
        // The mask starts as all ones, and this call narrows it to 0x10 so the first
        // executeBindings pass attaches the listeners and sets the title.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 appears in every mask tested in executeBindings, so a full pass refreshes
                // every bound view.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit means a pass is pending, including the 0x10 left by the constructor
            // until the first executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Dispatches by variable id. An id this layout does not use changes nothing and returns
        // false. A value of the wrong type fails at the cast with ClassCastException.
        if (5 == variableId) {
            setEmrExportSelected((java.lang.Boolean) variable);
        }
        else if (12 == variableId) {
            setOptionLayoutVisibility((java.lang.Boolean) variable);
        }
        else if (4 == variableId) {
            setConversation((com.velsavio.domain.model.Conversation) variable);
        }
        else if (13 == variableId) {
            setPresenter((com.elrivia.app.ui.chat.BroadcastMessagesChatActivity.Presenter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setEmrExportSelected(@Nullable java.lang.Boolean EmrExportSelected) {
        // This setter and setOptionLayoutVisibility only store the value. They set no dirty bit,
        // request no rebind, and executeBindings reads neither field.
        this.mEmrExportSelected = EmrExportSelected;
    }
    @Override
    public void setOptionLayoutVisibility(@Nullable java.lang.Boolean OptionLayoutVisibility) {
        this.mOptionLayoutVisibility = OptionLayoutVisibility;
    }
    @Override
    public void setConversation(@Nullable com.velsavio.domain.model.Conversation Conversation) {
        this.mConversation = Conversation;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        // Property listeners for id 4 are told of the change before the rebind is scheduled.
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Override
    public void setPresenter(@Nullable com.elrivia.app.ui.chat.BroadcastMessagesChatActivity.Presenter Presenter) {
        this.mPresenter = Presenter;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing under the lock means bits set by another thread during this pass
        // stay for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.velsavio.domain.model.Conversation conversation = mConversation;
        java.lang.String conversationName = null;
        com.elrivia.app.ui.chat.BroadcastMessagesChatActivity.Presenter presenter = mPresenter;

        // 0x14 covers a full pass or a conversation change. Example: after only setConversation,
        // dirtyFlags is 0x4; 0x4 & 0x14 is nonzero, so the title updates, while 0x4 & 0x10 is
        // zero, so the listeners are not reattached. A null conversation leaves conversationName
        // null.
        if ((dirtyFlags & 0x14L) != 0) {

                if (conversation != null) {
                    // read conversation.name
                    conversationName = conversation.getName();
                }
        }
        // Listeners are attached only on a full pass. A presenter change needs no rewiring,
        // because clicks read mPresenter when they happen.
        if ((dirtyFlags & 0x10L) != 0) {

            this.askQuestion.setOnClickListener(mCallback2);
            this.back.setOnClickListener(mCallback3);
        }
        if ((dirtyFlags & 0x14L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, conversationName);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        switch(sourceId) {
            case 2: {
                // localize variables for thread safety
                com.elrivia.app.ui.chat.BroadcastMessagesChatActivity.Presenter presenter = mPresenter;
                // presenter != null
                boolean presenterJavaLangObjectNull = false;

                // A click made while no presenter is set does nothing.
                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {

                    presenter.askQuestion();
                }
                break;
            }
            case 1: {
                // localize variables for thread safety
                com.elrivia.app.ui.chat.BroadcastMessagesChatActivity.Presenter presenter = mPresenter;
                // presenter != null
                boolean presenterJavaLangObjectNull = false;

                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {

                    presenter.onBackClicked();
                }
                break;
            }
        }
    }
}
