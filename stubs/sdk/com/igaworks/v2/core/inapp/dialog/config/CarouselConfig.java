// Stand-in for a class of the AdBrix ad SDK core (no registry serves it): only what the SDK files
// under src/main/java/com/igaworks use.
package com.igaworks.v2.core.inapp.dialog.config;

import com.igaworks.v2.core.dialog.DialogText;

/**
 * Pages of images, from URLs or else from drawable resources.
 */
public class CarouselConfig extends DialogConfig {
    private final String[] imageUrls;
    private final int[] imageResourceIds;

    public CarouselConfig(DialogText.AnimationType animationType, String[] imageUrls, int[] imageResourceIds) {
        super(animationType);
        this.imageUrls = imageUrls;
        this.imageResourceIds = imageResourceIds;
    }

    public String[] getImageUrls() {
        return imageUrls;
    }

    public int[] getImageResourceIds() {
        return imageResourceIds;
    }
}
