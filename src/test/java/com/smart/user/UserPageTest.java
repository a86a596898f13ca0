package com.smart.user;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;

import com.smart.Host;
import com.smart.base.CommonTitleView;
import com.smart.main.MainActivity;
import com.smart.util.Constant;
import com.smart.util.NetHelper;
import com.smart.util.PrefUtil;
import com.welreza.lvdong.R;

import java.util.HashMap;

import org.junit.Test;

/** The user page ("我" tab) and the medals: profile and totals the server keeps, medals a sport earned there. */
public class UserPageTest extends Host {

	/** A run as the app uploads it (sport/sports/addSports): distance in metres, duration in seconds. */
	static void runOnServer(String id, double metres, int seconds) throws Exception {
		long end = System.currentTimeMillis() / 1000;
		HashMap<String, String> params = new HashMap<>();
		params.put("sports", "{\"uid\":\"" + PrefUtil.getUid() + "\",\"sport_id\":\"" + id + "\",\"distance\":" + metres
				+ ",\"duration\":" + seconds + ",\"kcal\":320.5,\"start_time\":" + (end - seconds) + ",\"end_time\":" + end + "}");
		NetHelper.getInstance().sendRequest(params, "http://api1.app.example/index.php/sport/sports/addSports");
	}

	@Test
	public void showsTheProfileAndTheTotalsOfTheServer() throws Exception {
		signIn("13900008301", "pw123456");
		HashMap<String, String> params = new HashMap<>();
		params.put("uid", PrefUtil.getUid());
		params.put("nickname", "山路行者");
		NetHelper.getInstance().sendRequest(params, Constant.UPDATE_USER_INFOS);
		runOnServer("83010001", 5200, 1900);
		runOnServer("73010002", 3000, 1200);

		MainActivity main = launch(MainActivity.class);
		GridView menu = main.findViewById(R.id.main_gridview);
		menu.performItemClick(menu.getChildAt(0), 0, 0);
		View page = main.findViewById(333);
		waitFor("totals shown", () -> "2".equals(text(page, R.id.count_textview)));
		// 2 sports x 10 points + 8 km x 2 points; medals: the first run and a 5 km run
		waitFor("points", () -> "36".equals(text(page, R.id.integral_textview)));
		waitFor("medals", () -> "2".equals(text(page, R.id.medal_count_textview)));
		CommonTitleView title = page.findViewById(R.id.title_view);
		assertEquals("山路行者", text(title, R.id.base_title_center_text));
	}
}
