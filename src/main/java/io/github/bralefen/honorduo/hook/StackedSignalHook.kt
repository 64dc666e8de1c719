/*
 * Replaces the dual-SIM signal, type and data icons in the SystemUI status bar with stacked
 * bitmaps and rearranges the SIM group so its units sit in a vertical stack. install hooks two
 * icon-setter methods and several signal-cluster lifecycle methods. The icon hook remembers each
 * ImageView's requested resource id, maps it to a stacked name, and loads a bitmap from the module
 * APK's assets or from the theme zip. It then schedules a pass over the group. The group pass,
 * reached from either hook, restructures every visible unit only when at least two units all show
 * our bitmaps, and otherwise undoes everything. All state is shared in this singleton: resolved
 * view ids, name and bitmap caches that are dropped when the theme zip changes, and weak maps
 * keyed by views.
 */
package io.github.bralefen.honorduo.hook

import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import io.github.libxposed.api.XposedInterface
import io.github.libxposed.api.XposedModule
import io.github.bralefen.honorduo.model.TrioConfig
import java.io.File
import java.lang.reflect.Method
import java.util.Collections
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.regex.Pattern
import java.util.zip.ZipFile

/**
 * Harmony 双卡堆叠信号：在渲染层把信号相关 ImageView 的图标换成 stacked 位图
 * （优先内置资源，其次主题包），并把双卡信号组改为纵向堆叠排列。
 */
object StackedSignalHook {

    private const val TAG = "StackedSignal"
    private const val PKG = "com.android.systemui"

    private const val ASSET_DIR = "assets/stacked/"

    private const val WRAP = ViewGroup.LayoutParams.WRAP_CONTENT

    /**
     * Path of the module APK, set by install; until then loadEmbedded finds nothing, and only
     * theme-zip icons are used.
     */
    private var sModuleApk: String? = null

    /**
     * Decoded bitmaps keyed by stacked resource name; one bitmap instance is shared by every
     * drawable built for that name.
     */
    private val bitmapCache = HashMap<String, Bitmap>()
    /**
     * Stacked names that failed to load, so they are not searched again; statsLines reports them,
     * and themeZip clears the set when the theme changes.
     */
    private val missing = ConcurrentHashMap.newKeySet<String>()

    /**
     * Nonzero combo id doubles as the "ids resolved" flag in resolveIds; if the lookup yields 0,
     * resolution is retried on every call.
     */
    private var sComboId = 0
    private var sSignalId = 0
    private var sSignalTypeId = 0
    private var sTypeId = 0
    private var sInoutId = 0
    private var sRoamId = 0
    private var sDataId = 0
    private var sSpeedId = 0

    private var sSpeedView: TextView? = null
    private var sClusterRoot: View? = null
    /**
     * Measured ink height of the network-speed text in pixels; 0 means not yet measured, and
     * targetDensity then falls back to the screen density.
     */
    private var sNetSpeedInkPx = 0
    private var sRefTextSize = 0f
    private var sRefLineSpacing = 0f
    /**
     * Target density used by the last icon swap; one global value for all views, compared in
     * applyIcon to spot a scale change.
     */
    private var sAppliedDensity = 0

    @Volatile private var sHitEmbedded = 0
    @Volatile private var sHitTheme = 0
    @Volatile private var sMissName = 0

    /**
     * Delays in milliseconds for the follow-up passes that apply posts after its immediate pass.
     */
    private val RETRY_MS = longArrayOf(60L, 250L, 700L)
    /**
     * Delays in milliseconds for successive attempts to measure the speed text; attempt i waits
     * RECHECK_MS[i], so the first attempt is posted with no delay.
     */
    private val RECHECK_MS = longArrayOf(0, 120, 400, 1200, 3000)

    // 原资源名前缀 -> stacked 资源名前缀
    private val PREFIXES = arrayOf(
        "stat_sys_signal_five_" to "stat_sys_stacked_signal_five_",
        "stat_sys_signal_" to "stat_sys_stacked_signal_",
        "stat_sys_tjt_signal_" to "stat_sys_tjt_stacked_signal_",
        "ic_statusbar_signal_tjt_" to "ic_statusbar_signal_tjt_stacked_",
        "stat_sys_data_fully_connected_" to "stat_sys_stacked_data_fully_connected_",
        "stat_sys_data_connected_" to "stat_sys_stacked_data_connected_",
    )

    /**
     * Only the first matching suffix is removed, and only at the very end of the mapped name.
     */
    private val DROP_SUFFIXES = arrayOf("_fully", "_small")

    /**
     * Exact resource names that never get a stacked replacement; mapName returns null for them.
     */
    private val EXCLUDE_NAMES = arrayOf(
        "stat_sys_signal_flightmode",
        "stat_sys_signal_carrier_network_change",
        "stat_sys_signal_carrier_network_change_animation",
    )

    /**
     * Theme package zip for SystemUI; bitmapFor and themeZip reopen it when its modification time
     * or size changes.
     */
    private val THEME_ZIP = "/data/themes/skin/$PKG"
    private var sThemeZip: ZipFile? = null
    /**
     * Starts at -1 so the first stamp comparison differs and themeZip opens the zip and clears the
     * caches.
     */
    private var sThemeStamp = -1L
    /**
     * Widest stacked type-icon width seen in any unit, shared across units so all type boxes line
     * up; reset on theme change.
     */
    private var sTypeW = 0

    /**
     * Names tried in order by probeTypeW; the first one that yields a positive drawable width sets
     * the type-box width.
     */
    private val TYPE_PROBES = arrayOf(
        "stat_sys_stacked_data_connected_5g",
        "stat_sys_stacked_data_connected_4g",
        "stat_sys_stacked_data_connected_2g",
        "stat_sys_stacked_data_fully_connected_4g",
        "stat_sys_stacked_signal_type_2g",
    )

    /**
     * Every stacked PNG is treated as 480-dpi artwork; decodePng tags bitmaps with it, and
     * targetDensity scales against it.
     */
    private const val IN_DENSITY = 480
    /**
     * Strips a trailing "_res_0x<hex>" alias suffix from a mapped name.
     */
    private val RES_ALIAS_SUFFIX = Pattern.compile("_res_0x[0-9a-fA-F]+\$")

    /**
     * Bitmap we last set on each ImageView; isOurs checks the view still shows exactly this
     * instance. Weak keys let detached views be collected.
     */
    private val applied = WeakHashMap<ImageView, Bitmap>()
    private val appliedName = WeakHashMap<ImageView, String>()
    /**
     * Last positive resource id passed to the hooked icon setter, kept so repushIcons can re-apply
     * and restoreIcons can reload the system icon.
     */
    private val lastId = WeakHashMap<ImageView, Int>()

