package io.github.bralefen.honorduo.ui

import io.github.bralefen.honorduo.R
import io.github.bralefen.honorduo.model.TrioAppearance
import io.github.bralefen.honorduo.model.TrioSettings
import io.github.bralefen.honorduo.render.TrioZones
import unnamed.ActionRunner
import unnamed.Backgrounds
import unnamed.BaseModifier
import unnamed.Callback0
import unnamed.Callback1
import unnamed.ChangedFlags
import unnamed.ClickRole
import unnamed.Clickables
import unnamed.Clips
import unnamed.ColorValue
import unnamed.ColumnLayouts
import unnamed.ComposableLambdas
import unnamed.ContentLambda
import unnamed.FlagSemantics
import unnamed.IconButtons
import unnamed.IconPainter
import unnamed.IconViews
import unnamed.KeySource
import unnamed.LayoutConstants
import unnamed.Modifiers
import unnamed.NodeHelpers
import unnamed.NodeUpdater
import unnamed.OrderButtonContent
import unnamed.OrderButtonRestart
import unnamed.Paddings
import unnamed.PainterResources
import unnamed.RememberSlots
import unnamed.RoundedShapes
import unnamed.RowLayouts
import unnamed.SemanticsModifiers
import unnamed.SemanticsReceiver
import unnamed.SemanticsSetters
import unnamed.SizeModifiers
import unnamed.SpacedArrangement
import unnamed.SpacingAlignment
import unnamed.StateHolder
import unnamed.StringResources
import unnamed.TextViews
import unnamed.Theme
import unnamed.ThemeColors
import unnamed.ThemeLocals
import unnamed.TypographyLocals
import unnamed.TypographySpec
import unnamed.UiComposer
import unnamed.UiComposerImpl
import unnamed.UiDefaults
import unnamed.UiModifier
import unnamed.UiNodeFactories
import unnamed.UnitResult
import unnamed.WeightModifier

/**
 * These public functions bridge to the private lambda bodies and pass their arguments straight
 * through.
 */
fun drawingEditorCardRestart(
    settings: TrioSettings,
    onChange: Callback1,
    onSelect: Callback1,
    onDismiss: Callback0,
    onPick: Callback1,
    content: ContentLambda,
    changed: Int,
    composer: UiComposer,
    ignored: Int,
): UnitResult =
    `DrawingEditorCard$lambda$42`(settings, onChange, onSelect, onDismiss, onPick, content, changed, composer, ignored)

fun editorCardStateAction(state: StateHolder, otherState: StateHolder): UnitResult =
    `DrawingEditorCard$lambda$38$0`(state, otherState)

fun sceneChipSemantics(selected: Boolean, receiver: SemanticsReceiver): UnitResult =
    `SceneChip$lambda$0$0`(selected, receiver)

fun sceneSelectorKey(scene: PreviewScene): Any =
    `SceneSelector$lambda$0$0$0`(scene)

fun editorCardNestedStateAction(state: StateHolder, otherState: StateHolder): UnitResult =
    `DrawingEditorCard$lambda$33$2$4$0`(state, otherState)

fun editorCardItemKey(source: KeySource): Any =
    `DrawingEditorCard$lambda$33$1$3$0$0`(source)

fun outOrderArrowsRestart(
    canMoveIn: Boolean,
    canMoveOut: Boolean,
    onMoveIn: Callback0,
    onMoveOut: Callback0,
    changed: Int,
    composer: UiComposer,
    ignored: Int,
): UnitResult =
    `OutOrderArrows$lambda$1`(canMoveIn, canMoveOut, onMoveIn, onMoveOut, changed, composer, ignored)

/**
 * The argument order differs from the target, which takes enabled first.
 */
fun zonePickerOptionClick(onPick: Callback1, enabled: Boolean): UnitResult =
    `ZonePickerDialog$lambda$3$1$0$0$0`(enabled, onPick)

fun drawingGlyphViewUpdate(
    settings: TrioSettings,
    highlighted: Boolean,
    zone: TrioZones.Zone,
    scene: PreviewScene,
    view: TrioPreviewView,
): UnitResult =
    `DrawingGlyph$lambda$3$1$0`(settings, highlighted, zone, scene, view)

