package io.github.bralefen.honorduo.ui

import io.github.bralefen.honorduo.R
import io.github.bralefen.honorduo.model.TrioAppearance
import io.github.bralefen.honorduo.model.TrioSettings
import io.github.bralefen.honorduo.render.TrioZones

import unnamed.a9
import unnamed.at
import unnamed.b4
import unnamed.bk1
import unnamed.bu0
import unnamed.c3
import unnamed.c31
import unnamed.ef0
import unnamed.fq
import unnamed.gj
import unnamed.gr0
import unnamed.h00
import unnamed.i32
import unnamed.ip
import unnamed.jd
import unnamed.je0
import unnamed.jm1
import unnamed.k4
import unnamed.m50
import unnamed.mk
import unnamed.mp
import unnamed.ne0
import unnamed.no
import unnamed.rc
import unnamed.rd2
import unnamed.rm1
import unnamed.u01
import unnamed.u62
import unnamed.um1
import unnamed.ut
import unnamed.va2
import unnamed.vc
import unnamed.vr0
import unnamed.vs1
import unnamed.x01
import unnamed.yd0
import unnamed.ym0
import unnamed.ys
import unnamed.zn

private fun signalOutOfRingNoticeContent(changed: Int, composer: at, force: Int) {
    SignalOutOfRingNotice(composer, mp.n0(changed or 1))
    return
}

fun selectPart(state: c31, settingsPart: TrioSettingsPart) {
    return selectPartAction(state, settingsPart)
}

fun renderPartPreview(
  settings: TrioSettings,
  style: Int,
  active: Boolean,
  modifier: x01,
  changed: Int,
  composer: at,
  force: Int
) {
    return partPreviewWrapper(settings, style, active, modifier, changed, composer, force)
}

fun bindPreview(
  settings: TrioSettings,
  style: Int,
  active: Boolean,
  previewView: TrioPreviewView
) {
    return bindPreviewAction(settings, style, active, previewView)
}

fun selectScene(state: c31, previewScene: PreviewScene) {
    return selectSceneAction(state, previewScene)
}

fun clearZoneMove(pendingMove: c31) {
    return clearZoneMoveAction(pendingMove)
}

fun drawReadoutSample(
  items: List<*>,
  style: i32,
  appearance: TrioAppearance,
  active: Boolean,
  density: h00,
  colors: gj,
  composer: at,
  changed: Int
) {
    return drawReadoutSampleContent(items, style, appearance, active, density, colors, composer, changed)
}

fun notifyPartChosen(action: je0, part: TrioZones.Part) {
    return partChosenAction(action, part)
}

/**
 * Dialog for picking which part a zone shows. A part already shown in another zone is not picked
 * at once: it is parked in pendingMove and confirmed in a second dialog.
 */
