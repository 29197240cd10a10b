/*
 * Drives the add-or-modify form for a health info entry as the view side of an MVP pair. onBind
 * creates the presenter, onBindView puts an EditInfoAdapter on the RecyclerView, onBindEvent wires
 * row clicks and the submit button, and onBindData calls the presenter's start, which fills the
 * adapter through initEditView. Clicks on the category and region rows ask the presenter for
 * choices, and the presenter calls back into the matching show…Dialog method. Clicks on image
 * slots open a camera-or-album chooser, and the result comes back through onActivityResult to a
 * lazily built PhotoSelector, which writes the file path into the row held in mEditItem.
 */
package com.elrivia.ui.healthinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.elrivia.base.better.adapter.BaseRecyclerAdapter;
import com.elrivia.base.better.adapter.BaseViewHolder;
import com.elrivia.base.better.adapter.OnItemChildClickListener;
import com.elrivia.base.better.mvp.BaseMvpActivity;
import com.elrivia.bean.AddressBean;
import com.elrivia.bean.HealthInfoBean;
import com.elrivia.bean.HealthInfoCategory;
import com.elrivia.ui.R;
import com.elrivia.ui.dialog.AnySelectorDialog;
import com.elrivia.utils.AddressSelectorCallBack;
import com.elrivia.utils.AddressSelectorUtils;
import com.elrivia.utils.byme.DialogUtils;
import com.elrivia.utils.byme.KeyboardUtils;
import com.elrivia.utils.byme.PhotoSelector;
import com.elrivia.view.RecycleView.RecyclerViewDividers;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class AddHealthInfoActivity extends BaseMvpActivity<HealthInfoContract.AddPresenter> implements HealthInfoContract.AddView {

    /**
     * Null until onBindView assigns it; every callback below dereferences it directly.
     */
    private EditInfoAdapter mAdapter;
    /**
     * Created on the first photo request by getPhotoSelector.
     */
    private PhotoSelector mPhotoSelector;

    // item that receives the picked photos
    private EditInfoItem mEditItem;

    /**
     * A null context makes this a no-op. The type and optional bean travel as extras under the
     * same keys the presenter reads back in initEditInfoItems. FLAG_ACTIVITY_REORDER_TO_FRONT
     * brings an existing instance of this activity forward instead of stacking a new one.
     */
    public static void start(Context context, int type, @Nullable HealthInfoBean data) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, AddHealthInfoActivity.class);
        intent.putExtra(HealthInfoContract.KEY_TYPE, type);
        intent.putExtra(HealthInfoContract.KEY_DATA, data);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    /**
     * With no bean, the presenter builds empty rows whatever the type is.
     */
    public static void start(Context context, int type) {
        start(context, type, null);

    }

    /**
     * Adds an action item that is always shown and opens MyHealthInfoActivity; returning true
     * marks the click as consumed.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem item = menu.add("我的健康信息");
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                MyHealthInfoActivity.start(getContext());
                return true;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected int layoutID() {
        return R.layout.activity_add_health_info;
    }

    @Override
    protected void onBind(@Nullable Bundle savedInstanceState) {
        // The presenter is not kept in a field here; later code reaches it through
        // requirePresenter().
        new AddHealthInfoPresenter(new AddHealthInfoModel(), this);
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        RecyclerView recyclerView = findViewById(R.id.add_health_edit_view);
        recyclerView.setHasFixedSize(true);
        RecyclerViewDividers.attachTo(recyclerView);
        recyclerView.setAdapter(mAdapter = new EditInfoAdapter(this));
    }

    @Override
    protected void onBindEvent(@Nullable Bundle savedInstanceState) {
        mAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull View view, @NonNull BaseRecyclerAdapter<?> adapter, @NonNull BaseViewHolder holder) {
                // Hides the soft keyboard before any dialog or chooser opens.
                KeyboardUtils.hideKeyboard(getActivity());
                // The position is read from the holder at click time, so it matches the adapter's
                // current order.
                EditInfoItem item = (EditInfoItem) adapter.requireItem(holder.getAdapterPosition());
                // Dispatches on the row's title: the category row loads categories with the dialog
                // flag set, the region row loads provinces, and other titles fall through. The
                // image-slot checks below run regardless of the title, and they pass the slot
                // number 1–3 as the request code.
                switch (item.getTitle()) {
                    case "类别":
                        requirePresenter().loadCategories(item, true);
                        break;
                    case "地区":
                        requirePresenter().loadAddresses(item);
                        break;
                }
                if (view.getId() == R.id.layout_image_1) {
                    showPhotoSelectorDialog(1, item);
                } else if (view.getId() == R.id.layout_image_2) {
                    showPhotoSelectorDialog(2, item);
                } else if (view.getId() == R.id.layout_image_3) {
                    showPhotoSelectorDialog(3, item);
                }
            }
        });
        findViewById(R.id.add_health_submit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation and the reading of values from getAdapterItems both happen inside the
                // presenter's submit.
                requirePresenter().submit();
            }
        });
    }

    @Override
    protected void onBindData(@Nullable Bundle savedInstanceState) {
        requirePresenter().start();
    }

    @Override
    public void initEditView(List<EditInfoItem> initialItems) {
        mAdapter.setItems(initialItems);
    }

    @Override
    public void update(EditInfoItem item) {
        // The presenter calls this after it fills in the name of a preloaded category in place.
        mAdapter.updateItem(item, 0);
    }

    @Override
    public void showCategorySelectorDialog(List<HealthInfoCategory> categories, EditInfoItem item) {
        // Adds one dialog entry per category in list order, so dialogItemIndex maps straight back
        // to categories.get(index).
        AnySelectorDialog dialog = AnySelectorDialog.newInstance(this);
        for (HealthInfoCategory category : categories) {
            dialog.addItem(dialog.newItem().title(category.getName()));
        }
        dialog.setOnSelectListener(new AnySelectorDialog.OnSelectListener() {
            @Override
            public boolean onSelected(AnySelectorDialog anySelectorDialog, int dialogItemIndex) {
                HealthInfoCategory selected = categories.get(dialogItemIndex);
                item.setOriginal(selected);
                mAdapter.updateItem(item);
                // Index 4 is the image row in the order the presenter builds. The third image slot
                // is shown only for a category that isExpert accepts, and the row is redrawn only
                // when visibility actually changes: picking id "4" while the slot is hidden turns
                // it on and refreshes the row.
                EditInfoItem imageItem = mAdapter.requireItem(4);
                boolean isExpert = AddHealthInfoPresenter.isExpert(selected.getId());
                if (isExpert != imageItem.isImage3Visible()) {
                    imageItem.setImage3Visible(isExpert);
                    mAdapter.updateItem(imageItem);
                }
                return false;
            }
        });
        dialog.show();
    }

    @Override
    public void showAddressSelectorDialog(List<String> provinces, EditInfoItem item) {
        AddressSelectorUtils.showAddressSelectorDoubleLinkInGroupProvince(this, provinces, new AddressSelectorCallBack() {
            @Override
            public void onAddressStr(@NotNull String province, @NotNull String city, @NotNull String district) {
                // The chosen province, city and district become the row's original value;
                // populateFromView later copies province and city from it.
                item.setOriginal(new AddressBean(province, city, district));
                mAdapter.updateItem(item);
            }
        });
    }

    @Override
    public List<EditInfoItem> getAdapterItems() {
        // The presenter reads these rows by fixed index, 0 through 4.
        return mAdapter.getReadableItems();
    }

    @Override
    public void onSubmitSuccess() {
        // Opens the list screen and finishes this one, so pressing back does not return to the
        // filled form.
        MyHealthInfoActivity.start(this);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only after a selector exists; its listener then routes them by
        // request code.
        if (mPhotoSelector != null) {
            mPhotoSelector.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    private PhotoSelector getPhotoSelector() {
        if (mPhotoSelector == null) {
            // Request codes 1 and 2 fill image1 and image2, and any other code fills image3. The
            // local absolute path is stored, and the model later uploads it and swaps in the
            // upload result. A result that arrives while mEditItem is null is dropped.
            mPhotoSelector = PhotoSelector.with(this).listener((requestCode, file) -> {
                if (mEditItem == null) return;
                if (requestCode == 1) {
                    mEditItem.setImage1(file.getAbsolutePath());
                } else if (requestCode == 2) {
                    mEditItem.setImage2(file.getAbsolutePath());
                } else {
                    mEditItem.setImage3(file.getAbsolutePath());
                }
                mAdapter.updateItem(mEditItem);
            });
        }
        return mPhotoSelector;
    }

    private void showPhotoSelectorDialog(int requestCode, EditInfoItem item) {
        // The target row is remembered before the chooser opens, because the picked file arrives
        // asynchronously through the listener.
        mEditItem = item;
        DialogUtils.showPhotoSelectorDialog(this, (dialog, which) -> {
            // Choice 0 opens the camera; any other choice opens the album, both with the slot's
            // request code.
            if (which == 0) {
                getPhotoSelector().requestCode(requestCode).openCameraForResult();
            } else {
                getPhotoSelector().requestCode(requestCode).openAlbumForResult();
            }
            return false;
        });
    }
}
