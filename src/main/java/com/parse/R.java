package com.parse;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int font = 2130969129;
        public static final int fontProviderAuthority = 2130969131;
        public static final int fontProviderCerts = 2130969132;
        public static final int fontProviderFetchStrategy = 2130969133;
        public static final int fontProviderFetchTimeout = 2130969134;
        public static final int fontProviderPackage = 2130969135;
        public static final int fontProviderQuery = 2130969136;
        public static final int fontStyle = 2130969138;
        public static final int fontWeight = 2130969140;

        private attr() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;

        private bool() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131100422;
        public static final int notification_icon_bg_color = 2131100423;
        public static final int ripple_material_light = 2131100433;
        public static final int secondary_text_default_material_light = 2131100436;

        private color() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131165930;
        public static final int compat_button_inset_vertical_material = 2131165931;
        public static final int compat_button_padding_horizontal_material = 2131165932;
        public static final int compat_button_padding_vertical_material = 2131165933;
        public static final int compat_control_corner_material = 2131165934;
        public static final int notification_action_icon_size = 2131166646;
        public static final int notification_action_text_size = 2131166647;
        public static final int notification_big_circle_margin = 2131166648;
        public static final int notification_content_margin_start = 2131166649;
        public static final int notification_large_icon_height = 2131166650;
        public static final int notification_large_icon_width = 2131166651;
        public static final int notification_main_column_padding_top = 2131166652;
        public static final int notification_media_narrow_margin = 2131166653;
        public static final int notification_right_icon_size = 2131166654;
        public static final int notification_right_side_padding_top = 2131166655;
        public static final int notification_small_icon_background_padding = 2131166656;
        public static final int notification_small_icon_size_as_large = 2131166657;
        public static final int notification_subtext_size = 2131166658;
        public static final int notification_top_pad = 2131166659;
        public static final int notification_top_pad_large_text = 2131166660;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int notification_action_background = 2131231021;
        public static final int notification_bg = 2131231022;
        public static final int notification_bg_low = 2131231023;
        public static final int notification_bg_low_normal = 2131231024;
        public static final int notification_bg_low_pressed = 2131231025;
        public static final int notification_bg_normal = 2131231026;
        public static final int notification_bg_normal_pressed = 2131231027;
        public static final int notification_icon_background = 2131231028;
        public static final int notification_template_icon_bg = 2131231030;
        public static final int notification_template_icon_low_bg = 2131231031;
        public static final int notification_tile_bg = 2131231032;
        public static final int notify_panel_notification_icon_bg = 2131231033;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action_container = 2131361884;
        public static final int action_divider = 2131361886;
        public static final int action_image = 2131361887;
        public static final int action_text = 2131361893;
        public static final int actions = 2131361894;
        public static final int async = 2131361909;
        public static final int blocking = 2131361922;
        public static final int chronometer = 2131361947;
        public static final int forever = 2131362087;
        public static final int icon = 2131362115;
        public static final int icon_group = 2131362116;
        public static final int info = 2131362136;
        public static final int italic = 2131362139;
        public static final int line1 = 2131362149;
        public static final int line3 = 2131362150;
        public static final int normal = 2131362236;
        public static final int notification_background = 2131362238;
        public static final int notification_main_column = 2131362239;
        public static final int notification_main_column_container = 2131362240;
        public static final int right_icon = 2131362290;
        public static final int right_side = 2131362291;
        public static final int tag_transition_group = 2131362389;
        public static final int text = 2131362393;
        public static final int text2 = 2131362394;
        public static final int time = 2131362409;
        public static final int title = 2131362411;

        private id() {
        }
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131427395;

        private integer() {
        }
    }

    public static final class layout {
        public static final int notification_action = 2131558528;
        public static final int notification_action_tombstone = 2131558529;
        public static final int notification_template_custom_big = 2131558530;
        public static final int notification_template_icon_group = 2131558531;
        public static final int notification_template_part_chronometer = 2131558532;
        public static final int notification_template_part_time = 2131558533;

        private layout() {
        }
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131886366;

        private string() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131952092;
        public static final int TextAppearance_Compat_Notification_Info = 2131952093;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131952094;
        public static final int TextAppearance_Compat_Notification_Time = 2131952095;
        public static final int TextAppearance_Compat_Notification_Title = 2131952096;
        public static final int Widget_Compat_NotificationActionContainer = 2131952456;
        public static final int Widget_Compat_NotificationActionText = 2131952457;

        private style() {
        }
    }

    public static final class styleable {
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int FontFamily_fontProviderSystemFontFamily = 6;
        public static final int[] FontFamily = {2130969131, 2130969132, 2130969133, 2130969134, 2130969135, 2130969136,
                2130969137};
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969129,
                2130969138, 2130969139, 2130969140, 2130969878};

        private styleable() {
        }
    }
}
