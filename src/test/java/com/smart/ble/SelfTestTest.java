package com.smart.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.smart.Host;
import com.smart.user.SelfTestActivity;
import com.smart.user.XinFeiTestHeartRateActivity;
import com.smart.user.XinFeiTestNotiActivity;
import com.smart.user.XinFeiTestResultActivity;
import com.welreza.lvdong.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;

/** The heart-rate self test, fed by the band: detect the heart rate, 3 minutes of exercise, 3 minutes of recovery, a score. */
public class SelfTestTest extends Host {

	static final String MAC = "C0:11:22:33:75:01";

	private Band band;

	private <T extends Activity> T next(Class<T> cls) {
		Intent intent = nextStarted();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return launch(cls, intent);
	}

	/** seconds of the band sending heart rate hr once a second */
	private void wear(int seconds, int hr) {
		for (int i = 0; i < seconds; i++) {
			band.stream(hr, 2);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
	}

	@After
	public void release() {
		if (band != null) band.release();
	}

	@Test
	public void selfTestScoresTheRecovery() throws Exception {
		// frames only when drawn by hand: else the rings' minute-long animations run to their end at once, and the clock with them
		ShadowChoreographer.setPaused(true);
		signIn("13900007501", "pw1234");
		band = new Band(app, MAC, "LD Smart 7501", "7501", "1.0.3");
		BleService.startNewConnect(app, MAC);
		band.runServices();
		band.accept();
		launch(SelfTestActivity.class).findViewById(R.id.t3_layout).performClick();
		XinFeiTestHeartRateActivity detect = next(XinFeiTestHeartRateActivity.class);
		wear(60, 100);
		assertEquals("很棒，已检测到您的心率", text(detect, R.id.top_textview));
		assertTrue(text(detect, R.id.hr_textview).matches("10[0-4]"));
		detect.findViewById(R.id.start_textview).performClick();
		XinFeiTestNotiActivity exercise = next(XinFeiTestNotiActivity.class);
		exercise.findViewById(R.id.start_textview).performClick();
		wear(3 + 180, 100);
		XinFeiTestResultActivity result = next(XinFeiTestResultActivity.class);
		wear(181, 100);
		assertTrue(text(result, R.id.first_textview).matches("第一分钟的平均心率为 10[0-2]"));
		assertTrue(text(result, R.id.third_textview).matches("第三分钟的平均心率为 10[0-2]"));
		// 18000 / (3 × ~101) is about 59: the middle score
		assertEquals(R.drawable.score_level_3, shadowOf(((ImageView) result.findViewById(R.id.score_imageview)).getDrawable()).getCreatedFromResId());

		// a quicker recovery, 18000 / (3 × 80) = 75, is the best score
		XinFeiTestResultActivity best = launch(XinFeiTestResultActivity.class);
		wear(181, 80);
		assertEquals(R.drawable.score_level_5, shadowOf(((ImageView) best.findViewById(R.id.score_imageview)).getDrawable()).getCreatedFromResId());
	}
}
