/*
 * Shows a bottom-anchored, full-width menu with up to five option rows and a closing row. Each
 * option row starts hidden and appears only when its text is set, while the closing row is always
 * shown. All rows share one click listener. It dismisses the dialog and then calls the matching
 * ItemSelectorLister callback, if a lister is set. The rows are looked up in onCreate, so the text
 * setters need the dialog to be created first, for example by show().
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

import com.welreza.lvdong.R;

@SuppressLint("InflateParams")
public class CommonSelectorDialog extends Dialog {

	private Context context = null;

	private CustomFontTextView firstItemTextView = null;

	private CustomFontTextView secondItemTextView = null;

	private CustomFontTextView thirdItemTextView = null;

	private CustomFontTextView fourthItemTextView = null;

	private CustomFontTextView singleItemTextView = null;

	private CustomFontTextView cancelTextView = null;

	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Dismissal comes before dispatch. Every row click closes the dialog even with no
			// lister, and a callback that opens another dialog does so after this one is closed.
			dismiss();
			switch (v.getId()) {
			// The cancel row reports through onLastItemClicked, matching setLastItemText, which
			// labels it.
			case R.id.cancel_textview:
				if (itemSelectorLister != null) {
					itemSelectorLister.onLastItemClicked();
				}
				break;
			case R.id.first_item_textview:
				if (itemSelectorLister != null) {
					itemSelectorLister.onFirstItemClicked();
				}
				break;
			case R.id.second_item_textview:
				if (itemSelectorLister != null) {
					itemSelectorLister.onSecondItemClicked();
				}
				break;
			case R.id.third_item_textview:
				if (itemSelectorLister != null) {
					itemSelectorLister.onThirdItemClicked();
				}
				break;
			case R.id.fourth_item_textview:
				if (itemSelectorLister != null) {
					itemSelectorLister.onFourthItemClicked();
				}
				break;
			case R.id.single_item_textview:
				if (itemSelectorLister != null) {
					itemSelectorLister.onSingleItemClicked();
				}
				break;
			default:
				break;
			}
		}
	};

	public CommonSelectorDialog(Context context) {
		super(context, R.style.lable_del_dialog);
		this.context = context;
	}

	public CommonSelectorDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public CommonSelectorDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Dialog#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		// Uses the display width in pixels so the menu spans the screen.
		params.width = context.getResources().getDisplayMetrics().widthPixels;

		View view = LayoutInflater.from(context).inflate(
				R.layout.commom_selector_dialog_view, null);
		setContentView(view, params);

		setCanceledOnTouchOutside(true);

		initViews();
	}

	private void initViews() {
		firstItemTextView = (CustomFontTextView) findViewById(R.id.first_item_textview);
		secondItemTextView = (CustomFontTextView) findViewById(R.id.second_item_textview);
		thirdItemTextView = (CustomFontTextView) findViewById(R.id.third_item_textview);
		fourthItemTextView = (CustomFontTextView) findViewById(R.id.fourth_item_textview);
		singleItemTextView = (CustomFontTextView) findViewById(R.id.single_item_textview);
		cancelTextView = (CustomFontTextView) findViewById(R.id.cancel_textview);

		// Rows stay hidden until their text setter runs, so only labelled rows appear. For
		// example, setting the first and second texts shows two rows plus the cancel row.
		firstItemTextView.setVisibility(View.GONE);
		secondItemTextView.setVisibility(View.GONE);
		thirdItemTextView.setVisibility(View.GONE);
		fourthItemTextView.setVisibility(View.GONE);
		singleItemTextView.setVisibility(View.GONE);

		// The cancel row is wired too; its visibility is never changed here.
		firstItemTextView.setOnClickListener(listener);
		secondItemTextView.setOnClickListener(listener);
		thirdItemTextView.setOnClickListener(listener);
		fourthItemTextView.setOnClickListener(listener);
		singleItemTextView.setOnClickListener(listener);
		cancelTextView.setOnClickListener(listener);
	}

	/**
	 * Each setter shows the row and sets its text together, so a labelled row cannot stay hidden.
	 */
	public void setFirstItemText(String text) {
		firstItemTextView.setVisibility(View.VISIBLE);
		firstItemTextView.setText(text);
	}

	public void setFirstItemText(int resid) {
		firstItemTextView.setVisibility(View.VISIBLE);
		firstItemTextView.setText(resid);
	}
	
	public void setSecondItemText(String text) {
		secondItemTextView.setVisibility(View.VISIBLE);
		secondItemTextView.setText(text);
	}

	public void setSecondItemText(int resid) {
		secondItemTextView.setVisibility(View.VISIBLE);
		secondItemTextView.setText(resid);
	}

	public void setThirdItemText(String text) {
		thirdItemTextView.setVisibility(View.VISIBLE);
		thirdItemTextView.setText(text);
	}

	public void setThirdItemText(int resid) {
		thirdItemTextView.setVisibility(View.VISIBLE);
		thirdItemTextView.setText(resid);
	}
	
	/**
	 * Labels the fourth row, whose click reaches onFourthItemClicked.
	 */
	public void setFouthItemText(String text) {
		fourthItemTextView.setVisibility(View.VISIBLE);
		fourthItemTextView.setText(text);
	}

	public void setFouthItemText(int resid) {
		fourthItemTextView.setVisibility(View.VISIBLE);
		fourthItemTextView.setText(resid);
	}

	/**
	 * The single row is a separate view with its own callback, onSingleItemClicked, and can be
	 * shown alongside the numbered rows.
	 */
	public void setSingleItemText(String text) {
		singleItemTextView.setVisibility(View.VISIBLE);
		singleItemTextView.setText(text);
	}

	public void setSingleItemText(int resid) {
		singleItemTextView.setVisibility(View.VISIBLE);
		singleItemTextView.setText(resid);
	}
	
	/**
	 * Changes only the cancel row's label; that row is already visible.
	 */
	public void setLastItemText(String text) {
		cancelTextView.setText(text);
	}

	public void setLastItemText(int resid) {
		cancelTextView.setText(resid);
	}

	/**
	 * Read at click time, so a lister replaced while the dialog is open takes effect on the next
	 * click.
	 */
	private ItemSelectorLister itemSelectorLister = null;

	public void setItemSelectorListener(ItemSelectorLister itemSelectorLister) {
		this.itemSelectorLister = itemSelectorLister;
	}

	@Override
	public void show() {
		Window window = getWindow();
		// Applied on every show just before display, anchoring the window to the bottom with the
		// share_style animation.
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.share_style);
		super.show();
	}

	/**
	 * All callbacks have empty bodies, so a subclass overrides only those for the rows it shows.
	 */
	public static abstract class ItemSelectorLister {
		public void onFirstItemClicked() {

		}

		public void onSecondItemClicked() {

		}

		public void onThirdItemClicked() {

		}

		public void onFourthItemClicked() {

		}

		public void onLastItemClicked() {

		}

		public void onSingleItemClicked() {

		}
	}
}