    private fun wanted(): Boolean = TrioConfig.appearance().harmonyStacked

    private fun dlog(msg: String) {
        if (!TrioConfig.debugLog()) return
        TrioHooks.log(4, "[StackedSignal] $msg")
    }

    /**
     * Snapshot taken by restructureUnit before it moves views: original parents, child indices and
     * layout params let restoreUnit put views back, and typeW tracks the widest type icon seen in
     * this unit.
     */
    class UnitState(
        val outer: ViewGroup,
        val bars: ViewGroup,
        val data: View?,
        val roam: View?,
        val row: LinearLayout,
        val typeBox: FrameLayout,
        val barsIdx: Int,
        val barsLp: ViewGroup.LayoutParams?,
        val dataIdx: Int,
        val dataLp: ViewGroup.LayoutParams?,
        val roamIdx: Int,
        val roamLp: ViewGroup.LayoutParams?,
        var typeW: Int,
    )

    /**
     * Maps a unit view to its restructure snapshot; presence means the unit is currently
     * restructured.
     */
    private val struct = WeakHashMap<View, UnitState>()
    private val leftSpacer = WeakHashMap<LinearLayout, View>()
    /**
     * Latest token of apply per group; an older apply's delayed retries see a newer token and do
     * nothing.
     */
    private val pending = WeakHashMap<LinearLayout, Any>()
    /**
     * Latest token of scheduleApply per group; only the most recently posted pass runs, and
     * applyGroup clears the entry.
     */
    private val relayout = WeakHashMap<LinearLayout, Any>()
    /**
     * Set once the group's dividers are switched off, so showDividers is assigned only on the
     * first stacked layout.
     */
    private val dividersOff = WeakHashMap<LinearLayout, Boolean>()

    private fun runScheduledApply(layout: LinearLayout, token: Any) {
        /**
         * A token mismatch means a later scheduleApply or an applyGroup already ran for this
         * layout, so this post is skipped.
         */
        if (relayout[layout] != token) return
        applyGroup(layout, "icon")
    }

    /**
     * Collapses bursts of icon changes into one group pass. For example, three icons set in one
     * frame post three runnables, but only the third still matches relayout[layout] and runs.
     */
    private fun scheduleApply(layout: LinearLayout) {
        val token = Any()
        relayout[layout] = token
        layout.post { runScheduledApply(layout, token) }
    }

    /**
     * Once attempt reaches 5 the measuring stops; icons then keep their current scale.
     */
    private fun scheduleRecheck(layout: LinearLayout, attempt: Int) {
        if (attempt >= RECHECK_MS.size) {
            dlog("auto scale: netspeed never measured, keep 100%")
            return
        }
        layout.postDelayed({ recheckScale(layout, attempt) }, RECHECK_MS[attempt])
    }

    private fun recheckScale(layout: LinearLayout, attempt: Int) {
        // Stops the chain for a layout that is no longer attached, so no more rechecks are posted
        // for it.
        if (!layout.isAttachedToWindow) return
        if (!netSpeedInkMeasured(layout)) {
            scheduleRecheck(layout, attempt + 1)
            return
        }
        dlog("auto scale: ref ready (${sNetSpeedInkPx}px), relayout")
        applyGroup(layout, "auto-ref")
    }

    /**
     * o is the hooked cluster object; the Any? argument selects the groupOf overload that searches
     * downward from it for the combo group.
     */
    private fun apply(o: Any?, tag: String) {
        val layout = groupOf(o) ?: return
        rememberRoot(o)
        // One pass right away, then up to three delayed passes guarded by the token; a newer apply
        // on the same layout replaces the token and silences these.
        applyGroup(layout, tag)
        val token = Any()
        pending[layout] = token
        for (delay in RETRY_MS) {
            layout.postDelayed({
                // A retry fires only if no newer apply has replaced the token and the layout is
                // not attached to a window at that moment.
                if (pending[layout] == token && !layout.isAttachedToWindow) {
                    applyGroup(layout, "$tag+$delay")
                }
            }, delay)
        }
    }

    private fun applyGroup(layout: LinearLayout?, tag: String) {
        if (layout == null) return
        val res = layout.context?.resources ?: return
        // The ids must be resolved before unitCount, imageOf and the other lookups, which all
        // treat an id of 0 as "not found".
        resolveIds(res)
        if (sClusterRoot == null) rememberRoot(layout)
        val units = unitCount(layout)
        // Fewer than two visible units carrying a signal icon, or a hidden group, means a
        // single-SIM or absent display, so everything is reverted to stock.
        if (layout.visibility != View.VISIBLE || units < 2) {
            keepOriginal(layout, tag, "single/hidden count=$units vis=${layout.visibility}")
            return
        }
        // Re-applies stacked icons that applyIcon refused while the group had fewer than two
        // units.
        for (i in 0 until layout.childCount) repushIcons(layout.getChildAt(i))
        // The repush may have called scheduleApply; dropping the token here cancels that
        // self-triggered pass, so a pass does not keep queuing another.
        relayout.remove(layout)
        // ready ends true only if every visible unit shows our signal bitmap and has a signal-type
        // view; with no visible units it stays false.
        var ready = false
        for (i in 0 until layout.childCount) {
            val u = layout.getChildAt(i)
            if (u.visibility == View.GONE) continue
            if (!assetsReady(u) || !isUctUnit(u)) {
                ready = false
                break
            }
            ready = true
        }
        if (!ready) {
            keepOriginal(layout, tag, "not ready")
            return
        }
        // A missing speed-text measurement does not block layout: measuring retries in the
        // background, and recheckScale runs another pass once it succeeds.
        if (sNetSpeedInkPx <= 0 && !netSpeedInkMeasured(unit0(layout))) {
            scheduleRecheck(layout, 0)
        }
        for (i in 0 until layout.childCount) {
            val u = layout.getChildAt(i)
            if (u.visibility == View.GONE) continue
            // One failing unit reverts the whole group, including units already restructured in
            // this loop.
            if (!restructureUnit(u) || !pinSize(u)) {
                keepOriginal(layout, tag, "layout failed")
                return
            }
        }
        setOrientation(layout, LinearLayout.VERTICAL)
        if (dividersOff[layout] != true) {
            layout.showDividers = LinearLayout.SHOW_DIVIDER_NONE
            dividersOff[layout] = true
        }
        // The gravity is compared before it is assigned, so an unchanged value triggers no
        // relayout.
        if (layout.gravity != (Gravity.END or Gravity.CENTER_VERTICAL)) {
            layout.gravity = Gravity.END or Gravity.CENTER_VERTICAL
        }
        resetShift(layout)
        applyGaps(layout, 0)
    }

