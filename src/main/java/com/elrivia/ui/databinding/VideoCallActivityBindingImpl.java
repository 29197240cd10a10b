/*
 * Connects the video call screen's views to a VideoCallActivityViewModel: it mirrors the model's
 * mic, video and title LiveData into button tints and the toolbar text, and sends six view clicks
 * back to model methods. Changes only set bits in mDirtyFlags and request a rebind.
 * executeBindings later reads and clears those bits in one step and updates only the views whose
 * bits were set. Six included member-preview bindings share this binding's invalidation,
 * pending-binding check, lifecycle owner and execution pass. Clicks reach _internalCallbackOnClick
 * through listener objects that carry a numeric source id.
 */
package com.elrivia.ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elrivia.ui.R;

/**
 * Implementing the callback Listener lets each of the six click listener objects call back into
 * this instance with its own source id, so no per-view anonymous class is needed.
 */
public class VideoCallActivityBindingImpl extends VideoCallActivityBinding implements com.elrivia.ui.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot 0, the root layout, holds six includes of the same member-preview layout, and their
        // bindings are stored at indices 8 to 13 of the mapped bindings array.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(16);
        sIncludes.setIncludes(0,
            new String[] {"item_video_call_member_preview","item_video_call_member_preview","item_video_call_member_preview","item_video_call_member_preview","item_video_call_member_preview","item_video_call_member_preview"},
            new int[] {8,9,10,11,12,13},
            new int[] {R.layout.item_video_call_member_preview,
                R.layout.item_video_call_member_preview,
                R.layout.item_video_call_member_preview,
                R.layout.item_video_call_member_preview,
                R.layout.item_video_call_member_preview,
                R.layout.item_video_call_member_preview});
        // These two views appear in no binding expression, so they are found by resource id and
        // placed in slots 14 and 15 of the 16-slot array.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.previewLayoutSwitch, 14);
        sViewsWithIds.put(R.id.localRendererLayout, 15);
    }
    /**
     * Bit layout: 0x1 mic LiveData, 0x2/0x4/0x8/0x40/0x80/0x100 the six includes, 0x10 video
     * LiveData, 0x20 title LiveData, 0x200 view model replaced, 0x400 full invalidation. The
     * all-ones start value is replaced by invalidateAll at the end of the constructor.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // click callbacks
    @Nullable
    private final android.view.View.OnClickListener mCallback17;
    @Nullable
    private final android.view.View.OnClickListener mCallback15;
    @Nullable
    private final android.view.View.OnClickListener mCallback13;
    @Nullable
    private final android.view.View.OnClickListener mCallback16;
    @Nullable
    private final android.view.View.OnClickListener mCallback14;
    @Nullable
    private final android.view.View.OnClickListener mCallback12;

    /**
     * mapBindings walks the inflated tree once and fills a 16-entry array: root at 0, bound views
     * at 1 to 7, includes at 8 to 13 and id-only views at 14 and 15.
     */
    public VideoCallActivityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private VideoCallActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The count 9 is the number of observable local fields and matches onFieldChange cases 0
        // to 8. The casts pick array slots in the order the superclass constructor expects, so
        // slot indices and argument order must change together.
        super(bindingComponent, root, 9
            , (android.widget.Button) bindings[7]
            , (android.widget.ImageButton) bindings[5]
            , (android.widget.ImageButton) bindings[3]
            , (android.widget.ImageButton) bindings[4]
            , (org.webrtc.SurfaceViewRenderer) bindings[2]
            , (android.widget.FrameLayout) bindings[15]
            , (com.elrivia.ui.databinding.ItemVideoCallMemberPreviewBinding) bindings[11]
            , (com.elrivia.ui.databinding.ItemVideoCallMemberPreviewBinding) bindings[8]
            , (com.elrivia.ui.databinding.ItemVideoCallMemberPreviewBinding) bindings[9]
            , (com.elrivia.ui.databinding.ItemVideoCallMemberPreviewBinding) bindings[10]
            , (com.elrivia.ui.databinding.ItemVideoCallMemberPreviewBinding) bindings[13]
            , (com.elrivia.ui.databinding.ItemVideoCallMemberPreviewBinding) bindings[12]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.Button) bindings[6]
            , (com.elrivia.fonts.MyTextView) bindings[1]
            );
        // mapBindings found these views through their tags, so the tags are cleared once each view
        // is held in a field.
        this.FPS.setTag(null);
        this.btHungUp.setTag(null);
        this.btMicrophone.setTag(null);
        this.btVideo.setTag(null);
        this.localRenderer.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.quality.setTag(null);
        this.toolBarTitle.setTag(null);
        // Stores this binding on the root view so the binding can be looked up from that view
        // later.
        setRootTag(root);
        // listeners
        mCallback17 = new com.elrivia.ui.generated.callback.OnClickListener(this, 6);
        // Source ids used in _internalCallbackOnClick: 1 local renderer, 2 microphone, 3 video, 4
        // hang up, 5 quality, 6 FPS. The listeners are attached to their views only in an
        // executeBindings pass that carries the 0x400 bit.
        mCallback15 = new com.elrivia.ui.generated.callback.OnClickListener(this, 4);
        mCallback13 = new com.elrivia.ui.generated.callback.OnClickListener(this, 2);
        mCallback16 = new com.elrivia.ui.generated.callback.OnClickListener(this, 5);
        mCallback14 = new com.elrivia.ui.generated.callback.OnClickListener(this, 3);
        mCallback12 = new com.elrivia.ui.generated.callback.OnClickListener(this, 1);
        // Forces the first executeBindings to run every block, including the one-time listener and
        // text-size setup.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment, not OR, is enough: every mask tested in executeBindings
                // contains 0x400, so this one bit selects every block.
                mDirtyFlags = 0x400L;
        }
        // The includes are invalidated too, so a full rebind here also fully rebinds all six
        // previews in the same pass.
        previewLayout12.invalidateAll();
        previewLayout21.invalidateAll();
        previewLayout22.invalidateAll();
        previewLayout11.invalidateAll();
        previewLayoutPopup2.invalidateAll();
        previewLayoutPopup1.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including an include's change bit, means this binding still has work to
            // do, even if no include reports pending work itself.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (previewLayout12.hasPendingBindings()) {
            return true;
        }
        if (previewLayout21.hasPendingBindings()) {
            return true;
        }
        if (previewLayout22.hasPendingBindings()) {
            return true;
        }
        if (previewLayout11.hasPendingBindings()) {
            return true;
        }
        if (previewLayoutPopup2.hasPendingBindings()) {
            return true;
        }
        if (previewLayoutPopup1.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only variable id 19 is accepted; any other id leaves the binding unchanged and returns
        // false so the caller knows the variable was not applied.
        boolean variableSet = true;
        // 19 is the id of the viewModel variable
        if (19 == variableId) {
            setViewModel((com.elrivia.app.ui.videoChat.VideoCallActivityViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.elrivia.app.ui.videoChat.VideoCallActivityViewModel ViewModel) {
        // A null model is accepted: executeBindings then unregisters the LiveData fields, shows
        // grey tints and a null title, and clicks do nothing.
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x200 is in masks 0x601, 0x610 and 0x620, so a new model makes the next pass
            // re-read and re-register all three LiveData fields. It does not reattach the click
            // listeners, because they read mViewModel when the click happens.
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Each include gets the same owner so its LiveData observers follow the same lifecycle as
        // this binding's.
        super.setLifecycleOwner(lifecycleOwner);
        previewLayout12.setLifecycleOwner(lifecycleOwner);
        previewLayout21.setLifecycleOwner(lifecycleOwner);
        previewLayout22.setLifecycleOwner(lifecycleOwner);
        previewLayout11.setLifecycleOwner(lifecycleOwner);
        previewLayoutPopup2.setLifecycleOwner(lifecycleOwner);
        previewLayoutPopup1.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local ids 0, 4 and 5 are the LiveData fields registered in executeBindings; the other
        // ids belong to the included bindings. A true result signals a change that needs a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelIsMicEnabled((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangePreviewLayout21((com.elrivia.ui.databinding.ItemVideoCallMemberPreviewBinding) object, fieldId);
            case 2 :
                return onChangePreviewLayout11((com.elrivia.ui.databinding.ItemVideoCallMemberPreviewBinding) object, fieldId);
            case 3 :
                return onChangePreviewLayoutPopup2((com.elrivia.ui.databinding.ItemVideoCallMemberPreviewBinding) object, fieldId);
            case 4 :
                return onChangeViewModelIsVideoEnabled((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 5 :
                return onChangeViewModelTitle((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 6 :
                return onChangePreviewLayout22((com.elrivia.ui.databinding.ItemVideoCallMemberPreviewBinding) object, fieldId);
            case 7 :
                return onChangePreviewLayout12((com.elrivia.ui.databinding.ItemVideoCallMemberPreviewBinding) object, fieldId);
            case 8 :
                return onChangePreviewLayoutPopup1((com.elrivia.ui.databinding.ItemVideoCallMemberPreviewBinding) object, fieldId);
        }
        return false;
    }
    // fieldId 0 means "all properties changed"
    private boolean onChangeViewModelIsMicEnabled(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelIsMicEnabled, int fieldId) {
        // Each handler below sets only its own dirty bit; a nonzero fieldId gives false and no bit
        // is set.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePreviewLayout21(com.elrivia.ui.databinding.ItemVideoCallMemberPreviewBinding PreviewLayout21, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePreviewLayout11(com.elrivia.ui.databinding.ItemVideoCallMemberPreviewBinding PreviewLayout11, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePreviewLayoutPopup2(com.elrivia.ui.databinding.ItemVideoCallMemberPreviewBinding PreviewLayoutPopup2, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsVideoEnabled(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelIsVideoEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelTitle(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePreviewLayout22(com.elrivia.ui.databinding.ItemVideoCallMemberPreviewBinding PreviewLayout22, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePreviewLayout12(com.elrivia.ui.databinding.ItemVideoCallMemberPreviewBinding PreviewLayout12, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePreviewLayoutPopup1(com.elrivia.ui.databinding.ItemVideoCallMemberPreviewBinding PreviewLayoutPopup1, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Reading and clearing the flags under the lock means a change arriving during this pass
        // sets fresh bits and triggers another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelIsMicEnabled = null;
        boolean viewModelIsMicEnabledGet = false;
        int btMicrophoneTint = 0;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelIsVideoEnabled = null;
        boolean viewModelIsVideoEnabledGet = false;
        int btVideoTint = 0;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelTitle = null;
        java.lang.String viewModelTitleGet = null;
        // The model is read once into a local so every block in this pass uses the same instance
        // even if setViewModel runs concurrently.
        com.elrivia.app.ui.videoChat.VideoCallActivityViewModel viewModel = mViewModel;

        // 0x631 is the union of the three per-field masks below, so this outer check skips all
        // LiveData reads when only include bits or no bits are set.
        if ((dirtyFlags & 0x631L) != 0) {


            // 0x601 means a mic change, a new view model or a full invalidation.
            if ((dirtyFlags & 0x601L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isMicEnabled()
                        viewModelIsMicEnabled = viewModel.isMicEnabled();
                    }
                    // Registering under local id 0 routes later LiveData changes to onFieldChange
                    // case 0. Registering null drops the observer left from an earlier model.
                    updateLiveDataRegistration(0, viewModelIsMicEnabled);

                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isMicEnabled().getValue())
                    viewModelIsMicEnabledGet = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsMicEnabled != null ? viewModelIsMicEnabled.getValue() : null);
                if((dirtyFlags & 0x601L) != 0) {
                    if(viewModelIsMicEnabledGet) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }
                    // read safeUnbox(viewModel.isMicEnabled().getValue()) ? @color/green : @color/grey
                    btMicrophoneTint = viewModelIsMicEnabledGet ? 
                        getColorFromResource(btMicrophone, R.color.green) :
                        getColorFromResource(btMicrophone, R.color.grey);
            }
            // 0x610 covers video changes (0x10) plus a model swap or full invalidation; the tint
            // logic matches the mic block above.
            if ((dirtyFlags & 0x610L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isVideoEnabled()
                        viewModelIsVideoEnabled = viewModel.isVideoEnabled();
                    }
                    updateLiveDataRegistration(4, viewModelIsVideoEnabled);

                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isVideoEnabled().getValue())
                    viewModelIsVideoEnabledGet = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsVideoEnabled != null ? viewModelIsVideoEnabled.getValue() : null);
                if((dirtyFlags & 0x610L) != 0) {
                    if(viewModelIsVideoEnabledGet) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }
                    // read safeUnbox(viewModel.isVideoEnabled().getValue()) ? @color/green : @color/grey
                    btVideoTint = viewModelIsVideoEnabledGet ? 
                        getColorFromResource(this.btVideo, R.color.green) :
                        getColorFromResource(this.btVideo, R.color.grey);
            }
            // 0x620 covers title changes (0x20) plus a model swap or full invalidation;
            // registration under id 5 matches onFieldChange case 5.
            if ((dirtyFlags & 0x620L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.getTitle()
                        viewModelTitle = viewModel.getTitle();
                    }
                    updateLiveDataRegistration(5, viewModelTitle);

                    // If the model or its title LiveData is null, viewModelTitleGet stays null and
                    // the toolbar text is set to null.
                    if (viewModelTitle != null) {
                        // read viewModel.getTitle().getValue()
                        viewModelTitleGet = viewModelTitle.getValue();
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x400L) != 0) {

            // Listeners and text size are set only on a full invalidation because they never
            // depend on model data.
            this.FPS.setOnClickListener(mCallback17);
            this.btHungUp.setOnClickListener(mCallback15);
            this.btMicrophone.setOnClickListener(mCallback13);
            this.btVideo.setOnClickListener(mCallback14);
            this.localRenderer.setOnClickListener(mCallback12);
            this.quality.setOnClickListener(mCallback16);
            // The size is 70% of the default title dimension; for example, a 20px dimension gives
            // 14px.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextSize(this.toolBarTitle, this.toolBarTitle.getResources().getDimension(R.dimen.default_title_text_size) * 0.7f);
        }
        if ((dirtyFlags & 0x601L) != 0) {

                // api target 21
                if (getBuildSdkInt() >= 21) {

                    // Background tint lists need API 21; on older devices the tint is never
                    // applied, although the colour is still computed.
                    this.btMicrophone.setBackgroundTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(btMicrophoneTint));
                }
        }
        if ((dirtyFlags & 0x610L) != 0) {

                // api target 21
                if (getBuildSdkInt() >= 21) {

                    this.btVideo.setBackgroundTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(btVideoTint));
                }
        }
        if ((dirtyFlags & 0x620L) != 0) {

            // Applied only when the title bit, a model swap or a full invalidation is present.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.toolBarTitle, viewModelTitleGet);
        }
        // batch finished
        executeBindingsOn(previewLayout12);
        // The included previews run after this binding's own views, on every pass, whichever bits
        // were set.
        executeBindingsOn(previewLayout21);
        executeBindingsOn(previewLayout22);
        executeBindingsOn(previewLayout11);
        executeBindingsOn(previewLayoutPopup2);
        executeBindingsOn(previewLayoutPopup1);
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // The cases match the source ids given to the listeners in the constructor. An unknown id
        // does nothing.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // viewModel
                com.elrivia.app.ui.videoChat.VideoCallActivityViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                // A click that arrives before a model is set, or after it is set to null, is
                // ignored instead of throwing.
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.onSwitchCamera();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // viewModel
                com.elrivia.app.ui.videoChat.VideoCallActivityViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.onMicClicked();
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // viewModel
                com.elrivia.app.ui.videoChat.VideoCallActivityViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.onVideoClicked();
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                // viewModel
                com.elrivia.app.ui.videoChat.VideoCallActivityViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.onHangupClicked();
                }
                break;
            }
            case 5: {
                // localize variables for thread safety
                // viewModel
                com.elrivia.app.ui.videoChat.VideoCallActivityViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.onQualitySelected();
                }
                break;
            }
            case 6: {
                // localize variables for thread safety
                // viewModel
                com.elrivia.app.ui.videoChat.VideoCallActivityViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.onFpsSelected();
                }
                break;
            }
        }
    }

}
