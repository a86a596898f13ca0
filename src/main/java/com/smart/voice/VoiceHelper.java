/*
 * Turns live running progress and heart-rate readings into spoken prompts, choosing the message by
 * sportType (1 goes to free-run, 2 to distance-goal and 3 to time-goal logic). Callers pass
 * elapsed seconds and meters to speakByDistace and, for sportType 3, also to speakByTime. These
 * decide whether a 500 m mark, the halfway point or the goal was just reached and hand off to the
 * per-mode speak methods, which fill localized templates with pace and average heart rate from the
 * SportDataRecorder and send the text to the speech singleton. kmArray and disHalfList act as
 * shared one-shot latches, so each mark is spoken at most once per instance. speakByHeartRate runs
 * on its own, throttling its prompts by wall-clock time, and speakOnEnd gives the closing summary.
 */
package com.smart.voice;

import android.content.Context;
import android.util.SparseIntArray;

import com.smart.sport.HrMode;
import com.smart.sportdata.HeartRate;
import com.smart.sportdata.SportDataRecorder;
import com.smart.util.DateUtil;
import com.smart.util.ILog;
import com.smart.util.Number2Text;
import com.welreza.lvdong.R;
import com.utils.lib.ss.common.MathUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Random;

public class VoiceHelper {
	
	private Context context = null;
	
	private int sportType = 0;
	private int hrMode = 0;
	private int totalSeconds = 0;
	private int totalMeters = 0;
	private SportDataRecorder dataRecorder = null;
	/**
	 * Goal heart-rate bounds from HeartRate.getGoalHr: index 0 is the lower and index 1 the upper
	 * limit read by speakByHeartRate; the no-argument constructor leaves it as {0, 0}.
	 */
	private int[] hr  = new int[2];
	
	private int METERS_500 = 500; 
	private double half_meters = 0d;
	private double half_total_seconds = 0d;
	
	/**
	 * Latch set of already-spoken events: keys 1, 2, 3 and on are 500 m counts from getMeters500N,
	 * 1000 marks the halfway call, 9999 distance-goal completion and 8888 time-goal completion; a
	 * get result of 0 means not yet spoken.
	 */
	private SparseIntArray kmArray = new SparseIntArray();
	private ArrayList<Integer> disHalfList = new ArrayList<Integer>();
	
	public VoiceHelper(){};
	
	public VoiceHelper(Context context,int sportType, int hrMode, int totalMeters, int totalSeconds, SportDataRecorder dataRecorder){
		this.context 	= context;
		this.sportType 	= sportType;
		this.hrMode 	= hrMode;
		this.totalMeters = totalMeters;
		this.totalSeconds = totalSeconds;
		this.dataRecorder = dataRecorder;
		this.half_meters = MathUtil.divide(totalMeters, 2.0d);
		// Integer division happens before widening, so totalSeconds 1801 gives 900.0 and the
		// exact-second halfway tests can match a whole runningTime.
		this.half_total_seconds = totalSeconds/2;
		
		hr 	= HeartRate.getGoalHr(hrMode);
	}
	
	
	/**
	 * Only acts for sportType 3 with voice on; the completion check runs first so that the goal
	 * summary replaces any halfway prompt.
	 */
	public void speakByTime(boolean isVoiceOn,final int runningTime,final double runningDistance ){
		if (!(3 == sportType && isVoiceOn)){
			return;
		}
		boolean isCompleted = speakOnComplete(runningTime, runningDistance);
		if (isCompleted){
			return;
		}
	
		// Exact equality, so the halfway prompt fires only if this is called on that very second;
		// with totalSeconds 1800 it speaks only at runningTime 900. Time mode's halfway prompt
		// comes only from here, because speakByTimeMode has no branch for flag 1.
		boolean isHalfTime = (runningTime == half_total_seconds);
		if(isHalfTime){
			String LeftTimeTxt = DateUtil.seconds2MinTxt(this.totalSeconds - runningTime);
			double dis = MathUtil.meter2Km(runningDistance);
			int avg_pace = dataRecorder.getKmPace(MathUtil.double2Integer(dis));
			String avg_pace_str = DateUtil.seconds2PaceText(avg_pace);
			int avg_heart = dataRecorder.getAvgHr();
			String  general = context.getResources().getString(R.string.half_time_voice_text);
			String text = MessageFormat.format(general, LeftTimeTxt, String.valueOf(dis), avg_pace_str,Number2Text.n2Text(avg_heart));
			BaiduVoice.getInstance().speak(true,text);
		}
		
	}
	
