/*
 * Freezes a TrioSettings object into public final fields and answers the renderers' questions
 * about what to draw and where. The constructor copies each setting once and derives the style
 * flags and a few combined toggles, which the query methods then read. The outOrder array is
 * cloned and the zone table passes through copyZones. For each frame, callers pass the battery
 * level dp, the charging flag chg, the Wi-Fi value ds, the network type string and dualPower.
 * Ring, Rect and Capsule turn these into the inks each zone holds, using the Companion's hasInk
 * test. Several checks also read static fields of TrioState, so repeated calls on the same
 * snapshot can give different answers.
 */
package io.github.bralefen.honorduo.model;

import io.github.bralefen.honorduo.render.TrioGeometry;
import io.github.bralefen.honorduo.render.TrioZones;

/**
 * Immutable snapshot of {@link TrioSettings}, plus the derived geometry and visibility helpers the
 * renderers share.
 */
public final class TrioAppearance {
    /**
     * Base text size for perf readings before scaling. At perfScale 100, perfReadingSize gives
     * round(1.0 × 36) = 36.
     */
    private static final float PERF_READING_UNITS = 36f;
    /**
     * Shared helper instance. of() and the Ring and Capsule constructors use it for zone ink
     * lookups.
     */
    public static final Companion Companion = new Companion();
    public static final int $stable = 8;

    /**
     * A null settings object falls back to TrioSettings defaults inside Companion.of instead of
     * reaching the constructor.
     */
    public static TrioAppearance of(TrioSettings s) {
        return Companion.of(s);
    }

    // Style shapes
    public final int style;
    /**
     * slotted is true for every style except rect, so capsule counts as slotted too.
     */
    public final boolean rect, capsule, ring, slotted;
    // Toggles
    public final boolean enabled, harmonyStacked, mergeIcons, glyph;
    public final boolean wifi, mobile, showMobileActivity, typeHideOnWifi, chargingShowsValue;
    public final boolean perfPower, perfRunning, perfTemp, perfFps, perfTempChargingOnly, stackedSignal;
    public final int wifiScale, capsuleLength;
    public final float capsuleLeftDx, capsuleLeftDy, capsuleRightDx, capsuleRightDy;
    public final int ringSpacingX, ringSpacingY;
    public final boolean signalOutOfRing, dualSim, showSim1, showSim2, dataSimOnly;
    public final int capGap;
    public final boolean showPercent;
    public final boolean value, boltWanted, typeInRing, typeOutOfRing, replaceWifiIcon, replaceStatusIcon;
    public final int typeMode;
    public final String fontPath;
    public final boolean trioMorph, trioChargeBreath, trioKeepIcons;
    public final int trioRowGap, trioDigitSize, trioMorphDebug;
    public final boolean trioMorphToast;
    public final boolean trafficArrows, mobileTrafficArrows, trioCompactRow;
    public final int trioBtBattery;
    public final boolean capsuleNoScale, panelNativeIcons, aodNativeBar;
    public final boolean morphLive; // = trioMorph && !panelNativeIcons && slotted
    public final boolean dualSignal, dualSignalLabel, hideSim2, hideNetType;
    public final int effectiveScope;
    public final boolean notifHideCharging, notifHideHotspot, notifHideUsb, hideAlarmIcon,
            hideBluetoothIcon, hidePrivacyChip, ccVolumeLongpress, barClockHidden;
    public final boolean clockSeconds, clockDate, clockWeekday, clockLunar, clockWeather;
    public final int clockTopOffsetX, clockBottomOffsetX;
    public final int clockLunarGap, clockRowGap;
    public final boolean shadeHidePower, shadeHideBell, shadeLunar, shadeWeather, shadeWeatherOpensApp;
    public final int shadeWeatherStyle;
    public final int clockDateFormat, clockWeekdayFormat;
    public final int clockWeekdayColorOnDark, clockWeekdayColorOnLight, clockDateColorOnDark,
            clockDateColorOnLight, clockLunarColorOnDark, clockLunarColorOnLight;
    public final int clockWeatherStyle, clockStyle, clockWeatherColorOnDark, clockWeatherColorOnLight;

    public final int perfScale, perfWeight, perfLineGap, glyphScale;
    // Role colours
    public final boolean roleColors, roleColorsTemp;
    public final int criticalOnDark, criticalOnLight, chargingOnDark, chargingOnLight;
    public final int lowOnDark, lowOnLight, normalOnDark, normalOnLight;
    public final int tempThreshold, highTempOnDark, highTempOnLight;
    public final int lowThreshold, criticalThreshold, chargingThreshold, normalThreshold;
    // Layout
    public final int ringStroke, arcStroke, trackAlpha, signalPitch, signalBarWidth;
    public final boolean ringTextFitOpening, ringCentreOnCircle, typeShort5A, ringStackFlat, clockInkCentre, openingTextInset, ringRowPitchFollow;
    public final boolean showCollisionBox, conflictWarning;
    public final int valueSize, valueWeight, clockSize, clockWeight, typeSize;
    // Text row
    public final int outTypeSize, outSignalSize, outDotSize, outOrder[], stackStyle, stackLabel;
    public final boolean antiBurnIn;
    public final int signalColumns;
    public final int outTypeMarginLeft, outTypeMarginRight, outSignalMargin;
    public final int typeSuffixScale;
    public final int boltScale, boltAnim, boltSpeed, dotScale;
    public final int typeWeight;
    /**
     * Rows are indexed by zone. hasRingPart and hidesStatusClock read rows 0 to 4, so at least
     * five rows are expected.
     */
    public final int[][] ringZones;

