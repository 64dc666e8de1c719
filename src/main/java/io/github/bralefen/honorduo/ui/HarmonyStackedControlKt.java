/*
 * Renders one settings switch for the stacked mode, a clickable source link under it and a
 * confirmation dialog, all inside one Compose restart group. The switch shows
 * settings.harmonyStacked; turning it off sends onEvent a pt built with 25 at once, while turning
 * it on only raises a remembered showConfirm state. That state is shared by the switch callback,
 * the dialog's dismiss action and both dialog buttons, and it decides whether the dialog is
 * visible. Cancel or dismiss clears it, and confirm clears it and then sends a pt built with 26.
 * The public static methods at the end expose the private lambda bodies under readable names.
 */
package io.github.bralefen.honorduo.ui;

import android.content.Context;

import io.github.bralefen.honorduo.R;
import io.github.bralefen.honorduo.model.TrioSettings;

import androidx.compose.foundation.layout.LayoutWeightElement;
import androidx.compose.foundation.layout.PaddingValues;
import androidx.compose.foundation.layout.RowKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.SnapshotStateKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;
import androidx.compose.ui.res.StringResources_androidKt;
import androidx.compose.ui.text.TextStyle;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import top.yukonga.miuix.kmp.basic.ButtonColors;
import top.yukonga.miuix.kmp.basic.ButtonDefaults;
import top.yukonga.miuix.kmp.theme.Colors;
import top.yukonga.miuix.kmp.theme.TextStyles;
import unnamed.Arrangements;
import unnamed.Dialogs;
import unnamed.NodeUpdater;
import unnamed.PaletteLocals;
import unnamed.SettingsItems;
import unnamed.Sizes;
import unnamed.Texts;
import unnamed.TypeScaleLocals;
import unnamed.Widgets;

import unnamed.a9;
import unnamed.cs;
import unnamed.fv;
import unnamed.gv;
import unnamed.nv;
import unnamed.pt;
import unnamed.ru;

public final class HarmonyStackedControlKt {
    /**
     * Target of the clickable source text, opened through SettingsScreenKt.openLink when that text
     * is tapped.
     */
    public static final String STACKED_SOURCE_URL = "https://www.coolapk.com/feed/74608300?s=NTAxYmJmN2QyZDUxYzFnNmFlZGRjYmJ6a1662";