	public void speakByDistace(boolean isVoiceOn,final int runningTime,final double runningDistance){
		if (!isVoiceOn){
			return;
		}
		int flag = 0;
		if (1 == this.sportType){
			int metersf = getMeters500N(runningDistance);
			// Free-run has no halfway logic; speakByFreeMode does not read the flag value 100.
			speak(100,metersf,runningTime,runningDistance);
			return;
		}else if (2 == this.sportType){
			// Sign of distance against half the goal; only -1 (before half) is handled differently
			// below, and any other result counts as at or past half.
			flag = MathUtil.compareTo(runningDistance, half_meters);
		}else if (3 == this.sportType){
			if(runningTime < half_total_seconds){
				flag = -1;
			}else if (runningTime == half_total_seconds){
				flag = 0;
			}else{
				flag = 1;
			}
		}
		//未到达半程
		if (-1 == flag){
			int meters500N = getMeters500N(runningDistance);
			if (3 == meters500N){
				return ; //无需播报
			}
			speak(0,meters500N,  runningTime,  runningDistance);
		}else{//到达或超过半程
			// Key 1000 latches the first call at or past halfway. That call sends flag 1 with
			// meters500N 10000, which distance mode's halfway branch ignores and time mode has no
			// branch for. Every later call sends flag 2 with the current 500 m result.
			if(kmArray.get(1000) == 0){
				kmArray.put(1000, 1000);
				speak(1,10000,  runningTime,  runningDistance);
			}else{
				int meters500N = getMeters500N(runningDistance);
				if (3 == meters500N){
					return ; //无需播报
				}
				speak(2,meters500N,  runningTime,  runningDistance);
			}
		}
	}
	
	//是否到达半程点
	private boolean isDistance_Half(double runningDistance){
		// One-shot latch: true only on the first call with runningDistance at or beyond
		// half_meters, because the entry added to disHalfList makes every later call return false.
		boolean is_Half = false;
		if (runningDistance >= half_meters){
			if (disHalfList.isEmpty()){
				disHalfList.add(1);
				is_Half = true;
			}
		}
		return is_Half;
	}
	//依据距离判断是否到达500米进行语音播报，3表示无需播报
	private int getMeters500N(double runningDistance){
		// Counts completed 500 m segments, records each count once in kmArray and returns its
		// parity. For example, 1520 m gives count 3, which is odd, so it returns 1 (a 500 m
		// prompt); 2010 m gives 4 and returns 0 (a whole-km prompt). The value 3 means nothing to
		// say: under 500 m, a count beyond the real distance, or a count already announced.
		int metersN = MathUtil.double2Integer(MathUtil.divide(runningDistance, METERS_500)) ;
		if(metersN < 1){//不足0.5km不播报
			return  3;
		}
		int real_meter = metersN * METERS_500;
		// Stops a mark from being announced early when the integer conversion lands on a multiple
		// larger than the distance actually covered.
		if (real_meter > runningDistance){//防止比0.5km大，不精确
			ILog.e("bd_voice","--语音--::  "+ real_meter +"   +: "+ runningDistance );
			return  3;
		}
		
		// The count is stored before anything is spoken, so a mark that is later suppressed by the
		// caller is still treated as done.
		if(kmArray.get(metersN) == 0){
			kmArray.put(metersN, metersN);
		}else{
			return  3;
		}
	
		return metersN%2;//0表示1km报一次；1表示0,5km报一次。
	
	}
	
	
	
