/*
 * Reports a click as an int type code plus the item's position.
 */
package com.elrivia.utils.callback;

/**
 * 列表里按类型区分的点击回调
 */
public interface SimpleOnclickLister {
    void simpleOnclickListener(int type, int position);
}
