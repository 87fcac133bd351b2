// Stand-in for a class of the AdBrix ad SDK core (no registry serves it): only what the SDK files
// under src/main/java/com/igaworks use.
package com.igaworks.v2.core.inapp.dialog.config;

import com.igaworks.v2.core.dialog.DialogText;

/**
 * A centred image, from a URL or else from a drawable resource.
 */
public class ModalConfig extends DialogConfig {
    private final String imageUrl;
    private final int imageResourceId;

    public ModalConfig(DialogText.AnimationType animationType, String imageUrl, int imageResourceId) {
        super(animationType);
        this.imageUrl = imageUrl;
        this.imageResourceId = imageResourceId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getImageResourceId() {
        return imageResourceId;
    }
}
