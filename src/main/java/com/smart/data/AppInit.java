/*
 * Starts the app's background pieces at launch and shuts them down on exit. init records basic
 * device info, starts the statistics service, loads system config, starts GPS, starts the step and
 * auto-save services, and sets up voice. onExit stops the statistics, push, BLE, DFU, step and
 * auto-save services and releases the speech synthesizer. It then waits briefly and ends the
 * process.
 */
package com.smart.data;

import android.content.Context;

import com.smart.ble.BleService;
import com.smart.dfu.DfuService;
import com.smart.push.IPushService;
import com.smart.start.SmartDevice;
import com.smart.statistics.APPService;
import com.smart.step.AutoSaveService;
import com.smart.step.LocalGpsHelp;
import com.smart.step.StepService;
import com.smart.util.ILog;
import com.smart.voice.BaiduVoice;

/**
 * APP初始化，退出
 */
public class AppInit {

	// APP启动
	public static void init(Context context) {
		SmartDevice.onAppLanuch();
		// 保存渠道、版本、MAC等基本信息
		BasicData.initBasic(context);
		// APP统计服务
		APPService.start(context);
		SysConfig.init();
		LocalGpsHelp.getInstance().startGps(context);
		// 计步统计服务、自动保存服务
		StepService.start(context);
		AutoSaveService.start(context);
		BaiduVoice.getInstance().init(context);
	}

	// APP退出
	public static void onExit(Context context) {
		ILog.e("---------onExit-----------------");
		// APP统计服务停止
		APPService.stop(context);
		// 停止推送服务
		IPushService.actionStop(context);
		// 停止BLE服务
		BleService.stop(context);
		// 停止DFU服务
		DfuService.actionStop(context);
		// 停止计步统计服务
		StepService.stop(context);
		// 停止自动保存服务
		AutoSaveService.stop(context);
		BaiduVoice.getInstance().releaseSynthesizer();
		// Gives the stop requests 200 ms before the process ends; an interruption is only printed
		// and the exit still goes ahead.
		try {
			Thread.sleep(200);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ILog.e("---------onExit-------1----------");
		System.exit(0);
		android.os.Process.killProcess(android.os.Process.myPid());
		ILog.e("---------onExit-------2----------");
	}

}
