/*
 * Pairs a zone part with the zone it left. Both are held in final fields set only by the
 * constructor and read through the two getters.
 */
package io.github.bralefen.honorduo.ui;

import io.github.bralefen.honorduo.render.TrioZones;

/** A [part] moved away from the zone [from]. */
final class ZoneMove {
    private final TrioZones.Part part;
    private final TrioZones.Zone from;

    public ZoneMove(TrioZones.Part part, TrioZones.Zone from) {
        this.part = part;
        this.from = from;
    }

    public final TrioZones.Zone getFrom() {
        return this.from;
    }
    public final TrioZones.Part getPart() {
        return this.part;
    }
}
