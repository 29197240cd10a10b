package com.elrivia.ui.drugapp.model

/**
 * The sort key of an item for a sort type (-1 name, 0 price, otherwise stock), as
 * DrugListModel.toSortedList takes it.
 */
typealias Selector<T> = (Int, T) -> Comparable<*>
