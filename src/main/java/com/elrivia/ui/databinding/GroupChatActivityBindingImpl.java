/*
 * Keeps the group chat screen's views in step with four bound values and routes eight clicks back
 * to a presenter. The four values are an EMR export selection, the options-panel visibility, a
 * presenter and a conversation. Each setter and each observed LiveData change sets a bit in
 * mDirtyFlags and asks for a rebind. executeBindings then takes and clears those bits and updates
 * only the views whose bits are set. Four included action-item bindings inside the options panel
 * receive forwarded invalidation, lifecycle owner and pending-binding checks. Click listeners are
 * built once in the constructor; each carries an id that _internalCallbackOnClick maps to a
 * presenter method, using the presenter held at click time.
 */
package com.elrivia.ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Implements the click Listener so every wrapped OnClickListener funnels into
 * _internalCallbackOnClick with its own numeric id.
 */
public class GroupChatActivityBindingImpl extends GroupChatActivityBinding implements com.elrivia.ui.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // 18 is the size of the bindings array filled by mapBindings: slots 0 to 17 cover the
        // tagged views, the four includes and the two id-only views below.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(18);
        // The layout at slot 6 (optionLayout) holds four group_action_item includes, and their
        // bindings land in slots 12 to 15, which the private constructor casts to
        // GroupActionItemBinding.
        sIncludes.setIncludes(6, 
            new String[] {"group_action_item", "group_action_item", "group_action_item", "group_action_item"},
            new int[] {12, 13, 14, 15},
            new int[] {com.elrivia.ui.R.layout.group_action_item, com.elrivia.ui.R.layout.group_action_item, com.elrivia.ui.R.layout.group_action_item,
                    com.elrivia.ui.R.layout.group_action_item});
        // These views have an id but no bound expression; mapBindings still places them,
        // frameLayout at slot 16 and bBlockUser at 17, so the parent class can expose them.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.elrivia.ui.R.id.frameLayout, 16);
        sViewsWithIds.put(com.elrivia.ui.R.id.bBlockUser, 17);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    /**
     * mboundView8, 9 and 10 have no id of their own and are kept only to receive the divider
     * colour; mboundView10 also follows export visibility.
     */
    @NonNull
    private final android.view.View mboundView10;
    @NonNull
    private final android.view.View mboundView8;
    @NonNull
    private final android.view.View mboundView9;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback11;
    /**
     * The number in a listener's name is not its click id: mCallback11 carries id 8 (emrExport)
     * and mCallback4 carries id 1 (back), as set in the constructor.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback6;
    @Nullable
    private final android.view.View.OnClickListener mCallback9;
    @Nullable
    private final android.view.View.OnClickListener mCallback5;
    @Nullable
    private final android.view.View.OnClickListener mCallback8;
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    @Nullable
    private final android.view.View.OnClickListener mCallback10;
    @Nullable
    private final android.view.View.OnClickListener mCallback7;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * mapBindings walks root once and fills the 18 slots, which the private constructor then casts
     * into typed fields.
     */
    public GroupChatActivityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private GroupChatActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 8 is the number of observed local slots, matching cases 0 to 7 of onFieldChange; each
        // cast pairs a slot index with the parent constructor's parameter order.
        super(bindingComponent, root, 8
            , (com.elrivia.ui.databinding.GroupActionItemBinding) bindings[15]
            , (com.elrivia.ui.databinding.GroupActionItemBinding) bindings[14]
            , (android.widget.Button) bindings[17]
            , (android.widget.ImageButton) bindings[2]
            , (android.widget.ImageView) bindings[4]
            , (com.elrivia.ui.databinding.GroupActionItemBinding) bindings[12]
            , (android.view.View) bindings[7]
            , (android.widget.Button) bindings[11]
            , (android.widget.FrameLayout) bindings[16]
            , (android.widget.ImageView) bindings[5]
            , (com.elrivia.ui.databinding.GroupActionItemBinding) bindings[13]
            , (android.widget.LinearLayout) bindings[6]
            , (com.elrivia.fonts.MyTextView) bindings[3]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            );
        // The tags these views carried for mapping are cleared once the views are found, so view
        // tags are free for other use.
        this.back.setTag(null);
        this.callBtn.setTag(null);
        this.closeLine.setTag(null);
        this.emrExport.setTag(null);
        this.ivMore.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView10 = (android.view.View) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView8 = (android.view.View) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.view.View) bindings[9];
        this.mboundView9.setTag(null);
        this.optionLayout.setTag(null);
        this.title.setTag(null);
        this.toolbar.setTag(null);
        // Links root back to this binding so a later binding lookup on the root view returns this
        // instance.
        setRootTag(root);
        // listeners
        mCallback11 = new com.elrivia.ui.generated.callback.OnClickListener(this, 8);
        mCallback6 = new com.elrivia.ui.generated.callback.OnClickListener(this, 3);
        mCallback9 = new com.elrivia.ui.generated.callback.OnClickListener(this, 6);
        mCallback5 = new com.elrivia.ui.generated.callback.OnClickListener(this, 2);
        mCallback8 = new com.elrivia.ui.generated.callback.OnClickListener(this, 5);
        mCallback4 = new com.elrivia.ui.generated.callback.OnClickListener(this, 1);
        mCallback10 = new com.elrivia.ui.generated.callback.OnClickListener(this, 7);
        mCallback7 = new com.elrivia.ui.generated.callback.OnClickListener(this, 4);
        // Runs after the listeners exist, because the first full pass (bit 0x1000) is what
        // installs them on the views.
        invalidateAll();
    }

    /**
     * Replaces rather than ORs the flags with 0x1000, a bit that every block of executeBindings
     * tests, so the next pass rewrites every view; the includes are invalidated as well because
     * they bind their own content.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1000L;
        }
        closeChatLayout.invalidateAll();
        membersLayout.invalidateAll();
        LeaveGroupLayout.invalidateAll();
        DeleteGroupLayout.invalidateAll();
        // Schedules the pass instead of running it, so several setters in a row lead to one
        // executeBindings.
        requestRebind();
    }

    /**
     * True while this binding or any of the four includes still has work; the includes are checked
     * only once this binding's own flags are clear.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (closeChatLayout.hasPendingBindings()) {
            return true;
        }
        if (membersLayout.hasPendingBindings()) {
            return true;
        }
        if (LeaveGroupLayout.hasPendingBindings()) {
            return true;
        }
        if (DeleteGroupLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Dispatches by variable id: 5 emrExportSelected, 12 optionLayoutVisibility, 13 presenter, 4
     * conversation. Any other id returns false so the caller can tell the variable is not part of
     * this layout, and a value of the wrong type fails at the cast with ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (5 == variableId) {
            setEmrExportSelected((java.lang.Boolean) variable);
        }
        else if (12 == variableId) {
            setOptionLayoutVisibility((java.lang.Boolean) variable);
        }
        else if (13 == variableId) {
            setPresenter((com.elrivia.app.ui.chat.GroupChatActivity.Presenter) variable);
        }
        else if (4 == variableId) {
            setConversation((com.velsavio.domain.model.Conversation) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Each setter stores the value, then sets its own bit under the lock (0x100 here, then 0x200,
     * 0x400 and 0x800 for the next three). It notifies observers under the same id and schedules a
     * rebind, so the views change only later, in executeBindings.
     */
    @Override
    public void setEmrExportSelected(@Nullable java.lang.Boolean EmrExportSelected) {
        this.mEmrExportSelected = EmrExportSelected;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    @Override
    public void setOptionLayoutVisibility(@Nullable java.lang.Boolean OptionLayoutVisibility) {
        this.mOptionLayoutVisibility = OptionLayoutVisibility;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }
    @Override
    public void setPresenter(@Nullable com.elrivia.app.ui.chat.GroupChatActivity.Presenter Presenter) {
        this.mPresenter = Presenter;
        synchronized(this) {
            mDirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }
    @Override
    public void setConversation(@Nullable com.velsavio.domain.model.Conversation Conversation) {
        this.mConversation = Conversation;
        synchronized(this) {
            mDirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    /**
     * The owner is passed on to the includes as well; LiveData read through
     * updateLiveDataRegistration is observed only while a lifecycle owner is set, so without one,
     * changes to the presenter's LiveData never reach onFieldChange.
     */
    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        closeChatLayout.setLifecycleOwner(lifecycleOwner);
        membersLayout.setLifecycleOwner(lifecycleOwner);
        LeaveGroupLayout.setLifecycleOwner(lifecycleOwner);
        DeleteGroupLayout.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * localFieldId is the slot an observed object was registered under: 3, 5, 6 and 7 are the
     * presenter's LiveData, and 0, 1, 2 and 4 are includes. A true result marks the matching dirty
     * bit and makes the base class request a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeCloseChatLayout((com.elrivia.ui.databinding.GroupActionItemBinding) object, fieldId);
            case 1 :
                return onChangeMembersLayout((com.elrivia.ui.databinding.GroupActionItemBinding) object, fieldId);
            case 2 :
                return onChangeDeleteGroupLayout((com.elrivia.ui.databinding.GroupActionItemBinding) object, fieldId);
            case 3 :
                return onChangePresenterVideoCallSupported((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 4 :
                return onChangeLeaveGroupLayout((com.elrivia.ui.databinding.GroupActionItemBinding) object, fieldId);
            case 5 :
                return onChangePresenterEmrExportVisible((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 6 :
                return onChangePresenterStatusBarDividersColorRes((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 7 :
                return onChangePresenterStatusbarColorRes((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    /**
     * Sets bit 0x1 only for fieldId 0, a change to the whole object; any other property id returns
     * false and causes no rebind.
     */
    private boolean onChangeCloseChatLayout(com.elrivia.ui.databinding.GroupActionItemBinding CloseChatLayout, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMembersLayout(com.elrivia.ui.databinding.GroupActionItemBinding MembersLayout, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDeleteGroupLayout(com.elrivia.ui.databinding.GroupActionItemBinding DeleteGroupLayout, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * LiveData changes arrive with fieldId 0, so this handler and the three like it react to every
     * new value.
     */
    private boolean onChangePresenterVideoCallSupported(androidx.lifecycle.MutableLiveData<java.lang.Boolean> PresenterVideoCallSupported, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLeaveGroupLayout(com.elrivia.ui.databinding.GroupActionItemBinding LeaveGroupLayout, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePresenterEmrExportVisible(androidx.lifecycle.MutableLiveData<java.lang.Boolean> PresenterEmrExportVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePresenterStatusBarDividersColorRes(androidx.lifecycle.MutableLiveData<java.lang.Integer> PresenterStatusBarDividersColorRes, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePresenterStatusbarColorRes(androidx.lifecycle.MutableLiveData<java.lang.Integer> PresenterStatusbarColorRes, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit map of mDirtyFlags: includes use 0x1, 0x2, 0x4 and 0x10; 0x8 videoCallSupported, 0x20
     * emrExportVisible, 0x40 statusBarDividersColorRes, 0x80 statusbarColorRes, 0x100
     * emrExportSelected, 0x200 optionLayoutVisibility, 0x400 presenter, 0x800 conversation, and
     * 0x1000 means a full refresh.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and clearing the flags in one locked step means a setter that runs during this
        // pass sets fresh bits and gets its own later pass, rather than having its change wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Fields are copied to locals once, so the whole pass works from one consistent set of
        // values even if a setter runs meanwhile.
        java.lang.Boolean emrExportSelected = mEmrExportSelected;
        java.lang.String conversationName = null;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> statusbarColorRes = null;
        java.lang.Boolean emrExportVisibleGet = false;
        android.graphics.drawable.Drawable androidxAppCompatResourcesGetDrawableEmrExportContextEmrExportSelectedIcExportSelectedIcExport = null;
        android.graphics.drawable.Drawable androidxAppCompatResourcesGetDrawableDeleteGroupLayoutContextComDoctorUiRIcLeaveGroup = null;
        int presenterVideoCallSupportedViewVISIBLEViewGONE = 0;
        java.lang.Boolean emrExportSelected1 = false;
        java.lang.Integer statusbarColorResGet = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> emrExportVisible = null;
        java.lang.Boolean videoCallSupportedGet = null;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> statusBarDividersColorRes = null;
        com.elrivia.app.ui.chat.GroupChatActivity.Presenter presenter = mPresenter;
        java.lang.Boolean optionLayoutVisibility = mOptionLayoutVisibility;
        int statusBarDividersColorResGetCommonThemesContextViewGetContextGetColor = 0;
        int emrExportVisibleViewVISIBLEViewGONE = 0;
        int statusbarColorResGetCommonThemesContextViewGetContextGetColor = 0;
        java.lang.Integer statusBarDividersColorResGet = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> videoCallSupported = null;
        com.velsavio.domain.model.Conversation conversation = mConversation;
        int optionLayoutVisibilityViewVISIBLEViewGONE = 0;

        // Runs on a full refresh or after setEmrExportSelected; a null selection unboxes to false
        // and picks ic_export.
        if ((dirtyFlags & 0x1100L) != 0) {
                // read emrExportSelected ? @drawable/ic_export_selected : @drawable/ic_export
                emrExportSelected1 = emrExportSelected;


                // read androidx.appcompat.content.res.AppCompatResources.getDrawable(emrExport.getContext(), emrExportSelected ? @drawable/ic_export_selected : @drawable/ic_export)
                androidxAppCompatResourcesGetDrawableEmrExportContextEmrExportSelectedIcExportSelectedIcExport = androidx.appcompat.content.res.AppCompatResources.getDrawable(emrExport.getContext(), androidx.databinding.ViewDataBinding.safeUnbox(emrExportSelected1) ? com.elrivia.ui.R.drawable.ic_export_selected : com.elrivia.ui.R.drawable.ic_export);
        }
        if ((dirtyFlags & 0x1200L) != 0) {
                // read optionLayoutVisibility ? View.VISIBLE : View.GONE
                optionLayoutVisibilityViewVISIBLEViewGONE = ((androidx.databinding.ViewDataBinding.safeUnbox(optionLayoutVisibility)) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // 0x14e8 joins the four LiveData bits with presenter (0x400) and full refresh (0x1000).
        // For example, setPresenter sets 0x400, which every inner mask includes, so all four
        // LiveData are fetched again and re-registered. A new videoCallSupported value sets only
        // 0x8, so only the 0x1408 block runs.
        if ((dirtyFlags & 0x14e8L) != 0) {


                if ((dirtyFlags & 0x1408L) != 0) {

                        // read presenter.videoCallSupported
                        if (presenter != null) {
                            // read presenter.videoCallSupported
                            videoCallSupported = presenter.getVideoCallSupported();
                        }
                        // Moves listener slot 3 to the current LiveData, or clears it when the
                        // presenter or LiveData is null, so the next value change comes back
                        // through onFieldChange case 3.
                        updateLiveDataRegistration(3, videoCallSupported);


                        // read presenter.videoCallSupported.getValue()
                        if (videoCallSupported != null) {
                            videoCallSupportedGet = videoCallSupported.getValue();
                        }


                        // read presenter.videoCallSupported.getValue() ? View.VISIBLE : View.GONE
                        presenterVideoCallSupportedViewVISIBLEViewGONE = ((androidx.databinding.ViewDataBinding.safeUnbox(videoCallSupportedGet)) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                }
                if ((dirtyFlags & 0x1420L) != 0) {

                        // read presenter.emrExportVisible
                        if (presenter != null) {
                            // read presenter.emrExportVisible
                            emrExportVisible = presenter.getEmrExportVisible();
                        }
                        updateLiveDataRegistration(5, emrExportVisible);


                        // read presenter.emrExportVisible.getValue()
                        if (emrExportVisible != null) {
                            emrExportVisibleGet = emrExportVisible.getValue();
                        }


                        // read presenter.emrExportVisible.getValue() ? View.VISIBLE : View.GONE
                        emrExportVisibleViewVISIBLEViewGONE = ((androidx.databinding.ViewDataBinding.safeUnbox(emrExportVisibleGet)) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                }
                if ((dirtyFlags & 0x1440L) != 0) {

                        // read presenter.statusBarDividersColorRes
                        if (presenter != null) {
                            // read presenter.statusBarDividersColorRes
                            statusBarDividersColorRes = presenter.getStatusBarDividersColorRes();
                        }
                        updateLiveDataRegistration(6, statusBarDividersColorRes);


                        // read presenter.statusBarDividersColorRes.getValue()
                        if (statusBarDividersColorRes != null) {
                            statusBarDividersColorResGet = statusBarDividersColorRes.getValue();
                        }


                        // read getRoot().getContext().getColor(presenter.statusBarDividersColorRes.getValue())
                        statusBarDividersColorResGetCommonThemesContextViewGetContextGetColor = getRoot().getContext().getColor(androidx.databinding.ViewDataBinding.safeUnbox(statusBarDividersColorResGet));
                }
                if ((dirtyFlags & 0x1480L) != 0) {

                        // read presenter.statusbarColorRes
                        if (presenter != null) {
                            // read presenter.statusbarColorRes
                            statusbarColorRes = presenter.getStatusbarColorRes();
                        }
                        updateLiveDataRegistration(7, statusbarColorRes);


                        // read presenter.statusbarColorRes.getValue()
                        if (statusbarColorRes != null) {
                            statusbarColorResGet = statusbarColorRes.getValue();
                        }


                        // read getRoot().getContext().getColor(presenter.statusbarColorRes.getValue())
                        statusbarColorResGetCommonThemesContextViewGetContextGetColor = getRoot().getContext().getColor(androidx.databinding.ViewDataBinding.safeUnbox(statusbarColorResGet));
                }
        }
        // A null conversation leaves conversationName null, which is then set as the title text.
        if ((dirtyFlags & 0x1800L) != 0) {
                // read conversation.name
                if (conversation != null) {
                    // read conversation.name
                    conversationName = conversation.getName();
                }
        }
        if ((dirtyFlags & 0x1000L) != 0) {

                // read androidx.appcompat.content.res.AppCompatResources.getDrawable(getRoot().getContext(), @drawable/ic_leave_group)
                androidxAppCompatResourcesGetDrawableDeleteGroupLayoutContextComDoctorUiRIcLeaveGroup = androidx.appcompat.content.res.AppCompatResources.getDrawable(getRoot().getContext(), com.elrivia.ui.R.drawable.ic_leave_group);
        }

        // Click listeners, action icons and labels never depend on bound values, so they are set
        // only on the full-refresh bit 0x1000 and not on ordinary value changes.
        if ((dirtyFlags & 0x1000L) != 0) {

            this.DeleteGroupLayout.setOnClick(mCallback10);
            this.DeleteGroupLayout.setIcon(androidxAppCompatResourcesGetDrawableDeleteGroupLayoutContextComDoctorUiRIcLeaveGroup);
            this.DeleteGroupLayout.setText("Delete Group");
            this.LeaveGroupLayout.setOnClick(mCallback9);
            this.LeaveGroupLayout.setIcon(androidx.appcompat.content.res.AppCompatResources.getDrawable(getRoot().getContext(), com.elrivia.ui.R.drawable.ic_leave_group));
            this.LeaveGroupLayout.setText("Leave Group");
            this.back.setOnClickListener(mCallback4);
            this.callBtn.setOnClickListener(mCallback5);
            this.closeChatLayout.setOnClick(mCallback7);
            this.closeChatLayout.setIcon(androidx.appcompat.content.res.AppCompatResources.getDrawable(getRoot().getContext(), com.elrivia.ui.R.drawable.close));
            this.closeChatLayout.setText("Close Conversation");
            this.emrExport.setOnClickListener(mCallback11);
            this.ivMore.setOnClickListener(mCallback6);
            this.membersLayout.setOnClick(mCallback8);
            this.membersLayout.setIcon(androidx.appcompat.content.res.AppCompatResources.getDrawable(getRoot().getContext(), com.elrivia.ui.R.drawable.ic_members));
            this.membersLayout.setText("Members");
        }
        // callBtn visibility is recomputed whenever videoCallSupported, the presenter or
        // everything changes.
        if ((dirtyFlags & 0x1408L) != 0) {

            this.callBtn.setVisibility(presenterVideoCallSupportedViewVISIBLEViewGONE);
        }
        // One divider colour paints closeLine and the three id-less views as solid colour
        // drawables.
        if ((dirtyFlags & 0x1440L) != 0) {

            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.closeLine, androidx.databinding.adapters.Converters.convertColorToDrawable(statusBarDividersColorResGetCommonThemesContextViewGetContextGetColor));
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView10, androidx.databinding.adapters.Converters.convertColorToDrawable(statusBarDividersColorResGetCommonThemesContextViewGetContextGetColor));
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView8, androidx.databinding.adapters.Converters.convertColorToDrawable(statusBarDividersColorResGetCommonThemesContextViewGetContextGetColor));
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView9, androidx.databinding.adapters.Converters.convertColorToDrawable(statusBarDividersColorResGetCommonThemesContextViewGetContextGetColor));
        }
        if ((dirtyFlags & 0x1100L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setDrawableTop(this.emrExport, androidxAppCompatResourcesGetDrawableEmrExportContextEmrExportSelectedIcExportSelectedIcExport);
        }
        // emrExport and mboundView10 share one visibility, so that view hides and shows together
        // with the export button.
        if ((dirtyFlags & 0x1420L) != 0) {

            this.emrExport.setVisibility(emrExportVisibleViewVISIBLEViewGONE);
            this.mboundView10.setVisibility(emrExportVisibleViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x1480L) != 0) {

            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.optionLayout, androidx.databinding.adapters.Converters.convertColorToDrawable(statusbarColorResGetCommonThemesContextViewGetContextGetColor));
            // setBackgroundTintList exists on View only from API 21, so on older devices the
            // toolbar keeps its background while optionLayout still changes colour.
            if(getBuildSdkInt() >= 21) {
                this.toolbar.setBackgroundTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(statusbarColorResGetCommonThemesContextViewGetContextGetColor));
            }
        }
        if ((dirtyFlags & 0x1200L) != 0) {

            this.optionLayout.setVisibility(optionLayoutVisibilityViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x1800L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, conversationName);
        }
        // The includes run their pending bindings last, after this pass has handed them listeners,
        // icons and texts, so they update in the same pass instead of waiting for one of their
        // own.
        executeBindingsOn(closeChatLayout);
        executeBindingsOn(membersLayout);
        executeBindingsOn(LeaveGroupLayout);
        executeBindingsOn(DeleteGroupLayout);
    }

    /**
     * sourceId is the id given to the listener in the constructor. mPresenter is read at click
     * time, so a presenter set after binding is used, and with none set the click does nothing.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        switch(sourceId) {
            // Export button (emrExport).
            case 8: {
                // localize variables for thread safety
                // presenter != null
                boolean presenterJavaLangObjectNull = false;
                // presenter
                com.elrivia.app.ui.chat.GroupChatActivity.Presenter presenter = mPresenter;



                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {


                    presenter.onExportClicked();
                }
                break;
            }
            // Options button (ivMore).
            case 3: {
                // localize variables for thread safety
                // presenter != null
                boolean presenterJavaLangObjectNull = false;
                // presenter
                com.elrivia.app.ui.chat.GroupChatActivity.Presenter presenter = mPresenter;



                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {


                    presenter.onOptionsClick();
                }
                break;
            }
            // Leave Group action item.
            case 6: {
                // localize variables for thread safety
                // presenter != null
                boolean presenterJavaLangObjectNull = false;
                // presenter
                com.elrivia.app.ui.chat.GroupChatActivity.Presenter presenter = mPresenter;



                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {


                    presenter.leaveChat();
                }
                break;
            }
            // Call button (callBtn).
            case 2: {
                // localize variables for thread safety
                // presenter != null
                boolean presenterJavaLangObjectNull = false;
                // presenter
                com.elrivia.app.ui.chat.GroupChatActivity.Presenter presenter = mPresenter;



                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {


                    presenter.onCallClicked();
                }
                break;
            }
            // Members action item.
            case 5: {
                // localize variables for thread safety
                // presenter != null
                boolean presenterJavaLangObjectNull = false;
                // presenter
                com.elrivia.app.ui.chat.GroupChatActivity.Presenter presenter = mPresenter;



                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {


                    presenter.showMembers();
                }
                break;
            }
            // Back button.
            case 1: {
                // localize variables for thread safety
                // presenter != null
                boolean presenterJavaLangObjectNull = false;
                // presenter
                com.elrivia.app.ui.chat.GroupChatActivity.Presenter presenter = mPresenter;



                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {


                    presenter.onBackClicked();
                }
                break;
            }
            // Close Conversation action item.
            case 4: {
                // localize variables for thread safety
                // presenter != null
                boolean presenterJavaLangObjectNull = false;
                // presenter
                com.elrivia.app.ui.chat.GroupChatActivity.Presenter presenter = mPresenter;



                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {


                    presenter.closeChat();
                }
                break;
            }
            // Delete Group action item.
            case 7: {
                // localize variables for thread safety
                // presenter != null
                boolean presenterJavaLangObjectNull = false;
                // presenter
                com.elrivia.app.ui.chat.GroupChatActivity.Presenter presenter = mPresenter;



                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {


                    presenter.deleteChat();
                }
                break;
            }
        }
    }
}
