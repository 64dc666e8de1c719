/*
 * Loads, copies, compares and serialises one flat set of status bar, clock, shade and performance
 * display options, held in the fields of TrioSettings. Values come in through Companion.from,
 * which reads SharedPreferences, or Companion.fromBundle, which reads a Bundle. Both readers start
 * from a new instance, bound numeric values to fixed ranges and resolve per-style keys against the
 * trioStyle they settle on first. toBundle writes the same keys back, with the per-style options
 * under style-keyed names, so fromBundle can read its output. fromBundle with a merge base,
 * through applyKeyFrom, overlays only the keys a Bundle actually carries.
 */
package io.github.bralefen.honorduo.model;

import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.Arrays;

import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.math.MathKt;
import kotlin.ranges.RangesKt;

/**
 * Snapshot of all trio settings, read from {@link SharedPreferences} or a {@link Bundle}
 * and written back to a {@link Bundle}.
 */
public final class TrioSettings {
    public static final int $stable = 8;

    /**
     * The single Companion instance holds the readers, defaults() and copyZones; the static
     * methods below only forward to it, so both entry paths run the same code.
     */
    public static final Companion Companion = new Companion(null);

    public int wifiScale;
    /**
     * The readers bound capsuleLength to -30..60, the two dx offsets to -24..24 and the two dy
     * offsets to -20..20; copy, applyKeyFrom and toBundle pass them through unchanged.
     */
    public int capsuleLength;
    public int capsuleLeftDx;
    public int capsuleLeftDy;
    public int capsuleRightDx;
    public int capsuleRightDy;
    /**
     * Both ring spacings are read with bounds -10 and 20 and a default of 0.
     */
    public int ringSpacingX;
    public int ringSpacingY;
    /**
     * Stored under the keys signal_pitch_pct and signal_bar_width_pct; the readers bound the pitch
     * to 60..200 and the bar width to 40..200, both defaulting to 100.
     */
    public int signalPitch;
    public int signalBarWidth;
    public boolean ringTextFitOpening;
    public boolean ringCentreOnCircle;
    public boolean typeShort5A;
    public boolean ringStackFlat;
    public boolean clockInkCentre;
    public boolean openingTextInset;
    public boolean ringRowPitchFollow;
    public boolean showCollisionBox;
    public boolean conflictWarning;
    public boolean replaceWifiIcon;
    public boolean replaceStatusIcon;
    public boolean trioMorph;
    public int trioRowGap;
    public int trioDigitSize;
    /**
     * Starts at -1 here and in defaults(); the readers pass the stored value through
     * Prefs.resolveMorphDebug, while copy and applyKeyFrom take it over as is.
     */
    public int trioMorphDebug;
    public boolean trioMorphToast;
    public boolean trafficArrows;
    public boolean mobileTrafficArrows;
    public boolean trioChargeBreath;
    /**
     * 0 is off. The readers keep this in 0..3; the constructor and
     * defaults() use 3.
     */
    public int trioBtBattery;
    public boolean trioCompactRow;
    public boolean trioKeepIcons;
    public boolean capsuleNoScale;
    public boolean panelNativeIcons;
    public boolean aodNativeBar;
    public boolean magicos10Invert;
    public boolean hideStatusClock;
    public boolean hideAlarmIcon;
    public boolean hideBluetoothIcon;
    public boolean hidePrivacyChip;
    public boolean ccVolumeLongpress;
    public boolean dualSignal;
    public boolean dualSignalLabel;
    /**
     * Every reader, applyKeyFrom and toBundle pass this through Prefs.INSTANCE.normalizeScope;
     * copy() copies the already stored value without normalising again.
     */
    public int effectiveScope;
    public boolean hideSim2;
    public boolean hideNetType;
    public boolean notifHideCharging;
    public boolean notifHideHotspot;
    public boolean notifHideUsb;
    public boolean enabled;
    public boolean mergeIcons;
    public boolean harmonyStacked;
    public boolean showWifi;
    public boolean showMobile;
    public boolean showMobileActivity;
    public boolean showValue;
    public boolean showBolt;
    public boolean typeHideOnWifi;
    public boolean chargingShowsValue;
    public boolean perfTempChargingOnly;
    /**
     * Ranges over 0..2 when read from a mode key, or 1/0 when it is derived from the legacy
     * show_mobile_type boolean. defaults() and a reader with no matching keys give 2.
     */
    public int mobileTypeMode;
    /**
     * Read and written under the style-keyed key swap_wifi_value, and matched by that key in
     * applyKeyFrom.
     */
    public boolean valueCentred;
    public int navStyle;
    public int navLabels;
    /**
     * Chooses which style-keyed variant of each per-style option is read and written; every path
     * that sets it from outside goes through Prefs.normalizeTrioStyle.
     */
    public int trioStyle;
    /**
     * Each owner holds its own rows: copy, applyKeyFrom and withComponentsFrom all pass through
     * copyZones, which always returns five rows, and toBundle stores the rows as a string from
     * Prefs.encodeLayout.
     */
    public int[][] ringZones;
    public boolean dualSim;
    /**
     * Both readers and toBundle bound this to 0..1 after the style-keyed lookup.
     */
    public int signalMode;
    public boolean stackedSignal;
    public boolean showSim1;
    public boolean showSim2;
    public boolean dataSimOnly;
    public boolean showPercent;
    public int capGap;
    public boolean perfPower;
    public boolean perfRunning;
    /**
     * Kept private with a getter and setter; code in this class still reads and assigns it
     * directly in applyKeyFrom, equals and toBundle.
     */
    private boolean clockSeconds;
    public boolean clockDate;
    public boolean clockWeekday;
    public int clockTopOffsetX;
    public int clockBottomOffsetX;
    public int clockLunarGap;
    public int clockRowGap;
    public boolean clockLunar;
    public int clockDateFormat;
    public int clockWeekdayFormat;
    public int clockWeekdayColorOnDark;
    public int clockWeekdayColorOnLight;
    public int clockDateColorOnDark;
    public int clockDateColorOnLight;
    public int clockLunarColorOnDark;
    public int clockLunarColorOnLight;
    public boolean clockWeather;
    public int clockWeatherStyle;
    public int clockStyle;
    public int clockWeatherColorOnDark;
    public int clockWeatherColorOnLight;
    public boolean shadeHidePower;
    public boolean shadeHideBell;
    public boolean shadeLunar;
    public boolean shadeWeather;
    public int shadeWeatherStyle;
    public boolean shadeWeatherOpensApp;
    public boolean perfTemp;
    public boolean perfFps;
    public int perfScale;
    public int perfWeight;
    public int perfLineGap;
    public int glyphScale;
    public boolean roleColors;
    public int criticalOnDark;
    public int criticalOnLight;
    public int chargingOnDark;
    public int chargingOnLight;
    public int lowOnDark;
    public int lowOnLight;
    /**
     * The readers assign lowThreshold before criticalThreshold, so critical can be capped at low;
     * both default to 20.
     */
    public int lowThreshold;
    public int criticalThreshold;
    /**
     * Both are bounded to 0..100 on read and start at 100 from the constructor; defaults() never
     * assigns them, so it keeps those constructor values.
     */
    public int chargingThreshold;
    public int normalThreshold;
    public int normalOnDark;
    public int normalOnLight;
    public boolean roleColorsTemp;
    public int tempThreshold;
    public int highTempOnDark;
    public int highTempOnLight;
    public int ringStroke;
    public int arcStroke;
    /**
     * Its upper bound comes from Prefs.maxValueSize for the current trioStyle, so the same stored
     * number may clamp differently under another style.
     */
    public int valueSize;
    public int valueWeight;
    /**
     * When clock_size is absent, the readers fall back to the valueSize already read, then apply
     * the style-dependent Prefs.maxClockSize bound.
     */
    public int clockSize;
    public int clockWeight;
    public int typeSize;
    /**
     * Held in dp within 8..26; the SharedPreferences reader can derive it from a legacy pixel key,
     * while the Bundle reader only knows the dp key.
     */
    public int outTypeSize;
    public int outSignalSize;
    /**
     * These private fields are reached through the accessors at the end of the class; the readers
     * set them through those setters after bounding outDotSize to 40..180 and signalColumns to
     * 4..5.
     */
    private int outDotSize;
    private int stackStyle;
    private int stackLabel;
    private boolean antiBurnIn;
    private int signalColumns;
    /**
     * Both readers replace a null stored string with an empty one, so an instance they build
     * always holds a non-null path.
     */
    private String fontPath;
    public int outTypeMarginLeft;
    public int outTypeMarginRight;
    public int outSignalMargin;
    public int typeSuffixScale;
    public int boltScale;
    public int boltAnim;
    public int boltSpeed;
    public int dotScale;
    /**
     * Every instance gets its own array: the constructor and defaults() clone
     * Prefs.OUT_DEFAULT_ORDER, copy and applyKeyFrom clone the source, and the readers decode a
     * fresh one.
     */
    public int[] outOrder;
    public int typeWeight;
    public int trackAlpha;
    public boolean debugLog;

    /**
     * Used only by readOutTypeSize when out_type_size_dp is missing; nothing in this class writes
     * this key back.
     */
    private static final String LEGACY_KEY_OUT_TYPE_SIZE = "out_type_size";
    private static final int LEGACY_DEF_OUT_TYPE_SIZE = 32;

    /**
     * Every reader, copy and defaults() start from new TrioSettings(), so any field they leave
     * unassigned keeps the value set here; fields not listed start at Java's 0 or false.
     */
    public TrioSettings() {
        this.enabled = true;
        this.mergeIcons = true;
        this.wifiScale = 100;
        this.signalPitch = 100;
        this.signalBarWidth = 100;
        this.trioMorph = true;
        this.trioRowGap = 6;
        this.trioMorphDebug = -1;
        this.trioChargeBreath = true;
        this.trioBtBattery = 3;
        this.trioCompactRow = true;
        this.trioKeepIcons = true;
        this.aodNativeBar = true;
        this.navStyle = 2;
        // The same literal is the fallback that readRingLayout returns for a null stored string,
        // so a fresh instance holds the zones that such a layout would decode to.
        this.ringZones = Prefs.decodeLayout("||");
        this.capGap = 100;
        this.roleColors = true;
        // These role colour ints are repeated as read defaults in both readers and in defaults();
        // all four places must change together or a fresh instance and a read-back one will
        // differ.
        this.criticalOnDark = -50384;
        this.criticalOnLight = -50384;
        this.chargingOnDark = -13318311;
        this.chargingOnLight = -14708931;
        this.lowOnDark = -870144;
        this.lowOnLight = -3565824;
        this.lowThreshold = 20;
        this.criticalThreshold = 20;
        this.chargingThreshold = 100;
        this.normalThreshold = 100;
        this.tempThreshold = 40;
        this.highTempOnDark = -47814;
        this.highTempOnLight = -50384;
        this.ringStroke = 14;
        this.arcStroke = 7;
        this.valueSize = 36;
        this.valueWeight = 600;
        this.clockSize = 36;
        this.clockWeight = 600;
        this.typeSize = 36;
        this.outTypeSize = 14;
        this.outSignalSize = 16;
        this.outDotSize = 100;
        this.stackLabel = 1;
        this.antiBurnIn = true;
        this.signalColumns = 4;
        this.fontPath = "";
        this.outTypeMarginLeft = 2;
        this.outTypeMarginRight = 2;
        this.outSignalMargin = 2;
        this.typeSuffixScale = 65;
        this.boltScale = 100;
        this.boltSpeed = 100;
        this.dotScale = 100;
        // Cloned so that writing into one instance's outOrder cannot alter the shared default
        // array or any other instance.
        this.outOrder = (int[]) Prefs.OUT_DEFAULT_ORDER.clone();
        this.typeWeight = 600;
        this.trackAlpha = 56;
        this.clockLunarGap = 2;
        this.clockStyle = 1;
        this.shadeWeatherOpensApp = true;
        this.perfScale = 100;
        this.perfWeight = 600;
        this.glyphScale = 100;
    }

    /**
     * Static entry points so callers can write TrioSettings.from(...) or TrioSettings.defaults()
     * without going through Companion; each forwards its arguments unchanged.
     */
    public static final int[][] copyZones(int[][] zones) {
        return Companion.copyZones(zones);
    }

    public static final TrioSettings defaults() {
        return Companion.defaults();
    }

    public static final TrioSettings from(SharedPreferences sp) {
        return Companion.from(sp);
    }

    /**
     * density only matters when the stored type size is in the legacy pixel key; the one-argument
     * form passes 3.0.
     */
    public static final TrioSettings from(SharedPreferences sp, float density) {
        return Companion.from(sp, density);
    }

    public static final TrioSettings from(SharedPreferences sp, float density, int styleHint) {
        return Companion.from(sp, density, styleHint);
    }

    public static final TrioSettings fromBundle(Bundle b) {
        return Companion.fromBundle(b);
    }

    /**
     * Declared to throw because applyKeyFrom is declared to; array clone itself does not raise it.
     */
    public static final TrioSettings fromBundle(Bundle b, TrioSettings mergeBase) throws CloneNotSupportedException {
        return Companion.fromBundle(b, mergeBase);
    }

