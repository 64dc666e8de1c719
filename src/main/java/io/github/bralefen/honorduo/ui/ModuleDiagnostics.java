/*
 * Builds a diagnostics report and turns it into shareable plain text. collect gathers device facts
 * from Build, system properties and the package manager. It gathers framework facts from the
 * XposedService, plus a snapshot of string values read first from the app's own diagnostics prefs
 * file and otherwise from the service's remote preferences. Every outside call is wrapped, so a
 * missing service, absent package or unreadable file yields an empty value or a placeholder string
 * instead of an exception. exportText then renders the resulting DiagnosticsData into titled
 * sections, with the snapshot's hooks, stacked and logs entries parsed line by line.
 */
package io.github.bralefen.honorduo.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Xml;

import io.github.bralefen.honorduo.R;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

import io.github.libxposed.service.ProcessEntry;
import io.github.libxposed.service.XposedService;

import kotlin.Result.Failure;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.collections.MapsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class ModuleDiagnostics {
    public static final int $stable = 8;
    @Deprecated
    public static final String SYSTEMUI = "com.android.systemui";
    private static final Companion Companion = new Companion(null);

    /**
     * The context supplies string resources, the package manager and the data dir. The service may
     * be null, and every use checks for that and falls back to the not-connected text or an empty
     * list.
     */
    private final Context context;
    private final XposedService service;

    public ModuleDiagnostics(Context context, XposedService service) {
        this.context = context;
        this.service = service;
    }

    /**
     * Assembles three row groups plus parsed hook, stacked and log lists, stamped with the current
     * wall-clock time. The snapshot is read once at the start, so every later key lookup uses the
     * same map.
     */
    public final DiagnosticsData collect() {
        Map<String, String> prefs = readSnapshot();
        Object processesResult;
        // A throwing service call becomes a Failure marker and is then treated like a null result,
        // so a null service and a failing one both end up as an empty process list.
        try {
            XposedService svc = this.service;
            processesResult = svc != null ? svc.processes() : null;
        } catch (Throwable th) {
            processesResult = new Failure(th);
        }
        List processes = (List) (processesResult instanceof Failure ? null : processesResult);
        if (processes == null) {
            processes = EmptyList.INSTANCE;
        }
        Object baselineResult;
        try {
            XposedService svc2 = this.service;
            baselineResult = svc2 != null ? svc2.scope() : null;
        } catch (Throwable th2) {
            baselineResult = new Failure(th2);
        }
        List baseline = (List) (baselineResult instanceof Failure ? null : baselineResult);
        if (baseline == null) {
            baseline = EmptyList.INSTANCE;
        }
        // Only the first process named exactly like the SystemUI package is kept; it drives the
        // targets row below, while all other processes get rows of their own.
        ProcessEntry systemUi = null;
        for (Object element : processes) {
            ProcessEntry entry = (ProcessEntry) element;
            if (Intrinsics.areEqual(entry.name, SYSTEMUI)) {
                systemUi = entry;
                break;
            }
        }
        boolean inBaseline = false;
        for (Object element : baseline) {
            String scopeEntry = (String) element;
            // Scope counts as covering SystemUI only if it lists the package itself.
            if (Intrinsics.areEqual(scopeEntry, SYSTEMUI)) {
                inBaseline = true;
                break;
            }
        }
        ArrayList<DiagRow> deviceRows = new ArrayList<>(5);
        deviceRows.add(new DiagRow(str(R.string.diag_label_vendor), Build.MANUFACTURER));
        deviceRows.add(new DiagRow(str(R.string.diag_label_model), Build.MODEL + " (" + Build.DEVICE + ')'));
        deviceRows.add(new DiagRow(str(R.string.diag_label_android), Build.VERSION.RELEASE + " (SDK " + Build.VERSION.SDK_INT + ')'));
        String str = magicOs();
        if (str == null) {
            str = str(R.string.diag_unavailable);
        }
        deviceRows.add(new DiagRow(str(R.string.diag_label_magicos), str));
        deviceRows.add(new DiagRow(str(R.string.diag_label_systemui), systemUiVersion()));
        ArrayList<DiagRow> moduleRows = new ArrayList<>(3);
        // The version code in this row is the same 177 that a loaded SystemUI process must report
        // below to count as current.
        moduleRows.add(new DiagRow(str(R.string.diag_label_module_version), "1.1.16 (177)"));
        moduleRows.add(new DiagRow(str(R.string.diag_label_package), this.context.getPackageName()));
        // Snapshot rows are optional: a missing installed key simply adds no row.
        String installed = prefs.get("installed");
        if (installed != null) {
            moduleRows.add(new DiagRow(str(R.string.diag_label_snapshot), installed));
        }
        String stamp = prefs.get("stamp");
        if (stamp != null) {
            // A stamp that is not a whole number, for example "abc", parses to null and the time
            // row is dropped rather than shown wrong.
            Long longOrNull = StringsKt.toLongOrNull(stamp);
            if (longOrNull != null) {
                moduleRows.add(new DiagRow(str(R.string.diag_snapshot_time), formatTime(longOrNull.longValue())));
            }
        }
        ArrayList<DiagRow> frameworkRows = new ArrayList<>(4);
        // Framework name, version and API level are read only when a service is present; with a
        // null service the row shows the not-connected text.
        frameworkRows.add(new DiagRow(str(R.string.diag_label_framework), this.service != null ? this.service.frameworkName() + " " + this.service.frameworkVersion() + " (API " + this.service.apiVersion() + ')' : str(R.string.diag_not_connected)));
        frameworkRows.add(new DiagRow(str(R.string.diag_label_scope_systemui), str(inBaseline ? R.string.diag_scope_yes : R.string.diag_scope_no)));
        // An empty scope list, whether truly empty or the fallback after a null or failing
        // service, shows as unavailable; otherwise entries are joined with ", " and no limit, so
        // [a, b] becomes "a, b".
        frameworkRows.add(new DiagRow(str(R.string.diag_label_scope), baseline.isEmpty() ? str(R.string.diag_unavailable) : CollectionsKt.joinToString(baseline, ", ", "", "", -1, "...", null)));
        String targets;
        // Three outcomes: no SystemUI process at all, one whose version differs from 177 (shown
        // with that version, e.g. 170), or a matching one shown with its PID and version.
        if (systemUi == null) {
            targets = str(R.string.diag_target_missing);
        } else if (systemUi.version != 177L) {
            targets = str(R.string.diag_target_stale, String.valueOf(systemUi.version));
        } else {
            targets = str(R.string.diag_target_loaded, String.valueOf(systemUi.pid), String.valueOf(systemUi.version));
        }
        frameworkRows.add(new DiagRow(str(R.string.diag_label_targets), targets));
        ArrayList others = new ArrayList();
        for (Object element : processes) {
            if (!Intrinsics.areEqual(((ProcessEntry) element).name, SYSTEMUI)) {
                others.add(element);
            }
        }
        for (Object element : others) {
            ProcessEntry p = (ProcessEntry) element;
            int state = p.state;
            // state codes 1..4, anything else has no state
            String stateName = state != 1 ? state != 2 ? state != 3 ? state != 4 ? "null" : "FAILED" : "RELOADING" : "STALE" : "UP_TO_DATE";
            // Each row is labelled with the process name and reads like "PID 4321 · STALE · v176";
            // rows keep the order in which the service returned the processes.
            frameworkRows.add(new DiagRow(p.name, "PID " + p.pid + " · " + stateName + " · v" + p.version));
        }
        // Any of these keys may be absent; parseHooks and toLines turn null into an empty list.
        List<DiagHook> hooks = parseHooks(prefs.get("hooks"));
        List<String> stacked = toLines(prefs.get("stacked"));
        List<String> logs = toLines(prefs.get("logs"));
        return new DiagnosticsData(deviceRows, moduleRows, frameworkRows, hooks, stacked, logs, System.currentTimeMillis());
    }

    /**
     * Sections come in a fixed order: header, generation time, the three row blocks, then hooks,
     * stacked and logs. Row blocks vanish when empty, but the last three sections always print
     * their title and, when empty, a placeholder line.
     */
    public final String exportText(DiagnosticsData d) {
        StringBuilder out = new StringBuilder();
        out.append("Honor Duo One ").append(str(R.string.diag_title)).append('\n');
        out.append(str(R.string.diag_generated)).append(": ").append(formatTime(d.getGeneratedAt())).append("\n\n");
        block(out, str(R.string.diag_section_device), d.getDevice());
        block(out, str(R.string.diag_section_module), d.getModule());
        block(out, str(R.string.diag_section_framework), d.getFramework());
        out.append("[").append(str(R.string.diag_section_hooks)).append("]\n");
        if (d.getHooks().isEmpty()) {
            out.append(str(R.string.diag_hooks_empty)).append('\n');
        } else {
            for (DiagHook h : d.getHooks()) {
                // The status is padded to five characters so ids line up; a hook with id x, target
                // y and reason z prints as "FAIL x  ->  y  (z)", and an empty target or reason is
                // left out.
                out.append(h.getOk() ? "OK   " : "FAIL ").append(h.getId());
                if (h.getTarget().length() > 0) {
                    out.append("  ->  ").append(h.getTarget());
                }
                if (h.getReason().length() > 0) {
                    out.append("  (").append(h.getReason()).append(")");
                }
                out.append('\n');
            }
        }
        out.append('\n').append("[").append(str(R.string.diag_section_stacked)).append("]\n");
        if (d.getStacked().isEmpty()) {
            out.append(str(R.string.diag_stacked_empty)).append('\n');
        } else {
            for (String s : d.getStacked()) {
                out.append(s).append('\n');
            }
        }
        out.append('\n').append("[").append(str(R.string.diag_section_logs)).append("]\n");
        if (d.getLogs().isEmpty()) {
            out.append(str(R.string.diag_logs_empty)).append('\n');
        } else {
            for (String s2 : d.getLogs()) {
                out.append(s2).append('\n');
            }
        }
        return out.toString();
    }

    /**
     * Writes "[title]", then one "label = value" line per row and a blank separator line; an empty
     * list writes nothing, not even the title.
     */
    private static void block(StringBuilder out, String title, List<DiagRow> rows) {
        if (rows.isEmpty()) {
            return;
        }
        out.append("[").append(title).append("]\n");
        for (DiagRow row : rows) {
            out.append(row.getLabel()).append(" = ").append(row.getValue()).append('\n');
        }
        out.append('\n');
    }

    /**
     * Each non-blank line is split on tabs into status, id, target and an optional reason, and
     * lines with fewer than three fields are skipped silently. Only an exact "OK" status counts as
     * success, and it drops any reason. Any other status is a failure: "ERR\tclock\tClockView\tnot
     * found" gives ok=false with reason "not found", and fields past the fourth are ignored.
     */
    private final List<DiagHook> parseHooks(String raw) {
        List<DiagHook> result = new ArrayList<>();
        for (String line : toLines(raw)) {
            List parts = StringsKt.split(line, new String[]{"\t"}, false, 0);
            if (parts.size() >= 3) {
                DiagHook hook;
                if (Intrinsics.areEqual(parts.get(0), "OK")) {
                    hook = new DiagHook(true, (String) parts.get(1), (String) parts.get(2), "");
                } else {
                    String id = (String) parts.get(1);
                    String target = (String) parts.get(2);
                    String reason = 3 < parts.size() ? (String) parts.get(3) : "";
                    hook = new DiagHook(false, id, target, reason);
                }
                result.add(hook);
            }
        }
        return result;
    }

    /**
     * Splits on newline only and drops empty or whitespace-only pieces; a null input returns the
     * shared empty list instead of a new mutable one.
     */
    private final List<String> toLines(String raw) {
        if (raw == null) {
            return EmptyList.INSTANCE;
        }
        List<String> lines = new ArrayList<>();
        Iterable pieces = StringsKt.split(raw, new char[]{'\n'}, false, 0);
        for (Object piece : pieces) {
            if (!StringsKt.isBlank((String) piece)) {
                lines.add((String) piece);
            }
        }
        return lines;
    }

    /**
     * Passes a copy of the varargs as the format arguments for the resource string.
     */
    private final String str(int res, Object... args) {
        return this.context.getString(res, Arrays.copyOf(args, args.length));
    }

    private final String str(int res) {
        return this.context.getString(res);
    }

    /**
     * Creates a new formatter on each call, uses the US locale so digits stay ASCII, and formats
     * in the device's default time zone.
     */
    private final String formatTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }

    /**
     * Reports SystemUI's versionName with its long version code in parentheses; any failure, such
     * as the package not being found, falls back to the unavailable text.
     */
    private final String systemUiVersion() {
        Object version;
        try {
            PackageInfo packageInfo = this.context.getPackageManager().getPackageInfo(SYSTEMUI, 0);
            version = packageInfo.versionName + " (" + packageInfo.getLongVersionCode() + ')';
        } catch (Throwable th) {
            version = new Failure(th);
        }
        String result = (String) (version instanceof Failure ? null : version);
        return result == null ? str(R.string.diag_unavailable) : result;
    }

    /**
     * Tries the keys in order and returns the first non-blank value, so an earlier vendor property
     * wins over the generic build display id; it returns null only when all four are blank or
     * unreadable.
     */
    private final String magicOs() {
        String[] keys = {"ro.build.version.magic", "ro.build.version.magicos", "ro.build.version.emui", "ro.build.display.id"};
        for (int i = 0; i < keys.length; i++) {
            String value = systemProp(keys[i]);
            if (value != null && !StringsKt.isBlank(value)) {
                return value;
            }
        }
        return null;
    }

    /**
     * android.os.SystemProperties is not public API, so it is reached by reflection; any lookup or
     * invocation failure, or a non-String result, yields null.
     */
    private final String systemProp(String name) {
        try {
            Object invoke = Class.forName("android.os.SystemProperties").getMethod("get", String.class).invoke(null, name);
            return invoke instanceof String ? (String) invoke : null;
        } catch (Throwable th) {
            return null;
        }
    }

    /**
     * The local prefs file wins whenever it yields at least one entry, and only an empty or
     * unreadable file leads to the service's remote "diagnostics" preferences. Remote values of
     * any type are stored in their toString form, null values become "", and the iteration order
     * of getAll is kept. Any exception during the remote read gives an empty map.
     */
    private final Map<String, String> readSnapshot() {
        Map<String, String> fromFile = readPrefsFile();
        if (!fromFile.isEmpty()) {
            return fromFile;
        }
        Map result;
        try {
            XposedService svc = this.service;
            result = null;
            if (svc != null) {
                SharedPreferences preferences = svc.getRemotePreferences("diagnostics");
                if (preferences != null) {
                    Map all = preferences.getAll();
                    if (all != null) {
                        Map copy = new LinkedHashMap(MapsKt.mapCapacity(all.size()));
                        for (Object element : all.entrySet()) {
                            Map.Entry entry = (Map.Entry) element;
                            Object value = entry.getValue();
                            String text = value != null ? value.toString() : null;
                            if (text == null) {
                                text = "";
                            }
                            copy.put(entry.getKey(), text);
                        }
                        result = copy;
                    }
                }
            }
        } catch (Throwable th) {
            result = null;
        }
        return result == null ? MapsKt.emptyMap() : result;
    }

    /**
     * Parses the prefs XML directly and keeps only <string name=...> entries, ignoring other value
     * types. Any parse or I/O error returns an empty map, which makes readSnapshot try the remote
     * preferences.
     */
    private final Map<String, String> readPrefsFile() {
        File file = new File(this.context.getDataDir(), "shared_prefs/diagnostics.xml");
        if (!file.isFile()) {
            return MapsKt.emptyMap();
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            FileInputStream input = new FileInputStream(file);
            Throwable failure = null;
            try {
                // the parser reads lazily, so the stream stays open until parsing is done
                parser.setInput(input, null);
                Map<String, String> values = new HashMap<>();
                String currentKey = null;
                int eventType = parser.getEventType();
                while (true) {
                    // The event codes follow XmlPullParser: 1 ends the document, 2 starts a tag, 3
                    // ends one and 4 is text.
                    if (eventType == 1) {
                        return values;
                    }
                    switch (eventType) {
                        case 2:
                            if (Intrinsics.areEqual(parser.getName(), "string")) {
                                currentKey = parser.getAttributeValue(null, "name");
                            }
                            break;
                        case 3:
                            // An empty or self-closing string element gets no text event, so it is
                            // recorded as "" here; an entry already filled by text is kept.
                            if (Intrinsics.areEqual(parser.getName(), "string")) {
                                if (currentKey != null && !values.containsKey(currentKey)) {
                                    values.put(currentKey, "");
                                }
                                currentKey = null;
                            }
                            break;
                        case 4:
                            // The key is cleared after the first text event, so later text chunks,
                            // and text outside any string element, are not stored.
                            if (currentKey != null) {
                                values.put(currentKey, parser.getText());
                                currentKey = null;
                            }
                            break;
                    }
                    eventType = parser.next();
                }
            } catch (Throwable th) {
                // Keeping the failure lets closeFinally attach any error from closing to it, so
                // the original error is not hidden.
                failure = th;
                throw th;
            } finally {
                CloseableKt.closeFinally(input, failure);
            }
        } catch (Throwable th) {
            return MapsKt.emptyMap();
        }
    }

    /**
     * Holds no members; it exists only as the private Companion field above.
     */
    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }
}
