package com.veltator.dc;

public final class R {
  private R() {}

  public static final class anim {
    private anim() {}

    public static int slide_in_bott = 2130772053;

    public static int slide_in_bottom = 2130772054;

    public static int slide_in_left = 2130772055;

    public static int slide_in_right = 2130772056;

    public static int slide_left_out = 2130772057;

    public static int slide_out_bott = 2130772058;

    public static int slide_out_bottom = 2130772059;

    public static int slide_right_out = 2130772060;

    public static int splash_anim = 2130772061;
  }

  public static final class animator {
    private animator() {}

    public static int loading = 2130837513;
  }

  public static final class array {
    private array() {}

    public static int months = 2130903050;

    public static int token_price_time = 2130903051;
  }

  public static final class attr {
    private attr() {}

    public static int drawableSize = 2130969012;

    public static int settingItemStyle = 2130969740;

    public static int strokeWidth = 2130970057;

    public static int title = 2130970211;

    public static int valueTextColor = 2130970292;

    public static int valueType = 2130970293;
  }

  public static final class color {
    private color() {}

    public static int baseBlack = 2131099686;

    public static int baseWhite = 2131099687;

    public static int bg1 = 2131099689;

    public static int bg2 = 2131099690;

    public static int bg3 = 2131099691;

    public static int bg4 = 2131099692;

    public static int bgItemNFT = 2131099693;

    public static int bgLogo = 2131099694;

    public static int bootsplash_background = 2131099705;

    public static int border1 = 2131099706;

    public static int dialog_share_border = 2131099812;

    public static int dialog_share_gradient_end = 2131099813;

    public static int dialog_share_gradient_start = 2131099814;

    public static int dividerColor = 2131099820;

    public static int dividerColor2 = 2131099821;

    public static int dividerColor3 = 2131099822;

    public static int f5f5f5 = 2131099848;

    public static int green = 2131099864;

    public static int homeTabColorActive = 2131099873;

    public static int homeTabColorDef = 2131099874;

    public static int notification_bg = 2131100630;

    public static int orange = 2131100636;

    public static int primaryA = 2131100650;

    public static int primaryAAlpha60 = 2131100651;

    public static int primaryB = 2131100652;

    public static int primaryC = 2131100653;

    public static int primaryD = 2131100654;

    public static int rippleColor = 2131100673;

    public static int state_border = 2131100814;

    public static int state_btn_def = 2131100815;

    public static int state_home_tab = 2131100816;

    public static int state_rb_token_info = 2131100817;

    public static int state_switchthumb = 2131100818;

    public static int switchTrack = 2131100827;

    public static int textColorFourth = 2131100836;

    public static int textColorPrimary = 2131100837;

    public static int textColorSecondary = 2131100838;

    public static int textColorThird = 2131100839;

    public static int transparent = 2131100846;

    public static int warning = 2131100876;

    public static int windowBackground = 2131100889;
  }

  public static final class dimen {
    private dimen() {}

    public static int dialog_corner_radius = 2131165330;
  }

  public static final class drawable {
    private drawable() {}

    public static int anim_loading = 2131230887;

    public static int anim_tx_pending = 2131230888;

    public static int baseline_arrow_back_24 = 2131230902;

    public static int baseline_close_24 = 2131230903;

    public static int basewhite_r15 = 2131230904;

    public static int bg1_r10 = 2131230905;

    public static int bg1_r15 = 2131230906;

    public static int bg1_r20 = 2131230907;

    public static int bg1_r20_primary_border = 2131230908;

    public static int bg4_r12 = 2131230909;

    public static int bg4_r4 = 2131230910;

    public static int bg_bottom_sheet = 2131230913;

    public static int bg_bottom_sheet_dark = 2131230914;

    public static int bg_btn_normal = 2131230915;

    public static int bg_edit_text = 2131230925;

    public static int bg_edit_text_border = 2131230926;

    public static int bg_edit_text_border_r8 = 2131230927;

    public static int bg_item_nft = 2131230929;

    public static int bg_round_bg1 = 2131230932;

