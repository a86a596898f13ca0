/*
 * Two-tab selector. Tapping an item highlights it with the press color, a visible underline and a
 * pressed icon. The same tap resets the other item to the normal color, an invisible underline and
 * a selector icon. It then reports index 0 or 1 to an optional ItemChooseListener. onItemViewChg
 * applies the same highlighting in code but does not notify the listener. initViews binds the
 * views and resolves both colors, and initListener wires the two item layouts to one shared click
 * listener.
 */
package com.smart.user;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.smart.base.BaseRelativeLayout;
import com.welreza.lvdong.R;

import java.util.ArrayList;

public class ItemChooseLayoutView extends BaseRelativeLayout{

	private TextView item1TextView = null;
	private TextView item1LineTextView = null;
	private TextView item2TextView = null;
	private TextView item2LineTextView = null;
	
	/**
	 * Both colors stay 0 until initViews resolves them from resources.
	 */
	private int COLOR_NORMAL = 0;
	private int COLOR_PRESS = 0;
	private Resources resources = null;
	
	public ItemChooseLayoutView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public ItemChooseLayoutView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public ItemChooseLayoutView(Context context) {
		super(context);
		init();
	}

	/**
	 * Field initializers run after the base constructor returns, so this listener is set before
	 * the init() call in each constructor.
	 */
	View.OnClickListener listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.item_1_layout:
				onItem1layoutClick();
				// The visuals change first, then the listener is told, so a callback sees the new
				// selection already drawn.
				onClickItem(0);
				break;
			case R.id.item_2_layout:
				onItem2layoutClick();
				onClickItem(1);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void init() {
		super.init();
	}

	@Override
	protected void initViews() {
		LayoutInflater.from(context).inflate(R.layout.item_choose_layout_view, this);
		this.item1TextView = (TextView) findViewById(R.id.item_1_textview);
		this.item1LineTextView = (TextView) findViewById(R.id.item_1_line_textview);
		this.item2TextView = (TextView) findViewById(R.id.item_2_textview);
		this.item2LineTextView = (TextView) findViewById(R.id.item_2_line_textview);
		
		this.resources = getResources();
		this.COLOR_NORMAL = resources.getColor(com.pull.sdk.util.R.color.c8);
		this.COLOR_PRESS = resources.getColor(com.pull.sdk.util.R.color.c1);
	}

	@Override
	protected void initListener() {
		ArrayList<Integer> list = new ArrayList<Integer>();
		list.add(R.id.item_1_layout);
		list.add(R.id.item_2_layout);
		for (Integer id : list) {
			findViewById(id).setOnClickListener(listener);
		}
	}

	/**
	 * item1点击事件
	 */
	private void onItem1layoutClick(){
		// Item 1 selected: press color, visible underline and pressed icon, while item 2 reverts
		// to its normal state.
		item1TextView.setTextColor(COLOR_PRESS);
		item1LineTextView.setVisibility(View.VISIBLE);
		setDrawable(item1TextView, R.drawable.run_recrod_p);
		item2TextView.setTextColor(COLOR_NORMAL);
		item2LineTextView.setVisibility(View.INVISIBLE);
		setDrawable(item2TextView, R.drawable.run_achive_selector);
	}
	
	/**
	 * item2点击事件
	 */
	private void onItem2layoutClick(){
		// Mirror of onItem1layoutClick with the two items swapped.
		item2TextView.setTextColor(COLOR_PRESS);
		item2LineTextView.setVisibility(View.VISIBLE);
		setDrawable(item2TextView, R.drawable.run_achive_p);
		item1TextView.setTextColor(COLOR_NORMAL);
		item1LineTextView.setVisibility(View.INVISIBLE);
		setDrawable(item1TextView, R.drawable.run_record_selector);
	}
	
	/**
	 * item选择改变
	 * @param clickItem
	 */
	public void onItemViewChg(int clickItem){
		// 0 selects item 1 and 1 selects item 2; other values change nothing. Unlike a tap, no
		// listener is called.
		switch (clickItem) {
		case 0:
			onItem1layoutClick();
			break;
		case 1:
			onItem2layoutClick();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 设置左侧图标
	 * @param textView
	 * @param resid
	 */
	private void setDrawable(TextView textView, int resid){
		Drawable leftDraw = resources.getDrawable(resid);
		// setCompoundDrawables draws with the bounds already on the drawable, so they are set to
		// its minimum size first.
		leftDraw.setBounds(0,  0, leftDraw.getMinimumWidth(), leftDraw.getMinimumHeight());
		textView.setCompoundDrawables(leftDraw, null, null, null);
	}
	
	/**
	 * While this is null, onClickItem skips the callback.
	 */
	private ItemChooseListener itemChooseListener = null;
	
	private void onClickItem(int clickItem){
		if(itemChooseListener != null){
			itemChooseListener.onItemChoose(clickItem);
		}
	}

	public void setItemChooseListener(ItemChooseListener itemChooseListener) {
		this.itemChooseListener = itemChooseListener;
	}

	/**
	 * A plain class with an empty default method; callers subclass it and override onItemChoose.
	 */
	public static class ItemChooseListener{
		
		public void onItemChoose(int clickItem){
			
		}
	}
}