    /**
     * $changed packs three bits per parameter above a force bit at bit 0: settings uses the bits
     * worth 2, 4 and 8, and onEvent uses those worth 16, 32 and 64.
     */
    public static final void HarmonyStackedControl(TrioSettings settings, Function1 onEvent, Composer $composer, int $changed) {
        Composer $composer2 = $composer;
        $composer2.startRestartGroup(-261267253);
        int $dirty = $changed;
        // When the caller left the settings bits undetermined, they are computed here: by equality
        // via changed when bit 8 marks the value stable, otherwise by identity via
        // changedInstance; 4 records a change and 2 records none.
        if (($changed & 6) == 0) {
            $dirty |= (($changed & 8) == 0 ? $composer2.changed(settings) : $composer2.changedInstance(settings)) ? 4 : 2;
        }
        // The same check for onEvent, always by identity: 32 means changed and 16 means unchanged.
        if (($changed & 48) == 0) {
            $dirty |= $composer2.changedInstance(onEvent) ? 32 : 16;
        }
        // 19 masks the force bit and the two unchanged bits, so 18 means both arguments are
        // unchanged and nothing forces a run, and the body is skipped. Example: settings new and
        // onEvent the same gives 4|16 = 20, and 20 & 19 = 16, not 18, so it runs.
        if ($composer2.shouldExecute(($dirty & 19) != 18, $dirty & 1)) {
            // The first slot holds the dialog flag, created once as false and then kept across
            // recompositions, so the dialog stays open while settings change.
            Object it$iv = $composer2.rememberedValue();
            Object empty = Composer.Companion.getEmpty();
            if (it$iv == empty) {
                it$iv = SnapshotStateKt.mutableStateOf(Boolean.FALSE, SnapshotStateKt.structuralEqualityPolicy());
                $composer2.updateRememberedValue(it$iv);
            }
            MutableState showConfirm$delegate = (MutableState) it$iv;
            // The context is needed only by the source link's click action.
            Context context = (Context) $composer2.consume(AndroidCompositionLocals_androidKt.getLocalContext());
            boolean checked = settings.harmonyStacked;
            String stringResource = StringResources_androidKt.stringResource(R.string.harmony_stacked_title, $composer2, 0);
            String stringResource2 = StringResources_androidKt.stringResource(settings.harmonyStacked ? R.string.harmony_stacked_summary_on
                    : R.string.harmony_stacked_summary_off, $composer2, 0);
            PaddingValues settingsItemMargin = SettingsScreenKt.getSettingsItemMargin();
            // The switch stays usable while the feature is on even if settings.enabled is false,
            // so it can still be turned off; with both false it is disabled.
            boolean z = settings.enabled || settings.harmonyStacked;
            // 112 masks the onEvent bits, and only a recorded change (32) forces a new switch
            // callback, so the cached one does not keep an old onEvent.
            boolean invalid$iv = ($dirty & 112) == 32;
            Object it$iv2 = $composer2.rememberedValue();
            if (invalid$iv || it$iv2 == empty) {
                it$iv2 = new fv(onEvent, showConfirm$delegate, (byte) 4);
                $composer2.updateRememberedValue(it$iv2);
            }
            SettingsItems.switchItem(checked, (Function1) it$iv2, stringResource, stringResource2, settingsItemMargin, z, $composer2, 0, 6104);
            String stringResource3 = StringResources_androidKt.stringResource(R.string.harmony_stacked_source, $composer2, 0);
            TextStyle textStyle = TypeScaleLocals.body2((TextStyles) $composer2.consume(TypeScaleLocals.LOCAL_TYPE_SCALE));
            long j = PaletteLocals.linkTextColor((Colors) $composer2.consume(PaletteLocals.LOCAL_PALETTE));
            Modifier modifierWeight = Sizes.fillMaxWidth(Modifier.Companion, 1.0F);
            // The link callback captures the context, so it is rebuilt whenever the Context
            // instance differs.
            boolean contextChanged = $composer2.changedInstance(context);
            Object it$iv3 = $composer2.rememberedValue();
            if (contextChanged || it$iv3 == empty) {
                it$iv3 = new cs(context, (byte) 8);
                $composer2.updateRememberedValue(it$iv3);
            }
            // Clickable source link below the switch
            Texts.text(stringResource3, Widgets.paddingAxis(Widgets.clickable(modifierWeight, (Function0) it$iv3), 18.0F, 8.0F, 0),
                    j, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, textStyle, $composer2, 0, 0, 131064);
            // The flag is read during composition, so flipping it recomposes this group and shows
            // or hides the dialog.
            boolean showConfirm = HarmonyStackedControl$lambda$1(showConfirm$delegate);
            String stringResource4 = StringResources_androidKt.stringResource(R.string.harmony_stacked_confirm_title, $composer2, 0);
            String stringResource5 = StringResources_androidKt.stringResource(R.string.harmony_stacked_confirm_summary, $composer2, 0);
            // The dismiss callback captures only the state object, which stays the same in this
            // group, so it is built once with no key.
            Object it$iv4 = $composer2.rememberedValue();
            if (it$iv4 == empty) {
                it$iv4 = new a9(showConfirm$delegate, (byte) 28);
                $composer2.updateRememberedValue(it$iv4);
            }
            // Confirmation dialog shown before enabling
            Dialogs.alertDialog(showConfirm, null, stringResource4, 0L, stringResource5, 0L, 0L, false, (Function0) it$iv4, 0L, 0L, false,
                    false, 0.0F, ComposableLambdaKt.rememberComposableLambda(-2137626182, true, new gv(onEvent, showConfirm$delegate, (byte) 1), $composer2, 54),
                    $composer2, 100663296, 130794);
        } else {
            // Skipping reuses this group's previous output when both arguments are unchanged.
            $composer2.skipToGroupEnd();
        }
        // endRestartGroup may return null; when it does not, the scope gets a block that reruns
        // this function with the same arguments.
        ScopeUpdateScope endRestartGroup = $composer2.endRestartGroup();
        if (endRestartGroup != null) {
            endRestartGroup.updateScope(new nv(settings, onEvent, $changed, (byte) 1));
        }
    }

    /**
     * The cast relies on the state holding a Boolean, as it was created above.
     */
    private static final boolean HarmonyStackedControl$lambda$1(MutableState showConfirm$delegate) {
        return (Boolean) showConfirm$delegate.getValue();
    }

