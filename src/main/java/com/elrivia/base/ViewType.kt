package com.elrivia.base

/**
 * The parts a LoadingHelper can show around or instead of the content.
 */
enum class ViewType {
    TITLE, LOADING, CONTENT, ERROR, EMPTY
}
