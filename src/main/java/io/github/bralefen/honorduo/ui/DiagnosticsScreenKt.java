/*
 * Builds the diagnostics tab as a sequence of lazy-list items. diagnosticsTab appends them in a
 * fixed order: an actions title and card, up to three key-value card sections, a hooks title and
 * card, then two text-line sections. Each item wraps a small lambda object in a
 * ComposableLambdaImpl. An outer body draws a Card and remembers an inner body that lays out the
 * card's column as a UI node. HookRow and Note are restartable composables that register a restart
 * lambda, which reruns them with the force bit set. A null DiagnosticsData is accepted everywhere
 * and leads either to omitted sections or to empty-state notes.
 */
package io.github.bralefen.honorduo.ui;

import io.github.bralefen.honorduo.R;

import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.ColumnKt;
import androidx.compose.foundation.layout.ColumnScope;
import androidx.compose.foundation.layout.RowKt;
import androidx.compose.foundation.layout.SpacerKt;
import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.foundation.lazy.LazyListScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.res.StringResources_androidKt;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.font.FontWeight;

import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import top.yukonga.miuix.kmp.basic.BasicKt;
import unnamed.CommonKt;
import unnamed.DiagActionsLambda;
import unnamed.DiagLinesLambda;
import unnamed.DiagRowsLambda;
import unnamed.HookRowLambda;
import unnamed.HooksCardLambda;
import unnamed.NodeUpdates;
import unnamed.NoteLambda;
import unnamed.PaddingKt;
import unnamed.SectionTitleLambda;
import unnamed.SizeKt;
import unnamed.TextKt;
import unnamed.Updater;

/**
 * Holds only static members and no state; everything a body needs comes in through its parameters.
 */
public final class DiagnosticsScreenKt {
    /**
     * The order of the item calls is the order on screen. With data == null there are eight items:
     * the actions title and card, the hooks title and card (showing the diag_hooks_empty note),
     * and the stacked and logs titles and cards (showing their empty notes). Each non-empty row
     * list adds two more items, so there are at most fourteen.
     */
    public static final void diagnosticsTab(final LazyListScope $this$diagnosticsTab, final DiagnosticsData data, final Function0 onCopy, final Function0 onExport, final Function0 onRefresh) {
        $this$diagnosticsTab.item(null, null, (Function3) ComposableSingletons$DiagnosticsScreenKt.INSTANCE.getActionsSectionTitleLambda$app());
        // The first ComposableLambdaImpl argument is the lambda's group key and true marks it as
        // tracked. The three callbacks are captured here and passed down unchanged to the card
        // content.
        $this$diagnosticsTab.item(null, null, (Function3) new ComposableLambdaImpl(948716672, true, new DiagActionsLambda(onCopy, onExport, onRefresh, (byte) 1)));
        // The three row sections go through diagRows, which drops a section entirely when its list
        // is null or empty.
        diagRows($this$diagnosticsTab, R.string.diag_section_device, data == null ? null : data.getDevice());
        diagRows($this$diagnosticsTab, R.string.diag_section_module, data == null ? null : data.getModule());
        diagRows($this$diagnosticsTab, R.string.diag_section_framework, data == null ? null : data.getFramework());
        $this$diagnosticsTab.item(null, null, (Function3) ComposableSingletons$DiagnosticsScreenKt.INSTANCE.getHooksSectionTitleLambda$app());
        $this$diagnosticsTab.item(null, null, (Function3) new ComposableLambdaImpl(1375271170, true, new HooksCardLambda(data, (byte) 1)));
        // The stacked lines use the plain body style (mono false), while the logs below use the
        // monospace style (mono true). Both sections always appear, because diagLines has no early
        // return.
        diagLines($this$diagnosticsTab, R.string.diag_section_stacked, data == null ? null : data.getStacked(), R.string.diag_stacked_empty, false);
        diagLines($this$diagnosticsTab, R.string.diag_section_logs, data != null ? data.getLogs() : null, R.string.diag_logs_empty, true);
    }

