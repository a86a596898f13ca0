/*
 * Shows a fixed list of six sport modes, lets the user pick one, and returns that mode's
 * heart-rate value to the caller. The incoming "hrMode" extra decides which row starts checked.
 * SportMode.getSportModes builds the rows from parallel static arrays, and SportModeAdaper draws
 * them from the same list the activity holds. Tapping a row checks only that row, puts its hrMode
 * under "r_mode" with result code 10, and finishes. Each row's info icon opens
 * HrRangeDescribDialog for that row's hrMode.
 */
package com.smart.sportdata;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.smart.base.BaseActivitiy;
import com.smart.base.CommonTitleView;
import com.smart.base.CustomFontTextView;
import com.smart.util.CommonUtil;
import com.smart.util.ViewHolder;
import com.welreza.lvdong.R;

import java.util.ArrayList;

public class SportModeActivity extends BaseActivitiy
{
	/**
	 * Shared by the activity and its adapter: the tap handler changes the selected flags on these
	 * objects, and the adapter reads those flags when it redraws.
	 */
	private ArrayList<SportMode> list = new ArrayList<SportModeActivity.SportMode>();
	private SportModeAdaper adaper = null;
	/**
	 * The heart-rate mode to pre-select. It is 2 unless the launching intent gives another value,
	 * and 2 maps to the second row.
	 */
	private int hrMode = 2;
	
	/*
	 * 数据类：运动模式；
	 */
	public static class SportMode
	{
		/*=================== 数据定义和初始化 =============================*/
		private final static String names[] = {"轻松慢跑模式", "有氧燃脂模式", "耐力锻炼模式", "无氧训练模式", "极限训练模式", "无"};
		/**
		 * These arrays are parallel: entry i of each array describes the same mode. getSportModes
		 * loops over names.length, so every other array needs at least that many entries.
		 */
		private final static String short_decribs[] = {"适合新手", "适合燃脂", "适合耐力训练", "适合提高速度", "适合专业运动员", ""};
		private final static int icons[] = {R.drawable.qinxiong_sport_mode_icon, R.drawable.youyang_sport_mode_icon, R.drawable.qianglie_sport_mode_icon, 
			R.drawable.wuyang_sport_mode_icon, R.drawable.jixian_sport_mode_icon, R.drawable.wu_sport_mode_icon};
		/**
		 * Maps row index to heart-rate mode. Rows 0-4 map to 1-5 and the last row maps to 0, so
		 * hrMode is not the same as the index.
		 */
		private final static int hr_modes[] = {1, 2, 3, 4, 5, 0};
		/*=================== 数据定义和初始化 =============================*/
		
		/*================== 属性定义 ==========================*/
		private int type = 0;
		private String name = null;
		private String shortDescrib = null;
		private int icon = 0;
		private boolean selected = false;
		private int hrMode = 0;
		/*================== 属性定义 ==========================*/
		
		/*================== 接口方法 ==========================*/
		/**
		 * 创建运动模式列表；
		 * @param hrMode 默认选中的心率模式
		 * @return
		 */
		public static ArrayList<SportMode> getSportModes(int hrMode)
		{
			ArrayList<SportMode> list = new ArrayList<SportModeActivity.SportMode>();
			int size = names.length;
			for(int i = 0; i < size; i ++)
			{
				SportMode mode = new SportMode();
				mode.type = i;
				mode.name = names[i];
				mode.shortDescrib = short_decribs[i];
				mode.icon = icons[i];
				mode.hrMode = hr_modes[i];
				// Selection goes by hrMode, not by index. getSportModes(2) checks row 1,
				// getSportModes(0) checks the last row, and a value such as 9 leaves every row
				// unchecked.
				mode.selected = (mode.hrMode == hrMode);
				list.add(mode);
			}
			
			return list;
		}

		public int getType()
		{
			return type;
		}

		public void setType(int type)
		{
			this.type = type;
		}

		public String getName()
		{
			return name;
		}

		public void setName(String name)
		{
			this.name = name;
		}

		public String getShortDescrib()
		{
			return shortDescrib;
		}

		public void setShortDescrib(String shortDescrib)
		{
			this.shortDescrib = shortDescrib;
		}

		public int getIcon()
		{
			return icon;
		}

		public void setIcon(int icon)
		{
			this.icon = icon;
		}

		public boolean isSelected()
		{
			return selected;
		}

		public void setSelected(boolean selected)
		{
			this.selected = selected;
		}

		public int getHrMode()
		{
			return hrMode;
		}

		public void setHrMode(int hrMode)
		{
			this.hrMode = hrMode;
		}
		
		/*================== 接口方法 ==========================*/	
	}
	
	/*
	 * 适配器类：用于显示运动模式列表；
	 */
	@SuppressLint("InflateParams")
	public class SportModeAdaper extends BaseAdapter
	{
		private ArrayList<SportMode> list = null;
		
		public SportModeAdaper(ArrayList<SportMode> list)
		{
			super();
			this.list = list;
		}

		@Override
		public int getCount()
		{
			return list.size();
		}

