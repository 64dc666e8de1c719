package io.github.bralefen.honorduo.render;

import io.github.bralefen.honorduo.model.Prefs;
import io.github.bralefen.honorduo.model.TrioAppearance;
import io.github.bralefen.honorduo.model.TrioSettings;

import java.util.ArrayList;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.math.MathKt;
import kotlin.ranges.RangesKt;

/**
 * Drop-zone geometry, hit-testing and placement rules for the trio designer. Zone
 * boxes are in design-space points (a 120 x 120 island).
 */
public final class TrioZones {
    public static final TrioZones INSTANCE = new TrioZones();
    private TrioZones() { }

    /** The zones a part can be dropped into. */
    public enum Zone {
        TOP, CENTRE, BOTTOM, LEFT, RIGHT;

        private static final EnumEntries<Zone> $ENTRIES = EnumEntriesKt.enumEntries(values());

        public static EnumEntries<Zone> getEntries() {
            return $ENTRIES;
        }
    }

    /** Zones are hit-tested in this order; the first that contains the point wins. */
    private static final Zone[] HIT_ORDER = { Zone.TOP, Zone.BOTTOM, Zone.LEFT, Zone.RIGHT, Zone.CENTRE };

    /** Largest inset, as a fraction of the view's smaller side. */
    public static final float MAX_INSET = 0.4F;

    /** Bottom edge of the centre band in the ring layout. */
    private static final float RING_CENTRE_BOTTOM = 86.0F;

    /** Bottom edges of the top bands in the ring and rect layouts. */
    private static final float RING_TOP_BOTTOM = 38.0F;
    private static final float RECT_TOP_BOTTOM = 48.5F;
    private static final float RECT_CENTRE_BOTTOM = 96.0F;

    /** The rect layout's seam columns. */
    private static final float RECT_SEAM_LEFT = 18.2F;
    private static final float RECT_SEAM_RIGHT = 101.8F;

    /**
     * Find which zone (if any) a view point falls in, mapping it into design space with
     * the shown transform (scale, dx, dy) and testing zones in {@link #HIT_ORDER}.
     */
    public static Zone zoneAt(
            float[] shown, boolean rectLayout, float x, float y
    ) {
        // Gives up on a missing or short transform and on a zero or negative scale, which would
        // divide by zero or flip the mapping. View to design is (x - dx) / scale; for example
        // scale 2, dx 10 maps view x 130 to design 60.
        if (shown == null || shown.length < 3 || shown[0] <= 0) return null;
        final float dx = (x - shown[1]) / shown[0];
        final float dy = (y - shown[2]) / shown[0];
        // Order decides overlaps and shared edges. In the ring layout the flank boxes sit inside
        // the centre band, so LEFT and RIGHT win there. A point on y = 38 goes to TOP, not CENTRE.
        for (final Zone zone : HIT_ORDER) {
            if (inZone(zone, rectLayout, dx, dy)) return zone;
        }
        return null;
    }

    /** Is a design-space point inside any of a zone's boxes? */
    public static boolean inZone(
            Zone zone, boolean rectLayout, float x, float y
    ) {
        for (final float[] b : boxes(zone, rectLayout)) {
            if (INSTANCE.inside(b, x, y)) return true;
        }
        return false;
    }

    private boolean inside(final float[] box, final float x, final float y) {
        // All four edges are inclusive, so neighbouring boxes both contain their shared edge, and
        // HIT_ORDER picks between them.
        return x >= box[0] && x <= box[2] && y >= box[1] && y <= box[3];
    }

