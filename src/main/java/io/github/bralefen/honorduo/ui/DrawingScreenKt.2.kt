package io.github.bralefen.honorduo.ui

import android.content.Context
import io.github.bralefen.honorduo.R
import io.github.bralefen.honorduo.model.TrioAppearance
import io.github.bralefen.honorduo.model.TrioSettings
import unnamed.at
import unnamed.b4
import unnamed.b82
import unnamed.bk1
import unnamed.c3
import unnamed.cl1
import unnamed.dq
import unnamed.ef0
import unnamed.eq
import unnamed.fq
import unnamed.gr0
import unnamed.h50
import unnamed.h80
import unnamed.je0
import unnamed.jm1
import unnamed.kv
import unnamed.mp
import unnamed.n5
import unnamed.pt
import unnamed.qj1
import unnamed.r02
import unnamed.rc
import unnamed.rd2
import unnamed.rm1
import unnamed.to
import unnamed.u01
import unnamed.u32
import unnamed.u62
import unnamed.uy0
import unnamed.v32
import unnamed.v40
import unnamed.vc
import unnamed.vr
import unnamed.vr0
import unnamed.vs1
import unnamed.x01
import unnamed.xj1
import unnamed.yd0
import unnamed.ym0
import unnamed.yn
import unnamed.ys
import unnamed.zi
import unnamed.zn

/**
 * Passed as-is to setState on every preview update.
 */
private val PREVIEW_SLOTS = intArrayOf(2, 4)