    /**
     * Must receive non-null settings; of() is the path that supplies defaults. Derived flags read
     * fields assigned earlier, so harmonyStacked precedes enabled, enabled precedes glyph, and the
     * style flags precede morphLive.
     */
    public TrioAppearance(TrioSettings s) {
        style = s.trioStyle;
        rect = style == 1;
        capsule = style == 2;
        ring = style == 0;
        slotted = !rect;
        harmonyStacked = s.harmonyStacked;
        enabled = s.enabled && !harmonyStacked;
        mergeIcons = s.mergeIcons;
        glyph = enabled && mergeIcons && !s.dualSignal;
        wifi = s.showWifi;
        mobile = s.showMobile;
        showMobileActivity = s.showMobileActivity;
        typeHideOnWifi = s.typeHideOnWifi;
        chargingShowsValue = s.chargingShowsValue;
        perfPower = s.perfPower;
        perfRunning = s.perfRunning;
        perfTemp = s.perfTemp;
        perfFps = s.perfFps;
        perfTempChargingOnly = s.perfTempChargingOnly;
        stackedSignal = s.stackedSignal;
        wifiScale = s.wifiScale;
        capsuleLength = s.capsuleLength;
        capsuleLeftDx = s.capsuleLeftDx;
        capsuleLeftDy = s.capsuleLeftDy;
        capsuleRightDx = s.capsuleRightDx;
        capsuleRightDy = s.capsuleRightDy;
        ringSpacingX = s.ringSpacingX;
        ringSpacingY = s.ringSpacingY;
        // Only signalMode 1 moves the signal out of the ring; every other mode keeps it in.
        signalOutOfRing = s.signalMode == 1;
        dualSim = s.dualSim;
        showSim1 = s.showSim1;
        showSim2 = s.showSim2;
        dataSimOnly = s.dataSimOnly;
        capGap = s.capGap;
        showPercent = s.showPercent;
        value = s.showValue;
        boltWanted = s.showBolt;
        typeMode = s.mobileTypeMode;
        // The network type is drawn in the ring as soon as any zone holds it (part 5).
        boolean typeInRegisteredZones = false;
        // Scans the settings' own zone rows and stops at the first row that holds ink 5.
        for (int[] z : s.ringZones) {
            if (contains(z, 5)) {
                typeInRegisteredZones = true;
                break;
            }
        }
        typeInRing = typeInRegisteredZones;
        // The type goes outside only when no zone holds it and the mode is 2. With mode 2 and a
        // zone holding 5, typeInRing is true and typeOutOfRing is false, so both are never true
        // together.
        typeOutOfRing = !typeInRegisteredZones
                && s.mobileTypeMode == 2;
        fontPath = s.getFontPath();
        replaceWifiIcon = s.replaceWifiIcon;
        replaceStatusIcon = s.replaceStatusIcon;
        trioMorph = s.trioMorph;
        trioRowGap = s.trioRowGap;
        trioDigitSize = s.trioDigitSize;
        trioMorphDebug = s.trioMorphDebug;
        trioMorphToast = s.trioMorphToast;
        trafficArrows = s.trafficArrows;
        mobileTrafficArrows = s.mobileTrafficArrows;
        trioChargeBreath = s.trioChargeBreath;
        trioBtBattery = s.trioBtBattery;
        trioCompactRow = s.trioCompactRow;
        trioKeepIcons = s.trioKeepIcons;
        capsuleNoScale = s.capsuleNoScale;
        panelNativeIcons = s.panelNativeIcons;
        aodNativeBar = s.aodNativeBar;
        // Reads trioMorph, panelNativeIcons and slotted, so it must stay after all three
        // assignments.
        morphLive = trioMorph && !panelNativeIcons && slotted;
        dualSignal = s.dualSignal;
        dualSignalLabel = s.dualSignalLabel;
        effectiveScope = s.effectiveScope;
        hideSim2 = s.hideSim2;
        hideNetType = s.hideNetType;
        notifHideCharging = s.notifHideCharging;
        notifHideHotspot = s.notifHideHotspot;
        notifHideUsb = s.notifHideUsb;
        hideAlarmIcon = s.hideAlarmIcon;
        hideBluetoothIcon = s.hideBluetoothIcon;
        hidePrivacyChip = s.hidePrivacyChip;
        ccVolumeLongpress = s.ccVolumeLongpress;
        barClockHidden = s.hideStatusClock;
        clockSeconds = s.getClockSeconds();
        clockTopOffsetX = s.clockTopOffsetX;
        clockBottomOffsetX = s.clockBottomOffsetX;
        clockLunarGap = s.clockLunarGap;
        clockRowGap = s.clockRowGap;
        clockDate = s.clockDate;
        clockWeekday = s.clockWeekday;
        clockLunar = s.clockLunar;
        clockDateFormat = s.clockDateFormat;
        clockWeekdayFormat = s.clockWeekdayFormat;
        clockWeekdayColorOnDark = s.clockWeekdayColorOnDark;
        clockWeekdayColorOnLight = s.clockWeekdayColorOnLight;
        clockDateColorOnDark = s.clockDateColorOnDark;
        clockDateColorOnLight = s.clockDateColorOnLight;
        clockLunarColorOnDark = s.clockLunarColorOnDark;
        clockLunarColorOnLight = s.clockLunarColorOnLight;
        clockWeather = s.clockWeather;
        clockWeatherStyle = s.clockWeatherStyle;
        clockStyle = s.clockStyle;
        clockWeatherColorOnDark = s.clockWeatherColorOnDark;
        clockWeatherColorOnLight = s.clockWeatherColorOnLight;
        shadeHidePower = s.shadeHidePower;
        shadeHideBell = s.shadeHideBell;
        shadeLunar = s.shadeLunar;
        shadeWeather = s.shadeWeather;
        shadeWeatherStyle = s.shadeWeatherStyle;
        shadeWeatherOpensApp = s.shadeWeatherOpensApp;
        perfScale = s.perfScale;
        perfWeight = s.perfWeight;
        perfLineGap = s.perfLineGap;
        glyphScale = s.glyphScale;
        roleColors = s.roleColors;
        criticalOnDark = s.criticalOnDark;
        criticalOnLight = s.criticalOnLight;
        chargingOnDark = s.chargingOnDark;
        chargingOnLight = s.chargingOnLight;
        lowOnDark = s.lowOnDark;
        lowOnLight = s.lowOnLight;
        normalOnDark = s.normalOnDark;
        normalOnLight = s.normalOnLight;
        roleColorsTemp = s.roleColorsTemp;
        tempThreshold = s.tempThreshold;
        highTempOnDark = s.highTempOnDark;
        highTempOnLight = s.highTempOnLight;
        lowThreshold = s.lowThreshold;
        criticalThreshold = s.criticalThreshold;
        chargingThreshold = s.chargingThreshold;
        normalThreshold = s.normalThreshold;
        ringStroke = s.ringStroke;
        arcStroke = s.arcStroke;
        trackAlpha = s.trackAlpha;
        signalPitch = s.signalPitch;
        signalBarWidth = s.signalBarWidth;
        ringTextFitOpening = s.ringTextFitOpening;
        ringCentreOnCircle = s.ringCentreOnCircle;
        typeShort5A = s.typeShort5A;
        ringStackFlat = s.ringStackFlat;
        clockInkCentre = s.clockInkCentre;
        openingTextInset = s.openingTextInset;
        ringRowPitchFollow = s.ringRowPitchFollow;
        showCollisionBox = s.showCollisionBox;
        conflictWarning = s.conflictWarning;
        valueSize = s.valueSize;
        valueWeight = s.valueWeight;
        clockSize = s.clockSize;
        clockWeight = s.clockWeight;
        typeSize = s.typeSize;
        outTypeSize = s.outTypeSize;
        outSignalSize = s.outSignalSize;
        outDotSize = s.getOutDotSize();
        // With only the data SIM shown there is nothing to stack.
        stackStyle = s.dataSimOnly ? 0 : s.getStackStyle();
        stackLabel = s.getStackLabel();
        antiBurnIn = s.getAntiBurnIn();
        signalColumns = s.getSignalColumns();
        outTypeMarginLeft = s.outTypeMarginLeft;
        outTypeMarginRight = s.outTypeMarginRight;
        outSignalMargin = s.outSignalMargin;
        typeSuffixScale = s.typeSuffixScale;
        boltScale = s.boltScale;
        boltAnim = s.boltAnim;
        boltSpeed = s.boltSpeed;
        dotScale = s.dotScale;
        // Cloned, so later writes to the settings' outOrder do not reach this snapshot.
        outOrder = s.outOrder.clone();
        typeWeight = s.typeWeight;
        ringZones = TrioSettings.Companion.copyZones(s.ringZones);
    }

