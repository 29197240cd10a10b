/*
 * Shows each string in the platform's one-line list item layout, passing it through
 * StringUtil.isNull before setting the text.
 */
package com.elrivia.ui.disease;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elrivia.utils.StringUtil;

public class MyArrayAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public MyArrayAdapter() {
        super(android.R.layout.simple_list_item_1);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(android.R.id.text1, StringUtil.isNull(item));
    }
}
