/*
 * Builds settings rows that open a frosted-glass dropdown popup, either for a single choice or for
 * a set of toggles. Each row keeps its own expanded flag and passes it to a popup composable as
 * `show`. The popup runs scale and alpha animations from a LaunchedEffect, and a `mounted` flag
 * keeps it composed until the exit fade ends. It finds its anchor through an invisible Spacer and
 * places the panel inside a full-window Layout using a placement object. GlassDropdownSurface
 * draws the panel with the Backdrop from LocalDropdownBackdrop when one is provided, and with a
 * flat translucent fill otherwise. Tapping outside, pressing back or picking a single-choice item
 * calls onDismiss, which clears the row's flag.
 */
package io.github.bralefen.honorduo.ui

import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.state.ToggleableState
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import com.kyant.backdrop.Backdrop
import com.kyant.backdrop.drawBackdrop
import com.kyant.backdrop.effects.blur
import com.kyant.backdrop.effects.lens
import com.kyant.backdrop.effects.vibrancy
import com.kyant.backdrop.highlight.Highlight
import com.kyant.backdrop.shadow.Shadow
import kotlinx.coroutines.launch
import top.yukonga.miuix.kmp.extra.DropdownColors
import unnamed.DropdownArrow
import unnamed.DropdownItem
import unnamed.DropdownItems
import unnamed.DropdownList
import unnamed.DropdownListItem
import unnamed.GlassCheckbox
import unnamed.OverlayEnter
import unnamed.OverlayExit
import unnamed.OverlayHost
import unnamed.PopupGravity
import unnamed.PreferenceItem
import unnamed.rememberDropdownPlacement

/**
 * Backdrop that dropdown panels blur and refract. The default null makes GlassDropdownSurface fall
 * back to a clipped translucent background. Because the local is static, providing a new value
 * recomposes the whole subtree under the provider, not only the composables that read it.
 */
val LocalDropdownBackdrop = staticCompositionLocalOf<Backdrop?> { null }

/**
 * Single-choice popup. It is composed while `show` is true and stays composed after `show` turns
 * false until its fade-out has finished.
 */
