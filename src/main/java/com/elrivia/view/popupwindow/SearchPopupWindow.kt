/*
 * Drop-down popup that lists a caller-supplied adapter's items in a vertical RecyclerView under an
 * anchor view. setItems and addItems only forward to that adapter. show can first replace the
 * items, then takes the anchor's current width, fits the height to the space below the anchor on
 * newer platforms, and displays the window.
 */
package com.elrivia.view.popupwindow

import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import com.elrivia.base.better.kotlin.adapter.CommonRecyclerAdapter

/**
 * 带搜索框的PW 更新列表，adapter 需提前定义
 */
class SearchPopupWindow<ITEM, ADT : CommonRecyclerAdapter<ITEM>>(private val anchorView: View, private val adapter: ADT) : PopupWindow(anchorView.context) {
    private val context = anchorView.context
    /**
     * Reused by every show call to receive the anchor's visible bounds.
     */
    private val rect: Rect by lazy { Rect() }

    init {
        inputMethodMode = INPUT_METHOD_NEEDED
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE

        val recyclerView = RecyclerView(context)
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        contentView = recyclerView
        setBackgroundDrawable(ColorDrawable(Color.WHITE))
        height = WindowManager.LayoutParams.MATCH_PARENT
    }

    fun setItems(items: List<ITEM>?) {
        adapter.setItems(items)
    }

    fun addItems(items: List<ITEM>) {
        adapter.addItems(items)
    }

    fun show(items: List<ITEM>? = null) {
        if (items != null) setItems(items)
        width = anchorView.width
        // From API 24 the height is the screen height minus the anchor's visible bottom, e.g. 1920
        // - 300 = 1620 px; earlier versions keep MATCH_PARENT from init.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            anchorView.getGlobalVisibleRect(rect)
            height = context.resources.displayMetrics.heightPixels - rect.bottom
        }
        showAsDropDown(anchorView, 0, 0)
    }
}
