/*
 * Static entry points for Kotlin range helpers. Each method forwards its arguments unchanged to
 * the same-named method of the superclass RangesKt___RangesKt and returns that result. The class
 * holds no state, and its private constructor keeps it from being instantiated, so its members are
 * reached only statically.
 */
package kotlin.ranges;

import kotlin.SinceKotlin;
import kotlin.random.Random;

import org.jetbrains.annotations.NotNull;

public final class RangesKt extends RangesKt___RangesKt {
    private RangesKt() {
    }

    public static int coerceAtLeast(int value, int minimumValue) {
        return RangesKt___RangesKt.coerceAtLeast(value, minimumValue);
    }

    public static long coerceAtLeast(long value, long minimumValue) {
        return RangesKt___RangesKt.coerceAtLeast(value, minimumValue);
    }

    public static int coerceAtMost(int value, int maximumValue) {
        return RangesKt___RangesKt.coerceAtMost(value, maximumValue);
    }

    public static long coerceAtMost(long value, long maximumValue) {
        return RangesKt___RangesKt.coerceAtMost(value, maximumValue);
    }

    public static float coerceIn(float value, float minimumValue, float maximumValue) {
        return RangesKt___RangesKt.coerceIn(value, minimumValue, maximumValue);
    }

    /**
     * Clamps into the closed interval: coerceIn(5, 0, 3) gives 3 and coerceIn(-1, 0, 3) gives 0,
     * while a minimum above the maximum is rejected with IllegalArgumentException.
     */
    public static int coerceIn(int value, int minimumValue, int maximumValue) {
        return RangesKt___RangesKt.coerceIn(value, minimumValue, maximumValue);
    }

    public static long coerceIn(long value, long minimumValue, long maximumValue) {
        return RangesKt___RangesKt.coerceIn(value, minimumValue, maximumValue);
    }

    /**
     * Counts down with both ends included, so downTo(3, 0) yields 3, 2, 1, 0.
     */
    @NotNull
    public static IntProgression downTo(int value, int to) {
        return RangesKt___RangesKt.downTo(value, to);
    }

    @SinceKotlin(version = "1.3")
    public static int random(@NotNull IntRange range, @NotNull Random random) {
        return RangesKt___RangesKt.random(range, random);
    }

    @NotNull
    public static IntProgression step(@NotNull IntProgression progression, int step) {
        return RangesKt___RangesKt.step(progression, step);
    }

    public static long coerceIn(long value, @NotNull ClosedRange range) {
        return RangesKt___RangesKt.coerceIn(value, range);
    }

    /**
     * Unlike downTo, the end bound is excluded, so until(0, 3) covers 0, 1 and 2, and until(3, 3)
     * is empty.
     */
    @NotNull
    public static IntRange until(int value, int to) {
        return RangesKt___RangesKt.until(value, to);
    }
}
