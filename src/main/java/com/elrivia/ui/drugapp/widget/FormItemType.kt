package com.elrivia.ui.drugapp.widget

/**
 * Three form item kinds; declaration order fixes each constant's ordinal.
 */
enum class FormItemType {
    TYPE_INPUT,
    TYPE_CLICK_CHOICE,
    TYPE_RADIO_CHOICE,
}
