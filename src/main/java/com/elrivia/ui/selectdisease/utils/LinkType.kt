package com.elrivia.ui.selectdisease.utils

enum class LinkType {
    ONE,
    DOUBLE,
    THIRD
}
