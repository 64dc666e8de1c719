/*
 * Finds other installed modules whose scope includes SystemUI by reading module-scope SQLite
 * databases that only root can reach. scan moves the blocking work onto the IO dispatcher. For
 * each candidate database path, the root shell copies the main file plus any -wal and -shm files
 * into a per-run cache directory. The copy is opened and its schema is detected, first by exact
 * table and column names and then by column-name heuristics. Package names are then queried.
 * Results from every readable database are merged, kept only for installed and enabled apps other
 * than the caller, and sorted by label; skip reasons surface only when no database could be read.
 */
package io.github.bralefen.honorduo.ui

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 读取 LSPosed 模块作用域库，找出作用域里包含 SystemUI 的其他已安装模块。
 *
 * 表名/列名并不固定：先按 modules/scope 结构精确匹配，不行再按列特征探测真实 schema，命中关键字段就读。
 *
 * scanBlocking 全是阻塞 IO（su + 拷库 + SQLite），scan 把它放到 IO 调度器上执行。
 */
internal object ConflictScanner {

    /**
     * Any Throwable from the blocking work, including root or SQLite errors, becomes
     * ConflictScan.Failed carrying the message or the class name, so callers never receive an
     * exception.
     */
    suspend fun scan(context: Context, selfPackage: String): ConflictScan {
        return withContext(Dispatchers.IO) {
            try {
                scanBlocking(context, selfPackage)
            } catch (e: Throwable) {
                ConflictScan.Failed(e.message ?: e.javaClass.simpleName)
            }
        }
    }

    private fun scanBlocking(context: Context, selfPackage: String): ConflictScan {
        val candidates = probeDatabasePaths()
        if (candidates.isEmpty()) {
            return ConflictScan.Failed("未找到 LSPosed 配置库（/data/adb/*/config/*.db）")
        }

        // 先清掉遗留的暂存目录，每次扫描再用带时间戳的新目录。
        context.cacheDir.listFiles { f -> f.name.startsWith(CACHE_PREFIX) }?.forEach { it.deleteRecursively() }
        // Each candidate gets the suffix "-index" on this run id, so every database in one run
        // uses its own scratch directory.
        val runId = "${System.currentTimeMillis()}_${System.nanoTime()}"

        val scoped = mutableSetOf<String>()
        val skipReasons = mutableListOf<String>()
        // This becomes true once any database yields Ok, even with zero packages. A readable
        // database with no SystemUI scope therefore ends as Empty rather than Failed.
        var readable = false

        for ((i, path) in candidates.withIndex()) {
            when (val result = readOne(context, path, "$runId-$i")) {
                is DbResult.Ok -> {
                    readable = true
                    scoped.addAll(result.packages)
                }
                is DbResult.Skip -> skipReasons += "${path.substringAfterLast('/')}: ${result.detail}"
            }
        }

        if (!readable) {
            // Only the first skip reason is shown, capped at 1600 characters, which is the same
            // cap describeSchema applies.
            return ConflictScan.Failed(skipReasons.firstOrNull()?.take(1600) ?: "LSPosed 配置库无法解析")
        }

        val pm = context.packageManager
        val found = scoped.asSequence()
            .filter { it.isNotBlank() && it != selfPackage }
            .distinct()
            // 只保留已安装且启用的模块；取不到名称时用包名。
            .mapNotNull { pkg ->
                val info = try {
                    // getApplicationInfo throws for a package that is not installed, so scoped
                    // entries for removed modules are dropped here.
                    pm.getApplicationInfo(pkg, 0)
                } catch (_: Throwable) {
                    null
                } ?: return@mapNotNull null
                if (!info.enabled) return@mapNotNull null
                // If the label lookup fails, the package name is used as the label, so sorting
                // still has a key.
                val label = runCatching { pm.getApplicationLabel(info).toString() }.getOrDefault(pkg)
                ConflictModule(pkg, label)
            }
            .sortedBy { it.label.lowercase() }
            .toList()

        return if (found.isEmpty()) ConflictScan.Empty else ConflictScan.Found(found)
    }

