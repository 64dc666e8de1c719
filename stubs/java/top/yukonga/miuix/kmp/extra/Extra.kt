// Stand-in for miuix (top.yukonga.miuix.kmp), the UI library, which no registry serves: not the real library.
// The composite components the app calls: switch row, dialog, dropdown row.
package top.yukonga.miuix.kmp.extra

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import top.yukonga.miuix.kmp.basic.BasicComponent
import top.yukonga.miuix.kmp.basic.Switch
import top.yukonga.miuix.kmp.basic.Text
import top.yukonga.miuix.kmp.theme.MiuixTheme

/** A settings row with a switch at its end; a tap anywhere on the row flips it. */
@Composable
fun SuperSwitch(
    checked: Boolean,
    onCheckedChange: ((Boolean) -> Unit)?,
    title: String,
    summary: String? = null,
    insideMargin: PaddingValues = PaddingValues(16.dp),
    enabled: Boolean = true,
) {
    BasicComponent(
        title = title,
        summary = summary,
        rightActions = { Switch(checked, onCheckedChange, enabled = enabled) },
        insideMargin = insideMargin,
        onClick = onCheckedChange?.let { { it(!checked) } },
        role = Role.Switch,
        enabled = enabled,
    )
}

/** A dialog shown while [show] is true: title, summary, then the caller's content. */
@Composable
fun SuperDialog(
    show: Boolean,
    title: String? = null,
    summary: String? = null,
    onDismissRequest: (() -> Unit)? = null,
    content: @Composable ColumnScope.() -> Unit,
) {
    // When show turns false, this stub drops the dialog at once with no exit animation, whereas
    // the library's dialog animates both in and out.
    if (!show) return
    val colors = MiuixTheme.colorScheme
    Dialog(
        onDismissRequest = { onDismissRequest?.invoke() },
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        Column(
            modifier = Modifier
                .padding(12.dp)
                .fillMaxWidth()
                .clip(RoundedCornerShape(32.dp))
                .background(colors.surface)
                .padding(24.dp),
        ) {
            if (title != null) {
                Text(
                    title,
                    modifier = Modifier.fillMaxWidth().padding(bottom = 12.dp),
                    style = MiuixTheme.textStyles.title4,
                )
            }
            if (summary != null) {
                Text(
                    summary,
                    modifier = Modifier.fillMaxWidth().padding(bottom = 12.dp),
                    color = colors.onSurfaceVariantSummary,
                    style = MiuixTheme.textStyles.body1,
                )
            }
            content()
        }
    }
}

/** The colours of a dropdown row, plain and selected. */
class DropdownColors(
    val contentColor: Color,
    val summaryColor: Color,
    val containerColor: Color,
    val selectedContentColor: Color,
    val selectedSummaryColor: Color,
    val selectedContainerColor: Color,
    val selectedIndicatorColor: Color,
)

/** One row of a dropdown popup; a click hands its index on. */
@Composable
fun DropdownImpl(
    text: String,
    optionSize: Int,
    isSelected: Boolean,
    index: Int,
    dropdownColors: DropdownColors,
    enabled: Boolean = true,
    onSelectedIndexChange: (Int) -> Unit,
) {
    val top = if (index == 0) 20.dp else 12.dp
    val bottom = if (index == optionSize - 1) 20.dp else 12.dp
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(if (isSelected) dropdownColors.selectedContainerColor else dropdownColors.containerColor)
            .clickable(enabled = enabled, role = Role.DropdownList) { onSelectedIndexChange(index) }
            .padding(start = 20.dp, end = 20.dp, top = top, bottom = bottom),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text,
            modifier = Modifier.weight(1f),
            color = if (isSelected) dropdownColors.selectedContentColor else dropdownColors.contentColor,
        )
        // This stub draws the selected mark as a text check glyph, and only on the selected row,
        // whereas the library draws an icon.
        if (isSelected) Text("✓", color = dropdownColors.selectedIndicatorColor)
    }
}
