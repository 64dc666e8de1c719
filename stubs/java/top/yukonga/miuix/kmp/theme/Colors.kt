// Stand-in for miuix (top.yukonga.miuix.kmp), the UI library, which no registry serves: not the real library.
// Written from the app's callers; only the colours they read.
package top.yukonga.miuix.kmp.theme

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

/** The theme's colours, each held in snapshot state so a change recomposes its readers. */
class Colors(
    primary: Color,
    onPrimary: Color,
    primaryVariant: Color,
    secondary: Color,
    secondaryContainer: Color,
    tertiaryContainer: Color,
    disabledSecondary: Color,
    background: Color,
    surface: Color,
    surfaceContainer: Color,
    surfaceContainerHigh: Color,
    onSurface: Color,
    onSurfaceVariantSummary: Color,
    disabledOnSecondaryVariant: Color,
    error: Color,
) {
    var primary by mutableStateOf(primary)
    var onPrimary by mutableStateOf(onPrimary)
    var primaryVariant by mutableStateOf(primaryVariant)
    var secondary by mutableStateOf(secondary)
    var secondaryContainer by mutableStateOf(secondaryContainer)
    var tertiaryContainer by mutableStateOf(tertiaryContainer)
    var disabledSecondary by mutableStateOf(disabledSecondary)
    var background by mutableStateOf(background)
    var surface by mutableStateOf(surface)
    var surfaceContainer by mutableStateOf(surfaceContainer)
    var surfaceContainerHigh by mutableStateOf(surfaceContainerHigh)
    var onSurface by mutableStateOf(onSurface)
    var onSurfaceVariantSummary by mutableStateOf(onSurfaceVariantSummary)
    var disabledOnSecondaryVariant by mutableStateOf(disabledOnSecondaryVariant)
    var error by mutableStateOf(error)
}

fun lightColorScheme() = Colors(
    primary = Color(0xFF3482FF),
    onPrimary = Color.White,
    primaryVariant = Color(0xFF7FAEFF),
    secondary = Color(0xFFE6E6E6),
    secondaryContainer = Color(0xFFE3EDFF),
    tertiaryContainer = Color(0xFFCFE0FF),
    disabledSecondary = Color(0xFFEEEEEE),
    background = Color(0xFFF7F7F7),
    surface = Color.White,
    surfaceContainer = Color.White,
    surfaceContainerHigh = Color(0xFFF0F0F0),
    onSurface = Color.Black,
    onSurfaceVariantSummary = Color(0xFF8C93B0),
    disabledOnSecondaryVariant = Color(0xFFB2B2B2),
    error = Color(0xFFE94634),
)

fun darkColorScheme() = Colors(
    primary = Color(0xFF277AF7),
    onPrimary = Color.White,
    primaryVariant = Color(0xFF1A4C99),
    secondary = Color(0xFF474747),
    secondaryContainer = Color(0xFF1C2A40),
    tertiaryContainer = Color(0xFF233A61),
    disabledSecondary = Color(0xFF2A2A2A),
    background = Color.Black,
    surface = Color(0xFF242424),
    surfaceContainer = Color(0xFF242424),
    surfaceContainerHigh = Color(0xFF2D2D2D),
    onSurface = Color(0xFFF2F2F2),
    onSurfaceVariantSummary = Color(0xFF7C8196),
    disabledOnSecondaryVariant = Color(0xFF5C5C5C),
    error = Color(0xFFF0503C),
)

val LocalColors = staticCompositionLocalOf { lightColorScheme() }
