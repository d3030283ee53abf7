package jp.almenex.satusoba.plugins;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    private R() {}

    public static final class styleable {
        private styleable() {}

        public static final int[] LoadingImageView = {
            0x7f020065, 0x7f0200f8, 0x7f0200f9
        };
        public static final int[] SignInButton = {
            0x7f02005c, 0x7f020076, 0x7f0201ae
        };
        /**
          <p>This symbol is the offset where the {@link R.attr#circleCrop}
          attribute's value can be found in the {@link #LoadingImageView} array.
        */
        public static final int LoadingImageView_circleCrop = 0;
        /**
          <p>This symbol is the offset where the {@link R.attr#imageAspectRatio}
          attribute's value can be found in the {@link #LoadingImageView} array.
        */
        public static final int LoadingImageView_imageAspectRatio = 1;
        /**
          <p>This symbol is the offset where the {@link R.attr#imageAspectRatioAdjust}
          attribute's value can be found in the {@link #LoadingImageView} array.
        */
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;
        /**
          <p>This symbol is the offset where the {@link R.attr#buttonSize}
          attribute's value can be found in the {@link #SignInButton} array.
        */
        public static final int SignInButton_buttonSize = 0;
        /**
          <p>This symbol is the offset where the {@link R.attr#colorScheme}
          attribute's value can be found in the {@link #SignInButton} array.
        */
        public static final int SignInButton_colorScheme = 1;
        /**
          <p>This symbol is the offset where the {@link R.attr#scopeUris}
          attribute's value can be found in the {@link #SignInButton} array.
        */
        public static final int SignInButton_scopeUris = 2;
    }
    public static final class attr {
        private attr() {}

        public static final int buttonSize = 0x7f02005c;
        public static final int circleCrop = 0x7f020065;
        public static final int colorScheme = 0x7f020076;
        public static final int imageAspectRatio = 0x7f0200f8;
        public static final int imageAspectRatioAdjust = 0x7f0200f9;
        public static final int scopeUris = 0x7f0201ae;
    }
    public static final class color {
        private color() {}

        public static final int common_google_signin_btn_text_dark = 0x7f04003b;
        public static final int common_google_signin_btn_text_dark_default = 0x7f04003c;
        public static final int common_google_signin_btn_text_dark_disabled = 0x7f04003d;
        public static final int common_google_signin_btn_text_dark_focused = 0x7f04003e;
        public static final int common_google_signin_btn_text_dark_pressed = 0x7f04003f;
        public static final int common_google_signin_btn_text_light = 0x7f040040;
        public static final int common_google_signin_btn_text_light_default = 0x7f040041;
        public static final int common_google_signin_btn_text_light_disabled = 0x7f040042;
        public static final int common_google_signin_btn_text_light_focused = 0x7f040043;
        public static final int common_google_signin_btn_text_light_pressed = 0x7f040044;
    }
    public static final class drawable {
        private drawable() {}

        public static final int common_full_open_on_phone = 0x7f060085;
        public static final int common_google_signin_btn_icon_dark = 0x7f060086;
        public static final int common_google_signin_btn_icon_dark_focused = 0x7f060087;
        public static final int common_google_signin_btn_icon_dark_normal = 0x7f060088;
        public static final int common_google_signin_btn_icon_light = 0x7f06008b;
        public static final int common_google_signin_btn_icon_light_focused = 0x7f06008c;
        public static final int common_google_signin_btn_icon_light_normal = 0x7f06008d;
        public static final int common_google_signin_btn_text_dark = 0x7f06008f;
        public static final int common_google_signin_btn_text_dark_focused = 0x7f060090;
        public static final int common_google_signin_btn_text_dark_normal = 0x7f060091;
        public static final int common_google_signin_btn_text_light = 0x7f060094;
        public static final int common_google_signin_btn_text_light_focused = 0x7f060095;
        public static final int common_google_signin_btn_text_light_normal = 0x7f060096;
        public static final int notify_icon = 0x7f0600b8;
        public static final int status_bar_icon = 0x7f0600bd;
    }
    public static final class id {
        private id() {}

        public static final int adjust_height = 0x7f070043;
        public static final int adjust_width = 0x7f070044;
        public static final int auto = 0x7f07004d;
        public static final int dark = 0x7f070072;
        public static final int icon_only = 0x7f0700b3;
        public static final int light = 0x7f0700c3;
        public static final int none = 0x7f070106;
        public static final int standard = 0x7f07014c;
        public static final int wide = 0x7f070177;
    }
    public static final class integer {
        private integer() {}

        public static final int google_play_services_version = 0x7f080004;
    }
    public static final class string {
        private string() {}

        public static final int app_name = 0x7f0c001b;
        public static final int common_google_play_services_enable_button = 0x7f0c001d;
        public static final int common_google_play_services_enable_text = 0x7f0c001e;
        public static final int common_google_play_services_enable_title = 0x7f0c001f;
        public static final int common_google_play_services_install_button = 0x7f0c0020;
        public static final int common_google_play_services_install_title = 0x7f0c0022;
        public static final int common_google_play_services_notification_ticker = 0x7f0c0024;
        public static final int common_google_play_services_unknown_issue = 0x7f0c0025;
        public static final int common_google_play_services_unsupported_text = 0x7f0c0026;
        public static final int common_google_play_services_update_button = 0x7f0c0027;
        public static final int common_google_play_services_update_text = 0x7f0c0028;
        public static final int common_google_play_services_update_title = 0x7f0c0029;
        public static final int common_google_play_services_updating_text = 0x7f0c002a;
        public static final int common_google_play_services_wear_update_text = 0x7f0c002b;
        public static final int common_open_on_phone = 0x7f0c002c;
        public static final int common_signin_button_text = 0x7f0c002d;
        public static final int common_signin_button_text_long = 0x7f0c002e;
        public static final int gcm_defaultSenderId = 0x7f0c0032;
    }
}
