/*
 * Builds the five form rows, prefills them when modifying, fetches choices through the model, and
 * on submit validates the rows and copies them into a HealthInfoBean. start reads the type and
 * bean from the view's intent and hands the rows to the view. loadCategories and loadAddresses
 * send model results either to the view's dialogs or to an in-place row update, and submit runs
 * populateFromView before calling the model. The row order set in initEditInfoItems (category,
 * name, region, description, images) is read by index both here and in the activity.
 */
package com.elrivia.ui.healthinfo;

import android.content.Intent;
import android.support.annotation.NonNull;

import com.elrivia.base.better.mvp.BaseModel;
import com.elrivia.base.better.mvp.BasePresenter;
import com.elrivia.base.better.mvp.Exceptions;
import com.elrivia.bean.AddressBean;
import com.elrivia.bean.HealthInfoBean;
import com.elrivia.bean.HealthInfoCategory;
import com.elrivia.ui.R;
import com.elrivia.utils.byme.StringUtils;

import java.util.ArrayList;
import java.util.List;

class AddHealthInfoPresenter extends BasePresenter<AddHealthInfoModel, HealthInfoContract.AddView> implements HealthInfoContract.AddPresenter {

    /**
     * Holds the bean from the intent, or null until populateFromView creates one. The same object
     * is filled and reused across submit attempts, so an id it carries decides the type the model
     * sends.
     */
    private HealthInfoBean mHealthInfo;
    private int mType;

    public AddHealthInfoPresenter(@NonNull AddHealthInfoModel model,
                                  @NonNull HealthInfoContract.AddView view) {
        super(model, view);
    }

    @Override
    public void start() {
        initEditInfoItems();

    }

    private void initEditInfoItems() {
        Intent intent = requireView().getIntent();
        // Falls back to TYPE_ADD when the extra is absent.
        mType = intent.getIntExtra(HealthInfoContract.KEY_TYPE, HealthInfoContract.TYPE_ADD);
        mHealthInfo = intent.getParcelableExtra(HealthInfoContract.KEY_DATA);

        // input types: 10 = direct text entry, 11 = chosen from a dialog, 12 = images
        List<EditInfoItem> items = new ArrayList<>(5);
        items.add(new EditInfoItem(11, R.drawable.category_icon, "类别", "请选择健康信息类别"));
        items.add(new EditInfoItem(10, R.drawable.name_information_icon, "名称", "请输入健康信息名称"));
        items.add(new EditInfoItem(11, R.drawable.address_icon, "地区", "请选择健康信息所属地区"));
        items.add(new EditInfoItem(10, R.drawable.name_information_icon, "简介", "请输入健康信息简介", 4));
        items.add(new EditInfoItem(12, R.drawable.pic_information_icon, "图片", "请选择健康信息类别"));

        // Rows are prefilled only when a bean arrived and the type is TYPE_MODIFY; a bean passed
        // with any other type leaves the rows empty but is still reused on submit.
        if (mHealthInfo != null) {
            if (mType == HealthInfoContract.TYPE_MODIFY) {
                EditInfoItem category = items.get(0);
                // The category is rebuilt from its id alone, so its name is still unknown here;
                // the row is also made unclickable so the category cannot be changed.
                category.setOriginal(new HealthInfoCategory(mHealthInfo.getCategory_id()));
                category.setClickable(false);
                EditInfoItem title = items.get(1);
                title.setText(mHealthInfo.getTitle());
                EditInfoItem address = items.get(2);
                address.setText(mHealthInfo.getAddress());
                // Only province and city are known when prefilling, so the district is left out.
                address.setOriginal(new AddressBean(mHealthInfo.getProvince(), mHealthInfo.getCity()));
                EditInfoItem description = items.get(3);
                description.setText(mHealthInfo.getContent());
                EditInfoItem image = items.get(4);
                image.setImage1(mHealthInfo.getPic());
                image.setImage2(mHealthInfo.getGzhpic());
                image.setImage3(mHealthInfo.getEwmpic());
                image.setImage3Visible(isExpert(mHealthInfo.getCategory_id()));
                // load complete category name
                loadCategories(items.get(0), false);
            }
        }

        // The rows reach the view before the asynchronous category lookup finishes; that lookup
        // later refreshes row 0 through update.
        requireView().initEditView(items);
    }

