/*
 * Shows all medals from Medal.getMedals in a grid, and opens a MedalDialog for the tapped medal.
 * The activity and its inner MedalAdapter share one ArrayList, so the click handler and the cells
 * index the same medals. A medal with status 0 shows its name in one color with a default icon.
 * Any other status uses a second color and loads the medal's image.
 */
package com.smart.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.smart.base.BaseActivitiy;
import com.smart.base.CommonTitleView;
import com.smart.base.CustomFontTextView;
import com.smart.third.UniversalImageLoadTool;
import com.smart.util.ViewHolder;
import com.welreza.lvdong.R;

import java.util.ArrayList;

public class MedalActivity extends BaseActivitiy{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.medal_activity_view);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initViews() {
		GridView gridView = (GridView) findViewById(R.id.gridview);
		// addAll appends, so the list fills once for each call of initViews.
		list.addAll(Medal.getMedals());
		adapter = new MedalAdapter(context, list);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// An empty list does nothing. Otherwise the index is clamped: with 10 medals,
				// position 12 becomes 9.
				int size = list.size();
				if(size == 0){
					return;
				}
				
				if(position >= size){
					position = size - 1;
				}
				
				if(position < 0){
					position = 0;
				}
				
				Medal medal = list.get(position);
				MedalDialog dialog = new MedalDialog(context);
				dialog.show();
				dialog.freshViews(medal);
			}
		});
	}

	@Override
	protected void initTitle() {
		CommonTitleView commonTitleView = (CommonTitleView) findViewById(R.id.title_view);
		commonTitleView.setLeftBtnBackgroud(R.drawable.back_sel);
		commonTitleView.setCenterTitleText("勋章");
		commonTitleView.setRightBtnVisibility(View.GONE);
		commonTitleView.setOnTitleClickListener(new CommonTitleView.OnTitleClickListener() {
			@Override
			public void onLeftBtnClick() {
				// The left title button finishes the activity directly instead of going through
				// onBackPressed.
				finish();
			}
		});
	}
	
	/**
	 * Both fields are set when the activity is constructed, before onCreate runs initViews.
	 */
	private ArrayList<Medal> list = new ArrayList<Medal>();
	private MedalAdapter adapter = null;
	
	@SuppressLint("InflateParams")
	public class MedalAdapter extends BaseAdapter{

		private Context context = null;
		private ArrayList<Medal> mlist = null;
		/**
		 * c7 colors names of medals whose status is not 0, and c9 colors status 0.
		 */
		private int c7_color = 0, c9_color = 0;
		
		public MedalAdapter(Context context, ArrayList<Medal> list) {
			super();
			this.context = context;
			this.mlist = list;
			// getResources here is the enclosing activity's, since MedalAdapter is an inner,
			// non-static class.
			this.c7_color = getResources().getColor(com.pull.sdk.util.R.color.c7);
			this.c9_color = getResources().getColor(com.pull.sdk.util.R.color.c9);
		}

		@Override
		public int getCount() {
			return mlist.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				convertView = LayoutInflater.from(context).inflate(R.layout.medal_adapter_view, null);
			}
			
			ImageView imageView = (ImageView) ViewHolder.getView(convertView, R.id.imageview);
			CustomFontTextView nameTextView = (CustomFontTextView) ViewHolder.getView(convertView, R.id.name_textview);
			Medal medal = mlist.get(position);
			int status = medal.getStatus();
			// Status 0 gets c9 and the fixed default icon. Any other status gets c7 and the
			// medal's image, with the same default drawable passed to the loader.
			nameTextView.setTextColor(status == 0 ? c9_color : c7_color);
			nameTextView.setText(medal.getName());
			if(status == 0){
				imageView.setImageResource(R.drawable.unlocked_medal_def_icon);
			}else{
				UniversalImageLoadTool.disPlay(medal.getImage(), imageView, R.drawable.unlocked_medal_def_icon);
			}
			return convertView;
		}
	}
}
