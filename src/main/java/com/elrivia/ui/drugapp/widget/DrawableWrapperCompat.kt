/*
 * A Drawable that hands drawing, sizing, state and callbacks to one replaceable inner drawable,
 * which may be null. Setters for configurations, bitmap filtering, alpha, state, color filter,
 * tint, tint mode and auto-mirroring forward to the inner drawable and also record the value in a
 * DrawableState. The matching getters answer from that record, not from the inner drawable. When a
 * new inner drawable is set, the current bounds and recorded values are copied onto it, and it is
 * hooked to call back into this wrapper.
 */
package com.elrivia.ui.drugapp.widget

import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.Region
import android.graphics.drawable.Drawable
import android.os.Build
import android.support.v4.graphics.drawable.DrawableCompat
import android.util.StateSet

/**
 * Forwards all calls to the wrapped drawable and keeps the applied state,
 * so it can be reapplied when the wrapped drawable is replaced.
 */
open class DrawableWrapperCompat(drawable: Drawable?) : Drawable(), Drawable.Callback {

  /**
   * Holds the last values set on this wrapper, starting from the DrawableState defaults such as
   * alpha 255 and the wildcard state set.
   */
  private val drawableState = DrawableState()
  private var drawable: Drawable? = null

  class DrawableState(
      var configs: Int = 0,
      var isFilterBitmap: Boolean = false,
      var isAutoMirrored: Boolean = false,
      var alpha: Int = 255,
      var state: IntArray = StateSet.WILD_CARD,
      var colorFilter: ColorFilter? = null,
      var tint: ColorStateList? = null,
      var tintMode: PorterDuff.Mode = PorterDuff.Mode.SRC_ATOP)

  init {
    setWrappedDrawableInternal(drawable)
  }

