// Joins for the Layout tab's decompiled Java (ui/BatchDisableControlsKt and its singletons): the made-up
// holders it calls, as thin objects whose @JvmStatic members hand on to Compose and the miuix stand-in.
// A holder that shows a composable runs it through [compose], in a group of the caller's composer.
package unnamed

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.platform.WindowInfo
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import top.yukonga.miuix.kmp.basic.BasicComponent
import top.yukonga.miuix.kmp.basic.Button
import top.yukonga.miuix.kmp.basic.ButtonColors
import top.yukonga.miuix.kmp.basic.Switch
import top.yukonga.miuix.kmp.basic.Text
import top.yukonga.miuix.kmp.basic.TextButton
import top.yukonga.miuix.kmp.extra.SuperDialog
import top.yukonga.miuix.kmp.extra.SuperSwitch
import top.yukonga.miuix.kmp.theme.Colors
import top.yukonga.miuix.kmp.theme.LocalColors
import top.yukonga.miuix.kmp.theme.LocalTextStyles
import top.yukonga.miuix.kmp.theme.TextStyles

/**
 * Composes [content] in a group of [key] under a caller that holds the composer itself: the way decompiled
 * code (here, in unnamed/ and in ui/) calls Compose source.
 */
internal fun Composer.compose(key: Int, content: @Composable () -> Unit) {
    // composableLambdaInstance wraps content in a tracked composable lambda under key, and
    // invoking it with this composer and changed value 1 composes content within the caller's
    // current group. Each holder below passes its own key, which keeps their groups apart.
    composableLambdaInstance(key, true, content).invoke(this, 1)
}

/**
 * Reads a packed Long back as the ULong bit pattern that Color holds. It is the reverse of the
 * value.toLong() calls in PaletteLocals, so a colour keeps its exact bits across the trip through
 * a Java long.
 */
private fun color(packed: Long) = Color(packed.toULong())

object Arrangements {
    @JvmField val COLUMN_ARRANGEMENT: Arrangement.Vertical = Arrangement.Top
    @JvmField val ROW_ARRANGEMENT: Arrangement.Horizontal = Arrangement.Start

    // space is read as dp, so spacedBy(8f) puts 8.dp between neighbouring children on whichever
    // axis the arrangement is used.
    @JvmStatic fun spacedBy(space: Float): Arrangement.HorizontalOrVertical = Arrangement.spacedBy(space.dp)
}

object Sizes {
    /**
     * fraction is passed as given. For example, 0.5f takes half the available width and 1f all of
     * it.
     */
    @JvmStatic fun fillMaxWidth(modifier: Modifier, fraction: Float) = modifier.fillMaxWidth(fraction)

    /**
     * Only an upper bound is set, converted to dp, and the minimum height stays at heightIn's
     * default.
     */
    @JvmStatic fun heightIn(modifier: Modifier, max: Float, defaults: Int) = modifier.heightIn(max = max.dp)
}

object UiLocals {
    @JvmField val LOCAL_DENSITY = LocalDensity
    @JvmField val LOCAL_WINDOW = LocalWindowInfo

    /**
     * Divides px by the density's scale and returns the bare dp number. For example, at density
     * 2.75, 110 px gives 40f.
     */
    @JvmStatic fun pxToDp(density: Density, px: Int): Float = with(density) { px.toDp().value }

    /** The window's size packed as width in the high and height in the low 32 bits. */
    @JvmStatic fun containerSize(window: WindowInfo): Long =
        (window.containerSize.width.toLong() shl 32) or window.containerSize.height.toLong()
}

object TypeScaleLocals {
    /**
     * The two getters below take the TextStyles that is read from this composition local.
     */
    @JvmField val LOCAL_TYPE_SCALE = LocalTextStyles

    /**
     * Returns the entry named main of the given TextStyles.
     */
    @JvmStatic fun bodyStyle(styles: TextStyles) = styles.main

    @JvmStatic fun body2(styles: TextStyles) = styles.body2
}

object PaletteLocals {
    @JvmField val LOCAL_PALETTE = LocalColors

    /**
     * Each getter returns a theme colour's raw packed bits as a Long, which color() in this file
     * turns back into a Color. The locked colour comes from disabledOnSecondaryVariant, the
     * default from onSurface and the link colour from primary.
     */
    @JvmStatic fun lockedTextColor(colors: Colors) = colors.disabledOnSecondaryVariant.value.toLong()

    @JvmStatic fun defaultTextColor(colors: Colors) = colors.onSurface.value.toLong()

    @JvmStatic fun linkTextColor(colors: Colors) = colors.primary.value.toLong()
}

object Widgets {
    @JvmStatic fun padding(modifier: Modifier, margin: PaddingValues) = modifier.padding(margin)

    /**
     * Only onClick is given, so clickable keeps its defaults for enabled state, indication and
     * semantics.
     */
    @JvmStatic fun clickable(modifier: Modifier, onClick: () -> Unit) = modifier.clickable(onClick = onClick)

    /**
     * Each edge is converted to dp as given. For example, (16f, 0f, 16f, 8f) pads 16 dp at the
     * start and end, none at the top and 8 dp at the bottom.
     */
    @JvmStatic fun paddingEach(modifier: Modifier, start: Float, top: Float, end: Float, bottom: Float, defaults: Int) =
        modifier.padding(start.dp, top.dp, end.dp, bottom.dp)