    public static int bg_splash = 2131230933;

    public static int bg_splash_circle = 2131230934;

    public static int bg_state_primary_transparent = 2131230935;

    public static int bnb = 2131230946;

    public static int chevron_left = 2131230989;

    public static int circle_r5 = 2131230993;

    public static int corner_bg = 2131231041;

    public static int def_nft_img = 2131231052;

    public static int def_token_logo = 2131231053;

    public static int ic_add = 2131231308;

    public static int ic_anim_check = 2131231309;

    public static int ic_arbitrum = 2131231310;

    public static int ic_arrow_down = 2131231314;

    public static int ic_arrow_left = 2131231315;

    public static int ic_arrow_right = 2131231316;

    public static int ic_arrow_right2 = 2131231317;

    public static int ic_celo = 2131231324;

    public static int ic_close = 2131231327;

    public static int ic_close_dapp = 2131231329;

    public static int ic_collectsvg = 2131231330;

    public static int ic_copy = 2131231331;

    public static int ic_cosmos = 2131231332;

    public static int ic_custom_fee = 2131231333;

    public static int ic_dappdelete = 2131231334;

    public static int ic_dapphome = 2131231335;

    public static int ic_dappstar = 2131231336;

    public static int ic_delete = 2131231337;

    public static int ic_down2 = 2131231338;

    public static int ic_edit = 2131231341;

    public static int ic_ethereum = 2131231342;

    public static int ic_explorer = 2131231343;

    public static int ic_history = 2131231345;

    public static int ic_invisible = 2131231346;

    public static int ic_link = 2131231350;

    public static int ic_loading = 2131231351;

    public static int ic_loading_circle = 2131231352;

    public static int ic_menu = 2131231357;

    public static int ic_notification = 2131231363;

    public static int ic_notification_firebase = 2131231364;

    public static int ic_optimism = 2131231366;

    public static int ic_pinkimg = 2131231371;

    public static int ic_polygon = 2131231372;

    public static int ic_price_down = 2131231373;

    public static int ic_price_up = 2131231374;

    public static int ic_receive = 2131231375;

    public static int ic_refresh = 2131231376;

    public static int ic_scan_qr = 2131231378;

    public static int ic_search = 2131231379;

    public static int ic_send = 2131231381;

    public static int ic_settings = 2131231382;

    public static int ic_share = 2131231383;

    public static int ic_star = 2131231384;

    public static int ic_switch = 2131231386;

    public static int ic_tab_dapp = 2131231387;

    public static int ic_tab_defi = 2131231388;

    public static int ic_tab_swap = 2131231389;

    public static int ic_tab_wallet = 2131231390;

    public static int ic_triangle_down = 2131231391;

    public static int ic_visible = 2131231392;

    public static int ic_wallect = 2131231393;

    public static int ic_yellowimg = 2131231394;

    public static int img_backup = 2131231425;

    public static int img_empty1 = 2131231426;

    public static int img_failed = 2131231427;

    public static int img_pending = 2131231428;

    public static int img_pending_anim = 2131231429;

    public static int img_tx_success = 2131231430;

    public static int notibell = 2131231773;

    public static int rectangle_3 = 2131231850;

    public static int rn_edit_text_material = 2131231879;

    public static int rounded_bg = 2131231881;

    public static int search_box_background = 2131231899;

    public static int share_discord = 2131231915;

    public static int share_file = 2131231916;

    public static int share_tg = 2131231918;

    public static int share_twitter = 2131231919;

    public static int splash_dec1 = 2131232306;

    public static int splash_dec2 = 2131232307;

    public static int splash_desc2_1 = 2131232308;

    public static int tab_indicator_round_black = 2131232787;

    public static int transparent_r20 = 2131232821;

    public static int welcome_dec1 = 2131232918;
  }

  public static final class font {
    private font() {}

    public static int poppins = 2131296257;

    public static int poppins_bold = 2131296258;

    public static int poppins_medium = 2131296259;

    public static int poppins_thin = 2131296260;
  }

  public static final class id {
    private id() {}

