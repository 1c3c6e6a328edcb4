/*
 * Holds a flat table of named int constants and nothing else. Every field is public static final
 * and assigned a literal, so each is a compile-time constant that Java copies into any class that
 * reads it. A changed value takes effect in such a class only after that class is recompiled. The
 * names run in ASCII order and the values rise with them, with no value repeated.
 */
package app.res;

/**
 * Marking the class final blocks subclasses, but with no constructor written Java still supplies a
 * public no-argument one, so it can be instantiated although it has no instance state.
 */
public final class ResourceIds {
    /**
     * The two capitalised names come first because uppercase letters sort before lowercase ones in
     * ASCII. They are plain ints like the rest, and the gap after KeyAES (2131755028 to
     * 2131755052) shows that values are not packed.
     */
    public static final int IvAES = 2131755027;
    public static final int KeyAES = 2131755028;
    /**
     * The abc_ entries form one unbroken run of 27 names on consecutive values, from 2131755052 up
     * to 2131755078.
     */
    public static final int abc_action_bar_home_description = 2131755052;
    public static final int abc_action_bar_up_description = 2131755053;
    public static final int abc_action_menu_overflow_description = 2131755054;
    public static final int abc_action_mode_done = 2131755055;
    public static final int abc_activity_chooser_view_see_all = 2131755056;
    public static final int abc_activitychooserview_choose_application = 2131755057;
    public static final int abc_capital_off = 2131755058;
    public static final int abc_capital_on = 2131755059;
    public static final int abc_menu_alt_shortcut_label = 2131755060;
    public static final int abc_menu_ctrl_shortcut_label = 2131755061;
    public static final int abc_menu_delete_shortcut_label = 2131755062;
    public static final int abc_menu_enter_shortcut_label = 2131755063;
    public static final int abc_menu_function_shortcut_label = 2131755064;
    public static final int abc_menu_meta_shortcut_label = 2131755065;
    public static final int abc_menu_shift_shortcut_label = 2131755066;
    public static final int abc_menu_space_shortcut_label = 2131755067;
    public static final int abc_menu_sym_shortcut_label = 2131755068;
    public static final int abc_prepend_shortcut_label = 2131755069;
    public static final int abc_search_hint = 2131755070;
    public static final int abc_searchview_description_clear = 2131755071;
    public static final int abc_searchview_description_query = 2131755072;
    public static final int abc_searchview_description_search = 2131755073;
    public static final int abc_searchview_description_submit = 2131755074;
    public static final int abc_searchview_description_voice = 2131755075;
    public static final int abc_shareactionprovider_share_with = 2131755076;
    public static final int abc_shareactionprovider_share_with_application = 2131755077;
    public static final int abc_toolbar_collapse_description = 2131755078;
    /**
     * Values between runs jump, e.g. app_name at 2131755095 and app_sn at 2131755098, so inserting
     * a name here does not mean taking the next integer.
     */
    public static final int app_name = 2131755095;
    public static final int app_sn = 2131755098;
    public static final int cancel = 2131755182;
    public static final int date_time_set = 2131755229;
    /**
     * The five elec_vote_ names take the consecutive values 2131755249 to 2131755253.
     */
    public static final int elec_vote_code_ver = 2131755249;
    public static final int elec_vote_debug = 2131755250;
    public static final int elec_vote_os_type = 2131755251;
    public static final int elec_vote_rwd_ver = 2131755252;
    public static final int elec_vote_ver = 2131755253;
    public static final int hello = 2131755396;
    public static final int last_revocation_time_text = 2131755419;
    public static final int last_vote_time_text = 2131755420;
    /**
     * The three pull_to_refresh_ names hold 2131755555, 2131755556 and 2131755557.
     */
    public static final int pull_to_refresh_pull_label = 2131755555;
    public static final int pull_to_refresh_refreshing_label = 2131755556;
    public static final int pull_to_refresh_release_label = 2131755557;
    public static final int search_menu_title = 2131755586;
    public static final int so_name = 2131755602;
    public static final int so_ver = 2131755606;
    public static final int status_bar_notification_info_overflow = 2131755608;
    public static final int title_activity_browse_issue_data = 2131755661;
    /**
     * The vote_ run is the longest, with 70 names on consecutive values from 2131755689 to
     * 2131755758. Each name's value is 2131755689 plus its position in the run, e.g.
     * vote_cust_tel_text at position 23 gives 2131755712.
     */
    public static final int vote_agree_no_text = 2131755689;
    public static final int vote_agree_text = 2131755690;
    public static final int vote_all_approve = 2131755691;
    public static final int vote_all_cancel = 2131755692;
    public static final int vote_all_choice = 2131755693;
    public static final int vote_all_choice_avg = 2131755694;
    public static final int vote_all_complete_continue = 2131755695;
    public static final int vote_all_forfeit = 2131755696;
    public static final int vote_all_opposition = 2131755697;
    public static final int vote_button_delete_text = 2131755698;
    public static final int vote_candidate_account_name_text = 2131755699;
    public static final int vote_candidate_account_no_text = 2131755700;
    public static final int vote_candidate_agency_name_text = 2131755701;
    public static final int vote_candidate_id_no_text = 2131755702;
    public static final int vote_candidate_identity_type_text = 2131755703;
    public static final int vote_candidate_type_text = 2131755704;
    public static final int vote_candidate_votes_text = 2131755705;
    public static final int vote_candidate_votes_unit_text = 2131755706;
    public static final int vote_confirm_cancel_text = 2131755707;
    public static final int vote_confirm_fix_text = 2131755708;
    public static final int vote_confirm_msg1_text = 2131755709;
    public static final int vote_confirm_msg2_text = 2131755710;
    public static final int vote_confirm_ok_text = 2131755711;
    public static final int vote_cust_tel_text = 2131755712;
    public static final int vote_cust_time_text = 2131755713;
    public static final int vote_director_experience_cht_text = 2131755714;
    public static final int vote_director_experience_eng_text = 2131755715;
    public static final int vote_director_experience_text = 2131755716;
    public static final int vote_director_weights_text = 2131755717;
    public static final int vote_director_weights_unit_text = 2131755718;
    public static final int vote_first_confirm_text = 2131755719;
    public static final int vote_fn_desc_text = 2131755720;
    public static final int vote_load_info_text = 2131755721;
    public static final int vote_main_btn_del_text = 2131755722;
    public static final int vote_main_btn_fix_text = 2131755723;
    public static final int vote_main_btn_query_text = 2131755724;
    public static final int vote_main_btn_vote_text = 2131755725;
    public static final int vote_main_detail_account_id_text = 2131755726;
    public static final int vote_main_detail_account_name_text = 2131755727;
    public static final int vote_main_detail_amount_text = 2131755728;
    public static final int vote_main_timeout_text = 2131755729;
    public static final int vote_main_title_item1 = 2131755730;
    public static final int vote_main_title_item1_done = 2131755731;
    public static final int vote_main_title_item1_timeout = 2131755732;
    public static final int vote_main_title_item2 = 2131755733;
    public static final int vote_main_title_item2_1 = 2131755734;
    public static final int vote_main_title_item2_2 = 2131755735;
    public static final int vote_main_title_item3 = 2131755736;
    public static final int vote_main_title_item3_1 = 2131755737;
    public static final int vote_main_title_item4 = 2131755738;
    public static final int vote_main_v3_button_text = 2131755739;
    public static final int vote_main_v3_tips_text = 2131755740;
    public static final int vote_main_v3_title1_hint_text = 2131755741;
    public static final int vote_main_v3_title1_text = 2131755742;
    public static final int vote_main_v3_title2_state_text = 2131755743;
    public static final int vote_main_v3_title2_text = 2131755744;
    public static final int vote_option_text = 2131755745;
    public static final int vote_option_text2 = 2131755746;
    public static final int vote_query_end_time_text = 2131755747;
    public static final int vote_query_left_text = 2131755748;
    public static final int vote_query_right_text = 2131755749;
    public static final int vote_query_start_time_text = 2131755750;
    public static final int vote_query_text = 2131755751;
    public static final int vote_search_hint_text = 2131755752;
    public static final int vote_statu_lottery_text = 2131755753;
    public static final int vote_statu_option_context_text = 2131755754;
    public static final int vote_statu_option_text = 2131755755;
    public static final int vote_statu_state_text = 2131755756;
    public static final int vote_weightvotes_done_text = 2131755757;
    public static final int vote_weightvotes_not_text = 2131755758;
    /**
     * web_auction_ver sits alone at 2131755788, just before the last run.
     */
    public static final int web_auction_ver = 2131755788;
    /**
     * The six xlistview_ names close the table on 2131755794 to 2131755799. A new name that sorts
     * after them would need a value above 2131755799 to keep the ascending order.
     */
    public static final int xlistview_footer_hint_normal = 2131755794;
    public static final int xlistview_footer_hint_ready = 2131755795;
    public static final int xlistview_header_hint_loading = 2131755796;
    public static final int xlistview_header_hint_normal = 2131755797;
    public static final int xlistview_header_hint_ready = 2131755798;
    public static final int xlistview_header_last_time = 2131755799;
}
