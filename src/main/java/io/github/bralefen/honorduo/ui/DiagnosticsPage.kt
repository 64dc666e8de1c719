/*
 * Shows the diagnostics page. A ModuleDiagnostics built for the bound service collects data on a
 * background dispatcher when the page enters and on refresh, and the result feeds the lazy
 * diagnostics tab. Copy and export run in the page's coroutine scope. The create-document picker's
 * result hands exportText.value and the done and failed messages to writeDiagnosticsExport.
 */
package io.github.bralefen.honorduo.ui

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import io.github.bralefen.honorduo.R
import io.github.libxposed.service.XposedService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The diagnostics page: collects on entry, and hosts the copy, export and refresh actions. [service] is
 * the framework's bound service (HonorDuoApp.xposedService), null while none is bound.
 */
@Composable
fun DiagnosticsPage(service: XposedService?, showMessage: (String) -> Unit, modifier: Modifier = Modifier) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Rebuilt only when service changes, for example when a service binds after null.
    // LaunchedEffect below is keyed on this object, so a new one triggers a fresh collection.
    val diagnostics = remember(service) { ModuleDiagnostics(context, service) }
    // Null until the first collection finishes; diagnosticsTab receives that null.
    val data = remember { mutableStateOf<DiagnosticsData?>(null) }
    val exportText = remember { mutableStateOf("") }
    // The messages are resolved here because stringResource works only during composition, and the
    // coroutines below cannot call it.
    val copyDone = stringResource(R.string.diag_copy_done)
    val exportDone = stringResource(R.string.diag_export_done)
    val exportFailed = stringResource(R.string.diag_export_failed)
    // A null uri, as when the picker is cancelled, writes nothing.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("text/plain")) { uri ->
        if (uri != null) scope.launch { writeDiagnosticsExport(context, uri, showMessage, exportDone, exportText.value, exportFailed) }
    }
    // Collection runs on Dispatchers.IO, and the result is assigned to data back in the page's
    // scope.
    val refresh: () -> Unit = { scope.launch { data.value = withContext(Dispatchers.IO) { collectDiagnostics(diagnostics) } } }
    LaunchedEffect(diagnostics) { refresh() }
    LazyColumn(modifier) {
        DiagnosticsScreenKt.diagnosticsTab(
            this,
            data.value,
            { scope.launch { copyDiagnostics(context, showMessage, copyDone, data, diagnostics) } },
            { scope.launch { exportDiagnosticsAction(launcher, data, diagnostics, exportText) } },
            refresh,
        )
    }
}
