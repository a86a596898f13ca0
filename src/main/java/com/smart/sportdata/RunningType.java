package com.smart.sportdata;

/**
 *  免费
	定距离
	定时间
	心率达标
 *
 */
public class RunningType {
	
	/**
	 * Run modes: free, fixed distance, fixed time, heart-rate target.
	 */
	public static final int FREE_RUN = 1,
							DISTANCE_RUN = 2,
							TIMING_RUN = 3,
							HEART_RATE_RUN = 4;

}
