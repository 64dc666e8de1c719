/*
 * Draws the Layout tab's feature-switch rows and provides small writer functions that other
 * settings rows call to store one value. ContentControlRow reads current values from TrioSettings
 * and picks a widget for each ContentControl: a switch, a confirmed switch, a multi-choice
 * dropdown, or a separate composable. Every change leaves as a block over SettingsRepository
 * handed to onEdit, and the owner of onEdit applies it. ConfirmedSwitch keeps a local flag that
 * holds back a turn-on until its dialog is confirmed. Composer.row and its three wrappers compose
 * one row from code that holds a Composer instead of running inside a composable.
 */
package io.github.bralefen.honorduo.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import unnamed.compose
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

/** The rows of the Layout tab's feature switches, each with the title and summary that show it and that search finds. */
enum class ContentControl(val label: ContentSearchLabel) {
    HarmonyStacked(ContentSearchLabel(R.string.harmony_stacked_title, R.string.harmony_stacked_summary_off)),
    Enabled(ContentSearchLabel(R.string.master_module_title, R.string.master_module_summary)),
    /**
     * A null summary resource reaches ContentControlRow as a null summary, so these rows show
     * their title alone.
     */
    MergeIcons(ContentSearchLabel(R.string.master_title, null)),
    AntiBurnIn(ContentSearchLabel(R.string.anti_burn_in_title, R.string.anti_burn_in_summary)),
    AodNativeBar(ContentSearchLabel(R.string.aod_native_bar_title, R.string.aod_native_bar_summary)),
    EffectiveScope(ContentSearchLabel(R.string.effective_scope_title, null)),
}

/** The effective-scope bits, in the order of their options. */
private val SCOPE_BITS = intArrayOf(Prefs.SCOPE_BIT_CC, Prefs.SCOPE_BIT_SHADE, Prefs.SCOPE_BIT_KEYGUARD)

/** One edit, run on the repository by [onEdit]'s owner. */
private fun edit(onEdit: (Any?) -> Unit, block: (SettingsRepository) -> Unit) = onEdit(block)

// The labels are built from captured values, so this file's compiled singletons stay the first commit's
// ComposableSingletons$ContentControlsKt.
internal fun exclusiveConfirmLabel(): @Composable RowScope.() -> Unit {
    // The stored label lambda is fetched once here, outside composition. The returned lambda runs
    // it with the composer current when it is drawn and 0 as its changed flags.
    val label = `ComposableSingletons$ContentControlsKt`.INSTANCE.`getExclusiveSwitchConfirmContentLambda$app`()
    return { label.invoke(this, currentComposer, 0) }
}

/**
 * Wraps the shade weather confirm button's label the same way exclusiveConfirmLabel wraps its
 * label.
 */
internal fun shadeWeatherConfirmLabel(): @Composable RowScope.() -> Unit {
    val label = `ComposableSingletons$ContentControlsKt`.INSTANCE.`getShadeWeatherConfirmContentLambda$app`()
    return { label.invoke(this, currentComposer, 0) }
}

/**
 * Turns a string the caller has already resolved into the RowScope content a confirm button takes;
 * this lambda only draws it.
 */
private fun textLabel(text: String): @Composable RowScope.() -> Unit = { Text(text) }