fun drawingReadoutSampleRestart(
    settings: TrioSettings,
    active: Boolean,
    modifier: UiModifier,
    changed: Int,
    composer: UiComposer,
    ignored: Int,
): UnitResult =
    `DrawingReadoutSample$lambda$2`(settings, active, modifier, changed, composer, ignored)

private fun OrderButton(
    icon: IconPainter,
    labelRes: Int,
    enabled: Boolean,
    onClick: Callback0,
    composer: UiComposer,
    changed: Int,
) {
  val composerImpl = composer as UiComposerImpl
  composerImpl.startRestartGroup(1426047800)
  // Each parameter owns a bit pair in dirty telling whether it changed since the last composition.
  var dirty: Int
  // Bits the caller already set for this parameter are kept. Otherwise the composer compares
  // against the stored value and records 4 for changed or 2 for the same.
  if ((changed and 6) == 0) {
    dirty = (if (composerImpl.changed(icon)) 4 else 2) or changed
  } else {
    dirty = changed
  }
  if ((changed and 0x30) == 0) {
    dirty = dirty or (if (composerImpl.changedInt(labelRes)) 32 else 16)
  }
  if ((changed and 0x180) == 0) {
    dirty = dirty or (if (composerImpl.changedBoolean(enabled)) 256 else 128)
  }
  if ((changed and 0xc00) == 0) {
    dirty = dirty or (if (composerImpl.changedInstance(onClick)) 2048 else 1024)
  }
  // Each parameter owns three bits from bit 1 up, and 2 in its low pair means unchanged. With all
  // four parameters unchanged and bit 0 clear, dirty and 0x493 equals 2|16|128|1024 = 1170, and
  // only then is the body skipped.
  if (composerImpl.shouldExecute(dirty and 1, (dirty and 0x493) != 1170)) {
    IconButtons.iconButton(
        onClick,
        SizeModifiers.size(BaseModifier.INSTANCE, 28.0f),
        enabled,
        0L,
        0.0f,
        0.0f,
        0.0f,
        ComposableLambdas.rememberLambda(930881944, OrderButtonContent(labelRes, enabled, icon), composerImpl),
        composerImpl,
        ((dirty shr 9) and 0xe) or 0x6000030 or (dirty and 0x380),
    )
  } else {
    composerImpl.skipToGroupEnd()
  }
  // The restart block keeps the caller's original changed value, not dirty, so the rerun
  // recomputes its own comparisons.
  val scope = composerImpl.endRestartGroup()
  if (scope != null) {
    scope.restartBlock = OrderButtonRestart(icon, labelRes, enabled, onClick, changed)
  }
}

private fun `OrderButton$lambda$0`(
    labelRes: Int,
    enabled: Boolean,
    icon: IconPainter,
    composer: UiComposer,
    changed: Int,
): UnitResult {
  // A lambda body gets a single slot. When changed and 3 equals 2, nothing changed and the content
  // is skipped.
  val shouldRun = (changed and 3) != 2
  val skipFlag = changed and 1
  val composerImpl = composer as UiComposerImpl
  if (composerImpl.shouldExecute(skipFlag, shouldRun)) {
    val label = StringResources.string(labelRes, composerImpl)
    val tint: Long
    if (enabled) {
      composerImpl.startReplaceGroup(1224355919)
      tint = (composerImpl.consume(ThemeLocals.colors) as ThemeColors).secondaryContent()
      composerImpl.endGroup(false)
    } else {
      composerImpl.startReplaceGroup(1224358079)
      tint = ((composerImpl.consume(ThemeLocals.colors) as ThemeColors).disabledContent.value as ColorValue).packed
      composerImpl.endGroup(false)
    }
    IconViews.icon(icon, label, SizeModifiers.size(BaseModifier.INSTANCE, 15.0f), tint, composerImpl, 384)
  } else {
    composerImpl.skipToGroupEnd()
  }
  return UnitResult.INSTANCE
}

