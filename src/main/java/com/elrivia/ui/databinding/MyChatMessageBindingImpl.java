/*
 * Fills the views of my_chat_message from a MessageWithLastStatus. setMessage stores the message,
 * sets a dirty bit and requests a rebind. executeBindings later reads and clears the dirty bits
 * under the lock. It then reads the text, formatted timestamp, OOO flag and last status, and
 * writes them to Msg, TimeDate, autoResponseLabel and deliver. mDirtyFlags is the state shared
 * between the setters and the rebinding pass, and every access to it synchronizes on this.
 */
package com.elrivia.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.elrivia.ui.R;

public class MyChatMessageBindingImpl extends MyChatMessageBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to slots in the bindings array. Slots 0 to 4 (root, autoResponseLabel,
        // Msg, TimeDate, deliver) are found by their tags instead, so these id slots start at 5
        // and must stay below the array size of 16.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.content, 5);
        sViewsWithIds.put(R.id.checkBox, 6);
        sViewsWithIds.put(R.id.second, 7);
        sViewsWithIds.put(R.id.innerLayLL, 8);
        sViewsWithIds.put(R.id.resend_alertIV, 9);
        sViewsWithIds.put(R.id.chatRl, 10);
        sViewsWithIds.put(R.id.nameOfChatter, 11);
        sViewsWithIds.put(R.id.myImageLay, 12);
        sViewsWithIds.put(R.id.myImage, 13);
        sViewsWithIds.put(R.id.myImageRel, 14);
        sViewsWithIds.put(R.id.clickCatcher, 15);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public MyChatMessageBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree and fills a 16-slot array with every view that has a
        // binding tag or an id listed in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private MyChatMessageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 means no observable fields are tracked, so onFieldChange never has a case to handle.
        // Each bindings index here must match the slot assigned to that view.
        super(bindingComponent, root, 0
            , (com.elrivia.fonts.My_Action_Light) bindings[2]
            , (com.elrivia.fonts.My_Action_Light) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            , (android.widget.RelativeLayout) bindings[10]
            , (androidx.appcompat.widget.AppCompatCheckBox) bindings[6]
            , (android.view.View) bindings[15]
            , (android.widget.LinearLayout) bindings[5]
            , (com.elrivia.fonts.My_Action_Light) bindings[4]
            , (android.widget.LinearLayout) bindings[8]
            , (com.velsavio.widgets.CircleImageView) bindings[13]
            , (android.widget.RelativeLayout) bindings[12]
            , (android.widget.RelativeLayout) bindings[14]
            , (com.elrivia.fonts.My_Action_Light) bindings[11]
            , (android.widget.ImageButton) bindings[9]
            , (android.widget.LinearLayout) bindings[7]
            );
        // The tags were only needed to locate these views during mapping, so clearing them leaves
        // each view's tag free.
        this.Msg.setTag(null);
        this.TimeDate.setTag(null);
        this.autoResponseLabel.setTag(null);
        this.deliver.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view so that the binding can be looked up from that view
        // later.
        setRootTag(root);
        // Forces a first pass, so the four bound views show their null-message state before
        // setMessage is ever called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full-refresh bit. executeBindings masks with 0x3, so this bit alone
                // causes all four views to be written.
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
        // 8 is the property id for message, the same id sent by notifyPropertyChanged. Any other
        // id returns false and stores nothing.
        if (8 == variableId) {
            setMessage((com.velsavio.domain.model.MessageWithLastStatus) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setMessage(@Nullable com.velsavio.domain.model.MessageWithLastStatus Message) {
        this.mMessage = Message;
        synchronized(this) {
            // OR keeps any bits not yet consumed. Several setMessage calls before one rebind
            // produce a single pass that uses the latest message.
            mDirtyFlags |= 0x1L;
        }
        // Tells registered property callbacks that id 8 changed. The views themselves update only
        // later, in executeBindings.
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared in one locked step. A setMessage that arrives during
        // the pass then sets bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        long messageMDirtyFlags = dirtyFlags & 0x3L;
        java.lang.String messageGetFormattedTimestampMMMDdHMmA = null;
        int messageIsOOOViewVISIBLEViewGONE = 0;
        com.velsavio.domain.model.MessageWithLastStatus Message = mMessage;
        com.velsavio.domain.model.EventType messageLastStatus = null;
        boolean messageIsOOO = false;
        java.lang.String messageLastStatusReadable = null;
        java.lang.String messageGetText = null;

        if ((messageMDirtyFlags != 0)) {



                    // With a null message every local keeps its default. Both texts and deliver
                    // become null, and isOOO stays false, so the label is GONE.
                    if (Message != null) {
                        // read message.isOOO()
                        messageIsOOO = Message.isOOO();
                        // read message.getFormattedTimestamp("MMM dd h:mm a")
                        messageGetFormattedTimestampMMMDdHMmA = Message.getFormattedTimestamp("MMM dd h:mm a");
                        // read message.lastStatus
                        messageLastStatus = Message.getLastStatus();
                        // read message.text
                        messageGetText = Message.getText();
                    }

                    if((messageMDirtyFlags & 0x3L) != 0) {
                        if(messageIsOOO) {
                                messageMDirtyFlags |= 0x8L;
                        }
                        else {
                                messageMDirtyFlags |= 0x4L;
                        }
                    }


                    // read message.isOOO() ? View.VISIBLE : View.GONE
                    messageIsOOOViewVISIBLEViewGONE = ((messageIsOOO) ? (android.view.View.VISIBLE) : (android.view.View.GONE));


                    // read (message.lastStatus) != (null) ? message.lastStatus.readable : null
                    messageLastStatusReadable = ((messageLastStatus) != (null)) ? (messageLastStatus.getReadable()) : (null);
        }
        // All four views are written together whenever bit 0x1 or 0x2 was set.
        // TextViewBindingAdapter.setText skips the write when the new text equals the current one.
        if ((messageMDirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.Msg, messageGetText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.TimeDate, messageGetFormattedTimestampMMMDdHMmA);
            // isOOO true gives VISIBLE; false, or a null message, gives GONE.
            this.autoResponseLabel.setVisibility(messageIsOOOViewVISIBLEViewGONE);
            // Shows the readable form of the last status, or null when the message or its last
            // status is null.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.deliver, messageLastStatusReadable);
        }
    }
    /**
     * Starts with every bit set, so any check passes until invalidateAll in the constructor
     * replaces the value with 0x2.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): message
        flag 1 (0x2L): null
        flag 2 (0x4L): message.isOOO() ? View.VISIBLE : View.GONE
        flag 3 (0x8L): message.isOOO() ? View.VISIBLE : View.GONE
    flag mapping end*/
}