    /**
     * horizontal pads both start and end, and vertical pads both top and bottom, each in dp.
     */
    @JvmStatic fun paddingAxis(modifier: Modifier, horizontal: Float, vertical: Float, defaults: Int) =
        modifier.padding(horizontal.dp, vertical.dp)

    /** Mask bit 8 leaves [enabled] at its default, true. */
    @JvmStatic fun textButton(
        text: String, onClick: () -> Unit, modifier: Modifier, enabled: Boolean, cornerRadius: Float, minWidth: Float,
        minHeight: Float, colors: Any?, insideMargin: Any?, a: Any?, b: Any?, composer: Composer, changed: Int, defaults: Int,
    ) = composer.compose(-1904611401) { TextButton(text, onClick, modifier, enabled || defaults and 8 != 0) }

    /** Mask bit 4 leaves [enabled] at its default, true. */
    @JvmStatic fun filledButton(
        onClick: () -> Unit, modifier: Modifier, enabled: Boolean, cornerRadius: Float, minWidth: Float, minHeight: Float,
        colors: ButtonColors, insideMargin: Any?, a: Any?, content: ComposableLambda, composer: Composer, changed: Int,
        defaults: Int,
    ) = composer.compose(-1904611402) {
        // content runs with Button's row scope as its receiver, the composer current inside
        // Button's slot and changed 1, so the caller's lambda composes as the button's label.
        // Button receives onClick, modifier, enabled and colors, and its other settings keep their
        // defaults.
        Button(onClick, modifier, enabled || defaults and 4 != 0, colors) { content.invoke(this, currentComposer, 1) }
    }
}

object Texts {
    /** Mask bit 4 leaves [color] unspecified; a null style is the theme's. */
    @JvmStatic fun text(
        text: String, modifier: Modifier?, color: Long, fontSize: Long, fontWeight: Any?, fontFamily: Any?, letterSpacing: Long,
        textDecoration: Any?, lineHeight: Long, overflow: Int, softWrap: Boolean, maxLines: Int, minLines: Int, style: TextStyle?,
        composer: Composer, changed: Int, changed1: Int, defaults: Int,
    ) = composer.compose(-1904611403) {
        // The incoming colour is packed bits. With defaults 4 (binary 100) it is set aside and
        // Color.Unspecified is used instead, and with any mask lacking that bit color() unpacks
        // it.
        val shown = if (defaults and 4 != 0) Color.Unspecified else color(color)
        // A null modifier becomes the empty Modifier. The two calls differ only in whether style
        // is passed, so with a null style Text keeps its own default style.
        if (style == null) Text(text, modifier ?: Modifier, shown) else Text(text, modifier ?: Modifier, shown, style = style)
    }
}

object Dialogs {
    @JvmStatic fun alertDialog(
        show: Boolean, modifier: Any?, title: String?, titleColor: Long, summary: String?, summaryColor: Long,
        backgroundColor: Long, enableWindowDim: Boolean, onDismissRequest: (() -> Unit)?, a: Long, b: Long, c: Boolean,
        d: Boolean, e: Float, content: ComposableLambda, composer: Composer, changed: Int, defaults: Int,
    ) = composer.compose(-1904611404) {
        // SuperDialog receives show, title, summary and onDismissRequest. content is invoked with
        // the composer current inside the dialog body and changed 1, so its rows compose within
        // the dialog.
        SuperDialog(show, title, summary, onDismissRequest) { content.invoke(currentComposer, 1) }
    }
}

object Switches {
    /**
     * checked, onCheckedChange, modifier and enabled go to Switch by position, and a null
     * onCheckedChange is handed on as null.
     */
    @JvmStatic fun toggleSwitch(
        checked: Boolean, onCheckedChange: ((Boolean) -> Unit)?, modifier: Modifier, colors: Any?, enabled: Boolean,
        composer: Composer, changed: Int, defaults: Int,
    ) = composer.compose(-1904611405) { Switch(checked, onCheckedChange, modifier, enabled) }
}

object SettingsItems {
    @JvmStatic fun clickableItem(
        title: String, summary: String?, icon: Any?, insideMargin: PaddingValues, onClick: () -> Unit, enabled: Boolean,
        composer: Composer, changed: Int, defaults: Int,
    ) = composer.compose(-1904611406) {
        // Named arguments put each value in its BasicComponent parameter whatever the parameter
        // order, and enabled reaches the row together with onClick.
        BasicComponent(title = title, summary = summary, insideMargin = insideMargin, onClick = onClick, enabled = enabled)
    }

    /**
     * Values reach SuperSwitch by position in the order checked, onCheckedChange, title, summary,
     * insideMargin, enabled, so that order has to match SuperSwitch's own parameter list.
     */
    @JvmStatic fun switchItem(
        checked: Boolean, onCheckedChange: (Boolean) -> Unit, title: String, summary: String?, insideMargin: PaddingValues,
        enabled: Boolean, composer: Composer, changed: Int, defaults: Int,
    ) = composer.compose(-1904611407) { SuperSwitch(checked, onCheckedChange, title, summary, insideMargin, enabled) }
}
