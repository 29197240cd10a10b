/*
 * Sentinel values for ProfileHelper's last loaded threads page.
 */
@file:JvmName("ProfileHelperKt")

package com.elrivia.helpers

val FINAL_PAGE = -1

val ANY_PAGE_NOT_LOADED_YET = -2
