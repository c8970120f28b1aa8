/*
 * Handles left-only swipes on RecyclerView rows: it draws a background and a right-aligned icon
 * behind the sliding row, and passes finished swipes to onSwiped. onChildDraw runs on every frame
 * of the swipe. It marks both drawables activated once the row passes the 25% threshold and
 * vibrates when that state flips mid-drag. oldActivated carries that state between frames.
 */
package com.telroro.client.android.util

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.HapticFeedbackConstants
import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

internal class SwipeDeleteCallback(
  private val backgroundDrawable: Drawable,
  private val foregroundDrawable: Drawable,
  private val paddingRight: Int,
  private val onSwiped: (RecyclerView.ViewHolder) -> Unit,
) : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

  /**
   * Drag directions are zero, so moves never start and returning false is only a formality.
   */
  override fun onMove(
    recyclerView: RecyclerView,
    viewHolder: RecyclerView.ViewHolder,
    target: RecyclerView.ViewHolder,
  ): Boolean = false

  override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) = onSwiped(viewHolder)

  /**
   * Activation seen on the previous frame; forced back to false once the finger lifts, so the next
   * drag starts fresh.
   */
  private var oldActivated = false

  override fun onChildDraw(
    c: Canvas,
    recyclerView: RecyclerView,
    viewHolder: RecyclerView.ViewHolder,
    dX: Float,
    dY: Float,
    actionState: Int,
    isCurrentlyActive: Boolean,
  ) {
    val item: View = viewHolder.itemView
    // Example: dX of -300 on a 1000-pixel row gives 0.3, above 0.25, so activated.
    val swipePercentage = abs(dX.toDouble() / item.width)
    val activated: Boolean = swipePercentage > getSwipeThreshold(viewHolder)
    var nowActivated = activated

    if (isCurrentlyActive) {
      if (oldActivated != activated) recyclerView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
    } else {
      nowActivated = false
    }
    oldActivated = nowActivated

    val state: IntArray = if (activated) intArrayOf(android.R.attr.state_activated) else intArrayOf()
    backgroundDrawable.state = state
    foregroundDrawable.state = state

    // Draw the background
    val backgroundBounds = Rect(
      item.right + dX.toInt(),
      item.top,
      item.right,
      item.bottom,
    )
    backgroundDrawable.bounds = backgroundBounds

    // Draw the icon
    val iconVerticalPadding = (item.height - foregroundDrawable.intrinsicHeight) / 2
    val iconBounds = Rect(
      item.right - foregroundDrawable.intrinsicWidth - paddingRight,
      item.top + iconVerticalPadding,
      item.right - paddingRight,
      item.bottom - iconVerticalPadding,
    )
    foregroundDrawable.bounds = iconBounds

    // Clipping to the revealed strip hides the icon until the row slides past it; restoring
    // removes the clip before the row draws.
    val checkpoint = c.save()
    c.clipRect(backgroundBounds)

    try {
      backgroundDrawable.draw(c)
      foregroundDrawable.draw(c)
    } finally {
      c.restoreToCount(checkpoint)
    }

    super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
  }

  override fun getSwipeThreshold(viewHolder: RecyclerView.ViewHolder): Float = 0.25f
}
