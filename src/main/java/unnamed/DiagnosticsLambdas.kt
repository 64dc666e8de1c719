// The app's merged lambda classes of the diagnostics page (ui/DiagnosticsScreenKt): each switches on its
// byte id to the body DiagnosticsScreenKt holds for it. Ids 1 (or 0 for DiagLinesLambda) are list
// items, the others the card columns inside them.
package unnamed

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import io.github.bralefen.honorduo.ui.DiagHook
import io.github.bralefen.honorduo.ui.DiagRow
import io.github.bralefen.honorduo.ui.DiagnosticsData
import io.github.bralefen.honorduo.ui.DiagnosticsScreenKt

/**
 * Holds the copy, export and refresh callbacks. Id 1 runs the list-item body with a LazyItemScope,
 * and any other id runs the inner column body with a ColumnScope.
 */
class DiagActionsLambda(
    private val onCopy: () -> kotlin.Unit,
    private val onExport: () -> kotlin.Unit,
    private val onRefresh: () -> kotlin.Unit,
    private val id: Byte,
) : (Any?, Composer, Int) -> kotlin.Unit {
    override fun invoke(scope: Any?, composer: Composer, changed: Int) {
        // The scope's cast follows the id, so a scope of the wrong type throws ClassCastException.
        if (id.toInt() == 1) DiagnosticsScreenKt.`access$diagnosticsTab$lambda$0`(onCopy, onExport, onRefresh, scope as LazyItemScope, composer, changed)
        else DiagnosticsScreenKt.`access$diagnosticsTab$lambda$0$0`(onCopy, onExport, onRefresh, scope as ColumnScope, composer, changed)
    }
}

/**
 * Uses the same id rule as DiagActionsLambda and carries the diagnostics data, which may be null,
 * to both bodies.
 */
class HooksCardLambda(private val data: DiagnosticsData?, private val id: Byte) : (Any?, Composer, Int) -> kotlin.Unit {
    override fun invoke(scope: Any?, composer: Composer, changed: Int) {
        if (id.toInt() == 1) DiagnosticsScreenKt.`access$diagnosticsTab$lambda$1`(data, scope as LazyItemScope, composer, changed)
        else DiagnosticsScreenKt.`access$diagnosticsTab$lambda$1$0`(data, scope as ColumnScope, composer, changed)
    }
}

/**
 * Carries the row list; id 1 runs the list-item body, and other ids run the column inside it.
 */
class DiagRowsLambda(private val rows: List<DiagRow>, private val id: Byte) : (Any?, Composer, Int) -> kotlin.Unit {
    override fun invoke(scope: Any?, composer: Composer, changed: Int) {
        if (id.toInt() == 1) DiagnosticsScreenKt.`access$diagRows$lambda$1`(rows, scope as LazyItemScope, composer, changed)
        else DiagnosticsScreenKt.`access$diagRows$lambda$1$0`(rows, scope as ColumnScope, composer, changed)
    }
}

/**
 * Carries the lines, the string resource id shown when there are no lines, and the monospace flag;
 * unlike the others here, id 0 picks the list-item body.
 */
class DiagLinesLambda(
    private val lines: List<String>?,
    private val emptyRes: Int,
    private val mono: Boolean,
    private val id: Byte,
) : (Any?, Composer, Int) -> kotlin.Unit {
    override fun invoke(scope: Any?, composer: Composer, changed: Int) {
        if (id.toInt() == 0) DiagnosticsScreenKt.`access$diagLines$lambda$1`(lines, emptyRes, mono, scope as LazyItemScope, composer, changed)
        else DiagnosticsScreenKt.`access$diagLines$lambda$1$0`(lines, emptyRes, mono, scope as ColumnScope, composer, changed)
    }
}


/** Restart blocks of Note and HookRow. */
class NoteLambda(private val message: String, private val changed: Int, private val id: Byte) : (Composer, Int) -> kotlin.Unit {
    /**
     * On each rerun, the stored changed flags go through together with the force value that the
     * rerun supplies; the id plays no part.
     */
    override fun invoke(composer: Composer, force: Int) {
        DiagnosticsScreenKt.`access$Note$lambda$0`(message, changed, composer, force)
    }
}

class HookRowLambda(private val hook: DiagHook, private val changed: Int, private val id: Byte) : (Composer, Int) -> kotlin.Unit {
    /**
     * Same shape as NoteLambda, with the hook in place of the message.
     */
    override fun invoke(composer: Composer, force: Int) {
        DiagnosticsScreenKt.`access$HookRow$lambda$1`(hook, changed, composer, force)
    }
}
