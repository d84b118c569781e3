package com.fenmedex.app;

public final class R {
    private R() {
    }

    public static final class anim {
        public static int fade_in = 2130772026;

        private anim() {
        }
    }

    public static final class array {
        public static int array_month = 2130903041;

        private array() {
        }
    }

    public static final class attr {
        public static int trv_currentTime = 2130970251;
        public static int trv_gradationTextColor = 2130970252;
        public static int trv_gradationTextGap = 2130970253;
        public static int trv_gradationTextSize = 2130970254;
        public static int trv_gradationWidth = 2130970255;
        public static int trv_hourLen = 2130970256;
        public static int trv_indicatorTriangleSideLen = 2130970257;
        public static int trv_minuteLen = 2130970258;
        public static int trv_partColor = 2130970259;
        public static int trv_partHeight = 2130970260;
        public static int trv_secondLen = 2130970261;
        public static int zjun_bgColor = 2130970305;
        public static int zjun_gradationColor = 2130970306;
        public static int zjun_indicatorLineColor = 2130970307;
        public static int zjun_indicatorLineWidth = 2130970308;
        public static int zjun_textColor = 2130970309;
        public static int zjun_textSize = 2130970310;

        private attr() {
        }
    }

    public static final class bool {
        public static int ad_statement_enabled = 2131034114;
        public static int audio_record_custom_enabled = 2131034115;
        public static int cloud_play_list_desc_enabled = 2131034116;
        public static int device4g_offline_show_network_status_btn = 2131034118;
        public static int device_add_4g_prepare_hide_voice_text = 2131034119;
        public static int device_list_show_flow_expired_mark = 2131034120;
        public static int event_count_badge_enabled = 2131034124;
        public static int is_important_update = 2131034125;
        public static int is_login_enabled = 2131034126;
        public static int is_mall_enabled = 2131034127;
        public static int is_quick_login_enabled = 2131034128;
        public static int is_reward_enabled = 2131034129;
        public static int is_welcome_enabled = 2131034130;
        public static int live_rssi_enabled = 2131034131;
        public static int lvq_3_auto_reset_enabled = 2131034132;
        public static int no_sdcard_hide_entrance = 2131034134;
        public static int shared_device_config_lvq_enabled = 2131034135;
        public static int show_device_bind_code = 2131034136;
        public static int show_server_delay = 2131034137;

        private bool() {
        }
    }

    public static final class color {
        public static int bluetooth_add_text_color = 2131099694;
        public static int border_line_color = 2131099695;
        public static int button_attention_background_color = 2131099702;
        public static int button_background_tint = 2131099703;
        public static int button_white_background_tint = 2131099706;
        public static int camera_button_icon_tint = 2131099707;
        public static int camera_fake3_button_icon_tint = 2131099708;
        public static int check_box_button_tint = 2131099713;
        public static int cloud_status_button_text_color = 2131099714;
        public static int color_translate_half = 2131099715;
        public static int divider_color = 2131099769;
        public static int list_item_press_background_color = 2131099828;
        public static int list_item_ripple_color = 2131099829;
        public static int message_selected_device_text_color = 2131100401;
        public static int protection_level_text_color = 2131100469;
        public static int red_text_color = 2131100473;
        public static int smart_button_background_color = 2131100488;
        public static int smart_button_text_color = 2131100489;
        public static int smart_text_color = 2131100490;
        public static int text_color_dark = 2131100529;
        public static int text_color_light = 2131100530;
        public static int text_color_normal = 2131100531;
        public static int theme_button_dialog_menu_background_tint = 2131100532;
        public static int theme_button_text_color = 2131100533;
        public static int theme_button_text_color2 = 2131100534;
        public static int theme_color_accent = 2131100535;
        public static int theme_color_button_disable = 2131100536;
        public static int theme_color_button_light = 2131100537;
        public static int theme_color_button_normal = 2131100538;
        public static int theme_color_control_activated = 2131100539;
        public static int theme_color_primary = 2131100540;
        public static int theme_color_primary_dark = 2131100541;
        public static int theme_color_primary_light = 2131100542;
        public static int theme_text_color = 2131100543;
        public static int toggle_button_background_tint = 2131100544;
        public static int toggle_button_text_color = 2131100545;
        public static int toggle_group_button_background = 2131100546;
        public static int video_change_button_text_color = 2131100550;
        public static int voice_custom_record_button_background_color = 2131100551;
        public static int window_background = 2131100553;

        private color() {
        }
    }

