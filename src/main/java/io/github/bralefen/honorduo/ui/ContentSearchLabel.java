package io.github.bralefen.honorduo.ui;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Title and optional summary string resources that label a searchable entry.
 */
public final class ContentSearchLabel {
    public static final int $stable = 0;

    private final int titleRes;
    /**
     * Null means the entry has no summary, only a title.
     */
    private final Integer summaryRes;

    /** Default-argument constructor: bit 2 of {@code mask} leaves the summary unset. */
    public ContentSearchLabel(int titleRes, Integer summaryRes, int mask, DefaultConstructorMarker marker) {
        // When bit 2 of mask is set the summary is null whatever was passed; other mask bits are
        // ignored.
        this(titleRes, (mask & 2) != 0 ? null : summaryRes);
    }

    public ContentSearchLabel(int titleRes, Integer summaryRes) {
        this.titleRes = titleRes;
        this.summaryRes = summaryRes;
    }

    public final int getTitleRes() {
        return titleRes;
    }

    public final Integer getSummaryRes() {
        return summaryRes;
    }
}
