/*
 * Watches the incoming heart-rate stream and broadcasts "hrCheckException" or "hrCheckNormal". Its
 * single instance starts a background loop that wakes every second and, while connected, checks
 * two conditions: 40 zero or repeated readings, or more than 40 s without a reading. After a
 * warning, both the counter and the timer restart, so the next warning needs a full new window. A
 * changed non-zero reading resets the counters and broadcasts normal.
 */
package com.smart.ble;

import com.smart.util.BroadcastUtil;
import com.utils.lib.ss.common.ThreadPool;

public class HrExceptionCheck {
	private static final int MAX_HR_TIME_INTERVAL = 40 * 1000; //心率接收超时 时间间隔 （ms)
	private static final int MAX_EXCEPTION_HR_COUNT = 40;  //收到异常心率包个数 超过此值，提示用户 异常
	
	private static HrExceptionCheck hrExceptionCheck = null;
	
	private volatile boolean isConnectting = false;
	
	private int exceptHrCount = 0;
	private int lastHr = 0;
	private volatile long lastHrTime = 0;
	private int tipCount = 0;
	
	public static boolean ON_SPORT_PAGE = false;
	
	private HrExceptionCheck() {
		isConnectting = false;
		startHrCheckThread();
	}
	
	public static HrExceptionCheck getInstance() {
		if(hrExceptionCheck == null) {
			hrExceptionCheck = new HrExceptionCheck();
		}
		return hrExceptionCheck;
	}
	
	/**
	 * Example: with lastHr 0, a reading of 72 counts as a change, broadcasts normal and resets; a
	 * second 72 raises exceptHrCount to 1.
	 */
	public synchronized void onReceiveHr(int hr) {
		if(hr == 0 || lastHr == hr) {
			exceptHrCount ++;
		}
			
		if(lastHr != hr && hr != 0) {
			if(tipCount >= 0) {
				BroadcastUtil.sendBroadcast("hrCheckNormal");							
			}
			
			exceptHrCount = 0;
			tipCount = 0;
		}
		
		lastHr = hr;
		lastHrTime = System.currentTimeMillis();
		// This also refreshes the timestamp, resets tipCount and marks the session connected, so
		// any reading restarts the 40 s timeout.
		onConnected();
	}
	
	public boolean isHrReceivingNormal() {
		long nowTime = System.currentTimeMillis();
		// True only if a reading arrived within the last 2.5 s.
		return nowTime  - lastHrTime < 2500;
	}
	
	public boolean isConnectting() {
		return isConnectting;
	}
	
	public synchronized void onConnected() {
		isConnectting = true;
		
		lastHrTime = System.currentTimeMillis();
		tipCount = 0;
	}
	
	public synchronized void clear() {
		tipCount = 0;
	}
	
	public void onDisconnect() {
		isConnectting = false;
	}
	
	private synchronized void onIsConnectting() {	//每秒 检测（如果已连接）
		// Elapsed milliseconds since the last reading or the last warning, compared against 40000.
		long hrTimeInterval = System.currentTimeMillis() - lastHrTime;
		if(exceptHrCount >= MAX_EXCEPTION_HR_COUNT  || hrTimeInterval > MAX_HR_TIME_INTERVAL) {
			//异常
			BroadcastUtil.sendBroadcast("hrCheckException");
			if(ON_SPORT_PAGE) {
				tipCount ++;
			}
			
			exceptHrCount = 0;
			lastHrTime = System.currentTimeMillis();
		}
	}
	
	
	private void startHrCheckThread() {
		ThreadPool.add(new Runnable() {
			
			@Override
			public void run() {
				// The loop never ends, and a thrown exception is only printed, so checking
				// continues for the life of the process.
				while(true) {
					try {
						Thread.sleep(1*1000);
						if(isConnectting) {
							onIsConnectting();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});	
	}
}
