/*
 * Builds the settings screens that turn enabled features off, either all at once or one at a time,
 * and offers an undo for each change. A fixed table of feature toggles pairs each title string
 * with a predicate on TrioSettings and an action on SettingsRepository, and enabledToggles filters
 * that table against the current settings. CloseAllControl shows a settings item that opens
 * BatchDisableConfirm. EnabledItemsSheet lists the enabled features in a dialog; each row's switch
 * leads to SingleDisableConfirm and the footer leads to BatchDisableConfirm. Every confirm action
 * dispatches a repository callback that saves the current prefs into a shared Ref before turning
 * features off, then shows a message whose undo restores that saved map. The harmonyStacked
 * setting disables every turn-off control.
 */
package io.github.bralefen.honorduo.ui;

import android.content.Context;

import io.github.bralefen.honorduo.R;
import io.github.bralefen.honorduo.model.TrioSettings;
import io.github.bralefen.honorduo.render.TrioZones;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import androidx.compose.foundation.ScrollKt;
import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.ColumnKt;
import androidx.compose.foundation.layout.LayoutWeightElement;
import androidx.compose.foundation.layout.PaddingValues;
import androidx.compose.foundation.layout.RowKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.SnapshotStateKt;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;
import androidx.compose.ui.res.StringResources_androidKt;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.unit.Density;
import androidx.compose.ui.platform.WindowInfo;
import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;
import top.yukonga.miuix.kmp.basic.ButtonColors;
import top.yukonga.miuix.kmp.basic.ButtonDefaults;
import top.yukonga.miuix.kmp.theme.Colors;
import top.yukonga.miuix.kmp.theme.TextStyles;

import unnamed.Arrangements;
import unnamed.BatchTurnOffCallback;
import unnamed.CloseAllConfirmAction;
import unnamed.CompositeKeys;
import unnamed.ConfirmButtonsContent;
import unnamed.Dialogs;
import unnamed.IndicatorToggleLambdas;
import unnamed.LayoutToggleLambdas;
import unnamed.MorphToggleLambdas;
import unnamed.NodeUpdater;
import unnamed.PaletteLocals;
import unnamed.RestartCallback;
import unnamed.RestorePrefsCallback;
import unnamed.RowRestartCallback;
import unnamed.SelectToggleAction;
import unnamed.SettingsItems;
import unnamed.SheetConfirmAction;
import unnamed.SheetRestartCallback;
import unnamed.Sizes;
import unnamed.StateFlagAction;
import unnamed.StatusToggleLambdas;
import unnamed.SwitchCallback;
import unnamed.Switches;
import unnamed.Texts;
import unnamed.ToggleLambdas;
import unnamed.TurnOffCallback;
import unnamed.TypeScaleLocals;
import unnamed.UiLocals;
import unnamed.UndoAction;
import unnamed.Widgets;

/**
 * Static members only: the toggle table, the composables with their state helpers and restart
 * bodies, and public wrappers that forward to the private bodies.
 */
public final class BatchDisableControlsKt {

   /**
    * Order matters here: enabledToggles keeps this order, so it is the order of the rows in
    * EnabledItemsSheet and the order in which the batch bodies run each turn-off. Each entry holds
    * a title string plus two lambda objects; enabledToggles reads one through isOn with a
    * TrioSettings, and the batch and single bodies run the other through getTurnOff with a
    * SettingsRepository.
    */
   private static final List<FeatureToggle> featureToggles = CollectionsKt.listOf(new FeatureToggle[]{
      new FeatureToggle(R.string.master_module_title, new ToggleLambdas((byte) 21), new IndicatorToggleLambdas((byte) 4)),
      new FeatureToggle(R.string.master_title, new IndicatorToggleLambdas((byte) 15), new IndicatorToggleLambdas((byte) 26)),
      new FeatureToggle(R.string.ring_position_wifi, new StatusToggleLambdas((byte) 7), new StatusToggleLambdas((byte) 18)),
      new FeatureToggle(R.string.ring_position_mobile, new StatusToggleLambdas((byte) 29), new LayoutToggleLambdas((byte) 28)),
      new FeatureToggle(R.string.dual_signal_title, new ToggleLambdas((byte) 9), new ToggleLambdas((byte) 20)),
      new FeatureToggle(R.string.dual_signal_label_title, new ToggleLambdas((byte) 24), new ToggleLambdas((byte) 25)),
      new FeatureToggle(R.string.data_sim_only_title, new ToggleLambdas((byte) 26), new ToggleLambdas((byte) 27)),
      new FeatureToggle(R.string.show_mobile_activity_title, new ToggleLambdas((byte) 28), new ToggleLambdas((byte) 29)),
      new FeatureToggle(R.string.stacked_signal_title, new IndicatorToggleLambdas((byte) 0), new IndicatorToggleLambdas((byte) 1)),
      new FeatureToggle(R.string.show_value_title, new IndicatorToggleLambdas((byte) 2), new IndicatorToggleLambdas((byte) 3)),
      new FeatureToggle(R.string.show_percent_title, new IndicatorToggleLambdas((byte) 5), new IndicatorToggleLambdas((byte) 6)),
      new FeatureToggle(R.string.charging_shows_value_title, new IndicatorToggleLambdas((byte) 7), new IndicatorToggleLambdas((byte) 8)),
      new FeatureToggle(R.string.show_bolt_title, new IndicatorToggleLambdas((byte) 9), new IndicatorToggleLambdas((byte) 10)),
      new FeatureToggle(R.string.trio_charge_breath_title, new IndicatorToggleLambdas((byte) 11), new IndicatorToggleLambdas((byte) 12)),
      new FeatureToggle(R.string.trio_bt_battery_title, new IndicatorToggleLambdas((byte) 13), new IndicatorToggleLambdas((byte) 14)),
      new FeatureToggle(R.string.show_mobile_type_title, new IndicatorToggleLambdas((byte) 16), new IndicatorToggleLambdas((byte) 17)),
      new FeatureToggle(R.string.ring_position_clock, new IndicatorToggleLambdas((byte) 18), new IndicatorToggleLambdas((byte) 19)),
      new FeatureToggle(R.string.clock_seconds_title, new IndicatorToggleLambdas((byte) 20), new IndicatorToggleLambdas((byte) 21)),
      new FeatureToggle(R.string.clock_date_title, new IndicatorToggleLambdas((byte) 22), new IndicatorToggleLambdas((byte) 23)),
      new FeatureToggle(R.string.clock_weekday_title, new IndicatorToggleLambdas((byte) 24), new IndicatorToggleLambdas((byte) 25)),
      new FeatureToggle(R.string.clock_lunar_title, new IndicatorToggleLambdas((byte) 27), new IndicatorToggleLambdas((byte) 28)),
      new FeatureToggle(R.string.clock_weather_title, new IndicatorToggleLambdas((byte) 29), new StatusToggleLambdas((byte) 0)),
      new FeatureToggle(R.string.perf_power_title, new StatusToggleLambdas((byte) 1), new StatusToggleLambdas((byte) 2)),
      new FeatureToggle(R.string.perf_running_title, new StatusToggleLambdas((byte) 3), new StatusToggleLambdas((byte) 4)),
      new FeatureToggle(R.string.perf_temp_title, new StatusToggleLambdas((byte) 5), new StatusToggleLambdas((byte) 6)),
      new FeatureToggle(R.string.perf_fps_title, new StatusToggleLambdas((byte) 8), new StatusToggleLambdas((byte) 9)),
      new FeatureToggle(R.string.replace_wifi_icon_title, new StatusToggleLambdas((byte) 10), new StatusToggleLambdas((byte) 11)),
      new FeatureToggle(R.string.replace_status_icon_title, new StatusToggleLambdas((byte) 12), new StatusToggleLambdas((byte) 13)),
      new FeatureToggle(R.string.hide_status_clock_title, new StatusToggleLambdas((byte) 14), new StatusToggleLambdas((byte) 15)),
      new FeatureToggle(R.string.hide_alarm_icon_title, new StatusToggleLambdas((byte) 16), new StatusToggleLambdas((byte) 17)),
      new FeatureToggle(R.string.hide_bluetooth_icon_title, new StatusToggleLambdas((byte) 19), new StatusToggleLambdas((byte) 20)),
      new FeatureToggle(R.string.hide_privacy_chip_title, new StatusToggleLambdas((byte) 21), new StatusToggleLambdas((byte) 22)),
      new FeatureToggle(R.string.hide_sim2_title, new StatusToggleLambdas((byte) 23), new StatusToggleLambdas((byte) 24)),
      new FeatureToggle(R.string.hide_net_type_title, new StatusToggleLambdas((byte) 25), new StatusToggleLambdas((byte) 26)),
      new FeatureToggle(R.string.anti_burn_in_title, new StatusToggleLambdas((byte) 27), new StatusToggleLambdas((byte) 28)),
      new FeatureToggle(R.string.trio_morph_title, new MorphToggleLambdas((byte) 0), new MorphToggleLambdas((byte) 1)),
      new FeatureToggle(R.string.trio_morph_toast_title, new MorphToggleLambdas((byte) 2), new MorphToggleLambdas((byte) 3)),
      new FeatureToggle(R.string.panel_native_icons_title, new LayoutToggleLambdas((byte) 22), new LayoutToggleLambdas((byte) 23)),
      new FeatureToggle(R.string.trio_compact_row_title, new LayoutToggleLambdas((byte) 24), new LayoutToggleLambdas((byte) 25)),
      new FeatureToggle(R.string.trio_keep_icons_title, new LayoutToggleLambdas((byte) 26), new LayoutToggleLambdas((byte) 27)),
      new FeatureToggle(R.string.capsule_no_scale_title, new LayoutToggleLambdas((byte) 29), new ToggleLambdas((byte) 0)),
      new FeatureToggle(R.string.magicos10_invert_title, new ToggleLambdas((byte) 1), new ToggleLambdas((byte) 2)),
      new FeatureToggle(R.string.shade_hide_power_title, new ToggleLambdas((byte) 3), new ToggleLambdas((byte) 4)),
      new FeatureToggle(R.string.shade_hide_bell_title, new ToggleLambdas((byte) 5), new ToggleLambdas((byte) 6)),
      new FeatureToggle(R.string.cc_volume_longpress_title, new ToggleLambdas((byte) 7), new ToggleLambdas((byte) 8)),
      new FeatureToggle(R.string.notif_hide_charging_title, new ToggleLambdas((byte) 10), new ToggleLambdas((byte) 11)),
      new FeatureToggle(R.string.notif_hide_hotspot_title, new ToggleLambdas((byte) 12), new ToggleLambdas((byte) 13)),
      new FeatureToggle(R.string.notif_hide_usb_title, new ToggleLambdas((byte) 14), new ToggleLambdas((byte) 15)),
      new FeatureToggle(R.string.shade_lunar_title, new ToggleLambdas((byte) 16), new ToggleLambdas((byte) 17)),
      new FeatureToggle(R.string.shade_weather_title, new ToggleLambdas((byte) 18), new ToggleLambdas((byte) 19)),
      new FeatureToggle(R.string.shade_weather_opens_app_title, new ToggleLambdas((byte) 22), new ToggleLambdas((byte) 23))
   });

   /**
    * Returns the shared table field itself, so every caller sees the same list object.
    */
   public static final List<FeatureToggle> getFeatureToggles() {
      return featureToggles;
   }

   /**
    * Builds a new list on each call by testing every table entry against settings, keeping table
    * order. For example, if only the entries for clock seconds and perf fps report on, the result
    * holds exactly those two in that order and its size is 2. If nothing reports on, the result is
    * an empty list, and CloseAllControl and EnabledItemsSheet treat that as their empty case.
    */
   public static final List<FeatureToggle> enabledToggles(TrioSettings settings) {
      List<FeatureToggle> enabled = new ArrayList<>();
      for (FeatureToggle toggle : featureToggles) {
         // isOn returns an untyped result that is cast and unboxed here, so a predicate returning
         // null would throw a NullPointerException and a non-Boolean would throw a
         // ClassCastException.
         if ((Boolean) toggle.isOn().invoke(settings)) {
            enabled.add(toggle);
         }
      }

      return enabled;
   }