    /**
     * Reverts every child, visible or not; restoreUnit does nothing for units that were never
     * restructured, and restoreIcons touches only icons still showing our bitmap.
     */
    private fun keepOriginal(layout: LinearLayout, tag: String, reason: String) {
        for (i in 0 until layout.childCount) {
            val u = layout.getChildAt(i)
            restoreUnit(u)
            restoreIcons(u)
        }
        // A width of 0 makes setLeftSpacer remove any spacer it added.
        applyGaps(layout, 0)
        setOrientation(layout, LinearLayout.HORIZONTAL)
        resetShift(layout)
        resetGravity(layout)
        dlog("keep original ($tag): $reason")
    }

    private fun repushIcons(unit: View) {
        // An id of 0 means the icon setter was never seen for that view, so there is nothing to
        // re-apply.
        for (rid in intArrayOf(sSignalId, sSignalTypeId, sTypeId, sInoutId, sRoamId)) {
            val iv = imageOf(unit, rid) ?: continue
            val id = lastId[iv] ?: 0
            if (id > 0) applyIcon(iv, id)
        }
    }

    private fun assetsReady(unit: View): Boolean {
        // Readiness depends only on the signal-strength icon: the unit counts as ready once that
        // ImageView displays a bitmap set by applyIcon.
        val iv = imageOf(unit, sSignalId) ?: return false
        return isOurs(iv)
    }

    /**
     * Returns true only when the drawable was actually replaced; that is also the only case that
     * queues a group pass.
     */
    private fun applyIcon(iv: ImageView, iconId: Int): Boolean {
        val group = groupOf(iv)
        // With no combo group or a single unit, tracking is cleared, so isOurs turns false and the
        // group falls back to stock on its next pass.
        if (group == null || unitCount(group) < 2) {
            applied.remove(iv); appliedName.remove(iv)
            return false
        }
        val unit = unitOf(iv, group) ?: return false
        if (!isUctUnit(unit)) return false
        val res = iv.resources ?: return false
        val name = stackedName(res, iconId)
        if (name == null) {
            // Counts icon ids whose resource name has no stacked mapping; statsLines reports the
            // total.
            sMissName++
            return false
        }
        // Nothing is done when this view already shows our bitmap for the same name at the current
        // density. This breaks the loop of a group pass re-pushing icons and an icon swap
        // scheduling another pass.
        if (isOurs(iv) && name == appliedName[iv] && sAppliedDensity == targetDensity(res)) {
            return false
        }
        // A failed load clears tracking, so the view keeps the system drawable that the original
        // call just set.
        val bmp = bitmapFor(res, name) ?: run {
            applied.remove(iv); appliedName.remove(iv)
            return false
        }
        // drawableFor hits the bitmap cache, so the drawable wraps the same instance stored in
        // applied, which is what isOurs compares by identity.
        val d = drawableFor(res, name) ?: return false
        iv.setImageDrawable(d)
        applied[iv] = bmp
        appliedName[iv] = name
        sAppliedDensity = targetDensity(res)
        scheduleApply(group)
        return true
    }

    // 把 [类型图标 | 信号格] 包进一行：typeBox 放类型/漫游图标，原信号容器放信号格与数据箭头
    private fun restructureUnit(unit: View): Boolean {
        // The unit is left untouched and false is returned if any required view is absent; the
        // group pass then reverts the whole group.
        val ctx = unit.context ?: return false
        val res = ctx.resources ?: return false
        resolveIds(res)
        // Idempotent: a unit already in struct is treated as restructured, and no views are moved
        // again.
        if (struct.containsKey(unit)) return true
        val signal = imageOf(unit, sSignalId) ?: return false
        val stype = unit.findViewById<View>(sSignalTypeId) ?: return false
        // The signal icon's parent is the bars container, and its parent, outer, is where the new
        // row goes.
        val old = signal.parent as? ViewGroup ?: return false
        val outer = old.parent as? ViewGroup ?: return false
        val type = unit.findViewById<View>(sTypeId)
        val data = unit.findViewById<View>(sDataId)
        val roam = unit.findViewById<View>(sRoamId)
        // Indices and layout params are captured before any view moves, because removal shifts the
        // indices in outer.
        val dataLp = data?.layoutParams
        val dataIdx = if (data != null) outer.indexOfChild(data) else -1
        val barsLp = old.layoutParams
        val barsIdx = outer.indexOfChild(old)
        val roamLp = roam?.layoutParams
        val roamIdx = if (roam != null) outer.indexOfChild(roam) else -1
        val row = LinearLayout(ctx).apply { orientation = LinearLayout.HORIZONTAL }
        val typeBox = FrameLayout(ctx)
        old.removeView(stype)
        typeBox.addView(stype)
        if (type != null) {
            (type.parent as? ViewGroup)?.removeView(type)
            typeBox.addView(type)
        }
        if (roam != null) {
            (roam.parent as? ViewGroup)?.removeView(roam)
            typeBox.addView(roam)
        }
        // The data view is moved into the bars container, pinned top-start, only when it is a
        // direct child of outer.
        if (data != null && data.parent == outer) {
            outer.removeView(data)
            val p = FrameLayout.LayoutParams(WRAP, WRAP).apply {
                gravity = Gravity.START or Gravity.TOP
            }
            old.addView(data, p)
        }
        outer.removeView(old)
        row.addView(typeBox, LinearLayout.LayoutParams(WRAP, WRAP))
        row.addView(old, LinearLayout.LayoutParams(WRAP, WRAP))
        outer.addView(row, FrameLayout.LayoutParams(WRAP, WRAP))
        // typeW starts at 0; pinSize raises it as it measures our type icons.
        struct[unit] = UnitState(
            outer, old, data, roam, row, typeBox,
            barsIdx, barsLp, dataIdx, dataLp, roamIdx, roamLp, 0,
        )
        return true
    }

