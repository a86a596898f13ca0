package com.smart.cosmetologe;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * A tab of the news page. The server's navs are stored by NewsNavDbHelper; the recommended tab
 * (id "0", all news) always comes first.
 */
public class NewsNav {

	private String id = null;
	private String name = null;

	public NewsNav(String id, String name) {
		this.id = id;
		this.name = name;
	}

	/** Replaces the stored navs with the server's array of {id, name}. */
	public static void save(JSONArray jsonArray) {
		NewsNavDbHelper.save(jsonArray);
	}

	/** The recommended tab followed by the stored navs. */
	public static NewsNav[] getNavs() {
		ArrayList<NewsNav> list = new ArrayList<NewsNav>();
		list.add(new NewsNav("0", "推荐"));
		list.addAll(NewsNavDbHelper.getNewsNavs());
		return list.toArray(new NewsNav[list.size()]);
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
