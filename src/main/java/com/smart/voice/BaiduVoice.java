package com.smart.voice;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * Speaks the app's prompts in Chinese with Android's TextToSpeech, one after the other. init
 * starts the engine once at app start; text is dropped while the engine is not ready, while
 * paused (during a phone call) or when the caller's voice switch is off.
 */
public class BaiduVoice {

	private static BaiduVoice baiduVoice = null;

	private TextToSpeech textToSpeech = null;
	private boolean ready = false;
	private boolean paused = false;

	public static synchronized BaiduVoice getInstance() {
		if (baiduVoice == null) {
			baiduVoice = new BaiduVoice();
		}
		return baiduVoice;
	}

	public void init(Context context) {
		if (textToSpeech != null) {
			return;
		}
		textToSpeech = new TextToSpeech(context.getApplicationContext(), new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(int status) {
				if (status == TextToSpeech.SUCCESS && textToSpeech != null) {
					textToSpeech.setLanguage(Locale.CHINA);
					ready = true;
				}
			}
		});
	}

	/** Queues text after whatever is being spoken. */
	@SuppressWarnings("deprecation")
	public void speak(boolean isVoiceOn, String text) {
		if (isVoiceOn && ready && !paused) {
			// The three-argument form also runs below Android 5 (minSdkVersion 18).
			textToSpeech.speak(text, TextToSpeech.QUEUE_ADD, null);
		}
	}

	/** Silences the current and queued prompts; later ones are spoken again. */
	public void stop() {
		if (ready) {
			textToSpeech.stop();
		}
	}

	/** Silences and drops every prompt until resume. */
	public void pause() {
		paused = true;
		stop();
	}

	public void resume() {
		paused = false;
	}

	/** Shuts the engine down; init starts it again. */
	public void releaseSynthesizer() {
		if (textToSpeech != null) {
			ready = false;
			textToSpeech.stop();
			textToSpeech.shutdown();
			textToSpeech = null;
		}
	}
}
