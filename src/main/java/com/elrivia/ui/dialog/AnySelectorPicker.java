/*
 * Shows a dialog at the bottom of the screen with a title, a looping PickerView of strings, and
 * cancel and confirm buttons. The static show methods store the title and items as fragment
 * arguments and show a new picker only when none is registered under TAG; otherwise they return
 * the existing one with its arguments unchanged. mSelectItem starts at the first item and follows
 * the picker's scroll callback. Confirm reports its current value to OnSelectListener.
 */
package com.elrivia.ui.dialog;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.elrivia.base.better.BaseDialogFragment;
import com.elrivia.ui.R;
import com.elrivia.ui.timeselector.view.PickerView;
import com.elrivia.utils.byme.ObjectUtils;
import com.elrivia.utils.byme.StringUtils;

import java.util.ArrayList;

public class AnySelectorPicker extends BaseDialogFragment {


    /**
     * Fragment tag that the show methods use to find an instance that is already attached.
     */
    private static final String TAG = AnySelectorPicker.class.getName();

    private OnSelectListener mSelectListener;
    private PickerView mPickerView;
    private String mSelectItem;

    /**
     * When an instance already exists, it is returned as is, and the new title and items are
     * ignored. Arguments live in the fragment's saved state, so onBindView can read them again
     * after recreation.
     */
    public static AnySelectorPicker show(FragmentActivity activity, String title, ArrayList<String> items) {
        AnySelectorPicker oldInstance = (AnySelectorPicker)
                ObjectUtils.checkNotNull(activity).getSupportFragmentManager().findFragmentByTag(TAG);
        if (oldInstance == null) {
            oldInstance = new AnySelectorPicker();
            Bundle args = new Bundle();
            args.putString("title", title);
            args.putStringArrayList("items", items);
            oldInstance.setArguments(args);
            oldInstance.show(activity.getSupportFragmentManager(), TAG);
        }
        return oldInstance;
    }

    /**
     * Same as the activity variant, but uses the fragment's child manager.
     */
    public static AnySelectorPicker show(@NonNull Fragment fragment, String title, ArrayList<String> items) {
        AnySelectorPicker oldInstance = (AnySelectorPicker) ObjectUtils.checkNotNull(fragment)
                .getChildFragmentManager().findFragmentByTag(TAG);
        if (oldInstance == null) {
            oldInstance = new AnySelectorPicker();
            Bundle args = new Bundle();
            args.putString("title", title);
            args.putStringArrayList("items", items);
            oldInstance.setArguments(args);
            oldInstance.show(fragment.getChildFragmentManager(), TAG);
        }
        return oldInstance;
    }

    public AnySelectorPicker() {
        setStyle(STYLE_NO_TITLE, R.style.time_dialog);
    }

    /**
     * Not part of the arguments, so it must be set on the instance returned by show.
     */
    public void setOnSelectListener(OnSelectListener selectListener) {
        mSelectListener = selectListener;
    }

    public interface OnSelectListener {
        /**
         * 选择回调
         *
         * @param item 选中内容
         */
        void onSelected(String item);
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        String title = args.getString("title");
        ArrayList<String> items = args.getStringArrayList("items");
        // With a missing or empty list, onBindView returns before any view is set up, so the
        // buttons get no click handlers.
        if (items == null || items.isEmpty()) {
            return;
        }
        // Matches setSelected(0), so pressing confirm without scrolling reports the first item.
        mSelectItem = items.get(0);
        View viewCancle = findViewById(R.id.tv_cancle);
        View viewSelect = findViewById(R.id.tv_select);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        // A blank title leaves whatever text the layout gives the title view.
        if (StringUtils.isNotBlank(title)) {
            tvTitle.setText(title);
        }
        mPickerView = (PickerView) findViewById(R.id.picker_view);
        mPickerView.setIsLoop(true);
        mPickerView.setData(items);
        mPickerView.setSelected(0);
        // 取消按钮
        viewCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // 确定按钮
        viewSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank selection is not reported, but the dialog still closes.
                if (mSelectListener != null && StringUtils.isNotBlank(mSelectItem)) {
                    mSelectListener.onSelected(mSelectItem);
                }
                dismissAllowingStateLoss();
            }
        });
        //滚动监听
        mPickerView.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                mSelectItem = text;
            }
        });
    }

    @Override
    public void onAttach(@NonNull Window window) {
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        getDialog().onWindowAttributesChanged(params);

        // executeAnimator skips a null view, which happens when onBindView returned early for an
        // empty list.
        executeAnimator(mPickerView);
    }

    private void executeAnimator(View view) {
        if (view != null) {
            // Over 200 ms the view fades out and back while scaling up to 1.3x and back to 1x.
            PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 1f, 0f, 1f);
            PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.3f, 1f);
            PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.3f, 1f);
            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, alpha, scaleX, scaleY);
            animator.setDuration(200);
            animator.start();
        }
    }

    @Override
    public int layoutID() {
        return R.layout.layout_any_selector;
    }
}
