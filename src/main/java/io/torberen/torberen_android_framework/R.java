package io.torberen.torberen_android_framework;

/**
 * The SDK's resource ids. The resources live in the app, so each id is the app's resource of the
 * same name.
 */
public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int refuse_call = com.mideto.remittance.R.drawable.refuse_call;
        public static final int torberen_icon_notif = com.mideto.remittance.R.drawable.torberen_icon_notif;
    }

    public static final class string {
        public static final int misscall = com.mideto.remittance.R.string.misscall;
        public static final int calltitle = com.mideto.remittance.R.string.calltitle;
        public static final int callbody = com.mideto.remittance.R.string.callbody;
    }
}