private fun DrawingOutsideParts(
    settings: TrioSettings,
    scene: PreviewScene,
    dark: Boolean,
    onPartClick: je0,
    onOutOrderChange: je0,
    composer: at,
    changed: Int,
) {
    var dirty = changed
    val setModifier = c3.y
    val setCompositeKeyHash = c3.B
    val setLocals = c3.z
    val setMeasurePolicy = c3.A
    val verticalArrangement = u62.d
    val composerImpl = composer as ef0
    composerImpl.X(954670825)
    // Each parameter owns a three-bit field of dirty: settings 0xe, scene 0x70, dark 0x380,
    // onPartClick 0x1c00 and onOutOrderChange 0xe000. A field already nonzero in changed is kept.
    // Otherwise it gets its upper value (4, 32, …) when the check reports a change and its lower
    // value (2, 16, …) when it does not.
    if ((changed and 6) == 0) {
        dirty = (if (if ((changed and 8) == 0) composerImpl.f(settings) else composerImpl.h(settings)) 4 else 2) or changed
    }
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (composerImpl.d(scene.ordinal)) 32 else 16)
    }
    if ((changed and 0x180) == 0) {
        dirty = dirty or (if (composerImpl.g(dark)) 256 else 128)
    }
    if ((changed and 0xc00) == 0) {
        dirty = dirty or (if (composerImpl.h(onPartClick)) 2048 else 1024)
    }
    if ((changed and 0x6000) == 0) {
        dirty = dirty or (if (composerImpl.h(onOutOrderChange)) 16384 else 8192)
    }
    // The body is skipped only when bit 0 is clear and every field holds its unchanged value. That
    // value is 2 + 16 + 128 + 1024 + 8192 = 9362, and the 0x2493 mask picks out exactly those bits
    // plus bit 0.
    if (composerImpl.O(dirty and 1, (dirty and 0x2493) != 9362)) {
        val appearance = TrioAppearance.of(settings)
        val outOrder = settings.outOrder
        val stackTypeShown = appearance.stackTypeShown()

        // Keep only the parts of the out order that are actually drawn outside the ring
        val list = ArrayList<Int>()
        for (code in outOrder) {
            // Code 3 counts as outside only when the type is out of the ring and not stacked, and
            // the signal is either inside the ring or stacked.
            val outside = when (code) {
                1 -> appearance.signalOutOfRing
                2 -> appearance.perfAnywhere()
                else -> code == 3 && appearance.typeOutOfRing && !stackTypeShown &&
                    (!appearance.signalOutOfRing || appearance.stackedSignal)
            }
            if (outside) {
                list.add(code)
            }
        }
        var visible = yn.s0(list)
        // If nothing is drawn outside the ring, the strip falls back to the whole out order. It is
        // then empty only when outOrder itself is empty.
        if (visible.size == 0) {
            visible = outOrder
        }

        // The strip lists the visible parts from right to left
        val reversedVisible: IntArray
        if (visible.size == 0) {
            reversedVisible = visible
        } else {
            reversedVisible = IntArray(visible.size)
            val last = visible.size - 1
            if (last >= 0) {
                var k = 0
                while (true) {
                    reversedVisible[last - k] = visible[k]
                    if (k == last) {
                        break
                    }
                    k++
                }
            }
        }

        val emptyModifier = u01.a
        val columnModifier = vs1.b(emptyModifier, 1.0f)
        val columnPolicy = fq.a(verticalArrangement, c3.r, composerImpl, 0)
        val columnKeyHash = composerImpl.T.hashCode()
        val columnLocals = composerImpl.l()
        val columnMaterialized = zn.D(composerImpl, columnModifier)
        composerImpl.Z()
        val inserting = composerImpl.S
        val nodeFactory = gr0.W
        if (inserting) {
            composerImpl.k(nodeFactory)
        } else {
            composerImpl.j0()
        }
        jm1.t(composerImpl, setMeasurePolicy, columnPolicy)
        jm1.t(composerImpl, setLocals, columnLocals)
        b4.r(columnKeyHash, composerImpl, setCompositeKeyHash, composerImpl)
        jm1.t(composerImpl, setModifier, columnMaterialized)

        val rowModifier = vs1.b(emptyModifier, 1.0f)
        val rowPolicy = bk1.a(vc(6.0f, rc(0.toByte())), c3.o, composerImpl, 54)
        val rowKeyHash = composerImpl.T.hashCode()
        val rowLocals = composerImpl.l()
        val rowMaterialized = zn.D(composerImpl, rowModifier)
        composerImpl.Z()
        if (composerImpl.S) {
            composerImpl.k(nodeFactory)
        } else {
            composerImpl.j0()
        }
        jm1.t(composerImpl, setMeasurePolicy, rowPolicy)
        jm1.t(composerImpl, setLocals, rowLocals)
        b4.r(rowKeyHash, composerImpl, setCompositeKeyHash, composerImpl)
        jm1.t(composerImpl, setModifier, rowMaterialized)
        composerImpl.W(87590077)
        for (index in reversedVisible.indices) {
            val code = reversedVisible[index]
            val part = trioSettingsPartFor(code)
            // Codes without a part draw no tile but still hold a position in visible.
            if (part != null) {
                // Tiles are laid out reversed, so the screen index maps back to a position in
                // visible. With three parts, screen index 0 is visibleIndex 2. Arrows and swaps
                // always work on visible positions, not screen positions.
                val visibleIndex = visible.size - 1 - index
                val tileModifier = n5.n(
                    uy0.k(vr0(true, 1.0f), xj1.a(12.0f)),
                    (composerImpl.j(eq.a) as dq).n(),
                    u62.A,
                )
                val role = qj1(0)
                // The click lambda is rebuilt when onPartClick's field reads 2048, when the part
                // check reports a change, or when the stored value is still empty. Otherwise the
                // stored one is reused.
                val clickChanged = ((dirty and 0x1c00) == 2048) or composerImpl.d(part.ordinal)
                var onTileClick = composerImpl.L()
                val empty = ys.a
                if (clickChanged || onTileClick === empty) {
                    onTileClick = v40(onPartClick, part, 1.toByte())
                    composerImpl.g0(onTileClick)
                }
                val tileClickable = rd2.k0(ym0.o(tileModifier, false, null, role, null, onTileClick as yd0, 11), 6.0f)
                val tilePolicy = fq.a(verticalArrangement, c3.s, composerImpl, 48)
                val tileKeyHash = composerImpl.T.hashCode()
                val tileLocals = composerImpl.l()
                val tileMaterialized = zn.D(composerImpl, tileClickable)
                composerImpl.Z()
                if (composerImpl.S) {
                    composerImpl.k(nodeFactory)
                } else {
                    composerImpl.j0()
                }
                jm1.t(composerImpl, setMeasurePolicy, tilePolicy)
                jm1.t(composerImpl, setLocals, tileLocals)
                b4.r(tileKeyHash, composerImpl, setCompositeKeyHash, composerImpl)
                jm1.t(composerImpl, setModifier, tileMaterialized)
                val typeOutOfRing = when (part) {
                    TrioSettingsPart.Type -> appearance.typeOutOfRing
                    else -> true
                }
                // typeOutOfRing is false only for the Type part while appearance.typeOutOfRing is
                // off. The hidden-text placeholder then takes the place of its preview.
                if (!typeOutOfRing) {
                    // Each branch opens with its own W key and ends with p(false). Keep the keys
                    // distinct and the calls paired when adding a branch.
                    composerImpl.W(2110008673)
                    val boxModifier = vs1.c(vs1.b(emptyModifier, 1.0f), 58.0f)
                    val boxPolicy = zi.c(c3.j, false)
                    val boxKeyHash = composerImpl.T.hashCode()
                    val boxLocals = composerImpl.l()
                    val boxMaterialized = zn.D(composerImpl, boxModifier)
                    composerImpl.Z()
                    if (composerImpl.S) {
                        composerImpl.k(nodeFactory)
                    } else {
                        composerImpl.j0()
                    }
                    jm1.t(composerImpl, setMeasurePolicy, boxPolicy)
                    jm1.t(composerImpl, setLocals, boxLocals)
                    b4.r(boxKeyHash, composerImpl, setCompositeKeyHash, composerImpl)
                    jm1.t(composerImpl, setModifier, boxMaterialized)
                    val hiddenText = rm1.u(R.string.drawing_preview_hidden, composerImpl)
                    val hiddenStyle = (composerImpl.j(v32.a) as u32).d()
                    cl1.a(hiddenText, null, 0L, 0L, null, null, 0L, r02(3), 0L, 0, false, 0, 0, hiddenStyle, composerImpl, 0, 0, 130046)
                    composerImpl.p(true)
                    composerImpl.p(false)
                } else if (part == TrioSettingsPart.Readouts) {
                    composerImpl.W(2110383866)
                    DrawingReadoutSample(
                        settings, dark, vs1.c(vs1.b(emptyModifier, 1.0f), 58.0f), composerImpl,
                        TrioSettings.`$stable` or 0x180 or (dirty and 0xe) or ((dirty shr 3) and 0x70),
                    )
                    composerImpl.p(false)
                } else {
                    composerImpl.W(2110515554)
                    DrawingSmallPreview(
                        settings, scene, dark, vs1.c(vs1.b(emptyModifier, 1.0f), 58.0f),
                        part == TrioSettingsPart.Type, part == TrioSettingsPart.Mobile, composerImpl,
                        TrioSettings.`$stable` or 0xc00 or (dirty and 0xe) or (dirty and 0x70) or (dirty and 0x380), 0,
                    )
                    composerImpl.p(false)
                }
                val label = rm1.u(drawingPartLabel(part), composerImpl)
                val labelStyle = (composerImpl.j(v32.a) as u32).d()
                cl1.a(label, null, 0L, 0L, null, null, 0L, r02(3), 0L, 0, false, 0, 0, labelStyle, composerImpl, 0, 0, 130046)
                // The first visible part cannot move back and the last cannot move forward. This
                // keeps index - 1 and index + 1 inside visible.
                val canMoveBack = visibleIndex > 0
                val canMoveForward = visibleIndex < visible.size - 1
                val orderChangeBits = dirty and 0xe000
                // Both arrow lambdas capture outOrder, visible and visibleIndex. A change to any
                // of them, or onOutOrderChange's field reading 16384, rebuilds them.
                val moveBackChanged = (orderChangeBits == 16384) or composerImpl.h(outOrder) or
                    composerImpl.h(visible) or composerImpl.d(visibleIndex)
                var moveBack = composerImpl.L()
                if (moveBackChanged || moveBack === empty) {
                    moveBack = h50(onOutOrderChange, outOrder, visible, visibleIndex, 0.toByte())
                    composerImpl.g0(moveBack)
                }
                val onMoveBack = moveBack as yd0
                val moveForwardChanged = (orderChangeBits == 16384) or composerImpl.h(outOrder) or
                    composerImpl.h(visible) or composerImpl.d(visibleIndex)
                var moveForward = composerImpl.L()
                if (moveForwardChanged || moveForward === empty) {
                    moveForward = h50(onOutOrderChange, outOrder, visible, visibleIndex, 1.toByte())
                    composerImpl.g0(moveForward)
                }
                OutOrderArrows(canMoveBack, canMoveForward, onMoveBack, moveForward as yd0, composerImpl, 0)
                composerImpl.p(true)
            }
        }
        composerImpl.p(false)
        composerImpl.p(true)

        val legendModifier = rd2.o0(vs1.b(emptyModifier, 1.0f), 0.0f, 6.0f, 0.0f, 0.0f, 13)
        val centerVertically = c3.p
        val legendPolicy = bk1.a(u62.b, centerVertically, composerImpl, 48)
        val legendKeyHash = composerImpl.T.hashCode()
        val legendLocals = composerImpl.l()
        val legendMaterialized = zn.D(composerImpl, legendModifier)
        composerImpl.Z()
        if (composerImpl.S) {
            composerImpl.k(nodeFactory)
        } else {
            composerImpl.j0()
        }
        jm1.t(composerImpl, setMeasurePolicy, legendPolicy)
        jm1.t(composerImpl, setLocals, legendLocals)
        b4.r(legendKeyHash, composerImpl, setCompositeKeyHash, composerImpl)
        jm1.t(composerImpl, setModifier, legendMaterialized)
        val outwardsText = rm1.u(R.string.out_order_outwards, composerImpl)
        val typographyLocal = v32.a
        val outwardsStyle = (composerImpl.j(typographyLocal) as u32).d()
        val colorSchemeLocal = eq.a
        cl1.a(outwardsText, null, (composerImpl.j(colorSchemeLocal) as dq).j(), 0L, null, null, 0L, null, 0L, 0, false, 0, 0, outwardsStyle, composerImpl, 0, 0, 131066)
        val batteryText = rm1.u(R.string.out_order_battery, composerImpl)
        val batteryStyle = (composerImpl.j(typographyLocal) as u32).d()
        val batteryColor = (composerImpl.j(colorSchemeLocal) as dq).j()
        cl1.a(batteryText, vr0(true, 1.0f), batteryColor, 0L, null, null, 0L, r02(6), 0L, 0, false, 0, 0, batteryStyle, composerImpl, 0, 0, 130040)
        composerImpl.p(true)
        composerImpl.p(true)
    } else {
        composerImpl.skipToGroupEnd()
    }
    val scope = composerImpl.s()
    if (scope != null) {
        // The restart passes the original changed, not dirty, so every parameter check runs again
        // on the next pass.
        scope.d = { nextComposer: Any?, nextChanged: Any? ->
            `lambda$made$13`(settings, scene, dark, onPartClick, onOutOrderChange, changed, nextComposer as at, nextChanged as Int)
        }
    }
}