	/**
	 * Routes by sportType; flag 0 means before half, 1 the first call at or past half, and 2 every
	 * call after that.
	 */
	private void speak(int flag,int meters500N, int runningTime, double runningDistance) {
		//flag: 0---未到达半程，1---到达半程，2---超过半程
		
		if (1 == this.sportType){
			speakByFreeMode(meters500N,runningTime,runningDistance);
		}else if (2 == this.sportType){
			speakByDistanceMode(flag,meters500N,runningTime,runningDistance);
		}else if (3 == this.sportType){
			speakByTimeMode(flag,meters500N,runningTime,runningDistance);
		}
	}
	
	/**
	 * Floors to the last completed half-kilometre: 1730 m gives 1730/500 = 3, which becomes 1.5
	 * km.
	 */
	private double format05DistanseKm(double runningDistance){
		int integral_dis = MathUtil.double2Integer(runningDistance) ;
		int bei_shu = integral_dis/500;
		double dis = MathUtil.multiply(bei_shu, 0.5d);
		return dis;
	}
	
	/**
	 * Whole kilometres completed by integer division: 1730 m gives 1.
	 */
	private int format1DistanseKm(double runningDistance){
		int integral_dis = MathUtil.double2Integer(runningDistance) ;
		int bei_shu = integral_dis/1000;
		return bei_shu;
	}
	//自由跑播报
	/**
	 * @param meters500N  0--1000,1--500
	 * */
	private void speakByFreeMode(int meters500N,int runningTime,double runningDistance){
		if(3 == meters500N){
			return ;
		}
		if (0 == meters500N){
			String general  = context.getResources().getString(R.string.meter_1000_free_run); 
			int km = format1DistanseKm(runningDistance);
			String seconds 		= DateUtil.seconds2MinTxt(runningTime);
			int avg_pace 		= dataRecorder.getKmPace(MathUtil.double2Integer(km));
			String secondspace 	= DateUtil.seconds2PaceText(avg_pace);
			int avg_heart		= dataRecorder.getAvgHr();
			String text = MessageFormat.format(general,km,seconds,secondspace,Number2Text.n2Text(avg_heart));
			BaiduVoice.getInstance().speak(true,text);
		}else if(1 == meters500N){ 
			String[] tipArray = context.getResources().getStringArray(R.array.running_tip);
			int len = tipArray.length;
			String general  = context.getResources().getString(R.string.meter_500_free_run); 
			double dis = format05DistanseKm(runningDistance);
			Random random = new Random();
			// nextInt(20)%len picks one tip, so with more than 20 tips only the first 20 can be
			// chosen; the tip array must not be empty.
			String text = MessageFormat.format(general, dis,tipArray[random.nextInt(20)%len]);
			BaiduVoice.getInstance().speak(true,text);
		}
		
	}
	//距离模式播报
	private void speakByDistanceMode(int flag,int meters500N, int runningTime, double runningDistance) {
		String  general ;
		String text;
		//判断是否跑完
		boolean isCompleted = speakOnComplete(runningTime, runningDistance);
		if (isCompleted){
			speakByFreeMode(meters500N,runningTime,runningDistance);
			return ;
		}
		//未达到半程
		if (0 == flag){
			if(1 == meters500N){
				String[] tipArray = context.getResources().getStringArray(R.array.running_tip);
				int len = tipArray.length;
				general  = context.getResources().getString(R.string.meter_500_free_run); 
				double dis = format05DistanseKm(runningDistance);
				
				ILog.e("bd_voice", "--dis--::  "+ dis +"   : "+ runningDistance);
				ILog.e("bd_voice", "--dis-ext-::  "+ Number2Text.double2Text(dis));
				
				Random random = new Random();
				text = MessageFormat.format(general, Number2Text.double2Text(dis),tipArray[random.nextInt(20)%len]);
				BaiduVoice.getInstance().speak(true,text);
			}else if (0 == meters500N){
				general  = context.getResources().getString(R.string.meter_1000_free_run); 
				int km = format1DistanseKm(runningDistance);
				ILog.e("bd_voice", "--km--::  "+ km +"   : "+ runningDistance);
				String seconds 		= DateUtil.seconds2MinTxt(runningTime);
				int avg_pace 		= dataRecorder.getKmPace(km);
				String secondspace 	= DateUtil.seconds2PaceText(avg_pace);
				int avg_heart		= dataRecorder.getAvgHr();
				
				text = MessageFormat.format(general, km,seconds,secondspace,Number2Text.n2Text(avg_heart));
				BaiduVoice.getInstance().speak(true,text);
			}
		}else if (1 == flag){ //到达半程
			// The halfway prompt states half of the goal in km to two decimals, so a 5000 m goal
			// gives 2.5; meters500N is not used here.
			double total_km = MathUtil.meter2Km(totalMeters);
			double total_left = MathUtil.divide(total_km, 2.0, 2);
			
			general = context.getResources().getString(R.string.distance_run_center_half);
			String seconds = DateUtil.seconds2MinTxt(runningTime);
			int avg_pace = dataRecorder.getKmPace(MathUtil.double2Integer(MathUtil.meter2Km(runningDistance)));
			String secondspace = DateUtil.seconds2PaceText(avg_pace);
			int avg_heart = dataRecorder.getAvgHr();
			
			text = MessageFormat.format(general,Number2Text.double2Text(total_left), seconds,secondspace,Number2Text.n2Text(avg_heart));
			BaiduVoice.getInstance().speak(true,text);
		} else if(2 == flag){ //已经跑过半程
			// On the first second-half call the latch returns true and nothing is spoken, even
			// though getMeters500N has already recorded that mark.
			if (!isDistance_Half(runningDistance)){
				
				if(1 == meters500N){
					general 			= context.getResources().getString(R.string.meter_500_istance_run_second_half); 
					double dis 			= format05DistanseKm(runningDistance);
					double total_dis	= MathUtil.meter2Km(totalMeters);
					double total_left 	= MathUtil.subtract(total_dis, dis);
					String[] tipArray 	= context.getResources().getStringArray(R.array.running_tip);
					int len = tipArray.length;
					Random random = new Random();
					text = MessageFormat.format(general, Number2Text.double2Text(total_left),tipArray[random.nextInt(20)%len]);
					BaiduVoice.getInstance().speak(true,text);
				}else if (0 == meters500N){
					int km_integral = format1DistanseKm(runningDistance);
					double total_dis	= MathUtil.meter2Km(totalMeters);
					double total_left 	= MathUtil.subtract(total_dis, km_integral);
					// When the whole km covered reach the goal, sportType becomes 1. Later
					// distance calls then route through free-run logic, speakOnComplete skips its
					// distance branch, and speakOnEnd uses the free-run summary.
					if(total_left <= 0){ //已经达到目标
						sportType = 1;
					}else{
						general  = context.getResources().getString(R.string.meter_1000_istance_run_second_half); 
						String seconds 		= DateUtil.seconds2MinTxt(runningTime);
						int avg_pace 		= dataRecorder.getKmPace(MathUtil.double2Integer(MathUtil.meter2Km(runningDistance)));
						String secondspace 	= DateUtil.seconds2PaceText(avg_pace);
						int avg_heart		= dataRecorder.getAvgHr();
						text = MessageFormat.format(general, Number2Text.double2Text(total_left),seconds,secondspace,Number2Text.n2Text(avg_heart));
						BaiduVoice.getInstance().speak(true,text);
					}
				}
			}
		}
	}
	