    private fun pinSize(unit: View): Boolean {
        // Sizes every piece from intrinsic drawable sizes. For example, a 40x30 signal bitmap with
        // a 20x36 type bitmap gives w=60 and h=36: the unit, outer and row get 60x36, the type box
        // 20x36, and the bars 40x36.
        val st = struct[unit] ?: return false
        val res = unit.resources ?: return false
        val signalIv = imageOf(unit, sSignalId) ?: return false
        val bar = signalIv.drawable ?: return false
        val barW = bar.intrinsicWidth
        val barH = bar.intrinsicHeight
        // A signal drawable without intrinsic size cannot size the row, so the group reverts.
        if (barW <= 0 || barH <= 0) return false
        var typeH = 0
        // Only type icons showing our bitmaps count, so stock icons never widen the box; each
        // width raises both the per-unit and the global maximum.
        for (rid in intArrayOf(sSignalTypeId, sTypeId)) {
            val iv = imageOf(unit, rid) ?: continue
            if (!isOurs(iv)) continue
            val d = iv.drawable ?: continue
            val w = d.intrinsicWidth
            val h = d.intrinsicHeight
            if (w <= 0 || h <= 0) continue
            if (w > st.typeW) st.typeW = w
            if (w > sTypeW) sTypeW = w
            if (h > typeH) typeH = h
        }
        var typeW = maxOf(st.typeW, sTypeW)
        if (typeW == 0) typeW = probeTypeW(res)
        // With no known type width, failure is declared only if some visible type or roam icon
        // actually shows something; otherwise the row is built with a zero-width type box, which
        // setSize then skips.
        if (typeW == 0) {
            val others = intArrayOf(sSignalTypeId, sTypeId, sRoamId)
            for (rid in others) {
                val iv = imageOf(unit, rid) ?: continue
                if (iv.visibility == View.GONE) continue
                if (iv.drawable != null) {
                    dlog("no stacked type asset in theme, cannot size the type box")
                    return false
                }
            }
        }
        st.typeW = maxOf(st.typeW, typeW)
        val w = typeW + barW
        val h = maxOf(barH, typeH)
        setSize(unit, w, h)
        // The row's parent is outer, which is sized the same as the unit.
        setSize(st.row.parent as? View, w, h)
        setSize(st.row, w, h)
        setSize(st.typeBox, typeW, h)
        setSize(st.bars, barW, h)
        for (rid in intArrayOf(sSignalTypeId, sTypeId, sRoamId)) {
            pinIcon(unit, rid, typeW, h)
        }
        for (rid in intArrayOf(sSignalId, sInoutId)) pinIcon(unit, rid, barW, h)
        val data = st.data
        // The data group spans the whole row, while the in/out arrows inside it take the bar
        // width, so they overlay the bars.
        if (data is ViewGroup) {
            setSize(data, w, h)
            val d = imageOf(data, sInoutId)
            if (d != null && d.parent == data) setSize(d, barW, h)
        }
        // Stacked bitmaps can be taller than the original slot, so clipping is turned off on the
        // unit and its nearest ancestors.
        relaxClip(unit)
        (unit.layoutParams as? LinearLayout.LayoutParams)?.let { lp ->
            if (lp.topMargin != 0 || lp.bottomMargin != 0) {
                lp.topMargin = 0
                lp.bottomMargin = 0
                unit.layoutParams = lp
            }
        }
        return true
    }

    private fun restoreUnit(unit: View): UnitState? {
        // Removing the snapshot first means a repeated call returns null and moves nothing.
        val st = struct.remove(unit) ?: return null
        unit.findViewById<View>(sSignalTypeId)?.let {
            if (it.parent === st.typeBox) {
                st.typeBox.removeView(it)
                // The signal-type icon goes back into the bars container, appended after its
                // current children.
                st.bars.addView(it)
            }
        }
        unit.findViewById<View>(sTypeId)?.let {
            if (it.parent === st.typeBox) {
                st.typeBox.removeView(it)
                (st.data as? ViewGroup)?.addView(it, 0)
            }
        }
        st.roam?.let { if (it.parent === st.typeBox) st.typeBox.removeView(it) }
        // The data view is detached only if it had an index in outer; the re-adds below then put
        // it back.
        if (st.dataIdx >= 0) st.data?.let { d -> (d.parent as? ViewGroup)?.removeView(d) }
        if (st.bars.parent === st.row) st.row.removeView(st.bars)
        if (st.row.parent === st.outer) st.outer.removeView(st.row)
        if (st.data != null && st.data.parent == null) {
            // Views are re-added in the order data, roam, bars, each at its recorded index clamped
            // to the current child count. For example, index 3 with only 2 children becomes 2.
            st.outer.addView(st.data, st.dataIdx.coerceIn(0, st.outer.childCount), st.dataLp ?: wrapParams())
        }
        if (st.roam != null && st.roam.parent == null) {
            st.outer.addView(st.roam, st.roamIdx.coerceIn(0, st.outer.childCount), st.roamLp ?: wrapParams())
        }
        if (st.bars.parent == null) {
            st.outer.addView(st.bars, st.barsIdx.coerceIn(0, st.outer.childCount), st.barsLp ?: wrapParams())
        }
        // Every touched view gets WRAP_CONTENT in both dimensions.
        resetSize(unit)
        resetSize(st.outer)
        resetSize(st.typeBox)
        resetSize(st.bars)
        resetSize(st.data)
        for (rid in intArrayOf(sSignalTypeId, sTypeId, sRoamId, sSignalId, sInoutId)) {
            resetSize(unit.findViewById(rid))
        }
        return st
    }

    /**
     * Keeps at most one spacer per layout, inserted at index; px <= 0 removes it, and a spacer
     * that was moved to another parent is forgotten and a new one is made.
     */
    private fun setLeftSpacer(layout: LinearLayout?, px: Int, index: Int) {
        layout ?: return
        var sp = leftSpacer[layout]
        if (sp != null && sp.parent != layout) sp = null
        if (px <= 0) {
            if (sp != null) {
                layout.removeView(sp)
                leftSpacer.remove(layout)
            }
            return
        }
        if (sp == null) {
            val v = View(layout.context)
            // The spacer is one pixel tall, so it only adds width.
            v.layoutParams = LinearLayout.LayoutParams(px, 1)
            layout.addView(v, maxOf(0, index))
            leftSpacer[layout] = v
        } else {
            val lp = sp.layoutParams
            // Only the width is updated, and only when it changed, to avoid needless relayouts.
            if (lp != null && lp.width != px) {
                lp.width = px
                sp.layoutParams = lp
            }
        }
    }

    private fun resolveIds(res: Resources) {
        // The ids are looked up once per process, keyed on the combo id being found.
        if (sComboId != 0) return
        sComboId = id(res, "mobile_combo")
        sSignalId = id(res, "mobile_signal")
        sSignalTypeId = id(res, "mobile_signal_type")
        sTypeId = id(res, "mobile_type")
        sInoutId = id(res, "mobile_inout")
        sRoamId = id(res, "uct_mobile_type_roam")
        sDataId = id(res, "mobile_data")
        sSpeedId = id(res, "speed")
        dlog("ids combo=$sComboId signal=$sSignalId type=$sSignalTypeId")
    }

