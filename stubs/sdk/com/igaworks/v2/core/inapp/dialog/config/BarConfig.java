// Stand-in for a class of the AdBrix ad SDK core (no registry serves it): only what the SDK files
// under src/main/java/com/igaworks use.
package com.igaworks.v2.core.inapp.dialog.config;

import com.igaworks.v2.core.dialog.DialogText;

/**
 * A bar near the bottom of the screen: a text and an image from a URL or else from a drawable
 * resource (0 for none).
 */
public class BarConfig extends DialogConfig {
    private final String text;
    private final String imageUrl;
    private final int imageResourceId;

    public BarConfig(DialogText.AnimationType animationType, String text, String imageUrl, int imageResourceId) {
        super(animationType);
        this.text = text;
        this.imageUrl = imageUrl;
        this.imageResourceId = imageResourceId;
    }

    public String getText() {
        return text;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getImageResourceId() {
        return imageResourceId;
    }
}