	private void speakByTimeMode(int flag,int meters500N, int runningTime, double runningDistance) {
		// This test is strictly greater than totalSeconds, unlike the >= test in speakOnComplete.
		boolean isCompleted = (runningTime > totalSeconds)?true:false;
		if (isCompleted){
			speakByFreeMode(meters500N,runningTime,runningDistance);
			return ;
		}
		
		if (0 == flag){	//未到达半程
			if(1 == meters500N){
				String[] tipArray = context.getResources().getStringArray(R.array.running_tip);
				int len = tipArray.length;
				String general  = context.getResources().getString(R.string.meter_500_time_run); 
				Random random = new Random();
				String text = MessageFormat.format(general, DateUtil.seconds2MinTxt(runningTime),tipArray[random.nextInt(20)%len]);
				BaiduVoice.getInstance().speak(true,text);
			}else if (0 == meters500N){
				String general = context.getResources().getString(R.string.meter_1000_time_run);
				int km = format1DistanseKm(runningDistance);
				String seconds 		= DateUtil.seconds2MinTxt(runningTime);
				int avg_pace 		= dataRecorder.getKmPace(km);
				String secondspace 	= DateUtil.seconds2PaceText(avg_pace);
				int avg_heart		= dataRecorder.getAvgHr();
				
				String text = MessageFormat.format(general, seconds,km,secondspace,Number2Text.n2Text(avg_heart));
				BaiduVoice.getInstance().speak(true,text);
			}
		}else if(2 == flag){ //已经跑过半程
			if(1 == meters500N){
				String general  = context.getResources().getString(R.string.meter_500_time_run_second_half); 
				int left = totalSeconds - runningTime;
				String leftTxt 		= DateUtil.seconds2MinTxt(left);
				String[] tipArray = context.getResources().getStringArray(R.array.running_tip);
				int len = tipArray.length;
				Random random = new Random();
				String text = MessageFormat.format(general, leftTxt,tipArray[random.nextInt(20)%len]);
				BaiduVoice.getInstance().speak(true,text);
			}else if (0 == meters500N){
				String general	= context.getResources().getString(R.string.meter_1000_time_run_second_half); 
				int left = totalSeconds - runningTime;
				String leftTxt 		= DateUtil.seconds2MinTxt(left);
				int km = format1DistanseKm(runningDistance);
				int avg_pace 		= dataRecorder.getKmPace(km);
				String secondspace 	= DateUtil.seconds2PaceText(avg_pace);
				int avg_heart		= dataRecorder.getAvgHr();
				
				String text = MessageFormat.format(general, leftTxt,km,secondspace,Number2Text.n2Text(avg_heart));
				BaiduVoice.getInstance().speak(true,text);
			}
			
		}
	}
	
