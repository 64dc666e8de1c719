// Joins for ui/DrawingScreenKt.kt, the Layout tab's decompiled editor: the made-up holders it calls,
// as thin objects over the real Compose functions.
@file:OptIn(InternalComposeApi::class, ExperimentalFoundationApi::class)
@file:Suppress("FunctionName", "ObjectPropertyName", "ClassName")

package unnamed

import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFontFamilyResolver
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.platform.WindowInfo
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.TextUnit
import android.content.Context
import android.view.View
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.viewinterop.AndroidView
import top.yukonga.miuix.kmp.basic.BasicComponent
import top.yukonga.miuix.kmp.basic.BasicComponentColors
import top.yukonga.miuix.kmp.basic.BasicComponentDefaults
import top.yukonga.miuix.kmp.basic.ButtonColors
import top.yukonga.miuix.kmp.basic.IconButton
import top.yukonga.miuix.kmp.theme.Colors
import top.yukonga.miuix.kmp.theme.TextStyles
import top.yukonga.miuix.kmp.basic.Card
import top.yukonga.miuix.kmp.basic.SmallTitle
import top.yukonga.miuix.kmp.basic.Text
import top.yukonga.miuix.kmp.theme.MiuixTheme
import androidx.compose.runtime.ScopeUpdateScope
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.ui.materialize
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** The restart block of a scope, set as the decompiler gave it: a function value that updateScope runs. */
@Suppress("UNCHECKED_CAST")
var ScopeUpdateScope.restartBlock: ((Composer, Int) -> Any?)?
    get() = null
    set(block) = updateScope { composer, changed -> block!!(composer, changed) }

/** ComposeUiNode's setters (NodeUpdater hands them on) and the Alignment values, under c3's letters. */
object c3 {
    /**
     * Each value is read once, the first time c3 is used: y, B, z and A come from NodeUpdater's
     * getters, r and s are horizontal alignments, o and p are vertical ones, and j aligns on both
     * axes.
     */
    val y = NodeUpdater.setModifier()
    val B = NodeUpdater.setCompositeKeyHash()
    val z = NodeUpdater.setCompositionLocals()
    val A = NodeUpdater.setMeasurePolicy()
    val r = Alignment.Start
    val s = Alignment.CenterHorizontally
    val o = Alignment.Top
    val p = Alignment.CenterVertically
    val j = Alignment.TopStart
}

object UiConstants {
    /**
     * The same setters as c3 under readable names, also read once on the object's first use.
     */
    val setMeasurePolicy = NodeUpdater.setMeasurePolicy()
    val setCompositionLocals = NodeUpdater.setCompositionLocals()
    val setCompositeKeyHash = NodeUpdater.setCompositeKeyHash()
    val setModifier = NodeUpdater.setModifier()
    val start = Alignment.Start
}

object LayoutConstants {
    /**
     * A third copy of the node setters that adds the vertical-centre alignment.
     */
    val setMeasurePolicy = NodeUpdater.setMeasurePolicy()
    val setLocalMap = NodeUpdater.setCompositionLocals()
    val setKeyHash = NodeUpdater.setCompositeKeyHash()
    val setModifier = NodeUpdater.setModifier()
    val start = Alignment.Start
    val centerVertically = Alignment.CenterVertically
}

@Suppress("UNCHECKED_CAST")
object gr0 {
    /**
     * The cast checks only that the value is a no-argument function; its result type is not
     * checked.
     */
    val W = NodeUpdater.constructor() as () -> Any?
}

@Suppress("UNCHECKED_CAST")
object NodeConstructors {
    /**
     * The same constructor as gr0.W.
     */
    val layoutNode = NodeUpdater.constructor() as () -> Any?
}

@Suppress("UNCHECKED_CAST")
object UiNodeFactories {
    val constructor = NodeUpdater.constructor() as () -> Any?
}

object jm1 {
    /**
     * t applies a node setter with the value through NodeUpdater, and p runs NodeUpdater's step
     * after the key is set.
     */
    fun t(composer: Composer, setter: Function2<*, *, *>, value: Any?) = NodeUpdater.set(composer, setter, value)
    fun p(composer: Composer) = NodeUpdater.afterKeySet(composer)
}

