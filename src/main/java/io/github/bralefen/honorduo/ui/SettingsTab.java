/*
 * Fixes the three settings tabs in declaration order, each pairing a label string resource with
 * the Route it opens. entries wraps values() once in a static list, so every caller shares one
 * sequence instead of copying the array.
 */
package io.github.bralefen.honorduo.ui;

import io.github.bralefen.honorduo.R;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/** The three tabs of the settings screen. */
enum SettingsTab {
    Layout(R.string.tab_layout, Route.Layout.INSTANCE),
    Settings(R.string.tab_settings, Route.Settings.INSTANCE),
    /**
     * About reuses the about_title string rather than a tab_ string.
     */
    About(R.string.about_title, Route.About.INSTANCE);

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
    private final int labelRes;
    private final Route route;
    public static EnumEntries getEntries() {
        return entries;
    }
    private SettingsTab(int labelRes, Route route) {
        this.labelRes = labelRes;
        this.route = route;
    }

    public final int getLabelRes() {
        return this.labelRes;
    }
    public final Route getRoute() {
        return this.route;
    }
}
