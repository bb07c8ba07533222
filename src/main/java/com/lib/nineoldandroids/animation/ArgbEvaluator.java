/*
 * Blends two packed ARGB colour integers by splitting each into four 8-bit channels, interpolating
 * every channel linearly by the fraction and packing the results again.
 */
package com.lib.nineoldandroids.animation;

/**
 * This evaluator can be used to perform type interpolation between integer
 * values that represent ARGB colors.
 */
public class ArgbEvaluator implements TypeEvaluator {

	@Override
	public Object evaluate(float fraction, Object startValue, Object endValue) {
		int startA = (((Integer) startValue) >> 24) & 0xff;
		int startR = ((int) startValue >> 16) & 0xff;
		int startG = ((int) startValue >> 8) & 0xff;
		int startB = (int) startValue & 0xff;

		int endA = (((Integer) endValue) >> 24) & 0xff;
		int endR = ((int) endValue >> 16) & 0xff;
		int endG = ((int) endValue >> 8) & 0xff;
		int endB = (int) endValue & 0xff;

		// Each channel moves on its own and is truncated; red going from 0 to 255 at fraction 0.5
		// gives 0 + (int) 127.5 = 127.
		return ((startA + (int) (fraction * (endA - startA))) << 24)
				| ((startR + (int) (fraction * (endR - startR))) << 16)
				| ((startG + (int) (fraction * (endG - startG))) << 8)
				| ((startB + (int) (fraction * (endB - startB))));
	}
}
