package com.smart.sportdata;

/**
 * Steps taken in one minute of a sport session: minSeq is the minute (0 for the first), steps the
 * count in it. Two entries are equal when they belong to the same session and minute.
 */
public class MinStep {

	private String uuid = null;
	private int minSeq = 0;
	private int steps = 0;

	public MinStep() {
	}

	public MinStep(String uuid, int minSeq, int steps) {
		this.uuid = uuid;
		this.minSeq = minSeq;
		this.steps = steps;
	}

	public int getMinSeq() {
		return minSeq;
	}

	public void setMinSeq(int minSeq) {
		this.minSeq = minSeq;
	}

	public int getSteps() {
		return steps;
	}

	public void setSteps(int steps) {
		this.steps = steps;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof MinStep)) {
			return false;
		}
		MinStep other = (MinStep) o;
		return minSeq == other.minSeq && (uuid == null ? other.uuid == null : uuid.equals(other.uuid));
	}

	@Override
	public int hashCode() {
		return (uuid == null ? 0 : uuid.hashCode()) * 31 + minSeq;
	}
}
