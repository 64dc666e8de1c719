/*
 * Checks the Settings tab's diagnostics page and conflict scan under Robolectric, in a 480dp by
 * 6000dp screen configuration. One test loads the module against an XposedFramework and waits for
 * its report. It then checks that the page shows the report, copies it, and exports the same text
 * to a file through a document-creation result, and that the page reloads the logs after the
 * remote preferences change. Another test renders DiagnosticsPage with no framework and reads its
 * texts from the Compose semantics tree. The conflict test writes a modules_config.db under the
 * device directory. It expects the page to list the enabled other module scoped to SystemUI, then
 * none, then a scan failure once the directory is gone.
 */
package io.github.bralefen.honorduo.ui

import android.app.Activity
import android.content.ClipboardManager
import android.content.ContentValues
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import io.github.bralefen.honorduo.R
import io.github.bralefen.honorduo.example.AppScreen
import io.github.bralefen.honorduo.example.ModuleExample
import io.github.libxposed.api.XposedFramework
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h6000dp")
class DiagnosticsTest {
    private val app = RuntimeEnvironment.getApplication()
    private fun s(id: Int) = app.getString(id)

    /** Waits for what the page collects or scans off the main thread. */
    private fun until(screen: AppScreen, done: () -> Boolean) {
        // Polls up to 100 times, 50 ms apart (about 5 s), idling the main looper after each sleep
        // so posted results are applied. If the condition never holds, the final assert prints
        // every text on screen.
        repeat(100) { if (!done()) Thread.sleep(50).also { screen.idle() } }
        assertTrue(screen.texts().toString(), done())
    }

    /** The app just started, on its Settings tab. */
    private fun settingsTab() = AppScreen.start().apply {
        // The welcome dialog is dismissed only when it is showing, so the helper works whether or
        // not it appears.
        if (has(s(R.string.welcome_title))) click(s(R.string.welcome_once))
        click(s(R.string.tab_settings))
    }

    @Test
    fun diagnosticsShowTheModuleReportAndCopyExportAndRefreshIt() {
        val framework = XposedFramework(app)
        // The module is loaded with the test's class loader against this framework, which is then
        // awaited for its report.
        ModuleExample.load(framework, javaClass.classLoader)
        val report = ModuleExample.awaitReport(framework)
        // Takes the second tab-separated field of the first hooks line as an id the page must
        // show, e.g. "a\tb\tc" gives "b"; this throws if the line has fewer than two fields.
        val hookId = report.getString("hooks", "")!!.lines().first().split("\t")[1]
        val screen = settingsTab()
        screen.click(s(R.string.diag_entry_title))
        until(screen) { screen.has(hookId) }
        // The framework line is built from NAME, VERSION and API_VERSION as the page should print
        // it, and the last log line shows the logs are listed to their end.
        listOf(s(R.string.diag_label_vendor), s(R.string.diag_label_module_version), s(R.string.diag_label_framework),
            "${XposedFramework.NAME} ${XposedFramework.VERSION} (API ${XposedFramework.API_VERSION})",
            report.getString("logs", "")!!.lines().last()).forEach { assertTrue(it, screen.has(it)) }

        screen.click(s(R.string.diag_copy))
        // Copying finishes off the main thread, so the done text is awaited before the clipboard
        // is read.
        until(screen) { screen.has(s(R.string.diag_copy_done)) }
        val copied = app.getSystemService(ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text.toString()
        // The clipboard holds the whole report: both the hook id and the logs section heading.
        assertTrue(copied.contains(hookId) && copied.contains(s(R.string.diag_section_logs)))

        // The file the user picks, as a documents provider hands it out.
        val file = File(app.cacheDir, "picked.txt")
        val picked = Uri.parse("content://com.android.externalstorage.documents/document/primary%3Apicked.txt")
        // The shadow resolver hands out the cache file's stream for this URI, so the page's export
        // lands in a file the test can read.
        shadowOf(app.contentResolver).registerOutputStreamSupplier(picked) { file.outputStream() }
        screen.click(s(R.string.diag_export))
        val activity = shadowOf(screen.activity)
        // The picker is launched after the export click is handled, so the test waits until a
        // started-for-result intent is queued.
        until(screen) { activity.peekNextStartedActivityForResult() != null }
        val request = activity.nextStartedActivityForResult
        assertEquals("honorduo-diagnostics.txt", request.intent.getStringExtra(Intent.EXTRA_TITLE))
        // Answers the picker with RESULT_OK and the registered URI, which sends the page's write
        // to the cache file.
        activity.receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(picked))
        until(screen) { screen.has(s(R.string.diag_export_done)) }
        // Export and copy produce the same text, so the file must equal the clipboard content
        // exactly.
        assertEquals(copied, file.readText())

        // commit writes synchronously, so the refresh that follows reads the new logs value.
        framework.getRemotePreferences("diagnostics").edit().putString("logs", "12:00:00 refreshed line").commit()
        screen.click(s(R.string.diag_refresh))
        until(screen) { screen.has("12:00:00 refreshed line") }
    }