@Composable
private fun GlassDropdownPopup(
    items: DropdownItems,
    show: Boolean,
    backdrop: Backdrop?,
    onDismiss: () -> Unit,
) {
    // Both animatables start at 0 with a visibility threshold of 0.01, so an animation counts as
    // finished once it is within 0.01 of its target.
    val popupScale = remember { Animatable(0f, 0.01f) }
    val popupAlpha = remember { Animatable(0f, 0.01f) }
    // Turns true as soon as `show` does and turns false only after the closing fade, so the panel
    // can keep drawing while it animates out.
    var mounted by remember { mutableStateOf(false) }
    // The tap detector and BackHandler capture this once; reading it through updated state makes
    // them always call the latest onDismiss.
    val currentOnDismiss by rememberUpdatedState(onDismiss)
    var anchorBounds by remember { mutableStateOf(IntRect.Zero) }
    var popupOffset by remember { mutableStateOf(Offset.Zero) }
    var popupSize by remember { mutableStateOf(IntSize.Zero) }
    val popupDensity = LocalDensity.current
    // Same 28 dp as the padding around the surface, converted to pixels and handed to the
    // placement as its margin.
    val popupMarginPx = with(popupDensity) { 28.dp.roundToPx() }

    // Keyed on `show`, so a change cancels any animation still running. Opening sets mounted
    // first, so the panel composes at scale and alpha 0, then animates both to 1 in parallel.
    // Closing waits only for the 180 ms alpha fade before clearing mounted; the scale animation
    // runs in a sibling coroutine. If `show` becomes true again mid-fade, the effect restarts and
    // mounted never drops to false.
    LaunchedEffect(show) {
        if (show) {
            mounted = true
            launch { popupScale.animateTo(1f) }
            launch { popupAlpha.animateTo(1f) }
        } else if (mounted) {
            launch { popupScale.animateTo(0f) }
            popupAlpha.animateTo(0f, tween(180))
            mounted = false
        }
    }

    // When fully closed nothing below is composed, including the anchor probe and the overlay.
    if (!show && !mounted) return

    // The spacer's parent is the anchor the popup is placed against.
    Spacer(
        modifier = Modifier.onGloballyPositioned { coords ->
            val parent = coords.parentLayoutCoordinates ?: return@onGloballyPositioned
            // Window position truncated to ints. For example, a parent at (0.0, 412.7) sized
            // 1080×168 gives IntRect(0, 412, 1080, 580).
            val position = parent.positionInWindow()
            anchorBounds = IntRect(
                position.x.toInt(),
                position.y.toInt(),
                position.x.toInt() + parent.size.width,
                position.y.toInt() + parent.size.height,
            )
        },
    )
    // Zero means the anchor has not been positioned yet, as on the first frame after mounting. The
    // overlay appears on the next composition, once onGloballyPositioned has stored real bounds.
    if (anchorBounds == IntRect.Zero) return

    // popupSize starts at zero and is replaced by the surface's measured size, so the placement is
    // requested again after the panel's first measure.
    val placement = rememberDropdownPlacement(PopupGravity.Default, anchorBounds, popupSize)
    // A separate state object handed to OverlayHost.Show. It mirrors mounted on every composition,
    // so it turns false only after the fade completes, not when `show` does.
    val popupVisible = remember { mutableStateOf(mounted) }
    popupVisible.value = mounted

    OverlayHost.Show(popupVisible, OverlayEnter.Default, OverlayExit.Default, false, false) {
        // Back dismisses only while `show` is true; during the closing fade the handler is
        // disabled.
        BackHandler(show, currentOnDismiss)
        // The layer fills the window, and taps that reach it dismiss the popup. Its own window
        // position is stored in popupOffset and passed to the placement together with the
        // window-space anchor bounds.
        Layout(
            modifier = Modifier
                .fillMaxSize()
                .onGloballyPositioned { coords -> popupOffset = coords.positionInWindow() }
                .pointerInput(Unit) { detectTapGestures { currentOnDismiss() } },
            measurePolicy = remember(placement, popupMarginPx, popupDensity) {
                // Dropping the min constraints lets the panel take its natural size instead of
                // being stretched across the layer, while the layer itself takes the full max
                // size. anchorBounds and popupOffset are state read during measure, so changes to
                // them trigger a relayout even though they are not remember keys.
                MeasurePolicy { measurables, constraints ->
                    val placeable = measurables.first().measure(constraints.copy(minWidth = 0, minHeight = 0))
                    val position = placement.position(
                        anchorBounds,
                        popupOffset,
                        IntSize(placeable.width, placeable.height),
                        popupMarginPx,
                    )
                    layout(constraints.maxWidth, constraints.maxHeight) {
                        placeable.place(position)
                    }
                }
            },
            content = {
                GlassDropdownSurface(
                    progress = popupScale.value,
                    alpha = popupAlpha.value,
                    backdrop = backdrop,
                    onSizeChanged = { popupSize = it },
                ) {
                    // Item colors are remembered per item and keyed on three scheme colors, so
                    // they are rebuilt only when the theme changes those colors.
                    DropdownList {
                        items.items.forEachIndexed { index, item ->
                            val colorScheme = MaterialTheme.colorScheme
                            val itemColors = remember(
                                colorScheme.onSurface,
                                colorScheme.onSurfaceVariant,
                                colorScheme.outlineVariant,
                            ) {
                                DropdownColors(
                                    colorScheme.onSurface,
                                    colorScheme.onSurfaceVariant,
                                    Color.Transparent,
                                    colorScheme.outlineVariant,
                                    colorScheme.outlineVariant,
                                    Color.Transparent,
                                    colorScheme.outlineVariant,
                                )
                            }
                            DropdownListItem(
                                item,
                                items.items.size,
                                item.selected,
                                index,
                                itemColors,
                                items.closeOnSelect && item.enabled,
                                false,
                                false,
                            ) { clickedIndex ->
                                items.items[clickedIndex].onClick?.invoke()
                                // Runs after the item's onClick, if any; a null onClick skips
                                // straight to this. Every item click therefore closes the popup.
                                currentOnDismiss()
                            }
                        }
                    }
                }
            },
        )
    }
}