private fun ZonePickerDialog(
  zone: TrioZones.Zone,
  settings: TrioSettings,
  appearance: TrioAppearance,
  scene: PreviewScene,
  style: Int,
  onPick: je0,
  onEditPart: je0,
  onDismiss: yd0,
  composer: at,
  changed: Int
) {
    // dirty starts as the caller's flags. Each parameter whose bits in changed are zero is
    // compared with its last value and marked as changed or same.
    var dirty: Int = changed
    val comp = composer as ef0
    comp.X(579039639)
    if ((changed and 6) == 0) {
        dirty = (if (comp.d(zone.ordinal)) 4 else 2) or changed
    }
    if ((changed and 0x30) == 0) {
        // For settings and appearance, the 0x40 and 0x200 bits pick which of the two comparison
        // calls is used for that argument.
        dirty = dirty or (if (if ((changed and 0x40) == 0) comp.f(settings) else comp.h(settings)) 32 else 16)
    }
    if ((changed and 0x180) == 0) {
        dirty = dirty or (if (if ((changed and 0x200) == 0) comp.f(appearance) else comp.h(appearance)) 256 else 128)
    }
    if ((changed and 0xc00) == 0) {
        dirty = dirty or (if (comp.d(scene.ordinal)) 2048 else 1024)
    }
    if ((changed and 0x6000) == 0) {
        dirty = dirty or (if (comp.d(style)) 16384 else 8192)
    }
    if ((0x30000 and changed) == 0) {
        dirty = dirty or (if (comp.h(onPick)) 131072 else 65536)
    }
    if ((0x180000 and changed) == 0) {
        dirty = dirty or (if (comp.h(onEditPart)) 1048576 else 524288)
    }
    val dirtyAll: Int = if ((0xc00000 and changed) == 0) {
        dirty or (if (comp.h(onDismiss)) 8388608 else 4194304)
    } else {
        dirty
    }
    // The body runs when the force bit is set or when any parameter is marked changed. Otherwise
    // the else branch runs and this call adds no dialog.
    if (comp.O(dirtyAll and 1, (0x492493 and dirtyAll) != 4793490)) {
        val part: TrioZones.Part? = TrioZones.occupant(
            zone,
            appearance,
            scene.level,
            scene.charging,
            scene.wifiLevel,
            "5GA",
            style
        )
        val list = TrioZones.placementChoices(zone, settings, style)
        val ringZone: IntArray = appearance.ringZones[zone.ordinal]
        // True when placing nothing in this zone succeeds, meaning the zone may be left empty. The
        // "none" row uses this both for its summary and for whether its click does anything.
        val canClear: Boolean = TrioZones.place(zone, null, settings, style) != null
        // The slot is empty only on first composition. The state is created once there and read
        // back on every later pass, so a pending move survives recomposition.
        var rememberedValue: Any? = comp.L()
        val empty = ys.a
        if (rememberedValue == empty) {
            rememberedValue = um1.p(null)
            comp.g0(rememberedValue)
        }
        // Holds a move that still has to be confirmed in a second dialog.
        val pendingMove: c31 = rememberedValue as c31
        val title: String = rm1.v(
            R.string.drawing_pick_title, arrayOf<Any>(
                rm1.u(zoneLabelRes(zone), comp),
                rm1.u(occupantLabelRes(part), comp)
            ), comp
        )

        // The first dialog's content captures pendingMove, so a row click can start a move without
        // the dialog being rebuilt.
        ip.f(
            true,
            null,
            title,
            0L,
            null,
            0L,
            0L,
            false,
            onDismiss,
            0L,
            0L,
            false,
            false,
            0.0f,
            no.T(
                995495942,
                ne0 { given0, given1 ->
                    zonePickerBody(
                        canClear,
                        part,
                        onPick,
                        list,
                        ringZone,
                        zone,
                        settings,
                        onEditPart,
                        appearance,
                        pendingMove,
                        onDismiss,
                        given0 as at,
                        given1 as Int
                    )
                },
                comp
            ),
            comp,
            ((dirtyAll shl 3) and 0xe000000) or 6,
            130810
        )
        // The confirmation dialog exists only while a move is pending. Each branch opens a group
        // with its own key and closes it, so both paths leave the slot table balanced.
        val zoneMove = zoneMoveOf(pendingMove)
        if (zoneMove == null) {
            comp.W(1586659944)
            comp.p(false)
        } else {
            comp.W(1586659945)
            val moveTitle: String = rm1.u(R.string.drawing_move_title, comp)
            val moveSummary: String = rm1.v(
                R.string.drawing_move_summary, arrayOf<Any>(
                    rm1.u(occupantLabelRes(zoneMove.part), comp),
                    rm1.u(zoneLabelRes(zoneMove.from), comp)
                ), comp
            )
            // Built once and reused, so the dismiss callback passed to the second dialog is the
            // same object on every pass.
            var rememberedDismiss: Any? = comp.L()
            if (rememberedDismiss == empty) {
                rememberedDismiss = a9(pendingMove, 25.toByte())
                comp.g0(rememberedDismiss)
            }

            ip.f(
                true,
                null,
                moveTitle,
                0L,
                moveSummary,
                0L,
                0L,
                false,
                rememberedDismiss as yd0,
                0L,
                0L,
                false,
                false,
                0.0f,
                no.T(
                    1163752854,
                    ne0 { given0, given1 ->
                        moveConfirmAction(
                            onPick,
                            zoneMove,
                            pendingMove,
                            given0 as at,
                            given1 as Int
                        )
                    },
                    comp
                ),
                comp,
                100663302,
                130794
            )
            comp.p(false)
        }
    } else {
        comp.skipToGroupEnd()
    }
    // On restart the whole dialog reruns with the original changed flags, not dirtyAll, so
    // comparisons are redone against the stored values.
    val scope = comp.s()
    if (scope != null) {
        scope.d = ne0 { given0, given1 ->
            zonePickerDialogAction(
                zone, settings, appearance, scene, style,
                onPick, onEditPart, onDismiss, changed, given0 as at, given1 as Int
            )
        }
    }
}

