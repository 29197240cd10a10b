/*
 * Collects the EditText views found in a view tree.
 */
package com.elrivia.utils.byme;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.List;

/**
 * View 树的查找
 */
public class ViewUtils {

    /**
     * 把 view 下所有的 EditText 依次加入 list
     */
    public static void findEditTexts(View view, List<EditText> list) {
        // An EditText is added without looking inside it. Groups are searched depth-first, so the
        // list follows the layout's child order.
        if (view instanceof EditText) {
            list.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                findEditTexts(group.getChildAt(i), list);
            }
        }
    }
}
