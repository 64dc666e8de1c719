@file:JvmName("DrawingScreenKt")

package io.github.bralefen.honorduo.ui

import android.content.Context
import io.github.bralefen.honorduo.R
import io.github.bralefen.honorduo.model.TrioAppearance
import io.github.bralefen.honorduo.model.TrioSettings
import unnamed.ad0
import unnamed.at
import unnamed.b82
import unnamed.ba1
import unnamed.c3
import unnamed.cc
import unnamed.cl1
import unnamed.d32
import unnamed.da1
import unnamed.de
import unnamed.dq
import unnamed.e32
import unnamed.ef0
import unnamed.eq
import unnamed.fq
import unnamed.gj
import unnamed.gr0
import unnamed.h00
import unnamed.h80
import unnamed.hj
import unnamed.i32
import unnamed.io
import unnamed.iq
import unnamed.iu
import unnamed.je0
import unnamed.jm1
import unnamed.jq
import unnamed.ju
import unnamed.kz1
import unnamed.lo
import unnamed.mp
import unnamed.my
import unnamed.n5
import unnamed.no
import unnamed.oe0
import unnamed.qd0
import unnamed.qq0
import unnamed.r02
import unnamed.rd2
import unnamed.rm1
import unnamed.t11
import unnamed.t32
import unnamed.u01
import unnamed.u32
import unnamed.u62
import unnamed.um1
import unnamed.ut
import unnamed.uy0
import unnamed.v32
import unnamed.vk
import unnamed.vs1
import unnamed.x01
import unnamed.xj1
import unnamed.yn
import unnamed.ys
import unnamed.yx0
import unnamed.zm0
import unnamed.zn

/**
 * The margin DrawingSection uses when its caller omits one.
 */
private val DrawingItemMargin: ba1 = da1(18.0f, 10.0f, 18.0f, 10.0f)

private fun restartDrawingPartPreview(
    settings: TrioSettings,
    drawableRes: Int,
    showTemperature: Boolean,
    modifier: x01,
    changed: Int,
    composer: at,
    forced: Int,
): b82 {
    // Forces bit 0 of changed before running DrawingPartPreview again.
    DrawingPartPreview(settings, drawableRes, showTemperature, modifier, composer, mp.n0(changed or 1))
    return b82.a
}

private fun DrawingReadoutSample(
    settings: TrioSettings,
    showTemperature: Boolean,
    modifier: x01,
    composerArg: at,
    changed: Int,
) {
    val composer = composerArg as ef0
    composer.X(-2126145247)
    var dirty: Int
    if ((changed and 6) == 0) {
        // When bit 3 of changed is set, settings is checked with composer.h instead of composer.f.
        dirty = (if (if ((changed and 8) == 0) composer.f(settings) else composer.h(settings)) 4 else 2) or changed
    } else {
        dirty = changed
    }
    if ((changed and 0x30) == 0) {
        dirty = dirty or if (composer.g(showTemperature)) 32 else 16
    }
    if ((changed and 0x180) == 0) {
        dirty = dirty or if (composer.f(modifier)) 256 else 128
    }
    // The second argument is false only when bit 0 is clear and every slot holds its 2, 16 or 128
    // value. Any 4, 32 or 256 makes it true.
    if (composer.O(dirty and 1, (dirty and 0x93) != 146)) {
        val appearance = TrioAppearance.of(settings)
        val candidates = zn.B(
            if (settings.perfPower) "9.6W" else null,
            if (settings.perfTemp) "32\u00b0C" else null,
        )
        // With both perfPower and perfTemp off, the sample falls back to the temperature text
        // alone.
        var lines: List<String> = candidates
        if (candidates.isEmpty()) {
            lines = zn.z("32\u00b0C")
        }
        val fontResolver = composer.j(ut.k) as ad0
        val localDensity = ut.h
        val density = composer.j(localDensity) as h00
        val layoutDirection = composer.j(ut.n) as qq0
        val invalid = composer.f(fontResolver) or composer.f(density) or
            composer.d(layoutDirection.ordinal) or composer.d(8)
        var remembered = composer.L()
        // Rebuilds the measurer when any composer check on the font resolver, density or layout
        // direction returns true, or when nothing is stored yet.
        if (invalid || remembered === ys.a) {
            remembered = i32(fontResolver, density, layoutDirection)
            composer.g0(remembered)
        }
        val measurer = remembered as i32
        val boxDensity = composer.j(localDensity) as h00
        // Dark and light card backgrounds
        my.d(
            n5.n(uy0.k(modifier, xj1.a(12.0f)), lo.e(if (showTemperature) 4280032031L else 4294111991L), u62.A),
            c3.j,
            no.T(
                1352451703,
                { boxScope: gj, content: at, contentChanged: Int ->
                    readoutSampleContent(lines, measurer, appearance, showTemperature, boxDensity, boxScope, content, contentChanged)
                },
                composer,
            ),
            composer,
            3120,
            4,
        )
    } else {
        composer.skipToGroupEnd()
    }
    val scope = composer.s()
    if (scope != null) {
        // The restart hook reuses the original changed, not dirty. The restart function then
        // forces bit 0.
        scope.d = { restartComposer: at, forced: Int ->
            restartDrawingReadoutSample(settings, showTemperature, modifier, changed, restartComposer, forced)
        }
    }
}

