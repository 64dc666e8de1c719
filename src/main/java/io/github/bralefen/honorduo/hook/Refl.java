/*
 * Reflection helpers that return null or a default value instead of throwing. Class and method
 * lookups report each outcome, found or not, to HookReport, while the field helpers report
 * nothing. Any access failure is swallowed, so callers must handle null results themselves.
 */
package io.github.bralefen.honorduo.hook;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * 反射工具类：纯 java.lang.reflect，查找或访问失败时返回 null / 默认值而不抛出。
 */
public final class Refl {
    public static final Refl INSTANCE = new Refl();

    private Refl() {}

    /** Class.forName 不抛（静默 null 版）. 用于“类找不到时优雅跳过”，结果上报到
     * {@link HookReport#noteClass}。 */
    public static Class<?> cls(String name, ClassLoader cl) {
        Class<?> c = null;
        try {
            // initialize = false loads the class without running its static initializers.
            c = Class.forName(name, false, cl);
        } catch (Throwable ignored) {
            c = null;
        }
        // Reported for both found and missing classes.
        HookReport.INSTANCE.noteClass(name, c != null);
        return c;
    }

    /** getDeclaredMethod 仅查本类，找不到则 null（不抛），结果上报到 HookReport. */
    public static Method method(Class<?> c, String name, Class<?>... params) {
        if (c == null) {
            // A null class is reported as a failure with a null class name.
            HookReport.INSTANCE.noteMethod(null, name, params.length, false);
            return null;
        }
        Method m = null;
        try {
            // Searches only methods declared by c itself, not inherited ones, and sets the result
            // accessible.
            m = c.getDeclaredMethod(name, Arrays.copyOf(params, params.length));
            m.setAccessible(true);
        } catch (Throwable ignored) {
            m = null;
        }
        HookReport.INSTANCE.noteMethod(c.getName(), name, params.length, m != null);
        return m;
    }

    /** getDeclaredMethod 不见时沿 superclass 链再找（到 Object 即停）. */
    public static Method methodDeep(Class<?> c, String name, Class<?>... params) {
        Class<?> k = c;
        // Walks up from c but stops before Object, so methods declared only on Object are never
        // found; a hit is reported under the class that declares it.
        while (k != null && !k.equals(Object.class)) {
            try {
                Method m = k.getDeclaredMethod(name, Arrays.copyOf(params, params.length));
                m.setAccessible(true);
                HookReport.INSTANCE.noteMethod(k.getName(), name, params.length, true);
                return m;
            } catch (Throwable ignored) {
                k = k.getSuperclass();
            }
        }
        // A miss is reported under the starting class's name, or null when c was null.
        HookReport.INSTANCE.noteMethod(c != null ? c.getName() : null, name, params.length, false);
        return null;
    }

    /** getDeclaredField 本类及任意基类遍. 不见则 null（不抛），不上报. */
    public static Field field(Class<?> c, String name) {
        // Unlike methodDeep, this walk includes Object; for example, a field declared in the
        // direct superclass is found on the second pass.
        while (c != null) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (Throwable ignored) {
            }
            c = c.getSuperclass();
        }
        return null;
    }

    /** Field.get 不抛。f == null 或 obj == null 或读取失败时返回 null（caller 自行决定 fallback）. */
    public static Object get(Field f, Object obj) {
        if (f == null || obj == null) return null;
        // Access errors also give null, so a null result cannot be told apart from a field that
        // actually holds null.
        try { return f.get(obj); } catch (Throwable ignored) { return null; }
    }

    /** Field get booleans；类型不匹配或抛时返回 defVal. */
    public static boolean getBool(Field f, Object obj, boolean defVal) {
        Object v = get(f, obj);
        // Any non-Boolean value, such as an Integer, or a null from get gives defVal.
        return v instanceof Boolean ? (Boolean) v : defVal;
    }

    /** Field get ints；类型不匹配或抛时返回 defVal. */
    public static int getInt(Field f, Object obj, int defVal) {
        Object v = get(f, obj);
        // Any Number is accepted and narrowed by intValue, e.g. a float field holding 2.9f yields
        // 2.
        return v instanceof Number ? ((Number) v).intValue() : defVal;
    }

    /** Field.set 不抛（优雅跳过）。f == null 或 obj == null 时 no-op. */
    public static void set(Field f, Object obj, Object value) {
        if (f == null || obj == null) return;
        // Type mismatches and access errors are swallowed, so a failed write leaves the field
        // unchanged without any signal.
        try { f.set(obj, value); } catch (Throwable ignored) {}
    }

    /** 以无参形式调用 method。method == null 或 obj == null 时返回 null；调用失败时返回 null。 */
    public static Object invoke(Method method, Object obj) {
        if (method == null || obj == null) return null;
        // Calls the method with no arguments only. An exception thrown inside the method also
        // gives null, so a null result can mean a void method, a null return or a failure.
        try { return method.invoke(obj); } catch (Throwable ignored) { return null; }
    }
}
