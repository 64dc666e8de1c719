// Stand-in for miuix (top.yukonga.miuix.kmp), the UI library, which no registry serves: not the real library.
// Provides the colours and text styles, and hands the same light or dark choice on to material3's MaterialTheme.
package top.yukonga.miuix.kmp.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.remember

/** What the app keeps for the theme at its root; the stand-in follows the system's dark mode. */
class ThemeController

@Composable
fun MiuixTheme(
    controller: ThemeController,
    textStyles: TextStyles? = null,
    content: @Composable () -> Unit,
) {
    val dark = isSystemInDarkTheme()
    val colors = remember(controller, dark) { if (dark) darkColorScheme() else lightColorScheme() }
    val styles = textStyles ?: remember { defaultTextStyles() }
    MaterialTheme(
        colorScheme = if (dark) {
            androidx.compose.material3.darkColorScheme(primary = colors.primary, error = colors.error)
        } else {
            androidx.compose.material3.lightColorScheme(primary = colors.primary, error = colors.error)
        },
    ) {
        CompositionLocalProvider(
            LocalColors provides colors,
            LocalTextStyles provides styles,
            LocalContentColor provides colors.onSurface,
            content = content,
        )
    }
}

object MiuixTheme {
    val colorScheme: Colors
        @Composable @ReadOnlyComposable get() = LocalColors.current
    val textStyles: TextStyles
        @Composable @ReadOnlyComposable get() = LocalTextStyles.current
}
