/*
 * Provides the shared base for form-based add and edit screens. A factory picks the concrete model
 * from the integer stored under "type" in the arguments bundle. Subclasses supply the form items,
 * title, submit label and submit action. Before sending, a subclass calls createParams, which
 * checks the items in order. It stops at the first invalid item with a prompt event; otherwise it
 * merges every item's parameters and the current username into one ordered map.
 */
package com.elrivia.ui.drugapp.model

import android.app.Application
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.os.Bundle
import android.view.Menu
import com.elrivia.base.better.kotlin.AndroidArgsViewModel
import com.elrivia.base.better.kotlin.event.singleEvent
import com.elrivia.database.UserManager
import com.elrivia.ui.drugapp.widget.FormItem
import com.elrivia.ui.drugapp.widget.FormItemLayout

abstract class CommonAdditionModel(application: Application, args: Bundle) : AndroidArgsViewModel(application, args) {
    companion object {
        const val CODE_SUBMIT_SUCCESS = 9

        private const val TYPE_DRUG_STOCK = 1
        private const val TYPE_ADD_DRUG = 2
        private const val TYPE_ADD_DEALER = 3
        private const val TYPE_ADD_CLIENT = 4

        /**
         * These key/value pairs go into the arguments bundle, and factory reads the same "type"
         * key back to choose the subclass.
         */
        val KEY_DRUG_STOCK = "type" to TYPE_DRUG_STOCK
        val KEY_ADD_DRUG = "type" to TYPE_ADD_DRUG
        val KEY_ADD_DEALER = "type" to TYPE_ADD_DEALER
        val KEY_ADD_CLIENT = "type" to TYPE_ADD_CLIENT

        fun factory(application: Application, args: Bundle): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // If the key is absent, getInt yields 0, which matches no type and ends in the
                // IllegalArgumentException below.
                val type = args.getInt("type")
                return when (type) {
                    TYPE_DRUG_STOCK -> DrugStockModel(application, args)
                    TYPE_ADD_DRUG -> DrugAdditionModel(application, args)
                    TYPE_ADD_DEALER -> DrugAddDealerModel(application, args)
                    TYPE_ADD_CLIENT -> DrugAddClientModel(application, args)
                    else -> throw IllegalArgumentException("Unsupported model type: $type")
                } as T
            }
        }
    }

    abstract val items: List<FormItem>

    abstract val title: CharSequence
    abstract val submitText: CharSequence

    abstract fun submit()

    open fun addItemsTo(container: FormItemLayout) {
        container.addItems(items)
    }

    open fun addMenuItemsTo(menu: Menu) {}

    /**
     * Returns null when any item is invalid, so callers must treat null as "do not submit".
     */
    protected fun createParams(): MutableMap<String, String>? {
        val map = LinkedHashMap<String, String>()
        for (item in items) {
            if (!item.isValid) {
                // 显示提示，不继续执行后续
                setEvent(singleEvent(item.requiredPrompt))
                return null
            }

            // A later item with the same key overwrites an earlier one, while LinkedHashMap keeps
            // the order in which keys were first inserted.
            map += item.parameters
        }
        val username = UserManager.username

        // Set after all items, so it replaces any item parameter named username; it becomes empty
        // when UserManager.username is null.
        map["username"] = username ?: ""
        return map
    }
}