/**
 * A null value means no move is waiting for confirmation.
 */
private fun zoneMoveOf(pendingMove: c31): ZoneMove? {
    return pendingMove.value as ZoneMove?
}

private fun setZoneMove(pendingMove: c31, zoneMove: ZoneMove?) {
    pendingMove.value = zoneMove
}

private fun zonePickerOptions(
  canClear: Boolean,
  part: TrioZones.Part?,
  onPick: je0,
  list: List<TrioZones.Part>,
  ringZone: IntArray,
  zone: TrioZones.Zone,
  settings: TrioSettings,
  onEditPart: je0,
  appearance: TrioAppearance,
  pendingMove: c31,
  onDismiss: yd0,
  composer: at,
  changed: Int
) {
    val setModifier = c3.y
    val setCompositeKeyHash = c3.B
    val setLocalMap = c3.z
    val setMeasurePolicy = c3.A
    // Low bits equal to 2 mean the caller reported nothing changed and no force. In that case the
    // body is skipped.
    val shouldRun: Boolean = (changed and 3) != 2
    val forceFlag: Int = changed and 1
    val comp = composer as ef0
    if (comp.O(forceFlag, shouldRun)) {
        comp.W(-1106105716)
        // The measured height is converted through the current density. The column is limited with
        // a factor of 0.68, so 1000 becomes 680.
        val height: Float = (comp.j(ut.h) as h00).S0(
            (((comp.j(ut.u) as va2) as bu0).b() and 0xffffffffL).toInt()
        )
        comp.p(false)
        val base = u01.a
        val columnModifier = vs1.e(vs1.b(base, 1.0f), height * 0.68f, 1)
        val verticalArrangement = u62.d
        val horizontalAlignment = c3.r
        val columnPolicy = fq.a(verticalArrangement, horizontalAlignment, comp, 0)
        val columnKeyHash: Int = comp.T.hashCode()
        val columnLocalMap = comp.l()
        val columnContent = zn.D(comp, columnModifier)
        comp.Z()
        val inserting: Boolean = comp.S
        val nodeFactory = gr0.W
        // A new node is inserted on first composition. Later passes reuse the existing node and
        // only update it. The same pattern repeats for the list and the button row.
        if (inserting) {
            comp.k(nodeFactory)
        } else {
            comp.j0()
        }
        jm1.t(comp, setMeasurePolicy, columnPolicy)
        jm1.t(comp, setLocalMap, columnLocalMap)
        b4.r(columnKeyHash, comp, setCompositeKeyHash, comp)
        jm1.t(comp, setModifier, columnContent)
        val listModifier = rd2.m0(
            ym0.F(
                vr0(false, 1.0f),
                ym0.y(comp)
            ), 4.0f, 0.0f, 2
        )
        val listPolicy = fq.a(verticalArrangement, horizontalAlignment, comp, 0)
        val listKeyHash: Int = comp.T.hashCode()
        val listLocalMap = comp.l()
        val listContent = zn.D(comp, listModifier)
        comp.Z()
        if (comp.S) {
            comp.k(nodeFactory)
        } else {
            comp.j0()
        }
        jm1.t(comp, setMeasurePolicy, listPolicy)
        jm1.t(comp, setLocalMap, listLocalMap)
        b4.r(listKeyHash, comp, setCompositeKeyHash, comp)
        jm1.t(comp, setModifier, listContent)
        val none: String = rm1.u(R.string.drawing_occupant_none, comp)
        val summaryRes: String =
            rm1.u(if (canClear) R.string.drawing_pick_none_summary else R.string.drawing_clock_fixed, comp)
        val empty: Boolean = part == null
        // The remembered callback is rebuilt when canClear or onPick changes, so the row never
        // calls an outdated onPick.
        val invalid: Boolean = comp.g(canClear) or comp.f(onPick)
        var rememberedValue: Any? = comp.L()
        val emptySlot = ys.a
        if (invalid || rememberedValue == emptySlot) {
            rememberedValue = m50(canClear, onPick)
            comp.g0(rememberedValue)
        }
        PickerRow(
            none,
            summaryRes,
            empty,
            false,
            false,
            canClear,
            rememberedValue as yd0,
            null,
            comp,
            12582912,
            24
        )
        comp.W(-487139737)
        // One row per placeable part. contains means this zone may take the part. inRing means the
        // part is already in this zone's ring.
        for (settingsPart: TrioZones.Part in TrioZones.placeableParts()) {
            val contains: Boolean = list.contains(settingsPart)
            val encodePart: Int = TrioZones.encodePart(settingsPart)
            val inRing: Boolean = jd.w0(ringZone, encodePart)
            // Another zone that already shows this part, if any.
            val first: TrioZones.Zone? = if (!inRing) {
                TrioZones.Zone.entries.firstOrNull {
                    it != zone && jd.w0(appearance.ringZones[it.ordinal], encodePart)
                }
            } else {
                null
            }
            // Rows this zone cannot take explain why. If the zone rejects the part, the
            // centre-signal text is shown. If the zone accepts it but it is not among the choices,
            // the zone-specific impossible text is shown.
            var summaryRes2: String? = if (contains) {
                comp.W(1021466233)
                comp.p(false)
                null
            } else if (!TrioZones.accepts(zone, settingsPart, settings)) {
                comp.W(448595029)
                val res: String = rm1.v(
                    R.string.drawing_pick_signal_in_centre,
                    arrayOf<Any>(rm1.u(occupantLabelRes(settingsPart), comp)),
                    comp
                )
                comp.p(false)
                res
            } else {
                comp.W(448601739)
                val format: String = rm1.v(
                    R.string.drawing_pick_impossible,
                    arrayOf<Any>(rm1.u(zoneLabelRes(zone), comp)),
                    comp
                )
                comp.p(false)
                format
            }
            // Summary precedence for choosable rows: the current occupant first, then a ring
            // promotion, then a move from another zone, then the part's own summary.
            if (summaryRes2 == null) {
                if (part == settingsPart) {
                    comp.W(448610709)
                    summaryRes2 = rm1.u(R.string.drawing_pick_showing_now, comp)
                    comp.p(false)
                } else if (inRing) {
                    comp.W(448613401)
                    summaryRes2 = rm1.u(R.string.drawing_pick_promote_summary, comp)
                    comp.p(false)
                } else if (first != null) {
                    comp.W(448616690)
                    summaryRes2 = rm1.v(
                        R.string.drawing_pick_move_summary,
                        arrayOf<Any>(rm1.u(zoneLabelRes(first), comp)),
                        comp
                    )
                    comp.p(false)
                } else {
                    comp.W(448623176)
                    summaryRes2 = rm1.u(partSummaryRes(settingsPart), comp)
                    comp.p(false)
                }
            }
            val occupantLabel: String = rm1.u(occupantLabelRes(settingsPart), comp)
            val selected: Boolean = part == settingsPart
            val elsewhere: Boolean = first != null
            // first is keyed by ordinal, with -1 for null. The click must be rebuilt whenever a
            // direct pick turns into a move or the reverse.
            val invalid2: Boolean = comp.g(contains) or
                comp.d(first?.ordinal ?: -1) or
                comp.d(settingsPart.ordinal) or
                comp.f(onPick)
            var rememberedValue2: Any? = comp.L()
            if (invalid2 || rememberedValue2 == emptySlot) {
                rememberedValue2 = yd0 {
                    zoneChoiceAction(
                        contains,
                        first,
                        settingsPart,
                        onPick,
                        pendingMove
                    )
                }
                comp.g0(rememberedValue2)
            }
            val onClick = rememberedValue2 as yd0
            val onSecondary: yd0?
            if (contains) {
                comp.W(1023258902)
                val invalid3: Boolean = comp.f(onEditPart) or comp.d(settingsPart.ordinal)
                var rememberedValue3: Any? = comp.L()
                if (invalid3 || rememberedValue3 == emptySlot) {
                    rememberedValue3 = k4(
                        onEditPart,
                        settingsPart,
                        14.toByte()
                    )
                    comp.g0(rememberedValue3)
                }
                onSecondary = rememberedValue3 as yd0
                comp.p(false)
            } else {
                comp.W(1023335906)
                comp.p(false)
                onSecondary = null
            }
            PickerRow(
                occupantLabel,
                summaryRes2,
                selected,
                inRing,
                elsewhere,
                contains,
                onClick,
                onSecondary,
                comp,
                0,
                0
            )
        }
        // Closes the loop group, then the list column. The button row below sits outside the
        // scrolling list.
        comp.p(false)
        comp.p(true)
        val rowModifier = rd2.o0(vs1.b(base, 1.0f), 0.0f, 8.0f, 0.0f, 0.0f, 13)
        val rowPolicy = bk1.a(vc(12.0f, rc(0.toByte())), c3.o, comp, 6)
        val rowKeyHash: Int = comp.T.hashCode()
        val rowLocalMap = comp.l()
        val rowContent = zn.D(comp, rowModifier)
        comp.Z()
        if (comp.S) {
            comp.k(nodeFactory)
        } else {
            comp.j0()
        }
        jm1.t(comp, setMeasurePolicy, rowPolicy)
        jm1.t(comp, setLocalMap, rowLocalMap)
        b4.r(rowKeyHash, comp, setCompositeKeyHash, comp)
        jm1.t(comp, setModifier, rowContent)
        val colors = mk.b(comp)
        rd2.H(
            onDismiss,
            vr0(true, 1.0f),
            false,
            0.0f,
            0.0f,
            0.0f,
            colors,
            null,
            null,
            `ComposableSingletons$DrawingScreenKt`.INSTANCE.`getLambda$_565547570$app`(),
            comp,
            0,
            956
        )
        // Closes the button row, then the outer column opened at the top.
        comp.p(true)
        comp.p(true)
    } else {
        comp.skipToGroupEnd()
    }
    return
}