    public static int action_close = 2131361897;

    public static int action_history = 2131361901;

    public static int action_notification = 2131361908;

    public static int action_scan_qr = 2131361909;

    public static int btn_close = 2131361973;

    public static int btn_confirm = 2131361974;

    public static int btn_dismiss = 2131361976;

    public static int btn_visibility = 2131361984;

    public static int cl_mnemonic = 2131362023;

    public static int container = 2131362042;

    public static int edit_text = 2131362106;

    public static int empty_layout = 2131362114;

    public static int flow = 2131362214;

    public static int fragment_swap = 2131362219;

    public static int fragment_wallet = 2131362220;

    public static int img_visible = 2131362324;

    public static int input_password = 2131362331;

    public static int input_password_confirm = 2131362332;

    public static int input_password_new = 2131362333;

    public static int input_password_ori = 2131362334;

    public static int ll_view = 2131362408;

    public static int nav_app_xml = 2131362494;

    public static int password_view = 2131362560;

    public static int progress_bar = 2131362586;

    public static int recycler_view = 2131362598;

    public static int rv_list = 2131362631;

    public static int switchButton = 2131362910;

    public static int text = 2131362928;

    public static int toolbar = 2131362958;

    public static int tv_content = 2131362984;

    public static int tv_desc1 = 2131362986;

    public static int tv_desc2 = 2131362987;

    public static int tv_error = 2131362990;

    public static int tv_title = 2131362999;

    public static int tv_view = 2131363002;

    public static int tv_wallet_name = 2131363003;
  }

  public static final class layout {
    private layout() {}

    public static int activity_no_longer_support = 2131558431;

    public static int dialog_nolonger_suppoert = 2131558457;

    public static int dialog_payment_password = 2131558458;

    public static int fragment_base_bottom_sheet = 2131558479;

    public static int fragment_change_password = 2131558480;

    public static int fragment_set_password = 2131558483;

    public static int item_mnemonic = 2131558531;

    public static int layout_empty = 2131558539;

    public static int layout_empty2 = 2131558540;

    public static int layout_loading = 2131558541;

    public static int layout_network_error = 2131558542;

    public static int layout_splash = 2131558543;

    public static int recyclerview = 2131558625;

    public static int view_password_input = 2131558754;
  }

  public static final class menu {
    private menu() {}

    public static int actions_close = 2131689472;

    public static int actions_history = 2131689473;

    public static int actions_select_address = 2131689474;

    public static int home_actions = 2131689475;

    public static int home_tabs = 2131689476;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int brand1 = 2131755008;

    public static int brand2 = 2131755009;

    public static int veltator = 2131755010;

    public static int crypto = 2131755011;

    public static int ic_dappwebviewimg = 2131755012;
  }

  public static final class navigation {
    private navigation() {}

    public static int nav_app = 2131820544;
  }

  public static final class string {
    private string() {}

    public static int _0_00011242_eth = 2132017152;

    public static int _0xuwses72hdisw823his7fhu32h89f23rhius8r4hd3 = 2132017153;

    public static int _429_242_usdt = 2132017154;

    public static int app_name = 2132017187;

    public static int backup_negative = 2132017190;

    public static int backup_positive = 2132017191;

    public static int backup_tip = 2132017192;

    public static int backup_title = 2132017193;

    public static int bio_not_set = 2132017194;

    public static int bio_verify_negative = 2132017195;

    public static int bio_verify_subtitle = 2132017196;

    public static int bio_verify_title = 2132017197;

    public static int change_connect_wallet = 2132017246;

    public static int confirm = 2132017273;

    public static int confirm__ = 2132017274;

    public static int connect_name = 2132017276;

    public static int contract_review = 2132017277;

    public static int contract_review_address = 2132017278;

    public static int contract_review_data = 2132017279;

    public static int contract_review_request_from = 2132017280;

    public static int contract_review_wallet_used = 2132017281;

    public static int copied = 2132017282;

    public static int copy = 2132017283;

    public static int copy_url = 2132017285;

    public static int creating_finish = 2132017286;

