package io.github.bralefen.honorduo.ui;

import kotlin.jvm.functions.Function0;

/** An extra search result: title and optional summary resources, the part it belongs to, and how to open it. */
final class SearchExtra {
    private final int titleRes;
    /**
     * Boxed so it can be null for an entry without a summary; the title is a plain int and always
     * present.
     */
    private final Integer summaryRes;

    /** Label of the part the entry belongs to. */
    private final String partLabel;

    /** Opens the entry. */
    private final Function0 onOpen;

    /**
     * Stores the four values as given; nothing is checked or resolved here.
     */
    public SearchExtra(int titleRes, Integer summaryRes, String partLabel, Function0 onOpen) {
        this.titleRes = titleRes;
        this.summaryRes = summaryRes;
        this.partLabel = partLabel;
        this.onOpen = onOpen;
    }

    public final Function0 getOnOpen() {
        return this.onOpen;
    }

    public final String getPartLabel() {
        return this.partLabel;
    }

    public final Integer getSummaryRes() {
        return this.summaryRes;
    }

    public final int getTitleRes() {
        return this.titleRes;
    }
}
