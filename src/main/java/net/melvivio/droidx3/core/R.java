package net.melvivio.droidx3.core;

/**
 * A class to contain all the reference values to strings or drawables
 * that will be used in DroidX code.
 * Strings are stored encoded and decoded with {@link #unscrambleString(String)}.
 */
public final class R {

    /**
     * Drawable resource IDs
     */
    public static final class drawable {
        public static int dx_notification_icon = 0x7f020005;
        public static int dx_notification_icon_w = 0x7f020006;
        public static int dx_notification_info_bg = 0x7f020007;
        public static int dx_image_dialog_intro = 0x7f020004;
        public static int aboutdx3_ci = 0x7f020000;
        public static int aboutdx3_logo = 0x7f020001;
        public static int btn_close_normal = 0x7f020002;
        public static int btn_close_pressed = 0x7f020003;
        public static int web_selector_btn_quit = 0x7f020008;
    }

    /**
     * View ID resources
     */
    public static final class id {
        public static int rl_droidx_noti_info = 0x7f050000;
        public static int img_intro_logo = 0x7f050001;
        public static int img_intro_ci = 0x7f050002;
        public static int tv_droidx_noti_info = 0x7f050003;
        public static int iv_dx_intro = 0x7f050005;
        public static int btn_intro_quit_droidx3_service = 0x7f050004;
    }

    /**
     * Attribute resource IDs
     */
    public static final class attr {
    }

    /**
     * Layout resource IDs
     */
    public static final class layout {
        public static int activity_notification_info = 0x7f030000;
        public static int dialog_intro = 0x7f030001;
    }

    /**
     * String resource IDs
     */
    public static final class string {
        public static int app_name = 0x7f040009;
    }

    /**
     * Decodes a string by XOR-ing its characters from the end, alternately with 0x3a and 0x11.
     */
    public static String unscrambleString(String s) {
        int length = s.length();
        char[] decoded = new char[length];
        for (int j = length - 1; j >= 0; j = j - 1) {
            decoded[j] = (char) (s.charAt(j) ^ 0x3a);
            if (j <= 0) {
                break;
            }
            j = j - 1;
            decoded[j] = (char) (s.charAt(j) ^ 0x11);
        }
        return new String(decoded);
    }

}
