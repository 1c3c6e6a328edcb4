/*
 * Holds a flat table of named int constants whose names describe sizes, paddings, margins, insets,
 * corner radii, text sizes and alpha levels for bars, buttons, dialogs, lists, notifications and
 * tooltips. Nothing is computed here and there is no shared state or call order, so other code
 * simply reads a field by name and gets back its number. Names appear in character order, and each
 * value is larger than the one before it. The numbers therefore form ascending runs with gaps
 * between name groups, and every value is distinct within the file and below every value in
 * DrawableIds.
 */
package ui.res;

/**
 * The class is final and has only static members, so it serves purely as a namespace. Each field
 * is a compile-time constant, so the Java compiler copies its value into every class that reads
 * it. A changed number only reaches those classes once they are recompiled.
 */
public final class DimenIds {

  /**
   * The first run of seventy-eight abc_ entries has no gaps. It starts at 2131165203 and ends at
   * 2131165280 on abc_text_size_title_material_toolbar, and 2131165280 minus 2131165203 plus one
   * gives 78. Any new value inside that span would therefore repeat an existing one.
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

  /**
   * These two abc_disabled_alpha entries are different numbers from disabled_alpha_material_dark
   * and disabled_alpha_material_light further down: 2131165242 against 2131165473 for the dark
   * pair. Dropping or adding the abc_ prefix in a reference still compiles but selects another
   * entry.
   */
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
   * The values jump after the abc_ run. The next value is 2131165410, which is 130 above
   * 2131165280, and the seven compat_ entries then run without a gap to 2131165416. Their button
   * inset, padding and corner names mirror abc_ entries above but carry separate values, so the
   * two sets are not interchangeable.
   */
  public static final int compat_button_inset_horizontal_material = 2131165410;

  public static final int compat_button_inset_vertical_material = 2131165411;

  public static final int compat_button_padding_horizontal_material = 2131165412;

  public static final int compat_button_padding_vertical_material = 2131165413;

  public static final int compat_control_corner_material = 2131165414;

  public static final int compat_notification_large_icon_max_height = 2131165415;

  public static final int compat_notification_large_icon_max_width = 2131165416;

  /**
   * This pair continues at 2131165473, with dark and light one apart because sorting places the
   * dark name first. The same dark-then-light adjacency holds for each alpha pair below.
   */
  public static final int disabled_alpha_material_dark = 2131165473;

  public static final int disabled_alpha_material_light = 2131165474;

  /**
   * The highlight and hint alpha entries form one unbroken run of seven values, 2131165560 through
   * 2131165566.
   */
  public static final int highlight_alpha_material_colored = 2131165560;

  public static final int highlight_alpha_material_dark = 2131165561;

  public static final int highlight_alpha_material_light = 2131165562;

  public static final int hint_alpha_material_dark = 2131165563;

  public static final int hint_alpha_material_light = 2131165564;

  public static final int hint_pressed_alpha_material_dark = 2131165565;

  public static final int hint_pressed_alpha_material_light = 2131165566;

  /**
   * The fifteen notification_ entries run from 2131165743 to 2131165757 without gaps. Height and
   * width pairs are separate values, such as notification_large_icon_height at 2131165747 and
   * notification_large_icon_width at 2131165748, so each axis is looked up on its own.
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
   * The eight tooltip_ entries close the file and run without gaps from 2131165814 to 2131165821,
   * which is the largest value in this table.
   */
  public static final int tooltip_corner_radius = 2131165814;

  public static final int tooltip_horizontal_padding = 2131165815;

  public static final int tooltip_margin = 2131165816;

  public static final int tooltip_precise_anchor_extra_offset = 2131165817;

  public static final int tooltip_precise_anchor_threshold = 2131165818;

  public static final int tooltip_vertical_padding = 2131165819;

  public static final int tooltip_y_offset_non_touch = 2131165820;

  /**
   * tooltip_y_offset_touch and tooltip_y_offset_non_touch sit one apart, at 2131165821 and
   * 2131165820. Mixing them up still yields a valid but wrong number.
   */
  public static final int tooltip_y_offset_touch = 2131165821;
}
