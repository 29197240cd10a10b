/*
 * Sets one click listener on four buttons of the chat list screen and stores an items list.
 * setClicker marks bit 0x1 and schedules a rebind; executeBindings takes and clears the flags
 * under the lock and, when bit 0x1 or the full-pass bit 0x4 is set, puts the current listener on
 * attachment, imageButton1, imageButton2 and send. setItems only stores the list, and no
 * observable fields are tracked, so onFieldChange always reports no change.
 */
package com.elrivia.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.elrivia.fonts.My_Button_Text;
import com.elrivia.fonts.My_EditText;
import com.elrivia.ui.R;

import java.util.List;

public class ChatFragmentBindingImpl extends ChatFragmentBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Ids for slots 5–15 of the 16-slot bindings array; slots 0–4 hold the root and the four
        // listener views, located through layout tags.
        sViewsWithIds.put(R.id.recyclerView, 5);
        sViewsWithIds.put(R.id.tvComposing, 6);
        sViewsWithIds.put(R.id.attachmentView, 7);
        sViewsWithIds.put(R.id.footerLayout, 8);
        sViewsWithIds.put(R.id.exportPanel, 9);
        sViewsWithIds.put(R.id.checkboxBackground, 10);
        sViewsWithIds.put(R.id.checkBox, 11);
        sViewsWithIds.put(R.id.exportBtn, 12);
        sViewsWithIds.put(R.id.cancelBtn, 13);
        sViewsWithIds.put(R.id.composePanel, 14);
        sViewsWithIds.put(R.id.composeText, 15);
    }
    // bit 0: clicker, bit 2: invalidate all
    private long mDirtyFlags = -1L;
    // views
    private final RelativeLayout mboundView0;

    public ChatFragmentBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private ChatFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observable local fields, which is why onFieldChange never reports a change.
        super(bindingComponent, root, 0
            , (ImageButton) bindings[3]
            , (LinearLayout) bindings[7]
            , (Button) bindings[13]
            , (AppCompatCheckBox) bindings[11]
            , (View) bindings[10]
            , (RelativeLayout) bindings[14]
            , (My_EditText) bindings[15]
            , (Button) bindings[12]
            , (ConstraintLayout) bindings[9]
            , (ConstraintLayout) bindings[8]
            , (ImageButton) bindings[1]
            , (ImageButton) bindings[2]
            , (RecyclerView) bindings[5]
            , (My_Button_Text) bindings[4]
            , (TextView) bindings[6]
            );
        // Resets the tags of the views found through them before setRootTag stores this binding on
        // root.
        this.attachment.setTag(null);
        this.imageButton1.setTag(null);
        this.imageButton2.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.send.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 alone covers a full pass because the only mask, 0x5, includes it.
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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Id 1 sets the clicker and id 7 the items; other ids return false.
        if (1 == variableId) {
            setClicker((View.OnClickListener) variable);
        }
        else if (7 == variableId) {
            setItems((List) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setClicker(View.OnClickListener Clicker) {
        // Example: setClicker(l) ORs in 0x1; 0x1 & 0x5 is nonzero, so the next pass sets l on all
        // four buttons, and passing null clears their listeners.
        this.mClicker = Clicker;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setItems(List Items) {
        // Stores the list only: no dirty bit, no notification and no rebind follow.
        this.mItems = Items;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock so a concurrent setClicker sets a fresh bit for
            // the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.view.View.OnClickListener clicker = mClicker;

        // A full pass also sets the listener, so a clicker set before the first pass is still
        // applied.
        if ((dirtyFlags & 0x5L) != 0) {

            this.attachment.setOnClickListener(clicker);
            this.imageButton1.setOnClickListener(clicker);
            this.imageButton2.setOnClickListener(clicker);
                this.send.setOnClickListener(clicker);
        }
    }
}
