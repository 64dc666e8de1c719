/*
 * Starts the whole app through AppScreen with Robolectric's native graphics and drives it by the
 * text shown on screen. The tests cover tab switching, the first-start welcome dialog, settings
 * search, restarting SystemUI through the root shell, and a change reaching both the stored
 * settings and the Xposed remote preferences. Helpers locate widgets in the semantics tree: the
 * first node that accepts SetText is the search field, and the first text is the page title.
 */
package io.github.bralefen.honorduo.ui

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import io.github.bralefen.honorduo.R
import io.github.bralefen.honorduo.example.AppScreen
import io.github.bralefen.honorduo.model.Prefs
import io.github.libxposed.api.XposedFramework
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SettingsScreenTest {
    private val app = RuntimeEnvironment.getApplication()
    private fun s(id: Int) = app.getString(id)

    /** The page on show: its title is the first text, above the nav bar's labels. */
    private fun page(screen: AppScreen) = screen.texts().first()

    private fun search(screen: AppScreen, query: String) {
        // Invoking SetText replaces the whole query. idle() then lets recomposition filter the
        // list before anything is asserted.
        screen.nodes().first { it.config.getOrNull(SemanticsActions.SetText) != null }
            .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(query))
        screen.idle()
    }

    /** Waits for the root shell's answer, which comes back on the main thread. */
    private fun awaitText(screen: AppScreen, text: String) {
        // Polls for up to 100 rounds of 50 ms, about five seconds, and idles each round so that
        // work posted to the main thread can run. If the text never appears, the failure message
        // lists every text on screen.
        repeat(100) { if (!screen.has(text)) Thread.sleep(50).also { screen.idle() } }
        assertTrue(screen.texts().toString(), screen.has(text))
    }

    @Test
    fun opensOnLayoutAndTheNavBarSwitchesTabs() {
        val screen = AppScreen.start()
        // The app opens on Layout. Clicking Settings, then About, then Layout must each change the
        // title to that tab's label.
        assertEquals(s(R.string.tab_layout), page(screen))
        for (tab in listOf(R.string.tab_settings, R.string.about_title, R.string.tab_layout)) {
            screen.click(s(tab))
            assertEquals(s(tab), page(screen))
        }
    }

    @Test
    fun welcomeShowsOnFirstStartAndNeverKeepsItAway() {
        val first = AppScreen.start()
        assertTrue(first.has(s(R.string.welcome_title)))
        // The "never" answer is remembered, so a fresh start skips the dialog. Other tests answer
        // "once" instead.
        first.click(s(R.string.welcome_never))
        assertFalse(first.has(s(R.string.welcome_title)))
        assertFalse(AppScreen.start().has(s(R.string.welcome_title)))
    }

    @Test
    fun searchFindsASettingOrFeatureSwitchAndOpensIt() {
        val screen = AppScreen.start()
        screen.click(s(R.string.tab_settings))
        search(screen, "不存在的设置")
        assertTrue(screen.has(s(R.string.settings_search_empty)))
        search(screen, "重启")
        // While the query is showing its matches, unrelated rows such as the navigation style row
        // are hidden. Opening a result brings the full list back.
        assertFalse(screen.has(s(R.string.nav_style_title)))
        screen.click(s(R.string.restart_title))
        // Opening the restart entry asks, as its row does.
        assertTrue(screen.has(s(R.string.restart_confirm)))
        assertTrue(screen.has(s(R.string.nav_style_title)))
        screen.back()
        // A card's row is found with its card's title; opening it shows the Settings tab's cards again.
        search(screen, "秒")
        assertTrue(screen.has(s(R.string.card_clock_title)))
        screen.click(s(R.string.clock_seconds_title))
        assertTrue(screen.has(s(R.string.card_clock_summary)))
        // A Layout feature switch opens the Layout tab.
        search(screen, "烧屏")
        screen.click(s(R.string.anti_burn_in_title))
        assertEquals(s(R.string.tab_layout), page(screen))
    }

    @Test
    fun restartRunsThroughTheRootShellAndReportsDoneOrFailed() {
        // The folder named by HONORDUO_DEVICE serves as the device for the root shell. A restart
        // leaves its command in "restarts", and a "root_denied" file there makes the request fail.
        // Both files are deleted first so that earlier runs leave nothing behind.
        val device = File(System.getenv("HONORDUO_DEVICE")).apply { mkdirs() }
        val restarts = File(device, "restarts").apply { delete() }
        val denied = File(device, "root_denied").apply { delete() }
        val screen = AppScreen.start()
        screen.click(s(R.string.tab_settings))
        screen.click(s(R.string.restart_title))
        screen.click(s(R.string.restart_confirm))
        awaitText(screen, s(R.string.restart_done))
        // The restart amounts to a single killall of the SystemUI process.
        assertEquals("killall com.android.systemui", restarts.readText().trim())
        denied.createNewFile()
        try {
            screen.click(s(R.string.restart_title))
            screen.click(s(R.string.restart_confirm))
            awaitText(screen, s(R.string.restart_failed))
        } finally {
            denied.delete()
        }
    }

    @Test
    fun aChangeIsStoredAndPushedToTheFramework() {
        // The framework is built before the app starts so that the app pushes its change to the
        // remote preferences. The default of -1 tells a missing key apart from the docked value 0.
        val framework = XposedFramework(app)
        val screen = AppScreen.start()
        screen.click(s(R.string.tab_settings))
        screen.click(s(R.string.nav_style_title))
        screen.click(s(R.string.nav_style_docked))
        assertEquals(0, SettingsRepository(app).read().navStyle)
        assertEquals(0, framework.getRemotePreferences(Prefs.NAME).getInt("nav_style", -1))
        assertTrue(screen.has(s(R.string.nav_style_docked)))
    }
}
