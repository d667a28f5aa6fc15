/*
 * Stands in for the native key-frame store behind android.graphics.Interpolator in Robolectric.
 * Each constructed interpolator gets an id, and its frames live in a static map under that id,
 * sorted by time. A time lookup reads the frames back and returns the Result ordinal, which the
 * Java side turns back into its enum.
 */
package com.pelrolio.smart_bed;

import android.graphics.Interpolator;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Robolectric's default graphics leave android.graphics.Interpolator's native side empty, so it
 * never answers FREEZE_END: a scroll bar that starts to fade stays fading, and the main looper then
 * draws its ScrollView for ever. This keeps the key frames and answers as the platform does, with
 * linear steps between them.
 */
@Implements(Interpolator.class)
public class ShadowKeyFrameInterpolator {
    private static final Map<Long, TreeMap<Integer, float[]>> FRAMES = new ConcurrentHashMap<>();
    /**
     * Ids start at 1 and only rise, so two interpolators never share frames.
     */
    private static final AtomicLong IDS = new AtomicLong();

    @Implementation
    protected static long nativeConstructor(int valueCount, int frameCount) {
        long id = IDS.incrementAndGet();
        FRAMES.put(id, new TreeMap<>());
        return id;
    }

    @Implementation
    protected static void nativeReset(long instance, int valueCount, int frameCount) {
        FRAMES.get(instance).clear();
    }

    @Implementation
    protected static void nativeSetKeyFrame(long instance, int index, int msec, float[] values, float[] blend) {
        // Frames are keyed by time, so a second frame at the same msec replaces the first. The
        // values are cloned because the caller may reuse its array.
        FRAMES.get(instance).put(msec, values.clone());
    }

    @Implementation
    protected static int nativeTimeToValues(long instance, int msec, float[] values) {
        TreeMap<Integer, float[]> frames = FRAMES.get(instance);
        if (frames.isEmpty()) {
            return Interpolator.Result.NORMAL.ordinal();
        }
        Map.Entry<Integer, float[]> before = frames.floorEntry(msec);
        Map.Entry<Integer, float[]> after = frames.ceilingEntry(msec);
        // Reached only when msec falls before the first frame.
        if (before == null) {
            copy(after.getValue(), values);
            return Interpolator.Result.FREEZE_START.ordinal();
        }
        // Checked before the middle cases, so a time on or past the last frame always freezes.
        if (msec >= frames.lastKey()) {
            copy(frames.lastEntry().getValue(), values);
            return Interpolator.Result.FREEZE_END.ordinal();
        }
        if (before.getKey().equals(after.getKey())) {
            copy(before.getValue(), values);
            return Interpolator.Result.NORMAL.ordinal();
        }
        // For example, take frames 0→{1} and 100→{0} at msec 25. Then t = 0.25 and the value is 1
        // + 0.25 × (0 − 1) = 0.75.
        float t = (msec - before.getKey()) / (float) (after.getKey() - before.getKey());
        for (int i = 0; i < values.length; i++) {
            values[i] = before.getValue()[i] + t * (after.getValue()[i] - before.getValue()[i]);
        }
        return Interpolator.Result.NORMAL.ordinal();
    }

    private static void copy(float[] frame, float[] values) {
        // The shorter length wins, so a frame and an output array of different sizes don't throw.
        System.arraycopy(frame, 0, values, 0, Math.min(frame.length, values.length));
    }
}