    private fun id(res: Resources, name: String): Int =
        try { res.getIdentifier(name, "id", PKG) } catch (_: Throwable) { 0 }

    /**
     * Upward search: walks at most 16 ancestors of view and returns the first one whose id is the
     * combo id, provided it is a LinearLayout.
     */
    private fun groupOf(view: View?): LinearLayout? {
        view ?: return null
        val res = view.resources ?: return null
        resolveIds(res)
        if (sComboId == 0) return null
        var cur: View? = view
        repeat(16) {
            val p = cur?.parent as? View ?: return null
            cur = p
            if (p.id == sComboId) return p as? LinearLayout
        }
        return null
    }

    /**
     * Downward search from a hooked cluster object; callers passing a typed View reach the upward
     * overload instead.
     */
    private fun groupOf(o: Any?): LinearLayout? {
        val view = o as? View ?: return null
        val res = view.resources ?: return null
        resolveIds(res)
        if (sComboId == 0) return null
        return try { view.findViewById<LinearLayout?>(sComboId) } catch (_: Throwable) { null }
    }

    /**
     * Falls back to the group itself when no child holds a signal icon; netSpeedInkMeasured only
     * checks it for null.
     */
    private fun unit0(group: LinearLayout): View {
        for (i in 0 until group.childCount) {
            val u = group.getChildAt(i)
            if (u.findViewById<View?>(sSignalId) != null) return u
        }
        return group
    }

    /**
     * Returns the direct child of group that contains view, searching up to 16 levels.
     */
    private fun unitOf(view: View, group: LinearLayout): View? {
        var cur: View? = view
        repeat(16) {
            val p = cur?.parent as? View ?: return null
            if (p == group) return cur
            cur = p
        }
        return null
    }

    /**
     * Counts visible children that contain a signal icon; GONE units do not count, so one hidden
     * SIM reads as single-SIM.
     */
    private fun unitCount(group: LinearLayout): Int {
        var n = 0
        for (i in 0 until group.childCount) {
            val u = group.getChildAt(i)
            if (u.visibility == View.GONE) continue
            if (u.findViewById<View?>(sSignalId) != null) n++
        }
        return n
    }

    private fun imageOf(view: View?, rid: Int): ImageView? {
        view ?: return null
        if (rid == 0) return null
        return try { view.findViewById<ImageView?>(rid) } catch (_: Throwable) { null }
    }

    /**
     * True only while the view's drawable wraps the exact bitmap instance we stored, so any
     * drawable set later by system code makes it false.
     */
    private fun isOurs(iv: ImageView?): Boolean {
        iv ?: return false
        val ours = applied[iv] ?: return false
        val cur = iv.drawable as? BitmapDrawable ?: return false
        return cur.bitmap === ours
    }

    /**
     * A unit counts only if it has a signal-type view; without one, applyIcon and applyGroup leave
     * it alone.
     */
    private fun isUctUnit(unit: View?): Boolean {
        unit ?: return false
        if (sSignalTypeId == 0) return false
        return try { unit.findViewById<View?>(sSignalTypeId) != null } catch (_: Throwable) { false }
    }

    private fun findSpeedIn(v: View): TextView? {
        if (sSpeedId == 0) return null
        return try { v.findViewById<TextView?>(sSpeedId) } catch (_: Throwable) { null }
    }

    /**
     * Checks o and up to four ancestors for the first view that contains the speed text; when that
     * view changes, the cached speed view and ink height are reset.
     */
    private fun rememberRoot(o: Any?) {
        var v = o as? View ?: return
        repeat(5) {
            if (findSpeedIn(v) != null) {
                if (sClusterRoot !== v) {
                    sClusterRoot = v
                    sSpeedView = null
                    sNetSpeedInkPx = 0
                }
                return
            }
            val p = v.parent as? View ?: return
            v = p
        }
    }

    // 网速文字实际墨迹高度（首行字形顶到末行字形底）
    private fun netSpeedInkHeight(): Int {
        // The cached height holds while the text size and extra line spacing are unchanged; a
        // change in text content alone does not trigger remeasurement.
        val root = sClusterRoot ?: return 0
        val v = sSpeedView ?: (findSpeedIn(root) ?: return 0).also { sSpeedView = it }
        val size = v.textSize
        val extra = v.lineSpacingExtra
        if (sNetSpeedInkPx > 0 && size == sRefTextSize && extra == sRefLineSpacing) {
            return sNetSpeedInkPx
        }
        val p = Paint().apply { textSize = size }
        val fm = p.fontMetrics
        // One line pitch comes from the font metrics, where ascent is negative.
        val layoutH = fm.descent - fm.ascent
        if (layoutH <= 0f) return 0
        val lines = v.text?.toString().splitLines()
        val lastLine = lines.lastOrNull() ?: ""
        val bot = Rect(); p.getTextBounds(lastLine, 0, lines.lastOrNull()?.length ?: 0, bot)
        val firstLine = lines.firstOrNull() ?: ""
        val top = Rect(); p.getTextBounds(firstLine, 0, lines.firstOrNull()?.length ?: 0, top)
        // The pitch covers the lines after the first, plus the span from the first line's glyph
        // top to the last line's glyph bottom. For example, two lines with ascent -30, descent 8
        // and extra 2 give 40, plus bot.bottom 6 minus top.top -22, so 68.
        val h = Math.round((layoutH + extra) * (lines.size - 1) + bot.bottom - top.top)
        // A non-positive result leaves the previous cached value, possibly 0, in place.
        if (h > 0) {
            sNetSpeedInkPx = h
            sRefTextSize = size
            sRefLineSpacing = extra
        }
        return sNetSpeedInkPx
    }

    private fun netSpeedInkMeasured(unit: View?): Boolean {
        unit ?: return false
        return netSpeedInkHeight() > 0
    }

    private fun String?.splitLines(): List<String> =
        this.orEmpty().split('\n').filter { it.isNotBlank() }.ifEmpty { listOf("8", "K/s") }

    // 以网速墨迹高度为参照缩放：墨迹 60px 对应 480dpi 素材原尺寸
    private fun targetDensity(res: Resources): Int {
        // The density scales the 480-dpi bitmaps. For example, 45px of ink gives 45*480/60 = 360,
        // so icons draw at 0.75 of their pixel size; the result is at least 1.
        val ink = netSpeedInkHeight()
        return if (ink > 0) {
            kotlin.math.max(1, Math.round(ink * 480.0 / 60.0).toInt())
        } else {
            // Without a measurement, the screen density is used, so a 60px bitmap on a 440-dpi
            // screen draws at 55px.
            res.displayMetrics.densityDpi
        }
    }

