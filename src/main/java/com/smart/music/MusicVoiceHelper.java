package com.smart.music;

import com.smart.voice.BaiduVoice;

/**
 * Keeps the spoken prompts off the loudspeaker when the headset they were playing on is pulled
 * out, as music players pause then.
 */
public class MusicVoiceHelper {

	private static MusicVoiceHelper musicVoiceHelper = null;

	public static synchronized MusicVoiceHelper getInstance() {
		if (musicVoiceHelper == null) {
			musicVoiceHelper = new MusicVoiceHelper();
		}
		return musicVoiceHelper;
	}

	/** Silences the prompt being spoken and those queued; the next prompt is spoken as usual. */
	public void onWiredHeadsetOff() {
		BaiduVoice.getInstance().stop();
	}
}
