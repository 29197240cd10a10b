/*
 * Base view model for the drug list screens. The companion factory reads the int "type" from the
 * args bundle and builds one of four concrete models. Subclasses supply init and load. A category
 * change, a search change or a bus event posted as EVENT_UPDATE_LIST each lead to a REFRESH load,
 * the first two only when the value really differs and the bus event only after observe has been
 * called. The sortable tabs record the column and direction and then call onSortOrderChanged, so
 * an override can re-sort through toSortedList. Title and statistics text reach the view as
 * SingleEvents with codes 9 and 10.
 */
package com.elrivia.ui.drugapp.model

import android.app.Application
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.os.Bundle
import com.elrivia.base.better.kotlin.AndroidArgsViewModel
import com.elrivia.base.better.kotlin.event.SingleEvent
import com.elrivia.base.better.kotlin.event.bus.SimpleObserver
import com.elrivia.base.better.kotlin.event.bus.simpleLiveBus
import com.elrivia.base.better.kotlin.helper.LoadConfig
import com.elrivia.base.better.kotlin.helper.LoadMode
import com.elrivia.base.better.kotlin.viewModelScope
import com.elrivia.ui.drugapp.data.bean.DrugCategory
import com.elrivia.ui.drugapp.widget.TabBar
import com.elrivia.utils.sortedBy
import com.load.dynamiclayout.DynamicLayout
import java.text.Collator
import java.util.Locale

abstract class DrugListModel(application: Application, args: Bundle) : AndroidArgsViewModel(application, args) {
    protected val loadConfig by lazy { LoadConfig(viewModelScope.coroutineContext) }

    /**
     * -1 means no category has been chosen yet, so the first onCategoryChanged with any other id
     * triggers a load.
     */
    protected var categoryId = -1L
    protected var searchQuery: String? = null

    /**
     * 0 leaves toSortedList on natural order, 1 sorts ascending, and other values reverse the name
     * comparison.
     */
    private var sortOrder = 0
    private var sortType = 0

    protected val tabs by lazy {
        // One callback is shared by the three SortTabs, and the tab position alone decides
        // sortType.
        val onSelected: (TabBar.SortTab, Int) -> Unit = { tab, order ->
            // Name column (-1) is compared with a collator, price is 0, stock is 1
            this.sortType = when (tab.position) {
                0 -> -1
                3 -> 0
                else -> 1
            }
            sortOrder = order
            onSortOrderChanged()
        }
        // List order fixes the positions onSelected maps: 0 is name, 3 is price and 4 is stock, so
        // reordering tabs changes which column sorts.
        listOf(
            TabBar.SortTab("名称", 1f, onSelected),
            TabBar.Tab("规格", 0.8f),
            TabBar.Tab("剂型", 0.7f),
            TabBar.SortTab("价格", 0.7f, onSelected),
            TabBar.SortTab("库存", 0.7f, onSelected),
            TabBar.Tab("厂家", 0.9f)
        )
    }

    open fun observe(owner: LifecycleOwner) {
        // The event carries no data; each post just forces a full REFRESH of the list.
        simpleLiveBus(EVENT_UPDATE_LIST).observe(owner, object : SimpleObserver {
            override fun onChanged() {
                load(LoadMode.REFRESH)
            }
        })
    }

    /**
     * The selector gets the current sortType, so one lambda can return the field for whichever
     * column is active.
     */
    protected fun <T : Comparable<T>> toSortedList(
        list: List<T>,
        selector: (type: Int, T) -> Comparable<*>?
    ): List<T> {
        if (sortOrder == 0)
            return list.sorted()
        if (sortType == -1) {
            val collator = Collator.getInstance(Locale.CHINA)
            return list.sortedWith(kotlin.Comparator { item1, item2 ->
                val v1 = selector(sortType, item1) ?: ""
                val v2 = selector(sortType, item2) ?: ""
                // 1 compares in argument order; any other nonzero order swaps the arguments to get
                // descending.
                if (sortOrder == 1)
                    collator.compare(v1, v2)
                else
                    collator.compare(v2, v1)
            })
        }
        // Price and stock values are cast so the sortedBy helper can order them by sortOrder.
        @Suppress("UNCHECKED_CAST")
        return list.sortedBy(sortOrder) { selector(sortType, it) as Comparable<Any>? }
    }

    open fun onCategoryChanged(category: DrugCategory) {
        // Reselecting the current category is ignored, so it does not refetch.
        if (categoryId != category.id) {
            categoryId = category.id
            load(LoadMode.REFRESH)
        }
    }

    open fun onSortOrderChanged() {

    }

    open fun onSearchQueryChanged(searchQuery: String?) {
        // != also covers null, so clearing a query that is already null does nothing.
        if (this.searchQuery != searchQuery) {
            this.searchQuery = searchQuery
            load(LoadMode.REFRESH)
        }
    }

    abstract fun init(container: DynamicLayout)

    abstract fun load(loadMode: LoadMode = LoadMode.START)

    fun setTitle(title: CharSequence) {
        setEvent(SingleEvent(CODE_TITLE_CHANGED, null as String?).apply {
            putCharSequence("title", title)
        })
    }

    fun setStatisticsTips(
        totalTip: CharSequence,
        underStockTip: CharSequence,
        aboutToExpireTip: CharSequence,
        expiredTip: CharSequence
    ) {
        setEvent(SingleEvent(CODE_STATISTICS_CHANGED, null as String?).apply {
            // The receiver must read the array in this order: total, under stock, about to expire,
            // expired.
            putCharSequenceArray("tips", arrayOf(totalTip, underStockTip, aboutToExpireTip, expiredTip))
        })
    }

    companion object {
        private const val TYPE_DRUG_ALL_LIST = 1
        private const val TYPE_DRUG_UNDERSTOCK_LIST = 2
        private const val TYPE_DRUG_ABOUT_TO_EXPIRE_LIST = 3
        private const val TYPE_DRUG_EXPIRED_LIST = 4

        const val CODE_TITLE_CHANGED = 9
        const val CODE_STATISTICS_CHANGED = 10

        /**
         * These pairs build the args bundle, and all use the key "type" that the factory reads.
         */
        val KEY_DRUG_ALL_LIST = "type" to TYPE_DRUG_ALL_LIST
        val KEY_DRUG_UNDERSTOCK_LIST = "type" to TYPE_DRUG_UNDERSTOCK_LIST
        val KEY_DRUG_ABOUT_TO_EXPIRE_LIST = "type" to TYPE_DRUG_ABOUT_TO_EXPIRE_LIST
        val KEY_DRUG_EXPIRED_LIST = "type" to TYPE_DRUG_EXPIRED_LIST

        fun factory(application: Application, args: Bundle): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // Bundle.getInt returns 0 when the key is missing, so args without "type" reach
                // the else branch and throw.
                val model: DrugListModel = when (args.getInt("type")) {
                    TYPE_DRUG_ALL_LIST -> DrugListAllModel(application, args)
                    TYPE_DRUG_UNDERSTOCK_LIST -> DrugListUnderStockModel(application, args)
                    TYPE_DRUG_ABOUT_TO_EXPIRE_LIST -> DrugListAboutToExpireModel(application, args)
                    TYPE_DRUG_EXPIRED_LIST -> DrugListExpiredModel(application, args)
                    else -> throw IllegalArgumentException("Unsupported model type: ${args.getInt("type")}")
                }
                // modelClass is not consulted; only the "type" argument picks the class returned.
                return (model as T)
            }
        }

        const val EVENT_UPDATE_LIST = "update_drug_list"
    }
}
