package com.amazon.atlas.cordova;

public final class R {
    public static final class color {
        public static final int fullscreen_bg=0x7f060000;
    }
    public static final class dimen {
        /** Width of the labels in the about dialog. 
         */
        public static final int about_dialog_label_width=0x7f08000d;

        /** Padding around dialog. 
         */
        public static final int about_dialog_padding=0x7f08000c;

        /** Space between buttons 
         */
        public static final int conn_error_button_gap=0x7f080000;

        /** Primary error message position. 
         */
        public static final int conn_error_primary_position=0x7f080001;

        /** Font size for main connection error text. 
         */
        public static final int conn_error_primary_size=0x7f080003;

        /** Vertical Reload button margin. 
         */
        public static final int conn_error_reload_bottom=0x7f080004;

        /** Space between reload spinner and text 
         */
        public static final int conn_error_reload_gap=0x7f080005;

        /** Distance between main and secondary error texts. 
         */
        public static final int conn_error_secondary_margin=0x7f080002;

        /** Left margin for notification icon. 
         */
        public static final int notification_icon_left_margin=0x7f080006;

        /** notification text left margin 
         */
        public static final int notification_text_left_margin=0x7f080007;

        /** notification text top margin. 
         */
        public static final int notification_text_top_margin=0x7f080008;

        /** notification title bottom margin. 
         */
        public static final int notification_title_bottom_margin=0x7f080009;

        /** notification title text size. 
         */
        public static final int notification_title_size=0x7f08000a;

        /** notification message text size. 
         */
        public static final int notification_message_size=0x7f08000b;
    }
    public static final class id {
        public static final int conn_error_page=0x7f090000;

        /** Progress bar shown when loading after pressing reload button. 
         */
        public static final int reload_progress_spinner=0x7f090002;

        /** Text part of the reload button, hidden when progress spinner is visible. 
         */
        public static final int reload_progress_text=0x7f090001;
        public static final int checkbox=0x7f090007;
        public static final int notification_content=0x7f090004;
        public static final int notification_icon=0x7f090003;
        public static final int notification_message=0x7f090006;
        public static final int notification_title=0x7f090005;
    }
    public static final class layout {
        public static final int conn_error_view=0x7f030000;
        public static final int notification=0x7f030002;
        public static final int security_warning_dialog=0x7f030003;
    }
    public static final class raw {

        /** CSS required to inject a script that shows debugging tool bar.
         */
        public static final int debug_css=0x7f050000;

        /** HTML required to inject a script that shows debugging tool bar.
         */
        public static final int debug_html=0x7f050001;

