// Stand-in for a class of the AdBrix ad SDK core (no registry serves it): only what the SDK files
// under src/main/java/com/igaworks use.
package com.igaworks.v2.core.inapp.dialog.config;

import com.igaworks.v2.core.dialog.DialogText;

/**
 * A full-screen web page.
 */
public class FullWebViewConfig extends DialogConfig {
    private final String url;

    public FullWebViewConfig(DialogText.AnimationType animationType, String url) {
        super(animationType);
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
