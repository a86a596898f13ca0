package com.smart.cosmetologe;

import com.smart.util.DateUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A news item of a nav's list. group says on which day it was published (ctime, seconds): one
 * today, two yesterday, three the day before, more earlier; the list shows a header per group.
 */
public class News {

	public static final String one = DateUtil.one;
	public static final String two = DateUtil.two;
	public static final String three = DateUtil.three;
	public static final String more = DateUtil.more;

	private String id = null;
	/** the nav's name for it */
	private String type = null;
	private String title = null;
	private String image = null;
	private String url = null;
	private String praise_count = null;
	private String browse_count = null;
	private String group = null;

	/** Missing or null keys leave the field null. An element that is not an object makes the call throw. */
	public static ArrayList<News> parseFromJsonArray(JSONArray jsonArray) throws Exception {
		ArrayList<News> list = new ArrayList<News>();
		int size = jsonArray.length();
		for (int i = 0; i < size; i++) {
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			News news = new News();
			news.id = getString(jsonObject, "id");
			news.type = getString(jsonObject, "type");
			news.title = getString(jsonObject, "title");
			news.image = getString(jsonObject, "image");
			news.url = getString(jsonObject, "url");
			news.praise_count = getString(jsonObject, "praise_count");
			news.browse_count = getString(jsonObject, "browse_count");
			news.group = DateUtil.parseDate(getString(jsonObject, "ctime"));
			list.add(news);
		}
		return list;
	}

	private static String getString(JSONObject jsonObject, String key) throws Exception {
		return jsonObject.isNull(key) ? null : jsonObject.getString(key);
	}

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getImage() {
		return image;
	}

	public String getUrl() {
		return url;
	}

	public String getPraise_count() {
		return praise_count;
	}

	public String getBrowse_count() {
		return browse_count;
	}

	public String getGroup() {
		return group;
	}
}