object b4 {
    /**
     * Sets the composite key hash through the setter and then reconciles on the applier, in that
     * order, as CompositeKeys does.
     */
    fun r(hash: Int, composer: Composer, setter: Function2<*, *, *>, applier: Composer) =
        CompositeKeys.setCompositeKey(hash, composer, setter, applier)
}

object NodeHelpers {
    /**
     * The same call as b4.r.
     */
    fun setKeyHash(hash: Int, composer: Composer, setter: Function2<*, *, *>, applier: Composer) =
        CompositeKeys.setCompositeKey(hash, composer, setter, applier)
}

object zn {
    /**
     * Resolves any composed modifier elements against the composition's current locals before a
     * node receives them.
     */
    fun D(composer: Composer, modifier: Modifier) = composer.materialize(modifier)
    fun <T> z(element: T) = listOf(element)
    /**
     * Copies the array into a new list.
     */
    fun <T> A(elements: Array<T>) = elements.toList()
    /**
     * Null elements are dropped, so B(a, null, b) gives [a, b].
     */
    fun <T : Any> B(vararg elements: T?) = listOfNotNull(*elements)
}

object Modifiers {
    /**
     * The same call as zn.D.
     */
    fun materialize(composer: Composer, modifier: Modifier) = composer.materialize(modifier)
}

object rm1 {
    /**
     * Hands on to ComposeCalls, which reads the string during the current composition.
     */
    fun u(id: Int, composer: Composer): String = ComposeCalls.string(id, composer)
    /**
     * The args fill the string's format placeholders in order.
     */
    fun v(id: Int, args: Array<out Any?>, composer: Composer): String = ComposeCalls.formattedString(id, args, composer)
}

object StringResources {
    fun string(id: Int, composer: Composer): String = ComposeCalls.string(id, composer)
    fun formattedString(id: Int, args: Array<out Any?>, composer: Composer): String =
        ComposeCalls.formattedString(id, args, composer)
}

object PainterResources {
    fun painter(id: Int, composer: Composer): Painter = ComposeCalls.painter(id, composer)
}

object SystemTheme {
    /**
     * Follows the system dark setting, read through the composition.
     */
    fun isDark(composer: Composer) = ComposeCalls.isDark(composer)
}

object Saveables {
    /**
     * The inputs act as keys: when any of them changes, init runs again to produce a new value.
     */
    fun rememberSaveable(inputs: Array<Any?>, init: () -> Any?, composer: Composer, changed: Int): Any? =
        ComposeCalls.rememberSaveable(inputs, init, composer, changed)
}

object ComposableLambdas {
    /** The remembered lambda as the Function3 its callers invoke (a Kotlin cast would check arity 2 on it). */
    fun rememberLambda(key: Int, block: Any, composer: Composer): (Any?, Any?, Any?) -> Any? =
        ComposeCalls.rememberContent(key, block, composer)
}

object no {
    /**
     * The same remembered lambda, typed as a ComposableLambda.
     */
    fun T(key: Int, block: Any, composer: Composer): ComposableLambda = ComposeCalls.rememberLambda(key, block, composer)
    /**
     * Clamps the value into min..max; for example, t(15, 0, 10) gives 10 and t(-3, 0, 10) gives 0,
     * and a min above max throws IllegalArgumentException.
     */
    fun t(value: Int, min: Int, max: Int) = value.coerceIn(min, max)
}

object fq {
    /**
     * Builds the Column measure policy through ComposeCalls; ColumnLayouts.measurePolicy makes the
     * same call.
     */
    fun a(arrangement: Arrangement.Vertical, alignment: Alignment.Horizontal, composer: Composer, changed: Int) =
        ComposeCalls.columnPolicy(arrangement, alignment, composer, changed)
}

object ColumnLayouts {
    fun measurePolicy(arrangement: Arrangement.Vertical, alignment: Alignment.Horizontal, composer: Composer, changed: Int) =
        ComposeCalls.columnPolicy(arrangement, alignment, composer, changed)
}

