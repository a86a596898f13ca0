package com.smart.sport;

import static org.junit.Assert.assertEquals;

import android.util.SparseArray;

import com.smart.Host;
import com.smart.util.NetHelper2;
import com.smart.util.PrefUtil;

import java.util.HashMap;

import org.junit.Test;

/** The strides a user's runs calibrate go to the server after a run and come back at sign-in, with the standard ones. */
public class StrideHelperTest extends Host {

	@Test
	public void calibratedStridesComeBackFromTheServerWithTheStandardOnes() throws Exception {
		signIn("13977007601", "123456");
		// what a GPS run stores at a minute of 150 steps over 165 m
		SportsStride.upate(150, 1.1);
		StrideHelper.sendStrideToServer();
		HashMap<String, String> params = new HashMap<>();
		params.put("uid", PrefUtil.getUid());
		waitFor("strides on the server", () -> NetHelper2.getInstance().sendRequest(params,
				"http://api.example/index.php/sport/sports/getSportsStrides").contains("{\"pitch\":150,\"stride\":1.1}"));
		// a fresh install of the same user
		StrideDbHelper.delete();
		StrideHelper.getStrideFromServer();
		waitFor("strides from the server", () -> StrideDbHelper.getStrides().size() > 1);
		SparseArray<Double> strides = StrideDbHelper.getStrides();
		assertEquals(1.1, strides.get(150), 0.001);
		assertEquals(0.82, strides.get(160), 0.001);
	}
}
