/*
 * Each method picks the equation for the age band, with exclusive upper bounds (age 30 uses the 30
 * to 59 band), and divides the daily kcal by the seconds in a day to six decimals.
 */
package com.smart.calorie;

import com.utils.lib.ss.common.MathUtil;

/**
 * 基础代谢卡路里 <br/>
 * Basal metabolic rate from age and weight (kg) by the WHO/FAO/UNU (1985) equations, in kcal per
 * day, returned per second.
 */
public class BasicCalorie {

	private static final double SECONDS_OF_DAY = 24 * 60 * 60;

	public static double getMaleBasicSecondsCalories(int age, double weight) {
		double perDay;
		if (age < 3) {
			// The constant is negative here, so a very low weight gives a negative rate.
			perDay = 60.9 * weight - 54;
		} else if (age < 10) {
			perDay = 22.7 * weight + 495;
		} else if (age < 18) {
			perDay = 17.5 * weight + 651;
		} else if (age < 30) {
			// A 25-year-old male of 70 kg gets 15.3 * 70 + 679 = 1750 kcal a day, which is about
			// 0.02025 kcal per second.
			perDay = 15.3 * weight + 679;
		} else if (age < 60) {
			perDay = 11.6 * weight + 879;
		} else {
			perDay = 13.5 * weight + 487;
		}
		return MathUtil.divide(perDay, SECONDS_OF_DAY, 6);
	}

	public static double getFemaleBasicSecondsCalories(int age, double weight) {
		double perDay;
		if (age < 3) {
			perDay = 61.0 * weight - 51;
		} else if (age < 10) {
			perDay = 22.5 * weight + 499;
		} else if (age < 18) {
			perDay = 12.2 * weight + 746;
		} else if (age < 30) {
			perDay = 14.7 * weight + 496;
		} else if (age < 60) {
			perDay = 8.7 * weight + 829;
		} else {
			perDay = 10.5 * weight + 596;
		}
		return MathUtil.divide(perDay, SECONDS_OF_DAY, 6);
	}
}