object bk1 {
    /**
     * The Row counterpart, with the axes swapped: a horizontal arrangement and a vertical
     * alignment.
     */
    fun a(arrangement: Arrangement.Horizontal, alignment: Alignment.Vertical, composer: Composer, changed: Int) =
        ComposeCalls.rowPolicy(arrangement, alignment, composer, changed)
}

object RowLayouts {
    fun measurePolicy(arrangement: Arrangement.Horizontal, alignment: Alignment.Vertical, composer: Composer, changed: Int) =
        ComposeCalls.rowPolicy(arrangement, alignment, composer, changed)
}

object SnapshotStates {
    /**
     * A plain state holder that is not remembered, so each call makes a new one.
     */
    fun mutableStateOf(value: Any?): MutableState<Any?> = androidx.compose.runtime.mutableStateOf(value)
}


object vs1 {
    fun b(modifier: Modifier, fraction: Float) = modifier.fillMaxWidth(fraction)
    fun c(modifier: Modifier, height: Float) = modifier.height(height.dp)
    /**
     * Caps the height only and leaves the lower bound open.
     */
    fun e(modifier: Modifier, max: Float, defaults: Int) = modifier.heightIn(max = max.dp)
}

object SizeModifiers {
    /**
     * size is in dp and gives a square; for example, 24 yields 24 dp by 24 dp.
     */
    fun size(modifier: Modifier, size: Float) = modifier.size(size.dp)
    fun fillMaxWidth(modifier: Modifier, fraction: Float) = modifier.fillMaxWidth(fraction)
}

/** Padding; the masks leave a side at its default, 0, which the callers pass anyway. */
object rd2 {
    /**
     * Every number in rd2 is a dp value held as a plain Float and wrapped with .dp on the way
     * through.
     */
    fun k0(modifier: Modifier, all: Float) = modifier.padding(all.dp)
    /**
     * l0 and m0 give the same result; m0 only takes an extra defaults argument.
     */
    fun l0(modifier: Modifier, horizontal: Float, vertical: Float) = modifier.padding(horizontal.dp, vertical.dp)
    fun m0(modifier: Modifier, horizontal: Float, vertical: Float, defaults: Int) = modifier.padding(horizontal.dp, vertical.dp)
    fun o0(modifier: Modifier, start: Float, top: Float, end: Float, bottom: Float, defaults: Int) =
        modifier.padding(start.dp, top.dp, end.dp, bottom.dp)
    /**
     * A null padding falls back to PaddingValues(), which pads 0 dp on every side.
     */
    fun j0(modifier: Modifier, padding: PaddingValues?) = modifier.padding(padding ?: PaddingValues())
    /**
     * Hosts an Android View: factory is cast to a function from Context to View, and update
     * receives the view on each update pass.
     */
    @Suppress("UNCHECKED_CAST")
    fun E(factory: Any, modifier: Modifier, update: (Any?) -> kotlin.Unit, composer: Composer, changed: Int) =
        composer.compose(-1904611415) { AndroidView(factory as (Context) -> View, modifier, update) }
    /**
     * A text button through Widgets, with every argument passed on unchanged.
     */
    fun M(
        text: String, onClick: () -> kotlin.Unit, modifier: Modifier, enabled: Boolean, cornerRadius: Float, minWidth: Float,
        minHeight: Float, colors: Any?, insideMargin: Any?, a: Any?, b: Any?, composer: Composer, changed: Int, defaults: Int,
    ) = Widgets.textButton(text, onClick, modifier, enabled, cornerRadius, minWidth, minHeight, colors, insideMargin, a, b,
        composer, changed, defaults)
    /**
     * The filled-button form, whose content is a remembered ComposableLambda.
     */
    fun H(
        onClick: () -> kotlin.Unit, modifier: Modifier, enabled: Boolean, cornerRadius: Float, minWidth: Float, minHeight: Float,
        colors: ButtonColors, insideMargin: Any?, a: Any?, content: ComposableLambda, composer: Composer, changed: Int,
        defaults: Int,
    ) = Widgets.filledButton(onClick, modifier, enabled, cornerRadius, minWidth, minHeight, colors, insideMargin, a, content,
        composer, changed, defaults)
}

