package com.caltenix.ui;

public final class R {
  private R() {
  }

  public static final class attr {
    public static int enableTint = 2130969039;

    private attr() {
    }
  }

  public static final class color {
    public static int bg_pin_message = 2131099695;

    public static int bg_pin_message_pressed = 2131099696;

    public static int blur_overlay_pin = 2131099704;

    public static int cont_inverted = 2131099743;

    public static int cont_limbo = 2131099744;

    public static int cont_loss = 2131099745;

    public static int content_con_main = 2131099746;

    public static int content_con_theme = 2131099747;

    public static int content_sub = 2131099748;

    public static int glass_dim_film_p = 2131099857;

    public static int glass_dim_veil = 2131099858;

    public static int glass_lit_card = 2131099859;

    public static int glass_lit_modal = 2131099860;

    public static int group_card_bg = 2131099866;

    public static int group_card_desc = 2131099867;

    public static int group_card_name = 2131099868;

    public static int group_card_sub = 2131099869;

    public static int hold_to_speak = 2131099872;

    public static int icon_chat_msg_jump = 2131099879;

    public static int icon_chat_unpin = 2131099880;

    public static int im_chat_nickname = 2131099881;

    public static int im_link_blue = 2131099882;

    public static int im_sdk_pin_more_icon_color = 2131099883;

    public static int line_blender = 2131099948;

    public static int line_melter = 2131099949;

    public static int lucky_box_expired_bg = 2131099951;

    public static int lucky_box_expired_text = 2131099952;

    public static int lucky_box_text = 2131099953;

    public static int luckybox_bg = 2131099954;

    public static int luckybox_claimed_cover = 2131099955;

    public static int luckybox_text = 2131099956;

    public static int msg_highlight_color = 2131100571;

    public static int record_voice_bg = 2131100664;

    public static int record_voice_cancel_icon_icon = 2131100665;

    public static int record_voice_cancel_icon_inline = 2131100666;

    public static int record_voice_cancel_icon_outline = 2131100667;

    public static int record_voice_cancel_text = 2131100668;

    public static int record_voice_holding_time = 2131100669;

    public static int record_voice_icon = 2131100670;

    public static int record_voice_plugin_icon = 2131100671;

    public static int ripple_effect_color = 2131100674;

    public static int send_message_hint_color = 2131100688;

    public static int stroke_pin_voice_bg = 2131100820;

    public static int sur_e3_rage = 2131100821;

    public static int sur_p3_jeal = 2131100822;

    public static int surf_p2_envy = 2131100823;

    public static int surf_page = 2131100824;

    public static int surface_surf_isleongrey = 2131100825;

    public static int surface_surf_isleowhite = 2131100826;

    public static int transfer_bg = 2131100844;

    public static int transfer_text = 2131100845;

    public static int voice_reaction_bg = 2131100875;

    public static int webview_header_bg = 2131100877;

    public static int webview_icon_color = 2131100878;

    public static int webview_menu_blur_overlay = 2131100879;

    public static int webview_menu_separator = 2131100880;

    public static int webview_menu_shadow_color = 2131100881;

    public static int webview_progress_color = 2131100882;

    public static int webview_text_color = 2131100883;

    public static int webview_title_color = 2131100884;

    public static int webview_url_color = 2131100885;

    private color() {
    }
  }

  public static final class drawable {
    public static int add_circle = 2131230867;

    public static int audio_track = 2131230892;

    public static int bg_badge_count = 2131230911;

    public static int bg_badge_red = 2131230912;

    public static int bg_chat_msg_group_card = 2131230916;

    public static int bg_chat_msg_him = 2131230917;

    public static int bg_chat_msg_luckybox = 2131230918;

    public static int bg_chat_msg_luckybox_claimed_cover = 2131230919;

    public static int bg_chat_msg_luckybox_claimed_icon_bg = 2131230920;

    public static int bg_chat_msg_me = 2131230921;

    public static int bg_chat_msg_transfer = 2131230922;

    public static int bg_date_bubble = 2131230923;

