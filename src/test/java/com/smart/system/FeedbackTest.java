package com.smart.system;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.smart.Host;
import com.welreza.lvdong.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Feedback: text and photos picked from the device's pictures, uploaded to the server. */
public class FeedbackTest extends Host {

	/** The device's pictures as MediaStore lists them: three in the folder "Camera". */
	public static class Pictures extends ContentProvider {
		static String[] paths;

		@Override
		public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(columns);
			for (String p : paths) c.addRow(new Object[] { p, "Camera" });
			return c;
		}

		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String where, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
	}

	private static <T extends View> T find(View v, Class<T> cls, String text) {
		if (cls.isInstance(v) && (text == null || ((TextView) v).getText().toString().startsWith(text))) return cls.cast(v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T t = find(((ViewGroup) v).getChildAt(i), cls, text);
			if (t != null) return t;
		}
		return null;
	}

	private static void tap(AdapterView<?> view, int position) {
		view.performItemClick(view.getChildAt(position), position, position);
	}

	@Test
	public void photosAreUploadedAsFeedback() throws Exception {
		signIn("13900003201", "pw123456");
		Pictures.paths = new String[3];
		for (int i = 0; i < 3; i++) {
			File f = new File(app.getCacheDir(), "p" + i + ".png");
			try (FileOutputStream out = new FileOutputStream(f)) {
				Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			Pictures.paths[i] = f.getPath();
		}
		Robolectric.setupContentProvider(Pictures.class, "media");
		SuggestionActivity activity = launch(SuggestionActivity.class);
		activity.findViewById(R.id.base_title_right_btn).performClick();
		assertEquals("请输入反馈的内容或是上传相应的图片", ShadowToast.getTextOfLatestToast());

		GridView grid = activity.findViewById(R.id.gridview);
		tap(grid, 0);
		View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		tap(find(picker, ListView.class, null), 1);
		GridView photos = find(picker, GridView.class, null);
		tap(photos, 0);
		tap(photos, 2);
		find(picker, TextView.class, "完成(2/8)").performClick();
		idle(100);
		assertEquals(3, grid.getAdapter().getCount());

		tap(grid, 1);
		Dialog preview = ShadowDialog.getLatestDialog();
		assertEquals("2/2", find(preview.getWindow().getDecorView(), TextView.class, "2/").getText().toString());
		find(preview.getWindow().getDecorView(), TextView.class, "删除").performClick();
		idle(100);
		assertEquals(2, grid.getAdapter().getCount());

		// a photo alone is feedback enough; the server takes it only when the picture arrived
		activity.findViewById(R.id.base_title_right_btn).performClick();
		waitFor("reply", () -> activity.isFinishing());
		assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
	}
}