	/**
	 * Returns true once the goal for sportType 2 or 3 is met and speaks the summary only on the
	 * first such call, using latch keys 9999 and 8888; any other sportType gets false.
	 */
	private boolean speakOnComplete(int runningTime,double runningDistance){
		boolean iscompleted = false;
	
		String  general ;
		if (2 == this.sportType){
			if(kmArray.get(9999) != 0){
				iscompleted = true;
			}else{
				int flag = MathUtil.compareTo(runningDistance, totalMeters);
				if (-1 == flag){//未达到目标
				}else{//达到或者超出目标
					kmArray.put(9999, 9999);
					general  = context.getResources().getString(R.string.distance_mode_complete_voice_text); 
					
					// The goal is spoken as whole km of totalMeters, so 5500 m is spoken as 5.
					int distance = format1DistanseKm(totalMeters);
					String seconds = DateUtil.seconds2MinTxt(runningTime);
					int avg_Pace = dataRecorder.getAvgPace();
					String avg_Pace_Txt = DateUtil.seconds2MinTxt(avg_Pace);
					int avg_heart = dataRecorder.getAvgHr();
					String text = MessageFormat.format(general, distance,
							seconds,avg_Pace_Txt,Number2Text.n2Text(avg_heart));
					BaiduVoice.getInstance().speak(true,text);
					iscompleted = true;
				}
			}
		}else if (3 == this.sportType){
			// Before totalSeconds the result is false and nothing is latched, so the summary waits
			// for the first call at or after the goal.
			if(runningTime < totalSeconds){
				iscompleted = false;
			}else{
				if(kmArray.get(8888) != 0){
					iscompleted = true;
				}else{
					kmArray.put(8888, 8888);
					general = context.getResources().getString(R.string.time_mode_complete_voice_text);
					int min_total = totalSeconds / 60;
					double dis_total  =  MathUtil.meter2Km(runningDistance);
					int avg_Pace = dataRecorder.getAvgPace();
					String avg_Pace_Txt = DateUtil.seconds2MinTxt(avg_Pace);
					int total_heart = dataRecorder.getAvgHr();
					String text = MessageFormat.format(general, min_total,
							dis_total,avg_Pace_Txt,Number2Text.n2Text(total_heart));
					BaiduVoice.getInstance().speak(true,text);
					iscompleted = true;
				}
			}
			
		}
		
		return iscompleted;
	}
	
