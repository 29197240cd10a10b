/*
 * Shows the caller's conversation name and an observed title on the incoming-call screen, and
 * forwards decline clicks to the view model. mDirtyFlags uses three bits: 0x1 for a change in the
 * title LiveData, 0x2 for a new view model and 0x4 for a full rebind. executeBindings reads only
 * the values whose bits are set, and it re-registers the title LiveData on each pass so that only
 * the current model's title is observed. The decline listener is attached only during a full
 * rebind.
 */
package com.elrivia.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.elrivia.app.ui.videoChat.IncomingCallViewModel;
import com.elrivia.ui.R;

public class IncomingVideoCallActivityBindingImpl extends IncomingVideoCallActivityBinding implements com.elrivia.ui.generated.callback.OnClickListener.Listener {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Only the avatar and the answer button are found by id. The root, the title, the user name
    // and the decline button are bound views in slots 0 to 3.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.ivAvatar, 4);
    sViewsWithIds.put(R.id.btAnswer, 5);
  }

  // views
  @NonNull
  private final android.widget.FrameLayout mboundView0;
  /**
   * A single listener shared for decline clicks. It routes to _internalCallbackOnClick with source
   * id 1.
   */
  @Nullable
  private final android.view.View.OnClickListener mCallback3;

  public IncomingVideoCallActivityBindingImpl(@NonNull DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private IncomingVideoCallActivityBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // One observable field, slot 0, is reserved for the view model's title LiveData.
    super(bindingComponent, root, 1
        , (com.google.android.material.button.MaterialButton) bindings[5]
        , (com.google.android.material.button.MaterialButton) bindings[3]
        , (com.velsavio.widgets.CircleImageView) bindings[4]
        , (android.widget.TextView) bindings[1]
        , (android.widget.TextView) bindings[2]
        );
    this.btDecline.setTag(null);
    this.lVideoCall.setTag(null);
    this.mboundView0 = (android.widget.FrameLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.tvUserName.setTag(null);
    setRootTag(root);
    // listeners
    mCallback3 = new com.elrivia.ui.generated.callback.OnClickListener(this, 1);
    // The constructor runs after the callback exists, so the first full bind can attach it to
    // btDecline.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x4 is the full-rebind bit. It is the only bit that also reattaches the click listener.
        mDirtyFlags = 0x4L;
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
    // Only this one id is accepted; any other id returns false.
    if (19 == variableId) {
      setViewModel((com.elrivia.app.ui.videoChat.IncomingCallViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setViewModel(@Nullable IncomingCallViewModel ViewModel) {
    this.mViewModel = ViewModel;
    synchronized(this) {
      // A new model sets 0x2, which re-reads both the conversation name and the title.
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(19);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Slot 0 is the title LiveData registered in executeBindings; other slots report no change.
    switch (localFieldId) {
      case 0 :
        return onChangeViewModelTitle((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
    }
    return false;
  }
  private boolean onChangeViewModelTitle(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelTitle, int fieldId) {
    // A fieldId of 0 signals a change of the whole value. It sets only 0x1, so the next pass
    // refreshes the title and skips the conversation name.
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    com.elrivia.app.ui.videoChat.IncomingCallViewModel viewModel = mViewModel;
    java.lang.String viewModelTitleGetValue = null;
    java.lang.String viewModelConversationGetName = null;
    com.velsavio.domain.model.Conversation viewModelConversation = null;
    androidx.lifecycle.MutableLiveData<java.lang.String> viewModelTitle = null;

    // 0x7 covers all three bits, so any change reaches this block. For example, a title update
    // alone gives 0x1, which passes this check but fails the 0x6 test below.
    if ((dirtyFlags & 0x7L) != 0) {



                // The conversation name is read only for a new model or a full rebind, because no
                // observer reports conversation changes.
                if ((dirtyFlags & 0x6L) != 0) {

                        if (viewModel != null) {
                            // read viewModel.conversation
                            viewModelConversation = viewModel.getConversation();
                        }
                        if (viewModelConversation != null) {
                            // read viewModel.conversation.name
                            viewModelConversationGetName = viewModelConversation.getName();
                        }
                }
                if (viewModel != null) {
                    // read viewModel.title
                    viewModelTitle = viewModel.getTitle();
                }
                // Replaces whatever LiveData was in slot 0 with the current title, or clears the
                // slot when it is null. Updates arrive only after a lifecycle owner is set on the
                // binding.
                updateLiveDataRegistration(0, viewModelTitle);


                if (viewModelTitle != null) {
                    // read viewModel.title.getValue()
                    viewModelTitleGetValue = viewModelTitle.getValue();
                }
    }
    // The listener is set once per full rebind and is not set again when only the model or the
    // title changes.
    if ((dirtyFlags & 0x4L) != 0) {

      this.btDecline.setOnClickListener(mCallback3);
    }
    if ((dirtyFlags & 0x7L) != 0) {

      // Runs for any of the three bits. A null model or a null title leaves viewModelTitleGetValue
      // null.
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.lVideoCall, viewModelTitleGetValue);
    }
    if ((dirtyFlags & 0x6L) != 0) {

      // A null model or null conversation clears the name view.
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvUserName, viewModelConversationGetName);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /**
   * mCallback3 is the only callback created in this class, so sourceId is not checked. The model
   * is read at click time, so a model replaced after binding still receives the click.
   */
  @Override
  public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
    com.elrivia.app.ui.videoChat.IncomingCallViewModel viewModel = mViewModel;
    // viewModel != null
    boolean viewModelJavaLangObjectNull = false;



    // If no model is set yet, a tap on decline does nothing.
    viewModelJavaLangObjectNull = (viewModel) != (null);
    if (viewModelJavaLangObjectNull) {


        viewModel.onDecline();
    }
  }
}