    /**
     * A zone's boxes as {left, top, right, bottom}. The rect layout has no flank zones;
     * its bottom zone wraps the sides and the strip below the centre.
     */
    public static float[][] boxes(Zone zone, boolean rectLayout) {
        if (rectLayout) {
            switch (zone) {
                case TOP: return new float[][] { new float[] { RECT_SEAM_LEFT, 0f, RECT_SEAM_RIGHT, RECT_TOP_BOTTOM } };
                case CENTRE: return new float[][] { new float[] { RECT_SEAM_LEFT, RECT_TOP_BOTTOM, RECT_SEAM_RIGHT, RECT_CENTRE_BOTTOM } };
                case BOTTOM: return new float[][] {
                        new float[] { 0f, 0f, RECT_SEAM_LEFT, 120f },
                        new float[] { RECT_SEAM_RIGHT, 0f, 120f, 120f },
                        new float[] { RECT_SEAM_LEFT, RECT_CENTRE_BOTTOM, RECT_SEAM_RIGHT, 120f },
                };
                // The rect layout has no flank zones. An empty array makes inZone false, so
                // hit-testing falls through.
                case LEFT, RIGHT: return new float[][] { };
            }
            throw new NoWhenBranchMatchedException();
        }
        switch (zone) {
            case TOP: return new float[][] { new float[] { 0f, 0f, 120f, RING_TOP_BOTTOM } };
            case CENTRE: return new float[][] { new float[] { 0f, RING_TOP_BOTTOM, 120f, RING_CENTRE_BOTTOM } };
            case BOTTOM: return new float[][] { new float[] { 0f, RING_CENTRE_BOTTOM, 120f, 120f } };
            case LEFT: return new float[][] { INSTANCE.flankBox(-1f) };
            case RIGHT: return new float[][] { INSTANCE.flankBox(1f) };
        }
        throw new NoWhenBranchMatchedException();
    }

    /** A 48-point-wide box either side of the ring centre; side is -1 or 1. */
    private float[] flankBox(final float side) {
        // The centres fall at x 8 (side -1) and 111 (side 1), giving boxes -16..32 and 87..135,
        // which reach past the 0..120 island. Vertically the box spans 44 points around y
        // 61.487152, the ring centre that batteryRingAt uses.
        final float centre = side * 51.5f + 59.5f;
        return new float[] { centre - 24f, 39.487152f, centre + 24f, 83.48715f };
    }

    /** The capsule layout's zone boxes; other layouts use the ring or rect boxes. */
    public static float[][] boxes(Zone zone, TrioAppearance appearance) {
        // Non-capsule appearances use the rect or ring boxes. A null appearance is not handled
        // here; zoneAt checks for null first.
        if (!appearance.capsule) return boxes(zone, appearance.rect);
        final float stroke = appearance.ringStroke * 0.53f;
        final float interiorTop = TrioGeometry.capInteriorTop(stroke);
        final float interiorBottom = TrioGeometry.capInteriorBottom(stroke);
        final float capsuleRight = appearance.capsuleRight();
        final float capsuleLeft = TrioGeometry.capLeftFor(capsuleRight, TrioGeometry.capPairRight(appearance));
        final float halfStroke = 0.5f * stroke;
        // The sides reach half a stroke plus 1 point past the capsule edges.
        final float left = capsuleLeft + halfStroke - 1f;
        final float right = capsuleRight + halfStroke + 1f;
        switch (zone) {
            // TOP reaches above the design origin and BOTTOM stops at 75.3.
            case TOP: return new float[][] { new float[] { left, -14.299999f, right, interiorTop } };
            case CENTRE: return new float[][] { new float[] { TrioGeometry.capInteriorLeft(stroke), interiorTop, right, interiorBottom } };
            case BOTTOM: return new float[][] { new float[] { left, interiorBottom, right, 75.3f } };
            // The 59-point flank boxes overlap CENTRE and are tested before it.
            case LEFT: return new float[][] { new float[] { left, interiorTop, 59f + left, interiorBottom } };
            case RIGHT: return new float[][] { new float[] { right - 59f, interiorTop, right, interiorBottom } };
        }
        throw new NoWhenBranchMatchedException();
    }

    /** Find which zone (if any) a view point falls in, using the appearance's own boxes. */
    public static Zone zoneAt(
            float[] shown, TrioAppearance appearance, float x, float y
    ) {
        if (appearance == null || shown == null || shown.length < 3 || shown[0] <= 0) return null;
        final float lx = (x - shown[1]) / shown[0];
        final float ly = (y - shown[2]) / shown[0];
        for (final Zone zone : HIT_ORDER) {
            for (final float[] box : boxes(zone, appearance)) {
                if (INSTANCE.inside(box, lx, ly)) return zone;
            }
        }
        return null;
    }

