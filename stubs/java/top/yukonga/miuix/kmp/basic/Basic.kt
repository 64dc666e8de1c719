// Stand-in for miuix (top.yukonga.miuix.kmp), the UI library, which no registry serves: not the real library.
// The basic components the app calls, drawn with Compose foundation and material3.
package top.yukonga.miuix.kmp.basic

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.TriStateCheckbox
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.takeOrElse
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.state.ToggleableState
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import top.yukonga.miuix.kmp.theme.MiuixTheme

/** Text in the theme's main style; an unspecified colour falls back to the style's, then the content colour. */
@Composable
fun Text(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontWeight: FontWeight? = null,
    fontFamily: FontFamily? = null,
    letterSpacing: TextUnit = TextUnit.Unspecified,
    textDecoration: TextDecoration? = null,
    lineHeight: TextUnit = TextUnit.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    softWrap: Boolean = true,
    maxLines: Int = Int.MAX_VALUE,
    minLines: Int = 1,
    style: TextStyle = MiuixTheme.textStyles.main,
) {
    val textColor = color.takeOrElse { style.color }.takeOrElse { LocalContentColor.current }
    BasicText(
        text = text,
        modifier = modifier,
        style = style.merge(
            TextStyle(
                color = textColor,
                fontSize = fontSize,
                fontWeight = fontWeight,
                fontFamily = fontFamily,
                letterSpacing = letterSpacing,
                textDecoration = textDecoration,
                lineHeight = lineHeight,
            ),
        ),
        overflow = overflow,
        softWrap = softWrap,
        maxLines = maxLines,
        minLines = minLines,
    )
}

@Composable
fun Card(modifier: Modifier = Modifier, content: @Composable ColumnScope.() -> Unit) {
    Column(
        modifier = modifier.clip(RoundedCornerShape(16.dp)).background(MiuixTheme.colorScheme.surfaceContainer),
        content = content,
    )
}

@Composable
fun Switch(
    checked: Boolean,
    onCheckedChange: ((Boolean) -> Unit)?,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
) {
    // Material3's switch with only the checked track tinted from the theme, whereas miuix draws
    // its own switch.
    androidx.compose.material3.Switch(
        checked = checked,
        onCheckedChange = onCheckedChange,
        modifier = modifier,
        enabled = enabled,
        colors = SwitchDefaults.colors(checkedTrackColor = MiuixTheme.colorScheme.primary),
    )
}

@Composable
fun Checkbox(
    state: ToggleableState,
    onClick: (() -> Unit)?,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
) {
    // Material3's tri-state checkbox in its default colours, whereas miuix draws its own checkbox.
    TriStateCheckbox(state = state, onClick = onClick, modifier = modifier, enabled = enabled)
}

/** A button's fill, enabled and disabled, and the colour of what it holds. */
class ButtonColors(val color: Color, val disabledColor: Color, val contentColor: Color)

object ButtonDefaults {
    @Composable
    fun buttonColors() = ButtonColors(
        MiuixTheme.colorScheme.secondary,
        MiuixTheme.colorScheme.disabledSecondary,
        MiuixTheme.colorScheme.onSurface,
    )

    @Composable
    fun buttonColorsPrimary() = ButtonColors(
        MiuixTheme.colorScheme.primary,
        MiuixTheme.colorScheme.disabledSecondary,
        MiuixTheme.colorScheme.onPrimary,
    )
}

@Composable
fun Button(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    colors: ButtonColors = ButtonDefaults.buttonColors(),
    content: @Composable RowScope.() -> Unit,
) {
    Row(
        modifier = modifier
            .defaultMinSize(minWidth = 58.dp, minHeight = 40.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(if (enabled) colors.color else colors.disabledColor)
            .clickable(enabled = enabled, role = Role.Button, onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        val contentColor = if (enabled) colors.contentColor else MiuixTheme.colorScheme.disabledOnSecondaryVariant
        CompositionLocalProvider(LocalContentColor provides contentColor) { content() }
    }
}

@Composable
fun TextButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
) {
    Button(onClick, modifier, enabled) { Text(text, style = MiuixTheme.textStyles.button) }
}

/** A row's text colour, enabled and disabled. */
class BasicComponentColors(val color: Color, val disabledColor: Color)

object BasicComponentDefaults {
    @Composable
    fun titleColor(color: Color = MiuixTheme.colorScheme.onSurface) =
        BasicComponentColors(color, MiuixTheme.colorScheme.disabledOnSecondaryVariant)

    @Composable
    fun summaryColor(color: Color = MiuixTheme.colorScheme.onSurfaceVariantSummary) =
        BasicComponentColors(color, MiuixTheme.colorScheme.disabledOnSecondaryVariant)
}

/** A settings row: what stands at its start, title and optional summary, and what stands at its end. */
@Composable
fun BasicComponent(
    modifier: Modifier = Modifier,
    title: String? = null,
    titleColor: BasicComponentColors = BasicComponentDefaults.titleColor(),
    summary: String? = null,
    summaryColor: BasicComponentColors = BasicComponentDefaults.summaryColor(),
    leftAction: (@Composable () -> Unit)? = null,
    rightActions: @Composable RowScope.() -> Unit = {},
    insideMargin: PaddingValues = PaddingValues(16.dp),
    onClick: (() -> Unit)? = null,
    role: Role? = null,
    enabled: Boolean = true,
    interactionSource: MutableInteractionSource? = null,
) {
    Row(
        modifier = modifier
            .then(
                if (onClick != null) {
                    Modifier.clickable(interactionSource, ripple(), enabled, role = role, onClick = onClick)
                } else {
                    Modifier
                },
            )
            .padding(insideMargin),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        leftAction?.invoke()
        Column(modifier = Modifier.weight(1f)) {
            if (title != null) {
                Text(title, color = if (enabled) titleColor.color else titleColor.disabledColor)
            }
            if (summary != null) {
                Text(
                    summary,
                    color = if (enabled) summaryColor.color else summaryColor.disabledColor,
                    style = MiuixTheme.textStyles.body2,
                )
            }
        }
        rightActions()
    }
}

/** The column that a list popup's rows stand in. */
@Composable
fun ListPopupColumn(content: @Composable () -> Unit) {
    Column(modifier = Modifier.padding(vertical = 8.dp)) { content() }
}

/** The small grey title over a group of rows. */
@Composable
fun SmallTitle(text: String, modifier: Modifier = Modifier, insideMargin: PaddingValues = PaddingValues(28.dp, 8.dp)) {
    Text(
        text,
        modifier = modifier.padding(insideMargin),
        color = MiuixTheme.colorScheme.onSurfaceVariantSummary,
        style = MiuixTheme.textStyles.subtitle,
    )
}

@Composable
fun IconButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    content: @Composable () -> Unit,
) {
    Box(
        modifier = modifier.clip(RoundedCornerShape(12.dp)).clickable(enabled = enabled, role = Role.Button, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) { content() }
}
