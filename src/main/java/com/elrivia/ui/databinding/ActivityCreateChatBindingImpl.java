/*
 * Sets the title from the conversation name and shows or hides the option layout. It also tints
 * the toolbar and toggles the call button from two presenter LiveData values, and forwards four
 * button clicks to the presenter. A long bitmask tracks changes: 0x1 and 0x2 for the LiveData
 * values, 0x4 option visibility, 0x8 conversation, 0x10 presenter, 0x20 a full pass. Setters and
 * LiveData callbacks set bits and a rebind follows. executeBindings snapshots and clears the mask,
 * then recomputes and applies only the groups whose masks match.
 */
package com.elrivia.ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elrivia.ui.R;

public class ActivityCreateChatBindingImpl extends ActivityCreateChatBinding implements com.elrivia.ui.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 8 to 15 hold id-only views. Slots 1 to 7 are the bound views and slot 0 is the
        // root, 16 in all, as passed to mapBindings.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.rlUsersPanel, 8);
        sViewsWithIds.put(R.id.tvTo, 9);
        sViewsWithIds.put(R.id.tvChipsMultiAutoComplete, 10);
        sViewsWithIds.put(R.id.ibAddUser, 11);
        sViewsWithIds.put(R.id.frameLayout, 12);
        sViewsWithIds.put(R.id.rvContacts, 13);
        sViewsWithIds.put(R.id.bBlockUser, 14);
        sViewsWithIds.put(R.id.bProfile, 15);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    // click listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback9;
    @Nullable
    private final android.view.View.OnClickListener mCallback7;
    @Nullable
    private final android.view.View.OnClickListener mCallback10;
    @Nullable
    private final android.view.View.OnClickListener mCallback8;
    // dirty flag bits
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ActivityCreateChatBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private ActivityCreateChatBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two local observable fields. Slot 0 is presenter.hasPatientInConversation and slot 1 is
        // presenter.videoCallSupported, matching onFieldChange and updateLiveDataRegistration.
        super(bindingComponent, root, 2
            , (android.widget.Button) bindings[6]
            , (android.widget.Button) bindings[14]
            , (android.widget.Button) bindings[15]
            , (android.widget.ImageButton) bindings[2]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.Button) bindings[7]
            , (android.widget.FrameLayout) bindings[12]
            , (android.widget.ImageButton) bindings[11]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.RelativeLayout) bindings[8]
            , (androidx.recyclerview.widget.RecyclerView) bindings[13]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[10]
            , (com.elrivia.fonts.MyTextView) bindings[3]
            , (android.widget.TextView) bindings[9]
            );
        // Clears the tags on the bound views. setRootTag then records this binding on the root so
        // later bind calls can find it.
        this.bAddRecipeint.setTag(null);
        this.back.setTag(null);
        this.callBtn.setTag(null);
        this.closeChat.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.optionLayout.setTag(null);
        this.toolbar.setTag(null);
        this.tvTitle.setTag(null);
        setRootTag(root);
        // listeners
        mCallback9 = new com.elrivia.ui.generated.callback.OnClickListener(this, 3);
        // Source ids are 1 for back, 2 for callBtn, 3 for bAddRecipeint and 4 for closeChat, as
        // attached in executeBindings; field numbers do not match them. bBlockUser, bProfile and
        // ibAddUser get no listener from this binding.
        mCallback7 = new com.elrivia.ui.generated.callback.OnClickListener(this, 1);
        mCallback10 = new com.elrivia.ui.generated.callback.OnClickListener(this, 2);
        mCallback8 = new com.elrivia.ui.generated.callback.OnClickListener(this, 4);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The mask starts as all ones and is narrowed here to 0x20. Every mask in
                // executeBindings includes 0x20, so a full pass recomputes every value and
                // reattaches the listeners.
                mDirtyFlags = 0x20L;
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
        // Handles ids 12, 4 and 13. Any other id returns false and changes nothing.
        boolean variableSet = true;
        if (12 == variableId) {
            setOptionLayoutVisibility((java.lang.Boolean) variable);
        }
        else if (4 == variableId) {
            setConversation((com.velsavio.domain.model.Conversation) variable);
        }
        else if (13 == variableId) {
            setPresenter((com.elrivia.app.ui.createChat.CreateChatActivity.Presenter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setOptionLayoutVisibility(@Nullable java.lang.Boolean OptionLayoutVisibility) {
        this.mOptionLayoutVisibility = OptionLayoutVisibility;
        // 0x4 selects the option layout group through mask 0x24 in executeBindings.
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }
    @Override
    public void setConversation(@Nullable com.velsavio.domain.model.Conversation Conversation) {
        this.mConversation = Conversation;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Override
    public void setPresenter(@Nullable com.elrivia.app.ui.createChat.CreateChatActivity.Presenter Presenter) {
        this.mPresenter = Presenter;
        synchronized(this) {
            // 0x10 is part of masks 0x31 and 0x32. A new presenter therefore rereads both LiveData
            // values, moves both registrations to its objects, and recomputes the toolbar tint and
            // call button visibility.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration. A true result tells the
        // base class the change needs a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangePresenterHasPatientInConversation((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangePresenterVideoCallSupported((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangePresenterHasPatientInConversation(androidx.lifecycle.MutableLiveData<java.lang.Boolean> PresenterHasPatientInConversation, int fieldId) {
        // Only fieldId 0 counts as a change. It sets 0x1, which mask 0x31 picks up to retint the
        // toolbar.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePresenterVideoCallSupported(androidx.lifecycle.MutableLiveData<java.lang.Boolean> PresenterVideoCallSupported, int fieldId) {
        // Sets 0x2, which mask 0x32 picks up. Example: a new value posted to videoCallSupported
        // leaves dirtyFlags at 0x2. 0x2 & 0x32 is nonzero but 0x2 & 0x31 is zero, so only callBtn
        // visibility changes.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock, so bits set by another thread during this pass stay
        // for the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean optionLayoutVisibility = mOptionLayoutVisibility;
        com.velsavio.domain.model.Conversation conversation = mConversation;
        com.elrivia.app.ui.createChat.CreateChatActivity.Presenter presenter = mPresenter;
        int optionLayoutOptionLayoutVisibilityViewVISIBLEViewGONE = 0;
        int toolbarAndroidColorColor = 0;
        int videoCallSupportedVideoCallSupportedViewGONEViewVISIBLE = 0;
        java.lang.Boolean videoCallSupportedValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> presenterHasPatientInConversation = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> presenterVideoCallSupported = null;
        java.lang.Boolean HasPatientInConversationValue = null;
        java.lang.String conversationName = null;
        java.lang.Boolean optionLayoutOptionLayoutVisibility = null;

        // safeUnbox turns a null Boolean into false, so a null mOptionLayoutVisibility hides
        // optionLayout with GONE.
        if ((dirtyFlags & 0x24L) != 0) {

                optionLayoutOptionLayoutVisibility = androidx.databinding.ViewDataBinding.safeUnbox(optionLayoutVisibility);
                if ((dirtyFlags & 0x24L) != 0) {
                    if(optionLayoutOptionLayoutVisibility) {
                            // Bits 0x400 and 0x800 mark only the local copy with the branch taken.
                            // The visibility itself comes from the ternary below.
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }


                // read optionLayoutOptionLayoutVisibility ? View.VISIBLE : View.GONE
                optionLayoutOptionLayoutVisibilityViewVISIBLEViewGONE = ((optionLayoutOptionLayoutVisibility) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x28L) != 0) {

                if (conversation != null) {
                    // read conversation.name
                    conversationName = conversation.getName();
                }
        }
        // 0x33 joins both LiveData groups so they share one check on the presenter.
        if ((dirtyFlags & 0x33L) != 0) {


            if ((dirtyFlags & 0x31L) != 0) {
                    // With no presenter the LiveData stays null. Registering null drops any
                    // earlier observation in slot 0, and the value falls back to false.
                    if (presenter != null) {
                        // read presenter.hasPatientInConversation
                        presenterHasPatientInConversation = presenter.getHasPatientInConversation();
                    }
                    // Binding slot 0 to the current LiveData routes its later changes to
                    // onFieldChange and replaces any object from a previous presenter.
                    updateLiveDataRegistration(0, presenterHasPatientInConversation);


                    if (presenterHasPatientInConversation != null) {
                        // read presenter.hasPatientInConversation.getValue()
                        HasPatientInConversationValue = presenterHasPatientInConversation.getValue();
                    }

                HasPatientInConversationValue = androidx.databinding.ViewDataBinding.safeUnbox(HasPatientInConversationValue);
                // Color resources are resolved through the toolbar view: chat_toolbar_color_red
                // when the value is true, chat_toolbar_color_green when it is false or null.
                if ((dirtyFlags & 0x31L) != 0) {
                    if(HasPatientInConversationValue) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }


                // read HasPatientInConversationValue ? @color/chat_toolbar_color_red : @color/chat_toolbar_color_green
                toolbarAndroidColorColor = ((HasPatientInConversationValue) ? (getColorFromResource(toolbar, R.color.chat_toolbar_color_red)) : (getColorFromResource(toolbar, R.color.chat_toolbar_color_green)));
            }

            if ((dirtyFlags & 0x32L) != 0) {
                    if (presenter != null) {
                        // read presenter.videoCallSupported
                        presenterVideoCallSupported = presenter.getVideoCallSupported();
                    }
                    // The slot 1 registration pairs with onChangePresenterVideoCallSupported.
                    updateLiveDataRegistration(1, presenterVideoCallSupported);


                    if (presenterVideoCallSupported != null) {
                        // read presenter.videoCallSupported.getValue()
                        videoCallSupportedValue = presenterVideoCallSupported.getValue();
                    }

                videoCallSupportedValue = androidx.databinding.ViewDataBinding.safeUnbox(videoCallSupportedValue);
                // The visibility chosen below is 0 (View.VISIBLE) when the value is true and 8
                // (View.GONE) otherwise, so a null value hides the call button.
                if ((dirtyFlags & 0x32L) != 0) {
                    if(videoCallSupportedValue) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }


                // read videoCallSupportedValue ? 0 : 8
                videoCallSupportedVideoCallSupportedViewGONEViewVISIBLE = ((videoCallSupportedValue) ? (0) : (8));
            }
        }
        // The four listeners are fixed objects attached only on a full pass. A presenter change
        // needs no rewiring, because clicks read mPresenter when they happen.
        if ((dirtyFlags & 0x20L) != 0) {

            this.bAddRecipeint.setOnClickListener(mCallback9);
            this.back.setOnClickListener(mCallback7);
            this.callBtn.setOnClickListener(mCallback10);
            this.closeChat.setOnClickListener(mCallback8);
        }
        if ((dirtyFlags & 0x32L) != 0) {

            this.callBtn.setVisibility(videoCallSupportedVideoCallSupportedViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x24L) != 0) {

            this.optionLayout.setVisibility(optionLayoutOptionLayoutVisibilityViewVISIBLEViewGONE);
        }
        // The tint is computed whenever 0x31 matches but applied only on API 21 and above. Below
        // that the binding leaves the toolbar untinted.
        if ((dirtyFlags & 0x31L) != 0) {
            // background tint needs API 21

                if (getBuildSdkInt() >= 21) {

                    this.toolbar.setBackgroundTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(toolbarAndroidColorColor));
                }
        }
        if ((dirtyFlags & 0x28L) != 0) {

            // A null conversation leaves conversationName null, so tvTitle gets null text.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, conversationName);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Each case copies mPresenter once and does nothing while it is null, so clicks before
        // setPresenter are ignored.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                com.elrivia.app.ui.createChat.CreateChatActivity.Presenter presenter = mPresenter;
                // presenter != null
                boolean presenterJavaLangObjectNull = false;

                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {

                    presenter.onBackClicked();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                com.elrivia.app.ui.createChat.CreateChatActivity.Presenter presenter = mPresenter;
                // presenter != null
                boolean presenterJavaLangObjectNull = false;

                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {

                    presenter.onCallClicked();
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                com.elrivia.app.ui.createChat.CreateChatActivity.Presenter presenter = mPresenter;
                // presenter != null
                boolean presenterJavaLangObjectNull = false;

                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {

                    presenter.onAddParticipant();
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                com.elrivia.app.ui.createChat.CreateChatActivity.Presenter presenter = mPresenter;
                // presenter != null
                boolean presenterJavaLangObjectNull = false;

                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {

                    presenter.onCloseChat();
                }
                break;
            }
        }
    }
}
