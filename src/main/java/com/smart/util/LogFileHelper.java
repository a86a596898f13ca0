/*
 * Writes a text into a file named "smartlog" in the app's files directory and sets the file
 * executable. Any exception is printed and logged, not thrown.
 */
package com.smart.util;

import com.smart.application.IApplication;

import java.io.File;
import java.io.FileOutputStream;

public class LogFileHelper {

	public static void log(String logtext) {

		try {
			File file = new File(IApplication.getInstance().getFilesDir(), "smartlog");
			if (file.exists() || file.createNewFile()) {

				// 设置可执行权限
				file.setExecutable(true);

				// The stream is opened without append, so each call replaces the file and it holds
				// only the latest text.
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