    @Test
    fun withoutABoundFrameworkThePageSaysSo() {
        // The app's framework binding outlives a test here, so the page is shown as with none bound.
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // A null framework makes the page render its not-connected state with no hooks listed.
        activity.setContent { DiagnosticsPage(null, {}) }
        fun texts(): List<String> {
            // Runs pending main-looper work before each read, since there is no AppScreen here to
            // idle.
            shadowOf(Looper.getMainLooper()).idle()
            // Walks the view tree for Compose roots, measuring and laying out each so its
            // semantics match the latest composition.
            fun roots(view: View): List<ViewRootForTest> = when (view) {
                is ViewRootForTest -> listOf(view.apply { measureAndLayoutForTest() })
                is ViewGroup -> (0 until view.childCount).flatMap { roots(view.getChildAt(it)) }
                else -> emptyList()
            }
            // Unmerged semantics nodes are read, and each node's text parts are joined, so a
            // multi-part text makes one entry.
            return roots(activity.window.decorView).flatMap { it.semanticsOwner.getAllSemanticsNodes(false) }
                .mapNotNull { it.config.getOrNull(SemanticsProperties.Text)?.joinToString { t -> t.text } }
        }
        // Waits up to about 5 s for the not-connected text, as until does, but with texts() doing
        // the idling.
        repeat(100) { if (s(R.string.diag_not_connected) !in texts()) Thread.sleep(50) }
        assertTrue(texts().toString(), s(R.string.diag_not_connected) in texts())
        assertTrue(s(R.string.diag_hooks_empty) in texts())
    }

    @Test
    fun conflictScanListsOtherEnabledModulesScopedToSystemUi() {
        // The device root comes from HONORDUO_DEVICE when set, else target/device; the finally
        // block deletes data/adb under it.
        val adb = File(System.getenv("HONORDUO_DEVICE") ?: "target/device", "data/adb")
        val config = File(adb, "lspd/config").apply { mkdirs() }
        try {
            // Each row's list index becomes its mid, so every module gets exactly one scope row
            // with the same id.
            SQLiteDatabase.openOrCreateDatabase(File(config, "modules_config.db"), null).use { db ->
                db.execSQL("CREATE TABLE modules (mid INTEGER PRIMARY KEY, module_pkg_name TEXT, enabled INTEGER)")
                db.execSQL("CREATE TABLE scope (mid INTEGER, app_pkg_name TEXT)")
                // Only the first is enabled, another module, and scoped to SystemUI.
                listOf(
                    Triple("com.example.other", 1, "com.android.systemui"),
                    Triple("com.example.off", 0, "com.android.systemui"),
                    Triple("com.example.elsewhere", 1, "com.android.settings"),
                    Triple(app.packageName, 1, "com.android.systemui"),
                ).forEachIndexed { mid, (pkg, enabled, app) ->
                    db.execSQL("INSERT INTO modules VALUES (?, ?, ?)", arrayOf(mid, pkg, enabled))
                    db.execSQL("INSERT INTO scope VALUES (?, ?)", arrayOf(mid, app))
                    // The other packages are installed so the page can resolve their labels; the
                    // app's own package is left as Robolectric provides it.
                    if (pkg != this.app.packageName) install(pkg)
                }
            }
            val screen = settingsTab()
            // Only com.example.other is an enabled module other than the app that is scoped to
            // com.android.systemui, so its label is the one awaited.
            until(screen) { screen.has("Label of com.example.other") }
            assertTrue(screen.has(s(R.string.conflict_scope_hint)))
            // The disabled module, the one scoped elsewhere and the app itself must not show any
            // example label.
            assertFalse(screen.texts().any { it.startsWith("Label of com.example.") && it != "Label of com.example.other" })

            // With the last qualifying module disabled, the next scan should report no conflicts.
            SQLiteDatabase.openDatabase(File(config, "modules_config.db").path, null, SQLiteDatabase.OPEN_READWRITE).use { db ->
                db.update("modules", ContentValues().apply { put("enabled", 0) }, "module_pkg_name = ?", arrayOf("com.example.other"))
            }
            screen.click(s(R.string.conflict_refresh))
            until(screen) { screen.has(s(R.string.conflict_none)) }

            // With the whole adb tree gone, the next scan cannot read the database, and the page
            // shows a text starting with the scan-failed message.
            adb.deleteRecursively()
            screen.click(s(R.string.conflict_refresh))
            until(screen) { screen.texts().any { it.startsWith(s(R.string.conflict_scan_failed)) } }
        } finally {
            // Runs even when an assertion fails, so a later run does not find a stale database.
            adb.deleteRecursively()
        }
    }

    /**
     * Installs a package with a fixed non-localized label, so a listed conflict can be matched as
     * "Label of <pkg>".
     */
    private fun install(pkg: String) = shadowOf(app.packageManager).installPackage(PackageInfo().apply {
        packageName = pkg
        applicationInfo = ApplicationInfo().apply {
            packageName = pkg
            enabled = true
            nonLocalizedLabel = "Label of $pkg"
        }
    })
}