private fun readoutSampleContent(
    lines: List<String>,
    measurer: i32,
    appearance: TrioAppearance,
    showTemperature: Boolean,
    density: h00,
    boxScope: gj,
    composerArg: at,
    changedArg: Int,
): b82 {
    var changed = changedArg
    if ((changed and 6) == 0) {
        changed = changed or if ((composerArg as ef0).f(boxScope)) 4 else 2
    }
    // The second argument is false only when bit 0 is clear and bits 1 and 4 are both set.
    val skipCheck = (changed and 0x13) != 18
    val composer = composerArg as ef0
    if (composer.O(changed and 1, skipCheck)) {
        // Picks the longest line by character count, not by drawn width, and measures only that
        // line.
        val widest = lines.maxByOrNull { it.length }.orEmpty()
        // Measures the widest line at 100sp so the font can be scaled to the box width
        var measured: e32? = null
        // If there is no non-empty line, nothing is measured, measured stays null and widthPerSp
        // becomes 0.
        if (widest.isNotEmpty()) {
            // This 100 is undone by the division by 100 when widthPerSp is derived.
            val fontSize = um1.l(100)
            val weight = qd0(appearance.perfTypeWeight())
            val style = t32(0L, fontSize, weight, 0L, 0, 0L, 16777177)
            val constraints = ju.b(0, 0, 0, 0, 15)
            val layoutDirection = measurer.c
            val measureDensity = measurer.b
            val fontResolver = measurer.a
            val text = cc(widest)
            val cache = measurer.d
            val placeholders = h80.e
            val input = d32(text, style, placeholders, 1, true, 1, measureDensity, layoutDirection, fontResolver, constraints)
            var cached: e32? = null
            if (cache != null) {
                val key = vk(input)
                val lru = cache.a as yx0?
                if (lru != null) {
                    cached = lru.a(key) as e32?
                } else if (zm0.l(cache.b as vk?, key)) {
                    cached = cache.c as e32?
                }
                if (cached != null && cached.b.a.b()) {
                    cached = null
                }
            }
            if (cached != null) {
                val paragraph = cached.b
                val width = Math.ceil(paragraph.d.toDouble()).toFloat().toInt()
                val height = Math.ceil(paragraph.e.toDouble()).toFloat().toInt()
                // Packs width into the upper 32 bits and height into the lower 32. The mask keeps
                // the sign bits of height out of the width half. Example: width 3 and height 5
                // give 0x0000000300000005.
                val size = ju.d(constraints, (height.toLong() and 0xffffffffL) or (width.toLong() shl 32))
                measured = e32(input, paragraph, size)
            } else {
                val resolvedStyle = rm1.p(style, layoutDirection)
                val intrinsics = de(text, measureDensity, fontResolver, resolvedStyle, placeholders, true)
                val minWidth = iu.j(constraints)
                val maxWidth: Int
                // When minWidth equals maxWidth, the width is fixed to maxWidth without using the
                // intrinsics.
                if (iu.d(constraints)) {
                    maxWidth = iu.h(constraints)
                } else {
                    maxWidth = Int.MAX_VALUE
                }
                val layoutConstraints = mp.B(
                    0,
                    if (minWidth != maxWidth) {
                        no.t(Math.ceil(intrinsics.c().toDouble()).toFloat().toInt(), minWidth, maxWidth)
                    } else {
                        maxWidth
                    },
                    0,
                    iu.g(constraints),
                )
                val paragraph = t11(intrinsics, layoutConstraints, 1, 1)
                val width = Math.ceil(paragraph.d.toDouble()).toFloat().toInt()
                val height = Math.ceil(paragraph.e.toDouble()).toFloat().toInt()
                val size = ju.d(constraints, (height.toLong() and 0xffffffffL) or (width.toLong() shl 32))
                val result = e32(input, paragraph, size)
                measured = result
                // Stores the result in the same place the lookup above read from: the LRU when
                // present, otherwise the single b/c pair.
                if (cache != null) {
                    val lru = cache.a as yx0?
                    if (lru != null) {
                        lru.b(vk(input), result)
                    } else {
                        cache.b = vk(input)
                        cache.c = result
                    }
                }
            }
        }
        val widthPerSp: Float
        if (measured != null) {
            // The width sits in the upper 32 bits of c. Dividing by 100 undoes the size-100
            // measurement and gives the width per unit of font size.
            widthPerSp = density.S0((measured.c shr 32).toInt()) / 100.0f
        } else {
            widthPerSp = 0.0f
        }
        val byWidth: Float
        if (widthPerSp > 0.0f) {
            byWidth = (boxScope as hj).b() * 0.86f / widthPerSp
        } else {
            byWidth = 0.0f
        }
        val constrained = boxScope as hj
        val constraintsDensity = constrained.a
        val boxConstraints = constrained.b
        // Fits all lines into 82% of the height, allowing 1.35 font sizes per line. The drawn line
        // height uses 1.3, which leaves a little spare. Example: a height of 100 with two lines
        // gives 100 * 0.82 / 2.7 ≈ 30.4. When iu.c is false the height counts as infinite, so only
        // byWidth limits the size.
        val byHeight = (if (iu.c(boxConstraints)) constraintsDensity.S0(iu.g(boxConstraints)) else Float.POSITIVE_INFINITY) *
            0.82f / (lines.size * 1.35f)
        // Takes the smaller of the width fit and the height fit. byWidth is 0 when nothing was
        // measured, and then byHeight alone decides. Example: a width fit of 129 and a height fit
        // of about 30.4 give a font size of about 30.4.
        val fontSize = Math.min(if (!(byWidth > 0.0f)) byHeight else byWidth, byHeight)
        val joined = yn.j0(lines, "\n", null, null, null, 62)
        // The text color follows the same showTemperature switch as the card background.
        val color = if (showTemperature) io.d else io.b
        val textSize = density.A(fontSize)
        val lineHeight = density.A(fontSize * 1.3f)
        val weight = qd0(appearance.perfTypeWeight())
        val align = r02(3)
        cl1.a(joined, null, color, textSize, weight, kz1.b, 0L, align, lineHeight, 0, false, 0, 0, null, composer, 0, 0, 258858)
    } else {
        composer.skipToGroupEnd()
    }
    return b82.a
}