    /** Copies the single setting named by {@code key} from {@code src}; false when the key is unknown. */
    public final boolean applyKeyFrom(TrioSettings src, String key) throws CloneNotSupportedException {
        // A null source or key changes nothing and reports false, the same answer as an unknown
        // key.
        if (src == null || key == null) {
            return false;
        }
        // The cases below list only base names, so a key that Prefs.isCapsuleKey accepts is first
        // reduced with Prefs.styledBase before it is matched.
        if (Prefs.isCapsuleKey(key)) {
            key = Prefs.styledBase(key);
        }
        // Each case copies exactly one field from src and returns true, even when the value is
        // unchanged; only scope, nav style, nav labels and trio style are normalised, and nothing
        // is clamped here.
        switch (key) {
            case "enabled":
                this.enabled = src.enabled;
                return true;
            case "merge_icons":
                this.mergeIcons = src.mergeIcons;
                return true;
            case "harmony_stacked":
                this.harmonyStacked = src.harmonyStacked;
                return true;
            case "show_wifi":
                this.showWifi = src.showWifi;
                return true;
            case "show_mobile":
                this.showMobile = src.showMobile;
                return true;
            case "show_value":
                this.showValue = src.showValue;
                return true;
            case "show_bolt":
                this.showBolt = src.showBolt;
                return true;
            case "show_mobile_activity":
                this.showMobileActivity = src.showMobileActivity;
                return true;
            case "type_hide_on_wifi":
                this.typeHideOnWifi = src.typeHideOnWifi;
                return true;
            case "charging_shows_value":
                this.chargingShowsValue = src.chargingShowsValue;
                return true;
            case "perf_temp_charging_only":
                this.perfTempChargingOnly = src.perfTempChargingOnly;
                return true;
            case "wifi_scale":
                this.wifiScale = src.wifiScale;
                return true;
            case "capsule_length":
                this.capsuleLength = src.capsuleLength;
                return true;
            case "capsule_left_dx":
                this.capsuleLeftDx = src.capsuleLeftDx;
                return true;
            case "capsule_left_dy":
                this.capsuleLeftDy = src.capsuleLeftDy;
                return true;
            case "capsule_right_dx":
                this.capsuleRightDx = src.capsuleRightDx;
                return true;
            case "capsule_right_dy":
                this.capsuleRightDy = src.capsuleRightDy;
                return true;
            case "ring_spacing_x":
                this.ringSpacingX = src.ringSpacingX;
                return true;
            case "ring_spacing_y":
                this.ringSpacingY = src.ringSpacingY;
                return true;
            case "signal_pitch_pct":
                this.signalPitch = src.signalPitch;
                return true;
            case "signal_bar_width_pct":
                this.signalBarWidth = src.signalBarWidth;
                return true;
            case "ring_text_fit_opening":
                this.ringTextFitOpening = src.ringTextFitOpening;
                return true;
            case "ring_centre_on_circle":
                this.ringCentreOnCircle = src.ringCentreOnCircle;
                return true;
            case "type_short_5a":
                this.typeShort5A = src.typeShort5A;
                return true;
            case "ring_stack_flat":
                this.ringStackFlat = src.ringStackFlat;
                return true;
            case "clock_ink_centre":
                this.clockInkCentre = src.clockInkCentre;
                return true;
            case "opening_text_inset":
                this.openingTextInset = src.openingTextInset;
                return true;
            case "ring_row_pitch_follow":
                this.ringRowPitchFollow = src.ringRowPitchFollow;
                return true;
            case "show_collision_box":
                this.showCollisionBox = src.showCollisionBox;
                return true;
            case "conflict_warning":
                this.conflictWarning = src.conflictWarning;
                return true;
            case "replace_wifi_icon":
                this.replaceWifiIcon = src.replaceWifiIcon;
                return true;
            case "replace_status_icon":
                this.replaceStatusIcon = src.replaceStatusIcon;
                return true;
            case "trio_morph":
                this.trioMorph = src.trioMorph;
                return true;
            case "trio_row_gap":
                this.trioRowGap = src.trioRowGap;
                return true;
            case "trio_digit_size":
                this.trioDigitSize = src.trioDigitSize;
                return true;
            case "trio_morph_debug":
                this.trioMorphDebug = src.trioMorphDebug;
                return true;
            case "trio_morph_toast":
                this.trioMorphToast = src.trioMorphToast;
                return true;
            case "traffic_arrows":
                this.trafficArrows = src.trafficArrows;
                return true;
            case "mobile_traffic_arrows":
                this.mobileTrafficArrows = src.mobileTrafficArrows;
                return true;
            case "trio_charge_breath":
                this.trioChargeBreath = src.trioChargeBreath;
                return true;
            case "trio_bt_battery":
                this.trioBtBattery = src.trioBtBattery;
                return true;
            case "trio_compact_row":
                this.trioCompactRow = src.trioCompactRow;
                return true;
            case "trio_keep_icons":
                this.trioKeepIcons = src.trioKeepIcons;
                return true;
            case "capsule_no_scale":
                this.capsuleNoScale = src.capsuleNoScale;
                return true;
            case "panel_native_icons":
                this.panelNativeIcons = src.panelNativeIcons;
                return true;
            case "aod_native_bar":
                this.aodNativeBar = src.aodNativeBar;
                return true;
            case "magicos10_invert":
                this.magicos10Invert = src.magicos10Invert;
                return true;
            case "hide_status_clock":
                this.hideStatusClock = src.hideStatusClock;
                return true;
            case "hide_alarm_icon":
                this.hideAlarmIcon = src.hideAlarmIcon;
                return true;
            case "hide_bluetooth_icon":
                this.hideBluetoothIcon = src.hideBluetoothIcon;
                return true;
            case "hide_privacy_chip":
                this.hidePrivacyChip = src.hidePrivacyChip;
                return true;
            case "cc_volume_longpress":
                this.ccVolumeLongpress = src.ccVolumeLongpress;
                return true;
            case "dual_signal":
                this.dualSignal = src.dualSignal;
                return true;
            case "dual_signal_label":
                this.dualSignalLabel = src.dualSignalLabel;
                return true;
            case "effective_scope":
                // Normalised on the way in, so a source holding an unnormalised scope cannot pass
                // it to this instance.
                this.effectiveScope = Prefs.INSTANCE.normalizeScope(src.effectiveScope);
                return true;
            case "systemui.hide_sim2":
                this.hideSim2 = src.hideSim2;
                return true;
            case "systemui.hide_net_type":
                this.hideNetType = src.hideNetType;
                return true;
            case "systemui.notif.hide_charging":
                this.notifHideCharging = src.notifHideCharging;
                return true;
            case "systemui.notif.hide_hotspot":
                this.notifHideHotspot = src.notifHideHotspot;
                return true;
            case "systemui.notif.hide_usb":
                this.notifHideUsb = src.notifHideUsb;
                return true;
            case "mobile_type_mode":
                this.mobileTypeMode = src.mobileTypeMode;
                return true;
            // The field for this key is valueCentred; the key name and the field name differ, so
            // searches by one will not find the other.
            case "swap_wifi_value":
                this.valueCentred = src.valueCentred;
                return true;
            case "nav_style":
                // nav_style, nav_labels and trio_style are all re-normalised with their Prefs
                // helpers, as toBundle does when writing them.
                this.navStyle = Prefs.normalizeNavStyle(src.navStyle);
                return true;
            case "nav_labels":
                this.navLabels = Prefs.normalizeNavLabels(src.navLabels);
                return true;
            case "trio_style":
                this.trioStyle = Prefs.normalizeTrioStyle(src.trioStyle);
                return true;
            // Deep-copied and padded to five rows, so later edits to src's zones do not reach this
            // instance.
            case "ring_layout":
                this.ringZones = TrioSettings.Companion.copyZones(src.ringZones);
                return true;
            case "dual_sim_signal":
                this.dualSim = src.dualSim;
                return true;
            case "signal_mode":
                this.signalMode = src.signalMode;
                return true;
            case "stacked_signal":
                this.stackedSignal = src.stackedSignal;
                return true;
            case "show_sim_1":
                this.showSim1 = src.showSim1;
                return true;
            case "show_sim_2":
                this.showSim2 = src.showSim2;
                return true;
            case "data_sim_only":
                this.dataSimOnly = src.dataSimOnly;
                return true;
            case "show_percent":
                this.showPercent = src.showPercent;
                return true;
            case "cap_gap":
                this.capGap = src.capGap;
                return true;
            case "perf_power":
                this.perfPower = src.perfPower;
                return true;
            case "perf_running":
                this.perfRunning = src.perfRunning;
                return true;
            // Assigned directly because this method is inside the class; outside code must use
            // setClockSeconds.
            case "clock_seconds":
                this.clockSeconds = src.clockSeconds;
                return true;
            case "clock_date":
                this.clockDate = src.clockDate;
                return true;
            case "clock_weekday":
                this.clockWeekday = src.clockWeekday;
                return true;
            case "clock_top_offset_x":
                this.clockTopOffsetX = src.clockTopOffsetX;
                return true;
            case "clock_bottom_offset_x":
                this.clockBottomOffsetX = src.clockBottomOffsetX;
                return true;
            case "clock_lunar_gap":
                this.clockLunarGap = src.clockLunarGap;
                return true;
            case "clock_row_gap":
                this.clockRowGap = src.clockRowGap;
                return true;
            case "clock_lunar":
                this.clockLunar = src.clockLunar;
                return true;
            case "clock_date_format":
                this.clockDateFormat = src.clockDateFormat;
                return true;
            case "clock_weekday_format":
                this.clockWeekdayFormat = src.clockWeekdayFormat;
                return true;
            case "color_clock_weekday_on_dark":
                this.clockWeekdayColorOnDark = src.clockWeekdayColorOnDark;
                return true;
            case "color_clock_weekday_on_light":
                this.clockWeekdayColorOnLight = src.clockWeekdayColorOnLight;
                return true;
            case "color_clock_date_on_dark":
                this.clockDateColorOnDark = src.clockDateColorOnDark;
                return true;
            case "color_clock_date_on_light":
                this.clockDateColorOnLight = src.clockDateColorOnLight;
                return true;
            case "color_clock_lunar_on_dark":
                this.clockLunarColorOnDark = src.clockLunarColorOnDark;
                return true;
            case "color_clock_lunar_on_light":
                this.clockLunarColorOnLight = src.clockLunarColorOnLight;
                return true;
            case "clock_weather":
                this.clockWeather = src.clockWeather;
                return true;
            case "clock_weather_style":
                this.clockWeatherStyle = src.clockWeatherStyle;
                return true;
            case "clock_style":
                this.clockStyle = src.clockStyle;
                return true;
            case "color_clock_weather_on_dark":
                this.clockWeatherColorOnDark = src.clockWeatherColorOnDark;
                return true;
            case "color_clock_weather_on_light":
                this.clockWeatherColorOnLight = src.clockWeatherColorOnLight;
                return true;
            case "shade_hide_cc_power":
                this.shadeHidePower = src.shadeHidePower;
                return true;
            case "shade_hide_notif_bell":
                this.shadeHideBell = src.shadeHideBell;
                return true;
            case "shade_lunar":
                this.shadeLunar = src.shadeLunar;
                return true;
            case "shade_weather":
                this.shadeWeather = src.shadeWeather;
                return true;
            case "shade_weather_style":
                this.shadeWeatherStyle = src.shadeWeatherStyle;
                return true;
            case "shade_weather_opens_app":
                this.shadeWeatherOpensApp = src.shadeWeatherOpensApp;
                return true;
            case "perf_temp":
                this.perfTemp = src.perfTemp;
                return true;
            case "perf_fps":
                this.perfFps = src.perfFps;
                return true;
            case "perf_scale_pct":
                this.perfScale = src.perfScale;
                return true;
            case "perf_weight":
                this.perfWeight = src.perfWeight;
                return true;
            case "perf_line_gap":
                this.perfLineGap = src.perfLineGap;
                return true;
            case "glyph_scale_pct":
                this.glyphScale = src.glyphScale;
                return true;
            case "role_colors":
                this.roleColors = src.roleColors;
                return true;
            case "color_critical_on_dark":
                this.criticalOnDark = src.criticalOnDark;
                return true;
            case "color_critical_on_light":
                this.criticalOnLight = src.criticalOnLight;
                return true;
            case "color_charging_on_dark":
                this.chargingOnDark = src.chargingOnDark;
                return true;
            case "color_charging_on_light":
                this.chargingOnLight = src.chargingOnLight;
                return true;
            case "color_low_on_dark":
                this.lowOnDark = src.lowOnDark;
                return true;
            case "color_low_on_light":
                this.lowOnLight = src.lowOnLight;
                return true;
            case "low_threshold":
                this.lowThreshold = src.lowThreshold;
                return true;
            case "critical_threshold":
                this.criticalThreshold = src.criticalThreshold;
                return true;
            case "charging_threshold":
                this.chargingThreshold = src.chargingThreshold;
                return true;
            case "normal_threshold":
                this.normalThreshold = src.normalThreshold;
                return true;
            case "color_normal_on_dark":
                this.normalOnDark = src.normalOnDark;
                return true;
            case "color_normal_on_light":
                this.normalOnLight = src.normalOnLight;
                return true;
            case "role_colors_temp":
                this.roleColorsTemp = src.roleColorsTemp;
                return true;
            case "temp_threshold":
                this.tempThreshold = src.tempThreshold;
                return true;
            case "color_high_temp_on_dark":
                this.highTempOnDark = src.highTempOnDark;
                return true;
            case "color_high_temp_on_light":
                this.highTempOnLight = src.highTempOnLight;
                return true;
            case "ring_stroke":
                this.ringStroke = src.ringStroke;
                return true;
            case "arc_stroke":
                this.arcStroke = src.arcStroke;
                return true;
            case "value_size":
                this.valueSize = src.valueSize;
                return true;
            case "value_weight":
                this.valueWeight = src.valueWeight;
                return true;
            case "clock_size":
                this.clockSize = src.clockSize;
                return true;
            case "clock_weight":
                this.clockWeight = src.clockWeight;
                return true;
            case "type_size":
                this.typeSize = src.typeSize;
                return true;
            case "out_type_size_dp":
                this.outTypeSize = src.outTypeSize;
                return true;
            case "out_signal_size_dp":
                this.outSignalSize = src.outSignalSize;
                return true;
            case "out_dot_size_pct":
                this.outDotSize = src.outDotSize;
                return true;
            case "stack_style":
                this.stackStyle = src.stackStyle;
                return true;
            case "stack_label":
                this.stackLabel = src.stackLabel;
                return true;
            case "anti_burn_in":
                this.antiBurnIn = src.antiBurnIn;
                return true;
            case "signal_columns":
                this.signalColumns = src.signalColumns;
                return true;
            case "font_path":
                this.fontPath = src.fontPath;
                return true;
            case "out_type_margin_left_dp":
                this.outTypeMarginLeft = src.outTypeMarginLeft;
                return true;
            case "out_type_margin_right_dp":
                this.outTypeMarginRight = src.outTypeMarginRight;
                return true;
            case "out_signal_margin_dp":
                this.outSignalMargin = src.outSignalMargin;
                return true;
            case "type_suffix_scale":
                this.typeSuffixScale = src.typeSuffixScale;
                return true;
            case "bolt_scale":
                this.boltScale = src.boltScale;
                return true;
            case "bolt_anim":
                this.boltAnim = src.boltAnim;
                return true;
            case "bolt_speed":
                this.boltSpeed = src.boltSpeed;
                return true;
            case "dot_scale":
                this.dotScale = src.dotScale;
                return true;
            // Cloned so the two instances never share one order array.
            case "out_ring_order":
                this.outOrder = (int[]) src.outOrder.clone();
                return true;
            case "type_weight":
                this.typeWeight = src.typeWeight;
                return true;
            case "track_alpha":
                this.trackAlpha = src.trackAlpha;
                return true;
            case "debug_log":
                this.debugLog = src.debugLog;
                return true;
            // Keys without a case, such as the legacy show_mobile_type, ring_slots, ring_slots_v2
            // and out_type_size, return false; fromBundle's merge therefore skips them, and values
            // derived only from them do not replace the base's.
            default:
                return false;
        }
    }

