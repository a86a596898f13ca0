/*
 * Builds a title bar and a ViewPager in code in onCreate; picList is the state shared by the pager
 * adapter and the title. setPicList and the delete button change picList, call
 * notifyDataSetChanged and then redraw the title from the pager's current item. Because the views
 * are made in onCreate, the dialog has to be created before setPicList is called.
 */
package com.smart.photo;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.smart.third.UniversalImageLoadTool;
import com.welreza.lvdong.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen preview of images (URIs such as file://... or http://...) in a pager, with "n/total"
 * above. A tap on an image closes it. When deleting is allowed, "删除" takes the shown image out of
 * the preview and tells the listener its index; the preview closes when no image is left.
 */
public class PicPreviewDialog extends Dialog {

	/**
	 * Gets the index the deleted image had in the list just before removal, so a caller's parallel
	 * list can drop the same index.
	 */
	public interface PicListener {
		void onImageDelete(int postion);
	}

	private Context context = null;
	/**
	 * The dialog's own list; setPicList copies into it, so later changes to the caller's list do
	 * not reach the pager.
	 */
	private final ArrayList<String> picList = new ArrayList<String>();
	private PicListener picListener = null;
	private ViewPager viewPager = null;
	private TextView titleTextView = null;
	private TextView deleteTextView = null;

	public PicPreviewDialog(Context context) {
		super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		float density = context.getResources().getDisplayMetrics().density;
		int padding = (int) (12 * density);
		titleTextView = new TextView(context);
		titleTextView.setTextColor(Color.WHITE);
		titleTextView.setGravity(Gravity.CENTER);
		deleteTextView = new TextView(context);
		deleteTextView.setText("删除");
		deleteTextView.setTextColor(Color.WHITE);
		deleteTextView.setPadding(padding, 0, padding, 0);
		// Hidden until setPicList allows deleting.
		deleteTextView.setVisibility(View.GONE);
		LinearLayout titleLayout = new LinearLayout(context);
		titleLayout.setGravity(Gravity.CENTER_VERTICAL);
		titleLayout.addView(titleTextView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		titleLayout.addView(deleteTextView);

		viewPager = new ViewPager(context);
		viewPager.setAdapter(adapter);
		// Keeps the n/total title in step with swipes.
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				freshTitle();
			}
		});

		LinearLayout rootLayout = new LinearLayout(context);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setBackgroundColor(Color.BLACK);
		rootLayout.addView(titleLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density)));
		rootLayout.addView(viewPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(rootLayout);

		deleteTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int index = viewPager.getCurrentItem();
				picList.remove(index);
				// With getItemPosition returning POSITION_NONE this makes the pager rebuild its
				// pages and move its current item into the new range. E.g. 3 images, on the third
				// (index 2): after deleting, the list has 2, the pager shows index 1 and the title
				// reads "2/2".
				adapter.notifyDataSetChanged();
				if (picListener != null) {
					picListener.onImageDelete(index);
				}
				// With the last image gone the dialog closes; otherwise the title is redone for
				// the new count and page.
				if (picList.isEmpty()) {
					dismiss();
				} else {
					freshTitle();
				}
			}
		});
	}

	/**
	 * Shows the images, opening at position.
	 */
	public void setPicList(List<String> list, int position, boolean canBeDeleted) {
		picList.clear();
		picList.addAll(list);
		adapter.notifyDataSetChanged();
		// false skips the scroll animation, so the preview opens straight at position.
		viewPager.setCurrentItem(position, false);
		deleteTextView.setVisibility(canBeDeleted ? View.VISIBLE : View.GONE);
		freshTitle();
	}

	public void setPicListener(PicListener picListener) {
		this.picListener = picListener;
	}

	private void freshTitle() {
		titleTextView.setText((viewPager.getCurrentItem() + 1) + "/" + picList.size());
	}

	private final PagerAdapter adapter = new PagerAdapter() {
		@Override
		public int getCount() {
			return picList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// Every page counts as gone on each data change, so no page keeps showing an image
			// removed from picList; pages are plain ImageViews, so rebuilding them is light.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// Entries are passed to the loader as they are, so each must already carry its scheme.
			UniversalImageLoadTool.disPlay(picList.get(position), imageView, R.drawable.def_loading_rectangle_image);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			container.addView(imageView);
			// The view itself is the page key, which isViewFromObject matches by identity.
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	};
}
