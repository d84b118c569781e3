/*
 * Maps each string name to a fixed int, one public static field per name, in a final class whose
 * only constructor is private. No method reads or combines the fields, so other code picks a
 * number by name. The fields are not final, so a reference reads the current value at run time
 * rather than having the number copied in, and any code may reassign one. Values rise down the
 * file in step with the character order of the names, with gaps between some neighbours.
 */
package com.fenmedex.app;

public final class R$string {

    /**
     * Lowest value in this class, 2131951643. The next field is exactly one higher, but that step
     * of one does not hold through the whole list.
     */
    public static int about_company = 2131951643;

    public static int about_copyright = 2131951644;

    public static int action_sign_in_short = 2131951645;

    /**
     * Jumps from 2131951645 on the field above to 2131951670, a gap of 25, so a value can't be
     * found by adding one to its neighbour's.
     */
    public static int alert_wifi = 2131951670;

    /**
     * Like every field here, this holds only an int, and no key or secret text appears in this
     * class, so reading the field gives a number, never the text.
     */
    public static int ali_emas_app_key = 2131951671;

    public static int ali_emas_app_rsa_secret = 2131951672;

    public static int ali_emas_app_secret = 2131951673;

    /**
     * An int, not a URL: string concatenation yields decimal digits, so "base/" + this field gives
     * "base/2131951675". The number 2131951674 belongs to no field here.
     */
    public static int apk_updater_base_url = 2131951675;

    /**
     * Starts a run of eleven consecutive values, 2131951676 through 2131951686, covering every
     * app_exception_ name down to unsupported_encoding.
     */
    public static int app_exception_auth_failed = 2131951676;

    public static int app_exception_canceled = 2131951677;

    public static int app_exception_invalid_format = 2131951678;

    public static int app_exception_invalid_json_format = 2131951679;

    public static int app_exception_invalid_password = 2131951680;

    public static int app_exception_invalid_xml_format = 2131951681;

    public static int app_exception_operation_denied = 2131951682;

    public static int app_exception_permission_denied = 2131951683;

    /**
     * Holds 2131951684, a different number from http_exception_timeout's 2131951878, so the two
     * timeout names select separate entries and reassigning one leaves the other as it is.
     */
    public static int app_exception_timeout = 2131951684;

    public static int app_exception_unknown = 2131951685;

    public static int app_exception_unsupported_encoding = 2131951686;

    public static int app_icp_number = 2131951687;

    public static int app_name = 2131951688;

    /**
     * Begins seven consecutive values, 2131951689 to 2131951695, one for each app_update_ name in
     * character order.
     */
    public static int app_update_button_exit = 2131951689;

    public static int app_update_button_ignore = 2131951690;

    public static int app_update_msg_ask_to_retry = 2131951691;

    public static int app_update_msg_update_content = 2131951692;

    public static int app_update_title_ask_to_install = 2131951693;

    public static int app_update_title_download_failure = 2131951694;

    public static int app_update_title_need_update = 2131951695;

    /**
     * Sits 11 above the field before it (2131951706 after 2131951695), another gap in the
     * numbering.
     */
    public static int bind_ad_type = 2131951706;

    public static int button_change_account = 2131951713;

    public static int button_forget_password = 2131951714;

    public static int button_led_on_text = 2131951715;

    public static int button_modify_password = 2131951716;

    /**
     * Value 2131951717, distinct from common_button_ok at 2131951741, so the two names select
     * different entries even though they end alike.
     */
    public static int button_ok = 2131951717;

    /**
     * Opens a run of 28 consecutive values, 2131951723 through 2131951750, one per common_button_
     * name in character order.
     */
    public static int common_button_accept = 2131951723;

    public static int common_button_add = 2131951724;

    public static int common_button_back = 2131951725;

    public static int common_button_cancel = 2131951726;

    public static int common_button_close = 2131951727;

    public static int common_button_confirm = 2131951728;

    public static int common_button_copy = 2131951729;

    public static int common_button_decline = 2131951730;

    public static int common_button_delete = 2131951731;

    public static int common_button_disable = 2131951732;

    public static int common_button_done = 2131951733;

    public static int common_button_edit = 2131951734;

    public static int common_button_enable = 2131951735;

    public static int common_button_exit = 2131951736;

    public static int common_button_find = 2131951737;

    public static int common_button_more = 2131951738;

