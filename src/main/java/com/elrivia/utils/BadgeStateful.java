package com.elrivia.utils;

/**
 * 页签上的红点是否显示
 */
public interface BadgeStateful {
    boolean isBadgeShown(int position);
}