   /**
    * Composable settings row that turns off every enabled feature after a confirm dialog. It keeps
    * one remembered Boolean state for the dialog, reads the enabled toggles on each composition
    * for the count and the summary, and, while the flag is set, composes BatchDisableConfirm with
    * a remembered confirm action. That action holds settings, dispatch, showMessage and context
    * and is rebuilt when any of them changes.
    */
   public static final void CloseAllControl(TrioSettings settings, Function1 dispatch, Function2 showMessage, Composer composerHandle, int changed) {
      Composer composer = (Composer) composerHandle;
      composer.startRestartGroup(-1621165895);
      int flags;
      // Each parameter owns three bits of changed, starting at bit 1. Setting 4 marks settings as
      // different and 2 marks it as the same; this check only runs when the caller left those bits
      // at zero (unknown).
      if ((changed & 6) == 0) {
         // Bit 3 set means settings must be compared by instance identity (changedInstance) rather
         // than by equals (changed).
         flags = (((changed & 8) == 0 ? composer.changed(settings) : composer.changedInstance(settings)) ? 4 : 2) | changed;
      } else {
         flags = changed;
      }

      if ((changed & 0x30) == 0) {
         // The same scheme for dispatch in bits 4 to 6: 32 marks it different and 16 marks it the
         // same.
         flags |= composer.changedInstance(dispatch) ? 32 : 16;
      }

      if ((changed & 0x180) == 0) {
         flags |= composer.changedInstance(showMessage) ? 256 : 128;
      }

      // 0x93 masks bit 0 and the low bit of each parameter's slot; a result of 146 means all three
      // parameters report "same" with no forced run, so the body may be skipped. Bit 0 of flags is
      // passed as the force argument.
      if (composer.shouldExecute((flags & 0x93) != 146, flags & 1)) {
         // Remembered slots are matched by position, so this call must stay the first
         // rememberedValue in this group. Adding or reordering remember calls above it would mix
         // up stored values across recompositions.
         Object remembered = composer.rememberedValue();
         Object empty = Composer.Companion.getEmpty();
         if (remembered == empty) {
            remembered = SnapshotStateKt.mutableStateOf(Boolean.FALSE, SnapshotStateKt.structuralEqualityPolicy());
            composer.updateRememberedValue(remembered);
         }

         MutableState confirmVisible = (MutableState) remembered;
         // The Android Context is needed by the confirm action to format the result message after
         // composition has ended.
         Context context = (Context) composer.consume(AndroidCompositionLocals_androidKt.getLocalContext());
         // Recomputed on each composition, so both the summary count and the enabled state follow
         // the latest settings passed in.
         int size = enabledToggles(settings).size();
         boolean harmonyStacked = settings.harmonyStacked;
         String title = StringResources_androidKt.stringResource(R.string.batch_close_all_title, composer, 0);
         String summary;
         // Precedence of the summary text: the locked text wins over everything, then the empty
         // text when the count is 0, else the summary formatted with the count. For example,
         // harmonyStacked false and 3 enabled toggles gives the summary string with 3. Each branch
         // has its own replace group key so its string slot is never confused with another
         // branch's.
         if (harmonyStacked) {
            composer.startReplaceGroup(1132718216);
            summary = StringResources_androidKt.stringResource(R.string.batch_close_all_locked, composer, 0);
            composer.endReplaceGroup();
         } else if (size == 0) {
            composer.startReplaceGroup(1132720583);
            summary = StringResources_androidKt.stringResource(R.string.batch_close_all_empty, composer, 0);
            composer.endReplaceGroup();
         } else {
            composer.startReplaceGroup(1132722736);
            summary = StringResources_androidKt.stringResource(R.string.batch_close_all_summary, new Object[]{size}, composer, 0);
            composer.endReplaceGroup();
         }

         PaddingValues settingsItemMargin = SettingsScreenKt.getSettingsItemMargin();
         boolean enabled;
         // The item is clickable only when not locked and at least one toggle is on. This is the
         // same rule as the footer button in the sheet and as the summary choice above.
         if (!harmonyStacked && size > 0) {
            enabled = true;
         } else {
            enabled = false;
         }

         // Built once and never rebuilt, because the only thing it holds is confirmVisible, a
         // remembered state object that keeps its identity for the life of this group.
         Object showConfirm = composer.rememberedValue();
         if (showConfirm == empty) {
            showConfirm = new StateFlagAction(confirmVisible, (byte) 2);
            composer.updateRememberedValue(showConfirm);
         }

         SettingsItems.clickableItem(title, summary, null, settingsItemMargin, (Function0) showConfirm, enabled, composer, 805306368, 1270);
         // The dialog exists only while the remembered flag is true. Clearing the flag, through
         // dismiss or confirm, removes the dialog and its remembered slots on the next
         // composition.
         if (readCloseAllFlag(confirmVisible)) {
            composer.startReplaceGroup(754901585);
            // Like showConfirm, the dismiss action holds only the remembered state, so a single
            // instance serves every composition.
            Object dismiss = composer.rememberedValue();
            if (dismiss == empty) {
               dismiss = new StateFlagAction(confirmVisible, (byte) 3);
               composer.updateRememberedValue(dismiss);
            }

            Function0 onDismiss = (Function0) dismiss;
            // True when dispatch or showMessage was marked different, when settings changed (by
            // equals, or by identity when bit 3 asks for it), or when the Context instance
            // changed. Any of these forces a new confirm action so it never holds a stale callback
            // or settings object.
            boolean invalid = (flags & 0x70) == 32 | ((flags & 0xe) == 4 || (flags & 8) != 0 && composer.changedInstance(settings))
                  | (flags & 0x380) == 256 | composer.changedInstance(context);
            Object confirm = composer.rememberedValue();
            if (invalid || confirm == empty) {
               // The confirm action holds the current settings instance; closeAllConfirm below
               // recomputes the enabled list from those settings at the moment of confirmation.
               confirm = new CloseAllConfirmAction(settings, dispatch, showMessage, context, confirmVisible, (byte) 1);
               composer.updateRememberedValue(confirm);
            }

            // The dialog receives the size computed during this composition. 48 puts the onDismiss
            // slot bits into the fixed pattern, which fits a callback remembered once.
            BatchDisableConfirm(size, onDismiss, (Function0) confirm, composer, 48);
            composer.endReplaceGroup();
         } else {
            // The empty replace group keeps the same group layout whether or not the dialog is
            // shown, so slots after it still line up.
            composer.startReplaceGroup(755539689);
            composer.endReplaceGroup();
         }
      } else {
         // Nothing changed and no force bit was set, so the existing UI for this group is kept as
         // it is.
         composer.skipToGroupEnd();
      }

      // The restart callback lets Compose run this function alone when its state changes. It
      // captures the original changed value, not flags.
      ScopeUpdateScope scope = composer.endRestartGroup();
      if (scope != null) {
         scope.updateScope(new RestartCallback(settings, dispatch, showMessage, changed, (byte) 4));
      }

   }

   /**
    * Reads the confirm-dialog flag; the cast unboxes the state's stored Boolean.
    */
   private static final boolean readCloseAllFlag(MutableState state) {
      return (Boolean) state.getValue();
   }

   private static final void writeCloseAllFlag(MutableState state, boolean value) {
      state.setValue(value);
   }

   /**
    * Opens the confirm dialog by setting the flag; the public closeAllShowConfirm wrapper forwards
    * here.
    */
   private static final Unit closeAllShowConfirmBody(MutableState state) {
      writeCloseAllFlag(state, true);
      return Unit.INSTANCE;
   }

   /**
    * Closes the confirm dialog without touching any settings.
    */
   private static final Unit closeAllDismissBody(MutableState state) {
      writeCloseAllFlag(state, false);
      return Unit.INSTANCE;
   }

   /**
    * Runs when the user confirms "close all". The same Ref.ObjectRef is handed to the turn-off callback
    * and to the undo action, which ties the undo to the exact preferences captured by this batch.
    */
   private static final Unit closeAllConfirmBody(TrioSettings settings, Function1 dispatch, Function2 showMessage, Context context, MutableState state) {
      // The flag is cleared first, so the dialog is gone on the next composition whatever the
      // dispatched work does.
      writeCloseAllFlag(state, false);
      Object[] formatArgs = new Object[1];
      // The list comes from the settings instance the action holds, so its count can differ from
      // the count the dialog showed if the settings changed in between.
      List<FeatureToggle> toggles = enabledToggles(settings);
      // Starts empty (element null). The turn-off body fills it with the prefs captured before any
      // change, and the undo reads it. While it is still null, undo does nothing.
      Ref.ObjectRef snapshot = new Ref.ObjectRef();
      // Hands the work to dispatch, which supplies the SettingsRepository; the Ref and the list
      // travel inside the callback object.
      dispatch.invoke(new BatchTurnOffCallback(snapshot, toggles, (byte) 0));
      int messageRes = R.string.batch_close_all_closed;
      formatArgs[0] = toggles.size();
      // Formats the closed-count message through Context.getString with a single argument, the
      // number of toggles in this batch.
      String message = context.getString(messageRes, formatArgs);
      // The undo action shares the same Ref object, so it restores exactly the prefs captured for
      // this batch.
      showMessage.invoke(message, new UndoAction(snapshot, dispatch, (byte) 0));
      return Unit.INSTANCE;
   }

   /**
    * Runs with a repository provided by dispatch. The prefs are captured before the first
    * turn-off, so the snapshot holds the state from before this batch. Each toggle's turn-off then
    * runs in table order; an empty list captures the prefs and changes nothing.
    */
   private static final Unit closeAllTurnOffBody(Ref.ObjectRef snapshot, List<FeatureToggle> toggles, SettingsRepository repository) {
      snapshot.element = repository.capturePrefs();
      for (FeatureToggle toggle : toggles) {
         toggle.getTurnOff().invoke(repository);
      }

      return Unit.INSTANCE;
   }

   /**
    * Undo for the close-all path. If the snapshot is still null, for example because the turn-off
    * callback has not run yet or capturePrefs returned null, no restore is dispatched.
    */
   private static final Unit closeAllUndoBody(Ref.ObjectRef snapshot, Function1 dispatch) {
      Map prefs = (Map) snapshot.element;
      if (prefs != null) {
         dispatch.invoke(new RestorePrefsCallback(prefs, (byte) 1));
      }

      return Unit.INSTANCE;
   }

   /**
    * Writes the whole captured map back through the repository, undoing every turn-off from the
    * batch in one call.
    */
   private static final Unit restoreCloseAllSnapshotBody(Map prefs, SettingsRepository repository) {
      repository.restorePrefs(prefs);
      return Unit.INSTANCE;
   }