    public final TrioSettings copy() {
        // Builds a field-by-field copy on a fresh instance; a new field must be added here and
        // also to equals, applyKeyFrom, toBundle and both readers, or it will silently fall back
        // to its constructor value.
        TrioSettings out = new TrioSettings();
        out.enabled = this.enabled;
        out.mergeIcons = this.mergeIcons;
        out.harmonyStacked = this.harmonyStacked;
        out.showWifi = this.showWifi;
        out.showMobile = this.showMobile;
        out.showValue = this.showValue;
        out.showBolt = this.showBolt;
        out.showMobileActivity = this.showMobileActivity;
        out.typeHideOnWifi = this.typeHideOnWifi;
        out.chargingShowsValue = this.chargingShowsValue;
        out.perfTempChargingOnly = this.perfTempChargingOnly;
        out.wifiScale = this.wifiScale;
        out.capsuleLength = this.capsuleLength;
        out.capsuleLeftDx = this.capsuleLeftDx;
        out.capsuleLeftDy = this.capsuleLeftDy;
        out.capsuleRightDx = this.capsuleRightDx;
        out.capsuleRightDy = this.capsuleRightDy;
        out.ringSpacingX = this.ringSpacingX;
        out.ringSpacingY = this.ringSpacingY;
        out.signalPitch = this.signalPitch;
        out.signalBarWidth = this.signalBarWidth;
        out.ringTextFitOpening = this.ringTextFitOpening;
        out.ringCentreOnCircle = this.ringCentreOnCircle;
        out.typeShort5A = this.typeShort5A;
        out.ringStackFlat = this.ringStackFlat;
        out.clockInkCentre = this.clockInkCentre;
        out.openingTextInset = this.openingTextInset;
        out.ringRowPitchFollow = this.ringRowPitchFollow;
        out.showCollisionBox = this.showCollisionBox;
        out.conflictWarning = this.conflictWarning;
        out.replaceWifiIcon = this.replaceWifiIcon;
        out.replaceStatusIcon = this.replaceStatusIcon;
        out.trioMorph = this.trioMorph;
        out.trioRowGap = this.trioRowGap;
        out.trioDigitSize = this.trioDigitSize;
        out.trioMorphDebug = this.trioMorphDebug;
        out.trioMorphToast = this.trioMorphToast;
        out.trafficArrows = this.trafficArrows;
        out.mobileTrafficArrows = this.mobileTrafficArrows;
        out.trioChargeBreath = this.trioChargeBreath;
        out.trioBtBattery = this.trioBtBattery;
        out.trioCompactRow = this.trioCompactRow;
        out.trioKeepIcons = this.trioKeepIcons;
        out.capsuleNoScale = this.capsuleNoScale;
        out.panelNativeIcons = this.panelNativeIcons;
        out.aodNativeBar = this.aodNativeBar;
        out.magicos10Invert = this.magicos10Invert;
        out.hideStatusClock = this.hideStatusClock;
        out.hideAlarmIcon = this.hideAlarmIcon;
        out.hideBluetoothIcon = this.hideBluetoothIcon;
        out.hidePrivacyChip = this.hidePrivacyChip;
        out.ccVolumeLongpress = this.ccVolumeLongpress;
        out.dualSignal = this.dualSignal;
        out.dualSignalLabel = this.dualSignalLabel;
        out.effectiveScope = this.effectiveScope;
        out.hideSim2 = this.hideSim2;
        out.hideNetType = this.hideNetType;
        out.notifHideCharging = this.notifHideCharging;
        out.notifHideHotspot = this.notifHideHotspot;
        out.notifHideUsb = this.notifHideUsb;
        out.mobileTypeMode = this.mobileTypeMode;
        out.valueCentred = this.valueCentred;
        out.navStyle = this.navStyle;
        out.navLabels = this.navLabels;
        out.trioStyle = this.trioStyle;
        // Goes through copyZones, so the copy always has five rows even when this instance holds
        // fewer.
        out.ringZones = TrioSettings.Companion.copyZones(this.ringZones);
        out.dualSim = this.dualSim;
        out.signalMode = this.signalMode;
        out.stackedSignal = this.stackedSignal;
        out.showSim1 = this.showSim1;
        out.showSim2 = this.showSim2;
        out.dataSimOnly = this.dataSimOnly;
        out.showPercent = this.showPercent;
        out.capGap = this.capGap;
        out.perfPower = this.perfPower;
        out.perfRunning = this.perfRunning;
        // Uses the setter for the private field; the other private fields below are assigned
        // directly, which has the same effect inside this class.
        out.setClockSeconds(this.clockSeconds);
        out.clockDate = this.clockDate;
        out.clockWeekday = this.clockWeekday;
        out.clockTopOffsetX = this.clockTopOffsetX;
        out.clockBottomOffsetX = this.clockBottomOffsetX;
        out.clockLunarGap = this.clockLunarGap;
        out.clockRowGap = this.clockRowGap;
        out.clockLunar = this.clockLunar;
        out.clockDateFormat = this.clockDateFormat;
        out.clockWeekdayFormat = this.clockWeekdayFormat;
        out.clockWeekdayColorOnDark = this.clockWeekdayColorOnDark;
        out.clockWeekdayColorOnLight = this.clockWeekdayColorOnLight;
        out.clockDateColorOnDark = this.clockDateColorOnDark;
        out.clockDateColorOnLight = this.clockDateColorOnLight;
        out.clockLunarColorOnDark = this.clockLunarColorOnDark;
        out.clockLunarColorOnLight = this.clockLunarColorOnLight;
        out.clockWeather = this.clockWeather;
        out.clockWeatherStyle = this.clockWeatherStyle;
        out.clockStyle = this.clockStyle;
        out.clockWeatherColorOnDark = this.clockWeatherColorOnDark;
        out.clockWeatherColorOnLight = this.clockWeatherColorOnLight;
        out.shadeHidePower = this.shadeHidePower;
        out.shadeHideBell = this.shadeHideBell;
        out.shadeLunar = this.shadeLunar;
        out.shadeWeather = this.shadeWeather;
        out.shadeWeatherStyle = this.shadeWeatherStyle;
        out.shadeWeatherOpensApp = this.shadeWeatherOpensApp;
        out.perfTemp = this.perfTemp;
        out.perfFps = this.perfFps;
        out.perfScale = this.perfScale;
        out.perfWeight = this.perfWeight;
        out.perfLineGap = this.perfLineGap;
        out.glyphScale = this.glyphScale;
        out.roleColors = this.roleColors;
        out.criticalOnDark = this.criticalOnDark;
        out.criticalOnLight = this.criticalOnLight;
        out.chargingOnDark = this.chargingOnDark;
        out.chargingOnLight = this.chargingOnLight;
        out.lowOnDark = this.lowOnDark;
        out.lowOnLight = this.lowOnLight;
        out.lowThreshold = this.lowThreshold;
        out.criticalThreshold = this.criticalThreshold;
        out.chargingThreshold = this.chargingThreshold;
        out.normalThreshold = this.normalThreshold;
        out.normalOnDark = this.normalOnDark;
        out.normalOnLight = this.normalOnLight;
        out.roleColorsTemp = this.roleColorsTemp;
        out.tempThreshold = this.tempThreshold;
        out.highTempOnDark = this.highTempOnDark;
        out.highTempOnLight = this.highTempOnLight;
        out.ringStroke = this.ringStroke;
        out.arcStroke = this.arcStroke;
        out.valueSize = this.valueSize;
        out.valueWeight = this.valueWeight;
        out.clockSize = this.clockSize;
        out.clockWeight = this.clockWeight;
        out.typeSize = this.typeSize;
        out.outTypeSize = this.outTypeSize;
        out.outSignalSize = this.outSignalSize;
        out.outDotSize = this.outDotSize;
        out.stackStyle = this.stackStyle;
        out.stackLabel = this.stackLabel;
        out.antiBurnIn = this.antiBurnIn;
        out.signalColumns = this.signalColumns;
        out.fontPath = this.fontPath;
        out.outTypeMarginLeft = this.outTypeMarginLeft;
        out.outTypeMarginRight = this.outTypeMarginRight;
        out.outSignalMargin = this.outSignalMargin;
        out.typeSuffixScale = this.typeSuffixScale;
        out.boltScale = this.boltScale;
        out.boltAnim = this.boltAnim;
        out.boltSpeed = this.boltSpeed;
        out.dotScale = this.dotScale;
        // Cloned so that the copy and this instance can be changed independently.
        out.outOrder = (int[]) this.outOrder.clone();
        out.typeWeight = this.typeWeight;
        out.trackAlpha = this.trackAlpha;
        out.debugLog = this.debugLog;
        return out;
    }

    /**
     * Copy under {@code preservedStyle} whose per-style components (visibility, signal,
     * ring layout) come from {@code src}; a null {@code src} returns this instance.
     */
    public final TrioSettings withComponentsFrom(TrioSettings src, int preservedStyle) {
        // A null src returns this very instance rather than a copy, so a caller that then mutates
        // the result changes the receiver.
        if (src == null) return this;
        // Works on a copy so this instance keeps its own values for every field.
        TrioSettings out = copy();
        // The copy keeps the caller's style, normalised, while the listed per-style options come
        // from src; every other field stays as in this instance.
        out.trioStyle = Prefs.normalizeTrioStyle(preservedStyle);
        out.showWifi = src.showWifi;
        out.showMobile = src.showMobile;
        out.showValue = src.showValue;
        out.showBolt = src.showBolt;
        out.showMobileActivity = src.showMobileActivity;
        out.showSim1 = src.showSim1;
        out.showSim2 = src.showSim2;
        out.mobileTypeMode = src.mobileTypeMode;
        out.valueCentred = src.valueCentred;
        out.dualSim = src.dualSim;
        out.signalMode = src.signalMode;
        out.stackedSignal = src.stackedSignal;
        // Deep copy, so the result does not share zone rows with src.
        out.ringZones = TrioSettings.Companion.copyZones(src.ringZones);
        return out;
    }

