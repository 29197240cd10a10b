/*
 * Base AppCompat activity that takes its layout id and an EventBus switch through the constructor.
 * onCreate sets the layout, which wraps the first child of the content container in a
 * LoadingHelper. It then runs initToolbar and initView, registers with EventBus when enabled, and
 * passes a block calling lazyLoad to StepByStepLoadUtils. onDestroy undoes the registration and
 * clears that loader. The bar helpers install a TitleBarAdapter as the LoadingHelper's title
 * header, so they need setContentView to have run first.
 */
package com.elrivia.base

import android.os.Bundle
import android.support.annotation.IdRes
import android.support.v7.app.AppCompatActivity
import android.view.ViewGroup
import com.elrivia.base.adpter.TitleBarAdapter
import de.greenrobot.event.EventBus

abstract class KtBaseActivity(private val layoutId:Int,private val eventBusEnabled:Boolean = false): AppCompatActivity(){
    /**
     * Assigned in setContentView, and bar and bar2 read it, so calling them before the layout is
     * set throws an uninitialized-property error.
     */
    private lateinit var loadingHelper: LoadingHelper
    /**
     * Created in onCreate after the layout and views are set up, and cleared in onDestroy.
     */
    private lateinit var loadUtils: StepByStepLoadUtils

    abstract fun initToolbar()

    abstract fun initView()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Goes through the override below, which also creates loadingHelper, so initToolbar can
        // call bar.
        setContentView(layoutId)
        initToolbar()
        initView()
        // Registering after initView and unregistering in onDestroy under the same flag keeps the
        // two calls paired.
        if(eventBusEnabled){
            EventBus.getDefault().register(this)
        }
        loadUtils = StepByStepLoadUtils()
        loadUtils.stepLoad {
            load {
                lazyLoad()
            }
        }
    }


    override fun setContentView(layoutResID: Int) {
        setContentView(layoutResID,android.R.id.content)
    }

    open fun setContentView(layoutResID: Int, @IdRes contentViewId:Int,
                       contentAdapter: LoadingHelper.ContentAdapter<*>? = null) {
        super.setContentView(layoutResID)
        // LoadingHelper wraps the first child of the container with contentViewId; for
        // android.R.id.content that is normally the layout just inflated.
        val content = (findViewById<ViewGroup>(contentViewId)).getChildAt(0)
        loadingHelper = LoadingHelper(content, contentAdapter)
        // Reload requests from LoadingHelper are routed to onReload, which subclasses override.
        loadingHelper.setOnReloadListener { onReload() }
    }

    /**
     * 重新加载数据
     */
    open fun onReload() {}

    /**
     * 真正开始加载数据
     */
    open fun lazyLoad() {}

    override fun onDestroy() {
        super.onDestroy()
        if(eventBusEnabled){
            EventBus.getDefault().unregister(this)
        }
        loadUtils.clear()
    }

    /**
     * Builds a title bar with optional right texts and click blocks, all defaulting to empty or
     * no-op, and installs it as the header without returning it.
     */
    fun bar(
        title: String,
        right1: String = "",
        right2: String = "",
        block2: () -> Unit = {},
        block1: () -> Unit = {}
    ) {
        bar(TitleBarAdapter(title, right1, right2, block2, block1))
    }

    /**
     * Same as bar, but it returns the adapter so the caller can keep a handle to the installed
     * title bar.
     */
    fun bar2(
        title: String,
        right1: String = "",
        right2: String = "",
        block2: () -> Unit = {},
        block1: () -> Unit = {}
    ):TitleBarAdapter {
        val bar = TitleBarAdapter(title, right1, right2, block2, block1)
        bar(bar)
        return bar
    }

    private fun bar(helper: LoadingHelper.Adapter<*>) {
        // The adapter is registered under ViewType.TITLE before that type is set as the decorating
        // header.
        loadingHelper.register(ViewType.TITLE, helper)
        loadingHelper.setDecorHeader(ViewType.TITLE)
    }

}
