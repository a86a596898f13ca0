/*
 * Carries one step-count sample of a session (user id, sport id, steps, sport time, timestamp) in
 * server JSON shape. Its static methods read and save samples through MinStepDbHelper, and convert
 * them to MinStep objects for local use. The array-taking save overloads match how IDataNetHelper
 * hands over parsed lists.
 */
package com.smart.sport_data_to_server;

import com.smart.sportdata.MinStep;
import com.smart.sportdata.MinStepDbHelper;

import java.util.ArrayList;
import java.util.List;

public class IPitch {
	private String uid = null;
	private String sport_id = null;
	private int step = 0;
	private int sport_time = 0;
	private long ctime = 0;
	
	
	public IPitch() {
		super();
	}
	public IPitch(String uid, String sport_id, int step, int sport_time,
			long ctime) {
		super();
		this.uid = uid;
		this.sport_id = sport_id;
		this.step = step;
		this.sport_time = sport_time;
		this.ctime = ctime;
	}
	public static ArrayList<IPitch> getPitchs(String uuid){
		ArrayList<IPitch> pitchs = MinStepDbHelper.getPitchs(uuid);
		return pitchs;
	}
	
	
	public static void save(IPitch []pitch){
		MinStepDbHelper.save(pitch);
	}
	public static void save(String uuid,IPitch []pitch){
		MinStepDbHelper.save(uuid, pitch);
	}
	/**
	 * Maps sport_time to minSeq and step to steps only; uid, sport_id and ctime are not carried
	 * over. For example, step 170 with sport_time 5 gives minSeq 5 and steps 170.
	 */
	public static MinStep fromIpitch(IPitch iPitch){
		MinStep toMinStep = new MinStep();
		toMinStep.setMinSeq(iPitch.sport_time);
		toMinStep.setSteps(iPitch.step);
		return toMinStep;
	}
	
	/**
	 * Keeps the input order in a new list; a null list throws NullPointerException from the
	 * for-each loop.
	 */
	public static ArrayList<MinStep> fromIpitchs(List<IPitch> iPitch){
		ArrayList<MinStep> minList = new ArrayList<MinStep>();
		for (IPitch p : iPitch) {
			minList.add(fromIpitch(p));
		}
		return minList;
	}
	
	
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getSport_id() {
		return sport_id;
	}
	public void setSport_id(String sport_id) {
		this.sport_id = sport_id;
	}
	public int getStep() {
		return step;
	}
	public void setStep(int step) {
		this.step = step;
	}
	public int getSport_time() {
		return sport_time;
	}
	public void setSport_time(int sport_time) {
		this.sport_time = sport_time;
	}
	public long getCtime() {
		return ctime;
	}
	public void setCtime(long ctime) {
		this.ctime = ctime;
	}
}
