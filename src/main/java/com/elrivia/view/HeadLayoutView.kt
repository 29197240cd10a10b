/*
 * Builds a title bar by inflating header_layout into itself and keeping references to a left
 * image, a title, a right text and four right images. Clicks on the left image and the four right
 * images all go to one OnViewClickListener, read at click time, so it can be set after
 * construction. Badges on the right images are created on the first matching setRightTop*Text call
 * and then reused, with later calls only updating them. Nothing in this class changes
 * image_right1's visibility, yet that visibility gates all four badge methods, while
 * setImage_right2/3/4 make the other images visible.
 */
package com.elrivia.view

import android.content.Context
import android.support.annotation.DrawableRes
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.elrivia.ui.R

import q.rorbin.badgeview.Badge
import q.rorbin.badgeview.QBadgeView

/**标题栏：左侧图标+标题+右侧4个图标+右边文字*/
class HeadLayoutView : LinearLayout {
    /**
     * Holds what inflate returns; because the layout is attached to this view, that is this view
     * itself, and the lookups below search the inflated children.
     */
    private var view: View? = null
    private var mImg_left: ImageView? = null
    private var tv_title: TextView? = null
    private var tv_right: TextView? = null
    private var image_right1: ImageView? = null
    private var image_right2: ImageView? = null
    private var image_right3: ImageView? = null
    private var image_right4: ImageView? = null

    /**
     * Each badge stays null until its setRightTop*Text method runs while image_right1 is visible;
     * once created it is never reset to null.
     */
    private var badgeRight1: Badge? = null
    private var badgeRight2: Badge? = null
    private var badgeRight3: Badge? = null
    private var badgeRight4: Badge? = null
    /**
     * One receiver for all five image clicks; while it is null, clicks are ignored.
     */
    private var loginViewClickListener: OnViewClickListener? = null

