package org.zendarex.mobileapp;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static int ic_launcher_alpha_background = 0x7f06005c;
        public static int ic_launcher_production_background = 0x7f06005d;
    }

    public static final class drawable {
        private drawable() {}

        public static int background = 0x7f080051;
        public static int button_red = 0x7f08005b;
        public static int button_white = 0x7f08005c;
        public static int ic_launcher = 0x7f080097;
        public static int icon_back = 0x7f08009b;
        public static int icon_close = 0x7f08009c;
        public static int icon_question = 0x7f08009d;
        public static int launch_background = 0x7f08009e;
        public static int splash = 0x7f0800b6;
    }

    public static final class font {
        private font() {}

        public static int friday_bold = 0x7f090000;
        public static int friday_bold_italic = 0x7f090001;
        public static int friday_italic = 0x7f090002;
        public static int friday_medium = 0x7f090003;
        public static int friday_medium_italic = 0x7f090004;
        public static int friday_regular = 0x7f090005;
    }

    public static final class id {
        private id() {}

        public static int appBar = 0x7f0a0059;
        public static int buttonCancel = 0x7f0a0075;
        public static int buttonClose = 0x7f0a0076;
        public static int buttonConfirm = 0x7f0a0077;
        public static int imageView = 0x7f0a00ea;
        public static int imgBack = 0x7f0a00f0;
        public static int message = 0x7f0a0123;
        public static int title = 0x7f0a01b6;
        public static int tvNevTitle = 0x7f0a01c8;
        public static int view = 0x7f0a01d3;
        public static int view2 = 0x7f0a01d4;
        public static int webView = 0x7f0a01de;
    }

    public static final class layout {
        private layout() {}

        public static int activity_checkout_webview = 0x7f0d001c;
        public static int popup_question = 0x7f0d004b;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_coin_foreground = 0x7f0f0000;
        public static int ic_launcher = 0x7f0f0001;
        public static int ic_launcher_alpha = 0x7f0f0002;
        public static int ic_launcher_alpha_background = 0x7f0f0003;
        public static int ic_launcher_alpha_foreground = 0x7f0f0004;
        public static int ic_launcher_alpha_round = 0x7f0f0005;
        public static int ic_launcher_beta = 0x7f0f0006;
        public static int ic_launcher_beta_foreground = 0x7f0f0007;
        public static int ic_launcher_beta_round = 0x7f0f0008;
        public static int ic_launcher_foreground = 0x7f0f0009;
        public static int ic_launcher_production = 0x7f0f000a;
        public static int ic_launcher_production_background = 0x7f0f000b;
        public static int ic_launcher_production_foreground = 0x7f0f000c;
        public static int ic_launcher_production_round = 0x7f0f000d;
        public static int ic_launcher_round = 0x7f0f000e;
    }

    public static final class string {
        private string() {}

        public static int app_name = 0x7f110023;
        public static int com_google_firebase_crashlytics_mapping_file_id = 0x7f11002b;
        public static int default_web_client_id = 0x7f110059;
        public static int facebook_app_id = 0x7f110064;
        public static int facebook_client_token = 0x7f110065;
        public static int fb_login_protocol_scheme = 0x7f110069;
        public static int firebase_database_url = 0x7f110072;
        public static int gcm_defaultSenderId = 0x7f110073;
        public static int google_api_key = 0x7f110077;
        public static int google_app_id = 0x7f110078;
        public static int google_crash_reporting_api_key = 0x7f110079;
        public static int google_storage_bucket = 0x7f11007a;
        public static int project_id = 0x7f11007f;
    }

    public static final class style {
        private style() {}

        public static int LaunchTheme = 0x7f1200a9;
        public static int NormalTheme = 0x7f1200b8;
    }

    public static final class xml {
        private xml() {}

        public static int network_security_config = 0x7f140003;
    }
}
