/*
 * Fills an inbox row from an InboxAdapter.ViewModel: it shows date, name, name colour, properties,
 * text and unread count, and hides the properties and unread count views when the model's flags
 * say so. Setting the view model or calling invalidateAll marks bits in mDirtyFlags and requests a
 * rebind. executeBindings later takes a snapshot of those bits, reads every value from the model
 * in one pass and writes them to the views. The name and text variables are stored but do not
 * drive any view here.
 */
package com.elrivia.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.elrivia.app.ui.inbox.InboxAdapter;
import com.elrivia.ui.R;

public class InboxAdapterItemBindingImpl extends InboxAdapterItemBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Views that are found by id fill slots 6 to 15 of the bindings array. Slot 0 is the root, and
    // slots 1 to 5 hold the text views that have bound expressions.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.btRead, 6);
    sViewsWithIds.put(R.id.btHide, 7);
    sViewsWithIds.put(R.id.contentLayout, 8);
    sViewsWithIds.put(R.id.defaultLogoSizeBackground, 9);
    sViewsWithIds.put(R.id.logo, 10);
    sViewsWithIds.put(R.id.broadcastThreadIconBackground, 11);
    sViewsWithIds.put(R.id.broadcastThreadIcon, 12);
    sViewsWithIds.put(R.id.groupAdditionalIcon, 13);
    sViewsWithIds.put(R.id.loadingTextView, 14);
    sViewsWithIds.put(R.id.divider, 15);
  }

  // views
  @NonNull
  private final RelativeLayout mboundView0;

  public InboxAdapterItemBindingImpl(@NonNull DataBindingComponent bindingComponent,
      @NonNull View root) {
    // The array has 16 slots, numbered 0 to 15, which covers the root, the five bound views and
    // the ten id-mapped views.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
  }
  private InboxAdapterItemBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // A local field count of 0 means no observable field is watched, which is why onFieldChange
    // always returns false.
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[12]
        , (com.velsavio.widgets.CircleImageView) bindings[11]
        , (android.widget.TextView) bindings[7]
        , (android.widget.TextView) bindings[6]
        , (android.widget.RelativeLayout) bindings[8]
        , (com.elrivia.fonts.My_Action_Light) bindings[3]
        , (android.widget.RelativeLayout) bindings[9]
        , (android.view.View) bindings[15]
        , (android.widget.ImageButton) bindings[13]
        , (com.elrivia.fonts.My_Action_Light) bindings[14]
        , (com.velsavio.widgets.CircleImageView) bindings[10]
        , (com.elrivia.fonts.My_Action_Light) bindings[2]
        , (com.elrivia.fonts.My_Action_Light) bindings[4]
        , (com.elrivia.fonts.My_Action_Light) bindings[5]
        , (com.elrivia.fonts.My_Action_Light) bindings[1]
        );
    // Bound views are located through their layout tags. Clearing the tag afterwards leaves the
    // view's tag free for other uses.
    this.date.setTag(null);
    this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.name.setTag(null);
    this.properties.setTag(null);
    this.text.setTag(null);
    this.unreadCount.setTag(null);
    // Stores this binding on the root view, so a later bind on the same view returns this
    // instance.
    setRootTag(root);
    // Schedules the first full bind, so a freshly built row never shows the layout's placeholder
    // values.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Bit 0x8 means rebind everything. It replaces all other bits, because a full pass already
        // covers them.
        mDirtyFlags = 0x8L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // Any set bit means executeBindings still has work to do.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Each variable id is compared with a fixed integer. Values of the wrong type fail at the
    // cast, and unknown ids return false so the caller can tell the variable was not accepted.
    if (9 == variableId) {
      setName((String) variable);
    }
    else if (20 == variableId) {
      setVm((com.elrivia.app.ui.inbox.InboxAdapter.ViewModel) variable);
    }
    else if (17 == variableId) {
      setText((String) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  /**
   * Only stores the value; no dirty bit is set and no rebind is requested.
   */
  public void setName(@Nullable String Name) {
    this.mName = Name;
  }
  public void setVm(@Nullable InboxAdapter.ViewModel Vm) {
    this.mVm = Vm;
    synchronized(this) {
      // Bit 0x2 marks the view model as changed. For example, setVm sets 0x2, and in
      // executeBindings 0x2 & 0xa is nonzero, so all eight values are read again.
      mDirtyFlags |= 0x2L;
    }
    // Tells anyone observing this binding's vm property that it changed, separately from the view
    // refresh requested next.
    notifyPropertyChanged(20);
    super.requestRebind();
  }
  /**
   * Like setName, only stores the value without requesting a rebind.
   */
  public void setText(@Nullable String Text) {
    this.mText = Text;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // The flags are copied and cleared under the same lock the setters use. A setVm that lands
    // during this pass therefore sets fresh bits and schedules another bind instead of being lost.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    com.elrivia.app.ui.inbox.InboxAdapter.ViewModel vm = mVm;
    int vmPropertiesVisibleViewVISIBLEViewGONE = 0;
    int vmShowUnreadCountViewVISIBLEViewGONE = 0;
    boolean vmPropertiesVisible = false;
    java.lang.String vmDate = null;
    java.lang.CharSequence vmText = null;
    boolean vmShowUnreadCount = false;
    int vmNameColor = 0;
    java.lang.String vmUnreadCount = null;
    java.lang.String vmProperties = null;
    java.lang.CharSequence vmName = null;

    // Mask 0xa combines the view model bit 0x2 with the full-rebind bit 0x8. Either one causes
    // every view-model value to be read.
    if ((dirtyFlags & 0xaL) != 0) {



            // With a null vm the defaults stay: all texts are null, the name colour is 0, which is
            // fully transparent ARGB, and both visibility results become GONE.
            if (vm != null) {
              // read vm.propertiesVisible
              vmPropertiesVisible = vm.getPropertiesVisible();
              // read vm.showUnreadCount
              vmShowUnreadCount = vm.getShowUnreadCount();
              // read vm.date
              vmDate = vm.getDate();
              // read vm.text
              vmText = vm.getText();
              // read vm.nameColor
              vmNameColor = vm.getNameColor();
              // read vm.unreadCount
              vmUnreadCount = vm.getUnreadCount();
              // read vm.properties
              vmProperties = vm.getProperties();
              // read vm.name
              vmName = vm.getName();
            }
        if((dirtyFlags & 0xaL) != 0) {
            if(vmPropertiesVisible) {
                    dirtyFlags |= 0x20L;
            }
            else {
                    dirtyFlags |= 0x10L;
            }
        }
        if((dirtyFlags & 0xaL) != 0) {
            if(vmShowUnreadCount) {
                    dirtyFlags |= 0x80L;
            }
            else {
                    dirtyFlags |= 0x40L;
            }
        }


        // read vm.propertiesVisible ? View.VISIBLE : View.GONE
        vmPropertiesVisibleViewVISIBLEViewGONE = ((vmPropertiesVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        // read vm.showUnreadCount ? View.VISIBLE : View.GONE
        vmShowUnreadCountViewVISIBLEViewGONE = ((vmShowUnreadCount) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
    }
    if ((dirtyFlags & 0xaL) != 0) {

      // All eight view updates are applied together whenever the view model or the full-rebind bit
      // is dirty. No value is applied on its own.
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.date, vmDate);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.name, vmName);
      this.name.setTextColor(vmNameColor);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.properties, vmProperties);
      // GONE also removes the properties view from layout, so the row does not keep empty space
      // for it.
      this.properties.setVisibility(vmPropertiesVisibleViewVISIBLEViewGONE);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.text, vmText);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.unreadCount, vmUnreadCount);
      this.unreadCount.setVisibility(vmShowUnreadCountViewVISIBLEViewGONE);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
