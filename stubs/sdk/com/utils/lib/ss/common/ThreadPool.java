// Stand-in for the utility library's ThreadPool: one shared pool that runs the app's background jobs.
package com.utils.lib.ss.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPool {
	/** Grows with the load (some jobs block for long), idle threads end after 60 s. */
	private static final ExecutorService POOL = Executors.newCachedThreadPool();

	public static void add(Runnable runnable) {
		POOL.execute(runnable);
	}
}