  /**
   * Detaches the old drawable's callback first, so that it can no longer invalidate or schedule
   * through this wrapper. It then copies the bounds and each recorded value onto the new drawable.
   * A null argument just leaves the wrapper empty.
   */
  private fun setWrappedDrawableInternal(drawable: Drawable?) {
    this.drawable?.callback = null
    this.drawable = drawable
    if (drawable != null) {
      drawable.callback = this
      drawable.bounds = bounds
      drawable.changingConfigurations = drawableState.configs
      drawable.setFilterBitmap(drawableState.isFilterBitmap)
      drawable.alpha = drawableState.alpha
      drawable.setState(drawableState.state)
      drawable.colorFilter = drawableState.colorFilter
      DrawableCompat.setTintList(drawable, drawableState.tint)
      DrawableCompat.setTintMode(drawable, drawableState.tintMode)
      // Auto-mirroring is set here only on KitKat and later, so on older versions the recorded
      // flag is not applied to the new drawable.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        drawable.isAutoMirrored = drawableState.isAutoMirrored
      }
    }
  }

  var wrappedDrawable: Drawable?
    get() = this.drawable
    set(drawable) {
      setWrappedDrawableInternal(drawable)
    }

  override fun draw(canvas: Canvas) {
    drawable?.draw(canvas)
  }

  override fun onBoundsChange(bounds: Rect) {
    drawable?.bounds = bounds
  }

  override fun setChangingConfigurations(configs: Int) {
    drawable?.changingConfigurations = configs
    drawableState.configs = configs
  }

  override fun getChangingConfigurations(): Int {
    return drawableState.configs
  }

  override fun setDither(dither: Boolean) {
    drawable?.setDither(dither)
  }

  override fun setFilterBitmap(filter: Boolean) {
    drawable?.setFilterBitmap(filter)
    drawableState.isFilterBitmap = filter
  }

  override fun isFilterBitmap(): Boolean {
    return drawableState.isFilterBitmap
  }

  override fun setAlpha(alpha: Int) {
    drawable?.alpha = alpha
    drawableState.alpha = alpha
  }

  override fun getAlpha(): Int {
    return drawableState.alpha
  }

  override fun setColorFilter(cf: ColorFilter) {
    drawable?.colorFilter = cf
    drawableState.colorFilter = cf
  }

  override fun getColorFilter(): ColorFilter? {
    return drawableState.colorFilter
  }

  override fun isStateful(): Boolean {
    return drawable?.isStateful ?: false
  }

  /**
   * The state is recorded even when there is no inner drawable, so a drawable set later receives
   * it. With no inner drawable this returns false.
   */
  override fun setState(stateSet: IntArray): Boolean {
    drawableState.state = stateSet
    return drawable?.setState(stateSet) ?: false
  }

  override fun getState(): IntArray {
    return drawableState.state
  }

  override fun jumpToCurrentState() {
    drawable?.let{ DrawableCompat.jumpToCurrentState(it) }
  }

  override fun getCurrent(): Drawable? {
    return drawable?.current
  }

  override fun setVisible(visible: Boolean, restart: Boolean): Boolean {
    // Returns true if this wrapper's own visibility changed; otherwise it returns whatever the
    // inner drawable reports for the same call.
    return super.setVisible(visible, restart) || (drawable?.setVisible(visible, restart) ?: false)
  }

  /**
   * An empty wrapper reports UNKNOWN opacity, and the size getters below report 0.
   */
  override fun getOpacity(): Int {
    return drawable?.opacity ?: PixelFormat.UNKNOWN
  }

  override fun getTransparentRegion(): Region? {
    return drawable?.transparentRegion
  }

  override fun getIntrinsicWidth(): Int {
    return drawable?.intrinsicWidth ?: 0
  }

  override fun getIntrinsicHeight(): Int {
    return drawable?.intrinsicHeight ?: 0
  }

  override fun getMinimumWidth(): Int {
    return drawable?.minimumWidth ?: 0
  }

  override fun getMinimumHeight(): Int {
    return drawable?.minimumHeight ?: 0
  }

  override fun getPadding(padding: Rect): Boolean {
    return drawable?.getPadding(padding) ?: false
  }

  /**
   * Requests from the inner drawable are reissued as this wrapper's own, so whatever hosts the
   * wrapper sees them; the who argument is ignored.
   */
  override fun invalidateDrawable(who: Drawable) {
    invalidateSelf()
  }

  override fun scheduleDrawable(who: Drawable, what: Runnable, whenMillis: Long) {
    scheduleSelf(what, whenMillis)
  }

  override fun unscheduleDrawable(who: Drawable, what: Runnable) {
    unscheduleSelf(what)
  }

  /**
   * Drawable.setLevel calls this after the level changes. The result tells whether the inner
   * drawable changed, and it is false when there is none.
   */
  override fun onLevelChange(level: Int): Boolean {
    return drawable?.setLevel(level) ?: false
  }

  override fun setAutoMirrored(mirrored: Boolean) {
    drawable?.let{ DrawableCompat.setAutoMirrored(it, mirrored) }
    drawableState.isAutoMirrored = mirrored
  }

  override fun isAutoMirrored(): Boolean {
    return drawableState.isAutoMirrored
  }

  /**
   * A single color becomes a one-color list, so it is recorded and forwarded exactly as
   * setTintList does.
   */
  override fun setTint(tint: Int) {
    setTintList(ColorStateList.valueOf(tint))
  }

  override fun setTintList(tint: ColorStateList?) {
    drawable?.let{ DrawableCompat.setTintList(it, tint) }
    drawableState.tint = tint
  }

  override fun setTintMode(tintMode: PorterDuff.Mode) {
    drawable?.let{ DrawableCompat.setTintMode(it, tintMode) }
    drawableState.tintMode = tintMode
  }

  override fun setHotspot(x: Float, y: Float) {
    drawable?.let{ DrawableCompat.setHotspot(it, x, y) }
  }

  override fun setHotspotBounds(left: Int, top: Int, right: Int, bottom: Int) {
    drawable?.let{ DrawableCompat.setHotspotBounds(it, left, top, right, bottom) }
  }
}
