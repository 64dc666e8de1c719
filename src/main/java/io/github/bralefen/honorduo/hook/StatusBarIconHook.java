/*
 * Intercepts drawable loading in the hooked process and swaps selected icons. Alarm and Bluetooth
 * icons can be blanked, and icons whose resource entry name matches a PNG in the module APK's wifi
 * or icons folder are replaced by that bitmap. install reads the initial flags and the module APK
 * path, then hooks two Resources methods and TypedArray.getDrawable; each hook lets the original
 * call run and then asks lookup for a replacement by entry name. The module APK is opened lazily,
 * and decoded bitmaps are cached per folder, keyed by entry name. updateConfig can change the
 * flags later without reinstalling the hooks.
 */
package io.github.bralefen.honorduo.hook;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import io.github.libxposed.api.XposedInterface;
import io.github.libxposed.api.XposedModule;
import io.github.bralefen.honorduo.model.TrioAppearance;
import io.github.bralefen.honorduo.model.TrioConfig;

import java.io.File;
import java.io.InputStream;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import kotlin.collections.ArraysKt;

public final class StatusBarIconHook {

    public static final StatusBarIconHook INSTANCE = new StatusBarIconHook();

    private static final String ASSET_WIFI_PREFIX = "assets/wifi/";
    private static final String ASSET_STATUS_PREFIX = "assets/icons/";
    private static final int BITMAP_IN_DENSITY = 480; // xxhdpi

    /**
     * Entry names blanked when sHideAlarm is set; they are matched by exact name, and only on the
     * getDrawable paths.
     */
    private static final Set<String> ALARM_ENTRIES = ArraysKt.toSet(new String[]{
            "stat_sys_alarm", "stat_sys_alarm_dim"
    });

    private static final Set<String> BLUETOOTH_ENTRIES = ArraysKt.toSet(new String[]{
            "stat_sys_data_bluetooth", "stat_sys_data_bluetooth_connected"
    });

    /**
     * Opened once by ensureZip and kept open for later lookups.
     */
    private static volatile ZipFile sModuleZip;
    private static volatile String sModuleApkPath;
    private static volatile boolean sWifiEnabled;
    private static volatile boolean sStatusEnabled;
    private static volatile boolean sHideAlarm;
    private static volatile boolean sHideBluetooth;

    /**
     * The caches are separate because the same entry name can exist in both asset folders. Only
     * successful decodes are stored, so a name with no asset is looked up in the zip again on
     * every call.
     */
    private static final ConcurrentHashMap<String, Bitmap> sWifiCache = new ConcurrentHashMap<>();
    private static final ConcurrentHashMap<String, Bitmap> sStatusCache = new ConcurrentHashMap<>();

    private StatusBarIconHook() {
    }

    /**
     * Double-checked on the volatile field so the APK is opened at most once. If the path is
     * unset, the file is missing or opening throws, null is returned without caching, and the next
     * call tries again.
     */
    private ZipFile ensureZip() {
        ZipFile z = sModuleZip;
        if (z != null) return z;
        synchronized (this) {
            z = sModuleZip;
            if (z != null) return z;
            String path = sModuleApkPath;
            if (path == null) return null;
            try {
                File f = new File(path);
                z = f.exists() ? new ZipFile(path) : null;
            } catch (Throwable t) {
                z = null;
            }
            if (z != null) sModuleZip = z;
            return z;
        }
    }

