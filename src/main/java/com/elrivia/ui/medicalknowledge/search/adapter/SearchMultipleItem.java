/*
 * Wraps either an article or a knowledge entry with a view type, so one multi-type list can mix
 * both. The bean not given to the constructor stays null, and the keywords travel with each item
 * rather than with the adapter.
 */
package com.elrivia.ui.medicalknowledge.search.adapter;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.elrivia.bean.ArticleBean;
import com.elrivia.bean.KnowledgeBean;

public class SearchMultipleItem implements MultiItemEntity {
    /**
     * View type values; WenZhangAndYongYaoAdapter maps 1 to the article layout and 2 to the
     * knowledge-entry layout.
     */
    public static final int XIANGGUANWENZHANG = 1;
    public static final int XIANGGUANYONGYAO = 2;
    private ArticleBean articleBean;
    private KnowledgeBean knowledgeBean;
    private int itemType;
    private String keyWords;

    public void setKeyWords(String keyWords) {
        this.keyWords = keyWords;
    }

    public String getKeyWords() {
        return keyWords;
    }

    public SearchMultipleItem(KnowledgeBean knowledgeBean, int itemType) {
        this.knowledgeBean = knowledgeBean;
        this.itemType = itemType;
    }

    public SearchMultipleItem(ArticleBean articleBean, int itemType) {
        this.articleBean = articleBean;
        this.itemType = itemType;
    }

    public KnowledgeBean getKnowledgeBean() {
        return knowledgeBean;
    }

    public ArticleBean getArticleBean() {
        return articleBean;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