    public static int creating_t1 = 2132017287;

    public static int creating_t2 = 2132017288;

    public static int creating_t2_1 = 2132017289;

    public static int creating_t2_2 = 2132017290;

    public static int creating_t3 = 2132017291;

    public static int creating_t3_1 = 2132017292;

    public static int creating_t3_2 = 2132017293;

    public static int creating_t3_3 = 2132017294;

    public static int dapp_sign_message = 2132017295;

    public static int dear_user_when_accessing_decentralized_applications_dapps_through_this_wallet_application_please_be_aware_of_the_following_risks_and_ensure_that_you_understand_and_accept_them_dapps_are_created_and_maintained_by_independent_developers_or_organizations_and_we_cannot_provide_absolute_guarantees_regarding_their_operation_and_security_smart_contract_risk_dapps_may_rely_on_smart_contracts_which_are_self_executing_code_ensure_you_carefully_review_the_contracts_before_using_the_dapp_and_understand_their_functionality_and_risks_security_risk_the_security_of_a_dapp_depends_on_the_proficiency_of_its_developers_only_use_trusted_dapps_and_exercise_caution_when_providing_personal_information_or_private_keys_market_risk_cryptocurrency_related_market_fluctuations_may_impact_the_value_of_your_investments_invest_cautiously_and_only_with_funds_you_can_afford_to_lose_technical_compatibility_different_wallets_and_dapps_may_face_technical_compatibility_issues_ensure_your_wallet_and_dapp_versions_are_compatible_to_avoid_any_unexpected_issues_malicious_activities_be_vigilant_against_potential_phishing_fraud_and_other_malicious_activities_access_dapps_only_through_official_channels_avoid_clicking_on_suspicious_links_and_refrain_from_providing_personal_information_before_using_a_dapp_make_sure_you_thoroughly_understand_its_features_security_and_risks_this_application_is_not_liable_for_any_losses_incurred_due_to_the_use_of_dapps_thank_you_for_your_understanding_and_cooperation = 2132017298;

    public static int discovery = 2132017310;

    public static int done = 2132017311;

    public static int edit_wallet_backup = 2132017313;

    public static int edit_wallet_bio = 2132017314;

    public static int edit_wallet_name_hint = 2132017315;

    public static int edit_wallet_name_title = 2132017316;

    public static int edit_wallet_private = 2132017317;

    public static int edit_wallet_remove = 2132017318;

    public static int edit_wallet_seed = 2132017319;

    public static int edit_wallet_seed_not_backup = 2132017320;

    public static int edit_wallet_title = 2132017321;

    public static int empty1 = 2132017326;

    public static int enter_dapp = 2132017327;

    public static int enter_url_dapp_title = 2132017328;

    public static int error_create_wallet = 2132017330;

    public static int error_invalid_mnemonic = 2132017336;

    public static int error_invalid_wallet_name = 2132017337;

    public static int error_unknown = 2132017358;

    public static int error_wallet_not_found = 2132017359;

    public static int favorite = 2132017420;

    public static int hello_blank_fragment = 2132017441;

    public static int history = 2132017444;

    public static int history_all_chain = 2132017445;

    public static int history_all_crypto = 2132017446;

    public static int history_month = 2132017447;

    public static int history_past_1_month = 2132017448;

    public static int history_past_1_week = 2132017449;

    public static int history_past_1_year = 2132017450;

    public static int home = 2132017451;

    public static int https_baidu = 2132017454;

    public static int https_hax_com = 2132017455;

    public static int i_agree = 2132017456;

    public static int i_ve_read_and_agreed_to_the_risk_warning = 2132017457;

    public static int import_seed_phrase = 2132017472;

    public static int import_seed_phrase_clear = 2132017473;

    public static int import_seed_phrase_confirm = 2132017474;

    public static int import_seed_phrase_error_invalid = 2132017475;

    public static int import_seed_phrase_hint = 2132017476;

    public static int manage_wallet_title = 2132018016;

    public static int network_error1 = 2132018132;

    public static int nft_contract_address = 2132018133;

