/*
 * Maps animation progress through evenly spaced keyframe values, interpolating linearly between
 * neighbours; needs at least two keyframes.
 */
package app.animation;

import android.view.animation.Interpolator;

/**
 * An {@link Interpolator} that linearly interpolates between a series of specified points.
 *
 */
abstract class PiecewiseInterpolator implements Interpolator {

    private final float[] mKeyframes;
    private final float mInterval;

    protected PiecewiseInterpolator(float[] keyframes) {
        this.mKeyframes = keyframes;
        this.mInterval = 1f / (keyframes.length - 1);
    }

    @Override
    public float getInterpolation(float input) {
        if (input >= 1.0f) return 1.0f;
        if (input <= 0f) return 0f;
        // The segment index is capped so the last keyframe pair serves the top end; keyframes 0,
        // 0.5, 1 with input 0.75 give position 1, local fraction 0.5, result 0.75.
        int position = Math.min((int) (input * (mKeyframes.length - 1)), mKeyframes.length - 2);
        float quantized = position * mInterval;
        input -= quantized;
        input /= mInterval;
        return mKeyframes[position] + input * (mKeyframes[position + 1] - mKeyframes[position]);
    }
}