    /**
     * Item body for the actions card. The Card's content lambda is remembered under its own key,
     * so recomposing this item does not build a new content lambda.
     */
    private static final Unit diagnosticsTab$lambda$0(Function0 onCopy, Function0 onExport, Function0 onRefresh, LazyItemScope scope, Composer composer, int changed) {
        // The body runs unless bit 4 says the scope parameter is unchanged and bit 0 is clear,
        // meaning no forced rerun. For example, changed 16 skips to the group end, while 17 or 0
        // runs. The other item and card bodies below use the same test.
        boolean shouldRun = (changed & 0x11) != 16;
        int force = changed & 1;
        Composer composerImpl = composer;
        if (composerImpl.shouldExecute(shouldRun, force)) {
            BasicKt.Card(null, (Function3) ComposableLambdaKt.rememberComposableLambda(635946801, true, new DiagActionsLambda(onCopy, onExport, onRefresh, (byte) 0), composerImpl, 54), composerImpl, 0, 1);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /**
     * Card content for the actions: three action items, always in the order copy, export, refresh,
     * each receiving only its own callback.
     */
    private static final Unit diagnosticsTab$lambda$0$0(Function0 onCopy, Function0 onExport, Function0 onRefresh, ColumnScope scope, Composer composer, int changed) {
        boolean shouldRun = (changed & 0x11) != 16;
        int force = changed & 1;
        Composer composerImpl = composer;
        if (composerImpl.shouldExecute(shouldRun, force)) {
            ActionItemsCall.copy(onCopy, composerImpl, 0);
            ActionItemsCall.export(onExport, composerImpl, 0);
            ActionItemsCall.refresh(onRefresh, composerImpl, 0);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /**
     * Item body for the hooks card. The Card fills the width and its content is the remembered
     * column body that follows.
     */
    private static final Unit diagnosticsTab$lambda$1(DiagnosticsData data, LazyItemScope scope, Composer composer, int changed) {
        boolean shouldRun = (changed & 0x11) != 16;
        int force = changed & 1;
        Composer composerImpl = composer;
        if (composerImpl.shouldExecute(shouldRun, force)) {
            BasicKt.Card(SizeKt.fillMaxWidth(Modifier.Companion, 1.0F), (Function3) ComposableLambdaKt.rememberComposableLambda(1062501299, true, new HooksCardLambda(data, (byte) 0), composerImpl, 54), composerImpl, 0, 0);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /**
     * Lays out the hooks card content as a full-width column padded by 16 and emits it as a UI
     * node by hand. It starts a reusable node, creates it on first insertion or reuses the
     * existing one, sets the measure policy, composition locals, key hash and modifier, then
     * composes the children and closes with endNode.
     */
    private static final Unit diagnosticsTab$lambda$1$0(DiagnosticsData data, ColumnScope scope, Composer composer, int changed) {
        boolean shouldRun = (changed & 0x11) != 16;
        int force = changed & 1;
        Composer composerImpl = composer;
        if (composerImpl.shouldExecute(shouldRun, force)) {
            Modifier modifier = Modifier.Companion;
            Modifier columnModifier = PaddingKt.padding(SizeKt.fillMaxWidth(modifier, 1.0F), 16.0F);
            MeasurePolicy columnPolicy = ColumnKt.columnMeasurePolicy(Arrangement.INSTANCE.getTop(), Alignment.Companion.getStart(), composerImpl, 0);
            // The 64-bit composite key hash is folded to an int, because the node's key-hash
            // setter takes an Integer.
            int keyHash = Long.hashCode(composerImpl.getCompositeKeyHashCode());
            CompositionLocalMap locals = composerImpl.getCurrentCompositionLocalMap();
            Modifier materialized = ComposedModifierKt.materializeModifier(composerImpl, columnModifier);
            composerImpl.startReusableNode();
            // getInserting is true when this group is composed for the first time and no node
            // exists yet. On later passes the node already in place is reused.
            if (composerImpl.getInserting()) {
                composerImpl.createNode(ComposeUiNode.Companion.getConstructor());
            } else {
                composerImpl.useNode();
            }
            // These setters write into the node just created or reused, so they must come after
            // createNode or useNode and before the children.
            Updater.set(composerImpl, ComposeUiNode.Companion.getSetMeasurePolicy(), columnPolicy);
            Updater.set(composerImpl, ComposeUiNode.Companion.getSetResolvedCompositionLocals(), locals);
            Integer boxedHash = keyHash;
            Updater.set(composerImpl, ComposeUiNode.Companion.getSetCompositeKeyHash(), boxedHash);
            Updater.finishKeyHash(composerImpl);
            Updater.set(composerImpl, ComposeUiNode.Companion.getSetModifier(), materialized);
            // A null data and a null hook list both end up as the empty list, so a single isEmpty
            // check chooses between the note and the rows.
            List hooks;
            if (data != null) {
                hooks = data.getHooks();
            } else {
                hooks = null;
            }
            if (hooks == null) {
                hooks = EmptyList.INSTANCE;
            }
            if (hooks.isEmpty()) {
                // Each branch opens a replace group with its own key, so switching between empty
                // and non-empty replaces the subtree rather than matching it against the other
                // branch's content.
                composerImpl.startReplaceGroup(-1115648350);
                Note(StringResources_androidKt.stringResource(R.string.diag_hooks_empty, composerImpl, 0), composerImpl, 0);
                composerImpl.endReplaceGroup();
            } else {
                composerImpl.startReplaceGroup(-1115552033);
                Iterator iterator = hooks.iterator();
                int index = 0;
                while (iterator.hasNext()) {
                    Object next = iterator.next();
                    int nextIndex = index + 1;
                    // index goes negative only after wrapping past Integer.MAX_VALUE items; that
                    // case goes to CollectionsKt.throwIndexOverflow.
                    if (index < 0) {
                        CollectionsKt.throwIndexOverflow();
                        throw null;
                    }
                    // Every element must be a DiagHook; any other element throws
                    // ClassCastException at this cast.
                    DiagHook hook = (DiagHook) next;
                    // Spacing between consecutive hook rows
                    if (index > 0) {
                        // Rows after the first get a spacer of height 14 above them. For example,
                        // three hooks produce row, spacer, row, spacer, row.
                        composerImpl.startReplaceGroup(-676562849);
                        SpacerKt.Spacer(SizeKt.height(modifier, 14.0F), composerImpl, 0);
                    } else {
                        // The first row opens an empty group under a different key, so both
                        // branches leave exactly one open group for the shared endReplaceGroup
                        // that follows.
                        composerImpl.startReplaceGroup(501427564);
                    }
                    composerImpl.endReplaceGroup();
                    HookRow(hook, composerImpl, DiagHook.$stable);
                    index = nextIndex;
                }
                // Closes the group opened for the non-empty branch, after all rows have been
                // composed.
                composerImpl.endReplaceGroup();
            }
            // Closes the column node opened by startReusableNode on this same path; the two calls
            // must stay paired.
            composerImpl.endNode();
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /**
     * Adds nothing for a null or empty list, so, unlike diagLines, a section without rows has
     * neither a title nor a card. Otherwise it adds exactly two items, the title and then the
     * card.
     */
    private static final void diagRows(LazyListScope $this$diagRows, int titleRes, List<DiagRow> rows) {
        if (rows == null || rows.isEmpty()) {
            return;
        }
        $this$diagRows.item(null, null, (Function3) new ComposableLambdaImpl(1342614647, true, new SectionTitleLambda(titleRes, (byte) 2)));
        $this$diagRows.item(null, null, (Function3) new ComposableLambdaImpl(-1373796896, true, new DiagRowsLambda(rows, (byte) 1)));
    }

    /**
     * Item body for a row section's title: resolves titleRes as a string during composition and
     * shows it with SectionTitle.
     */
    private static final Unit diagRows$lambda$0(int titleRes, LazyItemScope scope, Composer composer, int changed) {
        boolean shouldRun = (changed & 0x11) != 16;
        int force = changed & 1;
        Composer composerImpl = composer;
        if (composerImpl.shouldExecute(shouldRun, force)) {
            SettingsScreenKt.SectionTitle(StringResources_androidKt.stringResource(titleRes, composerImpl, 0), composerImpl, 0);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /**
     * Item body for a row section's card. The card fills the width and its content is the
     * remembered column of rows.
     */
    private static final Unit diagRows$lambda$1(List rows, LazyItemScope scope, Composer composer, int changed) {
        boolean shouldRun = (changed & 0x11) != 16;
        int force = changed & 1;
        Composer composerImpl = composer;
        if (composerImpl.shouldExecute(shouldRun, force)) {
            BasicKt.Card(SizeKt.fillMaxWidth(Modifier.Companion, 1.0F), (Function3) ComposableLambdaKt.rememberComposableLambda(1636058063, true, new DiagRowsLambda(rows, (byte) 0), composerImpl, 54), composerImpl, 0, 0);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /**
     * rows is non-null and non-empty here, because diagRows returns before it creates this item in
     * those cases; that is why the loop has no null check.
     */
    private static final Unit diagRows$lambda$1$0(List rows, ColumnScope scope, Composer composer, int changed) {
        boolean shouldRun = (changed & 0x11) != 16;
        int force = changed & 1;
        Composer composerImpl = composer;
        if (composerImpl.shouldExecute(shouldRun, force)) {
            Modifier columnModifier = PaddingKt.padding(SizeKt.fillMaxWidth(Modifier.Companion, 1.0F), 16.0F);
            MeasurePolicy columnPolicy = ColumnKt.columnMeasurePolicy(Arrangement.INSTANCE.getTop(), Alignment.Companion.getStart(), composerImpl, 0);
            int keyHash = Long.hashCode(composerImpl.getCompositeKeyHashCode());
            CompositionLocalMap locals = composerImpl.getCurrentCompositionLocalMap();
            Modifier materialized = ComposedModifierKt.materializeModifier(composerImpl, columnModifier);
            composerImpl.startReusableNode();
            if (composerImpl.getInserting()) {
                composerImpl.createNode(ComposeUiNode.Companion.getConstructor());
            } else {
                composerImpl.useNode();
            }
            Updater.set(composerImpl, ComposeUiNode.Companion.getSetMeasurePolicy(), columnPolicy);
            Updater.set(composerImpl, ComposeUiNode.Companion.getSetResolvedCompositionLocals(), locals);
            Integer boxedHash = keyHash;
            Updater.set(composerImpl, ComposeUiNode.Companion.getSetCompositeKeyHash(), boxedHash);
            Updater.finishKeyHash(composerImpl);
            Updater.set(composerImpl, ComposeUiNode.Companion.getSetModifier(), materialized);
            composerImpl.startReplaceGroup(604913120);
            // Each DiagRow becomes one InfoRow showing its label and value, in list order, with no
            // spacer between rows.
            for (DiagRow row : (List<DiagRow>) rows) {
                SettingsScreenKt.InfoRow_6a0pyJM(row.getLabel(), row.getValue(), 0.0F, composerImpl, 0, 4);
            }
            composerImpl.endReplaceGroup();
            composerImpl.endNode();
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /**
     * Always adds both the title and the card, even when lines is null or empty; in that case the
     * card shows the note for emptyRes instead of lines.
     */
    private static final void diagLines(LazyListScope $this$diagLines, int titleRes, List<String> lines, int emptyRes, boolean mono) {
        $this$diagLines.item(null, null, (Function3) new ComposableLambdaImpl(1283201142, true, new SectionTitleLambda(titleRes, (byte) 1)));
        $this$diagLines.item(null, null, (Function3) new ComposableLambdaImpl(-1509584467, true, new DiagLinesLambda(lines, emptyRes, mono, (byte) 0)));
    }

    /**
     * Title body for a line section; it does the same thing as the row-section title body but
     * receives its own key from diagLines.
     */
    private static final Unit diagLines$lambda$0(int titleRes, LazyItemScope scope, Composer composer, int changed) {
        boolean shouldRun = (changed & 0x11) != 16;
        int force = changed & 1;
        Composer composerImpl = composer;
        if (composerImpl.shouldExecute(shouldRun, force)) {
            SettingsScreenKt.SectionTitle(StringResources_androidKt.stringResource(titleRes, composerImpl, 0), composerImpl, 0);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /**
     * Item body for a line section's card. lines, emptyRes and mono are passed unchanged to the
     * remembered column content.
     */
    private static final Unit diagLines$lambda$1(List lines, int emptyRes, boolean mono, LazyItemScope scope, Composer composer, int changed) {
        boolean shouldRun = (changed & 0x11) != 16;
        int force = changed & 1;
        Composer composerImpl = composer;
        if (composerImpl.shouldExecute(shouldRun, force)) {
            BasicKt.Card(SizeKt.fillMaxWidth(Modifier.Companion, 1.0F), (Function3) ComposableLambdaKt.rememberComposableLambda(-1001836514, true, new DiagLinesLambda(lines, emptyRes, mono, (byte) 1), composerImpl, 54), composerImpl, 0, 0);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /**
     * Column content for a line section. It uses the same manual node emission as the other card
     * bodies, then either one Text per line or a single empty-state Note.
     */
    private static final Unit diagLines$lambda$1$0(List lines, int emptyRes, boolean mono, ColumnScope scope, Composer composer, int changed) {
        boolean shouldRun = (changed & 0x11) != 16;
        int force = changed & 1;
        Composer composerImpl = composer;
        if (composerImpl.shouldExecute(shouldRun, force)) {
            Modifier modifier = Modifier.Companion;
            Modifier columnModifier = PaddingKt.padding(SizeKt.fillMaxWidth(modifier, 1.0F), 16.0F);
            MeasurePolicy columnPolicy = ColumnKt.columnMeasurePolicy(Arrangement.INSTANCE.getTop(), Alignment.Companion.getStart(), composerImpl, 0);
            int keyHash = Long.hashCode(composerImpl.getCompositeKeyHashCode());
            CompositionLocalMap locals = composerImpl.getCurrentCompositionLocalMap();
            Modifier materialized = ComposedModifierKt.materializeModifier(composerImpl, columnModifier);
            composerImpl.startReusableNode();
            if (composerImpl.getInserting()) {
                composerImpl.createNode(ComposeUiNode.Companion.getConstructor());
            } else {
                composerImpl.useNode();
            }
            Updater.set(composerImpl, ComposeUiNode.Companion.getSetMeasurePolicy(), columnPolicy);
            Updater.set(composerImpl, ComposeUiNode.Companion.getSetResolvedCompositionLocals(), locals);
            Integer boxedHash = keyHash;
            Updater.set(composerImpl, ComposeUiNode.Companion.getSetCompositeKeyHash(), boxedHash);
            Updater.finishKeyHash(composerImpl);
            Updater.set(composerImpl, ComposeUiNode.Companion.getSetModifier(), materialized);
            // A null list and an empty list are treated alike and both show the emptyRes note.
            if (lines != null && !lines.isEmpty()) {
                composerImpl.startReplaceGroup(1302173608);
                for (String line : (List<String>) lines) {
                    TextStyle style;
                    if (mono) {
                        // The monospace style path and the plain style path each sit in their own
                        // replace group with a distinct key, so the typography lookup in each
                        // branch has its own group.
                        composerImpl.startReplaceGroup(931422711);
                        style = CommonKt.mono(CommonKt.typography(composerImpl).getBody2());
                        composerImpl.endReplaceGroup();
                    } else {
                        composerImpl.startReplaceGroup(931557375);
                        style = CommonKt.typography(composerImpl).getBody2();
                        composerImpl.endReplaceGroup();
                    }
                    // The color is read once per line, outside the style groups, so it does not
                    // depend on mono.
                    long color = CommonKt.onSurfaceVariant(composerImpl);
                    TextKt.Text(line, PaddingKt.paddingDefaults(modifier, 0.0F, 0.0F, 0.0F, 6.0F, 7), color, null, style, composerImpl, 0);
                }
                composerImpl.endReplaceGroup();
            } else {
                composerImpl.startReplaceGroup(1302081352);
                Note(StringResources_androidKt.stringResource(emptyRes, composerImpl, 0), composerImpl, 0);
                composerImpl.endReplaceGroup();
            }
            composerImpl.endNode();
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /**
     * Restartable composable that draws one hook as a full-width row. The row holds a status mark,
     * a spacer 10 wide, then a column with the id in medium weight, the target when it is
     * non-empty, and the reason in the error color only for a failed hook that has a non-empty
     * reason.
     */
    private static final void HookRow(final DiagHook hook, Composer composer, final int i) {
        Composer composerImpl = composer;
        composerImpl.startRestartGroup(214929552);
        int changed;
        // When bits 1 to 2 of i carry no change state from the caller, the hook is compared with
        // its previous value, by equals or by identity when bit 3 is set. The result is recorded
        // as 4 for changed or 2 for unchanged. For example, i = 0 with an equal hook gives changed
        // = 2.
        if ((i & 6) == 0) {
            changed = i | (((i & 8) == 0 ? composerImpl.changed(hook) : composerImpl.changedInstance(hook)) ? 4 : 2);
        } else {
            changed = i;
        }
        // The body is skipped only when the hook is known to be unchanged and no rerun is forced,
        // that is when changed & 3 equals 2. For example, 2 skips, while 3 (forced) and 4
        // (changed) run.
        if (composerImpl.shouldExecute((changed & 3) != 2, changed & 1)) {
            Modifier modifier = Modifier.Companion;
            Modifier rowModifier = SizeKt.fillMaxWidth(modifier, 1.0F);
            MeasurePolicy rowPolicy = RowKt.rowMeasurePolicy(Arrangement.INSTANCE.getStart(), Alignment.Companion.getTop(), composerImpl, 0);
            int rowKeyHash = Long.hashCode(composerImpl.getCompositeKeyHashCode());
            CompositionLocalMap rowLocals = composerImpl.getCurrentCompositionLocalMap();
            Modifier materializedRow = ComposedModifierKt.materializeModifier(composerImpl, rowModifier);
            composerImpl.startReusableNode();
            // The node factory and the setter functions are kept in locals because the nested
            // column node below uses them again.
            boolean inserting = composerImpl.getInserting();
            Function0 factory = ComposeUiNode.Companion.getConstructor();
            if (inserting) {
                composerImpl.createNode(factory);
            } else {
                composerImpl.useNode();
            }
            Function2 setMeasurePolicy = ComposeUiNode.Companion.getSetMeasurePolicy();
            Updater.set(composerImpl, setMeasurePolicy, rowPolicy);
            Function2 setLocalMap = ComposeUiNode.Companion.getSetResolvedCompositionLocals();
            Updater.set(composerImpl, setLocalMap, rowLocals);
            Integer boxedRowHash = rowKeyHash;
            Function2 setKeyHash = ComposeUiNode.Companion.getSetCompositeKeyHash();
            Updater.set(composerImpl, setKeyHash, boxedRowHash);
            Updater.finishKeyHash(composerImpl);
            Function2 setModifier = ComposeUiNode.Companion.getSetModifier();
            Updater.set(composerImpl, setModifier, materializedRow);
            // A failed hook gets the cross mark and a passing one the check mark. The same getOk
            // result also picks the error or primary color below.
            String str = hook.getOk() ? "\u2713" : "\u2717";
            TextStyle markStyle = CommonKt.typography(composerImpl).getTitle4();
            long markColor;
            if (hook.getOk()) {
                // Both color branches open a group under distinct keys and share the single
                // endReplaceGroup after the if.
                composerImpl.startReplaceGroup(-1014784933);
                markColor = CommonKt.primary(composerImpl);
            } else {
                composerImpl.startReplaceGroup(-1014783783);
                markColor = CommonKt.error(composerImpl);
            }
            composerImpl.endReplaceGroup();
            TextKt.Text(str, Modifier.Companion, markColor, null, markStyle, composerImpl, 0);
            SpacerKt.Spacer(SizeKt.width(modifier, 10.0F), composerImpl, 0);
            Modifier columnModifier = SizeKt.fillMaxWidth(modifier, 1.0F);
            MeasurePolicy columnPolicy = ColumnKt.columnMeasurePolicy(Arrangement.INSTANCE.getTop(), Alignment.Companion.getStart(), composerImpl, 0);
            int columnKeyHash = Long.hashCode(composerImpl.getCompositeKeyHashCode());
            CompositionLocalMap columnLocals = composerImpl.getCurrentCompositionLocalMap();
            Modifier materializedColumn = ComposedModifierKt.materializeModifier(composerImpl, columnModifier);
            composerImpl.startReusableNode();
            // Inner column node; it is opened while the row node is still open, which makes it the
            // row's child.
            if (composerImpl.getInserting()) {
                composerImpl.createNode(factory);
            } else {
                composerImpl.useNode();
            }
            Updater.set(composerImpl, setMeasurePolicy, columnPolicy);
            Updater.set(composerImpl, setLocalMap, columnLocals);
            NodeUpdates.setKeyHash(columnKeyHash, composerImpl, setKeyHash, composerImpl);
            Updater.set(composerImpl, setModifier, materializedColumn);
            String id = hook.getId();
            TextStyle idStyle = CommonKt.typography(composerImpl).getBody2();
            FontWeight idWeight = FontWeight.Companion.getMedium();
            TextKt.Text(id, Modifier.Companion, CommonKt.onSurface(composerImpl), idWeight, idStyle, composerImpl, 0);
            // Calls length() directly, so a null target would throw here. An empty target renders
            // nothing but still opens an empty group, which keeps the group count the same in both
            // branches.
            if (hook.getTarget().length() > 0) {
                composerImpl.startReplaceGroup(-1858000780);
                String target = hook.getTarget();
                TextStyle targetStyle = CommonKt.typography(composerImpl).getBody2();
                TextKt.Text(target, Modifier.Companion, CommonKt.onSurfaceVariant(composerImpl), null, targetStyle, composerImpl, 0);
                composerImpl.endReplaceGroup();
            } else {
                composerImpl.startReplaceGroup(-1857798536);
                composerImpl.endReplaceGroup();
            }
            // The reason appears only for failed hooks; a passing hook's reason is never shown.
            // Because getOk is checked first, getReason is not read for passing hooks.
            if (!hook.getOk() && hook.getReason().length() > 0) {
                composerImpl.startReplaceGroup(-1857720602);
                String reason = hook.getReason();
                TextStyle reasonStyle = CommonKt.typography(composerImpl).getBody2();
                TextKt.Text(reason, Modifier.Companion, CommonKt.error(composerImpl), null, reasonStyle, composerImpl, 0);
                composerImpl.endReplaceGroup();
            } else {
                composerImpl.startReplaceGroup(-1857535656);
                composerImpl.endReplaceGroup();
            }
            // The first endNode closes the inner column and the second closes the outer row, in
            // reverse order of their starts.
            composerImpl.endNode();
            composerImpl.endNode();
        } else {
            composerImpl.skipToGroupEnd();
        }
        // endRestartGroup may return null, in which case no restart lambda is registered.
        // Otherwise the scope stores a lambda that reruns HookRow with the same hook and the
        // original flags i.
        ScopeUpdateScope scope = composerImpl.endRestartGroup();
        if (scope != null) {
            scope.updateScope(new HookRowLambda(hook, i, (byte) 0));
        }
    }

    /**
     * Restart entry point: it ORs in bit 0 so the rerun is forced, then passes the flags through
     * updateChangedFlags before calling HookRow again.
     */
    private static final Unit HookRow$lambda$1(DiagHook hook, int changed, Composer composer, int force) {
        HookRow(hook, composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
        return Unit.INSTANCE;
    }

    /**
     * Restartable composable that shows message as one body2 Text in onSurfaceVariant. It serves
     * every empty-state message in this tab. Unless the caller has already supplied bits 1 to 2,
     * it compares message by equals and records 4 for changed or 2 for unchanged.
     */
    private static final void Note(final String message, Composer composer, final int i) {
        Composer composerImpl = composer;
        composerImpl.startRestartGroup(-566247772);
        int changed;
        if ((i & 6) == 0) {
            changed = i | (composerImpl.changed(message) ? 4 : 2);
        } else {
            changed = i;
        }
        // Runs unless the message is known to be unchanged and the rerun is not forced; for
        // example, changed 2 skips and 3 runs.
        if (composerImpl.shouldExecute((changed & 3) != 2, changed & 1)) {
            TextStyle style = CommonKt.typography(composerImpl).getBody2();
            TextKt.Text(message, Modifier.Companion, CommonKt.onSurfaceVariant(composerImpl), null, style, composerImpl, 0);
        } else {
            composerImpl.skipToGroupEnd();
        }
        // As in HookRow, a null scope means no restart lambda is registered for this Note.
        ScopeUpdateScope scope = composerImpl.endRestartGroup();
        if (scope != null) {
            scope.updateScope(new NoteLambda(message, i, (byte) 0));
        }
    }

    /**
     * Restart entry point for Note; it forces the rerun the same way HookRow$lambda$1 does.
     */
    private static final Unit Note$lambda$0(String message, int changed, Composer composer, int force) {
        Note(message, composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
        return Unit.INSTANCE;
    }

    // Entry points used by the generated lambda classes.

    public static Unit access$diagLines$lambda$1(List lines, int emptyRes, boolean mono, LazyItemScope scope, Composer composer, int changed) {
        // Each entry point passes its arguments through unchanged and returns the Unit from the
        // private body it calls.
        return diagLines$lambda$1(lines, emptyRes, mono, scope, composer, changed);
    }

    public static Unit access$HookRow$lambda$1(DiagHook hook, int changed, Composer composer, int force) {
        return HookRow$lambda$1(hook, changed, composer, force);
    }

    public static Unit access$diagnosticsTab$lambda$0$0(Function0 onCopy, Function0 onExport, Function0 onRefresh, ColumnScope scope, Composer composer, int changed) {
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

    /**
     * Actions card body, reached with the same three callbacks that diagnosticsTab captured.
     */
    public static Unit access$diagnosticsTab$lambda$0(Function0 onCopy, Function0 onExport, Function0 onRefresh, LazyItemScope scope, Composer composer, int changed) {
        return diagnosticsTab$lambda$0(onCopy, onExport, onRefresh, scope, composer, changed);
    }

    public static Unit access$diagnosticsTab$lambda$1$0(DiagnosticsData data, ColumnScope scope, Composer composer, int changed) {
        return diagnosticsTab$lambda$1$0(data, scope, composer, changed);
    }

    public static Unit access$diagnosticsTab$lambda$1(DiagnosticsData data, LazyItemScope scope, Composer composer, int changed) {
        return diagnosticsTab$lambda$1(data, scope, composer, changed);
    }

    /**
     * Row-section card body; its rows argument has already been checked as non-empty by diagRows.
     */
    public static Unit access$diagRows$lambda$1(List rows, LazyItemScope scope, Composer composer, int changed) {
        return diagRows$lambda$1(rows, scope, composer, changed);
    }
}
