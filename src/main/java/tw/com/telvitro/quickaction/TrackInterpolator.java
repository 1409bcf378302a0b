/*
 * Interpolator for the popup track; the owner passed to the constructor is not kept.
 */
package tw.com.telvitro.quickaction;

import android.view.animation.Interpolator;

/**
 * Easing of the popup's track slide: starts fast, overshoots a little and settles at the end.
 */
final class TrackInterpolator implements Interpolator {
	TrackInterpolator(QuickAction owner) {
	}

	public final float getInterpolation(float t) {
		final float x = t - 1.0f;
		// With x = t − 1 this is 2x³ + x² + 1. It gives 0 at t = 0, peaks near 1.037 at t ≈ 0.67,
		// and gives 1 at t = 1.
		return x * x * (2.0f * x + 1.0f) + 1.0f;
	}
}
