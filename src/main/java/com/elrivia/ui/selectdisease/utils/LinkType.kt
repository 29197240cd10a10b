/*
 * Defines three plain constants with no fields or behavior attached.
 */
package com.elrivia.ui.selectdisease.utils

//数据类型
enum class LinkType {
    ONE,
    DOUBLE,
    THIRD
}