    /**
     * Linear scan for one value. An empty array returns false.
     */
    private static boolean contains(int[] values, int wanted) {
        for (int v : values) {
            if (v == wanted) return true;
        }
        return false;
    }

    /**
     * Dots are off under dualSignal and when the signal sits out of the ring. On the ring style
     * they also need ink 2 placed in some zone; other styles only need mobile on.
     */
    public boolean signalDots() {
        if (dualSignal) return false;
        return (!signalOutOfRing) && mobile && (!ring || hasRingPart(2));
    }

    /**
     * Needs ink 7 placed and a slotted style. With dataSimOnly, SIM 1 is hidden only when
     * TrioState.sDataSlot is 1, so slot 0 or any other value keeps it.
     */
    public boolean drawsSim1() {
        return !dualSignal && showSim1 && mobile && slotted && !signalOutOfRing
                && hasRingPart(7)
                && (!dataSimOnly || TrioState.sDataSlot != 1);
    }

    /**
     * Mirrors drawsSim1 with ink 8, except the slot must equal 1. Under dataSimOnly, exactly one
     * of the two passes the slot test.
     */
    public boolean drawsSim2() {
        return !dualSignal && showSim2 && mobile && slotted && !signalOutOfRing
                && hasRingPart(8)
                && (!dataSimOnly || TrioState.sDataSlot == 1);
    }