   /**
    * Restart entry for CloseAllControl. Setting bit 0 of changed makes shouldExecute run the body
    * even when every parameter slot reports unchanged; forced is not used.
    */
   private static final Unit closeAllRestartBody(TrioSettings settings, Function1 dispatch, Function2 showMessage, int changed, Composer composerHandle, int forced) {
      CloseAllControl(settings, dispatch, showMessage, composerHandle, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
      return Unit.INSTANCE;
   }

   /**
    * Confirm dialog for turning off several features. It shows a title and a count-formatted
    * summary, and its button row calls onDismiss or onConfirm. It holds no state of its own;
    * whether it appears is decided by the caller composing it or not.
    */
   public static final void BatchDisableConfirm(int count, Function0 onDismiss, Function0 onConfirm, Composer composerHandle, int changed) {
      int flags = changed;
      Composer composer = (Composer) composerHandle;
      composer.startRestartGroup(-745775432);
      if ((changed & 6) == 0) {
         // The count is an int, so it is compared by value; 4 marks it changed and 2 marks it the
         // same.
         flags = (composer.changed(count) ? 4 : 2) | changed;
      }

      if ((changed & 0x30) == 0) {
         flags |= composer.changedInstance(onDismiss) ? 32 : 16;
      }

      if ((changed & 0x180) == 0) {
         flags |= composer.changedInstance(onConfirm) ? 256 : 128;
      }

      if (composer.shouldExecute((flags & 0x93) != 146, flags & 1)) {
         // The first argument is the constant true, because the caller composes this dialog only
         // while it should show. onDismiss is the ninth argument and also handles dismissal from
         // outside the buttons.
         Dialogs.alertDialog(
            true,
            null,
            StringResources_androidKt.stringResource(R.string.batch_close_all_confirm_title, composer, 0),
            0L,
            StringResources_androidKt.stringResource(R.string.batch_close_all_confirm_summary, new Object[]{count}, composer, 0),
            0L,
            0L,
            false,
            onDismiss,
            0L,
            0L,
            false,
            false,
            0.0F,
            ComposableLambdaKt.rememberComposableLambda(-1427056793, true, new ConfirmButtonsContent(onDismiss, onConfirm, (byte) 1), composer, 54),
            composer,
            flags << 21 & 0xe000000 | 6,
            130794
         );
      } else {
         composer.skipToGroupEnd();
      }

      ScopeUpdateScope scope = composer.endRestartGroup();
      if (scope != null) {
         // The restart lambda re-runs this composable with the captured count and callbacks and
         // the original changed value.
         scope.updateScope((scopeComposer, scopeFlags) -> batchConfirmRestart(count, onDismiss, onConfirm, changed, (Composer) scopeComposer, (Integer) scopeFlags));
      }

   }

   /**
    * Button row for BatchDisableConfirm. Its changed value uses only bits 0 and 1: a value of 2 in
    * those bits means nothing changed, so the row is skipped.
    */
   private static final Unit batchConfirmButtonsBody(Function0 onDismiss, Function0 onConfirm, Composer composerHandle, int changed) {
      boolean shouldRun = (changed & 3) != 2;
      int skipBit = changed & 1;
      Composer composer = (Composer) composerHandle;
      if (composer.shouldExecute(shouldRun, skipBit)) {
         Modifier modifier = Sizes.fillMaxWidth(Modifier.Companion, 1.0F);
         // Row layout with 12 spacing between children and top alignment; the two buttons split
         // the full width.
         MeasurePolicy measurePolicy = RowKt.rowMeasurePolicy(Arrangements.spacedBy(12.0F), Alignment.Companion.getTop(), composer, 6);
         int hashCode = Long.hashCode(composer.getCompositeKeyHashCode());
         CompositionLocalMap localMap = composer.getCurrentCompositionLocalMap();
         Modifier materialized = ComposedModifierKt.materializeModifier(composer, modifier);
         // Node setup order: start a reusable node, then create a new layout node when inserting
         // or reuse the existing one, then set measure policy, composition locals, key hash and
         // modifier before the children are emitted.
         composer.startReusableNode();
         if (composer.getInserting()) {
            composer.createNode(ComposeUiNode.Companion.getConstructor());
         } else {
            composer.useNode();
         }

         NodeUpdater.set(composer, ComposeUiNode.Companion.getSetMeasurePolicy(), measurePolicy);
         NodeUpdater.set(composer, ComposeUiNode.Companion.getSetResolvedCompositionLocals(), localMap);
         // The composite key hash is folded from long to int by Long.hashCode before it is stored
         // on the node.
         Integer key = hashCode;
         NodeUpdater.set(composer, ComposeUiNode.Companion.getSetCompositeKeyHash(), key);
         NodeUpdater.afterKeySet(composer);
         NodeUpdater.set(composer, ComposeUiNode.Companion.getSetModifier(), materialized);
         // Cancel button with weight 1 and fill. The filled button below has the same weight, so
         // each takes half the row minus the 12 spacing.
         Widgets.textButton(StringResources_androidKt.stringResource(R.string.cancel, composer, 0), onDismiss, new LayoutWeightElement(1.0F, true), false, 0.0F, 0.0F, 0.0F, null, null, null, null, composer, 0, 4088);
         ButtonColors colors = ButtonDefaults.INSTANCE.buttonColorsPrimary(composer, 0);
         // Confirm button with primary colors; its label comes from a shared singleton lambda, so
         // it is not rebuilt on each composition.
         Widgets.filledButton(onConfirm, new LayoutWeightElement(1.0F, true), false, 0.0F, 0.0F, 0.0F, colors, null, null,
               ComposableSingletons$BatchDisableControlsKt.INSTANCE.getBatchCloseAllContentLambda$app(), composer, 0, 956);
         // Closes the row node opened above; every startReusableNode needs a matching endNode.
         composer.endNode();
      } else {
         composer.skipToGroupEnd();
      }

      return Unit.INSTANCE;
   }

   /**
    * Restart entry for BatchDisableConfirm; bit 0 is forced on so the dialog recomposes even when
    * nothing reports a change.
    */
   private static final Unit batchConfirmRestartBody(int count, Function0 onDismiss, Function0 onConfirm, int changed, Composer composerHandle, int forced) {
      BatchDisableConfirm(count, onDismiss, onConfirm, composerHandle, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
      return Unit.INSTANCE;
   }

   /**
    * Dialog listing every enabled feature. Two remembered states, the batch-confirm flag and the
    * selected toggle, decide which of three dialogs shows: the list, the single-feature confirm,
    * or the batch confirm. Confirming either kind dispatches the turn-off, calls onDismiss to
    * close the whole flow, and shows an undo message.
    */
   public static final void EnabledItemsSheet(TrioSettings settings, Function1 dispatch, Function2 showMessage, Function0 onDismiss, Composer composerHandle, int changed) {
      Composer composer = (Composer) composerHandle;
      composer.startRestartGroup(1201113657);
      int flags;
      if ((changed & 6) == 0) {
         flags = (((changed & 8) == 0 ? composer.changed(settings) : composer.changedInstance(settings)) ? 4 : 2) | changed;
      } else {
         flags = changed;
      }

      if ((changed & 0x30) == 0) {
         flags |= composer.changedInstance(dispatch) ? 32 : 16;
      }

      if ((changed & 0x180) == 0) {
         flags |= composer.changedInstance(showMessage) ? 256 : 128;
      }

      // onDismiss is the fourth parameter, in bits 10 to 12: 2048 marks it changed and 1024 marks
      // it the same.
      if ((changed & 0xc00) == 0) {
         flags |= composer.changedInstance(onDismiss) ? 2048 : 1024;
      }

      // 0x493 covers bit 0 and the low bit of all four parameter slots; 1170 means all four report
      // "same" with no force, so the body may be skipped.
      if (composer.shouldExecute((flags & 0x493) != 1170, flags & 1)) {
         boolean harmonyStacked = settings.harmonyStacked;
         // Computed once per composition; the list content, the count in the summary, and the
         // batch confirm all use this same list.
         List<FeatureToggle> toggles = enabledToggles(settings);
         Context context = (Context) composer.consume(AndroidCompositionLocals_androidKt.getLocalContext());
         Object remembered = composer.rememberedValue();
         Object empty = Composer.Companion.getEmpty();
         // First remembered slot: the batch-confirm flag, initially false. Its position must stay
         // first for the slot order to line up.
         if (remembered == empty) {
            remembered = SnapshotStateKt.mutableStateOf(Boolean.FALSE, SnapshotStateKt.structuralEqualityPolicy());
            composer.updateRememberedValue(remembered);
         }

         MutableState sheetOpen = (MutableState) remembered;
         Object rememberedToggle = composer.rememberedValue();
         if (rememberedToggle == empty) {
            // Second remembered slot: the feature awaiting single confirmation; null means no
            // single confirm is open.
            rememberedToggle = SnapshotStateKt.mutableStateOf(null, SnapshotStateKt.structuralEqualityPolicy());
            composer.updateRememberedValue(rememberedToggle);
         }

         MutableState selectedToggle = (MutableState) rememberedToggle;
         composer.startReplaceGroup(-1075963881);
         // Takes the low 32 bits of the packed value from containerSize, converts them from pixels
         // with the current density, and uses the result as the reference height for the list
         // body. Inside its own replace group so the two reads keep a fixed slot position.
         float maxSheetHeight = UiLocals.pxToDp((Density) composer.consume(UiLocals.LOCAL_DENSITY),
               (int) (UiLocals.containerSize((WindowInfo) composer.consume(UiLocals.LOCAL_WINDOW)) & 0xffffffffL));
         composer.endReplaceGroup();
         // The list dialog hides while either confirm dialog is open, so only one dialog is
         // visible at a time. For example, once a feature is selected, sheetVisible becomes false
         // until the selection is cleared.
         boolean sheetVisible = !readSheetOpen(sheetOpen) && readSelectedToggle(selectedToggle) == null;
         String title = StringResources_androidKt.stringResource(R.string.enabled_items_title, composer, 0);
         String summary = StringResources_androidKt.stringResource(R.string.enabled_items_summary, new Object[]{toggles.size()}, composer, 0);
         // The body lambda captures the height, the lock flag, the current list and both states;
         // the true argument lets it pick up new captures on later compositions.
         ComposableLambda content = ComposableLambdaKt.rememberComposableLambda(1718330730, true,
               (Function2) (scopeComposer, scopeFlags) -> sheetContent(maxSheetHeight, harmonyStacked, toggles, selectedToggle, onDismiss, sheetOpen,
                     (Composer) scopeComposer, (Integer) scopeFlags), composer, 54);
         // sheetVisible fills the first argument, so this dialog stays composed and only its
         // visibility changes when a confirm opens.
         Dialogs.alertDialog(
            sheetVisible,
            null,
            title,
            0L,
            summary,
            0L,
            0L,
            false,
            onDismiss,
            0L,
            0L,
            false,
            false,
            0.0F,
            content,
            composer,
            flags << 15 & 0xe000000,
            130794
         );
         // Read again after the list dialog was composed; a non-null value opens the single
         // confirm for that feature.
         FeatureToggle toggle = readSelectedToggle(selectedToggle);
         if (toggle != null) {
            composer.startReplaceGroup(1007013210);
            // The confirm title is the toggle's own title string inserted into the confirm-title
            // format.
            String confirmTitle = StringResources_androidKt.stringResource(R.string.enabled_items_close_confirm_title,
                  new Object[]{StringResources_androidKt.stringResource(toggle.getTitleRes(), composer, 0)}, composer, 0);
            Object dismiss = composer.rememberedValue();
            if (dismiss == empty) {
               // The dismiss action holds only the remembered selectedToggle state, so it is
               // created once.
               dismiss = new StateFlagAction(selectedToggle, (byte) 5);
               composer.updateRememberedValue(dismiss);
            }

            Function0 onCancel = (Function0) dismiss;
            // Rebuilds the confirm action when dispatch, the selected toggle, onDismiss,
            // showMessage or the Context changes. Because composer.changed(toggle) is included, a
            // different selection never reuses an action holding the previous feature.
            boolean invalid = (flags & 0x70) == 32 | composer.changed(toggle) | (flags & 0x1c00) == 2048 | (flags & 0x380) == 256
                  | composer.changedInstance(context);
            Object confirm = composer.rememberedValue();
            if (invalid || confirm == empty) {
               // Holds a single FeatureToggle; the batch branch below builds the same class with
               // the whole list.
               confirm = new SheetConfirmAction(dispatch, onDismiss, showMessage, context, toggle, selectedToggle, (byte) 1);
               composer.updateRememberedValue(confirm);
            }

            // 48 marks the remembered onCancel slot as fixed, just as for BatchDisableConfirm.
            SingleDisableConfirm(confirmTitle, onCancel, (Function0) confirm, composer, 48);
            composer.endReplaceGroup();
         } else {
            composer.startReplaceGroup(1007796425);
            composer.endReplaceGroup();
         }

         // The batch confirm opened from the sheet's footer button.
         if (readSheetOpen(sheetOpen)) {
            composer.startReplaceGroup(1007838027);
            // The count shown in the confirm comes from the list computed in this composition.
            int size = toggles.size();
            Object dismiss = composer.rememberedValue();
            if (dismiss == empty) {
               dismiss = new StateFlagAction(sheetOpen, (byte) 6);
               composer.updateRememberedValue(dismiss);
            }

            Function0 onCancel = (Function0) dismiss;
            // Here the list is compared by instance. enabledToggles returns a new list on each
            // composition, so in practice the action is rebuilt on every composition while this
            // confirm is open.
            boolean invalid = (flags & 0x70) == 32 | composer.changedInstance(toggles) | (flags & 0x1c00) == 2048 | (flags & 0x380) == 256
                  | composer.changedInstance(context);
            Object confirm = composer.rememberedValue();
            if (invalid || confirm == empty) {
               // The action holds the list from this composition, so it turns off exactly the
               // features counted in the dialog.
               confirm = new SheetConfirmAction(dispatch, onDismiss, showMessage, context, toggles, sheetOpen, (byte) 0);
               composer.updateRememberedValue(confirm);
            }

            BatchDisableConfirm(size, onCancel, (Function0) confirm, composer, 48);
            composer.endReplaceGroup();
         } else {
            composer.startReplaceGroup(1008451145);
            composer.endReplaceGroup();
         }
      } else {
         composer.skipToGroupEnd();
      }

      ScopeUpdateScope scope = composer.endRestartGroup();
      if (scope != null) {
         // The restart callback keeps the original changed value and all four parameters for
         // re-running this sheet alone.
         scope.updateScope(new SheetRestartCallback(settings, dispatch, showMessage, onDismiss, changed, (byte) 0));
      }

   }

   /**
    * Reads the batch-confirm flag of the sheet; despite the name it says whether the batch confirm
    * is open, not the list.
    */
   private static final boolean readSheetOpen(MutableState state) {
      return (Boolean) state.getValue();
   }

   /**
    * Closes the batch confirm and leaves the list dialog visible again.
    */
   private static final Unit batchDismissBody(MutableState state) {
      writeSheetOpen(state, false);
      return Unit.INSTANCE;
   }

   /**
    * Sheet version of the batch confirm. Unlike the close-all path it uses the list passed in
    * rather than recomputing it, and it calls onDismiss so the whole sheet closes before the undo
    * message appears.
    */
   private static final Unit sheetBatchConfirmBody(Function1 dispatch, Function0 onDismiss, Function2 showMessage, Context context, List<FeatureToggle> toggles, MutableState state) {
      // Cleared first, so the confirm is gone even though the sheet is closing anyway.
      writeSheetOpen(state, false);
      Ref.ObjectRef snapshot = new Ref.ObjectRef();
      dispatch.invoke(new BatchTurnOffCallback(snapshot, toggles, (byte) 1));
      onDismiss.invoke();
      // Boxes the count as the single format argument of the shared closed-count message.
      String message = context.getString(R.string.batch_close_all_closed, Integer.valueOf(toggles.size()));
      // The undo shares the snapshot Ref with the dispatched turn-off, linking it to the prefs
      // captured for this batch.
      showMessage.invoke(message, new UndoAction(snapshot, dispatch, (byte) 2));
      return Unit.INSTANCE;
   }

   /**
    * Same order as the close-all body: capture the prefs, then turn off each toggle in list order.
    */
   private static final Unit sheetBatchTurnOffBody(Ref.ObjectRef snapshot, List<FeatureToggle> toggles, SettingsRepository repository) {
      snapshot.element = repository.capturePrefs();
      for (FeatureToggle toggle : toggles) {
         toggle.getTurnOff().invoke(repository);
      }

      return Unit.INSTANCE;
   }

   /**
    * A null snapshot means nothing was captured, so the undo does nothing rather than restoring an
    * empty or partial state.
    */
   private static final Unit sheetBatchUndoBody(Ref.ObjectRef snapshot, Function1 dispatch) {
      Map prefs = (Map) snapshot.element;
      if (prefs != null) {
         dispatch.invoke(new RestorePrefsCallback(prefs, (byte) 2));
      }

      return Unit.INSTANCE;
   }

   /**
    * Restores the captured map for the sheet batch.
    */
   private static final Unit restoreSheetSnapshotBody(Map prefs, SettingsRepository repository) {
      repository.restorePrefs(prefs);
      return Unit.INSTANCE;
   }

   /**
    * Restart entry for EnabledItemsSheet; bit 0 set forces the body to run.
    */
   private static final Unit sheetRestartBody(TrioSettings settings, Function1 dispatch, Function2 showMessage, Function0 onDismiss, int changed,
         Composer composerHandle, int forced) {
      EnabledItemsSheet(settings, dispatch, showMessage, onDismiss, composerHandle, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
      return Unit.INSTANCE;
   }

   private static final void writeSheetOpen(MutableState state, boolean value) {
      state.setValue(value);
   }

   /**
    * Casts the stored value; null means no single confirm is pending.
    */
   private static final FeatureToggle readSelectedToggle(MutableState state) {
      return (FeatureToggle) state.getValue();
   }

   private static final void writeSelectedToggle(MutableState state, FeatureToggle toggle) {
      state.setValue(toggle);
   }

   /**
    * Body of the list dialog. It builds an outer column bounded by the height limit, an inner
    * scrolling column holding the lock notice, the empty notice and one row per toggle, and a
    * footer row with Close and close-all buttons. The node calls must be balanced: three start
    * calls and three endNode calls, with the inner one closed before the footer is built.
    */
   private static final Unit enabledItemsSheetBody(float maxSheetHeight, boolean harmonyStacked, List<FeatureToggle> toggles, MutableState selectedToggle,
         Function0 onDismiss, MutableState sheetOpen, Composer composerHandle, int changed) {
      // The four node setters are fetched once and reused for the three nodes below.
      Function2 setModifier = ComposeUiNode.Companion.getSetModifier();
      Function2 setKey = ComposeUiNode.Companion.getSetCompositeKeyHash();
      Function2 setLocalMap = ComposeUiNode.Companion.getSetResolvedCompositionLocals();
      Function2 setMeasurePolicy = ComposeUiNode.Companion.getSetMeasurePolicy();
      boolean shouldRun = (changed & 3) != 2;
      int skipBit = changed & 1;
      Composer composer = (Composer) composerHandle;
      if (composer.shouldExecute(shouldRun, skipBit)) {
         Modifier root = Modifier.Companion;
         // Full width, with Sizes.heightIn given 0.68 times the reference height. For example, a
         // reference height of 800 gives 544.
         Modifier heightModifier = Sizes.heightIn(Sizes.fillMaxWidth(root, 1.0F), 0.68F * maxSheetHeight, 1);
         Arrangement.Vertical arrangement = Arrangements.COLUMN_ARRANGEMENT;
         Alignment.Horizontal alignment = Alignment.Companion.getStart();
         MeasurePolicy columnPolicy = ColumnKt.columnMeasurePolicy(arrangement, alignment, composer, 0);
         int compositionKey = Long.hashCode(composer.getCompositeKeyHashCode());
         CompositionLocalMap localMap = composer.getCurrentCompositionLocalMap();
         Modifier resolvedModifier = ComposedModifierKt.materializeModifier(composer, heightModifier);
         // Outer column node; it must stay open until the footer row is finished.
         composer.startReusableNode();
         boolean inserting = composer.getInserting();
         Function0 nodeFactory = ComposeUiNode.Companion.getConstructor();
         if (inserting) {
            composer.createNode(nodeFactory);
         } else {
            composer.useNode();
         }

         NodeUpdater.set(composer, setMeasurePolicy, columnPolicy);
         NodeUpdater.set(composer, setLocalMap, localMap);
         CompositeKeys.setCompositeKey(compositionKey, composer, setKey, composer);
         NodeUpdater.set(composer, setModifier, resolvedModifier);
         // The inner column takes weight 1 without filling and scrolls vertically, with 4 padding
         // on one axis. This lets a long list scroll while the footer stays below it.
         Modifier scrollModifier = Widgets.paddingAxis(ScrollKt.verticalScroll(new LayoutWeightElement(1.0F, false), ScrollKt.rememberScrollState(0, composer, 0, 1), true, null, false), 4.0F, 0.0F, 2);
         MeasurePolicy scrollColumnPolicy = ColumnKt.columnMeasurePolicy(arrangement, alignment, composer, 0);
         int scrollCompositionKey = Long.hashCode(composer.getCompositeKeyHashCode());
         CompositionLocalMap scrollLocalMap = composer.getCurrentCompositionLocalMap();
         Modifier scrollResolvedModifier = ComposedModifierKt.materializeModifier(composer, scrollModifier);
         // Inner scrolling column node; all text and rows below become its children.
         composer.startReusableNode();
         if (composer.getInserting()) {
            composer.createNode(nodeFactory);
         } else {
            composer.useNode();
         }

         NodeUpdater.set(composer, setMeasurePolicy, scrollColumnPolicy);
         NodeUpdater.set(composer, setLocalMap, scrollLocalMap);
         CompositeKeys.setCompositeKey(scrollCompositionKey, composer, setKey, composer);
         NodeUpdater.set(composer, setModifier, scrollResolvedModifier);
         // When locked, a notice appears above the rows; the rows still show, but with the locked
         // color and a disabled switch.
         if (harmonyStacked) {
            composer.startReplaceGroup(-2046025137);
            Texts.text(StringResources_androidKt.stringResource(R.string.enabled_items_locked, composer, 0), Widgets.paddingEach(root, 0.0F, 0.0F, 0.0F, 8.0F, 7), 0L, 0L, null,
                  null, 0L, null, 0L, 0, false, 0, 0, null, composer, 48, 0, 262140);
            composer.endReplaceGroup();
         } else {
            composer.startReplaceGroup(-2045820444);
            composer.endReplaceGroup();
         }

         // An empty list shows only the empty notice; the footer's close-all button is then
         // disabled by closeAllEnabled.
         if (toggles.isEmpty()) {
            composer.startReplaceGroup(-2045779741);
            Texts.text(StringResources_androidKt.stringResource(R.string.enabled_items_empty, composer, 0), null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0,
                  null, composer, 0, 0, 262142);
            composer.endReplaceGroup();
         } else {
            composer.startReplaceGroup(-2045686524);
            composer.endReplaceGroup();
         }

         // One replace group wraps the whole loop so a change in the number of rows does not shift
         // the slots that follow it.
         composer.startReplaceGroup(2012221067);
         Object empty = Composer.Companion.getEmpty();
         for (FeatureToggle feature : toggles) {
            // Slots inside the loop are matched by position, not by key. If the feature at a
            // position changes, a new click action is built so the row never calls back with the
            // previous feature.
            boolean changedItem = composer.changed(feature);
            Object clickAction = composer.rememberedValue();
            if (changedItem || clickAction == empty) {
               // The action holds the feature and the selectedToggle state. Writing a feature into
               // that state, as selectToggle does, hides the list and opens SingleDisableConfirm.
               clickAction = new SelectToggleAction(feature, selectedToggle, (byte) 7);
               composer.updateRememberedValue(clickAction);
            }

            // The remembered action becomes the row's turn-off callback, reached when the user
            // switches the row off.
            EnabledItemRow(feature, harmonyStacked, (Function0) clickAction, composer, 0);
         }

         composer.endReplaceGroup();
         // Closes the inner scroll column before the footer, so the footer is not part of the
         // scrolled content.
         composer.endNode();
         // Full width with 8 top padding; children are spaced 12 apart like the confirm button
         // rows.
         Modifier footerModifier = Widgets.paddingEach(Sizes.fillMaxWidth(root, 1.0F), 0.0F, 8.0F, 0.0F, 0.0F, 13);
         MeasurePolicy footerPolicy = RowKt.rowMeasurePolicy(Arrangements.spacedBy(12.0F), Alignment.Companion.getTop(), composer, 6);
         int footerCompositionKey = Long.hashCode(composer.getCompositeKeyHashCode());
         CompositionLocalMap footerLocalMap = composer.getCurrentCompositionLocalMap();
         Modifier footerResolvedModifier = ComposedModifierKt.materializeModifier(composer, footerModifier);
         composer.startReusableNode();
         if (composer.getInserting()) {
            composer.createNode(nodeFactory);
         } else {
            composer.useNode();
         }

         NodeUpdater.set(composer, setMeasurePolicy, footerPolicy);
         NodeUpdater.set(composer, setLocalMap, footerLocalMap);
         CompositeKeys.setCompositeKey(footerCompositionKey, composer, setKey, composer);
         NodeUpdater.set(composer, setModifier, footerResolvedModifier);
         // Close calls the sheet's own onDismiss directly, leaving settings untouched.
         Widgets.textButton(StringResources_androidKt.stringResource(R.string.enabled_items_close, composer, 0), onDismiss, new LayoutWeightElement(1.0F, true), false, 0.0F, 0.0F, 0.0F, null, null,
               null, null, composer, 0, 4088);
         ButtonColors colors = ButtonDefaults.INSTANCE.buttonColorsPrimary(composer, 0);
         // The same rule as the CloseAllControl item: disabled when locked or when nothing is
         // enabled.
         boolean closeAllEnabled = !harmonyStacked && !toggles.isEmpty();
         Modifier closeAllModifier = new LayoutWeightElement(1.0F, true);
         Object openBatchConfirm = composer.rememberedValue();
         if (openBatchConfirm == empty) {
            // Holds only the remembered batch flag, so it is created once; opening it hides the
            // list via sheetVisible.
            openBatchConfirm = new StateFlagAction(sheetOpen, (byte) 4);
            composer.updateRememberedValue(openBatchConfirm);
         }

         Widgets.filledButton((Function0) openBatchConfirm, closeAllModifier, closeAllEnabled, 0.0F, 0.0F, 0.0F, colors, null, null,
               ComposableSingletons$BatchDisableControlsKt.INSTANCE.getBatchCloseAllSecondaryContentLambda$app(), composer, 6, 952);
         // The first endNode closes the footer row; the second closes the outer column.
         composer.endNode();
         composer.endNode();
      } else {
         composer.skipToGroupEnd();
      }

      return Unit.INSTANCE;
   }

   /**
    * Stores the feature chosen for single confirmation; a non-null value replaces the list with
    * SingleDisableConfirm.
    */
   private static final Unit selectToggleBody(FeatureToggle toggle, MutableState state) {
      writeSelectedToggle(state, toggle);
      return Unit.INSTANCE;
   }

   /**
    * Sets the batch flag, which hides the list and composes BatchDisableConfirm in
    * EnabledItemsSheet.
    */
   private static final Unit openBatchConfirmBody(MutableState state) {
      writeSheetOpen(state, true);
      return Unit.INSTANCE;
   }

   /**
    * Clears the selection, so the single confirm disappears and the list shows again.
    */
   private static final Unit singleDismissBody(MutableState state) {
      writeSelectedToggle(state, null);
      return Unit.INSTANCE;
   }

   /**
    * Confirms turning off one feature: it clears the selection, dispatches the turn-off with a
    * fresh snapshot Ref, closes the sheet through onDismiss, and shows a message naming the
    * feature with an undo tied to that Ref.
    */
   private static final Unit singleConfirmBody(Function1 dispatch, Function0 onDismiss, Function2 showMessage, Context context, FeatureToggle toggle,
         MutableState state) {
      // Cleared before the dispatch, so the confirm is gone on the next composition even if the
      // turn-off takes time.
      writeSelectedToggle(state, null);
      Ref.ObjectRef snapshot = new Ref.ObjectRef();
      dispatch.invoke(new TurnOffCallback(snapshot, toggle, (byte) 8));
      onDismiss.invoke();
      // The feature's title is looked up through the same Context and inserted into the closed
      // message.
      String message = context.getString(R.string.enabled_items_closed, context.getString(toggle.getTitleRes()));
      showMessage.invoke(message, new UndoAction(snapshot, dispatch, (byte) 1));
      return Unit.INSTANCE;
   }

   /**
    * Captures the prefs before running this one toggle's turn-off, so undo restores the state from
    * just before it.
    */
   private static final Unit singleTurnOffBody(Ref.ObjectRef snapshot, FeatureToggle toggle, SettingsRepository repository) {
      snapshot.element = repository.capturePrefs();
      toggle.getTurnOff().invoke(repository);
      return Unit.INSTANCE;
   }

   /**
    * Undo for a single feature. It does nothing while the snapshot is still null; otherwise it
    * dispatches a restore of the captured map.
    */
   private static final Unit singleUndoBody(Ref.ObjectRef snapshot, Function1 dispatch) {
      Map prefs = (Map) snapshot.element;
      if (prefs != null) {
         dispatch.invoke(new RestorePrefsCallback(prefs, (byte) 0));
      }

      return Unit.INSTANCE;
   }

   /**
    * Restores the prefs map captured before the single turn-off.
    */
   private static final Unit restoreSingleSnapshotBody(Map prefs, SettingsRepository repository) {
      repository.restorePrefs(prefs);
      return Unit.INSTANCE;
   }

   /**
    * One row of the list: the feature title taking the remaining width, then a switch. locked
    * changes the text color and disables the switch; onTurnOff is called only through the switch
    * callback.
    */
   private static final void EnabledItemRow(FeatureToggle toggle, boolean locked, Function0 onTurnOff, Composer composerHandle, int changed) {
      Composer composer = (Composer) composerHandle;
      composer.startRestartGroup(-1482343149);
      int flags;
      if ((changed & 6) == 0) {
         flags = (composer.changed(toggle) ? 4 : 2) | changed;
      } else {
         flags = changed;
      }

      if ((changed & 0x30) == 0) {
         // locked is a Boolean compared by value; 32 marks it changed and 16 marks it the same.
         flags |= composer.changed(locked) ? 32 : 16;
      }

      if ((changed & 0x180) == 0) {
         flags |= composer.changedInstance(onTurnOff) ? 256 : 128;
      }

      if (composer.shouldExecute((flags & 0x93) != 146, flags & 1)) {
         Modifier root = Modifier.Companion;
         // Full width with the shared settings item margin, so the rows line up with other
         // settings items.
         Modifier rowModifier = Widgets.padding(Sizes.fillMaxWidth(root, 1.0F), SettingsScreenKt.getSettingsItemMargin());
         Alignment.Vertical rowAlignment = Alignment.Companion.getCenterVertically();
         // Children are centered vertically, so the text and the switch align even when the title
         // wraps.
         MeasurePolicy measurePolicy = RowKt.rowMeasurePolicy(Arrangements.ROW_ARRANGEMENT, rowAlignment, composer, 48);
         int hashCode = Long.hashCode(composer.getCompositeKeyHashCode());
         CompositionLocalMap localMap = composer.getCurrentCompositionLocalMap();
         Modifier materialized = ComposedModifierKt.materializeModifier(composer, rowModifier);
         composer.startReusableNode();
         if (composer.getInserting()) {
            composer.createNode(ComposeUiNode.Companion.getConstructor());
         } else {
            composer.useNode();
         }

         NodeUpdater.set(composer, ComposeUiNode.Companion.getSetMeasurePolicy(), measurePolicy);
         NodeUpdater.set(composer, ComposeUiNode.Companion.getSetResolvedCompositionLocals(), localMap);
         Integer key = hashCode;
         NodeUpdater.set(composer, ComposeUiNode.Companion.getSetCompositeKeyHash(), key);
         NodeUpdater.afterKeySet(composer);
         NodeUpdater.set(composer, ComposeUiNode.Companion.getSetModifier(), materialized);
         // The title is looked up on each composition from the toggle's title string, so it
         // follows the locale.
         String title = StringResources_androidKt.stringResource(toggle.getTitleRes(), composer, 0);
         TextStyle style = TypeScaleLocals.bodyStyle((TextStyles) composer.consume(TypeScaleLocals.LOCAL_TYPE_SCALE));
         long textColor;
         // The locked and default colors each get their own replace group, so switching locked
         // swaps groups cleanly.
         if (locked) {
            composer.startReplaceGroup(755683909);
            textColor = PaletteLocals.lockedTextColor((Colors) composer.consume(PaletteLocals.LOCAL_PALETTE));
            composer.endReplaceGroup();
         } else {
            composer.startReplaceGroup(755766803);
            textColor = PaletteLocals.defaultTextColor((Colors) composer.consume(PaletteLocals.LOCAL_PALETTE));
            composer.endReplaceGroup();
         }

         Texts.text(title, new LayoutWeightElement(1.0F, true), textColor, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, style, composer, 0, 0, 131064);
         // When locked, the switch cannot be operated, so onTurnOff cannot be reached from this
         // row.
         boolean switchEnabled = !locked;
         Modifier switchModifier = Widgets.paddingEach(root, 12.0F, 0.0F, 0.0F, 0.0F, 14);
         // onTurnOff's slot reads 256 when the caller marked it different; only then is the switch
         // callback rebuilt.
         boolean callbackChanged = (flags & 0x380) == 256;
         Object onChange = composer.rememberedValue();
         if (callbackChanged || onChange == Composer.Companion.getEmpty()) {
            // Wraps onTurnOff so that only a change to unchecked reaches it.
            onChange = new SwitchCallback(onTurnOff, (byte) 0);
            composer.updateRememberedValue(onChange);
         }

         // The switch always shows on; switching it off asks to turn the feature off.
         Switches.toggleSwitch(true, (Function1) onChange, switchModifier, null, switchEnabled, composer, 390, 8);
         composer.endNode();
      } else {
         composer.skipToGroupEnd();
      }

      // The row restart callback re-runs this row alone with its captured arguments.
      ScopeUpdateScope scope = composer.endRestartGroup();
      if (scope != null) {
         scope.updateScope(new RowRestartCallback(toggle, locked, onTurnOff, changed, (byte) 0));
      }

   }

   /**
    * Ignores a change to checked; only switching to unchecked calls onTurnOff, which opens the
    * confirm rather than turning the feature off directly.
    */
   private static final Unit rowSwitchChangedBody(Function0 onTurnOff, boolean checked) {
      if (!checked) {
         onTurnOff.invoke();
      }

      return Unit.INSTANCE;
   }

   private static final Unit enabledItemRowUpdate(FeatureToggle toggle, boolean locked, Function0 onTurnOff, int changed, Composer composerHandle, int forced) {
      EnabledItemRow(toggle, locked, onTurnOff, composerHandle, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
      return Unit.INSTANCE;
   }

   /**
    * Reads the master enabled flag; the matching reset writes false through the repository.
    */
   private static final boolean readEnabled(TrioSettings settings) {
      return settings.enabled;
   }

   private static final Unit clearEnabled(SettingsRepository repository) {
      repository.setEnabled(false);
      return Unit.INSTANCE;
   }

   private static final boolean readDualSignalLabel(TrioSettings settings) {
      return settings.dualSignalLabel;
   }

   private static final boolean readShadeWeatherOpensApp(TrioSettings settings) {
      return settings.shadeWeatherOpensApp;
   }

   private static final Unit clearShadeWeatherOpensApp(SettingsRepository repository) {
      repository.setShadeWeatherOpensApp(false);
      return Unit.INSTANCE;
   }

   private static final Unit clearDualSignalLabel(SettingsRepository repository) {
      repository.setDualSignalLabel(false);
      return Unit.INSTANCE;
   }

   private static final boolean readDataSimOnly(TrioSettings settings) {
      return settings.dataSimOnly;
   }

   private static final Unit clearDataSimOnly(SettingsRepository repository) {
      repository.setDataSimOnly(false);
      return Unit.INSTANCE;
   }

   private static final boolean readShowMobileActivity(TrioSettings settings) {
      return settings.showMobileActivity;
   }

   private static final Unit clearShowMobileActivity(SettingsRepository repository) {
      repository.setShowMobileActivity(false);
      return Unit.INSTANCE;
   }

   private static final boolean readStackedSignal(TrioSettings settings) {
      return settings.stackedSignal;
   }

   private static final Unit clearStackedSignal(SettingsRepository repository) {
      repository.setStackedSignal(false);
      return Unit.INSTANCE;
   }

   private static final boolean readShowValue(TrioSettings settings) {
      return settings.showValue;
   }

   private static final Unit clearShowValue(SettingsRepository repository) {
      repository.setShowValue(false);
      return Unit.INSTANCE;
   }

   private static final boolean readMergeIcons(TrioSettings settings) {
      return settings.mergeIcons;
   }

   private static final boolean readShowPercent(TrioSettings settings) {
      return settings.showPercent;
   }

   private static final Unit clearShowPercent(SettingsRepository repository) {
      repository.setShowPercent(false);
      return Unit.INSTANCE;
   }

   private static final boolean readChargingShowsValue(TrioSettings settings) {
      return settings.chargingShowsValue;
   }

   private static final Unit clearChargingShowsValue(SettingsRepository repository) {
      repository.setChargingShowsValue(false);
      return Unit.INSTANCE;
   }

   private static final boolean readShowBolt(TrioSettings settings) {
      return settings.showBolt;
   }

   private static final Unit clearShowBolt(SettingsRepository repository) {
      repository.setShowBolt(false);
      return Unit.INSTANCE;
   }

   private static final boolean readTrioChargeBreath(TrioSettings settings) {
      return settings.trioChargeBreath;
   }

   private static final Unit clearTrioChargeBreath(SettingsRepository repository) {
      repository.setTrioChargeBreath(false);
      return Unit.INSTANCE;
   }

   /**
    * This setting is an int, so any nonzero value counts as on; for example 2 reports on and 0
    * reports off.
    */
   private static final boolean readTrioBtBattery(TrioSettings settings) {
      return settings.trioBtBattery != 0;
   }

   /**
    * Resetting writes 0, the only value the read above treats as off.
    */
   private static final Unit zeroTrioBtBattery(SettingsRepository repository) {
      repository.setTrioBtBattery(0);
      return Unit.INSTANCE;
   }

   private static final Unit clearMergeIcons(SettingsRepository repository) {
      repository.setMergeIcons(false);
      return Unit.INSTANCE;
   }

   /**
    * Another int-valued setting where nonzero means on.
    */
   private static final boolean readMobileTypeMode(TrioSettings settings) {
      return settings.mobileTypeMode != 0;
   }

   /**
    * Writes 0 so the read above reports off afterwards.
    */
   private static final Unit zeroMobileTypeMode(SettingsRepository repository) {
      repository.setMobileTypeMode(0);
      return Unit.INSTANCE;
   }

   /**
    * Scans each inner array of ringZones and returns true at the first one that contains the value
    * 6. An empty ringZones array, or empty inner arrays, returns false.
    */
   private static final boolean readRingZoneValue(TrioSettings settings) {
      int[][] ringZones = settings.ringZones;
      for (int[] zone : ringZones) {
         if (ArraysKt.contains(zone, 6)) {
            return true;
         }
      }

      return false;
   }

   /**
    * Sets the clock part's ring position to 0 through the repository; other parts are not touched.
    */
   private static final Unit zeroClockRingPosition(SettingsRepository repository) {
      repository.setRingPartPosition(TrioZones.Part.CLOCK, 0);
      return Unit.INSTANCE;
   }

   /**
    * Reads clockSeconds through its getter instead of a field.
    */
   private static final boolean readClockSeconds(TrioSettings settings) {
      return settings.getClockSeconds();
   }

   private static final Unit clearClockSeconds(SettingsRepository repository) {
      repository.setClockSeconds(false);
      return Unit.INSTANCE;
   }

   private static final boolean readClockDate(TrioSettings settings) {
      return settings.clockDate;
   }

   private static final Unit clearClockDate(SettingsRepository repository) {
      repository.setClockDate(false);
      return Unit.INSTANCE;
   }

   private static final boolean readClockWeekday(TrioSettings settings) {
      return settings.clockWeekday;
   }

   private static final Unit clearClockWeekday(SettingsRepository repository) {
      repository.setClockWeekday(false);
      return Unit.INSTANCE;
   }

   private static final boolean readShowWifi(TrioSettings settings) {
      return settings.showWifi;
   }

   private static final boolean readClockLunar(TrioSettings settings) {
      return settings.clockLunar;
   }

   private static final Unit clearClockLunar(SettingsRepository repository) {
      repository.setClockLunar(false);
      return Unit.INSTANCE;
   }

   private static final boolean readClockWeather(TrioSettings settings) {
      return settings.clockWeather;
   }

   private static final Unit clearClockWeather(SettingsRepository repository) {
      repository.setClockWeather(false);
      return Unit.INSTANCE;
   }

   private static final boolean readPerfPower(TrioSettings settings) {
      return settings.perfPower;
   }

   private static final Unit clearPerfPower(SettingsRepository repository) {
      repository.setPerfPower(false);
      return Unit.INSTANCE;
   }

   private static final boolean readPerfRunning(TrioSettings settings) {
      return settings.perfRunning;
   }

   private static final Unit clearPerfRunning(SettingsRepository repository) {
      repository.setPerfRunning(false);
      return Unit.INSTANCE;
   }

   private static final boolean readPerfTemp(TrioSettings settings) {
      return settings.perfTemp;
   }

   private static final Unit clearPerfTemp(SettingsRepository repository) {
      repository.setPerfTemp(false);
      return Unit.INSTANCE;
   }

   private static final Unit clearShowWifi(SettingsRepository repository) {
      repository.setShowWifi(false);
      return Unit.INSTANCE;
   }

   private static final boolean readPerfFps(TrioSettings settings) {
      return settings.perfFps;
   }

   private static final Unit clearPerfFps(SettingsRepository repository) {
      repository.setPerfFps(false);
      return Unit.INSTANCE;
   }

   private static final boolean readReplaceWifiIcon(TrioSettings settings) {
      return settings.replaceWifiIcon;
   }

   private static final Unit clearReplaceWifiIcon(SettingsRepository repository) {
      repository.setReplaceWifiIcon(false);
      return Unit.INSTANCE;
   }

   private static final boolean readReplaceStatusIcon(TrioSettings settings) {
      return settings.replaceStatusIcon;
   }

   private static final Unit clearReplaceStatusIcon(SettingsRepository repository) {
      repository.setReplaceStatusIcon(false);
      return Unit.INSTANCE;
   }

   private static final boolean readHideStatusClock(TrioSettings settings) {
      return settings.hideStatusClock;
   }

   private static final Unit clearHideStatusClock(SettingsRepository repository) {
      repository.setHideStatusClock(false);
      return Unit.INSTANCE;
   }

   private static final boolean readHideAlarmIcon(TrioSettings settings) {
      return settings.hideAlarmIcon;
   }

   private static final Unit clearHideAlarmIcon(SettingsRepository repository) {
      repository.setHideAlarmIcon(false);
      return Unit.INSTANCE;
   }

   private static final boolean readShowMobile(TrioSettings settings) {
      return settings.showMobile;
   }

   private static final boolean readHideBluetoothIcon(TrioSettings settings) {
      return settings.hideBluetoothIcon;
   }

   private static final Unit clearHideBluetoothIcon(SettingsRepository repository) {
      repository.setHideBluetoothIcon(false);
      return Unit.INSTANCE;
   }

   private static final boolean readHidePrivacyChip(TrioSettings settings) {
      return settings.hidePrivacyChip;
   }

   private static final Unit clearHidePrivacyChip(SettingsRepository repository) {
      repository.setHidePrivacyChip(false);
      return Unit.INSTANCE;
   }

   private static final boolean readHideSim2(TrioSettings settings) {
      return settings.hideSim2;
   }

   private static final Unit clearHideSim2(SettingsRepository repository) {
      repository.setHideSim2(false);
      return Unit.INSTANCE;
   }

   private static final boolean readHideNetType(TrioSettings settings) {
      return settings.hideNetType;
   }

   private static final Unit clearHideNetType(SettingsRepository repository) {
      repository.setHideNetType(false);
      return Unit.INSTANCE;
   }

   /**
    * Reads anti-burn-in through its getter instead of a field.
    */
   private static final boolean readAntiBurnIn(TrioSettings settings) {
      return settings.getAntiBurnIn();
   }

   private static final Unit clearAntiBurnIn(SettingsRepository repository) {
      repository.setAntiBurnIn(false);
      return Unit.INSTANCE;
   }

   private static final Unit clearShowMobile(SettingsRepository repository) {
      repository.setShowMobile(false);
      return Unit.INSTANCE;
   }

   private static final boolean readTrioMorph(TrioSettings settings) {
      return settings.trioMorph;
   }

   private static final Unit clearTrioMorph(SettingsRepository repository) {
      repository.setTrioMorph(false);
      return Unit.INSTANCE;
   }

   private static final boolean readTrioMorphToast(TrioSettings settings) {
      return settings.trioMorphToast;
   }

   private static final Unit clearTrioMorphToast(SettingsRepository repository) {
      repository.setTrioMorphToast(false);
      return Unit.INSTANCE;
   }

   private static final boolean readPanelNativeIcons(TrioSettings settings) {
      return settings.panelNativeIcons;
   }

   private static final Unit clearPanelNativeIcons(SettingsRepository repository) {
      repository.setPanelNativeIcons(false);
      return Unit.INSTANCE;
   }

   private static final boolean readTrioCompactRow(TrioSettings settings) {
      return settings.trioCompactRow;
   }

   private static final Unit clearTrioCompactRow(SettingsRepository repository) {
      repository.setTrioCompactRow(false);
      return Unit.INSTANCE;
   }

   private static final boolean readTrioKeepIcons(TrioSettings settings) {
      return settings.trioKeepIcons;
   }

   private static final Unit clearTrioKeepIcons(SettingsRepository repository) {
      repository.setTrioKeepIcons(false);
      return Unit.INSTANCE;
   }

   private static final boolean readDualSignal(TrioSettings settings) {
      return settings.dualSignal;
   }

   private static final boolean readCapsuleNoScale(TrioSettings settings) {
      return settings.capsuleNoScale;
   }

   private static final Unit clearCapsuleNoScale(SettingsRepository repository) {
      repository.setCapsuleNoScale(false);
      return Unit.INSTANCE;
   }

   private static final boolean readMagicos10Invert(TrioSettings settings) {
      return settings.magicos10Invert;
   }

   private static final Unit clearMagicos10Invert(SettingsRepository repository) {
      repository.setMagicos10Invert(false);
      return Unit.INSTANCE;
   }

   private static final boolean readShadeHidePower(TrioSettings settings) {
      return settings.shadeHidePower;
   }

   private static final Unit clearShadeHidePower(SettingsRepository repository) {
      repository.setShadeHidePower(false);
      return Unit.INSTANCE;
   }

   private static final boolean readShadeHideBell(TrioSettings settings) {
      return settings.shadeHideBell;
   }

   private static final Unit clearShadeHideBell(SettingsRepository repository) {
      repository.setShadeHideBell(false);
      return Unit.INSTANCE;
   }

   private static final boolean readCcVolumeLongpress(TrioSettings settings) {
      return settings.ccVolumeLongpress;
   }

   private static final Unit clearCcVolumeLongpress(SettingsRepository repository) {
      repository.setCcVolumeLongpress(false);
      return Unit.INSTANCE;
   }

   private static final Unit clearDualSignal(SettingsRepository repository) {
      repository.setDualSignal(false);
      return Unit.INSTANCE;
   }

   private static final boolean readNotifHideCharging(TrioSettings settings) {
      return settings.notifHideCharging;
   }

   private static final Unit clearNotifHideCharging(SettingsRepository repository) {
      repository.setNotifHideCharging(false);
      return Unit.INSTANCE;
   }

   private static final boolean readNotifHideHotspot(TrioSettings settings) {
      return settings.notifHideHotspot;
   }

   private static final Unit clearNotifHideHotspot(SettingsRepository repository) {
      repository.setNotifHideHotspot(false);
      return Unit.INSTANCE;
   }

   private static final boolean readNotifHideUsb(TrioSettings settings) {
      return settings.notifHideUsb;
   }

   private static final Unit clearNotifHideUsb(SettingsRepository repository) {
      repository.setNotifHideUsb(false);
      return Unit.INSTANCE;
   }

   private static final boolean readShadeLunar(TrioSettings settings) {
      return settings.shadeLunar;
   }

   private static final Unit clearShadeLunar(SettingsRepository repository) {
      repository.setShadeLunar(false);
      return Unit.INSTANCE;
   }

   private static final boolean readShadeWeather(TrioSettings settings) {
      return settings.shadeWeather;
   }

   private static final Unit clearShadeWeather(SettingsRepository repository) {
      repository.setShadeWeather(false);
      return Unit.INSTANCE;
   }

   /**
    * Confirm dialog for one feature. The caller supplies the already formatted title, the summary
    * is a fixed string, and the button row calls onDismiss or onConfirm. Like the batch dialog it
    * keeps no state and is shown only while composed.
    */
   private static final void SingleDisableConfirm(String title, Function0 onDismiss, Function0 onConfirm, Composer composerHandle, int changed) {
      Composer composer = (Composer) composerHandle;
      composer.startRestartGroup(-1741822792);
      int flags;
      if ((changed & 6) == 0) {
         // The title String is compared by equals; 4 marks it changed and 2 marks it the same.
         flags = (composer.changed(title) ? 4 : 2) | changed;
      } else {
         flags = changed;
      }

      if ((changed & 0x30) == 0) {
         flags |= composer.changedInstance(onDismiss) ? 32 : 16;
      }

      if ((changed & 0x180) == 0) {
         flags |= composer.changedInstance(onConfirm) ? 256 : 128;
      }

      if (composer.shouldExecute((flags & 0x93) != 146, flags & 1)) {
         // The constant true first argument means this dialog shows for as long as the caller
         // composes it.
         Dialogs.alertDialog(
            true,
            null,
            title,
            0L,
            StringResources_androidKt.stringResource(R.string.enabled_items_close_confirm_summary, composer, 0),
            0L,
            0L,
            false,
            onDismiss,
            0L,
            0L,
            false,
            false,
            0.0F,
            ComposableLambdaKt.rememberComposableLambda(-1036489241, true, new ConfirmButtonsContent(onDismiss, onConfirm, (byte) 0), composer, 54),
            composer,
            flags << 6 & 0x380 | 6 | flags << 21 & 0xe000000,
            130794
         );
      } else {
         composer.skipToGroupEnd();
      }

      ScopeUpdateScope scope = composer.endRestartGroup();
      if (scope != null) {
         // Restart captures the title and both callbacks with the original changed value.
         scope.updateScope(new RestartCallback(title, onDismiss, onConfirm, changed, (byte) 3));
      }

   }

   /**
    * Button row for SingleDisableConfirm; the same layout as the batch button row but with its own
    * confirm label.
    */
   private static final Unit singleConfirmButtonsBody(Function0 onDismiss, Function0 onConfirm, Composer composerHandle, int changed) {
      boolean shouldRun = (changed & 3) != 2;
      int skipBit = changed & 1;
      Composer composer = (Composer) composerHandle;
      if (composer.shouldExecute(shouldRun, skipBit)) {
         Modifier modifier = Sizes.fillMaxWidth(Modifier.Companion, 1.0F);
         // Row with 12 spacing and top alignment, holding two equal-weight buttons.
         MeasurePolicy measurePolicy = RowKt.rowMeasurePolicy(Arrangements.spacedBy(12.0F), Alignment.Companion.getTop(), composer, 6);
         int hashCode = Long.hashCode(composer.getCompositeKeyHashCode());
         CompositionLocalMap localMap = composer.getCurrentCompositionLocalMap();
         Modifier materialized = ComposedModifierKt.materializeModifier(composer, modifier);
         // The same node setup order as the other rows: create or reuse, then policy, locals, key
         // and modifier, then children.
         composer.startReusableNode();
         if (composer.getInserting()) {
            composer.createNode(ComposeUiNode.Companion.getConstructor());
         } else {
            composer.useNode();
         }

         NodeUpdater.set(composer, ComposeUiNode.Companion.getSetMeasurePolicy(), measurePolicy);
         NodeUpdater.set(composer, ComposeUiNode.Companion.getSetResolvedCompositionLocals(), localMap);
         Integer key = hashCode;
         NodeUpdater.set(composer, ComposeUiNode.Companion.getSetCompositeKeyHash(), key);
         NodeUpdater.afterKeySet(composer);
         NodeUpdater.set(composer, ComposeUiNode.Companion.getSetModifier(), materialized);
         Widgets.textButton(StringResources_androidKt.stringResource(R.string.cancel, composer, 0), onDismiss, new LayoutWeightElement(1.0F, true), false, 0.0F, 0.0F, 0.0F, null, null, null, null, composer, 0, 4088);
         ButtonColors colors = ButtonDefaults.INSTANCE.buttonColorsPrimary(composer, 0);
         // The confirm button's label comes from its own shared singleton lambda, separate from
         // the batch label.
         Widgets.filledButton(onConfirm, new LayoutWeightElement(1.0F, true), false, 0.0F, 0.0F, 0.0F, colors, null, null,
               ComposableSingletons$BatchDisableControlsKt.INSTANCE.getEnabledItemsCloseContentLambda$app(), composer, 0, 956);
         // Closes the row node; it must match the startReusableNode above.
         composer.endNode();
      } else {
         composer.skipToGroupEnd();
      }

      return Unit.INSTANCE;
   }

   /**
    * Restart entry for SingleDisableConfirm; bit 0 forces the body to run.
    */
   private static final Unit singleConfirmRestartBody(String title, Function0 onDismiss, Function0 onConfirm, int changed, Composer composerHandle, int forced) {
      SingleDisableConfirm(title, onDismiss, onConfirm, composerHandle, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
      return Unit.INSTANCE;
   }

   /**
    * Public forwarders start here: each one only calls the private body of similar name and
    * returns its result, so the behavior lives in those bodies.
    */
   public static Unit selectToggle(FeatureToggle toggle, MutableState state) {
      return selectToggleBody(toggle, state);
   }

   public static Unit resetHideBluetoothIcon(SettingsRepository repository) {
      return clearHideBluetoothIcon(repository);
   }

   /**
    * Forwards to the switch handler, where only an unchecked value calls onTurnOff.
    */
   public static Unit rowSwitchChanged(Function0 onTurnOff, boolean checked) {
      return rowSwitchChangedBody(onTurnOff, checked);
   }

   public static Unit resetShadeHideBell(SettingsRepository repository) {
      return clearShadeHideBell(repository);
   }

   public static boolean checkPerfFps(TrioSettings settings) {
      return readPerfFps(settings);
   }

   public static boolean checkTrioChargeBreath(TrioSettings settings) {
      return readTrioChargeBreath(settings);
   }

   public static boolean checkShadeHidePower(TrioSettings settings) {
      return readShadeHidePower(settings);
   }

   public static Unit resetClockSeconds(SettingsRepository repository) {
      return clearClockSeconds(repository);
   }

   public static Unit resetDualSignalLabel(SettingsRepository repository) {
      return clearDualSignalLabel(repository);
   }

   public static Unit resetStackedSignal(SettingsRepository repository) {
      return clearStackedSignal(repository);
   }

   public static Unit resetTrioKeepIcons(SettingsRepository repository) {
      return clearTrioKeepIcons(repository);
   }

   /**
    * Forwards to the close-all turn-off, which captures the prefs before turning off toggles in
    * list order.
    */
   public static Unit closeAllTurnOff(Ref.ObjectRef snapshot, List<FeatureToggle> toggles, SettingsRepository repository) {
      return closeAllTurnOffBody(snapshot, toggles, repository);
   }

   public static boolean checkMobileTypeMode(TrioSettings settings) {
      return readMobileTypeMode(settings);
   }

   public static boolean checkShowValue(TrioSettings settings) {
      return readShowValue(settings);
   }

   public static boolean checkPanelNativeIcons(TrioSettings settings) {
      return readPanelNativeIcons(settings);
   }

   /**
    * Closes the close-all confirm dialog without changing settings.
    */
   public static Unit closeAllDismiss(MutableState state) {
      return closeAllDismissBody(state);
   }

   public static boolean checkHideAlarmIcon(TrioSettings settings) {
      return readHideAlarmIcon(settings);
   }

   public static boolean checkNotifHideHotspot(TrioSettings settings) {
      return readNotifHideHotspot(settings);
   }

   public static boolean checkCcVolumeLongpress(TrioSettings settings) {
      return readCcVolumeLongpress(settings);
   }

   public static Unit resetPerfRunning(SettingsRepository repository) {
      return clearPerfRunning(repository);
   }

   public static boolean checkTrioMorph(TrioSettings settings) {
      return readTrioMorph(settings);
   }

   public static Unit resetCapsuleNoScale(SettingsRepository repository) {
      return clearCapsuleNoScale(repository);
   }

   public static Unit resetShadeWeatherOpensApp(SettingsRepository repository) {
      return clearShadeWeatherOpensApp(repository);
   }

   public static boolean checkClockDate(TrioSettings settings) {
      return readClockDate(settings);
   }

   public static boolean checkShadeLunar(TrioSettings settings) {
      return readShadeLunar(settings);
   }

   public static boolean checkPerfTemp(TrioSettings settings) {
      return readPerfTemp(settings);
   }

   public static boolean checkTrioCompactRow(TrioSettings settings) {
      return readTrioCompactRow(settings);
   }

   public static boolean checkShowMobile(TrioSettings settings) {
      return readShowMobile(settings);
   }

   public static boolean checkDualSignalLabel(TrioSettings settings) {
      return readDualSignalLabel(settings);
   }

   public static Unit resetReplaceStatusIcon(SettingsRepository repository) {
      return clearReplaceStatusIcon(repository);
   }

   public static boolean checkNotifHideCharging(TrioSettings settings) {
      return readNotifHideCharging(settings);
   }

   public static Unit resetNotifHideCharging(SettingsRepository repository) {
      return clearNotifHideCharging(repository);
   }

   public static Unit resetDualSignal(SettingsRepository repository) {
      return clearDualSignal(repository);
   }

   public static boolean checkPerfPower(TrioSettings settings) {
      return readPerfPower(settings);
   }

   public static Unit resetShowMobileActivity(SettingsRepository repository) {
      return clearShowMobileActivity(repository);
   }

   public static Unit resetChargingShowsValue(SettingsRepository repository) {
      return clearChargingShowsValue(repository);
   }

   public static boolean checkReplaceWifiIcon(TrioSettings settings) {
      return readReplaceWifiIcon(settings);
   }

   /**
    * Forwards to the single undo, which does nothing while the snapshot is null.
    */
   public static Unit singleUndo(Ref.ObjectRef snapshot, Function1 dispatch) {
      return singleUndoBody(snapshot, dispatch);
   }

   /**
    * Closes the sheet's batch confirm and leaves the list showing.
    */
   public static Unit batchDismiss(MutableState state) {
      return batchDismissBody(state);
   }

   public static boolean checkShowPercent(TrioSettings settings) {
      return readShowPercent(settings);
   }

   /**
    * Restart forwarder for the single-feature confirm dialog.
    */
   public static Unit singleConfirmRestart(String title, Function0 onDismiss, Function0 onConfirm, int changed, Composer composerHandle, int forced) {
      return singleConfirmRestartBody(title, onDismiss, onConfirm, changed, composerHandle, forced);
   }

   /**
    * Opens the sheet's batch confirm, which hides the list while it is open.
    */
   public static Unit openBatchConfirm(MutableState state) {
      return openBatchConfirmBody(state);
   }

   public static boolean checkTrioMorphToast(TrioSettings settings) {
      return readTrioMorphToast(settings);
   }

   public static Unit resetPerfFps(SettingsRepository repository) {
      return clearPerfFps(repository);
   }

   /**
    * Restart forwarder for the batch confirm dialog.
    */
   public static Unit batchConfirmRestart(int count, Function0 onDismiss, Function0 onConfirm, int changed, Composer composerHandle, int forced) {
      return batchConfirmRestartBody(count, onDismiss, onConfirm, changed, composerHandle, forced);
   }

   public static boolean checkNotifHideUsb(TrioSettings settings) {
      return readNotifHideUsb(settings);
   }

   public static Unit resetShowWifi(SettingsRepository repository) {
      return clearShowWifi(repository);
   }

   public static Unit resetClockWeekday(SettingsRepository repository) {
      return clearClockWeekday(repository);
   }

   /**
    * Forwards to the single-confirm button row composable body.
    */
   public static Unit singleConfirmButtons(Function0 onDismiss, Function0 onConfirm, Composer composerHandle, int changed) {
      return singleConfirmButtonsBody(onDismiss, onConfirm, composerHandle, changed);
   }

   public static Unit resetHideStatusClock(SettingsRepository repository) {
      return clearHideStatusClock(repository);
   }

   public static boolean checkShowBolt(TrioSettings settings) {
      return readShowBolt(settings);
   }

   /**
    * Opens the close-all confirm by setting its flag.
    */
   public static Unit closeAllShowConfirm(MutableState state) {
      return closeAllShowConfirmBody(state);
   }

   public static boolean checkClockSeconds(TrioSettings settings) {
      return readClockSeconds(settings);
   }

   public static boolean checkShadeHideBell(TrioSettings settings) {
      return readShadeHideBell(settings);
   }

   public static Unit resetEnabled(SettingsRepository repository) {
      return clearEnabled(repository);
   }

   public static boolean checkHidePrivacyChip(TrioSettings settings) {
      return readHidePrivacyChip(settings);
   }

   public static boolean checkHideNetType(TrioSettings settings) {
      return readHideNetType(settings);
   }

   /**
    * Forwards to the sheet batch undo, which only dispatches a restore once a snapshot exists.
    */
   public static Unit sheetBatchUndo(Ref.ObjectRef snapshot, Function1 dispatch) {
      return sheetBatchUndoBody(snapshot, dispatch);
   }

   /**
    * Entry used by the list dialog's content lambda; it forwards all captured values to the sheet
    * body.
    */
   public static Unit sheetContent(float maxSheetHeight, boolean harmonyStacked, List<FeatureToggle> toggles, MutableState selectedToggle, Function0 onDismiss,
         MutableState sheetOpen, Composer composerHandle, int changed) {
      return enabledItemsSheetBody(maxSheetHeight, harmonyStacked, toggles, selectedToggle, onDismiss, sheetOpen, composerHandle, changed);
   }

   /**
    * Restores the prefs captured for a sheet batch.
    */
   public static Unit sheetBatchRestore(Map prefs, SettingsRepository repository) {
      return restoreSheetSnapshotBody(prefs, repository);
   }

   public static boolean checkHideSim2(TrioSettings settings) {
      return readHideSim2(settings);
   }

   public static Unit resetShowMobile(SettingsRepository repository) {
      return clearShowMobile(repository);
   }

   public static Unit resetClockWeather(SettingsRepository repository) {
      return clearClockWeather(repository);
   }

   /**
    * Writes 0, the value the matching check treats as off.
    */
   public static Unit resetMobileTypeMode(SettingsRepository repository) {
      return zeroMobileTypeMode(repository);
   }

   public static Unit resetPerfTemp(SettingsRepository repository) {
      return clearPerfTemp(repository);
   }

   public static Unit resetCcVolumeLongpress(SettingsRepository repository) {
      return clearCcVolumeLongpress(repository);
   }

   public static Unit resetHideSim2(SettingsRepository repository) {
      return clearHideSim2(repository);
   }

   public static boolean checkShadeWeather(TrioSettings settings) {
      return readShadeWeather(settings);
   }

   public static boolean checkMergeIcons(TrioSettings settings) {
      return readMergeIcons(settings);
   }

   public static Unit resetPanelNativeIcons(SettingsRepository repository) {
      return clearPanelNativeIcons(repository);
   }

   public static boolean checkReplaceStatusIcon(TrioSettings settings) {
      return readReplaceStatusIcon(settings);
   }

   public static Unit resetShowPercent(SettingsRepository repository) {
      return clearShowPercent(repository);
   }

   public static Unit resetPerfPower(SettingsRepository repository) {
      return clearPerfPower(repository);
   }

   public static Unit resetHidePrivacyChip(SettingsRepository repository) {
      return clearHidePrivacyChip(repository);
   }

   public static Unit resetTrioMorphToast(SettingsRepository repository) {
      return clearTrioMorphToast(repository);
   }

   /**
    * Writes 0, the value the matching check treats as off.
    */
   public static Unit resetTrioBtBattery(SettingsRepository repository) {
      return zeroTrioBtBattery(repository);
   }

   public static boolean checkClockLunar(TrioSettings settings) {
      return readClockLunar(settings);
   }

   public static Unit resetShadeHidePower(SettingsRepository repository) {
      return clearShadeHidePower(repository);
   }

   public static boolean checkHideBluetoothIcon(TrioSettings settings) {
      return readHideBluetoothIcon(settings);
   }

   /**
    * True when any inner ring zone array holds the value 6.
    */
   public static boolean checkRingZoneValue(TrioSettings settings) {
      return readRingZoneValue(settings);
   }

   /**
    * Clears the selected feature, closing the single confirm.
    */
   public static Unit singleDismiss(MutableState state) {
      return singleDismissBody(state);
   }

   public static Unit resetShadeLunar(SettingsRepository repository) {
      return clearShadeLunar(repository);
   }

   public static Unit resetHideAlarmIcon(SettingsRepository repository) {
      return clearHideAlarmIcon(repository);
   }

   public static boolean checkDataSimOnly(TrioSettings settings) {
      return readDataSimOnly(settings);
   }

   public static Unit resetDataSimOnly(SettingsRepository repository) {
      return clearDataSimOnly(repository);
   }

   public static boolean checkClockWeekday(TrioSettings settings) {
      return readClockWeekday(settings);
   }

   /**
    * Restart forwarder for a list row.
    */
   public static Unit rowRestart(FeatureToggle toggle, boolean locked, Function0 onTurnOff, int changed, Composer composerHandle, int forced) {
      return enabledItemRowUpdate(toggle, locked, onTurnOff, changed, composerHandle, forced);
   }

   public static boolean checkAntiBurnIn(TrioSettings settings) {
      return readAntiBurnIn(settings);
   }

   public static boolean checkEnabled(TrioSettings settings) {
      return readEnabled(settings);
   }

   public static boolean checkMagicos10Invert(TrioSettings settings) {
      return readMagicos10Invert(settings);
   }

   /**
    * Restores the prefs captured for the close-all batch.
    */
   public static Unit closeAllRestore(Map prefs, SettingsRepository repository) {
      return restoreCloseAllSnapshotBody(prefs, repository);
   }

   public static Unit resetTrioCompactRow(SettingsRepository repository) {
      return clearTrioCompactRow(repository);
   }

   public static boolean checkHideStatusClock(TrioSettings settings) {
      return readHideStatusClock(settings);
   }

   public static boolean checkDualSignal(TrioSettings settings) {
      return readDualSignal(settings);
   }

   public static Unit resetClockLunar(SettingsRepository repository) {
      return clearClockLunar(repository);
   }

   /**
    * Resets only the clock part's ring position to 0.
    */
   public static Unit resetClockRingPosition(SettingsRepository repository) {
      return zeroClockRingPosition(repository);
   }

   /**
    * Forwards to the batch-confirm button row composable body.
    */
   public static Unit batchConfirmButtons(Function0 onDismiss, Function0 onConfirm, Composer composerHandle, int changed) {
      return batchConfirmButtonsBody(onDismiss, onConfirm, composerHandle, changed);
   }

   public static Unit resetHideNetType(SettingsRepository repository) {
      return clearHideNetType(repository);
   }

   public static boolean checkClockWeather(TrioSettings settings) {
      return readClockWeather(settings);
   }

   public static boolean checkShadeWeatherOpensApp(TrioSettings settings) {
      return readShadeWeatherOpensApp(settings);
   }

   /**
    * Restart forwarder for the enabled items sheet.
    */
   public static Unit sheetRestart(TrioSettings settings, Function1 dispatch, Function2 showMessage, Function0 onDismiss, int changed, Composer composerHandle,
         int forced) {
      return sheetRestartBody(settings, dispatch, showMessage, onDismiss, changed, composerHandle, forced);
   }

   /**
    * Forwards to the single confirm, which clears the selection, dispatches the turn-off, closes
    * the sheet and shows an undo message.
    */
   public static Unit singleConfirm(Function1 dispatch, Function0 onDismiss, Function2 showMessage, Context context, FeatureToggle toggle, MutableState state) {
      return singleConfirmBody(dispatch, onDismiss, showMessage, context, toggle, state);
   }

   public static Unit resetNotifHideHotspot(SettingsRepository repository) {
      return clearNotifHideHotspot(repository);
   }

   public static boolean checkTrioBtBattery(TrioSettings settings) {
      return readTrioBtBattery(settings);
   }

   public static boolean checkPerfRunning(TrioSettings settings) {
      return readPerfRunning(settings);
   }

   public static boolean checkCapsuleNoScale(TrioSettings settings) {
      return readCapsuleNoScale(settings);
   }

   public static Unit resetShowValue(SettingsRepository repository) {
      return clearShowValue(repository);
   }

   public static boolean checkStackedSignal(TrioSettings settings) {
      return readStackedSignal(settings);
   }

   /**
    * Forwards to the single turn-off, which captures the prefs before changing anything.
    */
   public static Unit singleTurnOff(Ref.ObjectRef snapshot, FeatureToggle toggle, SettingsRepository repository) {
      return singleTurnOffBody(snapshot, toggle, repository);
   }

   /**
    * Restart forwarder for the close-all settings item.
    */
   public static Unit closeAllRestart(TrioSettings settings, Function1 dispatch, Function2 showMessage, int changed, Composer composerHandle, int forced) {
      return closeAllRestartBody(settings, dispatch, showMessage, changed, composerHandle, forced);
   }

   public static Unit resetShowBolt(SettingsRepository repository) {
      return clearShowBolt(repository);
   }

   /**
    * Forwards to the sheet batch confirm, which closes the sheet and shows the count with an undo.
    */
   public static Unit sheetBatchConfirm(Function1 dispatch, Function0 onDismiss, Function2 showMessage, Context context, List<FeatureToggle> toggles,
         MutableState state) {
      return sheetBatchConfirmBody(dispatch, onDismiss, showMessage, context, toggles, state);
   }

   public static Unit resetReplaceWifiIcon(SettingsRepository repository) {
      return clearReplaceWifiIcon(repository);
   }

   public static Unit resetShadeWeather(SettingsRepository repository) {
      return clearShadeWeather(repository);
   }

   /**
    * Forwards to the close-all undo, which does nothing while the snapshot is null.
    */
   public static Unit closeAllUndo(Ref.ObjectRef snapshot, Function1 dispatch) {
      return closeAllUndoBody(snapshot, dispatch);
   }

   public static Unit resetClockDate(SettingsRepository repository) {
      return clearClockDate(repository);
   }

   public static Unit resetNotifHideUsb(SettingsRepository repository) {
      return clearNotifHideUsb(repository);
   }

   public static Unit resetMergeIcons(SettingsRepository repository) {
      return clearMergeIcons(repository);
   }

   public static boolean checkTrioKeepIcons(TrioSettings settings) {
      return readTrioKeepIcons(settings);
   }

   /**
    * Forwards to the sheet batch turn-off: capture first, then each toggle in order.
    */
   public static Unit sheetBatchTurnOff(Ref.ObjectRef snapshot, List<FeatureToggle> toggles, SettingsRepository repository) {
      return sheetBatchTurnOffBody(snapshot, toggles, repository);
   }

   public static Unit resetMagicos10Invert(SettingsRepository repository) {
      return clearMagicos10Invert(repository);
   }

   public static boolean checkShowMobileActivity(TrioSettings settings) {
      return readShowMobileActivity(settings);
   }

   public static boolean checkShowWifi(TrioSettings settings) {
      return readShowWifi(settings);
   }

   public static Unit resetAntiBurnIn(SettingsRepository repository) {
      return clearAntiBurnIn(repository);
   }

   public static Unit resetTrioMorph(SettingsRepository repository) {
      return clearTrioMorph(repository);
   }

   /**
    * Forwards to the close-all confirm, which recomputes the enabled list from the settings it is
    * given.
    */
   public static Unit closeAllConfirm(TrioSettings settings, Function1 dispatch, Function2 showMessage, Context context, MutableState state) {
      return closeAllConfirmBody(settings, dispatch, showMessage, context, state);
   }

   /**
    * Restores the prefs captured before a single turn-off.
    */
   public static Unit singleRestore(Map prefs, SettingsRepository repository) {
      return restoreSingleSnapshotBody(prefs, repository);
   }

   public static boolean checkChargingShowsValue(TrioSettings settings) {
      return readChargingShowsValue(settings);
   }

   public static Unit resetTrioChargeBreath(SettingsRepository repository) {
      return clearTrioChargeBreath(repository);
   }
}
