/*
 * Keeps the views of an export screen in step with an EmrExportViewModel. The constructor maps the
 * inflated view tree into a bindings array, hands the typed views to the parent, and calls
 * invalidateAll to mark everything dirty. Each of the nine LiveData the view model exposes is
 * observed in a numbered slot, 0 to 8. A change reaches onFieldChange, sets that slot's bit in
 * mDirtyFlags and leads to executeBindings, which re-reads only the dirty values and pushes them
 * into text, visibility, enabled state and a drawable. The four text inputs are two-way: inverse
 * listeners write edited text back into the matching LiveData, and two click callbacks forward to
 * view model methods.
 */
package com.elrivia.ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;

import com.elrivia.ui.R;
import com.elrivia.ui.generated.callback.OnClickListener;

/**
 * Implements the generated callback Listener so that one method, _internalCallbackOnClick, serves
 * both click listeners. The two listeners are told apart by the id each OnClickListener was built
 * with.
 */
public class ActivityEmrExportBindingImpl extends ActivityEmrExportBinding implements com.elrivia.ui.generated.callback.OnClickListener.Listener {

    /**
     * Null because this layout has no included layouts, so mapBindings has no child bindings to
     * create.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Filled in the static block below and read only by mapBindings in the public constructor.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view IDs to slots of the bindings array for views found by ID rather than by
        // binding tag. Slots 10 to 23 go here, while slots 0 to 9 hold the root and the nine views
        // that carry bound expressions.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 10);
        sViewsWithIds.put(R.id.closeButton, 11);
        sViewsWithIds.put(R.id.toolbarBottomLine, 12);
        sViewsWithIds.put(R.id.nestedView, 13);
        sViewsWithIds.put(R.id.searchIcon, 14);
        sViewsWithIds.put(R.id.cardTitle, 15);
        sViewsWithIds.put(R.id.searchGroup, 16);
        sViewsWithIds.put(R.id.cardSubTitle, 17);
        sViewsWithIds.put(R.id.idLayout, 18);
        sViewsWithIds.put(R.id.firstNameLayout, 19);
        sViewsWithIds.put(R.id.lastNameLayout, 20);
        sViewsWithIds.put(R.id.dobLayout, 21);
        sViewsWithIds.put(R.id.resultCardView, 22);
        sViewsWithIds.put(R.id.recyclerView, 23);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    private final View.OnClickListener mCallback1;
    /**
     * Both listeners are created once in the constructor and installed on closeOpenBtn and
     * exportBtn only during a full rebind (flag 0x400). They hold no view model reference, so
     * swapping the view model needs no new listeners.
     */
    private final View.OnClickListener mCallback2;

