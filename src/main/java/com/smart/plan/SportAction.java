/*
 * Holds one sport action's twelve text fields read from a JSON array and makes them storable in a
 * Parcel. parseFromJsonArray builds one instance per array element through the full constructor.
 * writeToParcel and the Parcel constructor write and read the same twelve strings in one fixed
 * order, and CREATOR uses that constructor to rebuild instances.
 */
package com.smart.plan;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SportAction implements Parcelable{
	/**
	 * All fields are strings, even numeric-looking ones such as sportTime and calorie, and any of
	 * them may be null.
	 */
	private String id = null;
	private String actionName = null;
	private String stage = null;
	private String target = null;
	private String targetValue = null;
	private String grouping = null;
	private String restInterval = null;
	private String postion = null;
	private String difficulty = null;
	private String calorie = null;
	private String sportTime = null;
	private String description = null;
	
	/**
	 * An empty array returns an empty list. A non-object element makes getJSONObject throw, which
	 * aborts the whole parse rather than skipping that element.
	 */
	public static ArrayList<SportAction> parseFromJsonArray(JSONArray jsonArray) throws Exception{
		ArrayList<SportAction> list = new ArrayList<SportAction>();
		int size = jsonArray.length();
		for (int i=0;i<size;i++){
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			String id =null ;
			String actionName =null ;
			String stage =null ;
			String target =null ;
			String targetValue =null ;
			String grouping =null ;
			String restInterval =null ;
			String postion =null ;
			String difficulty =null ;
			String calorie =null ;
			String sportTime =null ;
			String description =null ;
			// Each key is optional: a missing key or JSON null leaves the field null, and
			// getString turns a number into its text, so 150 becomes "150".
			if(!jsonObject.isNull("description")){
				description = jsonObject.getString("description");
			}
			if(!jsonObject.isNull("sportTime")){
				sportTime = jsonObject.getString("sportTime");
			}
			if(!jsonObject.isNull("calorie")){
				calorie = jsonObject.getString("calorie");
			}
			if(!jsonObject.isNull("difficulty")){
				difficulty = jsonObject.getString("difficulty");
			}
			if(!jsonObject.isNull("postion")){
				postion = jsonObject.getString("postion");
			}
			if(!jsonObject.isNull("restInterval")){
				restInterval = jsonObject.getString("restInterval");
			}
			if(!jsonObject.isNull("grouping")){
				grouping = jsonObject.getString("grouping");
			}
			if(!jsonObject.isNull("targetValue")){
				targetValue = jsonObject.getString("targetValue");
			}
			if(!jsonObject.isNull("target")){
				target = jsonObject.getString("target");
			}
			if(!jsonObject.isNull("stage")){
				stage = jsonObject.getString("stage");
			}
			if(!jsonObject.isNull("actionName")){
				actionName = jsonObject.getString("actionName");
			}
			if(!jsonObject.isNull("id")){
				id = jsonObject.getString("id");
			}
			// Argument order must match the constructor's parameter order; all twelve are strings,
			// so a swap would still compile.
			SportAction sportAction = new SportAction(id, actionName, stage, target, targetValue, grouping, restInterval, postion, difficulty, calorie, sportTime, description);
			list.add(sportAction);
		}
		return list;
	}
	
	public SportAction(String id, String actionName, String stage, String target, String targetValue, String grouping, String restInterval, String postion,
			String difficulty, String calorie, String sportTime, String description) {
		super();
		this.id = id;
		this.actionName = actionName;
		this.stage = stage;
		this.target = target;
		this.targetValue = targetValue;
		this.grouping = grouping;
		this.restInterval = restInterval;
		this.postion = postion;
		this.difficulty = difficulty;
		this.calorie = calorie;
		this.sportTime = sportTime;
		this.description = description;
	}
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getActionName() {
		return actionName;
	}

	public void setActionName(String actionName) {
		this.actionName = actionName;
	}

	public String getStage() {
		return stage;
	}

	public void setStage(String stage) {
		this.stage = stage;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getTargetValue() {
		return targetValue;
	}

	public void setTargetValue(String targetValue) {
		this.targetValue = targetValue;
	}

	public String getGrouping() {
		return grouping;
	}

	public void setGrouping(String grouping) {
		this.grouping = grouping;
	}

	public String getRestInterval() {
		return restInterval;
	}

	public void setRestInterval(String restInterval) {
		this.restInterval = restInterval;
	}

	public String getPostion() {
		return postion;
	}

	public void setPostion(String postion) {
		this.postion = postion;
	}

	public String getDifficulty() {
		return difficulty;
	}

	public void setDifficulty(String difficulty) {
		this.difficulty = difficulty;
	}

	public String getCalorie() {
		return calorie;
	}

	public void setCalorie(String calorie) {
		this.calorie = calorie;
	}

	public String getSportTime() {
		return sportTime;
	}

	public void setSportTime(String sportTime) {
		this.sportTime = sportTime;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This write order is the contract with the Parcel constructor, which must read the same
		// twelve fields in the same order. A new field has to be added at the same position in
		// both.
		dest.writeString(id);
		dest.writeString(actionName);
		dest.writeString(stage);
		dest.writeString(target);
		dest.writeString(targetValue);
		dest.writeString(grouping);
		dest.writeString(restInterval);
		dest.writeString(postion);
		dest.writeString(difficulty);
		dest.writeString(calorie);
		dest.writeString(sportTime);
		dest.writeString(description);
	}
	
	public SportAction(Parcel source) {
		id = source.readString();
		actionName = source.readString();
		stage = source.readString();
		target = source.readString();
		targetValue = source.readString();
		grouping = source.readString();
		restInterval = source.readString();
		postion = source.readString();
		difficulty = source.readString();
		calorie = source.readString();
		sportTime = source.readString();
		description = source.readString();
	}
	
	/**
	 * Required by Parcelable; createFromParcel delegates to the Parcel constructor, and newArray
	 * only allocates an array of nulls.
	 */
	public static final Parcelable.Creator<SportAction> CREATOR = new Creator<SportAction>() {
		public SportAction[] newArray(int size) {
			return new SportAction[size];
		}
		public SportAction createFromParcel(Parcel source) {
			return new SportAction(source);
		}
	};
}
