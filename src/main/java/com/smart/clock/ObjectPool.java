/*
 * Holds one public static AlarmHelper that any class can read or replace.
 */
package com.smart.clock;

public class ObjectPool {
	public static AlarmHelper mAlarmHelper;
}
