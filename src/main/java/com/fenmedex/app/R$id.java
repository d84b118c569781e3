/*
 * Maps each name to a distinct int identifier, with every field assigned in its declaration when
 * the class is first initialized and then read directly by other code. There is no logic, call
 * order or shared state beyond these static values. Because the fields are public and static but
 * not final, they are not constant expressions: callers read each value at run time, and any code
 * may reassign one, which changes the value every later reader sees. Down the list each value is
 * larger than the one before, so no two names share a value.
 */
package com.fenmedex.app;

/**
 * Final, with only a private constructor, so it can be neither subclassed nor instantiated, and
 * all access goes through the static fields. Source code names it as R$id, with the dollar sign as
 * an ordinary identifier character, because it is a top-level class and not a nested class.
 */
public final class R$id {
  /**
   * As a hex literal, 0x7f0a0039 equals 2131361849 in decimal, the form a log or debugger prints
   * when it shows this field's int value. Since the field is not final, it cannot be a case label
   * in a switch; a match against it needs an if/else comparison.
   */
  public static int account_management = 0x7f0a0039;

  public static int activityTimerDialog = 0x7f0a0050;

  public static int ad_container = 0x7f0a0052;

  public static int add = 0x7f0a0053;

  public static int album = 0x7f0a0076;

  public static int animation_reward = 0x7f0a0080;

  public static int background = 0x7f0a0096;

  /**
   * btn_disclaimer (0x7f0a01a7, decimal 2131362215) and button_disclaimer further down
   * (0x7f0a01e4) are separate fields with different values. Code must use the exact name that
   * matches the identifier it expects, because one never equals the other.
   */
  public static int btn_disclaimer = 0x7f0a01a7;

  /**
   * Separate from button_privacy_policy (0x7f0a0227), just as btn_disclaimer is separate from
   * button_disclaimer. Testing an incoming id against only one of the pair misses the other.
   */
  public static int btn_privacy_policy = 0x7f0a01a9;

  /**
   * buttonDone (0x7f0a01ad) and button_done (0x7f0a01e5) differ in value as well as in spelling.
   * The camel-case name sorts before every button_ name because 'D' comes before '_' in character
   * order.
   */
  public static int buttonDone = 0x7f0a01ad;

  /**
   * Java names are case-sensitive, so button_Ptz is its own field. It sorts ahead of button_about
   * because an upper-case 'P' orders before any lower-case letter.
   */
  public static int button_Ptz = 0x7f0a01af;

  public static int button_about = 0x7f0a01b0;

  public static int button_active = 0x7f0a01b1;

  public static int button_ad = 0x7f0a01b2;

  public static int button_add = 0x7f0a01b3;

  public static int button_add_presets = 0x7f0a01b4;

  public static int button_agree = 0x7f0a01b5;

  public static int button_alarm_message = 0x7f0a01b6;

  public static int button_alarm_switch = 0x7f0a01b7;

  public static int button_album = 0x7f0a01b8;

  public static int button_all = 0x7f0a01b9;

  public static int button_auto = 0x7f0a01ba;

  public static int button_banish = 0x7f0a01bb;

  public static int button_bind_code = 0x7f0a01bc;

  public static int button_bottom = 0x7f0a01bd;

  public static int button_builtin_package = 0x7f0a01be;

  public static int button_calendar = 0x7f0a01bf;

  public static int button_call_js = 0x7f0a01c0;

  public static int button_callback = 0x7f0a01c1;

  /**
   * button_cancel (0x7f0a01c2) and button_cancel_account (0x7f0a01c3) differ by exactly 1. A
   * prefix or range test would lump them together, so comparisons must be for exact equality.
   */
  public static int button_cancel = 0x7f0a01c2;

  public static int button_cancel_account = 0x7f0a01c3;

  public static int button_card_switch = 0x7f0a01c4;

  public static int button_ccid_copy = 0x7f0a01c5;

  public static int button_change_name = 0x7f0a01c6;

  public static int button_change_wifi = 0x7f0a01c7;

  public static int button_check_for_update = 0x7f0a01c8;

  public static int button_clear = 0x7f0a01c9;

  public static int button_close = 0x7f0a01ca;

  public static int button_cloud = 0x7f0a01cb;

  public static int button_cloud2 = 0x7f0a01cc;

  public static int button_cloud_ad_close = 0x7f0a01cd;

  public static int button_cloud_playback = 0x7f0a01ce;

  public static int button_cloud_playback1 = 0x7f0a01cf;

  public static int button_cloud_renew = 0x7f0a01d0;

  public static int button_cloud_service = 0x7f0a01d1;

  public static int button_cloud_storage = 0x7f0a01d2;

  public static int button_cloud_upgrade = 0x7f0a01d3;

  public static int button_cloud_vip = 0x7f0a01d4;

  public static int button_connect = 0x7f0a01d5;

  /**
   * button_copy_sn (0x7f0a01d7) and button_sn_copy (0x7f0a0248) are two distinct fields whose
   * words appear in a different order. Each needs its own comparison.
   */
  public static int button_copy = 0x7f0a01d6;

  public static int button_copy_sn = 0x7f0a01d7;

  public static int button_current_time = 0x7f0a01d8;

  public static int button_data_plan = 0x7f0a01d9;

  public static int button_database = 0x7f0a01da;

  public static int button_day_night_mode = 0x7f0a01db;

  public static int button_delete = 0x7f0a01dc;

  public static int button_delete_device = 0x7f0a01dd;

  public static int button_detection_alert = 0x7f0a01de;

  public static int button_device = 0x7f0a01df;

  public static int button_device_info = 0x7f0a01e0;

  public static int button_device_name = 0x7f0a01e1;

  public static int button_device_set = 0x7f0a01e2;

  public static int button_device_status = 0x7f0a01e3;

  public static int button_disclaimer = 0x7f0a01e4;

  public static int button_done = 0x7f0a01e5;

  public static int button_done_and_share = 0x7f0a01e6;