    public static int nft_details = 2132018134;

    public static int nft_network = 2132018135;

    public static int nft_token_id = 2132018136;

    public static int nft_token_type = 2132018137;

    public static int no_longer_support_note = 2132018138;

    public static int no_longer_support_title = 2132018139;

    public static int notification = 2132018142;

    public static int notification_system = 2132018145;

    public static int notification_tx = 2132018146;

    public static int notification_view_details = 2132018147;

    public static int opensea = 2132018148;

    public static int opensea_com = 2132018149;

    public static int password_error_incorrect = 2132018151;

    public static int password_error_length = 2132018152;

    public static int password_error_not_same = 2132018153;

    public static int password_saved = 2132018154;

    public static int payment_password_incorrect = 2132018160;

    public static int preferences_about = 2132018167;

    public static int preferences_clear = 2132018168;

    public static int preferences_currency = 2132018169;

    public static int preferences_currency_title = 2132018170;

    public static int preferences_language = 2132018171;

    public static int preferences_language_title = 2132018172;

    public static int preferences_privacy = 2132018173;

    public static int preferences_rpc = 2132018174;

    public static int preferences_security = 2132018175;

    public static int preferences_title = 2132018176;

    public static int recover_desc = 2132018186;

    public static int recover_title = 2132018187;

    public static int reject = 2132018188;

    public static int risk_warning = 2132018189;

    public static int rpc_add = 2132018191;

    public static int rpc_chain_title = 2132018192;

    public static int rpc_custom = 2132018193;

    public static int rpc_custom_invalid = 2132018194;

    public static int rpc_custom_prefix = 2132018195;

    public static int rpc_custom_title = 2132018196;

    public static int rpc_custom_url = 2132018197;

    public static int rpc_def_name = 2132018198;

    public static int rpc_default = 2132018199;

    public static int rpc_setting = 2132018200;

    public static int rpc_test = 2132018201;

    public static int search = 2132018204;

    public static int select_wallet_add = 2132018210;

    public static int select_wallet_manage = 2132018211;

    public static int select_wallet_title = 2132018212;

    public static int setting_confirm_password = 2132018214;

    public static int setting_confirm_password_hint = 2132018215;

    public static int setting_password = 2132018216;

    public static int setting_password_change = 2132018217;

    public static int setting_password_confirm = 2132018218;

    public static int setting_password_hint = 2132018219;

    public static int setting_password_new = 2132018220;

    public static int setting_password_original = 2132018221;

    public static int setting_password_original_hint = 2132018222;

    public static int setting_password_payment_input = 2132018223;

    public static int setting_pri_key = 2132018224;

    public static int setting_pri_key_done = 2132018225;

    public static int setting_pri_key_sec_tip = 2132018226;

    public static int setting_security = 2132018227;

    public static int setting_security_bio_verify = 2132018228;

    public static int setting_security_bio_verify_tip_no = 2132018229;

    public static int setting_security_change_password = 2132018230;

    public static int setting_security_set_password = 2132018231;

    public static int setting_security_view_mnemonic = 2132018232;

    public static int setting_security_view_pri_key = 2132018233;

    public static int setting_set_wallet_password = 2132018234;

    public static int setting_view_mnemonic = 2132018235;

    public static int setting_view_mnemonic_recorded = 2132018236;

    public static int setting_view_mnemonic_strong1 = 2132018237;

    public static int setting_view_mnemonic_strong2 = 2132018238;

    public static int setting_view_mnemonic_tip = 2132018239;

    public static int setting_view_mnemonic_view = 2132018240;

    public static int splash_desc1 = 2132018256;

    public static int splash_desc2 = 2132018257;

    public static int splash_desc3 = 2132018258;

    public static int support_network = 2132018288;

    public static int swap = 2132018289;

    public static int swap_accessed_platforms = 2132018290;

    public static int swap_approving = 2132018291;

    public static int swap_confirm = 2132018292;

    public static int swap_create_tx = 2132018293;

    public static int swap_custom_slippage = 2132018294;

    public static int swap_custom_slippage_hint = 2132018295;

