/*
 * Plain data holder for one search-history row: a nullable Long id, the keyword text and an int
 * type, which SearchHistoryBeanDao maps to the SEARCH_HISTORY_BEAN table.
 */
package dao;

/**
 * 搜索历史
 */
public class SearchHistoryBean {

    /**
     * Null until the row is inserted; the DAO then fills it with the SQLite row id.
     */
    private Long id;
    private String keyWord;
    private int type;

    public SearchHistoryBean(Long id, String keyWord, int type) {
        this.id = id;
        this.keyWord = keyWord;
        this.type = type;
    }

    public SearchHistoryBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKeyWord() {
        return this.keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
