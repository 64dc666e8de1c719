// Stand-in for the libxposed service (io.github.libxposed.service.XposedService): not the real
// library. The app's handle on the framework: the same remote preferences the module reads, the
// module's scope and the processes it is loaded in.
package io.github.libxposed.service;

import android.content.SharedPreferences;

import io.github.libxposed.api.XposedFramework;

import java.util.List;

public final class XposedService {
    private final XposedFramework framework;

    public XposedService(XposedFramework framework) {
        this.framework = framework;
    }

    public SharedPreferences getRemotePreferences(String group) {
        return framework.getRemotePreferences(group);
    }

    public List<ProcessEntry> processes() {
        return framework.processes();
    }

    public List<String> scope() {
        return framework.scope();
    }

    public String frameworkName() {
        return XposedFramework.NAME;
    }

    public String frameworkVersion() {
        return XposedFramework.VERSION;
    }

    public int apiVersion() {
        return XposedFramework.API_VERSION;
    }
}
