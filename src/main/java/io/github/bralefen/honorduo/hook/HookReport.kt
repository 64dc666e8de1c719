/*
 * Hook-install outcomes, stacked-signal lines and timestamped log lines are collected into shared
 * lists, guarded by one lock, and copied into remote preferences on a background thread. Until
 * attach supplies a module, every recorder returns at once. Attach also clears the lists and the
 * throttle. appendLog triggers a throttled flush, and finish forces one. noteClass and noteMethod
 * keep the latest lookup result per thread, which missingReason turns into a failure message.
 */
package io.github.bralefen.honorduo.hook

import android.os.Process
import android.os.SystemClock
import io.github.libxposed.api.XposedModule
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.Executors

/**
 * Diagnostics for hooks that fail to install. Hook results, stacked-signal lines and a
 * bounded log are kept in memory and written to the module's remote preferences [PREFS].
 *
 * Failures inside the report are swallowed: the report must never affect the hooks it
 * describes. Lines are TAB-separated; [finish] queues a final flush.
 */
object HookReport {

    const val PREFS = "diagnostics"
    const val SEP = "\t"
    const val FORMAT = "1"
    const val KEY_FORMAT = "format"
    const val KEY_HOOKS = "hooks"
    const val KEY_STACKED = "stacked"
    const val KEY_LOGS = "logs"
    const val KEY_PID = "pid"
    const val KEY_INSTALLED = "installed"
    const val KEY_STAMP = "stamp"

    @Volatile private var module: XposedModule? = null

    /**
     * One daemon thread runs flushes one at a time, in submission order, and does not keep the
     * process alive; it is created on first use.
     */
    private val worker by lazy {
        Executors.newSingleThreadExecutor { r ->
            Thread(r, "HonorDuoDiagnostics").apply { isDaemon = true }
        }
    }

    private val lock = Any()
    private val hooks = ArrayList<String>()
    private val stacked = ArrayList<String>()
    /**
     * Used as a ring: appendLog drops the oldest lines once more than MAX_LOGS are held.
     */
    private val logs = ArrayDeque<String>()

    private const val MAX_LOGS = 200

    private const val FLUSH_GAP_MS = 15_000L
    /**
     * Both are read and written only under lock; lastFlushAt is in elapsedRealtime milliseconds.
     */
    private var flushQueued = false
    private var lastFlushAt = 0L

    /**
     * Per thread, so a lookup noted on one thread is not overwritten by another thread's lookup.
     */
    private val lastLookup = ThreadLocal<Lookup?>()

    fun attach(module: XposedModule) {
        synchronized(lock) {
            this.module = module
            hooks.clear()
            stacked.clear()
            logs.clear()
            // Zero lets the first appendLog after attach flush right away, as uptime is normally
            // past FLUSH_GAP_MS.
            lastFlushAt = 0L
            flushQueued = false
        }
        appendLog("attach pid=${Process.myPid()} ver=1.1.16")
    }

    fun addStacked(desc: String) {
        if (module == null) return
        synchronized(lock) { stacked += desc }
    }

    fun appendLog(line: String) {
        if (module == null) return
        val ts = SimpleDateFormat("HH:mm:ss", Locale.US).format(Date())
        synchronized(lock) {
            logs += "$ts $line"
            while (logs.size > MAX_LOGS) logs.removeFirst()
        }
        maybeFlush()
    }

    fun finish() {
        if (module == null) return
        worker.execute { runCatching { flushNow() } }
    }

    /**
     * The lists are snapshotted under lock and written outside it, so a slow commit never blocks
     * recorders. Setting lastFlushAt here also resets the throttle after a finish flush.
     */
    private fun flushNow() {
        val mod = module ?: return
        val hooksBlob: String
        val stackedBlob: String
        val logsBlob: String
        val now: Long
        synchronized(lock) {
            hooksBlob = hooks.joinToString("\n")
            stackedBlob = (stacked + StackedSignalHook.statsLines()).joinToString("\n")
            logsBlob = logs.joinToString("\n")
            now = System.currentTimeMillis()
            lastFlushAt = SystemClock.elapsedRealtime()
        }
        runCatching {
            mod.getRemotePreferences(PREFS).edit().apply {
                putString(KEY_FORMAT, FORMAT)
                putString(KEY_STAMP, now.toString())
                putString(KEY_PID, Process.myPid().toString())
                putString(KEY_INSTALLED, "1.1.16 (177)")
                putString(KEY_HOOKS, hooksBlob)
                putString(KEY_STACKED, stackedBlob)
                putString(KEY_LOGS, logsBlob)
                commit()
            }
        }
    }

    private fun maybeFlush() {
        val now = SystemClock.elapsedRealtime()
        synchronized(lock) {
            if (module == null || flushQueued) return
            // With the last flush at 100000 and a log at 110000, the gap of 10000 is under 15000,
            // so nothing is queued and the line waits for a later flush.
            if (now - lastFlushAt < FLUSH_GAP_MS) return
            flushQueued = true
        }
        worker.execute {
            runCatching { flushNow() }
            // Cleared only after the write, so at most one throttled flush is queued at a time.
            synchronized(lock) { flushQueued = false }
        }
    }

    fun record(feature: String, method: String, ok: Boolean, why: String = "") {
        if (module == null) return
        val line = if (ok) {
            "OK${SEP}$feature${SEP}$method"
        } else {
            "FAIL${SEP}$feature${SEP}$method${SEP}${why.replace('\n', ' ').replace('\t', ' ')}"
        }
        synchronized(lock) { hooks += line }
    }

    /**
     * Checks run from the broadest failure to the narrowest; a lookup that found both class and
     * method falls through to the generic message.
     */
    fun missingReason(): String {
        val l = lastLookup.get() ?: return "未定位到目标方法"
        val cls = l.className ?: return "未定位到目标类"
        if (!l.classFound) return "类不存在：$cls"
        val m = l.methodName ?: return "方法不存在：$cls"
        if (!l.methodFound) return "方法签名不匹配：$cls#$m(${l.arity} 个参数)"
        return "未定位到目标方法"
    }

    fun noteClass(name: String, found: Boolean) {
        if (module == null) return
        // Any earlier method details are dropped; an arity of -1 marks that no method was looked
        // up.
        lastLookup.set(Lookup(className = name, classFound = found, methodName = null, arity = -1, methodFound = false))
    }

    fun noteMethod(className: String?, method: String, paramCount: Int, found: Boolean) {
        if (module == null) return
        lastLookup.set(Lookup(className = className, classFound = className != null, methodName = method, arity = paramCount, methodFound = found))
    }

    class Lookup(
        val className: String?,
        val classFound: Boolean,
        val methodName: String?,
        val arity: Int,
        val methodFound: Boolean,
    )
}