    /**
     * A write goes through snapshot state, so every group that read the flag, the dialog included,
     * is recomposed.
     */
    private static final void HarmonyStackedControl$lambda$2(MutableState showConfirm$delegate, boolean z) {
        showConfirm$delegate.setValue(z);
    }

    /**
     * Switching on only opens the dialog and sends no event; switching off sends event 25 Composer once
     * with no prompt.
     */
    private static final Unit HarmonyStackedControl$lambda$3$0(Function1 onEvent, MutableState showConfirm$delegate, boolean z) {
        if (z) {
            HarmonyStackedControl$lambda$2(showConfirm$delegate, true);
        } else {
            onEvent.invoke(new pt((byte) 25));
        }
        return Unit.INSTANCE;
    }

    private static final Unit HarmonyStackedControl$lambda$3$0$0(SettingsRepository repository) {
        repository.setHarmonyStacked(false);
        return Unit.INSTANCE;
    }

    /**
     * Runs on each tap of the source text.
     */
    private static final Unit HarmonyStackedControl$lambda$4$0(Context context) {
        SettingsScreenKt.openLink(context, STACKED_SOURCE_URL);
        return Unit.INSTANCE;
    }

    /**
     * Acts as the dialog's dismiss request: it hides the dialog without sending an event, so
     * settings.harmonyStacked is untouched and the switch keeps its old state.
     */
    private static final Unit HarmonyStackedControl$lambda$5$0(MutableState showConfirm$delegate) {
        HarmonyStackedControl$lambda$2(showConfirm$delegate, false);
        return Unit.INSTANCE;
    }

