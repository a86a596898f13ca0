package com.smart.clock;

/**
 * The app's alarm helper, held app-wide by ObjectPool. The app calls none of its members; CallAlarm opens AlarmAlert
 * when an alarm broadcast arrives.
 */
public class AlarmHelper {
}
