/*
 * Feeds every touch event from onTouch into a GestureDetector whose inner listener checks one of
 * the outer is...Disabled hooks for each gesture and reports whether the gesture was consumed.
 * Every hook here returns false, so down, scroll, taps and flings are consumed; a subclass can
 * override a hook to turn a gesture off.
 */
package com.melvivio.nfilter;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class GestureTouchListener2 implements View.OnTouchListener
{

    private final GestureDetector gestureDetector = new GestureDetector(new SwipeGestureListener());

    public boolean isCaptureDisabled()
    {
        return false;
    }

    public boolean isLongPressDisabled()
    {
        return false;
    }

    public boolean isFlingDisabled()
    {
        return false;
    }

    public boolean isScrollDisabled()
    {
        return false;
    }

    public boolean isSwipeDisabled()
    {
        return false;
    }

    public boolean isDoubleTapDisabled()
    {
        return false;
    }

    public boolean isSingleTapDisabled()
    {
        return false;
    }

    public boolean isDownDisabled()
    {
        return false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionevent)
    {
        return gestureDetector.onTouchEvent(motionevent);
    }
    
    private class SwipeGestureListener extends android.view.GestureDetector.SimpleOnGestureListener
	{

	    /**
	     * This result is what onTouch returns for ACTION_DOWN, so false leaves the down event
	     * unclaimed by this listener.
	     */
	    public boolean onDown(MotionEvent motionevent)
        {
            if(isDownDisabled())
                return false;
            else
                return true;
        }

        public void onLongPress(MotionEvent motionevent){}

        public boolean onScroll(MotionEvent motionevent, MotionEvent motionevent1, float f, float f1)
        {
            if(isScrollDisabled())
                return false;
            else
                return true;
        }

        public void onShowPress(MotionEvent motionevent){}


        public boolean onSingleTapConfirmed(MotionEvent motionevent)
        {
            if(isSingleTapDisabled())
                return false;
            else
                return true;
        }

        public boolean onDoubleTap(MotionEvent motionevent)
        {
            if(isDoubleTapDisabled())
                return false;
            else
                return true;
        }

        public boolean onDoubleTapEvent(MotionEvent motionevent)
        {
            return true;
        }

        public boolean onFling(MotionEvent motionevent, MotionEvent motionevent1, float f, float f1)
        {
            // A disabled long press also blocks flings, and it is checked before the fling hook
            // itself.
            if(isLongPressDisabled())
                return false;
            if(isFlingDisabled())
                return false;
            // Capture needs both velocities above 1500 and each start coordinate under 85% of the
            // end one: a fling from (40, 40) to (100, 100) gives 40 and 40, so it qualifies, while
            // an end coordinate of 0 makes the ratio infinite or NaN and the test fails.
            if(motionevent.getX() * 100F / motionevent1.getX() < 85F && motionevent.getY() * 100F / motionevent1.getY() < 85F && f > 1500F && f1 > 1500F)
            {
                if(isCaptureDisabled())
                {
                    return false;
                } else
                {
                    return true;
                }
            } else
            {
                // Flings that miss the capture test are still reported as consumed.
                return true;
            }
        }

        private SwipeGestureListener()
        {
        }
        
	}
   
  
}
