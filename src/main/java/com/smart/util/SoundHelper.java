package com.smart.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * The short beep of the start countdowns.
 */
public class SoundHelper {

	private static ToneGenerator toneGenerator = null;

	/** Plays a 150 ms beep on the music stream; the generator is made once and reused. */
	public static synchronized void play(Context context) {
		if (toneGenerator == null) {
			toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
		}
		toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
	}
}
