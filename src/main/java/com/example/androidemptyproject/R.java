package com.example.androidemptyproject;

public final class R {
    private R() {}

    public static final class array {
        private array() {}

        public static int growth_presets = 2130903040;
    }

    public static final class color {
        private color() {}

        public static int banner_green_bg = 2131099681;

        public static int black = 2131099682;

        public static int bloom = 2131099683;

        public static int brand_primary = 2131099684;

        public static int brand_primary_dark = 2131099685;

        public static int btn_disabled = 2131099692;

        public static int card_background = 2131099697;

        public static int chip_bg_neutral = 2131099702;

        public static int chip_bg_selected = 2131099703;

        public static int chip_count_bg = 2131099704;

        public static int danger = 2131099705;

        public static int dew = 2131099744;

        public static int divider = 2131099749;

        public static int error = 2131099750;

        public static int fab_bloom = 2131099753;

        public static int glass = 2131099756;

        public static int glass_overlay = 2131099757;

        public static int hairline_divider = 2131099758;

        public static int header_green = 2131099759;

        public static int ink = 2131099762;

        public static int ink_muted = 2131099763;

        public static int leaf = 2131099764;

        public static int leaf_dark = 2131099765;

        public static int link_blue = 2131099766;

        public static int login_send_code_text = 2131099767;

        public static int mist = 2131100337;

        public static int on_leaf = 2131100395;

        public static int orange_accent = 2131100396;

        public static int outline = 2131100397;

        public static int outline_strong = 2131100398;

        public static int page_background = 2131100399;

        public static int page_green_tint = 2131100400;

        public static int promo_scrim_end = 2131100409;

        public static int promo_scrim_start = 2131100410;

        public static int purple_200 = 2131100411;

        public static int purple_500 = 2131100412;

        public static int purple_700 = 2131100413;

        public static int scrim_bottom = 2131100416;

        public static int scrim_top = 2131100417;

        public static int splash_background = 2131100422;

        public static int splash_skip_text = 2131100423;

        public static int splash_title = 2131100424;

        public static int tab_pill_bg = 2131100431;

        public static int tab_selected = 2131100432;

        public static int tab_unselected = 2131100433;

        public static int teal_200 = 2131100434;

        public static int teal_700 = 2131100435;

        public static int text_dark = 2131100436;

        public static int text_gray = 2131100437;

        public static int text_on_green = 2131100438;

        public static int text_on_promo = 2131100439;

        public static int text_primary = 2131100440;

        public static int text_secondary = 2131100441;

        public static int vein = 2131100444;

        public static int white = 2131100445;
    }

    public static final class dimen {
        private dimen() {}

        public static int baodian_hero_height = 2131165266;

        public static int baodian_sidebar_width = 2131165267;

        public static int bottom_nav_height = 2131165268;

        public static int bottom_nav_margin_bottom = 2131165269;

        public static int bottom_nav_margin_h = 2131165270;

        public static int bottom_nav_padding_v = 2131165271;

        public static int bottom_nav_tab_margin = 2131165272;

        public static int btn_height_primary = 2131165273;

        public static int empty_illus_size = 2131165336;

        public static int fab_above_nav = 2131165337;

        public static int hero_height = 2131165341;

        public static int home_feed_padding_bottom = 2131165349;

        public static int home_sub_tab_height = 2131165350;

        public static int home_sub_tab_width = 2131165351;

        public static int login_btn_radius = 2131165355;

        public static int min_touch = 2131165774;

        public static int mine_banner_height = 2131165775;

        public static int mine_quick_tile_height = 2131165776;

        public static int module_promo_height = 2131165777;

        public static int module_promo_width = 2131165778;

        public static int plant_detail_hero_height = 2131165991;

        public static int plant_thumb = 2131165992;

        public static int plant_tile_image_height = 2131165993;

        public static int radius_button = 2131165994;

        public static int radius_card = 2131165995;

        public static int radius_input = 2131165996;

        public static int radius_nav = 2131165997;

        public static int scroll_padding_above_nav = 2131165998;

        public static int space_card = 2131165999;

        public static int space_list = 2131166000;

        public static int space_page = 2131166001;

        public static int space_section = 2131166002;

        public static int space_sm = 2131166003;

        public static int space_xs = 2131166004;

        public static int tab_icon_size = 2131166005;

        public static int tab_promo_height = 2131166006;

        public static int text_body = 2131166007;

        public static int text_display = 2131166008;

        public static int text_headline = 2131166009;

        public static int text_label = 2131166010;

        public static int text_meta = 2131166011;

        public static int text_title = 2131166012;
    }

    public static final class drawable {
        private drawable() {}

        public static int bg_app_main = 2131230842;

        public static int bg_baodian_hero_scrim = 2131230843;

        public static int bg_baodian_sidebar_track = 2131230844;

        public static int bg_baodian_type_cell = 2131230845;

