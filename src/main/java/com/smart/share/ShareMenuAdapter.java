package com.smart.share;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.smart.base.IconTextAdapter;

import java.util.ArrayList;

/**
 * Cells of the share dialog: each target's icon (its selected image once tapped) and name.
 */
public class ShareMenuAdapter extends IconTextAdapter<ShareMenu> {

	public ShareMenuAdapter(Context context, ArrayList<ShareMenu> list) {
		super(context, list);
	}

	@Override
	protected void bind(ShareMenu menu, ImageView iconImageView, TextView nameTextView) {
		iconImageView.setImageResource(menu.isSelected() ? menu.getSelectedImageId() : menu.getDrawableId());
		nameTextView.setText(menu.getDes());
	}
}
