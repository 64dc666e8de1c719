/*
 * Copies a font file the user picked into a fonts folder under the app's external media directory,
 * then confirms that the system can load it. install opens the picked stream and checks its first
 * four bytes without consuming them. It then picks the folder, builds a cleaned file name, and
 * hands the stream to writeVerified to copy and test-load the file. After that it opens up read
 * permissions. Errors come back as a Result value rather than an exception. remove deletes a file
 * only when its parent folder is named fonts.
 */
package io.github.bralefen.honorduo.ui

import android.content.Context
import android.graphics.Typeface
import android.net.Uri
import android.provider.OpenableColumns
import java.io.BufferedInputStream
import java.io.File
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 把用户在系统文件选择器里挑的字体文件拷进 app 外部媒体目录下的 `fonts/` 目录。文件头须像字体（sfnt / OTTO / ttcf），
 * 拷贝后用 `Typeface.createFromFile` 试载确认可用。只在 app 自己的目录里读写。
 */
object FontInstaller {

    /** app 外部媒体目录下放字体的子目录名（`…/Android/media/<pkg>/fonts/`）。 */
    private const val DIR_NAME = "fonts"

    /** 看文件头时 mark 的上限，也是读入缓冲的大小。 */
    private const val MARK_LIMIT = 1024

    /** 装好的字体文件与目录对所有人可读。 */
    private const val WORLD_READ = true

    /** 安装结果：[Installed] 成功（含落盘绝对路径与文件名）；[NotAFont] 文件头不像字体；[Failed] 失败（含可显示原因）。 */
    sealed interface Result {
        data class Installed(val path: String, val name: String) : Result
        data object NotAFont : Result
        data class Failed(val detail: String?) : Result
    }

    /**
     * 把 [uri] 指向的文件安装为字体。先看文件头魔数（sfnt / OTTO / ttcf），不像字体返回 [Result.NotAFont]；
     * 目标文件就是用户选的文件名（消毒后），同名覆盖。
     */
    internal suspend fun install(context: Context, uri: Uri): Result = withContext(Dispatchers.IO) {
        // Any exception thrown here becomes Failed, carrying the message or, if there is none, the
        // exception's class name.
        runCatching {
            context.contentResolver.openInputStream(uri).use { raw ->
                if (raw == null) return@withContext Result.Failed("cannot open the picked file")
                // The buffer is as large as the mark limit, so the four-byte peek and the reset in
                // isFont stay inside the buffered bytes.
                val input = BufferedInputStream(raw, MARK_LIMIT)
                if (!isFont(input)) return@withContext Result.NotAFont
                val dir = destinationDir(context) ?: return@withContext Result.Failed("external storage is unavailable")
                val name = displayName(context, uri)
                val dest = File(dir, name)
                // writeVerified returns null on success, so a non-null error string becomes Failed
                // and the run block is reached only on success.
                return@withContext writeVerified(input, dest)?.let(Result::Failed)
                    ?: run {
                        // The second argument means owner-only, so passing false makes the file
                        // readable by everyone; the folder also needs execute permission so others
                        // can open files inside it.
                        dest.setReadable(true, !WORLD_READ)
                        dir.setReadable(true, !WORLD_READ)
                        dir.setExecutable(true, !WORLD_READ)
                        Result.Installed(path = dest.absolutePath, name)
                    }
            }
        }.getOrElse { Result.Failed(it.message ?: it.javaClass.simpleName) }
    }