private fun restartDrawingReadoutSample(
    settings: TrioSettings,
    showTemperature: Boolean,
    modifier: x01,
    changed: Int,
    composer: at,
    forced: Int,
): b82 {
    DrawingReadoutSample(settings, showTemperature, modifier, composer, mp.n0(changed or 1))
    return b82.a
}

private fun DrawingSection(
    title: Int,
    modifier: ba1?,
    content: oe0,
    composerArg: at,
    changed: Int,
    defaults: Int,
) {
    var dirty = changed
    val composer = composerArg as ef0
    composer.X(-815803416)
    if ((changed and 6) == 0) {
        dirty = (if (composer.d(title)) 4 else 2) or changed
    }
    val marginDefault = defaults and 2
    var margin = modifier
    // Defaults bit 2 means the margin was omitted. The slot is marked 0x30 without a check, and
    // margin becomes DrawingItemMargin in the body.
    if (marginDefault != 0) {
        dirty = dirty or 0x30
    } else if ((changed and 0x30) == 0) {
        dirty = dirty or if (composer.f(modifier)) 32 else 16
    }
    if ((changed and 0x180) == 0) {
        dirty = dirty or if (composer.h(content)) 256 else 128
    }
    if (composer.O(dirty and 1, (dirty and 0x93) != 146)) {
        if (marginDefault != 0) {
            margin = DrawingItemMargin
        }
        val measurePolicy = fq.a(u62.d, c3.r, composer, 0)
        val compositeKey = composer.T.hashCode()
        val localMap = composer.l()
        val base = u01.a
        val materialized = zn.D(composer, base)
        composer.Z()
        if (composer.S) {
            composer.k(gr0.W)
        } else {
            composer.j0()
        }
        jm1.t(composer, c3.A, measurePolicy)
        jm1.t(composer, c3.z, localMap)
        jm1.t(composer, c3.B, compositeKey)
        jm1.p(composer)
        jm1.t(composer, c3.y, materialized)
        um1.a(rm1.u(title, composer), rd2.o0(base, 0.0f, 4.0f, 0.0f, 0.0f, 13), da1(18.0f, 8.0f, 18.0f, 8.0f), composer, 3120)
        val sectionMargin = margin
        zm0.c(
            null,
            no.T(
                -2127062001,
                { column: iq, inner: at, innerChanged: Int ->
                    sectionContent(sectionMargin, content, column, inner, innerChanged)
                },
                composer,
            ),
            composer,
            24576,
            15,
        )
        composer.p(true)
    } else {
        composer.skipToGroupEnd()
    }
    val scope = composer.s()
    if (scope != null) {
        val restartMargin = margin
        scope.d = { restartComposer: at, forced: Int ->
            restartDrawingSection(title, restartMargin, content, changed, defaults, restartComposer, forced)
        }
    }
}

