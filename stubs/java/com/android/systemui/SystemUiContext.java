// Stand-in for SystemUI's package context and its resource table: not the real SystemUI.
// Views built on it answer getIdentifier / getResourceName for the SystemUI names the hooks look
// up; each drawable is a plain solid dot.
package com.android.systemui;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import java.util.Arrays;
import java.util.List;

public final class SystemUiContext extends ContextWrapper {
    public static final String PACKAGE = "com.android.systemui";
    private static final List<String> IDS = Arrays.asList("battery", "clock", "wifi_combo", "mobile_combo",
            "mobile_signal", "mobile_signal_type", "mobile_type", "mobile_inout", "mobile_data",
            "operator_name_container", "system_icon_area", "speed");
    private static final List<String> DRAWABLES = Arrays.asList("stat_sys_signal_0", "stat_sys_signal_1",
            "stat_sys_signal_2", "stat_sys_signal_3", "stat_sys_signal_4", "stat_sys_wifi_signal_0",
            "stat_sys_wifi_signal_1", "stat_sys_wifi_signal_2", "stat_sys_wifi_signal_3", "stat_sys_wifi_signal_4",
            "stat_sys_data_fully_connected_5g", "stat_sys_alarm", "stat_sys_data_bluetooth", "stat_sys_data_connected_4g");
    private static final int ID_BASE = 0x7e010000, DRAWABLE_BASE = 0x7e020000;

    private final Resources resources;

    public SystemUiContext(Context base) {
        super(base);
        Resources app = base.getResources();
        resources = new Table(app);
    }

    /** The id of a SystemUI view id or drawable name. */
    public static int id(String name) {
        return IDS.contains(name) ? ID_BASE + IDS.indexOf(name) : DRAWABLE_BASE + DRAWABLES.indexOf(name);
    }

    @Override
    public Resources getResources() {
        return resources;
    }

    @Override
    public String getPackageName() {
        return PACKAGE;
    }

    private static String entry(int id) {
        int i = id & 0xffff;
        List<String> names = (id & 0xffff0000) == ID_BASE ? IDS : (id & 0xffff0000) == DRAWABLE_BASE ? DRAWABLES : null;
        return names != null && i < names.size() ? names.get(i) : null;
    }

    @SuppressWarnings("deprecation")
    private static final class Table extends Resources {
        Table(Resources app) {
            super(app.getAssets(), app.getDisplayMetrics(), app.getConfiguration());
        }

        @Override
        public int getIdentifier(String name, String type, String pkg) {
            if (!PACKAGE.equals(pkg)) return super.getIdentifier(name, type, pkg);
            List<String> names = "id".equals(type) ? IDS : "drawable".equals(type) ? DRAWABLES : null;
            return names != null && names.contains(name) ? id(name) : 0;
        }

        @Override
        public String getResourceEntryName(int id) {
            String name = entry(id);
            return name != null ? name : super.getResourceEntryName(id);
        }

        @Override
        public String getResourceName(int id) {
            String name = entry(id);
            if (name == null) return super.getResourceName(id);
            return PACKAGE + ":" + ((id & 0xffff0000) == ID_BASE ? "id/" : "drawable/") + name;
        }

        @Override
        public Drawable getDrawable(int id, Theme theme) {
            return getDrawableForDensity(id, 0, theme);
        }

        @Override
        public Drawable getDrawableForDensity(int id, int density, Theme theme) {
            if (entry(id) == null) return super.getDrawableForDensity(id, density, theme);
            // Every listed name comes back as the same white oval 16 dp across, whereas SystemUI's
            // real resources would load each drawable's own image.
            GradientDrawable placeholder = new GradientDrawable();
            placeholder.setShape(GradientDrawable.OVAL);
            placeholder.setColor(0xffffffff);
            int size = Math.round(16 * getDisplayMetrics().density);
            placeholder.setSize(size, size);
            return placeholder;
        }
    }
}
