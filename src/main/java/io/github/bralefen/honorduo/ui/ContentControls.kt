package io.github.bralefen.honorduo.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import io.github.bralefen.honorduo.R
import io.github.bralefen.honorduo.model.Prefs
import io.github.bralefen.honorduo.model.TrioSettings
import top.yukonga.miuix.kmp.basic.Button
import top.yukonga.miuix.kmp.basic.ButtonDefaults
import top.yukonga.miuix.kmp.basic.Text
import top.yukonga.miuix.kmp.basic.TextButton
import top.yukonga.miuix.kmp.extra.SuperDialog
import top.yukonga.miuix.kmp.extra.SuperSwitch

/** The rows of the Layout tab's feature switches. */
enum class ContentControl { HarmonyStacked, Enabled, MergeIcons, AntiBurnIn, AodNativeBar, EffectiveScope }

/** The effective-scope bits, in the order of their options. */
private val SCOPE_BITS = intArrayOf(Prefs.SCOPE_BIT_CC, Prefs.SCOPE_BIT_SHADE, Prefs.SCOPE_BIT_KEYGUARD)

/** One edit, run on the repository by [onEdit]'s owner. */
private fun edit(onEdit: (Any?) -> Unit, block: (SettingsRepository) -> Unit) = onEdit(block)

// The labels are built from captured values, so this file's compiled singletons stay the first commit's
// ComposableSingletons$ContentControlsKt.
private fun exclusiveConfirmLabel(): @Composable RowScope.() -> Unit {
    val label = `ComposableSingletons$ContentControlsKt`.INSTANCE.`getExclusiveSwitchConfirmContentLambda$app`()
    return { label.invoke(this, currentComposer, 0) }
}

private fun textLabel(text: String): @Composable RowScope.() -> Unit = { Text(text) }

/** One feature-switch row; it writes its setting through [onEdit], which runs the block on the repository. */
@Composable
fun ContentControlRow(control: ContentControl, settings: TrioSettings, onEdit: (Any?) -> Unit, modifier: Modifier = Modifier) {
    when (control) {
        ContentControl.HarmonyStacked -> HarmonyStackedControlKt.HarmonyStackedControl(settings, onEdit, currentComposer, 0)
        ContentControl.Enabled -> SuperSwitch(
            settings.enabled,
            { on -> edit(onEdit) { it.setEnabled(on) } },
            stringResource(R.string.master_module_title),
            stringResource(R.string.master_module_summary),
            SettingsItemMargin,
        )
        // Merged icons and dual signal exclude each other, so turning one on over the other asks first.
        ContentControl.MergeIcons -> ConfirmedSwitch(
            settings.mergeIcons, settings.dualSignal, settings.enabled,
            stringResource(R.string.master_title), null,
            stringResource(R.string.exclusive_switch_confirm_title), stringResource(R.string.exclusive_switch_confirm_summary),
            exclusiveConfirmLabel(),
        ) { on -> edit(onEdit) { it.setMergeIcons(on) } }
        ContentControl.AntiBurnIn -> SuperSwitch(
            settings.antiBurnIn,
            { on -> edit(onEdit) { it.setAntiBurnIn(on) } },
            stringResource(R.string.anti_burn_in_title),
            stringResource(R.string.anti_burn_in_summary),
            SettingsItemMargin,
            settings.enabled,
        )
        ContentControl.AodNativeBar -> ConfirmedSwitch(
            settings.aodNativeBar, true, settings.enabled,
            stringResource(R.string.aod_native_bar_title), stringResource(R.string.aod_native_bar_summary),
            stringResource(R.string.aod_native_bar_confirm_title), stringResource(R.string.aod_native_bar_confirm_summary),
            textLabel(stringResource(R.string.aod_native_bar_confirm_action)),
        ) { on -> edit(onEdit) { it.setAodNativeBar(on) } }
        ContentControl.EffectiveScope -> {
            // Scope 0 is every place; the chosen places are listed otherwise.
            val scope = settings.effectiveScope
            val options = listOf(
                stringResource(R.string.scope_option_cc),
                stringResource(R.string.scope_option_shade),
                stringResource(R.string.scope_option_keyguard),
            )
            val selected = SCOPE_BITS.indices.filter { scope == Prefs.SCOPE_ALL || scope and SCOPE_BITS[it] != 0 }.toSet()
            GlassMultiDropdownPreference(
                stringResource(R.string.effective_scope_title),
                options,
                selected,
                { i -> edit(onEdit) { it.setEffectiveScope((if (scope == Prefs.SCOPE_ALL) 7 else scope) xor SCOPE_BITS[i]) } },
                modifier,
                if (scope == Prefs.SCOPE_ALL) stringResource(R.string.scope_all)
                else selected.joinToString(stringResource(R.string.scope_list_separator)) { options[it] },
                SettingsItemMargin,
                settings.enabled,
            )
        }
    }
}

/** A switch whose turning on waits for a confirm while [ask] holds; turning off is immediate. */
@Composable
private fun ConfirmedSwitch(
    checked: Boolean,
    ask: Boolean,
    enabled: Boolean,
    title: String,
    summary: String?,
    confirmTitle: String,
    confirmSummary: String,
    confirmLabel: @Composable RowScope.() -> Unit,
    onChange: (Boolean) -> Unit,
) {
    var confirming by remember { mutableStateOf(false) }
    SuperSwitch(
        checked,
        { on -> if (on && ask) confirming = true else onChange(on) },
        title,
        summary,
        SettingsItemMargin,
        enabled,
    )
    SuperDialog(confirming, confirmTitle, confirmSummary, { confirming = false }) {
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            TextButton(stringResource(R.string.cancel), { confirming = false }, Modifier.weight(1f))
            Button(
                {
                    confirming = false
                    onChange(true)
                },
                Modifier.weight(1f),
                colors = ButtonDefaults.buttonColorsPrimary(),
                content = confirmLabel,
            )
        }
    }
}
