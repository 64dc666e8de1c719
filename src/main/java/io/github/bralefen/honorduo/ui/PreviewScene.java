/*
 * Fixed sample states for a preview, each giving a label resource, a battery level, charging,
 * quick-charging, power-save and low flags, a wifi level and optional per-slot levels.
 */
package io.github.bralefen.honorduo.ui;

import io.github.bralefen.honorduo.R;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public enum PreviewScene {
    /**
     * Each constant passes a bit mask to the second constructor: bits 4, 8, 16, 32, 64 and 128
     * replace charging, quickCharging, powerSave, low, wifiLevel and slotLevels with false, false,
     * false, false, 3 and null. Normal's 252 sets all six bits; Low's 204 = 4+8+64+128 keeps
     * powerSave and low true; NoWifi's 188 lacks 64, so its -1 wifi level survives.
     */
    Normal(R.string.drawing_scene_normal, 64, false, false, false, false, 0, null, 252, null),
    Charging(R.string.drawing_scene_charging, 88, true, false, false, false, 0, null, 248, null),
    QuickCharging(R.string.drawing_scene_quick, 88, true, true, false, false, 0, null, 240, null),
    Low(R.string.drawing_scene_low, 24, false, false, true, true, 0, null, 204, null),
    Critical(R.string.drawing_scene_critical, 12, false, false, false, true, 0, null, 220, null),
    NoWifi(R.string.drawing_scene_no_wifi, 79, false, false, false, false, -1, null, 188, null);

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int labelRes;
    private final int level;
    private final boolean charging;
    private final boolean quickCharging;
    private final boolean powerSave;
    private final boolean low;
    private final int wifiLevel;
    private final int[] slotLevels;

    PreviewScene(int labelRes, int level, boolean charging, boolean quickCharging, boolean powerSave, boolean low, int wifiLevel, int[] slotLevels) {
        this.labelRes = labelRes;
        this.level = level;
        this.charging = charging;
        this.quickCharging = quickCharging;
        this.powerSave = powerSave;
        this.low = low;
        this.wifiLevel = wifiLevel;
        this.slotLevels = slotLevels;
    }

    PreviewScene(int labelRes, int level, boolean charging, boolean quickCharging, boolean powerSave, boolean low, int wifiLevel, int[] slotLevels, int mask, DefaultConstructorMarker marker) {
        // Bits 1 and 2 are never checked, so labelRes and level always come from the arguments.
        this(labelRes, level, (mask & 4) != 0 ? false : charging, (mask & 8) != 0 ? false : quickCharging, (mask & 16) != 0 ? false : powerSave, (mask & 32) != 0 ? false : low, (mask & 64) != 0 ? 3 : wifiLevel, (mask & 128) != 0 ? null : slotLevels);
    }

    public final int getLabelRes() {
        return this.labelRes;
    }

    public final int getLevel() {
        return this.level;
    }

    public final boolean getCharging() {
        return this.charging;
    }

    public final boolean getQuickCharging() {
        return this.quickCharging;
    }

    public final boolean getPowerSave() {
        return this.powerSave;
    }

    public final boolean getLow() {
        return this.low;
    }

    public final int getWifiLevel() {
        return this.wifiLevel;
    }

    /**
     * Returns the stored array itself; every current scene leaves it null, so callers must handle
     * null.
     */
    public final int[] getSlotLevels() {
        return this.slotLevels;
    }

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