    public static int common_button_next = 2131951739;

    public static int common_button_off = 2131951740;

    public static int common_button_ok = 2131951741;

    public static int common_button_on = 2131951742;

    public static int common_button_retry = 2131951743;

    public static int common_button_save = 2131951744;

    public static int common_button_search = 2131951745;

    public static int common_button_send = 2131951746;

    public static int common_button_settings = 2131951747;

    public static int common_button_share = 2131951748;

    public static int common_button_submit = 2131951749;

    public static int common_button_sync = 2131951750;

    /**
     * Sits 16 above the field before it (2131951766 after 2131951750), so the common_ names do not
     * share one unbroken run.
     */
    public static int common_label_guest = 2131951766;

    public static int common_text_failed = 2131951770;

    public static int common_text_loading = 2131951771;

    public static int common_text_operate_successfully = 2131951772;

    public static int common_text_operation_failed = 2131951773;

    public static int common_text_succeed = 2131951774;

    public static int common_text_unknown = 2131951775;

    public static int common_text_wifi_password = 2131951776;

    public static int common_title_attention = 2131951777;

    public static int common_title_error = 2131951778;

    public static int common_title_notice = 2131951779;

    public static int common_title_settings = 2131951780;

    public static int common_title_share_to = 2131951781;

    public static int common_title_warning = 2131951782;

    public static int confirm_return_and_restart = 2131951783;

    public static int confirm_the_mobile_number = 2131951784;

    public static int deep_link_host = 2131951786;

    public static int developer_email = 2131951787;

    public static int developer_name = 2131951788;

    public static int device_add_4g_prepare_message = 2131951789;

    public static int device_set_audio_set_name = 2131951790;

    public static int disclaimer = 2131951793;

    public static int disclaimer_url = 2131951794;

    public static int error_location_disabled = 2131951797;

    public static int error_obtain_address_failed = 2131951798;

    /**
     * Value 2131951856, 58 above the field before it, one of the wider gaps in this class.
     */
    public static int font_awesome_icons_camera = 2131951856;

    public static int font_awesome_icons_thumbs_up = 2131951857;

    public static int help_url = 2131951858;

    /**
     * Starts twelve consecutive values, 2131951867 through 2131951878, one for each
     * http_exception_ name.
     */
    public static int http_exception_auth_failed = 2131951867;

    public static int http_exception_bad_gateway = 2131951868;

    public static int http_exception_bad_request = 2131951869;

    public static int http_exception_canceled = 2131951870;

    public static int http_exception_forbidden = 2131951871;

    public static int http_exception_network_error = 2131951872;

    public static int http_exception_no_connection = 2131951873;

    public static int http_exception_not_found = 2131951874;

    public static int http_exception_parse_error = 2131951875;

    public static int http_exception_server_error = 2131951876;

    public static int http_exception_service_unavailable = 2131951877;

    public static int http_exception_timeout = 2131951878;

    public static int json_rpc_exception_dev_offline = 2131951881;

    /**
     * Value 2131951943, 62 above the field before it.
     */
    public static int market_updater_base_url = 2131951943;

    public static int menu_account_about = 2131951966;

    public static int menu_account_help_feedback = 2131951967;

    public static int menu_cancel_account = 2131951968;

    public static int menu_more_settings = 2131951969;

    public static int menu_my_msg = 2131951970;

    public static int msg_device_not_existed = 2131951971;

    public static int msg_error_cannot_be_empty = 2131951972;

    public static int msg_error_invalid_phone_number = 2131951973;

    public static int msg_error_password_confirm = 2131951974;

    public static int msg_error_password_must_be_different = 2131951975;

    public static int msg_logout = 2131951976;

    public static int msg_register_succeed = 2131951977;

    public static int msg_reset_password_succeed = 2131951978;

    public static int msg_succeed_modify_password = 2131951979;

    public static int msg_warning_wifi_password_empty = 2131951980;

    /**
     * Value 2131952051, 71 above msg_warning_wifi_password_empty at 2131951980.
     */
    public static int permission_bluetooth_use_to_connect = 2131952051;

    public static int permission_default_goto_settings_tips = 2131952052;

    public static int permission_default_tips = 2131952053;

    /**
     * Value 2131952056, three above the field before it, so 2131952054 and 2131952055 belong to no
     * field here.
     */
    public static int permission_location_use_to_connect = 2131952056;

