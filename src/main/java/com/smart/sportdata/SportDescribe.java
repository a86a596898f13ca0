/*
 * Turns session totals into Chinese comparison phrases, a capped score and a combined evaluation
 * text, doing the arithmetic with MathUtil. The methods are independent and static; only
 * getSportValuateDescrib reads string resources from a Context.
 */
package com.smart.sportdata;

import android.content.Context;
import android.content.res.Resources;

import com.welreza.lvdong.R;
import com.utils.lib.ss.common.MathUtil;

import java.text.MessageFormat;

public class SportDescribe {

	/**
	 * 运动距离描述
	 * */
	public static String describeDistance(double distance) {
		// One lap is a 400 m track, so 2000 m gives 5.0; the double is concatenated without
		// formatting.
		double num = MathUtil.divide(distance, 400d);
		String txt = "≈跑运动场" + num + "圈";
		return txt;
	}

	/**
	 * 运动时间描述
	 * */
	public static String describeTime(double sportTotalSeconds) {
		// Each minute counts as 0.04; for example, 3000 s is 50 minutes, which gives 2.0.
		double result = MathUtil.multiply(MathUtil.divide(sportTotalSeconds, 60d), 0.04d);
		String txt = "≈年轻了" + result + "岁";
		return txt;
	}

	/**
	 * 运动热量描述
	 * */
	public static String describeCalorie(double calorie) {
		// 125 calories per cake, so 250 gives 2.0.
		double num = MathUtil.divide(calorie, 125d);
		String txt = "≈少吃了" + num + "个蛋糕";
		return txt;
	}

	/**
	 * 跟上周进行比较距离
	 * */
	public static String describeCompareDistance(double distance1, double distance2) {
		String txt = null;
		// When distance1 is smaller, the gap is reported as less; otherwise, including equal, it
		// is reported as more. The meter gap is shown in kilometers.
		if (-1 == MathUtil.compareTo(distance1, distance2)) {
			double result = MathUtil.subtract(distance2, distance1);
			txt = "≈比上周少跑" + MathUtil.meter2Km(result) + "公里";
		} else {
			double result = MathUtil.subtract(distance1, distance2);
			txt = "≈比上周多跑" + MathUtil.meter2Km(result) + "公里";
		}
		return txt;
	}

	/**
	 * 跟上周进行比较时间
	 * */
	public static String describeCompareTime(double time1, double time2) {
		String txt = null;
		if (-1 == MathUtil.compareTo(time1, time2)) {
			double result = MathUtil.subtract(time2, time1);
			// The gap in seconds is converted to minutes through double2Integer.
			txt = "≈比上周少跑" + MathUtil.double2Integer(MathUtil.divide(result, 60d)) + "分钟";
		} else {
			double result = MathUtil.subtract(time1, time2);
			txt = "≈比上周多跑" + MathUtil.double2Integer(MathUtil.divide(result, 60d)) + "分钟";
		}
		return txt;
	}

	/**
	 * 跟上周进行比较热量
	 * */
	public static String describeCompareCalorie(double calorie1, double calorie2) {
		String txt = null;
		if (-1 == MathUtil.compareTo(calorie1, calorie2)) {
			double result = MathUtil.subtract(calorie2, calorie1);
			txt = "≈比上周少消耗" + result + "卡路里";
		} else {
			double result = MathUtil.subtract(calorie1, calorie2);
			txt = "≈比上周多消耗" + result + "卡路里";
		}
		return txt;
	}

	/**
	 * 根据热量算分数
	 * */
	public static int getScorByCalorie(double calorie) {
		// Example: 1500 calories gives 1500 * 100 / 3000 = 50; results above 100 are capped at
		// 100.
		double result = MathUtil.divide(MathUtil.multiply(calorie, 100d), 3000d);
		int score = MathUtil.double2Integer(result);

		if (score > 100) {
			score = 100;
		}
		return score;
	}

	/**
	 * 运动评价描述
	 * */
	public static String getSportValuateDescrib(Context context, int poJiLuCount, int avgHr, int afbRate, int totalSteps, int avgSteps) {

		Resources resources = context.getResources();
		String poJiLuText = null;
		if (poJiLuCount != 0) {
			String jiLuText = resources.getString(R.string.sport_record_1);
			poJiLuText = MessageFormat.format(jiLuText, poJiLuCount);
		}
		String afbRateText = null;
		if (avgHr > 0) {
			// The thresholds are strict, so a rate of exactly 80 takes the second text.
			if (afbRate > 80) {
				String t1Text = resources.getString(R.string.hr_valvate_1);
				afbRateText = MessageFormat.format(t1Text, avgHr);
			} else if (afbRate > 60) {
				String t1Text = resources.getString(R.string.hr_valvate_2);
				afbRateText = MessageFormat.format(t1Text, avgHr);
			} else if (afbRate > 30) {
				String t1Text = resources.getString(R.string.hr_valvate_3);
				afbRateText = MessageFormat.format(t1Text, avgHr);
			} else {
				String t1Text = resources.getString(R.string.hr_valvate_4);
				afbRateText = MessageFormat.format(t1Text, avgHr);
			}
		}

		String stepsText = null;
		if (totalSteps > 0) {
			// An average of exactly 180 takes the second text; nothing is added when totalSteps is
			// 0.
			if (avgSteps > 180) {
				String step1 = resources.getString(R.string.steps_valvate_1);
				stepsText = MessageFormat.format(step1, avgSteps);
			} else if (avgSteps > 170) {
				String step1 = resources.getString(R.string.steps_valvate_2);
				stepsText = MessageFormat.format(step1, avgSteps);
			} else {
				String step1 = resources.getString(R.string.steps_valvate_3);
				stepsText = MessageFormat.format(step1, avgSteps);
			}
		}

		// The parts that are present are joined without separators in this order: records, heart
		// rate, steps.
		StringBuilder builder = new StringBuilder();
		if (poJiLuText != null) {
			builder.append(poJiLuText);
		}

		if (afbRateText != null) {
			builder.append(afbRateText);
		}

		if (stepsText != null) {
			builder.append(stepsText);
		}
		return builder.toString();
	}
}
