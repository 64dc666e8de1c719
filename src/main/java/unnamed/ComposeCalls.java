/*
 * Static entry points that call Compose and miuix functions with an explicit Composer argument, so
 * that Kotlin holders such as the ones in DrawingAliases can get composable results through plain
 * calls. Most methods pass the given composer straight on, together with a fixed or passed-through
 * changed value. A few build layout objects, modifiers or scopes without composing anything.
 */
package unnamed;

import androidx.compose.foundation.DarkThemeKt;
import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.ColumnKt;
import androidx.compose.foundation.layout.RowKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.runtime.saveable.RememberSaveableKt;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.graphics.painter.Painter;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.res.PainterResources_androidKt;
import androidx.compose.ui.res.StringResources_androidKt;
import kotlin.jvm.functions.Function0;

/**
 * The composable functions that return a value, called with the caller's composer, for the Kotlin holders of
 * ui/DrawingScreenKt.kt (Kotlin source can't pass a composer to a composable; Java calls their JVM shape).
 */
public final class ComposeCalls {
    private ComposeCalls() { }

    public static String string(int id, Composer composer) {
        // Reads the string through the resources of the current composition, so it must be called
        // during one.
        return StringResources_androidKt.stringResource(id, composer, 0);
    }

    public static String formattedString(int id, Object[] args, Composer composer) {
        return StringResources_androidKt.stringResource(id, args, composer, 0);
    }

    public static Painter painter(int id, Composer composer) {
        return PainterResources_androidKt.painterResource(id, composer, 0);
    }

    public static boolean isDark(Composer composer) {
        return DarkThemeKt.isSystemInDarkTheme(composer, 0);
    }

    public static ComposableLambda rememberLambda(int key, Object block, Composer composer) {
        // Remembers a composable lambda under the key with tracking on; the same key across
        // recompositions gives back the same ComposableLambda.
        return ComposableLambdaKt.rememberComposableLambda(key, true, block, composer, 54);
    }

    public static Object rememberSaveable(Object[] inputs, Function0<?> init, Composer composer, int changed) {
        return RememberSaveableKt.rememberSaveable(inputs, init, composer, changed);
    }

    public static MeasurePolicy columnPolicy(Arrangement.Vertical arrangement, Alignment.Horizontal alignment, Composer composer, int changed) {
        return ColumnKt.columnMeasurePolicy(arrangement, alignment, composer, changed);
    }

    public static MeasurePolicy rowPolicy(Arrangement.Horizontal arrangement, Alignment.Vertical alignment, Composer composer, int changed) {
        return RowKt.rowMeasurePolicy(arrangement, alignment, composer, changed);
    }

    /** Row/ColumnScope.weight's element and the Column scope, which Kotlin source can't name (internal). */
    public static androidx.compose.ui.Modifier weight(float weight, boolean fill) {
        // Note the argument order: weight comes first and fill second, while vr0 and
        // WeightModifier take fill first and swap the two back here.
        return new androidx.compose.foundation.layout.LayoutWeightElement(weight, fill);
    }

    public static androidx.compose.foundation.layout.ColumnScope columnScope() {
        return androidx.compose.foundation.layout.ColumnScopeInstance.INSTANCE;
    }

    public static int updateChangedFlags(int flags) {
        return androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(flags);
    }

    public static MeasurePolicy boxPolicy(Alignment alignment, boolean propagateMinConstraints) {
        // For the same alignment and flag, the box layout may return a cached policy instead of
        // building a new one.
        return androidx.compose.foundation.layout.BoxKt.maybeCachedBoxMeasurePolicy(alignment, propagateMinConstraints);
    }

    public static androidx.compose.foundation.ScrollState rememberScrollState(Composer composer) {
        // The state starts at scroll offset 0.
        return androidx.compose.foundation.ScrollKt.rememberScrollState(0, composer, 0, 1);
    }

    public static top.yukonga.miuix.kmp.basic.ButtonColors primaryButtonColors(Composer composer) {
        return top.yukonga.miuix.kmp.basic.ButtonDefaults.INSTANCE.buttonColorsPrimary(composer, 0);
    }

    /** A ComposableLambda is a Function3 too; Java hands it on as one without Kotlin's arity check. */
    @SuppressWarnings("unchecked")
    public static kotlin.jvm.functions.Function3<Object, Object, Object, Object> rememberContent(int key, Object block, Composer composer) {
        // The same object that rememberLambda returns, only typed as a three-argument function.
        return (kotlin.jvm.functions.Function3) rememberLambda(key, block, composer);
    }
}