/**
 * Draws the panel inside a 28 dp margin, at least 200 dp wide, scaled and faded about its top
 * center according to progress and alpha.
 */
@Composable
private fun GlassDropdownSurface(
    progress: Float,
    alpha: Float,
    backdrop: Backdrop?,
    onSizeChanged: (IntSize) -> Unit,
    content: @Composable () -> Unit,
) {
    val surfaceColor = MaterialTheme.colorScheme.surface
    // Surfaces with luminance above 0.5 get a fixed light fill and a black shadow. Darker surfaces
    // use the surface color itself with a white shadow. Both fills use alpha 0.58.
    val isLightSurface = surfaceColor.luminance() > 0.5f
    val containerColor = (if (isLightSurface) Color(0xFFF8F8F8) else surfaceColor).copy(alpha = 0.58f)
    val shape = RoundedCornerShape(25.dp)

    // onSizeChanged sits on the inner box, so the size it reports excludes this padding. Because
    // it comes before graphicsLayer, it is also the unscaled layout size.
    Box(modifier = Modifier.padding(28.dp)) {
        Box(
            modifier = Modifier
                .widthIn(min = 200.dp)
                .onSizeChanged(onSizeChanged)
                .graphicsLayer {
                    // Maps progress 0..1 to scale 0.24..1; for example, progress 0.5 gives 0.5 ×
                    // 0.76 + 0.24 = 0.62. The panel never shrinks to zero size and relies on alpha
                    // to disappear.
                    val scale = progress * 0.76f + 0.24f
                    scaleX = scale
                    scaleY = scale
                    this.alpha = alpha
                    // Pivot at the top center, so the panel grows downward from its top edge.
                    transformOrigin = TransformOrigin(0.5f, 0f)
                }
                .then(
                    if (backdrop != null) {
                        // The dp values are converted inside lambdas that run with a density.
                        // onDrawSurface paints the same translucent containerColor that the
                        // fallback path uses.
                        Modifier.drawBackdrop(
                            backdrop = backdrop,
                            shape = { shape },
                            effects = {
                                vibrancy()
                                blur(5f.dp.toPx())
                                lens(10f.dp.toPx(), 28f.dp.toPx(), false, true)
                            },
                            highlight = { Highlight.Default.copy(alpha = 0.7f) },
                            shadow = {
                                Shadow.Default.copy(
                                    radius = 12.dp,
                                    color = if (isLightSurface) Color.Black else Color.White,
                                    alpha = 0.35f,
                                )
                            },
                            onDrawSurface = { drawRect(containerColor) },
                        )
                    } else {
                        // Without a backdrop, the same shape and translucent color are drawn as a
                        // plain clipped background.
                        Modifier.clip(shape).background(containerColor)
                    },
                ),
        ) {
            content()
        }
    }
}

/**
 * The row is clickable only when enabled is true, closeOnSelect is true and at least one item
 * exists; enabled defaults to closeOnSelect.
 */
