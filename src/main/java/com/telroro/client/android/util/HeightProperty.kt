/*
 * Exposes a view's height as a float Property for animators; set rounds the value to the nearest
 * whole pixel.
 */
package com.telroro.client.android.util

import android.util.Property
import android.view.View
import kotlin.math.roundToInt

internal object HeightProperty : Property<View, Float>(Float::class.java, "height") {
  override fun get(view: View): Float {
    return view.height.toFloat()
  }

  override fun set(view: View, value: Float) {
    view.setHeight(value.roundToInt())
  }
}
