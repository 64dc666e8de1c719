package io.github.bralefen.honorduo.ui;

import android.content.Context;

import io.github.bralefen.honorduo.R;
import io.github.bralefen.honorduo.model.TrioSettings;
import io.github.bralefen.honorduo.render.TrioZones;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.Action;
import unnamed.AndroidLocals;
import unnamed.Arrangements;
import unnamed.BatchTurnOffCallback;
import unnamed.BinaryCallback;
import unnamed.ButtonColorDefaults;
import unnamed.ButtonColorSpec;
import unnamed.ChangedFlags;
import unnamed.CloseAllConfirmAction;
import unnamed.ColorPalette;
import unnamed.ColumnLayouts;
import unnamed.ColumnMeasurePolicy;
import unnamed.ComposableBlock;
import unnamed.ComposableLambdas;
import unnamed.ComposerConstants;
import unnamed.ComposerEngine;
import unnamed.ComposerHandle;
import unnamed.CompositeKeys;
import unnamed.ConfirmButtonsContent;
import unnamed.DensityScale;
import unnamed.Dialogs;
import unnamed.EmptyMarker;
import unnamed.HorizontalAlign;
import unnamed.IndicatorToggleLambdas;
import unnamed.IntArrays;
import unnamed.LayoutConstants;
import unnamed.LayoutToggleLambdas;
import unnamed.LocalMap;
import unnamed.ModifierRoot;
import unnamed.MorphToggleLambdas;
import unnamed.MutableValue;
import unnamed.NodeFactories;
import unnamed.NodeFactory;
import unnamed.NodeSetter;
import unnamed.NodeUpdater;
import unnamed.PaddingSpec;
import unnamed.PaletteLocals;
import unnamed.RestartCallback;
import unnamed.RestartScope;
import unnamed.RestorePrefsCallback;
import unnamed.RowLayouts;
import unnamed.RowMeasurePolicy;
import unnamed.RowRestartCallback;
import unnamed.Scrolling;
import unnamed.SelectToggleAction;
import unnamed.SettingsItems;
import unnamed.SheetConfirmAction;
import unnamed.SheetRestartCallback;
import unnamed.Sizes;
import unnamed.SpacedArrangement;
import unnamed.SpacingAlignment;
import unnamed.StateFlagAction;
import unnamed.States;
import unnamed.StatusToggleLambdas;
import unnamed.StringResources;
import unnamed.SwitchCallback;
import unnamed.Switches;
import unnamed.TextStyleSpec;
import unnamed.Texts;
import unnamed.ToggleLambdas;
import unnamed.TurnOffCallback;
import unnamed.TypeScale;
import unnamed.TypeScaleLocals;
import unnamed.UiHelpers;
import unnamed.UiLocals;
import unnamed.UiModifier;
import unnamed.UnaryCallback;
import unnamed.UndoAction;
import unnamed.Unit;
import unnamed.ValueRef;
import unnamed.VerticalAlign;
import unnamed.VerticalArrangement;
import unnamed.WeightModifier;
import unnamed.Widgets;
import unnamed.WindowInfoApi;
import unnamed.WindowState;

/**
 * Settings controls that turn off enabled features, either all at once or one at a time, and offer
 * an undo that hands back the preferences captured just before the turn-off.
 */
public final class BatchDisableControlsKt {