/**
 * Passing null to onPick clears the zone. This is a no-op when the zone must always hold
 * something.
 */
private fun pickNoneAction(canClear: Boolean, onPick: je0) {
    if (canClear) {
        onPick.invoke(null)
    }
    return
}

/**
 * Rows that cannot be placed ignore clicks. A part shown in another zone is recorded for
 * confirmation instead of being picked directly.
 */
private fun zoneChoiceAction(
  placeable: Boolean,
  zone: TrioZones.Zone?,
  part: TrioZones.Part,
  onPick: je0,
  pendingMove: c31
) {
    if (placeable) {
        if (zone != null) {
            setZoneMove(pendingMove, ZoneMove(part, zone))
        } else {
            onPick.invoke(part)
        }
    }
    return
}

private fun partChosenAction(action: je0, part: TrioZones.Part) {
    action.invoke(part)
}

private fun resetZoneMove(pendingMove: c31) {
    setZoneMove(pendingMove, null)
}

private fun moveDialogContent(
  onPick: je0,
  zoneMove: ZoneMove,
  pendingMove: c31,
  composer: at,
  changed: Int
) {
    // Confirmation buttons: cancel and confirm share the row with equal weight and 12 spacing.
    val shouldRun: Boolean = (changed and 3) != 2
    val forceFlag: Int = changed and 1
    val comp = composer as ef0
    if (comp.O(forceFlag, shouldRun)) {
        val rowModifier = vs1.b(u01.a, 1.0f)
        val rowPolicy = bk1.a(
            vc(12.0f, rc(0.toByte())),
            c3.o,
            comp,
            6
        )
        val keyHash: Int = comp.T.hashCode()
        val localMap = comp.l()
        val rowContent = zn.D(comp, rowModifier)
        comp.Z()
        if (comp.S) {
            comp.k(gr0.W)
        } else {
            comp.j0()
        }
        jm1.t(comp, c3.A, rowPolicy)
        jm1.t(comp, c3.z, localMap)
        jm1.t(comp, c3.B, keyHash)
        jm1.p(comp)
        jm1.t(comp, c3.y, rowContent)
        val cancel: String = rm1.u(R.string.cancel, comp)
        // Created once, because it depends only on pendingMove, which is itself remembered.
        var rememberedValue: Any? = comp.L()
        val empty = ys.a
        if (rememberedValue == empty) {
            rememberedValue = a9(pendingMove, 22.toByte())
            comp.g0(rememberedValue)
        }
        rd2.M(
            cancel,
            rememberedValue as yd0,
            vr0(true, 1.0f),
            false,
            0.0f,
            0.0f,
            0.0f,
            null,
            null,
            null,
            null,
            comp,
            48,
            4088
        )
        val colors = mk.b(comp)
        val weight = vr0(true, 1.0f)
        // Rebuilt when onPick or the move changes, so confirming applies the move currently shown.
        val invalid: Boolean = comp.f(onPick) or comp.f(zoneMove)
        var rememberedConfirm: Any? = comp.L()
        if (invalid || rememberedConfirm == empty) {
            rememberedConfirm = yd0 { confirmMoveAction(onPick, zoneMove, pendingMove) }
            comp.g0(rememberedConfirm)
        }
        rd2.H(
            rememberedConfirm as yd0,
            weight,
            false,
            0.0f,
            0.0f,
            0.0f,
            colors,
            null,
            null,
            `ComposableSingletons$DrawingScreenKt`.INSTANCE.`getLambda$_2142309500$app`(),
            comp,
            0,
            956
        )
        comp.p(true)
    } else {
        comp.skipToGroupEnd()
    }
    return
}

