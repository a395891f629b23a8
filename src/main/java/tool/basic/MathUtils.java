/*
 * Divides two Doubles into a BigDecimal of the given scale with half-even rounding; for example,
 * 0.125 / 1.0 at scale 2 gives 0.12, and a zero divisor throws ArithmeticException.
 */
package tool.basic;

import java.math.BigDecimal;

public class MathUtils {
	public static BigDecimal divide(Double v1, Double v2, int scale) {
		BigDecimal b1 = new BigDecimal(v1.doubleValue());
		BigDecimal setScale = b1.divide(new BigDecimal(v2.doubleValue()), scale, BigDecimal.ROUND_HALF_EVEN).setScale(scale, BigDecimal.ROUND_HALF_EVEN);
		return setScale;
	}
}
