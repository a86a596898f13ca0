// Stand-in for the utility library's FileHelper: the app's folders on external storage.
package com.utils.lib.ss.common;

import com.smart.application.IApplication;

import java.io.File;

public class FileHelper {
	public static boolean fileExist(String path) {
		return path != null && new File(path).exists();
	}

	/** The app's own folder on external storage, created when missing. */
	public static File getDirFile() {
		File dir = IApplication.getInstance().getExternalFilesDir(null);
		dir.mkdirs();
		return dir;
	}

	/** Folder for downloaded APKs, inside getDirFile(). */
	public static File getDownApkDirFile() {
		File dir = new File(getDirFile(), "apk");
		dir.mkdirs();
		return dir;
	}
}