private fun clearZoneMoveAction(pendingMove: c31) {
    setZoneMove(pendingMove, null)
}

/**
 * The pending move is cleared before onPick runs. The confirmation dialog therefore goes away even
 * if onPick fails.
 */
private fun confirmMoveAction(onPick: je0, zoneMove: ZoneMove, pendingMove: c31) {
    setZoneMove(pendingMove, null)
    onPick.invoke(zoneMove.part)
}

private fun zonePickerDialogWrapper(
  zone: TrioZones.Zone,
  settings: TrioSettings,
  appearance: TrioAppearance,
  scene: PreviewScene,
  style: Int,
  onPick: je0,
  onEditPart: je0,
  onDismiss: yd0,
  changed: Int,
  composer: at,
  force: Int
) {
    // The low bit is set so the restarted call treats itself as forced and does not skip.
    ZonePickerDialog(
        zone,
        settings,
        appearance,
        scene,
        style,
        onPick,
        onEditPart,
        onDismiss,
        composer,
        mp.n0(changed or 1)
    )
}

fun zonePickerDialogAction(
  zone: TrioZones.Zone,
  settings: TrioSettings,
  appearance: TrioAppearance,
  scene: PreviewScene,
  style: Int,
  onPick: je0,
  onEditPart: je0,
  onDismiss: yd0,
  changed: Int,
  composer: at,
  force: Int
) {
    return zonePickerDialogWrapper(
        zone, settings, appearance, scene, style,
        onPick, onEditPart, onDismiss, changed, composer,
        force
    )
}