    @Override
    public void loadCategories(EditInfoItem item, boolean showDialog) {
        requireModel().loadCategories(new BaseModel.Callback<List<HealthInfoCategory>>() {
            @Override
            public void onSuccess(@NonNull List<HealthInfoCategory> categories) {
                // The flag is true for clicks from the activity and false for the prefill lookup.
                if (showDialog) {
                    requireView().showCategorySelectorDialog(categories, item);
                } else {
                    // change name directly
                    if (item.getOriginal() instanceof HealthInfoCategory) {
                        HealthInfoCategory category = (HealthInfoCategory) item.getOriginal();
                        for (HealthInfoCategory c : categories) {
                            // The match uses HealthInfoCategory.equals against the id-only object.
                            // Only the name is copied into the existing object, and the loop stops
                            // at the first match; with no match the row is left as it was.
                            if (category.equals(c)) {
                                category.setName(c.getName());
                                requireView().update(item);
                                break;
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable t) {
                // Load failures only show a toast; nothing is retried.
                requireView().toast(Exceptions.getLoadMessage(t));
            }
        });
    }

    @Override
    public void loadAddresses(EditInfoItem item) {
        requireModel().loadAddresses(new BaseModel.Callback<List<String>>() {
            @Override
            public void onSuccess(@NonNull List<String> addresses) {
                requireView().showAddressSelectorDialog(addresses, item);
            }

            @Override
            public void onError(Throwable t) {
                requireView().toast(Exceptions.getLoadMessage(t));
            }
        });
    }

    @Override
    public void submit() {
        // When validation fails, the toast has already been shown and no progress indicator
        // appears.
        if (!populateFromView()) return;

        // On success the progress is not dismissed here, because the activity finishes; on error
        // it is dismissed before the toast.
        requireView().showProgress();
        requireModel().submit(mHealthInfo, new BaseModel.SingleCallback() {
            @Override
            public void onSuccess() {
                requireView().toast("提交成功");
                requireView().onSubmitSuccess();
            }

            @Override
            public void onError(Throwable t) {
                requireView().dismissProgress();
                requireView().toast(Exceptions.getSubmitMessage(t));
            }
        });
    }

    /**
     * Checks category, name, region and description in that order, stops at the first missing one,
     * and toasts its prompt. Fields copied before a failure stay on the bean. An empty row list
     * returns false with no toast. Images are optional and copied as they are, null included.
     */
    private boolean populateFromView() {
        if (mHealthInfo == null) {
            mHealthInfo = new HealthInfoBean();
        }

        List<EditInfoItem> dataList = requireView().getAdapterItems();
        if (dataList.isEmpty()) return false;

        EditInfoItem item = dataList.get(0);
        if (item.getOriginal() == null) {
            requireView().toast("请选择健康信息类别");
            return false;
        }
        // The cast depends on row 0's original value being a HealthInfoCategory, as set by the
        // dialog or by the prefill.
        HealthInfoCategory category = (HealthInfoCategory) item.getOriginal();
        mHealthInfo.setCategory_id(category.getId());

        item = dataList.get(1);
        if (StringUtils.isNullOrBlank(item.getText())) {
            requireView().toast("请输入健康信息名称");
            return false;
        }
        mHealthInfo.setTitle(item.getText());

        item = dataList.get(2);
        if (item.getOriginal() == null) {
            requireView().toast("请选择健康信息所属地区");
            return false;
        }
        // Only province and city are copied; the district the selector stored is not sent.
        AddressBean address = (AddressBean) item.getOriginal();
        mHealthInfo.setProvince(address.getProvince());
        mHealthInfo.setCity(address.getCity());

        item = dataList.get(3);
        if (StringUtils.isNullOrBlank(item.getText())) {
            requireView().toast("请输入健康信息简介");
            return false;
        }
        mHealthInfo.setContent(item.getText());

        item = dataList.get(4);
        mHealthInfo.setPic(item.getImage1());
        mHealthInfo.setGzhpic(item.getImage2());
        mHealthInfo.setEwmpic(item.getImage3());

        return true;
    }

    /**
     * Returns true only for the id string "4"; because equals is called on the literal, a null id
     * gives false.
     */
    public static boolean isExpert(String category) {
        return "4".equals(category);
    }
}
