/*
 * Supplies two RowScope content bodies, each drawing one localized confirm label, and two shared
 * ComposableLambda instances that the static initializer builds once and the $app getters return.
 * Each public static method forwards to its private body. The body draws the text only when the
 * composer reports that it must, and otherwise skips to the group end so the previous label stays.
 */
package io.github.bralefen.honorduo.ui;

import io.github.bralefen.honorduo.R;

import androidx.compose.foundation.layout.RowScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.ui.res.StringResources_androidKt;
import kotlin.Unit;
import unnamed.ContentLambda;
import unnamed.Texts;

public final class ComposableSingletons$ContentControlsKt {
    public static final ComposableSingletons$ContentControlsKt INSTANCE;

    private static ComposableLambda exclusiveSwitchConfirmContentLambda;

    private static ComposableLambda shadeWeatherConfirmContentLambda;

    static {
        INSTANCE = new ComposableSingletons$ContentControlsKt();
        // Each lambda gets a distinct key so Compose keeps their groups apart; both objects live
        // as long as the class does.
        exclusiveSwitchConfirmContentLambda = new ComposableLambdaImpl(162783419, false, new ContentLambda((byte) 9));
        shadeWeatherConfirmContentLambda = new ComposableLambdaImpl(16862015, false, new ContentLambda((byte) 10));
    }

    /**
     * Receiver is forwarded unchanged and never used by the body.
     */
    public static Unit shadeWeatherConfirmContent(RowScope it, Composer $composer, int $changed) {
        return shadeWeatherConfirmContentBody(it, $composer, $changed);
    }

    public static Unit exclusiveSwitchConfirmContent(RowScope it, Composer $composer, int $changed) {
        return exclusiveSwitchConfirmContentBody(it, $composer, $changed);
    }

    private static final Unit exclusiveSwitchConfirmContentBody(RowScope it, Composer $composer, int $changed) {
        int $dirty = $changed;
        Composer composerImpl = $composer;
        // When shouldExecute returns false, skipToGroupEnd moves past this group and keeps the
        // earlier output in place.
        if (composerImpl.shouldExecute(($dirty & 17) != 16, $dirty & 1)) {
            Texts.text(StringResources_androidKt.stringResource(R.string.exclusive_switch_confirm_action, composerImpl, 0), null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0,
                    null, composerImpl, 0, 0, 262142);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /**
     * Differs from exclusiveSwitchConfirmContentBody only in the string resource it reads.
     */
    private static final Unit shadeWeatherConfirmContentBody(RowScope it, Composer $composer, int $changed) {
        int $dirty = $changed;
        Composer composerImpl = $composer;
        if (composerImpl.shouldExecute(($dirty & 17) != 16, $dirty & 1)) {
            Texts.text(StringResources_androidKt.stringResource(R.string.shade_weather_opens_app_confirm_action, composerImpl, 0), null, 0L, 0L, null, null, 0L, null, 0L, 0, false,
                    0, 0, null, composerImpl, 0, 0, 262142);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    public final ComposableLambda getExclusiveSwitchConfirmContentLambda$app() {
        return exclusiveSwitchConfirmContentLambda;
    }

    public final ComposableLambda getShadeWeatherConfirmContentLambda$app() {
        return shadeWeatherConfirmContentLambda;
    }
}
