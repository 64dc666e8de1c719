/*
 * Exercises the Layout tab's feature controls in two ways: through AppScreen from the app's start,
 * and by hosting single composables in a bare ComponentActivity. The bare-activity path has its
 * own semantics lookup. It gathers nodes from the activity and from each showing dialog, climbs
 * from a text node to its nearest clickable ancestor, invokes OnClick, then idles the main looper
 * for a second. Every test writes settings through one SettingsRepository and reads them back,
 * often as the titles of the toggles that enabledToggles returns, to compare before and after. The
 * cases cover each toggle's turnOff, close all with undo, the stacked confirm and source link, the
 * content rows, the enabled-items sheet, the effective scope, the style tiles and the preview's
 * scene and theme chips.
 */
package io.github.bralefen.honorduo.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import java.time.Duration
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.state.ToggleableState
import io.github.bralefen.honorduo.R
import io.github.bralefen.honorduo.model.Prefs
import io.github.bralefen.honorduo.example.AppScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LayoutTabTest {
    private val app = RuntimeEnvironment.getApplication()
    private val repo = SettingsRepository(app)
    /**
     * Set up once per test instance; show() replaces its content view, so each call starts a new
     * composition.
     */
    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()

    /** Features on, from every lambda family of the FeatureToggle table. */
    private fun turnSomeOn() {
        // Eleven setters in all, matching the at-least-11 check in
        // eachFeatureToggleTurnsOffTheSettingItReads.
        repo.setEnabled(true)
        repo.setDualSignalLabel(true)
        repo.setShadeLunar(true)
        repo.setStackedSignal(true)
        repo.setClockDate(true)
        repo.setTrioBtBattery(2)
        repo.setPerfTemp(true)
        repo.setHideSim2(true)
        repo.setAntiBurnIn(true)
        repo.setTrioKeepIcons(true)
        repo.setTrioMorphToast(true)
    }

    /**
     * Titles of the toggles currently on, in the order enabledToggles returns them, so whole lists
     * can be compared before and after a change.
     */
    private fun titles() = BatchDisableControlsKt.enabledToggles(repo.read()).map { app.getString(it.titleRes) }

    private fun show(content: @Composable () -> Unit) {
        activity.setContentView(ComposeView(activity).apply { setContent(content) })
        // Lets the first composition and its posted work run before any node is looked up.
        idle()
    }

    /**
     * Advances the main looper's clock by one second, running everything due within it.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /**
     * Finds Compose hosts by walking child views, collecting every view that is a ViewRootForTest.
     */
    private fun roots(view: View): List<ViewRootForTest> = when (view) {
        is ViewRootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { roots(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Every semantics node of the activity and of the dialogs on show. */
    private fun nodes(): List<SemanticsNode> =
        (listOf(activity.window.decorView) + ShadowDialog.getShownDialogs().filter { it.isShowing }.map { it.window!!.decorView })
            .flatMap(::roots).flatMap { it.semanticsOwner.getAllSemanticsNodes(false) }

    /**
     * Joins a node's text parts into one string; a node with no text gives null and never matches
     * a label.
     */
    private fun text(node: SemanticsNode) = node.config.getOrNull(SemanticsProperties.Text)?.joinToString { it.text }

    /** The clickable node that holds the last text [label] on show. */
    private fun clickable(label: String): SemanticsNode {
        // last picks the final match, so a label in a showing dialog wins over the same label on
        // the page behind, because dialog nodes follow the activity's in nodes().
        var node: SemanticsNode? = nodes().last { text(it) == label }
        // Climbs parents until a node carries OnClick, since the text node itself is often not the
        // clickable one.
        while (node != null && node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
        // Fails with a null-pointer exception if no ancestor is clickable.
        return node!!
    }

    private fun click(label: String) {
        // Invokes the click action directly, then idles so the written setting and recomposition
        // are in place for the next assertion.
        clickable(label).config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    @Test
    fun eachFeatureToggleTurnsOffTheSettingItReads() {
        turnSomeOn()
        val on = BatchDisableControlsKt.enabledToggles(repo.read())
        // At least the eleven features turned on by turnSomeOn must be reported.
        assertTrue(on.size >= 11)
        for ((i, toggle) in on.withIndex()) {
            // Each turnOff runs against the live repository, and the settings are read back before
            // isOn is checked.
            toggle.turnOff.invoke(repo)
            val settings = repo.read()
            // isOn is invoked as a function value and its result is cast to Boolean.
            assertFalse(app.getString(toggle.titleRes), toggle.isOn.invoke(settings) as Boolean)
            // The others stay on: each turnOff clears the one setting its isOn reads.
            on.drop(i + 1).forEach { assertTrue(app.getString(it.titleRes), it.isOn.invoke(settings) as Boolean) }
        }
        // Once every turnOff has run in turn, no toggle is left on.
        assertEquals(emptyList<String>(), titles())
    }

    /** The app on its Layout tab, past the welcome dialog. */
    private fun layoutTab() = AppScreen.start().apply { click(app.getString(R.string.welcome_once)) }

    @Test
    fun closeAllTurnsEveryFeatureOffAndUndoRestoresThem() {
        turnSomeOn()
        val before = titles()
        val screen = layoutTab()
        // Opening the control and confirming are two separate clicks.
        screen.click(app.getString(R.string.batch_close_all_title))
        screen.click(app.getString(R.string.batch_close_all_action))
        assertEquals(emptyList<String>(), titles())
        // With nothing on, the control says so and is disabled; the snackbar's Undo brings them back.
        assertTrue(screen.has(app.getString(R.string.batch_close_all_empty)))
        // The snackbar's undo restores the same titles in the same order.
        screen.click(app.getString(R.string.undo_action))
        assertEquals(before, titles())
    }

    @Test
    fun harmonyStackedAsksBeforeTurningOnAndOpensItsSource() {
        repo.setEnabled(true)
        val screen = layoutTab()
        val title = app.getString(R.string.harmony_stacked_title)
        // The first click only asks, so nothing is written until the confirm action.
        screen.click(title)
        assertFalse(repo.read().harmonyStacked)
        screen.click(app.getString(R.string.harmony_stacked_confirm_action))
        assertTrue(repo.read().harmonyStacked)
        // Turning the feature off needs no confirm.
        screen.click(title)
        assertFalse(repo.read().harmonyStacked)
        screen.click(app.getString(R.string.harmony_stacked_source))
        // The source row starts an activity whose data is the exact STACKED_SOURCE_URL.
        assertEquals(HarmonyStackedControlKt.STACKED_SOURCE_URL, shadowOf(app).nextStartedActivity.dataString)
    }

    @Test
    fun featureSwitchesWriteTheirSettings() {
        repo.setEnabled(true)
        repo.setDualSignal(true)
        show {
            // The settings are held in remembered state, and each row's edit goes through update
            // with the repository and this state.
            val state = remember { mutableStateOf(repo.read()) }
            Column {
                // EffectiveScope's row is GlassDropdown's, whose backdrop classes need a Java 21 runtime.
                for (control in ContentControl.entries - ContentControl.EffectiveScope) {
                    // The edit is cast to a repository function so update can apply it.
                    @Suppress("UNCHECKED_CAST")
                    ContentControlRow(control, state.value, { edit -> update(repo, state, edit as (SettingsRepository) -> Unit) })
                }
            }
        }
        val burnIn = app.getString(R.string.anti_burn_in_title)
        // The prior value is read first, so the toggle is checked whichever way it starts.
        val wasOn = repo.read().antiBurnIn
        click(burnIn)
        assertEquals(!wasOn, repo.read().antiBurnIn)
        // The row's switch shows the new state.
        val switch = clickable(burnIn).children.single { SemanticsProperties.ToggleableState in it.config }
        assertEquals(ToggleableState(!wasOn), switch.config[SemanticsProperties.ToggleableState])
        // Merged icons over dual signal asks first, then turns dual signal off.
        click(app.getString(R.string.master_title))
        // Nothing is written until the exclusive-switch confirm.
        assertFalse(repo.read().mergeIcons)
        click(app.getString(R.string.exclusive_switch_confirm_action))
        assertTrue(repo.read().mergeIcons)
        assertFalse(repo.read().dualSignal)
        // The module master switch turns off the enabled setting.
        click(app.getString(R.string.master_module_title))
        assertFalse(repo.read().enabled)
    }

    @Test
    fun enabledItemsSheetTurnsOneOrAllOffWithUndo() {
        turnSomeOn()
        val before = titles()
        // Collects each undo action the sheet hands out, in order.
        val undo = ArrayList<() -> Unit>()
        // Counts dismissals, so the test can check that closing the sheet calls the callback
        // exactly once.
        var dismissed = 0
        show {
            val state = remember { mutableStateOf(repo.read()) }
            // The sheet's callbacks: edits go through update, each undo action is kept, and
            // dismissals are counted.
            @Suppress("UNCHECKED_CAST")
            BatchDisableControlsKt.EnabledItemsSheet(
                state.value,
                { edit -> update(repo, state, edit as (SettingsRepository) -> Unit) },
                { _, action -> undo += action as () -> Unit },
                { dismissed++ },
                currentComposer,
                0,
            )
        }
        val burnIn = app.getString(R.string.anti_burn_in_title)
        // One switch a row, in the table's order.
        val switches = nodes().filter { SemanticsProperties.ToggleableState in it.config }
        // Assumes the switches come in the same order as titles(), so the anti burn-in switch sits
        // at its title's index.
        switches[before.indexOf(burnIn)].config[SemanticsActions.OnClick].action!!.invoke()
        idle()
        click(app.getString(R.string.enabled_items_close))
        assertEquals(before - burnIn, titles())
        assertEquals(1, dismissed)
        // The first undo action, from the single switch, restores the burn-in setting.
        undo.removeAt(0).invoke()
        idle()
        assertEquals(before, titles())
        // As on the About tab, the same label is clicked twice before every toggle is off.
        click(app.getString(R.string.batch_close_all_action))
        click(app.getString(R.string.batch_close_all_action))
        assertEquals(emptyList<String>(), titles())
        // single() also checks that close all handed out exactly one undo action, since the
        // earlier one was already removed.
        undo.single().invoke()
        assertEquals(before, titles())
    }

    @Test
    fun effectiveScopeChoosesItsPlaces() {
        repo.setEnabled(true)
        val screen = layoutTab()
        screen.click(app.getString(R.string.effective_scope_title))
        // Every place is on: leaving out the shade keeps control centre and keyguard.
        screen.click(app.getString(R.string.scope_option_shade))
        // With every place bit set, clearing the shade leaves SCOPE_BIT_CC or SCOPE_BIT_KEYGUARD.
        assertEquals(Prefs.SCOPE_BIT_CC or Prefs.SCOPE_BIT_KEYGUARD, repo.read().effectiveScope)
    }

    @Test
    fun styleTilesSwitchTheTrioStyleAndDualSignal() {
        repo.setEnabled(true)
        repo.setMergeIcons(false)
        val screen = layoutTab()
        screen.click(app.getString(R.string.trio_style_capsule))
        // Choosing the capsule tile writes style 2 and turns merged icons on.
        assertEquals(2, repo.read().trioStyle)
        assertTrue(repo.read().mergeIcons)
        // The first "ring" is the style tile (the part library further down has one too).
        screen.click(screen.nodes().first { screen.text(it) == app.getString(R.string.trio_style_ring) })
        // The ring tile writes style 0.
        assertEquals(0, repo.read().trioStyle)
        screen.click(screen.nodes().first { screen.text(it) == app.getString(R.string.dual_signal_title) })
        assertTrue(repo.read().dualSignal)
        // Dual signal turns merged icons off, as the confirm case in
        // featureSwitchesWriteTheirSettings does the other way round.
        assertFalse(repo.read().mergeIcons)
    }

    @Test
    fun sceneAndThemeChipsChangeThePreview() {
        val screen = layoutTab()
        // A chip counts as selected when the parent of its text node has Selected set to true; any
        // match is enough, since a label may appear more than once.
        fun selected(label: String) =
            screen.nodes().filter { screen.text(it) == label }.any { it.parent?.config?.getOrNull(SemanticsProperties.Selected) == true }
        assertTrue(selected(app.getString(R.string.drawing_scene_normal)))
        screen.click(app.getString(R.string.drawing_scene_charging))
        assertTrue(selected(app.getString(R.string.drawing_scene_charging)))
        assertFalse(selected(app.getString(R.string.drawing_scene_normal)))
        // The big glyph is redrawn on the dark card once the dark theme chip is chosen.
        assertEquals(0xFFF2F2F7.toInt(), glyphBackground(screen))
        // After the dark chip, the sampled pixel must change to the second fixed colour.
        screen.click(app.getString(R.string.drawing_theme_dark))
        assertTrue(selected(app.getString(R.string.drawing_theme_dark)))
        assertFalse(selected(app.getString(R.string.drawing_theme_system)))
        assertEquals(0xFF1C1B1F.toInt(), glyphBackground(screen))
    }

    /** The top-left pixel of the Layout tab's big glyph preview as it draws now. */
    private fun glyphBackground(screen: AppScreen): Int {
        val glyph = screen.glyph()
        // Draws the glyph into an offscreen ARGB_8888 bitmap, so the check follows the view's own
        // drawing rather than the window's.
        val bitmap = Bitmap.createBitmap(glyph.width, glyph.height, Bitmap.Config.ARGB_8888)
        glyph.draw(Canvas(bitmap))
        return bitmap.getPixel(2, 2)
    }
}
