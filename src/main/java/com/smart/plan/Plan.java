package com.smart.plan;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A training plan of the plan list. type marks the list section it came from ("BBBB" joined,
 * "AAAA" recommended); the other fields are the server's strings and may be null.
 */
public class Plan {

	private String id = null;
	private String planName = null;
	private String image = null;
	/** number of days */
	private String days = null;
	private String type = null;

	/**
	 * One Plan per object of the array, all with the given type. An element that is not an object
	 * makes the whole call throw.
	 */
	public static ArrayList<Plan> parseFromJsonArray(JSONArray jsonArray, String type) throws Exception {
		ArrayList<Plan> list = new ArrayList<Plan>();
		int size = jsonArray.length();
		for (int i = 0; i < size; i++) {
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			Plan plan = new Plan();
			plan.id = jsonObject.isNull("id") ? null : jsonObject.getString("id");
			plan.planName = jsonObject.isNull("planName") ? null : jsonObject.getString("planName");
			plan.image = jsonObject.isNull("image") ? null : jsonObject.getString("image");
			plan.days = jsonObject.isNull("days") ? null : jsonObject.getString("days");
			plan.type = type;
			list.add(plan);
		}
		return list;
	}

	public String getId() {
		return id;
	}

	public String getPlanName() {
		return planName;
	}

	public String getImage() {
		return image;
	}

	public String getDays() {
		return days;
	}

	public String getType() {
		return type;
	}
}
