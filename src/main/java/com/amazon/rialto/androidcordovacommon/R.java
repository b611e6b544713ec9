package com.amazon.rialto.androidcordovacommon;

public final class R {

    public static final class color {
        public static final int fullscreen_bg = 2131099648;
    }

    public static final class dimen {
        public static final int about_dialog_label_width = 2131230733;
        public static final int about_dialog_padding = 2131230732;
        public static final int conn_error_button_gap = 2131230720;
        public static final int conn_error_primary_position = 2131230721;
        public static final int conn_error_primary_size = 2131230723;
        public static final int conn_error_reload_bottom = 2131230724;
        public static final int conn_error_reload_gap = 2131230725;
        public static final int conn_error_secondary_margin = 2131230722;
        public static final int notification_icon_left_margin = 2131230726;
        public static final int notification_message_size = 2131230731;
        public static final int notification_text_left_margin = 2131230727;
        public static final int notification_text_top_margin = 2131230728;
        public static final int notification_title_bottom_margin = 2131230729;
        public static final int notification_title_size = 2131230730;
    }

    public static final class drawable {
        public static final int ic_launcher = 2130837504;
    }

    public static final class id {
        public static final int checkbox = 2131296263;
        public static final int conn_error_page = 2131296256;
        public static final int notification_content = 2131296260;
        public static final int notification_icon = 2131296259;
        public static final int notification_message = 2131296262;
        public static final int notification_title = 2131296261;
        public static final int reload_progress_spinner = 2131296258;
        public static final int reload_progress_text = 2131296257;
    }

    public static final class layout {
        public static final int conn_error_view = 2130903040;
        public static final int notification = 2130903042;
        public static final int security_warning_dialog = 2130903043;
    }

    public static final class raw {
        public static final int debug_css = 2131034112;
        public static final int debug_html = 2131034113;
        public static final int debug_js = 2131034114;
        public static final int jquery = 2131034115;
    }

    public static final class string {
        public static final int about_dialog_atlas_version_label = 2131165240;
        public static final int about_dialog_backend_label = 2131165239;
        public static final int about_dialog_commit_id_label = 2131165241;
        public static final int about_dialog_commit_time_label = 2131165242;
        public static final int about_dialog_menu_item = 2131165237;
        public static final int about_dialog_title = 2131165238;
        public static final int airplane_primary_message = 2131165221;
        public static final int airplane_secondary_message = 2131165222;
        public static final int app_info_menu_item = 2131165243;
        public static final int app_name = 2131165264;
        public static final int backend_name_amazon_chromium = 2131165249;
        public static final int backend_name_stock_android = 2131165248;
        public static final int backend_name_unknown = 2131165250;
        public static final int conn_error_close = 2131165226;
        public static final int conn_error_primary_message = 2131165215;
        public static final int conn_error_secondary_message = 2131165216;
        public static final int connection_settings = 2131165224;
        public static final int debug_not_running = 2131165203;
        public static final int debug_not_running_detail = 2131165204;
        public static final int debug_page_execute = 2131165208;
        public static final int debug_page_title = 2131165207;
        public static final int debug_running = 2131165205;
        public static final int debug_running_detail = 2131165206;
        public static final int devtools_chrome_inspect = 2131165199;
        public static final int devtools_disable_message = 2131165201;
        public static final int devtools_disable_title = 2131165200;
        public static final int devtools_disable_toast = 2131165202;
        public static final int devtools_enable_adb_instructions = 2131165198;
        public static final int devtools_enabled_dialog_title = 2131165211;
        public static final int devtools_network_disabled = 2131165212;
        public static final int devtools_not_enabled_title = 2131165187;
        public static final int devtools_start_tcp = 2131165190;
        public static final int devtools_start_tcp_title = 2131165185;
        public static final int devtools_start_unix = 2131165188;
        public static final int devtools_start_unix_title = 2131165184;
        public static final int devtools_start_usb = 2131165189;
        public static final int devtools_start_usb_title = 2131165186;
        public static final int devtools_usage_common = 2131165197;
        public static final int devtools_usage_dialog_format = 2131165192;
        public static final int devtools_usage_ethernet = 2131165213;
        public static final int devtools_usage_notification_format = 2131165191;
        public static final int devtools_usage_tcp = 2131165195;
        public static final int devtools_usage_unix = 2131165193;
        public static final int devtools_usage_usb = 2131165194;
        public static final int devtools_wireless_disabled = 2131165196;
        public static final int disable_devtools_tcp = 2131165210;
        public static final int dont_ask_again = 2131165261;
        public static final int download_complete_toast = 2131165229;
        public static final int download_failed_toast = 2131165230;
        public static final int download_start_toast = 2131165228;
        public static final int download_status_error_toast = 2131165232;
        public static final int download_write_failed_toast = 2131165231;
        public static final int enable_devtools_tcp = 2131165209;
        public static final int fatal_error_default_message = 2131165263;
        public static final int fatal_error_default_title = 2131165262;
        public static final int file_chooser_dialog_title = 2131165227;
        public static final int go_home_menu_item = 2131165244;
        public static final int go_to_url_dialog_message = 2131165246;
        public static final int go_to_url_title = 2131165245;
        public static final int invalid_ssl_dialog_close = 2131165236;
        public static final int invalid_ssl_dialog_continue = 2131165235;
        public static final int invalid_ssl_dialog_message = 2131165234;
        public static final int invalid_ssl_dialog_title = 2131165233;
        public static final int none = 2131165214;
        public static final int reload = 2131165223;
        public static final int reload_menu_item = 2131165247;
        public static final int reload_message = 2131165225;
        public static final int security_error_primary_message = 2131165217;
        public static final int security_error_secondary_message = 2131165218;
        public static final int unknown_error_primary_message = 2131165219;
        public static final int unknown_error_secondary_message = 2131165220;
        public static final int unsafe_connection_close = 2131165255;
        public static final int unsafe_connection_not_close = 2131165256;
        public static final int unsafe_elements_close = 2131165259;
        public static final int unsafe_elements_dialog_message = 2131165257;
        public static final int unsafe_elements_dialog_title = 2131165258;
        public static final int unsafe_elements_not_close = 2131165260;
        public static final int untrusted_connection_close = 2131165253;
        public static final int untrusted_connection_dialog_message = 2131165252;
        public static final int untrusted_connection_dialog_title = 2131165251;
        public static final int untrusted_connection_not_close = 2131165254;
    }

    public static final class xml {
        public static final int config = 2130968576;
    }
}
