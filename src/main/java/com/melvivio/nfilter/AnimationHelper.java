/*
 * Builds a pair of mirrored 200 ms slide animations from one lazily created shared instance. The
 * out-slide moves a view from its own position by one full width right and one full height down,
 * and the in-slide runs the same path in reverse.
 */
package com.melvivio.nfilter;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class AnimationHelper {

    /**
     * Synchronized so that two threads making the first call together still end up sharing one
     * instance.
     */
    public static synchronized AnimationHelper getInstance() {
        if (instance == null)
            instance = new AnimationHelper();
        return instance;
    }

    private static AnimationHelper instance;

    public Animation createSlideOut() {
        Animation engine = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        // Fill-after keeps the view at its end offset once the run finishes instead of letting it
        // snap back.
        engine.setFillAfter(true);
        engine.setDuration(200L);
        return engine;
    }

    public Animation createSlideIn() {
        Animation engine = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        engine.setFillAfter(true);
        engine.setDuration(200L);
        return engine;
    }
}
