package io.github.bralefen.honorduo.ui;

import io.github.bralefen.honorduo.model.TrioAppearance;
import io.github.bralefen.honorduo.render.TrioZones;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.SwitchFunction;

/** One slider: how to read and write it, and its range (fixed or depending on the appearance). */
public final class SliderSpec {
    public static final int $stable = 0;
    private final GeometryGroup group;

    /** The part this slider belongs to, or null. */
    private final TrioZones.Part part;
    private final int min;
    private final int max;

    /** Maximum as a function of the appearance; by default always [max]. */
    private final Function1 maxFor;
    private final Function1 read;
    private final Function2 write;

    private final Function1 titleRes;
    private final Function1 summaryRes;
    private final Function1 enabled;
    private final int step;

    /** Appended to the shown value, or null. */
    private final String suffix;

    /** The settings part whose editor owns this slider; Appearance by default. */
    private final TrioSettingsPart editorOwner;

    /**
     * Stores every argument as given; min, max and step are not checked against each other here.
     */
    public SliderSpec(GeometryGroup group, TrioZones.Part part, int min, int max, Function1 maxFor, Function1 read,
            Function2 write, Function1 titleRes, Function1 summaryRes, Function1 enabled,
            int step, String suffix, TrioSettingsPart editorOwner) {
        this.group = group;
        this.part = part;
        this.min = min;
        this.max = max;
        this.maxFor = maxFor;
        this.read = read;
        this.write = write;
        this.titleRes = titleRes;
        this.summaryRes = summaryRes;
        this.enabled = enabled;
        this.step = step;
        this.suffix = suffix;
        this.editorOwner = editorOwner;
    }

    /** Ignores the appearance and returns [value]. */
    private static final int constantInit(int value, TrioAppearance appearance) {
        return value;
    }
    /** Default-arguments constructor: set bits of [defaultsMask] replace the matching arguments with their defaults. */
    public SliderSpec(GeometryGroup group, TrioZones.Part part, int min, int max, Function1 maxFor, Function1 read,
            Function2 write, Function1 titleRes, Function1 summaryRes, Function1 enabled, int step, String suffix, TrioSettingsPart editorOwner, int defaultsMask, DefaultConstructorMarker marker) {
        // Bit n of defaultsMask stands for argument n, counting from zero. 16 (bit 4) replaces
        // maxFor with a constant IntLambda built from max, 1024 (bit 10) sets step to 1, 2048 (bit
        // 11) clears suffix, and 4096 (bit 12) selects Appearance. No other bit changes anything,
        // so every other argument is used as passed. The maxFor default is IntLambda(max, 25), i.e.
        // unnamed/SwitchFunction type 25, written out here while SwitchFunction is out of the build.
        this(group, part, min, max, (defaultsMask & 16) != 0 ? new SwitchFunction(max, (byte) 25) : maxFor, read, write, titleRes, summaryRes, enabled, (defaultsMask & 1024) != 0 ? 1 : step, (defaultsMask & 2048) != 0 ? null : suffix, (defaultsMask & 4096) != 0 ? TrioSettingsPart.Appearance : editorOwner);
    }

    /**
     * Public entry to constantInit: returns value whatever the appearance, so constantValue(8, a)
     * is 8.
     */
    public static int constantValue(int value, TrioAppearance appearance) {
        return constantInit(value, appearance);
    }
    public final TrioSettingsPart getEditorOwner() {
        return this.editorOwner;
    }
    public final Function1 getEnabled() {
        return this.enabled;
    }
    public final GeometryGroup getGroup() {
        return this.group;
    }
    public final int getMax() {
        return this.max;
    }
    public final Function1 getMaxFor() {
        return this.maxFor;
    }
    public final int getMin() {
        return this.min;
    }
    public final TrioZones.Part getPart() {
        return this.part;
    }
    public final Function1 getRead() {
        return this.read;
    }
    public final int getStep() {
        return this.step;
    }
    public final String getSuffix() {
        return this.suffix;
    }
    public final Function1 getSummaryRes() {
        return this.summaryRes;
    }
    public final Function1 getTitleRes() {
        return this.titleRes;
    }
    public final Function2 getWrite() {
        return this.write;
    }
}
