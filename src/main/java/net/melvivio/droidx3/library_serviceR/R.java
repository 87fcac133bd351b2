package net.melvivio.droidx3.library_serviceR;

public final class R {
    private R() {}

    public static final class layout {
        public static final int activity_notification_info = 2131492904;
        
        private layout() {}
    }

    public static final class drawable {
        public static final int aboutdx3_ci = 2131230817;
        public static final int aboutdx3_logo = 2131230818;
        public static final int btn_close_normal = 2131230957;
        public static final int btn_close_pressed = 2131230958;
        public static final int dx_image_dialog_intro = 2131231057;
        public static final int dx_notification_icon = 2131231058;
        public static final int dx_notification_icon_w = 2131231059;
        public static final int dx_notification_info_bg = 2131231060;
        public static final int web_selector_btn_quit = 2131232036;
        
        private drawable() {}
    }
    public static final class id {
        public static final int btn_intro_quit_droidx3_service = 2131296456;
        public static final int img_intro_ci = 2131296797;
        public static final int img_intro_logo = 2131296798;
        public static final int rl_droidx_noti_info = 2131297576;
        public static final int tv_droidx_noti_info = 2131297854;
        
        private id() {}
    }
    public static final class string {
        public static final int alert_no = 2131820590;
        public static final int alert_yes = 2131820592;
        public static final int app_name = 2131820611;
        public static final int dx_intro_message = 2131820851;
        public static final int dx_notification_msg = 2131820852;
        public static final int dx_notification_title = 2131820853;
        public static final int remove_file_message = 2131821489;
        public static final int remove_file_title = 2131821490;
        public static final int uninstall_message = 2131822083;
        public static final int uninstall_title = 2131822084;
        
        private string() {}
    }

    
}
