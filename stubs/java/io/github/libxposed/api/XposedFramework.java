// Stand-in for the Xposed framework that loads libxposed modules: not the real framework.
// It keeps the hooks a module registers and runs them when a hooked method is called through
// call(); the remote preferences are one store per group, shared with the app's XposedService.
package io.github.libxposed.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Process;
import android.util.Log;

import io.github.libxposed.service.ProcessEntry;
import io.github.libxposed.service.XposedService;
import io.github.libxposed.service.XposedServiceHelper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class XposedFramework implements XposedInterface {
    public static final String NAME = "XposedFramework (stand-in)";
    public static final String VERSION = "1.0";
    public static final int API_VERSION = 102;
    private static final String TAG = "XposedFramework";

    private final Context context;
    private final long moduleVersion;
    private final List<String> scope;
    private final List<ProcessEntry> processes = new CopyOnWriteArrayList<>();
    private final Map<Method, List<Hooker>> hooks = new ConcurrentHashMap<>();

    /** Starts the framework for the module installed as context's package and binds its service to the app. */
    public XposedFramework(Context context) throws Exception {
        this.context = context;
        this.moduleVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
        this.scope = readList(context.getClassLoader(), "META-INF/xposed/scope.list");
        XposedServiceHelper.publish(new XposedService(this));
    }

    /** Lines of a module's META-INF/xposed list file, blanks left out. */
    public static List<String> readList(ClassLoader loader, String path) throws Exception {
        List<String> lines = new ArrayList<>();
        try (InputStream in = loader.getResourceAsStream(path)) {
            if (in == null) return lines;
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            for (String line; (line = reader.readLine()) != null; ) {
                if (!line.trim().isEmpty()) lines.add(line.trim());
            }
        }
        return lines;
    }

    /** Tells the module that a package in its scope is ready, as the framework does in that package's process. */
    public void packageReady(XposedModule module, String packageName, ClassLoader classLoader) {
        int state = ProcessEntry.UP_TO_DATE;
        try {
            module.onPackageReady(packageName, classLoader);
        } catch (Throwable t) {
            state = ProcessEntry.FAILED;
            Log.e(TAG, "module failed in " + packageName, t);
        }
        processes.add(new ProcessEntry(packageName, Process.myPid(), moduleVersion, state));
    }

    /** Calls origin as the hooked process would: its interceptors run in order, the last proceed() runs the original. */
    public Object call(Method origin, Object thisObject, Object... args) throws Throwable {
        List<Hooker> chain = hooks.get(origin);
        return new CallChain(origin, thisObject, args, chain != null ? chain : new ArrayList<>(), 0).proceed();
    }

    public List<ProcessEntry> processes() {
        return processes;
    }

    public List<String> scope() {
        return scope;
    }

    @Override
    public HookBuilder hook(Method origin) {
        return new HookBuilder() {
            private String id = origin.getName();

            @Override
            public HookBuilder setId(String id) {
                this.id = id;
                return this;
            }

            @Override
            public void intercept(Hooker hooker) {
                hooks.computeIfAbsent(origin, m -> new CopyOnWriteArrayList<>()).add(hooker);
                Log.i(TAG, "hook " + id + " -> " + origin.getDeclaringClass().getName() + "#" + origin.getName());
            }
        };
    }

    @Override
    public void log(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
    }

    @Override
    public SharedPreferences getRemotePreferences(String group) {
        // Each group maps to a private SharedPreferences file of context, which this side can
        // edit, whereas libxposed's remote preferences are read-only in hooked apps and are
        // written through XposedService.
        return context.getSharedPreferences("xposed_remote_" + group, Context.MODE_PRIVATE);
    }

    @Override
    public ApplicationInfo getModuleApplicationInfo() {
        return context.getApplicationInfo();
    }

    private static final class CallChain implements Chain {
        private final Method origin;
        private final Object thisObject;
        private final Object[] args;
        private final List<Hooker> hookers;
        private final int index;

        CallChain(Method origin, Object thisObject, Object[] args, List<Hooker> hookers, int index) {
            this.origin = origin;
            this.thisObject = thisObject;
            this.args = args;
            this.hookers = hookers;
            this.index = index;
        }

        @Override
        public Object proceed() throws Throwable {
            if (index < hookers.size()) {
                return hookers.get(index).intercept(new CallChain(origin, thisObject, args, hookers, index + 1));
            }
            try {
                origin.setAccessible(true);
                return origin.invoke(thisObject, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        }

        @Override
        public Object getArg(int index) {
            return args[index];
        }

        @Override
        public Object getThisObject() {
            return thisObject;
        }

        @Override
        public List<Object> getArgs() {
            return Arrays.asList(args);
        }
    }
}