object Paddings {
    /**
     * Named forms of rd2's symmetric and four-side padding.
     */
    fun symmetric(modifier: Modifier, horizontal: Float, vertical: Float) = modifier.padding(horizontal.dp, vertical.dp)
    fun edges(modifier: Modifier, start: Float, top: Float, end: Float, bottom: Float, defaults: Int) =
        modifier.padding(start.dp, top.dp, end.dp, bottom.dp)
}

object mp {
    /**
     * Hands on to Compose's updateChangedFlags; ChangedFlags.update makes the same call.
     */
    fun n0(changed: Int) = ComposeCalls.updateChangedFlags(changed)
}

object ChangedFlags {
    fun update(changed: Int) = ComposeCalls.updateChangedFlags(changed)
}

object u62 {
    /**
     * d and b are the top and start arrangements and A is the plain rectangle shape; UiDefaults
     * holds the same three.
     */
    val d = Arrangement.Top
    val b = Arrangement.Start
    val A = RectangleShape
}

object UiDefaults {
    val rectangleShape = RectangleShape
    val top = Arrangement.Top
    val start = Arrangement.Start
}

/** LayoutWeightElement(fill, weight): the weight modifier of a Row or Column child. */
fun vr0(fill: Boolean, weight: Float): Modifier = ComposeCalls.weight(weight, fill)
/**
 * Both wrappers take fill first but build the element with weight first; for example,
 * WeightModifier(true, 1f) gives weight 1 with fill on.
 */
fun WeightModifier(fill: Boolean, weight: Float): Modifier = ComposeCalls.weight(weight, fill)

object xj1 {
    // A rounded shape with the same radius, in dp, at every corner.
    fun a(radius: Float) = RoundedCornerShape(radius.dp)
}

object RoundedShapes {
    fun of(radius: Float) = RoundedCornerShape(radius.dp)
}

object uy0 {
    /**
     * Clips drawing and content to the shape.
     */
    fun k(modifier: Modifier, shape: Shape) = modifier.clip(shape)
}

object Clips {
    fun clip(modifier: Modifier, shape: Shape) = modifier.clip(shape)
}

object n5 {
    /**
     * color is a packed Color value taken bit for bit, not an ARGB int; the packed property below
     * produces this form from a Color.
     */
    fun n(modifier: Modifier, color: Long, shape: Shape) = modifier.background(Color(color.toULong()), shape)
}

object Backgrounds {
    fun background(modifier: Modifier, color: Long, shape: Shape) = modifier.background(Color(color.toULong()), shape)
}

object lo {
    /**
     * Turns an ARGB colour held in the low 32 bits into the packed form; for example,
     * e(0xFF000000) gives packed black.
     */
    fun e(color: Long) = Color(color).value.toLong()

    /** The miuix settings row (BasicComponent); [bottomAction] has no place in the stand-in. */
    @Composable
    fun a(
        modifier: Modifier, title: String?, titleColor: BasicComponentColors, summary: String?,
        summaryColor: BasicComponentColors, leftAction: (@Composable () -> kotlin.Unit)?,
        rightActions: @Composable RowScope.() -> kotlin.Unit, bottomAction: Any?, insideMargin: PaddingValues,
        onClick: (() -> kotlin.Unit)?, role: Role?, enabled: Boolean, interactionSource: MutableInteractionSource?,
    ) = BasicComponent(modifier, title, titleColor, summary, summaryColor, leftAction, rightActions, insideMargin, onClick, role,
        enabled, interactionSource)
}

/** The row colours of miuix's BasicComponentDefaults: b the title's, a the summary's. */
object cf {
    /**
     * The title colour defaults to the theme's onSurface when no colour is passed.
     */
    @Composable
    fun b(color: Color = MiuixTheme.colorScheme.onSurface) = BasicComponentDefaults.titleColor(color)

    /**
     * The summary colour defaults to the theme's onSurfaceVariantSummary.
     */
    @Composable
    fun a(color: Color = MiuixTheme.colorScheme.onSurfaceVariantSummary) = BasicComponentDefaults.summaryColor(color)
}

