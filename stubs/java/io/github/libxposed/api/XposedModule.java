// Stand-in for the libxposed API (io.github.libxposed.api.XposedModule): not the real library.
// A module's entry class extends it; the framework creates the entry with itself as base and calls
// onPackageReady for each package in the module's scope.
package io.github.libxposed.api;

import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;

import java.lang.reflect.Method;

public abstract class XposedModule implements XposedInterface {
    private final XposedInterface base;

    public XposedModule(XposedInterface base) {
        this.base = base;
    }

    public void onPackageReady(String packageName, ClassLoader classLoader) {
    }

    @Override
    public HookBuilder hook(Method origin) {
        return base.hook(origin);
    }

    @Override
    public void log(int priority, String tag, String msg) {
        base.log(priority, tag, msg);
    }

    @Override
    public SharedPreferences getRemotePreferences(String group) {
        return base.getRemotePreferences(group);
    }

    @Override
    public ApplicationInfo getModuleApplicationInfo() {
        return base.getModuleApplicationInfo();
    }
}
