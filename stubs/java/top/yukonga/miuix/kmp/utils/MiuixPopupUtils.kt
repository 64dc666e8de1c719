// Stand-in for miuix (top.yukonga.miuix.kmp), the UI library, which no registry serves: not the real library.
// Popup content is shown in an undimmed full-window dialog at the screen's origin (a Compose Popup keeps
// polling its place on screen, which never lets a Robolectric looper go idle).
package top.yukonga.miuix.kmp.utils

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.DialogWindowProvider

object MiuixPopupUtils {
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
        Dialog(
            onDismissRequest = {},
            properties = DialogProperties(
                dismissOnBackPress = false,
                dismissOnClickOutside = false,
                usePlatformDefaultWidth = false,
                decorFitsSystemWindows = false,
            ),
        ) {
            (LocalView.current.parent as? DialogWindowProvider)?.window?.setDimAmount(0f)
            AnimatedVisibility(state, enter = enterTransition, exit = exitTransition) { content() }
        }
    }
}