    /**
     * Allocates 24 slots, one for each index used below (0 to 23), and fills them by walking root;
     * an index past 23 would not fit the array.
     */
    public ActivityEmrExportBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }
    /**
     * The 9 passed to the parent is the number of LiveData observer slots, matching cases 0 to 8
     * of onFieldChange. Each cast relies on the view in that slot having that type, so a layout
     * change that moves a view must also change its index here.
     */
    private ActivityEmrExportBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 9
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[15]
            , (android.widget.ImageButton) bindings[11]
            , (android.widget.ImageButton) bindings[1]
            , (com.google.android.material.textfield.TextInputEditText) bindings[5]
            , (com.google.android.material.textfield.TextInputLayout) bindings[21]
            , (android.widget.Button) bindings[9]
            , (com.google.android.material.textfield.TextInputEditText) bindings[3]
            , (com.google.android.material.textfield.TextInputLayout) bindings[19]
            , (com.google.android.material.textfield.TextInputEditText) bindings[2]
            , (com.google.android.material.textfield.TextInputLayout) bindings[18]
            , (com.google.android.material.textfield.TextInputEditText) bindings[4]
            , (com.google.android.material.textfield.TextInputLayout) bindings[20]
            , (androidx.core.widget.NestedScrollView) bindings[13]
            , (androidx.recyclerview.widget.RecyclerView) bindings[23]
            , (androidx.cardview.widget.CardView) bindings[22]
            , (android.widget.TextView) bindings[8]
            , (android.widget.Button) bindings[6]
            , (android.widget.ProgressBar) bindings[7]
            , (androidx.constraintlayout.widget.Group) bindings[16]
            , (android.widget.ImageView) bindings[14]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
            , (android.view.View) bindings[12]
            );
        // Clears the tags the mapping step used to find the bound views, now that each view is
        // held in a field.
        this.closeOpenBtn.setTag(null);
        this.dobInput.setTag(null);
        this.exportBtn.setTag(null);
        this.firstNameInput.setTag(null);
        this.idInput.setTag(null);
        this.lastNameInput.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.resultTitle.setTag(null);
        this.searchBtn.setTag(null);
        this.searchButtonProgressBar.setTag(null);
        // Records this binding on root so the binding can later be looked up from the view.
        setRootTag(root);
        // listeners
        mCallback2 = new OnClickListener(this, 2);
        // Ids 1 and 2 are the sourceId values switched on in _internalCallbackOnClick: 1 reaches
        // onSearchExpandCollapseClicked and 2 reaches onExportClicked.
        mCallback1 = new OnClickListener(this, 1);
        // Runs after both callbacks exist, because the full rebind it schedules is what installs
        // them on the buttons.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Assigns 0x400 rather than ORing it in, since every mask tested in executeBindings
        // contains 0x400 and one full rebind re-reads every value anyway. For example, 0x400 &
        // 0x601 is 0x400, which is non-zero, so the id block runs.
        synchronized(this) {
                mDirtyFlags = 0x400L;
        }
        requestRebind();
    }

    /**
     * Reports only this binding's own flags; there are no included bindings to ask.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Variable id 19 is the only one accepted; for any other id nothing is stored and false is
     * returned. A value of the wrong type for id 19 fails the cast with a ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 19 is the same id passed to notifyPropertyChanged in setViewModel.
        if (19 == variableId) {
            setViewModel((com.elrivia.app.ui.emr.EmrExportViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.elrivia.app.ui.emr.EmrExportViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x200 is part of every per-value mask, 0x601 through 0x700. A new view model
            // therefore makes the next pass re-read all nine LiveData and move every observer
            // registration over to the new objects.
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }

    /**
     * localFieldId is the slot passed to updateLiveDataRegistration in executeBindings, so each
     * case here must stay paired with the slot used there, and the cast relies on that pairing.
     * Returning true asks the library for a rebind; false ignores the change.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelId((com.elrivia.app.ui.emr.NotifyMutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelSelectedPatientId((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewModelPatientsList((androidx.lifecycle.MutableLiveData<java.util.List<com.elrivia.networking.EmrPatient>>) object, fieldId);
            case 3 :
                return onChangeViewModelSearchEnabled((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 4 :
                return onChangeViewModelShowLoadingOnSearch((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 5 :
                return onChangeViewModelDob((com.elrivia.app.ui.emr.NotifyMutableLiveData<java.lang.String>) object, fieldId);
            case 6 :
                return onChangeViewModelLastName((com.elrivia.app.ui.emr.NotifyMutableLiveData<java.lang.String>) object, fieldId);
            case 7 :
                return onChangeViewModelFirstName((com.elrivia.app.ui.emr.NotifyMutableLiveData<java.lang.String>) object, fieldId);
            case 8 :
                return onChangeViewModelSearchFormExpanded((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    /**
     * Only fieldId 0, which is how a LiveData change is reported, marks the value dirty; bit 0x1
     * then selects the id block in executeBindings. The handlers below follow the same pattern
     * with bits 0x2 to 0x100, one bit per slot.
     */
    private boolean onChangeViewModelId(com.elrivia.app.ui.emr.NotifyMutableLiveData<java.lang.String> ViewModelId, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x2 feeds only the visibility of exportBtn.
     */
    private boolean onChangeViewModelSelectedPatientId(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelSelectedPatientId, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x4 feeds only the count shown in resultTitle.
     */
    private boolean onChangeViewModelPatientsList(androidx.lifecycle.MutableLiveData<java.util.List<com.elrivia.networking.EmrPatient>> ViewModelPatientsList, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelSearchEnabled(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelSearchEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelShowLoadingOnSearch(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelShowLoadingOnSearch, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelDob(com.elrivia.app.ui.emr.NotifyMutableLiveData<java.lang.String> ViewModelDob, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelLastName(com.elrivia.app.ui.emr.NotifyMutableLiveData<java.lang.String> ViewModelLastName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelFirstName(com.elrivia.app.ui.emr.NotifyMutableLiveData<java.lang.String> ViewModelFirstName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x100 drives only the icon of closeOpenBtn.
     */
    private boolean onChangeViewModelSearchFormExpanded(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelSearchFormExpanded, int fieldId) {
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
        long dirtyFlags = 0;
        // Takes a snapshot of the flags and clears them under the lock. A change that arrives
        // while views are being updated then sets a fresh bit and triggers another pass instead of
        // being wiped. Every later test uses only the local copy.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults apply when the view model, a LiveData or its value is null: null text,
        // false for booleans and a count of 0. The visibility ints are always reassigned before
        // use, because their setters run under the same masks as their ternaries.
        boolean androidxDatabindingViewDataBindingSafeUnboxViewModelShowLoadingOnSearchGetValue = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxViewModelSearchEnabledGetValue = false;
        com.elrivia.app.ui.emr.NotifyMutableLiveData<java.lang.String> viewModelId = null;
        androidx.lifecycle.MutableLiveData<java.util.List<com.elrivia.networking.EmrPatient>> viewModelPatientsList = null;
        int androidxDatabindingViewDataBindingSafeUnboxViewModelShowLoadingOnSearchGetValueViewVISIBLEViewGONE = 0;
        com.elrivia.app.ui.emr.EmrExportViewModel viewModel = mViewModel;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelSearchFormExpanded = null;
        java.lang.Boolean viewModelSearchFormExpandedGetValue = null;
        com.elrivia.app.ui.emr.NotifyMutableLiveData<java.lang.String> viewModelFirstName = null;
        com.elrivia.app.ui.emr.NotifyMutableLiveData<java.lang.String> viewModelLastName = null;
        com.elrivia.app.ui.emr.NotifyMutableLiveData<java.lang.String> viewModelDob = null;
        java.lang.String javaLangStringFormatResultTitleResourcesGetStringRstringResultFoundViewModelPatientsListSize = null;
        int viewModelPatientsListSize = 0;
        android.graphics.drawable.Drawable androidxDatabindingViewDataBindingSafeUnboxViewModelSearchFormExpandedGetValueAppCompatResourcesGetDrawableCloseOpenBtnGetContextRDrawableCollapseCardCloseOpenBtnGetContextRDrawableExpandCard = null;
        int androidxDatabindingViewDataBindingSafeUnboxViewModelSearchFormExpandedGetValueRDrawableCollapseCardRDrawableExpandCard = 0;
        java.lang.String viewModelIdGetValue = null;
        java.lang.String viewModelSelectedPatientIdValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelSearchEnabled = null;
        java.lang.Boolean viewModelSearchEnabledGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelShowLoadingOnSearch = null;
        java.lang.Boolean viewModelShowLoadingOnSearchGetValue = null;
        java.lang.String viewModelDobGetValue = null;
        java.lang.String viewModelLastNameGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelSelectedPatientId = null;
        java.lang.String viewModelFirstNameGetValue = null;
        java.util.List<com.elrivia.networking.EmrPatient> viewModelPatientsListValue = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxViewModelSearchFormExpandedGetValue = false;
        boolean viewModelSelectedPatientIdValueJavaLangObjectNull = false;
        int viewModelSelectedPatientIdValueJavaLangObjectNullViewVISIBLEViewGONE = 0;

        // 0x7ff covers flags 0 to 10, the only flags that can be set from outside; flags 11 to 16
        // are added only to the local copy inside this block.
        if ((dirtyFlags & 0x7ffL) != 0) {


            // Each block's mask is its own value bit plus 0x200 (view model replaced) plus 0x400
            // (full rebind); here 0x601 adds bit 0x1 for id.
            if ((dirtyFlags & 0x601L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.id
                        viewModelId = viewModel.getId();
                    }
                    // Called even when viewModelId is null, so the observer in slot 0 follows
                    // whatever LiveData is current and is dropped when there is none. Later
                    // changes then arrive as onFieldChange with localFieldId 0.
                    updateLiveDataRegistration(0, viewModelId);


                    if (viewModelId != null) {
                        // read viewModel.id.getValue()
                        viewModelIdGetValue = viewModelId.getValue();
                    }
            }
            // 0x602 is bit 0x2 plus 0x600; it registers slot 1 and computes the visibility of
            // exportBtn.
            if ((dirtyFlags & 0x602L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.selectedPatientId
                        viewModelSelectedPatientId = viewModel.getSelectedPatientId();
                    }
                    updateLiveDataRegistration(1, viewModelSelectedPatientId);


                    if (viewModelSelectedPatientId != null) {
                        // read viewModel.selectedPatientId.getValue()
                        viewModelSelectedPatientIdValue = viewModelSelectedPatientId.getValue();
                    }


                    // read viewModel.selectedPatientId.getValue() != null
                    viewModelSelectedPatientIdValueJavaLangObjectNull = (viewModelSelectedPatientIdValue)!= (null);
                // This repeated mask test always holds inside the block. It adds 0x1000 for a
                // non-null patient id or 0x800 for null, and only to the local copy. For example,
                // a selected id of "p1" yields View.VISIBLE, while null yields View.GONE.
                if((dirtyFlags& 0x602L) != 0) {
                    if(viewModelSelectedPatientIdValueJavaLangObjectNull) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }
                    // read viewModel.selectedPatientId.getValue() != null ? View.VISIBLE : View.GONE
                    viewModelSelectedPatientIdValueJavaLangObjectNullViewVISIBLEViewGONE = ((viewModelSelectedPatientIdValueJavaLangObjectNull) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x604L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.patientsList
                        viewModelPatientsList = viewModel.getPatientsList();
                    }
                    updateLiveDataRegistration(2, viewModelPatientsList);


                    if (viewModelPatientsList != null) {
                        // read viewModel.patientsList.getValue()
                        viewModelPatientsListValue = viewModelPatientsList.getValue();
                    }


                    // A null list leaves the count at 0, so with no view model or no list the
                    // title is still formatted, with 0. A list of 3 patients fills result_found
                    // with 3, using String.format's default locale.
                    if (viewModelPatientsListValue != null) {
                        // read viewModel.patientsList.getValue().size()
                        viewModelPatientsListSize = viewModelPatientsListValue.size();
                    }


                    // read String.format(@string/result_found, viewModel.patientsList.getValue().size())
                    javaLangStringFormatResultTitleResourcesGetStringRstringResultFoundViewModelPatientsListSize = java.lang.String.format(resultTitle.getResources().getString(R.string.result_found), viewModelPatientsListSize);
            }
            // 0x608 selects searchEnabled, observed in slot 3.
            if ((dirtyFlags & 0x608L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.searchEnabled
                        viewModelSearchEnabled = viewModel.getSearchEnabled();
                    }
                    updateLiveDataRegistration(3, viewModelSearchEnabled);


                    if (viewModelSearchEnabled != null) {
                        // read viewModel.searchEnabled.getValue()
                        viewModelSearchEnabledGetValue = viewModelSearchEnabled.getValue();
                    }

                    // safeUnbox turns a null Boolean into false, so searchBtn stays disabled until
                    // searchEnabled holds true.
                    androidxDatabindingViewDataBindingSafeUnboxViewModelSearchEnabledGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelSearchEnabledGetValue);
            }
            // 0x610 selects showLoadingOnSearch, observed in slot 4.
            if ((dirtyFlags & 0x610L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.showLoadingOnSearch
                        viewModelShowLoadingOnSearch = viewModel.getShowLoadingOnSearch();
                    }
                    updateLiveDataRegistration(4, viewModelShowLoadingOnSearch);


                    if (viewModelShowLoadingOnSearch != null) {
                        // read viewModel.showLoadingOnSearch.getValue()
                        viewModelShowLoadingOnSearchGetValue = viewModelShowLoadingOnSearch.getValue();
                    }

                    // The same null-to-false rule applies here. true shows searchButtonProgressBar
                    // with View.VISIBLE, and false or null removes it with View.GONE. The branch
                    // bits 0x10000 and 0x8000 are again set only on the local copy.
                    androidxDatabindingViewDataBindingSafeUnboxViewModelShowLoadingOnSearchGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelShowLoadingOnSearchGetValue);
                if((dirtyFlags& 0x610L) != 0) {
                    if(androidxDatabindingViewDataBindingSafeUnboxViewModelShowLoadingOnSearchGetValue) {
                            dirtyFlags |= 0x10000L;
                    }
                    else {
                            dirtyFlags |= 0x8000L;
                    }
                }
                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.showLoadingOnSearch.getValue()) ? View.VISIBLE : View.GONE
                    androidxDatabindingViewDataBindingSafeUnboxViewModelShowLoadingOnSearchGetValueViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxViewModelShowLoadingOnSearchGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // dob, lastName and firstName each feed only the text of their own input, and a null
            // value is passed to setText as it is.
            if ((dirtyFlags & 0x620L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.dob
                        viewModelDob = viewModel.getDob();
                    }
                    updateLiveDataRegistration(5, viewModelDob);


                    if (viewModelDob != null) {
                        // read viewModel.dob.getValue()
                        viewModelDobGetValue = viewModelDob.getValue();
                    }
            }
            // 0x640 selects lastName, observed in slot 6.
            if ((dirtyFlags & 0x640L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.lastName
                        viewModelLastName = viewModel.getLastName();
                    }
                    updateLiveDataRegistration(6, viewModelLastName);


                    if (viewModelLastName != null) {
                        // read viewModel.lastName.getValue()
                        viewModelLastNameGetValue = viewModelLastName.getValue();
                    }
            }
            // 0x680 selects firstName, observed in slot 7.
            if ((dirtyFlags & 0x680L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.firstName
                        viewModelFirstName = viewModel.getFirstName();
                    }
                    updateLiveDataRegistration(7, viewModelFirstName);


                    if (viewModelFirstName != null) {
                        // read viewModel.firstName.getValue()
                        viewModelFirstNameGetValue = viewModelFirstName.getValue();
                    }
            }
            // 0x700 selects searchFormExpanded, observed in slot 8.
            if ((dirtyFlags & 0x700L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.searchFormExpanded
                        viewModelSearchFormExpanded = viewModel.getSearchFormExpanded();
                    }
                    updateLiveDataRegistration(8, viewModelSearchFormExpanded);


                    if (viewModelSearchFormExpanded != null) {
                        // read viewModel.searchFormExpanded.getValue()
                        viewModelSearchFormExpandedGetValue = viewModelSearchFormExpanded.getValue();
                    }

                    // true picks R.drawable.collapse_card, and false or null picks
                    // R.drawable.expand_card. The drawable is then loaded with closeOpenBtn's
                    // context through AppCompatResources.
                    androidxDatabindingViewDataBindingSafeUnboxViewModelSearchFormExpandedGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelSearchFormExpandedGetValue);
                if((dirtyFlags& 0x700L) != 0) {
                    if(androidxDatabindingViewDataBindingSafeUnboxViewModelSearchFormExpandedGetValue) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }
                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.searchFormExpanded.getValue()) ? @drawable/collapse_card : @drawable/expand_card
                    androidxDatabindingViewDataBindingSafeUnboxViewModelSearchFormExpandedGetValueRDrawableCollapseCardRDrawableExpandCard = ((androidxDatabindingViewDataBindingSafeUnboxViewModelSearchFormExpandedGetValue) ? (R.drawable.collapse_card) : (R.drawable.expand_card));
                    // read AppCompatResources.getDrawable(closeOpenBtn.getContext(), androidx.databinding.ViewDataBinding.safeUnbox(viewModel.searchFormExpanded.getValue()) ? @drawable/collapse_card : @drawable/expand_card)
                    androidxDatabindingViewDataBindingSafeUnboxViewModelSearchFormExpandedGetValueAppCompatResourcesGetDrawableCloseOpenBtnGetContextRDrawableCollapseCardCloseOpenBtnGetContextRDrawableExpandCard = AppCompatResources.getDrawable(closeOpenBtn.getContext(), androidxDatabindingViewDataBindingSafeUnboxViewModelSearchFormExpandedGetValueRDrawableCollapseCardRDrawableExpandCard);
            }
        }
        // The drawable goes to the app's own setImageDrawable adapter for closeOpenBtn. Only a
        // searchFormExpanded change, a new view model or a full rebind reaches this branch.
        if ((dirtyFlags & 0x700L) != 0) {

            com.elrivia.app.utils.DataBindingAdaptersKt.setImageDrawable(this.closeOpenBtn, androidxDatabindingViewDataBindingSafeUnboxViewModelSearchFormExpandedGetValueAppCompatResourcesGetDrawableCloseOpenBtnGetContextRDrawableCollapseCardCloseOpenBtnGetContextRDrawableExpandCard);
        }
        // Only a full rebind (0x400, from the constructor or invalidateAll) installs the click
        // listeners and text watchers. setViewModel sets only 0x200, and no reinstall is needed
        // because the listeners read mViewModel when they fire.
        if ((dirtyFlags & 0x400L) != 0) {

            this.closeOpenBtn.setOnClickListener(mCallback1);
            // Only the last argument is non-null: the InverseBindingListener that copies edited
            // text back into viewModel.dob whenever the text changes. The same call is repeated
            // below for the other three inputs.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.dobInput, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, dobInputandroidTextAttrChanged);
            this.exportBtn.setOnClickListener(mCallback2);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.firstNameInput, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, firstNameInputandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.idInput, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, idInputandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.lastNameInput, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, lastNameInputandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x620L) != 0) {

            // The library's setText leaves the view untouched when the new text equals its current
            // text. Text typed by the user and written back through dobInputandroidTextAttrChanged
            // therefore does not start another round of updates.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.dobInput, viewModelDobGetValue);
        }
        if ((dirtyFlags & 0x602L) != 0) {

            // exportBtn shows only while selectedPatientId holds a non-null value.
            this.exportBtn.setVisibility(viewModelSelectedPatientIdValueJavaLangObjectNullViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x680L) != 0) {

            // firstNameInput takes its text from viewModel.firstName, slot 7.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.firstNameInput, viewModelFirstNameGetValue);
        }
        if ((dirtyFlags & 0x601L) != 0) {

            // idInput takes its text from viewModel.id, slot 0.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.idInput, viewModelIdGetValue);
        }
        if ((dirtyFlags & 0x640L) != 0) {

            // lastNameInput takes its text from viewModel.lastName, slot 6.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.lastNameInput, viewModelLastNameGetValue);
        }
        if ((dirtyFlags & 0x604L) != 0) {

            // resultTitle shows the formatted count computed in the 0x604 block.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.resultTitle, javaLangStringFormatResultTitleResourcesGetStringRstringResultFoundViewModelPatientsListSize);
        }
        if ((dirtyFlags & 0x608L) != 0) {

            // This receives the unboxed value, so a missing value disables the button instead of
            // throwing.
            this.searchBtn.setEnabled(androidxDatabindingViewDataBindingSafeUnboxViewModelSearchEnabledGetValue);
        }
        if ((dirtyFlags & 0x610L) != 0) {

            // The value is already mapped to View.VISIBLE or View.GONE.
            this.searchButtonProgressBar.setVisibility(androidxDatabindingViewDataBindingSafeUnboxViewModelShowLoadingOnSearchGetValueViewVISIBLEViewGONE);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Each case reads mViewModel once into a local and does nothing when it is null, so a
        // click before setViewModel is dropped. An unknown sourceId does nothing.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // viewModel
                com.elrivia.app.ui.emr.EmrExportViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.onSearchExpandCollapseClicked();
                }
                break;
            }
            // sourceId 2 is mCallback2, the listener installed on exportBtn.
            case 2: {
                // localize variables for thread safety
                // viewModel
                com.elrivia.app.ui.emr.EmrExportViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.onExportClicked();
                }
                break;
            }
        }
    }
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener firstNameInputandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Reads the text of firstNameInput and stores it in viewModel.firstName; if the view model
        // or its firstName LiveData is null, the edit is dropped. The setValue fires the slot 7
        // observer, which sets bit 0x80 and reruns setText, which then finds the text already
        // equal.
        @Override
        public void onChange() {
            // Inverse of viewModel.firstName.getValue()
            // this.firstNameInput.getText()
            java.lang.String viewModelFirstNameInputGetText = null;
            // viewModel.firstName != null
            boolean viewModelFirstNameJavaLangObjectNull = false;
            // viewModel.firstName
            com.elrivia.app.ui.emr.NotifyMutableLiveData<java.lang.String> viewModelFirstName = null;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel
            com.elrivia.app.ui.emr.EmrExportViewModel viewModel = mViewModel;



            // getTextString converts the view's text to a String before the null checks, so the
            // text is read even when it is later discarded.
            viewModelFirstNameInputGetText = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(firstNameInput);

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {




                viewModelFirstName = viewModel.getFirstName();

                viewModelFirstNameJavaLangObjectNull = (viewModelFirstName) != (null);
                if (viewModelFirstNameJavaLangObjectNull) {




                    viewModelFirstName.setValue(((java.lang.String) viewModelFirstNameInputGetText));
                }
            }
        }
    };
    /**
     * Does the same write-back for idInput into viewModel.id, which is observed in slot 0.
     */
    private androidx.databinding.InverseBindingListener idInputandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.id.getValue()
            // this.idInput.getText()
            java.lang.String viewModelIdInputGetText = null;
            // viewModel.id != null
            boolean viewModelIdJavaLangObjectNull = false;
            // viewModel.id
            com.elrivia.app.ui.emr.NotifyMutableLiveData<java.lang.String> viewModelId = null;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel
            com.elrivia.app.ui.emr.EmrExportViewModel viewModel = mViewModel;



            viewModelIdInputGetText = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(idInput);

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {




                viewModelId = viewModel.getId();

                viewModelIdJavaLangObjectNull = (viewModelId) != (null);
                if (viewModelIdJavaLangObjectNull) {




                    viewModelId.setValue(((java.lang.String) viewModelIdInputGetText));
                }
            }
        }
    };
    /**
     * Does the same write-back for lastNameInput into viewModel.lastName, which is observed in
     * slot 6.
     */
    private androidx.databinding.InverseBindingListener lastNameInputandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.lastName.getValue()
            // this.lastNameInput.getText()
            java.lang.String viewModelLastNameInputGetText = null;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.lastName
            com.elrivia.app.ui.emr.NotifyMutableLiveData<java.lang.String> viewModelLastName = null;
            // viewModel
            com.elrivia.app.ui.emr.EmrExportViewModel viewModel = mViewModel;
            // viewModel.lastName != null
            boolean viewModelLastNameJavaLangObjectNull = false;



            viewModelLastNameInputGetText = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(lastNameInput);

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {




                viewModelLastName = viewModel.getLastName();

                viewModelLastNameJavaLangObjectNull = (viewModelLastName) != (null);
                if (viewModelLastNameJavaLangObjectNull) {




                    viewModelLastName.setValue(((java.lang.String) viewModelLastNameInputGetText));
                }
            }
        }
    };
    /**
     * Does the same write-back for dobInput into viewModel.dob, which is observed in slot 5.
     */
    private androidx.databinding.InverseBindingListener dobInputandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.dob.getValue()
            // this.dobInput.getText()
            java.lang.String viewModelDobInputGetText = null;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.dob
            com.elrivia.app.ui.emr.NotifyMutableLiveData<java.lang.String> viewModelDob = null;
            // viewModel
            com.elrivia.app.ui.emr.EmrExportViewModel viewModel = mViewModel;
            // viewModel.dob != null
            boolean viewModelDobJavaLangObjectNull = false;



            viewModelDobInputGetText = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(dobInput);

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {




                viewModelDob = viewModel.getDob();

                viewModelDobJavaLangObjectNull = (viewModelDob) != (null);
                if (viewModelDobJavaLangObjectNull) {




                    viewModelDob.setValue(((java.lang.String) viewModelDobInputGetText));
                }
            }
        }
    };
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.id
        flag 1 (0x2L): viewModel.selectedPatientId
        flag 2 (0x4L): viewModel.patientsList
        flag 3 (0x8L): viewModel.searchEnabled
        flag 4 (0x10L): viewModel.showLoadingOnSearch
        flag 5 (0x20L): viewModel.dob
        flag 6 (0x40L): viewModel.lastName
        flag 7 (0x80L): viewModel.firstName
        flag 8 (0x100L): viewModel.searchFormExpanded
        flag 9 (0x200L): viewModel
        flag 10 (0x400L): null (all bindings)
        flag 11 (0x800L): viewModel.selectedPatientId.getValue() != null ? View.VISIBLE : View.GONE
        flag 12 (0x1000L): viewModel.selectedPatientId.getValue() != null ? View.VISIBLE : View.GONE
        flag 13 (0x2000L): androidx.databinding.ViewDataBinding.safeUnbox(viewModel.searchFormExpanded.getValue()) ? @drawable/collapse_card : @drawable/expand_card
        flag 14 (0x4000L): androidx.databinding.ViewDataBinding.safeUnbox(viewModel.searchFormExpanded.getValue()) ? @drawable/collapse_card : @drawable/expand_card
        flag 15 (0x8000L): androidx.databinding.ViewDataBinding.safeUnbox(viewModel.showLoadingOnSearch.getValue()) ? View.VISIBLE : View.GONE
        flag 16 (0x10000L): androidx.databinding.ViewDataBinding.safeUnbox(viewModel.showLoadingOnSearch.getValue()) ? View.VISIBLE : View.GONE
    flag mapping end*/
}