  public static int button_download = 0x7f0a01e7;

  public static int button_edit = 0x7f0a01e8;

  public static int button_edit_name = 0x7f0a01e9;

  public static int button_enlarge = 0x7f0a01ea;

  public static int button_enlarge1 = 0x7f0a01eb;

  public static int button_fast_click = 0x7f0a01ec;

  public static int button_fast_forward = 0x7f0a01ed;

  public static int button_fast_rewind = 0x7f0a01ee;

  public static int button_feedback = 0x7f0a01ef;

  public static int button_fetch = 0x7f0a01f0;

  public static int button_flow = 0x7f0a01f1;

  public static int button_forget = 0x7f0a01f2;

  public static int button_frame_set = 0x7f0a01f3;

  public static int button_get = 0x7f0a01f4;

  public static int button_get_all = 0x7f0a01f5;

  public static int button_get_cookie = 0x7f0a01f6;

  public static int button_gift = 0x7f0a01f7;

  public static int button_guard = 0x7f0a01f8;

  public static int button_hd = 0x7f0a01f9;

  public static int button_help = 0x7f0a01fa;

  public static int button_home = 0x7f0a01fb;

  public static int button_insert = 0x7f0a01fc;

  public static int button_kefu = 0x7f0a01fd;

  /**
   * The landscape_ button names run without a gap from 0x7f0a01fe to 0x7f0a0203. Adjacent values
   * say nothing about how the named items relate; only equality with a field's value carries
   * meaning.
   */
  public static int button_landscape_bottom = 0x7f0a01fe;

  public static int button_landscape_left = 0x7f0a01ff;

  public static int button_landscape_microphone = 0x7f0a0200;

  public static int button_landscape_regular_microphone = 0x7f0a0201;

  public static int button_landscape_right = 0x7f0a0202;

  public static int button_landscape_top = 0x7f0a0203;

  public static int button_last = 0x7f0a0204;

  public static int button_led_close = 0x7f0a0205;

  public static int button_left = 0x7f0a0206;

  public static int button_local_playback = 0x7f0a0207;

  public static int button_logout = 0x7f0a0208;

  public static int button_lvq = 0x7f0a0209;

  public static int button_lvq1 = 0x7f0a020a;

  public static int button_lvq3 = 0x7f0a020b;

  public static int button_media_store = 0x7f0a020c;

  public static int button_message = 0x7f0a020d;

  public static int button_microphone = 0x7f0a020e;

  public static int button_modify_name = 0x7f0a020f;

  public static int button_more = 0x7f0a0210;

  public static int button_motor_reset = 0x7f0a0211;

  public static int button_moved = 0x7f0a0212;

  public static int button_multi_screen = 0x7f0a0213;

  public static int button_network_status = 0x7f0a0214;

  public static int button_new_device = 0x7f0a0215;

  public static int button_next = 0x7f0a0216;

  public static int button_offline_help = 0x7f0a0217;

  public static int button_ok = 0x7f0a0218;

  public static int button_oss = 0x7f0a0219;

  public static int button_param_set = 0x7f0a021a;

  public static int button_permission = 0x7f0a021b;

  public static int button_person = 0x7f0a021c;

  public static int button_phone_login = 0x7f0a021d;

  public static int button_phone_login_small = 0x7f0a021e;

  public static int button_pin_shortcut = 0x7f0a021f;

  public static int button_play = 0x7f0a0220;

  public static int button_playback = 0x7f0a0221;

  /**
   * button_portrait1 has no unnumbered partner, unlike button_video, button_video1 and
   * button_video2. Numbered suffixes here are just parts of names and are not indexes a loop can
   * compute.
   */
  public static int button_portrait1 = 0x7f0a0222;

  public static int button_presets = 0x7f0a0223;

  public static int button_presets_add = 0x7f0a0224;

  public static int button_presets_close = 0x7f0a0225;

  public static int button_pressable = 0x7f0a0226;

  public static int button_privacy_policy = 0x7f0a0227;

  public static int button_protection_level = 0x7f0a0228;

  public static int button_ptz_close = 0x7f0a0229;

  public static int button_ptz_control = 0x7f0a022a;

  public static int button_qiniu_login = 0x7f0a022b;

  public static int button_qq_login = 0x7f0a022c;

  public static int button_query = 0x7f0a022d;

  public static int button_quit = 0x7f0a022e;

  public static int button_recharge = 0x7f0a022f;

  public static int button_record = 0x7f0a0230;

  public static int button_refresh = 0x7f0a0231;

  public static int button_register = 0x7f0a0232;

  public static int button_remote_config = 0x7f0a0233;

  public static int button_replace = 0x7f0a0234;

  public static int button_restart = 0x7f0a0235;

  public static int button_retry = 0x7f0a0236;

  public static int button_right = 0x7f0a0237;

  public static int button_save = 0x7f0a0238;

  public static int button_scale = 0x7f0a0239;

  public static int button_scan = 0x7f0a023a;

  public static int button_screenshot = 0x7f0a023b;

  public static int button_screenshot1 = 0x7f0a023c;

  public static int button_send = 0x7f0a023d;

  public static int button_set = 0x7f0a023e;

  public static int button_set_cookie = 0x7f0a023f;

  public static int button_set_more = 0x7f0a0240;

  public static int button_share = 0x7f0a0241;

  public static int button_share_device = 0x7f0a0242;

  public static int button_share_image = 0x7f0a0243;

  public static int button_share_text = 0x7f0a0244;

  public static int button_share_text2 = 0x7f0a0245;

  public static int button_shrink = 0x7f0a0246;

  public static int button_sim_card = 0x7f0a0247;

  /**
   * Distinct from button_copy_sn (0x7f0a01d7) even though the words are the same. This one is
   * 0x7f0a0248, decimal 2131362376.
   */
  public static int button_sn_copy = 0x7f0a0248;

  public static int button_sound = 0x7f0a0249;

  public static int button_sound1 = 0x7f0a024a;

