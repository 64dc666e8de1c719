package io.github.bralefen.honorduo

import io.github.bralefen.honorduo.hook.TrioHooks
import io.github.libxposed.api.XposedInterface
import io.github.libxposed.api.XposedModule

/** The module's entry (META-INF/xposed/java_init.list): installs the hooks once SystemUI is ready. */
class HonorDuoModule(base: XposedInterface) : XposedModule(base) {

    override fun onPackageReady(packageName: String, classLoader: ClassLoader) {
        if (packageName == "com.android.systemui") TrioHooks.install(this, classLoader)
    }
}
