/*
 * Defines list entries that pair a payload object with an integer view type.
 */
package com.elrivia.bean;

/**
 * 多类型的item
 */
public interface MultiTypeItem {

    Object getOriginal();

    int getType();
}
