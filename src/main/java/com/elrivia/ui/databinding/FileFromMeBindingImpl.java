/*
 * Shows a MessageWithLastStatus as a timestamp and a delivery-status text. setMessage stores the
 * message, sets a dirty bit and requests a rebind; executeBindings later reads the formatted time
 * and the readable last status and writes them to TimeDate and deliverText. The other thirteen
 * views are only located to fill the parent's fields. mDirtyFlags, guarded by synchronized(this),
 * links the setter to the rebind pass, and invalidateAll in the constructor forces the first pass.
 */
package com.elrivia.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.elrivia.ui.R;

public class FileFromMeBindingImpl extends FileFromMeBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // The views found only by id take slots 3 to 15 of the mapBindings array. Slot 0 is the root,
    // and slots 1 and 2 are TimeDate and deliverText, which carry expressions and are found
    // through their layout tags.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.content, 3);
    sViewsWithIds.put(R.id.checkBox, 4);
    sViewsWithIds.put(R.id.second, 5);
    sViewsWithIds.put(R.id.myImage1, 6);
    sViewsWithIds.put(R.id.resend_alertIV, 7);
    sViewsWithIds.put(R.id.chat_layRL, 8);
    sViewsWithIds.put(R.id.item, 9);
    sViewsWithIds.put(R.id.att_img, 10);
    sViewsWithIds.put(R.id.deliver, 11);
    sViewsWithIds.put(R.id.relativeLayout1, 12);
    sViewsWithIds.put(R.id.myImage, 13);
    sViewsWithIds.put(R.id.myImage2, 14);
    sViewsWithIds.put(R.id.clickCatcher, 15);
  }
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

  public FileFromMeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The array has 16 slots: the root, the two bound views and the thirteen views found by id.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
  }
  private FileFromMeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[1]
        , (android.widget.ImageView) bindings[10]
        , (android.widget.LinearLayout) bindings[8]
        , (androidx.appcompat.widget.AppCompatCheckBox) bindings[4]
        , (android.view.View) bindings[15]
        , (android.widget.LinearLayout) bindings[3]
        , (android.widget.ImageView) bindings[11]
        , (com.elrivia.fonts.My_Action_Light) bindings[2]
        , (android.widget.RelativeLayout) bindings[9]
        , (com.velsavio.widgets.CircleImageView) bindings[13]
        , (android.widget.ImageView) bindings[6]
        , (android.widget.RelativeLayout) bindings[14]
        , (android.widget.RelativeLayout) bindings[12]
        , (android.widget.ImageButton) bindings[7]
        , (android.widget.RelativeLayout) bindings[5]
        );
    // Clears the lookup tags from the two bound views after mapping; setRootTag then marks the
    // root with this binding.
    this.TimeDate.setTag(null);
    this.deliverText.setTag(null);
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x2 is the full-refresh bit, while 0x1 marks a new message. Assigning here drops any
        // pending bits, but the 0x3 mask treats both bits alike.
        mDirtyFlags = 0x2L;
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
    // The id 8 matches the one setMessage sends to notifyPropertyChanged. Any other id returns
    // false.
    if (8 == variableId) {
      setMessage((com.velsavio.domain.model.MessageWithLastStatus) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setMessage(@Nullable com.velsavio.domain.model.MessageWithLastStatus Message) {
    this.mMessage = Message;
    synchronized(this) {
        mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(8);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Snapshots and resets the flags under the lock, so a setMessage arriving during the pass sets
    // a fresh bit and schedules another rebind.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String messageGetFormattedTimestampMMMDdHMmA = null;
    java.lang.String messageGetLastStatusGetReadable = null;
    com.velsavio.domain.model.MessageWithLastStatus message = mMessage;
    com.velsavio.domain.model.EventType messageGetLastStatus = null;

    if ((dirtyFlags & 0x3L) != 0) {



                // The pattern string is passed to getFormattedTimestamp as it is. A null message
                // leaves both texts null, and both views are then set to null.
                if (message != null) {
                    // read message.getFormattedTimestamp("MMM dd h:mm a")
                    messageGetFormattedTimestampMMMDdHMmA = message.getFormattedTimestamp("MMM dd h:mm a");
                    // read message.getLastStatus()
                    messageGetLastStatus = message.getLastStatus();
                }


                // The last status can be null even when the message is not. In that case
                // deliverText gets null while TimeDate still gets the formatted time.
                if (messageGetLastStatus != null) {
                    // read message.getLastStatus().getReadable()
                    messageGetLastStatusGetReadable = messageGetLastStatus.getReadable();
                }
    }
    // The mask 0x3 covers both bits. For example, the first pass after a setMessage has flags 0x2
    // | 0x1 = 0x3, and a later set on its own gives 0x1; either way both views are rewritten.
    if ((dirtyFlags & 0x3L) != 0) {

        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.TimeDate, messageGetFormattedTimestampMMMDdHMmA);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.deliverText, messageGetLastStatusGetReadable);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
        flag 0 (0x1L): message
        flag 1 (0x2L): null
    flag mapping end*/
}
