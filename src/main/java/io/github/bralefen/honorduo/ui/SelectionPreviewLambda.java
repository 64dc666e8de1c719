/*
 * Both kinds run the same code. Each casts the composer and the changed bits from its two
 * arguments, calls PlacementFeedback$lambda$0 again with all five captured values, and returns
 * Unit.
 */
package io.github.bralefen.honorduo.ui;

import io.github.bralefen.honorduo.model.TrioAppearance;

import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function2;

/**
 * PlacementFeedback's restart block: kind 0 is set where it returns early, 1 at its end; both
 * compose PlacementFeedback again with the same captures.
 */
public final class SelectionPreviewLambda implements Function2 {
    public final byte kind;
    public final ZoneSelection selection;
    public final TrioAppearance appearance;
    public final PreviewScene scene;
    public final int cellGeneration;
    /**
     * The changed flags captured from the earlier composition. They are passed unchanged next to
     * the fresh $changed value supplied on each restart.
     */
    public final int changed;
    public SelectionPreviewLambda(ZoneSelection zoneSelection, TrioAppearance trioAppearance, PreviewScene previewScene, int cellGeneration, int changed, byte b) {
        this.kind = b;
        this.selection = zoneSelection;
        this.appearance = trioAppearance;
        this.scene = previewScene;
        this.cellGeneration = cellGeneration;
        this.changed = changed;
    }
    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The kind byte only records which exit built this block; it never changes the call made.
        switch (this.kind) {
            case 0:
                Composer $composer = (Composer) obj;
                // Unboxing throws NullPointerException if obj2 is null, before the composable
                // runs.
                int $changed = (Integer) obj2;
                DrawingScreenKt.PlacementFeedback$lambda$0(this.selection, this.appearance, this.scene, this.cellGeneration, this.changed, $composer, $changed); return kotlin.Unit.INSTANCE;
            default:
                Composer $composer2 = (Composer) obj;
                int $changed2 = (Integer) obj2;
                DrawingScreenKt.PlacementFeedback$lambda$0(this.selection, this.appearance, this.scene, this.cellGeneration, this.changed, $composer2, $changed2); return kotlin.Unit.INSTANCE;
        }
    }
}
