// Stand-in for the utility library's PkgHelper: the installed package's version name.
package com.utils.lib.ss.common;

import android.content.Context;
import android.content.pm.PackageManager;

public class PkgHelper {
	/** versionName of the context's package, "" when the package manager does not know it. */
	public static String getVersionName(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