    public static int swap_custom_slippage_invalid = 2132018296;

    public static int swap_def_token = 2132018297;

    public static int swap_dex = 2132018298;

    public static int swap_dex_difference = 2132018299;

    public static int swap_dex_difference_best = 2132018300;

    public static int swap_dex_difference_title = 2132018301;

    public static int swap_dex_quantity = 2132018302;

    public static int swap_from = 2132018303;

    public static int swap_from2 = 2132018304;

    public static int swap_info_best_source = 2132018305;

    public static int swap_info_check_difference = 2132018306;

    public static int swap_info_est_fee = 2132018307;

    public static int swap_info_market_fee = 2132018308;

    public static int swap_info_min_receive = 2132018309;

    public static int swap_info_platform_fee = 2132018310;

    public static int swap_info_price = 2132018311;

    public static int swap_info_price_impact = 2132018312;

    public static int swap_info_slippage = 2132018313;

    public static int swap_max = 2132018314;

    public static int swap_max_fee = 2132018315;

    public static int swap_network = 2132018316;

    public static int swap_platforms = 2132018317;

    public static int swap_receiver_token = 2132018318;

    public static int swap_refresh_time = 2132018319;

    public static int swap_sell_token = 2132018320;

    public static int swap_to = 2132018321;

    public static int swap_token_balance = 2132018322;

    public static int swap_transfer = 2132018323;

    public static int swap_tx_submitted = 2132018324;

    public static int swap_wallet = 2132018325;

    public static int tab_dapp = 2132018329;

    public static int tab_defi = 2132018330;

    public static int tab_swap = 2132018331;

    public static int tab_wallet = 2132018332;

    public static int the_world_s = 2132018335;

    public static int token_info = 2132018338;

    public static int token_info_24volume = 2132018339;

    public static int token_info_address = 2132018340;

    public static int token_info_address2 = 2132018341;

    public static int token_info_asset_distribution = 2132018342;

    public static int token_info_chain_multi = 2132018343;

    public static int token_info_circulate_supply = 2132018344;

    public static int token_info_contract_address = 2132018345;

    public static int token_info_history = 2132018346;

    public static int token_info_market_cap = 2132018347;

    public static int token_info_others = 2132018348;

    public static int token_info_overview = 2132018349;

    public static int token_info_total_supply = 2132018350;

    public static int transfer_address_history = 2132018354;

    public static int transfer_address_invalid = 2132018355;

    public static int transfer_address_my_wallet = 2132018356;

    public static int transfer_address_share = 2132018357;

    public static int transfer_address_tip = 2132018358;

    public static int transfer_balance = 2132018359;

    public static int transfer_byte_fee = 2132018360;

    public static int transfer_change_address = 2132018361;

    public static int transfer_confirm = 2132018362;

    public static int transfer_hint_address = 2132018363;

    public static int transfer_hint_amount = 2132018364;

    public static int transfer_invalid_input = 2132018365;

    public static int transfer_receive = 2132018366;

    public static int transfer_select_address = 2132018367;

    public static int transfer_select_address_scan = 2132018368;

    public static int transfer_select_chain = 2132018369;

    public static int transfer_select_token = 2132018370;

    public static int transfer_send = 2132018371;

    public static int transfer_send_amount = 2132018372;

    public static int transfer_send_memo = 2132018373;

    public static int transfer_successful = 2132018374;

    public static int tx_chain = 2132018375;

    public static int tx_fee = 2132018376;

    public static int tx_from = 2132018377;

    public static int tx_hash = 2132018378;

    public static int tx_network_fee = 2132018379;

    public static int tx_network_fee_average = 2132018380;

    public static int tx_network_fee_custom = 2132018381;

    public static int tx_network_fee_fast = 2132018382;

    public static int tx_network_fee_slow = 2132018383;

    public static int tx_time = 2132018384;

    public static int tx_to = 2132018385;

    public static int tx_type = 2132018386;

    public static int tx_view_on_explorer = 2132018387;

    public static int unlock_screen_prompt_android = 2132018396;