private fun sectionContent(margin: ba1?, content: oe0, column: iq, composerArg: at, changed: Int): b82 {
    val skipCheck = (changed and 0x11) != 16
    val composer = composerArg as ef0
    if (composer.O(changed and 1, skipCheck)) {
        val padded = rd2.j0(vs1.b(u01.a, 1.0f), margin)
        val measurePolicy = fq.a(u62.d, c3.r, composer, 0)
        val compositeKey = composer.T.hashCode()
        val localMap = composer.l()
        val materialized = zn.D(composer, padded)
        composer.Z()
        if (composer.S) {
            composer.k(gr0.W)
        } else {
            composer.j0()
        }
        jm1.t(composer, c3.A, measurePolicy)
        jm1.t(composer, c3.z, localMap)
        jm1.t(composer, c3.B, compositeKey)
        jm1.p(composer)
        jm1.t(composer, c3.y, materialized)
        content.invoke(jq.a, composer, 6)
        composer.p(true)
    } else {
        composer.skipToGroupEnd()
    }
    return b82.a
}

private fun restartDrawingSection(
    title: Int,
    modifier: ba1?,
    content: oe0,
    changed: Int,
    defaults: Int,
    composer: at,
    forced: Int,
): b82 {
    DrawingSection(title, modifier, content, composer, mp.n0(changed or 1), defaults)
    return b82.a
}