    public static final class dimen {
        public static int activity_horizontal_margin = 2131165265;
        public static int activity_horizontal_margin_big = 2131165266;
        public static int activity_vertical_margin = 2131165267;
        public static int activity_vertical_margin_big = 2131165268;
        public static int button_padding_horizontal = 2131165290;
        public static int button_padding_vertical = 2131165291;
        public static int button_text_size = 2131165292;
        public static int content_padding_horizontal = 2131165304;
        public static int custom_title_text_size = 2131165305;
        public static int custom_title_vertical_margin = 2131165306;
        public static int dialog_title_vertical_margin = 2131165358;
        public static int group_byo_12_vertical_margin_big = 2131165403;
        public static int group_vertical_margin_big = 2131165404;
        public static int icon_margin_8dp = 2131165412;
        public static int item_height = 2131165413;
        public static int item_height2 = 2131165414;
        public static int item_height_big = 2131165415;
        public static int text_number_size_big = 2131166312;
        public static int text_size_normal = 2131166313;
        public static int text_size_small = 2131166314;
        public static int title_size_normal = 2131166315;
        public static int view_byo_12_vertical_margin = 2131166324;
        public static int view_corner_radius_big = 2131166325;
        public static int view_corner_radius_small = 2131166326;
        public static int view_vertical_margin = 2131166327;
        public static int view_vertical_margin_small = 2131166328;

        private dimen() {
        }
    }

