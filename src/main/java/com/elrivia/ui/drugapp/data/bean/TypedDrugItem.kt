/*
 * Common type for drug list rows that report a row type.
 */
package com.elrivia.ui.drugapp.data.bean

import com.elrivia.base.better.kotlin.adapter.MultipleItem

interface TypedDrugItem : MultipleItem
