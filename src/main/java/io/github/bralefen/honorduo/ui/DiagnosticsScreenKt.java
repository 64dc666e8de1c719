package io.github.bralefen.honorduo.ui;

import io.github.bralefen.honorduo.R;

import java.util.Iterator;
import java.util.List;

import unnamed.Arrangements;
import unnamed.Callback;
import unnamed.Cards;
import unnamed.ChangedFlags;
import unnamed.ColorLocals;
import unnamed.ColumnMeasurePolicy;
import unnamed.ColumnPolicies;
import unnamed.ColumnScope;
import unnamed.CommonKt;
import unnamed.ComposableLambdaImpl;
import unnamed.ComposableLambdas;
import unnamed.Composer;
import unnamed.ComposerImpl;
import unnamed.CompositionLocalMap;
import unnamed.DiagActionsLambda;
import unnamed.DiagLinesLambda;
import unnamed.DiagRowsLambda;
import unnamed.EmptyList;
import unnamed.HookRowLambda;
import unnamed.HooksCardLambda;
import unnamed.LazyItemScope;
import unnamed.LazyListScope;
import unnamed.Modifier;
import unnamed.ModifierCompanion;
import unnamed.NodeFactory;
import unnamed.NodeSetter;
import unnamed.NodeUpdates;
import unnamed.NoteLambda;
import unnamed.PaddingKt;
import unnamed.RecomposeScopeImpl;
import unnamed.RowMeasurePolicy;
import unnamed.RowPolicies;
import unnamed.RuntimeHelpers;
import unnamed.SectionTitleLambda;
import unnamed.SizeKt;
import unnamed.SpacerKt;
import unnamed.StringResources;
import unnamed.TextKt;
import unnamed.TextStyle;
import unnamed.TextWeight;
import unnamed.ThemeColors;
import unnamed.Typography;
import unnamed.TypographyLocals;
import unnamed.UiConstants;
import unnamed.UiNodes;
import unnamed.Unit;
import unnamed.Updater;

public final class DiagnosticsScreenKt {
    /**
     * Adds the diagnostics tab items in a fixed order: a fixed item, the actions card, device,
     * module and framework rows, a second fixed item, the hooks card, stacked lines, then logs.
     * With null data the three row sections add nothing, but the hooks, stacked and logs sections
     * still appear with their empty notes.
     */
    public static final void diagnosticsTab(final LazyListScope $this$diagnosticsTab, final DiagnosticsData data, final Callback onCopy, final Callback onExport, final Callback onRefresh) {
        LazyListScope.item($this$diagnosticsTab, ComposableSingletons$DiagnosticsScreenKt.INSTANCE.getLambda$_266762871$app());
        LazyListScope.item($this$diagnosticsTab, new ComposableLambdaImpl(948716672, true, new DiagActionsLambda(onCopy, onExport, onRefresh, (byte) 1)));
        // A row section adds no items at all when its list is null or empty, so its title goes
        // too.
        diagRows($this$diagnosticsTab, R.string.diag_section_device, data == null ? null : data.getDevice());
        diagRows($this$diagnosticsTab, R.string.diag_section_module, data == null ? null : data.getModule());
        diagRows($this$diagnosticsTab, R.string.diag_section_framework, data == null ? null : data.getFramework());
        LazyListScope.item($this$diagnosticsTab, ComposableSingletons$DiagnosticsScreenKt.INSTANCE.getLambda$_985489727$app());
        LazyListScope.item($this$diagnosticsTab, new ComposableLambdaImpl(1375271170, true, new HooksCardLambda(data, (byte) 1)));
        diagLines($this$diagnosticsTab, R.string.diag_section_stacked, data == null ? null : data.getStacked(), R.string.diag_stacked_empty, false);
        // Only the logs section passes mono as true.
        diagLines($this$diagnosticsTab, R.string.diag_section_logs, data != null ? data.getLogs() : null, R.string.diag_logs_empty, true);
    }