fun DrawingSettingsPreview(
    part: TrioSettingsPart,
    settings: TrioSettings,
    scene: PreviewScene,
    showTemperature: Boolean,
    composerArg: at,
    changed: Int,
) {
    val composer = composerArg as ef0
    composer.X(756197317)
    var dirty: Int
    if ((changed and 6) == 0) {
        dirty = (if (composer.d(part.ordinal)) 4 else 2) or changed
    } else {
        dirty = changed
    }
    if ((changed and 0x30) == 0) {
        // Here bit 6 of changed chooses composer.h over composer.f for settings.
        dirty = dirty or if (if ((changed and 0x40) == 0) composer.f(settings) else composer.h(settings)) 32 else 16
    }
    if ((changed and 0x180) == 0) {
        dirty = dirty or if (composer.d(scene.ordinal)) 256 else 128
    }
    if ((changed and 0xc00) == 0) {
        dirty = dirty or if (composer.g(showTemperature)) 2048 else 1024
    }
    // Applies the same rule over four slots: 0x493 against 1170 (0x492).
    if (composer.O(dirty and 1, (dirty and 0x493) != 1170)) {
        val appearance = TrioAppearance.of(settings)
        val shape = xj1.a(12.0f)
        val base = u01.a
        if (part == TrioSettingsPart.Readouts) {
            composer.W(771056809)
            // Repacks the bits for the callee. showTemperature moves from bits 10-12 to 4-6 and
            // settings from 4-6 to 1-3. The 0x180 fills the modifier slot, so the callee skips its
            // own modifier check.
            DrawingReadoutSample(
                settings,
                showTemperature,
                vs1.c(vs1.b(base, 1.0f), 92.0f),
                composer,
                ((dirty shr 6) and 0x70) or (TrioSettings.`$stable` or 0x180 or ((dirty shr 3) and 0xe)),
            )
            val summary = rm1.u(R.string.drawing_readout_sample_summary, composer)
            val style = (composer.j(v32.a) as u32).d()
            val color = (composer.j(eq.a) as dq).j()
            cl1.a(summary, rd2.m0(base, 0.0f, 4.0f, 1), color, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, style, composer, 48, 0,
                131064)
            composer.p(false)
        } else {
            composer.W(771419571)
            // The bolt is only drawn while charging
            val shownScene = if (part == TrioSettingsPart.Bolt && !scene.charging) PreviewScene.Charging else scene
            val releasedPart = releasedPart(part, settings)
            if (releasedPart != 0) {
                composer.W(771780163)
                val previewModifier = uy0.k(vs1.c(vs1.b(base, 1.0f), 92.0f), shape)
                val shifted = dirty shr 3
                // shifted carries settings into bits 1-3 and showTemperature into bits 7-9, which
                // are DrawingPartPreview's first and third slots.
                DrawingPartPreview(settings, releasedPart, showTemperature, previewModifier, composer,
                    TrioSettings.`$stable` or (shifted and 0xe) or (shifted and 0x380))
                // This path calls composer.p(false) twice, once for each composer.W made on it,
                // because returning here skips the call after DrawingSmallPreview.
                composer.p(false)
                composer.p(false)
                val scope = composer.s()
                if (scope != null) {
                    // The early return needs its own restart hook. The hook calls
                    // DrawingSettingsPreview again with the original changed value.
                    scope.d = { restartComposer: at, forced: Int ->
                        restartReleasedPartPreview(part, settings, scene, showTemperature, changed, restartComposer, forced)
                    }
                    return
                }
                return
            }
            composer.W(771928157)
            composer.p(false)
            val previewModifier = uy0.k(vs1.c(vs1.b(base, 1.0f), 92.0f), shape)
            val showType = part == TrioSettingsPart.Type && appearance.typeOutOfRing
            val showMobile = part == TrioSettingsPart.Mobile && appearance.stackedOut()
            val shifted = dirty shr 3
            // Uses the same shifts as for DrawingPartPreview. No scene bits are forwarded, so the
            // callee checks shownScene itself.
            DrawingSmallPreview(settings, shownScene, showTemperature, previewModifier, showType, showMobile, composer,
                TrioSettings.`$stable` or (shifted and 0xe) or (shifted and 0x380), 0)
            composer.p(false)
        }
    } else {
        composer.skipToGroupEnd()
    }
    val scope = composer.s()
    if (scope == null) {
        return
    }
    scope.d = { restartComposer: at, forced: Int ->
        restartDrawingSettingsPreview(part, settings, scene, showTemperature, changed, restartComposer, forced)
    }
}

private fun restartReleasedPartPreview(
    part: TrioSettingsPart,
    settings: TrioSettings,
    scene: PreviewScene,
    showTemperature: Boolean,
    changed: Int,
    composer: at,
    forced: Int,
): b82 {
    DrawingSettingsPreview(part, settings, scene, showTemperature, composer, mp.n0(changed or 1))
    return b82.a
}

private fun restartDrawingSettingsPreview(
    part: TrioSettingsPart,
    settings: TrioSettings,
    scene: PreviewScene,
    showTemperature: Boolean,
    changed: Int,
    composer: at,
    forced: Int,
): b82 {
    DrawingSettingsPreview(part, settings, scene, showTemperature, composer, mp.n0(changed or 1))
    return b82.a
}

