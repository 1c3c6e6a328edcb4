/*
 * Declares named int ids as static final fields of one final class, with no methods and no mutable
 * state. Most fields get their value where they are declared and are compile-time constants. The
 * rest are blank finals that the static block at the end sets once, when the class is first
 * initialized. Callers only read the fields. Taking every field at its declared position, the
 * values rise strictly in declaration order, with gaps between some neighbors.
 */
package app.res.dimens;

/**
 * Every member is a static field, so code reads an id by name, as in DimenIds.abc_switch_padding,
 * and never needs an instance.
 */
public final class DimenIds {
  /**
   * A field with an initializer on its own line is a constant variable. Any class that reads it
   * gets the number copied in at compile time. If 2131165203 is changed here, classes that use
   * abc_action_bar_content_inset_material keep the old number until they are recompiled as well.
   */
  public static final int abc_action_bar_content_inset_material = 2131165203;
  public static final int abc_action_bar_content_inset_with_nav = 2131165204;
  public static final int abc_action_bar_default_height_material = 2131165205;
  public static final int abc_action_bar_default_padding_end_material = 2131165206;
  public static final int abc_action_bar_default_padding_start_material = 2131165207;
  public static final int abc_action_bar_elevation_material = 2131165208;
  public static final int abc_action_bar_icon_vertical_padding_material = 2131165209;
  public static final int abc_action_bar_overflow_padding_end_material = 2131165210;
  public static final int abc_action_bar_overflow_padding_start_material = 2131165211;
  public static final int abc_action_bar_stacked_max_height = 2131165212;
  public static final int abc_action_bar_stacked_tab_max_width = 2131165213;
  public static final int abc_action_bar_subtitle_bottom_margin_material = 2131165214;
  public static final int abc_action_bar_subtitle_top_margin_material = 2131165215;
  public static final int abc_action_button_min_height_material = 2131165216;
  public static final int abc_action_button_min_width_material = 2131165217;
  /**
   * Lines from abc_action_bar_content_inset_material to abc_text_size_title_material_toolbar step
   * by exactly one. A field's id in this run is 2131165203 plus its zero-based position:
   * abc_action_button_min_width_overflow_material is at position 15, giving 2131165203 + 15 =
   * 2131165218.
   */
  public static final int abc_action_button_min_width_overflow_material = 2131165218;
  public static final int abc_alert_dialog_button_bar_height = 2131165219;
  public static final int abc_alert_dialog_button_dimen = 2131165220;
  public static final int abc_button_inset_horizontal_material = 2131165221;
  public static final int abc_button_inset_vertical_material = 2131165222;
  public static final int abc_button_padding_horizontal_material = 2131165223;
  public static final int abc_button_padding_vertical_material = 2131165224;
  public static final int abc_cascading_menus_min_smallest_width = 2131165225;
  public static final int abc_config_prefDialogWidth = 2131165226;
  public static final int abc_control_corner_material = 2131165227;
  public static final int abc_control_inset_material = 2131165228;
  public static final int abc_control_padding_material = 2131165229;
  public static final int abc_dialog_corner_radius_material = 2131165230;
  public static final int abc_dialog_fixed_height_major = 2131165231;
  public static final int abc_dialog_fixed_height_minor = 2131165232;
  public static final int abc_dialog_fixed_width_major = 2131165233;
  public static final int abc_dialog_fixed_width_minor = 2131165234;
  public static final int abc_dialog_list_padding_bottom_no_buttons = 2131165235;
  public static final int abc_dialog_list_padding_top_no_title = 2131165236;
  public static final int abc_dialog_min_width_major = 2131165237;
  public static final int abc_dialog_min_width_minor = 2131165238;
  public static final int abc_dialog_padding_material = 2131165239;
  public static final int abc_dialog_padding_top_material = 2131165240;
  public static final int abc_dialog_title_divider_material = 2131165241;
  public static final int abc_disabled_alpha_material_dark = 2131165242;
  public static final int abc_disabled_alpha_material_light = 2131165243;
  public static final int abc_dropdownitem_icon_width = 2131165244;
  public static final int abc_dropdownitem_text_padding_left = 2131165245;
  public static final int abc_dropdownitem_text_padding_right = 2131165246;
  public static final int abc_edit_text_inset_bottom_material = 2131165247;
  public static final int abc_edit_text_inset_horizontal_material = 2131165248;
  public static final int abc_edit_text_inset_top_material = 2131165249;
  public static final int abc_floating_window_z = 2131165250;
  public static final int abc_list_item_height_large_material = 2131165251;
  public static final int abc_list_item_height_material = 2131165252;
  public static final int abc_list_item_height_small_material = 2131165253;
  public static final int abc_list_item_padding_horizontal_material = 2131165254;
  public static final int abc_panel_menu_list_width = 2131165255;
  public static final int abc_progress_bar_height_material = 2131165256;
  public static final int abc_search_view_preferred_height = 2131165257;
  public static final int abc_search_view_preferred_width = 2131165258;
  public static final int abc_seekbar_track_background_height_material = 2131165259;
  public static final int abc_seekbar_track_progress_height_material = 2131165260;
  public static final int abc_select_dialog_padding_start_material = 2131165261;
  public static final int abc_switch_padding = 2131165262;
  public static final int abc_text_size_body_1_material = 2131165263;
  public static final int abc_text_size_body_2_material = 2131165264;
  public static final int abc_text_size_button_material = 2131165265;
  public static final int abc_text_size_caption_material = 2131165266;
  public static final int abc_text_size_display_1_material = 2131165267;
  public static final int abc_text_size_display_2_material = 2131165268;
  public static final int abc_text_size_display_3_material = 2131165269;
  public static final int abc_text_size_display_4_material = 2131165270;
  public static final int abc_text_size_headline_material = 2131165271;
  public static final int abc_text_size_large_material = 2131165272;
  public static final int abc_text_size_medium_material = 2131165273;
  public static final int abc_text_size_menu_header_material = 2131165274;
  public static final int abc_text_size_menu_material = 2131165275;
  public static final int abc_text_size_small_material = 2131165276;
  public static final int abc_text_size_subhead_material = 2131165277;
  public static final int abc_text_size_subtitle_material_toolbar = 2131165278;
  public static final int abc_text_size_title_material = 2131165279;
  public static final int abc_text_size_title_material_toolbar = 2131165280;
  /**
   * The step-by-one run breaks here. action_bar_size is 2131165297, seventeen past the 2131165280
   * just above, and no field holds 2131165281 to 2131165296. So an id cannot be found by adding an
   * offset across a jump like this.
   */
  public static final int action_bar_size = 2131165297;
  public static final int appcompat_dialog_background_inset = 2131165314;
  /**
   * Another jump: 2131165314 to 2131165405. The three cardview ids that follow are consecutive
   * again.
   */
  public static final int cardview_compat_inset_shadow = 2131165405;
  public static final int cardview_default_elevation = 2131165406;
  public static final int cardview_default_radius = 2131165407;
  public static final int compat_button_inset_horizontal_material = 2131165410;
  public static final int compat_button_inset_vertical_material = 2131165411;
  public static final int compat_button_padding_horizontal_material = 2131165412;
  public static final int compat_button_padding_vertical_material = 2131165413;
  public static final int compat_control_corner_material = 2131165414;
  public static final int compat_notification_large_icon_max_height = 2131165415;
  public static final int compat_notification_large_icon_max_width = 2131165416;
  public static final int default_dimension = 2131165417;
  /**
   * This field has no initializer, so it is a blank final that Java requires to be assigned
   * exactly once in the static block below. It is not a constant expression, so it cannot be used
   * as a case label in a switch. Readers load its value, 2131165425, from this class at run time,
   * and that first read triggers this class's initialization.
   */
  public static final int design_appbar_elevation;
  /**
   * After the blank final above, the constants resume at 2131165426, one past the value the static
   * block gives design_appbar_elevation.
   */
  public static final int design_bottom_navigation_active_item_max_width = 2131165426;
  public static final int design_bottom_navigation_active_item_min_width = 2131165427;
  public static final int design_bottom_navigation_active_text_size = 2131165428;
  public static final int design_bottom_navigation_elevation = 2131165429;
  public static final int design_bottom_navigation_height = 2131165430;
  public static final int design_bottom_navigation_icon_size = 2131165431;
  public static final int design_bottom_navigation_item_max_width = 2131165432;
  public static final int design_bottom_navigation_item_min_width = 2131165433;
  public static final int design_bottom_navigation_margin = 2131165434;
  public static final int design_bottom_navigation_shadow_height = 2131165435;
  public static final int design_bottom_navigation_text_size = 2131165436;
  public static final int design_bottom_sheet_elevation = 2131165437;
  public static final int design_bottom_sheet_modal_elevation = 2131165438;
  /**
   * The static block sets this blank final to 2131165439. That fills the slot between 2131165438
   * on the line above and 2131165440 on the line below, keeping the ids strictly rising.
   */
  public static final int design_bottom_sheet_peek_height_min;
  public static final int design_fab_border_width = 2131165440;
  public static final int design_fab_elevation = 2131165441;
  public static final int design_fab_image_size = 2131165442;
  /**
   * This blank final and the next take 2131165443 and 2131165444 from the static block. Those are
   * the two ids between design_fab_image_size (2131165442) and
   * design_fab_translation_z_hovered_focused (2131165445).
   */
  public static final int design_fab_size_mini;
  public static final int design_fab_size_normal;
  public static final int design_fab_translation_z_hovered_focused = 2131165445;
  public static final int design_fab_translation_z_pressed = 2131165446;
  public static final int design_navigation_elevation = 2131165447;
  public static final int design_navigation_icon_padding = 2131165448;
  /**
   * Set to 2131165449 in the static block, between its neighbors 2131165448 and 2131165450.
   */
  public static final int design_navigation_icon_size;
  public static final int design_navigation_item_horizontal_padding = 2131165450;
  public static final int design_navigation_item_icon_padding = 2131165451;
  public static final int design_navigation_max_width = 2131165452;
  public static final int design_navigation_padding_bottom = 2131165453;
  public static final int design_navigation_separator_vertical_padding = 2131165454;
  public static final int design_snackbar_action_inline_max_width = 2131165455;
  public static final int design_snackbar_action_text_color_alpha = 2131165456;
  public static final int design_snackbar_background_corner_radius = 2131165457;
  public static final int design_snackbar_elevation = 2131165458;
  public static final int design_snackbar_extra_spacing_horizontal = 2131165459;
  public static final int design_snackbar_max_width = 2131165460;
  public static final int design_snackbar_min_width = 2131165461;
  public static final int design_snackbar_padding_horizontal = 2131165462;
  /**
   * This field and the next are blank finals set to 2131165463 and 2131165464, between
   * design_snackbar_padding_horizontal (2131165462) and design_snackbar_text_size (2131165465).
   */
  public static final int design_snackbar_padding_vertical;
  public static final int design_snackbar_padding_vertical_2lines;
  public static final int design_snackbar_text_size = 2131165465;
  public static final int design_tab_max_width = 2131165466;
  /**
   * This field and those on the tab and textinput lines below without an initializer get
   * 2131165467, 2131165469 and 2131165470 from the static block. These interleave with the
   * constants 2131165466 and 2131165468.
   */
  public static final int design_tab_scrollable_min_width;
  public static final int design_tab_text_size = 2131165468;
  public static final int design_tab_text_size_2line;
  public static final int design_textinput_caption_translate_y;
  /**
   * After 2131165470 the next id is 2131165473, so 2131165471 and 2131165472 belong to no field
   * here.
   */
  public static final int disabled_alpha_material_dark = 2131165473;
  public static final int disabled_alpha_material_light = 2131165474;
  /**
   * A wide jump from 2131165474 to 2131165531. The three fastscroll ids that follow are
   * consecutive.
   */
  public static final int fastscroll_default_thickness = 2131165531;
  public static final int fastscroll_margin = 2131165532;
  public static final int fastscroll_minimum_range = 2131165533;
  /**
   * Another jump, from 2131165533 to 2131165560. The ids then run consecutively through
   * 2131165569.
   */
  public static final int highlight_alpha_material_colored = 2131165560;
  public static final int highlight_alpha_material_dark = 2131165561;
  public static final int highlight_alpha_material_light = 2131165562;
  public static final int hint_alpha_material_dark = 2131165563;
  public static final int hint_alpha_material_light = 2131165564;
  public static final int hint_pressed_alpha_material_dark = 2131165565;
  public static final int hint_pressed_alpha_material_light = 2131165566;
  public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165567;
  public static final int item_touch_helper_swipe_escape_max_velocity = 2131165568;
  public static final int item_touch_helper_swipe_escape_velocity = 2131165569;
  /**
   * Jumps from 2131165569 to 2131165572. The next run ends at 2131165576 and resumes at 2131165578
   * below, skipping 2131165577.
   */
  public static final int material_emphasis_disabled = 2131165572;
  public static final int material_emphasis_high_type = 2131165573;
  public static final int material_emphasis_medium = 2131165574;
  public static final int material_text_view_test_line_height = 2131165575;
  public static final int material_text_view_test_line_height_override = 2131165576;
  public static final int mtrl_alert_dialog_background_inset_bottom = 2131165578;
  public static final int mtrl_alert_dialog_background_inset_end = 2131165579;
  public static final int mtrl_alert_dialog_background_inset_start = 2131165580;
  public static final int mtrl_alert_dialog_background_inset_top = 2131165581;
  public static final int mtrl_alert_dialog_picker_background_inset = 2131165582;
  /**
   * The badge lines mix the two kinds of field. Four blank finals get 2131165583 to 2131165586 in
   * the static block, mtrl_badge_text_size is a constant 2131165587, and
   * mtrl_badge_with_text_radius is a blank final set to 2131165588.
   */
  public static final int mtrl_badge_horizontal_edge_offset;
  public static final int mtrl_badge_long_text_horizontal_padding;
  public static final int mtrl_badge_radius;
  public static final int mtrl_badge_text_horizontal_edge_offset;
  public static final int mtrl_badge_text_size = 2131165587;
  public static final int mtrl_badge_with_text_radius;
  public static final int mtrl_bottomappbar_fabOffsetEndMode = 2131165589;
  /**
   * A blank final between two constants. The static block gives it 2131165590, between 2131165589
   * and 2131165591.
   */
  public static final int mtrl_bottomappbar_fab_bottom_margin;
  public static final int mtrl_bottomappbar_fab_cradle_margin = 2131165591;
  public static final int mtrl_bottomappbar_fab_cradle_rounded_corner_radius = 2131165592;
  public static final int mtrl_bottomappbar_fab_cradle_vertical_offset = 2131165593;
  public static final int mtrl_bottomappbar_height = 2131165594;
  public static final int mtrl_btn_corner_radius = 2131165595;
  public static final int mtrl_btn_dialog_btn_min_width = 2131165596;
  public static final int mtrl_btn_disabled_elevation = 2131165597;
  public static final int mtrl_btn_disabled_z = 2131165598;
  public static final int mtrl_btn_elevation = 2131165599;
  public static final int mtrl_btn_focused_z = 2131165600;
  public static final int mtrl_btn_hovered_z = 2131165601;
  public static final int mtrl_btn_icon_btn_padding_left = 2131165602;
  public static final int mtrl_btn_icon_padding = 2131165603;
  public static final int mtrl_btn_inset = 2131165604;
  public static final int mtrl_btn_letter_spacing = 2131165605;
  public static final int mtrl_btn_padding_bottom = 2131165606;
  public static final int mtrl_btn_padding_left = 2131165607;
  public static final int mtrl_btn_padding_right = 2131165608;
  public static final int mtrl_btn_padding_top = 2131165609;
  public static final int mtrl_btn_pressed_z = 2131165610;
  public static final int mtrl_btn_stroke_size = 2131165611;
  public static final int mtrl_btn_text_btn_icon_padding = 2131165612;
  public static final int mtrl_btn_text_btn_padding_left = 2131165613;
  public static final int mtrl_btn_text_btn_padding_right = 2131165614;
  public static final int mtrl_btn_text_size = 2131165615;
  public static final int mtrl_btn_z = 2131165616;
  public static final int mtrl_calendar_action_height = 2131165617;
  public static final int mtrl_calendar_action_padding = 2131165618;
  /**
   * The calendar lines also mix both kinds. The blank finals here and at the day_height,
   * day_width, days_of_week_height and dialog_background_inset lines get 2131165619, 2131165620,
   * 2131165622, 2131165626, 2131165627 and 2131165628. These sit around the constants 2131165621
   * and 2131165623 to 2131165625.
   */
  public static final int mtrl_calendar_bottom_padding;
  public static final int mtrl_calendar_content_padding;
  public static final int mtrl_calendar_day_corner = 2131165621;
  public static final int mtrl_calendar_day_height;
  public static final int mtrl_calendar_day_horizontal_padding = 2131165623;
  public static final int mtrl_calendar_day_today_stroke = 2131165624;
  public static final int mtrl_calendar_day_vertical_padding = 2131165625;
  public static final int mtrl_calendar_day_width;
  public static final int mtrl_calendar_days_of_week_height;
  public static final int mtrl_calendar_dialog_background_inset;
  public static final int mtrl_calendar_header_content_padding = 2131165629;
  public static final int mtrl_calendar_header_content_padding_fullscreen = 2131165630;
  public static final int mtrl_calendar_header_divider_thickness = 2131165631;
  public static final int mtrl_calendar_header_height = 2131165632;
  public static final int mtrl_calendar_header_height_fullscreen = 2131165633;
  public static final int mtrl_calendar_header_selection_line_height = 2131165634;
  public static final int mtrl_calendar_header_text_padding = 2131165635;
  public static final int mtrl_calendar_header_toggle_margin_bottom = 2131165636;
  public static final int mtrl_calendar_header_toggle_margin_top = 2131165637;
  public static final int mtrl_calendar_landscape_header_width = 2131165638;
  /**
   * This and the five blank finals after it are set in the static block to the consecutive ids
   * 2131165639 through 2131165644. They lie between the constant 2131165638 above and 2131165645
   * below.
   */
  public static final int mtrl_calendar_maximum_default_fullscreen_minor_axis;
  public static final int mtrl_calendar_month_horizontal_padding;
  public static final int mtrl_calendar_month_vertical_padding;
  public static final int mtrl_calendar_navigation_bottom_padding;
  public static final int mtrl_calendar_navigation_height;
  public static final int mtrl_calendar_navigation_top_padding;
  public static final int mtrl_calendar_pre_l_text_clip_padding = 2131165645;
  public static final int mtrl_calendar_selection_baseline_to_top_fullscreen = 2131165646;
  public static final int mtrl_calendar_selection_text_baseline_to_bottom = 2131165647;
  public static final int mtrl_calendar_selection_text_baseline_to_bottom_fullscreen = 2131165648;
  public static final int mtrl_calendar_selection_text_baseline_to_top = 2131165649;
  public static final int mtrl_calendar_text_input_padding_top = 2131165650;
  public static final int mtrl_calendar_title_baseline_to_top = 2131165651;
  public static final int mtrl_calendar_title_baseline_to_top_fullscreen = 2131165652;
  public static final int mtrl_calendar_year_corner = 2131165653;
  public static final int mtrl_calendar_year_height = 2131165654;
  public static final int mtrl_calendar_year_horizontal_padding = 2131165655;
  public static final int mtrl_calendar_year_vertical_padding = 2131165656;
  public static final int mtrl_calendar_year_width = 2131165657;
  public static final int mtrl_card_checked_icon_margin = 2131165658;
  public static final int mtrl_card_checked_icon_size = 2131165659;
  public static final int mtrl_card_corner_radius = 2131165660;
  public static final int mtrl_card_dragged_z = 2131165661;
  public static final int mtrl_card_elevation = 2131165662;
  public static final int mtrl_card_spacing = 2131165663;
  public static final int mtrl_chip_pressed_translation_z = 2131165664;
  public static final int mtrl_chip_text_size = 2131165665;
  /**
   * The two blank finals at the start of this group are set to 2131165666 and 2131165667. The one
   * after the constant 2131165668 is set to 2131165669.
   */
  public static final int mtrl_edittext_rectangle_top_offset;
  public static final int mtrl_exposed_dropdown_menu_popup_elevation;
  public static final int mtrl_exposed_dropdown_menu_popup_vertical_offset = 2131165668;
  public static final int mtrl_exposed_dropdown_menu_popup_vertical_padding;
  public static final int mtrl_extended_fab_bottom_padding = 2131165670;
  public static final int mtrl_extended_fab_corner_radius = 2131165671;
  public static final int mtrl_extended_fab_disabled_elevation = 2131165672;
  public static final int mtrl_extended_fab_disabled_translation_z = 2131165673;
  public static final int mtrl_extended_fab_elevation = 2131165674;
  public static final int mtrl_extended_fab_end_padding = 2131165675;
  public static final int mtrl_extended_fab_end_padding_icon = 2131165676;
  public static final int mtrl_extended_fab_icon_size = 2131165677;
  public static final int mtrl_extended_fab_icon_text_spacing = 2131165678;
  public static final int mtrl_extended_fab_min_height = 2131165679;
  public static final int mtrl_extended_fab_min_width = 2131165680;
  public static final int mtrl_extended_fab_start_padding = 2131165681;
  public static final int mtrl_extended_fab_start_padding_icon = 2131165682;
  public static final int mtrl_extended_fab_top_padding = 2131165683;
  public static final int mtrl_extended_fab_translation_z_base = 2131165684;
  public static final int mtrl_extended_fab_translation_z_hovered_focused = 2131165685;
  public static final int mtrl_extended_fab_translation_z_pressed = 2131165686;
  public static final int mtrl_fab_elevation = 2131165687;
  public static final int mtrl_fab_min_touch_target = 2131165688;
  public static final int mtrl_fab_translation_z_hovered_focused = 2131165689;
  public static final int mtrl_fab_translation_z_pressed = 2131165690;
  public static final int mtrl_high_ripple_default_alpha = 2131165691;
  public static final int mtrl_high_ripple_focused_alpha = 2131165692;
  public static final int mtrl_high_ripple_hovered_alpha = 2131165693;
  public static final int mtrl_high_ripple_pressed_alpha = 2131165694;
  public static final int mtrl_large_touch_target = 2131165695;
  public static final int mtrl_low_ripple_default_alpha = 2131165696;
  public static final int mtrl_low_ripple_focused_alpha = 2131165697;
  public static final int mtrl_low_ripple_hovered_alpha = 2131165698;
  public static final int mtrl_low_ripple_pressed_alpha = 2131165699;
  /**
   * Set to 2131165700 in the static block, between 2131165699 and 2131165701.
   */
  public static final int mtrl_min_touch_target_size;
  public static final int mtrl_navigation_elevation = 2131165701;
  public static final int mtrl_navigation_item_horizontal_padding = 2131165702;
  public static final int mtrl_navigation_item_icon_padding = 2131165703;
  public static final int mtrl_navigation_item_icon_size = 2131165704;
  public static final int mtrl_navigation_item_shape_horizontal_margin = 2131165705;
  public static final int mtrl_navigation_item_shape_vertical_margin = 2131165706;
  public static final int mtrl_shape_corner_size_large_component = 2131165707;
  public static final int mtrl_shape_corner_size_medium_component = 2131165708;
  /**
   * Set to 2131165709, between the medium component id 2131165708 and mtrl_slider_halo_radius at
   * 2131165710.
   */
  public static final int mtrl_shape_corner_size_small_component;
  public static final int mtrl_slider_halo_radius = 2131165710;
  public static final int mtrl_slider_label_padding = 2131165711;
  public static final int mtrl_slider_label_radius = 2131165712;
  public static final int mtrl_slider_label_square_side = 2131165713;
  public static final int mtrl_slider_thumb_elevation = 2131165714;
  public static final int mtrl_slider_thumb_radius = 2131165715;
  public static final int mtrl_slider_track_height = 2131165716;
  public static final int mtrl_slider_track_side_padding = 2131165717;
  public static final int mtrl_slider_track_top = 2131165718;
  public static final int mtrl_slider_widget_height = 2131165719;
  public static final int mtrl_snackbar_action_text_color_alpha = 2131165720;
  /**
   * Set to 2131165721, between 2131165720 and 2131165722.
   */
  public static final int mtrl_snackbar_background_corner_radius;
  public static final int mtrl_snackbar_background_overlay_color_alpha = 2131165722;
  public static final int mtrl_snackbar_margin = 2131165723;
  public static final int mtrl_switch_thumb_elevation = 2131165724;
  public static final int mtrl_textinput_box_corner_radius_medium = 2131165725;
  public static final int mtrl_textinput_box_corner_radius_small = 2131165726;
  /**
   * This and the next three blank finals take the consecutive ids 2131165727 through 2131165730 in
   * the static block. They sit between 2131165726 above and 2131165731 below.
   */
  public static final int mtrl_textinput_box_label_cutout_padding;
  public static final int mtrl_textinput_box_stroke_width_default;
  public static final int mtrl_textinput_box_stroke_width_focused;
  public static final int mtrl_textinput_counter_margin_start;
  public static final int mtrl_textinput_end_icon_margin_start = 2131165731;
  public static final int mtrl_textinput_outline_box_expanded_padding = 2131165732;
  public static final int mtrl_textinput_start_icon_margin_end = 2131165733;
  public static final int mtrl_toolbar_default_height = 2131165734;
  public static final int mtrl_tooltip_arrowSize = 2131165735;
  public static final int mtrl_tooltip_cornerSize = 2131165736;
  public static final int mtrl_tooltip_minHeight = 2131165737;
  public static final int mtrl_tooltip_minWidth = 2131165738;
  public static final int mtrl_tooltip_padding = 2131165739;
  public static final int mtrl_transition_shared_axis_slide_distance = 2131165740;
  /**
   * Jumps from 2131165740 to 2131165743. The notification ids that follow are consecutive through
   * 2131165757.
   */
  public static final int notification_action_icon_size = 2131165743;
  public static final int notification_action_text_size = 2131165744;
  public static final int notification_big_circle_margin = 2131165745;
  public static final int notification_content_margin_start = 2131165746;
  public static final int notification_large_icon_height = 2131165747;
  public static final int notification_large_icon_width = 2131165748;
  public static final int notification_main_column_padding_top = 2131165749;
  public static final int notification_media_narrow_margin = 2131165750;
  public static final int notification_right_icon_size = 2131165751;
  public static final int notification_right_side_padding_top = 2131165752;
  public static final int notification_small_icon_background_padding = 2131165753;
  public static final int notification_small_icon_size_as_large = 2131165754;
  public static final int notification_subtext_size = 2131165755;
  public static final int notification_top_pad = 2131165756;
  public static final int notification_top_pad_large_text = 2131165757;
  /**
   * A jump from 2131165757 to 2131165805, then another to 2131165814 on the next line.
   */
  public static final int test_mtrl_calendar_day_cornerSize = 2131165805;
  public static final int tooltip_corner_radius = 2131165814;
  public static final int tooltip_horizontal_padding = 2131165815;
  public static final int tooltip_margin = 2131165816;
  public static final int tooltip_precise_anchor_extra_offset = 2131165817;
  public static final int tooltip_precise_anchor_threshold = 2131165818;
  public static final int tooltip_vertical_padding = 2131165819;
  public static final int tooltip_y_offset_non_touch = 2131165820;
  /**
   * 2131165821 is the largest id in the class. The tooltip run from 2131165814 to here has no
   * gaps.
   */
  public static final int tooltip_y_offset_touch = 2131165821;

