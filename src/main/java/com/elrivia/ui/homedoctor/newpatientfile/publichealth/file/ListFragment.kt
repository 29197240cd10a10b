/*
 * A reusable paged list screen that shows a ListViewModel's items in a refreshable recycler list,
 * with an optional search bar and an empty-state panel. Subclasses supply the item layout, the
 * empty text and the item binding, and the inner adapter forwards holder creation and binding to
 * them. Pull-to-refresh, load-more, search submit and clearing the query all call viewModel.fetch,
 * passing the current query where one is read. Results on dataList replace the list on page 1 and
 * are appended on later pages. A deleteResult removes the matching row, then onDeletedItem may
 * refetch or show the empty panel.
 */
package com.elrivia.ui.homedoctor.newpatientfile.publichealth.file

import android.os.Bundle
import android.support.v7.widget.AppCompatButton
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.elrivia.base.better.kotlin.NiceEventFragment
import com.elrivia.base.better.kotlin.ViewModelOwner
import com.elrivia.base.better.kotlin.adapter.CommonRecyclerAdapter
import com.elrivia.base.better.kotlin.adapter.ItemViewHolder
import com.elrivia.base.better.kotlin.adapter.SimpleRecyclerAdapter
import com.elrivia.base.better.kotlin.event.Event
import com.elrivia.base.better.kotlin.helper.observeNotNull
import com.elrivia.base.better.kotlin.helper.setGone
import com.elrivia.ui.R
import com.elrivia.ui.consulting.im.view.HxChatActivity
import com.elrivia.ui.homedoctor.bean.UnitMember
import com.elrivia.view.NiceSearchView
import com.elrivia.view.RecycleView.RefreshRecyclerLayout