    public boolean drawsAnySimRow() {
        return drawsSim1() || drawsSim2();
    }

    /**
     * Any single clock extra is enough; seconds alone makes this true.
     */
    public boolean drawsBarClock() {
        return clockSeconds || clockDate || clockWeekday || clockLunar || clockWeather;
    }

    /**
     * Rect and Capsule pass dualPower as dp. Two rows need that value to be at least 2, dualSim
     * on, dataSimOnly off, signal dots drawn, and no Wi-Fi ink.
     */
    public boolean dualSimRows(boolean wifiInk, int dp) {
        return !dataSimOnly && dualSim && signalDots() && dp >= 2 && !wifiInk;
    }

    public boolean typeAnywhere() { return typeInRing || typeOutOfRing; }
    /**
     * stackTypeShown adds one condition to labelInReading: stackLabel must be 1.
     */
    public boolean labelInReading() { return stackedOut() && typeOutOfRing; }
    public boolean stackTypeShown() { return stackedOut() && typeOutOfRing && stackLabel == 1; }
    /**
     * Under dualSignal this is always false. Otherwise either the stacked signal sits outside the
     * ring, or, with no glyph, any of inks 2, 7 or 8 is placed.
     */
    public boolean stackedOut() {
        if (dualSignal) return false;
        return (signalOutOfRing && stackedSignal)
                || (!glyph && (hasRingPart(2)
                || hasRingPart(7)
                || hasRingPart(8)));
    }

    /**
     * Reads only zone rows 0 to 4 and ignores any later row, unlike placed(), which scans every
     * row.
     */
    public boolean hasRingPart(int part) {
        for (int zone = 0; zone < 5; zone++) {
            for (int ink : ringZones[zone]) {
                if (ink == part) return true;
            }
        }
        return false;
    }

    /**
     * The outside type always counts. The in-ring type counts on non-ring styles, or on ring when
     * a zone holds ink 5.
     */
    public boolean ownsType() { return typeOutOfRing || (typeInRing && (!ring || hasRingPart(5))); }
    public boolean ownsValue() { return hasRingPart(3); }
    public boolean ownsWifi() { return hasRingPart(1); }
    /**
     * A Wi-Fi value of 0 or below means no Wi-Fi ink, even when a zone holds ink 1.
     */
    public boolean wifiInk(int dp) { return ownsWifi() && dp >= 1; }
    /**
     * Mode 0 is off, and mode 1 needs trioChargeBreath. Any other nonzero mode animates whenever
     * called.
     */
    public boolean boltAnimates() {
        return boltAnim != 0
                && (boltAnim != 1 || trioChargeBreath);
    }

    // The status clock (part 6) is hidden when it falls within the parts the glyph covers:
    // the first one of a zone, or the first three on a capsule.
    public boolean hidesStatusClock() {
        // Zero entries are skipped without counting. Example, non-capsule glyph with zone {0, 3,
        // 6}: 3 sets reached to 1, then 6 returns 1 < 1, which is false, so the clock stays. The
        // first zone holding 6 decides the result.
        if (!glyph) return false;
        int cap = capsule ? 3 : 1;
        for (int zoneIndex = 0; zoneIndex < 5; zoneIndex++) {
            int reached = 0;
            for (int ink : ringZones[zoneIndex]) {
                if (ink == 0) continue;
                if (ink == 6) return reached < cap;
                reached++;
            }
        }
        return false;
    }

    /**
     * Mobile is folded into the trio if dots, a SIM row or the stacked signal is drawn.
     */
    public boolean foldsMobile() { return signalDots() || drawsAnySimRow() || stackedOut(); }
    /**
     * Either perf reading counts, or the FPS toggle, or ink 12 placed when there is no glyph.
     */
    public boolean perfPairShown() { return perfAnywhere() || perfFps || (!glyph && hasRingPart(12)); }
    /**
     * Checks every zone row, however many there are, for ink k as configured, whether or not it
     * has anything to draw now.
     */
    public boolean placed(int k) {
        for (int[] zone : ringZones) {
            if (contains(zone, k)) return true;
        }
        return false;
    }

