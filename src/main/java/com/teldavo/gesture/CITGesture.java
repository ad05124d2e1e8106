/*
 * Reports a one-finger downward swipe. onTouch records the view and feeds each event to a
 * GestureDetector, whose fling handler calls singleFingerSwipeDown with that view. That hook is
 * empty here and is meant to be overridden.
 */
package com.teldavo.gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that reports a single-finger swipe down on its view.
 */
public class CITGesture implements View.OnTouchListener {
    private final GestureDetector detector;
    private View touched;

    public CITGesture(Context context) {
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent down, MotionEvent up, float velocityX, float velocityY) {
                // The downward distance must exceed the sideways one: dy 120 with dx 40 counts, dy
                // 30 with dx 40 does not. An upward fling has negative dy and never passes.
                if (down != null && up.getPointerCount() == 1 && up.getY() - down.getY() > Math.abs(up.getX() - down.getX())) {
                    singleFingerSwipeDown(touched);
                    return true;
                }
                return false;
            }
        });
    }

    public void singleFingerSwipeDown(View view) {
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        touched = view;
        detector.onTouchEvent(event);
        // Returning false leaves the event to the view's own handling.
        return false;
    }
}
