/*
 * Fills the member_chat_message views from a MessageWithLastStatus. setMessage raises dirty bit
 * 0x1 and invalidateAll raises 0x2. Once either bit is set, executeBindings reads the text,
 * sender, formatted timestamp and out-of-office flag and writes them to four views. Dirty flags
 * are read and written only under synchronized(this), so a setter that races with executeBindings
 * either lands before the snapshot or leaves its bit for the next pass.
 */
package com.elrivia.ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elrivia.ui.R;
import com.velsavio.domain.model.MessageWithLastStatus;

public class MemberChatMessageBindingImpl extends MemberChatMessageBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 1 to 4 are missing here because autoResponseLabel, Msg, TimeDate and nameOfChatter
        // carry binding expressions and are found by tag instead of id; slot 0 is the root.
        sViewsWithIds.put(R.id.content, 5);
        sViewsWithIds.put(R.id.checkBox, 6);
        sViewsWithIds.put(R.id.second, 7);
        sViewsWithIds.put(R.id.chatRl, 8);
        sViewsWithIds.put(R.id.myImageLay, 9);
        sViewsWithIds.put(R.id.myImage, 10);
        sViewsWithIds.put(R.id.myImageRel, 11);
        sViewsWithIds.put(R.id.deliver, 12);
        sViewsWithIds.put(R.id.clickCatcher, 13);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    /**
     * Starts at -1, with every bit set, so bindings count as pending from construction until
     * invalidateAll narrows the value to 0x2.
     */
    private long mDirtyFlags = -1L;

    public MemberChatMessageBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private MemberChatMessageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.elrivia.fonts.My_Action_Light) bindings[2]
            , (com.elrivia.fonts.My_Action_Light) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            , (android.widget.RelativeLayout) bindings[8]
            , (androidx.appcompat.widget.AppCompatCheckBox) bindings[6]
            , (android.view.View) bindings[13]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.ImageView) bindings[12]
            , (com.velsavio.widgets.CircleImageView) bindings[10]
            , (android.widget.RelativeLayout) bindings[9]
            , (android.widget.RelativeLayout) bindings[11]
            , (com.elrivia.fonts.My_Action_Light) bindings[4]
            , (android.widget.LinearLayout) bindings[7]
            );
        // The lookup tags on bound views are cleared once the views are mapped, so no leftover tag
        // remains on them.
        this.Msg.setTag(null);
        this.TimeDate.setTag(null);
        this.autoResponseLabel.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.nameOfChatter.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // 8 is the same id that setMessage passes to notifyPropertyChanged; any other id changes
        // nothing and returns false.
        if (8 == variableId) {
            setMessage((MessageWithLastStatus) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setMessage(@Nullable MessageWithLastStatus Message) {
        this.mMessage = Message;
        synchronized(this) {
            // OR keeps a pending invalidateAll bit, so both reasons for a rebind survive until the
            // next pass.
            mDirtyFlags |= 0x1L;
        }
        // Registered property observers hear of the change first, and requestRebind then schedules
        // executeBindings rather than running it immediately.
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are snapshotted and cleared under the lock, so bits set during this pass stay
        // in mDirtyFlags for the next one.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean message_isOOO = false;
        java.lang.String messageTimeStamp = null;
        java.lang.String messageSender = null;
        int messageOOOAutoRespVisibility = 0;
        com.velsavio.domain.model.MessageWithLastStatus message = mMessage;
        java.lang.String messageText = null;

        // 0x3 covers both the message bit 0x1 and the invalidateAll bit 0x2; e.g. right after
        // construction the flags are 0x2, so all four views are written even with no message set.
        if ((dirtyFlags & 0x3L) != 0) {

                // With a null message every local keeps its default: texts stay null and
                // message_isOOO stays false, so the label ends up GONE.
                if (message != null) {
                    // read message.isOOO()
                    message_isOOO = message.isOOO();
                    // read message.getFormattedTimestamp("MMM dd h:mm a")
                    messageTimeStamp = message.getFormattedTimestamp("MMM dd h:mm a");
                    // read message.getSender()
                    messageSender = message.getSender();
                    // read message.getText()
                    messageText = message.getText();
                }
            if((dirtyFlags & 0x3L) != 0) {
                if(message_isOOO) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }

                // read message.isOOO() ? View.VISIBLE : View.GONE
                messageOOOAutoRespVisibility = ((message_isOOO) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // TextViewBindingAdapter.setText skips the write when the new text equals the current
            // one, which avoids needless relayouts on repeated passes.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.Msg, messageText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.TimeDate, messageTimeStamp);
            // The label is VISIBLE only when isOOO() is true; otherwise it is GONE, so it also
            // takes no layout space.
            this.autoResponseLabel.setVisibility(messageOOOAutoRespVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameOfChatter, messageSender);
        }
    }
}