    /**
     * Per-frame ring layout. parts[z] is the first ink that zone z accepts for the ring style and
     * can draw now, or 0 if none.
     */
    public static final class Ring {
        public static final int $stable = 8;
        public final boolean wifi, bolt, dual, drawValue, drawWifi, hasLeftDots, hasRightDots;
        public final boolean valueInCentre, typeInCentre, valueInGap, typeInGap, wifiInGap, gapUsed;
        public final boolean hasLeftWifi, hasRightWifi;
        public final int[] parts;

        public Ring(TrioAppearance a, int dp, boolean chg, int ds, String type, int dualPower) {
            parts = new int[5];
            for (int zone = 0; zone < 5; zone++) {
                parts[zone] = Companion.firstDrawableInk(a, a.ringZones[zone], zone, dp, chg, ds, type);
            }
            // While charging with chargingShowsValue and a known level (dp of 0 or more), the
            // centre is forced to value ink 3. This applies even if the zone rule picked another
            // ink or nothing.
            if (chg && a.chargingShowsValue && dp >= 0) {
                int centre = TrioZones.Zone.CENTRE.ordinal();
                if (parts[centre] != 3) parts[centre] = 3;
            }
            // This layout never sets the dual flag.
            dual = false;
            wifi = a.wifiInk(ds);
            drawWifi = wifi;
            // The bolt needs charging, drawsBolt, and the bolt prompt reported by TrioState.
            bolt = chg && a.drawsBolt() && TrioState.Companion.boltPromptShown(chg);
            drawValue = a.ownsValue() && dp >= 0;
            // Fixed indices are used here: parts[1] feeds the centre flags and parts[0] the gap
            // flags.
            valueInCentre = parts[1] == 3;
            valueInGap = parts[0] == 3;
            wifiInGap = parts[0] == 1;
            typeInCentre = parts[1] == 5;
            typeInGap = parts[0] == 5;
            gapUsed = parts[0] != 0;
            // Prefs decides which inks count as signal rows for each flank.
            hasLeftDots = Prefs.isSignalRow(parts[3]);
            hasRightDots = Prefs.isSignalRow(parts[4]);
            hasLeftWifi = parts[3] == 1;
            hasRightWifi = parts[4] == 1;
            // The top and bottom openings get a half-angle of 48 degrees only when their zone
            // holds an ink.
            topHalfDeg = parts[0] != 0 ? 48f : 0f;
            bottomHalfDeg = parts[2] != 0 ? 48f : 0f;
            leftFlankHalfDeg = TrioGeometry.flankHalfDeg(parts[3], a);
            rightFlankHalfDeg = TrioGeometry.flankHalfDeg(parts[4], a);
        }

        /**
         * When the top zone holds an ink, these return constant fractions; otherwise both return
         * 0.
         */
        public float gapStart() { return gapUsed ? 0.3181818f : 0f; }
        public float gapEnd() { return gapUsed ? 0.6818182f : 0f; }
        public boolean bottomOpen() { return parts[2] != 0; }
        /**
         * With the bottom zone used, the sweep is 264 degrees and arcStart is 270 - 132 = 138, so
         * the arc runs symmetric about 270. When closed, arcStart is 270 - 180 = 90 and the circle
         * is full.
         */
        public float sweep() { return bottomOpen() ? 264f : 360f; }
        public float arcStart() { return 270f - sweep() / 2f; }
        public final float topHalfDeg, bottomHalfDeg, leftFlankHalfDeg, rightFlankHalfDeg;
        /**
         * Only zones 3 and 4 carry flanks; every other zone returns 0.
         */
        public float flankHalfDeg(int zone) {
            if (zone == 3) return leftFlankHalfDeg;
            if (zone == 4) return rightFlankHalfDeg;
            return 0f;
        }
    }

    // Right edge of the capsule; it widens with the number of parts placed in the centre zone.
    public float capsuleRight() { return (centrePlaced() >= 3 ? 155.7f : centrePlaced() >= 2 ? 139f : 122.3f) + TrioGeometry.capExtra(this); }
    /**
     * Same widths as capsuleRight, but never below the two-part width. One part still gives 139
     * plus capExtra.
     */
    public float capsulePairRef() { return (centrePlaced() >= 3 ? 155.7f : 139f) + TrioGeometry.capExtra(this); }
    /**
     * Counts nonzero entries in the CENTRE row as configured, whether or not they have ink this
     * frame.
     */
    public int centrePlaced() {
        int n = 0;
        for (int p : ringZones[TrioZones.Zone.CENTRE.ordinal()]) if (p != 0) n++;
        return n;
    }

