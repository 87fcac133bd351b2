package com.mideto.remittance.widget;

import android.app.Activity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.mideto.remittance.R;

/**
 * Screen transitions of an activity, and the dimming shadow view some screens lay over themselves
 * while the side menu is open.
 */
public class SlideAnimation {
    private static final int SHADOW_DURATION = 300;

    private Activity activity;
    private View shadowView;

    public SlideAnimation(Activity activity) {
        this.activity = activity;
    }

    public SlideAnimation(Activity activity, View shadowView) {
        this.activity = activity;
        this.shadowView = shadowView;
    }

    /**
     * Call right after startActivity: the new screen slides in from the right.
     */
    public void OpenSlideActivityAnim2() {
        activity.overridePendingTransition(R.anim.enter_from_right, R.anim.leave_to_left);
    }

    /**
     * Call right after starting the side menu: the menu slides in over this screen, which stays in
     * place and is dimmed by the shadow view fading in.
     */
    public void OpenSlideActivityShadowAnim() {
        activity.overridePendingTransition(R.anim.enter_from_right, 0);
        shadowView.setVisibility(View.VISIBLE);
        AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
        fadeIn.setDuration(SHADOW_DURATION);
        shadowView.startAnimation(fadeIn);
    }

    /**
     * Call as the activity finishes: it slides out and the screen below slides back in.
     */
    public void CloseActivityAnim() {
        activity.overridePendingTransition(R.anim.enter_from_right_back, R.anim.leave_to_left_back);
    }

    /**
     * Takes the shadow view away, fading it out when it is showing.
     */
    public void CloseShadowAnim() {
        if (shadowView.getVisibility() != View.VISIBLE) {
            shadowView.setVisibility(View.GONE);
            return;
        }
        AlphaAnimation fadeOut = new AlphaAnimation(1f, 0f);
        fadeOut.setDuration(SHADOW_DURATION);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                shadowView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        shadowView.startAnimation(fadeOut);
    }
}