    private static final Unit diagnosticsTab$lambda$0(Callback onCopy, Callback onExport, Callback onRefresh, LazyItemScope scope, Composer composer, int changed) {
        // The body runs unless changed has bit 0x10 set and bit 0x01 clear: 0x10 skips, while 0x11
        // and 0x00 both run.
        boolean shouldRun = (changed & 0x11) != 16;
        int force = changed & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(force, shouldRun)) {
            Cards.card(null, ComposableLambdas.remember(635946801, new DiagActionsLambda(onCopy, onExport, onRefresh, (byte) 0), composerImpl), composerImpl, 24576, 15);
        } else {
            // When skipped, the slots from the last run are kept as they are.
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    private static final Unit diagnosticsTab$lambda$0$0(Callback onCopy, Callback onExport, Callback onRefresh, ColumnScope scope, Composer composer, int changed) {
        boolean shouldRun = (changed & 0x11) != 16;
        int force = changed & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(force, shouldRun)) {
            ActionItemsCall.copy(composerImpl, onCopy);
            ActionItemsCall.export(composerImpl, onExport);
            ActionItemsCall.refresh(composerImpl, onRefresh);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    private static final Unit diagnosticsTab$lambda$1(DiagnosticsData data, LazyItemScope scope, Composer composer, int changed) {
        boolean shouldRun = (changed & 0x11) != 16;
        int force = changed & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(force, shouldRun)) {
            Cards.card(SizeKt.fillMaxWidth(ModifierCompanion.INSTANCE, 1.0F), ComposableLambdas.remember(1062501299, new HooksCardLambda(data, (byte) 0), composerImpl), composerImpl, 24582, 14);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    private static final Unit diagnosticsTab$lambda$1$0(DiagnosticsData data, ColumnScope scope, Composer composer, int changed) {
        boolean shouldRun = (changed & 0x11) != 16;
        int force = changed & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(force, shouldRun)) {
            ModifierCompanion modifier = ModifierCompanion.INSTANCE;
            Modifier columnModifier = PaddingKt.padding(SizeKt.fillMaxWidth(modifier, 1.0F), 16.0F);
            ColumnMeasurePolicy columnPolicy = ColumnPolicies.columnMeasurePolicy(Arrangements.top, UiConstants.alignStart, composerImpl, 0);
            // compoundKeyHash is a long; Long.hashCode folds it to the int stored on the node.
            int keyHash = Long.hashCode(composerImpl.compoundKeyHash);
            CompositionLocalMap locals = composerImpl.currentCompositionLocalMap();
            Modifier materialized = RuntimeHelpers.materializeModifier(composerImpl, columnModifier);
            // Node steps keep a fixed order: start the reusable node, create or reuse it, then set
            // the measure policy, locals, key hash and modifier. The matching end(true) after the
            // content closes the node.
            composerImpl.startReusableNode();
            if (composerImpl.inserting) {
                composerImpl.createNode(UiNodes.nodeFactory);
            } else {
                composerImpl.useNode();
            }
            Updater.set(composerImpl, UiConstants.setMeasurePolicy, columnPolicy);
            Updater.set(composerImpl, UiConstants.setLocalMap, locals);
            Integer boxedHash = keyHash;
            Updater.set(composerImpl, UiConstants.setCompositeKeyHash, boxedHash);
            Updater.finishKeyHash(composerImpl);
            Updater.set(composerImpl, UiConstants.setModifier, materialized);
            List hooks;
            // Null data and a null hooks list both become an empty list, so both show the empty
            // note.
            if (data != null) {
                hooks = data.getHooks();
            } else {
                hooks = null;
            }
            if (hooks == null) {
                hooks = EmptyList.INSTANCE;
            }
            // Each branch opens its own replace group. Switching between empty and non-empty then
            // replaces that group instead of reusing the other branch's slots.
            if (hooks.isEmpty()) {
                composerImpl.startReplaceGroup(-1115648350);
                Note(StringResources.stringResource(R.string.diag_hooks_empty, composerImpl), composerImpl, 0);
                composerImpl.end(false);
            } else {
                composerImpl.startReplaceGroup(-1115552033);
                Iterator iterator = hooks.iterator();
                int index = 0;
                while (iterator.hasNext()) {
                    Object next = iterator.next();
                    int nextIndex = index + 1;
                    // index goes negative only after wrapping past Integer.MAX_VALUE items; that
                    // case goes to RuntimeHelpers.throwIndexOverflow.
                    if (index < 0) {
                        RuntimeHelpers.throwIndexOverflow();
                        throw null;
                    }
                    DiagHook hook = (DiagHook) next;
                    // Spacing between consecutive hook rows
                    if (index > 0) {
                        composerImpl.startReplaceGroup(-676562849);
                        SpacerKt.Spacer(composerImpl, SizeKt.height(modifier, 14.0F));
                    } else {
                        // The first row opens an empty group instead of a spacer, so every row
                        // opens exactly one group. Three hooks give two 14-high spacers.
                        composerImpl.startReplaceGroup(501427564);
                    }
                    composerImpl.end(false);
                    HookRow(hook, composerImpl, DiagHook.$stable);
                    index = nextIndex;
                }
                composerImpl.end(false);
            }
            // Closes the column node opened by startReusableNode.
            composerImpl.end(true);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    private static final void diagRows(LazyListScope $this$diagRows, int titleRes, List<DiagRow> rows) {
        // Null and empty both return before any item, title included, is added.
        if (rows == null || rows.isEmpty()) {
            return;
        }
        LazyListScope.item($this$diagRows, new ComposableLambdaImpl(1342614647, true, new SectionTitleLambda(titleRes, (byte) 2)));
        LazyListScope.item($this$diagRows, new ComposableLambdaImpl(-1373796896, true, new DiagRowsLambda(rows, (byte) 1)));
    }

    private static final Unit diagRows$lambda$0(int titleRes, LazyItemScope scope, Composer composer, int changed) {
        boolean shouldRun = (changed & 0x11) != 16;
        int force = changed & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(force, shouldRun)) {
            SettingsScreenKt.SectionTitle(StringResources.stringResource(titleRes, composerImpl), composerImpl, 0);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    private static final Unit diagRows$lambda$1(List rows, LazyItemScope scope, Composer composer, int changed) {
        boolean shouldRun = (changed & 0x11) != 16;
        int force = changed & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(force, shouldRun)) {
            Cards.card(SizeKt.fillMaxWidth(ModifierCompanion.INSTANCE, 1.0F), ComposableLambdas.remember(1636058063, new DiagRowsLambda(rows, (byte) 0), composerImpl), composerImpl, 24582, 14);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    private static final Unit diagRows$lambda$1$0(List rows, ColumnScope scope, Composer composer, int changed) {
        boolean shouldRun = (changed & 0x11) != 16;
        int force = changed & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(force, shouldRun)) {
            Modifier columnModifier = PaddingKt.padding(SizeKt.fillMaxWidth(ModifierCompanion.INSTANCE, 1.0F), 16.0F);
            ColumnMeasurePolicy columnPolicy = ColumnPolicies.columnMeasurePolicy(Arrangements.top, UiConstants.alignStart, composerImpl, 0);
            int keyHash = Long.hashCode(composerImpl.compoundKeyHash);
            CompositionLocalMap locals = composerImpl.currentCompositionLocalMap();
            Modifier materialized = RuntimeHelpers.materializeModifier(composerImpl, columnModifier);
            composerImpl.startReusableNode();
            if (composerImpl.inserting) {
                composerImpl.createNode(UiNodes.nodeFactory);
            } else {
                composerImpl.useNode();
            }
            Updater.set(composerImpl, UiConstants.setMeasurePolicy, columnPolicy);
            Updater.set(composerImpl, UiConstants.setLocalMap, locals);
            Integer boxedHash = keyHash;
            Updater.set(composerImpl, UiConstants.setCompositeKeyHash, boxedHash);
            Updater.finishKeyHash(composerImpl);
            Updater.set(composerImpl, UiConstants.setModifier, materialized);
            composerImpl.startReplaceGroup(604913120);
            // Rows render in list order with no gap between them; the list is non-empty because
            // diagRows returned early otherwise.
            for (DiagRow row : (List<DiagRow>) rows) {
                SettingsScreenKt.InfoRow_6a0pyJM(row.getLabel(), row.getValue(), 0.0F, composerImpl, 0, 4);
            }
            composerImpl.end(false);
            composerImpl.end(true);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /**
     * Unlike diagRows, this always adds the title and the card; a null or empty list shows the
     * emptyRes note inside the card.
     */
    private static final void diagLines(LazyListScope $this$diagLines, int titleRes, List<String> lines, int emptyRes, boolean mono) {
        LazyListScope.item($this$diagLines, new ComposableLambdaImpl(1283201142, true, new SectionTitleLambda(titleRes, (byte) 1)));
        LazyListScope.item($this$diagLines, new ComposableLambdaImpl(-1509584467, true, new DiagLinesLambda(lines, emptyRes, mono, (byte) 0)));
    }

    private static final Unit diagLines$lambda$0(int titleRes, LazyItemScope scope, Composer composer, int changed) {
        boolean shouldRun = (changed & 0x11) != 16;
        int force = changed & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(force, shouldRun)) {
            SettingsScreenKt.SectionTitle(StringResources.stringResource(titleRes, composerImpl), composerImpl, 0);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    private static final Unit diagLines$lambda$1(List lines, int emptyRes, boolean mono, LazyItemScope scope, Composer composer, int changed) {
        boolean shouldRun = (changed & 0x11) != 16;
        int force = changed & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(force, shouldRun)) {
            Cards.card(SizeKt.fillMaxWidth(ModifierCompanion.INSTANCE, 1.0F), ComposableLambdas.remember(-1001836514, new DiagLinesLambda(lines, emptyRes, mono, (byte) 1), composerImpl), composerImpl, 24582, 14);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    private static final Unit diagLines$lambda$1$0(List lines, int emptyRes, boolean mono, ColumnScope scope, Composer composer, int changed) {
        boolean shouldRun = (changed & 0x11) != 16;
        int force = changed & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(force, shouldRun)) {
            ModifierCompanion modifier = ModifierCompanion.INSTANCE;
            Modifier columnModifier = PaddingKt.padding(SizeKt.fillMaxWidth(modifier, 1.0F), 16.0F);
            ColumnMeasurePolicy columnPolicy = ColumnPolicies.columnMeasurePolicy(Arrangements.top, UiConstants.alignStart, composerImpl, 0);
            int keyHash = Long.hashCode(composerImpl.compoundKeyHash);
            CompositionLocalMap locals = composerImpl.currentCompositionLocalMap();
            Modifier materialized = RuntimeHelpers.materializeModifier(composerImpl, columnModifier);
            composerImpl.startReusableNode();
            if (composerImpl.inserting) {
                composerImpl.createNode(UiNodes.nodeFactory);
            } else {
                composerImpl.useNode();
            }
            Updater.set(composerImpl, UiConstants.setMeasurePolicy, columnPolicy);
            Updater.set(composerImpl, UiConstants.setLocalMap, locals);
            Integer boxedHash = keyHash;
            Updater.set(composerImpl, UiConstants.setCompositeKeyHash, boxedHash);
            Updater.finishKeyHash(composerImpl);
            Updater.set(composerImpl, UiConstants.setModifier, materialized);
            // Null lines take the note branch, the same as an empty list.
            if (lines != null && !lines.isEmpty()) {
                composerImpl.startReplaceGroup(1302173608);
                for (String line : (List<String>) lines) {
                    TextStyle style;
                    // Each style branch sits in its own replace group, so a change of mono
                    // replaces the group rather than its slots.
                    if (mono) {
                        composerImpl.startReplaceGroup(931422711);
                        style = TextStyle.copy(CommonKt.typography(composerImpl).body(), 0L, 16777183);
                        composerImpl.end(false);
                    } else {
                        composerImpl.startReplaceGroup(931557375);
                        style = CommonKt.typography(composerImpl).body();
                        composerImpl.end(false);
                    }
                    // Every line uses onSurfaceVariant, whatever mono is.
                    long color = CommonKt.colorScheme(composerImpl).onSurfaceVariant();
                    TextKt.Text(line, PaddingKt.paddingDefaults(modifier, 0.0F, 0.0F, 0.0F, 6.0F, 7), color, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, style,
                            composerImpl, 48, 0, 131064);
                }
                composerImpl.end(false);
            } else {
                composerImpl.startReplaceGroup(1302081352);
                Note(StringResources.stringResource(emptyRes, composerImpl), composerImpl, 0);
                composerImpl.end(false);
            }
            composerImpl.end(true);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /**
     * One hook: a status mark, a 10-wide spacer, then a column holding the id, the target if any
     * and the failure reason if any.
     */
    private static final void HookRow(final DiagHook hook, Composer composer, final int i) {
        ComposerImpl composerImpl = (ComposerImpl) composer;
        composerImpl.startRestartGroup(214929552);
        int changed;
        // When bits 1–2 (mask 6) are zero the caller left the hook's change state open, so it is
        // checked here. Bit 8 selects changedInstance over changed, and the result sets 4
        // (changed) or 2 (same).
        if ((i & 6) == 0) {
            changed = i | (((i & 8) == 0 ? composerImpl.changed(hook) : composerImpl.changedInstance(hook)) ? 4 : 2);
        } else {
            changed = i;
        }
        // With 2 and bit 0 clear, changed & 3 equals 2 and the body skips; 4 gives 0 and runs; bit
        // 0 always forces a run.
        if (composerImpl.shouldExecute(changed & 1, (changed & 3) != 2)) {
            ModifierCompanion modifier = ModifierCompanion.INSTANCE;
            Modifier rowModifier = SizeKt.fillMaxWidth(modifier, 1.0F);
            RowMeasurePolicy rowPolicy = RowPolicies.rowMeasurePolicy(Arrangements.start, UiConstants.alignTop, composerImpl, 0);
            int rowKeyHash = Long.hashCode(composerImpl.compoundKeyHash);
            CompositionLocalMap rowLocals = composerImpl.currentCompositionLocalMap();
            Modifier materializedRow = RuntimeHelpers.materializeModifier(composerImpl, rowModifier);
            composerImpl.startReusableNode();
            boolean inserting = composerImpl.inserting;
            NodeFactory factory = UiNodes.nodeFactory;
            if (inserting) {
                composerImpl.createNode(factory);
            } else {
                composerImpl.useNode();
            }
            NodeSetter setMeasurePolicy = UiConstants.setMeasurePolicy;
            Updater.set(composerImpl, setMeasurePolicy, rowPolicy);
            NodeSetter setLocalMap = UiConstants.setLocalMap;
            Updater.set(composerImpl, setLocalMap, rowLocals);
            Integer boxedRowHash = rowKeyHash;
            NodeSetter setKeyHash = UiConstants.setCompositeKeyHash;
            Updater.set(composerImpl, setKeyHash, boxedRowHash);
            Updater.finishKeyHash(composerImpl);
            NodeSetter setModifier = UiConstants.setModifier;
            Updater.set(composerImpl, setModifier, materializedRow);
            // An ok hook gets the check mark in primary color; a failed one gets the cross in
            // error color.
            String str = hook.getOk() ? "\u2713" : "\u2717";
            TextStyle markStyle = (TextStyle) CommonKt.typography(composerImpl).titleStyle.getValue();
            long markColor;
            if (hook.getOk()) {
                composerImpl.startReplaceGroup(-1014784933);
                markColor = CommonKt.colorScheme(composerImpl).primary();
            } else {
                composerImpl.startReplaceGroup(-1014783783);
                markColor = CommonKt.colorScheme(composerImpl).error();
            }
            // A single end closes whichever color group was opened above.
            composerImpl.end(false);
            TextKt.Text(str, null, markColor, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, markStyle, composerImpl, 0, 0, 131066);
            SpacerKt.Spacer(composerImpl, SizeKt.width(modifier, 10.0F));
            Modifier columnModifier = SizeKt.fillMaxWidth(modifier, 1.0F);
            ColumnMeasurePolicy columnPolicy = ColumnPolicies.columnMeasurePolicy(Arrangements.top, UiConstants.alignStart, composerImpl, 0);
            int columnKeyHash = Long.hashCode(composerImpl.compoundKeyHash);
            CompositionLocalMap columnLocals = composerImpl.currentCompositionLocalMap();
            Modifier materializedColumn = RuntimeHelpers.materializeModifier(composerImpl, columnModifier);
            composerImpl.startReusableNode();
            if (composerImpl.inserting) {
                composerImpl.createNode(factory);
            } else {
                composerImpl.useNode();
            }
            Updater.set(composerImpl, setMeasurePolicy, columnPolicy);
            Updater.set(composerImpl, setLocalMap, columnLocals);
            NodeUpdates.setKeyHash(columnKeyHash, composerImpl, setKeyHash, composerImpl);
            Updater.set(composerImpl, setModifier, materializedColumn);
            String id = hook.getId();
            TextStyle idStyle = CommonKt.typography(composerImpl).body();
            TextWeight idWeight = TextWeight.medium;
            TextKt.Text(id, null, CommonKt.colorScheme(composerImpl).onSurface(), 0L, idWeight, null, 0L, null, 0L, 0, false, 0, 0, idStyle, composerImpl, 1572864, 0, 131002);
            // An empty target adds no text but still opens and closes a group, so the group shape
            // stays the same on every recomposition.
            if (hook.getTarget().length() > 0) {
                composerImpl.startReplaceGroup(-1858000780);
                String target = hook.getTarget();
                TextStyle targetStyle = CommonKt.typography(composerImpl).body();
                TextKt.Text(target, null, CommonKt.colorScheme(composerImpl).onSurfaceVariant(), 0L, null, null, 0L, null, 0L, 0, false, 0, 0, targetStyle, composerImpl, 0, 0, 131066);
                composerImpl.end(false);
            } else {
                composerImpl.startReplaceGroup(-1857798536);
                composerImpl.end(false);
            }
            // The reason shows only for a failed hook with a non-empty reason; an ok hook's reason
            // is never displayed.
            if (!hook.getOk() && hook.getReason().length() > 0) {
                composerImpl.startReplaceGroup(-1857720602);
                String reason = hook.getReason();
                TextStyle reasonStyle = CommonKt.typography(composerImpl).body();
                TextKt.Text(reason, null, CommonKt.colorScheme(composerImpl).error(), 0L, null, null, 0L, null, 0L, 0, false, 0, 0, reasonStyle, composerImpl, 0, 0, 131066);
                composerImpl.end(false);
            } else {
                composerImpl.startReplaceGroup(-1857535656);
                composerImpl.end(false);
            }
            // Closes the inner column first, then the outer row.
            composerImpl.end(true);
            composerImpl.end(true);
        } else {
            composerImpl.skipToGroupEnd();
        }
        // A null scope means there is nothing to restart. Otherwise the restart block re-runs
        // HookRow with the original flags i.
        RecomposeScopeImpl scope = composerImpl.endRestartGroup();
        if (scope != null) {
            scope.restartBlock = new HookRowLambda(hook, i, (byte) 0);
        }
    }

    private static final Unit HookRow$lambda$1(DiagHook hook, int changed, Composer composer, int force) {
        // Bit 0 is set before ChangedFlags.update so a restart is treated as forced instead of
        // skipped as unchanged.
        HookRow(hook, composer, ChangedFlags.update(changed | 1));
        return Unit.INSTANCE;
    }

    private static final void Note(final String message, Composer composer, final int i) {
        ComposerImpl composerImpl = (ComposerImpl) composer;
        composerImpl.startRestartGroup(-566247772);
        int changed;
        if ((i & 6) == 0) {
            changed = i | (composerImpl.changed(message) ? 4 : 2);
        } else {
            changed = i;
        }
        if (composerImpl.shouldExecute(changed & 1, (changed & 3) != 2)) {
            TextStyle style = ((Typography) composerImpl.consume(TypographyLocals.localTypography)).body();
            // changed & 14 passes the message's change bits on to Text as its first-argument
            // flags.
            TextKt.Text(message, null, ((ThemeColors) composerImpl.consume(ColorLocals.localColors)).onSurfaceVariant(), 0L, null, null, 0L, null, 0L, 0, false, 0, 0, style, composerImpl, changed & 14, 0, 131066);
        } else {
            composerImpl.skipToGroupEnd();
        }
        RecomposeScopeImpl scope = composerImpl.endRestartGroup();
        if (scope != null) {
            scope.restartBlock = new NoteLambda(message, i, (byte) 0);
        }
    }

    private static final Unit Note$lambda$0(String message, int changed, Composer composer, int force) {
        Note(message, composer, ChangedFlags.update(changed | 1));
        return Unit.INSTANCE;
    }

    // Entry points used by the generated lambda classes.

    public static Unit access$diagLines$lambda$1(List lines, int emptyRes, boolean mono, LazyItemScope scope, Composer composer, int changed) {
        return diagLines$lambda$1(lines, emptyRes, mono, scope, composer, changed);
    }

    public static Unit access$HookRow$lambda$1(DiagHook hook, int changed, Composer composer, int force) {
        return HookRow$lambda$1(hook, changed, composer, force);
    }

    public static Unit access$diagnosticsTab$lambda$0$0(Callback onCopy, Callback onExport, Callback onRefresh, ColumnScope scope, Composer composer, int changed) {
        return diagnosticsTab$lambda$0$0(onCopy, onExport, onRefresh, scope, composer, changed);
    }

    public static Unit access$diagRows$lambda$1$0(List rows, ColumnScope scope, Composer composer, int changed) {
        return diagRows$lambda$1$0(rows, scope, composer, changed);
    }

    public static Unit access$diagLines$lambda$1$0(List lines, int emptyRes, boolean mono, ColumnScope scope, Composer composer, int changed) {
        return diagLines$lambda$1$0(lines, emptyRes, mono, scope, composer, changed);
    }

    public static Unit access$diagLines$lambda$0(int titleRes, LazyItemScope scope, Composer composer, int changed) {
        return diagLines$lambda$0(titleRes, scope, composer, changed);
    }

    public static Unit access$diagRows$lambda$0(int titleRes, LazyItemScope scope, Composer composer, int changed) {
        return diagRows$lambda$0(titleRes, scope, composer, changed);
    }

    public static Unit access$Note$lambda$0(String message, int changed, Composer composer, int force) {
        return Note$lambda$0(message, changed, composer, force);
    }

    public static Unit access$diagnosticsTab$lambda$0(Callback onCopy, Callback onExport, Callback onRefresh, LazyItemScope scope, Composer composer, int changed) {
        return diagnosticsTab$lambda$0(onCopy, onExport, onRefresh, scope, composer, changed);
    }

    public static Unit access$diagnosticsTab$lambda$1$0(DiagnosticsData data, ColumnScope scope, Composer composer, int changed) {
        return diagnosticsTab$lambda$1$0(data, scope, composer, changed);
    }

    public static Unit access$diagnosticsTab$lambda$1(DiagnosticsData data, LazyItemScope scope, Composer composer, int changed) {
        return diagnosticsTab$lambda$1(data, scope, composer, changed);
    }

    public static Unit access$diagRows$lambda$1(List rows, LazyItemScope scope, Composer composer, int changed) {
        return diagRows$lambda$1(rows, scope, composer, changed);
    }
}
