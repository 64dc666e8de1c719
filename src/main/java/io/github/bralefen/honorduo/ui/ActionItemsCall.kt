/*
 * Builds the three diagnostics action rows: each entry point pairs its title and summary string
 * resources with the caller's click handler and passes them to one shared row builder, so every
 * row gets the same settings margin.
 */
package io.github.bralefen.honorduo.ui

import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import io.github.bralefen.honorduo.R
import top.yukonga.miuix.kmp.basic.BasicComponent

/** The diagnostics actions card's rows: copy, export and refresh. */
object ActionItemsCall {
    @Composable @JvmStatic
    fun copy(onClick: () -> Unit) = ActionItem(R.string.diag_copy, R.string.diag_copy_summary, onClick)

    @Composable @JvmStatic
    fun export(onClick: () -> Unit) = ActionItem(R.string.diag_export, R.string.diag_export_summary, onClick)

    @Composable @JvmStatic
    fun refresh(onClick: () -> Unit) = ActionItem(R.string.diag_refresh, R.string.diag_refresh_summary, onClick)
}

/**
 * Resolves both resource ids during composition and passes the click handler through unchanged.
 */
@Composable
private fun ActionItem(@StringRes title: Int, @StringRes summary: Int, onClick: () -> Unit) =
    BasicComponent(title = stringResource(title), summary = stringResource(summary), insideMargin = SettingsItemMargin, onClick = onClick)