@Composable
fun GlassDropdownPreference(
    items: DropdownItems,
    label: String,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    contentPadding: PaddingValues = PaddingValues(16.dp),
    enabled: Boolean = items.closeOnSelect,
) {
    val expanded = remember { mutableStateOf(false) }
    val clickable = enabled && items.closeOnSelect && items.items.isNotEmpty()
    // Text of the first selected item, or null when none is selected. With no subtitle either, the
    // summary is null.
    val selectedText = items.items.firstOrNull { it.selected }?.text
    val backdrop = LocalDropdownBackdrop.current
    Box(modifier = modifier) {
        val interactionSource = remember { MutableInteractionSource() }
        PreferenceItem(
            modifier = Modifier.fillMaxWidth(),
            title = label,
            summary = subtitle ?: selectedText,
            trailingContent = {
                // The summary line holds the subtitle, so the selection moves next to the arrow.
                if (subtitle != null && selectedText != null) {
                    // Shown only when a subtitle occupies the summary and a selection exists.
                    Text(
                        text = selectedText,
                        modifier = Modifier.padding(end = 8.dp),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
                DropdownArrow(MaterialTheme.colorScheme.outline)
            },
            contentPadding = contentPadding,
            onClick = { if (clickable) expanded.value = true },
            role = Role.DropdownList,
            enabled = clickable,
            interactionSource = interactionSource,
        )
        // The popup is emitted into the same Box as the row, so the probe Spacer's parent is this
        // Box and the anchor bounds are the row's bounds.
        GlassDropdownPopup(
            items = items,
            show = expanded.value,
            backdrop = backdrop,
            onDismiss = { expanded.value = false },
        )
    }
}

/**
 * Multi-select row. Option clicks only call onToggle, so the popup stays open across toggles until
 * dismissed by tapping outside or pressing back.
 */
@Composable
fun GlassMultiDropdownPreference(
    label: String,
    options: List<String>,
    selected: Set<Int>,
    onToggle: (Int) -> Unit,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    contentPadding: PaddingValues = PaddingValues(16.dp),
    enabled: Boolean = true,
) {
    val expanded = remember { mutableStateOf(false) }
    // Unlike the single-choice row, this one depends only on enabled and a non-empty option list.
    val clickable = enabled && options.isNotEmpty()
    val backdrop = LocalDropdownBackdrop.current
    Box(modifier = modifier) {
        val interactionSource = remember { MutableInteractionSource() }
        PreferenceItem(
            modifier = Modifier.fillMaxWidth(),
            title = label,
            summary = subtitle,
            trailingContent = { DropdownArrow(MaterialTheme.colorScheme.outline) },
            contentPadding = contentPadding,
            onClick = { if (clickable) expanded.value = true },
            role = Role.DropdownList,
            enabled = clickable,
            interactionSource = interactionSource,
        )
        GlassMultiDropdownPopup(
            options = options,
            selected = selected,
            onToggle = onToggle,
            show = expanded.value,
            backdrop = backdrop,
            onDismiss = { expanded.value = false },
        )
    }
}

/**
 * Same mounting, anchoring, animation and placement lifecycle as the single-choice popup. Here
 * each row toggles an index and does not dismiss.
 */
@Composable
fun GlassMultiDropdownPopup(
    options: List<String>,
    selected: Set<Int>,
    onToggle: (Int) -> Unit,
    show: Boolean,
    backdrop: Backdrop?,
    onDismiss: () -> Unit,
) {
    val popupScale = remember { Animatable(0f, 0.01f) }
    val popupAlpha = remember { Animatable(0f, 0.01f) }
    var mounted by remember { mutableStateOf(false) }
    val currentOnDismiss by rememberUpdatedState(onDismiss)
    var anchorBounds by remember { mutableStateOf(IntRect.Zero) }
    var popupOffset by remember { mutableStateOf(Offset.Zero) }
    var popupSize by remember { mutableStateOf(IntSize.Zero) }
    val popupDensity = LocalDensity.current
    val popupMarginPx = with(popupDensity) { 28.dp.roundToPx() }

    LaunchedEffect(show) {
        if (show) {
            mounted = true
            launch { popupScale.animateTo(1f) }
            launch { popupAlpha.animateTo(1f) }
        } else if (mounted) {
            launch { popupScale.animateTo(0f) }
            popupAlpha.animateTo(0f, tween(180))
            mounted = false
        }
    }

    if (!show && !mounted) return

    // The spacer's parent is the anchor the popup is placed against.
    Spacer(
        modifier = Modifier.onGloballyPositioned { coords ->
            val parent = coords.parentLayoutCoordinates ?: return@onGloballyPositioned
            val position = parent.positionInWindow()
            anchorBounds = IntRect(
                position.x.toInt(),
                position.y.toInt(),
                position.x.toInt() + parent.size.width,
                position.y.toInt() + parent.size.height,
            )
        },
    )
    if (anchorBounds == IntRect.Zero) return

    val placement = rememberDropdownPlacement(PopupGravity.Default, anchorBounds, popupSize)
    val popupVisible = remember { mutableStateOf(mounted) }
    popupVisible.value = mounted

    OverlayHost.Show(popupVisible, OverlayEnter.Default, OverlayExit.Default, false, false) {
        BackHandler(show, currentOnDismiss)
        Layout(
            modifier = Modifier
                .fillMaxSize()
                .onGloballyPositioned { coords -> popupOffset = coords.positionInWindow() }
                .pointerInput(Unit) { detectTapGestures { currentOnDismiss() } },
            measurePolicy = remember(placement, popupMarginPx, popupDensity) {
                MeasurePolicy { measurables, constraints ->
                    val placeable = measurables.first().measure(constraints.copy(minWidth = 0, minHeight = 0))
                    val position = placement.position(
                        anchorBounds,
                        popupOffset,
                        IntSize(placeable.width, placeable.height),
                        popupMarginPx,
                    )
                    layout(constraints.maxWidth, constraints.maxHeight) {
                        placeable.place(position)
                    }
                }
            },
            content = {
                GlassDropdownSurface(
                    progress = popupScale.value,
                    alpha = popupAlpha.value,
                    backdrop = backdrop,
                    onSizeChanged = { popupSize = it },
                ) {
                    DropdownList {
                        options.forEachIndexed { index, option ->
                            val isSelected = index in selected
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clip(RoundedCornerShape(12.dp))
                                    .clickable { onToggle(index) }
                                    .padding(horizontal = 16.dp, vertical = 12.dp),
                                horizontalArrangement = Arrangement.spacedBy(12.dp),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                GlassCheckbox(
                                    if (isSelected) ToggleableState.On else ToggleableState.Off,
                                    null,
                                    null,
                                    false,
                                )
                                // Selected options use the primary color, the rest
                                // onSurfaceVariant.
                                val textColor = if (isSelected) {
                                    MaterialTheme.colorScheme.primary
                                } else {
                                    MaterialTheme.colorScheme.onSurfaceVariant
                                }
                                Text(
                                    text = option,
                                    color = textColor,
                                    style = MaterialTheme.typography.bodyLarge,
                                )
                            }
                        }
                    }
                }
            },
        )
    }
}

/**
 * Convenience overload that turns plain strings and one selected index into DropdownItems.
 */
@Composable
fun GlassDropdownPreference(
    items: List<String>,
    selectedIndex: Int,
    label: String,
    subtitle: String? = null,
    contentPadding: PaddingValues = PaddingValues(16.dp),
    enabled: Boolean = true,
    onSelect: (Int) -> Unit,
) {
    // Clamps into the list's range. With 3 items, −1 becomes 0 and 7 becomes 2. With an empty list
    // the range is 0..0, so selected is 0 but no item exists to mark. A non-empty list always has
    // exactly one item marked.
    val selected = selectedIndex.coerceIn(0, (items.size - 1).coerceAtLeast(0))
    val dropdownItems = items.mapIndexed { index, text ->
        DropdownItem(
            text = text,
            selected = index == selected,
            onClick = { onSelect(index) },
        )
    }
    // closeOnSelect is fixed to true, so clickability depends only on enabled and a non-empty
    // list. Each click reports its index through onSelect, and then the popup dismisses.
    GlassDropdownPreference(
        items = DropdownItems(dropdownItems, true),
        label = label,
        subtitle = subtitle,
        contentPadding = contentPadding,
        enabled = enabled,
    )
}