        public static int bg_bottom_nav_pill = 2131230846;

        public static int bg_btn_disabled = 2131230847;

        public static int bg_btn_emphasis = 2131230848;

        public static int bg_btn_primary = 2131230849;

        public static int bg_btn_secondary = 2131230850;

        public static int bg_calendar_chip = 2131230851;

        public static int bg_card = 2131230852;

        public static int bg_card_rounded = 2131230853;

        public static int bg_care_action_circle = 2131230854;

        public static int bg_care_type_card = 2131230855;

        public static int bg_care_type_card_selected = 2131230856;

        public static int bg_chip_outline = 2131230857;

        public static int bg_chip_selected = 2131230858;

        public static int bg_climate_strip = 2131230859;

        public static int bg_count_pill = 2131230860;

        public static int bg_field_rounded = 2131230861;

        public static int bg_header_green = 2131230862;

        public static int bg_home_sub_tab_active = 2131230863;

        public static int bg_home_sub_tab_normal = 2131230864;

        public static int bg_login_button = 2131230865;

        public static int bg_login_send_code = 2131230866;

        public static int bg_mine_banner = 2131230867;

        public static int bg_mine_checkin_panel = 2131230868;

        public static int bg_month_badge = 2131230869;

        public static int bg_month_tile_flower = 2131230870;

        public static int bg_month_tile_veg = 2131230871;

        public static int bg_page_scrim = 2131230872;

        public static int bg_plant_detail_scrim = 2131230873;

        public static int bg_primary_button = 2131230874;

        public static int bg_search_field = 2131230875;

        public static int bg_solar_card_flower = 2131230876;

        public static int bg_solar_card_veg = 2131230877;

        public static int bg_splash = 2131230878;

        public static int bg_tab_item_selected = 2131230879;

        public static int bg_tab_promo_scrim = 2131230880;

        public static int bg_upload_dashed = 2131230881;

        public static int dot_status = 2131230895;

        public static int ic_arrow_back = 2131230896;

        public static int ic_arrow_back_dark = 2131230898;

        public static int ic_baodian_book = 2131230899;

        public static int ic_care_fertilize = 2131230906;

        public static int ic_care_prune = 2131230907;

        public static int ic_care_repot = 2131230908;

        public static int ic_care_status = 2131230909;

        public static int ic_care_water = 2131230910;

        public static int ic_checkin_done = 2131230911;

        public static int ic_empty_leaf = 2131230914;

        public static int ic_fab_edit = 2131230915;

        public static int ic_launcher_background = 2131230917;

        public static int ic_launcher_foreground = 2131230918;

        public static int ic_mine_checkin = 2131230922;

        public static int ic_mine_level = 2131230923;

        public static int ic_mod_care = 2131230924;

        public static int ic_mod_flower_cal = 2131230925;

        public static int ic_mod_veg_cal = 2131230926;

        public static int ic_mod_wiki = 2131230927;

        public static int ic_pin_red = 2131230932;

        public static int ic_settings = 2131230934;

        public static int ic_tab_category = 2131230935;

        public static int ic_tab_discover = 2131230936;

        public static int ic_tab_home = 2131230937;

        public static int ic_tab_mine = 2131230938;

        public static int img_baodian_hero = 2131230939;

        public static int img_calendar_flower_banner = 2131230940;

        public static int img_calendar_veg_banner = 2131230941;

        public static int img_empty_feed = 2131230942;

        public static int img_empty_logs = 2131230943;

        public static int img_empty_plants = 2131230944;

        public static int img_empty_today = 2131230945;

        public static int img_feat_checkin = 2131230946;

        public static int img_feat_level = 2131230947;

        public static int img_home_hero = 2131230948;

        public static int img_mine_header_decor = 2131230949;

        public static int img_onboard_diary = 2131230950;

        public static int img_onboard_garden = 2131230951;

        public static int img_onboard_guide = 2131230952;

        public static int img_plant_hero_fallback = 2131230953;

        public static int img_solar_term = 2131230954;

        public static int img_tab_promo_cal_flower = 2131230955;

        public static int img_tab_promo_cal_veg = 2131230956;

        public static int img_tab_promo_care = 2131230957;

        public static int img_tab_promo_wiki = 2131230958;
    }

    public static final class font {
        private font() {}

        public static int noto_serif_sc_semibold = 2131296256;
    }

    public static final class id {
        private id() {}

        public static int accent_dot = 2131361808;

        public static int banner_card = 2131361882;

        public static int baodian_hero = 2131361883;

        public static int bottom_nav_bar = 2131361892;

        public static int bottom_nav_row = 2131361893;

        public static int box_avatar = 2131361898;

        public static int box_photo = 2131361899;

        public static int btn_add = 2131361900;

        public static int btn_add_empty = 2131361901;

        public static int btn_add_fab = 2131361902;

        public static int btn_add_tag = 2131361903;

