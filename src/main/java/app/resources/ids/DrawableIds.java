/*
 * Maps names to fixed int identifiers, one public static final field per name, with no methods and
 * no instance state, so callers simply read the fields. Most fields get their value in the
 * declaration. Five blank finals get theirs in the static initializer at the end, which runs once
 * when the class is first initialized. Place each static-block value at its field's declaration
 * and the values in this file are distinct and rise in declaration order, though not contiguously.
 */
package app.resources.ids;

/**
 * The class is final and declares no constructor, so it cannot be subclassed. The implicit public
 * constructor still allows instances, but an instance carries no state; use the class only for its
 * static fields.
 */
public final class DrawableIds {
  /**
   * This is the lowest value in the file. Each inline value after it is one more than the one
   * before, up to abc_vector_test at 2131165333 (85 steps). Inline constants like these are
   * compile-time constants, which Java copies into every class that reads them, so changing a
   * number here needs those callers recompiled.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 2131165248;
  public static final int abc_action_bar_item_background_material = 2131165249;
  public static final int abc_btn_borderless_material = 2131165250;
  public static final int abc_btn_check_material = 2131165251;
  public static final int abc_btn_check_material_anim = 2131165252;
  public static final int abc_btn_check_to_on_mtrl_000 = 2131165253;
  public static final int abc_btn_check_to_on_mtrl_015 = 2131165254;
  public static final int abc_btn_colored_material = 2131165255;
  public static final int abc_btn_default_mtrl_shape = 2131165256;
  public static final int abc_btn_radio_material = 2131165257;
  public static final int abc_btn_radio_material_anim = 2131165258;
  public static final int abc_btn_radio_to_on_mtrl_000 = 2131165259;
  public static final int abc_btn_radio_to_on_mtrl_015 = 2131165260;
  public static final int abc_btn_switch_to_on_mtrl_00001 = 2131165261;
  public static final int abc_btn_switch_to_on_mtrl_00012 = 2131165262;
  public static final int abc_cab_background_internal_bg = 2131165263;
  public static final int abc_cab_background_top_material = 2131165264;
  public static final int abc_cab_background_top_mtrl_alpha = 2131165265;
  public static final int abc_control_background_material = 2131165266;
  public static final int abc_dialog_material_background = 2131165267;
  public static final int abc_edit_text_material = 2131165268;
  public static final int abc_ic_ab_back_material = 2131165269;
  public static final int abc_ic_arrow_drop_right_black_24dp = 2131165270;
  public static final int abc_ic_clear_material = 2131165271;
  public static final int abc_ic_commit_search_api_mtrl_alpha = 2131165272;
  public static final int abc_ic_go_search_api_material = 2131165273;
  public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131165274;
  public static final int abc_ic_menu_cut_mtrl_alpha = 2131165275;
  public static final int abc_ic_menu_overflow_material = 2131165276;
  public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131165277;
  public static final int abc_ic_menu_selectall_mtrl_alpha = 2131165278;
  public static final int abc_ic_menu_share_mtrl_alpha = 2131165279;
  public static final int abc_ic_search_api_material = 2131165280;
  public static final int abc_ic_star_black_16dp = 2131165281;
  public static final int abc_ic_star_black_36dp = 2131165282;
  public static final int abc_ic_star_black_48dp = 2131165283;
  public static final int abc_ic_star_half_black_16dp = 2131165284;
  public static final int abc_ic_star_half_black_36dp = 2131165285;
  public static final int abc_ic_star_half_black_48dp = 2131165286;
  public static final int abc_ic_voice_search_api_material = 2131165287;
  public static final int abc_item_background_holo_dark = 2131165288;
  public static final int abc_item_background_holo_light = 2131165289;
  public static final int abc_list_divider_material = 2131165290;
  public static final int abc_list_divider_mtrl_alpha = 2131165291;
  public static final int abc_list_focused_holo = 2131165292;
  public static final int abc_list_longpressed_holo = 2131165293;
  public static final int abc_list_pressed_holo_dark = 2131165294;
  public static final int abc_list_pressed_holo_light = 2131165295;
  public static final int abc_list_selector_background_transition_holo_dark = 2131165296;
  public static final int abc_list_selector_background_transition_holo_light = 2131165297;
  public static final int abc_list_selector_disabled_holo_dark = 2131165298;
  public static final int abc_list_selector_disabled_holo_light = 2131165299;
  public static final int abc_list_selector_holo_dark = 2131165300;
  public static final int abc_list_selector_holo_light = 2131165301;
  public static final int abc_menu_hardkey_panel_mtrl_mult = 2131165302;
  public static final int abc_popup_background_mtrl_mult = 2131165303;
  public static final int abc_ratingbar_indicator_material = 2131165304;
  public static final int abc_ratingbar_material = 2131165305;
  public static final int abc_ratingbar_small_material = 2131165306;
  public static final int abc_scrubber_control_off_mtrl_alpha = 2131165307;
  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131165308;
  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131165309;
  public static final int abc_scrubber_primary_mtrl_alpha = 2131165310;
  public static final int abc_scrubber_track_mtrl_alpha = 2131165311;
  public static final int abc_seekbar_thumb_material = 2131165312;
  public static final int abc_seekbar_tick_mark_material = 2131165313;
  public static final int abc_seekbar_track_material = 2131165314;
  public static final int abc_spinner_mtrl_am_alpha = 2131165315;
  public static final int abc_spinner_textfield_background_material = 2131165316;
  public static final int abc_switch_thumb_material = 2131165317;
  public static final int abc_switch_track_mtrl_alpha = 2131165318;
  public static final int abc_tab_indicator_material = 2131165319;
  public static final int abc_tab_indicator_mtrl_alpha = 2131165320;
  public static final int abc_text_cursor_material = 2131165321;
  public static final int abc_text_select_handle_left_mtrl_dark = 2131165322;
  public static final int abc_text_select_handle_left_mtrl_light = 2131165323;
  public static final int abc_text_select_handle_middle_mtrl_dark = 2131165324;
  public static final int abc_text_select_handle_middle_mtrl_light = 2131165325;
  public static final int abc_text_select_handle_right_mtrl_dark = 2131165326;
  public static final int abc_text_select_handle_right_mtrl_light = 2131165327;
  public static final int abc_textfield_activated_mtrl_alpha = 2131165328;
  public static final int abc_textfield_default_mtrl_alpha = 2131165329;
  public static final int abc_textfield_search_activated_mtrl_alpha = 2131165330;
  public static final int abc_textfield_search_default_mtrl_alpha = 2131165331;
  public static final int abc_textfield_search_material = 2131165332;
  public static final int abc_vector_test = 2131165333;
  /**
   * The sequence breaks here, jumping from 2131165333 to 2131165341, a step of 8. Arithmetic such
   * as abc_vector_test + 1 therefore does not land on another field of this class.
   */
  public static final int avd_hide_password = 2131165341;
  public static final int avd_show_password = 2131165342;
  /**
   * Another jump, from 2131165342 to 2131165353. The eight fields from here through
   * btn_radio_on_to_off_mtrl_animation then run contiguously up to 2131165360.
   */
  public static final int btn_checkbox_checked_mtrl = 2131165353;
  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131165354;
  public static final int btn_checkbox_unchecked_mtrl = 2131165355;
  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131165356;
  public static final int btn_radio_off_mtrl = 2131165357;
  public static final int btn_radio_off_to_on_mtrl_animation = 2131165358;
  public static final int btn_radio_on_mtrl = 2131165359;
  public static final int btn_radio_on_to_off_mtrl_animation = 2131165360;
  /**
   * The value skips from 2131165360 to 2131165365, and the next three fields continue by one each.
   */
  public static final int design_bottom_navigation_item_background = 2131165365;
  public static final int design_fab_background = 2131165366;
  public static final int design_ic_visibility = 2131165367;
  public static final int design_ic_visibility_off = 2131165368;
  /**
   * This is a blank final, so the static block must assign it exactly once or the class fails to
   * compile. Its value there, 2131165369, fills the slot between 2131165368 and 2131165370 and
   * keeps the ascending order.
   */
  public static final int design_password_eye;
  public static final int design_snackbar_background = 2131165370;
  /**
   * The value jumps from 2131165370 to 2131165379, then runs contiguously for four fields to
   * 2131165382.
   */
  public static final int ic_mtrl_checked_circle = 2131165379;
  public static final int ic_mtrl_chip_checked_black = 2131165380;
  public static final int ic_mtrl_chip_checked_circle = 2131165381;
  public static final int ic_mtrl_chip_close_circle = 2131165382;
  /**
   * This is the widest gap in the file, from 2131165382 to 2131165402, a step of 20. After it the
   * seven fields up to 2131165408 are contiguous.
   */
  public static final int material_ic_calendar_black_24dp = 2131165402;
  public static final int material_ic_clear_black_24dp = 2131165403;
  public static final int material_ic_edit_black_24dp = 2131165404;
  public static final int material_ic_keyboard_arrow_left_black_24dp = 2131165405;
  public static final int material_ic_keyboard_arrow_right_black_24dp = 2131165406;
  public static final int material_ic_menu_arrow_down_black_24dp = 2131165407;
  public static final int material_ic_menu_arrow_up_black_24dp = 2131165408;
  /**
   * The value skips from 2131165408 to 2131165411. From here to mtrl_tabs_default_indicator at
   * 2131165419 the run is contiguous once the static-block values are counted.
   */
  public static final int mtrl_dialog_background = 2131165411;
  /**
   * This and the next blank finals, mtrl_ic_arrow_drop_down and mtrl_ic_cancel, sit among inline
   * fields. The static block gives them 2131165412, 2131165413 and 2131165415, which exactly fill
   * the holes left by their inline neighbours.
   */
  public static final int mtrl_dropdown_arrow;
  public static final int mtrl_ic_arrow_drop_down;
  public static final int mtrl_ic_arrow_drop_up = 2131165414;
  public static final int mtrl_ic_cancel;
  public static final int mtrl_ic_error = 2131165416;
  public static final int mtrl_popupmenu_background = 2131165417;
  public static final int mtrl_popupmenu_background_dark = 2131165418;
  public static final int mtrl_tabs_default_indicator = 2131165419;
  /**
   * This blank final receives 2131165422 in the static block. That leaves a step of 3 after
   * 2131165419 and a step of 2 before notification_action_background at 2131165424.
   */
  public static final int navigation_empty_icon;
  /**
   * From here the fields run contiguously through notify_panel_notification_icon_bg at 2131165435.
   */
  public static final int notification_action_background = 2131165424;
  public static final int notification_bg = 2131165425;
  public static final int notification_bg_low = 2131165426;
  public static final int notification_bg_low_normal = 2131165427;
  public static final int notification_bg_low_pressed = 2131165428;
  public static final int notification_bg_normal = 2131165429;
  public static final int notification_bg_normal_pressed = 2131165430;
  public static final int notification_icon_background = 2131165431;
  public static final int notification_template_icon_bg = 2131165432;
  public static final int notification_template_icon_low_bg = 2131165433;
  public static final int notification_tile_bg = 2131165434;
  public static final int notify_panel_notification_icon_bg = 2131165435;
  /**
   * The value jumps from 2131165435 to 2131165444. The last three fields end at 2131165446, the
   * highest value in the file.
   */
  public static final int test_custom_background = 2131165444;
  public static final int tooltip_frame_dark = 2131165445;
  public static final int tooltip_frame_light = 2131165446;

  // Assigned at class initialization, so these are not compile-time constants.
  static {
    // Because these fields are not constant expressions, they cannot serve as switch case labels,
    // and other classes read them at run time instead of copying the number in. So a change here
    // reaches callers without recompiling them. Reading any of them first triggers this block, and
    // no assignment here reads another field, so their order does not matter.
    design_password_eye = 2131165369;
    mtrl_dropdown_arrow = 2131165412;
    mtrl_ic_arrow_drop_down = 2131165413;
    mtrl_ic_cancel = 2131165415;
    navigation_empty_icon = 2131165422;
  }
}
