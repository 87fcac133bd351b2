package com.igaworks.v2.core.inapp.dialog.config;

import com.igaworks.v2.core.dialog.DialogText;

/**
 * What an in-app message dialog shows. A null animation type keeps the window's own animation.
 */
public class DialogConfig {
    private final DialogText.AnimationType animationType;

    public DialogConfig(DialogText.AnimationType animationType) {
        this.animationType = animationType;
    }

    public DialogText.AnimationType getAnimationType() {
        return animationType;
    }
}
