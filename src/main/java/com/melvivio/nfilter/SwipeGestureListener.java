/*
 * Gesture listener that recognises two diagonal flings and reports each one through the owning
 * touch listener. A fling toward the upper left or toward the lower right counts only when both
 * axis distances and both axis velocities are above 100. The matching listener query's result
 * becomes the return value, and any other gesture returns false.
 */
package com.melvivio.nfilter;

import android.view.GestureDetector;
import android.view.MotionEvent;

public final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final GestureTouchListener2 listener;

    private SwipeGestureListener(GestureTouchListener2 listener) {
        this.listener = listener;
    }

    /**
     * The second parameter is unused, and this constructor only delegates to the private one.
     */
    public SwipeGestureListener(GestureTouchListener2 listener, SwipeGestureListenerAccess access) {
        this(listener);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return super.onDown(e);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2,
                           float velocityX, float velocityY) {
        boolean result = false;
        try {
            // Deltas are end minus start, so negative x is leftward and negative y upward; a fling
            // from (300,400) to (150,250) gives -150 and -150, which passes the upper-left
            // distance test.
            float deltaY = e2.getY() - e1.getY();
            float deltaX = e2.getX() - e1.getX();

            // 좌측 상단 플링: 음수 방향, 임계 100px, 속도 100
            if (deltaX < 0 && deltaY < 0) {
                if (Math.abs(deltaX) > 100 && Math.abs(deltaY) > 100) {
                    if (Math.abs(velocityX) > 100 && Math.abs(velocityY) > 100) {
                        result = listener.isDownDisabled();
                    }
                }
            }

            // 우측 하단 플링: 양수 방향, 임계 100px, 속도 100
            if (deltaX > 0 && deltaY > 0) {
                if (Math.abs(deltaX) > 100 && Math.abs(deltaY) > 100) {
                    if (Math.abs(velocityX) > 100 && Math.abs(velocityY) > 100) {
                        result = listener.isSingleTapDisabled();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }
}