  public static int button_split = 0x7f0a024b;

  public static int button_storage_set = 0x7f0a024c;

  public static int button_system = 0x7f0a024d;

  public static int button_talk = 0x7f0a024e;

  public static int button_talk_close = 0x7f0a024f;

  public static int button_test_http = 0x7f0a0250;

  public static int button_top = 0x7f0a0251;

  public static int button_transparent_web_app = 0x7f0a0252;

  public static int button_unbind = 0x7f0a0253;

  public static int button_unpaid_order = 0x7f0a0254;

  public static int button_update = 0x7f0a0255;

  public static int button_upgrade = 0x7f0a0256;

  public static int button_upload = 0x7f0a0257;

  public static int button_upload_image = 0x7f0a0258;

  public static int button_upload_photo = 0x7f0a0259;

  public static int button_verification_code = 0x7f0a025a;

  public static int button_video = 0x7f0a025b;

  public static int button_video1 = 0x7f0a025c;

  public static int button_video2 = 0x7f0a025d;

  public static int button_video_settings = 0x7f0a025e;

  public static int button_video_type = 0x7f0a025f;

  public static int button_volume_add = 0x7f0a0260;

  public static int button_volume_reduce = 0x7f0a0261;

  public static int button_warm = 0x7f0a0262;

  public static int button_web_app = 0x7f0a0263;

  public static int button_web_app_not_title = 0x7f0a0264;

  public static int button_web_fragment = 0x7f0a0265;

  public static int button_web_socket = 0x7f0a0266;

  public static int button_web_socket_rpc = 0x7f0a0267;

  public static int button_weixin_login = 0x7f0a0268;

  public static int button_white_light = 0x7f0a0269;

  public static int button_white_light1 = 0x7f0a026a;

  /**
   * This is the last button_ field, at 0x7f0a026b. The next field, calendar_view, jumps to
   * 0x7f0a0279, so code must not compute one field's value by offsetting from another.
   */
  public static int button_wifi_info = 0x7f0a026b;

  public static int calendar_view = 0x7f0a0279;

  public static int calendar_view3 = 0x7f0a027a;

  public static int card_view = 0x7f0a027e;

  /**
   * check_box_auto, check_box_day and check_box_night take the three consecutive values after
   * check_box (0x7f0a0288 to 0x7f0a028b). Each is still an independent identifier.
   */
  public static int check_box = 0x7f0a0288;

  public static int check_box_auto = 0x7f0a0289;

  public static int check_box_day = 0x7f0a028a;

  public static int check_box_night = 0x7f0a028b;

  public static int chronometer = 0x7f0a028e;

  public static int container = 0x7f0a02b2;

  public static int content = 0x7f0a02b3;

  public static int custom_title = 0x7f0a02c1;

  public static int customer_service = 0x7f0a02c2;

  public static int device_set = 0x7f0a02d6;

  public static int device_share = 0x7f0a02d7;

  /**
   * The six edit_code fields are numbered 1 to 6 and hold consecutive values 0x7f0a0309 to
   * 0x7f0a030e. Code that walks them by adding to edit_code1 depends on that contiguity, which
   * holds only for these exact values and breaks if any field is reassigned.
   */
  public static int edit_code1 = 0x7f0a0309;

  public static int edit_code2 = 0x7f0a030a;

  public static int edit_code3 = 0x7f0a030b;

  public static int edit_code4 = 0x7f0a030c;

  public static int edit_code5 = 0x7f0a030d;

  public static int edit_code6 = 0x7f0a030e;

  public static int edit_id = 0x7f0a030f;

  public static int edit_message = 0x7f0a0310;

  public static int edit_name = 0x7f0a0311;

  public static int edit_password = 0x7f0a0312;

  /**
   * After edit_phone (0x7f0a0313) the next value is edit_ssid at 0x7f0a0315, so the edit_ fields
   * are not contiguous past this point.
   */
  public static int edit_phone = 0x7f0a0313;

  public static int edit_ssid = 0x7f0a0315;

  public static int edit_text = 0x7f0a0316;

  public static int edit_url = 0x7f0a0317;

  public static int end = 0x7f0a031b;

  public static int fake_status_bar = 0x7f0a0356;

  public static int forget = 0x7f0a036d;

  /**
   * The image_ block starts here at 0x7f0a0390, decimal 2131362704. imageQRCode comes next at
   * 0x7f0a0391 because 'Q' orders before '_'.
   */
  public static int image = 0x7f0a0390;

  public static int imageQRCode = 0x7f0a0391;

  public static int image_accept = 0x7f0a0392;

  public static int image_active = 0x7f0a0393;

  public static int image_ad = 0x7f0a0394;

  public static int image_ad_free = 0x7f0a0395;

  public static int image_ai = 0x7f0a0396;

  public static int image_alarm = 0x7f0a0397;

  public static int image_auto = 0x7f0a0398;

  public static int image_avatar = 0x7f0a0399;

  public static int image_battery = 0x7f0a039a;

  public static int image_big = 0x7f0a039b;

  public static int image_camera = 0x7f0a039c;

  public static int image_close = 0x7f0a039d;

  public static int image_close_reward_animation = 0x7f0a039e;

  public static int image_cloud = 0x7f0a039f;

  public static int image_cloud_ad = 0x7f0a03a0;

  public static int image_cloud_ad1 = 0x7f0a03a1;

  public static int image_cloud_ad_close = 0x7f0a03a2;

  public static int image_cloud_ad_small = 0x7f0a03a3;

  public static int image_cloud_close = 0x7f0a03a4;

  public static int image_cloud_no_package = 0x7f0a03a5;

  public static int image_cloud_package = 0x7f0a03a6;

  public static int image_cloud_service = 0x7f0a03a7;

  public static int image_cloud_vip = 0x7f0a03a8;

  public static int image_cloud_vip1 = 0x7f0a03a9;

  public static int image_cloud_vip_small = 0x7f0a03aa;

