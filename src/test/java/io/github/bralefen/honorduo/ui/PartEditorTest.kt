package io.github.bralefen.honorduo.ui

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.text.AnnotatedString
import io.github.bralefen.honorduo.R
import io.github.bralefen.honorduo.example.AppScreen
import io.github.bralefen.honorduo.render.TrioZones
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PartEditorTest {
    private val app = RuntimeEnvironment.getApplication()
    private val repo = SettingsRepository(app)
    private lateinit var screen: AppScreen

    /** The app on its Layout tab, past the welcome dialog. */
    private fun layoutTab() {
        screen = AppScreen.start()
        screen.click(app.getString(R.string.welcome_once))
    }

    /** Drags the slider under the last row titled [title] (the sheet's) to [value]. */
    private fun slide(title: Int, value: Int) {
        val all = screen.nodes()
        val row = all.indexOfLast { screen.text(it) == app.getString(title) }
        all.drop(row).first { SemanticsActions.SetProgress in it.config }.config[SemanticsActions.SetProgress].action!!
            .invoke(value.toFloat())
        screen.idle()
    }

    private fun typeColor(text: String) {
        screen.nodes().single { SemanticsActions.SetText in it.config }.config[SemanticsActions.SetText].action!!
            .invoke(AnnotatedString(text))
        screen.idle()
    }

    @Test
    fun batteryEditorSetsThresholdsAndPicksOrResetsRoleColours() {
        layoutTab()
        // The part library's battery tile reads "ring" while the ring style is on.
        screen.click(app.getString(R.string.drawing_part_ring))
        slide(R.string.low_threshold_title, 10)
        assertEquals(10, repo.read().lowThreshold)
        // Critical may not stay above low.
        assertEquals(10, repo.read().criticalThreshold)
        // A colour role closes the sheet and opens the colour dialog.
        screen.click(app.getString(R.string.color_low_title))
        typeColor("112233")
        screen.click(app.getString(R.string.confirm))
        assertEquals(0xFF112233.toInt(), repo.read().lowOnLight)
        screen.click(app.getString(R.string.drawing_part_ring))
        screen.click(app.getString(R.string.color_reset))
        screen.click(app.getString(R.string.color_reset_confirm))
        assertEquals(-3565824, repo.read().lowOnLight)
    }

    @Test
    fun clockEditorOpensFromThePartLibrary() {
        layoutTab()
        screen.click(app.getString(R.string.drawing_occupant_clock))
        assertTrue(screen.has(app.getString(R.string.clock_size_title)))
    }

    @Test
    fun partLookupAndSliderDefaults() {
        // Both SIMs open the mobile editor; readout parts have no editor of their own.
        val of = TrioSettingsPart.companion
        assertEquals(TrioSettingsPart.Mobile, of.of(TrioZones.Part.SIM_2))
        assertEquals(TrioSettingsPart.Clock, of.of(TrioZones.Part.CLOCK))
        assertNull(of.of(TrioZones.Part.POWER))
        val spec = PART_SLIDERS.first()
        // The default-arguments constructor's range top is the fixed max whatever the appearance.
        val fixed = SliderSpec(
            GeometryGroup.Scale, null, 0, 8, null, spec.read, spec.write, spec.titleRes, spec.summaryRes,
            spec.enabled, 0, null, null, 16 or 1024 or 2048 or 4096, null,
        )
        assertEquals(8, fixed.maxFor.invoke(io.github.bralefen.honorduo.model.TrioAppearance.of(repo.read())))
        assertEquals(TrioSettingsPart.Appearance, fixed.editorOwner)
        assertEquals(1, fixed.step)
    }
}