    /** 候选库路径。去重、按可能性排序。 */
    private fun probeDatabasePaths(): List<String> {
        // runRoot returns null when su is missing, the script fails, or nothing is printed; all
        // three mean there are no candidates. Within the filtered list, sortedByDescending is
        // stable, so paths containing modules_config move ahead while the others keep the shell's
        // order.
        val out = runRoot(PROBE_DATABASES) ?: return emptyList()
        val paths = String(out, Charsets.UTF_8).lineSequence()
            .map { it.trim() }
            .filter { it.endsWith(".db", ignoreCase = true) }
            .distinct()
            .toList()
        // 路径含 module 的优先，其中 modules_config 排最前；都不含时全部兜底。
        return paths.filter { it.contains("module", ignoreCase = true) }
            .ifEmpty { paths }
            .sortedByDescending { it.contains("modules_config", ignoreCase = true) }
    }

    private fun readOne(context: Context, dbPath: String, runId: String): DbResult {
        // If cat fails or prints nothing, runRoot returns null, so an unreadable path becomes
        // Skip("cannot read").
        val bytes = runRoot("cat $dbPath") ?: return DbResult.Skip("cannot read")
        if (bytes.isEmpty()) return DbResult.Skip("empty")

        val scratch = File(context.cacheDir, "$CACHE_PREFIX$runId")
        // Deleting first clears any leftover directory with the same name. mkdirs returning false
        // is accepted when the directory already exists.
        scratch.deleteRecursively()
        if (!scratch.mkdirs() && !scratch.isDirectory) return DbResult.Skip("cannot create cache")

        return try {
            val db = File(scratch, "modules.db")
            db.writeBytes(bytes)
            // SQLite WAL mode can hold committed changes in the -wal file that are not yet in the
            // main file, so the side files are copied under names matching the copy. If opening
            // fails, the -shm copy is deleted and the open retried, then the -wal copy is deleted
            // and the open retried again.
            copyIfPresent("$dbPath-wal", File(scratch, "modules.db-wal"))
            copyIfPresent("$dbPath-shm", File(scratch, "modules.db-shm"))

            // 打不开时依次去掉副文件重试。
            val opened = openCopy(db)
                ?: run { File(scratch, "modules.db-shm").delete(); openCopy(db) }
                ?: run { File(scratch, "modules.db-wal").delete(); openCopy(db) }
                ?: return DbResult.Skip("database unreadable")

            try {
                // When neither schema detector matches, the listed tables and columns go into the
                // skip detail, so the failure message shows the real layout.
                val schema = detectSchema(opened)
                    ?: return DbResult.Skip(describeSchema(opened, dbPath, bytes.size))
                try {
                    DbResult.Ok(queryScopedPackages(opened, schema))
                } catch (e: Throwable) {
                    DbResult.Skip(
                        describeSchema(opened, dbPath, bytes.size) +
                            " | query: ${e.message ?: e.javaClass.simpleName}",
                    )
                }
            } finally {
                // The database is closed here, before the outer finally deletes the scratch
                // directory that holds its files.
                opened.close()
            }
        } catch (e: Throwable) {
            DbResult.Skip(e.message ?: e.javaClass.simpleName)
        } finally {
            scratch.deleteRecursively()
        }
    }

    private fun openCopy(file: File): SQLiteDatabase? =
        try {
            // Any open error is mapped to null, so the elvis chain in readOne can fall through to
            // the next retry.
            SQLiteDatabase.openDatabase(file.path, null, SQLiteDatabase.OPEN_READWRITE)
        } catch (_: Throwable) {
            null
        }

    private fun copyIfPresent(path: String, to: File) {
        // A missing side file makes cat exit nonzero, so nothing is written. Write errors are
        // swallowed because the side files are optional.
        val bytes = runRoot("cat $path") ?: return
        if (bytes.isEmpty()) return
        runCatching { to.writeBytes(bytes) }
    }

    // -------- schema 探测 --------

    private fun detectSchema(db: SQLiteDatabase): Schema? =
        detectExplicitSchema(db) ?: detectHeuristicSchema(db)