        public static int btn_agree = 2131361904;

        public static int btn_back = 2131361905;

        public static int btn_batch_water = 2131361906;

        public static int btn_calendar = 2131361907;

        public static int btn_cancel = 2131361908;

        public static int btn_checkin = 2131361909;

        public static int btn_close_solar = 2131361910;

        public static int btn_delete = 2131361911;

        public static int btn_dialog_checkin = 2131361912;

        public static int btn_disagree = 2131361913;

        public static int btn_expand_search = 2131361914;

        public static int btn_fertilize = 2131361915;

        public static int btn_filter_all = 2131361916;

        public static int btn_filter_expense = 2131361917;

        public static int btn_filter_growth = 2131361918;

        public static int btn_login = 2131361919;

        public static int btn_manage_tags = 2131361920;

        public static int btn_more = 2131361921;

        public static int btn_next = 2131361922;

        public static int btn_pick_expense = 2131361923;

        public static int btn_pick_growth = 2131361924;

        public static int btn_pin = 2131361925;

        public static int btn_primary = 2131361926;

        public static int btn_prune = 2131361927;

        public static int btn_repot = 2131361928;

        public static int btn_save = 2131361929;

        public static int btn_send_code = 2131361930;

        public static int btn_settings = 2131361931;

        public static int btn_skip = 2131361932;

        public static int btn_sort = 2131361933;

        public static int btn_status = 2131361934;

        public static int btn_submit = 2131361935;

        public static int btn_view_all_plants = 2131361936;

        public static int btn_view_grid = 2131361937;

        public static int btn_view_list = 2131361938;

        public static int btn_water = 2131361939;

        public static int btn_wiki_local = 2131361940;

        public static int calendar_header = 2131361943;

        public static int card_checkin = 2131361946;

        public static int card_inner = 2131361947;

        public static int card_solar = 2131361948;

        public static int card_stats = 2131361949;

        public static int category_row = 2131361951;

        public static int cb_agree = 2131361952;

        public static int cb_done = 2131361953;

        public static int cb_privacy = 2131361954;

        public static int checkin_days_row = 2131361965;

        public static int checkin_week_preview = 2131361966;

        public static int chip_filter_row = 2131361967;

        public static int chip_filter_scroll = 2131361968;

        public static int chip_presets = 2131361969;

        public static int chip_selected = 2131361970;

        public static int content_logged_in = 2131361988;

        public static int content_logged_out = 2131361989;

        public static int decor_bg_image = 2131362003;

        public static int diary_filter_row = 2131362014;

        public static int divider_logout = 2131362022;

        public static int dot_status = 2131362023;

        public static int dot_unchecked = 2131362024;

        public static int dots_row = 2131362025;

        public static int empty_logs = 2131362044;

        public static int empty_month_panel = 2131362045;

        public static int empty_panel = 2131362046;

        public static int empty_plants = 2131362047;

        public static int et_amount = 2131362052;

        public static int et_code = 2131362053;

        public static int et_content = 2131362054;

        public static int et_desc = 2131362055;

        public static int et_diary_search = 2131362056;

        public static int et_name = 2131362057;

        public static int et_note = 2131362058;

        public static int et_phone = 2131362059;

        public static int et_search = 2131362060;

        public static int et_tag = 2131362061;

        public static int et_title = 2131362062;

        public static int fab_compose = 2131362066;

        public static int flex_chips = 2131362078;

        public static int fragment_container = 2131362084;

        public static int header = 2131362096;

        public static int header_bar = 2131362097;

        public static int header_divider = 2131362098;

        public static int hero_banner = 2131362100;

        public static int hero_cover = 2131362101;

        public static int hero_focus_root = 2131362102;

        public static int hero_image = 2131362103;

        public static int hero_meta = 2131362104;

        public static int hero_name = 2131362105;

        public static int home_date_chip_row = 2131362110;

        public static int home_diary_split = 2131362111;

        public static int home_mood_row = 2131362112;

        public static int home_tag_chip_row = 2131362113;

        public static int home_week_chip_row = 2131362114;

        public static int iv_avatar = 2131362133;

        public static int iv_back = 2131362134;

        public static int iv_baodian_hero = 2131362135;

        public static int iv_care_icon = 2131362136;

        public static int iv_checked = 2131362137;

        public static int iv_cover = 2131362138;

        public static int iv_empty_illus = 2131362139;

        public static int iv_hero = 2131362140;

        public static int iv_hero_banner = 2131362141;

        public static int iv_icon = 2131362142;

        public static int iv_icon_placeholder = 2131362143;

        public static int iv_illus = 2131362144;

        public static int iv_logo = 2131362145;

        public static int iv_panel_cover = 2131362146;

        public static int iv_photo = 2131362147;

        public static int iv_promo_bg = 2131362148;

        public static int iv_quick_icon = 2131362149;

        public static int iv_sub_tab_icon = 2131362150;

