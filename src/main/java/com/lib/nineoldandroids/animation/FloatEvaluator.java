package com.lib.nineoldandroids.animation;

/**
 * A linear evaluator for any Number. Integers and doubles are narrowed to float before
 * interpolating.
 */
public class FloatEvaluator implements TypeEvaluator<Number> {

	/**
	 * This function returns the result of linearly interpolating the start and
	 * end values, with <code>fraction</code> representing the proportion
	 * between the start and end values. The calculation is a simple parametric
	 * calculation: <code>result = x0 + t * (x1 - x0)</code>, where
	 * <code>x0</code> is <code>startValue</code>, <code>x1</code> is
	 * <code>endValue</code>, and <code>t</code> is <code>fraction</code>.
	 * 
	 * @param fraction
	 *            The fraction from the starting to the ending values
	 * @param startValue
	 *            The start value; should be of type <code>float</code> or
	 *            <code>Float</code>
	 * @param endValue
	 *            The end value; should be of type <code>float</code> or
	 *            <code>Float</code>
	 * @return A linear interpolation between the start and end values, given
	 *         the <code>fraction</code> parameter.
	 */
	@Override
	public Float evaluate(float fraction, Number startValue, Number endValue) {
		// Fractions outside 0 to 1 extrapolate. With start 0 and end 10, 0.25 gives 2.5 and 1.5
		// gives 15.
		float startFloat = startValue.floatValue();
		return startFloat + fraction * (endValue.floatValue() - startFloat);
	}
}
