/*
 * Asks ActivityManager for the running app processes and, for each one ranked less important than
 * visible, kills the background processes of every package it hosts except this app's own, logging
 * each kill through ILog.
 */
package com.smart.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

import java.util.List;

public class MemoryUtil
{
	public static void clearSystemMemory(Context context)
	{
		ILog.e("--------------Start_Clear_Memory---------------------------");
		ActivityManager activityManger = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> list = activityManger.getRunningAppProcesses();
		if (list != null)
		{
			int len = list.size();
			for (int i = 0; i < len; i++)
			{
				RunningAppProcessInfo apinfo = list.get(i);
				// A larger importance value means a less important process, so foreground and
				// visible processes are left running.
				if (apinfo.importance > RunningAppProcessInfo.IMPORTANCE_VISIBLE)
				{
					String[] packageList = apinfo.pkgList;
					int size = packageList.length;
					for (int j = 0; j < size; j++)
					{
						String packageName = packageList[j];
						// This app's own package is never passed to killBackgroundProcesses.
						if (!packageName.equals(context.getPackageName()))
						{
							activityManger.killBackgroundProcesses(packageName);
							ILog.e("----clear-----: " + packageName);
						}
					}
				}
			}
		}
	}
}