    /**
     * With typeShort5A on, every "5GA" in the string becomes "5A". A null type passes through as
     * null.
     */
    public String displayType(String type) {
        if (typeShort5A) return type != null ? type.replace("5GA", "5A") : null;
        return type;
    }

    /**
     * Each factor clamps the percent setting, then divides by 100. Example: wifiScale 200 clamps
     * to 160 and gives 1.6; 40 clamps to 60 and gives 0.6.
     */
    public float wifiScaleFactor() { return Prefs.clamp(wifiScale, 60, 160) / 100f; }
    public float signalPitchFactor() { return Prefs.clamp(signalPitch, 60, 200) / 100f; }
    public float signalBarWidthFactor() { return Prefs.clamp(signalBarWidth, 40, 200) / 100f; }
    public float boltScaleFactor() { return Prefs.clamp(boltScale, 60, 160) / 100f; }
    public float boltSpeedFactor() { return Prefs.clamp(boltSpeed, 50, 200) / 100f; }
    public float dotScaleFactor() { return Prefs.clamp(dotScale, 50, 160) / 100f; }
    public float glyphFit() { return Prefs.clamp(glyphScale, 60, 130) / 100f; }
    /**
     * On ring, the bolt needs ink 4 placed. On other styles it follows the value toggle.
     */
    public boolean drawsBolt() { return boltWanted && (ring ? hasRingPart(4) : value); }

    /**
     * Whether the bolt outline animates at this level: only while charging below 100% and with the
     * bolt animation on. Animation mode 1 additionally needs the bolt prompt to be shown.
     */
    public boolean animatesOutline(boolean chg, int dp) {
        return chg && dp < 100 && boltAnimates()
                && (boltAnim != 1
                || TrioState.Companion.boltPromptShown(chg));
    }
    public float perfFit() { return Prefs.clamp(perfScale, 60, 150) / 100f; }
    /**
     * Clamps the raw weight to 100 to 900 without dividing.
     */
    public int perfTypeWeight() { return Prefs.clamp(perfWeight, 100, 900); }
    /**
     * Example: perfScale 150 gives perfFit 1.5 and a size of round(1.5 × 36) = 54.
     */
    public int perfReadingSize() {
        return Math.round(perfFit() * PERF_READING_UNITS);
    }
    /**
     * Power and temperature toggles count anywhere. Inks 9 to 11 in zones count only without the
     * glyph.
     */
    public boolean perfAnywhere() {
        return perfPower || perfTemp || (!glyph && (hasRingPart(9)
                || hasRingPart(10)
                || hasRingPart(11)));
    }
    /**
     * Clock part 6 is refused while the bar clock is hidden, and rect never reports parts. Capsule
     * checks the first ink of every zone plus the centre's second and third. Ring checks only the
     * first ink per zone. Each call builds a fresh layout.
     */
    public boolean drawsPart(int part, int dp, boolean chg, int ds, String type, int dualPower) {
        if ((part == 6) && barClockHidden) return false;
        if (rect) return false;
        if (capsule) {
            Capsule want = capsule(dp, chg, ds, type, dualPower);
            return contains(want.parts, part)
                    || want.second[TrioZones.Zone.CENTRE.ordinal()] == part
                    || want.third[TrioZones.Zone.CENTRE.ordinal()] == part;
        }
        return contains(ring(dp, chg, ds, type, dualPower).parts, part);
    }

    /**
     * Each call allocates a new layout from the current arguments and TrioState.
     */
    public Rect rect(int dp, boolean chg, int ds, String type, int dualPower) {
        return new Rect(this, dp, chg, ds, type, dualPower);
    }

    public Ring ring(int dp, boolean chg, int ds, String type, int dualPower) {
        return new Ring(this, dp, chg, ds, type, dualPower);
    }

    /**
     * Rect carries only flags, not zones. The bolt wins over Wi-Fi, and Wi-Fi wins over the type.
     */
    public static final class Rect {
        public static final int $stable = 0;
        public final boolean dots, bolt, wifi, type, value, dual;

        public Rect(TrioAppearance a, int dp, boolean chg, int ds, String type, int dualPower) {
            dots = a.signalDots();
            bolt = chg && a.drawsBolt() && TrioState.Companion.boltPromptShown(chg);
            // While the bolt is drawn, Wi-Fi is suppressed.
            wifi   = !bolt && a.wifiInk(ds);
            boolean hasType = !bolt && !wifi;
            // The type needs neither bolt nor Wi-Fi, typeInRing, and a non-null, non-empty string.
            this.type = hasType && a.typeInRing && (type != null) && (type.length() != 0);
            // The value ignores zone placement and only needs the toggle and a level of 0 or more.
            value = a.value && dp >= 0;
            // Uses the Wi-Fi flag resolved above, so Wi-Fi ink blocks the dual rows.
            dual   = a.dualSimRows(wifi, dualPower);
        }
    }

    public Capsule capsule(int dp, boolean chg, int ds, String type, int dualPower) {
        return new Capsule(this, dp, chg, ds, type, dualPower);
    }