	/**
	 * Speaks a final summary chosen by sportType, with distance in km, elapsed time, average pace
	 * and average heart rate; the time-mode template takes time before distance, and any other
	 * sportType speaks nothing.
	 */
	public void speakOnEnd(int runningTime,double runningDistance){
		if (1 == this.sportType){
			String general  = context.getResources().getString(R.string.free_mode_end_voice_text);
			
			double distance = MathUtil.meter2Km(runningDistance);
			String seconds = DateUtil.seconds2MinTxt(runningTime);
			
			int avg_Pace = dataRecorder.getAvgPace();
			String avg_Pace_Txt = DateUtil.seconds2MinTxt(avg_Pace);
			int total_heart = dataRecorder.getAvgHr();
			String text = MessageFormat.format(general, distance,
					seconds,avg_Pace_Txt,Number2Text.n2Text(total_heart));
			BaiduVoice.getInstance().speak(true,text);
		}else if (2 == this.sportType){
			String general  = context.getResources().getString(R.string.distance_mode_end_voice_text); 
			double distance = MathUtil.meter2Km(runningDistance);
			String seconds = DateUtil.seconds2MinTxt(runningTime);
			
			int avg_Pace = dataRecorder.getAvgPace();
			String avg_Pace_Txt = DateUtil.seconds2MinTxt(avg_Pace);
			int total_heart = dataRecorder.getAvgHr();
			String text = MessageFormat.format(general, distance,
					seconds,avg_Pace_Txt,Number2Text.n2Text(total_heart));
			BaiduVoice.getInstance().speak(true,text);
				
		}else if (3 == this.sportType){
			
			String general = context.getResources().getString(R.string.time_mode_end_voice_text);
			
			String seconds = DateUtil.seconds2MinTxt(runningTime);
			double distance = MathUtil.meter2Km(runningDistance);
			
			int avg_Pace = dataRecorder.getAvgPace();
			String avg_Pace_Txt = DateUtil.seconds2MinTxt(avg_Pace);
			int total_heart = dataRecorder.getAvgHr();
			String text = MessageFormat.format(general, seconds,distance,
					avg_Pace_Txt,Number2Text.n2Text(total_heart));
			BaiduVoice.getInstance().speak(true,text);
			ILog.e("----语音播报---: "+text);
		}
	}
	
	/**
	 * State kept between speakByHeartRate calls: lstTime is the wall-clock second of the last
	 * heart-rate prompt, lstLevel the last level spoken, and the two counters cap repeated low or
	 * high prompts.
	 */
	long lstTime = 0;
	boolean hasHrLevel = false;
	int lstLevel = 0; // 0 过低 , 1 合理  2 偏高  3 警告
	int WARNNING_HR = 200; //偏高的警告心率
	int SECONDS_60 = 60; //播放间隔时间
	int SECONDS_180 = 180; //播放间隔时间
	int MAX_BELOW_RANGE_COUNT = 5;
	int below_count = 0;
	int up_count = 0;
	