private fun `OrderButton$lambda$1`(
    icon: IconPainter,
    labelRes: Int,
    enabled: Boolean,
    onClick: Callback0,
    changed: Int,
    composer: UiComposer,
    ignored: Int,
): UnitResult {
  // Bit 0 is set before the flags reach the body, where dirty and 1 is passed to shouldExecute.
  OrderButton(icon, labelRes, enabled, onClick, composer, ChangedFlags.update(changed or 1))
  return UnitResult.INSTANCE
}

private fun OutOrderArrows(
    canMoveIn: Boolean,
    canMoveOut: Boolean,
    onMoveIn: Callback0,
    onMoveOut: Callback0,
    composer: UiComposer,
    changed: Int,
) {
  var dirty = changed
  val composerImpl = composer as UiComposerImpl
  composerImpl.startRestartGroup(-1844877313)
  if ((changed and 6) == 0) {
    dirty = (if (composerImpl.changedBoolean(canMoveIn)) 4 else 2) or changed
  }
  if ((changed and 0x30) == 0) {
    dirty = dirty or (if (composerImpl.changedBoolean(canMoveOut)) 32 else 16)
  }
  if ((changed and 0x180) == 0) {
    dirty = dirty or (if (composerImpl.changedInstance(onMoveIn)) 256 else 128)
  }
  if ((changed and 0xc00) == 0) {
    dirty = dirty or (if (composerImpl.changedInstance(onMoveOut)) 2048 else 1024)
  }
  if (composerImpl.shouldExecute(dirty and 1, (dirty and 0x493) != 1170)) {
    val rowPolicy =
        RowLayouts.measurePolicy(
            SpacedArrangement(2.0f, SpacingAlignment(0.toByte())),
            LayoutConstants.centerVertically,
            composerImpl,
            54,
        )
    val keyHash = composerImpl.compoundKeyHash.hashCode()
    val localMap = composerImpl.currentLocalMap()
    val modifier = Modifiers.materialize(composerImpl, BaseModifier.INSTANCE)
    composerImpl.startNode()
    if (composerImpl.inserting) {
      composerImpl.createNode(UiNodeFactories.constructor)
    } else {
      composerImpl.useNode()
    }
    NodeUpdater.set(composerImpl, LayoutConstants.setMeasurePolicy, rowPolicy)
    NodeUpdater.set(composerImpl, LayoutConstants.setLocalMap, localMap)
    NodeUpdater.set(composerImpl, LayoutConstants.setKeyHash, keyHash)
    NodeUpdater.finishKeyHash(composerImpl)
    NodeUpdater.set(composerImpl, LayoutConstants.setModifier, modifier)
    // The left chevron moves out and the right one moves in, each enabled by its own flag, with 2
    // units between them.
    val leftIcon = PainterResources.painter(R.drawable.ic_lucide_chevron_left, composerImpl)
    val moveOutLabel = R.string.out_order_move_out
    // 2048 in bits 10-12 means onMoveOut differs from last time, and only then is its wrapper
    // rebuilt. An unchanged callback therefore hands OrderButton the same instance, and its
    // changedInstance check reports no change.
    val moveOutChanged = (dirty and 0x1c00) == 2048
    // Remembered values are read in call order. This wrapper takes the first slot inside the row
    // and moveIn's wrapper the second, so reordering the reads swaps what each slot holds.
    var moveOut = composerImpl.rememberedValue()
    val empty = RememberSlots.EMPTY
    if (moveOutChanged || moveOut === empty) {
      moveOut = ActionRunner(onMoveOut, 4.toByte())
      composerImpl.updateRememberedValue(moveOut)
    }
    // Shifting by 3 moves canMoveOut's bits 4-6 into OrderButton's enabled slot at 7-9. The other
    // arguments get zero bits, so OrderButton compares them itself.
    OrderButton(leftIcon, moveOutLabel, canMoveOut, moveOut as Callback0, composerImpl, (dirty shl 3) and 0x380)
    val rightIcon = PainterResources.painter(R.drawable.ic_lucide_chevron_right, composerImpl)
    val moveInLabel = R.string.out_order_move_in
    // 256 in bits 7-9 is onMoveIn's changed state.
    val moveInChanged = (dirty and 0x380) == 256
    var moveIn = composerImpl.rememberedValue()
    if (moveInChanged || moveIn === empty) {
      moveIn = ActionRunner(onMoveIn, 5.toByte())
      composerImpl.updateRememberedValue(moveIn)
    }
    // Shifting by 6 moves canMoveIn's bits 1-3 into the same enabled slot.
    OrderButton(rightIcon, moveInLabel, canMoveIn, moveIn as Callback0, composerImpl, (dirty shl 6) and 0x380)
    composerImpl.endGroup(true)
  } else {
    composerImpl.skipToGroupEnd()
  }
  val scope = composerImpl.endRestartGroup()
  if (scope != null) {
    scope.restartBlock = { restartComposer, restartFlags ->
      outOrderArrowsRestart(
          canMoveIn,
          canMoveOut,
          onMoveIn,
          onMoveOut,
          changed,
          restartComposer as UiComposer,
          restartFlags as Int,
      )
    }
  }
}

