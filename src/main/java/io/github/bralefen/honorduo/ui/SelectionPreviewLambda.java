package io.github.bralefen.honorduo.ui;

import io.github.bralefen.honorduo.model.TrioAppearance;

import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function2;

/**
 * One class serves two preview callbacks with the same captures; kind chooses which
 * DrawingScreenKt function receives them.
 */
public final class SelectionPreviewLambda implements Function2 {
    public final byte kind;
    public final ZoneSelection selection;
    public final TrioAppearance appearance;
    public final PreviewScene scene;
    public final int offsetX;
    public final int offsetY;
    public SelectionPreviewLambda(ZoneSelection zoneSelection, TrioAppearance trioAppearance, PreviewScene previewScene, int offsetX, int offsetY, byte b) {
        this.kind = b;
        this.selection = zoneSelection;
        this.appearance = trioAppearance;
        this.scene = previewScene;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }
    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                Composer $composer = (Composer) obj;
                // The second argument is the boxed change flags; a null here throws on unboxing.
                int $changed = (Integer) obj2;
                DrawingScreenKt.PlacementFeedback$lambda$0(this.selection, this.appearance, this.scene, this.offsetX, this.offsetY, $composer, $changed); return kotlin.Unit.INSTANCE;
            // Any kind other than 0 goes to placementFeedback2$lambda$14.
            default:
                Composer $composer2 = (Composer) obj;
                int $changed2 = (Integer) obj2;
                DrawingScreenKt.PlacementFeedback$lambda$0(this.selection, this.appearance, this.scene, this.offsetX, this.offsetY, $composer2, $changed2); return kotlin.Unit.INSTANCE;
        }
    }
}
