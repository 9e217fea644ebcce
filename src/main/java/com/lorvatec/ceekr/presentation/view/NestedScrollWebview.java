package com.lorvatec.ceekr.presentation.view;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A WebView that acts as a nested-scrolling child, so a scrolling parent can take vertical drags
 * before and after the page scrolls. Every NestedScrollingChild method forwards to one
 * NestedScrollingChildHelper. That helper is created in the three-argument constructor, which the
 * other two constructors reach. onTouchEvent works on a copy of each event shifted by the
 * parent-caused offset. It offers each move delta to the parent first, lets WebView handle the
 * event, then dispatches the rest. A down starts a vertical nested scroll and an up or cancel
 * stops it.
 */
public class NestedScrollWebview extends ObservableWebView implements NestedScrollingChild {

    /**
     * Running vertical shift caused by the parent's scrolling during the current gesture. It is
     * reset on each down and added to every copied event.
     */
    private int nestedOffsetY;
    private NestedScrollingChildHelper childHelper;
    /**
     * Y of the previous event, corrected for window offsets, used to compute each move delta.
     */
    private int lastMotionY;

    public NestedScrollWebview (Context context){
        this(context, null);
    }

    public NestedScrollWebview(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    public NestedScrollWebview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        childHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        childHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return childHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        childHelper.stopNestedScroll();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return childHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A copy is shifted so the caller's event keeps its own coordinates. The copy is recycled
        // before returning.
        MotionEvent trackedEv = MotionEvent.obtain(ev);
        boolean returnValue = false;
        final int action = MotionEventCompat.getActionMasked(trackedEv);
        if(action == MotionEvent.ACTION_DOWN){
            nestedOffsetY = 0;
        }

        // y is read before the offset is applied, so move deltas come from the raw touch position.
        int y = (int)trackedEv.getY();

        trackedEv.offsetLocation(0, nestedOffsetY);

        switch (action) {
            case MotionEvent.ACTION_MOVE:
                int deltaY = lastMotionY - y;
                // Example: lastMotionY 300 and y 280 give deltaY 20. If the parent consumes 15,
                // then 5 remain, and lastMotionY becomes 280 minus the window offset the parent's
                // scroll caused.
                if(dispatchNestedPreScroll(0, deltaY, scrollConsumed, scrollOffset)){
                    deltaY -= scrollConsumed[1];
                    lastMotionY = y - scrollOffset[1];
                    trackedEv.offsetLocation(0, -scrollOffset[1]);
                    nestedOffsetY += scrollOffset[1];
                }
                returnValue = super.onTouchEvent(trackedEv);
                // scrollOffset[1] goes in as dyConsumed and the leftover deltaY as unconsumed. A
                // returned window offset then shifts the copied event, the running offset and
                // lastMotionY.
                if(dispatchNestedScroll(0, scrollOffset[1], 0, deltaY, scrollOffset)){
                    trackedEv.offsetLocation(0, scrollOffset[1]);
                    nestedOffsetY += scrollOffset[1];
                    lastMotionY -= scrollOffset[1];
                }
                break;
            case MotionEvent.ACTION_DOWN:

                returnValue = super.onTouchEvent(trackedEv);
                lastMotionY = y;
                // The vertical nested scroll starts only after WebView has handled the down.
                startNestedScroll(View.SCROLL_AXIS_VERTICAL);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                returnValue = super.onTouchEvent(trackedEv);
                // Up and cancel both end the nested scroll, so the parent is released either way.
                stopNestedScroll();
                break;
        }
        trackedEv.recycle();
        return returnValue;
    }
    /**
     * Output arrays reused by the helper's dispatch calls. Index 1 holds the vertical consumed
     * amount or window offset.
     */
    private final int [] scrollOffset = new int[2];
    private final int[] scrollConsumed = new int[2];

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return childHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return childHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return childHelper.isNestedScrollingEnabled();
    }
}