    /**
     * Whether a view point lies on the battery ring's stroke, within a tolerance band
     * around the arc and outside its gap.
     */
    public static boolean batteryRingAt(
            float[] shown, TrioAppearance appearance, TrioAppearance.Ring ring, float x, float y
    ) {
        if (shown == null || shown.length < 3 || shown[0] <= 0
                || appearance == null || !appearance.ring || ring == null) return false;
        // The ring is centred at (59.5, 61.487152) in design space with radius 51.5, the same
        // circle flankBox is built on.
        final double dx = (x - shown[1]) / shown[0] - 59.5f;
        final double dy = (y - shown[2]) / shown[0] - 61.487152f;
        // The band is at least 5 points; a stroke of 10 gives 7, and a stroke of 4 gives max(5, 4)
        // = 5.
        final double tolerance = Math.max(5f, appearance.ringStroke * 0.5f + 2f);
        if (Math.abs(Math.hypot(dx, dy) - 51.5) > tolerance) return false;
        // The tolerance as an angle at the ring's radius.
        final double slack = Math.toDegrees(Math.atan2(tolerance, 51.5));
        final float sweep = ring.sweep();
        final float arcStart = ring.arcStart();
        // Adding 360 lifts atan2's -180..180 degrees before %, because Java's % keeps the sign of
        // the dividend.
        double angle = (Math.toDegrees(Math.atan2(dy, dx)) - arcStart + 360.0) % 360.0;
        // Angles just short of a full turn are treated as slightly before the arc start. With a
        // slack of 5.55, 357 becomes -3 and still counts.
        if (angle > 360.0 - slack) angle -= 360.0;
        if (angle < -slack || angle > sweep + slack) return false;
        final double fraction = angle / sweep;
        final double fractionSlack = slack / sweep;
        // Gap ends are fractions of the sweep, and equal ends mean there is no gap. The slack
        // widens the hit band into the gap: with a sweep of 300 and a slack of 5.55 the widening
        // is about 0.0185.
        return ring.gapStart() == ring.gapEnd() || fraction <= ring.gapStart() + fractionSlack
                || fraction >= ring.gapEnd() - fractionSlack;
    }

    /** The part a layout shows in a zone for the given state, if any. */
    public static Part occupant(
            Zone zone, TrioAppearance appearance,
            int level, boolean charging, int wifiLevel, String connection, int dualPower
    ) {
        if (appearance == null) return null;
        // Capsule is checked first, so it wins if the rect flag is also set.
        if (appearance.capsule) return occupant(zone, appearance,
                appearance.capsule(level, charging, wifiLevel, connection, dualPower));
        if (appearance.rect) return occupant(zone, appearance,
                appearance.rect(level, charging, wifiLevel, connection, dualPower));
        return occupant(zone, appearance, appearance.ring(level, charging, wifiLevel, connection, dualPower));
    }

    public static Part occupant(
            Zone zone, TrioAppearance appearance, TrioAppearance.Ring ring
    ) {
        if (appearance == null || ring == null) return null;
        // Part codes are indexed by Zone ordinal, so the order of Zone's constants must match the
        // stored ring arrays and Prefs.zoneAccepts.
        return decodePart(ring.parts[zone.ordinal()]);
    }

    public static Part occupant(
            Zone zone, TrioAppearance appearance, TrioAppearance.Capsule shape
    ) {
        if (appearance == null || shape == null) return null;
        // Dots override whatever part code the zone holds.
        if (shape.dotsIn(zone)) return Part.MOBILE;
        return decodePart(shape.parts[zone.ordinal()]);
    }

    public static Part occupant(
            Zone zone, TrioAppearance appearance, TrioAppearance.Rect shape
    ) {
        if (appearance == null || shape == null) return null;
        switch (zone) {
            case BOTTOM: return shape.dots ? Part.MOBILE : null;
            case CENTRE: return shape.value ? Part.VALUE : null;
            case TOP:
                // Only one top occupant shows, in the priority bolt, Wi-Fi, then type.
                if (shape.bolt) return Part.BOLT;
                if (shape.wifi) return Part.WIFI;
                if (shape.type) return Part.TYPE;
                return null;
            case LEFT:
            case RIGHT:
                return null;
        }
        throw new NoWhenBranchMatchedException();
    }