abstract class ListFragment<DATA : Any, VM : ListViewModel<DATA>> : NiceEventFragment(R.layout.fragment_common_list),
    ViewModelOwner<VM> {

    /**
     * Lazy so that requireActivity() and the subclass's itemResource are read only on first use in
     * onBindView, after the subclass is initialised and the fragment is attached.
     */
    protected val listAdapter: ListAdapter by lazy { ListAdapter() }

    override fun getRefreshLayout(): RefreshRecyclerLayout? = requireView().findViewById(R.id.refresh_recycler_view)

    /**
     * 分页条目布局
     */
    abstract val itemResource: Int

    /**
     * 没有数据时文本
     */
    abstract val emptyTipText: CharSequence

    /**
     * 当条目删除后回调方法
     */
    open fun onDeletedItem(item: DATA) {
        // When few rows remain after a delete, it refetches with the current query and no loading
        // indicator; for example, deleting one of 6 leaves 5, which triggers a fetch.
        if (listAdapter.itemCount <= 5) {
            val searchQuery = requireView().findViewById<NiceSearchView>(R.id.search_view).searchQuery
            viewModel.fetch(showLoading = false, keyword = searchQuery?.toString())
        }
        // This is checked right after removal, so the empty panel can appear before any refetch
        // result arrives.
        if (listAdapter.isEmpty()) {
            val layout = requireView().findViewById<LinearLayout>(R.id.empty_view)
            onEmptyViewVisibleChanged(layout, true)
        }
    }

    /**
     * 当空布局显示状态改变时回调方法
     */
    open fun onEmptyViewVisibleChanged(view: View, visible: Boolean) {
        // The empty panel and the list are always shown opposite to each other.
        view.setGone(!visible)
        requireView().findViewById<RefreshRecyclerLayout>(R.id.refresh_recycler_view).setGone(visible)
    }

    override fun onBindView(savedInstanceState: Bundle?) {
        // The search bar is hidden when the view model is not searchable.
        requireView().findViewById<NiceSearchView>(R.id.search_view).setGone(!viewModel.isSearchable)
        val layout = requireView().findViewById<RefreshRecyclerLayout>(R.id.refresh_recycler_view)
        layout.setAdapter(listAdapter)
        val view = requireView().findViewById<TextView>(R.id.empty_tip_text)
        view.setText(emptyTipText)
    }

    override fun onBindEvent(savedInstanceState: Bundle?) {
        val view = requireView().findViewById<AppCompatButton>(R.id.empty_click_button)
        // The null checks let a layout without these views skip their listeners.
        if (view != null) {
            view.setOnClickListener { onEmptyButtonClick(it) }
        }
        val layout = requireView().findViewById<RefreshRecyclerLayout>(R.id.refresh_recycler_view)
        if (layout != null) {
            layout.setOnRefreshListener { refreshLayout ->
                val searchQuery = requireView().findViewById<NiceSearchView>(R.id.search_view).searchQuery
                viewModel.fetch(showLoading = false, keyword = searchQuery?.toString())
            }
        }
        val layout1 = requireView().findViewById<RefreshRecyclerLayout>(R.id.refresh_recycler_view)
        if (layout1 != null) {
            layout1.setOnLoadMoreListener { refreshLayout ->
                val searchQuery = requireView().findViewById<NiceSearchView>(R.id.search_view).searchQuery
                // Unlike refresh, which leaves the second argument at its default, load-more
                // passes false explicitly for it.
                viewModel.fetch(false, false, searchQuery?.toString())
            }
        }
        requireView().findViewById<NiceSearchView>(R.id.search_view).onQueryTextSubmitted {
            viewModel.fetch(keyword = it)
        }
        requireView().findViewById<NiceSearchView>(R.id.search_view).onQueryTextChanged { s ->
            if (s.isNullOrBlank()) {
                // Only a null or blank query triggers a fetch, which reloads the unfiltered list;
                // other typing waits for submit.
                viewModel.fetch()
            }
        }
        listAdapter.onItemChildClick { adapter, holder, view ->
            onItemChildClick(adapter, holder, view)
        }
        val dataList = viewModel.dataList
        dataList.observeNotNull(this) {
            // Page 1 replaces all items and recomputes the empty panel; later pages append only
            // non-null data and leave the panel as it is.
            if (it.page == 1) {
                listAdapter.setItems(it.data)
                val layout2 = requireView().findViewById<LinearLayout>(R.id.empty_view)
                onEmptyViewVisibleChanged(layout2, listAdapter.isEmpty())
            } else {
                val data = it.data
                if (data != null) {
                    listAdapter.addItems(data)
                }
            }
        }
        // The id is compared as a Long only against UnitMember items, so for any other DATA type
        // nothing is removed and onDeletedItem is not called.
        viewModel.deleteResult.observeNotNull(this) { id ->
            // Remembers the item matched by the filter
            var targetItem: DATA? = null
            // The filter lambda records the matched item in targetItem as a side effect, so it can
            // be passed on after removal.
            listAdapter.removeItem({
                val matched = it is UnitMember && it.id == id.toLong()
                if (matched) targetItem = it
                matched
            })
            targetItem?.let {
                onDeletedItem(it)
            }
        }
    }

    override fun onPrepared(savedInstanceState: Bundle?) {
        // The first load uses fetch's default arguments.
        viewModel.fetch()
    }

    open fun onBindItemEvent(holder: ItemViewHolder) {

    }

    abstract fun onBindItemView(holder: ItemViewHolder, item: DATA, payloads: List<Any>)

    open fun onItemChildClick(
        adapter: CommonRecyclerAdapter<DATA>,
        holder: ItemViewHolder,
        view: View
    ) {

    }

    open fun onEmptyButtonClick(view: View) {

    }

    override fun dispatchViewModelEvent(event: Event): Boolean {
        // Event 9 opens a chat with the event's "user" string and type 1 and consumes the event;
        // all other events go to the superclass.
        if (event.what == 9) {
            HxChatActivity.launch(activity, event.getString("user"), 1)
            return true
        }
        return super.dispatchViewModelEvent(event)
    }

    inner class ListAdapter : SimpleRecyclerAdapter<DATA>(requireActivity(), itemResource) {
        override fun onViewHolderCreated(holder: ItemViewHolder) {
            // Runs once per created holder, while onBindItemView runs on every bind with its
            // payloads.
            this@ListFragment.onBindItemEvent(holder)
        }

        override fun onBindViewHolder(
            holder: ItemViewHolder,
            item: DATA,
            payloads: List<Any>
        ) {
            this@ListFragment.onBindItemView(holder, item, payloads)
        }
    }
}