private fun `OutOrderArrows$lambda$0$0$0`(onMove: Callback0): UnitResult {
  onMove.invoke()
  return UnitResult.INSTANCE
}

private fun `OutOrderArrows$lambda$0$1$0`(onMove: Callback0): UnitResult {
  onMove.invoke()
  return UnitResult.INSTANCE
}

private fun `OutOrderArrows$lambda$1`(
    canMoveIn: Boolean,
    canMoveOut: Boolean,
    onMoveIn: Callback0,
    onMoveOut: Callback0,
    changed: Int,
    composer: UiComposer,
    ignored: Int,
): UnitResult {
  OutOrderArrows(canMoveIn, canMoveOut, onMoveIn, onMoveOut, composer, ChangedFlags.update(changed or 1))
  return UnitResult.INSTANCE
}

fun drawingGlyphRestart(
    settings: TrioSettings,
    scene: PreviewScene,
    selected: Boolean,
    zone: TrioZones.Zone,
    onZoneTap: Callback1,
    onPartPick: Callback1,
    onOpen: Callback0,
    onClose: Callback0,
    modifier: UiModifier,
    changed: Int,
    defaults: Int,
    composer: UiComposer,
    ignored: Int,
): UnitResult =
    `DrawingGlyph$lambda$4`(
        settings,
        scene,
        selected,
        zone,
        onZoneTap,
        onPartPick,
        onOpen,
        onClose,
        modifier,
        changed,
        defaults,
        composer,
        ignored,
    )

fun dualSignalSampleRestart(color: Long, changed: Int, composer: UiComposer, ignored: Int): UnitResult =
    `DualSignalSample_ek8zF_U$lambda$1`(color, changed, composer, ignored)