    public static int permission_pin_shortcut_not_granted = 2131952057;

    public static int privacy_policy = 2131952060;

    public static int privacy_policy_url = 2131952061;

    public static int qq_app_id = 2131952064;

    public static int qq_error_not_installed = 2131952065;

    public static int reward_server_url = 2131952066;

    public static int server_url = 2131952083;

    public static int sms_verification_code = 2131952086;

    public static int sms_verification_code_will_be_sent_to = 2131952087;

    /**
     * text1 comes before every text_ name because the digit 1 sorts ahead of the underscore, and
     * its value, 2131952152, is lower than all of theirs as well.
     */
    public static int text1 = 2131952152;

    public static int text_account_management = 2131952153;

    public static int text_activate = 2131952154;

    public static int text_app_version = 2131952155;

    public static int text_build_time = 2131952156;

    public static int text_cod_has_been_sent_to = 2131952157;

    public static int text_confirm_account_cancel = 2131952158;

    public static int text_confirm_cancellation = 2131952159;

    public static int text_connect_24g_and_input_password = 2131952160;

    public static int text_connect_24g_wifi = 2131952161;

    public static int text_copy_to_clipboard = 2131952162;

    public static int text_device_share_description = 2131952163;

    public static int text_device_shared = 2131952164;

    public static int text_enter_your_phone_number = 2131952165;

    public static int text_event_alert_push = 2131952166;

    public static int text_event_alert_push_description = 2131952167;

    public static int text_get_verification_code = 2131952168;

    public static int text_identify_changes = 2131952169;

    public static int text_input_login_password = 2131952170;

    public static int text_input_login_phone = 2131952171;

    public static int text_input_new_password = 2131952172;

    public static int text_input_old_password = 2131952173;

    public static int text_input_password = 2131952174;

    public static int text_input_password_again = 2131952175;

    public static int text_last_login_time = 2131952176;

    public static int text_new_password_again = 2131952177;

    public static int text_quick_login = 2131952178;

    public static int text_recharge = 2131952179;

    public static int text_resend = 2131952180;

    public static int text_storage_solution = 2131952181;

    public static int text_subscribe_cloud_storage = 2131952182;

    /**
     * The four message fields hold 2131952183 to 2131952186, so their digit suffixes run in the
     * same order as their values.
     */
    public static int text_subscribe_cloud_storage_message1 = 2131952183;

    public static int text_subscribe_cloud_storage_message2 = 2131952184;

    public static int text_subscribe_cloud_storage_message3 = 2131952185;

    public static int text_subscribe_cloud_storage_message4 = 2131952186;

    public static int text_user_account_input_password_tip = 2131952187;

    public static int text_user_login = 2131952188;

    public static int text_user_register = 2131952189;

    public static int text_verify_phone_number = 2131952190;

    /**
     * Starts eleven consecutive values, 2131952191 through 2131952201, one for each title_ name.
     */
    public static int title_account_cancellation = 2131952191;

    public static int title_camera_configuration = 2131952192;

    public static int title_change_password = 2131952193;

    public static int title_dashboard = 2131952194;

    public static int title_home = 2131952195;

    public static int title_input_code = 2131952196;

    public static int title_login_page = 2131952197;

    public static int title_notifications = 2131952198;

    public static int title_reset_password = 2131952199;

    public static int title_set_new_password = 2131952200;

    public static int title_set_password = 2131952201;

    public static int umeng_app_key = 2131952202;

    /**
     * Value 2131952205, three above the field before it.
     */
    public static int web_view_error_url = 2131952205;

    public static int web_view_reload = 2131952206;

    public static int web_view_title_load_failed = 2131952207;

    public static int web_view_title_loading = 2131952208;

    public static int wechat_app_id = 2131952209;

    public static int wechat_error_cannot_launch = 2131952210;

    public static int wechat_error_common_msg = 2131952211;

    public static int wechat_error_need_update = 2131952212;

    public static int wechat_error_not_installed = 2131952213;

    public static int wechat_error_sign_error = 2131952214;

    public static int wechat_error_unknown = 2131952215;

    /**
     * Highest value in this class, 2131952217, two above the field before it.
     */
    public static int yidun_app_id = 2131952217;

    /**
     * As the only constructor and a private one, it stops any code outside the class from creating
     * an instance.
     */
    private R$string() {
    }
}