private fun outsidePartClick(
    onPartClick: je0,
    part: TrioSettingsPart,
): b82 {
    onPartClick.invoke(part)
    return b82.a
}

private fun outsideOrderLeft(
    onOutOrderChange: je0,
    outOrder: IntArray,
    visible: IntArray,
    index: Int,
): b82 {
    // Expects index - 1 to be a position in visible.
    onOutOrderChange.invoke(swappedVisible(outOrder, visible, index, index - 1))
    return b82.a
}

private fun outsideOrderRight(
    onOutOrderChange: je0,
    outOrder: IntArray,
    visible: IntArray,
    index: Int,
): b82 {
    // Expects index + 1 to be a position in visible.
    onOutOrderChange.invoke(swappedVisible(outOrder, visible, index, index + 1))
    return b82.a
}

private fun outsidePartsWrapper(
    settings: TrioSettings,
    scene: PreviewScene,
    dark: Boolean,
    onPartClick: je0,
    onOutOrderChange: je0,
    changed: Int,
    composer: at,
    recomposeChanged: Int,
): b82 {
    // changed or 1 sets bit 0, so dirty and 1 is nonzero on this pass.
    DrawingOutsideParts(settings, scene, dark, onPartClick, onOutOrderChange, composer, mp.n0(changed or 1))
    return b82.a
}

