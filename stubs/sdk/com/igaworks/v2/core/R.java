// Stand-in for a class of the AdBrix ad SDK core (no registry serves it): only what the SDK files
// under src/main/java/com/igaworks use.
package com.igaworks.v2.core;

/**
 * The SDK's resource ids. The resources live in the app, so each id is the app's resource of the
 * same name.
 */
public final class R {
    private R() {
    }

    public static final class layout {
        public static final int dialog_full_image = com.mideto.remittance.R.layout.dialog_full_image;
        public static final int dialog_full_web_view = com.mideto.remittance.R.layout.dialog_full_web_view;
        public static final int dialog_modal = com.mideto.remittance.R.layout.dialog_modal;
        public static final int dialog_bar = com.mideto.remittance.R.layout.dialog_bar;
        public static final int dialog_carousel = com.mideto.remittance.R.layout.dialog_carousel;
        public static final int carousel_item = com.mideto.remittance.R.layout.carousel_item;
    }

    public static final class id {
        public static final int image_view = com.mideto.remittance.R.id.image_view;
        public static final int close_button = com.mideto.remittance.R.id.close_button;
        public static final int dark_background_button = com.mideto.remittance.R.id.dark_background_button;
        public static final int web_view = com.mideto.remittance.R.id.web_view;
        public static final int back_button = com.mideto.remittance.R.id.back_button;
        public static final int forward_button = com.mideto.remittance.R.id.forward_button;
        public static final int modal_close_button = com.mideto.remittance.R.id.modal_close_button;
        public static final int bar_image = com.mideto.remittance.R.id.bar_image;
        public static final int bar_text = com.mideto.remittance.R.id.bar_text;
        public static final int bar_close_button = com.mideto.remittance.R.id.bar_close_button;
        public static final int view_pager = com.mideto.remittance.R.id.view_pager;
        public static final int carousel_image = com.mideto.remittance.R.id.carousel_image;
    }

    public static final class drawable {
        public static final int image_placeholder = com.mideto.remittance.R.drawable.image_placeholder;
    }

    public static final class style {
        public static final int anim_fade_in_out = com.mideto.remittance.R.style.anim_fade_in_out;
        public static final int anim_horizontal_slide = com.mideto.remittance.R.style.anim_horizontal_slide;
        public static final int anim_vertical_slide = com.mideto.remittance.R.style.anim_vertical_slide;
    }
}
