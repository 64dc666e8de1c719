/*
 * Defines three navigation destinations as singleton keys that kotlinx.serialization can encode.
 * Each destination equals any instance of its own class and has a fixed hash code and name. Each
 * also caches its object serializer in a lazy field created when the class loads. The companion
 * builds a sealed-class serializer that maps each subclass to its serializer, so a stack of these
 * keys can be saved and restored by serial name.
 */
package io.github.bralefen.honorduo.ui;

import java.lang.annotation.Annotation;

import androidx.navigation3.runtime.NavKey;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.SealedClassSerializer;
import kotlinx.serialization.internal.ObjectSerializer;

import unnamed.DefaultValueProvider;

public interface Route extends NavKey {
    /**
     * Shared companion instance; COMPANION.serializer() encodes any Route polymorphically.
     */
    Companion COMPANION = Companion.$$INSTANCE;

    final class About implements Route {
        public static final int $stable = 0;

        public static final Route.About INSTANCE = new Route.About();
        /**
         * PUBLICATION mode lets concurrent first calls each run the provider, but all callers then
         * see one published value; the byte given to the provider is 0 here, 1 for Layout and 2
         * for Settings.
         */
        private static final Lazy cachedSerializerDelegate$delegate;

        static {
            DefaultValueProvider provider = new DefaultValueProvider((byte) 0);
            cachedSerializerDelegate$delegate = LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, provider);
        }

        private About() {
        }

        private static final KSerializer _init_$_anonymous_() {
            // The serial name is the fully qualified class name, so renaming or moving the class
            // changes what saved state contains and stops older state from being restored.
            return new ObjectSerializer("io.github.bralefen.honorduo.ui.Route.About", INSTANCE, new Annotation[0]);
        }

        public static KSerializer createSerializer() {
            return _init_$_anonymous_();
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            } else {
                return other instanceof Route.About;
            }
        }

        @Override
        public int hashCode() {
            return 922465369;
        }

        @Override
        public String toString() {
            return "About";
        }

        private final KSerializer getCachedSerializer() {
            return (KSerializer) cachedSerializerDelegate$delegate.getValue();
        }

        /**
         * Returns the cached serializer; the cast relies on the provider producing a KSerializer.
         */
        public final KSerializer serializer() {
            return this.getCachedSerializer();
        }
    }

    final class Layout implements Route {
        public static final int $stable = 0;

        /**
         * Follows the same singleton pattern as About, with its own serial name and hash code.
         */
        public static final Route.Layout INSTANCE = new Route.Layout();
        private static final Lazy cachedSerializerDelegate$delegate;

        static {
            DefaultValueProvider provider = new DefaultValueProvider((byte) 1);
            cachedSerializerDelegate$delegate = LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, provider);
        }

        private Layout() {
        }

        private static final KSerializer _init_$_anonymous_() {
            return new ObjectSerializer("io.github.bralefen.honorduo.ui.Route.Layout", INSTANCE, new Annotation[0]);
        }

        public static KSerializer createSerializer() {
            return _init_$_anonymous_();
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            } else {
                return other instanceof Route.Layout;
            }
        }

        @Override
        public int hashCode() {
            return -1154055202;
        }

        @Override
        public String toString() {
            return "Layout";
        }

        private final KSerializer getCachedSerializer() {
            return (KSerializer) cachedSerializerDelegate$delegate.getValue();
        }

        public final KSerializer serializer() {
            return this.getCachedSerializer();
        }
    }

    final class Settings implements Route {
        public static final int $stable = 0;

        public static final Route.Settings INSTANCE = new Route.Settings();
        private static final Lazy cachedSerializerDelegate$delegate;

        static {
            DefaultValueProvider provider = new DefaultValueProvider((byte) 2);
            cachedSerializerDelegate$delegate = LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, provider);
        }

        private Settings() {
        }

        private static final KSerializer _init_$_anonymous_() {
            return new ObjectSerializer("io.github.bralefen.honorduo.ui.Route.Settings", INSTANCE, new Annotation[0]);
        }

        /**
         * Builds a fresh ObjectSerializer on each call, while serializer() returns the lazily
         * cached one.
         */
        public static KSerializer createSerializer() {
            return _init_$_anonymous_();
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            } else {
                return other instanceof Route.Settings;
            }
        }

        @Override
        public int hashCode() {
            return 1780410327;
        }

        @Override
        public String toString() {
            return "Settings";
        }

        private final KSerializer getCachedSerializer() {
            return (KSerializer) cachedSerializerDelegate$delegate.getValue();
        }

        public final KSerializer serializer() {
            return this.getCachedSerializer();
        }
    }

    final class Companion {
        static final Companion $$INSTANCE = new Companion();

        private Companion() {
        }

        /**
         * Builds a new SealedClassSerializer on every call. The subclasses and serializers arrays
         * are paired by position, so About, Layout and Settings must appear in the same order in
         * both. A new destination must be added to both arrays, or it cannot be encoded as a
         * Route.
         */
        public final KSerializer serializer() {
            KClass routeClass = Reflection.getOrCreateKotlinClass(Route.class);
            KClass[] subclasses = new KClass[]{Reflection.getOrCreateKotlinClass(About.class), Reflection.getOrCreateKotlinClass(Layout.class), Reflection.getOrCreateKotlinClass(Settings.class)};
            // These serial names must match the ones in each class's own ObjectSerializer, or a
            // key written by one serializer could not be read by the other.
            KSerializer[] serializers = new KSerializer[]{
                    new ObjectSerializer("io.github.bralefen.honorduo.ui.Route.About", About.INSTANCE, new Annotation[0]),
                    new ObjectSerializer("io.github.bralefen.honorduo.ui.Route.Layout", Layout.INSTANCE, new Annotation[0]),
                    new ObjectSerializer("io.github.bralefen.honorduo.ui.Route.Settings", Settings.INSTANCE, new Annotation[0])};
            Annotation[] annotations = new Annotation[0];
            return new SealedClassSerializer("io.github.bralefen.honorduo.ui.Route", routeClass, subclasses, serializers, annotations);
        }
    }
}