/** A slot row's colours: title (a), selected title (b), summary (c), selected summary (d). */
class dh1(val a: BasicComponentColors, val b: BasicComponentColors, val c: BasicComponentColors, val d: BasicComponentColors)

/** Where a row shows its choice indicator. */
enum class ch1 { Start, End }

/** The choice indicator's colours: selected and not. */
class zg1(val selected: Color, val unselected: Color)

/**
 * Draws an 18 dp circle with a 2 dp ring, kept 12 dp clear of what follows; the 4 dp inner padding
 * after the border shrinks the selected fill to a 10 dp dot.
 */
@Composable
private fun ChoiceIndicator(selected: Boolean, colors: zg1) {
    Box(
        Modifier.padding(end = 12.dp).size(18.dp).border(2.dp, if (selected) colors.selected else colors.unselected, CircleShape)
            .padding(4.dp).background(if (selected) colors.selected else Color.Transparent, CircleShape),
    )
}

/** The row's start slot: the indicator when it stands at the start. */
fun i01(position: ch1, selected: Boolean, colors: zg1): @Composable () -> kotlin.Unit =
    { if (position == ch1.Start) ChoiceIndicator(selected, colors) }

/** The row's end slot: the indicator when it stands at the end. */
fun eh1(position: ch1, selected: Boolean, colors: zg1): @Composable RowScope.() -> kotlin.Unit =
    { if (position == ch1.End) ChoiceIndicator(selected, colors) }

/** A slot row's click: a haptic tick, then the latest callback. */
@Suppress("UNUSED_PARAMETER")
fun f20(onClick: State<() -> kotlin.Unit>, first: Boolean, feedback: State<HapticFeedback>): () -> kotlin.Unit = {
    feedback.value.performHapticFeedback(HapticFeedbackType.TextHandleMove)
    onClick.value.invoke()
}

object ym0 {
    /**
     * Makes the modifier clickable with the given role and callback.
     */
    fun o(modifier: Modifier, enabled: Boolean, label: String?, role: Role?, a: Any?, onClick: () -> kotlin.Unit, defaults: Int) =
        modifier.clickable(role = role, onClick = onClick)
    /**
     * Scrolls the content vertically with the given state.
     */
    fun F(modifier: Modifier, state: ScrollState) = modifier.verticalScroll(state)
    /**
     * A remembered scroll state that starts at offset 0.
     */
    fun y(composer: Composer): ScrollState = ComposeCalls.rememberScrollState(composer)
}

object mk {
    /**
     * miuix's primary button colours from the current theme.
     */
    fun b(composer: Composer): ButtonColors = ComposeCalls.primaryButtonColors(composer)
}

object ip {
    /**
     * Hands every argument on to Dialogs.alertDialog; colours arrive as packed Longs.
     */
    fun f(
        show: Boolean, modifier: Any?, title: String?, titleColor: Long, summary: String?, summaryColor: Long,
        backgroundColor: Long, enableWindowDim: Boolean, onDismissRequest: (() -> kotlin.Unit)?, a: Long, b: Long, c: Boolean,
        d: Boolean, e: Float, content: ComposableLambda, composer: Composer, changed: Int, defaults: Int,
    ) = Dialogs.alertDialog(show, modifier, title, titleColor, summary, summaryColor, backgroundColor, enableWindowDim,
        onDismissRequest, a, b, c, d, e, content, composer, changed, defaults)
}

object IconButtons {
    /**
     * Draws a miuix IconButton with the click, modifier and enabled flag; content runs with the
     * current composer and no scope.
     */
    fun iconButton(
        onClick: () -> kotlin.Unit, modifier: Modifier, enabled: Boolean, backgroundColor: Long, cornerRadius: Float,
        minHeight: Float, minWidth: Float, content: Any, composer: Composer, changed: Int,
    ) = composer.compose(-1904611416) {
        @Suppress("UNCHECKED_CAST")
        IconButton(onClick, modifier, enabled) { invokeContent(content, currentComposer) }
    }
}

