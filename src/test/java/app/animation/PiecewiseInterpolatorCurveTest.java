/*
 * Checks that PiecewiseInterpolator, given three keyframe values, maps inputs linearly between
 * neighbouring keyframes and clamps inputs below 0 or above 1 to the end values.
 */
package app.animation;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PiecewiseInterpolatorCurveTest {

    @Test
    public void interpolatesLinearlyBetweenKeyframesAndClampsOutside() {
        // Values 0, 0.8 and 1 sit at inputs 0, 0.5 and 1. So 0.25 lies halfway between 0 and 0.8,
        // giving 0.4, and 0.75 lies halfway between 0.8 and 1, giving 0.9.
        PiecewiseInterpolator curve = new PiecewiseInterpolator(new float[] {0f, 0.8f, 1f}) {
        };
        assertEquals(0.4f, curve.getInterpolation(0.25f), 1e-6f);
        assertEquals(0.8f, curve.getInterpolation(0.5f), 1e-6f);
        assertEquals(0.9f, curve.getInterpolation(0.75f), 1e-6f);
        // Out-of-range inputs are compared with zero tolerance, so the clamped ends must be exact.
        assertEquals(0f, curve.getInterpolation(-0.5f), 0f);
        assertEquals(1f, curve.getInterpolation(1.5f), 0f);
    }
}
