/*
 * Smooths raw heart-rate readings so that repeated values and sudden jumps are blurred by small
 * random offsets. getHr works on one reading at a time and keeps the last accepted value in the
 * shared singleton between calls. handleSportHrs rewrites a whole list in place, always comparing
 * against the first nonzero reading it found.
 */
package com.smart.ble;

import com.smart.sportdata.SportHr;

import java.util.ArrayList;
import java.util.Random;

public class ExceptHrHandle {

	private static ExceptHrHandle exceptHrHandle = null;
	private int lstHr = 0;

	public static ExceptHrHandle getInstance() {
		if (exceptHrHandle == null) {
			exceptHrHandle = new ExceptHrHandle();
		}
		return exceptHrHandle;
	}

	public int getHr(int hr) {

		// The first reading, or any reading while the stored value is still 0, is stored and
		// returned unchanged.
		if (lstHr == 0) {
			lstHr = hr;
		} else {
			if (lstHr == 0 && hr == 0) {
				// do nothing.
			} else {
				// Example: if the stored value is 80 and hr is 100, then sub is 20, which is at
				// least 15. The stored value becomes a number from 80 to 84, and that number is
				// returned instead of 100.
				int sub = hr - lstHr;
				if (sub == 0) {
					// if hr is unchanged, then add random(0-2).
					hr = lstHr + new Random().nextInt(3);
					lstHr = hr;
				} else if (sub >= 15) {
					// if increased too large , then set it at (0--5) .
					lstHr = lstHr + new Random().nextInt(5);
					hr = lstHr;
				} else if (sub <= -15) {
					// if decreased too large , then set it at (0-5) .
					lstHr = lstHr - new Random().nextInt(5);
					hr = lstHr;
				} else {
					lstHr = hr;
				}
			}
		}
		return hr;
	}
	
	
	
	
	public ArrayList<SportHr> handleSportHrs(ArrayList<SportHr> hrList) {
		int size = hrList.size();
		// This local value is set only once, at the first nonzero reading, and is never updated
		// afterwards.
		int lstHr = 0;
		for (int i = 0; i < size; i++) {
			SportHr sportHr = hrList.get(i);
			int hr = sportHr.getHr();
			if (lstHr == 0) {
				if (hr != 0) {
					lstHr = hr;
				}
			} else {
				if (hr != 0) {
					int sub = hr - lstHr;
					// Zero readings are left as they are. Example: with a first reading of 70, a
					// value of 95 (sub 25) becomes a number from 95 to 104.
					if (sub == 0) {
						int newHr = hr + new Random().nextInt(5);
						sportHr.setHr(newHr);
					} else if(sub > 20){
						int newHr = hr + new Random().nextInt(10);
						sportHr.setHr(newHr);
					}else if(sub < -20){
						int newHr = hr - new Random().nextInt(10);
						sportHr.setHr(newHr);
					}
				}
			}
		}
		return hrList;
	}

}