  public static int image_continued = 0x7f0a03ab;

  public static int image_damage = 0x7f0a03ac;

  public static int image_day = 0x7f0a03ad;

  public static int image_default = 0x7f0a03ae;

  public static int image_device = 0x7f0a03af;

  public static int image_edit = 0x7f0a03b0;

  public static int image_empty = 0x7f0a03b1;

  public static int image_fake_live = 0x7f0a03b2;

  public static int image_fake_live2 = 0x7f0a03b3;

  public static int image_flip = 0x7f0a03b4;

  public static int image_flipping = 0x7f0a03b5;

  public static int image_flow_expired = 0x7f0a03b6;

  public static int image_icon = 0x7f0a03b7;

  public static int image_landscape_ptz = 0x7f0a03b8;

  public static int image_landscape_ptz_h = 0x7f0a03b9;

  public static int image_live = 0x7f0a03ba;

  public static int image_live2 = 0x7f0a03bb;

  public static int image_live2_small = 0x7f0a03bc;

  public static int image_live3 = 0x7f0a03bd;

  public static int image_live3_small = 0x7f0a03be;

  public static int image_live_small = 0x7f0a03bf;

  public static int image_load = 0x7f0a03c0;

  public static int image_local_playback = 0x7f0a03c1;

  public static int image_manual = 0x7f0a03c2;

  public static int image_message = 0x7f0a03c3;

  public static int image_mode = 0x7f0a03c4;

  public static int image_model = 0x7f0a03c5;

  public static int image_new_version = 0x7f0a03c6;

  public static int image_night = 0x7f0a03c7;

  public static int image_no_traffic = 0x7f0a03c8;

  public static int image_ok = 0x7f0a03c9;

  public static int image_out_of_battery = 0x7f0a03ca;

  public static int image_phone = 0x7f0a03cb;

  public static int image_play = 0x7f0a03cc;

  public static int image_play_fake = 0x7f0a03cd;

  public static int image_play_status = 0x7f0a03ce;

  public static int image_ptz = 0x7f0a03cf;

  public static int image_ptz_background = 0x7f0a03d0;

  public static int image_ptz_close = 0x7f0a03d1;

  public static int image_ptz_h_background = 0x7f0a03d2;

  public static int image_qr_code = 0x7f0a03d3;

  public static int image_quality = 0x7f0a03d4;

  public static int image_reward = 0x7f0a03d5;

  public static int image_ring1 = 0x7f0a03d6;

  public static int image_ring2 = 0x7f0a03d7;

  public static int image_ring3 = 0x7f0a03d8;

  public static int image_ring4 = 0x7f0a03d9;

  public static int image_rssi = 0x7f0a03da;

  public static int image_rssi_land = 0x7f0a03db;

  public static int image_scan_line = 0x7f0a03dc;

  public static int image_screenshot = 0x7f0a03dd;

  public static int image_sd_card_playback = 0x7f0a03de;

  public static int image_selected = 0x7f0a03df;

  public static int image_share = 0x7f0a03e0;

  public static int image_sound = 0x7f0a03e1;

  public static int image_steering_wheel = 0x7f0a03e2;

  public static int image_talk = 0x7f0a03e3;

  public static int image_talk_animation = 0x7f0a03e4;

  public static int image_thumbnail = 0x7f0a03e5;

  public static int image_thumbnail2 = 0x7f0a03e6;

  public static int image_thumbnail3 = 0x7f0a03e7;

  /**
   * image_tip (0x7f0a03e8) and image_tips (0x7f0a03e9) are separate fields one value apart. A
   * lookup with one name never returns the other.
   */
  public static int image_tip = 0x7f0a03e8;

  public static int image_tips = 0x7f0a03e9;

  public static int image_type = 0x7f0a03ea;

  public static int image_unpaid = 0x7f0a03eb;

  public static int image_video = 0x7f0a03ec;

  public static int image_view = 0x7f0a03ed;

  public static int img_wifi_tips = 0x7f0a03f0;

  public static int indicator = 0x7f0a03f4;

  /**
   * land_1 to land_3 start at 0x7f0a06c2 (decimal 2131363522), a jump of more than 700 from
   * img_wifi_tips before it. Values are ordered, but no spacing between them is guaranteed.
   */
  public static int land_1 = 0x7f0a06c2;

  public static int land_2 = 0x7f0a06c3;

  public static int land_3 = 0x7f0a06c4;

  public static int landscape_spit = 0x7f0a06ca;

  public static int landscape_start = 0x7f0a06cb;

  public static int landscape_video1 = 0x7f0a06cc;

  public static int landscape_video2 = 0x7f0a06cd;

  public static int landscape_video3 = 0x7f0a06ce;

  public static int landscape_video_split = 0x7f0a06cf;

  public static int layout = 0x7f0a06d0;

  public static int layoutFragment = 0x7f0a06d1;

  public static int layout_active = 0x7f0a06d2;

  public static int layout_ad = 0x7f0a06d3;

  public static int layout_ad_content = 0x7f0a06d4;

  public static int layout_ad_parent = 0x7f0a06d5;

  /**
   * layout_ad_parent is 0x7f0a06d5 and layout_ad_temp is 0x7f0a06d7, so the layout_ fields skip a
   * value here and are not fully contiguous.
   */
  public static int layout_ad_temp = 0x7f0a06d7;

  public static int layout_ad_title = 0x7f0a06d8;

  public static int layout_add = 0x7f0a06d9;

  public static int layout_ai_box = 0x7f0a06da;

  public static int layout_alarm_distance = 0x7f0a06db;

  public static int layout_alarm_interval = 0x7f0a06dc;

  public static int layout_anti_flicker = 0x7f0a06dd;

  public static int layout_aov_fps = 0x7f0a06de;

  public static int layout_auto = 0x7f0a06df;

  public static int layout_avatar = 0x7f0a06e0;

  public static int layout_battery = 0x7f0a06e1;

  public static int layout_battery_parent = 0x7f0a06e2;

