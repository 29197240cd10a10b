/*
 * Shows the cloud items of one category in a paged grid and downloads every item not yet
 * downloaded once the user confirms. The view model supplies the title, the adapter bound to the
 * list layout and a paged items LiveData. Each page that arrives replaces or extends the adapter's
 * items, then the view model recomputes the capacity text. That text comes back as a view-model
 * event and fills the capacity label. The confirm button hands the adapter's not-downloaded items
 * to startDownload from inside the popup's callback, and then the screen closes.
 */
package com.elrivia.ui.knowledge

import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.widget.TextView
import com.elrivia.base.better.kotlin.NiceViewModelActivity
import com.elrivia.base.better.kotlin.event.Event
import com.elrivia.base.better.kotlin.viewModels
import com.elrivia.ui.R
import com.elrivia.ui.timeselector.Utils.ScreenUtil
import com.elrivia.utils.popwindow.DownloadPopWindow
import com.elrivia.view.RecycleView.RefreshRecyclerLayout
import com.elrivia.view.TitleBar

/**
 * 添加更多：一个分类（dir）下云端的书籍或视频，显示全部未下载项目的预计大小，验证后全部下载。
 */
class DownloadMoreActivity : NiceViewModelActivity<DownloadMoreModel>(R.layout.activity_download_more) {

    override val viewModel: DownloadMoreModel by viewModels()

    /**
     * Set in onBindView from viewModel.getAdapter. The observer and the confirm button both read
     * it, so reading it before onBindView has run would throw.
     */
    private lateinit var adapter: KnowledgeItemsAdapter

    override fun getRefreshLayout(): RefreshRecyclerLayout? = findViewById(R.id.download_more_list)

    override fun onBindView(savedInstanceState: Bundle?) {
        val titleBar = findViewById<TitleBar>(R.id.title_bar)
        titleBar.setTitle(viewModel.title)
        titleBar.setNavigationOnClickListener { finish() }
        val listLayout = findViewById<RefreshRecyclerLayout>(R.id.download_more_list)
        // Three columns when ScreenUtil.isPad says this is a pad, two otherwise.
        listLayout.setLayoutManager(GridLayoutManager(this, if (ScreenUtil.isPad(this)) 3 else 2))
        adapter = viewModel.getAdapter(listLayout)
    }

    override fun onBindEvent(savedInstanceState: Bundle?) {
        viewModel.items.observe(this, Observer { paged ->
            if (paged == null) return@Observer
            // A null data list counts as empty, so a first page with no data clears the grid.
            val data = paged.data ?: emptyList()
            // Page 1 or lower replaces the whole list and later pages append. For example, page 1
            // after a refresh drops the old rows, while page 3 adds its rows below the ones
            // already shown.
            if (paged.page <= 1) adapter.setItems(data) else adapter.addItems(data)
            // Recomputed after the page is merged, from the adapter's notDownloadItems rather than
            // from this page alone.
            viewModel.updateDownloadCapacity(adapter.notDownloadItems)
        })
        findViewById<TextView>(R.id.download_more_confirm).setOnClickListener {
            // Captured before the popup opens, so the download gets the items that were listed
            // when the button was pressed.
            val items = adapter.notDownloadItems
            if (items.isEmpty()) {
                toast("当前页正在下载或已下载完成")
                return@setOnClickListener
            }
            // The popup is given 12 for a book-type category and 11 otherwise. The download starts
            // and the screen closes only inside its callback.
            DownloadPopWindow.showPopWindow(if (viewModel.isBookType) 12 else 11, this) {
                viewModel.startDownload(items)
                finish()
            }
        }
    }

    override fun onPrepared(savedInstanceState: Bundle?) {
        // Starts the first load; its pages reach the items observer registered in onBindEvent.
        viewModel.start()
    }

    override fun onViewModelEvent(event: Event) {
        if (event.what == DownloadMoreModel.CODE_UPDATE_DOWNLOAD_CAPACITY) {
            // The event's message is used unchanged as the capacity text.
            findViewById<TextView>(R.id.download_more_capacity).text = event.message
        }
    }

    private fun toast(message: String) {
        android.widget.Toast.makeText(this, message, android.widget.Toast.LENGTH_SHORT).show()
    }

    companion object {
        /**
         * dir and dirname may be null; all three values travel as intent extras.
         */
        fun start(context: Context, type: Int, dir: String?, dirname: String?) {
            context.startActivity(Intent(context, DownloadMoreActivity::class.java)
                    .putExtra("type", type)
                    .putExtra("dir", dir)
                    .putExtra("dirname", dirname))
        }
    }
}