    private fun setSize(view: View?, w: Int, h: Int) {
        // Any zero dimension leaves the view untouched; pinSize relies on this when the type width
        // is 0.
        if (w == 0 || h == 0) return
        view ?: return
        val lp = view.layoutParams ?: run {
            val p = view.parent ?: return
            // A view without layout params gets new params only under a LinearLayout or
            // FrameLayout parent.
            val created = when (p) {
                is LinearLayout -> LinearLayout.LayoutParams(w, h)
                is FrameLayout -> FrameLayout.LayoutParams(w, h)
                else -> return
            }
            view.layoutParams = created
            return
        }
        // Params are reassigned only on a change, since assigning them requests a new layout.
        if (lp.width != w || lp.height != h) {
            lp.width = w
            lp.height = h
            view.layoutParams = lp
        }
    }

    private fun pinIcon(unit: View, rid: Int, w: Int, h: Int) {
        val iv = imageOf(unit, rid) ?: return
        if (iv.visibility == View.GONE) return
        setSize(iv, w, h)
    }

    private fun resetSize(view: View?) {
        val lp = view?.layoutParams ?: return
        // Params that are already WRAP_CONTENT both ways are left alone, avoiding a relayout.
        if (lp.width == WRAP && lp.height == WRAP) return
        lp.width = WRAP
        lp.height = WRAP
        view.layoutParams = lp
    }

    private fun setOrientation(layout: LinearLayout?, value: Int) {
        if (layout != null && layout.orientation != value) layout.orientation = value
    }

    private fun applyGaps(layout: LinearLayout, left: Int) {
        // The spacer goes into the grandparent of the combo group, just before the group's parent.
        val wrap = gapRoot(layout) ?: return
        try {
            val idx = wrap.indexOfChild(layout.parent as View)
            setLeftSpacer(wrap, left, idx)
        } catch (t: Throwable) {
            dlog("gaps error: $t")
        }
    }

    /**
     * Returns the combo group's grandparent, or null when that is not a LinearLayout.
     */
    private fun gapRoot(layout: LinearLayout): LinearLayout? {
        val wrap = layout.parent as? View ?: return null
        return wrap.parent as? LinearLayout
    }

    private fun resetShift(layout: LinearLayout?) {
        layout ?: return
        if (layout.translationY == 0f) return
        layout.translationY = 0f
    }

    private fun resetGravity(layout: LinearLayout?) {
        if (layout != null && layout.gravity != (Gravity.START or Gravity.TOP)) {
            layout.gravity = Gravity.START or Gravity.TOP
        }
    }

    /**
     * Covers the view itself and up to three ancestors.
     */
    private fun relaxClip(view: View) {
        var cur: View? = view
        repeat(4) {
            val v = cur ?: return
            if (v is ViewGroup) {
                v.clipChildren = false
                v.clipToPadding = false
            }
            cur = v.parent as? View
        }
    }

    /**
     * Tracking is cleared first, so a failed reload still stops the icon from counting as ours.
     */
    private fun restoreIcons(unit: View) {
        for (rid in intArrayOf(sSignalId, sSignalTypeId, sTypeId, sInoutId, sRoamId)) {
            val iv = imageOf(unit, rid) ?: continue
            if (!isOurs(iv)) continue
            val id = lastId[iv] ?: 0
            applied.remove(iv)
            appliedName.remove(iv)
            if (id <= 0) continue
            try {
                // The system drawable is reloaded from the remembered resource id through the
                // view's own context.
                iv.setImageDrawable(iv.context.getDrawable(id))
            } catch (t: Throwable) {
                dlog("restore icon failed: $t")
            }
        }
    }

    /**
     * The original setter runs first so the system icon is in place; the stacked one then replaces
     * it, and the original result is always returned.
     */
    private fun interceptIcon(chain: XposedInterface.Chain): Any? {
        val result = chain.proceed()
        if (!wanted()) return result
        try {
            val iv = chain.getArg(0) as? ImageView ?: return result
            val id = (chain.getArg(1) as? Number)?.toInt() ?: return result
            // A non-positive id clears all tracking for the view, so it is neither repushed nor
            // restored later.
            if (id <= 0) {
                applied.remove(iv)
                appliedName.remove(iv)
                lastId.remove(iv)
                return result
            }
            lastId[iv] = id
            applyIcon(iv, id)
        } catch (t: Throwable) {
            dlog("icon hook error: $t")
        }
        return result
    }

    /**
     * Runs the hooked lifecycle method first, then a group pass on the object it was called on;
     * errors are logged and never reach SystemUI.
     */
    private fun interceptAfter(tag: String, chain: XposedInterface.Chain): Any? {
        val result = chain.proceed()
        if (!wanted()) return result
        try {
            apply(chain.getThisObject(), tag)
        } catch (t: Throwable) {
            dlog("$tag error: $t")
        }
        return result
    }

    private fun stackedName(res: Resources, iconId: Int): String? {
        // containsKey is needed because null results are cached too, so names with no mapping are
        // not looked up again.
        if (nameCache.containsKey(iconId)) return nameCache[iconId]
        val out = try {
            val full = res.getResourceName(iconId)
            val slash = full.indexOf('/')
            // getResourceName gives "package:type/entry", and only the entry after the slash is
            // mapped.
            if (slash > 0) mapName(full.substring(slash + 1)) else null
        } catch (_: Throwable) {
            null
        }
        nameCache[iconId] = out
        return out
    }

    /**
     * For example, "stat_sys_signal_4_fully" matches the second prefix, giving
     * "stat_sys_stacked_signal_4_fully", then drops "_fully" to give "stat_sys_stacked_signal_4".
     * PREFIXES is tried in order, so the more specific "five" prefix wins over the general one.
     */
    private fun mapName(name: String?): String? {
        name ?: return null
        if (EXCLUDE_NAMES.any { it == name }) return null
        if ("single_stat_sys_signal_connected" == name) {
            return "single_stacked_stat_sys_signal_connected"
        }
        val p = PREFIXES.firstNotNullOfOrNull { s ->
            if (name.startsWith(s.first)) s.second + name.substring(s.first.length) else null
        } ?: return null
        var of = p
        // The suffix drop runs before the alias strip, so a name ending "_fully_res_0x…" keeps
        // "_fully".
        for (s in DROP_SUFFIXES) {
            if (of.endsWith(s)) {
                of = of.substring(0, of.length - s.length)
                break
            }
        }
        return RES_ALIAS_SUFFIX.matcher(of).replaceAll("")
    }

    /**
     * Maps an icon resource id to its stacked name or null; themeZip clears it on theme change.
     */
    private val nameCache = HashMap<Int, String?>()

