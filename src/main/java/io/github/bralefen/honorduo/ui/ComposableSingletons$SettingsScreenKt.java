/*
 * Backs the settings screen's card slots. Most bodies resolve one string resource and render it
 * either as a header through SettingsScreenKt.SectionTitle or as plain Text. creditsItems and
 * aboutItems build ordered lists of SettingsItem rows whose click handlers are remembered lambdas
 * capturing the current Context. aboutSectionContentBody keeps one remembered Boolean MutableState
 * for the reward dialog; aboutItems, showRewardDialog and hideRewardDialog take such a state as a
 * parameter, and the last two set it to true and false. The Context-taking methods either pass a
 * fixed address to SettingsScreenKt.openLink or copy a fixed number to the clipboard, and every
 * ComposableLambda field is built once in the static initializer.
 */
package io.github.bralefen.honorduo.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

import io.github.bralefen.honorduo.R;

import androidx.compose.foundation.layout.ColumnScope;
import androidx.compose.foundation.layout.PaddingValues;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotStateKt;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;
import androidx.compose.ui.res.StringResources_androidKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import unnamed.AboutStateLambda;
import unnamed.ContentLambda;
import unnamed.ContextLambda;
import unnamed.ItemGroupKt;
import unnamed.RewardStateLambda;
import unnamed.SectionTitleLambda;
import unnamed.SettingsItemKt;
import unnamed.TextKt;

public final class ComposableSingletons$SettingsScreenKt {
    public static final ComposableSingletons$SettingsScreenKt INSTANCE;

    /**
     * These static lambdas are assigned only in the static initializer and never reassigned, so
     * each getter keeps returning the object first built.
     */
    private static ComposableLambda usageSectionTitleLambda;

    private static ComposableLambda sourceSectionTitleLambda;

    private static ComposableLambda creditsSectionTitleLambda;

    private static ComposableLambda conflictSectionTitleLambda;

    private static ComposableLambda confirmContentLambda;

    private static ComposableLambda debugSectionTitleLambda;

    private static ComposableLambda fontSectionTitleLambda;

    private static ComposableLambda backupSectionTitleLambda;

    private static ComposableLambda creditsItemsLambda;

    private static ComposableLambda creditsSectionContentLambda;

    private static ComposableLambda colorResetConfirmContentLambda;

    private static ComposableLambda aboutSectionContentLambda;

    private static ComposableLambda diagnosticsSectionTitleLambda;

    private static ComposableLambda launcherIconContentLambda;

    private static ComposableLambda launcherIconSectionTitleLambda;

    private static ComposableLambda welcomeNeverContentLambda;

    static {
        INSTANCE = new ComposableSingletons$SettingsScreenKt();
        // Four header lambdas wrap SectionTitleLambda and the others wrap ContentLambda; each has
        // its own fixed key and is constructed with a different byte argument.
        usageSectionTitleLambda = new ComposableLambdaImpl(-975420278, false, new SectionTitleLambda((byte) 4));
        sourceSectionTitleLambda = new ComposableLambdaImpl(-729612404, false, new ContentLambda((byte) 25));
        creditsSectionTitleLambda = new ComposableLambdaImpl(1233649876, false, new ContentLambda((byte) 19));
        conflictSectionTitleLambda = new ComposableLambdaImpl(127514443, false, new SectionTitleLambda((byte) 0));
        confirmContentLambda = new ComposableLambdaImpl(1518364860, false, new ContentLambda((byte) 24));
        debugSectionTitleLambda = new ComposableLambdaImpl(373322317, false, new SectionTitleLambda((byte) 1));
        fontSectionTitleLambda = new ComposableLambdaImpl(619130191, false, new SectionTitleLambda((byte) 2));
        backupSectionTitleLambda = new ComposableLambdaImpl(864938065, false, new SectionTitleLambda((byte) 3));
        // creditsSectionContentBody hands this field straight to ItemGroup, so it must be set
        // before that body runs; setting it here at class load guarantees that.
        creditsItemsLambda = new ComposableLambdaImpl(-1367910887, false, new ContentLambda((byte) 20));
        creditsSectionContentLambda = new ComposableLambdaImpl(-357430806, false, new ContentLambda((byte) 21));
        colorResetConfirmContentLambda = new ComposableLambdaImpl(-239300420, false, new ContentLambda((byte) 22));
        aboutSectionContentLambda = new ComposableLambdaImpl(-606708467, false, new ContentLambda((byte) 26));
        diagnosticsSectionTitleLambda = new ComposableLambdaImpl(-237996656, false, new ContentLambda((byte) 29));
        launcherIconContentLambda = new ComposableLambdaImpl(-360900593, false, new ContentLambda((byte) 28));
        launcherIconSectionTitleLambda = new ComposableLambdaImpl(-483804530, false, new ContentLambda((byte) 27));
        welcomeNeverContentLambda = new ComposableLambdaImpl(1147044661, false, new ContentLambda((byte) 23));
    }