    public static int bg_e2e_header = 2131230924;

    public static int bg_im_sdk_end_to_end = 2131230928;

    public static int bg_jump_button = 2131230930;

    public static int bg_pin_voice_message = 2131230931;

    public static int bg_webview_menu = 2131230936;

    public static int bg_webview_menu_blur_shape = 2131230937;

    public static int bg_webview_progress = 2131230938;

    public static int camera_fill = 2131230969;

    public static int chat_bottom_control = 2131230984;

    public static int check_double_line = 2131230985;

    public static int check_line = 2131230986;

    public static int divider_horizontal_1dp = 2131231073;

    public static int edit_chat_input = 2131231083;

    public static int emoji_sticker = 2131231159;

    public static int ic_arrow_down = 2131231314;

    public static int ic_close_24 = 2131231328;

    public static int ic_e2e_lock = 2131231340;

    public static int ic_more_horiz = 2131231358;

    public static int ic_open_in_browser = 2131231365;

    public static int ic_refresh = 2131231376;

    public static int im_cc_logo = 2131231398;

    public static int im_luckybox_icon = 2131231399;

    public static int im_record_voice_cancel = 2131231400;

    public static int im_record_voice_delete = 2131231401;

    public static int im_record_voice_holding = 2131231402;

    public static int im_record_voice_plugin_icon = 2131231403;

    public static int im_record_voice_red_circle = 2131231404;

    public static int im_sdk_bg_notice = 2131231405;

    public static int im_sdk_end_to_end_close = 2131231406;

    public static int im_sdk_end_to_end_icon = 2131231407;

    public static int im_sdk_group_num_icon = 2131231408;

    public static int im_sdk_image_download_icon = 2131231409;

    public static int im_sdk_lucky_box_expired_bg = 2131231410;

    public static int im_sdk_lucky_box_plugin_icon = 2131231411;

    public static int im_sdk_move_to_at = 2131231412;

    public static int im_sdk_move_to_bottom = 2131231413;

    public static int im_sdk_msg_luckybox_claimed_icon = 2131231414;

    public static int im_sdk_pay_icon = 2131231415;

    public static int im_sdk_pin_more_icon = 2131231416;

    public static int im_sdk_voice_reaction_bg = 2131231417;

    public static int im_sdk_webview_copy = 2131231418;

    public static int im_sdk_webview_icon = 2131231419;

    public static int im_sdk_webview_link = 2131231420;

    public static int im_sdk_webview_refresh = 2131231421;

    public static int im_start_record_voice = 2131231422;

    public static int im_transfer_top_arrow = 2131231423;

    public static int image_fill = 2131231424;

    public static int msg_chat_message_icon = 2131231701;

    public static int msg_chat_pin_detai_icon = 2131231702;

    public static int msg_chat_unpin_icon = 2131231703;

    public static int msg_ctx_copy = 2131231704;

    public static int msg_ctx_delete = 2131231705;

    public static int msg_ctx_download = 2131231706;

    public static int msg_ctx_edit = 2131231707;

    public static int msg_ctx_forward = 2131231708;

    public static int msg_ctx_pin = 2131231709;

    public static int msg_ctx_reply = 2131231710;

    public static int msg_ctx_select = 2131231711;

    public static int msg_sdk_at_icon = 2131231712;

    public static int pause_circle_fill = 2131231808;

    public static int playbuttonvideo = 2131231836;

    public static int recording_bg = 2131231848;

    public static int reference_close = 2131231860;

    public static int ripple_circle = 2131231876;

    public static int selector_pin_indicator = 2131231902;

    public static int selector_pin_msg_bg = 2131231903;

    public static int send_plane_active = 2131231905;

    public static int send_plane_fill = 2131231906;

    public static int textinput = 2131232797;

    public static int v_loading2 = 2131232887;

    public static int voice_animation_list = 2131232894;

    public static int voice_loading = 2131232895;

    public static int voiceprint = 2131232896;

    public static int voiceprint_level1 = 2131232897;

    public static int voiceprint_level2 = 2131232898;