    // Signal dots never occupy a capsule core. With nothing placed and no dots, a bolt goes to
    // CENTRE, else Wi-Fi, else the value (hidden for a -1 battery), else a non-empty type.
    public static final class Capsule {
        /**
         * A nested helper that shadows the outer Companion inside Capsule. That is why the outer
         * ink helpers are called as TrioAppearance.Companion.
         */
        private static final Companion Companion = new Companion();
        public static final int $stable = 8;
        public final int[] parts, second, third; // first / second / third ink per zone
        /**
         * True for zones whose first ink is a dot row; those zones draw dots instead of parts.
         */
        public final boolean[] dotBands; // Boolean dot bands
        public final boolean bolt, wifi, value, type, dots, dual;

        /**
         * The steps depend on their order. First inks are found, the side zones are filtered, dot
         * bands are marked, the fallback runs, then the second and third inks are cleared where
         * dots are shown.
         */
        public Capsule(TrioAppearance a, int dp, boolean chg, int ds, String type, int dualPower) {
            parts = new int[5];
            second = new int[5];
            third = new int[5];
            dotBands = new boolean[5];
            // Unlike Ring, this uses firstInk, which skips the zone acceptance check.
            for (TrioZones.Zone zone : TrioZones.Zone.getEntries()) {
                parts[zone.ordinal()] = TrioAppearance.Companion.firstInk(a, a.ringZones[zone.ordinal()], dp, chg, ds, type);
            }
            // The LEFT and RIGHT zones keep only a dot row or Wi-Fi ink 1; anything else is
            // cleared.
            for (int zone : new int[]{TrioZones.Zone.LEFT.ordinal(), TrioZones.Zone.RIGHT.ordinal()}) {
                int ink = parts[zone];
                if (!Companion.isDotRow(ink) && ink != 1) parts[zone] = 0;
            }
            for (TrioZones.Zone zone : TrioZones.Zone.getEntries()) {
                dotBands[zone.ordinal()] = Companion.isDotRow(parts[zone.ordinal()]);
            }
            // The fallback runs only when no zone holds a drawable ink and no band shows dots.
            if (!Companion.anyPlaced(parts)) {
                boolean dotsShown = false;
                for (boolean band : dotBands) {
                    if (band) {
                        dotsShown = true;
                        break;
                    }
                }
                if (!dotsShown) {
                    boolean bolt = chg && a.drawsBolt() && TrioState.Companion.boltPromptShown(chg);
                    boolean wifi = !bolt && a.wifiInk(ds);
                    boolean val  = !bolt && !wifi && a.value && dp >= 0;
                    boolean typ  = !bolt && !wifi && !val && a.typeInRing && (type != null) && (type.length() != 0);
                    // Worked example: not charging, ds of 0, value on, dp of 50 gives val true, so
                    // CENTRE gets 3.
                    parts[TrioZones.Zone.CENTRE.ordinal()] = bolt ? 4
                            : wifi ? 1
                            : val  ? 3
                            : typ  ? 5 : 0;
                    // In the fallback, the signal dots go to the TOP and BOTTOM bands together.
                    boolean signalDots = a.signalDots();
                    dotBands[TrioZones.Zone.TOP.ordinal()]    = signalDots;
                    dotBands[TrioZones.Zone.BOTTOM.ordinal()] = signalDots;
                }
            }
            // A zone showing dots draws no part; this also clears the dot-row ink left by the band
            // step.
            for (TrioZones.Zone zone : TrioZones.Zone.getEntries()) {
                if (dotBands[zone.ordinal()]) parts[zone.ordinal()] = 0;
            }
            for (TrioZones.Zone zone : TrioZones.Zone.getEntries()) {
                // secondInk counts from the start of each row, so a zone whose first ink was
                // cleared above can still get a second ink here.
                second[zone.ordinal()] = TrioAppearance.Companion.secondInk(a, a.ringZones[zone.ordinal()], dp, chg, ds, type);
            }
            for (TrioZones.Zone zone : TrioZones.Zone.getEntries()) {
                // Only the CENTRE zone gets a third ink; the others stay 0.
                third[zone.ordinal()] = zone == TrioZones.Zone.CENTRE ? TrioAppearance.Companion.thirdInk(a, a.ringZones[zone.ordinal()], dp, chg, ds, type) : 0;
            }
            // Zones showing dots also drop their second and third inks.
            for (TrioZones.Zone zone : TrioZones.Zone.getEntries()) {
                if (dotBands[zone.ordinal()]) second[zone.ordinal()] = 0;
                if (dotBands[zone.ordinal()]) third[zone.ordinal()] = 0;
            }
            boolean anyDots = false;
            for (boolean band : dotBands) {
                if (band) {
                    anyDots = true;
                    break;
                }
            }
            dots = anyDots;
            // Wi-Fi is passed as false, so unlike Rect, Wi-Fi does not block the dual rows here.
            dual = a.dualSimRows(false, dualPower);
            // The summary flags read only first inks. A bolt held only as a second ink leaves bolt
            // false.
            bolt = contains(parts, 4);
            wifi = contains(parts, 1);
            value = contains(parts, 3);
            this.type = contains(parts, 5);
        }

