package com.smart.sport;

/**
 * @desc 运动的最小值
 */
public class SportMinValue {

	/**
	 * @desc 运动持续最小时间：秒
	 */
	public static final int MIN_SECONDS = 180;

	/**
	 * @desc 运动最小距离：米
	 */
	public static final int MIN_DISTANCE = 500;

}