    public static int voiceprint_level3 = 2131232899;

    public static int voiceprint_level4 = 2131232900;

    public static int voiceprint_level5 = 2131232901;

    public static int voiceprint_white = 2131232902;

    public static int warningexclaimballl = 2131232910;

    private drawable() {
    }
  }

  public static final class font {
    public static int avertastdpe_regular = 2131296256;

    private font() {
    }
  }

  public static final class id {
    public static int bottomContainer = 2131361957;

    public static int btn_actions = 2131361970;

    public static int btn_add = 2131361971;

    public static int btn_cancel = 2131361972;

    public static int btn_delete = 2131361975;

    public static int btn_download = 2131361977;

    public static int btn_e2e_close = 2131361978;

    public static int btn_emoji = 2131361979;

    public static int btn_input_type = 2131361980;

    public static int btn_jump_to_message = 2131361981;

    public static int btn_send = 2131361982;

    public static int btn_unpin = 2131361983;

    public static int checkbox = 2131362015;

    public static int cl_chat = 2131362019;

    public static int cl_e2e_card = 2131362020;

    public static int cl_jump_at = 2131362021;

    public static int cl_jump_latest = 2131362022;

    public static int cl_pin_container = 2131362024;

    public static int cl_pin_content = 2131362025;

    public static int coverMask = 2131362053;

    public static int cv_avatar_container = 2131362059;

    public static int divider = 2131362085;

    public static int et_text = 2131362124;

    public static int fl_content_container = 2131362207;

    public static int fl_input = 2131362208;

    public static int fl_others = 2131362209;

    public static int icon_res_id = 2131362254;

    public static int im_msg_body_body = 2131362258;

    public static int im_msg_body_contact_avatar = 2131362259;

    public static int im_msg_body_contact_desc = 2131362260;

    public static int im_msg_body_contact_name = 2131362261;

    public static int im_msg_body_contact_type = 2131362262;

    public static int im_msg_body_download_progress = 2131362263;

    public static int im_msg_body_group_card_avatar = 2131362264;

    public static int im_msg_body_group_card_avatar_container = 2131362265;

    public static int im_msg_body_group_card_bg = 2131362266;

    public static int im_msg_body_group_card_desc = 2131362267;

    public static int im_msg_body_group_card_divider = 2131362268;

    public static int im_msg_body_group_card_name = 2131362269;

    public static int im_msg_body_group_card_num = 2131362270;

    public static int im_msg_body_group_card_num_container = 2131362271;

    public static int im_msg_body_luckybox_bg = 2131362272;

    public static int im_msg_body_luckybox_claim_icon = 2131362273;

    public static int im_msg_body_luckybox_claimed = 2131362274;

    public static int im_msg_body_luckybox_claimed_icon_bg = 2131362275;

    public static int im_msg_body_luckybox_claimed_text = 2131362276;

    public static int im_msg_body_luckybox_comment = 2131362277;

    public static int im_msg_body_luckybox_cwallet_pay = 2131362278;

    public static int im_msg_body_luckybox_divider = 2131362279;

    public static int im_msg_body_luckybox_icon = 2131362280;

    public static int im_msg_body_reactions = 2131362281;

    public static int im_msg_body_reference = 2131362282;

    public static int im_msg_body_status = 2131362283;

    public static int im_msg_body_transfer_amount = 2131362284;

    public static int im_msg_body_transfer_bg = 2131362285;

    public static int im_msg_body_transfer_comment = 2131362286;

    public static int im_msg_body_transfer_currency = 2131362287;

    public static int im_msg_body_transfer_cwallet_pay = 2131362288;

    public static int im_msg_body_transfer_divider = 2131362289;

    public static int im_msg_body_transfer_icon = 2131362290;

    public static int im_msg_body_upload_progress = 2131362291;

    public static int im_msg_body_voice_duration = 2131362292;

    public static int im_msg_body_voice_play = 2131362293;

    public static int im_msg_body_voice_track = 2131362294;

    public static int im_msg_highlight_view = 2131362295;

    public static int im_msg_reply_body = 2131362296;