fun selectStyle(onSelect: je0, index: Int) {
    return selectStyleAction(onSelect, index)
}

/**
 * Writes only what differs from previous, so unchanged fields cause no repository write. When
 * slots are present, the whole ring assignment is written in one call, and neither the per-field
 * writes nor previous are used.
 */
private fun applyZoneAssignment(
  settings: TrioSettings,
  repository: SettingsRepository,
  previous: TrioSettings
) {
    if (TrioZones.hasSlots(settings)) {
        repository.applyRingAssignment(settings)
        return
    }
    val enabled: Boolean = settings.enabled
    if (enabled != previous.enabled) {
        repository.setEnabled(enabled)
    }
    val mergeIcons: Boolean = settings.mergeIcons
    if (mergeIcons != previous.mergeIcons) {
        repository.setMergeIcons(mergeIcons)
    }
    val signalMode: Int = settings.signalMode
    if (signalMode != previous.signalMode) {
        repository.setSignalMode(signalMode)
    }
    val showWifi: Boolean = settings.showWifi
    if (showWifi != previous.showWifi) {
        repository.setShowWifi(showWifi)
    }
    val showMobile: Boolean = settings.showMobile
    if (showMobile != previous.showMobile) {
        repository.setShowMobile(showMobile)
    }
    val showValue: Boolean = settings.showValue
    if (showValue != previous.showValue) {
        repository.setShowValue(showValue)
    }
    val showBolt: Boolean = settings.showBolt
    if (showBolt != previous.showBolt) {
        repository.setShowBolt(showBolt)
    }
    val dualSim: Boolean = settings.dualSim
    if (dualSim != previous.dualSim) {
        repository.setDualSim(dualSim)
    }
    val valueCentred: Boolean = settings.valueCentred
    if (valueCentred != previous.valueCentred) {
        repository.setValueCentred(valueCentred)
    }
    val mobileTypeMode: Int = settings.mobileTypeMode
    if (mobileTypeMode != previous.mobileTypeMode) {
        repository.setMobileTypeMode(mobileTypeMode)
    }
}
