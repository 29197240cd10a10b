/*
 * Reports a change as an int type code plus an untyped data object.
 */
package com.elrivia.utils.callback;

/**
 * 数据改变的通知
 */
public interface DataChangedListener {
    void dataChanged(int type, Object data);
}