object IconViews {
    /**
     * tint is a packed colour, taken bit for bit.
     */
    fun icon(painter: Painter, description: String?, modifier: Modifier, tint: Long, composer: Composer, changed: Int) =
        composer.compose(-1904611417) { Icon(painter, description, modifier, Color(tint.toULong())) }
}

object Clickables {
    /**
     * A null onClick becomes a no-op, so a long click alone still works; onLongClick may stay
     * null.
     */
    fun clickable(modifier: Modifier, enabled: Boolean, role: Role?, onLongClick: (() -> kotlin.Unit)?, onClick: (() -> kotlin.Unit)?) =
        modifier.combinedClickable(enabled = enabled, role = role, onLongClick = onLongClick, onClick = onClick ?: {})
}

object SemanticsModifiers {
    /**
     * block receives the semantics receiver as an untyped value.
     */
    fun semantics(modifier: Modifier, block: (Any?) -> kotlin.Unit) = modifier.semantics { block(this) }
}

object SemanticsSetters {
    fun setSelected(selected: Boolean, receiver: SemanticsPropertyReceiver) {
        // Marks the node as selected or not for accessibility services.
        receiver.selected = selected
    }
}

/** The theme colours and text styles the zone picker reads, as packed colours. */
fun Colors.primaryContent() = onSurface.packed
fun Colors.secondaryContent() = onSurfaceVariantSummary.packed
fun Colors.accentColor() = primary.packed
fun Colors.inZoneAccent() = secondary.packed
fun Colors.inZoneBackground() = secondaryContainer.packed
fun Colors.lockedBackground() = surfaceContainerHigh.packed
/**
 * n reads surfaceContainer, and j reads onSurfaceVariantSummary, the same colour that
 * secondaryContent returns.
 */
fun Colors.n() = surfaceContainer.packed
fun Colors.j() = onSurfaceVariantSummary.packed
/**
 * Each read builds a new State holding primary at 12% alpha; nothing is kept between reads.
 */
val Colors.selectedBackground: State<Color> get() = mutableStateOf(primary.copy(alpha = 0.12f))
val Colors.disabledContent: State<Color> get() = mutableStateOf(disabledOnSecondaryVariant)
/**
 * The title style is body1 and the caption style is footnote1, the same style that d returns.
 */
fun TextStyles.titleStyle() = body1
fun TextStyles.captionStyle() = footnote1
fun TextStyles.c() = body2
fun TextStyles.d() = footnote1

/** TextAlign and Role from the ids they box. */
fun r02(value: Int) = listOf(TextAlign.Left, TextAlign.Right, TextAlign.Center, TextAlign.Justify, TextAlign.Start, TextAlign.End)[value - 1]
/**
 * qj1 is zero-based, so qj1(0) is Button and qj1(6) is DropdownList, while r02 is one-based, so
 * r02(3) is Center; values out of range throw IndexOutOfBoundsException.
 */
fun qj1(value: Int) = listOf(Role.Button, Role.Checkbox, Role.Switch, Role.RadioButton, Role.Tab, Role.Image, Role.DropdownList)[value]
/**
 * The same lookup as qj1.
 */
fun ClickRole(value: Int) = qj1(value)

object h80 {
    // A shared empty list.
    val e: List<Nothing> = emptyList()
}

object jq {
    /**
     * The Column scope object, taken from ComposeCalls.
     */
    val a: ColumnScope = ComposeCalls.columnScope()
}

/** A Dp-spaced arrangement; the alignment lambda R8 merged in is spacedBy's own. */
@Suppress("UNUSED_PARAMETER")
fun SpacedArrangement(space: Float, alignment: Any?): Arrangement.HorizontalOrVertical = Arrangement.spacedBy(space.dp)
/**
 * The same as SpacedArrangement: the spacing is in dp, and the alignment is not read.
 */
@Suppress("UNUSED_PARAMETER")
fun vc(space: Float, alignment: Any?): Arrangement.HorizontalOrVertical = Arrangement.spacedBy(space.dp)
/**
 * Each of these returns the id it is given; the arrangement functions above take it as their
 * alignment argument and do not read it.
 */
fun AlignmentLambda(id: Byte): Any = id
fun rc(id: Byte): Any = id
fun SpacingAlignment(id: Byte): Any = id