    // 精确命中：modules/scope 表。
    private fun detectExplicitSchema(db: SQLiteDatabase): Schema? {
        val tables = tableNames(db)
        // pickTable prefers an exact name such as "modules" and otherwise takes the first table
        // whose name contains the keyword. If a module table, a scope table, a package column or a
        // join column is missing, the result is null, which hands off to the heuristic pass.
        val m = pickTable(tables, listOf("modules", "module"), "module") ?: return null
        val s = pickTable(tables, listOf("scope", "scopes"), "scope") ?: return null
        val mc = columns(db, m)
        val sc = columns(db, s)
        val pkg = firstPresent(mc, "module_pkg_name", "module_package_name", "pkg_name", "package_name", "module_name") ?: return null
        val mid = firstPresent(mc, "mid", "id", "module_id") ?: return null
        val smid = firstPresent(sc, "mid", "id", "module_id") ?: return null
        val app = firstPresent(sc, "app_pkg_name", "app_package_name", "pkg_name", "package_name", "app_name") ?: return null
        // The enabled column is optional; when it is null, queryScopedPackages applies no enabled
        // filter.
        val enabled = firstPresent(mc, "enabled", "enable", "is_enabled")
        return Schema(m, pkg, mid, enabled, s, smid, app)
    }

    private fun detectHeuristicSchema(db: SQLiteDatabase): Schema? {
        val tables = tableNames(db)
        if (tables.isEmpty()) return null

        data class Candidate(val table: String, val columns: List<String>, val score: Int)

        // 模糊探测：按列特征挑最像"模块表/作用域表"的一对。
        // 模块表：有模块包名列；表名含 module 加 3 分，有可关联的 id 列加 1 分。
        // 作用域表：有应用包名列；表名含 scope 加 3 分，有可关联的 id 列加 1 分。
        val allCols = tables.associateWith { columns(db, it) }
        // Worked example: a table "modules" with columns module_pkg_name and mid scores 2 + 3 + 1
        // = 6. A table "apps" with only a package_name column scores 2. The same table can appear
        // among both module and scope candidates.
        val moduleCands = allCols.mapNotNull { (t, cols) ->
            val hasPkg = modulePackageColumn(cols) != null
            if (!hasPkg) null else Candidate(t, cols, score = 2 + (if (t.contains("module", true)) 3 else 0) + (if (joinableColumns(cols).isNotEmpty()) 1 else 0))
        }.sortedByDescending { it.score }
        val scopeCands = allCols.mapNotNull { (t, cols) ->
            val hasApp = appPackageColumn(cols) != null
            if (!hasApp) null else Candidate(t, cols, score = 2 + (if (t.contains("scope", true)) 3 else 0) + (if (joinableColumns(cols).isNotEmpty()) 1 else 0))
        }.sortedByDescending { it.score }

        // Pairs are tried from the highest scores down, and the first pair with a shared join
        // column wins. Using the same table on both sides is left to the single-table fallback.
        for (m in moduleCands) {
            for (s in scopeCands) {
                if (m.table == s.table) continue
                val join = sharedJoin(m.columns, s.columns) ?: continue
                return Schema(
                    modulesTable = m.table,
                    modulePackage = modulePackageColumn(m.columns)!!,
                    moduleJoin = join.first,
                    enabledColumn = enabledColumn(m.columns),
                    scopeTable = s.table,
                    scopeJoin = join.second,
                    scopePackage = appPackageColumn(s.columns)!!,
                )
            }
        }

        // 单表兜底：模块行和作用域行在同一张表里。
        for (t in moduleCands) {
            // The first module candidate that also has an app-package column is used as a single
            // table. Its join columns stay null, which sends queryScopedPackages down its
            // same-table branch.
            val app = appPackageColumn(t.columns) ?: continue
            return Schema(
                modulesTable = t.table,
                modulePackage = modulePackageColumn(t.columns)!!,
                moduleJoin = null,
                enabledColumn = enabledColumn(t.columns),
                scopeTable = t.table,
                scopeJoin = null,
                scopePackage = app,
            )
        }
        return null
    }

    private fun enabledColumn(cols: List<String>): String? =
        firstPresent(cols, "enabled", "enable", "is_enabled", "module_enabled")

    /**
     * Column names are compared after normalization. "module_pkg_name" becomes "modulepkgname" and
     * matches the first pass. A plain "package_name" matches the second pass only if it mentions
     * neither app nor scope.
     */
    private fun modulePackageColumn(cols: List<String>): String? =
        cols.firstOrNull {
            val n = normalizeColumn(it)
            n.contains("module") && (n.contains("pkg") || n.contains("package") || n == "module")
        } ?: cols.firstOrNull {
            val n = normalizeColumn(it)
            (n.contains("pkg") || n.contains("package")) && !n.contains("app") && !n.contains("scope")
        }

