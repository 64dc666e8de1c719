/*
 * Defines the names, defaults and allowed ranges of the stored settings, and converts zone layouts
 * and slot orders between arrays and text. A layout is five zones joined by '|', and each zone is
 * a comma list of part codes 1 to 14. decodeLayout splits the text, decodeSection filters and
 * migrates each zone, and repair moves signal parts out of the centre zone. encodeLayout writes
 * the reverse, and migrateLayout turns integer-packed layouts into the same text through
 * fromPacked. The out-of-ring order is always rebuilt into a permutation of 1, 2 and 3, and the
 * other helpers clamp or normalise single values or map a key to its capsule variant.
 */
package io.github.bralefen.honorduo.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

/**
 * All members are static except the private helpers and normalizeScope, which are reached through
 * the single INSTANCE object.
 */
public final class Prefs {
    public static final int $stable = 0;
    public static final float AUTHORED_DENSITY = 3.0f;
    public static final int BOLT_ANIM_FLOW = 2;
    public static final int BOLT_ANIM_OFF = 0;
    public static final int BOLT_ANIM_PULSE = 1;
    public static final int BOLT_ANIM_SPARK = 3;
    /**
     * 30000 ms is 30 seconds.
     */
    public static final long BURN_IN_INTERVAL_MS = 30000;
    /**
     * CLOCK_DATE_MONTH_DAY and CLOCK_DATE_SLASH_MD share the value 0, so a stored 0 cannot tell
     * them apart.
     */
    public static final int CLOCK_DATE_MONTH_DAY = 0;
    public static final int CLOCK_DATE_SLASH_MD = 0;
    public static final int CLOCK_DATE_SLASH_YMD = 1;
    public static final int CLOCK_DATE_ZH_MD = 2;
    public static final int CLOCK_DATE_ZH_YMD = 3;
    public static final int CLOCK_STYLE_BALANCED = 1;
    public static final int CLOCK_STYLE_CLASSIC = 0;
    public static final int CLOCK_WEEKDAY_EN_FULL = 3;
    public static final int CLOCK_WEEKDAY_EN_SHORT = 2;
    public static final int CLOCK_WEEKDAY_ZH_FULL = 1;
    public static final int CLOCK_WEEKDAY_ZH_SHORT = 0;
    public static final boolean DEF_ANTI_BURN_IN = true;
    public static final boolean DEF_AOD_NATIVE_BAR = true;
    public static final int DEF_ARC_STROKE = 7;
    /**
     * 0 is BOLT_ANIM_OFF, the lower end of the MIN_BOLT_ANIM..MAX_BOLT_ANIM range of 0 to 3.
     */
    public static final int DEF_BOLT_ANIM = 0;
    public static final int DEF_BOLT_SCALE = 100;
    public static final int DEF_BOLT_SPEED = 100;
    /**
     * 0 lies inside MIN_CAPSULE_LENGTH..MAX_CAPSULE_LENGTH, which is -30 to 60, so the length can
     * be shortened as well as extended.
     */
    public static final int DEF_CAPSULE_LENGTH = 0;
    public static final boolean DEF_CAPSULE_NO_SCALE = false;
    /**
     * 0 sits in the middle of both nudge ranges, -24 to 24 horizontally and -20 to 20 vertically.
     */
    public static final int DEF_CAPSULE_NUDGE = 0;
    public static final int DEF_CAP_GAP = 100;
    public static final boolean DEF_CC_VOLUME_LONGPRESS = false;
    public static final boolean DEF_CHARGING_SHOWS_VALUE = false;
    public static final int DEF_CHARGING_THRESHOLD = 100;
    public static final int DEF_CLOCK_BOTTOM_OFFSET_X = 0;
    public static final boolean DEF_CLOCK_DATE = false;
    public static final int DEF_CLOCK_DATE_FORMAT = 0;
    public static final boolean DEF_CLOCK_INK_CENTRE = false;
    public static final boolean DEF_CLOCK_LUNAR = false;
    public static final int DEF_CLOCK_LUNAR_GAP = 2;
    public static final int DEF_CLOCK_ROW_GAP = 0;
    public static final boolean DEF_CLOCK_SECONDS = false;
    public static final int DEF_CLOCK_SIZE = 36;
    /**
     * 1 is CLOCK_STYLE_BALANCED, not CLOCK_STYLE_CLASSIC.
     */
    public static final int DEF_CLOCK_STYLE = 1;
    public static final int DEF_CLOCK_TOP_OFFSET_X = 0;
    public static final boolean DEF_CLOCK_WEATHER = false;
    public static final int DEF_CLOCK_WEATHER_STYLE = 0;
    public static final boolean DEF_CLOCK_WEEKDAY = false;
    public static final int DEF_CLOCK_WEEKDAY_FORMAT = 0;
    public static final int DEF_CLOCK_WEIGHT = 600;
    public static final int DEF_COLOR_CHARGING_ON_DARK = -13318311;
    public static final int DEF_COLOR_CHARGING_ON_LIGHT = -14708931;
    public static final int DEF_COLOR_CLOCK = 0;
    public static final int DEF_COLOR_CRITICAL_ON_DARK = -50384;
    public static final int DEF_COLOR_CRITICAL_ON_LIGHT = -50384;
    public static final int DEF_COLOR_HIGH_TEMP_ON_DARK = -47814;
    public static final int DEF_COLOR_HIGH_TEMP_ON_LIGHT = -50384;
    public static final int DEF_COLOR_LOW_ON_DARK = -870144;
    public static final int DEF_COLOR_LOW_ON_LIGHT = -3565824;
    public static final int DEF_COLOR_NORMAL_ON_DARK = 0;
    public static final int DEF_COLOR_NORMAL_ON_LIGHT = 0;
    public static final boolean DEF_CONFLICT_WARNING = false;
    public static final int DEF_CRITICAL_THRESHOLD = 20;
    public static final boolean DEF_DATA_SIM_ONLY = false;
    public static final boolean DEF_DEBUG_LOG = false;
    public static final int DEF_DOT_SCALE = 100;
    public static final boolean DEF_DUAL_SIGNAL = false;
    public static final boolean DEF_DUAL_SIGNAL_LABEL = false;
    public static final boolean DEF_DUAL_SIM = false;
    /**
     * 0 is SCOPE_ALL, which is also what normalizeScope returns when all three scope bits are set.
     */
    public static final int DEF_EFFECTIVE_SCOPE = 0;
    public static final boolean DEF_ENABLED = true;
    public static final String DEF_FONT_PATH = "";
    public static final int DEF_FONT_WEIGHT = 600;
    public static final int DEF_GLYPH_SCALE = 100;
    public static final boolean DEF_HARMONY_STACKED = false;
    public static final boolean DEF_HIDE_ALARM_ICON = false;
    public static final boolean DEF_HIDE_BLUETOOTH_ICON = false;
    public static final boolean DEF_HIDE_NET_TYPE = false;
    public static final boolean DEF_HIDE_PRIVACY_CHIP = false;
    public static final boolean DEF_HIDE_SIM2 = false;
    public static final boolean DEF_HIDE_STATUS_CLOCK = false;
    public static final int DEF_LOW_THRESHOLD = 20;
    public static final boolean DEF_MAGICOS10_INVERT = false;
    public static final boolean DEF_MERGE_ICONS = true;
    public static final boolean DEF_MOBILE_TRAFFIC_ARROWS = false;
    /**
     * 2 is MOBILE_TYPE_OUT_RING, which is also MAX_MOBILE_TYPE_MODE.
     */
    public static final int DEF_MOBILE_TYPE_MODE = 2;
    /**
     * 0 is NAV_LABELS_BOTH, the same value normalizeNavLabels returns for any out-of-range input.
     */
    public static final int DEF_NAV_LABELS = 0;
    /**
     * 2 is NAV_LIQUID_GLASS and NAV_STYLE_MAX, the same value normalizeNavStyle returns for any
     * out-of-range input.
     */
    public static final int DEF_NAV_STYLE = 2;
    public static final int DEF_NORMAL_THRESHOLD = 100;
    public static final boolean DEF_NOTIF_HIDE_CHARGING = false;
    public static final boolean DEF_NOTIF_HIDE_HOTSPOT = false;
    public static final boolean DEF_NOTIF_HIDE_USB = false;
    public static final boolean DEF_OPENING_TEXT_INSET = false;
    public static final int DEF_OUT_DOT_SIZE = 100;
    public static final int DEF_OUT_SIGNAL_MARGIN = 2;
    public static final int DEF_OUT_SIGNAL_SIZE = 16;
    public static final int DEF_OUT_TYPE_MARGIN_LEFT = 2;
    public static final int DEF_OUT_TYPE_MARGIN_RIGHT = 2;
    public static final int DEF_OUT_TYPE_SIZE_DP = 14;
    public static final boolean DEF_PANEL_NATIVE_ICONS = false;
    public static final boolean DEF_PERF_FPS = false;
    public static final int DEF_PERF_LINE_GAP = 0;
    public static final boolean DEF_PERF_POWER = false;
    public static final boolean DEF_PERF_RUNNING = false;
    public static final int DEF_PERF_SCALE = 100;
    public static final boolean DEF_PERF_TEMP = false;
    public static final boolean DEF_PERF_TEMP_CHARGING_ONLY = false;
    public static final int DEF_PERF_WEIGHT = 600;
    public static final boolean DEF_REPLACE_STATUS_ICON = false;
    public static final boolean DEF_REPLACE_WIFI_ICON = false;
    public static final boolean DEF_RING_CENTRE_ON_CIRCLE = false;
    public static final boolean DEF_RING_ROW_PITCH_FOLLOW = false;
    public static final int DEF_RING_SPACING_X = 0;
    public static final int DEF_RING_SPACING_Y = 0;
    public static final boolean DEF_RING_STACK_FLAT = false;
    public static final int DEF_RING_STROKE = 14;
    public static final boolean DEF_RING_TEXT_FIT_OPENING = false;
    public static final boolean DEF_ROLE_COLORS = true;
    public static final boolean DEF_ROLE_COLORS_TEMP = false;
    public static final boolean DEF_SHADE_HIDE_BELL = false;
    public static final boolean DEF_SHADE_HIDE_POWER = false;
    public static final boolean DEF_SHADE_LUNAR = false;
    public static final boolean DEF_SHADE_WEATHER = false;
    public static final boolean DEF_SHADE_WEATHER_OPENS_APP = true;
    public static final int DEF_SHADE_WEATHER_STYLE = 0;
    public static final boolean DEF_SHOW_BOLT = true;
    public static final boolean DEF_SHOW_COLLISION_BOX = false;
    public static final boolean DEF_SHOW_MOBILE = true;
    public static final boolean DEF_SHOW_MOBILE_ACTIVITY = false;
    public static final boolean DEF_SHOW_MOBILE_TYPE = false;
    public static final boolean DEF_SHOW_PERCENT = false;
    public static final boolean DEF_SHOW_SIM_1 = false;
    public static final boolean DEF_SHOW_SIM_2 = false;
    public static final boolean DEF_SHOW_VALUE = true;
    public static final boolean DEF_SHOW_WIFI = false;
    public static final int DEF_SIGNAL_BAR_WIDTH = 100;
    public static final int DEF_SIGNAL_COLUMNS = 4;
    /**
     * 0 is SIGNAL_IN_RING, and the mode range is 0 to 1.
     */
    public static final int DEF_SIGNAL_MODE = 0;
    public static final int DEF_SIGNAL_PITCH = 100;
    public static final boolean DEF_STACKED_SIGNAL = false;
    public static final int DEF_STACK_LABEL = 1;
    public static final int DEF_STACK_STYLE = 0;
    public static final int DEF_TEMP_THRESHOLD = 40;
    public static final int DEF_TRACK_ALPHA = 56;
    public static final boolean DEF_TRAFFIC_ARROWS = false;
    /**
     * 3 equals TRIO_BT_MASK, the bitwise OR of TRIO_BT_ARC (1) and TRIO_BT_NUMBER (2), so both
     * bits are set by default.
     */
    public static final int DEF_TRIO_BT_BATTERY = 3;
    public static final boolean DEF_TRIO_CHARGE_BREATH = true;
    public static final boolean DEF_TRIO_COMPACT_ROW = true;
    /**
     * 0 lies below MIN_TRIO_DIGIT_SIZE (20), and resolveTrioDigitSize keeps it as 0 rather than
     * raising it to 20.
     */
    public static final int DEF_TRIO_DIGIT_SIZE = 0;
    public static final boolean DEF_TRIO_KEEP_ICONS = true;
    public static final boolean DEF_TRIO_MORPH = true;
    /**
     * -1 is the value resolveMorphDebug returns for every negative input.
     */
    public static final int DEF_TRIO_MORPH_DEBUG = -1;
    public static final boolean DEF_TRIO_MORPH_TOAST = false;
    public static final int DEF_TRIO_ROW_GAP = 6;
    /**
     * 0 is the value normalizeTrioStyle returns for everything except 2.
     */
    public static final int DEF_TRIO_STYLE = 0;
    public static final boolean DEF_TYPE_HIDE_ON_WIFI = false;
    public static final boolean DEF_TYPE_SHORT_5A = false;
    public static final int DEF_TYPE_SIZE = 36;
    public static final int DEF_TYPE_SUFFIX_SCALE = 65;
    public static final int DEF_TYPE_WEIGHT = 600;
    public static final boolean DEF_VALUE_CENTRED = false;
    public static final int DEF_VALUE_SIZE = 36;
    public static final int DEF_VALUE_WEIGHT = 600;
    public static final boolean DEF_WELCOME_NEVER = false;
    public static final int DEF_WIFI_SCALE = 100;
    /**
     * "||" splits into three empty sections, and decodeLayout fills the two missing zones with
     * empty rows. It therefore decodes to five empty zones, the same result as the "||||" that
     * encodeLayout writes for an empty layout, even though the two strings differ.
     */
    public static final String EMPTY_LAYOUT = "||";
    public static final String KEY_ANTI_BURN_IN = "anti_burn_in";
    public static final String KEY_AOD_NATIVE_BAR = "aod_native_bar";
    public static final String KEY_ARC_STROKE = "arc_stroke";
    public static final String KEY_BOLT_ANIM = "bolt_anim";
    public static final String KEY_BOLT_SCALE = "bolt_scale";
    public static final String KEY_BOLT_SPEED = "bolt_speed";
    public static final String KEY_CAPSULE_LEFT_DX = "capsule_left_dx";
    public static final String KEY_CAPSULE_LEFT_DY = "capsule_left_dy";
    public static final String KEY_CAPSULE_LENGTH = "capsule_length";
    public static final String KEY_CAPSULE_NO_SCALE = "capsule_no_scale";
    public static final String KEY_CAPSULE_RIGHT_DX = "capsule_right_dx";
    public static final String KEY_CAPSULE_RIGHT_DY = "capsule_right_dy";
    public static final String KEY_CAP_GAP = "cap_gap";
    public static final String KEY_CC_VOLUME_LONGPRESS = "cc_volume_longpress";
    public static final String KEY_CHARGING_SHOWS_VALUE = "charging_shows_value";
    public static final String KEY_CHARGING_THRESHOLD = "charging_threshold";
    public static final String KEY_CLOCK_BOTTOM_OFFSET_X = "clock_bottom_offset_x";
    public static final String KEY_CLOCK_DATE = "clock_date";
    public static final String KEY_CLOCK_DATE_FORMAT = "clock_date_format";
    public static final String KEY_CLOCK_INK_CENTRE = "clock_ink_centre";
    public static final String KEY_CLOCK_LUNAR = "clock_lunar";
    public static final String KEY_CLOCK_LUNAR_GAP = "clock_lunar_gap";
    public static final String KEY_CLOCK_ROW_GAP = "clock_row_gap";
    public static final String KEY_CLOCK_SECONDS = "clock_seconds";
    public static final String KEY_CLOCK_SIZE = "clock_size";
    public static final String KEY_CLOCK_STYLE = "clock_style";
    public static final String KEY_CLOCK_TOP_OFFSET_X = "clock_top_offset_x";
    public static final String KEY_CLOCK_WEATHER = "clock_weather";
    public static final String KEY_CLOCK_WEATHER_STYLE = "clock_weather_style";
    public static final String KEY_CLOCK_WEEKDAY = "clock_weekday";
    public static final String KEY_CLOCK_WEEKDAY_FORMAT = "clock_weekday_format";
    public static final String KEY_CLOCK_WEIGHT = "clock_weight";
    public static final String KEY_COLOR_CHARGING_ON_DARK = "color_charging_on_dark";
    public static final String KEY_COLOR_CHARGING_ON_LIGHT = "color_charging_on_light";
    public static final String KEY_COLOR_CLOCK_DATE_ON_DARK = "color_clock_date_on_dark";
    public static final String KEY_COLOR_CLOCK_DATE_ON_LIGHT = "color_clock_date_on_light";
    public static final String KEY_COLOR_CLOCK_LUNAR_ON_DARK = "color_clock_lunar_on_dark";
    public static final String KEY_COLOR_CLOCK_LUNAR_ON_LIGHT = "color_clock_lunar_on_light";
    public static final String KEY_COLOR_CLOCK_WEATHER_ON_DARK = "color_clock_weather_on_dark";
    public static final String KEY_COLOR_CLOCK_WEATHER_ON_LIGHT = "color_clock_weather_on_light";
    public static final String KEY_COLOR_CLOCK_WEEKDAY_ON_DARK = "color_clock_weekday_on_dark";
    public static final String KEY_COLOR_CLOCK_WEEKDAY_ON_LIGHT = "color_clock_weekday_on_light";
    public static final String KEY_COLOR_CRITICAL_ON_DARK = "color_critical_on_dark";
    public static final String KEY_COLOR_CRITICAL_ON_LIGHT = "color_critical_on_light";
    public static final String KEY_COLOR_HIGH_TEMP_ON_DARK = "color_high_temp_on_dark";
    public static final String KEY_COLOR_HIGH_TEMP_ON_LIGHT = "color_high_temp_on_light";
    public static final String KEY_COLOR_LOW_ON_DARK = "color_low_on_dark";
    public static final String KEY_COLOR_LOW_ON_LIGHT = "color_low_on_light";
    public static final String KEY_COLOR_NORMAL_ON_DARK = "color_normal_on_dark";
    public static final String KEY_COLOR_NORMAL_ON_LIGHT = "color_normal_on_light";
    public static final String KEY_CONFLICT_DISMISSED = "conflict_dismissed";
    public static final String KEY_CONFLICT_WARNING = "conflict_warning";
    public static final String KEY_CRITICAL_THRESHOLD = "critical_threshold";
    public static final String KEY_DATA_SIM_ONLY = "data_sim_only";
    public static final String KEY_DEBUG_LOG = "debug_log";
    public static final String KEY_DOT_SCALE = "dot_scale";
    public static final String KEY_DUAL_SIGNAL = "dual_signal";
    public static final String KEY_DUAL_SIGNAL_LABEL = "dual_signal_label";
    /**
     * The stored string is "dual_sim_signal", not "dual_sim". STYLED_KEYS repeats that literal, so
     * the two must change together.
     */
    public static final String KEY_DUAL_SIM = "dual_sim_signal";
    public static final String KEY_EFFECTIVE_SCOPE = "effective_scope";
    public static final String KEY_ENABLED = "enabled";
    public static final String KEY_FONT_PATH = "font_path";
    public static final String KEY_GLYPH_SCALE = "glyph_scale_pct";
    public static final String KEY_HARMONY_STACKED = "harmony_stacked";
    public static final String KEY_HIDE_ALARM_ICON = "hide_alarm_icon";
    public static final String KEY_HIDE_BLUETOOTH_ICON = "hide_bluetooth_icon";
    /**
     * These keys carry a dotted prefix in the stored string that the constant names leave out.
     */
    public static final String KEY_HIDE_NET_TYPE = "systemui.hide_net_type";
    public static final String KEY_HIDE_PRIVACY_CHIP = "hide_privacy_chip";
    public static final String KEY_HIDE_SIM2 = "systemui.hide_sim2";
    public static final String KEY_HIDE_STATUS_CLOCK = "hide_status_clock";
    public static final String KEY_LOW_THRESHOLD = "low_threshold";
    public static final String KEY_MAGICOS10_INVERT = "magicos10_invert";
    public static final String KEY_MERGE_ICONS = "merge_icons";
    public static final String KEY_MOBILE_TRAFFIC_ARROWS = "mobile_traffic_arrows";
    public static final String KEY_MOBILE_TYPE_MODE = "mobile_type_mode";
    public static final String KEY_NAV_LABELS = "nav_labels";
    public static final String KEY_NAV_STYLE = "nav_style";
    public static final String KEY_NORMAL_THRESHOLD = "normal_threshold";
    public static final String KEY_NOTIF_HIDE_CHARGING = "systemui.notif.hide_charging";
    public static final String KEY_NOTIF_HIDE_HOTSPOT = "systemui.notif.hide_hotspot";
    public static final String KEY_NOTIF_HIDE_USB = "systemui.notif.hide_usb";
    public static final String KEY_OPENING_TEXT_INSET = "opening_text_inset";
    public static final String KEY_OUT_DOT_SIZE = "out_dot_size_pct";
    public static final String KEY_OUT_ORDER = "out_ring_order";
    public static final String KEY_OUT_SIGNAL_MARGIN = "out_signal_margin_dp";
    public static final String KEY_OUT_SIGNAL_SIZE = "out_signal_size_dp";
    public static final String KEY_OUT_TYPE_MARGIN_LEFT = "out_type_margin_left_dp";
    public static final String KEY_OUT_TYPE_MARGIN_RIGHT = "out_type_margin_right_dp";
    public static final String KEY_OUT_TYPE_SIZE_DP = "out_type_size_dp";
    public static final String KEY_PANEL_NATIVE_ICONS = "panel_native_icons";
    public static final String KEY_PERF_FPS = "perf_fps";
    public static final String KEY_PERF_LINE_GAP = "perf_line_gap";
    public static final String KEY_PERF_POWER = "perf_power";
    public static final String KEY_PERF_RUNNING = "perf_running";
    public static final String KEY_PERF_SCALE = "perf_scale_pct";
    public static final String KEY_PERF_TEMP = "perf_temp";
    public static final String KEY_PERF_TEMP_CHARGING_ONLY = "perf_temp_charging_only";
    public static final String KEY_PERF_WEIGHT = "perf_weight";
    public static final String KEY_REPLACE_STATUS_ICON = "replace_status_icon";
    public static final String KEY_REPLACE_WIFI_ICON = "replace_wifi_icon";
    public static final String KEY_RING_CENTRE_ON_CIRCLE = "ring_centre_on_circle";
    public static final String KEY_RING_LAYOUT = "ring_layout";
    public static final String KEY_RING_ROW_PITCH_FOLLOW = "ring_row_pitch_follow";
    public static final String KEY_RING_SLOTS = "ring_slots";
    public static final String KEY_RING_SLOTS_V2 = "ring_slots_v2";
    public static final String KEY_RING_SPACING_X = "ring_spacing_x";
    public static final String KEY_RING_SPACING_Y = "ring_spacing_y";
    public static final String KEY_RING_STACK_FLAT = "ring_stack_flat";
    public static final String KEY_RING_STROKE = "ring_stroke";
    public static final String KEY_RING_TEXT_FIT_OPENING = "ring_text_fit_opening";
    public static final String KEY_ROLE_COLORS = "role_colors";
    public static final String KEY_ROLE_COLORS_TEMP = "role_colors_temp";
    public static final String KEY_SHADE_HIDE_BELL = "shade_hide_notif_bell";
    public static final String KEY_SHADE_HIDE_POWER = "shade_hide_cc_power";
    public static final String KEY_SHADE_LUNAR = "shade_lunar";
    public static final String KEY_SHADE_WEATHER = "shade_weather";
    public static final String KEY_SHADE_WEATHER_OPENS_APP = "shade_weather_opens_app";
    public static final String KEY_SHADE_WEATHER_STYLE = "shade_weather_style";
    public static final String KEY_SHOW_BOLT = "show_bolt";
    public static final String KEY_SHOW_COLLISION_BOX = "show_collision_box";
    public static final String KEY_SHOW_MOBILE = "show_mobile";
    public static final String KEY_SHOW_MOBILE_ACTIVITY = "show_mobile_activity";
    public static final String KEY_SHOW_MOBILE_TYPE = "show_mobile_type";
    public static final String KEY_SHOW_PERCENT = "show_percent";
    public static final String KEY_SHOW_SIM_1 = "show_sim_1";
    public static final String KEY_SHOW_SIM_2 = "show_sim_2";
    public static final String KEY_SHOW_VALUE = "show_value";
    public static final String KEY_SHOW_WIFI = "show_wifi";
    public static final String KEY_SIGNAL_BAR_WIDTH = "signal_bar_width_pct";
    public static final String KEY_SIGNAL_COLUMNS = "signal_columns";
    public static final String KEY_SIGNAL_MODE = "signal_mode";
    public static final String KEY_SIGNAL_PITCH = "signal_pitch_pct";
    public static final String KEY_STACKED_SIGNAL = "stacked_signal";
    public static final String KEY_STACK_LABEL = "stack_label";
    public static final String KEY_STACK_STYLE = "stack_style";
    public static final String KEY_TEMP_THRESHOLD = "temp_threshold";
    public static final String KEY_TRACK_ALPHA = "track_alpha";
    public static final String KEY_TRAFFIC_ARROWS = "traffic_arrows";
    public static final String KEY_TRIO_BT_BATTERY = "trio_bt_battery";
    public static final String KEY_TRIO_CHARGE_BREATH = "trio_charge_breath";
    public static final String KEY_TRIO_COMPACT_ROW = "trio_compact_row";
    public static final String KEY_TRIO_DIGIT_SIZE = "trio_digit_size";
    public static final String KEY_TRIO_KEEP_ICONS = "trio_keep_icons";
    public static final String KEY_TRIO_MORPH = "trio_morph";
    public static final String KEY_TRIO_MORPH_DEBUG = "trio_morph_debug";
    public static final String KEY_TRIO_MORPH_TOAST = "trio_morph_toast";
    public static final String KEY_TRIO_ROW_GAP = "trio_row_gap";
    public static final String KEY_TRIO_STYLE = "trio_style";
    public static final String KEY_TYPE_HIDE_ON_WIFI = "type_hide_on_wifi";
    public static final String KEY_TYPE_SHORT_5A = "type_short_5a";
    public static final String KEY_TYPE_SIZE = "type_size";
    public static final String KEY_TYPE_SUFFIX_SCALE = "type_suffix_scale";
    public static final String KEY_TYPE_WEIGHT = "type_weight";
    /**
     * The stored string is "swap_wifi_value", which differs from the constant name. Renaming the
     * constant leaves stored data alone, but changing the string orphans saved values and also
     * requires changing the matching literal in STYLED_KEYS.
     */
    public static final String KEY_VALUE_CENTRED = "swap_wifi_value";
    public static final String KEY_VALUE_SIZE = "value_size";
    public static final String KEY_VALUE_WEIGHT = "value_weight";
    public static final String KEY_WELCOME_NEVER = "welcome_never";
    public static final String KEY_WIFI_SCALE = "wifi_scale";
    /**
     * When a MIN_/MAX_ pair is passed to clamp, both ends are inclusive, and clamp throws if the
     * minimum is greater than the maximum.
     */
    public static final int MAX_ARC_STROKE = 16;
    public static final int MAX_BATTERY_THRESHOLD = 100;
    public static final int MAX_BOLT_ANIM = 3;
    public static final int MAX_BOLT_SCALE = 160;
    public static final int MAX_BOLT_SPEED = 200;
    public static final int MAX_CAPSULE_LENGTH = 60;
    public static final int MAX_CAPSULE_NUDGE_X = 24;
    public static final int MAX_CAPSULE_NUDGE_Y = 20;
    /**
     * maxClockSize, maxTypeSize and maxValueSize return this bound for style 2 (capsule), which is
     * larger than the general bound of 44.
     */
    public static final int MAX_CAPSULE_READING_SIZE = 50;
    public static final int MAX_CAP_GAP = 300;
    public static final int MAX_CLOCK_LUNAR_GAP = 30;
    public static final int MAX_CLOCK_OFFSET = 50;
    public static final int MAX_CLOCK_ROW_GAP = 16;
    public static final int MAX_CLOCK_SIZE = 44;
    public static final int MAX_CLOCK_WEIGHT = 900;
    public static final int MAX_CRITICAL_THRESHOLD = 100;
    public static final int MAX_DOT_SCALE = 160;
    public static final int MAX_GLYPH_SCALE = 130;
    public static final int MAX_LOW_THRESHOLD = 100;
    public static final int MAX_MOBILE_TYPE_MODE = 2;
    public static final int MAX_OUT_DOT_SIZE = 180;
    public static final int MAX_OUT_SIGNAL_MARGIN = 16;
    public static final int MAX_OUT_SIGNAL_SIZE = 20;
    public static final int MAX_OUT_TYPE_MARGIN = 16;
    public static final int MAX_OUT_TYPE_SIZE_DP = 26;
    public static final int MAX_PERF_LINE_GAP = 12;
    public static final int MAX_PERF_SCALE = 150;
    public static final int MAX_PERF_WEIGHT = 900;
    public static final int MAX_RING_SPACING_X = 20;
    public static final int MAX_RING_SPACING_Y = 20;
    public static final int MAX_RING_STROKE = 20;
    /**
     * Only maxValueSize with style 0 (ring) returns this bound.
     */
    public static final int MAX_RING_VALUE_SIZE = 56;
    public static final int MAX_SIGNAL_BAR_WIDTH = 200;
    /**
     * Column counts run only from MIN_SIGNAL_COLUMNS (4) to 5, and the default is 4.
     */
    public static final int MAX_SIGNAL_COLUMNS = 5;
    public static final int MAX_SIGNAL_MODE = 1;
    public static final int MAX_SIGNAL_PITCH = 200;
    public static final int MAX_TEMP_THRESHOLD = 60;
    public static final int MAX_TRACK_ALPHA = 255;
    public static final int MAX_TRIO_BT_BATTERY = 3;
    public static final int MAX_TRIO_DIGIT_SIZE = 60;
    public static final int MAX_TRIO_MORPH_DEBUG = 100;
    /**
     * resolveTrioRowGap uses the literals 0 and 16 rather than this constant and MIN_TRIO_ROW_GAP,
     * so changing the constants does not change that method.
     */
    public static final int MAX_TRIO_ROW_GAP = 16;
    public static final int MAX_TYPE_SIZE = 44;
    public static final int MAX_TYPE_SUFFIX_SCALE = 100;
    public static final int MAX_TYPE_WEIGHT = 900;
    public static final int MAX_VALUE_SIZE = 44;
    public static final int MAX_VALUE_WEIGHT = 900;
    public static final int MAX_WIFI_SCALE = 160;
    public static final int MIN_ARC_STROKE = 3;
    public static final int MIN_BATTERY_THRESHOLD = 0;
    public static final int MIN_BOLT_ANIM = 0;
    public static final int MIN_BOLT_SCALE = 60;
    public static final int MIN_BOLT_SPEED = 50;
    /**
     * Negative capsule lengths are allowed down to -30.
     */
    public static final int MIN_CAPSULE_LENGTH = -30;
    public static final int MIN_CAPSULE_NUDGE_X = -24;
    public static final int MIN_CAPSULE_NUDGE_Y = -20;
    public static final int MIN_CAP_GAP = 0;
    public static final int MIN_CLOCK_LUNAR_GAP = 0;
    public static final int MIN_CLOCK_OFFSET = -50;
    public static final int MIN_CLOCK_ROW_GAP = 0;
    public static final int MIN_CLOCK_SIZE = 16;
    public static final int MIN_CLOCK_WEIGHT = 100;
    public static final int MIN_CRITICAL_THRESHOLD = 0;
    public static final int MIN_DOT_SCALE = 50;
    public static final int MIN_GLYPH_SCALE = 60;
    public static final int MIN_LOW_THRESHOLD = 0;
    public static final int MIN_MOBILE_TYPE_MODE = 0;
    public static final int MIN_OUT_DOT_SIZE = 40;
    public static final int MIN_OUT_SIGNAL_MARGIN = 0;
    public static final int MIN_OUT_SIGNAL_SIZE = 6;
    public static final int MIN_OUT_TYPE_MARGIN = 0;
    public static final int MIN_OUT_TYPE_SIZE_DP = 8;
    public static final int MIN_PERF_LINE_GAP = 0;
    public static final int MIN_PERF_SCALE = 60;
    public static final int MIN_PERF_WEIGHT = 100;
    /**
     * Ring spacing can go negative, down to -10 on each axis.
     */
    public static final int MIN_RING_SPACING_X = -10;
    public static final int MIN_RING_SPACING_Y = -10;
    public static final int MIN_RING_STROKE = 4;
    public static final int MIN_SIGNAL_BAR_WIDTH = 40;
    public static final int MIN_SIGNAL_COLUMNS = 4;
    public static final int MIN_SIGNAL_MODE = 0;
    public static final int MIN_SIGNAL_PITCH = 60;
    public static final int MIN_TEMP_THRESHOLD = 30;
    public static final int MIN_TRACK_ALPHA = 0;
    public static final int MIN_TRIO_DIGIT_SIZE = 20;
    public static final int MIN_TRIO_ROW_GAP = 0;
    public static final int MIN_TYPE_SIZE = 16;
    public static final int MIN_TYPE_SUFFIX_SCALE = 50;
    public static final int MIN_TYPE_WEIGHT = 100;
    public static final int MIN_VALUE_SIZE = 16;
    public static final int MIN_VALUE_WEIGHT = 100;
    public static final int MIN_WIFI_SCALE = 60;
    /**
     * Mobile type modes 0 to 2 match MIN_MOBILE_TYPE_MODE..MAX_MOBILE_TYPE_MODE.
     */
    public static final int MOBILE_TYPE_IN_RING = 1;
    public static final int MOBILE_TYPE_OFF = 0;
    public static final int MOBILE_TYPE_OUT_RING = 2;
    public static final String NAME = "honorduo_settings";
    /**
     * Nav styles 0 to 2 and nav label modes 0 to 2 are the ranges that normalizeNavStyle and
     * normalizeNavLabels keep unchanged.
     */
    public static final int NAV_HYPER_OS = 0;
    public static final int NAV_HYPER_OS_FLOATING = 1;
    public static final int NAV_LABELS_BOTH = 0;
    public static final int NAV_LABELS_ICON = 1;
    public static final int NAV_LABELS_MAX = 2;
    public static final int NAV_LABELS_MIN = 0;
    public static final int NAV_LABELS_TEXT = 2;
    public static final int NAV_LIQUID_GLASS = 2;
    public static final int NAV_STYLE_MAX = 2;
    public static final int NAV_STYLE_MIN = 0;
    /**
     * This matches OUT_DEFAULT_ORDER joined with commas. The slot codes 1 to 3 below are exactly
     * the values that decodeOutOrder accepts.
     */
    public static final String OUT_DEFAULT_ORDER_STRING = "1,2,3";
    /**
     * decodeOutOrder uses the literals 3 and 4 rather than this count, so adding a slot needs
     * changes there as well.
     */
    public static final int OUT_SLOT_COUNT = 3;
    public static final int OUT_SLOT_READOUTS = 2;
    public static final int OUT_SLOT_SIGNAL = 1;
    public static final int OUT_SLOT_TYPE = 3;
    /**
     * Part codes run from 1 to PART_MAX (14). PART_NONE (0) never survives decodeSection or
     * encodeLayout, because both keep only codes from 1 to 14.
     */
    public static final int PART_BOLT = 4;
    public static final int PART_BT_BATTERY = 14;
    public static final int PART_CLOCK = 6;
    public static final int PART_FPS = 12;
    /**
     * The checks "< 15" in decodeSection, encodeLayout and fromPacked are PART_MAX + 1 written as
     * a literal.
     */
    public static final int PART_MAX = 14;
    /**
     * decodeSection rewrites 2 to PART_SIM_1 (7), so a decoded layout never contains PART_MOBILE.
     */
    public static final int PART_MOBILE = 2;
    public static final int PART_NONE = 0;
    public static final int PART_POWER = 9;
    public static final int PART_RUNNING = 11;
    public static final int PART_SIM_1 = 7;
    public static final int PART_SIM_2 = 8;
    public static final int PART_TEMP = 10;
    public static final int PART_TRAFFIC = 13;
    public static final int PART_TYPE = 5;
    public static final int PART_VALUE = 3;
    public static final int PART_WIFI = 1;
    /**
     * A 4-bit field holds 0 to 15, which covers every part code up to 14. migrateLayout passes the
     * literal 4 for its first argument and 3 for its second, and a 3-bit field reaches only code
     * 7.
     */
    public static final int RING_PART_BITS = 4;
    /**
     * The scope bits 1, 2 and 4 can be ORed together. normalizeScope masks a value to these three
     * bits and treats the full set, 7, the same as SCOPE_ALL.
     */
    public static final int SCOPE_ALL = 0;
    public static final int SCOPE_BIT_CC = 1;
    public static final int SCOPE_BIT_KEYGUARD = 4;
    public static final int SCOPE_BIT_SHADE = 2;
    public static final int SIGNAL_IN_RING = 0;
    public static final int SIGNAL_OUT_RING = 1;
    public static final int STACK_LABEL_ALONE = 0;
    public static final int STACK_LABEL_BESIDE = 1;
    public static final int STACK_STYLE_DOTS = 0;
    public static final int STACK_STYLE_ROWS = 1;
    /**
     * styledKey compares its style argument with STYLE_CAPSULE (2). maxClockSize, maxTypeSize and
     * maxValueSize use the same codes.
     */
    public static final int STYLE_CAPSULE = 2;
    public static final int STYLE_RECT = 1;
    public static final int STYLE_RING = 0;
    /**
     * isCapsuleKey tests for the same text as a literal, so a change here must also be made there.
     */
    public static final String STYLE_SUFFIX = "@capsule";
    /**
     * TRIO_BT_ARC and TRIO_BT_NUMBER are separate bits inside TRIO_BT_MASK.
     */
    public static final int TRIO_BT_ARC = 1;
    public static final int TRIO_BT_MASK = 3;
    public static final int TRIO_BT_NUMBER = 2;
    /**
     * The count 5 covers weather style codes 0 to 4.
     */
    public static final int WEATHER_STYLE_COUNT = 5;
    public static final int WEATHER_STYLE_ICON = 1;
    public static final int WEATHER_STYLE_ICON_TEXT = 2;
    public static final int WEATHER_STYLE_SYMBOL = 3;
    public static final int WEATHER_STYLE_SYMBOL_TEXT = 4;
    public static final int WEATHER_STYLE_TEXT = 0;
    /**
     * A layout string lists its zones by this index: top, centre, bottom, left, right. ZONE_COUNT
     * equals the literal 5 used by decodeLayout, encodeLayout and fromPacked.
     */
    public static final int ZONE_BOTTOM = 2;
    public static final int ZONE_CENTRE = 1;
    public static final int ZONE_COUNT = 5;
    public static final int ZONE_LEFT = 3;
    public static final int ZONE_RIGHT = 4;
    public static final int ZONE_TOP = 0;
    /**
     * This object is used by the static methods to reach the private helpers decodeSection, repair
     * and fromPacked.
     */
    public static final Prefs INSTANCE = new Prefs();
    /**
     * styledKey gives a capsule-specific variant only to keys found in this set. All other keys
     * are shared across styles.
     */
    public static final Set<String> STYLED_KEYS;
    /**
     * decodeOutOrder appends any missing slot codes in this order, and encodeOutOrder falls back
     * to it when given null.
     */
    public static final int[] OUT_DEFAULT_ORDER = {1, 2, 3};