		@Override
		public Object getItem(int position)
		{
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			if(convertView == null)
			{
				// A row is inflated only when no recycled view is passed in. Every widget below is
				// reset on each bind, so a reused row keeps nothing from its earlier position.
				convertView = LayoutInflater.from(context).inflate(R.layout.sport_mode_adapter_view, null);
			}
			
			ImageView typeIconImageView = ViewHolder.getView(convertView, R.id.type_icon_imagview);
			CustomFontTextView nameTextView = ViewHolder.getView(convertView, R.id.name_textview);
			CustomFontTextView decribTextView = ViewHolder.getView(convertView, R.id.describ_textview);
			ImageView gougouImageView = ViewHolder.getView(convertView, R.id.gougou_imagview);
			ImageView describImageView = ViewHolder.getView(convertView, R.id.descib_imagview);
			ImageView fullLine = ViewHolder.getView(convertView, R.id.full_line);
			ImageView notFullLine = ViewHolder.getView(convertView, R.id.not_full_line);
			
			int size = list.size();
			SportMode mode = list.get(position);
			typeIconImageView.setImageResource(mode.getIcon());
			nameTextView.setText(mode.getName());
			String shortDescrib = mode.getShortDescrib();
			decribTextView.setText(shortDescrib);
			// An empty description hides the text view. With the data above, this happens only for
			// the last mode.
			decribTextView.setVisibility(TextUtils.isEmpty(shortDescrib) ? View.GONE : View.VISIBLE);
			
			boolean selected = mode.isSelected();
			gougouImageView.setVisibility(selected ? View.VISIBLE : View.GONE);
			// A new listener is attached on every bind, so a recycled row opens the dialog for the
			// mode it shows now.
			describImageView.setOnClickListener(new HrDescribListener(mode));
			
			// With six modes, position 5 is the last row. It hides the info icon and shows the
			// full divider instead of the short one.
			boolean isLast = (position >= size - 1);
			describImageView.setVisibility(isLast ? View.GONE : View.VISIBLE);
			fullLine.setVisibility(isLast ? View.VISIBLE : View.GONE);
			notFullLine.setVisibility(isLast ? View.GONE : View.VISIBLE);
			
			return convertView;
		}
		
		class HrDescribListener implements View.OnClickListener
		{
			private SportMode sportMode = null;
			
			public HrDescribListener(SportMode sportMode)
			{
				this.sportMode = sportMode;
			}

			@Override
			public void onClick(View v)
			{
				int hrMode =  sportMode.getHrMode();
				// Builds the dialog with the activity's context and passes the tapped row's hrMode
				// to freshView.
				new HrRangeDescribDialog(context).freshView(hrMode);
			}			
		}
	}
	
	/*============================ Activity生命周期及事件方法 =============================*/
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.sport_mode_activity_view);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void getIntentData()
	{
		// The fallback 2 matches the field's default, so a missing extra still checks the second
		// row.
		hrMode = getIntent().getIntExtra("hrMode", 2);
	}

	@Override
	protected void initViews()
	{
		ListView listView = (ListView)findViewById(R.id.listview);
		// Rows are built once from hrMode and added to the shared list that the adapter wraps.
		list.addAll(SportMode.getSportModes(hrMode));
		adaper = new SportModeAdaper(list);
		listView.setAdapter(adaper);
		CommonUtil.setListViewHeightBasedOnChildren(listView);
		/*=================== item click 事件监听器 ===================*/
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id)
			{
				int size = list.size();
				if(size == 0)
				{
					return;
				}
				
				// Position is clamped into 0..size-1 before use. With an empty list the handler
				// returns early, so no result is set.
				if(position >= size)
				{
					position = size - 1;
				}
				
				if(position < 0)
				{
					position = 0;
				}
				
				SportMode mode = list.get(position);
				/*把所有的都反选*/
				for(SportMode otherMode : list)
				{
					// Clearing every flag first leaves exactly one row selected after the tap.
					otherMode.setSelected(false);
				}
				
				/*把当前选择的置为选中状态*/
				mode.setSelected(true);
				adaper.notifyDataSetChanged();
				Intent intent = new Intent();
				intent.putExtra("r_mode", mode.getHrMode());
				// Result code 10, with extra "r_mode" holding the chosen hrMode. For example,
				// tapping the first row returns 1 and tapping the last returns 0.
				setResult(10, intent);
				finish();
			}
		});
		/*=================== item click 事件监听器 ===================*/
	}

	@Override
	protected void initTitle()
	{
		CommonTitleView commonTitleView = (CommonTitleView)findViewById(R.id.title_view);
		commonTitleView.setRightBtnVisibility(View.GONE);
		commonTitleView.setCenterTitleText("运动模式");
		commonTitleView.setOnTitleClickListener(new CommonTitleView.OnTitleClickListener()
		{

			@Override
			public void onLeftBtnClick()
			{
				// The left title button closes the screen without setting a result.
				finish();
			}
		});
		
		
	}
	
	View.OnClickListener listener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			
		}
	};

	@Override
	protected void initListener()
	{
		ArrayList<Integer> idList = new ArrayList<Integer>();
		for(Integer id : idList)
		{
			findViewById(id).setOnClickListener(listener);
		}
	}

	/*============================ Activity生命周期及事件方法 =============================*/
}
