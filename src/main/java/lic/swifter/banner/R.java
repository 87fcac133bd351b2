package lic.swifter.banner;

public final class R {
    private R() {
    }

    public static final class attr {
        private attr() {
        }

        public static final int auto_scroll = 0x7f040049;
        public static final int loop_interval = 0x7f04023b;
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int[] looping_banner = {
                0x7f040049, 0x7f04023b
        };
        public static final int looping_banner_auto_scroll = 0;
        public static final int looping_banner_loop_interval = 1;
    }
}
