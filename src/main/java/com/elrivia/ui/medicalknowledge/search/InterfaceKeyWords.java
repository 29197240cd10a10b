/*
 * A single-method contract for handing a search word to a results view.
 */
package com.elrivia.ui.medicalknowledge.search;

/**
 * 搜索页的结果页：接收要搜索的关键词
 */
public interface InterfaceKeyWords {
    void startSearch(String searchWord);
}
