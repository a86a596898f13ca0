/*
 * Builds the tab-menu model: each MenuInfo holds an id, a label, two drawable ids and a selected
 * flag. getMenus makes one MenuInfo per entry of four parallel static arrays and marks the entry
 * whose id equals the requested default.
 */
package com.smart.menu;

import com.welreza.lvdong.R;

import java.util.ArrayList;

public class MenuInfo {

	private int id = 0;
	private String text = null;
	private boolean selected = false;
	private int selectedImg = 0;
	private int normalImg = 0;

	/**
	 * ITEM_TEXTS, ITEM_IDS, ITEM_SELECTED_IMAGES and ITEM_NORMAL_IMAGES are read at the same
	 * index, so they must keep the same length and order. getMenus sizes its loop from ITEM_IDS,
	 * so a shorter companion array throws ArrayIndexOutOfBoundsException.
	 */
	private final static String[] ITEM_TEXTS = { "我", "", "运动资讯" };
	private final static int[] ITEM_IDS = {  MenuId.INFO, MenuId.MASSAGE, MenuId.COSMETOLOGE };

	// 选中状态
	private final static int[] ITEM_SELECTED_IMAGES = {
			R.drawable.mine_p,R.drawable.duan_lian_p, R.drawable.cosmetologe_p
			};

	// 未选中状态
	private final static int[] ITEM_NORMAL_IMAGES = {
									R.drawable.mine_selector,R.drawable.duan_lian_selector, R.drawable.cosmetologe_selector };

	public static ArrayList<MenuInfo> getMenus(final int defultMenuId) {
		ArrayList<MenuInfo> ret = new ArrayList<MenuInfo>();
		int size = MenuInfo.ITEM_IDS.length;
		for (int i = 0; i < size; i++) {
			MenuInfo info = new MenuInfo();
			info.id = MenuInfo.ITEM_IDS[i];
			info.text = MenuInfo.ITEM_TEXTS[i];
			info.selectedImg = MenuInfo.ITEM_SELECTED_IMAGES[i];
			info.normalImg = MenuInfo.ITEM_NORMAL_IMAGES[i];
			// Only the entry whose id matches is selected. For example, MenuId.MASSAGE marks index
			// 1, while PLAN or any id not in ITEM_IDS leaves all three unselected.
			info.selected = (MenuInfo.ITEM_IDS[i] == defultMenuId);
			ret.add(info);
		}

		return ret;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public int getSelectedImg() {
		return selectedImg;
	}

	public void setSelectedImg(int selectedImg) {
		this.selectedImg = selectedImg;
	}

	public int getNormalImg() {
		return normalImg;
	}

	public void setNormalImg(int normalImg) {
		this.normalImg = normalImg;
	}

	public static class MenuId {

		// 我
		public final static int INFO = 0x004;
		public final static int MASSAGE = 0x001;
		public final static int PLAN = 0x002;
		public final static int COSMETOLOGE = 0x003;

	}
}
