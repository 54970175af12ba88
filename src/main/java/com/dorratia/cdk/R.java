package com.dorratia.cdk;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static int cdk_delete = 2131165315;
        public static int loading_dialog_bg = 2131165441;

        private drawable() {
        }
    }

    public static final class id {
        public static int htsd_close = 2131230920;
        public static int htsd_pay_web_bar = 2131230921;
        public static int htsd_title = 2131230922;
        public static int htsd_title_bar = 2131230923;
        public static int htsd_wv = 2131230924;
        public static int tv_text = 2131231115;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_main = 2131427370;
        public static int dialog_loading = 2131427400;
        public static int htsd_web_activity = 2131427403;

        private layout() {
        }
    }
}
