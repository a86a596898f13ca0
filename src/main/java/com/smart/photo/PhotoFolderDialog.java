/*
 * Builds its whole UI in code in onCreate: loadImages fills folders and folderNames once, then a
 * title bar, a folder ListView and a photo GridView are stacked in one FrameLayout, with only one
 * of the two lists visible at a time. Both adapters read the dialog's shared state: folderAdapter
 * reads folders and folderNames, photoAdapter reads photos (the list of the opened folder) and
 * selected. Each change to that state is followed by notifyDataSetChanged so the cells follow it.
 */
package com.smart.photo;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.smart.third.UniversalImageLoadTool;
import com.welreza.lvdong.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Full-screen picker of the device's images (MediaStore, newest first). It opens on the image
 * folders, the first holding all images; a folder opens as a grid where a tap selects or
 * unselects a photo, up to maxNum. "完成" hands the selected paths, in the order picked, to the
 * listener and closes. Back goes from the grid to the folders, and from the folders closes without
 * a result.
 */
public class PhotoFolderDialog extends Dialog {

	/**
	 * Receives the result of the confirm button; the list it gets is a copy, so later taps in the
	 * dialog do not change it.
	 */
	public interface PhotoSelectedListener {
		void onPhotoSelected(ArrayList<String> photoPathList);
	}

	private Context context = null;
	/**
	 * Cap on the number of selected paths, 1 by default; toggle refuses a new path once selected
	 * holds this many, and the confirm text shows it as the denominator.
	 */
	private int maxNum = 1;
	private PhotoSelectedListener photoSelectedListener = null;
	/**
	 * Folder name to its image paths, in insertion order, so "所有图片" stays first and the other
	 * folders follow in the order their newest image was met in the date-sorted query. Keys are
	 * bucket display names, so two buckets sharing a name share one list.
	 */
	private final LinkedHashMap<String, ArrayList<String>> folders = new LinkedHashMap<String, ArrayList<String>>();
	private final ArrayList<String> folderNames = new ArrayList<String>();
	/**
	 * Points at one of the lists held in folders, not a copy; showPhotos swaps it and photoAdapter
	 * reads it.
	 */
	private ArrayList<String> photos = new ArrayList<String>();
	/**
	 * Selected paths in tap order, which is the order handed to the listener; contains and remove
	 * compare by string.
	 */
	private final ArrayList<String> selected = new ArrayList<String>();
	private TextView titleTextView = null;
	private TextView confirmTextView = null;
	private ListView folderListView = null;
	private GridView photoGridView = null;
	/**
	 * A quarter of the screen width, set once in onCreate; grid cells, folder thumbnails, row
	 * padding and the check badge all derive from it. E.g. 1080 px wide gives 270 px cells, 180 px
	 * thumbnails, 27 px row padding and a 67 px badge.
	 */
	private int cellSize = 0;

	public PhotoFolderDialog(Context context) {
		// Full-screen theme without a system title bar; the dialog draws its own title bar below.
		super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		this.context = context;
	}

	public void setMaxNum(int maxNum) {
		this.maxNum = maxNum;
		freshConfirmText();
	}

