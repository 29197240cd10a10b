/*
 * Shows downloaded books or videos in two lists: a single-choice category list and a grid of the
 * chosen category's items. The view model's categories LiveData fills the left list, and its
 * knowledgeList LiveData fills the grid through LocalKnowledgeListObserver. Selecting a category
 * empties the grid and hands off to LocalKnowledgeBindAction. A grid item with a non-blank dir is
 * drawn as the add-more cell. A delete finished by the view model comes back as an event carrying
 * the position to remove.
 */
package com.elrivia.ui.knowledge

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.elrivia.base.better.kotlin.NiceViewModelFragment
import com.elrivia.base.better.kotlin.adapter.ItemViewHolder
import com.elrivia.base.better.kotlin.adapter.SimpleRecyclerAdapter
import com.elrivia.base.better.kotlin.event.Event
import com.elrivia.base.better.kotlin.viewModels
import com.elrivia.bean.KnowledgeCategory
import com.elrivia.bean.KnowledgeItem
import com.elrivia.ui.R
import com.elrivia.ui.timeselector.Utils.ScreenUtil
import com.elrivia.view.RecycleView.RefreshRecyclerLayout
import com.elrivia.view.adapter.SingleChoiceAdapter
import java.io.File

/**
 * 本地书籍或视频（type 13-16）：左侧是已下载的分类，右侧是该分类下已下载的文件。
 * The first cell of a category opens DownloadMoreActivity to add more of it; a file opens in the
 * reader or the player, and a long press deletes it.
 */
class LocalKnowledgeFragment : NiceViewModelFragment<LocalKnowledgeModel>(R.layout.fragment_local_knowledge) {

    /**
     * The view model is built by LocalKnowledgeFragmentViewModelFactory, which is given this
     * fragment.
     */
    override val viewModel: LocalKnowledgeModel by viewModels(LocalKnowledgeFragmentViewModelFactory(this))

    /**
     * Public, unlike categoriesAdapter, so code outside the fragment can reach the grid's adapter.
     */
    lateinit var knowledgeItemsAdapter: SimpleRecyclerAdapter<KnowledgeItem>

    private lateinit var categoriesAdapter: SingleChoiceAdapter<KnowledgeCategory>

    override fun onBindView(savedInstanceState: Bundle?) {
        val categoryList = requireView().findViewById<RecyclerView>(R.id.knowledge_category_list_view)
        categoriesAdapter = SingleChoiceAdapter(requireContext(), R.layout.item_consulting_disease_category)
        categoryList.adapter = categoriesAdapter

        val knowledgeList = requireView().findViewById<RefreshRecyclerLayout>(R.id.knowledge_list_view)
        knowledgeList.setLayoutManager(GridLayoutManager(requireContext(), if (ScreenUtil.isPad(requireContext())) 3 else 2))
        // Refresh and load-more are both off, so the grid changes only through category selection,
        // the knowledgeList observer and delete events.
        knowledgeList.setRefreshEnabled(false)
        knowledgeList.setLoadMoreEnabled(false)
        knowledgeItemsAdapter = object : SimpleRecyclerAdapter<KnowledgeItem>(requireContext(), R.layout.item_knowledge_view) {
            override fun onBindViewHolder(holder: ItemViewHolder, item: KnowledgeItem, payloads: MutableList<Any>) {
                val cover = holder.findView<ImageView>(R.id.knowledge_cover)
                val title = holder.findView<TextView>(R.id.knowledge_title)
                // A non-blank dir marks the add-more cell. It gets a drawable from
                // LocalKnowledgeItemsAdapterDrawable and a fixed caption instead of a cover and a
                // title of its own.
                if (!item.dir.isNullOrBlank()) {
                    cover.setImageDrawable(LocalKnowledgeItemsAdapterDrawable(context)())
                    title.text = "添加更多"
                } else {
                    // Other items load their cover through Glide from the local file at coverPath.
                    Glide.with(context).load(File(item.coverPath)).into(cover)
                    title.text = item.title
                }
                // The three badges are hidden on every cell, whichever branch ran, so a recycled
                // holder never keeps a badge from an earlier item.
                holder.findView<View>(R.id.knowledge_vip).visibility = View.GONE
                holder.findView<View>(R.id.knowledge_new).visibility = View.GONE
                holder.findView<View>(R.id.knowledge_download).visibility = View.GONE
            }
        }
        knowledgeList.setAdapter(knowledgeItemsAdapter)
    }

    override fun onBindEvent(savedInstanceState: Bundle?) {
        val bindAction = LocalKnowledgeBindAction(this)
        // On each selection the grid is emptied before LocalKnowledgeBindAction runs, so the
        // previous category's files are gone even if the new one yields nothing.
        categoriesAdapter.onItemSelectChanged { adapter, holder ->
            knowledgeItemsAdapter.clearItems()
            bindAction(adapter, holder)
        }
        knowledgeItemsAdapter.onItemClick { adapter, holder ->
            val item = adapter[holder.layoutPosition]
            // The same non-blank dir test as in binding decides between opening the download
            // screen and opening the file.
            if (!item.dir.isNullOrBlank()) {
                // The add-more cell passes its own type, dir and dirname, so the download screen
                // lists that same category.
                DownloadMoreActivity.start(requireContext(), item.type, item.dir, item.dirname)
            } else {
                // Any other cell is a downloaded file, opened through Utils.openItem.
                Utils.openItem(requireContext(), item)
            }
        }
        val longClickAction = LocalKnowledgeLongClickAction(this)
        knowledgeItemsAdapter.onItemLongClick { adapter, holder -> longClickAction(adapter, holder) }
        // A null category list is shown as an empty list.
        viewModel.categories.observe(this, android.arch.lifecycle.Observer { categoriesAdapter.setItems(it ?: emptyList()) })
        viewModel.knowledgeList.observe(this, LocalKnowledgeListObserver(this))
    }

    override fun onPrepared(savedInstanceState: Bundle?) {
        // Only the categories are requested here; the grid fills later from the knowledgeList
        // observer.
        viewModel.loadCategories()
    }

    override fun onViewModelEvent(event: Event) {
        if (event.what == LocalKnowledgeModel.CODE_DELETE_ITEM) {
            // The event carries the grid position under "position", and that one cell is removed
            // without reloading the list.
            knowledgeItemsAdapter.removeItemAt(event.getInt("position"))
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(type: Int): LocalKnowledgeFragment {
            return LocalKnowledgeFragment().apply {
                arguments = Bundle().apply { putInt("type", type) }
            }
        }
    }
}
