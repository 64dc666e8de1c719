// Joins for the Kotlin callers: the made-up names that stand for one real library type, as typealiases,
// and the made-up holders as thin objects that hand on to the real members.
// ComposerImpl is internal to Kotlin source, so its names stand for the Composer interface, which has
// every member the callers use. Java callers import the real classes instead (CONVENTIONS.md).
@file:OptIn(InternalComposeApi::class)

package unnamed

import androidx.compose.runtime.InternalComposeApi
import top.yukonga.miuix.kmp.theme.LocalColors
import top.yukonga.miuix.kmp.theme.LocalTextStyles

typealias Composer = androidx.compose.runtime.Composer
typealias at = androidx.compose.runtime.Composer
typealias UiComposer = androidx.compose.runtime.Composer
typealias ComposerImpl = androidx.compose.runtime.Composer
typealias ef0 = androidx.compose.runtime.Composer
typealias UiComposerImpl = androidx.compose.runtime.Composer

typealias Modifier = androidx.compose.ui.Modifier
typealias x01 = androidx.compose.ui.Modifier
typealias UiModifier = androidx.compose.ui.Modifier

typealias Unit = kotlin.Unit
typealias b82 = kotlin.Unit
typealias UnitValue = kotlin.Unit
typealias UnitResult = kotlin.Unit

typealias yd0 = () -> kotlin.Unit
typealias Callback0 = () -> kotlin.Unit
typealias je0 = (Any?) -> kotlin.Unit
typealias Callback1 = (Any?) -> kotlin.Unit
typealias ne0 = (Any?, Any?) -> Any?
typealias Callback2 = (Any?, Any?) -> Any?
typealias oe0 = (Any?, Any?, Any?) -> Any?
typealias Callback3 = (Any?, Any?, Any?) -> Any?

typealias c31 = androidx.compose.runtime.MutableState<Any?>
typealias StateHolder = androidx.compose.runtime.MutableState<Any?>
typealias IntStateHolder = androidx.compose.runtime.MutableIntState
typealias ck1 = androidx.compose.ui.layout.MeasurePolicy
typealias ba1 = androidx.compose.foundation.layout.PaddingValues
typealias PaddingValues = androidx.compose.foundation.layout.PaddingValues
typealias ColumnScope = androidx.compose.foundation.layout.ColumnScope
typealias iq = androidx.compose.foundation.layout.ColumnScope
typealias t32 = androidx.compose.ui.text.TextStyle
typealias qd0 = androidx.compose.ui.text.font.FontWeight
typealias ad0 = androidx.compose.ui.text.font.FontFamily.Resolver
typealias cc = androidx.compose.ui.text.AnnotatedString
typealias d32 = androidx.compose.ui.text.TextLayoutInput
typealias e32 = androidx.compose.ui.text.TextLayoutResult
typealias t11 = androidx.compose.ui.text.MultiParagraph
typealias de = androidx.compose.ui.text.MultiParagraphIntrinsics
typealias i32 = androidx.compose.ui.text.TextMeasurer
typealias h00 = androidx.compose.ui.unit.Density
typealias qq0 = androidx.compose.ui.unit.LayoutDirection
typealias va2 = androidx.compose.ui.platform.WindowInfo
typealias IconPainter = androidx.compose.ui.graphics.painter.Painter
typealias SemanticsReceiver = androidx.compose.ui.semantics.SemanticsPropertyReceiver

typealias dq = top.yukonga.miuix.kmp.theme.Colors
typealias ThemeColors = top.yukonga.miuix.kmp.theme.Colors
typealias u32 = top.yukonga.miuix.kmp.theme.TextStyles
typealias TypographySpec = top.yukonga.miuix.kmp.theme.TextStyles

object u01 {
    val a = androidx.compose.ui.Modifier
}

object BaseModifier {
    val INSTANCE = androidx.compose.ui.Modifier
}

object ModifierCompanion {
    val instance = androidx.compose.ui.Modifier
}

object ys {
    val a = androidx.compose.runtime.Composer.Empty
}

object RememberSlots {
    val EMPTY = androidx.compose.runtime.Composer.Empty
}

object ComposerCompanion {
    val empty = androidx.compose.runtime.Composer.Empty
}

object eq {
    val a = LocalColors
}

object ThemeLocals {
    val colors = LocalColors
}

object v32 {
    val a = LocalTextStyles
}

object TypographyLocals {
    val typography = LocalTextStyles
}

/** The theme's colours and text styles, read through the composer the callers hold. */
object Theme {
    fun colors(composer: androidx.compose.runtime.Composer) = composer.consume(LocalColors)
    fun typography(composer: androidx.compose.runtime.Composer) = composer.consume(LocalTextStyles)
}
