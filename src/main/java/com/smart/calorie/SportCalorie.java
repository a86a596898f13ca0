package com.smart.calorie;

import com.smart.user.UserInfo;
import com.utils.lib.ss.common.MathUtil;

/**
 * 运动卡路里 <br/>
 * Calories burnt per second by moving at a speed, on top of the basal rate (BasicCalorie), from
 * the ACSM metabolic equations: net oxygen uptake is 0.1 ml/kg per metre walked and 0.2 ml/kg per
 * metre run (running from 100 m/min up), at 5 kcal per litre of oxygen.
 */
public class SportCalorie {

	private static final double RUNNING_METER_PER_SECOND = 100 / 60.0;

	public static double getSportCalorieByMeterPerSecond(double meterPerSecond) {
		double weight = UserInfo.getUserInfo().getWeight();
		if (0 == weight) {
			weight = 50;
		}
		double mlPerKgMeter = meterPerSecond < RUNNING_METER_PER_SECOND ? 0.1 : 0.2;
		// ml O2 per second = ml/kg/m * m/s * kg; 5 kcal per 1000 ml
		double mlPerSecond = MathUtil.multiply(MathUtil.multiply(mlPerKgMeter, meterPerSecond), weight);
		return MathUtil.divide(MathUtil.multiply(mlPerSecond, 5), 1000.0, 6);
	}
}