  public static int layout_bottom_menu = 0x7f0a06e3;

  public static int layout_builtin_damage = 0x7f0a06e4;

  public static int layout_button = 0x7f0a06e5;

  public static int layout_cancel_account = 0x7f0a06e6;

  public static int layout_change_password = 0x7f0a06e7;

  public static int layout_cloud = 0x7f0a06e8;

  public static int layout_cloud_ad = 0x7f0a06e9;

  public static int layout_cloud_expire = 0x7f0a06ea;

  public static int layout_cloud_info = 0x7f0a06eb;

  public static int layout_cloud_playback = 0x7f0a06ec;

  public static int layout_cloud_vip = 0x7f0a06ed;

  public static int layout_code = 0x7f0a06ee;

  public static int layout_content = 0x7f0a06ef;

  public static int layout_continued = 0x7f0a06f0;

  public static int layout_control = 0x7f0a06f1;

  public static int layout_control_button = 0x7f0a06f2;

  public static int layout_damage = 0x7f0a06f3;

  public static int layout_date = 0x7f0a06f4;

  public static int layout_day = 0x7f0a06f5;

  public static int layout_default = 0x7f0a06f6;

  public static int layout_email = 0x7f0a06f7;

  public static int layout_empty = 0x7f0a06f8;

  public static int layout_fake = 0x7f0a06f9;

  public static int layout_fast_login = 0x7f0a06fa;

  public static int layout_feedback_logcat = 0x7f0a06fb;

  public static int layout_flip = 0x7f0a06fc;

  public static int layout_frame = 0x7f0a06fd;

  public static int layout_group = 0x7f0a06fe;

  public static int layout_head = 0x7f0a06ff;

  public static int layout_iccid = 0x7f0a0700;

  public static int layout_icon = 0x7f0a0701;

  public static int layout_image = 0x7f0a0702;

  public static int layout_indicator = 0x7f0a0703;

  public static int layout_isp = 0x7f0a0704;

  public static int layout_keep_recording = 0x7f0a0705;

  public static int layout_landscape_control = 0x7f0a0706;

  public static int layout_landscape_menu = 0x7f0a0707;

  public static int layout_landscape_ptz = 0x7f0a0708;

  public static int layout_led_mode = 0x7f0a0709;

  public static int layout_led_set = 0x7f0a070a;

  public static int layout_light_adjust = 0x7f0a070b;

  public static int layout_lighting = 0x7f0a070c;

  /**
   * layout_live2_small and layout_live3_small come before layout_live_small because digits order
   * before '_'. Their values follow that order: 0x7f0a070d, 0x7f0a070e, 0x7f0a070f.
   */
  public static int layout_live2_small = 0x7f0a070d;

  public static int layout_live3_small = 0x7f0a070e;

  public static int layout_live_small = 0x7f0a070f;

  public static int layout_load = 0x7f0a0710;

  public static int layout_local_playback = 0x7f0a0711;

  public static int layout_logout = 0x7f0a0712;

  public static int layout_manual = 0x7f0a0713;

  public static int layout_menu = 0x7f0a0714;

  public static int layout_menu_parent = 0x7f0a0715;

  public static int layout_message = 0x7f0a0716;

  public static int layout_mic_db = 0x7f0a0717;

  public static int layout_more = 0x7f0a0718;

  public static int layout_motor_reset = 0x7f0a0719;

  public static int layout_name = 0x7f0a071a;

  public static int layout_night = 0x7f0a071b;

  public static int layout_night_vision_mode = 0x7f0a071c;

  public static int layout_no_permission = 0x7f0a071d;

  public static int layout_no_sdcard = 0x7f0a071e;

  public static int layout_no_traffic = 0x7f0a071f;

  public static int layout_offline = 0x7f0a0720;

  public static int layout_package_info = 0x7f0a0721;

  public static int layout_pause = 0x7f0a0722;

  public static int layout_person_record_itvl = 0x7f0a0723;

  public static int layout_person_record_time = 0x7f0a0724;

  public static int layout_personalized_ad_switch = 0x7f0a0725;

  public static int layout_phone = 0x7f0a0726;

  public static int layout_pir_itvl = 0x7f0a0727;

  public static int layout_pir_mode = 0x7f0a0728;

  public static int layout_portrait_bottom_menu = 0x7f0a0729;

  public static int layout_portrait_control = 0x7f0a072a;

  public static int layout_portrait_control_button = 0x7f0a072b;

  public static int layout_portrait_control_detail = 0x7f0a072c;

  public static int layout_portrait_menu = 0x7f0a072d;

  public static int layout_presets = 0x7f0a072e;

  public static int layout_progress = 0x7f0a072f;

  public static int layout_protection_level = 0x7f0a0730;

  public static int layout_ptz_control = 0x7f0a0731;

  public static int layout_qq = 0x7f0a0732;

  public static int layout_qr_code = 0x7f0a0733;

  public static int layout_quality_landscape = 0x7f0a0734;

  public static int layout_quality_portrait = 0x7f0a0735;

  public static int layout_reboot_silence = 0x7f0a0736;

  public static int layout_record_mode = 0x7f0a0737;

  public static int layout_red_duty = 0x7f0a0738;

  /**
   * Each seekbar layout field here has a matching seekbar_ field (seekbar_red_duty,
   * seekbar_white_duty) with a different value. Code must pick the exact field for the item it
   * wants.
   */
  public static int layout_red_duty_seekbar = 0x7f0a0739;

  public static int layout_remote_login = 0x7f0a073a;

  public static int layout_repeat_count = 0x7f0a073b;

  public static int layout_rssi = 0x7f0a073c;

  public static int layout_rule = 0x7f0a073d;

  public static int layout_sd_card_playback = 0x7f0a073e;

  public static int layout_sd_card_status = 0x7f0a073f;

  public static int layout_search = 0x7f0a0740;

  public static int layout_service_ad = 0x7f0a0741;

