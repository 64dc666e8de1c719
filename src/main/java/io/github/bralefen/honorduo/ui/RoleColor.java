/*
 * Lists the configurable color roles, battery states and clock fields, each tied to a title string
 * resource; getEntries returns them in declaration order, so reordering the constants reorders any
 * list built from it.
 */
package io.github.bralefen.honorduo.ui;

import io.github.bralefen.honorduo.R;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum RoleColor {
    Normal(R.string.color_normal_title),
    Low(R.string.color_low_title),
    Charging(R.string.color_charging_title),
    Critical(R.string.color_critical_title),
    HighTemp(R.string.color_high_temp_title),
    ClockWeekday(R.string.color_clock_weekday_title),
    ClockDate(R.string.color_clock_date_title),
    ClockLunar(R.string.color_clock_lunar_title),
    ClockWeather(R.string.color_clock_weather_title);

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int labelRes;

    RoleColor(int labelRes) {
        this.labelRes = labelRes;
    }

    public final int getLabelRes() {
        return this.labelRes;
    }

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
