/*
 * Computes a float from a nanosecond time and a screen density.
 */
package unnamed;

public interface TimedValueFunction {
    public abstract float evaluate(long timeNanos, ScreenDensity density);
}