        public static int iv_type = 2131362151;

        public static int mine_stats_card = 2131362192;

        public static int module_row = 2131362194;

        public static int module_scroll = 2131362195;

        public static int overlay_success = 2131362265;

        public static int pager = 2131362268;

        public static int panel_side = 2131362269;

        public static int panel_stats_grid = 2131362270;

        public static int panel_stats_grid_stub = 2131362271;

        public static int progress = 2131362287;

        public static int progress_bar = 2131362288;

        public static int promo_image = 2131362291;

        public static int promo_subtitle = 2131362292;

        public static int promo_title = 2131362293;

        public static int quick_add = 2131362294;

        public static int quick_baodian = 2131362295;

        public static int quick_care = 2131362296;

        public static int quick_plants = 2131362297;

        public static int rb_dormant = 2131362300;

        public static int rb_healthy = 2131362301;

        public static int rb_sick = 2131362302;

        public static int region_chip_row = 2131362304;

        public static int rg_status = 2131362307;

        public static int root = 2131362312;

        public static int row_agreement = 2131362315;

        public static int row_logout = 2131362317;

        public static int row_messages = 2131362318;

        public static int row_privacy = 2131362319;

        public static int row_stats = 2131362321;

        public static int rv_feed = 2131362322;

        public static int rv_l2 = 2131362323;

        public static int rv_l3 = 2131362324;

        public static int rv_logs = 2131362325;

        public static int rv_mine_plants = 2131362326;

        public static int rv_plants = 2131362327;

        public static int scroll_container = 2131362337;

        public static int search_tool_row = 2131362348;

        public static int season_tasks_host = 2131362350;

        public static int sections_container = 2131362351;

        public static int sections_host = 2131362352;

        public static int settings_list = 2131362356;

        public static int stat_care = 2131362391;

        public static int stat_plants = 2131362392;

        public static int stat_streak = 2131362393;

        public static int sub_tab_row = 2131362398;

        public static int sub_tab_scroll = 2131362399;

        public static int swipe = 2131362403;

        public static int tab_category = 2131362405;

        public static int tab_discover = 2131362406;

        public static int tab_home = 2131362407;

        public static int tab_mine = 2131362408;

        public static int til_code = 2131362438;

        public static int til_phone = 2131362439;

        public static int toolbar = 2131362445;

        public static int tv_achievement = 2131362457;

        public static int tv_action_title = 2131362458;

        public static int tv_added_date = 2131362459;

        public static int tv_amount = 2131362460;

        public static int tv_app_name = 2131362461;

        public static int tv_author = 2131362462;

        public static int tv_avatar_hint = 2131362463;

        public static int tv_axis_date = 2131362464;

        public static int tv_banner_body = 2131362465;

        public static int tv_banner_title = 2131362466;

        public static int tv_baodian_hero_sub = 2131362467;

        public static int tv_baodian_hero_title = 2131362468;

        public static int tv_body = 2131362469;

        public static int tv_care_hint = 2131362470;

        public static int tv_care_label = 2131362471;

        public static int tv_checkin_streak = 2131362472;

        public static int tv_checkin_streak_num = 2131362473;

        public static int tv_checklist_progress = 2131362474;

        public static int tv_climate = 2131362475;

        public static int tv_content = 2131362476;

        public static int tv_count_hint = 2131362477;

        public static int tv_date = 2131362478;

        public static int tv_dialog_sub = 2131362479;

        public static int tv_emoji = 2131362480;

        public static int tv_empty_hint = 2131362481;

        public static int tv_empty_sub = 2131362482;

        public static int tv_empty_title = 2131362483;

        public static int tv_error = 2131362484;

        public static int tv_feed_hint = 2131362485;

        public static int tv_gallery_empty = 2131362486;

        public static int tv_group_header = 2131362487;

        public static int tv_hero_sub = 2131362488;

        public static int tv_hero_title = 2131362489;

        public static int tv_home_hero_title = 2131362490;

        public static int tv_home_solar = 2131362491;

        public static int tv_icon_emoji = 2131362492;

        public static int tv_index = 2131362493;

        public static int tv_label = 2131362494;

        public static int tv_level = 2131362495;

        public static int tv_log_count = 2131362496;

        public static int tv_meta = 2131362497;

        public static int tv_month = 2131362498;

        public static int tv_month_num = 2131362499;

        public static int tv_month_tip = 2131362500;

        public static int tv_mood_dot = 2131362501;

        public static int tv_name = 2131362502;

        public static int tv_nickname = 2131362503;

        public static int tv_note = 2131362504;

        public static int tv_overdue_hint = 2131362505;

        public static int tv_panel_meta = 2131362506;

        public static int tv_panel_title = 2131362507;

        public static int tv_photo_hint = 2131362508;

        public static int tv_plants_count = 2131362509;

        public static int tv_plants_empty = 2131362510;

        public static int tv_privacy_policy = 2131362511;