    private fun bitmapFor(res: Resources, name: String): Bitmap? {
        // Checking the stamp first means a changed theme zip empties the caches before they are
        // read.
        if (themeStamp(File(THEME_ZIP)) != sThemeStamp) themeZip()
        bitmapCache[name]?.let { return it }
        if (missing.contains(name)) return null
        val bmp = loadBitmap(res, name)
        if (bmp == null) {
            missing.add(name)
            dlog("missing in theme: $name")
        } else {
            bitmapCache[name] = bmp
        }
        return bmp
    }

    private fun drawableFor(res: Resources, name: String): Drawable? {
        val bmp = bitmapFor(res, name) ?: return null
        // Each call builds a new drawable around the shared cached bitmap and sets its target
        // density at that moment.
        val d = BitmapDrawable(res, bmp)
        val td = targetDensity(res)
        if (td > 0) d.setTargetDensity(td)
        return d
    }

    private fun loadBitmap(res: Resources, name: String): Bitmap? {
        // Assets bundled in the module win over the theme zip; an embedded hit is counted even if
        // decoding then fails.
        loadEmbedded(name)?.let { bytes ->
            sHitEmbedded++
            return decodePng(bytes, "embedded:$name")
        }
        return loadFromTheme(res, name)?.also { sHitTheme++ }
    }

    private fun loadFromTheme(res: Resources, name: String): Bitmap? {
        val zip = themeZip() ?: return null
        // Directories are tried from most to least specific; the first one containing the entry
        // decides, and a decode failure there returns null without trying the rest.
        for (d in dirs(res)) {
            val e = zip.getEntry("$d$name.png") ?: continue
            return try {
                zip.getInputStream(e).use { decodePng(it.readBytes(), "theme:$d$name") }
            } catch (_: Throwable) {
                null
            }
        }
        return null
    }

    /**
     * Combines modification time and size into one number; a missing file gives 0 for both, so its
     * stamp is 0.
     */
    private fun themeStamp(f: File): Long = (f.lastModified() shl 20) xor f.length()

    // 主题包按修改时间与大小识别变化，变化后清空所有缓存
    private fun themeZip(): ZipFile? {
        // Reopening also resets nameCache and the shared type width, so every later lookup starts
        // fresh.
        val f = File(THEME_ZIP)
        val stamp = themeStamp(f)
        val cur = sThemeZip
        if (cur != null && stamp == sThemeStamp) return cur
        try { cur?.close() } catch (_: Throwable) {}
        sThemeZip = null
        sThemeStamp = stamp
        bitmapCache.clear()
        missing.clear()
        nameCache.clear()
        sTypeW = 0
        var zip: ZipFile? = null
        try {
            zip = ZipFile(f)
            sThemeZip = zip
        } catch (t: Throwable) {
            dlog("theme zip unavailable: $t")
        }
        return zip
    }

    private fun loadEmbedded(name: String): ByteArray? {
        val src = sModuleApk ?: return null
        return try {
            // The module APK is opened for each lookup and closed by use; entries live under
            // assets/stacked/.
            ZipFile(File(src)).use { zip ->
                val e = zip.getEntry("$ASSET_DIR$name.png") ?: return null
                zip.getInputStream(e).use { it.readBytes() }
            }
        } catch (t: Throwable) {
            dlog("asset read failed $name: $t")
            null
        }
    }

    /**
     * Widths come from drawables already scaled by targetDensity, and the first positive width is
     * kept globally.
     */
    private fun probeTypeW(res: Resources): Int {
        if (sTypeW > 0) return sTypeW
        for (n in TYPE_PROBES) {
            val d = drawableFor(res, n) ?: continue
            val w = d.intrinsicWidth
            if (w > 0) {
                sTypeW = w
                return w
            }
        }
        return 0
    }

    /**
     * Night and landscape configurations add variant folders ahead of the generic ones: a night
     * landscape device searches four night folders, while a day portrait device searches two.
     */
    private fun dirs(res: Resources): Array<String> {
        val cfg = res.configuration
        val night = (cfg.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
            Configuration.UI_MODE_NIGHT_YES
        val land = cfg.orientation == Configuration.ORIENTATION_LANDSCAPE
        val out = ArrayList<String>(4)
        if (night) {
            if (land) out += "night/res/drawable-sw360dp-land-xxhdpi/"
            if (land) out += "night/res/drawable-land-xxhdpi/"
            out += "night/res/drawable-sw360dp-xxhdpi/"
            out += "night/res/drawable-xxhdpi/"
        } else {
            if (land) out += "res/drawable-sw360dp-land-xxhdpi/"
            if (land) out += "res/drawable-land-xxhdpi/"
            out += "res/drawable-sw360dp-xxhdpi/"
            out += "res/drawable-xxhdpi/"
        }
        return out.toTypedArray()
    }

    private fun decodePng(bytes: ByteArray, label: String): Bitmap? = try {
        // inScaled false keeps the PNG's pixels unchanged; the 480 tag makes BitmapDrawable scale
        // relative to the target density.
        val opts = BitmapFactory.Options().apply {
            inDensity = IN_DENSITY
            inScaled = false
        }
        val bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.size, opts)
        bmp?.density = IN_DENSITY
        bmp
    } catch (t: Throwable) {
        dlog("decode failed $label: $t")
        null
    }

    /**
     * Prefix for hook ids and HookReport keys, so stacked-icon entries are grouped together.
     */
    private fun keepTag(tag: String): String = "stacked:$tag"

    private fun hookAfter(
        module: XposedModule,
        cls: Class<*>?,
        tag: String,
        params: Array<Class<*>?>,
        triggerTag: String,
    ): Int {
        // A null parameter class means a type could not be loaded; the hook is skipped and a
        // failure is recorded.
        if (params.any { it == null }) {
            TrioHooks.log(module, "stacked skip ${cls?.simpleName}.$tag: parameter class missing")
            HookReport.record(keepTag(tag), cls?.name ?: triggerTag, false, "参数类缺失：$tag(${params.size} 个参数)")
            return 0
        }
        // Each outcome is recorded in HookReport; the return value, 1 for installed and 0
        // otherwise, feeds the total in install.
        val m = methodNamed(cls, tag, params) ?: run {
            TrioHooks.log(module, "stacked skip ${cls?.simpleName}.$tag: method not found")
            val reason = if (cls == null) "类不存在：$triggerTag"
                else "方法签名不匹配：${cls.name}#$tag(${params.size} 个参数)"
            HookReport.record(keepTag(tag), cls?.name ?: triggerTag, false, reason)
            return 0
        }
        return try {
            module.hook(m).setId(keepTag(tag)).intercept { chain -> interceptAfter(triggerTag, chain) }
            HookReport.record(keepTag(tag), "${m.declaringClass.name}#$tag", true)
            1
        } catch (t: Throwable) {
            TrioHooks.log(module, "stacked skip ${cls?.simpleName}.$tag: $t")
            HookReport.record(keepTag(tag), "${m.declaringClass.name}#$tag", false, "挂载异常：${t.javaClass.simpleName}: ${t.message}")
            0
        }
    }

