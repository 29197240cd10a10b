/*
 * Wraps any object with a view type code and a position index for lists that mix several kinds of
 * entry.
 */
package com.elrivia.bean;

public class NiceMedicalHistoryItem implements MultiTypeItem {
    private int index;
    private int type;
    private Object original;

    /**
     * With this constructor, index stays 0 until setIndex is called.
     */
    public NiceMedicalHistoryItem(int type, Object original) {
        this.type = type;
        this.original = original;
    }

    public NiceMedicalHistoryItem(int index, int type, Object original) {
        this.index = index;
        this.type = type;
        this.original = original;
    }

    @Override
    public Object getOriginal() {
        return original;
    }

    @Override
    public int getType() {
        return type;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
