/*
 * Estimates calories burned while running as a speed-based exercise rate plus a basal rate, each
 * per second, multiplied by the elapsed seconds. getRunningCalorieByDis turns distance and time
 * into an average speed and passes it on, and the basal rate comes from the stored user's age,
 * weight and sex.
 */
package com.smart.calorie;

import com.smart.user.UserInfo;
import com.utils.lib.ss.common.DateHepler;
import com.utils.lib.ss.common.MathUtil;

/**
 * 卡路里计算工具类
 */

public class CalorieUtil {

	/**
	 * get 跑步时间段的卡路里
	 * 
	 * @param convertMeterPerSecond
	 *            实时的米/秒
	 * @param seconds
	 *            时间 秒
	 * @return
	 */
	public static double getRunningCalorie(double convertMeterPerSecond,
			int seconds) {
		double runningCalorie = 0;
		double runningSecondsCalories = SportCalorie
				.getSportCalorieByMeterPerSecond(convertMeterPerSecond);
		runningCalorie = MathUtil.multiply(seconds, runningSecondsCalories);
		double basicCalories = 0;
		UserInfo userInfo = UserInfo.getUserInfo();
		int age = DateHepler.getAgeByBirthday(userInfo.getBirthday());
		// A zero age becomes 25 and a zero weight becomes 50, so the basal part is not zero.
		if (age == 0) {
			age = 25;
		}
		if (age == 0)
			age = 25;// 最终容错机制
		double weight = userInfo.getWeight();
		if (0 == weight)
			weight = 50;// 最终容错,防止无法获得值时任何卡路里都显示0的情况
		int sex = userInfo.getSex();
		// A sex value of 1 selects the male formula, and any other value uses the female one.
		if (1 == sex) {
			basicCalories = BasicCalorie
					.getMaleBasicSecondsCalories(age, weight);
		} else {
			basicCalories = BasicCalorie.getFemaleBasicSecondsCalories(age,
					weight);
		}
		basicCalories = MathUtil.multiply(basicCalories, seconds);
		double allCalories = MathUtil.add(runningCalorie, basicCalories, 2);
		return allCalories;
	}

	/**
	 * 通过总距离和总时间计算卡路里 <br/>
	 * 卡路里 = 运动卡路里+基础代谢卡路里 <br/>
	 * 
	 * @param meterDistance
	 *            总距离 米
	 * @param totalSeconds
	 *            总时间 秒
	 * @return
	 */
	public static double getRunningCalorieByDis(double meterDistance,
			int totalSeconds) {
		// For example, 3000 m over 1200 s gives an average of 2.5 m/s.
		double convertMeterPerSecond = MathUtil.divide(meterDistance,
				totalSeconds);
		return getRunningCalorie(convertMeterPerSecond, totalSeconds);
	}
}