private fun PickerRow(
    title: String,
    subtitle: String,
    selected: Boolean,
    inZone: Boolean,
    elsewhere: Boolean,
    enabled: Boolean,
    onClick: Callback0,
    onLongClick: Callback0,
    composer: UiComposer,
    changed: Int,
    defaults: Int,
) {
  var inZoneValue = inZone
  var elsewhereValue = elsewhere
  var dirty = changed
  val composerImpl = composer as UiComposerImpl
  composerImpl.startRestartGroup(1438675617)
  if ((changed and 6) == 0) {
    dirty = (if (composerImpl.changed(title)) 4 else 2) or changed
  }
  if ((changed and 0x30) == 0) {
    dirty = dirty or (if (composerImpl.changed(subtitle)) 32 else 16)
  }
  if ((changed and 0x180) == 0) {
    dirty = dirty or (if (composerImpl.changedBoolean(selected)) 256 else 128)
  }
  // Bits 8 and 0x10 of defaults mark inZone and elsewhere as left at their default value.
  val inZoneDefault = defaults and 8
  if (inZoneDefault != 0) {
    // A defaulted parameter gets both bits of its pair set, so it is never compared. The body then
    // replaces its value with false.
    dirty = dirty or 0xc00
  } else if ((changed and 0xc00) == 0) {
    dirty = dirty or (if (composerImpl.changedBoolean(inZoneValue)) 2048 else 1024)
  }
  val elsewhereDefault = defaults and 0x10
  if (elsewhereDefault != 0) {
    dirty = dirty or 0x6000
  } else if ((changed and 0x6000) == 0) {
    dirty = dirty or (if (composerImpl.changedBoolean(elsewhereValue)) 16384 else 8192)
  }
  if ((0x30000 and changed) == 0) {
    dirty = dirty or (if (composerImpl.changedBoolean(enabled)) 131072 else 65536)
  }
  if ((0x180000 and changed) == 0) {
    dirty = dirty or (if (composerImpl.changedInstance(onClick)) 1048576 else 524288)
  }
  if ((0xc00000 and changed) == 0) {
    dirty = dirty or (if (composerImpl.changedInstance(onLongClick)) 8388608 else 4194304)
  }
  // This is the same test over eight parameter slots. 0x492492 (4793490) is every slot reporting
  // unchanged, so any changed or uncompared parameter, or bit 0, makes the row run.
  if (composerImpl.shouldExecute(dirty and 1, (0x492493 and dirty) != 4793490)) {
    if (inZoneDefault != 0) {
      inZoneValue = false
    }
    if (elsewhereDefault != 0) {
      elsewhereValue = false
    }
    var titleColor: Long
    if (enabled) {
      composerImpl.startReplaceGroup(106911729)
      titleColor = Theme.colors(composerImpl).primaryContent()
      composerImpl.endGroup(false)
    } else {
      composerImpl.startReplaceGroup(106965731)
      titleColor = Theme.colors(composerImpl).secondaryContent()
      composerImpl.endGroup(false)
    }
    val base = BaseModifier.INSTANCE
    // Clip comes before the background so the fill follows the 10 corner radius. Padding is
    // applied inside the clickable, so the 12 and 10 inset also responds to taps.
    val clipped = Clips.clip(SizeModifiers.fillMaxWidth(base, 1.0f), RoundedShapes.of(10.0f))
    val background: Long
    // Background precedence is selected, then in zone, then elsewhere, else no color. Each branch
    // opens its own replace group, so whatever a branch reads does not shift the slots of later
    // calls.
    if (selected) {
      composerImpl.startReplaceGroup(-412179791)
      background = (Theme.colors(composerImpl).selectedBackground.value as ColorValue).packed
      composerImpl.endGroup(false)
    } else if (inZoneValue) {
      composerImpl.startReplaceGroup(-412177547)
      background = Theme.colors(composerImpl).inZoneBackground()
      composerImpl.endGroup(false)
    } else if (elsewhereValue) {
      composerImpl.startReplaceGroup(-412175087)
      background = Theme.colors(composerImpl).lockedBackground()
      composerImpl.endGroup(false)
    } else {
      // The empty group keeps this branch the same shape as the others.
      composerImpl.startReplaceGroup(-412173460)
      composerImpl.endGroup(false)
      background = ColorValue.NONE
    }
    val withBackground = Backgrounds.background(clipped, background, UiDefaults.rectangleShape)
    // 256 in bits 7-9 means selected changed. The semantics lambda captures selected, so it is
    // rebuilt only then.
    val selectedChanged = (dirty and 0x380) == 256
    var semantics = composerImpl.rememberedValue()
    if (selectedChanged || semantics === RememberSlots.EMPTY) {
      semantics = FlagSemantics(1.toByte(), selected)
      composerImpl.updateRememberedValue(semantics)
    }
    val rowModifier =
        Paddings.symmetric(
            Clickables.clickable(
                SemanticsModifiers.semantics(withBackground, semantics as Callback1),
                enabled,
                ClickRole(3),
                onLongClick,
                onClick,
            ),
            12.0f,
            10.0f,
        )
    val centerVertically = LayoutConstants.centerVertically
    val start = UiDefaults.start
    val rowPolicy = RowLayouts.measurePolicy(start, centerVertically, composerImpl, 48)
    val keyHash = composerImpl.compoundKeyHash.hashCode()
    val localMap = composerImpl.currentLocalMap()
    val materialized = Modifiers.materialize(composerImpl, rowModifier)
    composerImpl.startNode()
    val inserting = composerImpl.inserting
    val nodeFactory = UiNodeFactories.constructor
    if (inserting) {
      composerImpl.createNode(nodeFactory)
    } else {
      composerImpl.useNode()
    }
    val setMeasurePolicy = LayoutConstants.setMeasurePolicy
    NodeUpdater.set(composerImpl, setMeasurePolicy, rowPolicy)
    val setLocalMap = LayoutConstants.setLocalMap
    NodeUpdater.set(composerImpl, setLocalMap, localMap)
    val setKeyHash = LayoutConstants.setKeyHash
    NodeUpdater.set(composerImpl, setKeyHash, keyHash)
    NodeUpdater.finishKeyHash(composerImpl)
    val setModifier = LayoutConstants.setModifier
    NodeUpdater.set(composerImpl, setModifier, materialized)
    // Weight 1 gives the text column whatever row width is left after the trailing 18-unit icon.
    val weight = WeightModifier(true, 1.0f)
    val columnPolicy = ColumnLayouts.measurePolicy(UiDefaults.top, LayoutConstants.start, composerImpl, 0)
    val columnKeyHash = composerImpl.compoundKeyHash.hashCode()
    val columnLocalMap = composerImpl.currentLocalMap()
    val columnModifier = Modifiers.materialize(composerImpl, weight)
    composerImpl.startNode()
    if (composerImpl.inserting) {
      composerImpl.createNode(nodeFactory)
    } else {
      composerImpl.useNode()
    }
    NodeUpdater.set(composerImpl, setMeasurePolicy, columnPolicy)
    NodeUpdater.set(composerImpl, setLocalMap, columnLocalMap)
    NodeHelpers.setKeyHash(columnKeyHash, composerImpl, setKeyHash, composerImpl)
    NodeUpdater.set(composerImpl, setModifier, columnModifier)
    val titleRowPolicy = RowLayouts.measurePolicy(start, centerVertically, composerImpl, 48)
    val titleRowKeyHash = composerImpl.compoundKeyHash.hashCode()
    val titleRowLocalMap = composerImpl.currentLocalMap()
    val titleRowModifier = Modifiers.materialize(composerImpl, base)
    composerImpl.startNode()
    if (composerImpl.inserting) {
      composerImpl.createNode(nodeFactory)
    } else {
      composerImpl.useNode()
    }
    NodeUpdater.set(composerImpl, setMeasurePolicy, titleRowPolicy)
    NodeUpdater.set(composerImpl, setLocalMap, titleRowLocalMap)
    NodeHelpers.setKeyHash(titleRowKeyHash, composerImpl, setKeyHash, composerImpl)
    NodeUpdater.set(composerImpl, setModifier, titleRowModifier)
    val titleStyle = Theme.typography(composerImpl).titleStyle()
    // Selection overrides the title color with the accent. The group opened in either branch is
    // closed once below.
    if (selected) {
      composerImpl.startReplaceGroup(1366979957)
      titleColor = Theme.colors(composerImpl).accentColor()
    } else {
      composerImpl.startReplaceGroup(1366980714)
    }
    composerImpl.endGroup(false)
    TextViews.text(
        title, null, titleColor, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, titleStyle,
        composerImpl, dirty and 0xe, 0, 131066,
    )
    // The in-zone hint is hidden while the row is selected. The elsewhere hint has no such check.
    if (inZoneValue && !selected) {
      composerImpl.startReplaceGroup(-573118862)
      val hint = StringResources.string(R.string.drawing_pick_in_zone, composerImpl)
      val hintStyle = Theme.typography(composerImpl).captionStyle()
      val hintColor = Theme.colors(composerImpl).inZoneAccent()
      TextViews.text(
          hint, Paddings.edges(base, 8.0f, 0.0f, 0.0f, 0.0f, 14), hintColor, 0L, null, null, 0L, null, 0L, 0,
          false, 0, 0, hintStyle, composerImpl, 48, 0, 131064,
      )
      composerImpl.endGroup(false)
    } else if (elsewhereValue) {
      composerImpl.startReplaceGroup(-572785984)
      val hint = StringResources.string(R.string.drawing_pick_elsewhere, composerImpl)
      val hintStyle = Theme.typography(composerImpl).captionStyle()
      val hintColor = Theme.colors(composerImpl).secondaryContent()
      TextViews.text(
          hint, Paddings.edges(base, 8.0f, 0.0f, 0.0f, 0.0f, 14), hintColor, 0L, null, null, 0L, null, 0L, 0,
          false, 0, 0, hintStyle, composerImpl, 48, 0, 131064,
      )
      composerImpl.endGroup(false)
    } else {
      composerImpl.startReplaceGroup(-572461569)
      composerImpl.endGroup(false)
    }
    // This closes the title row node. The next endGroup(true) closes the column, and the last one
    // closes the outer row.
    composerImpl.endGroup(true)
    val subtitleStyle = Theme.typography(composerImpl).captionStyle()
    TextViews.text(
        subtitle, null, Theme.colors(composerImpl).secondaryContent(), 0L, null, null, 0L, null, 0L, 0, false, 0,
        0, subtitleStyle, composerImpl, (dirty shr 3) and 0xe, 0, 131066,
    )
    composerImpl.endGroup(true)
    // The trailing marker follows the same precedence as the background.
    if (selected) {
      composerImpl.startReplaceGroup(1833221214)
      val checkIcon = PainterResources.painter(R.drawable.ic_lucide_check, composerImpl)
      val checkColor = Theme.colors(composerImpl).accentColor()
      IconViews.icon(checkIcon, null, SizeModifiers.size(base, 18.0f), checkColor, composerImpl, 432)
      composerImpl.endGroup(false)
    } else if (inZoneValue) {
      composerImpl.startReplaceGroup(1833504740)
      val dotIcon = PainterResources.painter(R.drawable.ic_lucide_circle_dot, composerImpl)
      val dotColor = Theme.colors(composerImpl).inZoneAccent()
      IconViews.icon(dotIcon, null, SizeModifiers.size(base, 18.0f), dotColor, composerImpl, 432)
      composerImpl.endGroup(false)
    } else if (elsewhereValue) {
      composerImpl.startReplaceGroup(1833785786)
      val lockIcon = PainterResources.painter(R.drawable.ic_lucide_lock, composerImpl)
      val lockColor = Theme.colors(composerImpl).secondaryContent()
      IconViews.icon(lockIcon, null, SizeModifiers.size(base, 18.0f), lockColor, composerImpl, 432)
      composerImpl.endGroup(false)
    } else {
      composerImpl.startReplaceGroup(1834052293)
      composerImpl.endGroup(false)
    }
    composerImpl.endGroup(true)
  } else {
    composerImpl.skipToGroupEnd()
  }
  val scope = composerImpl.endRestartGroup()
  if (scope != null) {
    // When the body was skipped, the captured flags are the passed values. The restart also
    // carries the same defaults mask, so a defaulted flag is reset to false again on rerun.
    val inZoneFinal = inZoneValue
    val elsewhereFinal = elsewhereValue
    scope.restartBlock = { restartComposer, restartFlags ->
      pickerRowRestart(
          title,
          subtitle,
          selected,
          inZoneFinal,
          elsewhereFinal,
          enabled,
          onClick,
          onLongClick,
          changed,
          defaults,
          restartComposer as UiComposer,
          restartFlags as Int,
      )
    }
  }
}

