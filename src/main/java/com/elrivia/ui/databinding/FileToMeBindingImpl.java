/*
 * Fills in FileToMeBinding by collecting its views from the inflated tree and writing the bound
 * message's sender and formatted time into two text views. Work is lazy: setMessage and
 * invalidateAll only set bits in mDirtyFlags and ask for a rebind. executeBindings later reads and
 * clears those bits under the object's lock and updates the views. Bit 0x1 marks a new message and
 * bit 0x2 marks a full refresh, and either one triggers the same text update.
 */
package com.elrivia.ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elrivia.ui.R;

public class FileToMeBindingImpl extends FileToMeBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.content, 3);
        sViewsWithIds.put(R.id.checkBox, 4);
        sViewsWithIds.put(R.id.second, 5);
        sViewsWithIds.put(R.id.myImage, 6);
        sViewsWithIds.put(R.id.myImage2, 7);
        sViewsWithIds.put(R.id.messageView, 8);
        sViewsWithIds.put(R.id.item, 9);
        sViewsWithIds.put(R.id.att_img, 10);
        sViewsWithIds.put(R.id.progressLay, 11);
        sViewsWithIds.put(R.id.progressBar2, 12);
        sViewsWithIds.put(R.id.deliver, 13);
        sViewsWithIds.put(R.id.myImage1, 14);
        sViewsWithIds.put(R.id.resend_alertIV, 15);
        sViewsWithIds.put(R.id.clickCatcher, 16);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FileToMeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array has 17 slots, one for each index from 0 to 16 used in the map and in the casts
        // below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private FileToMeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields are passed because nothing observable inside the message is tracked,
        // which is why onFieldChange returns false.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.ImageView) bindings[10]
            , (androidx.appcompat.widget.AppCompatCheckBox) bindings[4]
            , (android.view.View) bindings[16]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.RelativeLayout) bindings[9]
            , (android.widget.RelativeLayout) bindings[8]
            , (com.velsavio.widgets.CircleImageView) bindings[6]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.RelativeLayout) bindings[7]
            , (com.elrivia.fonts.My_Action_Light) bindings[2]
            , (android.widget.ProgressBar) bindings[12]
            , (android.widget.RelativeLayout) bindings[11]
            , (android.widget.ImageButton) bindings[15]
            , (android.widget.LinearLayout) bindings[5]
            );
        // Clearing the tags on the root and the two text views removes the markers used to find
        // them during mapping, leaving setTag free for other code.
        this.TimeDate.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.nameOfChatter.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first executeBindings fills the text views even before any
        // message is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, replacing the all-ones starting value with just the
                // full-refresh bit.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while either flag is still set, for example after setMessage until
            // executeBindings has run.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Accepts only id 8, the same id setMessage reports through notifyPropertyChanged; any
        // other id returns false and leaves the binding unchanged, and a non-message object for id
        // 8 fails the cast.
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
            // ORing keeps a pending full-refresh bit, so 0x2 followed by setMessage gives 0x3 and
            // still leads to one text update.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
        // Calls the base class version directly, so any override of requestRebind further down is
        // skipped.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and then zeroing under the lock means a setMessage arriving during the
            // update sets a fresh bit and gets its own pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String messageSender = null;
        java.lang.String messageFormattedTimestamp = null;
        com.velsavio.domain.model.MessageWithLastStatus Message = mMessage;

        // 0x3 tests both bits, so a new message (0x1), a full refresh (0x2) or both (0x3) all
        // pass.
        if ((dirtyFlags & 0x3L) != 0) {



                // With a null message both strings stay null, and null is what both text views
                // receive.
                if (Message != null) {
                    // read message.sender
                    messageSender = Message.getSender();
                    // read message.getFormattedTimestamp("MMM dd h:mm a")
                    messageFormattedTimestamp = Message.getFormattedTimestamp("MMM dd h:mm a");
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.TimeDate, messageFormattedTimestamp);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameOfChatter, messageSender);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): message
        flag 1 (0x2L): null
    flag mapping end*/
}