    /** 看文件头 4 字节是否为 TrueType（00 01 00 00）、OpenType CFF（OTTO）或 TTC（ttcf）魔数；不足 4 字节不算字体。 */
    private fun isFont(input: InputStream): Boolean {
        // 看魔数读 4 字节，reset 后字体文件头仍在流头，后续拷贝整个文件不受影响
        input.mark(MARK_LIMIT)
        val magic = ByteArray(4)
        var read = 0
        try {
            while (read < 4) {
                // read may return fewer bytes than asked for, so the loop keeps going until it has
                // four bytes or hits end of stream (-1).
                val n = input.read(magic, read, 4 - read)
                if (n < 0) break
                read += n
            }
        } finally {
            // Resetting puts the stream back at byte zero, so the copy that follows includes the
            // header.
            input.reset()
        }
        if (read < 4) return false
        // TrueType
        if (magic[0] == 0.toByte() && magic[1] == 1.toByte() && magic[2] == 0.toByte() && magic[3] == 0.toByte()) {
            return true
        }
        // OpenType CFF
        if (magic[0] == 'O'.code.toByte() && magic[1] == 'T'.code.toByte() &&
            magic[2] == 'T'.code.toByte() && magic[3] == 'O'.code.toByte()
        ) {
            return true
        }
        // TrueType Collection
        return magic[0] == 't'.code.toByte() && magic[1] == 't'.code.toByte() &&
            magic[2] == 'c'.code.toByte() && magic[3] == 'f'.code.toByte()
    }

    /** 把字体文件拷进目标、回读确认，返回错误（成功为 null）。 */
    private fun writeVerified(input: InputStream, dest: File): String? {
        runCatching {
            dest.outputStream().use { out ->
                input.copyTo(out)
                out.flush()
            }
        }.getOrElse { return "cannot write ${dest.absolutePath}: ${it.message ?: it.javaClass.simpleName}" }
        // A missing target gives -1, and a zero-length copy also fails the check.
        val wrote = if (dest.isFile) dest.length() else -1L
        if (wrote <= 0) return "the copy did not land: ${dest.absolutePath} readable=${dest.isFile} length=$wrote"
        // 即刻试载确认这是系统能用的字体
        return runCatching { Typeface.createFromFile(dest) }
            .fold(onSuccess = { null }, onFailure = { "the copied file is not a usable font (length=$wrote): ${it.message ?: it.javaClass.simpleName}" })
    }

    /** 取 [uri] 的文件名当显示名，消毒文件名、截到 64 字符、缺扩展补 .ttf。 */
    private fun displayName(context: Context, uri: Uri): String {
        // For example, "My Font!" becomes "My_Font_" and then "My_Font_.ttf". Letters, digits,
        // dot, underscore, hyphen and CJK ideographs are kept. The 64-character cut happens before
        // ".ttf" is added.
        val raw = queryName(context, uri) ?: "font"
        val safe = raw
            .replace('/', '_').replace('\\', '_')
            .replace(Regex("[^A-Za-z0-9._\\u4e00-\\u9fff-]"), "_")
            .take(64)
        return if (safe.isBlank()) "font.ttf" else if (safe.contains('.')) safe else "$safe.ttf"
    }

    private fun queryName(context: Context, uri: Uri): String? {
        return runCatching {
            context.contentResolver.query(uri, null, null, null, null).use { cur ->
                val idx = cur?.getColumnIndex(OpenableColumns.DISPLAY_NAME) ?: -1
                // idx is non-negative only when cur is non-null, so the !! cannot throw here.
                if (idx >= 0 && cur!!.moveToFirst()) cur.getString(idx) else null
            }
        }.getOrNull()
    }

    // ===== 字体目录（app 外部媒体目录下的 fonts/） =====

    /**
     * 算放字体的目录（app 外部媒体目录 `…/Android/media/<pkg>/fonts/`），不存在就创建。
     * @return 第一个可用的目录；都拿不到返 null。
     */
    private fun destinationDir(context: Context): File? {
        // Entries can be null when a volume is not available. The first base whose fonts folder
        // already exists or can be created is used.
        for (base in context.externalMediaDirs) {
            if (base == null) continue
            val dir = File(base, DIR_NAME)
            if (dir.isDirectory || dir.mkdirs()) return dir
        }
        return null
    }

    /** 删一个已装字体文件（仅限父目录名为 fonts 的文件）；空白路径忽略，出错静默。 */
    internal suspend fun remove(path: String) {
        withContext<Unit>(Dispatchers.IO) {
            if (path.isBlank()) return@withContext
            runCatching {
                val f = File(path)
                // Files outside a folder named fonts are left alone. The delete result is ignored
                // and any exception is swallowed.
                if (f.parentFile?.name == DIR_NAME) f.delete()
            }
        }
    }
}
