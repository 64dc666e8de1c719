// Stand-in for the libxposed API (io.github.libxposed.api.XposedInterface): not the real library.
// Only the members the module calls; XposedFramework does the work behind them.
package io.github.libxposed.api;

import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;

import java.lang.reflect.Method;
import java.util.List;

public interface XposedInterface {

    /** One hooked call as an interceptor sees it; proceed() runs the next interceptor, or the original. */
    interface Chain {
        Object proceed() throws Throwable;

        Object getArg(int index);

        Object getThisObject();

        List<Object> getArgs();
    }

    interface Hooker {
        Object intercept(Chain chain) throws Throwable;
    }

    interface HookBuilder {
        HookBuilder setId(String id);

        void intercept(Hooker hooker);
    }

    HookBuilder hook(Method origin);

    void log(int priority, String tag, String msg);

    SharedPreferences getRemotePreferences(String group);

    ApplicationInfo getModuleApplicationInfo();
}