    /**
     * Builds the entry path as prefix + name + .png, so assets/wifi/ with name x gives
     * assets/wifi/x.png. Any error yields null, so the caller keeps the original drawable.
     */
    private Bitmap loadBitmap(ZipFile zip, String prefix, String entryName,
                              ConcurrentHashMap<String, Bitmap> cache) {
        try {
            ZipEntry e = zip.getEntry(prefix + entryName + ".png");
            if (e == null) return null;

            Bitmap bmp;
            try (InputStream is = zip.getInputStream(e)) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inDensity = BITMAP_IN_DENSITY;
                bmp = BitmapFactory.decodeStream(is, null, opts);
                if (bmp != null) {
                    cache.put(entryName, bmp);
                }
            }
            return bmp;
        } catch (Throwable t) {
            return null;
        }
    }

    private Bitmap getIcon(String prefix, String entryName,
                           ConcurrentHashMap<String, Bitmap> cache) {
        Bitmap cached = cache.get(entryName);
        if (cached != null) return cached;

        ZipFile zip = ensureZip();
        if (zip == null) return null;

        return loadBitmap(zip, prefix, entryName, cache);
    }

    /**
     * Replaces all four flags at once. The new values take effect on the next lookup, and cached
     * bitmaps are kept.
     */
    public void updateConfig(boolean wifi, boolean status, boolean alarm, boolean bluetooth) {
        sWifiEnabled = wifi;
        sStatusEnabled = status;
        sHideAlarm = alarm;
        sHideBluetooth = bluetooth;
    }

    /**
     * Falls back to the framework classes when Refl.cls cannot resolve them through the given
     * loader, and returns the sum of the three TrioHooks.hook results.
     */
    public int install(XposedModule module, ClassLoader classLoader) {
        TrioAppearance cfg = TrioConfig.appearance();
        sWifiEnabled = cfg.replaceWifiIcon;
        sStatusEnabled = cfg.replaceStatusIcon;
        sHideAlarm = cfg.hideAlarmIcon;
        sHideBluetooth = cfg.hideBluetoothIcon;
        // Must be set before any lookup can open the asset zip.
        sModuleApkPath = module.getModuleApplicationInfo().sourceDir;

        Class resourcesClass = Refl.cls(
                "android.content.res.Resources", classLoader);
        if (resourcesClass == null) resourcesClass = Resources.class;

        Class taClass = Refl.cls(
                "android.content.res.TypedArray", classLoader);
        if (taClass == null) taClass = TypedArray.class;

        int ok3 = TrioHooks.INSTANCE.hook(
                module,
                Refl.method(resourcesClass, "getDrawableForDensity",
                        new Class[]{
                                Integer.TYPE, Integer.TYPE,
                                Resources.Theme.class}),
                "honorduo-icon-drawable-density",
                StatusBarIconHook::hookGetDrawableForDensity
        );

        int ok2 = ok3 + TrioHooks.INSTANCE.hook(
                module,
                Refl.method(resourcesClass, "getDrawable",
                        new Class[]{Integer.TYPE, Resources.Theme.class}),
                "honorduo-icon-drawable",
                StatusBarIconHook::hookGetDrawable
        );

        int ok = ok2 + TrioHooks.INSTANCE.hook(
                module,
                Refl.method(taClass, "getDrawable",
                        new Class[]{Integer.TYPE}),
                "honorduo-icon-ta-drawable",
                StatusBarIconHook::hookTypedArrayGetDrawable
        );

        return ok;
    }


    /**
     * Always runs the original call first, so the real drawable is loaded even when it ends up
     * replaced. A non-Resources receiver or a non-Integer id returns that drawable unchanged.
     */
    private static Object hookGetDrawable(XposedInterface.Chain chain) throws Throwable {
        Object result = chain.proceed();
        Object thisRes = chain.getThisObject();
        Resources res = (thisRes instanceof Resources) ? (Resources) thisRes : null;
        if (res == null) return result;

        Object a0 = chain.getArg(0);
        Integer id = (a0 instanceof Integer) ? (Integer) a0 : null;
        if (id == null) return result;

        Drawable replacement = INSTANCE.lookup(res, id.intValue(), false);
        return replacement != null ? replacement : result;
    }

    /**
     * Same flow as hookGetDrawable; the density and theme arguments play no part in choosing the
     * replacement.
     */
    private static Object hookGetDrawableForDensity(XposedInterface.Chain chain) throws Throwable {
        Object result = chain.proceed();
        Object thisRes = chain.getThisObject();
        Resources res = (thisRes instanceof Resources) ? (Resources) thisRes : null;
        if (res == null) return result;

        Object a0 = chain.getArg(0);
        Integer id = (a0 instanceof Integer) ? (Integer) a0 : null;
        if (id == null) return result;

        Drawable replacement = INSTANCE.lookup(res, id.intValue(), false);
        return replacement != null ? replacement : result;
    }

    /**
     * The argument is an attribute index, so it is first mapped to a resource id. An index with no
     * resource id (0), or a failed mapping, keeps the original drawable.
     */
    private static Object hookTypedArrayGetDrawable(XposedInterface.Chain chain) throws Throwable {
        Object result = chain.proceed();
        Object thisTa = chain.getThisObject();
        TypedArray ta = (thisTa instanceof TypedArray) ? (TypedArray) thisTa : null;
        if (ta == null) return result;

        Object a0 = chain.getArg(0);
        Integer index = (a0 instanceof Integer) ? (Integer) a0 : null;
        if (index == null) return result;

        Object res;
        try {
            res = ta.getResourceId(index.intValue(), 0);
        } catch (Throwable t) {
            res = null;
        }
        Integer resIdObj = (res instanceof Integer) ? (Integer) res : null;
        int resId = (resIdObj != null) ? resIdObj.intValue() : 0;
        if (resId == 0) return result;

        // This path only ever replaces Wi-Fi icons, so it exits early when that feature is off.
        if (!sWifiEnabled) return result;
        Resources r = ta.getResources();

        Drawable replacement = INSTANCE.lookup(r, resId, true);
        return replacement != null ? replacement : result;
    }

    /**
     * Resolves resId to its entry name and picks by priority: blanking first, then a Wi-Fi asset,
     * then a status asset. For example, with sHideAlarm and sWifiEnabled set, stat_sys_alarm
     * requested through getDrawable gives a transparent drawable. Through TypedArray it skips
     * blanking and returns a bitmap only if wifi/stat_sys_alarm.png exists.
     */
    private Drawable lookup(Resources res, int resId, boolean isTypedArrayPath) {
        // Skips the name lookup entirely when every feature is off.
        if (!sWifiEnabled && !sStatusEnabled && !sHideAlarm && !sHideBluetooth) return null;

        Object nameObj;
        try {
            nameObj = res.getResourceEntryName(resId);
        } catch (Throwable t) {
            nameObj = null;
        }
        String name = (nameObj instanceof String) ? (String) nameObj : null;
        if (name == null) return null;

        // --- Priority 1: Hide specific icons (getDrawable path only, not TypedArray) ---
        if (!isTypedArrayPath) {
            if (sHideAlarm && ALARM_ENTRIES.contains(name)) {
                return new ColorDrawable(Color.TRANSPARENT);
            }
            if (sHideBluetooth && BLUETOOTH_ENTRIES.contains(name)) {
                return new ColorDrawable(Color.TRANSPARENT);
            }
        }

        // Once blanking has been checked, there is nothing more to try if both asset replacements
        // are off.
        if (!sWifiEnabled && !sStatusEnabled) return null;
        // From this point: if TypedArray, only handle WiFi. If normal, handle WiFi + status icons.

        if (sWifiEnabled) {
            Bitmap wifiBmp = getIcon(ASSET_WIFI_PREFIX, name, sWifiCache);
            // Each call wraps the cached bitmap in a new BitmapDrawable tied to the caller's
            // Resources.
            if (wifiBmp != null) return new BitmapDrawable(res, wifiBmp);
        }

        if (!isTypedArrayPath && sStatusEnabled) {
            Bitmap statusBmp = getIcon(ASSET_STATUS_PREFIX, name, sStatusCache);
            if (statusBmp != null) return new BitmapDrawable(res, statusBmp);
        }

        return null;
    }
}
