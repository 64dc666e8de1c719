/*
 * Captures everything SettingsScreenContent needs and composes it again on demand. invoke casts
 * its two arguments to the compose context and the changed bits. It then calls
 * SettingsScreenContent with all thirty-three captured fields in declaration order, followed by
 * those two values. Every field is final and set once, so each call passes the same objects.
 * Anything that differs between calls must come through those objects or through the two
 * arguments.
 */
package io.github.bralefen.honorduo.ui;

import android.content.Context;

import unnamed.ActionHolder;
import unnamed.AnimationHolder;
import unnamed.BinaryFunction;
import unnamed.Callback;
import unnamed.ComposeContext;
import unnamed.LayoutStateHolder;
import unnamed.NavigationHolder;
import unnamed.ScrollController;
import unnamed.ScrollHolder;
import unnamed.SettingsStateHolder;
import unnamed.StateBox;
import unnamed.ThemeHolder;
import unnamed.UnaryFunction;

public final class SettingsScreenLambda implements BinaryFunction {
    public final SettingsTab tab;
    public final boolean enabled;
    public final SettingsStateHolder settingsState;
    public final StateBox titleState;
    public final ThemeHolder theme;
    public final StateBox contentState;
    public final LayoutStateHolder layoutState;
    /**
     * A primitive long, so the value is fixed when this object is built.
     */
    public final long seed;
    public final SettingsRepository repository;
    public final RestartController restartController;
    public final StateBox firstPanelState;
    public final StateBox secondPanelState;
    /**
     * Declared as ScrollHolder while the constructor takes a ScrollController, so the stored
     * controller is seen only through the ScrollHolder type.
     */
    public final ScrollHolder scrollState;
    public final BinaryFunction onNavigate;
    public final StateBox thirdPanelState;
    public final NavigationHolder navigation;
    public final Callback onBack;
    public final Callback onReset;
    public final Callback onSave;
    public final StateBox fontState;
    public final ActionHolder primaryAction;
    public final AnimationHolder animation;
    public final ActionHolder firstAction;
    public final ActionHolder secondAction;
    public final UnaryFunction fontPicker;
    public final Context context;
    /**
     * Seven separate colour boxes passed in positions 27 to 33 of the call. Their order there is
     * the only thing tying each box to its parameter, so swapping two compiles but mixes the
     * colours.
     */
    public final StateBox firstColor;
    public final StateBox secondColor;
    public final StateBox thirdColor;
    public final StateBox fourthColor;
    public final StateBox fifthColor;
    public final StateBox sixthColor;
    public final StateBox seventhColor;
    /**
     * Parameter order matches both field order and the argument order of SettingsScreenContent.
     * Adding or removing a capture means changing the fields, this constructor and the call in
     * step.
     */
    public SettingsScreenLambda(SettingsTab tab, boolean enabled, SettingsStateHolder settingsState, StateBox titleState, ThemeHolder theme, StateBox contentState, LayoutStateHolder layoutState, long seed, SettingsRepository repository, RestartController restartController, StateBox firstPanelState, StateBox secondPanelState, ScrollController scrollState, BinaryFunction onNavigate, StateBox thirdPanelState, NavigationHolder navigation, Callback onBack, Callback onReset, Callback onSave, StateBox fontState, ActionHolder primaryAction, AnimationHolder animation, ActionHolder firstAction, ActionHolder secondAction, UnaryFunction fontPicker, Context context, StateBox firstColor, StateBox secondColor, StateBox thirdColor, StateBox fourthColor, StateBox fifthColor, StateBox sixthColor, StateBox seventhColor) {
        this.tab = tab;
        this.enabled = enabled;
        this.settingsState = settingsState;
        this.titleState = titleState;
        this.theme = theme;
        this.contentState = contentState;
        this.layoutState = layoutState;
        this.seed = seed;
        this.repository = repository;
        this.restartController = restartController;
        this.firstPanelState = firstPanelState;
        this.secondPanelState = secondPanelState;
        this.scrollState = scrollState;
        this.onNavigate = onNavigate;
        this.thirdPanelState = thirdPanelState;
        this.navigation = navigation;
        this.onBack = onBack;
        this.onReset = onReset;
        this.onSave = onSave;
        this.fontState = fontState;
        this.primaryAction = primaryAction;
        this.animation = animation;
        this.firstAction = firstAction;
        this.secondAction = secondAction;
        this.fontPicker = fontPicker;
        this.context = context;
        this.firstColor = firstColor;
        this.secondColor = secondColor;
        this.thirdColor = thirdColor;
        this.fourthColor = fourthColor;
        this.fifthColor = fifthColor;
        this.sixthColor = sixthColor;
        this.seventhColor = seventhColor;
    }
    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The first argument must be a ComposeContext and the second a non-null Integer. Otherwise
        // the cast or the unboxing throws before any content is composed.
        ComposeContext $composer = (ComposeContext) obj;
        int $changed = (Integer) obj2;
        // The result of SettingsScreenContent is returned unchanged, so callers get whatever it
        // produces.
        return SettingsScreenKt.SettingsScreenContent(this.tab, this.enabled, this.settingsState, this.titleState, this.theme, this.contentState, this.layoutState, this.seed, this.repository, this.restartController, this.firstPanelState, this.secondPanelState, this.scrollState, this.onNavigate, this.thirdPanelState, this.navigation, this.onBack, this.onReset, this.onSave, this.fontState, this.primaryAction, this.animation, this.firstAction, this.secondAction, this.fontPicker, this.context, this.firstColor, this.secondColor, this.thirdColor, this.fourthColor, this.fifthColor, this.sixthColor, this.seventhColor, $composer, $changed);
    }
}
