package io.github.bralefen.honorduo.example

import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentDialog
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import io.github.bralefen.honorduo.ui.MainActivity
import io.github.bralefen.honorduo.ui.TrioPreviewView
import io.github.libxposed.api.XposedFramework
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/**
 * The app's start: MainActivity in Robolectric with the framework stand-in bound, then the steps
 * of -Dsteps ("text" clicks the node showing that text, "back" presses back), separated by ';'.
 * After each step it prints the visible texts and writes target/appstart/<n>.png.
 * Run: mvn -q test -Dtest=AppStart -Dsteps="设置;back"
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun run() {
        XposedFramework(RuntimeEnvironment.getApplication())
        val screen = AppScreen.start()
        val out = File(System.getProperty("appstart.dir", "target/appstart")).apply { mkdirs() }
        val steps = System.getProperty("steps", "").split(';').map { it.trim() }.filter { it.isNotEmpty() }
        (listOf("start") + steps).forEachIndexed { i, step ->
            if (i > 0) if (step == "back") screen.back() else screen.click(step)
            val png = File(out, "$i.png")
            screen.png(png)
            println("[$i] $step -> ${png.path}\n    " + screen.texts().joinToString(" | ").replace('\n', ' '))
        }
    }
}

/** MainActivity on show, read and driven through its semantics tree. */
class AppScreen(val activity: MainActivity) {
    companion object {
        fun start() = AppScreen(Robolectric.buildActivity(MainActivity::class.java).setup().get()).apply { idle() }
    }

    private val frame = Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))

    /**
     * Runs what is due now and the frames of the next half second (animations, snackbar), drawing
     * each window per frame as the phone does: Compose reports global positions after a draw.
     */
    fun idle() {
        val looper = shadowOf(Looper.getMainLooper())
        repeat(30) {
            looper.idleFor(Duration.ofMillis(16))
            windows().forEach { it.draw(frame) }
        }
    }

    // Only this activity's: a dialog left showing by an earlier test's activity is not on this screen.
    private fun dialogs(): List<Dialog> =
        ShadowDialog.getShownDialogs().filter { it.isShowing && it.context.activity().let { owner -> owner == null || owner === activity } }

    private fun android.content.Context.activity(): android.app.Activity? =
        this as? android.app.Activity ?: (this as? android.content.ContextWrapper)?.baseContext?.activity()

    private fun windows(): List<View> = listOf(activity.window.decorView) + dialogs().map { it.window!!.decorView }

    private fun roots(view: View): List<ViewRootForTest> = when (view) {
        is ViewRootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { roots(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun nodes(): List<SemanticsNode> = windows().flatMap(::roots).flatMap { it.semanticsOwner.getAllSemanticsNodes(false) }

    fun text(node: SemanticsNode): String? =
        (node.config.getOrNull(SemanticsProperties.Text).orEmpty() + listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)))
            .joinToString { it.text }.ifEmpty { null }

    fun texts(): List<String> = nodes().mapNotNull(::text)

    fun has(label: String) = texts().contains(label)

    /** Clicks the clickable node holding the last node that shows [label]. */
    fun click(label: String) = click(nodes().lastOrNull { text(it) == label } ?: error("no node shows \"$label\": ${texts()}"))

    /** The clickable node that holds [node] (or is it). */
    fun clickable(node: SemanticsNode): SemanticsNode {
        var holder: SemanticsNode = node
        while (holder.config.getOrNull(SemanticsActions.OnClick) == null) holder = holder.parent!!
        return holder
    }

    fun click(node: SemanticsNode) {
        clickable(node).config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    /** The largest glyph preview on show: the Layout tab's big one. */
    fun glyph(): TrioPreviewView {
        val views = ArrayList<TrioPreviewView>()
        fun walk(view: View) {
            if (view is TrioPreviewView) views += view
            if (view is ViewGroup) (0 until view.childCount).forEach { walk(view.getChildAt(it)) }
        }
        walk(activity.window.decorView)
        return views.maxBy { it.height }
    }

    /** Types [value] into the text field that shows [label]. */
    fun type(label: String, value: String) {
        val field = nodes().first { text(it) == label || it.config.getOrNull(SemanticsProperties.EditableText) != null && text(it) == label }
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(value))
        idle()
    }

    fun back() {
        val dialog = dialogs().lastOrNull()
        if (dialog is ComponentDialog) dialog.onBackPressedDispatcher.onBackPressed() else activity.onBackPressedDispatcher.onBackPressed()
        idle()
    }

    /** The activity's window with the dialogs on show drawn over it where they stand. */
    fun png(file: File) {
        val decor = activity.window.decorView
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        decor.draw(canvas)
        dialogs().forEach { dialog ->
            val view = dialog.window!!.decorView
            canvas.drawColor(0x66000000)
            canvas.save()
            // The host places no windows, so each dialog is drawn centred as the phone shows it.
            canvas.translate((decor.width - view.width) / 2f, (decor.height - view.height) / 2f)
            view.draw(canvas)
            canvas.restore()
        }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
