/*
 * Tests the Settings tab's rows and its file-based actions. Each test starts the app, answers the
 * welcome dialog with "once", opens Settings, acts by visible text, and checks what a fresh
 * SettingsRepository reads. A document pick is played out in two steps: the click starts an
 * activity for result, and pick() checks that intent's action and answers it with a content uri
 * whose streams the shadow resolver maps onto a temporary file. Results that come back from
 * coroutines are awaited by polling the screen.
 */
package io.github.bralefen.honorduo.ui

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.state.ToggleableState
import io.github.bralefen.honorduo.R
import io.github.bralefen.honorduo.example.AppScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SettingsTabTest {
    /**
     * JUnit creates a new temporary folder for each test and deletes it afterwards, so the fonts,
     * backups and storage folder don't carry over between tests.
     */
    @get:Rule val tmp = TemporaryFolder()
    private val app = RuntimeEnvironment.getApplication()
    private fun s(id: Int, vararg args: Any) = app.getString(id, *args)
    /**
     * A new repository on each call reads what is stored, not what the UI is showing.
     */
    private fun stored() = SettingsRepository(app).read()

    private fun settingsTab() = AppScreen.start().apply {
        click(s(R.string.welcome_once))
        click(s(R.string.tab_settings))
    }

    /** The state of the switch in the row of [title]: the first switch after that text. */
    private fun switchOf(screen: AppScreen, title: String): ToggleableState {
        val nodes = screen.nodes()
        // The last node with the title text is used, and the row's switch is the first toggleable
        // node after it. If the title is absent, indexOfLast gives -1, and drop(-1) throws instead
        // of matching.
        return nodes.drop(nodes.indexOfLast { screen.text(it) == title })
            .first { SemanticsProperties.ToggleableState in it.config }.config[SemanticsProperties.ToggleableState]
    }

    /** Waits for a message that comes back from a coroutine (font install on the IO dispatcher). */
    private fun awaitText(screen: AppScreen, text: String) {
        // Up to 100 rounds of 50 ms with idling, about five seconds, before the assertion prints
        // every text on screen.
        repeat(100) { if (!screen.has(text)) Thread.sleep(50).also { screen.idle() } }
        assertTrue(screen.texts().toString(), screen.has(text))
    }

    /** A document as the system picker hands it on: a content uri whose streams read and write [file]. */
    private fun document(file: File): Uri = Uri.parse("content://documents/" + file.name).also { uri ->
        val resolver = shadowOf(app.contentResolver)
        resolver.registerInputStreamSupplier(uri) { file.inputStream() }
        resolver.registerOutputStreamSupplier(uri) { file.outputStream() }
    }

    /** Answers the document picker the last click started with [file]. */
    private fun pick(screen: AppScreen, action: String, file: File) {
        val uri = document(file)
        val shadow = shadowOf(screen.activity)
        // Takes the most recent activity started for a result and answers it with RESULT_OK and
        // the uri as data. idle() then lets the app's callback run.
        val started = shadow.nextStartedActivityForResult
        assertEquals(action, started.intent.action)
        shadow.receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(uri))
        screen.idle()
    }

    @Test
    fun cardRowsChangeTheirSettingsAndShowTheStoredValue() {
        val screen = settingsTab()
        val hideNetType = s(R.string.hide_net_type_title)
        // The switch starts Off. One click stores hideNetType as true and flips the switch On.
        assertEquals(ToggleableState.Off, switchOf(screen, hideNetType))
        screen.click(hideNetType)
        assertTrue(stored().hideNetType)
        assertEquals(ToggleableState.On, switchOf(screen, hideNetType))
        // A dropdown: the hook's date pattern 3 is yyyy/M/d.
        screen.click(s(R.string.clock_date_format_title))
        screen.click(s(R.string.clock_date_format_slash_ymd))
        assertEquals(3, stored().clockDateFormat)
        assertTrue(screen.has(s(R.string.clock_date_format_slash_ymd)))
        // A slider: the first is the battery card's low threshold.
        val slider = screen.nodes().first { it.config.getOrNull(SemanticsActions.SetProgress) != null }
        slider.config[SemanticsActions.SetProgress].action!!.invoke(35f)
        screen.idle()
        assertEquals(35, stored().lowThreshold)
        // The slider's row shows its title followed by the new value, here " 35".
        assertTrue(screen.has(s(R.string.low_threshold_title) + " 35"))
        // Dual signal over merged icons asks first, then turns merged icons off.
        SettingsRepository(app).setMergeIcons(true)
        screen.click(s(R.string.dual_signal_title))
        assertFalse(stored().dualSignal)
        screen.click(s(R.string.exclusive_switch_confirm_action))
        assertTrue(stored().dualSignal)
        assertFalse(stored().mergeIcons)
    }

    @Test
    fun aFontIsInstalledFromAFileRefusedWhenNotAFontAndRemoved() {
        val font = tmp.newFile("clock.ttf").apply {
            // The bytes come from the test resource fonts/AndroidClock.ttf, so the install sees a
            // real font, while notes.txt holds plain text.
            writeBytes(ClassLoader.getSystemResourceAsStream("fonts/AndroidClock.ttf")!!.readBytes())
        }
        val text = tmp.newFile("notes.txt").apply { writeText("not a font") }
        // The device's external storage, where the app's media dir holds the fonts.
        ShadowEnvironment.addExternalDir(tmp.newFolder("sdcard").path)
        val screen = settingsTab()
        screen.click(s(R.string.font_title))
        pick(screen, Intent.ACTION_OPEN_DOCUMENT, text)
        awaitText(screen, s(R.string.font_not_a_font))
        // A refused file leaves fontPath empty.
        assertEquals("", stored().fontPath)
        screen.click(s(R.string.font_title))
        pick(screen, Intent.ACTION_OPEN_DOCUMENT, font)
        // Formatting font_applied with an empty name gives the message's fixed prefix, so polling
        // matches whatever file name the install picked.
        val applied = s(R.string.font_applied, "")
        repeat(100) { if (screen.texts().none { it.startsWith(applied) }) Thread.sleep(50).also { screen.idle() } }
        val installed = File(stored().fontPath)
        assertTrue(screen.has(s(R.string.font_applied, installed.name)))
        assertTrue(installed.isFile)
        assertEquals("fonts", installed.parentFile!!.name)
        screen.click(s(R.string.font_clear_title))
        // Deletion is polled for up to 50 rounds of 20 ms, about one second.
        repeat(50) { if (installed.exists()) Thread.sleep(20).also { screen.idle() } }
        assertEquals("", stored().fontPath)
        assertFalse(installed.exists())
        assertTrue(screen.has(s(R.string.font_summary_system)))
    }

    @Test
    fun aBackupIsExportedAndImportedBackAndABrokenFileFails() {
        val backup = tmp.newFile("backup.json")
        val broken = tmp.newFile("broken.json").apply { writeText("{ not json") }
        val fps = s(R.string.perf_fps_title)
        val screen = settingsTab()
        // This click turns perfFps on before the export, which is why the second click below reads
        // false. Importing the backup then brings it back to true.
        screen.click(fps)
        screen.click(s(R.string.backup_export_title))
        pick(screen, Intent.ACTION_CREATE_DOCUMENT, backup)
        awaitText(screen, s(R.string.backup_exported))
        screen.click(fps)
        assertFalse(stored().perfFps)
        screen.click(s(R.string.backup_import_title))
        pick(screen, Intent.ACTION_OPEN_DOCUMENT, backup)
        // The import is checked straight after pick, without polling.
        assertTrue(stored().perfFps)
        assertEquals(ToggleableState.On, switchOf(screen, fps))
        screen.click(s(R.string.backup_import_title))
        pick(screen, Intent.ACTION_OPEN_DOCUMENT, broken)
        assertTrue(screen.has(s(R.string.backup_import_failed)))
    }

    @Test
    fun theAuthorPresetIsImported() {
        // Merge icons is turned off first so that the preset is seen turning it on. The message
        // reports 10 imported keys.
        SettingsRepository(app).setMergeIcons(false)
        val screen = settingsTab()
        screen.click(s(R.string.backup_preset_title))
        awaitText(screen, s(R.string.backup_imported, 10))
        assertTrue(stored().mergeIcons)
    }

    @Test
    fun theLauncherIconHidesAndShowsAgain() {
        val launcher = ComponentName(app, "io.github.bralefen.honorduo.Launcher")
        val screen = settingsTab()
        screen.click(s(R.string.about_hide_icon))
        // Hiding the icon disables the Launcher component. Showing it again sets DEFAULT, not
        // ENABLED.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.packageManager.getComponentEnabledSetting(launcher))
        // The manager's module-settings entry still opens the app.
        val settingsEntry = Intent(Intent.ACTION_MAIN).addCategory("de.robv.android.xposed.category.MODULE_SETTINGS").setPackage(app.packageName)
        assertEquals(MainActivity::class.java.name, app.packageManager.resolveActivity(settingsEntry, 0)!!.activityInfo.name)
        assertEquals(ToggleableState.On, switchOf(screen, s(R.string.about_hide_icon)))
        screen.click(s(R.string.about_hide_icon))
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, app.packageManager.getComponentEnabledSetting(launcher))
    }
}
