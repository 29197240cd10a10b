/*
 * Holds one mutable search keyword string, given to the constructor, replaceable through the
 * setter and read back through the getter.
 */
package com.elrivia.bean.event;

public class SearchFlowLayoutEvent  {

    String searchKeyWords;

    public String getSearchKeyWords() {
        return searchKeyWords;
    }

    public void setSearchKeyWords(String searchKeyWords) {
        this.searchKeyWords = searchKeyWords;
    }

    public SearchFlowLayoutEvent(String searchKeyWords) {
        this.searchKeyWords = searchKeyWords;
    }
}
