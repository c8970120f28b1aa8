package com.telroro.client.android.util

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.webkit.WebView

/**
 * A WebView that takes part in nested scrolling, so the message page scrolls inside its nested
 * scrolling parent (the viewer's NestedScrollView below the collapsing header): a vertical drag is
 * offered to the parent first, the page scrolls by what is left, and what the page does not
 * scroll is handed back to the parent.
 */
class NestedWebView(context: Context, attrs: AttributeSet?) : WebView(context, attrs) {
    private var lastY = 0
    /** How far the parent has moved this view since the gesture began. */
    private var nestedOffsetY = 0
    /** How much of the gesture the parent has taken before the page. */
    private var consumedY = 0
    private val scrollConsumed = IntArray(2)
    private val scrollOffset = IntArray(2)

    init {
        isNestedScrollingEnabled = true
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            nestedOffsetY = 0
            consumedY = 0
            startNestedScroll(SCROLL_AXIS_VERTICAL)
        }
        // The finger's position in the frame the gesture began in.
        val y = event.y.toInt() + nestedOffsetY
        val pageEvent = MotionEvent.obtain(event)
        var deltaY = lastY - y
        lastY = y
        if (event.actionMasked == MotionEvent.ACTION_MOVE &&
            dispatchNestedPreScroll(0, deltaY, scrollConsumed, scrollOffset)) {
            deltaY -= scrollConsumed[1]
            consumedY += scrollConsumed[1]
            nestedOffsetY += scrollOffset[1]
        }
        // The page sees the gesture less what the parent took, so nothing is scrolled twice.
        pageEvent.offsetLocation(0f, (y - event.y.toInt() + consumedY).toFloat())
        val oldScrollY = scrollY
        val handled = super.onTouchEvent(pageEvent)
        pageEvent.recycle()
        when (event.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                val scrolledY = scrollY - oldScrollY
                if (dispatchNestedScroll(0, scrolledY, 0, deltaY - scrolledY, scrollOffset)) {
                    nestedOffsetY += scrollOffset[1]
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> stopNestedScroll()
        }
        return handled
    }
}
