/*
 * Passes the text and on/off flag straight to the shared speech instance.
 */
package com.smart.voice;

public class VoiceHelperAAA {

	//播放文字的音频
	public static void speak(boolean isVoiceOn,String text){
		BaiduVoice.getInstance().speak(isVoiceOn, text);
	}

}