  public static int layout_set = 0x7f0a0742;

  public static int layout_share = 0x7f0a0743;

  public static int layout_sim_status = 0x7f0a0744;

  public static int layout_sn = 0x7f0a0745;

  public static int layout_sound = 0x7f0a0746;

  public static int layout_speaker_db = 0x7f0a0747;

  public static int layout_split_control_button = 0x7f0a0748;

  public static int layout_ssid = 0x7f0a0749;

  public static int layout_status = 0x7f0a074a;

  public static int layout_status_rssi = 0x7f0a074b;

  public static int layout_talk = 0x7f0a074c;

  public static int layout_tf_card_format = 0x7f0a074d;

  public static int layout_tf_card_set = 0x7f0a074e;

  public static int layout_thumb = 0x7f0a074f;

  public static int layout_thumb2 = 0x7f0a0750;

  public static int layout_thumb3 = 0x7f0a0751;

  public static int layout_title = 0x7f0a0752;

  public static int layout_top = 0x7f0a0753;

  public static int layout_track = 0x7f0a0754;

  public static int layout_traffic_recharge = 0x7f0a0755;

  public static int layout_type = 0x7f0a0756;

  public static int layout_unpaid_order = 0x7f0a0757;

  public static int layout_upgrading = 0x7f0a0758;

  public static int layout_version = 0x7f0a0759;

  public static int layout_vibrate = 0x7f0a075a;

  public static int layout_video = 0x7f0a075b;

  public static int layout_video1 = 0x7f0a075c;

  public static int layout_video2 = 0x7f0a075d;

  public static int layout_video3 = 0x7f0a075e;

  public static int layout_video_quality = 0x7f0a075f;

  public static int layout_voice = 0x7f0a0760;

  public static int layout_voice_set = 0x7f0a0761;

  public static int layout_wechat = 0x7f0a0762;

  public static int layout_white_duty = 0x7f0a0763;

  public static int layout_white_duty_seekbar = 0x7f0a0764;

  /**
   * line1 to line3 hold 0x7f0a076b to 0x7f0a076d. Like other numbered names, these numbers are
   * part of the name only.
   */
  public static int line1 = 0x7f0a076b;

  public static int line2 = 0x7f0a076c;

  public static int line3 = 0x7f0a076d;

  public static int list_view = 0x7f0a0771;

  public static int message = 0x7f0a07ab;

  public static int motion_effect = 0x7f0a07b9;

  public static int motion_layout = 0x7f0a07ba;

  public static int navigation = 0x7f0a07ec;

  /**
   * The navigation_ fields skip 0x7f0a07f6 between navigation_event and navigation_home. Code that
   * treats these as a dense range from navigation_dashboard would get a value that no field here
   * holds.
   */
  public static int navigation_dashboard = 0x7f0a07f3;

  public static int navigation_device = 0x7f0a07f4;

  public static int navigation_event = 0x7f0a07f5;

  public static int navigation_home = 0x7f0a07f7;

  public static int navigation_mall = 0x7f0a07f8;

  public static int navigation_me = 0x7f0a07f9;

  public static int navigation_notifications = 0x7f0a07fa;

  public static int navigation_reward = 0x7f0a07fb;

  /**
   * newPassword (0x7f0a07ff) and newPassword2 (0x7f0a0800) are adjacent values that cross a hex
   * digit boundary. This is an ordinary increment of 1 with no other meaning.
   */
  public static int newPassword = 0x7f0a07ff;

  public static int newPassword2 = 0x7f0a0800;

  public static int notion_layout = 0x7f0a080c;

  public static int number_picker = 0x7f0a080d;

  public static int password = 0x7f0a082e;

  public static int phone = 0x7f0a0834;

  public static int phoneSignInButton = 0x7f0a0835;

  /**
   * picker_hour, picker_minute and picker_second hold the consecutive values 0x7f0a0836 to
   * 0x7f0a0838.
   */
  public static int picker_hour = 0x7f0a0836;

  public static int picker_minute = 0x7f0a0837;

  public static int picker_second = 0x7f0a0838;

  public static int player_view = 0x7f0a083a;

  public static int portrait = 0x7f0a083c;

  public static int portrait_split = 0x7f0a083d;

  public static int portrait_start = 0x7f0a083e;

  public static int progress = 0x7f0a0843;

  public static int progress_bar = 0x7f0a0844;

  public static int recycler_cloud = 0x7f0a084b;

  public static int recycler_local = 0x7f0a084c;

  public static int recycler_presets = 0x7f0a084d;

  public static int recycler_view = 0x7f0a084e;

  public static int refresh_layout = 0x7f0a084f;

  public static int scan_animation = 0x7f0a086d;

  public static int screen = 0x7f0a0883;

  /**
   * seekbar_red_duty is 0x7f0a0897 and seekbar_white_duty is 0x7f0a0899. The value between them
   * matches no field here.
   */
  public static int seekbar = 0x7f0a0896;

  public static int seekbar_red_duty = 0x7f0a0897;

  public static int seekbar_white_duty = 0x7f0a0899;

  public static int select_info_op = 0x7f0a089b;

  public static int start = 0x7f0a08cf;

  public static int switch_ai_box = 0x7f0a08e1;

  /**
   * switch_alarm (0x7f0a08e2) and switch_alarms (0x7f0a08e3) are different fields, as are
   * switch_receive_alarms and both of them. Each needs its own comparison.
   */
  public static int switch_alarm = 0x7f0a08e2;

  public static int switch_alarms = 0x7f0a08e3;

  public static int switch_anti_flicker = 0x7f0a08e4;

  public static int switch_compat = 0x7f0a08e5;

  public static int switch_device_upgrade = 0x7f0a08e6;

  public static int switch_keep_recording = 0x7f0a08e7;

  /**
   * switch_manager (0x7f0a08e8, decimal 2131364072) and switch_manger (0x7f0a08e9, decimal
   * 2131364073) are two independent fields with different values. Code that uses one name never
   * matches an identifier equal to the other.
   */
  public static int switch_manager = 0x7f0a08e8;

