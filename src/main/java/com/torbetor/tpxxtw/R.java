package com.torbetor.tpxxtw;

public final class R {
    private R() {}

    public static final class xml {
        private xml() {}

        public static int network_security_config = 2131755009;
    }

    public static final class color {
        private color() {}

        public static int colorAccent = 2131034173;
        public static int colorPrimary = 2131034174;
        public static int colorPrimaryDark = 2131034175;
    }

    public static final class drawable {
        private drawable() {}

        public static int bg1 = 2131165282;
        public static int icon = 2131165430;
        public static int icon1 = 2131165431;
    }

    public static final class string {
        private string() {}

        public static int app_name = 2131558547;
        public static int com_crashlytics_android_build_id = 2131558553;
        public static int default_web_client_id = 2131558601;
        public static int facebook_app_id = 2131558621;
        public static int fb_login_protocol_scheme = 2131558624;
        public static int gcm_defaultSenderId = 2131558630;
        public static int google_api_key = 2131558632;
        public static int google_app_id = 2131558633;
        public static int google_crash_reporting_api_key = 2131558634;
        public static int google_storage_bucket = 2131558638;
        public static int project_id = 2131558687;
        public static int rg_af_dev_key = 2131558701;
        public static int rg_fb_id = 2131558702;
        public static int rg_fb_need_collect = 2131558703;
        public static int sdk_addrmsg = 2131558714;
    }
}