    /** The part these settings show in the zone for the given state, if any. */
    private Part occupantOf(
            TrioSettings settings, Zone zone, int level,
            boolean charging, int wifiLevel
    ) {
        final TrioAppearance a = TrioAppearance.Companion.of(settings);
        // Renders with the same connection as ASSIGN_TYPE and dual power 1, so the search judges
        // only that state.
        return occupant(zone, a, level, charging, wifiLevel, "5G", 1);
    }

    /**
     * Every combination of the content toggles a drop may change, each applied to a
     * copy of the base settings.
     */
    private List<TrioSettings> candidates(final TrioSettings base, final Zone zone) {
        final List<TrioSettings> out = new ArrayList<>();
        final boolean[] toggle = { false, true };
        // Style 2 keeps the centred-value setting fixed. Type mode 2 is tried only if the base
        // already uses it, and the mobile dots are varied only for BOTTOM drops. That yields 128
        // to 384 candidates.
        final boolean[] values = base.trioStyle == 2
                ? new boolean[] { base.valueCentred } : toggle;
        final int[] types = base.mobileTypeMode == 2
                ? new int[] { 0, 1, 2 }
                : new int[] { 0, 1 };
        final boolean[] mobileDots = zone == Zone.BOTTOM ? toggle : new boolean[] { base.showMobile };
        for (final boolean showWifi : toggle)
            for (final boolean showValue : toggle)
                for (final boolean valueCenter : values)
                    for (final boolean showBolt : toggle)
                        for (final int typeMode : types)
                            for (final boolean showMobile : mobileDots)
                                for (final boolean showSim1 : toggle)
                                    for (final boolean showSim2 : toggle) {
                                        // Each candidate is its own copy with ringZones left
                                        // alone. Only the flags below vary.
                                        final TrioSettings c = base.copy();
                                        c.showWifi = showWifi; c.showValue = showValue;
                                        c.valueCentred = valueCenter; c.showBolt = showBolt;
                                        c.mobileTypeMode = typeMode; c.showMobile = showMobile;
                                        c.showSim1 = showSim1; c.showSim2 = showSim2;
                                        out.add(c);
                                    }
        return out;
    }

    public static final class Assignment {

        public final TrioSettings settings;
        /** How many settings differ from the ones the placement started from. */
        public final int changes;

        public Assignment(final TrioSettings settings, final int changes) {
            this.settings = settings;
            this.changes = changes;
        }
    }

    /** Keep the better choice: fewest changes, then fewest hidden items. */
    private Assignment better(
            final Assignment current, final TrioSettings s, final TrioSettings base
    ) {
        final int d = distance(base, s);
        if (current == null) return new Assignment(s, d);
        // The fewest changes win first. Full ties keep the current choice, so the earliest
        // candidate in loop order wins.
        if (d != current.changes) return d < current.changes ? new Assignment(s, d) : current;
        final int hidden = hidden(s);
        final int currentHidden = hidden(current.settings);
        return hidden < currentHidden ? new Assignment(s, d) : current;
    }

    private int hidden(final TrioSettings s) {
        // The bolt is not counted. Type mode 0 counts as hidden; modes 1 and 2 count as shown.
        return (s.showWifi ? 0 : 1) + (s.showMobile ? 0 : 1) + (s.showValue ? 0 : 1)
                + (s.mobileTypeMode == 0 ? 1 : 0)
                + (s.showSim1 ? 0 : 1) + (s.showSim2 ? 0 : 1);
    }

    private int distance(final TrioSettings a, final TrioSettings b) {
        // Any difference in ringZones counts as one change, however many rings differ. The most
        // this can return is 9.
        int d = !ArraysKt.contentDeepEquals(a.ringZones, b.ringZones) ? 1 : 0;
        if (a.showWifi != b.showWifi) d++;
        if (a.showMobile != b.showMobile) d++;
        if (a.showValue != b.showValue) d++;
        if (a.showBolt != b.showBolt) d++;
        if (a.showSim1 != b.showSim1) d++;
        if (a.showSim2 != b.showSim2) d++;
        if (a.valueCentred != b.valueCentred) d++;
        if (a.mobileTypeMode != b.mobileTypeMode) d++;
        return d;
    }

    // ---- drag & drop ----

    /** What can be dragged in. */
    public enum Part {
        BOLT, WIFI, MOBILE, VALUE, TYPE, SIM_1, SIM_2,
        CLOCK,
        POWER, TEMP, RUNNING, FPS, TRAFFIC, BT_BATTERY;

