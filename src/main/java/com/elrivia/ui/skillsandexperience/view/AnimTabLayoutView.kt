/*
 * Shows a ViewPager's page titles as equal-width text tabs above a sliding underline. setupVp
 * reads the titles from the adapter and builds the tabs through addTab. It then links both
 * directions. A tab click calls trans, which restyles the old and new tabs, slides the underline
 * and notifies the listener, and that listener sets the pager's page. A swipe reaches trans
 * through the page-change callback. currentState and proState hold the selected and previous
 * indices. setupVp must run after the pager has its adapter, or no tabs are built.
 */
package com.elrivia.ui.skillsandexperience.view

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.elrivia.base.better.kotlin.helper.setBackgroundResource
import com.elrivia.ui.R
import com.elrivia.utils.KtScreenUtils
import com.elrivia.utils.clickWithTrigger

class AnimTabLayoutView @JvmOverloads constructor(context:Context,
                                 attrs:AttributeSet?=null, defStyleAttrs:Int=0):
    FrameLayout(context, attrs, defStyleAttrs){

    private var tabListener:TabSelectedListener?=null
    private val titles=ArrayList<String>()

    /**
     * Raw pixel sizes are passed straight to FrameLayout.LayoutParams and are not scaled for
     * density.
     */
    private val indicatorWith=80
    private val indicatorHeight=5

    /**
     * partWith is one tab's slot width. distance is the spare width per slot, and half of it
     * centres the underline within its slot.
     */
    private var partWith:Int=0
    private var distance:Int=0


    private var proState=-1
    private var defaultState=0

    private var currentState=defaultState

    private val titleLayout= LinearLayout(context).apply {

        layoutParams=LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT)

    }

    /**
     * Slot widths come from the screen width, not this view's width, so the underline lines up
     * only when the view spans the screen.
     */
    private val screenWith=KtScreenUtils.getSysWidth(context as? Activity)

    private val bottomLine=View(context)

    /**
     * bottomLine is added after titleLayout, so it is drawn on top of the tabs.
     */
    init {
        addView(titleLayout)
        addView(bottomLine)
    }

    private fun addTab(){
        // Returning early on no titles also avoids dividing by zero below.
        if (titles.size<1)return
        titles.forEachIndexed { index,title ->
            val tv=TextView(context).apply {
                val params=LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT)
                params.gravity=Gravity.CENTER
                params.weight=1f
                layoutParams=params

                // Style is set per tab on creation, so only the tab at currentState (0 at first)
                // starts out highlighted.
                if (currentState==index)select(this) else normal(this)

                gravity= Gravity.CENTER
                text=title
                tag=index

                //Foreground
                if (Build.VERSION.SDK_INT>=23){
                    val attr=context.obtainStyledAttributes(intArrayOf(android.R.attr.selectableItemBackgroundBorderless))
                    foreground=attr.getDrawable(0)
                    attr.recycle()
                }

                clickWithTrigger { trans(index) }


            }
            titleLayout.addView(tv)

        }

        // For example, a 1080 px screen with 3 tabs gives partWith 360 and distance
        // (1080-240)/3=280. The underline then gets a 140 px margin and spans 140..220, centred in
        // slot 0..360.
        partWith=screenWith/titles.size
        distance=(screenWith - indicatorWith*titles.size)/titles.size

        bottomLine.layoutParams=FrameLayout.LayoutParams(indicatorWith,indicatorHeight).apply {
            gravity=Gravity.BOTTOM
            // The margin sets the centring offset. Later moves use translationX, which adds on top
            // of this margin.
            setMarginStart(currentState*partWith+distance/2)
        }
        bottomLine.setBackgroundResource(R.drawable.shape_rectangle_theme_15dp)
    }


    private fun trans(state:Int){
        // This return breaks the loop when a click sets the pager's item and onPageSelected calls
        // trans again with the same index.
        if (currentState==state)return
        proState=currentState
        currentState=state

        transTv()

        // Slides from the old slot offset to the new one, for example from 0 to 720 px when going
        // from tab 0 to tab 2 with 360 px slots.
        ObjectAnimator.ofFloat(bottomLine,"translationX",(proState*partWith).toFloat(),(currentState*partWith).toFloat()).apply {
            duration=300
            interpolator= OvershootInterpolator()
        }.run {
            start()
        }
        tabListener?.onTabSelected(state)
    }

    /**
     * Relies on trans having already updated currentState and proState.
     */
    private fun transTv(){
        select(titleLayout.getChildAt(currentState) as? TextView)
        normal(titleLayout.getChildAt(proState) as? TextView)
    }

    /**
     * The textSize setter uses sp, so the selected tab is 1 sp larger than the normal ones.
     */
    private fun select(tv:TextView?){
        tv?.run {
            setTextColor(ContextCompat.getColor(context,R.color.them_color))
            typeface= Typeface.DEFAULT_BOLD
            textSize=20.5f
        }

    }

    private fun normal(tv:TextView?){
        tv?.run {
            setTextColor(ContextCompat.getColor(context,R.color.gray_64))
            typeface= Typeface.DEFAULT
            textSize=19.5f
        }
    }


    fun setupVp(vp:ViewPager){
        val adapter=vp.adapter
        adapter?.let {
            for (index in 0 until it.count){
                titles.add(it.getPageTitle(index).toString())
            }
        }

        addTab()

        // Replaces any listener set earlier, because only one is held.
        addTabSelectedListener(object :TabSelectedListener{
            override fun onTabSelected(pos: Int) {
                vp.currentItem=pos
            }

        })

        // Swipes arrive here and go through the same trans path as clicks.
        vp.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener(){
            override fun onPageSelected(p: Int) {
                trans(p)
            }
        })
    }



    fun addTabSelectedListener(tabListener: TabSelectedListener){
        this.tabListener=tabListener
    }

    interface TabSelectedListener{
        fun onTabSelected(pos:Int)
    }
}