    /**
     * "app_pkg_name" matches the first pass. The second pass takes any package-like column that
     * does not mention module, and the last pass accepts bare "app" or "scope".
     */
    private fun appPackageColumn(cols: List<String>): String? =
        cols.firstOrNull {
            val n = normalizeColumn(it)
            n.contains("app") && (n.contains("pkg") || n.contains("package") || n == "app")
        } ?: cols.firstOrNull {
            val n = normalizeColumn(it)
            (n.contains("pkg") || n.contains("package")) && !n.contains("module")
        } ?: cols.firstOrNull {
            val n = normalizeColumn(it)
            n == "app" || n == "scope"
        }

    private fun joinableColumns(cols: List<String>): List<String> =
        cols.filter {
            val n = normalizeColumn(it)
            // endsWith("id") already covers mid, id and moduleid, so a column such as user_id,
            // normalized to "userid", also counts for scoring.
            n == "mid" || n == "id" || n.contains("moduleid") || n.endsWith("id")
        }

    /**
     * User columns are excluded from common keys. Id-like keys are preferred, then module
     * package-name keys, and mid, moduleid and id win in that order. Example:
     * ["mid","module_pkg_name"] and ["mid","app_pkg_name","user_id"] give ("mid","mid").
     */
    private fun sharedJoin(a: List<String>, b: List<String>): Pair<String, String>? {
        val aNorm = a.groupBy { normalizeColumn(it) }
        val bNorm = b.groupBy { normalizeColumn(it) }
        val common = aNorm.keys.filter { it != "userid" && it != "user" && it in bNorm }
        if (common.isEmpty()) return null

        // 优先 id 类列，其次模块包名类列。
        val joinKeys = common.filter { it == "mid" || it == "moduleid" || it == "id" || it.endsWith("id") }
            .ifEmpty { common.filter { it.contains("module") && (it.contains("pkg") || it.contains("package")) } }
        if (joinKeys.isEmpty()) return null

        val joinKey = joinKeys.firstOrNull { it == "mid" }
            ?: joinKeys.firstOrNull { it == "moduleid" }
            ?: joinKeys.firstOrNull { it == "id" }
            ?: joinKeys.first()
        // The original spellings come back, taking the first column in each table that normalizes
        // to the chosen key.
        return aNorm.getValue(joinKey).first() to bNorm.getValue(joinKey).first()
    }

    /**
     * moduleJoin and scopeJoin are null only when both tables are the same table.
     */
    private data class Schema(
        val modulesTable: String,
        val modulePackage: String,
        val moduleJoin: String?,
        val enabledColumn: String?,
        val scopeTable: String,
        val scopeJoin: String?,
        val scopePackage: String,
    )

    private fun queryScopedPackages(db: SQLiteDatabase, s: Schema): Set<String> {
        val enabled = s.enabledColumn
        /**
         * CAST to INTEGER makes a stored text "1" match as well as the integer 1. A value of 2 or
         * 0 is excluded.
         */
        val enabledSql = if (enabled != null) {
            if (s.modulesTable == s.scopeTable) " AND CAST(\"$enabled\" AS INTEGER) = 1"
            else " AND CAST(m.\"$enabled\" AS INTEGER) = 1"
        } else ""
        /**
         * Table and column names are inserted as double-quoted identifiers, and only the SystemUI
         * package is bound as the ? parameter. Example: SELECT DISTINCT m."module_pkg_name" FROM
         * "modules" m INNER JOIN "scope" s ON s."mid" = m."mid" WHERE s."app_pkg_name" = ?.
         */
        val sql = if (s.modulesTable == s.scopeTable) {
            // 单表：作用域行里同时有 module 包名和 app 包名，按 app 列过滤即可。
            "SELECT DISTINCT \"${s.modulePackage}\" FROM \"${s.modulesTable}\" WHERE \"${s.scopePackage}\" = ?$enabledSql"
        } else {
            "SELECT DISTINCT m.\"${s.modulePackage}\" FROM \"${s.modulesTable}\" m " +
                "INNER JOIN \"${s.scopeTable}\" s ON s.\"${s.scopeJoin}\" = m.\"${s.moduleJoin}\" " +
                "WHERE s.\"${s.scopePackage}\" = ?$enabledSql"
        }
        val result = mutableSetOf<String>()
        db.rawQuery(sql, arrayOf(SYSTEM_UI_PACKAGE)).use { c ->
            while (c.moveToNext()) {
                val v = c.getString(0)
                // Null and blank package values are dropped here, so scanBlocking's blank filter
                // only repeats this check.
                if (!v.isNullOrBlank()) result.add(v)
            }
        }
        return result
    }

