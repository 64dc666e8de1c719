// Joins for the diagnostics page's decompiled Java (ui/DiagnosticsScreenKt): the made-up holders it calls
// whose real members have JVM names Java cannot write (value-class Dp/Color parameters, Updater's -impl
// statics), as thin objects (Updater and NodeUpdates are Java: ComposeUiNode is internal to Kotlin) that hand on to Compose and the miuix stand-in.
@file:OptIn(InternalComposeApi::class)

package unnamed

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import top.yukonga.miuix.kmp.basic.Text
import top.yukonga.miuix.kmp.theme.Colors
import top.yukonga.miuix.kmp.theme.LocalColors
import top.yukonga.miuix.kmp.theme.LocalTextStyles

object SizeKt {
    @JvmStatic fun fillMaxWidth(modifier: Modifier, fraction: Float) = modifier.fillMaxWidth(fraction)

    @JvmStatic fun height(modifier: Modifier, height: Float) = modifier.height(height.dp)

    @JvmStatic fun width(modifier: Modifier, width: Float) = modifier.width(width.dp)
}

object PaddingKt {
    @JvmStatic fun padding(modifier: Modifier, all: Float) = modifier.padding(all.dp)

    /** The sides the callers leave at their default come in as 0. */
    @JvmStatic fun paddingDefaults(modifier: Modifier, start: Float, top: Float, end: Float, bottom: Float, defaults: Int) =
        modifier.padding(start.dp, top.dp, end.dp, bottom.dp)
}

/** The theme's text styles and colours (packed as Long) read through the composer the callers hold. */
object CommonKt {
    @JvmStatic fun typography(composer: Composer) = composer.consume(LocalTextStyles)

    private fun colors(composer: Composer): Colors = composer.consume(LocalColors)

    @JvmStatic fun onSurface(composer: Composer) = colors(composer).onSurface.value.toLong()

    @JvmStatic fun onSurfaceVariant(composer: Composer) = colors(composer).onSurfaceVariantSummary.value.toLong()

    @JvmStatic fun primary(composer: Composer) = colors(composer).primary.value.toLong()

    @JvmStatic fun error(composer: Composer) = colors(composer).error.value.toLong()

    @JvmStatic fun mono(style: TextStyle) = style.copy(fontFamily = FontFamily.Monospace)
}

