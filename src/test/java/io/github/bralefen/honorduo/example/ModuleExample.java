package io.github.bralefen.honorduo.example;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.telephony.SubscriptionManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.systemui.SystemUiContext;
import com.android.systemui.battery.HwStatusBarBatteryView;
import com.android.systemui.statusbar.HwStatusbarContents;
import com.android.systemui.statusbar.HwSystemIcons;
import com.android.systemui.statusbar.SignalClusterView;
import com.android.systemui.statusbar.SignalUnitNormalView;
import com.android.systemui.time.HwStatusBarClock;
import com.android.systemui.utils.HnSignalUtils;
import com.hihonor.android.weather.WeatherProvider;

import io.github.bralefen.honorduo.hook.ScreenStateTracker$start$receiver$1;
import io.github.bralefen.honorduo.hook.StatusBarRowManager;
import io.github.bralefen.honorduo.hook.WeatherManager;
import io.github.bralefen.honorduo.render.GlyphView;
import io.github.bralefen.honorduo.render.TrioZones;
import io.github.bralefen.honorduo.ui.SettingsRepository;
import io.github.libxposed.api.XposedFramework;
import io.github.libxposed.api.XposedInterface;
import io.github.libxposed.api.XposedModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import static org.robolectric.Shadows.shadowOf;