        private static final EnumEntries<Part> $ENTRIES = EnumEntriesKt.enumEntries(values());

        public static EnumEntries<Part> getEntries() {
            return $ENTRIES;
        }
    }

    /** Whether a zone takes a part under the current style; no part or no settings accepts. */
    public static boolean accepts(
            final Zone zone, final Part part, final TrioSettings s
    ) {
        // No settings or no part always accepts.
        if (s == null || part == null) return true;
        return Prefs.zoneAccepts(zone.ordinal(), encodePart(part), s.trioStyle);
    }

    /** Whether a ring zone takes a part regardless of style; unknown targets accept. */
    public static boolean ringAccepts(final Zone zone, final Part part) {
        return zone == null || part == null || Prefs.zoneAccepts(zone.ordinal(), encodePart(part));
    }

    public static boolean isSignalRow(final Part part) {
        return part != null && Prefs.isSignalRow(encodePart(part));
    }

    /** Prefs' part encoding — 0 is the empty state, not a part. */
    public static int encodePart(final Part part) {
        if (part == null) return 0;
        switch (part) {
            case WIFI: return 1;
            case MOBILE: return 2;
            case VALUE: return 3;
            case BOLT: return 4;
            case TYPE: return 5;
            case CLOCK: return 6;
            case SIM_1: return 7;
            case SIM_2: return 8;
            case POWER: return 9;
            case TEMP: return 10;
            case RUNNING: return 11;
            case FPS: return 12;
            case TRAFFIC: return 13;
            case BT_BATTERY: return 14;
        }
        throw new NoWhenBranchMatchedException();
    }

    /** The part for a Prefs code; unknown codes and 0 give null. */
    public static Part decodePart(final int code) {
        switch (code) {
            case 1: return Part.WIFI;
            case 2: return Part.MOBILE;
            case 3: return Part.VALUE;
            case 4: return Part.BOLT;
            case 5: return Part.TYPE;
            case 6: return Part.CLOCK;
            case 7: return Part.SIM_1;
            case 8: return Part.SIM_2;
            case 9: return Part.POWER;
            case 10: return Part.TEMP;
            case 11: return Part.RUNNING;
            case 12: return Part.FPS;
            case 13: return Part.TRAFFIC;
            case 14: return Part.BT_BATTERY;
        }
        return null;
    }

    /** Every part that can be placed by hand; mobile dots are not. */
    public static List<Part> placeableParts() {
        final List<Part> out = new ArrayList<>();
        // Mobile dots come only from the dots flags, so MOBILE is left out.
        for (final Part part : Part.values()) if (part != Part.MOBILE) out.add(part);
        return out;
    }

    /** The placeable parts a ring zone can take. */
    public static List<Part> ringChoices(final Zone zone) {
        final List<Part> out = new ArrayList<>();
        for (final Part part : placeableParts()) if (ringAccepts(zone, part)) out.add(part);
        return out;
    }

    /** The parts that can be assigned to a zone under these settings. */
    public static List<Part> choices(
            final Zone zone, final boolean rectLayout, final TrioSettings s, final int level
    ) {
        if (s == null) return CollectionsKt.emptyList();
        final List<Part> out = new ArrayList<>();
        for (final Part part : Part.values()) {
            if (assign(zone, rectLayout, part, s, level) != null) out.add(part);
        }
        return out;
    }

    /** The parts offered for a zone: ring choices for slotted styles, assignable parts otherwise. */
    public static List<Part> placementChoices(final Zone zone, final TrioSettings s, final int level) {
        if (hasSlots(s)) {
            final List<Part> out = new ArrayList<>();
            for (final Part part : ringChoices(zone)) if (accepts(zone, part, s)) out.add(part);
            return out;
        }
        // hasSlots is false here, so with non-null settings the style is 1 and rectLayout is
        // always true.
        return choices(zone, s.trioStyle == 1, s, level);
    }

    // ---- custom layout rings ----

    /** Whether the style places parts into ring slots. */
    public static boolean hasSlots(final TrioSettings s) {
        return s != null && s.trioStyle != 1;
    }

    public static TrioSettings editableRingSettings(
            final TrioSettings settings, final int level, final boolean charging, final int wifiLevel, final String connection, final int dualPower
    ) { return settings; }

