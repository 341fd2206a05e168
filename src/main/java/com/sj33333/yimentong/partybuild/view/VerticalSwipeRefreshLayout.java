/*
 * Lets SwipeRefreshLayout intercept only drags that are mostly vertical. On down the touch point
 * is remembered. On each move, a drag that has gone farther sideways than the touch slop and
 * farther sideways than vertically is not intercepted. Every other event goes to the default
 * handling.
 */
package com.sj33333.yimentong.partybuild.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Leaves horizontal drags to the child.
 */
public class VerticalSwipeRefreshLayout extends SwipeRefreshLayout {

    private int touchSlop;
    private float startX;
    private float startY;

    public VerticalSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public VerticalSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Scaled to the screen density, so the threshold matches the platform's own drag
        // detection.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - startX);
                float dy = Math.abs(ev.getY() - startY);
                // With a slop of 8, dx 20 and dy 5 leaves the gesture to the child, while dx 6
                // falls back to the default handling.
                if (dx > touchSlop && dx > dy) {
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
