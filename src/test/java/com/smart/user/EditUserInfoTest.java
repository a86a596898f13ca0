/*
 * Edits the profile page, sends the changes to the server and reads them back. pick finishes each
 * picker the page started for a result and passes its result back, so the page sees it just as
 * after a real return. The avatar flow answers the page's requests by hand: first the source
 * choice, then a crop result carrying a bitmap. Leaving the page with back sends the update, and
 * the test waits for the server's answer before comparing stored values. A second test shows a
 * name the server refuses being reported and replaced by the server's name.
 */
package com.smart.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.ListView;

import com.smart.Host;
import com.smart.util.PrefUtil;
import com.welreza.lvdong.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Editing the profile: each picker's value, the sex dialog and a new avatar go to the server and come back on the page. */
public class EditUserInfoTest extends Host {

	/** Opens the picker the page started, confirms its value and hands the result back to the page. */
	private void pick(Activity page) throws Exception {
		// Takes the page's next start-for-result, builds that activity by its class name with the
		// same intent, runs it through setup, confirms the value it preselects, and passes its
		// result code and data back to the page.
		Intent intent = shadowOf(page).getNextStartedActivityForResult().intent;
		Activity picker = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		picker.findViewById(R.id.nextstep_textview).performClick();
		shadowOf(page).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	@Test
	public void changesReachTheServerAndShowAgain() throws Exception {
		signIn("13900008201", "pw123456");
		EditUserInfoActivity page = launch(EditUserInfoActivity.class);
		((EditText) page.findViewById(R.id.nickname_textview)).setText("夜跑的猫");
		page.findViewById(R.id.age_layout).performClick();
		// The pickers are confirmed unchanged, so the asserts below (age 25, 160 cm, 50.0 kg) are
		// the values they preselect.
		pick(page);
		page.findViewById(R.id.height_layout).performClick();
		pick(page);
		page.findViewById(R.id.weight_layout).performClick();
		pick(page);
		page.findViewById(R.id.sex_layout).performClick();
		page.findViewById(R.id.sex_layout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.male_layout).performClick();
		idle(500);

		page.findViewById(R.id.head_image_layout).performClick();
		ListView items = ShadowDialog.getLatestDialog().findViewById(R.id.item_listview);
		// Chooses the first source item; answering that request with code 10001 and no data leads
		// the page to start a crop request.
		items.performItemClick(null, 0, 0);
		shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, 10001, null);
		// A 40 by 40 red bitmap stands in the crop result's "data" extra as the new avatar.
		Bitmap avatar = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		avatar.eraseColor(Color.RED);
		Intent crop = shadowOf(page).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(page).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", avatar));
		// Leaving the page sends the changes; the avatar counts as saved once the stored image
		// path contains "/upload/".
		page.onBackPressed();
		waitFor("server's avatar", () -> String.valueOf(UserInfo.getUserInfo().getImage()).contains("/upload/"));

		UserInfo info = UserInfo.getUserInfo();
		assertEquals("夜跑的猫", info.getNickName());
		// Sex 1 is male, shown as "男" when the page reopens.
		assertEquals(1, info.getSex());
		assertEquals(160, info.getHeight());
		assertEquals(50.0, info.getWeight(), 0.01);
		assertEquals(25, com.utils.lib.ss.common.DateHepler.getAgeByBirthday(info.getBirthday()));
		assertEquals(info.getImage(), PrefUtil.getImage());

		EditUserInfoActivity again = launch(EditUserInfoActivity.class);
		assertEquals("夜跑的猫", text(again, R.id.nickname_textview));
		assertEquals("男", text(again, R.id.sex_textview));
		assertEquals("160 厘米", text(again, R.id.height_textview));
	}

	@Test
	public void aNameTheServerRefusesIsToldAndTakenBack() throws Exception {
		signIn("13900008202", "pw123456");
		EditUserInfoActivity page = launch(EditUserInfoActivity.class);
		((EditText) page.findViewById(R.id.nickname_textview)).setText("晨跑");
		page.onBackPressed();
		// Lets the first name reach the server before the second edit, so that "晨跑" is the name
		// the server holds.
		idle(2000);
		EditUserInfoActivity again = launch(EditUserInfoActivity.class);
		((EditText) again.findViewById(R.id.nickname_textview)).setText("管理员");
		again.onBackPressed();
		// The server refuses "管理员": a failure toast, and the stored name goes back to the server's
		// "晨跑".
		waitFor("the refusal", () -> "更新资料失败".equals(ShadowToast.getTextOfLatestToast()));
		waitFor("the server's name", () -> "晨跑".equals(UserInfo.getUserInfo().getNickName()));
	}
}
