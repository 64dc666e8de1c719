package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.os.Build;

import io.github.bralefen.honorduo.render.TrioRenderer;
import io.github.bralefen.honorduo.ui.Route;
import io.github.bralefen.honorduo.ui.SettingsScreenKt;

import java.nio.ByteBuffer;
import java.util.LinkedHashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Stateless: classId alone picks the value. Branches 3, 5, 17, 21 and 23 build a new object on
 * each call, and any id above 25 returns Unit.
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
            case 3:
                return new pk1(new LinkedHashMap());
            case 4:
                return null;
            case 5:
                return new an1(0);
            case 6:
                return null;
            case 7:
                return SettingsScreenKt.glassIconButtonState();
            case 8:
                return SettingsScreenKt.settingsPanelState();
            case 9:
                return SettingsScreenKt.navigationTabRowHeight();
            case 10:
                return SettingsScreenKt.dockedNavigationBarState();
            case 11:
                return SettingsScreenKt.rememberSettingsState();
            case 12:
                return SettingsScreenKt.settingsListState();
            case 13:
                return SettingsScreenKt.settingsScreenState();
            case 14:
                return SettingsScreenKt.settingsHeaderState();
            case 15:
                return SettingsScreenKt.settingsPageIcon();
            case 16:
                return SettingsScreenKt.settingsPageSpec();
            case 17:
                byte[] maskBytes = (byte[]) ZenMask.mask$delegate.getValue();
                // Fails with NullPointerException here when the mask is null, before any bitmap is
                // allocated.
                maskBytes.getClass();
                // 512x512 single-channel alpha mask
                Bitmap bitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.ALPHA_8);
                bitmap.getClass();
                // ALPHA_8 uses one byte per pixel, so the mask needs at least 512 × 512 = 262,144
                // bytes; a shorter buffer makes copyPixelsFromBuffer throw.
                bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(maskBytes));
                s6 image = new s6(bitmap);
                // CLAMP on both axes repeats the edge pixels outside the 512-pixel square.
                Shader.TileMode tileMode = Shader.TileMode.CLAMP;
                BitmapShader bitmapShader = new BitmapShader(n5.l(image), tileMode, tileMode);
                // n1.i is applied only on API 33 and above; older devices get the shader without
                // it.
                if (Build.VERSION.SDK_INT >= 33) {
                    n1.i(bitmapShader);
                }
                return bitmapShader;
            case 18:
                return null;
            case 19:
                return null;
            case 20:
                return vz.a;
            case 21:
                // Fourteen entries that differ in the um1.l size. The second and tenth also pass a
                // non-default argument and a different last argument.
                return new u32(new t32(0L, um1.l(17), null, 0L, 0, 0L, 16777213), new t32(0L, um1.l(17), null, 0L, 0, um1.r(8589934592L, 1.2f), 16646141), new t32(0L, um1.l(16), null, 0L, 0, 0L, 16777213), new t32(0L, um1.l(14), null, 0L, 0, 0L, 16777213), new t32(0L, um1.l(17), null, 0L, 0, 0L, 16777213), new t32(0L, um1.l(13), null, 0L, 0, 0L, 16777213), new t32(0L, um1.l(11), null, 0L, 0, 0L, 16777213), new t32(0L, um1.l(17), null, 0L, 0, 0L, 16777213), new t32(0L, um1.l(16), null, 0L, 0, 0L, 16777213), new t32(0L, um1.l(14), qd0.j, 0L, 0, 0L, 16777209), new t32(0L, um1.l(32), null, 0L, 0, 0L, 16777213), new t32(0L, um1.l(24), null, 0L, 0, 0L, 16777213), new t32(0L, um1.l(20), null, 0L, 0, 0L, 16777213), new t32(0L, um1.l(18), null, 0L, 0, 0L, 16777213));
            case 22:
                return null;
            case 23:
                // -Float.MAX_VALUE is the most negative finite float, not negative infinity.
                return new i52(-Float.MAX_VALUE, 0.0f, 0.0f);
            case 24:
                return Boolean.TRUE;
            case 25:
                return TrioRenderer.boltInkWidth();
            default:
                return Unit.INSTANCE;
        }
    }
}
