package com.elrivia.ui.new_fragment;

/**
 * Shows the user's sales orders page by page, as BuyProductFragment shows the purchases.
 */
public class SellProductFragment extends BuyProductFragment {

    @Override
    protected String orderType() {
        return "2";
    }
}
