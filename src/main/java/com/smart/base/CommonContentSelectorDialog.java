/*
 * Shows a bottom-anchored, full-width dialog with an optional header text, a list of string items
 * and a cancel row. onCreate inflates the layout and wires the views. The setters then change the
 * header, the cancel text and the item list. The item strings live in itemTextList and are shown
 * through DialogItemAdapter. Item and cancel clicks go to a DialogItemClickLister if one is set.
 * The views and adapter are looked up only in onCreate, so the setters need the dialog to be
 * created first, for example by show().
 */
package com.smart.base;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;

import com.smart.view.ItemExpandListview;
import com.welreza.lvdong.R;
import com.utils.lib.ss.common.CheckHelper;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class CommonContentSelectorDialog extends Dialog {

	private Context context = null;
	
	private CustomFontTextView contentTextView = null;

	private CustomFontTextView cancelTextView = null;

	private ItemExpandListview listview = null;

	private ArrayList<String> itemTextList = new ArrayList<String>();
	
	private DialogItemAdapter adapter = null;

	/**
	 * Handles only the cancel row. When a lister is set, the dialog is not dismissed here, so
	 * closing it is left to the lister's onCance.
	 */
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cancel_textview:
				if (dialogItemClickLister != null) {
					dialogItemClickLister.onCance();
				}else {
					dismiss();
				}
				break;
			}
		}
	};

	public CommonContentSelectorDialog(Context context) {
		super(context, R.style.lable_del_dialog);
		this.context = context;
	}

	public CommonContentSelectorDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public CommonContentSelectorDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}

	/* (non-Javadoc)
	 * @see android.app.Dialog#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Width is forced to the full display width in pixels, so the dialog spans the screen
		// whatever the theme's default.
		params.width = context.getResources().getDisplayMetrics().widthPixels;

		View view = LayoutInflater.from(context).inflate(
				R.layout.commom_content_selector_dialog_view, null);
		setContentView(view, params);

		setCanceledOnTouchOutside(true);

		initViews();
		initListeners();
	}

	private void initViews() {
		contentTextView = (CustomFontTextView) findViewById(R.id.content_textview);
		// The header stays hidden until setContent supplies non-empty text.
		contentTextView.setVisibility(View.GONE);
		cancelTextView = (CustomFontTextView) findViewById(R.id.cancel_textview);
		listview = (ItemExpandListview) findViewById(R.id.item_listview);
		// The adapter holds the same list object that setItems refills, so notifying the adapter
		// is enough to show new items.
		adapter = new DialogItemAdapter(context, itemTextList);
		listview.setAdapter(adapter);
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (dialogItemClickLister != null) {
					dialogItemClickLister.onItemClickListener(position);
				}
			}
		});
	}

	private void initListeners() {
		// Only the cancel row is registered here; adding ids to this list routes them to the same
		// listener.
		ArrayList<Integer> idList = new ArrayList<Integer>();
		idList.add(R.id.cancel_textview);

		for (Integer viewId : idList) {
			findViewById(viewId).setOnClickListener(listener);
		}
	}

	public void setContent(String content){
		this.contentTextView.setText(content);
		// Visibility and the adapter's header flag are kept in step, so null or empty text hides
		// the header in both places.
		boolean isHasHeader = !CheckHelper.isNullOrEmpty(content);
		this.contentTextView.setVisibility(isHasHeader ? View.VISIBLE : View.GONE);
		adapter.setHasHeader(isHasHeader);
	}
	
	public void setContent(int resId){
		this.contentTextView.setText(resId);
		// The resource is resolved first and the resulting text is checked, so a resource holding
		// an empty string hides the header just as setContent(String) does.
		boolean isHasHeader = !CheckHelper.isNullOrEmpty(this.contentTextView.getText().toString());
		this.contentTextView.setVisibility(isHasHeader ? View.VISIBLE : View.GONE);
		adapter.setHasHeader(isHasHeader);
	}

	public void setCancelText(String content){
		cancelTextView.setText(content);
	}
	
	public void setCancelText(int resId) {
		cancelTextView.setText(resId);
	}
	
	public void setItems(String... items){
		// Replaces rather than appends, so calling with no arguments empties the list.
		itemTextList.clear();
		for (String itemText : items) {
			itemTextList.add(itemText);
		}
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Replaces the listener set in initViews, so dialogItemClickLister.onItemClickListener stops
	 * receiving item clicks.
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener){
		listview.setOnItemClickListener(itemClickListener);
	}
	
	private DialogItemClickLister dialogItemClickLister = null;
	
	public void setDialogItemClickLister(DialogItemClickLister dialogItemClickLister) {
		this.dialogItemClickLister = dialogItemClickLister;
	}
	
	@Override
	public void show() {
		Window window = getWindow();
		// Gravity and animation are applied on every show, just before the window is displayed.
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.share_style);
		super.show();
	}

	/**
	 * Both callbacks have empty bodies, so a subclass overrides only the ones it needs.
	 */
	public static abstract class DialogItemClickLister {

		public void onItemClickListener(int position) {
			
		}
		
		public void onCance(){
		
		}
	}
	
}