    /**
     * Hooks the static-looking helper setIconForView on the given utility class with
     * interceptIcon; reporting and the 1/0 count work as in hookAfter.
     */
    private fun hookIcon(
        module: XposedModule,
        cls: Class<*>?,
        tag: String,
        params: Array<Class<*>?>,
    ): Int {
        if (params.any { it == null }) {
            TrioHooks.log(module, "stacked skip $tag.setIconForView: parameter class missing")
            HookReport.record(keepTag("${tag}.setIconForView"), cls?.name ?: tag, false, "参数类缺失：HwImageView 未找到")
            return 0
        }
        val m = methodNamed(cls, "setIconForView", params) ?: run {
            TrioHooks.log(module, "stacked skip $tag.setIconForView: method not found")
            val reason = if (cls == null) "类不存在：$tag"
                else "方法签名不匹配：${cls.name}#setIconForView(2 个参数)"
            HookReport.record(keepTag("${tag}.setIconForView"), cls?.name ?: tag, false, reason)
            return 0
        }
        return try {
            module.hook(m).setId(keepTag("${tag}.setIconForView")).intercept { chain -> interceptIcon(chain) }
            HookReport.record(keepTag("${tag}.setIconForView"), "${m.declaringClass.name}#setIconForView", true)
            1
        } catch (t: Throwable) {
            TrioHooks.log(module, "stacked skip $tag.setIconForView: $t")
            HookReport.record(keepTag("${tag}.setIconForView"), "${m.declaringClass.name}#setIconForView", false, "挂载异常：${t.javaClass.simpleName}: ${t.message}")
            0
        }
    }

    /**
     * Searches only methods declared directly on cls, matching each parameter type by identity,
     * and makes the match accessible.
     */
    private fun methodNamed(cls: Class<*>?, name: String, params: Array<Class<*>?>): Method? {
        cls ?: return null
        return try {
            cls.declaredMethods.firstOrNull { m ->
                m.name == name &&
                    m.parameterTypes.size == params.size &&
                    m.parameterTypes.indices.all { m.parameterTypes[it] === params[it] }
            }?.apply { isAccessible = true }
        } catch (_: Throwable) {
            null
        }
    }

    /**
     * Used by restoreUnit when a view had no layout params before it was moved.
     */
    private fun wrapParams(): ViewGroup.LayoutParams = FrameLayout.LayoutParams(WRAP, WRAP)

    /**
     * Records which cluster and image classes loaded, whether the theme zip is readable and how
     * many PNGs sit under assets/stacked/; the count is -1 when the APK path is unknown or
     * unreadable.
     */
    private fun probeEnvironment(sysCls: Class<*>?, sysInnerCls: Class<*>?, mirrorCls: Class<*>?, honorCls: Class<*>?) {
        fun mark(label: String, present: Boolean) = HookReport.addStacked("$label=${if (present) "存在" else "缺失"}")
        mark("SignalClusterView", sysCls != null)
        mark("SignalClusterView\$2", sysInnerCls != null)
        mark("HwSignalClusterView", mirrorCls != null)
        mark("HwImageView", honorCls != null)
        val zipFile = File(THEME_ZIP)
        HookReport.addStacked(
            "主题包 $THEME_ZIP=" + (if (zipFile.canRead()) "可读 ${zipFile.length()} 字节" else "不可读"),
        )
        val inner = sModuleApk?.let { path ->
            try {
                ZipFile(File(path)).use { z ->
                    Collections.list(z.entries()).count { it.name.startsWith(ASSET_DIR) && it.name.endsWith(".png") }
                }
            } catch (_: Throwable) {
                -1
            }
        } ?: -1
        HookReport.addStacked("内置 stacked PNG=$inner")
    }

    fun install(module: XposedModule, cl: ClassLoader) {
        // Set before any hook is installed, so the first icon swap can already read embedded
        // assets.
        sModuleApk = module.moduleApplicationInfo.sourceDir
        val sysCls = Refl.cls("com.android.systemui.statusbar.SignalClusterView", cl)
        val sysInnerCls = Refl.cls("com.android.systemui.statusbar.SignalClusterView\$2", cl)
        val mirrorCls = Refl.cls("com.android.systemui.statusbar.HwSignalClusterView", cl)
        val honorCls = Refl.cls("com.hihonor.uikit.phone.hwimageview.widget.HwImageView", cl)
        probeEnvironment(sysCls, sysInnerCls, mirrorCls, honorCls)
        // Counts installed hooks out of six attempts; a missing class or signature only lowers the
        // count.
        var n = 0
        n += hookIcon(module, Refl.cls("com.android.systemui.utils.HnSignalUtils", cl), "HnSignalUtils",
            arrayOf<Class<*>?>(ImageView::class.java, Int::class.javaPrimitiveType))
        n += hookIcon(module, Refl.cls("com.android.systemui.utils.HwSignalUtil", cl), "HwSignalUtil",
            arrayOf<Class<*>?>(honorCls, Int::class.javaPrimitiveType, Boolean::class.javaPrimitiveType))
        n += hookAfter(module, sysInnerCls, "addSignalView", arrayOf<Class<*>?>(Int::class.javaPrimitiveType), "addSignalView")
        n += hookAfter(module, sysCls, "onFinishInflate", emptyArray<Class<*>?>(), "inflate")
        n += hookAfter(module, sysCls, "onAttachedToWindow", emptyArray<Class<*>?>(), "attach")
        n += hookAfter(module, mirrorCls, "applyHonor",
            arrayOf<Class<*>?>(Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType), "applyHonor")
        TrioHooks.log(module, "StackedSignal installed, hooks=$n apk=$sModuleApk")
    }

    /**
     * The missing set is concurrent, so its iteration order is not fixed and the up to five
     * examples shown can vary.
     */
    fun statsLines(): List<String> = listOf(
        "图标命中=内置 $sHitEmbedded 次 / 主题包 $sHitTheme 次",
        "名称未匹配=$sMissName 次，资源缺失=${missing.size} 个",
    ) + if (missing.isNotEmpty()) listOf("缺失示例=" + missing.take(5).joinToString(", ")) else emptyList()
}