	public void setPhotoSelectedListener(PhotoSelectedListener photoSelectedListener) {
		this.photoSelectedListener = photoSelectedListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before the adapters are attached, so folderNames is already filled when the list
		// first asks for its count.
		loadImages();
		float density = context.getResources().getDisplayMetrics().density;
		int padding = (int) (12 * density);
		cellSize = context.getResources().getDisplayMetrics().widthPixels / 4;

		LinearLayout titleLayout = new LinearLayout(context);
		titleLayout.setBackgroundColor(context.getResources().getColor(R.color.c1));
		titleLayout.setGravity(Gravity.CENTER_VERTICAL);
		TextView backTextView = titleText("返回", padding);
		titleTextView = titleText("", padding);
		titleTextView.setGravity(Gravity.CENTER);
		confirmTextView = titleText("", padding);
		titleLayout.addView(backTextView);
		// Zero width with weight 1 gives the title all the space between the back and confirm
		// labels, and its gravity centres the text there.
		titleLayout.addView(titleTextView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		titleLayout.addView(confirmTextView);

		folderListView = new ListView(context);
		folderListView.setAdapter(folderAdapter);
		folderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showPhotos(folderNames.get(position));
			}
		});
		photoGridView = new GridView(context);
		photoGridView.setNumColumns(4);
		photoGridView.setAdapter(photoAdapter);
		photoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				toggle(photos.get(position));
			}
		});
		// Both views fill the same frame; showFolders and showPhotos switch their visibility
		// rather than adding or removing views.
		FrameLayout contentLayout = new FrameLayout(context);
		contentLayout.addView(folderListView);
		contentLayout.addView(photoGridView);

		LinearLayout rootLayout = new LinearLayout(context);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setBackgroundColor(Color.WHITE);
		rootLayout.addView(titleLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density)));
		rootLayout.addView(contentLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(rootLayout);

		backTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Routed through onBackPressed so the label acts like the hardware key: from the
				// grid it returns to the folders, from the folders it closes.
				onBackPressed();
			}
		});
		confirmTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (photoSelectedListener != null) {
					photoSelectedListener.onPhotoSelected(new ArrayList<String>(selected));
				}
				// Closes right after handing over, even with nothing selected, in which case the
				// listener gets an empty list.
				dismiss();
			}
		});
		// Starts on the folder list; freshConfirmText here shows "完成(0/maxNum)" now that the label
		// exists.
		showFolders();
		freshConfirmText();
	}

	private TextView titleText(String text, int padding) {
		TextView textView = new TextView(context);
		textView.setText(text);
		textView.setTextColor(Color.WHITE);
		textView.setTextSize(16);
		textView.setPadding(padding, 0, padding, 0);
		return textView;
	}

	/** Groups the device's image paths by folder, after a first group of all of them. */
	private void loadImages() {
		ArrayList<String> all = new ArrayList<String>();
		// Put first so the LinkedHashMap keeps it as the first entry; it receives every path,
		// while each real folder receives only its own.
		folders.put("所有图片", all);
		// Reads the file path (column 0) and bucket name (column 1) of each external image, newest
		// modified first, so every list built below is newest first as well.
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME }, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		// With a null cursor only the empty "所有图片" group exists, which its row shows with the
		// default image.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String path = cursor.getString(0);
				String folder = cursor.getString(1);
				all.add(path);
				ArrayList<String> list = folders.get(folder);
				if (list == null) {
					list = new ArrayList<String>();
					folders.put(folder, list);
				}
				list.add(path);
			}
			cursor.close();
		}
		// folderNames mirrors the map keys once, so a list position maps straight to a folder name
		// for the click handler and the adapter.
		folderNames.addAll(folders.keySet());
	}

	private void showFolders() {
		titleTextView.setText("选择相册");
		folderListView.setVisibility(View.VISIBLE);
		photoGridView.setVisibility(View.GONE);
	}

	private void showPhotos(String folder) {
		// The grid shows the map's own list; selections survive switching folders because selected
		// holds paths, not positions.
		photos = folders.get(folder);
		titleTextView.setText(folder);
		photoAdapter.notifyDataSetChanged();
		folderListView.setVisibility(View.GONE);
		photoGridView.setVisibility(View.VISIBLE);
	}

	private void toggle(String path) {
		// A selected path is unselected; a new one is added only while below maxNum. E.g. maxNum 3
		// with 3 selected: a fourth tap shows the toast and returns before redrawing, so nothing
		// changes.
		if (selected.contains(path)) {
			selected.remove(path);
		} else if (selected.size() < maxNum) {
			selected.add(path);
		} else {
			Toast.makeText(context, "最多只能选择" + maxNum + "张图片", Toast.LENGTH_SHORT).show();
			return;
		}
		// Redraw so the check badge of the tapped cell follows selected, then update the count.
		photoAdapter.notifyDataSetChanged();
		freshConfirmText();
	}

	private void freshConfirmText() {
		confirmTextView.setText("完成(" + selected.size() + "/" + maxNum + ")");
	}

	@Override
	public void onBackPressed() {
		// A visible grid means a folder is open; back returns to the folder list and keeps the
		// selection.
		if (photoGridView.getVisibility() == View.VISIBLE) {
			showFolders();
		} else {
			super.onBackPressed();
		}
	}

	private final BaseAdapter folderAdapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return folderNames.size();
		}

		@Override
		public Object getItem(int position) {
			return folderNames.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are built once and then reused; the cast holds because this adapter only ever
			// returns LinearLayouts.
			LinearLayout row = (LinearLayout) convertView;
			if (row == null) {
				int padding = cellSize / 10;
				row = new LinearLayout(context);
				row.setGravity(Gravity.CENTER_VERTICAL);
				row.setPadding(padding, padding, padding, padding);
				ImageView imageView = new ImageView(context);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				row.addView(imageView, new LinearLayout.LayoutParams(cellSize * 2 / 3, cellSize * 2 / 3));
				TextView textView = new TextView(context);
				textView.setTextColor(Color.BLACK);
				textView.setTextSize(16);
				textView.setPadding(padding, 0, 0, 0);
				row.addView(textView);
			}
			String folder = folderNames.get(position);
			ArrayList<String> list = folders.get(folder);
			ImageView imageView = (ImageView) row.getChildAt(0);
			// A list can be empty here only for "所有图片" when the query found no image, since other
			// folders are created with a path.
			if (list.isEmpty()) {
				imageView.setImageResource(R.drawable.def_loading_square_image);
			} else {
				UniversalImageLoadTool.disPlay("file://" + list.get(0), imageView, R.drawable.def_loading_square_image);
			}
			((TextView) row.getChildAt(1)).setText(folder + " (" + list.size() + ")");
			return row;
		}
	};

	private final BaseAdapter photoAdapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public Object getItem(int position) {
			return photos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FrameLayout cell = (FrameLayout) convertView;
			if (cell == null) {
				cell = new FrameLayout(context);
				// Square cells of cellSize, so four columns fill the screen width.
				cell.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
				ImageView imageView = new ImageView(context);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				cell.addView(imageView);
				TextView checkTextView = new TextView(context);
				checkTextView.setText("✓");
				checkTextView.setTextColor(Color.WHITE);
				checkTextView.setGravity(Gravity.CENTER);
				checkTextView.setBackgroundColor(context.getResources().getColor(R.color.c1));
				// Badge a quarter of the cell, pinned to the top right corner.
				cell.addView(checkTextView, new FrameLayout.LayoutParams(cellSize / 4, cellSize / 4, Gravity.TOP | Gravity.RIGHT));
			}
			String path = photos.get(position);
			UniversalImageLoadTool.disPlay("file://" + path, (ImageView) cell.getChildAt(0), R.drawable.def_loading_square_image);
			// Set on every bind because a reused cell still carries the badge state of its
			// previous path.
			cell.getChildAt(1).setVisibility(selected.contains(path) ? View.VISIBLE : View.GONE);
			return cell;
		}
	};
}