private fun `PickerRow$lambda$0$0`(selected: Boolean, receiver: SemanticsReceiver): UnitResult {
  SemanticsSetters.setSelected(selected, receiver)
  return UnitResult.INSTANCE
}

private fun `PickerRow$lambda$2`(
    title: String,
    subtitle: String,
    selected: Boolean,
    inZone: Boolean,
    elsewhere: Boolean,
    enabled: Boolean,
    onClick: Callback0,
    onLongClick: Callback0,
    changed: Int,
    defaults: Int,
    composer: UiComposer,
    ignored: Int,
): UnitResult {
  PickerRow(
      title, subtitle, selected, inZone, elsewhere, enabled, onClick, onLongClick, composer,
      ChangedFlags.update(changed or 1), defaults,
  )
  return UnitResult.INSTANCE
}

private fun PlacementFeedback(
    selection: ZoneSelection,
    appearance: TrioAppearance,
    scene: PreviewScene,
    cellGeneration: Int,
    composer: UiComposer,
    changed: Int,
) {
  val composerImpl = composer as UiComposerImpl
  composerImpl.startRestartGroup(1824676408)
  var dirty: Int
  if ((changed and 6) == 0) {
    dirty = (if (composerImpl.changed(selection)) 4 else 2) or changed
  } else {
    dirty = changed
  }
  if ((changed and 0x30) == 0) {
    // Bit 0x40 switches the appearance check from changed to changedInstance.
    val appearanceChanged =
        if ((changed and 0x40) == 0) composerImpl.changed(appearance) else composerImpl.changedInstance(appearance)
    dirty = dirty or (if (appearanceChanged) 32 else 16)
  }
  if ((changed and 0x180) == 0) {
    // The scene is compared by ordinal, so it counts as unchanged exactly when it is the same
    // constant.
    dirty = dirty or (if (composerImpl.changedInt(scene.ordinal)) 256 else 128)
  }
  if ((changed and 0xc00) == 0) {
    dirty = dirty or (if (composerImpl.changedInt(cellGeneration)) 2048 else 1024)
  }
  if (composerImpl.shouldExecute(dirty and 1, (dirty and 0x493) != 1170)) {
    // This finds what TrioZones places in the chosen zone for this appearance and scene, so it can
    // be compared with the chosen part.
    val occupant =
        TrioZones.occupant(
            selection.zone,
            appearance,
            scene.level,
            scene.charging,
            scene.wifiLevel,
            "5GA",
            cellGeneration,
        )
    // Nothing to explain when the chosen part already shows in the chosen zone.
    if (occupant == selection.part) {
      // Returning early still has to close the restart group and attach a restart block, or the
      // composer's groups stay unbalanced.
      val scope = composerImpl.endRestartGroup()
      if (scope != null) {
        scope.restartBlock =
            PlacementFeedbackRestart(selection, appearance, scene, cellGeneration, changed, 0.toByte())
        return
      }
      return
    }
    val message =
        StringResources.formattedString(
            if (scene.charging && selection.part != TrioZones.Part.BOLT) {
              R.string.drawing_feedback_charging
            } else if (selection.part == TrioZones.Part.BOLT && !scene.charging) {
              R.string.drawing_feedback_bolt
            } else if (selection.part == TrioZones.Part.WIFI && scene.wifiLevel < 0) {
              R.string.drawing_feedback_wifi
            } else {
              R.string.drawing_feedback_other
            },
            arrayOf<Any>(
                StringResources.string(occupantLabelRes(selection.part), composerImpl),
                StringResources.string(zoneLabelRes(selection.zone), composerImpl),
                StringResources.string(occupantLabelRes(occupant), composerImpl),
            ),
            composerImpl,
        )
    val style = (composerImpl.consume(TypographyLocals.typography) as TypographySpec).captionStyle()
    val color = (composerImpl.consume(ThemeLocals.colors) as ThemeColors).secondaryContent()
    TextViews.text(
        message, Paddings.symmetric(BaseModifier.INSTANCE, 8.0f, 4.0f), color, 0L, null, null, 0L, null, 0L, 0,
        false, 0, 0, style, composerImpl, 48, 0, 131064,
    )
  } else {
    composerImpl.skipToGroupEnd()
  }
  val scope = composerImpl.endRestartGroup()
  if (scope != null) {
    scope.restartBlock = PlacementFeedbackRestart(selection, appearance, scene, cellGeneration, changed, 1.toByte())
  }
}

private fun `PlacementFeedback$lambda$0`(
    selection: ZoneSelection,
    appearance: TrioAppearance,
    scene: PreviewScene,
    cellGeneration: Int,
    changed: Int,
    composer: UiComposer,
    ignored: Int,
): UnitResult {
  PlacementFeedback(selection, appearance, scene, cellGeneration, composer, ChangedFlags.update(changed or 1))
  return UnitResult.INSTANCE
}
