/*
 * Gesture callbacks for a SecureKeypadView2 that react to nothing. Every boolean callback returns
 * false and both void callbacks are empty, so a GestureDetector built on this listener reports
 * each event as unhandled. The stored owner is never read here.
 */
package com.melvivio.nfilter;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class EmptyGestureListener
  implements GestureDetector.OnGestureListener
{
  public final SecureKeypadView2 owner;
  
  public EmptyGestureListener(SecureKeypadView2 keypadView)
  {
    owner = keypadView;
  }
  
  @Override
  public boolean onDown(MotionEvent event)
  {
    return false;
  }
  
  @Override
  public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY)
  {
    return false;
  }
  
  @Override
  public void onLongPress(MotionEvent event) {}
  
  @Override
  public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY)
  {
    return false;
  }
  
  @Override
  public void onShowPress(MotionEvent event) {}
  
  @Override
  public boolean onSingleTapUp(MotionEvent event)
  {
    return false;
  }
}
