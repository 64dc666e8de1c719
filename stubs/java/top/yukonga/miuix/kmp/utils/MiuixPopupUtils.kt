// Stand-in for miuix (top.yukonga.miuix.kmp), the UI library, which no registry serves: not the real library.
// Popup content is shown in a Compose Popup that covers the window, placed at its origin.
package top.yukonga.miuix.kmp.utils

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupPositionProvider

object MiuixPopupUtils {
    private val WindowOrigin = object : PopupPositionProvider {
        override fun calculatePosition(
            anchorBounds: IntRect,
            windowSize: IntSize,
            layoutDirection: LayoutDirection,
            popupContentSize: IntSize,
        ) = IntOffset.Zero
    }

    /** Shows [content] over the window while [visible] holds true, and until its exit transition ends. */
    @Composable
    fun PopupLayout(
        visible: MutableState<Boolean>,
        enterTransition: EnterTransition,
        exitTransition: ExitTransition,
        content: @Composable () -> Unit,
    ) {
        val state = remember { MutableTransitionState(false) }
        state.targetState = visible.value
        if (!state.currentState && !state.targetState && state.isIdle) return
        Popup(popupPositionProvider = WindowOrigin) {
            AnimatedVisibility(state, enter = enterTransition, exit = exitTransition) { content() }
        }
    }
}
