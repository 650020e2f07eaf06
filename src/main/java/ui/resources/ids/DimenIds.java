/*
 * Groups dimension resource identifiers as int constants for compat button insets and padding,
 * fast-scroll sizes, item-touch-helper drag and swipe limits, and notification layout measures.
 * The names run in alphabetical order and the values rise with them. As static final literals they
 * are inlined into the classes that use them, so callers keep the old number until they are
 * recompiled.
 */
package ui.resources.ids;

public final class DimenIds {
    public static final int compat_button_inset_horizontal_material = 2131165279;
    public static final int compat_button_inset_vertical_material = 2131165280;
    public static final int compat_button_padding_horizontal_material = 2131165281;
    public static final int compat_button_padding_vertical_material = 2131165282;
    public static final int compat_control_corner_material = 2131165283;
    public static final int compat_notification_large_icon_max_height = 2131165284;
    public static final int compat_notification_large_icon_max_width = 2131165285;
    /**
     * The values jump between the compat, fastscroll, item_touch_helper and notification groups,
     * while entries inside a group are mostly consecutive.
     */
    public static final int fastscroll_default_thickness = 2131165348;
    public static final int fastscroll_margin = 2131165349;
    public static final int fastscroll_minimum_range = 2131165350;
    public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165373;
    public static final int item_touch_helper_swipe_escape_max_velocity = 2131165374;
    public static final int item_touch_helper_swipe_escape_velocity = 2131165375;
    /**
     * Notification entries from here to the end of the class run consecutively with no gaps.
     */
    public static final int notification_action_icon_size = 2131165549;
    public static final int notification_action_text_size = 2131165550;
    public static final int notification_big_circle_margin = 2131165551;
    public static final int notification_content_margin_start = 2131165552;
    public static final int notification_large_icon_height = 2131165553;
    public static final int notification_large_icon_width = 2131165554;
    public static final int notification_main_column_padding_top = 2131165555;
    public static final int notification_media_narrow_margin = 2131165556;
    public static final int notification_right_icon_size = 2131165557;
    public static final int notification_right_side_padding_top = 2131165558;
    public static final int notification_small_icon_background_padding = 2131165559;
    public static final int notification_small_icon_size_as_large = 2131165560;
    public static final int notification_subtext_size = 2131165561;
    public static final int notification_top_pad = 2131165562;
    public static final int notification_top_pad_large_text = 2131165563;
}
