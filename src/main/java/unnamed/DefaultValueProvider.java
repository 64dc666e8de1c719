package unnamed;

import io.github.bralefen.honorduo.ui.Route;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import top.yukonga.miuix.kmp.theme.TextStylesKt;

/**
 * Stateless: classId alone picks the value. Branch 21 builds a new object on each call, and an id
 * with no branch returns Unit.
 */
public final class DefaultValueProvider implements Function0 {
    public final byte classId;

    public DefaultValueProvider(byte b) {
        this.classId = b;
    }

    @Override
    public final Object invoke() {
        switch (this.classId) {
            case 0:
                return Route.About.createSerializer();
            case 1:
                return Route.Layout.createSerializer();
            case 2:
                return Route.Settings.createSerializer();
            case 4:
                return null;
            case 6:
                return null;
            case 18:
                return null;
            case 19:
                return null;
            case 21:
                // Fourteen entries that differ in size: the miuix default text styles.
                return TextStylesKt.defaultTextStyles();
            case 22:
                return null;
            case 24:
                return Boolean.TRUE;
            default:
                return Unit.INSTANCE;
        }
    }
}
