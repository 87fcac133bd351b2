/*
 * Hides a FloatingActionButton while content scrolls down and brings it back when content scrolls
 * up, acting as a CoordinatorLayout behavior. onStartNestedScroll accepts vertical nested scrolls,
 * so onNestedScroll receives their consumed distances. A positive dyConsumed starts hide and a
 * negative one starts show. hide shrinks and fades the button and sets it INVISIBLE at the end,
 * while show sets it VISIBLE and animates it back to full size, with the animating flag keeping a
 * running hide from being restarted.
 */
package com.mideto.remittance.utils;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class ScrollAwareFABBehavior extends FloatingActionButton.Behavior {

    /**
     * Shared by every instance and used for both the show and hide animations.
     */
    private static final Interpolator interpolator = new FastOutSlowInInterpolator( );

    private boolean animating      = false;

    /**
     * This context and attribute-set signature is the one CoordinatorLayout calls when the
     * behavior is named in layout XML. The arguments themselves are not used.
     */
    public ScrollAwareFABBehavior(final Context context, final AttributeSet attrs) {
    }

    private void show( final FloatingActionButton child ) {
        // Made visible before animating, so the scale-up can be seen after hide has left the
        // button INVISIBLE.
        child.setVisibility( View.VISIBLE );
        // API 14 and up use the view property animator. Older versions fall back to the framework
        // fade-in at 200 ms, which changes only alpha.
        if( Build.VERSION.SDK_INT >= 14) {
            // Clearing the listener keeps one left by hide from setting the button INVISIBLE when this
            // animation ends.
            ViewCompat.animate( child )
                    .scaleX( 1.0f )
                    .scaleY(1.0f)
                    .alpha(1.0f)
                    .setInterpolator(interpolator)
                    .withLayer()
                    .setListener(null )
                    .start();
        }
        else {
            final Animation anim = AnimationUtils.loadAnimation( child.getContext(), android.R.anim.fade_in  );
            anim.setDuration( 200 );
            anim.setInterpolator( interpolator);
            child.startAnimation( anim );
        }
    }

    /**
     * Visibility turns INVISIBLE only when the animation ends. animating stays true in between, so
     * repeated scroll events don't restart the hide.
     */
    private void hide( final FloatingActionButton child ) {
        // Below API 14 a 200 ms framework fade-out is used instead. Its listener mirrors this one:
        // it sets animating at start and clears it at the end, then makes the button INVISIBLE.
        if(Build.VERSION.SDK_INT >= 14) {
            ViewCompat.animate( child )
                    .scaleX( 0.0f )
                    .scaleY(0.0f)
                    .alpha(0.0f )
                    .setInterpolator( interpolator )
                    .withLayer()
                    .setListener( new ViewPropertyAnimatorListener() {
                        // A cancelled hide clears animating but leaves visibility as it is, so a
                        // later downward scroll can start a new hide.
                        @Override
                        public void onAnimationCancel(View v) {
                            ScrollAwareFABBehavior.this.animating = false;
                        }

                        @Override
                        public void onAnimationEnd(View v) {
                            ScrollAwareFABBehavior.this.animating = false;
                            v.setVisibility( View.INVISIBLE );
                        }

                        @Override
                        public void onAnimationStart(View v) {
                            ScrollAwareFABBehavior.this.animating = true;
                        }
                    })
                    .start();
        }
        else {
            final Animation anim = AnimationUtils.loadAnimation( child.getContext(), android.R.anim.fade_out  );
            anim.setInterpolator( interpolator);
            anim.setDuration(200);
            anim.setAnimationListener( new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    ScrollAwareFABBehavior.this.animating = false;
                    child.setVisibility( View.INVISIBLE );
                }

                @Override
                public void onAnimationRepeat(Animation animation) {}

                @Override
                public void onAnimationStart(Animation animation) {
                    ScrollAwareFABBehavior.this.animating = true;
                }
            });
            child.startAnimation( anim );
        }
    }

    @Override
    public boolean onStartNestedScroll( final CoordinatorLayout coordinatorLayout, final FloatingActionButton child, final View directTargetChild, final View target, final int nestedScrollAxes ) {
        HLog.w( "MIDETO", "onStartNestedScroll" );
        // Returning true for the vertical axis is what subscribes this behavior to onNestedScroll
        // for that scroll. Any other axis value is left to the base class.
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL || super.onStartNestedScroll( coordinatorLayout, child, directTargetChild, target, nestedScrollAxes );
    }

    @Override
    public void onNestedScroll( CoordinatorLayout coordinatorLayout, FloatingActionButton child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);

        HLog.w("MIDETO", "dyConsumed : " + dyConsumed);

        // Hide needs a downward consumed scroll, no running hide and a VISIBLE button. Show needs
        // only an upward scroll and a button that is not VISIBLE, so during a running hide, where
        // the button is still VISIBLE, scrolling up does not call show.
        if( dyConsumed > 0 && !animating && child.getVisibility() == View.VISIBLE ) {
            hide( child );
        } else if( dyConsumed < 0 && child.getVisibility() != View.VISIBLE ) {
            show( child );
        }
    }

}
