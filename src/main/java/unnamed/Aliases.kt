// Joins for the Kotlin callers: a made-up holder as a thin object that hands on to the real members.
// Java callers import the real classes instead (CONVENTIONS.md).
@file:OptIn(InternalComposeApi::class)

package unnamed

import androidx.compose.runtime.InternalComposeApi
import top.yukonga.miuix.kmp.theme.LocalColors
import top.yukonga.miuix.kmp.theme.LocalTextStyles

/** The theme's colours and text styles, read through the composer the callers hold. */
object Theme {
    fun colors(composer: androidx.compose.runtime.Composer) = composer.consume(LocalColors)
    fun typography(composer: androidx.compose.runtime.Composer) = composer.consume(LocalTextStyles)
}
