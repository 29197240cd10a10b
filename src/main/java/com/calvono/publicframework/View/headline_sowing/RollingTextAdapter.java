package com.calvono.publicframework.View.headline_sowing;

import android.content.Context;
import android.view.View;

/**
 * Pages of a TextViewSwitcher: getView builds the page that starts at position.
 */
public abstract class RollingTextAdapter {

    public abstract int getCount();

    public abstract View getView(Context context, View contentView, int position);
}
