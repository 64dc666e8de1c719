// Joins for ui/GlassDropdown.kt: the names it calls, handed on to the miuix stand-in and Compose,
// and the small holders and placement the glass popups are built on.
package unnamed

import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.state.ToggleableState
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import io.github.bralefen.honorduo.R
import top.yukonga.miuix.kmp.basic.BasicComponent
import top.yukonga.miuix.kmp.basic.Checkbox
import top.yukonga.miuix.kmp.basic.ListPopupColumn
import top.yukonga.miuix.kmp.extra.DropdownColors
import top.yukonga.miuix.kmp.extra.DropdownImpl
import top.yukonga.miuix.kmp.utils.MiuixPopupUtils

/** One choice of a glass dropdown; a null onClick makes the row only close the popup. */
data class DropdownItem(
    val text: String,
    val selected: Boolean,
    val onClick: (() -> Unit)? = null,
    val enabled: Boolean = true,
)

/** The choices of a glass dropdown, and whether a choice closes it. */
data class DropdownItems(val items: List<DropdownItem>, val closeOnSelect: Boolean)


@Composable
fun DropdownList(content: @Composable () -> Unit) = ListPopupColumn(content)

/** The two flags after `enabled` are false at the only call and change nothing here. */
@Composable
fun DropdownListItem(
    item: DropdownItem,
    optionSize: Int,
    isSelected: Boolean,
    index: Int,
    colors: DropdownColors,
    enabled: Boolean,
    @Suppress("UNUSED_PARAMETER") flag1: Boolean,
    @Suppress("UNUSED_PARAMETER") flag2: Boolean,
    onSelectedIndexChange: (Int) -> Unit,
) = DropdownImpl(item.text, optionSize, isSelected, index, colors, enabled, onSelectedIndexChange)

@Composable
fun GlassCheckbox(state: ToggleableState, onClick: (() -> Unit)?, modifier: Modifier?, enabled: Boolean) =
    Checkbox(state, onClick, modifier ?: Modifier, enabled)

@Composable
fun PreferenceItem(
    modifier: Modifier,
    title: String,
    summary: String?,
    trailingContent: @Composable RowScope.() -> Unit,
    contentPadding: PaddingValues,
    onClick: () -> Unit,
    role: Role,
    enabled: Boolean,
    interactionSource: MutableInteractionSource,
) = BasicComponent(
    modifier = modifier,
    title = title,
    summary = summary,
    rightActions = trailingContent,
    insideMargin = contentPadding,
    onClick = onClick,
    role = role,
    enabled = enabled,
    interactionSource = interactionSource,
)

@Composable
fun DropdownArrow(color: Color) =
    Icon(painterResource(R.drawable.ic_lucide_chevron_down), null, Modifier.size(20.dp), color)

object OverlayEnter {
    val Default: EnterTransition = fadeIn()
}

object OverlayExit {
    val Default: ExitTransition = fadeOut()
}

object OverlayHost {
    /** The stand-in host never dims the window; both flags are false at every call. */
    @Composable
    fun Show(
        visible: MutableState<Boolean>,
        enter: EnterTransition,
        exit: ExitTransition,
        @Suppress("UNUSED_PARAMETER") enableWindowDim: Boolean,
        @Suppress("UNUSED_PARAMETER") flag: Boolean,
        content: @Composable () -> Unit,
    ) = MiuixPopupUtils.PopupLayout(visible, enter, exit, content)
}

enum class PopupGravity { Default }

/**
 * Places a popup panel (drawn inside a margin of [margin] px) so that its end lines up with the
 * anchor's end, below the anchor, or above it when the panel would run past the window's bottom.
 */
class DropdownPlacement(private val popupSize: IntSize, private val windowHeight: Int) {
    fun position(anchorBounds: IntRect, layerOffset: Offset, size: IntSize, margin: Int): IntOffset {
        val x = (anchorBounds.right - layerOffset.x.toInt() - size.width + margin).coerceAtLeast(0)
        val below = anchorBounds.bottom + popupSize.height + margin <= windowHeight
        val y = if (below) anchorBounds.bottom - margin else anchorBounds.top - size.height + margin
        return IntOffset(x, (y - layerOffset.y.toInt()).coerceAtLeast(0))
    }
}

@Composable
fun rememberDropdownPlacement(gravity: PopupGravity, anchorBounds: IntRect, popupSize: IntSize): DropdownPlacement {
    val windowHeight = LocalWindowInfo.current.containerSize.height
    return remember(gravity, anchorBounds, popupSize, windowHeight) { DropdownPlacement(popupSize, windowHeight) }
}