  // Assigned at class init, so these ids are not compile-time constants.
  static {
    // Each line here must run exactly once for its blank final. Deleting one makes that field's
    // declaration a compile error, and adding an initializer at the declaration while keeping the
    // assignment here is also rejected. Moving a value from here into its declaration turns the
    // field into a compile-time constant. Classes that use it would then inline the number and
    // need recompiling whenever it changes.
    design_appbar_elevation = 2131165425;
    design_bottom_sheet_peek_height_min = 2131165439;
    design_fab_size_mini = 2131165443;
    design_fab_size_normal = 2131165444;
    design_navigation_icon_size = 2131165449;
    design_snackbar_padding_vertical = 2131165463;
    design_snackbar_padding_vertical_2lines = 2131165464;
    design_tab_scrollable_min_width = 2131165467;
    design_tab_text_size_2line = 2131165469;
    design_textinput_caption_translate_y = 2131165470;
    // The assignments follow declaration order and none reads another field, so their relative
    // order does not change any value.
    mtrl_badge_horizontal_edge_offset = 2131165583;
    mtrl_badge_long_text_horizontal_padding = 2131165584;
    mtrl_badge_radius = 2131165585;
    mtrl_badge_text_horizontal_edge_offset = 2131165586;
    mtrl_badge_with_text_radius = 2131165588;
    mtrl_bottomappbar_fab_bottom_margin = 2131165590;
    mtrl_calendar_bottom_padding = 2131165619;
    mtrl_calendar_content_padding = 2131165620;
    // The two calendar day ids are not adjacent. mtrl_calendar_day_height gets 2131165622 and
    // mtrl_calendar_day_width gets 2131165626, and the constants 2131165623 to 2131165625 lie
    // between them.
    mtrl_calendar_day_height = 2131165622;
    mtrl_calendar_day_width = 2131165626;
    mtrl_calendar_days_of_week_height = 2131165627;
    mtrl_calendar_dialog_background_inset = 2131165628;
    mtrl_calendar_maximum_default_fullscreen_minor_axis = 2131165639;
    mtrl_calendar_month_horizontal_padding = 2131165640;
    mtrl_calendar_month_vertical_padding = 2131165641;
    mtrl_calendar_navigation_bottom_padding = 2131165642;
    mtrl_calendar_navigation_height = 2131165643;
    mtrl_calendar_navigation_top_padding = 2131165644;
    mtrl_edittext_rectangle_top_offset = 2131165666;
    mtrl_exposed_dropdown_menu_popup_elevation = 2131165667;
    mtrl_exposed_dropdown_menu_popup_vertical_padding = 2131165669;
    // Each value set in this block falls into a slot that no constant field uses. This keeps every
    // id in the class distinct.
    mtrl_min_touch_target_size = 2131165700;
    mtrl_shape_corner_size_small_component = 2131165709;
    mtrl_snackbar_background_corner_radius = 2131165721;
    mtrl_textinput_box_label_cutout_padding = 2131165727;
    mtrl_textinput_box_stroke_width_default = 2131165728;
    mtrl_textinput_box_stroke_width_focused = 2131165729;
    // The last assignment. The values set in this block run from 2131165425 up to this 2131165730.
    mtrl_textinput_counter_margin_start = 2131165730;
  }
}
