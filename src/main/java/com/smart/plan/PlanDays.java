package com.smart.plan;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One day of a training plan. whichDays is its number in the plan, sportTime its seconds and
 * calorie its kilocalories, all kept as the server's strings; any may be null.
 */
public class PlanDays {

	private String id = null;
	private String title = null;
	private String whichDays = null;
	private String sportTime = null;
	private String calorie = null;

	/** An element that is not an object makes the whole call throw. */
	public static ArrayList<PlanDays> parseFromJsonArray(JSONArray jsonArray) throws Exception {
		ArrayList<PlanDays> list = new ArrayList<PlanDays>();
		int size = jsonArray.length();
		for (int i = 0; i < size; i++) {
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			PlanDays planDays = new PlanDays();
			planDays.id = jsonObject.isNull("id") ? null : jsonObject.getString("id");
			planDays.title = jsonObject.isNull("title") ? null : jsonObject.getString("title");
			planDays.whichDays = jsonObject.isNull("whichDays") ? null : jsonObject.getString("whichDays");
			planDays.sportTime = jsonObject.isNull("sportTime") ? null : jsonObject.getString("sportTime");
			planDays.calorie = jsonObject.isNull("calorie") ? null : jsonObject.getString("calorie");
			list.add(planDays);
		}
		return list;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getWhichDays() {
		return whichDays;
	}

	public String getSportTime() {
		return sportTime;
	}

	public String getCalorie() {
		return calorie;
	}
}