    // -------- schema 证据（回显到失败信息里） --------

    private fun describeSchema(db: SQLiteDatabase, dbPath: String, byteSize: Int): String {
        // Output is limited to 16 tables with 24 columns each, then cut to 1600 characters with an
        // ellipsis, so the evidence stays short enough for a failure message.
        val sb = StringBuilder()
        sb.append(dbPath)
            .append(" (").append(byteSize).append(" bytes); ")
        val tables = tableNames(db)
        if (tables.isEmpty()) sb.append("no tables")
        else tables.take(16).forEachIndexed { i, t ->
            if (i > 0) sb.append("; ")
            sb.append(t).append('[').append(columns(db, t).take(24).joinToString(",")).append(']')
        }
        var out = sb.toString()
        if (out.length > 1600) out = out.take(1600) + "…"
        return out
    }

    private fun tableNames(db: SQLiteDatabase): List<String> {
        val out = mutableListOf<String>()
        // type='table' also returns SQLite's internal tables, such as sqlite_sequence, when they
        // exist. Blank names are skipped.
        db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null).use { c ->
            while (c.moveToNext()) c.getString(0)?.takeIf { it.isNotBlank() }?.let { out.add(it) }
        }
        return out
    }

    private fun columns(db: SQLiteDatabase, table: String): List<String> {
        val out = mutableListOf<String>()
        db.rawQuery("PRAGMA table_info(\"$table\")", null).use { c ->
            val i = c.getColumnIndex("name")
            if (i >= 0) while (c.moveToNext()) c.getString(i)?.takeIf { it.isNotBlank() }?.let { out.add(it) }
        }
        return out
    }

    /**
     * The order of candidates decides the result, not the order of columns. The returned value is
     * the column's actual spelling, so quoted SQL uses the real name.
     */
    private fun firstPresent(cols: List<String>, vararg candidates: String): String? =
        candidates.firstNotNullOfOrNull { c -> cols.firstOrNull { it.equals(c, ignoreCase = true) } }

    /**
     * Example: for tables ["Modules","scope"], the preferred name "modules" matches and "Modules"
     * is returned. With no exact match, a name such as "module_cache" is picked because it
     * contains the keyword.
     */
    private fun pickTable(tables: List<String>, preferred: List<String>, fallbackKeyword: String): String? {
        val hit = preferred.firstOrNull { p -> tables.any { it.equals(p, ignoreCase = true) } }
        if (hit != null) tables.firstOrNull { it.equals(hit, ignoreCase = true) }?.let { return it }
        return tables.firstOrNull { it.contains(fallbackKeyword, ignoreCase = true) }
    }

    /**
     * If the process cannot start, for example when su is absent, the method returns null. stderr
     * is read and discarded.
     */
    private fun runRoot(command: String): ByteArray? {
        val process = try {
            ProcessBuilder(ROOT_SHELL, "-c", command).start()
        } catch (_: Throwable) {
            return null
        }
        val out = process.inputStream.use { it.readBytes() }
        process.errorStream.use { it.readBytes() }
        val code = process.waitFor()
        // Both a nonzero exit and empty output give null, so callers treat them the same as a
        // failure.
        return out.takeIf { code == 0 && it.isNotEmpty() }
    }

    /**
     * Ok adds packages to the merged set and marks the run readable. Skip adds a "file: detail"
     * reason.
     */
    private sealed interface DbResult {
        data class Ok(val packages: Set<String>) : DbResult
        data class Skip(val detail: String) : DbResult
    }

    private const val SYSTEM_UI_PACKAGE = "com.android.systemui"
    private const val ROOT_SHELL = "su"
    private const val CACHE_PREFIX = "conflict_scope_"
    // 只 2>/dev/null，并在脚本末尾显式 exit 0，
    // 避免最后一个 [ -f ... ] && echo 在无匹配时让整个命令退出 1。
    private const val PROBE_DATABASES =
        "for f in /data/adb/*/config/*.db /data/adb/*/*/config/*.db; " +
            "do [ -f \"\$f\" ] && echo \"\$f\"; done 2>/dev/null; exit 0"

    /** 列名归一化：转小写并去掉非字母数字字符，以兼容各种命名。 */
    private fun normalizeColumn(name: String): String = name.lowercase().filter { it.isLetterOrDigit() }
}