    public static int unlock_screen_title_android = 2132018397;

    public static int wallet = 2132018406;

    public static int wallet_action_notification = 2132018407;

    public static int wallet_action_transaction_history = 2132018408;

    public static int wallet_all_network = 2132018409;

    public static int wallet_approve = 2132018410;

    public static int wallet_backup = 2132018411;

    public static int wallet_backup_tip = 2132018412;

    public static int wallet_defi = 2132018413;

    public static int wallet_nft = 2132018414;

    public static int wallet_receive = 2132018415;

    public static int wallet_remove_tip = 2132018416;

    public static int wallet_send = 2132018417;

    public static int wallet_switch_to_classic = 2132018418;

    public static int wallet_token = 2132018419;

    public static int wallet_token_hide_small_asset = 2132018420;

    public static int welcome_create_wallet = 2132018421;

    public static int welcome_import_wallet = 2132018422;

    public static int welcome_sub_title = 2132018423;

    public static int welcome_title = 2132018424;
  }

  public static final class style {
    private style() {}

    public static int AppAlertDialog = 2132082701;

    public static int AppBottomSheet = 2132082702;

    public static int AppBottomSheet_Sheet = 2132082703;

    public static int AppButton = 2132082704;

    public static int AppButton_WhiteBgBlackBorder = 2132082705;

    public static int AppEditText = 2132082706;

    public static int AppEditText_Bordered = 2132082707;

    public static int AppIconButton = 2132082708;

    public static int AppIconButton_Share = 2132082709;

    public static int AppSwitch = 2132082710;

    public static int AppTextButton = 2132082711;

    public static int AppTextButton_DApp_Local = 2132082712;

    public static int AppTextButton_DApp_Local_Active = 2132082713;

    public static int AppTextView = 2132082714;

    public static int AppToolbar = 2132082716;

    public static int AppToolbarTitle = 2132082718;

    public static int AppToolbar_NoNavigation = 2132082717;

    public static int AppbarLayout = 2132082719;

    public static int BaseAppTheme = 2132083005;

    public static int BootTheme = 2132083006;

    public static int BottomSheetDialog = 2132083008;

    public static int DAppBottomSheetDialog = 2132083015;

    public static int SettingItem = 2132083138;

    public static int ShapeButton1 = 2132083207;

    public static int SplashStyle = 2132083211;

    public static int TokenInfoTimeType = 2132083589;

    public static int WalletTabs = 2132083593;

    public static int WalletTabs_TextNormal = 2132083594;

    public static int WalletTabs_TextSel = 2132083595;

    public static int Widget_BottomSheet_Modal = 2132083676;

    public static int discovery = 2132084068;

    public static int game = 2132084070;

    public static int splash_anim = 2132084085;

    public static int the_world_s = 2132084088;

    public static int tools = 2132084089;
  }

  public static final class styleable {
    private styleable() {}

    public static int[] AssetStatisticsChart;

    public static int AssetStatisticsChart_strokeWidth;

    public static int[] PasswordInput;

    public static int PasswordInput_android_hint = 0;

    public static int PasswordInput_title = 1;

    public static int[] SettingItem;

    public static int SettingItem_android_title = 0;

    public static int SettingItem_valueTextColor = 1;

    public static int SettingItem_valueType = 2;

    public static int[] SwapInfoItem;

    public static int SwapInfoItem_android_drawableEnd = 1;

    public static int SwapInfoItem_android_textColor = 0;

    public static int SwapInfoItem_drawableSize = 2;

    public static int SwapInfoItem_title = 3;

    static {
      AssetStatisticsChart = new int[] {
        0x7f0405c9
      };
      AssetStatisticsChart_strokeWidth = 0;

      PasswordInput = new int[] {
        0x1010150,
        0x7f040663
      };
      SettingItem = new int[] {
        0x10101e1,
        0x7f0406b4,
        0x7f0406b5
      };
      SwapInfoItem = new int[] {
        0x1010098,
        0x1010393,
        0x7f0401b4,
        0x7f040663
      };
    }
  }
}