/**
 * The module's start: does the framework's part and no more. It reads
 * META-INF/xposed/java_init.list, creates each entry class on the stand-in framework, tells it
 * SystemUI's package is ready with a class loader, and prints HookReport's hook lines (OK/FAIL per
 * hook id). Then it plays SystemUI (the stand-in in stubs/com/android/systemui): inflates the status
 * bar, attaches and lays it out, makes the calls the hooks intercept, prints the row and writes it
 * to target/statusbar.png. Run: mvn -q test -Dtest=ModuleExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xxhdpi")
public class ModuleExample {
    public static final String SYSTEMUI = "com.android.systemui";

    /** Loads the module's entry classes into SystemUI on the framework. */
    public static List<XposedModule> load(XposedFramework framework, ClassLoader systemUi) throws Exception {
        List<XposedModule> modules = new ArrayList<>();
        ClassLoader moduleLoader = ModuleExample.class.getClassLoader();
        for (String entry : XposedFramework.readList(moduleLoader, "META-INF/xposed/java_init.list")) {
            XposedModule module = (XposedModule) moduleLoader.loadClass(entry)
                    .getConstructor(XposedInterface.class).newInstance(framework);
            framework.packageReady(module, SYSTEMUI, systemUi);
            modules.add(module);
        }
        return modules;
    }

    /** HookReport writes from its own thread; its last write is the one whose log has the install line. */
    public static SharedPreferences awaitReport(XposedFramework framework) throws InterruptedException {
        SharedPreferences report = framework.getRemotePreferences("diagnostics");
        for (int i = 0; i < 200 && !report.getString("logs", "").contains("installed, hooks="); i++) {
            Thread.sleep(50);
        }
        return report;
    }

    /** SystemUI with the module loaded: the status bar inflated, attached and laid out. */
    public static final class SystemUi {
        public final Context app = RuntimeEnvironment.getApplication();
        public final SettingsRepository settings = new SettingsRepository(app);
        public final XposedFramework framework;
        public final Context context = new SystemUiContext(app);
        public final HwStatusbarContents contents = HwStatusbarContents.inflate(context);
        public final HwSystemIcons row = find(contents, HwSystemIcons.class);
        public final HwStatusBarBatteryView battery = find(contents, HwStatusBarBatteryView.class);
        public final HwStatusBarClock clock = find(contents, HwStatusBarClock.class);
        public final SignalClusterView cluster = find(contents, SignalClusterView.class);
        public final LinearLayout root = new LinearLayout(app);

        public SystemUi() throws Throwable {
            Robolectric.setupContentProvider(WeatherProvider.class, WeatherProvider.AUTHORITY);
            SubscriptionManager sims = app.getSystemService(SubscriptionManager.class);
            shadowOf(sims).setActiveSubscriptionInfos(SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).buildSubscriptionInfo(),
                    SubscriptionInfoBuilder.newBuilder().setId(2).setSimSlotIndex(1).buildSubscriptionInfo());
            framework = new XposedFramework(app);
            framework.getModuleApplicationInfo().sourceDir = moduleApk();
            settings.setRingPartPosition(TrioZones.Part.MOBILE, 1);
            settings.setRingPartPosition(TrioZones.Part.VALUE, 2);
            settings.setWifiPosition(3);
            settings.setClockDate(true);
            settings.setClockWeekday(true);
            settings.setClockLunar(true);
            settings.setClockWeather(true);
            settings.setHideAlarmIcon(true);
            load(framework, ModuleExample.class.getClassLoader());
            // Inflate: SystemUI's views finish inflating.
            for (View v : Arrays.asList(battery, row, cluster)) call(v, "onFinishInflate");
            // Attach to a window, then the attach calls the hooks intercept.
            root.setOrientation(LinearLayout.VERTICAL);
            int barHeight = app.getResources().getDimensionPixelSize(
                    app.getResources().getIdentifier("status_bar_height", "dimen", "android"));
            root.addView(contents, new LinearLayout.LayoutParams(-1, barHeight));
            Robolectric.buildActivity(Activity.class).setup().get().setContentView(root);
            for (View v : Arrays.asList(contents, row, clock, cluster)) call(v, "onAttachedToWindow");
            // SystemUI's signal and battery updates.
            framework.call(setIcon(), null, cluster.findViewById(SystemUiContext.id("wifi_combo")), SystemUiContext.id("stat_sys_wifi_signal_3"));
            signal("stat_sys_signal_4", "stat_sys_data_fully_connected_5g");
            battery.mLevel = 76;
            call(battery, "onBatteryUpdate");
            for (int i = 0; i < 100 && WeatherManager.INSTANCE.getData() == null; i++) Thread.sleep(20);
            layout();
        }

        /** SystemUI shows each SIM's bars and network type. */
        public void signal(String bars, String type) throws Throwable {
            for (SignalUnitNormalView unit : units()) {
                framework.call(setIcon(), null, unit.findViewById(SystemUiContext.id("mobile_signal")), SystemUiContext.id(bars));
                framework.call(setIcon(), null, unit.findViewById(SystemUiContext.id("mobile_signal_type")), SystemUiContext.id(type));
                call(unit, "updateView", unit.findViewById(SystemUiContext.id("mobile_type")), SystemUiContext.id(type));
            }
        }

        public static Method setIcon() throws NoSuchMethodException {
            return HnSignalUtils.class.getMethod("setIconForView", ImageView.class, int.class);
        }

        /** Calls target's method as SystemUI does, through the framework, so the hooks run. */
        public Object call(Object target, String name, Object... args) throws Throwable {
            for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
                for (Method m : c.getDeclaredMethods()) {
                    if (m.getName().equals(name) && m.getParameterCount() == args.length) return framework.call(m, target, args);
                }
            }
            throw new NoSuchMethodException(name);
        }

        /** Lets SystemUI's main looper run what is posted, then lays the row out and syncs it. */
        public void layout() throws Throwable {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            call(row, "onLayout", true, row.getLeft(), row.getTop(), row.getRight(), row.getBottom());
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }

        /** The system tells SystemUI the screen went on or off. */
        public void screen(boolean on) throws Throwable {
            new ScreenStateTracker$start$receiver$1().onReceive(app, new Intent(on ? Intent.ACTION_SCREEN_ON : Intent.ACTION_SCREEN_OFF));
            layout();
        }

        public List<SignalUnitNormalView> units() {
            List<SignalUnitNormalView> units = new ArrayList<>();
            ViewGroup combo = cluster.findViewById(SystemUiContext.id("mobile_combo"));
            for (int i = 0; i < combo.getChildCount(); i++) units.add((SignalUnitNormalView) combo.getChildAt(i));
            return units;
        }

        public GlyphView glyph() {
            StatusBarRowManager.Host host = StatusBarRowManager.INSTANCE.find(row);
            return host != null ? host.getRow() : null;
        }

        /** The status bar drawn over a dark wallpaper. */
        public Bitmap draw() {
            Bitmap bitmap = Bitmap.createBitmap(contents.getWidth(), contents.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(0xff263238);
            contents.draw(canvas);
            return bitmap;
        }

        public File png(String name) throws Exception {
            File file = new File("target/" + name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                draw().compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return file;
        }
    }

    /** The module APK the framework hands the module: the build's resources.apk, which holds src/main/assets. */
    static String moduleApk() throws Exception {
        Properties config = new Properties();
        try (InputStream in = ModuleExample.class.getClassLoader().getResourceAsStream("com/android/tools/test_config.properties")) {
            config.load(in);
        }
        return config.getProperty("android_resource_apk");
    }

    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (!(view instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    static void print(View view, String indent) {
        String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + (view.getVisibility() == View.VISIBLE ? "" : " (gone)")
                + " " + view.getWidth() + "x" + view.getHeight() + (view.getAlpha() < 1f ? " alpha " + view.getAlpha() : ""));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }

    @Test
    public void run() throws Throwable {
        SystemUi ui = new SystemUi();
        for (String line : awaitReport(ui.framework).getString("hooks", "").split("\n")) {
            System.out.println(line.replace("\t", "  "));
        }
        print(ui.contents, "");
        System.out.println("wrote " + ui.png("statusbar.png"));
    }
}
