package net.melvivio.droidx3.library_service;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static int aboutdx3_ci = 2130837504;
        public static int aboutdx3_logo = 2130837505;
        public static int btn_close_normal = 2130837506;
        public static int btn_close_pressed = 2130837507;
        public static int dx_image_dialog_intro = 2130837508;
        public static int dx_notification_icon = 2130837509;
        public static int dx_notification_icon_w = 2130837510;
        public static int dx_notification_info_bg = 2130837511;
        public static int web_selector_btn_quit = 2130837512;
    }
    public static final class id {
        public static int btn_intro_quit_droidx3_service = 2131034116;
        public static int img_intro_ci = 2131034114;
        public static int img_intro_logo = 2131034113;
        public static int iv_dx_intro = 2131034117;
        public static int rl_droidx_noti_info = 2131034112;
        public static int tv_droidx_noti_info = 2131034115;
    }
    public static final class layout {
        public static int activity_notification_info = 2130903040;
        public static int dialog_intro = 2130903041;
    }
    public static final class string {
        public static int alert_no = 2130968576;
        public static int alert_yes = 2130968577;
        public static int dx_intro_message = 2130968578;
        public static int dx_notification_msg = 2130968579;
        public static int dx_notification_title = 2130968580;
        public static int remove_file_message = 2130968581;
        public static int remove_file_title = 2130968582;
        public static int uninstall_message = 2130968583;
        public static int uninstall_title = 2130968584;
        public static int app_name = 2130968585;
    }
}
