/*
 * Adapts a tap into a call to handleZoneTap. It passes the captured preview views, both states and
 * the callback, and casts the single argument to UiInput.
 */
package io.github.bralefen.honorduo.ui;

import unnamed.UiInput;
import unnamed.UiState;
import unnamed.UnaryFunction;

public final class PreviewGlyphLambda implements UnaryFunction {
    public final TrioPreviewView[] previews;
    public final UiState firstState;
    public final UnaryFunction callback;
    public final UiState secondState;
    public PreviewGlyphLambda(TrioPreviewView[] previews, UiState firstState, UnaryFunction callback, UiState secondState) {
        this.previews = previews;
        this.firstState = firstState;
        this.callback = callback;
        this.secondState = secondState;
    }
    @Override
    public final Object invoke(Object obj) {
        // secondState goes fourth, after callback, not next to firstState. Keep that position if
        // the call changes.
        UiState state = this.secondState;
        UiInput glyph = (UiInput) obj;
        return DrawingScreenKt$DrawingGlyph$1$1.handleZoneTap(this.previews, this.firstState, this.callback, state, glyph);
    }
}
