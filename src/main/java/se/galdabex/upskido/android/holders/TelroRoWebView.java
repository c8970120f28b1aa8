/*
 * A WebView that uses its first child as a title bar shown above the page, routing touches either
 * to that bar or to the page and drawing the page shifted down by the bar's height. onMeasure
 * records titleHeight, which dispatchTouchEvent and onDraw both combine with the vertical scroll
 * to find how much of the bar is still visible. When the bar scrolls out, onDraw shrinks
 * tmpTitleHeight step by step, and onScrollChanged keeps the bar aligned horizontally and forwards
 * scroll changes to the public listener.
 */
package se.galdabex.upskido.android.holders;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

public class TelroRoWebView extends WebView {
	/**
	 * Measured height of child 0, or 0 when there is no child, refreshed on each measure pass.
	 */
	private int titleHeight;
    /**
     * Set on ACTION_DOWN and held for the whole gesture, so later moves go to the same target even
     * if they leave the bar.
     */
    private boolean touchInTitleBar;
    /**
     * Offset that onDraw translates by once the bar is hidden; it is reset to titleHeight while
     * the bar shows and shrinks afterwards.
     */
    private int tmpTitleHeight;
    public TelroRoWebViewOnScrollChangeListener listener;
    public interface TelroRoWebViewOnScrollChangeListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    
	public TelroRoWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View titleBar = getChildAt(0);
        titleHeight = titleBar != null ? titleBar.getMeasuredHeight() : 0;
        tmpTitleHeight = titleHeight;
        Log.d("Title", String.valueOf(titleHeight));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        // Returning false means this view never takes a gesture away from its children; routing
        // happens in dispatchTouchEvent.
        return false;
    }

    @SuppressLint("NewApi")
	@Override
    public boolean dispatchTouchEvent(MotionEvent me)
    {
        // Intercept touch events that occur over the title bar.
        boolean handled = false;
        switch (me.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                touchInTitleBar = me.getY() <= visibleTitleHeight();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The closing event still goes to the bar when the gesture began there, and the
                // flag is cleared for the next gesture.
                handled = touchInTitleBar;
                touchInTitleBar = false;
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
            default:
                break;
        }

        if (touchInTitleBar || handled)
        {
            // Touch events over the title bar are handled by the title bar.
            View titleBar = getChildAt(0);
            if (titleBar != null)
            {
                // The point is shifted by the vertical scroll before the bar receives it.
                me.offsetLocation(0, getScrollY());
                return titleBar.dispatchTouchEvent(me);
            }
            else
            {
                // titleHeight is 0 when the last measure found no child, so the point then passes
                // on unchanged.
                me.offsetLocation(0, -titleHeight);
                return super.dispatchTouchEvent(me);
            }
        }
        else
        {
            // Other events are handed off to the webview by moving the touch
            // point downward in the coordinates of this view.
            me.offsetLocation(0, -titleHeight);
            // Example: with titleHeight 120, a touch at y 300 reaches the page as y 180.
            return super.dispatchTouchEvent(me);
        }
    }

    /**
     * Example: titleHeight 120 and scrollY 50 leave 70 pixels of bar visible; once scrollY reaches
     * 120 the result is 0 or less and new gestures go to the page.
     */
    private int visibleTitleHeight()
    {
        // The title bar has a fixed height. It is only the vertical scroll
        // position of this view that affects the visible portion on the
        // screen.
        return titleHeight - getScrollY();
    }
    
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
    	super.onScrollChanged(l, t, oldl, oldt);
	  View titleBar = getChildAt(0);
	  if (titleBar != null)
	      titleBar.offsetLeftAndRight(l - titleBar.getLeft());
        // listener is a public field; while it is null no scroll change is forwarded.
        if (listener != null)
            listener.onScrollChanged(l,t, oldl,oldt);
    }
	
    @Override
    protected void onDraw(Canvas canvas)
    {
        canvas.save();
        int titleBarHeight = visibleTitleHeight();
        // While any of the bar shows, the canvas is clipped below the visible bar and the page is
        // drawn a full titleHeight lower.
        if (titleBarHeight > 0) {
            int scrollX = getScrollX();
            int scrollY = getScrollY();
            canvas.clipRect(scrollX, scrollY + titleBarHeight, scrollX + getWidth(), scrollY + getHeight());
            canvas.translate(0, titleHeight);
            tmpTitleHeight = titleHeight;
        } else {
        	
        	// Make the title animate out
        	if (tmpTitleHeight > 0) {
	    		// Each draw with the bar hidden reduces the offset by 5 pixels, so a 120-pixel bar
	    		// slides the page up over 24 draws.
	    		tmpTitleHeight-=5;
        	} 
        	int scrollX = getScrollX();
            int scrollY = getScrollY();
            canvas.clipRect(scrollX, scrollY + titleBarHeight, scrollX + getWidth(), scrollY + getHeight());
            canvas.translate(0, tmpTitleHeight);
        }
        super.onDraw(canvas);
        // restore pairs with the save at the start so the clip and translation do not carry into
        // later drawing.
        canvas.restore();
    }
}
