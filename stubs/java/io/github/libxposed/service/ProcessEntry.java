// Stand-in for the libxposed service's record of a process the module is loaded in: not the real
// library. state: 1 up to date, 2 stale, 3 reloading, 4 failed.
package io.github.libxposed.service;

public final class ProcessEntry {
    public static final int UP_TO_DATE = 1;
    public static final int FAILED = 4;

    public final String name;
    public final int pid;
    public final long version;
    public final int state;

    public ProcessEntry(String name, int pid, long version, int state) {
        this.name = name;
        this.pid = pid;
        this.version = version;
        this.state = state;
    }
}
