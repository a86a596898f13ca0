package com.smart.user;

import java.util.ArrayList;

/**
 * A medal as the server lists it (filled by fastjson from getMyMedal's "info", so the property
 * names are the server's) and as MedalDbHelper stores it. status 1: earned at achieveTime
 * (seconds); 0: not yet.
 */
public class Medal {

	private String id = null;
	private String type = null;
	private String name = null;
	private String conditions = null;
	private String description = null;
	private String popup_explain = null;
	private String image = null;
	private String big_image = null;
	private long ctime = 0;
	private int status = 0;
	private long achieveTime = 0;

	public Medal() {
	}

	public Medal(String id, String type, String name, String conditions, String description, String popup_explain, String image,
			String big_image, long ctime) {
		this.id = id;
		this.type = type;
		this.name = name;
		this.conditions = conditions;
		this.description = description;
		this.popup_explain = popup_explain;
		this.image = image;
		this.big_image = big_image;
		this.ctime = ctime;
	}

	/** All medals of the current user, earned first. */
	public static ArrayList<Medal> getMedals() {
		return MedalDbHelper.getMedals();
	}

	/** The medals the current user has earned, newest first. */
	public static ArrayList<Medal> getMyMedals() {
		return MedalDbHelper.getMyMedals();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getConditions() {
		return conditions;
	}

	public void setConditions(String conditions) {
		this.conditions = conditions;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPopup_explain() {
		return popup_explain;
	}

	public void setPopup_explain(String popup_explain) {
		this.popup_explain = popup_explain;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getBig_image() {
		return big_image;
	}

	public void setBig_image(String big_image) {
		this.big_image = big_image;
	}

	public long getCtime() {
		return ctime;
	}

	public void setCtime(long ctime) {
		this.ctime = ctime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getAchieveTime() {
		return achieveTime;
	}

	public void setAchieveTime(long achieveTime) {
		this.achieveTime = achieveTime;
	}
}