    /**
     * Both constructors inflate straight away, so every view field is bound before any setter can
     * run.
     */
    constructor(context: Context) : super(context) {
        setInitView(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setInitView(context)
    }

    /**
     * Called from each constructor; because it inflates with attachToRoot true, another call would
     * add a second set of header children to this layout.
     */
    fun setInitView(context: Context) {
        view = LayoutInflater.from(context).inflate(R.layout.header_layout, this, true)
        // This id comes from the publicframework R class, not com.elrivia.ui.R, so header_layout
        // must declare img_left under that module.
        mImg_left = view?.findViewById(com.calvono.publicframework.R.id.img_left)
        // Lookups use ?., so an id missing from the layout leaves its field null and every later
        // call on that field does nothing.
        tv_title = view?.findViewById(R.id.tv_title)
        tv_right = view?.findViewById(R.id.text_right)
        image_right1 = view?.findViewById(R.id.image_right1)
        image_right2 = view?.findViewById(R.id.image_right2)
        image_right3 = view?.findViewById(R.id.image_right3)
        image_right4 = view?.findViewById(R.id.image_right4)

        // The listener field is read when the click happens, not when the handler is registered;
        // the clicked view is passed through as v.
        mImg_left?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (loginViewClickListener != null) {
                    if (loginViewClickListener != null) {
                        loginViewClickListener!!.setImgLeftOnClickListener(v)
                    }
                }
            }
        })
        // Right images map one to one onto setImgRight1..4OnClickListener of the same receiver.
        image_right1?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (loginViewClickListener != null) {
                    if (loginViewClickListener != null) {
                        loginViewClickListener!!.setImgRight1OnClickListener(v)
                    }
                }
            }
        })
        image_right2?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (loginViewClickListener != null) {
                    if (loginViewClickListener != null) {
                        loginViewClickListener!!.setImgRight2OnClickListener(v)
                    }
                }
            }
        })
        image_right3?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (loginViewClickListener != null) {
                    if (loginViewClickListener != null) {
                        loginViewClickListener!!.setImgRight3OnClickListener(v)
                    }
                }
            }
        })
        image_right4?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (loginViewClickListener != null) {
                    if (loginViewClickListener != null) {
                        loginViewClickListener!!.setImgRight4OnClickListener(v)
                    }
                }
            }
        })
    }

    fun setTitle(name: String) {
        tv_title?.setText(name)
    }

    /**
     * 设置右侧第1个图标的角标文字
     */
    fun setRightTopText(
        name: String,
        vb: Badge.OnDragStateChangedListener
    ) {
        // The badge is attached only if image_right1 is visible at call time; when it is hidden
        // the call changes nothing and creates no badge.
        image_right1?.apply {
            if (this.visibility == View.VISIBLE) {
                if (badgeRight1 == null)
                    // Created once and bound to this image; setBadgeText below runs on every call,
                    // including the first, after the initial number 5.
                    badgeRight1 = QBadgeView(this@HeadLayoutView.context).bindTarget(this).setBadgeNumber(5)
                badgeRight1?.setBadgeText(name)
                badgeRight1?.setBadgeTextSize(9f, true)
                badgeRight1?.setGravityOffset(-3f, true)
                // The drag listener is passed again on each call, so the badge gets vb from the
                // latest call.
                badgeRight1?.setOnDragStateChangedListener(vb)
                badgeRight1?.setShowShadow(true)
            }
        }
    }

    /**
     * 设置右侧第2个图标的角标文字（仅在第1个图标可见时）
     */
    fun setRightTop2Text(
        name: String,
        vb: Badge.OnDragStateChangedListener
    ) {
        // Inside the inner apply, this is image_right1, so only image_right1's visibility is
        // checked; image_right2 only needs to be non-null.
        image_right2?.apply {
            image_right1?.apply {
                if (this.visibility == View.VISIBLE) {
                    if (badgeRight2 == null) {
                        // image_right2 is named explicitly because this refers to image_right1
                        // here.
                        badgeRight2 =
                            QBadgeView(this@HeadLayoutView.context).bindTarget(image_right2)
                            .setBadgeNumber(5)
                    }
                    badgeRight2?.setBadgeText(name)
                    badgeRight2?.setBadgeTextSize(9f, true)
                    badgeRight2?.setGravityOffset(-3f, true)
                    badgeRight2?.setOnDragStateChangedListener(vb)
                    badgeRight2?.setShowShadow(true)
                }
            }
        }
    }

    /**
     * 设置右侧第3个图标的角标文字（仅在第1个图标可见时）
     */
    fun setRightTop3Text(
        name: String,
        vb: Badge.OnDragStateChangedListener
    ) {
        // Same gating as the second badge: image_right3 must be non-null and image_right1 visible.
        image_right3?.apply {
            image_right1?.apply {
                if (this.visibility == View.VISIBLE) {
                    if (badgeRight3 == null) {
                        badgeRight3 =
                            QBadgeView(this@HeadLayoutView.context).bindTarget(image_right3).setBadgeNumber(5)
                    }
                    badgeRight3?.setBadgeText(name)
                    badgeRight3?.setBadgeTextSize(9f, true)
                    badgeRight3?.setGravityOffset(-3f, true)
                    badgeRight3?.setOnDragStateChangedListener(vb)
                    badgeRight3?.setShowShadow(true)
                }
            }
        }
    }

    /**
     * 设置右侧第4个图标的角标文字（仅在第1个图标可见时）
     */
    fun setRightTop4Text(
        name: String,
        vb: Badge.OnDragStateChangedListener
    ) {
        // Same gating again: image_right4 must be non-null and image_right1 visible.
        image_right4?.apply {
            image_right1?.apply {
                if (this.visibility == View.VISIBLE) {
                    if (badgeRight4 == null) {
                        badgeRight4 =
                            QBadgeView(this@HeadLayoutView.context).bindTarget(image_right4).setBadgeNumber(5)
                    }
                    badgeRight4?.setBadgeText(name)
                    badgeRight4?.setBadgeTextSize(9f, true)
                    badgeRight4?.setGravityOffset(-3f, true)
                    badgeRight4?.setOnDragStateChangedListener(vb)
                    badgeRight4?.setShowShadow(true)
                }
            }
        }
    }

    /**
     * Showing the image and setting its drawable happen together; no method in this class hides it
     * again.
     */
    fun setImage_right2(@DrawableRes resId: Int) {
        image_right2?.visibility = View.VISIBLE
        image_right2?.setImageResource(resId)
    }

    /**
     * i is a drawable resource id, as in setImage_right2.
     */
    fun setImage_right3(i: Int) {
        image_right3?.visibility = View.VISIBLE
        image_right3?.setImageResource(i)
    }

    fun setImage_right4(i: Int) {
        image_right4?.visibility = View.VISIBLE
        image_right4?.setImageResource(i)
    }

    fun setTextRight(text: CharSequence) {
        tv_right?.setText(text)
    }

    /**
     * Gives callers the right-hand TextView for changes this class has no setter for; null if the
     * layout has no text_right.
     */
    fun getRightTextView(): TextView? {
        return tv_right
    }

    /**
     * Despite its name, this sets the receiver for all five images and replaces any previous one.
     */
    fun setImageRight4OnClickListener(onViewClickListener: OnViewClickListener) {
        loginViewClickListener = onViewClickListener
    }

    /**
     * Each method is called by the click handler of the matching image, with the clicked view.
     */
    interface OnViewClickListener {
        fun setImgLeftOnClickListener(v: View?)
        fun setImgRight1OnClickListener(v: View?)
        fun setImgRight2OnClickListener(v: View?)
        fun setImgRight3OnClickListener(v: View?)
        fun setImgRight4OnClickListener(v: View?)
    }

}
