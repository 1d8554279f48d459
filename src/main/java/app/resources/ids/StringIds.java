/*
 * Maps names to fixed int identifiers, one public static final field per name, with no methods or
 * instance state, for callers to read directly. Most values are given inline. Twelve blank finals
 * are set in the static initializer at the end, which runs once at class initialization. Counted
 * at their declaration positions, the values are distinct and rise in declaration order from
 * 2131820544 to 2131820680, with gaps.
 */
package app.resources.ids;

/**
 * The class is final with no declared constructor, so the implicit public one allows stateless
 * instances. Only the static fields carry meaning.
 */
public final class StringIds {
  /**
   * The first 27 fields, through abc_toolbar_collapse_description, run contiguously from
   * 2131820544 to 2131820570. These inline values are compile-time constants copied into reading
   * classes, so changing one needs those classes recompiled.
   */
  public static final int abc_action_bar_home_description = 2131820544;
  public static final int abc_action_bar_up_description = 2131820545;
  public static final int abc_action_menu_overflow_description = 2131820546;
  public static final int abc_action_mode_done = 2131820547;
  public static final int abc_activity_chooser_view_see_all = 2131820548;
  public static final int abc_activitychooserview_choose_application = 2131820549;
  public static final int abc_capital_off = 2131820550;
  public static final int abc_capital_on = 2131820551;
  public static final int abc_menu_alt_shortcut_label = 2131820552;
  public static final int abc_menu_ctrl_shortcut_label = 2131820553;
  public static final int abc_menu_delete_shortcut_label = 2131820554;
  public static final int abc_menu_enter_shortcut_label = 2131820555;
  public static final int abc_menu_function_shortcut_label = 2131820556;
  public static final int abc_menu_meta_shortcut_label = 2131820557;
  public static final int abc_menu_shift_shortcut_label = 2131820558;
  public static final int abc_menu_space_shortcut_label = 2131820559;
  public static final int abc_menu_sym_shortcut_label = 2131820560;
  public static final int abc_prepend_shortcut_label = 2131820561;
  public static final int abc_search_hint = 2131820562;
  public static final int abc_searchview_description_clear = 2131820563;
  public static final int abc_searchview_description_query = 2131820564;
  public static final int abc_searchview_description_search = 2131820565;
  public static final int abc_searchview_description_submit = 2131820566;
  public static final int abc_searchview_description_voice = 2131820567;
  public static final int abc_shareactionprovider_share_with = 2131820568;
  public static final int abc_shareactionprovider_share_with_application = 2131820569;
  public static final int abc_toolbar_collapse_description = 2131820570;
  /**
   * The value jumps from 2131820570 to 2131820579, then to 2131820581 for the next field.
   */
  public static final int appbar_scrolling_view_behavior = 2131820579;
  public static final int bottom_sheet_behavior = 2131820581;
  /**
   * These three blank finals receive 2131820585, 2131820586 and 2131820587 in the static block.
   * With chip_text at 2131820588 they close a contiguous run of four after the gap from
   * 2131820581.
   */
  public static final int character_counter_content_description;
  public static final int character_counter_overflowed_content_description;
  public static final int character_counter_pattern;
  public static final int chip_text = 2131820588;
  /**
   * This blank final gets 2131820589. The next field then jumps to 2131820602, and the values run
   * by one up to 2131820605.
   */
  public static final int clear_text_end_icon_content_description;
  public static final int error_icon_content_description;
  public static final int exposed_dropdown_menu_content_description;
  public static final int fab_transformation_scrim_behavior = 2131820604;
  public static final int fab_transformation_sheet_behavior = 2131820605;
  /**
   * Two small gaps follow, from 2131820605 to 2131820608 and then to 2131820610 and 2131820611.
   */
  public static final int hide_bottom_view_on_scroll_behavior = 2131820608;
  public static final int icon_content_description = 2131820610;
  public static final int item_view_role_description = 2131820611;
  /**
   * From 2131820614 the values run contiguously for 36 fields up to 2131820649. The blank finals
   * among them take 2131820615, 2131820626, 2131820631, 2131820646 and 2131820648 from the static
   * block.
   */
  public static final int mtrl_badge_numberless_content_description = 2131820614;
  public static final int mtrl_chip_close_icon_content_description;
  public static final int mtrl_exceed_max_badge_number_content_description = 2131820616;
  public static final int mtrl_exceed_max_badge_number_suffix = 2131820617;
  public static final int mtrl_picker_a11y_next_month = 2131820618;
  public static final int mtrl_picker_a11y_prev_month = 2131820619;
  public static final int mtrl_picker_announce_current_selection = 2131820620;
  public static final int mtrl_picker_cancel = 2131820621;
  public static final int mtrl_picker_confirm = 2131820622;
  public static final int mtrl_picker_date_header_selected = 2131820623;
  public static final int mtrl_picker_date_header_title = 2131820624;
  public static final int mtrl_picker_date_header_unselected = 2131820625;
  public static final int mtrl_picker_day_of_week_column_header;
  public static final int mtrl_picker_invalid_format = 2131820627;
  public static final int mtrl_picker_invalid_format_example = 2131820628;
  public static final int mtrl_picker_invalid_format_use = 2131820629;
  public static final int mtrl_picker_invalid_range = 2131820630;
  public static final int mtrl_picker_navigate_to_year_description;
  public static final int mtrl_picker_out_of_range = 2131820632;
  public static final int mtrl_picker_range_header_only_end_selected = 2131820633;
  public static final int mtrl_picker_range_header_only_start_selected = 2131820634;
  public static final int mtrl_picker_range_header_selected = 2131820635;
  public static final int mtrl_picker_range_header_title = 2131820636;
  public static final int mtrl_picker_range_header_unselected = 2131820637;
  public static final int mtrl_picker_save = 2131820638;
  public static final int mtrl_picker_text_input_date_hint = 2131820639;
  public static final int mtrl_picker_text_input_date_range_end_hint = 2131820640;
  public static final int mtrl_picker_text_input_date_range_start_hint = 2131820641;
  public static final int mtrl_picker_text_input_day_abbr = 2131820642;
  public static final int mtrl_picker_text_input_month_abbr = 2131820643;
  public static final int mtrl_picker_text_input_year_abbr = 2131820644;
  public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131820645;
  public static final int mtrl_picker_toggle_to_day_selection;
  public static final int mtrl_picker_toggle_to_text_input_mode = 2131820647;
  public static final int mtrl_picker_toggle_to_year_selection;
  public static final int mtrl_slider_range_content_description = 2131820649;
  /**
   * This blank final takes 2131820658 from the static block, after a jump of 9 from 2131820649.
   * The four fields that follow continue by one each to 2131820662.
   */
  public static final int password_toggle_content_description;
  public static final int path_password_eye = 2131820659;
  public static final int path_password_eye_mask_strike_through = 2131820660;
  public static final int path_password_eye_mask_visible = 2131820661;
  public static final int path_password_strike_through = 2131820662;
  /**
   * The value jumps from 2131820662 to 2131820678. The last field, at 2131820680, holds the
   * highest value in the file.
   */
  public static final int search_menu_title = 2131820678;
  public static final int status_bar_notification_info_overflow = 2131820680;

  // Assigned at class initialization, so these are not compile-time constants.
  static {
    // Each of the twelve blank finals must be assigned here exactly once, or the class fails to
    // compile. As non-constants, they cannot be switch case labels and are read at run time, so
    // changes reach callers without recompiling them. No assignment reads another field, so their
    // order is free.
    character_counter_content_description = 2131820585;
    character_counter_overflowed_content_description = 2131820586;
    character_counter_pattern = 2131820587;
    clear_text_end_icon_content_description = 2131820589;
    error_icon_content_description = 2131820602;
    exposed_dropdown_menu_content_description = 2131820603;
    mtrl_chip_close_icon_content_description = 2131820615;
    mtrl_picker_day_of_week_column_header = 2131820626;
    mtrl_picker_navigate_to_year_description = 2131820631;
    mtrl_picker_toggle_to_day_selection = 2131820646;
    mtrl_picker_toggle_to_year_selection = 2131820648;
    password_toggle_content_description = 2131820658;
  }
}
