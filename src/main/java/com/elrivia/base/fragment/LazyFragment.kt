/*
 * Calls onFirstVisible once, the first time the fragment is shown to the user. A nonzero tag shows
 * at once. Otherwise a nonzero target skips the first visible hint, clears target, and waits for
 * the next one. If the view or activity is missing, a background task checks every 100 ms and then
 * calls back on the UI thread.
 */
package com.elrivia.base.fragment

import android.support.v4.app.Fragment
import com.elrivia.utils.ThreadRipper

abstract class LazyFragment(private val tag:Int = 0,private var target:Int = 0):Fragment(){

    private var noVisibleOne = true

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if(noVisibleOne&&isVisibleToUser){
            if(tag!=0) show() else if(target == 0) show() else target = 0
        }
    }

    private fun show(){
        noVisibleOne = false
        if(view!=null&&activity!=null){
            onFirstVisible()
        }else{
            ThreadRipper.execute {
                var act = activity
                // The loop ends only when both are present, and it keeps polling while they stay
                // null.
                while (view == null||act == null){
                    Thread.sleep(100)
                    act = activity
                }
                act.runOnUiThread {
                    onFirstVisible()
                }
            }
        }
    }

    abstract fun onFirstVisible()

}