    // Button row of the confirmation dialog
    private static final Unit HarmonyStackedControl$lambda$6(Function1 onEvent, MutableState showConfirm$delegate, Composer $composer, int $changed) {
        Composer $composer2 = $composer;
        // 3 masks the force bit and this lambda's unchanged bit; 2 means a plain recomposition
        // with nothing new, so the row is skipped.
        if ($composer2.shouldExecute(($changed & 3) != 2, $changed & 1)) {
            Modifier modifier = Sizes.fillMaxWidth(Modifier.Companion, 1.0F);
            // Children are spaced 12 apart and aligned to the top.
            MeasurePolicy measurePolicy = RowKt.rowMeasurePolicy(Arrangements.spacedBy(12.0F), Alignment.Companion.getTop(), $composer2, 6);
            // The row node is emitted by hand, so the key hash, locals and materialized modifier
            // are gathered before the node starts and are then written onto it.
            int compositeKeyHash = Long.hashCode($composer2.getCompositeKeyHashCode());
            CompositionLocalMap localMap = $composer2.getCurrentCompositionLocalMap();
            Modifier materialized = ComposedModifierKt.materializeModifier($composer2, modifier);
            $composer2.startReusableNode();
            // A node is created only while inserting; on later passes the existing node is reused
            // and only its values are updated.
            if ($composer2.getInserting()) {
                $composer2.createNode(ComposeUiNode.Companion.getConstructor());
            } else {
                $composer2.useNode();
            }
            NodeUpdater.set($composer2, ComposeUiNode.Companion.getSetMeasurePolicy(), measurePolicy);
            NodeUpdater.set($composer2, ComposeUiNode.Companion.getSetResolvedCompositionLocals(), localMap);
            Integer compositeKeyHashValue = compositeKeyHash;
            NodeUpdater.set($composer2, ComposeUiNode.Companion.getSetCompositeKeyHash(), compositeKeyHashValue);
            NodeUpdater.afterKeySet($composer2);
            NodeUpdater.set($composer2, ComposeUiNode.Companion.getSetModifier(), materialized);
            String cancel = StringResources_androidKt.stringResource(R.string.cancel, $composer2, 0);
            Object it$iv = $composer2.rememberedValue();
            Object empty = Composer.Companion.getEmpty();
            if (it$iv == empty) {
                it$iv = new a9(showConfirm$delegate, (byte) 29);
                $composer2.updateRememberedValue(it$iv);
            }
            // Both buttons take weight 1 with fill, so they split the width left after the 12
            // spacing equally: a 300 wide row gives each 144.
            Widgets.textButton(cancel, (Function0) it$iv, new LayoutWeightElement(1.0F, true), false, 0.0F, 0.0F, 0.0F, null, null, null, null,
                    $composer2, 48, 4088);
            ButtonColors buttonColors = ButtonDefaults.INSTANCE.buttonColorsPrimary($composer2, 0);
            LayoutWeightElement weight = new LayoutWeightElement(1.0F, true);
            // Here onEvent is compared with changed (equality) instead of changedInstance, and a
            // different value rebuilds the confirm callback.
            boolean onEventChanged = $composer2.changed(onEvent);
            Object it$iv2 = $composer2.rememberedValue();
            if (onEventChanged || it$iv2 == empty) {
                it$iv2 = new ru(onEvent, showConfirm$delegate, (byte) 4);
                $composer2.updateRememberedValue(it$iv2);
            }
            Widgets.filledButton((Function0) it$iv2, weight, false, 0.0F, 0.0F, 0.0F, buttonColors, null, null,
                    ComposableSingletons$HarmonyStackedControlKt.INSTANCE.getHarmonyStackedConfirmContentLambda$app(), $composer2, 0, 956);
            // Closes the row node opened by startReusableNode, after both buttons are emitted as
            // its children.
            $composer2.endNode();
        } else {
            $composer2.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    private static final Unit HarmonyStackedControl$lambda$6$0$0$0(MutableState showConfirm$delegate) {
        HarmonyStackedControl$lambda$2(showConfirm$delegate, false);
        return Unit.INSTANCE;
    }

    /**
     * The flag is cleared before the event goes out, so the dialog is already hidden when onEvent
     * handles it.
     */
    private static final Unit HarmonyStackedControl$lambda$6$0$1$0(Function1 onEvent, MutableState showConfirm$delegate) {
        HarmonyStackedControl$lambda$2(showConfirm$delegate, false);
        onEvent.invoke(new pt((byte) 26));
        return Unit.INSTANCE;
    }

    private static final Unit HarmonyStackedControl$lambda$6$0$1$0$0(SettingsRepository repository) {
        repository.setHarmonyStacked(true);
        return Unit.INSTANCE;
    }

    /**
     * Restart entry: $changed | 1 sets the force bit, and updateChangedFlags adjusts the rest, so
     * the rerun executes instead of skipping.
     */
    private static final Unit HarmonyStackedControl$lambda$7(TrioSettings settings, Function1 onEvent, int $changed, Composer $composer, int $force) {
        HarmonyStackedControl(settings, onEvent, $composer, RecomposeScopeImplKt.updateChangedFlags($changed | 1));
        return Unit.INSTANCE;
    }

    /**
     * The public methods from here on each forward to one private lambda body with the same
     * arguments and add no logic.
     */
    public static Unit restartGroup(TrioSettings settings, Function1 onEvent, int $changed, Composer $composer, int $force) {
        return HarmonyStackedControl$lambda$7(settings, onEvent, $changed, $composer, $force);
    }

    public static Unit disableHarmonyStacked(SettingsRepository repository) {
        return HarmonyStackedControl$lambda$3$0$0(repository);
    }

    public static Unit confirmButtons(Function1 onEvent, MutableState showConfirm$delegate, Composer $composer, int $changed) {
        return HarmonyStackedControl$lambda$6(onEvent, showConfirm$delegate, $composer, $changed);
    }

    public static Unit cancelConfirm(MutableState showConfirm$delegate) {
        return HarmonyStackedControl$lambda$6$0$0$0(showConfirm$delegate);
    }

    public static Unit dismissConfirm(MutableState showConfirm$delegate) {
        return HarmonyStackedControl$lambda$5$0(showConfirm$delegate);
    }

    public static Unit acceptConfirm(Function1 onEvent, MutableState showConfirm$delegate) {
        return HarmonyStackedControl$lambda$6$0$1$0(onEvent, showConfirm$delegate);
    }

    public static Unit enableHarmonyStacked(SettingsRepository repository) {
        return HarmonyStackedControl$lambda$6$0$1$0$0(repository);
    }

    public static Unit onToggle(Function1 onEvent, MutableState showConfirm$delegate, boolean z) {
        return HarmonyStackedControl$lambda$3$0(onEvent, showConfirm$delegate, z);
    }

    public static Unit openSource(Context context) {
        return HarmonyStackedControl$lambda$4$0(context);
    }
}
