package io.github.bralefen.honorduo.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb

// Passes the picked color, as ARGB, to onPick together with the dialog's current dark flag.
internal class ColorPickLambda(
    private val onPick: (Boolean, Int) -> Unit,
    private val onDarkDelegate: MutableState<Boolean>,
) : (Color) -> Unit {
    override fun invoke(color: Color) {
        // The dark flag is read when the color is picked, so a later toggle is honored.
        onPick(onDarkDelegate.value, color.toArgb())
    }
}
