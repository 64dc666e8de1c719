package io.github.bralefen.honorduo.ui

import android.app.Activity
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import io.github.bralefen.honorduo.HonorDuoApp
import io.github.bralefen.honorduo.R
import io.github.bralefen.honorduo.example.ModuleExample
import io.github.libxposed.api.XposedFramework
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w480dp-h6000dp")
class DiagnosticsPageTest {
    private val app = RuntimeEnvironment.getApplication()
    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
    private val messages = ArrayList<String>()

    private fun show(content: @Composable () -> Unit) {
        activity.setContentView(ComposeView(activity).apply { setContent(content) })
        idle()
    }

    /** Robolectric runs no draw pass, where Compose would lay out what changed: lay out as a test root does. */
    private fun idle() {
        shadowOf(Looper.getMainLooper()).idle()
        roots(activity.window.decorView).forEach { it.measureAndLayoutForTest() }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun roots(view: View): List<ViewRootForTest> = when (view) {
        is ViewRootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { roots(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun nodes() = roots(activity.window.decorView).flatMap { it.semanticsOwner.getAllSemanticsNodes(false) }

    private fun text(node: SemanticsNode) = node.config.getOrNull(SemanticsProperties.Text)?.joinToString { it.text }

    private fun texts(): List<String> = nodes().mapNotNull(::text)

    /** Runs the main looper until [done] holds: the page collects on Dispatchers.IO. */
    private fun until(done: () -> Boolean) {
        for (i in 0 until 200) {
            idle()
            if (done()) return
            Thread.sleep(20)
        }
        throw AssertionError("not shown; messages $messages; on show: ${texts()}")
    }

    private fun click(label: String) {
        var node: SemanticsNode? = nodes().last { text(it) == label }
        while (node!!.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
        node.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    @Test
    fun diagnosticsShowTheModuleReportAndCopyExportAndRefreshIt() {
        val framework = XposedFramework(app)
        ModuleExample.load(framework, javaClass.classLoader)
        val report = ModuleExample.awaitReport(framework)
        val hookId = report.getString("hooks", "")!!.lines().first().split("\t")[1]
        show { DiagnosticsPage(HonorDuoApp.xposedService, { messages += it }) }
        until { hookId in texts() }
        val shown = texts()
        listOf(R.string.diag_label_vendor, R.string.diag_label_module_version, R.string.diag_label_framework)
            .forEach { assertTrue(app.getString(it) in shown) }
        assertTrue("${XposedFramework.NAME} ${XposedFramework.VERSION} (API ${XposedFramework.API_VERSION})" in shown)
        assertTrue(report.getString("logs", "")!!.lines().last() in shown)

        click(app.getString(R.string.diag_copy))
        until { app.getString(R.string.diag_copy_done) in messages }
        val copied = app.getSystemService(ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text.toString()
        assertTrue(copied.contains(hookId) && copied.contains(app.getString(R.string.diag_section_logs)))

        click(app.getString(R.string.diag_export))
        // The file the user picks, as a documents provider hands it out.
        val file = File(app.cacheDir, "picked.txt")
        val picked = Uri.parse("content://com.android.externalstorage.documents/document/primary%3Apicked.txt")
        shadowOf(app.contentResolver).registerOutputStreamSupplier(picked) { file.outputStream() }
        until { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals("honorduo-diagnostics.txt", request.intent.getStringExtra(Intent.EXTRA_TITLE))
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(picked))
        until { app.getString(R.string.diag_export_done) in messages }
        assertEquals(copied, file.readText())

        framework.getRemotePreferences("diagnostics").edit().putString("logs", "12:00:00 refreshed line").commit()
        click(app.getString(R.string.diag_refresh))
        until { "12:00:00 refreshed line" in texts() }
    }

    @Test
    fun withoutABoundFrameworkThePageSaysSo() {
        show { DiagnosticsPage(null, { messages += it }) }
        until { app.getString(R.string.diag_not_connected) in texts() }
        assertTrue(app.getString(R.string.diag_hooks_empty) in texts())
    }
}