        public static int tv_quick_label = 2131362512;

        public static int tv_record_count = 2131362513;

        public static int tv_section = 2131362514;

        public static int tv_selected_hint = 2131362515;

        public static int tv_skip = 2131362516;

        public static int tv_solar_quote = 2131362517;

        public static int tv_solar_sub = 2131362518;

        public static int tv_solar_tag = 2131362519;

        public static int tv_solar_title = 2131362520;

        public static int tv_stat_dormant = 2131362521;

        public static int tv_stat_healthy = 2131362522;

        public static int tv_stat_label = 2131362523;

        public static int tv_stat_sick = 2131362524;

        public static int tv_stat_total = 2131362525;

        public static int tv_stat_value = 2131362526;

        public static int tv_stats = 2131362527;

        public static int tv_status = 2131362528;

        public static int tv_sub = 2131362529;

        public static int tv_sub_tab_label = 2131362530;

        public static int tv_subtitle = 2131362531;

        public static int tv_success_msg = 2131362532;

        public static int tv_summary = 2131362533;

        public static int tv_time = 2131362534;

        public static int tv_timeline_hint = 2131362535;

        public static int tv_title = 2131362536;

        public static int tv_toolbar_title = 2131362537;

        public static int tv_user_agreement = 2131362538;

        public static int tv_water_interval = 2131362539;

        public static int tv_week = 2131362540;

        public static int tv_week_label = 2131362541;

        public static int type_row = 2131362542;

        public static int type_scroll = 2131362543;

        public static int web_content = 2131362559;

        public static int web_view = 2131362560;
    }

    public static final class layout {
        private layout() {}

        public static int activity_add_plant = 2131558428;

        public static int activity_article_detail = 2131558429;

        public static int activity_baodian_plant_list = 2131558430;

        public static int activity_calendar_month = 2131558431;

        public static int activity_login = 2131558432;

        public static int activity_main = 2131558433;

        public static int activity_messages = 2131558434;

        public static int activity_mine_settings = 2131558435;

        public static int activity_onboarding = 2131558436;

        public static int activity_plant_detail = 2131558437;

        public static int activity_splash = 2131558438;

        public static int activity_webview = 2131558439;

        public static int activity_write_diary = 2131558440;

        public static int activity_write_flower_expense = 2131558441;

        public static int activity_write_growth_diary = 2131558442;

        public static int bottom_sheet_diary_type_picker = 2131558443;

        public static int bottom_sheet_plant_status = 2131558444;

        public static int dialog_check_in = 2131558461;

        public static int dialog_privacy_guide = 2131558462;

        public static int fragment_category = 2131558463;

        public static int fragment_discover = 2131558464;

        public static int fragment_home = 2131558465;

        public static int fragment_mine = 2131558466;

        public static int item_article_row = 2131558469;

        public static int item_calendar_card = 2131558470;

        public static int item_calendar_month = 2131558471;

        public static int item_calendar_month_mood = 2131558472;

        public static int item_calendar_section = 2131558473;

        public static int item_care_log = 2131558474;

        public static int item_care_type_mood = 2131558475;

        public static int item_check_in_day = 2131558476;

        public static int item_diary_axis = 2131558477;

        public static int item_diary_card = 2131558478;

        public static int item_diary_excerpt = 2131558479;

        public static int item_diary_expense = 2131558480;

        public static int item_diary_grouped = 2131558481;

        public static int item_diary_growth = 2131558482;

        public static int item_diary_mood_card = 2131558483;

        public static int item_diary_notebook = 2131558484;

        public static int item_diary_panel = 2131558485;

        public static int item_diary_solar_row = 2131558486;

        public static int item_diary_timeline = 2131558487;

        public static int item_diary_week = 2131558488;

        public static int item_feed_card = 2131558489;

        public static int item_feed_cover = 2131558490;

        public static int item_feed_horizontal = 2131558491;

        public static int item_feed_plain = 2131558492;

        public static int item_home_sub_tab_button = 2131558493;

        public static int item_mine_quick_tile = 2131558494;

        public static int item_module_card = 2131558495;

        public static int item_module_promo = 2131558496;

        public static int item_module_sidebar = 2131558497;

        public static int item_module_tab = 2131558498;

        public static int item_module_text_tab = 2131558499;

        public static int item_month_cell = 2131558500;

        public static int item_month_row = 2131558501;

        public static int item_onboarding_page = 2131558502;

        public static int item_plant_card = 2131558503;

        public static int item_plant_check = 2131558504;

        public static int item_plant_row = 2131558505;

        public static int item_plant_side = 2131558506;

        public static int item_plant_tile = 2131558507;

        public static int item_plant_timeline_header = 2131558508;

        public static int item_table_row = 2131558509;

        public static int item_type_cell = 2131558510;

        public static int item_wiki_intro_card = 2131558511;

        public static int view_app_decor_background = 2131558573;

