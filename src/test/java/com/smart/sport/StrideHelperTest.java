package com.smart.sport;

import static org.junit.Assert.assertEquals;

import android.util.SparseArray;

import com.smart.Host;

import org.junit.Test;

/** The strides a user's runs calibrate go to the server after a run and come back at sign-in, with the standard ones. */
public class StrideHelperTest extends Host {

	@Test
	public void calibratedStridesComeBackFromTheServerWithTheStandardOnes() throws Exception {
		signIn("13900007601", "123456");
		// what a GPS run stores at a minute of 150 steps over 165 m
		SportsStride.upate(150, 1.1);
		StrideHelper.sendStrideToServer();
		idle(1500);
		// a fresh install of the same user
		StrideDbHelper.delete();
		StrideHelper.getStrideFromServer();
		waitFor("strides from the server", () -> StrideDbHelper.getStrides().size() > 1);
		SparseArray<Double> strides = StrideDbHelper.getStrides();
		assertEquals(1.1, strides.get(150), 0.001);
		assertEquals(0.82, strides.get(160), 0.001);
	}
}
