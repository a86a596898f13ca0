/*
 * Describes the targets of the share menu. getShareMenus builds one item per target from four
 * parallel arrays, where one index gives the id, normal icon, selected icon and caption of the
 * same target. Every item starts unselected. Each call returns new objects, so selection set on
 * one list does not show in another.
 */
package com.smart.share;

import com.welreza.lvdong.R;

import java.util.ArrayList;

public class ShareMenu {

	/**
	 * Ids start at 1, and each one is what getId returns for its item.
	 */
	public class MenuId {
		public static final int SINNA = 1; // 新浪
		public static final int QQ_ZONE = 2; // qq空间
		public static final int WEIXIN = 3; // 微信
        public static final int WEIXIN_FRIEND = 4; // 朋友圈
	}

    /**
     * The order here is the order of the returned list. A new target must be added at the same
     * index in all four arrays.
     */
    private static final int[] menuIds = {
            MenuId.SINNA,
            MenuId.QQ_ZONE,
            MenuId.WEIXIN,
            MenuId.WEIXIN_FRIEND,
    };

    private static final int[] drawablIds = {
            R.drawable.share_sina_selector, // 新浪
            R.drawable.share_qq_selector, // qq
            R.drawable.share_weixin_selector , // 微信
            R.drawable.share_friend_selector, // 朋友圈
    };
    
    /**
     * Icons for the selected state, in the same order as menuIds.
     */
    private static final int[] selectedImageIds = {
        R.drawable.share_sina_n, // 新浪
        R.drawable.share_qq_n, // qq
        R.drawable.share_weixin_p , // 微信
        R.drawable.share_friend_p, // 朋友圈
    };

    private static final String[] arrDes = {
            "新浪微博", // 新浪
            "QQ", // qq
            "微信", // 微信
            "朋友圈" // 朋友圈
    };

    /**
     * Defaults, which getShareMenus overwrites for every item it builds.
     */
    private int id = 0;
    private int drawableId = 0;
    private String des = null;
    private int selectedImageId = 0;
    private boolean selected = false; 

    public static ArrayList<ShareMenu> getShareMenus() {
        ArrayList<ShareMenu> menus = new ArrayList<ShareMenu>();
        int len = menuIds.length;
        // The loop length comes from menuIds alone, so a shorter companion array throws
        // ArrayIndexOutOfBoundsException.
        for(int i = 0; i < len; i ++) {
            ShareMenu shareMenu = new ShareMenu();
            shareMenu.setId(menuIds[i]);
            shareMenu.setDrawableId(drawablIds[i]);
            shareMenu.setDes(arrDes[i]);
            shareMenu.setSelectedImageId(selectedImageIds[i]);
            shareMenu.setSelected(false);
            menus.add(shareMenu);
        }

        return menus;
    }

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getDrawableId() {
		return drawableId;
	}

	public void setDrawableId(int drawableId) {
		this.drawableId = drawableId;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

    public int getSelectedImageId() {
        return selectedImageId;
    }

    public void setSelectedImageId(int selectedImageId) {
        this.selectedImageId = selectedImageId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