    /**
     * Receivers named $this$SettingsCard are a card's ColumnScope; no body in this class reads
     * them.
     */
    public static Unit diagnosticsSectionTitle(ColumnScope $this$SettingsCard, Composer $composer, int $changed) {
        return diagnosticsSectionTitleBody($this$SettingsCard, $composer, $changed);
    }

    public static Unit creditsSectionContent(ColumnScope $this$SettingsCard, Composer $composer, int $changed) {
        return creditsSectionContentBody($this$SettingsCard, $composer, $changed);
    }

    public static Unit creditsSectionTitle(ColumnScope $this$SettingsCard, Composer $composer, int $changed) {
        return creditsSectionTitleBody($this$SettingsCard, $composer, $changed);
    }

    /**
     * The Modifier receiver is forwarded but unused; the body draws only text.
     */
    public static Unit colorResetConfirmContent(Modifier it, Composer $composer, int $changed) {
        return colorResetConfirmContentBody(it, $composer, $changed);
    }

    public static Unit creditsItems(ColumnScope $this$SettingsCard, Composer $composer, int $changed) {
        return creditsItemsBody($this$SettingsCard, $composer, $changed);
    }

    public static Unit backupSectionTitle(ColumnScope $this$SettingsCard, Composer $composer, int $changed) {
        return backupSectionTitleBody($this$SettingsCard, $composer, $changed);
    }

    /**
     * Click target that takes a Context and returns Unit, matching the shape of a no-result
     * callback.
     */
    public static Unit openHonorDuoBarLink(Context context) {
        return openHonorDuoBarLinkBody(context);
    }

    /**
     * Unlike the other content entries, this one takes the reward-dialog MutableState first, so
     * the caller must supply the state it remembered.
     */
    public static Unit aboutItems(MutableState rewardDialogShown$delegate, ColumnScope $this$SettingsCard, Composer $composer, int $changed) {
        return aboutItemsBody(rewardDialogShown$delegate, $this$SettingsCard, $composer, $changed);
    }

    public static Unit aboutSectionContent(ColumnScope $this$SettingsCard, Composer $composer, int $changed) {
        return aboutSectionContentBody($this$SettingsCard, $composer, $changed);
    }

    /**
     * Writes false through setRewardDialogShown. For a state made by aboutSectionContentBody, the
     * structural equality policy means that writing the same value again is not treated as a
     * change.
     */
    public static Unit hideRewardDialog(MutableState rewardDialogShown$delegate) {
        return hideRewardDialogBody(rewardDialogShown$delegate);
    }

    public static Unit fontSectionTitle(ColumnScope $this$SettingsCard, Composer $composer, int $changed) {
        return fontSectionTitleBody($this$SettingsCard, $composer, $changed);
    }

    public static Unit launcherIconSectionTitle(ColumnScope $this$SettingsCard, Composer $composer, int $changed) {
        return launcherIconSectionTitleBody($this$SettingsCard, $composer, $changed);
    }

    public static Unit openReleasesLink(Context context) {
        return openReleasesLinkBody(context);
    }

    public static Unit launcherIconContent(ColumnScope $this$SettingsCard, Composer $composer, int $changed) {
        return launcherIconContentBody($this$SettingsCard, $composer, $changed);
    }

    public static Unit openCoolapkFeedLink(Context context) {
        return openCoolapkFeedLinkBody(context);
    }

    public static Unit confirmContent(Modifier it, Composer $composer, int $changed) {
        return confirmContentBody(it, $composer, $changed);
    }

