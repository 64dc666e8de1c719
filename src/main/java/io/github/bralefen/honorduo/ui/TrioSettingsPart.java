/*
 * Lists twelve settings parts in a fixed order, each with a label resource. Eight of them also
 * hold the drawn zone part they control; Appearance, Battery, Readouts and Shade hold null.
 * Companion.of maps a zone part back to its entry by checking the SIM parts first, then scanning
 * entries in declaration order.
 */
package io.github.bralefen.honorduo.ui;

import io.github.bralefen.honorduo.R;
import io.github.bralefen.honorduo.render.TrioZones;

import java.util.Iterator;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

/** The settings parts, each optionally tied to a drawn zone part. */
public enum TrioSettingsPart {
    Appearance(null, R.string.drawing_part_appearance),
    Battery(null, R.string.drawing_part_battery),
    Readouts(null, R.string.perf_pair_title),
    Wifi(TrioZones.Part.WIFI, R.string.show_wifi_title),
    Mobile(TrioZones.Part.MOBILE, R.string.show_mobile_title),
    Value(TrioZones.Part.VALUE, R.string.show_value_title),
    Bolt(TrioZones.Part.BOLT, R.string.show_bolt_title),
    Type(TrioZones.Part.TYPE, R.string.show_mobile_type_title),
    Clock(TrioZones.Part.CLOCK, R.string.drawing_occupant_clock),
    Traffic(TrioZones.Part.TRAFFIC, R.string.show_traffic_title),
    BtBattery(TrioZones.Part.BT_BATTERY, R.string.show_bt_battery_title),
    Shade(null, R.string.drawing_part_shade);

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
    public static final Companion companion = new Companion(null);
    private final TrioZones.Part part;
    private final int labelRes;
    public static final class Companion {
        private Companion() {
        }
        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /** Both SIM parts map to Mobile; any other part to the entry showing it, or null. */
        public final TrioSettingsPart of(TrioZones.Part part) {
            // The null test must come first, because a switch on a null enum reference throws
            // NullPointerException.
            if (part == null) {
                return null;
            }
            switch (part) {
                case SIM_1:
                // SIM_1 and SIM_2 need this explicit branch because no entry stores either as its
                // part.
                case SIM_2:
                    return TrioSettingsPart.Mobile;
                default:
                    // A linear scan where the first entry with an identical part wins. For
                    // example, of(CLOCK) passes the eight entries before Clock and returns it,
                    // while of(SIM_2) returns Mobile without scanning. A part that no entry
                    // carries leaves match null, so null is returned.
                    Iterator it = TrioSettingsPart.getEntries().iterator();
                    Object match = null;
                    while (it.hasNext()) {
                        Object element = it.next();
                        // Enum constants are compared by reference. Entries with a null part never
                        // match, since part is non-null here.
                        if (((TrioSettingsPart) element).getPart() == part) {
                            match = element;
                            break;
                        }
                    }
                    return (TrioSettingsPart) match;
            }
        }
    }
    public static EnumEntries getEntries() {
        return entries;
    }
    private TrioSettingsPart(TrioZones.Part part, int labelRes) {
        this.part = part;
        this.labelRes = labelRes;
    }

    public final int getLabelRes() {
        return this.labelRes;
    }
    public final TrioZones.Part getPart() {
        return this.part;
    }
}