fun PaddingValuesImpl(start: Float, top: Float, end: Float, bottom: Float) = PaddingValues(start.dp, top.dp, end.dp, bottom.dp)
/**
 * The same as PaddingValuesImpl, with each side in dp.
 */
fun da1(start: Float, top: Float, end: Float, bottom: Float) = PaddingValues(start.dp, top.dp, end.dp, bottom.dp)

/**
 * The Color's raw 64-bit value as a signed Long, which is the form the Long colour parameters in
 * this file expect.
 */
val Color.packed: Long get() = value.toLong()
/**
 * The packed value of Color.Transparent.
 */
val Color.Companion.NONE: Long get() = Transparent.packed

/**
 * The maximum width in dp as a Float; the property b below gives the same bounds in pixels, as
 * Constraints.
 */
fun BoxWithConstraintsScope.b(): Float = maxWidth.value
val BoxWithConstraintsScope.b: Constraints get() = constraints
/**
 * The window container size as a Long, read through UiLocals.
 */
fun WindowInfo.b(): Long = UiLocals.containerSize(this)

/**
 * Converts pixels to dp; at density 2, S0(48) gives 24.
 */
fun Density.S0(px: Int): Float = px.toDp().value
/**
 * Converts dp to sp through the font scale; at scale 1 the number stays the same.
 */
fun Density.A(dp: Float): TextUnit = dp.dp.toSp()
/**
 * Packs the width into the high 32 bits and the height into the low 32; a 100 by 40 layout gives
 * (100 shl 32) or 40.
 */
val TextLayoutResult.c: Long get() = (size.width.toLong() shl 32) or size.height.toLong()

object ut {
    // h, k, n, l and u are the density, font family resolver, layout direction, haptic feedback
    // and window info composition locals.
    val h = LocalDensity
    val k = LocalFontFamilyResolver
    val n = LocalLayoutDirection
    val l = LocalHapticFeedback
    val u = LocalWindowInfo
}

object iu {
    /**
     * False when the height is unbounded, in which case g returns Constraints.Infinity.
     */
    fun c(constraints: Constraints) = constraints.hasBoundedHeight
    fun g(constraints: Constraints) = constraints.maxHeight
}

/** Text colours of the readout sample: d on its dark card, b on its light one. */
object io {
    /**
     * Packed white and packed black.
     */
    val d = Color.White.value.toLong()
    val b = Color.Black.value.toLong()
}

object kz1 {
    val b = FontFamily.Default
}

object yn {
    /**
     * Copies the values into a new IntArray in iteration order.
     */
    fun s0(values: Collection<Int>) = values.toIntArray()
    /**
     * A new list with first's elements followed by second's.
     */
    fun <T> n0(first: Collection<T>, second: Iterable<T>) = first + second
    /**
     * Joins with the separator alone, so prefix, postfix and truncation stay at joinToString's
     * defaults; for example, [1, 2] with ", " gives "1, 2".
     */
    fun j0(values: Iterable<Any?>, separator: CharSequence, prefix: CharSequence?, postfix: CharSequence?,
           truncated: CharSequence?, defaults: Int) = values.joinToString(separator)
}

object jd {
    /**
     * True when the value occurs anywhere in values.
     */
    fun w0(values: IntArray, value: Int) = value in values
}

object zm0 {
    /**
     * Compares with equals, and two nulls count as equal.
     */
    fun l(a: Any?, b: Any?) = a == b
    /**
     * A miuix Card; a null modifier becomes the empty Modifier, and content runs with the card's
     * scope and the current composer.
     */
    fun c(modifier: Modifier?, content: Any, composer: Composer, changed: Int, defaults: Int) =
        composer.compose(-1904611410) {
            @Suppress("UNCHECKED_CAST")
            Card(modifier ?: Modifier) { invokeContent(content, this, currentComposer) }
        }
}