    public static Unit sourceSectionTitle(ColumnScope $this$SettingsCard, Composer $composer, int $changed) {
        return sourceSectionTitleBody($this$SettingsCard, $composer, $changed);
    }

    public static Unit welcomeNeverContent(Modifier it, Composer $composer, int $changed) {
        return welcomeNeverContentBody(it, $composer, $changed);
    }

    public static Unit copyQqGroup(Context context) {
        return copyQqGroupBody(context);
    }

    public static Unit openTraeLink(Context context) {
        return openTraeLinkBody(context);
    }

    public static Unit openHonorDuoLink(Context context) {
        return openHonorDuoLinkBody(context);
    }

    public static Unit openHonorDuoOneLink(Context context) {
        return openHonorDuoOneLinkBody(context);
    }

    public static Unit debugSectionTitle(ColumnScope $this$SettingsCard, Composer $composer, int $changed) {
        return debugSectionTitleBody($this$SettingsCard, $composer, $changed);
    }

    public static Unit usageSectionTitle(ColumnScope $this$SettingsCard, Composer $composer, int $changed) {
        return usageSectionTitleBody($this$SettingsCard, $composer, $changed);
    }

    /**
     * Writes true, so a body reading this state, such as aboutSectionContentBody, recomposes and
     * passes true to RewardQrDialog.
     */
    public static Unit showRewardDialog(MutableState rewardDialogShown$delegate) {
        return showRewardDialogBody(rewardDialogShown$delegate);
    }

    public static Unit conflictSectionTitle(ColumnScope $this$SettingsCard, Composer $composer, int $changed) {
        return conflictSectionTitleBody($this$SettingsCard, $composer, $changed);
    }

    public static Unit openHonorHookLink(Context context) {
        return openHonorHookLinkBody(context);
    }

