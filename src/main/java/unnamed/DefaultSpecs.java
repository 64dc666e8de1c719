/*
 * Singleton that exposes EasingCurve.DEFAULT as the default easing.
 */
package unnamed;

public final class DefaultSpecs {
    public static final DefaultSpecs INSTANCE = new DefaultSpecs();
    public static final EasingCurve defaultEasing = EasingCurve.DEFAULT;
}