private fun DrawingPartLibrary(
    appearance: TrioAppearance,
    onPartClick: je0,
    composer: at,
    changed: Int,
) {
    val setModifier = c3.y
    val setCompositeKeyHash = c3.B
    val setLocals = c3.z
    val setMeasurePolicy = c3.A
    val composerImpl = composer as ef0
    composerImpl.X(1912700454)
    val appearanceDirty = if ((changed and 6) == 0) {
        (if (if ((changed and 8) == 0) composerImpl.f(appearance) else composerImpl.h(appearance)) 4 else 2) or changed
    } else {
        changed
    }
    val dirty = if ((changed and 0x30) == 0) {
        appearanceDirty or (if (composerImpl.h(onPartClick)) 32 else 16)
    } else {
        appearanceDirty
    }
    // 18 is 2 + 16: both fields are unchanged and bit 0 is clear.
    if (composerImpl.O(dirty and 1, (dirty and 0x13) != 18)) {
        val parts = yn.n0(
            zn.A(
                arrayOf(
                    TrioSettingsPart.Appearance, TrioSettingsPart.Battery,
                    TrioSettingsPart.Wifi, TrioSettingsPart.Mobile, TrioSettingsPart.Value, TrioSettingsPart.Bolt,
                    TrioSettingsPart.Type, TrioSettingsPart.Readouts,
                ),
            ),
            if (!appearance.capsule && !appearance.ring) h80.e else zn.z(TrioSettingsPart.Clock),
        )

        // Split the parts into rows of three
        val size = parts.size
        // Eight parts give fullRows 2 and extraRow 1, which means rows of 3, 3 and 2.
        val fullRows = size / 3
        val extraRow = if (size % 3 == 0) 0 else 1
        val rows = ArrayList<List<Any?>>(fullRows + extraRow)
        var start = 0
        // start >= 0 ends the loop if start += 3 wraps past Int.MAX_VALUE.
        while (start >= 0 && start < size) {
            var chunkSize = 3
            val remaining = size - start
            if (3 > remaining) {
                chunkSize = remaining
            }
            val row = ArrayList<Any?>(chunkSize)
            for (k in 0 until chunkSize) {
                row.add(parts.get(k + start))
            }
            rows.add(row)
            start += 3
        }

        for (row in rows) {
            val rowModifier = rd2.m0(vs1.b(u01.a, 1.0f), 0.0f, 3.0f, 1)
            val rowPolicy = bk1.a(vc(6.0f, rc(0.toByte())), c3.o, composerImpl, 6)
            val rowKeyHash = composerImpl.T.hashCode()
            val rowLocals = composerImpl.l()
            val rowMaterialized = zn.D(composerImpl, rowModifier)
            composerImpl.Z()
            val inserting = composerImpl.S
            val nodeFactory = gr0.W
            if (inserting) {
                composerImpl.k(nodeFactory)
            } else {
                composerImpl.j0()
            }
            jm1.t(composerImpl, setMeasurePolicy, rowPolicy)
            jm1.t(composerImpl, setLocals, rowLocals)
            b4.r(rowKeyHash, composerImpl, setCompositeKeyHash, composerImpl)
            jm1.t(composerImpl, setModifier, rowMaterialized)
            composerImpl.W(817896521)
            for (entry in row) {
                val part = entry as TrioSettingsPart
                val tileModifier = n5.n(
                    uy0.k(vr0(true, 1.0f), xj1.a(10.0f)),
                    (composerImpl.j(eq.a) as dq).n(),
                    u62.A,
                )
                val role = qj1(0)
                // Same rebuild rule as the outside strip, with onPartClick's field at 0x70 reading
                // 32.
                val clickChanged = ((dirty and 0x70) == 32) or composerImpl.d(part.ordinal)
                var onTileClick = composerImpl.L()
                if (clickChanged || onTileClick === ys.a) {
                    onTileClick = v40(onPartClick, part, 0.toByte())
                    composerImpl.g0(onTileClick)
                }
                val tileClickable = rd2.l0(ym0.o(tileModifier, false, null, role, null, onTileClick as yd0, 11), 6.0f, 12.0f)
                val tilePolicy = zi.c(c3.j, false)
                val tileKeyHash = composerImpl.T.hashCode()
                val tileLocals = composerImpl.l()
                val tileMaterialized = zn.D(composerImpl, tileClickable)
                composerImpl.Z()
                if (composerImpl.S) {
                    composerImpl.k(nodeFactory)
                } else {
                    composerImpl.j0()
                }
                jm1.t(composerImpl, setMeasurePolicy, tilePolicy)
                jm1.t(composerImpl, setLocals, tileLocals)
                b4.r(tileKeyHash, composerImpl, setCompositeKeyHash, composerImpl)
                jm1.t(composerImpl, setModifier, tileMaterialized)
                // While the ring is shown, the Battery tile is labelled as the ring.
                val label = rm1.u(
                    if (part == TrioSettingsPart.Battery && appearance.ring) R.string.drawing_part_ring
                    else drawingPartLabel(part),
                    composerImpl,
                )
                val labelStyle = (composerImpl.j(v32.a) as u32).c()
                cl1.a(label, null, 0L, 0L, null, null, 0L, r02(3), 0L, 0, false, 0, 0, labelStyle, composerImpl, 0, 0, 130046)
                composerImpl.p(true)
            }
            composerImpl.p(false)

            // Pad a short last row so its tiles keep the same width
            composerImpl.W(817916702)
            // A two-tile last row gets one filler with the same vr0(true, 1.0f) as a tile, so tile
            // widths match the full rows.
            val missing = 3 - row.size
            for (k in 0 until missing) {
                zi.a(vr0(true, 1.0f), composerImpl, 0)
            }
            composerImpl.p(false)
            composerImpl.p(true)
        }
    } else {
        composerImpl.skipToGroupEnd()
    }
    val scope = composerImpl.s()
    if (scope != null) {
        scope.d = vr(4.toByte(), changed, appearance, onPartClick)
    }
}