    /** Whether any ring holds the part code. */
    private static boolean anyRingHolds(final int[][] zones, final int code) {
        for (final int[] r : zones) if (ArraysKt.contains(r, code)) return true;
        return false;
    }

    /**
     * Puts a part at the front of a ring, taking it out of every other ring; a null part
     * clears the ring.
     */
    public static TrioSettings withPiece(
            final TrioSettings s, final int ring, final Part part
    ) {
        // There are five rings, one per Zone, and the ring index equals the Zone ordinal.
        if (ring < 0 || ring >= 5) return s;
        // A rejected part returns s itself, not a copy.
        if (!accepts(Zone.values()[ring], part, s)) return s;
        final TrioSettings out = s.copy();
        final int code = encodePart(part);
        // Clearing empties only this ring, and the content flags are left as they were.
        if (code == 0) {
            final int[][] cleared = TrioSettings.Companion.copyZones(s.ringZones);
            cleared[ring] = new int[] { };
            out.ringZones = cleared;
            return out;
        }
        final List<List<Integer>> work = new ArrayList<>(5);
        for (int r = 0; r < 5; r++) {
            final List<Integer> ringParts = new ArrayList<>();
            // The part is removed from every ring, including the target. Placing WIFI (1) into
            // ring {3, 1} gives {1, 3}.
            for (final int p : s.ringZones[r]) if (p != code) ringParts.add(p); // each part appears once
            work.add(ringParts);
        }
        work.get(ring).add(0, code);
        final int[][] zones = new int[5][];
        for (int r = 0; r < 5; r++) zones[r] = CollectionsKt.toIntArray(work.get(r));
        out.ringZones = zones;
        // Any placement turns the trio on and merges icons.
        out.enabled = true;
        out.mergeIcons = true;
        // Content flags follow what the rings now hold.
        out.showWifi = anyRingHolds(zones, 1);
        out.showValue = anyRingHolds(zones, 3);
        out.showBolt = anyRingHolds(zones, 4);
        if (anyRingHolds(zones, 2) || anyRingHolds(zones, 7) || anyRingHolds(zones, 8)) {
            out.showMobile = true;
            // signalMode resets only when the placed part is itself a signal part.
            if (part == Part.SIM_1 || part == Part.SIM_2 || part == Part.MOBILE)
                out.signalMode = 0;
        }
        if (part == Part.SIM_1 || anyRingHolds(zones, 7)) out.showSim1 = true;
        if (part == Part.SIM_2 || anyRingHolds(zones, 8)) out.showSim2 = true;
        // Sets mode 1 even when the mode was 2.
        if (part == Part.TYPE || anyRingHolds(zones, 5)) out.mobileTypeMode = 1;
        return out;
    }

    /** Moves a ring's part by an offset — content never changes, only the two swap. */
    public static TrioSettings moveWithin(final TrioSettings s, final int ring, final int index, final int offset) {
        if (ring < 0 || ring >= 5) return s;
        final int[][] zones = TrioSettings.Companion.copyZones(s.ringZones);
        final int[] parts = zones[ring];
        // The offset may be negative, and an out-of-range index or target returns s. The two slots
        // are swapped, not shifted: offset 2 from index 0 swaps items 0 and 2 and leaves item 1 in
        // place.
        final int target = offset + index;
        if (index < 0 || index >= parts.length || target < 0 || target >= parts.length) return s;
        final int held = parts[index];
        parts[index] = parts[target];
        parts[target] = held;
        final TrioSettings next = s.copy();
        next.ringZones = zones;
        return next;
    }

    /** Places a part in a zone; style 1 uses the rect boxes. */
    public static Assignment place(
            final Zone zone, final Part part, final TrioSettings s, final int level
    ) {
        if (s == null || zone == null) return null;
        return assign(zone, s.trioStyle == 1, part, s, level);
    }