        /**
         * A null zone returns false instead of throwing.
         */
        public boolean dotsIn(TrioZones.Zone zone) {
            return zone != null && dotBands[zone.ordinal()];
        }

        public static final class Companion {
            private Companion() {}

            public final boolean anyPlaced(int[] parts) {
                for (int part : parts) {
                    if (part != 0) return true;
                }
                return false;
            }

            /**
             * Inks 2, 7 and 8 are the dot rows.
             */
            public final boolean isDotRow(int part) {
                return part == 7
                        || part == 8
                        || part == 2;
            }
        }
    }

    public static final class Companion {
        private Companion() {}

        /**
         * Every snapshot goes through here, so a null settings object never reaches the
         * constructor.
         */
        public final TrioAppearance of(TrioSettings s) {
            return new TrioAppearance(s != null ? s : TrioSettings.Companion.defaults());
        }

        /**
         * Decides whether ink k has something to draw this frame. Inks 6 and 13 always pass. Inks
         * 9 and 11 split the charge power reading by charging state, and NaN means no reading.
         * Unknown inks, including 0, return false.
         */
        private final boolean hasInk(TrioAppearance a, int k, int dp, boolean chg, int ds, String type) {
            return switch (k) {
                case 1 -> a.wifi && a.wifiInk(ds);
                case 2 -> a.mobile && !a.signalOutOfRing
                        && (!a.ring || a.hasRingPart(2));
                case 3 -> a.value && dp >= 0;
                case 4 -> a.boltWanted && TrioState.Companion.boltPromptShown(chg);
                case 5 -> a.typeInRing && (type != null) && (type.length() != 0);
                case 6 -> true;
                case 7 -> a.mobile && a.showSim1 && !a.signalOutOfRing
                        && !a.rect && (!a.dataSimOnly || TrioState.sDataSlot != 1);
                case 8 -> a.mobile && a.showSim2 && !a.signalOutOfRing
                        && !a.rect && (!a.dataSimOnly || TrioState.sDataSlot == 1);
                case 9 -> chg && !Float.isNaN(TrioState.sChargePowerW);
                // Integer.MIN_VALUE marks a missing temperature. With perfTempChargingOnly set,
                // the reading also needs charging.
                case 10 -> TrioState.sBatteryTempC != Integer.MIN_VALUE
                        && (!a.perfTempChargingOnly || chg);
                case 11 -> !chg && !Float.isNaN(TrioState.sChargePowerW);
                case 12 -> a.perfFps;
                case 13 -> true;
                case 14 -> {
                    int level = TrioState.sBtBatteryLevel;
                    // Bluetooth battery counts only for levels 0 to 100; negative values fail.
                    yield level >= 0 && level <= 100;
                }
                default -> false;
            };
        }

        // First ink of a ring zone that the zone accepts for this style and that has something to draw.
        private final int firstDrawableInk(
                TrioAppearance a, int[] zone, int zoneIndex, int dp, boolean chg, int ds, String type) {
            // A null row yields 0. Zero entries fail hasInk, so they are never returned.
            if (zone == null) return 0;
            for (int k : zone) {
                if (Prefs.zoneAccepts(zoneIndex, k, a.style) && hasInk(a, k, dp, chg, ds, type)) return k;
            }
            return 0;
        }

        // First ink of a zone that has something to draw.
        private final int firstInk(TrioAppearance a, int[] zone, int dp, boolean chg, int ds, String type) {
            if (zone == null) return 0;
            for (int k : zone) if (hasInk(a, k, dp, chg, ds, type)) return k;
            return 0;
        }

        private final int secondInk(TrioAppearance a, int[] zone, int dp, boolean chg, int ds, String type) {
            if (zone == null) return 0;
            // Example: zone {3, 0, 4, 5} with the value shown and no bolt prompt. 3 makes seen 1,
            // 0 is skipped, and 4 fails hasInk. 5, with typeInRing and a non-empty type, makes
            // seen 2 and is returned.
            int seen = 0;
            for (int k : zone) {
                if (k == 0 || !hasInk(a, k, dp, chg, ds, type)) continue;
                if (++seen == 2) return k;
            }
            return 0;
        }

        private final int thirdInk(TrioAppearance a, int[] zone, int dp, boolean chg, int ds, String type) {
            if (zone == null) return 0;
            // Same walk as secondInk, but it stops at the third drawable ink and returns 0 when
            // fewer exist.
            int seen = 0;
            for (int k : zone) {
                if (k == 0 || !hasInk(a, k, dp, chg, ds, type)) continue;
                if (++seen == 3) return k;
            }
            return 0;
        }
    }

}