private fun partLibraryClick(
    onPartClick: je0,
    part: TrioSettingsPart,
): b82 {
    onPartClick.invoke(part)
    return b82.a
}

private fun partLibraryWrapper(
    appearance: TrioAppearance,
    onPartClick: je0,
    changed: Int,
    composer: at,
    recomposeChanged: Int,
): b82 {
    DrawingPartLibrary(appearance, onPartClick, composer, mp.n0(changed or 1))
    return b82.a
}

private fun DrawingPartPreview(
    settings: TrioSettings,
    partId: Int,
    dark: Boolean,
    modifier: x01,
    composer: at,
    changed: Int,
) {
    val composerImpl = composer as ef0
    composerImpl.X(-156486511)
    var dirty = if ((changed and 6) == 0) {
        (if (if ((changed and 8) == 0) composerImpl.f(settings) else composerImpl.h(settings)) 4 else 2) or changed
    } else {
        changed
    }
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (composerImpl.d(partId)) 32 else 16)
    }
    if ((changed and 0x180) == 0) {
        dirty = dirty or (if (composerImpl.g(dark)) 256 else 128)
    }
    if ((changed and 0xc00) == 0) {
        dirty = dirty or (if (composerImpl.f(modifier)) 2048 else 1024)
    }
    // 1170 is 2 + 16 + 128 + 1024, the unchanged value of all four fields.
    if (composerImpl.O(dirty and 1, (dirty and 0x493) != 1170)) {
        var factory = composerImpl.L()
        val empty = ys.a
        // The factory is stored once and never rebuilt. Only the update lambda follows settings,
        // partId and dark.
        if (factory === empty) {
            factory = pt(16.toByte())
            composerImpl.g0(factory)
        }
        val createView = factory as je0
        // When bit 8 is set, a settings field of 4 is not relied on alone, and settings is checked
        // again with h.
        val settingsChanged = (dirty and 0xe) == 4 || ((dirty and 8) != 0 && composerImpl.h(settings))
        // modifier is left out, so a new modifier does not rebuild the update lambda.
        val updateChanged = settingsChanged or ((dirty and 0x70) == 32) or ((dirty and 0x380) == 256)
        var update = composerImpl.L()
        if (updateChanged || update === empty) {
            update = to(settings, partId, dark)
            composerImpl.g0(update)
        }
        // modifier's field moves from 0x1c00 to 0x70 because it is the callee's second argument.
        rd2.E(createView, modifier, update as je0, composerImpl, ((dirty shr 6) and 0x70) or 6)
    } else {
        composerImpl.skipToGroupEnd()
    }
    val scope = composerImpl.s()
    if (scope != null) {
        scope.d = kv(settings, partId, dark, modifier, changed)
    }
}

private fun drawingPartPreviewContext(context: Context): TrioPreviewView {
    return TrioPreviewView(context)
}

private fun drawingPartPreviewUpdate(
    settings: TrioSettings,
    partId: Int,
    dark: Boolean,
    view: TrioPreviewView,
): b82 {
    view.setSettings(settings)
    view.setOutTypeOnly(false)
    view.setOutSignalOnly(false)
    // The out-only flags and the highlight are reset on every update, so a reused view keeps none
    // of them from a previous part.
    view.setPartOnly(partId)
    view.setHighlight(null)
    // These are ARGB ints: 0xFF1C1B1F in dark mode and 0xFFF2F2F7 in light mode.
    view.setPreviewBackground(if (dark) -14935265 else -855305)
    // -1 is opaque white and -16777216 is opaque black, set against the background above.
    view.setForeground(if (dark) -1 else -16777216)
    // Only partId 5 gets a label string; every other part gets null.
    view.setState(64, false, false, false, false, 3, 4, PREVIEW_SLOTS, if (partId == 5) "5GA" else null)
    return b82.a
}
