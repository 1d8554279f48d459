/*
 * Holds fixed int identifiers as public static final fields, one per name, for other code to read
 * by name; nothing here computes, checks or changes them, and there are no methods, state or call
 * order. Each field is a compile-time constant, so javac copies its value into every class that
 * reads it. If a value here changes, callers compiled earlier keep the old number until they are
 * recompiled. The values in this class never overlap those in the layout or string classes of the
 * same package.
 */
package compat.resources;

/**
 * Values run from 2131165248 to 2131165446 and rise strictly in declaration order, which here is
 * also alphabetical order by name, and no two fields share a value.
 */
public final class DrawableIds {
  /**
   * First of 86 consecutive values: each abc_ field below adds exactly one, so abc_vector_test is
   * 2131165248 + 85 = 2131165333.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 2131165248;

  public static final int abc_action_bar_item_background_material = 2131165249;

  public static final int abc_btn_borderless_material = 2131165250;

  public static final int abc_btn_check_material = 2131165251;

  public static final int abc_btn_check_material_anim = 2131165252;

  /**
   * The _000 and _015 suffixes differ by fifteen, but their values differ by one, so the suffix
   * numbering does not carry over into the values.
   */
  public static final int abc_btn_check_to_on_mtrl_000 = 2131165253;

  public static final int abc_btn_check_to_on_mtrl_015 = 2131165254;

  public static final int abc_btn_colored_material = 2131165255;

  public static final int abc_btn_default_mtrl_shape = 2131165256;

  public static final int abc_btn_radio_material = 2131165257;

  public static final int abc_btn_radio_material_anim = 2131165258;

  public static final int abc_btn_radio_to_on_mtrl_000 = 2131165259;

  public static final int abc_btn_radio_to_on_mtrl_015 = 2131165260;

  /**
   * Likewise _00001 and _00012 sit at adjacent values, 2131165261 and 2131165262.
   */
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

  /**
   * A _dark field is followed directly by its _light partner at the next value, here 2131165288
   * then 2131165289, and the same pairing recurs in the list and text-select-handle fields below.
   */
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
   * Numbering jumps from 2131165333 to 2131165353, so no field here takes the 19 values in
   * between; the eight btn_ fields then run consecutively up to 2131165360.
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
   * A wider jump follows, from 2131165360 to 2131165424, skipping 63 values; the twelve
   * notification and notify fields from here are consecutive up to 2131165435.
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
   * After 2131165435 the values skip nine, to 2131165445; the last two fields are adjacent, so the
   * class ends at 2131165446.
   */
  public static final int tooltip_frame_dark = 2131165445;

  public static final int tooltip_frame_light = 2131165446;
}