    /** True when two settings are field-equal. */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof TrioSettings)) return false;
        TrioSettings other = (TrioSettings) obj;
        // Compares every field, private ones included; ringZones goes through ArraysKt.contentDeepEquals
        // row by row, outOrder through Arrays.equals and fontPath through Intrinsics.areEqual, so
        // separately copied arrays with equal contents compare equal.
        return this.enabled == other.enabled
                && this.mergeIcons == other.mergeIcons
                && this.harmonyStacked == other.harmonyStacked
                && this.showWifi == other.showWifi
                && this.showMobile == other.showMobile
                && this.showValue == other.showValue
                && this.showBolt == other.showBolt
                && this.typeHideOnWifi == other.typeHideOnWifi
                && this.chargingShowsValue == other.chargingShowsValue
                && this.perfTempChargingOnly == other.perfTempChargingOnly
                && this.wifiScale == other.wifiScale
                && this.capsuleLength == other.capsuleLength
                && this.capsuleLeftDx == other.capsuleLeftDx
                && this.capsuleLeftDy == other.capsuleLeftDy
                && this.capsuleRightDx == other.capsuleRightDx
                && this.capsuleRightDy == other.capsuleRightDy
                && this.ringSpacingX == other.ringSpacingX
                && this.ringSpacingY == other.ringSpacingY
                && this.signalPitch == other.signalPitch
                && this.signalBarWidth == other.signalBarWidth
                && this.ringTextFitOpening == other.ringTextFitOpening
                && this.ringCentreOnCircle == other.ringCentreOnCircle
                && this.typeShort5A == other.typeShort5A
                && this.ringStackFlat == other.ringStackFlat
                && this.clockInkCentre == other.clockInkCentre
                && this.openingTextInset == other.openingTextInset
                && this.ringRowPitchFollow == other.ringRowPitchFollow
                && this.showCollisionBox == other.showCollisionBox
                && this.conflictWarning == other.conflictWarning
                && this.mobileTypeMode == other.mobileTypeMode
                && this.showMobileActivity == other.showMobileActivity
                && this.valueCentred == other.valueCentred
                && this.navStyle == other.navStyle
                && this.navLabels == other.navLabels
                && this.trioStyle == other.trioStyle
                && ArraysKt.contentDeepEquals(this.ringZones, other.ringZones)
                && this.dualSim == other.dualSim
                && this.signalMode == other.signalMode
                && this.stackedSignal == other.stackedSignal
                && this.showSim1 == other.showSim1
                && this.showSim2 == other.showSim2
                && this.dataSimOnly == other.dataSimOnly
                && this.showPercent == other.showPercent
                && this.capGap == other.capGap
                && this.perfPower == other.perfPower
                && this.perfRunning == other.perfRunning
                && this.clockSeconds == other.clockSeconds
                && this.clockDate == other.clockDate
                && this.clockWeekday == other.clockWeekday
                && this.clockTopOffsetX == other.clockTopOffsetX
                && this.clockBottomOffsetX == other.clockBottomOffsetX
                && this.clockLunarGap == other.clockLunarGap
                && this.clockRowGap == other.clockRowGap
                && this.clockLunar == other.clockLunar
                && this.clockDateFormat == other.clockDateFormat
                && this.clockWeekdayFormat == other.clockWeekdayFormat
                && this.clockWeekdayColorOnDark == other.clockWeekdayColorOnDark
                && this.clockWeekdayColorOnLight == other.clockWeekdayColorOnLight
                && this.clockDateColorOnDark == other.clockDateColorOnDark
                && this.clockDateColorOnLight == other.clockDateColorOnLight
                && this.clockLunarColorOnDark == other.clockLunarColorOnDark
                && this.clockLunarColorOnLight == other.clockLunarColorOnLight
                && this.clockWeather == other.clockWeather
                && this.clockWeatherStyle == other.clockWeatherStyle
                && this.clockStyle == other.clockStyle
                && this.clockWeatherColorOnDark == other.clockWeatherColorOnDark
                && this.clockWeatherColorOnLight == other.clockWeatherColorOnLight
                && this.shadeHidePower == other.shadeHidePower
                && this.shadeHideBell == other.shadeHideBell
                && this.shadeLunar == other.shadeLunar
                && this.shadeWeather == other.shadeWeather
                && this.shadeWeatherStyle == other.shadeWeatherStyle
                && this.shadeWeatherOpensApp == other.shadeWeatherOpensApp
                && this.perfTemp == other.perfTemp
                && this.perfFps == other.perfFps
                && this.perfScale == other.perfScale
                && this.perfWeight == other.perfWeight
                && this.perfLineGap == other.perfLineGap
                && this.glyphScale == other.glyphScale
                && this.roleColors == other.roleColors
                && this.criticalOnDark == other.criticalOnDark
                && this.criticalOnLight == other.criticalOnLight
                && this.chargingOnDark == other.chargingOnDark
                && this.chargingOnLight == other.chargingOnLight
                && this.lowOnDark == other.lowOnDark
                && this.lowOnLight == other.lowOnLight
                && this.lowThreshold == other.lowThreshold
                && this.criticalThreshold == other.criticalThreshold
                && this.chargingThreshold == other.chargingThreshold
                && this.normalThreshold == other.normalThreshold
                && this.normalOnDark == other.normalOnDark
                && this.normalOnLight == other.normalOnLight
                && this.roleColorsTemp == other.roleColorsTemp
                && this.tempThreshold == other.tempThreshold
                && this.highTempOnDark == other.highTempOnDark
                && this.highTempOnLight == other.highTempOnLight
                && this.ringStroke == other.ringStroke
                && this.arcStroke == other.arcStroke
                && this.valueSize == other.valueSize
                && this.valueWeight == other.valueWeight
                && this.clockSize == other.clockSize
                && this.clockWeight == other.clockWeight
                && this.typeSize == other.typeSize
                && this.outTypeSize == other.outTypeSize
                && this.outSignalSize == other.outSignalSize
                && this.outDotSize == other.outDotSize
                && this.stackStyle == other.stackStyle
                && this.stackLabel == other.stackLabel
                && this.antiBurnIn == other.antiBurnIn
                && this.signalColumns == other.signalColumns
                && Intrinsics.areEqual(this.fontPath, other.fontPath)
                && this.outTypeMarginLeft == other.outTypeMarginLeft
                && this.outTypeMarginRight == other.outTypeMarginRight
                && this.outSignalMargin == other.outSignalMargin
                && this.typeSuffixScale == other.typeSuffixScale
                && this.boltScale == other.boltScale
                && this.boltAnim == other.boltAnim
                && this.boltSpeed == other.boltSpeed
                && this.dotScale == other.dotScale
                && Arrays.equals(this.outOrder, other.outOrder)
                && this.typeWeight == other.typeWeight
                && this.trackAlpha == other.trackAlpha
                && this.replaceWifiIcon == other.replaceWifiIcon
                && this.replaceStatusIcon == other.replaceStatusIcon
                && this.trioMorph == other.trioMorph
                && this.trioRowGap == other.trioRowGap
                && this.trioDigitSize == other.trioDigitSize
                && this.trioMorphDebug == other.trioMorphDebug
                && this.trioMorphToast == other.trioMorphToast
                && this.trafficArrows == other.trafficArrows
                && this.mobileTrafficArrows == other.mobileTrafficArrows
                && this.trioChargeBreath == other.trioChargeBreath
                && this.trioBtBattery == other.trioBtBattery
                && this.trioCompactRow == other.trioCompactRow
                && this.trioKeepIcons == other.trioKeepIcons
                && this.capsuleNoScale == other.capsuleNoScale
                && this.panelNativeIcons == other.panelNativeIcons
                && this.aodNativeBar == other.aodNativeBar
                && this.magicos10Invert == other.magicos10Invert
                && this.hideStatusClock == other.hideStatusClock
                && this.hideAlarmIcon == other.hideAlarmIcon
                && this.hideBluetoothIcon == other.hideBluetoothIcon
                && this.hidePrivacyChip == other.hidePrivacyChip
                && this.ccVolumeLongpress == other.ccVolumeLongpress
                && this.dualSignal == other.dualSignal
                && this.dualSignalLabel == other.dualSignalLabel
                && this.effectiveScope == other.effectiveScope
                && this.hideSim2 == other.hideSim2
                && this.hideNetType == other.hideNetType
                && this.notifHideCharging == other.notifHideCharging
                && this.notifHideHotspot == other.notifHideHotspot
                && this.notifHideUsb == other.notifHideUsb
                && this.debugLog == other.debugLog;
    }

    /** Hash over a subset of the fields compared by {@link #equals}; never 0. */
    @Override
    public int hashCode() {
        // Mixes eleven fields that equals also compares, so equal instances always hash alike.
        // Ints wrap on overflow. The sum is computed once for the test and again for the result,
        // and 1 is returned when it is 0. Example: with every mixed field zero or false except
        // glyphScale = 5, the chain gives 5, which is returned; with glyphScale also 0 the chain
        // gives 0 and the method returns 1.
        return (((((((((((this.enabled ? 1 : 0) ^ (this.mobileTypeMode << 1)) ^ this.trioStyle) * 31
                + (this.perfPower ? 1 : 0)) * 31
                + (this.perfRunning ? 1 : 0)) * 31
                + (this.perfTemp ? 1 : 0)) * 31
                + (this.perfFps ? 1 : 0)) * 31
                + this.perfScale) * 31
                + this.perfWeight) * 31
                + this.perfLineGap) * 31
                + this.effectiveScope) * 31
                + this.glyphScale != 0 ? (((((((((((this.enabled ? 1 : 0) ^ (this.mobileTypeMode << 1)) ^ this.trioStyle) * 31
                + (this.perfPower ? 1 : 0)) * 31
                + (this.perfRunning ? 1 : 0)) * 31
                + (this.perfTemp ? 1 : 0)) * 31
                + (this.perfFps ? 1 : 0)) * 31
                + this.perfScale) * 31
                + this.perfWeight) * 31
                + this.perfLineGap) * 31
                + this.effectiveScope) * 31
                + this.glyphScale
                : 1;
    }

    /**
     * Writes every field into a new Bundle: per-style options under Prefs.styledKey names for the
     * current style, the rest under their bare names, with layout and order encoded as strings.
     */
    public final Bundle toBundle() {
        Bundle b = new Bundle();
        // Normalised once and used both for the stored trio_style and for every styled key, so
        // fromBundle, which normalises trio_style again, builds the same styled keys and finds
        // these entries.
        int trioNow = Prefs.normalizeTrioStyle(this.trioStyle);
        b.putInt("nav_style", Prefs.normalizeNavStyle(this.navStyle));
        b.putInt("nav_labels", Prefs.normalizeNavLabels(this.navLabels));
        b.putInt("trio_style", trioNow);
        b.putBoolean("enabled", this.enabled);
        b.putBoolean("merge_icons", this.mergeIcons);
        b.putBoolean("harmony_stacked", this.harmonyStacked);
        // Written only under the style-keyed name; the bare show_wifi key is never written, so
        // readers reach it only as their fallback.
        b.putBoolean(Prefs.styledKey("show_wifi", trioNow), this.showWifi);
        b.putBoolean(Prefs.styledKey("show_mobile", trioNow), this.showMobile);
        b.putBoolean(Prefs.styledKey("show_value", trioNow), this.showValue);
        b.putBoolean(Prefs.styledKey("show_bolt", trioNow), this.showBolt);
        b.putBoolean("type_hide_on_wifi", this.typeHideOnWifi);
        b.putBoolean("charging_shows_value", this.chargingShowsValue);
        b.putBoolean("perf_temp_charging_only", this.perfTempChargingOnly);
        b.putInt("wifi_scale", this.wifiScale);
        b.putInt("capsule_length", this.capsuleLength);
        b.putInt("capsule_left_dx", this.capsuleLeftDx);
        b.putInt("capsule_left_dy", this.capsuleLeftDy);
        b.putInt("capsule_right_dx", this.capsuleRightDx);
        b.putInt("capsule_right_dy", this.capsuleRightDy);
        b.putInt("ring_spacing_x", this.ringSpacingX);
        b.putInt("ring_spacing_y", this.ringSpacingY);
        b.putInt("signal_pitch_pct", this.signalPitch);
        b.putInt("signal_bar_width_pct", this.signalBarWidth);
        b.putBoolean("ring_text_fit_opening", this.ringTextFitOpening);
        b.putBoolean("ring_centre_on_circle", this.ringCentreOnCircle);
        b.putBoolean("type_short_5a", this.typeShort5A);
        b.putBoolean("ring_stack_flat", this.ringStackFlat);
        b.putBoolean("clock_ink_centre", this.clockInkCentre);
        b.putBoolean("opening_text_inset", this.openingTextInset);
        b.putBoolean("ring_row_pitch_follow", this.ringRowPitchFollow);
        b.putBoolean("show_collision_box", this.showCollisionBox);
        b.putBoolean("conflict_warning", this.conflictWarning);
        // Only the style-keyed mode key is written, which readMobileTypeMode checks first; the
        // legacy show_mobile_type boolean is never written back.
        b.putInt(Prefs.styledKey("mobile_type_mode", trioNow), this.mobileTypeMode);
        b.putBoolean(Prefs.styledKey("show_mobile_activity", trioNow), this.showMobileActivity);
        b.putBoolean(Prefs.styledKey("swap_wifi_value", trioNow), this.valueCentred);
        // Zones are stored as an encoded string under the styled key; fromBundle decodes the same
        // key through readRingLayout.
        b.putString(Prefs.styledKey("ring_layout", trioNow), Prefs.encodeLayout(this.ringZones));
        b.putBoolean(Prefs.styledKey("dual_sim_signal", trioNow), this.dualSim);
        // Bounded to 0..1 on the way out, the same bounds the readers apply on the way in.
        b.putInt(Prefs.styledKey("signal_mode", trioNow), Prefs.clamp(this.signalMode, 0, 1));
        b.putBoolean(Prefs.styledKey("stacked_signal", trioNow), this.stackedSignal);
        b.putBoolean(Prefs.styledKey("show_sim_1", trioNow), this.showSim1);
        b.putBoolean(Prefs.styledKey("show_sim_2", trioNow), this.showSim2);
        b.putBoolean("data_sim_only", this.dataSimOnly);
        b.putBoolean("show_percent", this.showPercent);
        b.putInt("cap_gap", this.capGap);
        b.putBoolean("perf_power", this.perfPower);
        b.putBoolean("perf_running", this.perfRunning);
        // Private fields are written by direct access; the readers restore them through their
        // setters.
        b.putBoolean("clock_seconds", this.clockSeconds);
        b.putBoolean("clock_date", this.clockDate);
        b.putBoolean("clock_weekday", this.clockWeekday);
        b.putInt("clock_top_offset_x", this.clockTopOffsetX);
        b.putInt("clock_bottom_offset_x", this.clockBottomOffsetX);
        b.putInt("clock_lunar_gap", this.clockLunarGap);
        b.putInt("clock_row_gap", this.clockRowGap);
        b.putBoolean("clock_lunar", this.clockLunar);
        b.putInt("clock_date_format", this.clockDateFormat);
        b.putInt("clock_weekday_format", this.clockWeekdayFormat);
        b.putInt("color_clock_weekday_on_dark", this.clockWeekdayColorOnDark);
        b.putInt("color_clock_weekday_on_light", this.clockWeekdayColorOnLight);
        b.putInt("color_clock_date_on_dark", this.clockDateColorOnDark);
        b.putInt("color_clock_date_on_light", this.clockDateColorOnLight);
        b.putInt("color_clock_lunar_on_dark", this.clockLunarColorOnDark);
        b.putInt("color_clock_lunar_on_light", this.clockLunarColorOnLight);
        b.putBoolean("clock_weather", this.clockWeather);
        b.putInt("clock_weather_style", this.clockWeatherStyle);
        b.putInt("clock_style", this.clockStyle);
        b.putInt("color_clock_weather_on_dark", this.clockWeatherColorOnDark);
        b.putInt("color_clock_weather_on_light", this.clockWeatherColorOnLight);
        b.putBoolean("shade_hide_cc_power", this.shadeHidePower);
        b.putBoolean("shade_hide_notif_bell", this.shadeHideBell);
        b.putBoolean("shade_lunar", this.shadeLunar);
        b.putBoolean("shade_weather", this.shadeWeather);
        b.putInt("shade_weather_style", this.shadeWeatherStyle);
        b.putBoolean("shade_weather_opens_app", this.shadeWeatherOpensApp);
        b.putBoolean("perf_temp", this.perfTemp);
        b.putBoolean("perf_fps", this.perfFps);
        b.putInt("perf_scale_pct", this.perfScale);
        b.putInt("perf_weight", this.perfWeight);
        b.putInt("perf_line_gap", this.perfLineGap);
        b.putInt("glyph_scale_pct", this.glyphScale);
        b.putBoolean("role_colors", this.roleColors);
        b.putInt("color_critical_on_dark", this.criticalOnDark);
        b.putInt("color_critical_on_light", this.criticalOnLight);
        b.putInt("color_charging_on_dark", this.chargingOnDark);
        b.putInt("color_charging_on_light", this.chargingOnLight);
        b.putInt("color_low_on_dark", this.lowOnDark);
        b.putInt("color_low_on_light", this.lowOnLight);
        b.putInt("low_threshold", this.lowThreshold);
        b.putInt("critical_threshold", this.criticalThreshold);
        b.putInt("charging_threshold", this.chargingThreshold);
        b.putInt("normal_threshold", this.normalThreshold);
        b.putInt("color_normal_on_dark", this.normalOnDark);
        b.putInt("color_normal_on_light", this.normalOnLight);
        b.putBoolean("role_colors_temp", this.roleColorsTemp);
        b.putInt("temp_threshold", this.tempThreshold);
        b.putInt("color_high_temp_on_dark", this.highTempOnDark);
        b.putInt("color_high_temp_on_light", this.highTempOnLight);
        b.putInt("ring_stroke", this.ringStroke);
        b.putInt("arc_stroke", this.arcStroke);
        b.putInt("value_size", this.valueSize);
        b.putInt("value_weight", this.valueWeight);
        b.putInt("clock_size", this.clockSize);
        b.putInt("clock_weight", this.clockWeight);
        b.putInt("type_size", this.typeSize);
        b.putInt("out_type_size_dp", this.outTypeSize);
        b.putInt("out_signal_size_dp", this.outSignalSize);
        b.putInt("out_dot_size_pct", this.outDotSize);
        b.putInt("stack_style", this.stackStyle);
        b.putInt("stack_label", this.stackLabel);
        b.putBoolean("anti_burn_in", this.antiBurnIn);
        b.putInt("signal_columns", this.signalColumns);
        // Written as is; both readers turn a null read back into an empty string.
        b.putString("font_path", this.fontPath);
        b.putInt("out_type_margin_left_dp", this.outTypeMarginLeft);
        b.putInt("out_type_margin_right_dp", this.outTypeMarginRight);
        b.putInt("out_signal_margin_dp", this.outSignalMargin);
        b.putInt("type_suffix_scale", this.typeSuffixScale);
        b.putInt("bolt_scale", this.boltScale);
        b.putInt("bolt_anim", this.boltAnim);
        b.putInt("bolt_speed", this.boltSpeed);
        b.putInt("dot_scale", this.dotScale);
        // Stored as the string from Prefs.encodeOutOrder; the readers decode it with
        // Prefs.decodeOutOrder and use "1,2,3" when the key is missing.
        b.putString("out_ring_order", Prefs.encodeOutOrder(this.outOrder));
        b.putInt("type_weight", this.typeWeight);
        b.putInt("track_alpha", this.trackAlpha);
        b.putBoolean("debug_log", this.debugLog);
        b.putBoolean("replace_wifi_icon", this.replaceWifiIcon);
        b.putBoolean("replace_status_icon", this.replaceStatusIcon);
        b.putBoolean("trio_morph", this.trioMorph);
        b.putInt("trio_row_gap", this.trioRowGap);
        b.putInt("trio_digit_size", this.trioDigitSize);
        b.putInt("trio_morph_debug", this.trioMorphDebug);
        b.putBoolean("trio_morph_toast", this.trioMorphToast);
        b.putBoolean("traffic_arrows", this.trafficArrows);
        b.putBoolean("mobile_traffic_arrows", this.mobileTrafficArrows);
        b.putBoolean("trio_charge_breath", this.trioChargeBreath);
        b.putInt("trio_bt_battery", this.trioBtBattery);
        b.putBoolean("trio_compact_row", this.trioCompactRow);
        b.putBoolean("trio_keep_icons", this.trioKeepIcons);
        b.putBoolean("capsule_no_scale", this.capsuleNoScale);
        b.putBoolean("panel_native_icons", this.panelNativeIcons);
        b.putBoolean("aod_native_bar", this.aodNativeBar);
        b.putBoolean("magicos10_invert", this.magicos10Invert);
        b.putBoolean("hide_status_clock", this.hideStatusClock);
        b.putBoolean("hide_alarm_icon", this.hideAlarmIcon);
        b.putBoolean("hide_bluetooth_icon", this.hideBluetoothIcon);
        b.putBoolean("hide_privacy_chip", this.hidePrivacyChip);
        b.putBoolean("cc_volume_longpress", this.ccVolumeLongpress);
        b.putBoolean("dual_signal", this.dualSignal);
        b.putBoolean("dual_signal_label", this.dualSignalLabel);
        // Normalised again on write, so a scope set directly on the field is still stored in
        // normal form.
        b.putInt("effective_scope", Prefs.INSTANCE.normalizeScope(this.effectiveScope));
        // These keys carry dotted names; they are matched literally in the readers and in
        // applyKeyFrom.
        b.putBoolean("systemui.hide_sim2", this.hideSim2);
        b.putBoolean("systemui.hide_net_type", this.hideNetType);
        b.putBoolean("systemui.notif.hide_charging", this.notifHideCharging);
        b.putBoolean("systemui.notif.hide_hotspot", this.notifHideHotspot);
        b.putBoolean("systemui.notif.hide_usb", this.notifHideUsb);
        return b;
    }

    /**
     * Holds the readers, the per-source helper lookups, defaults() and copyZones; its private
     * SharedPreferences and Bundle helpers come in matching pairs so both sources resolve keys the
     * same way.
     */
    public static final class Companion {
        private Companion() { }

        /**
         * The marker argument is ignored; this form exists so the outer class can create the
         * single instance with new Companion(null).
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final TrioSettings from(SharedPreferences sp) {
            // Uses 3.0 as the density for the legacy pixel conversion in readOutTypeSize.
            return from(sp, 3.0F);
        }

        public final TrioSettings from(SharedPreferences sp, float density) {
            // Passes -1 so the stored trio_style decides which style-keyed options are read.
            return this.from(sp, density, -1);
        }

        /**
         * Reads the settings for {@code styleHint}, or for the stored {@code trio_style} when the hint
         * is negative. Per-style keys prefer their style-keyed twin and fall back to the bare key.
         */
        public final TrioSettings from(SharedPreferences sp, float density, int styleHint) {
            // Order matters below: trioStyle is settled before any styled read or style-dependent
            // bound, lowThreshold before criticalThreshold, and valueSize and valueWeight before
            // the clock values that default to them.
            TrioSettings t = new TrioSettings();
            t.enabled = sp.getBoolean("enabled", true);
            t.mergeIcons = sp.getBoolean("merge_icons", true);
            t.harmonyStacked = sp.getBoolean("harmony_stacked", false);
            t.navStyle = Prefs.normalizeNavStyle(sp.getInt("nav_style", 2));
            t.navLabels = Prefs.normalizeNavLabels(sp.getInt("nav_labels", 0));
            // Example: styleHint 1 reads style normalizeTrioStyle(1) and ignores the stored
            // trio_style; styleHint -1 reads trio_style (default 0) and normalises it.
            int trioNow = styleHint >= 0 ? Prefs.normalizeTrioStyle(styleHint) : Prefs.normalizeTrioStyle(sp.getInt("trio_style", 0));
            t.trioStyle = trioNow;
            // Each styled read takes the style-keyed twin if present, else the bare key, else the
            // given default; trioNow and t.trioStyle hold the same value here.
            t.showWifi = TrioSettings.Companion.readStyledBoolean(sp, "show_wifi", false, trioNow);
            t.showMobile = TrioSettings.Companion.readStyledBoolean(sp, "show_mobile", true, t.trioStyle);
            t.showMobileActivity = TrioSettings.Companion.readStyledBoolean(sp, "show_mobile_activity", false, t.trioStyle);
            t.showValue = TrioSettings.Companion.readStyledBoolean(sp, "show_value", true, t.trioStyle);
            t.showBolt = TrioSettings.Companion.readStyledBoolean(sp, "show_bolt", true, t.trioStyle);
            t.typeHideOnWifi = sp.getBoolean("type_hide_on_wifi", false);
            t.chargingShowsValue = sp.getBoolean("charging_shows_value", false);
            t.perfTempChargingOnly = sp.getBoolean("perf_temp_charging_only", false);
            // Example of the bounding used throughout: a stored 200 becomes 160, a stored 40
            // becomes 60, and a missing key gives the default 100.
            t.wifiScale = Prefs.clamp(sp.getInt("wifi_scale", 100), 60, 160);
            t.capsuleLength = Prefs.clamp(sp.getInt("capsule_length", 0), -30, 60);
            t.capsuleLeftDx = Prefs.clamp(sp.getInt("capsule_left_dx", 0), -24, 24);
            t.capsuleLeftDy = Prefs.clamp(sp.getInt("capsule_left_dy", 0), -20, 20);
            t.capsuleRightDx = Prefs.clamp(sp.getInt("capsule_right_dx", 0), -24, 24);
            t.capsuleRightDy = Prefs.clamp(sp.getInt("capsule_right_dy", 0), -20, 20);
            t.ringSpacingX = Prefs.clamp(sp.getInt("ring_spacing_x", 0), -10, 20);
            t.ringSpacingY = Prefs.clamp(sp.getInt("ring_spacing_y", 0), -10, 20);
            t.signalPitch = Prefs.clamp(sp.getInt("signal_pitch_pct", 100), 60, 200);
            t.signalBarWidth = Prefs.clamp(sp.getInt("signal_bar_width_pct", 100), 40, 200);
            t.ringTextFitOpening = sp.getBoolean("ring_text_fit_opening", false);
            t.ringCentreOnCircle = sp.getBoolean("ring_centre_on_circle", false);
            t.typeShort5A = sp.getBoolean("type_short_5a", false);
            t.ringStackFlat = sp.getBoolean("ring_stack_flat", false);
            t.clockInkCentre = sp.getBoolean("clock_ink_centre", false);
            t.openingTextInset = sp.getBoolean("opening_text_inset", false);
            t.ringRowPitchFollow = sp.getBoolean("ring_row_pitch_follow", false);
            t.showCollisionBox = sp.getBoolean("show_collision_box", false);
            t.conflictWarning = sp.getBoolean("conflict_warning", false);
            t.replaceWifiIcon = sp.getBoolean("replace_wifi_icon", false);
            t.replaceStatusIcon = sp.getBoolean("replace_status_icon", false);
            t.trioMorph = sp.getBoolean("trio_morph", true);
            // These three go through their own Prefs resolve helpers rather than a fixed clamp;
            // the raw defaults are 6, 0 and -1.
            t.trioRowGap = Prefs.resolveTrioRowGap(sp.getInt("trio_row_gap", 6));
            t.trioDigitSize = Prefs.resolveTrioDigitSize(sp.getInt("trio_digit_size", 0));
            t.trioMorphDebug = Prefs.resolveMorphDebug(sp.getInt("trio_morph_debug", -1));
            t.trioMorphToast = sp.getBoolean("trio_morph_toast", false);
            t.trafficArrows = sp.getBoolean("traffic_arrows", false);
            t.mobileTrafficArrows = sp.getBoolean("mobile_traffic_arrows", false);
            t.trioChargeBreath = sp.getBoolean("trio_charge_breath", true);
            int btSp = sp.getInt("trio_bt_battery", 3);
            // Example: stored 0 (off) stays 0, stored 2 stays 2, stored 7 becomes 3 and stored -4
            // becomes 0 through RangesKt.coerceIn.
            t.trioBtBattery = RangesKt.coerceIn(btSp, 0, 3);
            t.trioCompactRow = sp.getBoolean("trio_compact_row", true);
            t.trioKeepIcons = sp.getBoolean("trio_keep_icons", true);
            t.capsuleNoScale = sp.getBoolean("capsule_no_scale", false);
            t.panelNativeIcons = sp.getBoolean("panel_native_icons", false);
            t.aodNativeBar = sp.getBoolean("aod_native_bar", true);
            t.magicos10Invert = sp.getBoolean("magicos10_invert", false);
            t.hideStatusClock = sp.getBoolean("hide_status_clock", false);
            t.hideAlarmIcon = sp.getBoolean("hide_alarm_icon", false);
            t.hideBluetoothIcon = sp.getBoolean("hide_bluetooth_icon", false);
            t.hidePrivacyChip = sp.getBoolean("hide_privacy_chip", false);
            t.ccVolumeLongpress = sp.getBoolean("cc_volume_longpress", false);
            t.dualSignal = sp.getBoolean("dual_signal", false);
            t.dualSignalLabel = sp.getBoolean("dual_signal_label", false);
            // Missing key reads 0 before normalising.
            t.effectiveScope = Prefs.INSTANCE.normalizeScope(sp.getInt("effective_scope", 0));
            t.hideSim2 = sp.getBoolean("systemui.hide_sim2", false);
            t.hideNetType = sp.getBoolean("systemui.hide_net_type", false);
            t.notifHideCharging = sp.getBoolean("systemui.notif.hide_charging", false);
            t.notifHideHotspot = sp.getBoolean("systemui.notif.hide_hotspot", false);
            t.notifHideUsb = sp.getBoolean("systemui.notif.hide_usb", false);

            // Needs the resolved trioStyle, since it looks first for the style-keyed mode key and
            // only style 2 may use the bare key.
            t.mobileTypeMode = TrioSettings.Companion.readMobileTypeMode(sp, t.trioStyle);
            t.valueCentred = TrioSettings.Companion.readStyledBoolean(sp, "swap_wifi_value", false, t.trioStyle);
            // The raw string is resolved in readRingLayout, including the migration path from
            // packed ints, and then decoded into zone rows.
            String layRaw = TrioSettings.Companion.readRingLayout(sp, t.trioStyle);
            t.ringZones = Prefs.decodeLayout(layRaw);
            t.dualSim = TrioSettings.Companion.readStyledBoolean(sp, "dual_sim_signal", false, t.trioStyle);
            // The styled int is bounded to 0..1, so a stored 3 reads as 1.
            t.signalMode = Prefs.clamp(TrioSettings.Companion.readStyledInt(sp, "signal_mode", 0, t.trioStyle), 0, 1);
            t.stackedSignal = TrioSettings.Companion.readStyledBoolean(sp, "stacked_signal", false, t.trioStyle);
            t.showSim1 = TrioSettings.Companion.readStyledBoolean(sp, "show_sim_1", false, t.trioStyle);
            t.showSim2 = TrioSettings.Companion.readStyledBoolean(sp, "show_sim_2", false, t.trioStyle);
            // Reads the layout string again; when Prefs.mentionsRetiredMeter accepts it, showSim1
            // is forced on whatever show_sim_1 said. fromBundle has no such step.
            if (Prefs.mentionsRetiredMeter(TrioSettings.Companion.readRingLayout(sp, t.trioStyle))) {
                t.showSim1 = true;
            }
            t.dataSimOnly = sp.getBoolean("data_sim_only", false);
            t.showPercent = sp.getBoolean("show_percent", false);
            // Bounded to 0..300 with default 100.
            t.capGap = Prefs.clamp(sp.getInt("cap_gap", 100), 0, 300);
            t.perfPower = sp.getBoolean("perf_power", false);
            t.perfRunning = sp.getBoolean("perf_running", false);
            // Uses the setter because the field is private.
            t.setClockSeconds(sp.getBoolean("clock_seconds", false));
            t.clockDate = sp.getBoolean("clock_date", false);
            t.clockWeekday = sp.getBoolean("clock_weekday", false);
            t.clockTopOffsetX = Prefs.clamp(sp.getInt("clock_top_offset_x", 0), -50, 50);
            t.clockBottomOffsetX = Prefs.clamp(sp.getInt("clock_bottom_offset_x", 0), -50, 50);
            t.clockLunarGap = Prefs.clamp(sp.getInt("clock_lunar_gap", 2), 0, 30);
            t.clockRowGap = Prefs.clamp(sp.getInt("clock_row_gap", 0), 0, 16);

            t.clockLunar = sp.getBoolean("clock_lunar", false);
            // Format, style and weather-style ints are taken as stored with no bounds, so any int
            // read here reaches the instance unchanged.
            t.clockDateFormat = sp.getInt("clock_date_format", 0);
            t.clockWeekdayFormat = sp.getInt("clock_weekday_format", 0);
            // Colour values are taken as stored with 0 as the default; no clamping applies to any
            // colour int.
            t.clockWeekdayColorOnDark = sp.getInt("color_clock_weekday_on_dark", 0);
            t.clockWeekdayColorOnLight = sp.getInt("color_clock_weekday_on_light", 0);
            t.clockDateColorOnDark = sp.getInt("color_clock_date_on_dark", 0);
            t.clockDateColorOnLight = sp.getInt("color_clock_date_on_light", 0);
            t.clockLunarColorOnDark = sp.getInt("color_clock_lunar_on_dark", 0);
            t.clockLunarColorOnLight = sp.getInt("color_clock_lunar_on_light", 0);
            t.clockWeather = sp.getBoolean("clock_weather", false);
            t.clockWeatherStyle = sp.getInt("clock_weather_style", 0);
            t.clockStyle = sp.getInt("clock_style", 1);
            t.clockWeatherColorOnDark = sp.getInt("color_clock_weather_on_dark", 0);
            t.clockWeatherColorOnLight = sp.getInt("color_clock_weather_on_light", 0);
            t.shadeHidePower = sp.getBoolean("shade_hide_cc_power", false);
            t.shadeHideBell = sp.getBoolean("shade_hide_notif_bell", false);
            t.shadeLunar = sp.getBoolean("shade_lunar", false);
            t.shadeWeather = sp.getBoolean("shade_weather", false);
            t.shadeWeatherStyle = sp.getInt("shade_weather_style", 0);
            t.shadeWeatherOpensApp = sp.getBoolean("shade_weather_opens_app", true);
            t.perfTemp = sp.getBoolean("perf_temp", false);
            t.perfFps = sp.getBoolean("perf_fps", false);
            t.perfScale = Prefs.clamp(sp.getInt("perf_scale_pct", 100), 60, 150);
            t.perfWeight = Prefs.clamp(sp.getInt("perf_weight", 600), 100, 900);
            t.perfLineGap = Prefs.clamp(sp.getInt("perf_line_gap", 0), 0, 12);
            t.glyphScale = Prefs.clamp(sp.getInt("glyph_scale_pct", 100), 60, 130);
            t.roleColors = sp.getBoolean("role_colors", true);
            // Role colour defaults match those in the constructor and defaults(), so a missing key
            // reads the same value a fresh instance holds.
            t.criticalOnDark = sp.getInt("color_critical_on_dark", -50384);

            t.criticalOnLight = sp.getInt("color_critical_on_light", -50384);
            t.chargingOnDark = sp.getInt("color_charging_on_dark", -13318311);
            t.chargingOnLight = sp.getInt("color_charging_on_light", -14708931);
            t.lowOnDark = sp.getInt("color_low_on_dark", -870144);

            t.lowOnLight = sp.getInt("color_low_on_light", -3565824);
            t.roleColorsTemp = sp.getBoolean("role_colors_temp", false);
            // Temperature threshold is bounded to 30..60 with default 40.
            t.tempThreshold = Prefs.clamp(sp.getInt("temp_threshold", 40), 30, 60);
            t.highTempOnDark = sp.getInt("color_high_temp_on_dark", -47814);
            t.highTempOnLight = sp.getInt("color_high_temp_on_light", -50384);

            // Read first because the next line caps criticalThreshold by it.
            t.lowThreshold = Prefs.clamp(sp.getInt("low_threshold", 20), 0, 100);
            // Example: low_threshold 15 and critical_threshold 20 give criticalThreshold 15; with
            // low 30 and critical 20 it stays 20. A negative low would pass a negative upper bound
            // to Prefs.clamp.
            t.criticalThreshold = Prefs.clamp(sp.getInt("critical_threshold", 20), 0, Math.min(100, t.lowThreshold));
            t.chargingThreshold = Prefs.clamp(sp.getInt("charging_threshold", 100), 0, 100);
            t.normalThreshold = Prefs.clamp(sp.getInt("normal_threshold", 100), 0, 100);

            t.normalOnDark = sp.getInt("color_normal_on_dark", 0);
            t.normalOnLight = sp.getInt("color_normal_on_light", 0);
            t.ringStroke = Prefs.clamp(sp.getInt("ring_stroke", 14), 4, 20);
            t.arcStroke = Prefs.clamp(sp.getInt("arc_stroke", 7), 3, 16);
            // The upper bound comes from Prefs.maxValueSize for the style, so the style must
            // already be settled; the lower bound is 16.
            t.valueSize = Prefs.clamp(sp.getInt("value_size", 36), 16, Prefs.maxValueSize(t.trioStyle));
            t.valueWeight = Prefs.clamp(sp.getInt("value_weight", 600), 100, 900);
            // A missing clock_size falls back to the valueSize just read. Example: value_size 40
            // with no clock_size gives 40, then it is bounded by Prefs.maxClockSize.
            t.clockSize = Prefs.clamp(sp.getInt("clock_size", t.valueSize), 16, Prefs.maxClockSize(t.trioStyle));
            t.clockWeight = Prefs.clamp(sp.getInt("clock_weight", t.valueWeight), 100, 900);
            t.typeSize = Prefs.clamp(sp.getInt("type_size", 36), 16, Prefs.maxTypeSize(t.trioStyle));
            // The only field that uses density; see readOutTypeSize for the dp and legacy pixel
            // paths.
            t.outTypeSize = TrioSettings.Companion.readOutTypeSize(sp, density);
            // Private fields are set through their setters; stack style and label are taken
            // without bounds.
            t.setOutDotSize(Prefs.clamp(sp.getInt("out_dot_size_pct", 100), 40, 180));
            t.setStackStyle(sp.getInt("stack_style", 0));
            t.setStackLabel(sp.getInt("stack_label", 1));
            t.setAntiBurnIn(sp.getBoolean("anti_burn_in", true));
            // Only 4 or 5 columns survive; a stored 3 becomes 4 and a stored 9 becomes 5.
            t.setSignalColumns(Prefs.clamp(sp.getInt("signal_columns", 4), 4, 5));
            // Type-mismatched values are not handled here; a null from getString is replaced with
            // an empty string.
            String fp = sp.getString("font_path", "");
            t.setFontPath(fp != null ? fp : "");
            t.outSignalSize = Prefs.clamp(sp.getInt("out_signal_size_dp", 16), 6, 20);
            t.outTypeMarginLeft = Prefs.clamp(sp.getInt("out_type_margin_left_dp", 2), 0, 16);
            t.outTypeMarginRight = Prefs.clamp(sp.getInt("out_type_margin_right_dp", 2), 0, 16);

            t.outSignalMargin = Prefs.clamp(sp.getInt("out_signal_margin_dp", 2), 0, 16);
            t.typeSuffixScale = Prefs.clamp(sp.getInt("type_suffix_scale", 65), 50, 100);
            t.boltScale = Prefs.clamp(sp.getInt("bolt_scale", 100), 60, 160);
            t.boltAnim = Prefs.clamp(sp.getInt("bolt_anim", 0), 0, 3);
            t.boltSpeed = Prefs.clamp(sp.getInt("bolt_speed", 100), 50, 200);
            t.dotScale = Prefs.clamp(sp.getInt("dot_scale", 100), 50, 160);
            // The default string is decoded like a stored one, so a fresh read and an encoded
            // order go through the same Prefs.decodeOutOrder path.
            t.outOrder = Prefs.decodeOutOrder(sp.getString("out_ring_order", "1,2,3"));
            t.typeWeight = Prefs.clamp(sp.getInt("type_weight", 600), 100, 900);
            // Bounded to 0..255 with default 56.
            t.trackAlpha = Prefs.clamp(sp.getInt("track_alpha", 56), 0, 255);
            t.debugLog = sp.getBoolean("debug_log", false);
            return t;
        }

        /** Resolves the style-keyed twin of {@code base} when present, else {@code base}, and hands it to {@code reader}. */
        private final <T> T readStyled(SharedPreferences sp, String base, int trioStyle, Function1 reader) {
            // Passes the chosen key name, not a value, to reader, which must then fetch the value
            // itself; the result is cast to the caller's type.
            String key = Prefs.styledKey(base, trioStyle);
            return (T) reader.invoke(sp.contains(key) ? key : base);
        }

        /**
         * Example: if the styled key holds false and the bare key holds true, false is returned;
         * the default applies only when neither key exists.
         */
        private final boolean readStyledBoolean(SharedPreferences sp, String base, boolean dflt, int trioStyle) {
            String key = Prefs.styledKey(base, trioStyle);
            return sp.getBoolean((sp.contains(key) ? key : base), dflt);
        }

        /**
         * Same lookup order as the boolean form: styled key, then bare key, then the default.
         */
        private final int readStyledInt(SharedPreferences sp, String base, int dflt, int trioStyle) {
            String key = Prefs.styledKey(base, trioStyle);
            return sp.getInt((sp.contains(key) ? key : base), dflt);
        }

        /**
         * Turns a stored int into its decimal text, for example 123 into "123", and returns null
         * when the key is absent so Prefs.migrateLayout can tell the two legacy keys apart.
         */
        private final String packedAsString(SharedPreferences sp, String key) {
            return sp.contains(key) ? String.valueOf(sp.getInt(key, 0)) : null;
        }

        /**
         * Three-step lookup: the style-keyed mode bounded to 0..2 with default 2, then for style 2
         * only the bare mode key, then the legacy boolean; with none of them stored it is 2.
         */
        private final int readMobileTypeMode(SharedPreferences sp, int trioStyle) {
            String scoped = Prefs.styledKey("mobile_type_mode", trioStyle);
            if (sp.contains(scoped)) {
                return Prefs.clamp(sp.getInt(scoped, 2), 0, 2);
            }
            if (trioStyle == 2 && sp.contains("mobile_type_mode")) {
                return Prefs.clamp(sp.getInt("mobile_type_mode", 2), 0, 2);
            }
            return sp.contains("show_mobile_type") ? (sp.getBoolean("show_mobile_type", false) ? 1 : 0) : 2;
        }

        /** Prefers the dp key; otherwise converts the legacy pixel size to dp using {@code density}. */
        private final int readOutTypeSize(SharedPreferences sp, float density) {
            // The dp key wins whenever it exists; its value is bounded to 8..26 with default 14.
            if (sp.contains("out_type_size_dp")) {
                return Prefs.clamp(sp.getInt("out_type_size_dp", 14), 8, 26);
            }
            if (sp.contains(TrioSettings.LEGACY_KEY_OUT_TYPE_SIZE)) {
                // A zero or negative density would break the division, so 3.0 is used instead.
                // Example: legacy 42 at density 3.0 gives 14; legacy 60 at density 2.0 gives 30,
                // which is bounded to 26.
                float d = density > 0.0F ? density : 3.0F;
                return Prefs.clamp(MathKt.roundToInt((float) sp.getInt(TrioSettings.LEGACY_KEY_OUT_TYPE_SIZE, TrioSettings.LEGACY_DEF_OUT_TYPE_SIZE) / d), 8, 26);
            }
            // With neither key stored the result is simply 14, which already lies inside 8..26.
            return Prefs.clamp(14, 8, 26);
        }

        /**
         * Resolution order: style-keyed layout string, then for style 2 the bare ring_layout, then
         * migration from the packed int keys; a null string read is turned into the same fallback
         * literal the constructor decodes.
         */
        private final String readRingLayout(SharedPreferences sp, int trioStyle) {
            String scoped = Prefs.styledKey("ring_layout", trioStyle);
            if (sp.contains(scoped)) {
                String string = sp.getString(scoped, "||");
                return string == null ? "||" : string;
            }
            if (trioStyle == 2 && sp.contains("ring_layout")) {
                String string = sp.getString("ring_layout", "||");
                return string == null ? "||" : string;
            }
            // Both legacy keys are passed as text or null; with neither present
            // Prefs.migrateLayout receives two nulls.
            return Prefs.migrateLayout(this.packedAsString(sp, "ring_slots_v2"), this.packedAsString(sp, "ring_slots"));
        }

        /**
         * The Bundle twins below repeat the SharedPreferences lookups step for step, using
         * containsKey instead of contains; a change to one lookup rule needs the matching change
         * in its twin.
         */
        private final int readMobileTypeMode(Bundle b, int trioStyle) {
            String scoped = Prefs.styledKey("mobile_type_mode", trioStyle);
            if (b.containsKey(scoped)) {
                return Prefs.clamp(b.getInt(scoped, 2), 0, 2);
            }
            if (trioStyle == 2 && b.containsKey("mobile_type_mode")) {
                return Prefs.clamp(b.getInt("mobile_type_mode", 2), 0, 2);
            }
            return b.containsKey("show_mobile_type") ? (b.getBoolean("show_mobile_type", false) ? 1 : 0) : 2;
        }

        private final String readRingLayout(Bundle b, int trioStyle) {
            String scoped = Prefs.styledKey("ring_layout", trioStyle);
            if (b.containsKey(scoped)) {
                String string = b.getString(scoped, "||");
                return string == null ? "||" : string;
            }
            if (trioStyle == 2 && b.containsKey("ring_layout")) {
                String string = b.getString("ring_layout", "||");
                return string == null ? "||" : string;
            }
            return Prefs.migrateLayout(this.packedAsString(b, "ring_slots_v2"), this.packedAsString(b, "ring_slots"));
        }

        private final boolean readStyledBoolean(Bundle b, String base, boolean dflt, int trioStyle) {
            String key = Prefs.styledKey(base, trioStyle);
            return b.getBoolean((b.containsKey(key) ? key : base), dflt);
        }

        private final int readStyledInt(Bundle b, String base, int dflt, int trioStyle) {
            String key = Prefs.styledKey(base, trioStyle);
            return b.getInt((b.containsKey(key) ? key : base), dflt);
        }

        /**
         * Same conversion as the SharedPreferences form: a present int becomes its decimal text,
         * an absent key becomes null.
         */
        private final String packedAsString(Bundle b, String key) {
            return b.containsKey(key) ? String.valueOf(b.getInt(key, 0)) : null;
        }

        /**
         * Starts from a copy of {@code mergeBase} (or the defaults) and applies only the keys
         * present in the bundle.
         */
        public final TrioSettings fromBundle(Bundle b, TrioSettings mergeBase) throws CloneNotSupportedException {
            // The merge base is copied so the caller's instance is never changed; without a base
            // the result starts from defaults().
            TrioSettings base = mergeBase != null ? mergeBase.copy() : null;
            if (base == null) {
                base = TrioSettings.Companion.defaults();
            }
            if (b != null) {
                // The whole bundle is first read into a complete instance, applying the same
                // bounds and style rules as fromBundle(Bundle).
                TrioSettings restored = TrioSettings.Companion.fromBundle(b);
                // Only keys actually present in the bundle are copied over; every field whose key
                // is absent keeps the base's value, and keys applyKeyFrom does not know are
                // skipped.
                for (String key : b.keySet()) {
                    base.applyKeyFrom(restored, key);
                }
                return base;
            }
            return base;
        }

        public final TrioSettings fromBundle(Bundle b) {
            // A null bundle yields defaults(), not a constructor-only instance, so mobileTypeMode
            // is 2 here.
            if (b == null) return TrioSettings.Companion.defaults();
            TrioSettings t = new TrioSettings();
            t.enabled = b.getBoolean("enabled", true);
            t.mergeIcons = b.getBoolean("merge_icons", true);
            t.harmonyStacked = b.getBoolean("harmony_stacked", false);
            t.navStyle = Prefs.normalizeNavStyle(b.getInt("nav_style", 2));
            t.navLabels = Prefs.normalizeNavLabels(b.getInt("nav_labels", 0));
            // Unlike the SharedPreferences reader there is no style hint; the stored trio_style,
            // normalised, always picks the styled keys.
            t.trioStyle = Prefs.normalizeTrioStyle(b.getInt("trio_style", 0));
            t.showWifi = TrioSettings.Companion.readStyledBoolean(b, "show_wifi", false, t.trioStyle);
            t.showMobile = TrioSettings.Companion.readStyledBoolean(b, "show_mobile", true, t.trioStyle);
            t.showMobileActivity = TrioSettings.Companion.readStyledBoolean(b, "show_mobile_activity", false, t.trioStyle);
            t.showValue = TrioSettings.Companion.readStyledBoolean(b, "show_value", true, t.trioStyle);
            t.showBolt = TrioSettings.Companion.readStyledBoolean(b, "show_bolt", true, t.trioStyle);
            t.typeHideOnWifi = b.getBoolean("type_hide_on_wifi", false);
            t.chargingShowsValue = b.getBoolean("charging_shows_value", false);
            t.perfTempChargingOnly = b.getBoolean("perf_temp_charging_only", false);
            t.wifiScale = Prefs.clamp(b.getInt("wifi_scale", 100), 60, 160);
            t.capsuleLength = Prefs.clamp(b.getInt("capsule_length", 0), -30, 60);
            t.capsuleLeftDx = Prefs.clamp(b.getInt("capsule_left_dx", 0), -24, 24);
            t.capsuleLeftDy = Prefs.clamp(b.getInt("capsule_left_dy", 0), -20, 20);
            t.capsuleRightDx = Prefs.clamp(b.getInt("capsule_right_dx", 0), -24, 24);
            t.capsuleRightDy = Prefs.clamp(b.getInt("capsule_right_dy", 0), -20, 20);
            t.ringSpacingX = Prefs.clamp(b.getInt("ring_spacing_x", 0), -10, 20);
            t.ringSpacingY = Prefs.clamp(b.getInt("ring_spacing_y", 0), -10, 20);
            t.signalPitch = Prefs.clamp(b.getInt("signal_pitch_pct", 100), 60, 200);
            t.signalBarWidth = Prefs.clamp(b.getInt("signal_bar_width_pct", 100), 40, 200);
            t.ringTextFitOpening = b.getBoolean("ring_text_fit_opening", false);
            t.ringCentreOnCircle = b.getBoolean("ring_centre_on_circle", false);
            t.typeShort5A = b.getBoolean("type_short_5a", false);
            t.ringStackFlat = b.getBoolean("ring_stack_flat", false);
            t.clockInkCentre = b.getBoolean("clock_ink_centre", false);
            t.openingTextInset = b.getBoolean("opening_text_inset", false);
            t.ringRowPitchFollow = b.getBoolean("ring_row_pitch_follow", false);
            t.showCollisionBox = b.getBoolean("show_collision_box", false);
            t.conflictWarning = b.getBoolean("conflict_warning", false);
            t.replaceWifiIcon = b.getBoolean("replace_wifi_icon", false);
            t.replaceStatusIcon = b.getBoolean("replace_status_icon", false);
            t.trioMorph = b.getBoolean("trio_morph", true);
            t.trioRowGap = Prefs.resolveTrioRowGap(b.getInt("trio_row_gap", 6));
            t.trioDigitSize = Prefs.resolveTrioDigitSize(b.getInt("trio_digit_size", 0));
            t.trioMorphDebug = Prefs.resolveMorphDebug(b.getInt("trio_morph_debug", -1));
            t.trioMorphToast = b.getBoolean("trio_morph_toast", false);
            t.trafficArrows = b.getBoolean("traffic_arrows", false);
            t.mobileTrafficArrows = b.getBoolean("mobile_traffic_arrows", false);
            t.trioChargeBreath = b.getBoolean("trio_charge_breath", true);
            int btBat = b.getInt("trio_bt_battery", 3);
            t.trioBtBattery = RangesKt.coerceIn(btBat, 0, 3);
            t.trioCompactRow = b.getBoolean("trio_compact_row", true);
            t.trioKeepIcons = b.getBoolean("trio_keep_icons", true);
            t.capsuleNoScale = b.getBoolean("capsule_no_scale", false);
            t.panelNativeIcons = b.getBoolean("panel_native_icons", false);
            t.aodNativeBar = b.getBoolean("aod_native_bar", true);
            t.magicos10Invert = b.getBoolean("magicos10_invert", false);
            t.hideStatusClock = b.getBoolean("hide_status_clock", false);
            t.hideAlarmIcon = b.getBoolean("hide_alarm_icon", false);
            t.hideBluetoothIcon = b.getBoolean("hide_bluetooth_icon", false);
            t.hidePrivacyChip = b.getBoolean("hide_privacy_chip", false);
            t.ccVolumeLongpress = b.getBoolean("cc_volume_longpress", false);
            t.dualSignal = b.getBoolean("dual_signal", false);
            t.dualSignalLabel = b.getBoolean("dual_signal_label", false);
            t.effectiveScope = Prefs.INSTANCE.normalizeScope(b.getInt("effective_scope", 0));
            t.hideSim2 = b.getBoolean("systemui.hide_sim2", false);
            t.hideNetType = b.getBoolean("systemui.hide_net_type", false);
            t.notifHideCharging = b.getBoolean("systemui.notif.hide_charging", false);
            t.notifHideHotspot = b.getBoolean("systemui.notif.hide_hotspot", false);
            t.notifHideUsb = b.getBoolean("systemui.notif.hide_usb", false);

            // Bundle form of the same three-step mode lookup, run after trioStyle is set.
            t.mobileTypeMode = TrioSettings.Companion.readMobileTypeMode(b, t.trioStyle);
            t.valueCentred = TrioSettings.Companion.readStyledBoolean(b, "swap_wifi_value", false, t.trioStyle);
            String layRaw = TrioSettings.Companion.readRingLayout(b, t.trioStyle);
            t.ringZones = Prefs.decodeLayout(layRaw);
            t.dualSim = TrioSettings.Companion.readStyledBoolean(b, "dual_sim_signal", false, t.trioStyle);
            t.signalMode = Prefs.clamp(TrioSettings.Companion.readStyledInt(b, "signal_mode", 0, t.trioStyle), 0, 1);
            t.stackedSignal = TrioSettings.Companion.readStyledBoolean(b, "stacked_signal", false, t.trioStyle);
            // No retired-meter check follows here, so show_sim_1 is taken exactly as stored or its
            // default.
            t.showSim1 = TrioSettings.Companion.readStyledBoolean(b, "show_sim_1", false, t.trioStyle);
            t.showSim2 = TrioSettings.Companion.readStyledBoolean(b, "show_sim_2", false, t.trioStyle);
            t.dataSimOnly = b.getBoolean("data_sim_only", false);
            t.showPercent = b.getBoolean("show_percent", false);
            t.capGap = Prefs.clamp(b.getInt("cap_gap", 100), 0, 300);
            t.perfPower = b.getBoolean("perf_power", false);
            t.perfRunning = b.getBoolean("perf_running", false);
            t.setClockSeconds(b.getBoolean("clock_seconds", false));
            t.clockDate = b.getBoolean("clock_date", false);
            t.clockWeekday = b.getBoolean("clock_weekday", false);
            t.clockTopOffsetX = Prefs.clamp(b.getInt("clock_top_offset_x", 0), -50, 50);
            t.clockBottomOffsetX = Prefs.clamp(b.getInt("clock_bottom_offset_x", 0), -50, 50);
            t.clockLunarGap = Prefs.clamp(b.getInt("clock_lunar_gap", 2), 0, 30);
            t.clockRowGap = Prefs.clamp(b.getInt("clock_row_gap", 0), 0, 16);
            t.clockLunar = b.getBoolean("clock_lunar", false);
            t.clockDateFormat = b.getInt("clock_date_format", 0);
            t.clockWeekdayFormat = b.getInt("clock_weekday_format", 0);
            t.clockWeekdayColorOnDark = b.getInt("color_clock_weekday_on_dark", 0);
            t.clockWeekdayColorOnLight = b.getInt("color_clock_weekday_on_light", 0);
            t.clockDateColorOnDark = b.getInt("color_clock_date_on_dark", 0);
            t.clockDateColorOnLight = b.getInt("color_clock_date_on_light", 0);
            t.clockLunarColorOnDark = b.getInt("color_clock_lunar_on_dark", 0);
            t.clockLunarColorOnLight = b.getInt("color_clock_lunar_on_light", 0);
            t.clockWeather = b.getBoolean("clock_weather", false);
            t.clockWeatherStyle = b.getInt("clock_weather_style", 0);
            t.clockStyle = b.getInt("clock_style", 1);
            t.clockWeatherColorOnDark = b.getInt("color_clock_weather_on_dark", 0);
            t.clockWeatherColorOnLight = b.getInt("color_clock_weather_on_light", 0);
            t.shadeHidePower = b.getBoolean("shade_hide_cc_power", false);
            t.shadeHideBell = b.getBoolean("shade_hide_notif_bell", false);
            t.shadeLunar = b.getBoolean("shade_lunar", false);
            t.shadeWeather = b.getBoolean("shade_weather", false);
            t.shadeWeatherStyle = b.getInt("shade_weather_style", 0);
            t.shadeWeatherOpensApp = b.getBoolean("shade_weather_opens_app", true);
            t.perfTemp = b.getBoolean("perf_temp", false);
            t.perfFps = b.getBoolean("perf_fps", false);
            t.perfScale = Prefs.clamp(b.getInt("perf_scale_pct", 100), 60, 150);
            t.perfWeight = Prefs.clamp(b.getInt("perf_weight", 600), 100, 900);
            t.perfLineGap = Prefs.clamp(b.getInt("perf_line_gap", 0), 0, 12);
            t.glyphScale = Prefs.clamp(b.getInt("glyph_scale_pct", 100), 60, 130);
            t.roleColors = b.getBoolean("role_colors", true);
            t.criticalOnDark = b.getInt("color_critical_on_dark", -50384);
            t.criticalOnLight = b.getInt("color_critical_on_light", -50384);
            t.chargingOnDark = b.getInt("color_charging_on_dark", -13318311);
            t.chargingOnLight = b.getInt("color_charging_on_light", -14708931);
            t.lowOnDark = b.getInt("color_low_on_dark", -870144);
            t.lowOnLight = b.getInt("color_low_on_light", -3565824);
            t.roleColorsTemp = b.getBoolean("role_colors_temp", false);
            t.tempThreshold = Prefs.clamp(b.getInt("temp_threshold", 40), 30, 60);
            t.highTempOnDark = b.getInt("color_high_temp_on_dark", -47814);
            t.highTempOnLight = b.getInt("color_high_temp_on_light", -50384);
            t.lowThreshold = Prefs.clamp(b.getInt("low_threshold", 20), 0, 100);
            // Same rule as the SharedPreferences reader: critical is capped by the lowThreshold
            // read just above.
            t.criticalThreshold = Prefs.clamp(b.getInt("critical_threshold", 20), 0, Math.min(100, t.lowThreshold));
            t.chargingThreshold = Prefs.clamp(b.getInt("charging_threshold", 100), 0, 100);
            t.normalThreshold = Prefs.clamp(b.getInt("normal_threshold", 100), 0, 100);
            t.normalOnDark = b.getInt("color_normal_on_dark", 0);
            t.normalOnLight = b.getInt("color_normal_on_light", 0);
            t.ringStroke = Prefs.clamp(b.getInt("ring_stroke", 14), 4, 20);
            t.arcStroke = Prefs.clamp(b.getInt("arc_stroke", 7), 3, 16);
            t.valueSize = Prefs.clamp(b.getInt("value_size", 36), 16, Prefs.maxValueSize(t.trioStyle));
            t.valueWeight = Prefs.clamp(b.getInt("value_weight", 600), 100, 900);
            // Falls back to valueSize when clock_size is missing, then is bounded by the style's
            // Prefs.maxClockSize.
            t.clockSize = Prefs.clamp(b.getInt("clock_size", t.valueSize), 16, Prefs.maxClockSize(t.trioStyle));
            t.clockWeight = Prefs.clamp(b.getInt("clock_weight", t.valueWeight), 100, 900);
            t.typeSize = Prefs.clamp(b.getInt("type_size", 36), 16, Prefs.maxTypeSize(t.trioStyle));
            // Only the dp key is read, with default 14 and bounds 8..26; the legacy pixel key has
            // no effect on a Bundle.
            t.outTypeSize = Prefs.clamp(b.getInt("out_type_size_dp", 14), 8, 26);
            t.setOutDotSize(Prefs.clamp(b.getInt("out_dot_size_pct", 100), 40, 180));
            t.setStackStyle(b.getInt("stack_style", 0));
            t.setStackLabel(b.getInt("stack_label", 1));
            t.setAntiBurnIn(b.getBoolean("anti_burn_in", true));
            t.setSignalColumns(Prefs.clamp(b.getInt("signal_columns", 4), 4, 5));
            // A null string from the bundle becomes an empty path, as in the SharedPreferences
            // reader.
            String fp = b.getString("font_path", "");
            t.setFontPath(fp != null ? fp : "");
            t.outSignalSize = Prefs.clamp(b.getInt("out_signal_size_dp", 16), 6, 20);
            t.outTypeMarginLeft = Prefs.clamp(b.getInt("out_type_margin_left_dp", 2), 0, 16);
            t.outTypeMarginRight = Prefs.clamp(b.getInt("out_type_margin_right_dp", 2), 0, 16);
            t.outSignalMargin = Prefs.clamp(b.getInt("out_signal_margin_dp", 2), 0, 16);
            t.typeSuffixScale = Prefs.clamp(b.getInt("type_suffix_scale", 65), 50, 100);
            t.boltScale = Prefs.clamp(b.getInt("bolt_scale", 100), 60, 160);
            t.boltAnim = Prefs.clamp(b.getInt("bolt_anim", 0), 0, 3);
            t.boltSpeed = Prefs.clamp(b.getInt("bolt_speed", 100), 50, 200);
            t.dotScale = Prefs.clamp(b.getInt("dot_scale", 100), 50, 160);
            // Decoded through Prefs.decodeOutOrder with "1,2,3" as the text used when the key is
            // missing.
            t.outOrder = Prefs.decodeOutOrder(b.getString("out_ring_order", "1,2,3"));
            t.typeWeight = Prefs.clamp(b.getInt("type_weight", 600), 100, 900);
            t.trackAlpha = Prefs.clamp(b.getInt("track_alpha", 56), 0, 255);
            t.debugLog = b.getBoolean("debug_log", false);
            return t;
        }

        public final TrioSettings defaults() {
            // Sets most fields explicitly on top of the constructor's values; ringZones,
            // chargingThreshold, normalThreshold, antiBurnIn and signalColumns are not assigned
            // and keep their constructor values.
            TrioSettings t = new TrioSettings();
            t.enabled = true;
            t.mergeIcons = true;
            t.harmonyStacked = false;
            t.showWifi = false;
            t.showMobile = true;
            t.showValue = true;
            t.showMobileActivity = false;
            t.showBolt = true;
            t.typeHideOnWifi = false;
            t.chargingShowsValue = false;
            t.perfTempChargingOnly = false;
            t.wifiScale = 100;
            t.capsuleLength = 0;
            t.capsuleLeftDx = 0;
            t.capsuleLeftDy = 0;
            t.capsuleRightDx = 0;
            t.capsuleRightDy = 0;
            t.ringSpacingX = 0;
            t.ringSpacingY = 0;
            t.replaceWifiIcon = false;
            t.replaceStatusIcon = false;
            t.trioMorph = true;
            t.trioRowGap = 6;
            t.trioDigitSize = 0;
            t.trioMorphDebug = -1;
            t.trioMorphToast = false;
            t.trafficArrows = false;
            t.mobileTrafficArrows = false;
            t.trioChargeBreath = true;
            t.trioBtBattery = 3;
            t.trioCompactRow = true;
            t.trioKeepIcons = true;
            t.capsuleNoScale = false;
            t.panelNativeIcons = false;
            t.aodNativeBar = true;
            t.magicos10Invert = false;
            t.hideStatusClock = false;
            t.hideAlarmIcon = false;
            t.hideBluetoothIcon = false;
            t.hidePrivacyChip = false;
            t.ccVolumeLongpress = false;
            t.dualSignal = false;
            t.dualSignalLabel = false;
            t.effectiveScope = 0;
            t.hideSim2 = false;
            t.hideNetType = false;
            t.notifHideCharging = false;
            t.notifHideHotspot = false;
            t.notifHideUsb = false;
            t.mobileTypeMode = 2;
            t.valueCentred = false;
            t.navStyle = 2;
            t.navLabels = 0;
            t.trioStyle = 0;
            t.dualSim = false;
            t.signalMode = 0;
            t.stackedSignal = false;
            t.showSim1 = false;
            t.showSim2 = false;
            t.dataSimOnly = false;
            t.showPercent = false;
            t.capGap = 100;
            t.perfPower = false;
            t.perfRunning = false;
            t.setClockSeconds(false);
            t.clockDate = false;
            t.clockWeekday = false;
            t.clockTopOffsetX = 0;
            t.clockBottomOffsetX = 0;
            t.clockLunarGap = 2;
            t.clockRowGap = 0;
            t.clockLunar = false;
            t.clockDateFormat = 0;
            t.clockWeekdayFormat = 0;
            t.clockWeekdayColorOnDark = 0;
            t.clockWeekdayColorOnLight = 0;
            t.clockDateColorOnDark = 0;
            t.clockDateColorOnLight = 0;
            t.clockLunarColorOnDark = 0;
            t.clockLunarColorOnLight = 0;
            t.clockWeather = false;
            t.clockWeatherStyle = 0;
            t.clockStyle = 1;
            t.clockWeatherColorOnDark = 0;
            t.clockWeatherColorOnLight = 0;
            t.shadeHidePower = false;
            t.shadeHideBell = false;
            t.shadeLunar = false;
            t.shadeWeather = false;
            t.shadeWeatherStyle = 0;
            t.shadeWeatherOpensApp = true;
            t.perfTemp = false;
            t.perfFps = false;
            t.perfScale = 100;
            t.perfWeight = 600;
            t.perfLineGap = 0;
            t.glyphScale = 100;
            t.roleColors = true;
            t.criticalOnDark = -50384;
            t.criticalOnLight = -50384;
            t.chargingOnDark = -13318311;
            t.chargingOnLight = -14708931;
            t.lowOnDark = -870144;
            t.lowOnLight = -3565824;
            // Matches the readers' defaults for low and critical, so criticalThreshold does not
            // exceed lowThreshold.
            t.lowThreshold = 20;
            t.criticalThreshold = 20;
            t.roleColorsTemp = false;
            t.tempThreshold = 40;
            t.highTempOnDark = -47814;
            t.highTempOnLight = -50384;
            t.ringStroke = 14;
            t.arcStroke = 7;
            t.valueSize = 36;
            t.valueWeight = 600;
            t.clockSize = 36;
            t.clockWeight = 600;
            t.typeSize = 36;
            t.outTypeSize = 14;
            t.outSignalSize = 16;
            // Private fields are set through setters; the values match the reader defaults for
            // these keys.
            t.setOutDotSize(100);
            t.setStackStyle(0);
            t.setStackLabel(1);
            t.outTypeMarginLeft = 2;
            t.outTypeMarginRight = 2;
            t.outSignalMargin = 2;
            t.typeSuffixScale = 65;
            t.boltScale = 100;
            t.boltAnim = 0;
            t.boltSpeed = 100;
            t.dotScale = 100;
            // Cloned so the returned instance owns its order array.
            t.outOrder = (int[]) Prefs.OUT_DEFAULT_ORDER.clone();
            t.typeWeight = 600;
            t.trackAlpha = 56;
            t.setFontPath("");
            t.debugLog = false;
            return t;
        }

        /** Defensive copy padded to five zones; missing zones become empty arrays. */
        public final int[][] copyZones(int[][] src) {
            // Always returns exactly five rows. Example: a source with two rows gives clones of
            // rows 0 and 1 followed by three empty rows; a null source gives five empty rows; rows
            // beyond index 4 are dropped.
            int[][] out = new int[5][];
            for (int i = 0; i < 5; i++) {
                // ArraysKt.getOrNull stands in for index bounds checks, giving null past the end of
                // a shorter source so that slot becomes an empty row.
                int[] row = src == null ? null : (int[]) ArraysKt.getOrNull(src, i);
                out[i] = row != null ? (int[]) row.clone() : new int[0];
            }
            return out;
        }
    }

    /**
     * The setters store exactly what they are given, with no bounds or null handling, so range
     * rules and the empty-path fallback hold only for values set by the readers and defaults().
     */
    public final String getFontPath() { return this.fontPath; }
    public final void setFontPath(String fontPath) { this.fontPath = fontPath; }
    public final boolean getAntiBurnIn() { return this.antiBurnIn; }
    public final void setAntiBurnIn(boolean antiBurnIn) { this.antiBurnIn = antiBurnIn; }
    public final int getSignalColumns() { return this.signalColumns; }
    public final void setSignalColumns(int signalColumns) { this.signalColumns = signalColumns; }
    public final int getOutDotSize() { return this.outDotSize; }
    public final void setOutDotSize(int outDotSize) { this.outDotSize = outDotSize; }
    public final int getStackStyle() { return this.stackStyle; }
    public final void setStackStyle(int stackStyle) { this.stackStyle = stackStyle; }
    public final int getStackLabel() { return this.stackLabel; }
    public final void setStackLabel(int stackLabel) { this.stackLabel = stackLabel; }
    public final boolean getClockSeconds() { return this.clockSeconds; }
    public final void setClockSeconds(boolean clockSeconds) { this.clockSeconds = clockSeconds; }
}