        public static int view_baodian_hero_banner = 2131558574;

        public static int view_calendar_header = 2131558575;

        public static int view_home_diary_filter = 2131558576;

        public static int view_home_empty_panel = 2131558577;

        public static int view_home_hero_banner = 2131558578;

        public static int view_mine_stat_item = 2131558579;

        public static int view_mine_stats_card = 2131558580;

        public static int view_plant_care_action = 2131558581;

        public static int view_plant_hero_focus = 2131558582;

        public static int view_plants_stat_grid = 2131558583;

        public static int view_plants_stat_row = 2131558584;

        public static int view_tab_promo_card = 2131558585;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 2131689472;
    }

    public static final class string {
        private string() {}

        public static int add_plant_title = 2131820571;

        public static int app_name = 2131820573;

        public static int article_detail = 2131820575;

        public static int baodian_calendar_months_hint = 2131820576;

        public static int baodian_care_types_hint = 2131820577;

        public static int baodian_count_fmt = 2131820578;

        public static int baodian_empty_month = 2131820579;

        public static int baodian_hero_subtitle = 2131820580;

        public static int baodian_hero_title = 2131820581;

        public static int baodian_layout_style = 2131820582;

        public static int baodian_month_open = 2131820583;

        public static int baodian_more_modules = 2131820584;

        public static int baodian_no_article = 2131820585;

        public static int baodian_no_plant_detail = 2131820586;

        public static int baodian_plant_list_empty = 2131820587;

        public static int baodian_search_hint = 2131820588;

        public static int baodian_title = 2131820589;

        public static int baodian_type_hint = 2131820590;

        public static int baodian_wiki_all = 2131820591;

        public static int baodian_wiki_hint = 2131820592;

        public static int baodian_wiki_local = 2131820593;

        public static int baodian_wiki_section_title = 2131820594;

        public static int baodian_wiki_tag = 2131820595;

        public static int cal_section_cut = 2131820602;

        public static int cal_section_harvest = 2131820603;

        public static int cal_section_move = 2131820604;

        public static int cal_section_plant = 2131820605;

        public static int cal_section_sow = 2131820606;

        public static int calendar_month_hero_flower = 2131820607;

        public static int calendar_month_hero_veg = 2131820608;

        public static int calendar_month_section_heading = 2131820609;

        public static int calendar_month_short = 2131820610;

        public static int calendar_month_sub_flower = 2131820611;

        public static int calendar_month_sub_veg = 2131820612;

        public static int calendar_month_tip = 2131820613;

        public static int calendar_month_title = 2131820614;

        public static int care_batch_water = 2131820622;

        public static int care_batch_water_done = 2131820623;

        public static int care_checklist_title = 2131820624;

        public static int care_checklist_today = 2131820625;

        public static int care_fertilize = 2131820626;

        public static int care_prune = 2131820627;

        public static int care_record_success = 2131820628;

        public static int care_records_count = 2131820629;

        public static int care_records_empty = 2131820630;

        public static int care_records_empty_hint = 2131820631;

        public static int care_records_title = 2131820632;

        public static int care_repot = 2131820633;

        public static int care_status = 2131820634;

        public static int care_water = 2131820635;

        public static int common_cancel = 2131820640;

        public static int common_confirm = 2131820641;

        public static int diary_author_self = 2131820642;

        public static int diary_banner_calendar = 2131820643;

        public static int diary_count = 2131820644;

        public static int diary_expense_meta = 2131820645;

        public static int diary_filter_all = 2131820646;

        public static int diary_filter_expense = 2131820647;

        public static int diary_filter_growth = 2131820648;

        public static int diary_gallery_empty = 2131820649;

        public static int diary_growth_meta = 2131820650;

        public static int diary_kind_expense = 2131820651;

        public static int diary_kind_expense_sub = 2131820652;

        public static int diary_kind_growth = 2131820653;

        public static int diary_kind_growth_sub = 2131820654;

        public static int diary_official_author = 2131820655;

        public static int diary_picker_title = 2131820656;

        public static int diary_search_hint = 2131820657;

        public static int diary_search_toggle = 2131820658;

        public static int diary_sub_tab_circle = 2131820659;

        public static int diary_sub_tab_gallery = 2131820660;

        public static int diary_sub_tab_square = 2131820661;

        public static int diary_title = 2131820662;

        public static int diary_write_body_hint = 2131820663;

        public static int diary_write_title_hint = 2131820664;

        public static int exit_app_confirm = 2131820667;

        public static int exit_app_message = 2131820668;

        public static int exit_app_title = 2131820669;

        public static int expense_amount_hint = 2131820670;

        public static int expense_amount_invalid = 2131820671;

        public static int expense_cat_nutrient = 2131820672;

        public static int expense_cat_other = 2131820673;

        public static int expense_cat_pot = 2131820674;

        public static int expense_cat_seedling = 2131820675;

