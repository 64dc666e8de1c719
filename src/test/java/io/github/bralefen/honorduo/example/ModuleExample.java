package io.github.bralefen.honorduo.example;

import android.content.SharedPreferences;

import io.github.libxposed.api.XposedFramework;
import io.github.libxposed.api.XposedInterface;
import io.github.libxposed.api.XposedModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The module's start: does the framework's part and no more. It reads
 * META-INF/xposed/java_init.list, creates each entry class on the stand-in framework, tells it
 * SystemUI's package is ready with a class loader, and prints HookReport's hook lines (OK/FAIL per
 * hook id). Run: mvn -q test -Dtest=ModuleExample
 */
@RunWith(RobolectricTestRunner.class)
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

    @Test
    public void run() throws Exception {
        XposedFramework framework = new XposedFramework(RuntimeEnvironment.getApplication());
        load(framework, ModuleExample.class.getClassLoader());
        for (String line : awaitReport(framework).getString("hooks", "").split("\n")) {
            System.out.println(line.replace("\t", "  "));
        }
    }
}
