// Stand-in for the utility library's ActivityStack: activities kept in numbered groups so a flow can close them together.
package com.utils.lib.ss.common;

import android.app.Activity;
import android.util.SparseArray;

import java.util.ArrayList;

public class ActivityStack {
	private static final ActivityStack INSTANCE = new ActivityStack();
	private final SparseArray<ArrayList<Activity>> groups = new SparseArray<ArrayList<Activity>>();

	public static ActivityStack getInstance() {
		return INSTANCE;
	}

	public synchronized void add(int group, Activity activity) {
		ArrayList<Activity> list = groups.get(group);
		if (list == null) {
			list = new ArrayList<Activity>();
			groups.put(group, list);
		}
		list.add(activity);
	}

	/** Finishes every activity of the group and forgets them. */
	public synchronized void clear(int group) {
		ArrayList<Activity> list = groups.get(group);
		if (list != null) {
			for (Activity activity : list) {
				activity.finish();
			}
			groups.remove(group);
		}
	}

	public synchronized void clearAll() {
		while (groups.size() > 0) {
			clear(groups.keyAt(0));
		}
	}
}
