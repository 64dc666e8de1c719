package io.github.bralefen.honorduo.ui;

import kotlin.jvm.functions.Function0;

/** One setting found by search, with its title and summary already resolved to strings. */
final class SettingSearchEntry {
    /**
     * Already-resolved text, unlike the resource ids held by SearchExtra.
     */
    private final String title;
    private final String summary;

    /** Label of the part the entry belongs to. */
    private final String partLabel;

    /** Opens the entry. */
    private final Function0 onOpen;

    /**
     * Stores the four values as given; nothing is checked here, so null handling is up to the
     * caller.
     */
    public SettingSearchEntry(String title, String summary, String partLabel, Function0 onOpen) {
        this.title = title;
        this.summary = summary;
        this.partLabel = partLabel;
        this.onOpen = onOpen;
    }

    public final Function0 getOnOpen() {
        return this.onOpen;
    }

    public final String getPartLabel() {
        return this.partLabel;
    }

    public final String getSummary() {
        return this.summary;
    }

    public final String getTitle() {
        return this.title;
    }
}
