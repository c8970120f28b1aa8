/*
 * Adds a RecyclerView extension that wraps a SwipeDeleteCallback in a new ItemTouchHelper and
 * attaches it to this list.
 */
package com.telroro.client.android.util

import android.graphics.drawable.Drawable
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

fun RecyclerView.attachSwipeDeleteHandler(
  backgroundDrawable: Drawable,
  foregroundDrawable: Drawable,
  paddingRight: Int,
  onSwiped: (RecyclerView.ViewHolder) -> Unit,
) {
  // Each call builds and attaches another helper, so calling it twice stacks two swipe handlers.
  ItemTouchHelper(
    SwipeDeleteCallback(backgroundDrawable, foregroundDrawable, paddingRight, onSwiped),
  ).attachToRecyclerView(this)
}