   /**
    * One entry per feature: its title resource, a reader that says whether the feature is on, and
    * an action that turns it off through the repository. The order here is the row order in the
    * sheet and the order in which a batch turns features off.
    */
   private static final List<FeatureToggle> featureToggles = UiHelpers.listOf(new FeatureToggle[]{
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

   public static final List<FeatureToggle> getFeatureToggles() {
      return featureToggles;
   }

   /**
    * Returns the features that are currently on, in table order, as a new list on every call. The
    * list is empty when nothing is on.
    */
   public static final List<FeatureToggle> enabledToggles(TrioSettings settings) {
      List<FeatureToggle> enabled = new ArrayList<>();
      for (FeatureToggle toggle : featureToggles) {
         // isOn must return a Boolean; unboxing a null result throws NullPointerException.
         if ((Boolean) toggle.isOn().invoke(settings)) {
            enabled.add(toggle);
         }
      }

      return enabled;
   }

   /**
    * Settings item that opens a confirmation to turn off every enabled feature. The item is
    * disabled while harmonyStacked is set or while nothing is on.
    */
   public static final void CloseAllControl(TrioSettings settings, UnaryCallback dispatch, BinaryCallback showMessage, ComposerHandle composerHandle, int changed) {
      ComposerEngine composer = (ComposerEngine) composerHandle;
      composer.startRestartGroup(-1621165895);
      int flags;
      // When the caller leaves the settings slot (bits 1–2) empty, it is compared here. Bit 8 asks
      // for an instance comparison instead of equality; the result is stored as 4 for changed or 2
      // for unchanged.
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

      // Runs the body unless it can be skipped. 0x93 picks bit 0 (forced run) plus the low bit of
      // each parameter's slot (2, 16, 128), and 146 = 2 + 16 + 128 means all three parameters
      // reported unchanged and nothing forced the run. If settings reports changed (4 instead of
      // 2), the masked value is 144 and the body runs.
      if (composer.shouldExecute(flags & 1, (flags & 0x93) != 146)) {
         // First remembered slot: whether the confirmation is open. It starts false, and slots are
         // read back in this same order on every pass.
         Object remembered = composer.rememberedValue();
         EmptyMarker empty = ComposerConstants.EMPTY;
         if (remembered == empty) {
            remembered = States.mutableValueOf(Boolean.FALSE);
            composer.updateRememberedValue(remembered);
         }

         MutableValue confirmVisible = (MutableValue) remembered;
         // The context is read during composition so that the confirm action can format its
         // message later, outside composition.
         Context context = (Context) composer.consume(AndroidLocals.LOCAL_CONTEXT);
         int size = enabledToggles(settings).size();
         boolean harmonyStacked = settings.harmonyStacked;
         String title = StringResources.string(R.string.batch_close_all_title, composer);
         String summary;
         // harmonyStacked is checked before the count, so the locked summary wins even when no
         // feature is on.
         if (harmonyStacked) {
            // Each branch has its own group key, so switching summaries replaces the group rather
            // than reusing the other branch's slots.
            composer.startReplaceGroup(1132718216);
            summary = StringResources.string(R.string.batch_close_all_locked, composer);
            composer.end(false);
         } else if (size == 0) {
            composer.startReplaceGroup(1132720583);
            summary = StringResources.string(R.string.batch_close_all_empty, composer);
            composer.end(false);
         } else {
            composer.startReplaceGroup(1132722736);
            // Formatted with the number of enabled features, for example 5 gives the summary for
            // five items.
            summary = StringResources.formattedString(R.string.batch_close_all_summary, new Object[]{size}, composer);
            composer.end(false);
         }

         PaddingSpec settingsItemMargin = SettingsScreenKt.getSettingsItemMargin();
         boolean enabled;
         if (!harmonyStacked && size > 0) {
            enabled = true;
         } else {
            enabled = false;
         }

         // Created once. It only writes to confirmVisible, which is itself remembered once, so it
         // never needs rebuilding.
         Object showConfirm = composer.rememberedValue();
         if (showConfirm == empty) {
            showConfirm = new StateFlagAction(confirmVisible, (byte) 2);
            composer.updateRememberedValue(showConfirm);
         }

         // The item stays listed when disabled, with the summary giving the reason.
         SettingsItems.clickableItem(title, summary, null, settingsItemMargin, (Action) showConfirm, enabled, composer, 805306368, 1270);
         // The confirmation is composed only while the flag is true. Its remembered actions live
         // inside this replace group.
         if (readCloseAllFlag(confirmVisible)) {
            composer.startReplaceGroup(754901585);
            Object dismiss = composer.rememberedValue();
            if (dismiss == empty) {
               dismiss = new StateFlagAction(confirmVisible, (byte) 3);
               composer.updateRememberedValue(dismiss);
            }

            Action onDismiss = (Action) dismiss;
            // The confirm action captures settings, dispatch, showMessage and context, so it is
            // rebuilt when any of them changed. (flags & 0x70) == 32 is dispatch, (flags & 0xe) ==
            // 4 is settings (or an instance check when bit 8 is set), and (flags & 0x380) == 256
            // is showMessage. Otherwise the remembered action is kept.
            boolean invalid = (flags & 0x70) == 32 | ((flags & 0xe) == 4 || (flags & 8) != 0 && composer.changedInstance(settings))
                  | (flags & 0x380) == 256 | composer.changedInstance(context);
            Object confirm = composer.rememberedValue();
            if (invalid || confirm == empty) {
               confirm = new CloseAllConfirmAction(settings, dispatch, showMessage, context, confirmVisible, (byte) 1);
               composer.updateRememberedValue(confirm);
            }

            // 48 fills onDismiss's slot (0x30), so BatchDisableConfirm does not compare it itself
            // and counts it as unchanged (48 & 0x93 = 16). That holds because the action passed is
            // created once and kept. onConfirm's slot is left at zero, so it is still checked.
            BatchDisableConfirm(size, onDismiss, (Action) confirm, composer, 48);
            composer.end(false);
         } else {
            // An empty group keeps the same group shape when no confirmation is shown.
            composer.startReplaceGroup(755539689);
            composer.end(false);
         }
      } else {
         composer.skipToGroupEnd();
      }

      RestartScope scope = composer.endRestartGroup();
      if (scope != null) {
         // Rerun hook for this scope, built from the original arguments and the caller's original
         // changed value.
         scope.updateBlock = new RestartCallback(settings, dispatch, showMessage, changed, (byte) 4);
      }

   }

   private static final boolean readCloseAllFlag(MutableValue state) {
      return (Boolean) state.getValue();
   }

   private static final void writeCloseAllFlag(MutableValue state, boolean value) {
      state.setValue(value);
   }

   private static final Unit closeAllShowConfirmBody(MutableValue state) {
      writeCloseAllFlag(state, true);
      return Unit.INSTANCE;
   }

   private static final Unit closeAllDismissBody(MutableValue state) {
      writeCloseAllFlag(state, false);
      return Unit.INSTANCE;
   }

   /**
    * Runs when the user confirms "close all". The same ValueRef is handed to the turn-off callback
    * and to the undo action, which ties the undo to the exact preferences captured by this batch.
    */
   private static final Unit closeAllConfirmBody(TrioSettings settings, UnaryCallback dispatch, BinaryCallback showMessage, Context context, MutableValue state) {
      writeCloseAllFlag(state, false);
      Object[] formatArgs = new Object[1];
      // Recomputed from the settings captured when the action was built. Those are the same
      // settings that gave the count in the dialog, because the action is rebuilt whenever
      // settings change.
      List<FeatureToggle> toggles = enabledToggles(settings);
      ValueRef snapshot = new ValueRef();
      dispatch.invoke(new BatchTurnOffCallback(snapshot, toggles, (byte) 0));
      int messageRes = R.string.batch_close_all_closed;
      // The message count is the size of the same list that is handed to the turn-off callback.
      formatArgs[0] = toggles.size();
      String message = context.getString(messageRes, formatArgs);
      showMessage.invoke(message, new UndoAction(snapshot, dispatch, (byte) 0));
      return Unit.INSTANCE;
   }

   private static final Unit closeAllTurnOffBody(ValueRef snapshot, List<FeatureToggle> toggles, SettingsRepository repository) {
      // Captures the preferences before anything is turned off. Captured afterwards, the snapshot
      // would hold the cleared values and undo would give back nothing. The snapshot is filled
      // only when dispatch runs this callback.
      snapshot.value = repository.capturePrefs();
      for (FeatureToggle toggle : toggles) {
         toggle.getTurnOff().invoke(repository);
      }

      return Unit.INSTANCE;
   }

   private static final Unit closeAllUndoBody(ValueRef snapshot, UnaryCallback dispatch) {
      Map prefs = (Map) snapshot.value;
      // Undo does nothing if the snapshot was never filled, that is, if the turn-off callback had
      // not run yet.
      if (prefs != null) {
         dispatch.invoke(new RestorePrefsCallback(prefs, (byte) 1));
      }

      return Unit.INSTANCE;
   }

   private static final Unit restoreCloseAllSnapshotBody(Map prefs, SettingsRepository repository) {
      repository.restorePrefs(prefs);
      return Unit.INSTANCE;
   }

   private static final Unit closeAllRestartBody(TrioSettings settings, UnaryCallback dispatch, BinaryCallback showMessage, int changed, ComposerHandle composerHandle, int forced) {
      // changed | 1 sets bit 0, so the rerun cannot be skipped. The caller's original changed
      // value is passed rather than the computed flags, so every parameter check runs again.
      CloseAllControl(settings, dispatch, showMessage, composerHandle, ChangedFlags.update(changed | 1));
      return Unit.INSTANCE;
   }

   /**
    * Confirmation for turning off count features. The dialog is always shown while this is
    * composed; the caller controls visibility by composing it or not.
    */
   public static final void BatchDisableConfirm(int count, Action onDismiss, Action onConfirm, ComposerHandle composerHandle, int changed) {
      int flags = changed;
      ComposerEngine composer = (ComposerEngine) composerHandle;
      composer.startRestartGroup(-745775432);
      if ((changed & 6) == 0) {
         // count is compared by value; 4 marks it changed and 2 unchanged.
         flags = (composer.changedInt(count) ? 4 : 2) | changed;
      }

      if ((changed & 0x30) == 0) {
         flags |= composer.changedInstance(onDismiss) ? 32 : 16;
      }

      if ((changed & 0x180) == 0) {
         flags |= composer.changedInstance(onConfirm) ? 256 : 128;
      }

      if (composer.shouldExecute(flags & 1, (flags & 0x93) != 146)) {
         // flags << 21 & 0xe000000 moves onDismiss's slot (0x70) to 0xe000000, the slot of the
         // ninth argument, which is onDismiss. The | 6 fills the slot of the constant first
         // argument.
         Dialogs.alertDialog(
            true,
            null,
            StringResources.string(R.string.batch_close_all_confirm_title, composer),
            0L,
            StringResources.formattedString(R.string.batch_close_all_confirm_summary, new Object[]{count}, composer),
            0L,
            0L,
            false,
            onDismiss,
            0L,
            0L,
            false,
            false,
            0.0F,
            ComposableLambdas.create(-1427056793, new ConfirmButtonsContent(onDismiss, onConfirm, (byte) 1), composer),
            composer,
            flags << 21 & 0xe000000 | 6,
            130794
         );
      } else {
         composer.skipToGroupEnd();
      }

      RestartScope scope = composer.endRestartGroup();
      if (scope != null) {
         scope.updateBlock = (scopeComposer, scopeFlags) -> batchConfirmRestart(count, onDismiss, onConfirm, changed, (ComposerHandle) scopeComposer, (Integer) scopeFlags);
      }

   }

   /**
    * Cancel and confirm buttons for the batch confirmation. Both are weighted 1 with 12 dp between
    * them, so a 300 dp row gives each button (300 − 12) / 2 = 144 dp.
    */
   private static final Unit batchConfirmButtonsBody(Action onDismiss, Action onConfirm, ComposerHandle composerHandle, int changed) {
      boolean shouldRun = (changed & 3) != 2;
      int skipBit = changed & 1;
      ComposerEngine composer = (ComposerEngine) composerHandle;
      if (composer.shouldExecute(skipBit, shouldRun)) {
         UiModifier modifier = Sizes.fillMaxWidth(ModifierRoot.INSTANCE, 1.0F);
         RowMeasurePolicy measurePolicy = RowLayouts.rowMeasurePolicy(new SpacedArrangement(12.0F, new SpacingAlignment((byte) 0)), LayoutConstants.TOP_ALIGNMENT, composer, 6);
         int hashCode = Long.hashCode(composer.compoundKeyHash);
         LocalMap localMap = composer.currentLocalMap();
         UiModifier materialized = UiHelpers.materialize(composer, modifier);
         // A new layout node is created only while inserting; on later passes the existing node is
         // reused and only its setters are reapplied.
         composer.startNode();
         if (composer.inserting) {
            composer.createNode(NodeFactories.LAYOUT_NODE);
         } else {
            composer.useNode();
         }

         NodeUpdater.set(composer, LayoutConstants.SET_MEASURE_POLICY, measurePolicy);
         NodeUpdater.set(composer, LayoutConstants.SET_LOCAL_MAP, localMap);
         Integer key = hashCode;
         NodeUpdater.set(composer, LayoutConstants.SET_COMPOSITE_KEY, key);
         // Runs after the composite key is set and before the modifier, keeping the same order as
         // the other nodes in this file.
         NodeUpdater.afterKeySet(composer);
         NodeUpdater.set(composer, LayoutConstants.SET_MODIFIER, materialized);
         Widgets.textButton(StringResources.string(R.string.cancel, composer), onDismiss, new WeightModifier(true, 1.0F), false, 0.0F, 0.0F, 0.0F, null, null, null, null, composer, 0, 4088);
         ButtonColorSpec colors = ButtonColorDefaults.filledColors(composer);
         Widgets.filledButton(onConfirm, new WeightModifier(true, 1.0F), false, 0.0F, 0.0F, 0.0F, colors, null, null,
               BatchDisableControlsSingletons.INSTANCE.getBatchConfirmLabel(), composer, 0, 956);
         // end(true) closes the node opened by startNode.
         composer.end(true);
      } else {
         composer.skipToGroupEnd();
      }

      return Unit.INSTANCE;
   }

   private static final Unit batchConfirmRestartBody(int count, Action onDismiss, Action onConfirm, int changed, ComposerHandle composerHandle, int forced) {
      // changed | 1 forces the rerun past the skip test.
      BatchDisableConfirm(count, onDismiss, onConfirm, composerHandle, ChangedFlags.update(changed | 1));
      return Unit.INSTANCE;
   }

   /**
    * Dialog listing every enabled feature. Each row can turn off one feature after a confirmation,
    * and the footer can turn off all of them after a batch confirmation. Both paths offer undo.
    */
   public static final void EnabledItemsSheet(TrioSettings settings, UnaryCallback dispatch, BinaryCallback showMessage, Action onDismiss, ComposerHandle composerHandle, int changed) {
      ComposerEngine composer = (ComposerEngine) composerHandle;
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

      if ((changed & 0xc00) == 0) {
         flags |= composer.changedInstance(onDismiss) ? 2048 : 1024;
      }

      // Same skip test with a fourth parameter: 0x493 = 1171 adds onDismiss's bit 1024, and 1170 =
      // 2 + 16 + 128 + 1024 is the all-unchanged, not-forced case.
      if (composer.shouldExecute(flags & 1, (flags & 0x493) != 1170)) {
         boolean harmonyStacked = settings.harmonyStacked;
         List<FeatureToggle> toggles = enabledToggles(settings);
         Context context = (Context) composer.consume(AndroidLocals.LOCAL_CONTEXT);
         Object remembered = composer.rememberedValue();
         EmptyMarker empty = ComposerConstants.EMPTY;
         if (remembered == empty) {
            remembered = States.mutableValueOf(Boolean.FALSE);
            composer.updateRememberedValue(remembered);
         }

         // sheetOpen is the batch-confirmation flag: true hides the list and shows
         // BatchDisableConfirm.
         MutableValue sheetOpen = (MutableValue) remembered;
         Object rememberedToggle = composer.rememberedValue();
         if (rememberedToggle == empty) {
            rememberedToggle = States.mutableValueOf(null);
            composer.updateRememberedValue(rememberedToggle);
         }

         // Holds the feature picked from the list, or null. A non-null value hides the list and
         // shows SingleDisableConfirm.
         MutableValue selectedToggle = (MutableValue) rememberedToggle;
         // The window and density lookups sit in their own group.
         composer.startReplaceGroup(-1075963881);
         // Takes the low 32 bits of the packed container size, which this code uses as the window
         // height, and converts it from px to dp. For example, 2400 px at density 3 gives 800 dp.
         float maxSheetHeight = ((DensityScale) composer.consume(UiLocals.LOCAL_DENSITY))
               .pxToDp((int) (((WindowState) (WindowInfoApi) composer.consume(UiLocals.LOCAL_WINDOW)).containerSize() & 0xffffffffL));
         composer.end(false);
         // The list dialog is hidden while either confirmation is open, so only one dialog shows
         // at a time. The selection and the batch flag are remembered here, outside the dialog, so
         // clearing either one brings the list back.
         boolean sheetVisible = !readSheetOpen(sheetOpen) && readSelectedToggle(selectedToggle) == null;
         String title = StringResources.string(R.string.enabled_items_title, composer);
         String summary = StringResources.formattedString(R.string.enabled_items_summary, new Object[]{toggles.size()}, composer);
         ComposableBlock content = ComposableLambdas.create(1718330730,
               (BinaryCallback) (scopeComposer, scopeFlags) -> sheetContent(maxSheetHeight, harmonyStacked, toggles, selectedToggle, onDismiss, sheetOpen,
                     (ComposerHandle) scopeComposer, (Integer) scopeFlags), composer);
         // flags << 15 & 0xe000000 moves onDismiss's slot (0x1c00) to 0xe000000, the slot of the
         // dialog's ninth argument, which is the same onDismiss.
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
         // The selected feature drives the single confirmation, and its title is formatted into
         // the confirmation title.
         FeatureToggle toggle = readSelectedToggle(selectedToggle);
         if (toggle != null) {
            composer.startReplaceGroup(1007013210);
            String confirmTitle = StringResources.formattedString(R.string.enabled_items_close_confirm_title,
                  new Object[]{StringResources.string(toggle.getTitleRes(), composer)}, composer);
            Object dismiss = composer.rememberedValue();
            if (dismiss == empty) {
               dismiss = new StateFlagAction(selectedToggle, (byte) 5);
               composer.updateRememberedValue(dismiss);
            }

            Action onCancel = (Action) dismiss;
            // Rebuilds the single-feature confirm action when anything it captures changed:
            // dispatch (0x70 == 32), the selected toggle, onDismiss (0x1c00 == 2048), showMessage
            // (0x380 == 256) or the context.
            boolean invalid = (flags & 0x70) == 32 | composer.changed(toggle) | (flags & 0x1c00) == 2048 | (flags & 0x380) == 256
                  | composer.changedInstance(context);
            Object confirm = composer.rememberedValue();
            if (invalid || confirm == empty) {
               confirm = new SheetConfirmAction(dispatch, onDismiss, showMessage, context, toggle, selectedToggle, (byte) 1);
               composer.updateRememberedValue(confirm);
            }

            // 48 marks onCancel as unchanged, since it is remembered once.
            SingleDisableConfirm(confirmTitle, onCancel, (Action) confirm, composer, 48);
            composer.end(false);
         } else {
            composer.startReplaceGroup(1007796425);
            composer.end(false);
         }

         // Shown when the footer's "close all" button set the flag.
         if (readSheetOpen(sheetOpen)) {
            composer.startReplaceGroup(1007838027);
            int size = toggles.size();
            Object dismiss = composer.rememberedValue();
            if (dismiss == empty) {
               dismiss = new StateFlagAction(sheetOpen, (byte) 6);
               composer.updateRememberedValue(dismiss);
            }

            Action onCancel = (Action) dismiss;
            // The batch action captures the toggles list along with dispatch, onDismiss,
            // showMessage and context.
            boolean invalid = (flags & 0x70) == 32 | composer.changedInstance(toggles) | (flags & 0x1c00) == 2048 | (flags & 0x380) == 256
                  | composer.changedInstance(context);
            Object confirm = composer.rememberedValue();
            if (invalid || confirm == empty) {
               confirm = new SheetConfirmAction(dispatch, onDismiss, showMessage, context, toggles, sheetOpen, (byte) 0);
               composer.updateRememberedValue(confirm);
            }

            // 48 marks onCancel as unchanged, since it is remembered once.
            BatchDisableConfirm(size, onCancel, (Action) confirm, composer, 48);
            composer.end(false);
         } else {
            composer.startReplaceGroup(1008451145);
            composer.end(false);
         }
      } else {
         composer.skipToGroupEnd();
      }

      RestartScope scope = composer.endRestartGroup();
      if (scope != null) {
         scope.updateBlock = new SheetRestartCallback(settings, dispatch, showMessage, onDismiss, changed, (byte) 0);
      }

   }

   private static final boolean readSheetOpen(MutableValue state) {
      return (Boolean) state.getValue();
   }

   private static final Unit batchDismissBody(MutableValue state) {
      writeSheetOpen(state, false);
      return Unit.INSTANCE;
   }

   /**
    * Order matters. The batch confirmation is closed first, then the features are turned off, then
    * the whole sheet is dismissed, and last the message with undo is shown.
    */
   private static final Unit sheetBatchConfirmBody(UnaryCallback dispatch, Action onDismiss, BinaryCallback showMessage, Context context, List<FeatureToggle> toggles, MutableValue state) {
      writeSheetOpen(state, false);
      ValueRef snapshot = new ValueRef();
      dispatch.invoke(new BatchTurnOffCallback(snapshot, toggles, (byte) 1));
      onDismiss.invoke();
      String message = context.getString(R.string.batch_close_all_closed, Integer.valueOf(toggles.size()));
      showMessage.invoke(message, new UndoAction(snapshot, dispatch, (byte) 2));
      return Unit.INSTANCE;
   }

   private static final Unit sheetBatchTurnOffBody(ValueRef snapshot, List<FeatureToggle> toggles, SettingsRepository repository) {
      // Captures before the loop so that undo gets the values from before any toggle in the batch
      // was cleared.
      snapshot.value = repository.capturePrefs();
      for (FeatureToggle toggle : toggles) {
         toggle.getTurnOff().invoke(repository);
      }

      return Unit.INSTANCE;
   }

   private static final Unit sheetBatchUndoBody(ValueRef snapshot, UnaryCallback dispatch) {
      Map prefs = (Map) snapshot.value;
      // A snapshot that was never filled makes undo a no-op.
      if (prefs != null) {
         dispatch.invoke(new RestorePrefsCallback(prefs, (byte) 2));
      }

      return Unit.INSTANCE;
   }

   private static final Unit restoreSheetSnapshotBody(Map prefs, SettingsRepository repository) {
      repository.restorePrefs(prefs);
      return Unit.INSTANCE;
   }

   private static final Unit sheetRestartBody(TrioSettings settings, UnaryCallback dispatch, BinaryCallback showMessage, Action onDismiss, int changed,
         ComposerHandle composerHandle, int forced) {
      // changed | 1 forces the rerun past the skip test.
      EnabledItemsSheet(settings, dispatch, showMessage, onDismiss, composerHandle, ChangedFlags.update(changed | 1));
      return Unit.INSTANCE;
   }

   private static final void writeSheetOpen(MutableValue state, boolean value) {
      state.setValue(value);
   }

   private static final FeatureToggle readSelectedToggle(MutableValue state) {
      return (FeatureToggle) state.getValue();
   }

   private static final void writeSelectedToggle(MutableValue state, FeatureToggle toggle) {
      state.setValue(toggle);
   }

   /**
    * Content of the list dialog: a column bounded by 0.68 of the window height holding a scrolling
    * list and a footer row. With an 800 dp window the bound is 544 dp.
    */
   private static final Unit enabledItemsSheetBody(float maxSheetHeight, boolean harmonyStacked, List<FeatureToggle> toggles, MutableValue selectedToggle,
         Action onDismiss, MutableValue sheetOpen, ComposerHandle composerHandle, int changed) {
      NodeSetter setModifier = LayoutConstants.SET_MODIFIER;
      NodeSetter setKey = LayoutConstants.SET_COMPOSITE_KEY;
      NodeSetter setLocalMap = LayoutConstants.SET_LOCAL_MAP;
      NodeSetter setMeasurePolicy = LayoutConstants.SET_MEASURE_POLICY;
      boolean shouldRun = (changed & 3) != 2;
      int skipBit = changed & 1;
      ComposerEngine composer = (ComposerEngine) composerHandle;
      if (composer.shouldExecute(skipBit, shouldRun)) {
         ModifierRoot root = ModifierRoot.INSTANCE;
         UiModifier heightModifier = Sizes.heightIn(Sizes.fillMaxWidth(root, 1.0F), 0.68F * maxSheetHeight, 1);
         VerticalArrangement arrangement = Arrangements.COLUMN_ARRANGEMENT;
         HorizontalAlign alignment = LayoutConstants.START_ALIGNMENT;
         ColumnMeasurePolicy columnPolicy = ColumnLayouts.columnMeasurePolicy(arrangement, alignment, composer, 0);
         int compositionKey = Long.hashCode(composer.compoundKeyHash);
         LocalMap localMap = composer.currentLocalMap();
         UiModifier resolvedModifier = UiHelpers.materialize(composer, heightModifier);
         composer.startNode();
         boolean inserting = composer.inserting;
         NodeFactory nodeFactory = NodeFactories.LAYOUT_NODE;
         if (inserting) {
            composer.createNode(nodeFactory);
         } else {
            composer.useNode();
         }

         NodeUpdater.set(composer, setMeasurePolicy, columnPolicy);
         NodeUpdater.set(composer, setLocalMap, localMap);
         CompositeKeys.setCompositeKey(compositionKey, composer, setKey, composer);
         NodeUpdater.set(composer, setModifier, resolvedModifier);
         // The scroll column is weighted 1 inside the outer column, so the list takes the space
         // the footer does not.
         UiModifier scrollModifier = Widgets.paddingAxis(Scrolling.verticalScroll(new WeightModifier(false, 1.0F), Scrolling.rememberScroll(composer)), 4.0F, 0.0F, 2);
         ColumnMeasurePolicy scrollColumnPolicy = ColumnLayouts.columnMeasurePolicy(arrangement, alignment, composer, 0);
         int scrollCompositionKey = Long.hashCode(composer.compoundKeyHash);
         LocalMap scrollLocalMap = composer.currentLocalMap();
         UiModifier scrollResolvedModifier = UiHelpers.materialize(composer, scrollModifier);
         composer.startNode();
         if (composer.inserting) {
            composer.createNode(nodeFactory);
         } else {
            composer.useNode();
         }

         NodeUpdater.set(composer, setMeasurePolicy, scrollColumnPolicy);
         NodeUpdater.set(composer, setLocalMap, scrollLocalMap);
         CompositeKeys.setCompositeKey(scrollCompositionKey, composer, setKey, composer);
         NodeUpdater.set(composer, setModifier, scrollResolvedModifier);
         // When locked, a notice appears above the list; the rows are still listed, with their
         // switches disabled.
         if (harmonyStacked) {
            composer.startReplaceGroup(-2046025137);
            Texts.text(StringResources.string(R.string.enabled_items_locked, composer), Widgets.paddingEach(root, 0.0F, 0.0F, 0.0F, 8.0F, 7), 0L, 0L, null,
                  null, 0L, null, 0L, 0, false, 0, 0, null, composer, 48, 0, 262140);
            composer.end(false);
         } else {
            composer.startReplaceGroup(-2045820444);
            composer.end(false);
         }

         // An empty list shows this message, and the loop below adds no rows.
         if (toggles.isEmpty()) {
            composer.startReplaceGroup(-2045779741);
            Texts.text(StringResources.string(R.string.enabled_items_empty, composer), null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0,
                  null, composer, 0, 0, 262142);
            composer.end(false);
         } else {
            composer.startReplaceGroup(-2045686524);
            composer.end(false);
         }

         // The rows sit in their own group, so a change in the number of rows stays inside it.
         composer.startReplaceGroup(2012221067);
         EmptyMarker empty = ComposerConstants.EMPTY;
         for (FeatureToggle feature : toggles) {
            // Remembered slots inside this loop are matched by position. When a different toggle
            // lands at a position, for example after the list shrinks, changed(feature) forces the
            // click action to be rebuilt for that toggle.
            boolean changedItem = composer.changed(feature);
            Object clickAction = composer.rememberedValue();
            if (changedItem || clickAction == empty) {
               clickAction = new SelectToggleAction(feature, selectedToggle, (byte) 7);
               composer.updateRememberedValue(clickAction);
            }

            EnabledItemRow(feature, harmonyStacked, (Action) clickAction, composer, 0);
         }

         composer.end(false);
         // Closes the scroll column before the footer is built, so the buttons stay outside the
         // scrolling area.
         composer.end(true);
         UiModifier footerModifier = Widgets.paddingEach(Sizes.fillMaxWidth(root, 1.0F), 0.0F, 8.0F, 0.0F, 0.0F, 13);
         RowMeasurePolicy footerPolicy = RowLayouts.rowMeasurePolicy(new SpacedArrangement(12.0F, new SpacingAlignment((byte) 0)), LayoutConstants.TOP_ALIGNMENT, composer, 6);
         int footerCompositionKey = Long.hashCode(composer.compoundKeyHash);
         LocalMap footerLocalMap = composer.currentLocalMap();
         UiModifier footerResolvedModifier = UiHelpers.materialize(composer, footerModifier);
         composer.startNode();
         if (composer.inserting) {
            composer.createNode(nodeFactory);
         } else {
            composer.useNode();
         }

         NodeUpdater.set(composer, setMeasurePolicy, footerPolicy);
         NodeUpdater.set(composer, setLocalMap, footerLocalMap);
         CompositeKeys.setCompositeKey(footerCompositionKey, composer, setKey, composer);
         NodeUpdater.set(composer, setModifier, footerResolvedModifier);
         Widgets.textButton(StringResources.string(R.string.enabled_items_close, composer), onDismiss, new WeightModifier(true, 1.0F), false, 0.0F, 0.0F, 0.0F, null, null,
               null, null, composer, 0, 4088);
         ButtonColorSpec colors = ButtonColorDefaults.filledColors(composer);
         // Uses the same rule as the "close all" settings item: off when locked or when nothing is
         // on.
         boolean closeAllEnabled = !harmonyStacked && !toggles.isEmpty();
         WeightModifier closeAllModifier = new WeightModifier(true, 1.0F);
         Object openBatchConfirm = composer.rememberedValue();
         if (openBatchConfirm == empty) {
            // Sets the batch flag, which hides this list and opens BatchDisableConfirm.
            openBatchConfirm = new StateFlagAction(sheetOpen, (byte) 4);
            composer.updateRememberedValue(openBatchConfirm);
         }

         Widgets.filledButton((Action) openBatchConfirm, closeAllModifier, closeAllEnabled, 0.0F, 0.0F, 0.0F, colors, null, null,
               BatchDisableControlsSingletons.INSTANCE.getCloseAllLabel(), composer, 6, 952);
         // The first end closes the footer row and the second closes the outer column.
         composer.end(true);
         composer.end(true);
      } else {
         composer.skipToGroupEnd();
      }

      return Unit.INSTANCE;
   }

   private static final Unit selectToggleBody(FeatureToggle toggle, MutableValue state) {
      writeSelectedToggle(state, toggle);
      return Unit.INSTANCE;
   }

   private static final Unit openBatchConfirmBody(MutableValue state) {
      writeSheetOpen(state, true);
      return Unit.INSTANCE;
   }

   private static final Unit singleDismissBody(MutableValue state) {
      writeSelectedToggle(state, null);
      return Unit.INSTANCE;
   }

   /**
    * Clears the selection first, which closes this confirmation. It then turns off the one
    * feature, dismisses the sheet, and shows a message naming the feature, with undo.
    */
   private static final Unit singleConfirmBody(UnaryCallback dispatch, Action onDismiss, BinaryCallback showMessage, Context context, FeatureToggle toggle,
         MutableValue state) {
      writeSelectedToggle(state, null);
      ValueRef snapshot = new ValueRef();
      dispatch.invoke(new TurnOffCallback(snapshot, toggle, (byte) 8));
      onDismiss.invoke();
      String message = context.getString(R.string.enabled_items_closed, context.getString(toggle.getTitleRes()));
      showMessage.invoke(message, new UndoAction(snapshot, dispatch, (byte) 1));
      return Unit.INSTANCE;
   }

   private static final Unit singleTurnOffBody(ValueRef snapshot, FeatureToggle toggle, SettingsRepository repository) {
      // Captures before the single turn-off so that undo gets the value the feature had before.
      snapshot.value = repository.capturePrefs();
      toggle.getTurnOff().invoke(repository);
      return Unit.INSTANCE;
   }

   private static final Unit singleUndoBody(ValueRef snapshot, UnaryCallback dispatch) {
      Map prefs = (Map) snapshot.value;
      // A snapshot that was never filled makes undo a no-op.
      if (prefs != null) {
         dispatch.invoke(new RestorePrefsCallback(prefs, (byte) 0));
      }

      return Unit.INSTANCE;
   }

   private static final Unit restoreSingleSnapshotBody(Map prefs, SettingsRepository repository) {
      repository.restorePrefs(prefs);
      return Unit.INSTANCE;
   }

   /**
    * One row per enabled feature: its title and a switch that is held on. Switching it off calls
    * onTurnOff, which selects the feature for confirmation.
    */
   private static final void EnabledItemRow(FeatureToggle toggle, boolean locked, Action onTurnOff, ComposerHandle composerHandle, int changed) {
      ComposerEngine composer = (ComposerEngine) composerHandle;
      composer.startRestartGroup(-1482343149);
      int flags;
      if ((changed & 6) == 0) {
         flags = (composer.changed(toggle) ? 4 : 2) | changed;
      } else {
         flags = changed;
      }

      if ((changed & 0x30) == 0) {
         // locked is compared as a boolean; 32 marks it changed and 16 unchanged.
         flags |= composer.changedBoolean(locked) ? 32 : 16;
      }

      if ((changed & 0x180) == 0) {
         flags |= composer.changedInstance(onTurnOff) ? 256 : 128;
      }

      if (composer.shouldExecute(flags & 1, (flags & 0x93) != 146)) {
         ModifierRoot root = ModifierRoot.INSTANCE;
         UiModifier rowModifier = Widgets.padding(Sizes.fillMaxWidth(root, 1.0F), SettingsScreenKt.getSettingsItemMargin());
         VerticalAlign rowAlignment = LayoutConstants.CENTER_ALIGNMENT;
         RowMeasurePolicy measurePolicy = RowLayouts.rowMeasurePolicy(Arrangements.ROW_ARRANGEMENT, rowAlignment, composer, 48);
         int hashCode = Long.hashCode(composer.compoundKeyHash);
         LocalMap localMap = composer.currentLocalMap();
         UiModifier materialized = UiHelpers.materialize(composer, rowModifier);
         composer.startNode();
         if (composer.inserting) {
            composer.createNode(NodeFactories.LAYOUT_NODE);
         } else {
            composer.useNode();
         }

         NodeUpdater.set(composer, LayoutConstants.SET_MEASURE_POLICY, measurePolicy);
         NodeUpdater.set(composer, LayoutConstants.SET_LOCAL_MAP, localMap);
         Integer key = hashCode;
         NodeUpdater.set(composer, LayoutConstants.SET_COMPOSITE_KEY, key);
         NodeUpdater.afterKeySet(composer);
         NodeUpdater.set(composer, LayoutConstants.SET_MODIFIER, materialized);
         String title = StringResources.string(toggle.getTitleRes(), composer);
         TextStyleSpec style = ((TypeScale) composer.consume(TypeScaleLocals.LOCAL_TYPE_SCALE)).bodyStyle();
         long textColor;
         // Locked rows use the locked text colour in their own group and get a disabled switch
         // below.
         if (locked) {
            composer.startReplaceGroup(755683909);
            textColor = ((ColorPalette) composer.consume(PaletteLocals.LOCAL_PALETTE)).lockedTextColor();
            composer.end(false);
         } else {
            composer.startReplaceGroup(755766803);
            textColor = ((ColorPalette) composer.consume(PaletteLocals.LOCAL_PALETTE)).defaultTextColor();
            composer.end(false);
         }

         Texts.text(title, new WeightModifier(true, 1.0F), textColor, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, style, composer, 0, 0, 131064);
         boolean switchEnabled = !locked;
         UiModifier switchModifier = Widgets.paddingEach(root, 12.0F, 0.0F, 0.0F, 0.0F, 14);
         // The switch callback wraps onTurnOff, so it is rebuilt only when onTurnOff reported
         // changed (0x380 == 256).
         boolean callbackChanged = (flags & 0x380) == 256;
         Object onChange = composer.rememberedValue();
         if (callbackChanged || onChange == ComposerConstants.EMPTY) {
            onChange = new SwitchCallback(onTurnOff, (byte) 0);
            composer.updateRememberedValue(onChange);
         }

         // The switch always shows on; switching it off asks to turn the feature off.
         Switches.toggleSwitch(true, (UnaryCallback) onChange, switchModifier, null, switchEnabled, composer, 390, 8);
         composer.end(true);
      } else {
         composer.skipToGroupEnd();
      }

      RestartScope scope = composer.endRestartGroup();
      if (scope != null) {
         scope.updateBlock = new RowRestartCallback(toggle, locked, onTurnOff, changed, (byte) 0);
      }

   }

   /**
    * Only an unchecked event acts; a checked event is ignored. The switch is always passed true,
    * so it shows on again if the confirmation is cancelled.
    */
   private static final Unit rowSwitchChangedBody(Action onTurnOff, boolean checked) {
      if (!checked) {
         onTurnOff.invoke();
      }

      return Unit.INSTANCE;
   }

   private static final Unit enabledItemRowUpdate(FeatureToggle toggle, boolean locked, Action onTurnOff, int changed, ComposerHandle composerHandle, int forced) {
      // changed | 1 forces the rerun past the skip test.
      EnabledItemRow(toggle, locked, onTurnOff, composerHandle, ChangedFlags.update(changed | 1));
      return Unit.INSTANCE;
   }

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
    * The setting is an int, and any non-zero value counts as on. Turning it off writes 0.
    */
   private static final boolean readTrioBtBattery(TrioSettings settings) {
      return settings.trioBtBattery != 0;
   }

   private static final Unit zeroTrioBtBattery(SettingsRepository repository) {
      repository.setTrioBtBattery(0);
      return Unit.INSTANCE;
   }

   private static final Unit clearMergeIcons(SettingsRepository repository) {
      repository.setMergeIcons(false);
      return Unit.INSTANCE;
   }

   /**
    * Any non-zero mode counts as on. Turning it off writes 0.
    */
   private static final boolean readMobileTypeMode(TrioSettings settings) {
      return settings.mobileTypeMode != 0;
   }

   private static final Unit zeroMobileTypeMode(SettingsRepository repository) {
      repository.setMobileTypeMode(0);
      return Unit.INSTANCE;
   }

   /**
    * True when any zone's array contains 6. An empty ringZones array gives false.
    */
   private static final boolean readRingZoneValue(TrioSettings settings) {
      int[][] ringZones = settings.ringZones;
      for (int[] zone : ringZones) {
         if (IntArrays.contains(zone, 6)) {
            return true;
         }
      }

      return false;
   }

   /**
    * Writes position 0 for the CLOCK part only; the other parts are left as they are.
    */
   private static final Unit zeroClockRingPosition(SettingsRepository repository) {
      repository.setRingPartPosition(TrioZones.Part.CLOCK, 0);
      return Unit.INSTANCE;
   }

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
    * Confirmation for turning off one feature. It uses the title passed in and a fixed summary,
    * and it is always shown while composed.
    */
   private static final void SingleDisableConfirm(String title, Action onDismiss, Action onConfirm, ComposerHandle composerHandle, int changed) {
      ComposerEngine composer = (ComposerEngine) composerHandle;
      composer.startRestartGroup(-1741822792);
      int flags;
      if ((changed & 6) == 0) {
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

      if (composer.shouldExecute(flags & 1, (flags & 0x93) != 146)) {
         // flags << 6 & 0x380 moves the title's slot (0xe) to 0x380, the third argument, where the
         // title is passed. flags << 21 & 0xe000000 moves onDismiss (0x70) to the ninth argument,
         // as in BatchDisableConfirm.
         Dialogs.alertDialog(
            true,
            null,
            title,
            0L,
            StringResources.string(R.string.enabled_items_close_confirm_summary, composer),
            0L,
            0L,
            false,
            onDismiss,
            0L,
            0L,
            false,
            false,
            0.0F,
            ComposableLambdas.create(-1036489241, new ConfirmButtonsContent(onDismiss, onConfirm, (byte) 0), composer),
            composer,
            flags << 6 & 0x380 | 6 | flags << 21 & 0xe000000,
            130794
         );
      } else {
         composer.skipToGroupEnd();
      }

      RestartScope scope = composer.endRestartGroup();
      if (scope != null) {
         scope.updateBlock = new RestartCallback(title, onDismiss, onConfirm, changed, (byte) 3);
      }

   }

   /**
    * Same two-button row as the batch confirmation. Only the confirm label differs.
    */
   private static final Unit singleConfirmButtonsBody(Action onDismiss, Action onConfirm, ComposerHandle composerHandle, int changed) {
      boolean shouldRun = (changed & 3) != 2;
      int skipBit = changed & 1;
      ComposerEngine composer = (ComposerEngine) composerHandle;
      if (composer.shouldExecute(skipBit, shouldRun)) {
         UiModifier modifier = Sizes.fillMaxWidth(ModifierRoot.INSTANCE, 1.0F);
         RowMeasurePolicy measurePolicy = RowLayouts.rowMeasurePolicy(new SpacedArrangement(12.0F, new SpacingAlignment((byte) 0)), LayoutConstants.TOP_ALIGNMENT, composer, 6);
         int hashCode = Long.hashCode(composer.compoundKeyHash);
         LocalMap localMap = composer.currentLocalMap();
         UiModifier materialized = UiHelpers.materialize(composer, modifier);
         composer.startNode();
         if (composer.inserting) {
            composer.createNode(NodeFactories.LAYOUT_NODE);
         } else {
            composer.useNode();
         }

         NodeUpdater.set(composer, LayoutConstants.SET_MEASURE_POLICY, measurePolicy);
         NodeUpdater.set(composer, LayoutConstants.SET_LOCAL_MAP, localMap);
         Integer key = hashCode;
         NodeUpdater.set(composer, LayoutConstants.SET_COMPOSITE_KEY, key);
         NodeUpdater.afterKeySet(composer);
         NodeUpdater.set(composer, LayoutConstants.SET_MODIFIER, materialized);
         Widgets.textButton(StringResources.string(R.string.cancel, composer), onDismiss, new WeightModifier(true, 1.0F), false, 0.0F, 0.0F, 0.0F, null, null, null, null, composer, 0, 4088);
         ButtonColorSpec colors = ButtonColorDefaults.filledColors(composer);
         Widgets.filledButton(onConfirm, new WeightModifier(true, 1.0F), false, 0.0F, 0.0F, 0.0F, colors, null, null,
               BatchDisableControlsSingletons.INSTANCE.getSingleConfirmLabel(), composer, 0, 956);
         composer.end(true);
      } else {
         composer.skipToGroupEnd();
      }

      return Unit.INSTANCE;
   }

   private static final Unit singleConfirmRestartBody(String title, Action onDismiss, Action onConfirm, int changed, ComposerHandle composerHandle, int forced) {
      // changed | 1 forces the rerun past the skip test.
      SingleDisableConfirm(title, onDismiss, onConfirm, composerHandle, ChangedFlags.update(changed | 1));
      return Unit.INSTANCE;
   }

   public static Unit selectToggle(FeatureToggle toggle, MutableValue state) {
      return selectToggleBody(toggle, state);
   }

   public static Unit resetHideBluetoothIcon(SettingsRepository repository) {
      return clearHideBluetoothIcon(repository);
   }

   public static Unit rowSwitchChanged(Action onTurnOff, boolean checked) {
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

   public static Unit closeAllTurnOff(ValueRef snapshot, List<FeatureToggle> toggles, SettingsRepository repository) {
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

   public static Unit closeAllDismiss(MutableValue state) {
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

   public static Unit singleUndo(ValueRef snapshot, UnaryCallback dispatch) {
      return singleUndoBody(snapshot, dispatch);
   }

   public static Unit batchDismiss(MutableValue state) {
      return batchDismissBody(state);
   }

   public static boolean checkShowPercent(TrioSettings settings) {
      return readShowPercent(settings);
   }

   public static Unit singleConfirmRestart(String title, Action onDismiss, Action onConfirm, int changed, ComposerHandle composerHandle, int forced) {
      return singleConfirmRestartBody(title, onDismiss, onConfirm, changed, composerHandle, forced);
   }

   public static Unit openBatchConfirm(MutableValue state) {
      return openBatchConfirmBody(state);
   }

   public static boolean checkTrioMorphToast(TrioSettings settings) {
      return readTrioMorphToast(settings);
   }

   public static Unit resetPerfFps(SettingsRepository repository) {
      return clearPerfFps(repository);
   }

   public static Unit batchConfirmRestart(int count, Action onDismiss, Action onConfirm, int changed, ComposerHandle composerHandle, int forced) {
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

   public static Unit singleConfirmButtons(Action onDismiss, Action onConfirm, ComposerHandle composerHandle, int changed) {
      return singleConfirmButtonsBody(onDismiss, onConfirm, composerHandle, changed);
   }

   public static Unit resetHideStatusClock(SettingsRepository repository) {
      return clearHideStatusClock(repository);
   }

   public static boolean checkShowBolt(TrioSettings settings) {
      return readShowBolt(settings);
   }

   public static Unit closeAllShowConfirm(MutableValue state) {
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

   public static Unit sheetBatchUndo(ValueRef snapshot, UnaryCallback dispatch) {
      return sheetBatchUndoBody(snapshot, dispatch);
   }

   public static Unit sheetContent(float maxSheetHeight, boolean harmonyStacked, List<FeatureToggle> toggles, MutableValue selectedToggle, Action onDismiss,
         MutableValue sheetOpen, ComposerHandle composerHandle, int changed) {
      return enabledItemsSheetBody(maxSheetHeight, harmonyStacked, toggles, selectedToggle, onDismiss, sheetOpen, composerHandle, changed);
   }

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

   public static boolean checkRingZoneValue(TrioSettings settings) {
      return readRingZoneValue(settings);
   }

   public static Unit singleDismiss(MutableValue state) {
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

   public static Unit rowRestart(FeatureToggle toggle, boolean locked, Action onTurnOff, int changed, ComposerHandle composerHandle, int forced) {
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

   public static Unit resetClockRingPosition(SettingsRepository repository) {
      return zeroClockRingPosition(repository);
   }

   public static Unit batchConfirmButtons(Action onDismiss, Action onConfirm, ComposerHandle composerHandle, int changed) {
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

   public static Unit sheetRestart(TrioSettings settings, UnaryCallback dispatch, BinaryCallback showMessage, Action onDismiss, int changed, ComposerHandle composerHandle,
         int forced) {
      return sheetRestartBody(settings, dispatch, showMessage, onDismiss, changed, composerHandle, forced);
   }

   public static Unit singleConfirm(UnaryCallback dispatch, Action onDismiss, BinaryCallback showMessage, Context context, FeatureToggle toggle, MutableValue state) {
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

   public static Unit singleTurnOff(ValueRef snapshot, FeatureToggle toggle, SettingsRepository repository) {
      return singleTurnOffBody(snapshot, toggle, repository);
   }

   public static Unit closeAllRestart(TrioSettings settings, UnaryCallback dispatch, BinaryCallback showMessage, int changed, ComposerHandle composerHandle, int forced) {
      return closeAllRestartBody(settings, dispatch, showMessage, changed, composerHandle, forced);
   }

   public static Unit resetShowBolt(SettingsRepository repository) {
      return clearShowBolt(repository);
   }

   public static Unit sheetBatchConfirm(UnaryCallback dispatch, Action onDismiss, BinaryCallback showMessage, Context context, List<FeatureToggle> toggles,
         MutableValue state) {
      return sheetBatchConfirmBody(dispatch, onDismiss, showMessage, context, toggles, state);
   }

   public static Unit resetReplaceWifiIcon(SettingsRepository repository) {
      return clearReplaceWifiIcon(repository);
   }

   public static Unit resetShadeWeather(SettingsRepository repository) {
      return clearShadeWeather(repository);
   }

   public static Unit closeAllUndo(ValueRef snapshot, UnaryCallback dispatch) {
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

   public static Unit sheetBatchTurnOff(ValueRef snapshot, List<FeatureToggle> toggles, SettingsRepository repository) {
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

   public static Unit closeAllConfirm(TrioSettings settings, UnaryCallback dispatch, BinaryCallback showMessage, Context context, MutableValue state) {
      return closeAllConfirmBody(settings, dispatch, showMessage, context, state);
   }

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
