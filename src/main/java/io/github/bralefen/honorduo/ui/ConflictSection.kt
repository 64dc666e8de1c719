/*
 * Shows the result of a conflict scan as settings rows and lets the user run it again.
 */
package io.github.bralefen.honorduo.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import io.github.bralefen.honorduo.R
import top.yukonga.miuix.kmp.basic.BasicComponent

/** The conflict scan's rows: what the scan found, one row per conflicting module, and a rescan row. */
@Composable
fun ConflictSection() {
    val context = LocalContext.current
    // Bumping this counter is the only way to rescan: it changes the LaunchedEffect key, which
    // cancels any running scan and starts a new one.
    var scans by remember { mutableIntStateOf(0) }
    var scan by remember { mutableStateOf<ConflictScan>(ConflictScan.Loading) }
    LaunchedEffect(scans) {
        // Reset to Loading first, so the summary reads as scanning and the rescan row hides while
        // the new scan runs.
        scan = ConflictScan.Loading
        scan = ConflictScanner.scan(context, context.packageName)
    }
    // A local copy lets the when and is checks smart-cast the delegated state.
    val state = scan
    BasicComponent(
        title = stringResource(R.string.conflict_title),
        summary = when (state) {
            ConflictScan.Loading -> stringResource(R.string.conflict_scanning)
            ConflictScan.Empty -> stringResource(R.string.conflict_none)
            is ConflictScan.Found -> stringResource(R.string.conflict_scope_hint)
            is ConflictScan.Failed -> listOfNotNull(stringResource(R.string.conflict_scan_failed), state.detail).joinToString("\n")
        },
        insideMargin = SettingsItemMargin,
    )
    if (state is ConflictScan.Found) {
        for (module in state.modules) {
            BasicComponent(title = module.label, summary = module.packageName, insideMargin = SettingsItemMargin)
        }
    }
    // Hidden during a scan, so this row cannot start a second scan until the current one reports.
    if (state != ConflictScan.Loading) {
        BasicComponent(title = stringResource(R.string.conflict_refresh), insideMargin = SettingsItemMargin, onClick = { scans++ })
    }
}