	/**
	 * The hrMode parameter here only gates the range prompts; the mode name spoken by speakHr
	 * comes from the constructor's hrMode field.
	 */
	public void speakByHeartRate(boolean isVoiceOn,int hrMode,int currentHr ){
		if (!isVoiceOn){
			return ;
		} 
		int min_Hr = hr[0];
		int max_Hr = hr[1];
		//判断首次心率范围
		if (currentHr >= min_Hr && currentHr <= max_Hr){
			hasHrLevel = true;
		}
		//是否有效心率范围
		if (!hasHrLevel){
			return ;
		}
		boolean isInRange =false,isBelowRanage = false,isUppon = false;
		// hrMode 0 skips all range prompts and leaves only the warning check.
		if (0 != hrMode){
			isInRange 		= (currentHr >= min_Hr && currentHr <= max_Hr);
			if (isInRange){ //在合理范围内
				// In range, a prompt is spoken once per return to range, at least 60 s after the
				// last prompt. The counters are reset even when the gap blocks the prompt, except
				// at level 1, which returns first.
				if (1 == lstLevel){
					return ;
				}
				long curTime = System.currentTimeMillis()/1000;
				if(curTime - lstTime >= SECONDS_60){
					lstTime = curTime;
					lstLevel = 1;
					speakHr(1,currentHr);
				}
				initRangeCount();
				
			} 
			isBelowRanage	= (currentHr < min_Hr);
			if (isBelowRanage){//低于合理范围
				up_count = 0;
				// Already low: the prompt repeats every 180 s while below_count <= 5, so at most
				// six repeats until the rate enters range or goes high.
				if(lstLevel == 0){
					long curTime = System.currentTimeMillis()/1000;
					if(curTime - lstTime >= SECONDS_180 && below_count <= MAX_BELOW_RANGE_COUNT){
						lstTime = curTime;
						below_count++;
						speakHr(0,currentHr);
					}
					return ;
				}
				// Moving to low from another level needs only a 60 s gap.
				long curTime = System.currentTimeMillis()/1000;
				if(curTime - lstTime >= SECONDS_60){
					lstTime = curTime;
					lstLevel = 0;
					speakHr(0,currentHr);
				}
			}
			isUppon = 	(currentHr > max_Hr);
			if (isUppon){//高于合理范围
				below_count = 0;
				if (2 == lstLevel){
					long curTime = System.currentTimeMillis()/1000;
					// Already high: the prompt repeats every 60 s up to six times (up_count 0 to
					// 5) and then returns, so the warning check below is skipped here.
					if(curTime - lstTime >= SECONDS_60 && up_count <= MAX_BELOW_RANGE_COUNT){
						lstTime = curTime;
						up_count++;
						speakHr(2,currentHr);
					}
					return ;
				}
				long curTime = System.currentTimeMillis()/1000;
				if(curTime - lstTime >= SECONDS_60){
					lstTime = curTime;
					lstLevel = 2;
					speakHr(2,currentHr);
				}
			}
		} 
		
		
		// The warning at 200 bpm or more applies for any hrMode. It sets level 3 but uses the
		// high-rate message, so the next high reading counts as a level change rather than a
		// repeat.
		if (currentHr >= WARNNING_HR){//警告
			up_count = 0;
			long curTime = System.currentTimeMillis()/1000;
			if(curTime - lstTime >= SECONDS_60){
				lstTime = curTime;
				lstLevel = 3;
				speakHr(2,currentHr);
			}
		}
		
	}
	
	/**
	 * Maps level 2 to the high template, 1 to in-range and 0 to low; any other level speaks
	 * nothing.
	 */
	private void speakHr(int level,int currentHr){
		switch (level) {
		//太高提示
		case 2:
			String msg2  = context.getResources().getString(R.string.hr_up_range); 
			String text2 = MessageFormat.format(msg2, Number2Text.n2Text(currentHr) );
			BaiduVoice.getInstance().speak(true,text2);
			break;
		//合理心率提示
		case 1:
			String msg1  = context.getResources().getString(R.string.hr_in_range); 
			String text1 = MessageFormat.format(msg1, Number2Text.n2Text(currentHr) ,HrMode.getModeText(hrMode));
			BaiduVoice.getInstance().speak(true,text1);
			break;
		//太低提示
		case 0:
			String msg0  = context.getResources().getString(R.string.hr_below_range); 
			String text0 = MessageFormat.format(msg0, Number2Text.n2Text(currentHr) );
			BaiduVoice.getInstance().speak(true,text0);
			break;
		}
	}
	
	/**
	 * Called when the rate is in range, so later low or high runs start their repeat caps from
	 * zero.
	 */
	private void initRangeCount(){
		up_count = 0;
		below_count = 0 ;
	}
}