  public static int switch_manger = 0x7f0a08e9;

  public static int switch_message = 0x7f0a08ea;

  public static int switch_personalized_ad = 0x7f0a08eb;

  public static int switch_playback = 0x7f0a08ec;

  public static int switch_ptz = 0x7f0a08ed;

  public static int switch_reboot_silence = 0x7f0a08ee;

  public static int switch_receive_alarms = 0x7f0a08ef;

  public static int switch_set_guard = 0x7f0a08f0;

  public static int switch_smart_mode = 0x7f0a08f1;

  public static int switch_sound = 0x7f0a08f2;

  public static int switch_speech = 0x7f0a08f3;

  public static int switch_track = 0x7f0a08f4;

  public static int switch_vibrate = 0x7f0a08f5;

  public static int switch_view = 0x7f0a08f6;

  public static int tab_layout = 0x7f0a0943;

  /**
   * The text_ block starts at 0x7f0a0951, decimal 2131364177. text1 to text4 follow directly, then
   * textView jumps to 0x7f0a095b.
   */
  public static int text = 0x7f0a0951;

  public static int text1 = 0x7f0a0952;

  public static int text2 = 0x7f0a0953;

  public static int text3 = 0x7f0a0954;

  public static int text4 = 0x7f0a0955;

  public static int textView = 0x7f0a095b;

  public static int text_account = 0x7f0a095c;

  public static int text_account_name = 0x7f0a095d;

  public static int text_action = 0x7f0a095e;

  public static int text_ai_box = 0x7f0a095f;

  public static int text_ai_box_msg = 0x7f0a0960;

  public static int text_alarm_detail = 0x7f0a0961;

  public static int text_alarm_distance = 0x7f0a0962;

  public static int text_alarm_interval = 0x7f0a0963;

  public static int text_alarm_title = 0x7f0a0964;

  public static int text_anti_flicker_message = 0x7f0a0965;

  public static int text_anti_flicker_title = 0x7f0a0966;

  public static int text_aov_fps = 0x7f0a0967;

  public static int text_auto_msg = 0x7f0a0968;

  public static int text_auto_title = 0x7f0a0969;

  public static int text_base = 0x7f0a096a;

  public static int text_battery = 0x7f0a096b;

  public static int text_ccid = 0x7f0a096c;

  public static int text_cloud_count = 0x7f0a096d;

  public static int text_cloud_expire = 0x7f0a096e;

  public static int text_cloud_head = 0x7f0a096f;

  public static int text_cloud_message = 0x7f0a0970;

  public static int text_cloud_msg1 = 0x7f0a0971;

  public static int text_cloud_msg2 = 0x7f0a0972;

  public static int text_cloud_package = 0x7f0a0973;

  public static int text_cloud_package_expire = 0x7f0a0974;

  public static int text_cloud_title = 0x7f0a0975;

  public static int text_cloud_type = 0x7f0a0976;

  public static int text_cloud_vip = 0x7f0a0977;

  public static int text_code = 0x7f0a0978;

  public static int text_company = 0x7f0a0979;

  public static int text_count = 0x7f0a097a;

  public static int text_current_time = 0x7f0a097b;

  public static int text_date = 0x7f0a097c;

  public static int text_day_msg = 0x7f0a097d;

  public static int text_day_title = 0x7f0a097e;

  public static int text_detection_alert_head = 0x7f0a097f;

  public static int text_device_count = 0x7f0a0980;

  public static int text_device_name = 0x7f0a0981;

  public static int text_duration = 0x7f0a0982;

  public static int text_email = 0x7f0a0983;

  public static int text_empty = 0x7f0a0984;

  public static int text_empty_message = 0x7f0a0985;

  public static int text_empty_message2 = 0x7f0a0986;

  public static int text_end_time = 0x7f0a0987;

  public static int text_expires_in = 0x7f0a0988;

  public static int text_fast_title = 0x7f0a0989;

  public static int text_flip = 0x7f0a098a;

  public static int text_flow = 0x7f0a098b;

  public static int text_flow1 = 0x7f0a098c;

  public static int text_group = 0x7f0a098d;

  public static int text_id = 0x7f0a098e;

  public static int text_ipc = 0x7f0a0992;

  public static int text_isp = 0x7f0a0993;

  public static int text_last_login_time = 0x7f0a0994;

  public static int text_led_auto_msg = 0x7f0a0995;

  public static int text_led_mode = 0x7f0a0996;

  public static int text_led_percent = 0x7f0a0997;

  public static int text_light_adjust_head = 0x7f0a0998;

  public static int text_lighting_mode = 0x7f0a0999;

  public static int text_local = 0x7f0a099a;

  public static int text_local_message = 0x7f0a099b;

  public static int text_message = 0x7f0a099c;

  public static int text_message1 = 0x7f0a099d;

  public static int text_message2 = 0x7f0a099e;

  public static int text_message3 = 0x7f0a099f;

  public static int text_mic_db = 0x7f0a09a0;

  /**
   * text_msg1 and text_msg2 (0x7f0a09a2, 0x7f0a09a3) are not the same fields as text_msg_1 and
   * text_msg_2 (0x7f0a09a4, 0x7f0a09a5). The underscore before the digit makes each a separate
   * name.
   */
  public static int text_msg = 0x7f0a09a1;

  public static int text_msg1 = 0x7f0a09a2;

  public static int text_msg2 = 0x7f0a09a3;

  public static int text_msg_1 = 0x7f0a09a4;

  public static int text_msg_2 = 0x7f0a09a5;

  public static int text_msg_3 = 0x7f0a09a6;

  public static int text_name = 0x7f0a09a7;

  public static int text_night_msg = 0x7f0a09a8;

  public static int text_night_title = 0x7f0a09a9;

  public static int text_night_vision_mode_head = 0x7f0a09aa;

  public static int text_offline_message = 0x7f0a09ab;

