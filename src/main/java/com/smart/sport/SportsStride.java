package com.smart.sport;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Stride length in metres for one cadence (steps per minute), as stored by StrideDbHelper and
 * exchanged with the server as {"pitch":..,"stride":..}.
 */
public class SportsStride {

	private int pitch = 0;
	private double stride = 0;

	public SportsStride() {
	}

	public SportsStride(int pitch, double stride) {
		this.pitch = pitch;
		this.stride = stride;
	}

	public static ArrayList<SportsStride> getSportsStrides() {
		return StrideDbHelper.getSportsStrides();
	}

	public static SparseArray<Double> getStrides() {
		return StrideDbHelper.getStrides();
	}

	public static void save(List<SportsStride> list) {
		StrideDbHelper.save(list);
	}

	public static void updateStandard(List<SportsStride> list) {
		StrideDbHelper.updateStandard(list);
	}

	public static void upate(int pitch, double stride) {
		StrideDbHelper.upate(pitch, stride);
	}

	public int getPitch() {
		return pitch;
	}

	public void setPitch(int pitch) {
		this.pitch = pitch;
	}

	public double getStride() {
		return stride;
	}

	public void setStride(double stride) {
		this.stride = stride;
	}
}
