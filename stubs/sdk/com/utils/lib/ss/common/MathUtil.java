// Stand-in for the utility library's MathUtil: decimal arithmetic (BigDecimal) and unit conversions.
package com.utils.lib.ss.common;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class MathUtil {
	private static BigDecimal d(double value) {
		return new BigDecimal(Double.toString(value));
	}

	public static double add(double a, double b) {
		return d(a).add(d(b)).doubleValue();
	}

	/** Sum rounded half-up to scale decimals. */
	public static double add(double a, double b, int scale) {
		return d(a).add(d(b)).setScale(scale, RoundingMode.HALF_UP).doubleValue();
	}

	public static double subtract(double a, double b) {
		return d(a).subtract(d(b)).doubleValue();
	}

	public static double multiply(double a, double b) {
		return d(a).multiply(d(b)).doubleValue();
	}

	/** a / b rounded half-up to 2 decimals, e.g. 10000 / 3000 = 3.33. */
	public static double divide(double a, double b) {
		return divide(a, b, 2);
	}

	public static double divide(double a, double b, int scale) {
		return d(a).divide(d(b), scale, RoundingMode.HALF_UP).doubleValue();
	}

	/** -1, 0 or 1 as a is less than, equal to or greater than b. */
	public static int compareTo(double a, double b) {
		return d(a).compareTo(d(b));
	}

	/** The whole part, fraction dropped (2.96 gives 2). */
	public static int double2Integer(double value) {
		return (int) value;
	}

	public static double double2Scale(double value, int scale) {
		return d(value).setScale(scale, RoundingMode.HALF_UP).doubleValue();
	}

	/** Meters to kilometres, cut to 2 decimals so a distance never shows more than was covered (1996 m gives 1.99). */
	public static double meter2Km(double meters) {
		return d(meters).divide(BigDecimal.valueOf(1000), 2, RoundingMode.DOWN).doubleValue();
	}

	/** m/s to km/h, rounded half-up to 1 decimal (3.33 m/s gives 12.0). */
	public static double meterPerSecond2KmPerHour(double speed) {
		return d(speed).multiply(new BigDecimal("3.6")).setScale(1, RoundingMode.HALF_UP).doubleValue();
	}
}
