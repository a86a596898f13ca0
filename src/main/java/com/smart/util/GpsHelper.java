/*
 * Checks whether location is on and, when it is off, shows one prompt dialog that can open the
 * system location settings. A single shared instance keeps the dialog in a field. That field
 * blocks a second prompt while one is open, and either button or dissGpsTipDialog sets it back to
 * null so a later check can prompt again.
 */
package com.smart.util;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;

import com.smart.base.CommonDialog;

public class GpsHelper {

	private static GpsHelper gpsHelper = null;
	private CommonDialog dialog = null;

	public static GpsHelper getInstance() {
		if (gpsHelper == null) {
			gpsHelper = new GpsHelper();
		}
		return gpsHelper;
	}

	/**
	 * 检查gps是否开启
	 * 
	 * @param context
	 */
	public void checkGpsOpened(final Context context, boolean needOpen) {

		boolean result = isOPen(context);
		if (!result) {
			// A dialog is made only when none is held, so repeated checks do not stack prompts.
			if (dialog == null) {
				dialog = new CommonDialog(context);
				dialog.show();

				dialog.setCanceledOnTouchOutside(false);

				dialog.setLeftBtnText("取消");
				dialog.setRightBtnText("打开");
				dialog.setContent("为了给您的运动划上完美的轨迹，请打开手机的GPS定位功能");

				dialog.setLeftBtnOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The field is cleared after dismiss so the next checkGpsOpened can build
						// a new dialog.
						dialog.dismiss();
						dialog = null;
					}
				});

				dialog.setRightBtnOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						dialog = null;
						openGPS(context);
					}
				});
			}

		}

	}

	/**
	 * 隐藏gps的提示
	 */
	public void dissGpsTipDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * 检查 GPS 是否打开
	 * 
	 * @param context
	 * @return true 打开 false 关闭
	 */
	private static final boolean isOPen(final Context context) {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// GPS卫星定位
		boolean gps = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		// WLAN或移动网络定位
		boolean network = locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		// Either the GPS provider or the network provider being on counts as open.
		if (gps || network) {
			return true;
		}

		return false;
	}

	/**
	 * 打开系统定位设置页面
	 * 
	 * @param context
	 */
	private static final void openGPS(Context context) {
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		context.startActivity(intent);
	}

}
