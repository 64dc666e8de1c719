/*
 * Seven fixed groups, each holding the string resource id of its title, which is read through
 * getTitleRes.
 */
package io.github.bralefen.honorduo.ui;

import io.github.bralefen.honorduo.R;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum GeometryGroup {
    Scale(R.string.group_scale),
    Stroke(R.string.group_stroke),
    Text(R.string.group_text),
    Type(R.string.group_type),
    OutSignal(R.string.group_out_signal),
    Layout(R.string.group_layout),
    Track(R.string.group_track);

    /**
     * Built once from values(), so getEntries returns this same list, in declaration order, on
     * every call.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    private final int titleRes;

    GeometryGroup(int titleRes) {
        this.titleRes = titleRes;
    }

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    public final int getTitleRes() {
        return this.titleRes;
    }
}