    /** Remove one piece without touching the rest of its ring. */
    public static TrioSettings withoutAt(final TrioSettings s, final int ring, final int index) {
        // Out-of-range ring or index returns s unchanged.
        if (ring < 0 || ring >= 5 || index < 0 || index >= s.ringZones[ring].length) return s;
        final TrioSettings next = s.copy();
        final List<Integer> kept = new ArrayList<>();
        int i = 0;
        // Skips by position, so other entries with the same code stay.
        for (final int p : s.ringZones[ring]) if (i++ != index) kept.add(p);
        final int[][] zones = TrioSettings.Companion.copyZones(s.ringZones);
        zones[ring] = CollectionsKt.toIntArray(kept);
        next.ringZones = zones;
        // Only Wi-Fi, value and bolt are recomputed; the mobile and SIM flags keep their values.
        next.showWifi = anyRingHolds(zones, 1);
        next.showValue = anyRingHolds(zones, 3);
        next.showBolt = anyRingHolds(zones, 4);
        return next;
    }

    // ---- assignment by search ----

    /** Connection type the search renders with. */
    private static final String ASSIGN_TYPE = "5G";

    /**
     * The settings that show the part (or nothing, for a null part) in the zone with the
     * fewest changes, or null if no candidate does.
     */
    public static Assignment assign(
            final Zone zone, final boolean rectLayout, final Part part, final TrioSettings s, final int level
    ) {
        // A part the zone refuses gives null. Slotted styles skip the search and always return a
        // placement.
        if (s == null || !accepts(zone, part, s)) return null;
        if (TrioZones.hasSlots(s)) {
            final TrioSettings placed = withPiece(s, zone.ordinal(), part);
            return new Assignment(placed, INSTANCE.distance(s, placed));
        }
        Assignment best = null;
        for (final TrioSettings cand : INSTANCE.candidates(s, zone)) {
            if (INSTANCE.satisfies(cand, zone, part)) best = INSTANCE.better(best, cand, s);
        }
        return best;
    }

    private boolean satisfies(final TrioSettings c, final Zone zone, final Part part) {
        // Bolt is checked with Wi-Fi on and every other part with Wi-Fi off, all at level 79.
        if (part == Part.BOLT) return occupantOf(c, zone, ASSIGN_LEVEL, true, ASSIGN_WIFI_LEVEL) == Part.BOLT;
        if (part == null) {
            // Clearing needs the zone empty with Wi-Fi on or off, at each level tried.
            for (final int wifi : new int[] { -1, ASSIGN_WIFI_LEVEL })
                if (occupantOf(c, zone, ASSIGN_LEVEL, true, wifi) != null
                        || occupantOf(c, zone, ASSIGN_LEVEL, false, wifi) != null) return false;
            return true;
        }
        return occupantOf(c, zone, ASSIGN_LEVEL, false, ASSIGN_WIFI_LEVEL) == part;
    }

    /** Battery level and Wi-Fi level the search renders with. */
    private static final int ASSIGN_LEVEL = 79;
    private static final int ASSIGN_WIFI_LEVEL = 3;

    /**
     * The design-to-view transform (scale, dx, dy) for a view of the given size with the
     * inset taken off every side, or null if nothing fits.
     */
    public static float[] viewTransform(
            final int width, final int height, final float inset,
            final TrioAppearance a
    ) {
        if (width <= 0 || height <= 0 || a == null) return null;
        // The inset is clamped to 0..0.4 of the smaller side. A 200 x 100 view with inset 0.1 gets
        // a pad of 10 and a 180 x 80 box. An inset of 0.5 clamps to 0.4, giving a pad of 40 and a
        // 120 x 20 box.
        final float pad = RangesKt.coerceIn(inset, 0f, MAX_INSET) * Math.min(width, height);
        final int w0 = MathKt.roundToInt(width - pad * 2), h0 = MathKt.roundToInt(height - pad * 2); // the island's design rect is the inset content box
        if (w0 <= 0 || h0 <= 0) return null;
        final float[] t = new float[3];
        // designTransform works inside the inset box, so the offsets are shifted back by the pad.
        // If it fails, the result is null.
        return TrioRenderer.INSTANCE.designTransform(w0, h0, a, t) ? new float[] { t[0], t[1] + pad, t[2] + pad } : null;
    }

    public static boolean toView(
            final float[] shown, final float x, final float y, final float[] out
    ) {
        if (shown == null || shown.length < 3 || out == null || out.length < 2 || shown[0] <= 0) return false;
        // The inverse of zoneAt's mapping: view equals design times scale plus offset.
        out[0] = x * shown[0] + shown[1];
        out[1] = y * shown[0] + shown[2];
        return true;
    }
}
