/*
 * Forwards a clicked item to one of two item handlers, chosen by kind: 0 goes to the
 * GlassDropdownPopup handler and any other value to the GlassMultiDropdownPopup one. Both receive
 * the same five captured values in the same order, then the argument cast to ItemInput. The
 * captures are fixed at construction, so every click handled by one instance sees the same state,
 * seed, anchor, index and position box.
 */
package io.github.bralefen.honorduo.ui;

import unnamed.ItemInput;
import unnamed.PopupAnchor;
import unnamed.PopupState;
import unnamed.StateBox;
import unnamed.UnaryFunction;

public final class GlassDropdownLambda implements UnaryFunction {
    public final byte kind;
    public final PopupState dropdownState;
    public final long seed;
    public final PopupAnchor anchor;
    public final int index;
    public final StateBox popupPosition;
    /**
     * The kind byte is the last parameter here, though it is stored first. Callers must pass it
     * after popupPosition.
     */
    public GlassDropdownLambda(PopupState dropdownState, long seed, PopupAnchor anchor, int index, StateBox popupPosition, byte b) {
        this.kind = b;
        this.dropdownState = dropdownState;
        this.seed = seed;
        this.anchor = anchor;
        this.index = index;
        this.popupPosition = popupPosition;
    }
    @Override
    public final Object invoke(Object obj) {
        // Only 0 is tested, so every other kind byte takes the multi-popup branch.
        switch (this.kind) {
            case 0:
                StateBox position = this.popupPosition;
                ItemInput clicked = (ItemInput) obj;
                return GlassDropdownKt$GlassDropdownPopup$5$4$1.handleItem(this.dropdownState, this.seed, this.anchor, this.index, position, clicked);
            default:
                StateBox position2 = this.popupPosition;
                ItemInput clicked2 = (ItemInput) obj;
                return GlassDropdownKt$GlassMultiDropdownPopup$5$4$1.handleItem(this.dropdownState, this.seed, this.anchor, this.index, position2, clicked2);
        }
    }
}