  public static int text_on = 0x7f0a09ac;

  public static int text_person_record_itvl = 0x7f0a09ad;

  public static int text_person_record_time = 0x7f0a09ae;

  public static int text_phone = 0x7f0a09af;

  public static int text_pir_itvl = 0x7f0a09b0;

  public static int text_pir_mode = 0x7f0a09b1;

  public static int text_progress = 0x7f0a09b2;

  public static int text_protection = 0x7f0a09b3;

  public static int text_qq = 0x7f0a09b4;

  public static int text_reboot_silence = 0x7f0a09b5;

  public static int text_record_mode = 0x7f0a09b6;

  public static int text_red_duty = 0x7f0a09b7;

  public static int text_red_duty_msg = 0x7f0a09b8;

  public static int text_red_duty_title = 0x7f0a09b9;

  public static int text_repeat_count = 0x7f0a09ba;

  public static int text_repeat_count_message = 0x7f0a09bb;

  public static int text_repeat_count_title = 0x7f0a09bc;

  /**
   * text_rssi, text_rssi_head and text_rssi_title are three distinct consecutive values,
   * 0x7f0a09bd to 0x7f0a09bf, not one value shared by related names.
   */
  public static int text_rssi = 0x7f0a09bd;

  public static int text_rssi_head = 0x7f0a09be;

  public static int text_rssi_title = 0x7f0a09bf;

  public static int text_sd_card = 0x7f0a09c0;

  public static int text_sd_card_status = 0x7f0a09c1;

  public static int text_search_message = 0x7f0a09c2;

  public static int text_server_delay = 0x7f0a09c3;

  public static int text_server_delay1 = 0x7f0a09c4;

  public static int text_set_head = 0x7f0a09c5;

  public static int text_share_detail = 0x7f0a09c6;

  public static int text_share_title = 0x7f0a09c7;

  public static int text_sim_status = 0x7f0a09c8;

  public static int text_smart_mode_title = 0x7f0a09c9;

  public static int text_sn = 0x7f0a09ca;

  public static int text_speaker_db = 0x7f0a09cb;

  public static int text_talk_msg = 0x7f0a09cc;

  public static int text_tf_card_head = 0x7f0a09cd;

  public static int text_time = 0x7f0a09ce;

  public static int text_timer = 0x7f0a09cf;

  public static int text_title = 0x7f0a09d0;

  public static int text_track = 0x7f0a09d1;

  public static int text_track_msg = 0x7f0a09d2;

  public static int text_type = 0x7f0a09d3;

  public static int text_update_log = 0x7f0a09d4;

  public static int text_upgrade = 0x7f0a09d5;

  public static int text_user = 0x7f0a09d6;

  public static int text_user_id = 0x7f0a09d7;

  public static int text_version = 0x7f0a09d8;

  public static int text_version_new = 0x7f0a09d9;

  public static int text_video_quality = 0x7f0a09da;

  public static int text_voice = 0x7f0a09db;

  public static int text_wechat = 0x7f0a09dc;

  public static int text_welcome = 0x7f0a09dd;

  public static int text_white_duty = 0x7f0a09de;

  public static int text_white_duty_msg = 0x7f0a09df;

  public static int text_white_duty_title = 0x7f0a09e0;

  /**
   * This is the last text_ field, at 0x7f0a09e1 (decimal 2131364321). texture_view follows at
   * 0x7f0a09e8 because "texture" sorts after every "text_" name.
   */
  public static int text_wifi_tips = 0x7f0a09e1;

  public static int texture_view = 0x7f0a09e8;

  public static int time_ruler = 0x7f0a09eb;

  public static int toggle_group_type = 0x7f0a09f2;

  public static int toolbar = 0x7f0a09f3;

  public static int transition_1 = 0x7f0a09f9;

  public static int transition_2 = 0x7f0a09fa;

  public static int transition_3 = 0x7f0a09fb;

  public static int version = 0x7f0a0a2b;

  public static int versionImg = 0x7f0a0a2c;

  public static int video_toggle_group = 0x7f0a0a31;

  public static int video_view = 0x7f0a0a32;

  /**
   * view1 to view4 hold 0x7f0a0a33 to 0x7f0a0a36, and the view_ fields after them keep increasing
   * to 0x7f0a0a4c.
   */
  public static int view1 = 0x7f0a0a33;

  public static int view2 = 0x7f0a0a34;

  public static int view3 = 0x7f0a0a35;

  public static int view4 = 0x7f0a0a36;

  public static int view_cloud_info_line = 0x7f0a0a37;

  public static int view_error = 0x7f0a0a38;

  public static int view_fake3_line = 0x7f0a0a39;

  public static int view_fake_triple_line = 0x7f0a0a3a;

  public static int view_loading = 0x7f0a0a3b;

  public static int view_pager = 0x7f0a0a3d;

  public static int view_point1 = 0x7f0a0a3e;

  public static int view_point2 = 0x7f0a0a3f;

  public static int view_point3 = 0x7f0a0a40;

  public static int view_red_duty_line1 = 0x7f0a0a41;

  public static int view_red_duty_line2 = 0x7f0a0a42;

  public static int view_stroke = 0x7f0a0a43;

  /**
   * view_white_duty_line1 jumps to 0x7f0a0a4b after view_stroke at 0x7f0a0a43, so the view_ values
   * are not contiguous here.
   */
  public static int view_white_duty_line1 = 0x7f0a0a4b;

  public static int view_white_duty_line2 = 0x7f0a0a4c;

  public static int web_fragment_container = 0x7f0a0a50;

  public static int web_view = 0x7f0a0a51;

  /**
   * The largest value in the class is 0x7f0a0a52, decimal 2131364434, so every field holds a
   * positive int no greater than this.
   */
  public static int web_view_fragment_container = 0x7f0a0a52;

  /**
   * Because the constructor is private, no code outside this class can create an instance, which
   * leaves the static fields as the only way in.
   */
  private R$id() {
  }
}
