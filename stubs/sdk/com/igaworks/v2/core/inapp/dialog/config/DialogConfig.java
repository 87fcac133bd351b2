// Stand-in for a class of the AdBrix ad SDK core (no registry serves it): only what the SDK files
// under src/main/java/com/igaworks use.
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