private fun DrawingSmallPreview(
    settings: TrioSettings,
    scene: PreviewScene,
    showTemperature: Boolean,
    modifier: x01,
    showType: Boolean,
    showMobile: Boolean,
    composerArg: at,
    changed: Int,
    defaults: Int,
) {
    var typeShown = showType
    var mobileShown = showMobile
    var dirty = changed
    val composer = composerArg as ef0
    composer.X(2039941854)
    if ((changed and 6) == 0) {
        dirty = (if (if ((changed and 8) == 0) composer.f(settings) else composer.h(settings)) 4 else 2) or changed
    }
    if ((changed and 0x30) == 0) {
        dirty = dirty or if (composer.d(scene.ordinal)) 32 else 16
    }
    if ((changed and 0x180) == 0) {
        dirty = dirty or if (composer.g(showTemperature)) 256 else 128
    }
    if ((changed and 0xc00) == 0) {
        dirty = dirty or if (composer.f(modifier)) 2048 else 1024
    }
    val typeDefault = defaults and 0x10
    // Defaults bit 0x10 means showType was omitted. Its slot is marked 0x6000 without a check, and
    // typeShown becomes false in the body.
    if (typeDefault != 0) {
        dirty = dirty or 0x6000
    } else if ((changed and 0x6000) == 0) {
        dirty = dirty or if (composer.g(showType)) 16384 else 8192
    }
    val mobileDefault = defaults and 0x20
    // Defaults bit 0x20 does the same for showMobile, with slot value 0x30000.
    if (mobileDefault != 0) {
        dirty = dirty or 0x30000
    } else if ((changed and 0x30000) == 0) {
        dirty = dirty or if (composer.g(showMobile)) 131072 else 65536
    }
    // Applies the same rule over six slots: 0x12493 against 74898 (0x12492).
    if (composer.O(dirty and 1, (dirty and 0x12493) != 74898)) {
        if (typeDefault != 0) {
            typeShown = false
        }
        if (mobileDefault != 0) {
            mobileShown = false
        }
        var rememberedFactory = composer.L()
        val empty = ys.a
        // The factory is built only when nothing is stored yet and is kept after that, since it
        // depends on the Context alone.
        if (rememberedFactory === empty) {
            rememberedFactory = je0 { context -> createSmallPreview(context as Context) }
            composer.g0(rememberedFactory)
        }
        val factory = rememberedFactory as je0
        // Rebuilds the update lambda when the settings, scene, showTemperature, showType or
        // showMobile slot holds its 4, 32, 256, 16384 or 131072 value, or when bit 3 is set and
        // composer.h returns true. modifier is left out because it goes to rd2.E directly.
        val invalid = ((dirty and 0xe) == 4 || ((dirty and 8) != 0 && composer.h(settings))) or
            ((dirty and 0xe000) == 16384) or
            ((dirty and 0x70000) == 131072) or
            ((dirty and 0x380) == 256) or
            ((dirty and 0x70) == 32)
        var rememberedUpdate = composer.L()
        if (invalid || rememberedUpdate === empty) {
            // Copies the defaulted flags into vals so the lambda keeps the values settled above.
            val typeFlag = typeShown
            val mobileFlag = mobileShown
            rememberedUpdate = je0 { view ->
                updateSmallPreview(settings, typeFlag, mobileFlag, showTemperature, scene, view as TrioPreviewView)
            }
            composer.g0(rememberedUpdate)
        }
        rd2.E(factory, modifier, rememberedUpdate as je0, composer, ((dirty shr 6) and 0x70) or 6)
    } else {
        composer.skipToGroupEnd()
    }
    val scope = composer.s()
    if (scope != null) {
        val typeFlag = typeShown
        val mobileFlag = mobileShown
        scope.d = { restartComposer: at, _: Int ->
            DrawingSmallPreview(settings, scene, showTemperature, modifier, typeFlag, mobileFlag, restartComposer,
                mp.n0(changed or 1), defaults)
            b82.a
        }
    }
}

private fun createSmallPreview(context: Context): TrioPreviewView {
    return TrioPreviewView(context)
}