object um1 {
    /**
     * A new state that is not remembered.
     */
    fun p(value: Any?): MutableState<Any?> = androidx.compose.runtime.mutableStateOf(value)
    /**
     * Whole sp; for example, l(14) gives 14.sp.
     */
    fun l(value: Int) = value.sp
    /**
     * A miuix SmallTitle with the given inside margin.
     */
    fun a(text: String, modifier: Modifier, insideMargin: PaddingValues, composer: Composer, changed: Int) =
        composer.compose(-1904611411) { SmallTitle(text, modifier, insideMargin) }
}

/** BoxWithConstraints with its content lambda. */
object my {
    /**
     * content receives the BoxWithConstraints scope, so it can read the measured bounds.
     */
    fun d(modifier: Modifier, alignment: Alignment, content: Any, composer: Composer, changed: Int, defaults: Int) =
        composer.compose(-1904611412) {
            @Suppress("UNCHECKED_CAST")
            BoxWithConstraints(modifier, alignment) { invokeContent(content, this, currentComposer) }
        }
}

object zi {
    /**
     * The Box measure policy, built through ComposeCalls.
     */
    fun c(alignment: Alignment, propagateMinConstraints: Boolean) = ComposeCalls.boxPolicy(alignment, propagateMinConstraints)
    /**
     * An empty Box that only takes up the space its modifier gives it.
     */
    fun a(modifier: Modifier, composer: Composer, changed: Int) = composer.compose(-1904611413) { Box(modifier) }
}

/** The miuix text, with the text align the callers box (r02). */
object cl1 {
    fun a(
        text: String, modifier: Modifier?, color: Long, fontSize: Any, fontWeight: FontWeight?, fontFamily: FontFamily?,
        letterSpacing: Long, textAlign: TextAlign?, lineHeight: Any, overflow: Int, softWrap: Boolean, maxLines: Int,
        minLines: Int, style: TextStyle?, composer: Composer, changed: Int, changed1: Int, defaults: Int,
    ) = composer.compose(-1904611414) {
        // With no style given, the theme's main text style is the base.
        val base = style ?: MiuixTheme.textStyles.main
        // A colour of 0 is passed as Color.Unspecified rather than as a packed value, a fontSize
        // or lineHeight that is not a TextUnit counts as unspecified, and a null textAlign keeps
        // the base style's alignment.
        Text(
            text, modifier ?: Modifier, if (color == 0L) Color.Unspecified else Color(color.toULong()),
            fontSize as? TextUnit ?: TextUnit.Unspecified, fontWeight, fontFamily,
            lineHeight = lineHeight as? TextUnit ?: TextUnit.Unspecified,
            style = if (textAlign == null) base else base.copy(textAlign = textAlign),
        )
    }
}

object TextViews {
    /**
     * The same text call as cl1.a, with every argument passed on.
     */
    fun text(
        text: String, modifier: Modifier?, color: Long, fontSize: Any, fontWeight: FontWeight?, fontFamily: FontFamily?,
        letterSpacing: Long, textAlign: TextAlign?, lineHeight: Any, overflow: Int, softWrap: Boolean, maxLines: Int,
        minLines: Int, style: TextStyle?, composer: Composer, changed: Int, changed1: Int, defaults: Int,
    ) = cl1.a(text, modifier, color, fontSize, fontWeight, fontFamily, letterSpacing, textAlign, lineHeight, overflow,
        softWrap, maxLines, minLines, style, composer, changed, changed1, defaults)
}

/** Runs a content lambda, a ComposableLambda or a plain function value, with the scope (if any) and composer. */
@Suppress("UNCHECKED_CAST")
private fun invokeContent(content: Any, composer: Composer) {
    // Content without a scope: a ComposableLambda and any other two-argument function value
    // receive the same composer and flags.
    if (content is ComposableLambda) content.invoke(composer, 0) else (content as (Any?, Any?) -> Any?).invoke(composer, 0)
}

@Suppress("UNCHECKED_CAST")
private fun invokeContent(content: Any, scope: Any?, composer: Composer) {
    // Scoped content: the scope, composer and flags go through the same way, and anything that is
    // not a three-argument function throws ClassCastException.
    if (content is ComposableLambda) content.invoke(scope, composer, 6) else (content as (Any?, Any?, Any?) -> Any?).invoke(scope, composer, 6)
}