        /** JS required to inject a script that shows debugging tool bar.
         */
        public static final int debug_js=0x7f050002;
        public static final int jquery=0x7f050003;
    }
    public static final class string {
        public static final int debug_not_running=0x7f070013;
        public static final int debug_not_running_detail=0x7f070014;
        public static final int debug_running=0x7f070015;
        public static final int debug_running_detail=0x7f070016;
        public static final int debug_page_title=0x7f070017;
        public static final int debug_page_execute=0x7f070018;
        public static final int enable_devtools_tcp=0x7f070019;
        public static final int disable_devtools_tcp=0x7f07001a;
        public static final int devtools_enabled_dialog_title=0x7f07001b;
        public static final int devtools_network_disabled=0x7f07001c;
        public static final int devtools_usage_ethernet=0x7f07001d;
        public static final int devtools_chrome_inspect=0x7f07000f;
        public static final int devtools_enable_adb_instructions=0x7f07000e;
        public static final int devtools_disable_title=0x7f070010;
        public static final int devtools_disable_message=0x7f070011;
        public static final int devtools_disable_toast=0x7f070012;
        public static final int devtools_not_enabled_title=0x7f070003;
        public static final int devtools_start_unix_title=0x7f070000;
        public static final int devtools_start_tcp_title=0x7f070001;
        public static final int devtools_start_usb_title=0x7f070002;
        public static final int devtools_start_unix=0x7f070004;
        public static final int devtools_start_tcp=0x7f070006;
        public static final int devtools_start_usb=0x7f070005;
        public static final int devtools_usage_unix=0x7f070009;
        public static final int devtools_usage_usb=0x7f07000a;
        public static final int devtools_usage_tcp=0x7f07000b;
        public static final int devtools_wireless_disabled=0x7f07000c;
        public static final int devtools_usage_common=0x7f07000d;
        public static final int devtools_usage_notification_format=0x7f070007;
        public static final int devtools_usage_dialog_format=0x7f070008;
        public static final int airplane_primary_message=0x7f070025;
        public static final int airplane_secondary_message=0x7f070026;
        public static final int conn_error_primary_message=0x7f07001f;
        public static final int conn_error_secondary_message=0x7f070020;
        public static final int security_error_primary_message=0x7f070021;
        public static final int security_error_secondary_message=0x7f070022;
        public static final int unknown_error_primary_message=0x7f070023;
        public static final int unknown_error_secondary_message=0x7f070024;
        public static final int invalid_ssl_dialog_title=0x7f070031;
        public static final int invalid_ssl_dialog_message=0x7f070032;
        public static final int invalid_ssl_dialog_continue=0x7f070033;
        public static final int invalid_ssl_dialog_close=0x7f070034;
        public static final int about_dialog_atlas_version_label=0x7f070038;
        public static final int about_dialog_menu_item=0x7f070035;
        public static final int about_dialog_title=0x7f070036;
        public static final int about_dialog_backend_label=0x7f070037;
        public static final int about_dialog_commit_id_label=0x7f070039;
        public static final int about_dialog_commit_time_label=0x7f07003a;
        public static final int app_info_menu_item=0x7f07003b;
        public static final int go_home_menu_item=0x7f07003c;
        public static final int go_to_url_title=0x7f07003d;
        public static final int go_to_url_dialog_message=0x7f07003e;
        public static final int reload_menu_item=0x7f07003f;
        public static final int backend_name_stock_android=0x7f070040;
        public static final int backend_name_amazon_chromium=0x7f070041;
        public static final int backend_name_unknown=0x7f070042;
        public static final int untrusted_connection_dialog_title=0x7f070043;
        public static final int untrusted_connection_dialog_message=0x7f070044;
        public static final int untrusted_connection_not_close=0x7f070046;
        public static final int untrusted_connection_close=0x7f070045;
        public static final int unsafe_elements_dialog_title=0x7f07004a;
        public static final int unsafe_elements_dialog_message=0x7f070049;
        public static final int unsafe_elements_not_close=0x7f07004c;
        public static final int unsafe_elements_close=0x7f07004b;
        public static final int dont_ask_again=0x7f07004d;
        public static final int none=0x7f07001e;
        public static final int connection_settings=0x7f070028;
        public static final int reload=0x7f070027;
        public static final int conn_error_close=0x7f07002a;

        /** Text to show when loading page (after pressing Reload button). 
         */
        public static final int reload_message=0x7f070029;

        /** Text to use as title of file chooser dialog from input field
         */
        public static final int file_chooser_dialog_title=0x7f07002b;

        /** Displayed when the user initiates a download. Note: %1$s is substituted with the download
         display name.
         
         */
        public static final int download_start_toast=0x7f07002c;

        /** Displayed when the downloads completes. Note: %1$s is substituted with the download
         display name.
         
         */
        public static final int download_complete_toast=0x7f07002d;

        /** Displayed when downloads fails with a network error.
         */
        public static final int download_failed_toast=0x7f07002e;

        /** Displayed when downloads fails because we could not write to disk.
         */
        public static final int download_write_failed_toast=0x7f07002f;

        /** Displayed when downloads fails because the status code of the request was bad.
         */
        public static final int download_status_error_toast=0x7f070030;
        public static final int fatal_error_default_title=0x7f07004e;
        public static final int fatal_error_default_message=0x7f07004f;
        public static final int unsafe_connection_close=0x7f070047;
        public static final int unsafe_connection_not_close=0x7f070048;
    }
    public static final class xml {
        public static final int config=0x7f040000;
    }
}