/** One feature-switch row; it writes its setting through [onEdit], which runs the block on the repository. */
@Composable
fun ContentControlRow(control: ContentControl, settings: TrioSettings, onEdit: (Any?) -> Unit, modifier: Modifier = Modifier) {
    // Both strings are resolved before the branch so every switch uses the same title and summary;
    // a control with no summary resource gets null.
    val title = stringResource(control.label.titleRes)
    val summary = control.label.summaryRes?.let { stringResource(it) }
    when (control) {
        // HarmonyStacked is drawn by its own composable, which is handed settings, onEdit and the
        // current composer directly.
        ContentControl.HarmonyStacked -> HarmonyStackedControlKt.HarmonyStackedControl(settings, onEdit, currentComposer, 0)
        // Unlike the switch rows below it, the master switch is given no enabled flag; the others
        // take settings.enabled as theirs.
        ContentControl.Enabled -> SuperSwitch(
            settings.enabled,
            { on -> edit(onEdit) { it.setEnabled(on) } },
            title,
            summary,
            SettingsItemMargin,
        )
        // Merged icons and dual signal exclude each other, so turning one on over the other asks first.
        ContentControl.MergeIcons -> ConfirmedSwitch(
            settings.mergeIcons, settings.dualSignal, settings.enabled,
            title, summary,
            stringResource(R.string.exclusive_switch_confirm_title), stringResource(R.string.exclusive_switch_confirm_summary),
            exclusiveConfirmLabel(),
        ) { on -> edit(onEdit) { it.setMergeIcons(on) } }
        // Anti burn-in writes straight through with no confirm; settings.enabled is its enabled
        // flag.
        ContentControl.AntiBurnIn -> SuperSwitch(
            settings.antiBurnIn,
            { on -> edit(onEdit) { it.setAntiBurnIn(on) } },
            title,
            summary,
            SettingsItemMargin,
            settings.enabled,
        )
        // ask is true here, so turning this on always opens the confirm dialog first, while
        // turning it off writes at once. The confirm button's label is a plain string made by
        // textLabel.
        ContentControl.AodNativeBar -> ConfirmedSwitch(
            settings.aodNativeBar, true, settings.enabled,
            title, summary,
            stringResource(R.string.aod_native_bar_confirm_title), stringResource(R.string.aod_native_bar_confirm_summary),
            textLabel(stringResource(R.string.aod_native_bar_confirm_action)),
        ) { on -> edit(onEdit) { it.setAodNativeBar(on) } }
        // The scope is edited as a set of bit flags in a multi-choice dropdown, not as a switch.
        ContentControl.EffectiveScope -> {
            // Scope 0 is every place; the chosen places are listed otherwise.
            val scope = settings.effectiveScope
            // Option order must stay in step with SCOPE_BITS, because option index i toggles
            // SCOPE_BITS[i].
            val options = listOf(
                stringResource(R.string.scope_option_cc),
                stringResource(R.string.scope_option_shade),
                stringResource(R.string.scope_option_keyguard),
            )
            // With SCOPE_ALL, indices 0 to 2 are all selected. Otherwise index i is selected when
            // SCOPE_BITS[i] shares a set bit with scope, so a scope of SCOPE_BIT_SHADE selects
            // index 1.
            val selected = SCOPE_BITS.indices.filter { scope == Prefs.SCOPE_ALL || scope and SCOPE_BITS[it] != 0 }.toSet()
            // Tapping option i stores the current scope with SCOPE_BITS[i] flipped by xor, so a
            // second tap on the same option flips it back. From SCOPE_ALL the flip starts from the
            // constant 7 instead of the stored value. The summary is the scope_all string for
            // SCOPE_ALL; otherwise it is the selected names joined by the separator, in ascending
            // option order.
            GlassMultiDropdownPreference(
                title,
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
internal fun ConfirmedSwitch(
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
    // The dialog's visibility is local to this switch and survives recomposition; nothing is
    // written while it is true.
    var confirming by remember { mutableStateOf(false) }
    // A turn-on while ask holds only opens the dialog, so checked stays at the stored value until
    // confirmed. A turn-off, or a turn-on without ask, calls onChange at once.
    SuperSwitch(
        checked,
        { on -> if (on && ask) confirming = true else onChange(on) },
        title,
        summary,
        SettingsItemMargin,
        enabled,
    )
    // Dismissing the dialog, by tapping outside it or by Cancel, only clears the flag and writes
    // nothing.
    SuperDialog(confirming, confirmTitle, confirmSummary, { confirming = false }) {
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            TextButton(stringResource(R.string.cancel), { confirming = false }, Modifier.weight(1f))
            Button(
                {
                    // The flag is cleared first, then true goes to onChange; while ask holds,
                    // Confirm is the only path that writes true.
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

// The settings rows' writers, one per row, under the names SettingsActionFunction(kind, on) and
// SwitchFunction(value, type) call them by. Each returns Unit as an object, as those callers return it.

fun setShowWifiEnabled(on: Boolean, repository: SettingsRepository): Unit? = repository.setShowWifi(on)
/**
 * Apart from setBluetoothEnabled, each Boolean writer hands its flag unchanged to one repository
 * setter and returns that setter's result as Unit?.
 */
fun toggleRowD1(on: Boolean, repository: SettingsRepository): Unit? = repository.setReplaceWifiIcon(on)
fun toggleRowG(on: Boolean, repository: SettingsRepository): Unit? = repository.setTrafficArrows(on)
fun toggleRowO(on: Boolean, repository: SettingsRepository): Unit? = repository.setShowMobile(on)
fun toggleRowK0(on: Boolean, repository: SettingsRepository): Unit? = repository.setMobileTrafficArrows(on)
/** The Bluetooth level: on shows it as arc and number (3), off stores 0. */
fun setBluetoothEnabled(on: Boolean, repository: SettingsRepository): Unit? = repository.setTrioBtBattery(if (on) 3 else 0)
fun contentRowRepository58(on: Boolean, repository: SettingsRepository): Unit? = repository.setDualSignalLabel(on)
fun contentRowRepository44(on: Boolean, repository: SettingsRepository): Unit? = repository.setDataSimOnly(on)
fun toggleRowD(on: Boolean, repository: SettingsRepository): Unit? = repository.setShowMobileActivity(on)
fun toggleRowS0(on: Boolean, repository: SettingsRepository): Unit? = repository.setStackedSignal(on)
fun contentRowRepository29(on: Boolean, repository: SettingsRepository): Unit? = repository.setShowSim1(on)
fun contentRowRepository31(on: Boolean, repository: SettingsRepository): Unit? = repository.setShowSim2(on)
fun updateFlagSetting(on: Boolean, repository: SettingsRepository): Unit? = repository.setHideSim2(on)
/**
 * This writer stores dualSignal with no confirm; in this file the exclusive-switch dialog is shown
 * only on the merge-icons side.
 */
fun setDualSignalEnabled(on: Boolean, repository: SettingsRepository): Unit? = repository.setDualSignal(on)
fun toggleRowF1(on: Boolean, repository: SettingsRepository): Unit? = repository.setShowValue(on)
/** Morph animation and the panel's native icons exclude each other: this one turns the other off. */
fun applyToggleSetting(on: Boolean, repository: SettingsRepository): Unit? = repository.setTrioMorphExclusive(on)
fun persistFlagToRepository(on: Boolean, repository: SettingsRepository): Unit? = repository.setShowPercent(on)
fun contentRowRepository13(on: Boolean, repository: SettingsRepository): Unit? = repository.setChargingShowsValue(on)
/** The other side of [applyToggleSetting]. */
fun applyToggleSettingAlt(on: Boolean, repository: SettingsRepository): Unit? = repository.setPanelNativeIconsExclusive(on)
fun contentRowRepository76(on: Boolean, repository: SettingsRepository): Unit? = repository.setShowBolt(on)
fun contentRowRepository18(on: Boolean, repository: SettingsRepository): Unit? = repository.setTrioChargeBreath(on)
fun toggleRowL0(on: Boolean, repository: SettingsRepository): Unit? = repository.setDebugLog(on)
fun toggleRowN0(on: Boolean, repository: SettingsRepository): Unit? = repository.setShowCollisionBox(on)

/**
 * The Int writers pass the value through unchanged, with no range check at this level. intRowE2
 * stores the same effective-scope value that the dropdown above writes.
 */
fun intRowE2(value: Int, repository: SettingsRepository): Unit? = repository.setEffectiveScope(value)
fun updateSelectedIndex(value: Int, repository: SettingsRepository): Unit? = repository.setMobileTypeMode(value)
fun applyClockDateFormat(value: Int, repository: SettingsRepository): Unit? = repository.setClockDateFormat(value)
fun applyWifiPosition(value: Int, repository: SettingsRepository): Unit? = repository.setWifiPosition(value)
fun updateIndexSetting(value: Int, repository: SettingsRepository): Unit? = repository.setClockWeekdayFormat(value)
fun persistIntSetting(value: Int, repository: SettingsRepository): Unit? = repository.setClockWeatherStyle(value)
fun contentRowRepository67(value: Int, repository: SettingsRepository): Unit? = repository.setShadeWeatherStyle(value)
fun contentRowRepository57(value: Int, repository: SettingsRepository): Unit? = repository.setSignalColumns(value)
fun signalPositionRow(value: Int, repository: SettingsRepository): Unit? = repository.setSignalMode(value)

// A row recomposed on its own (ContentControlLambda): the row again, in the composer it is handed.
private fun Composer.row(control: ContentControl, settings: TrioSettings, onEdit: (Any?) -> Any?): Unit? {
    // The control's ordinal goes to compose along with the row. onEdit is wrapped so its result is
    // dropped, to match the Unit callback ContentControlRow takes.
    compose(control.ordinal) { ContentControlRow(control, settings, { onEdit(it) }) }
    // Unit is returned as an object so the Unit? return type is met.
    return Unit
}

/**
 * These three entry points share one signature, and all forward control, settings and onEdit to
 * Composer.row; the composer handed in is where the row is composed.
 */
fun controlRowBody(control: ContentControl, settings: TrioSettings, onEdit: (Any?) -> Any?, shown: TrioSettings, changed: Int, composer: Composer, force: Int): Unit? =
    composer.row(control, settings, onEdit)

fun contentControlRowL(control: ContentControl, settings: TrioSettings, onEdit: (Any?) -> Any?, shown: TrioSettings, changed: Int, composer: Composer, force: Int): Unit? =
    composer.row(control, settings, onEdit)

fun contentControlRow(control: ContentControl, settings: TrioSettings, onEdit: (Any?) -> Any?, shown: TrioSettings, changed: Int, composer: Composer, force: Int): Unit? =
    composer.row(control, settings, onEdit)