    static {
        // Keys stored separately per style (capsule variants get STYLE_SUFFIX)
        String[] keys = {"show_wifi", "show_mobile", "show_value", "show_bolt", "show_sim_1", "show_sim_2",
                "mobile_type_mode", "ring_layout", "signal_mode", "stacked_signal", "dual_sim_signal",
                "swap_wifi_value"};
        // The set is sized up front for the 12 keys, so filling it does not trigger a resize.
        HashSet<String> set = new HashSet<String>(MapsKt.mapCapacity(12));
        // The loop bound 12 is the length of keys written out. A longer array would have its extra
        // entries ignored, and a shorter one would throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < 12; i++) {
            set.add(keys[i]);
        }
        STYLED_KEYS = set;
    }

    /**
     * The private constructor keeps INSTANCE as the only object.
     */
    private Prefs() {
    }

    /**
     * Returns i limited to the range i2..i3 inclusive. For example, clamp(70, 4, 20) is 20 and
     * clamp(-3, 4, 20) is 4. It throws IllegalArgumentException when i2 is greater than i3.
     */
    public static final int clamp(int i, int i2, int i3) {
        return RangesKt.coerceIn(i, i2, i3);
    }

    /**
     * Always returns exactly five non-null rows, one per zone, whatever the input. For example,
     * "1,3|2|" splits into ["1,3","2",""]. Zone 0 becomes [1,3], and zone 1's 2 is migrated to 7.
     * Because 7 is a signal part, repair then moves it to zone 2, giving [[1,3],[],[7],[],[]].
     */
    public static final int[][] decodeLayout(String str) {
        // Every row is pre-filled with an empty array, so even the early return below yields no
        // null zones.
        int[][] rows = new int[5][];
        for (int i = 0; i < 5; i++) {
            rows[i] = new int[0];
        }
        // Null or empty input returns here without going through repair, which is harmless because
        // every zone is empty.
        if (str == null || str.length() == 0) {
            return rows;
        }
        // A limit of 0 means no limit. Empty sections are kept, including trailing ones, so "1||"
        // gives three sections.
        List<String> sections = StringsKt.split(str, new String[]{"|"}, false, 0);
        for (int i = 0; i < 5; i++) {
            // Input with fewer than five sections leaves the remaining zones empty, and any
            // sections after the fifth are ignored.
            String section = (String) CollectionsKt.getOrNull(sections, i);
            if (section == null) {
                section = "";
            }
            rows[i] = INSTANCE.decodeSection(section);
        }
        // repair runs only after all five zones are filled, because it reads zone 1 and writes
        // zone 2 of the same array.
        return INSTANCE.repair(rows);
    }

    /**
     * Always returns a permutation of 1, 2 and 3 of length 3. Valid codes keep their first-seen
     * order, and the missing ones follow in default order. For example, "3, x,3,7" keeps only 3,
     * then appends 1 and 2, giving [3,1,2]. Null or empty input gives [1,2,3].
     */
    public static final int[] decodeOutOrder(String str) {
        ArrayList<Integer> seen = new ArrayList<Integer>();
        if (str != null && str.length() != 0) {
            for (String token : (List<String>) StringsKt.split(str, new String[]{","}, false, 0)) {
                Integer parsed = StringsKt.toIntOrNull(StringsKt.trim(token).toString());
                // Tokens that are not integers, that fall outside 1..3, or that repeat an earlier
                // code are dropped.
                if (parsed != null && parsed >= 1 && parsed < 4 && !seen.contains(parsed)) {
                    seen.add(parsed);
                }
            }
        }
        // Appending the missing defaults makes the list contain exactly three codes, which the
        // fixed-size copy below relies on.
        for (int code : OUT_DEFAULT_ORDER) {
            if (!seen.contains(code)) {
                seen.add(Integer.valueOf(code));
            }
        }
        // seen.get(i) cannot go out of range here, because the previous loop guarantees three
        // entries.
        int[] result = new int[3];
        for (int i = 0; i < 3; i++) {
            Integer n = seen.get(i);
            result[i] = n;
        }
        return result;
    }

    /**
     * Turns one zone's comma list into part codes, keeping the first occurrence of each. For
     * example, "7, 2, x, 15, 3" gives [7,3]: 2 becomes 7 and is then a duplicate, x is not a
     * number, and 15 is out of range. Duplicates are removed only within the section, so the same
     * part can still appear in two zones.
     */
    private final int[] decodeSection(String str) {
        // An empty section returns early. Splitting "" would give one empty token, which would be
        // dropped anyway.
        if (str.length() == 0) {
            return new int[0];
        }
        ArrayList<Integer> ids = new ArrayList<Integer>();
        for (String token : (List<String>) StringsKt.split(str, new String[]{","}, false, 0)) {
            Integer parsed = StringsKt.toIntOrNull(StringsKt.trim(token).toString());
            // Only codes 1 to 14 are accepted, and 0 (PART_NONE) and negative values are
            // discarded.
            if (parsed != null && parsed >= 1 && parsed < 15) {
                Integer id = parsed;
                // The retired mobile part is migrated to SIM 1
                if (parsed == 2) {
                    id = 7;
                }
                // The duplicate check runs after migration, so "2,7" collapses to a single 7.
                if (!ids.contains(id)) {
                    ids.add(id);
                }
            }
        }
        return CollectionsKt.toIntArray(ids);
    }

    /**
     * Writes exactly five sections with four '|' separators, even when the array is null, shorter,
     * longer or contains null rows. For example, [[1,0,3],null] gives "1,3||||". Codes outside
     * 1..14 are skipped. Duplicates and code 2 are written as given, and decodeLayout handles them
     * when the text is read back.
     */
    public static final String encodeLayout(int[][] iArr) {
        StringBuilder sb = new StringBuilder();
        for (int j = 0; j < 5; j++) {
            if (j > 0) {
                sb.append('|');
            }
            // getOrNull returns null when the index is past the end, so a short array produces
            // empty sections instead of throwing.
            if (iArr != null && ArraysKt.getOrNull(iArr, j) != null) {
                boolean first = true;
                for (int id : iArr[j]) {
                    // Filtering before writing the separator means a skipped code leaves no stray
                    // comma, so [0,5] gives "5" and not ",5".
                    if (1 <= id && id < 15) {
                        if (!first) {
                            sb.append(',');
                        }
                        sb.append(id);
                        first = false;
                    }
                }
            }
        }
        return sb.toString();
    }

    /**
     * Accepts any array and returns the normalised order as text. For example, [2,2,9] is joined
     * to "2,2,9", and decodeOutOrder rebuilds it as [2,1,3], so the result is "2,1,3". Null gives
     * "1,2,3".
     */
    public static final String encodeOutOrder(int[] iArr) {
        if (iArr == null) {
            iArr = OUT_DEFAULT_ORDER;
        }
        // A limit of -1 means joinToString never truncates. The round trip through decodeOutOrder
        // ensures the saved text is always a valid permutation.
        return ArraysKt.joinToString(decodeOutOrder(ArraysKt.joinToString(iArr, ",", "", "", -1, "...", null)),
                ",", "", "", -1, "...", null);
    }

    // Legacy format: one part per zone, packed into `bits`-wide fields of an int
    private final String fromPacked(int i, int bits) {
        // For bits 4 the mask is 15, and for bits 3 it is 7.
        int mask = (1 << bits) - 1;
        int[][] rows = new int[5][];
        for (int j = 0; j < 5; j++) {
            // Zone j occupies bits j*bits to j*bits+bits-1. For example, with bits 4 the value 262
            // (0x106) yields 6 for zone 0, 0 for zone 1, 1 for zone 2, and 0 for zones 3 and 4, so
            // the method returns "6||1||".
            int code = (i >> (j * bits)) & mask;
            // A field of 0, or above 14, leaves the zone empty. Code 2 is kept here and is
            // migrated only when the text is decoded.
            rows[j] = (1 <= code && code < 15) ? new int[]{code} : new int[0];
        }
        return encodeLayout(rows);
    }

    /**
     * Null returns false. The match is case-sensitive.
     */
    public static final boolean isCapsuleKey(String str) {
        return str != null && StringsKt.endsWith(str, "@capsule", false);
    }

    /**
     * True only for the part codes 2, 7 and 8. These are the codes that repair moves out of the
     * centre zone and that zoneAccepts allows in capsule side zones.
     */
    public static final boolean isSignalRow(int i) {
        return i == 2 || i == 7 || i == 8;
    }

    /**
     * Style 2 returns 50. Every other style, including unknown ones, returns 44.
     */
    public static final int maxClockSize(int i) {
        return i == 2 ? MAX_CAPSULE_READING_SIZE : MAX_CLOCK_SIZE;
    }

    /**
     * The rule is the same as in maxClockSize: 50 for style 2 and 44 otherwise.
     */
    public static final int maxTypeSize(int i) {
        return i == 2 ? MAX_CAPSULE_READING_SIZE : MAX_TYPE_SIZE;
    }

    /**
     * Style 0 returns 56, style 2 returns 50, and every other value returns 44.
     */
    public static final int maxValueSize(int i) {
        if (i != 0) {
            return i != 2 ? MAX_VALUE_SIZE : MAX_CAPSULE_READING_SIZE;
        }
        return MAX_RING_VALUE_SIZE;
    }

    /**
     * decodeLayout rewrites 2 to 7, so its result never shows whether the stored text contained 2;
     * this check has to run on the raw string. Splitting on both '|' and ',' looks at every token
     * in every zone, so "1|3,2" returns true, while "12" returns false because only whole tokens
     * count.
     */
    public static final boolean mentionsRetiredMeter(String str) {
        if (str == null || str.length() == 0) {
            return false;
        }
        // Tokens are trimmed, so " 2 " counts. Non-numeric tokens are skipped rather than ending
        // the scan.
        for (String token : (List<String>) StringsKt.split(str, new String[]{"|", ","}, false, 0)) {
            Integer parsed = StringsKt.toIntOrNull(StringsKt.trim(token).toString());
            if (parsed != null && parsed == 2) {
                return true;
            }
        }
        return false;
    }

    /**
     * Prefers the first argument, read as a 4-bit packed value, even when the second is also set.
     * The second argument is used only when the first is null or not an integer, and is read as a
     * 3-bit packed value. When neither parses, EMPTY_LAYOUT is returned. For example, " 262 "
     * gives "6||1||".
     */
    public static final String migrateLayout(String str, String str2) {
        Integer parsed;
        Integer parsed2;
        if (str != null && (parsed2 = StringsKt.toIntOrNull(StringsKt.trim(str).toString())) != null) {
            return INSTANCE.fromPacked(parsed2, 4);
        }
        if (str2 != null && (parsed = StringsKt.toIntOrNull(StringsKt.trim(str2).toString())) != null) {
            return INSTANCE.fromPacked(parsed, 3);
        }
        return EMPTY_LAYOUT;
    }

    /**
     * Values outside 0..2 become 0.
     */
    public static final int normalizeNavLabels(int i) {
        return (i < 0 || i >= 3) ? 0 : i;
    }

    /**
     * Unlike normalizeNavLabels, values outside 0..2 fall back to 2 (NAV_STYLE_MAX), not 0.
     */
    public static final int normalizeNavStyle(int i) {
        return (i < 0 || i >= 3) ? NAV_STYLE_MAX : i;
    }

    /**
     * Only 2 is kept. Every other value, including 1, becomes 0.
     */
    public static final int normalizeTrioStyle(int i) {
        return i == 2 ? 2 : 0;
    }

    // Signal parts are not allowed in the centre zone; move them to the bottom zone
    private final int[][] repair(int[][] layout) {
        // Changes the array passed in and returns that same array. Signal parts in the centre zone
        // are appended to the end of zone 2 unless zone 2 already holds them. Other centre parts
        // keep their order. For example, centre [6,7,3] with bottom [8] becomes centre [6,3] with
        // bottom [8,7].
        ArrayList<Integer> kept = new ArrayList<Integer>();
        int[] outRow = layout[2];
        boolean changed = false;
        int[] centreRow = layout[1];
        int length = centreRow.length;
        for (int i = 0; i < length; i++) {
            int id = centreRow[i];
            if (!isSignalRow(id)) {
                kept.add(id);
            } else {
                // The contains check stops a part from being added to zone 2 twice. changed is
                // still set below, so the part is removed from the centre either way.
                if (!ArraysKt.contains(outRow, id)) {
                    int oldLen = outRow.length;
                    outRow = Arrays.copyOf(outRow, oldLen + 1);
                    outRow[oldLen] = id;
                }
                changed = true;
            }
        }
        // When the centre held no signal parts, both rows are left untouched.
        if (!changed) {
            return layout;
        }
        layout[1] = CollectionsKt.toIntArray(kept);
        layout[2] = outRow;
        return layout;
    }

    /**
     * Any negative value becomes -1, the value of DEF_TRIO_MORPH_DEBUG, so negatives stay apart
     * from 0. Other values go to RangesKt.coerceIn with the literals 0 and 100, not
     * MAX_TRIO_MORPH_DEBUG.
     */
    public static final int resolveMorphDebug(int i) {
        if (i < 0) {
            return -1;
        }
        return RangesKt.coerceIn(i, 0, 100);
    }

    /**
     * Zero or less gives 0, the value of DEF_TRIO_DIGIT_SIZE. Larger values go to RangesKt.coerceIn with
     * the literals 20 and 60, so changing MIN_TRIO_DIGIT_SIZE or MAX_TRIO_DIGIT_SIZE does not
     * affect this.
     */
    public static final int resolveTrioDigitSize(int i) {
        if (i <= 0) {
            return 0;
        }
        return RangesKt.coerceIn(i, 20, 60);
    }

    /**
     * Clamps to 0..16 using literals that match MIN_TRIO_ROW_GAP and MAX_TRIO_ROW_GAP. For
     * example, 20 becomes 16 and -4 becomes 0.
     */
    public static final int resolveTrioRowGap(int i) {
        return RangesKt.coerceIn(i, 0, 16);
    }

    /**
     * Strips the suffix that styledKey adds. For example, "show_wifi@capsule" becomes "show_wifi".
     * Keys without the suffix, including null, are returned unchanged.
     */
    public static final String styledBase(String str) {
        return isCapsuleKey(str) ? str.substring(0, str.length() - STYLE_SUFFIX.length()) : str;
    }

    /**
     * Adds the suffix only when the key is in STYLED_KEYS and the style is capsule. For example,
     * ("show_wifi", 2) gives "show_wifi@capsule", but ("show_wifi", 0) and ("enabled", 2) return
     * the key unchanged. A null key is not in the set, so null is returned.
     */
    public static final String styledKey(String str, int i) {
        return (STYLED_KEYS.contains(str) && i == STYLE_CAPSULE) ? str + STYLE_SUFFIX : str;
    }

    /**
     * The centre zone rejects signal parts (2, 7, 8) in every style. In capsule style, the left
     * and right zones accept only signal parts and PART_WIFI. For example, (3, 6, 2) is false and
     * (3, 1, 2) is true. Every other combination is accepted, including any part in the ring
     * style's side zones.
     */
    public static final boolean zoneAccepts(int zone, int part, int style) {
        if (zone == ZONE_CENTRE && isSignalRow(part)) {
            return false;
        }
        if (style == STYLE_CAPSULE && (zone == ZONE_LEFT || zone == ZONE_RIGHT)) {
            return isSignalRow(part) || part == PART_WIFI;
        }
        return true;
    }

    /**
     * Masks the value to the three scope bits, so any higher bits are dropped. For example, 9
     * becomes 1 and 6 stays 6. The full set, 7, maps to SCOPE_ALL (0), and 0 itself stays 0. This
     * is an instance method, so it is called through INSTANCE.
     */
    public final int normalizeScope(int i) {
        int m = i & 7;
        return m == 7 ? SCOPE_ALL : m;
    }

    /**
     * Uses ring style, so only the centre-zone rule applies and the side zones accept every part.
     */
    public static final boolean zoneAccepts(int zone, int part) {
        return zoneAccepts(zone, part, STYLE_RING);
    }
}