        public static int expense_cat_soil = 2131820676;

        public static int expense_category_label = 2131820677;

        public static int expense_category_required = 2131820678;

        public static int expense_note_hint = 2131820679;

        public static int expense_saved = 2131820680;

        public static int expense_title = 2131820681;

        public static int fans = 2131820685;

        public static int following = 2131820686;

        public static int growth_note_hint = 2131820687;

        public static int growth_photo_hint = 2131820688;

        public static int growth_photo_label = 2131820689;

        public static int growth_pick_album = 2131820690;

        public static int growth_pick_camera = 2131820691;

        public static int growth_preset_label = 2131820692;

        public static int growth_saved = 2131820693;

        public static int growth_title = 2131820694;

        public static int growth_upload_fail = 2131820695;

        public static int growth_upload_ok = 2131820696;

        public static int growth_upload_skip = 2131820697;

        public static int home_diary_item_layout = 2131820699;

        public static int home_diary_layout = 2131820700;

        public static int home_empty_action_hint = 2131820701;

        public static int home_empty_circle = 2131820702;

        public static int home_empty_square = 2131820703;

        public static int home_empty_sub = 2131820704;

        public static int home_empty_title = 2131820705;

        public static int home_feed_hint = 2131820706;

        public static int home_feed_item_layout = 2131820707;

        public static int home_hero_subtitle = 2131820708;

        public static int home_hero_title = 2131820709;

        public static int home_sub_tab_hint_care = 2131820710;

        public static int home_sub_tab_hint_diary = 2131820711;

        public static int home_sub_tab_hint_wiki = 2131820712;

        public static int login_back = 2131820715;

        public static int login_button = 2131820716;

        public static int login_code_hint = 2131820717;

        public static int login_code_sent = 2131820718;

        public static int login_countdown = 2131820719;

        public static int login_phone_hint = 2131820720;

        public static int login_privacy_checkbox = 2131820721;

        public static int login_privacy_required = 2131820722;

        public static int login_send_code = 2131820723;

        public static int login_success_toast = 2131820724;

        public static int login_title = 2131820725;

        public static int mine_achievement_fmt = 2131820764;

        public static int mine_checkin = 2131820765;

        public static int mine_checkin_btn = 2131820766;

        public static int mine_checkin_dialog_sub = 2131820767;

        public static int mine_checkin_dialog_title = 2131820768;

        public static int mine_checkin_do_now = 2131820769;

        public static int mine_checkin_hint = 2131820770;

        public static int mine_checkin_streak = 2131820771;

        public static int mine_checkin_streak_days = 2131820772;

        public static int mine_checkin_success = 2131820773;

        public static int mine_checkin_today_done = 2131820774;

        public static int mine_coins = 2131820775;

        public static int mine_empty_posts = 2131820776;

        public static int mine_level = 2131820777;

        public static int mine_login_now = 2131820778;

        public static int mine_login_title = 2131820779;

        public static int mine_login_view = 2131820780;

        public static int mine_logout = 2131820781;

        public static int mine_logout_confirm_message = 2131820782;

        public static int mine_logout_confirm_title = 2131820783;

        public static int mine_logout_done = 2131820784;

        public static int mine_messages = 2131820785;

        public static int mine_messages_sub = 2131820786;

        public static int mine_not_logged_in = 2131820787;

        public static int mine_plants_empty = 2131820788;

        public static int mine_plants_section = 2131820789;

        public static int mine_plants_view_all = 2131820790;

        public static int mine_quick_add = 2131820791;

        public static int mine_quick_baodian = 2131820792;

        public static int mine_quick_care = 2131820793;

        public static int mine_quick_plants = 2131820794;

        public static int mine_quick_section = 2131820795;

        public static int mine_redeem = 2131820796;

        public static int mine_setting = 2131820797;

        public static int mine_stat_checkin = 2131820798;

        public static int mine_stat_month_care = 2131820799;

        public static int mine_stat_plants = 2131820800;

        public static int mine_tab_diary = 2131820801;

        public static int mine_tab_fav = 2131820802;

        public static int mine_tab_garden = 2131820803;

        public static int mine_tab_posts = 2131820804;

        public static int mine_user_info = 2131820805;

        public static int my_plants_title = 2131820868;

        public static int name_required = 2131820869;

        public static int onboarding_next = 2131820870;

        public static int onboarding_skip = 2131820871;

        public static int onboarding_start = 2131820872;

        public static int onboarding_sub_diary = 2131820873;

        public static int onboarding_sub_guide = 2131820874;

        public static int onboarding_sub_plants = 2131820875;

        public static int onboarding_title_diary = 2131820876;

        public static int onboarding_title_guide = 2131820877;

        public static int onboarding_title_plants = 2131820878;

        public static int permission_camera_denied = 2131820884;

        public static int permission_gallery_denied = 2131820885;

        public static int photo_required = 2131820886;