    public static final class layout {
        public static int activity_about = 2131558428;
        public static int activity_account_nanagement = 2131558429;
        public static int activity_active_device = 2131558430;
        public static int activity_ad = 2131558431;
        public static int activity_add_device_prepare = 2131558432;
        public static int activity_add_shared_device = 2131558433;
        public static int activity_app_home = 2131558434;
        public static int activity_audio_set = 2131558435;
        public static int activity_bluetooth_config = 2131558439;
        public static int activity_camera = 2131558441;
        public static int activity_camera_2_stitch = 2131558442;
        public static int activity_camera_3 = 2131558443;
        public static int activity_camera_3_stitch = 2131558444;
        public static int activity_camera_config = 2131558445;
        public static int activity_camera_dual_landscape = 2131558446;
        public static int activity_camera_dual_v2 = 2131558447;
        public static int activity_camera_fake3 = 2131558448;
        public static int activity_camera_fake3_stitch = 2131558449;
        public static int activity_camera_landscape = 2131558450;
        public static int activity_camera_v2 = 2131558451;
        public static int activity_cloud_playback = 2131558452;
        public static int activity_cloud_playback_camera3_stitch = 2131558453;
        public static int activity_demo_deeplink = 2131558454;
        public static int activity_detection_alert = 2131558455;
        public static int activity_device_add_scan = 2131558456;
        public static int activity_device_blurtooth_add = 2131558457;
        public static int activity_device_info = 2131558458;
        public static int activity_device_set = 2131558459;
        public static int activity_device_share = 2131558460;
        public static int activity_device_share_by_phone = 2131558461;
        public static int activity_device_share_qr_code = 2131558462;
        public static int activity_device_upgrade = 2131558463;
        public static int activity_feedback_web = 2131558465;
        public static int activity_frame_and_sound_settings = 2131558466;
        public static int activity_instruction = 2131558468;
        public static int activity_login = 2131558469;
        public static int activity_login_phone = 2131558470;
        public static int activity_main = 2131558471;
        public static int activity_main_web = 2131558472;
        public static int activity_mall = 2131558473;
        public static int activity_manual_input_id = 2131558474;
        public static int activity_message_detail = 2131558475;
        public static int activity_message_detail_cs2 = 2131558476;
        public static int activity_night_vision_mode = 2131558477;
        public static int activity_param_setting = 2131558478;
        public static int activity_playback = 2131558479;
        public static int activity_playback3 = 2131558480;
        public static int activity_playback_camera2_stitch = 2131558481;
        public static int activity_playback_camera3_stitch = 2131558482;
        public static int activity_playback_camera_fake3_stitch = 2131558483;
        public static int activity_playback_entry = 2131558484;
        public static int activity_playback_internal = 2131558485;
        public static int activity_playback_internal_camera3_stitch = 2131558486;
        public static int activity_protection_level = 2131558487;
        public static int activity_ptz_control = 2131558488;
        public static int activity_set_password = 2131558489;
        public static int activity_sim_card = 2131558490;
        public static int activity_simple_container = 2131558491;
        public static int activity_ssid_info = 2131558492;
        public static int activity_storage_settings = 2131558493;
        public static int activity_transparent_web = 2131558494;
        public static int activity_user_device_permission = 2131558495;
        public static int activity_video_settings = 2131558496;
        public static int activity_voice_custom = 2131558497;
        public static int activity_voice_select = 2131558498;
        public static int activity_welcome = 2131558499;
        public static int activity_wifi_device_add_prepare = 2131558500;
        public static int dialog_view_grant_code = 2131558561;
        public static int fragemnt_account_center = 2131558573;
        public static int fragment_cancel_account = 2131558574;
        public static int fragment_cancel_account_description = 2131558575;
        public static int fragment_cancel_account_verification_method = 2131558576;
        public static int fragment_cloud_storage = 2131558577;
        public static int fragment_dashboard = 2131558578;
        public static int fragment_data_plan = 2131558579;
        public static int fragment_debug_info = 2131558580;
        public static int fragment_demo_database = 2131558581;
        public static int fragment_demo_media_store = 2131558582;
        public static int fragment_demo_remote_config = 2131558583;
        public static int fragment_demo_share = 2131558584;
        public static int fragment_demo_upload_image = 2131558585;
        public static int fragment_demo_web_socket = 2131558586;
        public static int fragment_demo_webview = 2131558587;
        public static int fragment_device_add_prepare = 2131558588;
        public static int fragment_device_add_qr_code = 2131558589;
        public static int fragment_device_add_ssid = 2131558590;
        public static int fragment_device_add_wired_prepared = 2131558591;
        public static int fragment_device_list = 2131558592;
        public static int fragment_diagnosis_info = 2131558593;
        public static int fragment_dialog_bluetooth_device = 2131558594;
        public static int fragment_home = 2131558595;
        public static int fragment_jpush_info = 2131558596;
        public static int fragment_mall = 2131558597;
        public static int fragment_notification = 2131558598;
        public static int fragment_reward = 2131558599;
        public static int fragment_set_password = 2131558600;
        public static int fragment_settings = 2131558601;
        public static int fragment_smart = 2131558602;
        public static int fragment_sms_input_code_page = 2131558603;
        public static int fragment_sms_input_phone_page = 2131558604;
        public static int fragment_user_change_passwd = 2131558605;
        public static int fragment_user_input_old_password = 2131558606;
        public static int fragment_web_view = 2131558607;
        public static int list_item_verification_method = 2131558810;
        public static int playback_view_empty = 2131558880;
        public static int view_account_menu = 2131558954;
        public static int view_app_loading = 2131558955;
        public static int view_camera3_playback_stitch = 2131558956;
        public static int view_camera_cloud_playback_date = 2131558957;
        public static int view_camera_cloud_playback_list = 2131558958;
        public static int view_camera_control = 2131558959;
        public static int view_camera_dual_control = 2131558960;
        public static int view_camera_dual_live_view = 2131558961;
        public static int view_camera_dual_live_view_landscape = 2131558962;
        public static int view_camera_dual_portrait_menu = 2131558963;
        public static int view_camera_dual_v2_control = 2131558964;
        public static int view_camera_fake3_bottom_menu = 2131558965;
        public static int view_camera_fake3_cloud_storage = 2131558966;
        public static int view_camera_fake3_control_button = 2131558967;
        public static int view_camera_fake3_control_detail = 2131558968;
        public static int view_camera_fake3_live_view = 2131558969;
        public static int view_camera_fake3_more_control = 2131558970;
        public static int view_camera_fake3_split_control_bottom = 2131558971;
        public static int view_camera_live_view = 2131558972;
        public static int view_camera_menu = 2131558973;
        public static int view_camera_playback_date = 2131558974;
        public static int view_camera_playback_live_view_media = 2131558975;
        public static int view_camera_playback_webrtc = 2131558976;
        public static int view_camera_playback_webrtc3 = 2131558977;
        public static int view_camera_portrait_menu = 2131558978;
        public static int view_camera_v2_control = 2131558979;
        public static int view_camera_v2_more_control = 2131558980;
        public static int view_camera_v2_playback_date = 2131558981;
        public static int view_cloud_playback_list = 2131558982;
        public static int view_cloud_playback_stitch = 2131558983;
        public static int view_device_add_menu = 2131558984;
        public static int view_device_list_empty_view = 2131558985;
        public static int view_device_menu = 2131558986;
        public static int view_dialog_ad_message = 2131558987;
        public static int view_dialog_ad_realtime = 2131558988;
        public static int view_dialog_add_presets = 2131558989;
        public static int view_dialog_bluetooth_config_failed = 2131558990;
        public static int view_dialog_bluetooth_wifi_list = 2131558991;
        public static int view_dialog_cache_clear = 2131558992;
        public static int view_dialog_data_picker = 2131558993;
        public static int view_dialog_day_flip_set = 2131558994;
        public static int view_dialog_day_night_mode = 2131558995;
        public static int view_dialog_device_4g_offline = 2131558996;
        public static int view_dialog_device_add_help = 2131558997;
        public static int view_dialog_device_list = 2131558998;
        public static int view_dialog_device_more_menu = 2131558999;
        public static int view_dialog_device_offline = 2131559000;
        public static int view_dialog_format_sdcard = 2131559001;
        public static int view_dialog_internal_record_type_set = 2131559002;
        public static int view_dialog_led_mode = 2131559003;
        public static int view_dialog_low_battery = 2131559004;
        public static int view_dialog_record_mode = 2131559005;
        public static int view_dialog_register_device = 2131559006;
        public static int view_dialog_rename = 2131559007;
        public static int view_dialog_simple_picker = 2131559008;
        public static int view_dialog_timer_picker = 2131559009;
        public static int view_dialog_visitor_permissions = 2131559010;
        public static int view_dialog_wifi_device_add_help = 2131559011;
        public static int view_dual_all_playback_portrait_menu = 2131559012;
        public static int view_empty_view_cloud_record = 2131559013;
        public static int view_empty_view_playback_builtin_record = 2131559014;
        public static int view_empty_view_playback_record = 2131559015;
        public static int view_fake_live_view = 2131559016;
        public static int view_input_device_id = 2131559017;
        public static int view_item_banner_pager = 2131559018;
        public static int view_list_item_1 = 2131559019;
        public static int view_list_item_2 = 2131559020;
        public static int view_list_item_builtin_type = 2131559021;
        public static int view_list_item_device = 2131559022;
        public static int view_loading = 2131559023;
        public static int view_message_empty_view = 2131559024;
        public static int view_play_portrait_menu = 2131559025;
        public static int view_playback_internal_date = 2131559026;
        public static int view_player_controller = 2131559027;
        public static int view_pop_device_list = 2131559028;
        public static int view_popup_window_device_list = 2131559029;
        public static int view_popup_window_lvq = 2131559030;
        public static int view_presets_edit_menu = 2131559031;
        public static int view_presets_empty_view = 2131559032;
        public static int view_quality_menu = 2131559033;
        public static int view_recycler_empty = 2131559034;
        public static int view_recycler_head_local_playback = 2131559035;
        public static int view_recycler_item1 = 2131559036;
        public static int view_recycler_item_alarm = 2131559037;
        public static int view_recycler_item_banner_ad = 2131559038;
        public static int view_recycler_item_cloud_playback_record = 2131559039;
        public static int view_recycler_item_cloud_playback_record2 = 2131559040;
        public static int view_recycler_item_cloud_playback_record3 = 2131559041;
        public static int view_recycler_item_cloud_record = 2131559042;
        public static int view_recycler_item_cloud_series = 2131559043;
        public static int view_recycler_item_date = 2131559044;
        public static int view_recycler_item_debug_info = 2131559045;
        public static int view_recycler_item_device = 2131559046;
        public static int view_recycler_item_device2 = 2131559047;
        public static int view_recycler_item_device_fake3 = 2131559048;
        public static int view_recycler_item_frame = 2131559049;
        public static int view_recycler_item_message_detail = 2131559050;
        public static int view_recycler_item_native_ad = 2131559051;
        public static int view_recycler_item_playback = 2131559052;
        public static int view_recycler_item_popup_device = 2131559053;
        public static int view_recycler_item_presets = 2131559054;
        public static int view_recycler_item_search_bluetooth_device = 2131559055;
        public static int view_recycler_item_search_device = 2131559056;
        public static int view_recycler_item_share = 2131559057;
        public static int view_recycler_item_voice = 2131559058;
        public static int view_recycler_message_detail_empty = 2131559059;
        public static int view_recycler_message_empty = 2131559060;
        public static int view_smart_empty_view = 2131559061;
        public static int view_traffic_recharge = 2131559062;
        public static int view_unpaid_order = 2131559063;

        private layout() {
        }
    }

    public static final class menu {
        public static int device_list_menu = 2131689472;
        public static int device_menu = 2131689473;
        public static int home_navigation = 2131689474;
        public static int menu_cameta_menu = 2131689475;
        public static int menu_empty_menu = 2131689476;
        public static int navigation = 2131689477;
        public static int scan_menu = 2131689478;

        private menu() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131755029;

        private mipmap() {
        }
    }

    public static final class plurals {
        public static int text2 = 2131820547;

        private plurals() {
        }
    }

    public static final class raw {
        public static int agconnect_services = 2131886080;
        public static int capture_screen_sound = 2131886081;
        public static int dev_upgrade = 2131886082;
        public static int keep_gromore = 2131886086;
        public static int keep_kuaishou = 2131886087;
        public static int keep_quicklogin = 2131886088;
        public static int zerossl_ca = 2131886089;

        private raw() {
        }
    }
}