    public static int im_msg_reply_close = 2131362297;

    public static int im_msg_reply_line = 2131362298;

    public static int im_msg_reply_title = 2131362299;

    public static int im_msg_wrapper = 2131362300;

    public static int im_msg_wrapper_body = 2131362301;

    public static int im_msg_wrapper_date = 2131362302;

    public static int im_msg_wrapper_select = 2131362303;

    public static int im_msg_wrapper_warning = 2131362304;

    public static int im_sdk_record_press_area = 2131362305;

    public static int im_sdk_record_voice_cancel = 2131362306;

    public static int im_sdk_record_voice_cancel_text = 2131362307;

    public static int im_sdk_record_voice_container = 2131362308;

    public static int im_sdk_record_voice_delete = 2131362309;

    public static int im_sdk_record_voice_holding = 2131362310;

    public static int im_sdk_record_voice_holding_icon = 2131362311;

    public static int im_sdk_record_voice_holding_text = 2131362312;

    public static int im_sdk_record_voice_icon = 2131362313;

    public static int im_sdk_record_voice_start = 2131362314;

    public static int im_sdk_record_voice_text = 2131362315;

    public static int img = 2131362323;

    public static int iv_avatar = 2131362380;

    public static int iv_e2e_icon = 2131362381;

    public static int iv_org_logo = 2131362382;

    public static int iv_voice_anim = 2131362383;

    public static int layout_pin_header = 2131362394;

    public static int ll_pin_indicator = 2131362407;

    public static int main_content = 2131362419;

    public static int menu_blur_view = 2131362449;

    public static int menu_copy_url = 2131362450;

    public static int menu_open_browser = 2131362453;

    public static int menu_overlay = 2131362454;

    public static int menu_refresh = 2131362455;

    public static int notice_msg = 2131362516;

    public static int notice_title = 2131362517;

    public static int popuplayout = 2131362574;

    public static int progress_bar = 2131362586;

    public static int recording_hint = 2131362595;

    public static int rv_msg_list = 2131362632;

    public static int rv_pin_list = 2131362633;

    public static int srl_chat = 2131362886;

    public static int touch_layout = 2131362966;

    public static int tv_at_count = 2131362982;

    public static int tv_body = 2131362983;

    public static int tv_date = 2131362985;

    public static int tv_e2e_text = 2131362988;

    public static int tv_empty = 2131362989;

    public static int tv_fixed_pin_title = 2131362991;

    public static int tv_hint = 2131362992;

    public static int tv_name = 2131362995;

    public static int tv_pin_content = 2131362996;

    public static int tv_sender_name = 2131362998;

    public static int tv_title = 2131362999;

    public static int tv_unread_count = 2131363000;

    public static int tv_url = 2131363001;

    public static int v_jump_at_bg = 2131363013;

    public static int v_jump_latest_bg = 2131363014;

    public static int vp_pin_msg = 2131363031;

    public static int webview = 2131363033;

    public static int webview_header = 2131363034;

    private id() {
    }
  }

  public static final class layout {
    public static int activity_imsdk_preview = 2131558430;

    public static int activity_webview = 2131558433;

    public static int dialog_bottom_popup = 2131558456;

    public static int fragment_chat = 2131558481;

    public static int fragment_pin_messages = 2131558482;

    public static int hint_recording = 2131558484;

    public static int im_sdk_dialog_delete_msg = 2131558485;

    public static int im_sdk_loading = 2131558486;

    public static int im_sdk_msg_body_contact = 2131558487;

    public static int im_sdk_msg_body_default = 2131558488;

    public static int im_sdk_msg_body_group_card = 2131558489;

    public static int im_sdk_msg_body_lucky_box = 2131558490;

    public static int im_sdk_msg_body_transfer = 2131558491;

    public static int im_sdk_notice = 2131558492;

    public static int item_chatter_list = 2131558530;

    public static int item_msg_date = 2131558532;

    public static int item_msg_e2e_header = 2131558533;

    public static int item_msg_group_created = 2131558534;

