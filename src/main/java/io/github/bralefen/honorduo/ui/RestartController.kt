package io.github.bralefen.honorduo.ui

import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlin.concurrent.thread

/**
 * Restarts SystemUI through the root shell: [ask] opens the dialog, [confirm] runs the restart off
 * the main thread and hands [onResult] true when the shell reports success.
 */
class RestartController(private val onResult: (Boolean) -> Unit) {
    var asking by mutableStateOf(false)
        private set
    var running by mutableStateOf(false)
        private set
    private val main = Handler(Looper.getMainLooper())
    @Volatile
    private var disposed = false

    fun ask() {
        asking = true
    }

    fun dismiss() {
        asking = false
    }

    fun confirm() {
        asking = false
        running = true
        thread(name = "restart-systemui") {
            val ok = runRoot(RESTART_COMMAND)
            // A result that arrives after the screen is gone is dropped.
            main.post {
                if (!disposed) {
                    running = false
                    onResult(ok)
                }
            }
        }
    }

    fun dispose() {
        disposed = true
    }

    private fun runRoot(command: String): Boolean = try {
        val process = ProcessBuilder(ROOT_SHELL, "-c", command).redirectErrorStream(true).start()
        process.inputStream.use { it.readBytes() }
        process.waitFor() == 0
    } catch (_: Exception) {
        false
    }

    private companion object {
        const val ROOT_SHELL = "su"
        const val RESTART_COMMAND = "killall com.android.systemui"
    }
}