        public static int plant_add_submit = 2131820887;

        public static int plant_added_date_format = 2131820888;

        public static int plant_added_date_label = 2131820889;

        public static int plant_avatar_label = 2131820890;

        public static int plant_avatar_pick = 2131820891;

        public static int plant_count = 2131820892;

        public static int plant_detail_care_shortcut = 2131820893;

        public static int plant_detail_info_label = 2131820894;

        public static int plant_name_hint = 2131820895;

        public static int plant_name_label = 2131820896;

        public static int plant_note_hint = 2131820897;

        public static int plant_note_label = 2131820898;

        public static int plant_tag_add_short = 2131820899;

        public static int plant_tag_common = 2131820900;

        public static int plant_tag_input_hint = 2131820901;

        public static int plant_tags_label = 2131820902;

        public static int plant_tags_manage = 2131820903;

        public static int plants_add = 2131820904;

        public static int plants_checklist_progress = 2131820905;

        public static int plants_count_line = 2131820906;

        public static int plants_delete = 2131820907;

        public static int plants_delete_confirm = 2131820908;

        public static int plants_empty_sub = 2131820909;

        public static int plants_empty_title = 2131820910;

        public static int plants_filter_all = 2131820911;

        public static int plants_go_login = 2131820912;

        public static int plants_interval_days = 2131820913;

        public static int plants_last_care_fmt = 2131820914;

        public static int plants_layout_style = 2131820915;

        public static int plants_never_cared = 2131820916;

        public static int plants_overdue_line = 2131820917;

        public static int plants_overdue_tag = 2131820918;

        public static int plants_panel_empty = 2131820919;

        public static int plants_record_count = 2131820920;

        public static int plants_search_hint = 2131820921;

        public static int plants_sort_latest = 2131820922;

        public static int plants_tag_count = 2131820923;

        public static int plants_timeline_hint = 2131820924;

        public static int privacy_guide_agree = 2131820925;

        public static int privacy_guide_and = 2131820926;

        public static int privacy_guide_checkbox = 2131820927;

        public static int privacy_guide_content = 2131820928;

        public static int privacy_guide_disagree = 2131820929;

        public static int privacy_guide_title = 2131820930;

        public static int privacy_policy_link = 2131820931;

        public static int privacy_policy_title = 2131820932;

        public static int redeem_unavailable = 2131820933;

        public static int save = 2131820934;

        public static int splash_skip = 2131820941;

        public static int splash_skip_with_seconds = 2131820942;

        public static int stat_dormant = 2131820943;

        public static int stat_healthy = 2131820944;

        public static int stat_sick = 2131820945;

        public static int stat_total = 2131820946;

        public static int status_dormant = 2131820948;

        public static int status_healthy = 2131820949;

        public static int status_sheet_desc_hint = 2131820950;

        public static int status_sheet_desc_label = 2131820951;

        public static int status_sheet_photo_hint = 2131820952;

        public static int status_sheet_photo_label = 2131820953;

        public static int status_sheet_save = 2131820954;

        public static int status_sheet_status_label = 2131820955;

        public static int status_sheet_title = 2131820956;

        public static int status_sick = 2131820957;

        public static int tab_category = 2131820958;

        public static int tab_discover = 2131820959;

        public static int tab_home = 2131820960;

        public static int tab_mine = 2131820961;

        public static int user_agreement_link = 2131820962;

        public static int user_agreement_title = 2131820963;

        public static int want_grow = 2131820964;

        public static int water_frequency_display = 2131820965;

        public static int water_reminder_label = 2131820966;

        public static int webview_default_title = 2131820967;

        public static int write_diary = 2131820968;
    }

    public static final class style {
        private style() {}

        public static int MineQuickEntry = 2131886390;

        public static int MineStatItem = 2131886391;

        public static int TextAppearance_Dew = 2131886549;

        public static int TextAppearance_Dew_Body = 2131886550;

        public static int TextAppearance_Dew_Display = 2131886551;

        public static int TextAppearance_Dew_Headline = 2131886552;

        public static int TextAppearance_Dew_Label = 2131886553;

        public static int TextAppearance_Dew_Meta = 2131886554;

        public static int TextAppearance_Dew_Title = 2131886555;

        public static int Theme_AndroidEmptyProject = 2131886612;

        public static int Theme_App_Login = 2131886613;

        public static int Theme_App_Splash = 2131886614;

        public static int Theme_App_WebView = 2131886615;

        public static int Widget_Dew = 2131886918;

        public static int Widget_Dew_EmphasisButton = 2131886919;

        public static int Widget_Dew_PrimaryButton = 2131886920;

        public static int Widget_Dew_SecondaryButton = 2131886921;
    }

    public static final class xml {
        private xml() {}

        public static int backup_rules = 2132017152;

        public static int data_extraction_rules = 2132017153;

        public static int file_paths = 2132017154;
    }
}