    public static int item_msg_separator = 2131558535;

    public static int item_pin_message_list = 2131558536;

    public static int item_pin_msg = 2131558537;

    public static int layout_chat_pin_header = 2131558538;

    public static int msg_item_wrapper = 2131558571;

    public static int popupwindow = 2131558623;

    public static int record_voice = 2131558624;

    public static int view_input_test = 2131558753;

    private layout() {
    }
  }

  public static final class string {
    public static int camera_permission_continue = 2132017217;

    public static int camera_permission_message = 2132017218;

    public static int camera_permission_title = 2132017219;

    public static int dialog_del_msg_body = 2132017304;

    public static int dialog_del_msg_cancel = 2132017305;

    public static int dialog_del_msg_checkbox = 2132017306;

    public static int dialog_del_msg_delete = 2132017307;

    public static int dialog_del_msg_title = 2132017308;

    public static int dialog_only_you = 2132017309;

    public static int hint_send_msg = 2132017443;

    public static int im_sdk_cancel_recording = 2132017459;

    public static int im_sdk_hold_to_speak = 2132017460;

    public static int im_sdk_image_preview_transition_name = 2132017461;

    public static int im_sdk_msg_body_group_card = 2132017462;

    public static int im_sdk_msg_body_luckybox_claimed = 2132017463;

    public static int im_sdk_msg_body_luckybox_cwallet = 2132017464;

    public static int im_sdk_msg_body_luckybox_default_msg = 2132017465;

    public static int im_sdk_msg_body_luckybox_expired = 2132017466;

    public static int im_sdk_msg_body_luckybox_expired_msg = 2132017467;

    public static int im_sdk_msg_body_transfer_cwallet = 2132017468;

    public static int im_sdk_save_image_success = 2132017469;

    public static int msg_chat_cancel_release2send = 2132018053;

    public static int msg_chat_record_audio = 2132018054;

    public static int msg_chat_release2send = 2132018055;

    public static int msg_contact_tip = 2132018056;

    public static int msg_ctx_menu_copy = 2132018057;

    public static int msg_ctx_menu_delete = 2132018058;

    public static int msg_ctx_menu_download = 2132018059;

    public static int msg_ctx_menu_edit = 2132018060;

    public static int msg_ctx_menu_forward = 2132018061;

    public static int msg_ctx_menu_replay = 2132018062;

    public static int msg_ctx_menu_select = 2132018063;

    public static int msg_edit = 2132018064;

    public static int msg_preview_custom = 2132018065;

    public static int msg_preview_video = 2132018066;

    public static int msg_preview_voice = 2132018067;

    public static int msg_reply_to = 2132018068;

    public static int no_pinned_messages = 2132018140;

    public static int pinned_message = 2132018164;

    public static int pinned_message_with_index = 2132018165;

    public static int record_permission_cancel = 2132018182;

    public static int record_permission_continue = 2132018183;

    public static int record_permission_message = 2132018184;

    public static int record_permission_title = 2132018185;

    public static int source_camera = 2132018251;

    public static int source_gallery = 2132018252;

    public static int source_lucky_box = 2132018253;

    public static int source_pay = 2132018254;

    public static int swipe_up_to_cancel_the_send = 2132018326;

    private string() {
    }
  }

  public static final class style {
    public static int BottomPopupDialog = 2132083007;

    public static int BtnDelMsg = 2132083009;

    public static int FullScreenDialog = 2132083058;

    public static int IMAlertDialog = 2132083059;

    public static int IMIconButton = 2132083060;

    public static int IMIconButton_Chat = 2132083061;

    public static int IMPreviewTheme = 2132083062;

    public static int NoticeAnimation = 2132083102;

    public static int WebViewTheme = 2132083596;

    private style() {
    }
  }

  public static final class styleable {
    public static int[] IconButton;

    public static int IconButton_enableTint;

    static {
      IconButton = new int[] { 2130969039 };
    }

    private styleable() {
    }
  }

  public static final class xml {
    public static int file_provider = 2132279297;

    private xml() {
    }
  }
}
