/*
 * Keeps the chat screen's toolbar in step with four bound variables and with four LiveData values
 * exposed by the presenter, and forwards six button clicks to that presenter. Setters and LiveData
 * change handlers only OR a bit into mDirtyFlags under the object's lock and request a rebind.
 * executeBindings later takes and clears those bits and touches only the views whose masks
 * intersect them. Every mask includes 0x100, the bit invalidateAll sets, so a full pass refreshes
 * everything. Click listeners are attached once, on a full pass, and look up mPresenter each time
 * they fire, so replacing the presenter needs no reattachment.
 */
package com.elrivia.ui.databinding;

import android.view.View;

import com.elrivia.ui.R;

public class ChatActivityBindingImpl extends ChatActivityBinding implements com.elrivia.ui.generated.callback.OnClickListener.Listener {

    /**
     * No included layouts here, so mapBindings receives null for them.
     */
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to slots 14–21 of the 22-slot bindings array; these views carry no binding
        // expressions and are found by id, while slots 0–13 are located through the layout's
        // binding tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tvDisabledUser, 14);
        sViewsWithIds.put(R.id.mrnTitle, 15);
        sViewsWithIds.put(R.id.mrn, 16);
        sViewsWithIds.put(R.id.dobTitle, 17);
        sViewsWithIds.put(R.id.dob, 18);
        sViewsWithIds.put(R.id.frameLayout, 19);
        sViewsWithIds.put(R.id.bBlockUser, 20);
        sViewsWithIds.put(R.id.bProfile, 21);
    }
    // bits 0-3: presenter live data (videoCallSupported, emrExportVisible, statusBarDividersColorRes, statusbarColorRes),
    // 4: emrExportSelected, 5: optionLayoutVisibility, 6: presenter, 7: conversation, 8: invalidate all
    private long mDirtyFlags = -1L;
    // views
    private final android.widget.RelativeLayout mboundView0;
    /**
     * Untyped views at slots 8, 9, 10 and 12; executeBindings paints all four with the divider
     * colour, and the slot 12 view also follows the export button's visibility.
     */
    private final android.view.View mboundView10;
    private final android.view.View mboundView12;
    private final android.view.View mboundView8;
    private final android.view.View mboundView9;
    // listeners
    private final android.view.View.OnClickListener mCallback23;
    /**
     * Each listener carries a source id that _internalCallbackOnClick switches on: mCallback20 has
     * id 1 and goes on back, 21 has id 2 on callBtn, 22 has id 3 on ivMore, 23 has id 4 on
     * bAddRecipeint, 24 has id 5 on closeChat, and 25 has id 6 on emrExport.
     */
    private final android.view.View.OnClickListener mCallback24;
    private final android.view.View.OnClickListener mCallback25;
    private final android.view.View.OnClickListener mCallback21;
    private final android.view.View.OnClickListener mCallback20;
    private final android.view.View.OnClickListener mCallback22;

    /**
     * mapBindings walks root and fills the 22-slot array; the private constructor then casts each
     * slot to its view type.
     */
    public ChatActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    private ChatActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 is the count of local observable fields, matching the LiveData ids 0–3 used by
        // updateLiveDataRegistration and onFieldChange.
        super(bindingComponent, root, 4
            , (android.widget.Button) bindings[7]
            , (android.widget.Button) bindings[20]
            , (android.widget.Button) bindings[21]
            , (android.widget.ImageButton) bindings[2]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.Button) bindings[11]
            , (com.elrivia.fonts.My_Action_Light) bindings[18]
            , (com.elrivia.fonts.MyTextView_bold) bindings[17]
            , (android.widget.Button) bindings[13]
            , (android.widget.FrameLayout) bindings[19]
            , (android.widget.ImageView) bindings[5]
            , (com.elrivia.fonts.My_Action_Light) bindings[16]
            , (com.elrivia.fonts.MyTextView_bold) bindings[15]
            , (android.widget.LinearLayout) bindings[6]
            , (com.elrivia.fonts.MyTextView) bindings[3]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            , (com.elrivia.fonts.MyTextView) bindings[14]
            );
        // Tags on the views found through them are reset here; setRootTag below stores this
        // binding on root.
        this.bAddRecipeint.setTag(null);
        this.back.setTag(null);
        this.callBtn.setTag(null);
        this.closeChat.setTag(null);
        this.emrExport.setTag(null);
        this.ivMore.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView10 = (android.view.View) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView12 = (android.view.View) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView8 = (android.view.View) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.view.View) bindings[9];
        this.mboundView9.setTag(null);
        this.optionLayout.setTag(null);
        this.title.setTag(null);
        this.toolbar.setTag(null);
        setRootTag(root);
        // listeners
        mCallback23 = new com.elrivia.ui.generated.callback.OnClickListener(this, 4);
        mCallback24 = new com.elrivia.ui.generated.callback.OnClickListener(this, 5);
        mCallback25 = new com.elrivia.ui.generated.callback.OnClickListener(this, 6);
        mCallback21 = new com.elrivia.ui.generated.callback.OnClickListener(this, 2);
        mCallback20 = new com.elrivia.ui.generated.callback.OnClickListener(this, 1);
        mCallback22 = new com.elrivia.ui.generated.callback.OnClickListener(this, 3);
        // Replaces the initial -1L with 0x100 and schedules the first pass, which attaches the
        // listeners and computes every view value.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: 0x100 alone is enough because every mask in
                // executeBindings contains it.
                mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any bit still awaits executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Ids 5, 12, 13 and 4 select the four variables; any other id returns false so the caller
        // learns this layout lacks that variable, and a value of the wrong type throws
        // ClassCastException.
        if (5 == variableId) {
            setEmrExportSelected((Boolean) variable);
        }
        else if (12 == variableId) {
            setOptionLayoutVisibility((Boolean) variable);
        }
        else if (13 == variableId) {
            setPresenter((com.elrivia.app.ui.chat.ChatActivity.Presenter) variable);
        }
        else if (4 == variableId) {
            setConversation((com.velsavio.domain.model.Conversation) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setEmrExportSelected(Boolean EmrExportSelected) {
        // Stores the value before marking bit 0x10 under the lock, so the pass that requestRebind
        // schedules reads the new value; notifyPropertyChanged uses the same id, 5, that
        // setVariable accepts.
        this.mEmrExportSelected = EmrExportSelected;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    @Override
    public void setOptionLayoutVisibility(Boolean OptionLayoutVisibility) {
        // Same pattern with bit 0x20; this value only drives optionLayout's visibility.
        this.mOptionLayoutVisibility = OptionLayoutVisibility;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }
    @Override
    public void setPresenter(com.elrivia.app.ui.chat.ChatActivity.Presenter Presenter) {
        // Bit 0x40 appears in masks 0x141, 0x142, 0x144 and 0x148, so a new presenter re-reads all
        // four LiveData values and moves the registrations onto its objects.
        this.mPresenter = Presenter;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }
    @Override
    public void setConversation(com.velsavio.domain.model.Conversation Conversation) {
        // Bit 0x80 together with 0x100 forms mask 0x180, which recomputes only the title.
        this.mConversation = Conversation;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the id given to updateLiveDataRegistration: 0 call support, 1 export
        // visibility, 2 divider colour, 3 toolbar colour; unknown ids report no change.
        switch (localFieldId) {
            case 0 :
                return onChangePresenterVideoCallSupported((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangePresenterEmrExportVisible((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangePresenterStatusBarDividersColorRes((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 3 :
                return onChangePresenterStatusbarColorRes((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    private boolean onChangePresenterVideoCallSupported(androidx.lifecycle.MutableLiveData<java.lang.Boolean> PresenterVideoCallSupported, int fieldId) {
        // Only fieldId 0, the whole-value change a LiveData reports, sets bit 0x1 and returns
        // true; any other id leaves the flags alone and returns false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePresenterEmrExportVisible(androidx.lifecycle.MutableLiveData<java.lang.Boolean> PresenterEmrExportVisible, int fieldId) {
        // Bit 0x2 feeds mask 0x142, the export visibility.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePresenterStatusBarDividersColorRes(androidx.lifecycle.MutableLiveData<java.lang.Integer> PresenterStatusBarDividersColorRes, int fieldId) {
        // Bit 0x4 feeds mask 0x144, the divider colour.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePresenterStatusbarColorRes(androidx.lifecycle.MutableLiveData<java.lang.Integer> PresenterStatusbarColorRes, int fieldId) {
        // Bit 0x8 feeds mask 0x148, the toolbar colour.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock, so a setter racing this pass sets fresh bits and
            // schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each field is copied into a local once, and everything below uses these copies.
        java.lang.Boolean emrExportSelected = mEmrExportSelected;
        boolean emrExportSelectedValue = false;
        java.lang.Boolean optionLayoutVisibility = mOptionLayoutVisibility;
        boolean optionLayoutVisibilityValue = false;
        com.elrivia.app.ui.chat.ChatActivity.Presenter presenter = mPresenter;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> presenterVideoCallSupported = null;
        java.lang.Boolean presenterVideoCallSupportedValue = null;
        boolean videoCallSupported = false;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> presenterEmrExportVisible = null;
        java.lang.Boolean presenterEmrExportVisibleValue = null;
        boolean emrExportVisible = false;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> presenterStatusBarDividersColorRes = null;
        java.lang.Integer presenterStatusBarDividersColorResValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> presenterStatusbarColorRes = null;
        java.lang.Integer presenterStatusbarColorResValue = null;
        int colorRes = 0;
        com.velsavio.domain.model.Conversation conversation = mConversation;
        int presenterStatusBarDividersColor = 0;
        int presenterStatusbarColor = 0;
        int callBtnVisibility = 0;
        java.lang.String conversationNameTrim = null;
        int emrExportVisibility = 0;
        int optionLayoutVisibilityInt = 0;
        android.graphics.drawable.Drawable emrExportDrawableTop = null;

        // Mask 0x110 covers emrExportSelected or a full pass; a null Boolean stays false, so null
        // shows ic_export.
        if ((dirtyFlags & 0x110L) != 0) {
            if(emrExportSelected != null) {
                // read emrExportSelected
                emrExportSelectedValue = androidx.databinding.ViewDataBinding.safeUnbox(emrExportSelected);
            }
            // The bits from 0x200 to 0x10000 set in these branch blocks only mark the local copy
            // with the branch taken.
            if((dirtyFlags & 0x110L) != 0) {
                if(emrExportSelectedValue) {
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x2000L;
                }
            }

                // read emrExportSelected ? @drawable/ic_export_selected : @drawable/ic_export
            emrExportDrawableTop = androidx.appcompat.content.res.AppCompatResources.getDrawable(emrExport.getContext(), emrExportSelectedValue ? R.drawable.ic_export_selected : R.drawable.ic_export);
        }
        // Mask 0x120: null or false gives GONE, true gives VISIBLE.
        if ((dirtyFlags & 0x120L) != 0) {
            if(optionLayoutVisibility != null) {
                // read optionLayoutVisibility
                optionLayoutVisibilityValue = androidx.databinding.ViewDataBinding.safeUnbox(optionLayoutVisibility);
            }
            if((dirtyFlags & 0x120L) != 0) {
                if(optionLayoutVisibilityValue) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }

                // read optionLayoutVisibility ? View.VISIBLE : View.GONE
            optionLayoutVisibilityInt = ((optionLayoutVisibilityValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // 0x14F is 0x100, 0x40 and bits 0–3, so this block runs on a full pass, a new presenter,
        // or a change in any of its LiveData; each sub-block re-registers its LiveData so later
        // value changes reach onFieldChange.
        if ((dirtyFlags & 0x14FL) != 0) {


            // Example: after videoCallSupported posts true, only bit 0x1 is set; 0x1 & 0x141 is
            // nonzero but 0x1 & 0x142 is 0, so only callBtn's visibility is recomputed, to
            // VISIBLE.
            if ((dirtyFlags & 0x141L) != 0) {

                    if (presenter != null) {
                        // read presenter.videoCallSupported
                        presenterVideoCallSupported = presenter.getVideoCallSupported();
                    }
                    // Registration runs even when the LiveData is null; passing null releases the
                    // observer held for id 0.
                    updateLiveDataRegistration(0, presenterVideoCallSupported);


                    if (presenterVideoCallSupported != null) {
                        // read presenter.videoCallSupported.getValue()
                        presenterVideoCallSupportedValue = presenterVideoCallSupported.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(presenter.videoCallSupported.getValue())
                    videoCallSupported = androidx.databinding.ViewDataBinding.safeUnbox(presenterVideoCallSupportedValue);
                if((dirtyFlags & 0x141L) != 0) {
                    if(videoCallSupported) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }

                    // read androidx.databinding.ViewDataBinding.safeUnbox(presenter.videoCallSupported.getValue()) ? View.VISIBLE : View.GONE
                callBtnVisibility = ((videoCallSupported) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // Same steps for export visibility under id 1; a null presenter, null LiveData or null
            // value all yield GONE.
            if ((dirtyFlags & 0x142L) != 0) {

                    if (presenter != null) {
                        // read presenter.emrExportVisible
                        presenterEmrExportVisible = presenter.getEmrExportVisible();
                    }
                    updateLiveDataRegistration(1, presenterEmrExportVisible);


                    if (presenterEmrExportVisible != null) {
                        // read presenter.emrExportVisible.getValue()
                        presenterEmrExportVisibleValue = presenterEmrExportVisible.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(presenter.emrExportVisible.getValue())
                    emrExportVisible = androidx.databinding.ViewDataBinding.safeUnbox(presenterEmrExportVisibleValue);
                if((dirtyFlags & 0x142L) != 0) {
                    if(emrExportVisible) {
                            dirtyFlags |= 0x10000L;
                    }
                    else {
                            dirtyFlags |= 0x8000L;
                    }
                }

                    // read androidx.databinding.ViewDataBinding.safeUnbox(presenter.emrExportVisible.getValue()) ? View.VISIBLE : View.GONE
                emrExportVisibility = ((emrExportVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // The resource id from LiveData id 2 is unboxed, with null becoming 0, and resolved to
            // a colour int through the root view's context.
            if ((dirtyFlags & 0x144L) != 0) {

                    if (presenter != null) {
                        // read presenter.statusBarDividersColorRes
                        presenterStatusBarDividersColorRes = presenter.getStatusBarDividersColorRes();
                    }
                    updateLiveDataRegistration(2, presenterStatusBarDividersColorRes);


                    if (presenterStatusBarDividersColorRes != null) {
                        // read presenter.statusBarDividersColorRes.getValue()
                        presenterStatusBarDividersColorResValue = presenterStatusBarDividersColorRes.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(presenter.statusBarDividersColorRes.getValue())
                    colorRes = androidx.databinding.ViewDataBinding.safeUnbox(presenterStatusBarDividersColorResValue);


                    // resolve the color resource against the root view's context
                    presenterStatusBarDividersColor = getRoot().getContext().getColor(colorRes);
            }
            // Toolbar colour follows the same steps under id 3 and reuses the colorRes local.
            if ((dirtyFlags & 0x148L) != 0) {

                    if (presenter != null) {
                        // read presenter.statusbarColorRes
                        presenterStatusbarColorRes = presenter.getStatusbarColorRes();
                    }
                    updateLiveDataRegistration(3, presenterStatusbarColorRes);


                    if (presenterStatusbarColorRes != null) {
                        // read presenter.statusbarColorRes.getValue()
                        presenterStatusbarColorResValue = presenterStatusbarColorRes.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(presenter.statusbarColorRes.getValue())
                    colorRes = androidx.databinding.ViewDataBinding.safeUnbox(presenterStatusbarColorResValue);


                    // resolve the color resource against the root view's context
                    presenterStatusbarColor = getRoot().getContext().getColor(colorRes);
            }
        }
        // Mask 0x180: the title is the conversation's name trimmed, so "  Ward A  " becomes "Ward
        // A"; a null conversation or name leaves conversationNameTrim null.
        if ((dirtyFlags & 0x180L) != 0) {
            java.lang.String conversationName = null;
            if(conversation != null) {
                // read conversation.getName()
                conversationName = conversation.getName();
            }
            if(conversationName != null) {
                // read conversation.getName().trim()
                conversationNameTrim = conversationName.trim();
            }
        }
        // Listeners are set only on a full pass, never on a variable change, because they read
        // mPresenter at click time.
        if ((dirtyFlags & 0x100L) != 0) {
            this.bAddRecipeint.setOnClickListener(mCallback23);
            this.back.setOnClickListener(mCallback20);
            this.callBtn.setOnClickListener(mCallback21);
            this.closeChat.setOnClickListener(mCallback24);
            this.emrExport.setOnClickListener(mCallback25);
            this.ivMore.setOnClickListener(mCallback22);
        }
        // Each apply mask matches its compute block above, so a view is set only from a value
        // computed in this pass.
        if ((dirtyFlags & 0x141L) != 0) {

            this.callBtn.setVisibility(callBtnVisibility);
        }
        if ((dirtyFlags & 0x110L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setDrawableTop(this.emrExport, emrExportDrawableTop);
        }
        if ((dirtyFlags & 0x142L) != 0) {

            this.emrExport.setVisibility(emrExportVisibility);
            // The slot 12 view hides and shows together with the export button.
            this.mboundView12.setVisibility(emrExportVisibility);
        }
        if ((dirtyFlags & 0x144L) != 0) {

            // All four divider views get the same colour, wrapped as a ColorDrawable.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView10, androidx.databinding.adapters.Converters.convertColorToDrawable(presenterStatusBarDividersColor));
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView12, androidx.databinding.adapters.Converters.convertColorToDrawable(presenterStatusBarDividersColor));
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView8, androidx.databinding.adapters.Converters.convertColorToDrawable(presenterStatusBarDividersColor));
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView9, androidx.databinding.adapters.Converters.convertColorToDrawable(presenterStatusBarDividersColor));
        }
        if ((dirtyFlags & 0x148L) != 0) {

            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.optionLayout, androidx.databinding.adapters.Converters.convertColorToDrawable(presenterStatusbarColor));
            // setBackgroundTintList exists only from API 21; on older builds the toolbar keeps its
            // tint while optionLayout still gets the colour.
            if (getBuildSdkInt() >= 21) {

                this.toolbar.setBackgroundTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(presenterStatusbarColor));
            }
        }
        if ((dirtyFlags & 0x120L) != 0) {

            this.optionLayout.setVisibility(optionLayoutVisibilityInt);
        }
        if ((dirtyFlags & 0x180L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, conversationNameTrim);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        boolean PresenterNonnull = false;
        // sourceId is the id given to the listener in the constructor; each case copies mPresenter
        // into a local once, so a null presenter makes the click do nothing.
        switch(sourceId) {
            case 4: {
                // localize variables for thread safety
                com.elrivia.app.ui.chat.ChatActivity.Presenter presenter = mPresenter;
                // presenter != null
                PresenterNonnull = (presenter) != (null);
                if (PresenterNonnull) {


                    // presenter.onAddParticipant()
                    presenter.onAddParticipant();
                }
                break;
            }
            // Id 5 comes from closeChat.
            case 5: {
                // localize variables for thread safety
                com.elrivia.app.ui.chat.ChatActivity.Presenter presenter = mPresenter;
                // presenter != null
                PresenterNonnull = (presenter) != (null);
                if (PresenterNonnull) {


                    // presenter.onCloseChat()
                    presenter.onCloseChat();
                }
                break;
            }
            // Id 6 comes from emrExport.
            case 6: {
                // localize variables for thread safety
                com.elrivia.app.ui.chat.ChatActivity.Presenter presenter = mPresenter;
                // presenter != null
                PresenterNonnull = (presenter) != (null);
                if (PresenterNonnull) {


                    // presenter.onExportClicked()
                    presenter.onExportClicked();
                }
                break;
            }
            // Id 2 comes from callBtn.
            case 2: {
                // localize variables for thread safety
                com.elrivia.app.ui.chat.ChatActivity.Presenter presenter = mPresenter;
                // presenter != null
                PresenterNonnull = (presenter) != (null);
                if (PresenterNonnull) {


                    // presenter.onCallClicked()
                    presenter.onCallClicked();
                }
                break;
            }
            // Id 1 comes from the back button.
            case 1: {
                // localize variables for thread safety
                com.elrivia.app.ui.chat.ChatActivity.Presenter presenter = mPresenter;
                // presenter != null
                PresenterNonnull = (presenter) != (null);
                if (PresenterNonnull) {


                    // presenter.onBackClicked()
                    presenter.onBackClicked();
                }
                break;
            }
            // Id 3 comes from ivMore.
            case 3: {
                // localize variables for thread safety
                com.elrivia.app.ui.chat.ChatActivity.Presenter presenter = mPresenter;
                // presenter != null
                PresenterNonnull = (presenter) != (null);
                if (PresenterNonnull) {


                    // presenter.onOptionsClick()
                    presenter.onOptionsClick();
                }
                break;
            }
        }
    }
}
