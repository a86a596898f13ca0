package com.smart.menu;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.smart.base.IconTextAdapter;
import com.welreza.lvdong.R;

import java.util.ArrayList;

/**
 * Cells of the main menu: each item's image and text, the selected image and the c1 text colour
 * for the selected item. The list is the caller's; notifyDataSetChanged redraws its flags.
 */
public class MenuAdapter extends IconTextAdapter<MenuInfo> {

	public MenuAdapter(Context context, ArrayList<MenuInfo> list) {
		super(context, list);
	}

	@Override
	protected void bind(MenuInfo info, ImageView iconImageView, TextView nameTextView) {
		boolean selected = info.isSelected();
		iconImageView.setImageResource(selected ? info.getSelectedImg() : info.getNormalImg());
		nameTextView.setText(info.getText());
		nameTextView.setTextColor(context.getResources().getColor(selected ? R.color.c1 : R.color.c8));
	}
}