    /**
     * Draws the welcome_never string as plain Text, or skips to the group end when the composer
     * says nothing changed.
     */
    private static final Unit welcomeNeverContentBody(Modifier it, Composer $composer, int $changed) {
        int $dirty = $changed;
        Composer composerImpl = $composer;
        if (composerImpl.shouldExecute(($dirty & 17) != 16, $dirty & 1)) {
            TextKt.Text(StringResources_androidKt.stringResource(R.string.welcome_never, composerImpl, 0), null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composerImpl,
                    0, 0, 262142);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /**
     * The header bodies differ only in the string resource handed to SectionTitle; passing 0 as
     * its flags leaves SectionTitle to compare the string itself.
     */
    private static final Unit creditsSectionTitleBody(ColumnScope $this$SettingsCard, Composer $composer, int $changed) {
        int $dirty = $changed;
        Composer composerImpl = $composer;
        if (composerImpl.shouldExecute(($dirty & 17) != 16, $dirty & 1)) {
            SettingsScreenKt.SectionTitle(StringResources_androidKt.stringResource(R.string.group_credits, composerImpl, 0), composerImpl, 0);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    private static final Unit conflictSectionTitleBody(ColumnScope $this$SettingsCard, Composer $composer, int $changed) {
        int $dirty = $changed;
        Composer composerImpl = $composer;
        if (composerImpl.shouldExecute(($dirty & 17) != 16, $dirty & 1)) {
            SettingsScreenKt.SectionTitle(StringResources_androidKt.stringResource(R.string.group_conflict, composerImpl, 0), composerImpl, 0);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /**
     * Draws the generic confirm string; the same skip rule as the other text bodies applies.
     */
    private static final Unit confirmContentBody(Modifier it, Composer $composer, int $changed) {
        int $dirty = $changed;
        Composer composerImpl = $composer;
        if (composerImpl.shouldExecute(($dirty & 17) != 16, $dirty & 1)) {
            TextKt.Text(StringResources_androidKt.stringResource(R.string.confirm, composerImpl, 0), null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composerImpl, 0,
                    0, 262142);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    private static final Unit debugSectionTitleBody(ColumnScope $this$SettingsCard, Composer $composer, int $changed) {
        int $dirty = $changed;
        Composer composerImpl = $composer;
        if (composerImpl.shouldExecute(($dirty & 17) != 16, $dirty & 1)) {
            SettingsScreenKt.SectionTitle(StringResources_androidKt.stringResource(R.string.group_debug, composerImpl, 0), composerImpl, 0);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    private static final Unit fontSectionTitleBody(ColumnScope $this$SettingsCard, Composer $composer, int $changed) {
        int $dirty = $changed;
        Composer composerImpl = $composer;
        if (composerImpl.shouldExecute(($dirty & 17) != 16, $dirty & 1)) {
            SettingsScreenKt.SectionTitle(StringResources_androidKt.stringResource(R.string.group_font, composerImpl, 0), composerImpl, 0);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    private static final Unit backupSectionTitleBody(ColumnScope $this$SettingsCard, Composer $composer, int $changed) {
        int $dirty = $changed;
        Composer composerImpl = $composer;
        if (composerImpl.shouldExecute(($dirty & 17) != 16, $dirty & 1)) {
            SettingsScreenKt.SectionTitle(StringResources_androidKt.stringResource(R.string.group_backup, composerImpl, 0), composerImpl, 0);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /**
     * Builds four credit rows in a fixed order. Each row's click handler sits in its own
     * remembered slot, and Compose matches slots by call order, so these blocks must run in the
     * same order on every pass and none may be made conditional.
     */
    private static final Unit creditsItemsBody(ColumnScope $this$SettingsCard, Composer $composer, int $changed) {
        int $dirty = $changed;
        Composer composerImpl = $composer;
        if (composerImpl.shouldExecute(($dirty & 17) != 16, $dirty & 1)) {
            // Context comes from the LocalContext composition local and is captured by every click
            // handler below.
            Context context = (Context) composerImpl.consume(AndroidCompositionLocals_androidKt.getLocalContext());
            String aVal = StringResources_androidKt.stringResource(R.string.credit_honorhook_summary, composerImpl, 0);
            // Every row takes the same margin from SettingsScreenKt.getSettingsItemMargin.
            PaddingValues lambda$1$0 = SettingsScreenKt.getSettingsItemMargin();
            // changedInstance compares by identity with the Context seen last time. On the first
            // run rememberedValue returns the Empty marker, so either condition creates a fresh
            // ContextLambda and stores it.
            boolean invalid$iv = composerImpl.changedInstance(context);
            Object it$iv$iv = composerImpl.rememberedValue();
            if (invalid$iv || it$iv$iv == Composer.Companion.getEmpty()) {
                it$iv$iv = new ContextLambda(context, (byte) 0);
                composerImpl.updateRememberedValue(it$iv$iv);
            }
            // The first three rows use literal titles with resource summaries; the fourth takes
            // both its title and its summary from resources.
            SettingsItemKt.SettingsItem("HonorHook", aVal, null, lambda$1$0, (Function0) it$iv$iv, false, composerImpl, 100663302, 3318);
            String aVal2 = StringResources_androidKt.stringResource(R.string.credit_honorduobar_summary, composerImpl, 0);
            PaddingValues lambda$3$0 = SettingsScreenKt.getSettingsItemMargin();
            boolean invalid$iv2 = composerImpl.changedInstance(context);
            Object it$iv$iv2 = composerImpl.rememberedValue();
            if (invalid$iv2 || it$iv$iv2 == Composer.Companion.getEmpty()) {
                it$iv$iv2 = new ContextLambda(context, (byte) 1);
                composerImpl.updateRememberedValue(it$iv$iv2);
            }
            SettingsItemKt.SettingsItem("HonorDuoBar", aVal2, null, lambda$3$0, (Function0) it$iv$iv2, false, composerImpl, 100663302, 3318);
            String aVal3 = StringResources_androidKt.stringResource(R.string.credit_honorduo_summary, composerImpl, 0);
            PaddingValues lambda$5$0 = SettingsScreenKt.getSettingsItemMargin();
            boolean invalid$iv3 = composerImpl.changedInstance(context);
            Object it$iv$iv3 = composerImpl.rememberedValue();
            if (invalid$iv3 || it$iv$iv3 == Composer.Companion.getEmpty()) {
                it$iv$iv3 = new ContextLambda(context, (byte) 2);
                composerImpl.updateRememberedValue(it$iv$iv3);
            }
            SettingsItemKt.SettingsItem("HonorDuo", aVal3, null, lambda$5$0, (Function0) it$iv$iv3, false, composerImpl, 100663302, 3318);
            String aVal4 = StringResources_androidKt.stringResource(R.string.credit_stacked_title, composerImpl, 0);
            String aVal5 = StringResources_androidKt.stringResource(R.string.credit_stacked_summary, composerImpl, 0);
            PaddingValues lambda$7$0 = SettingsScreenKt.getSettingsItemMargin();
            boolean invalid$iv4 = composerImpl.changedInstance(context);
            Object it$iv$iv4 = composerImpl.rememberedValue();
            if (invalid$iv4 || it$iv$iv4 == Composer.Companion.getEmpty()) {
                it$iv$iv4 = new ContextLambda(context, (byte) 3);
                composerImpl.updateRememberedValue(it$iv$iv4);
            }
            SettingsItemKt.SettingsItem(aVal4, aVal5, null, lambda$7$0, (Function0) it$iv$iv4, false, composerImpl, 100663296, 3318);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /**
     * Each open*LinkBody only forwards a fixed address to SettingsScreenKt.openLink and returns
     * Unit.INSTANCE; any handling of a failed open happens inside openLink.
     */
    private static final Unit openHonorHookLinkBody(Context context) {
        SettingsScreenKt.openLink(context, "https://code.example/dev-a/project-a");
        return Unit.INSTANCE;
    }

    private static final Unit openHonorDuoBarLinkBody(Context context) {
        SettingsScreenKt.openLink(context, "https://code.example/dev-b/project-b");
        return Unit.INSTANCE;
    }

    private static final Unit openHonorDuoLinkBody(Context context) {
        SettingsScreenKt.openLink(context, "https://code.example/dev-c/project-c");
        return Unit.INSTANCE;
    }

    private static final Unit openCoolapkFeedLinkBody(Context context) {
        SettingsScreenKt.openLink(context, "https://forum.example/feed/100001");
        return Unit.INSTANCE;
    }

    private static final Unit diagnosticsSectionTitleBody(ColumnScope $this$SettingsCard, Composer $composer, int $changed) {
        int $dirty = $changed;
        Composer composerImpl = $composer;
        if (composerImpl.shouldExecute(($dirty & 17) != 16, $dirty & 1)) {
            SettingsScreenKt.SectionTitle(StringResources_androidKt.stringResource(R.string.group_diagnostics, composerImpl, 0), composerImpl, 0);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    private static final Unit colorResetConfirmContentBody(Modifier it, Composer $composer, int $changed) {
        int $dirty = $changed;
        Composer composerImpl = $composer;
        if (composerImpl.shouldExecute(($dirty & 17) != 16, $dirty & 1)) {
            TextKt.Text(StringResources_androidKt.stringResource(R.string.color_reset_confirm, composerImpl, 0), null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null,
                    composerImpl, 0, 0, 262142);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /**
     * Places the static creditsItemsLambda inside an ItemGroup, so the four credit rows render
     * together in one group.
     */
    private static final Unit creditsSectionContentBody(ColumnScope $this$SettingsCard, Composer $composer, int $changed) {
        int $dirty = $changed;
        Composer composerImpl = $composer;
        if (composerImpl.shouldExecute(($dirty & 17) != 16, $dirty & 1)) {
            ItemGroupKt.ItemGroup(
                    null, creditsItemsLambda, composerImpl, 24576, 15);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /**
     * Hands the whole card content to SettingsScreenKt.LauncherIconCard with no change flags,
     * leaving it to decide what to redraw.
     */
    private static final Unit launcherIconContentBody(ColumnScope $this$SettingsCard, Composer $composer, int $changed) {
        int $dirty = $changed;
        Composer composerImpl = $composer;
        if (composerImpl.shouldExecute(($dirty & 17) != 16, $dirty & 1)) {
            SettingsScreenKt.LauncherIconCard(composerImpl, 0);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    private static final Unit launcherIconSectionTitleBody(ColumnScope $this$SettingsCard, Composer $composer, int $changed) {
        int $dirty = $changed;
        Composer composerImpl = $composer;
        if (composerImpl.shouldExecute(($dirty & 17) != 16, $dirty & 1)) {
            SettingsScreenKt.SectionTitle(StringResources_androidKt.stringResource(R.string.group_launcher_icon, composerImpl, 0), composerImpl, 0);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /**
     * Owns the reward-dialog state. It remembers a Boolean MutableState starting at false, builds
     * the item list lambda and the dialog callback over it, and reads it to decide what
     * RewardQrDialog receives.
     */
    private static final Unit aboutSectionContentBody(ColumnScope $this$SettingsCard, Composer $composer, int $changed) {
        int $dirty = $changed;
        Composer composerImpl = $composer;
        if (composerImpl.shouldExecute(($dirty & 17) != 16, $dirty & 1)) {
            // A new state is created only when the slot still holds the Empty marker, so the flag
            // survives recompositions of this body.
            Object it$iv = composerImpl.rememberedValue();
            if (it$iv == Composer.Companion.getEmpty()) {
                it$iv = SnapshotStateKt.mutableStateOf(Boolean.FALSE, SnapshotStateKt.structuralEqualityPolicy());
                composerImpl.updateRememberedValue(it$iv);
            }
            MutableState rewardDialogShown$delegate = (MutableState) it$iv;
            // rememberComposableLambda keeps one lambda instance across recompositions and
            // refreshes its block; that block captures the same state object.
            ItemGroupKt.ItemGroup(
                    null,
                    ComposableLambdaKt.rememberComposableLambda(53432062, true, new RewardStateLambda(rewardDialogShown$delegate, (byte) 2), composerImpl, 54),
                    composerImpl,
                    24576,
                    15);
            // Reading the value during composition subscribes this scope to the state, so any
            // write to it recomposes this body with the new value.
            boolean rewardDialogShown = rewardDialogShown(rewardDialogShown$delegate);
            // Remembered without a key: the callback is built once, which works because the state
            // object it captures is itself remembered above and does not change.
            Object it$iv2 = composerImpl.rememberedValue();
            if (it$iv2 == Composer.Companion.getEmpty()) {
                it$iv2 = new AboutStateLambda(rewardDialogShown$delegate, (byte) 10);
                composerImpl.updateRememberedValue(it$iv2);
            }
            // Example: once true is written, the next recomposition passes true here; once false
            // is written, it passes false.
            SettingsScreenKt.RewardQrDialog(rewardDialogShown, (Function0) it$iv2, composerImpl, 48);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /**
     * Unboxes the stored Boolean. A state made by aboutSectionContentBody starts as Boolean.FALSE,
     * so this never unboxes null for it.
     */
    private static final boolean rewardDialogShown(MutableState $this$rewardDialogShown$delegate) {
        return ((Boolean) $this$rewardDialogShown$delegate.getValue()).booleanValue();
    }

    /**
     * Boxes and stores the flag; showRewardDialogBody and hideRewardDialogBody both write through
     * this setter.
     */
    private static final void setRewardDialogShown(MutableState $this$rewardDialogShown$delegate, boolean value) {
        $this$rewardDialogShown$delegate.setValue(Boolean.valueOf(value));
    }

    /**
     * Builds five about rows in a fixed order. Four click handlers are ContextLambda objects
     * rebuilt when the Context instance changes, and the last is a keyless remembered
     * AboutStateLambda over the reward state passed in.
     */
    private static final Unit aboutItemsBody(MutableState rewardDialogShown$delegate, ColumnScope $this$SettingsCard, Composer $composer, int $changed) {
        int $dirty = $changed;
        Composer composerImpl = $composer;
        if (composerImpl.shouldExecute(($dirty & 17) != 16, $dirty & 1)) {
            Context context = (Context) composerImpl.consume(AndroidCompositionLocals_androidKt.getLocalContext());
            String aVal = StringResources_androidKt.stringResource(R.string.about_github_title, composerImpl, 0);
            PaddingValues lambda$1$0 = SettingsScreenKt.getSettingsItemMargin();
            boolean invalid$iv = composerImpl.changedInstance(context);
            Object it$iv$iv = composerImpl.rememberedValue();
            if (invalid$iv || it$iv$iv == Composer.Companion.getEmpty()) {
                it$iv$iv = new ContextLambda(context, (byte) 4);
                composerImpl.updateRememberedValue(it$iv$iv);
            }
            // This row's summary is a literal address string rather than a resource.
            SettingsItemKt.SettingsItem(
                    aVal,
                    "https://code.example/dev-d/project-d",
                    null,
                    lambda$1$0,
                    (Function0) it$iv$iv,
                    false,
                    composerImpl,
                    100666368,
                    3318);
            String aVal2 = StringResources_androidKt.stringResource(R.string.about_update_title, composerImpl, 0);
            String aVal3 = StringResources_androidKt.stringResource(R.string.about_update_summary, composerImpl, 0);
            PaddingValues lambda$3$0 = SettingsScreenKt.getSettingsItemMargin();
            boolean invalid$iv2 = composerImpl.changedInstance(context);
            Object it$iv$iv2 = composerImpl.rememberedValue();
            if (invalid$iv2 || it$iv$iv2 == Composer.Companion.getEmpty()) {
                it$iv$iv2 = new ContextLambda(context, (byte) 5);
                composerImpl.updateRememberedValue(it$iv$iv2);
            }
            SettingsItemKt.SettingsItem(
                    aVal2,
                    aVal3,
                    null,
                    lambda$3$0,
                    (Function0) it$iv$iv2,
                    false,
                    composerImpl,
                    100663296,
                    3318);
            String aVal4 = StringResources_androidKt.stringResource(R.string.about_qq_title, composerImpl, 0);
            String aVal5 = StringResources_androidKt.stringResource(R.string.about_qq_summary, composerImpl, 0);
            PaddingValues lambda$5$0 = SettingsScreenKt.getSettingsItemMargin();
            boolean invalid$iv3 = composerImpl.changedInstance(context);
            Object it$iv$iv3 = composerImpl.rememberedValue();
            if (invalid$iv3 || it$iv$iv3 == Composer.Companion.getEmpty()) {
                it$iv$iv3 = new ContextLambda(context, (byte) 6);
                composerImpl.updateRememberedValue(it$iv$iv3);
            }
            SettingsItemKt.SettingsItem(aVal4, aVal5, null, lambda$5$0, (Function0) it$iv$iv3, false, composerImpl, 100663296, 3318);
            String aVal6 = StringResources_androidKt.stringResource(R.string.about_trae_title, composerImpl, 0);
            String aVal7 = StringResources_androidKt.stringResource(R.string.about_trae_summary, composerImpl, 0);
            PaddingValues lambda$7$0 = SettingsScreenKt.getSettingsItemMargin();
            boolean invalid$iv4 = composerImpl.changedInstance(context);
            Object it$iv$iv4 = composerImpl.rememberedValue();
            if (invalid$iv4 || it$iv$iv4 == Composer.Companion.getEmpty()) {
                it$iv$iv4 = new ContextLambda(context, (byte) 7);
                composerImpl.updateRememberedValue(it$iv$iv4);
            }
            SettingsItemKt.SettingsItem(aVal6, aVal7, null, lambda$7$0, (Function0) it$iv$iv4, false, composerImpl, 100663296, 3318);
            String aVal8 = StringResources_androidKt.stringResource(R.string.about_reward_title, composerImpl, 0);
            String aVal9 = StringResources_androidKt.stringResource(R.string.about_reward_summary, composerImpl, 0);
            PaddingValues lambda$9$0 = SettingsScreenKt.getSettingsItemMargin();
            // No changedInstance check here: the handler captures only the reward state, so it is
            // created on the first run and then reused for as long as this slot exists.
            Object it$iv$iv5 = composerImpl.rememberedValue();
            if (it$iv$iv5 == Composer.Companion.getEmpty()) {
                it$iv$iv5 = new AboutStateLambda(rewardDialogShown$delegate, (byte) 11);
                composerImpl.updateRememberedValue(it$iv$iv5);
            }
            SettingsItemKt.SettingsItem(aVal8, aVal9, null, lambda$9$0, (Function0) it$iv$iv5, false, composerImpl, 905969664, 3318);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    private static final Unit openHonorDuoOneLinkBody(Context context) {
        SettingsScreenKt.openLink(context, "https://code.example/dev-d/project-d");
        return Unit.INSTANCE;
    }

    private static final Unit openReleasesLinkBody(Context context) {
        SettingsScreenKt.openLink(context, "https://code.example/dev-d/project-d/releases");
        return Unit.INSTANCE;
    }

    /**
     * Copies a fixed number as plain text under a fixed label. getSystemService can return null;
     * in that case nothing is copied, but the toast below is still shown.
     */
    private static final Unit copyQqGroupBody(Context context) {
        ClipboardManager cm = context.getSystemService(ClipboardManager.class);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText("QQ group", "100000000"));
        }
        // Uses context.getString rather than stringResource because this runs from a click,
        // outside composition.
        Toast.makeText(context, context.getString(R.string.about_qq_copied), Toast.LENGTH_SHORT).show();
        return Unit.INSTANCE;
    }

    /**
     * Passes a fixed address with query parameters to SettingsScreenKt.openLink.
     */
    private static final Unit openTraeLinkBody(Context context) {
        SettingsScreenKt.openLink(
                context,
                "https://www.trae.cn/events/code-fission/INVITE_CODE?utm_source=copy_link&utm_medium=code_fission");
        return Unit.INSTANCE;
    }

    private static final Unit showRewardDialogBody(MutableState rewardDialogShown$delegate) {
        setRewardDialogShown(rewardDialogShown$delegate, true);
        return Unit.INSTANCE;
    }

    private static final Unit hideRewardDialogBody(MutableState rewardDialogShown$delegate) {
        setRewardDialogShown(rewardDialogShown$delegate, false);
        return Unit.INSTANCE;
    }

    /**
     * Header for the source group; same skip flow as the other section titles.
     */
    private static final Unit sourceSectionTitleBody(ColumnScope $this$SettingsCard, Composer $composer, int $changed) {
        int $dirty = $changed;
        Composer composerImpl = $composer;
        if (composerImpl.shouldExecute(($dirty & 17) != 16, $dirty & 1)) {
            SettingsScreenKt.SectionTitle(StringResources_androidKt.stringResource(R.string.group_source, composerImpl, 0), composerImpl, 0);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /**
     * Header for the usage group; it is the only body in this file whose wrapper byte is 4.
     */
    private static final Unit usageSectionTitleBody(ColumnScope $this$SettingsCard, Composer $composer, int $changed) {
        int $dirty = $changed;
        Composer composerImpl = $composer;
        if (composerImpl.shouldExecute(($dirty & 17) != 16, $dirty & 1)) {
            SettingsScreenKt.SectionTitle(StringResources_androidKt.stringResource(R.string.group_usage, composerImpl, 0), composerImpl, 0);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /**
     * Getters return the static instances built at class load; callers reach them through
     * INSTANCE.
     */
    public final ComposableLambda getUsageSectionTitleLambda$app() {
        return usageSectionTitleLambda;
    }

    public final ComposableLambda getSourceSectionTitleLambda$app() {
        return sourceSectionTitleLambda;
    }

    public final ComposableLambda getCreditsSectionTitleLambda$app() {
        return creditsSectionTitleLambda;
    }

    public final ComposableLambda getConflictSectionTitleLambda$app() {
        return conflictSectionTitleLambda;
    }

    public final ComposableLambda getDebugSectionTitleLambda$app() {
        return debugSectionTitleLambda;
    }

    public final ComposableLambda getFontSectionTitleLambda$app() {
        return fontSectionTitleLambda;
    }

    public final ComposableLambda getBackupSectionTitleLambda$app() {
        return backupSectionTitleLambda;
    }

    public final ComposableLambda getCreditsItemsLambda$app() {
        return creditsItemsLambda;
    }

    public final ComposableLambda getCreditsSectionContentLambda$app() {
        return creditsSectionContentLambda;
    }

    public final ComposableLambda getConfirmContentLambda$app() {
        return confirmContentLambda;
    }

    public final ComposableLambda getColorResetConfirmContentLambda$app() {
        return colorResetConfirmContentLambda;
    }

    public final ComposableLambda getAboutSectionContentLambda$app() {
        return aboutSectionContentLambda;
    }

    public final ComposableLambda getDiagnosticsSectionTitleLambda$app() {
        return diagnosticsSectionTitleLambda;
    }

    public final ComposableLambda getLauncherIconContentLambda$app() {
        return launcherIconContentLambda;
    }

    public final ComposableLambda getLauncherIconSectionTitleLambda$app() {
        return launcherIconSectionTitleLambda;
    }

    public final ComposableLambda getWelcomeNeverContentLambda$app() {
        return welcomeNeverContentLambda;
    }
}
