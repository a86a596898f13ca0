/*
 * Feeds an image pager from a list of string maps. Each page loads the map's "image" URL through
 * UniversalImageLoadTool and, when tapped, opens a web detail page for the map's "nid". In
 * infinite-loop mode the pager sees Integer.MAX_VALUE pages, and each position wraps onto the
 * list.
 */
package com.smart.cosmetologe;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.smart.autoscrollviewpager.RecyclingPagerAdapter;
import com.smart.third.UniversalImageLoadTool;
import com.smart.util.PageEnter;
import com.welreza.lvdong.R;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("InflateParams") 
public class ImagePagerAdapter extends RecyclingPagerAdapter {

	private Context context = null;
	private ArrayList<HashMap<String, String>> list = null;
	Holder holder = null;
	private int size;
	private boolean isInfiniteLoop;
	public ImagePagerAdapter(Context context, ArrayList<HashMap<String, String>> list) {
		this.context = context;
		this.list = list;
		// size is captured once here, so getPosition wraps on this count even if the list changes
		// later.
		this.size = list.size();
		isInfiniteLoop = false;
	}
	@Override
	public int getCount() {
		// Infinite loop
		return isInfiniteLoop ? Integer.MAX_VALUE : list.size();
	}
	/**
	 * get really position
	 * 
	 * @param position
	 * @return
	 */
	private int getPosition(int position) {
		// For example, with 3 images, position 7 maps to 7 % 3 = 1, the second image.
		return isInfiniteLoop ? position % size : position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup container) {
		// A new view gets its Holder stored as its tag; a recycled view reuses that Holder.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.image_pager_adapter_view, null);
			holder = new Holder(convertView);
		}else{
			holder = (Holder) convertView.getTag();
		}
		HashMap<String, String> map = list.get(getPosition(position));
		String image = map.get("image");
		// Every "th_" is removed from the URL before loading.
		if(!TextUtils.isEmpty(image) && image.contains("th_")){
			image = image.replace("th_", "");
		}
		UniversalImageLoadTool.disPlay(image, holder.imageView, R.drawable.def_loading_rectangle_image, 0);
		// A new listener is bound on every call, so a recycled view opens the item it now shows.
		convertView.setOnClickListener(new ImageOnclickListener(map));
		return convertView;
	}
	
	public boolean isInfiniteLoop() {
		return isInfiniteLoop;
	}
	/**
	 * Returns this so the call can be chained after the constructor.
	 */
	public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}
	
	class Holder{
		private ImageView imageView = null;

		public Holder(View convertView) {
			imageView = (ImageView) convertView.findViewById(R.id.imageview);
			convertView.setTag(this);
		}
	}
	
	private class ImageOnclickListener implements View.OnClickListener{
		HashMap<String, String> map = null;
		public ImageOnclickListener(HashMap<String, String> map){
			this.map = map;
		}
		@Override
		public void onClick(View v) {
			String id = map.get("nid");
			PageEnter.getInstance().toWebDetail(context, id , null, null);
		}
		
	}
}
