/*
 * Groups view and tag identifiers as int constants: accessibility action slots, notification
 * layout parts, accessibility and key-event tag keys, and generic names such as text, title and
 * icon. Names are in alphabetical order and the values rise with them, with gaps between groups.
 * Each is a static final literal, so Java inlines it into every reader, and a changed value
 * reaches a caller only after recompiling that caller.
 */
package ui.resources.ids;

public final class ViewIds {
    public static final int accessibility_action_clickable_span = 2131296274;
    /**
     * The custom action entries are sorted as strings, so 10 through 19 come before 2. Their 32
     * values, suffixes 0 to 31, run without gaps from the first entry to the last in that same
     * string order, not in numeric order of the suffix.
     */
    public static final int accessibility_custom_action_0 = 2131296275;
    public static final int accessibility_custom_action_1 = 2131296276;
    public static final int accessibility_custom_action_10 = 2131296277;
    public static final int accessibility_custom_action_11 = 2131296278;
    public static final int accessibility_custom_action_12 = 2131296279;
    public static final int accessibility_custom_action_13 = 2131296280;
    public static final int accessibility_custom_action_14 = 2131296281;
    public static final int accessibility_custom_action_15 = 2131296282;
    public static final int accessibility_custom_action_16 = 2131296283;
    public static final int accessibility_custom_action_17 = 2131296284;
    public static final int accessibility_custom_action_18 = 2131296285;
    public static final int accessibility_custom_action_19 = 2131296286;
    public static final int accessibility_custom_action_2 = 2131296287;
    public static final int accessibility_custom_action_20 = 2131296288;
    public static final int accessibility_custom_action_21 = 2131296289;
    public static final int accessibility_custom_action_22 = 2131296290;
    public static final int accessibility_custom_action_23 = 2131296291;
    public static final int accessibility_custom_action_24 = 2131296292;
    public static final int accessibility_custom_action_25 = 2131296293;
    public static final int accessibility_custom_action_26 = 2131296294;
    public static final int accessibility_custom_action_27 = 2131296295;
    public static final int accessibility_custom_action_28 = 2131296296;
    public static final int accessibility_custom_action_29 = 2131296297;
    public static final int accessibility_custom_action_3 = 2131296298;
    public static final int accessibility_custom_action_30 = 2131296299;
    public static final int accessibility_custom_action_31 = 2131296300;
    public static final int accessibility_custom_action_4 = 2131296301;
    public static final int accessibility_custom_action_5 = 2131296302;
    public static final int accessibility_custom_action_6 = 2131296303;
    public static final int accessibility_custom_action_7 = 2131296304;
    public static final int accessibility_custom_action_8 = 2131296305;
    public static final int accessibility_custom_action_9 = 2131296306;
    /**
     * From here the values have gaps, so neighbouring names do not imply neighbouring ids.
     */
    public static final int action_container = 2131296315;
    public static final int action_divider = 2131296317;
    public static final int action_image = 2131296318;
    public static final int action_text = 2131296324;
    public static final int actions = 2131296325;
    public static final int async = 2131296407;
    public static final int blocking = 2131296423;
    public static final int chronometer = 2131296457;
    public static final int dialog_button = 2131296501;
    public static final int forever = 2131296593;
    public static final int icon = 2131296649;
    public static final int icon_group = 2131296650;
    public static final int info = 2131296657;
    public static final int italic = 2131296659;
    public static final int item_touch_helper_previous_elevation = 2131296665;
    public static final int line1 = 2131296682;
    public static final int line3 = 2131296683;
    public static final int normal = 2131296737;
    public static final int notification_background = 2131296744;
    public static final int notification_main_column = 2131296745;
    public static final int notification_main_column_container = 2131296746;
    public static final int right_icon = 2131296853;
    public static final int right_side = 2131296854;
    /**
     * The tag entries are meant as keys for storing objects on a view as tags rather than as ids
     * of laid-out views. They run consecutively except where an id between them is absent from
     * this class.
     */
    public static final int tag_accessibility_actions = 2131296946;
    public static final int tag_accessibility_clickable_spans = 2131296947;
    public static final int tag_accessibility_heading = 2131296948;
    public static final int tag_accessibility_pane_title = 2131296949;
    public static final int tag_screen_reader_focusable = 2131296953;
    public static final int tag_transition_group = 2131296955;
    public static final int tag_unhandled_key_event_manager = 2131296956;
    public static final int tag_unhandled_key_listeners = 2131296957;
    /**
     * text, text2, time and title close the class in alphabetical order, and their values keep
     * rising.
     */
    public static final int text = 2131296963;
    public static final int text2 = 2131296964;
    public static final int time = 2131296979;
    public static final int title = 2131296982;
}
