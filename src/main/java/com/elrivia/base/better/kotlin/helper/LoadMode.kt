/*
 * Load kinds for LoadConfig; only LOADMORE leaves its pager unreset.
 */
package com.elrivia.base.better.kotlin.helper

enum class LoadMode {
    /**
     * 第一次加载
     */
    START,
    /**
     * 刷新
     */
    REFRESH,
    /**
     * 加载更多
     */
    LOADMORE
}
