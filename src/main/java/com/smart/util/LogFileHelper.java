package com.smart.util;

import java.io.File;
import java.io.FileOutputStream;

public class LogFileHelper {

	public static void log(String logtext) {

		try {
			String path = "file:///android_asset/smartlog";
			File file = new File(path);
			if (file.exists()) {

				// 设置可执行权限
				file.setExecutable(true);

				FileOutputStream fileOutputStream = new FileOutputStream(file);
				fileOutputStream.write(logtext.getBytes());
				fileOutputStream.flush();
				fileOutputStream.close();

			}

		} catch (Exception e) {
			e.printStackTrace();
			ILog.e("--------LogFileHelper-----ex-----");
		}

	}

}
