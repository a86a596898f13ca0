/*
 * Syncs sport sessions between local storage and the server, with all network and parsing work
 * queued on ThreadPool. Uploads run through SendDataRunnable, which gathers one session's summary,
 * GPS, heart-rate, pace, pitch and best-record lists by uuid and posts them together. Downloads
 * run through FetchRunnable, whose response goes to parseData; parseData splits it by key into
 * SaveDataRunnalbe tasks that write each kind to its own store. The static isLoadingEnded flag and
 * the "onFetchDataFromServerStart"/"onFetchDataFromServerComplete" broadcasts report fetch
 * progress. FetchUnSuccessfullSendSportData resends sessions that local storage still lists as
 * unsynced.
 */
package com.smart.sport_data_to_server;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.smart.application.IApplication;
import com.smart.sport.StrideHelper;
import com.smart.sportdata.SportRecord;
import com.smart.user.UserNetHelper;
import com.smart.util.BroadcastUtil;
import com.smart.util.ILog;
import com.smart.util.JSONHelper;
import com.smart.util.NetHelper;
import com.smart.util.NetHelper2;
import com.smart.util.PrefUtil;
import com.utils.lib.ss.common.ThreadPool;
import com.utils.lib.ss.net.NetStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class IDataNetHelper {
	private static IDataNetHelper iDataNetHelper = null;
	/**
	 * Shared by every task here: set false while a fetch or the sports save runs, and set back to
	 * true on completion, on "no new data", and on the failure paths below.
	 */
	public static boolean isLoadingEnded = true;
	
	/**
	 * Creates the instance on the first call and returns that same object on later calls.
	 */
	public static IDataNetHelper getInstance(){
		if (null == iDataNetHelper) {
			iDataNetHelper = new IDataNetHelper();
		}
		return iDataNetHelper;
	}
	/**
	 * 上传一条运动数据（运动、GPS、心率、配速、步频、最佳成绩），并上传步幅数据
	 * @param uuid 运动id
	 */
	public void sendDataToServer(String uuid){
		// A null or empty uuid does nothing: no session upload and no stride upload.
		if (!TextUtils.isEmpty(uuid)) {
			ThreadPool.add(new SendDataRunnable(uuid));
			StrideHelper.sendStrideToServer();
		}
	}
	
	/**
	 * 从服务器获取步幅数据、最佳成绩和运动记录
	 */
	public void getDataFromServer(){
		// The three downloads are started one after another, and none of these calls waits for the
		// others to finish.
		StrideHelper.getStrideFromServer();
		getAllSportRecords();
		ThreadPool.add(new FetchRunnable());
	}

	private void getAllSportRecords(){
		ThreadPool.add(new Runnable() {
			
			@Override
			public void run() {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("uid", PrefUtil.getUid());

				try {
					String  getAllSportRecordsResult = NetHelper2.getInstance().sendRequest(params, "http://api1.sportapp.example/index.php/sport/sports/getAllSportRecords");
					org.json.JSONObject getAllSportRecordsResultJson = new org.json.JSONObject(getAllSportRecordsResult);
					int responseCode = getAllSportRecordsResultJson.getInt("responseCode");
					// Records are saved only when responseCode is 200 and result is 1; any other
					// reply is ignored, and exceptions are only printed, so the caller sees no
					// failure.
					if(200 == responseCode){
						int result = getAllSportRecordsResultJson.getInt("result");
		                if (1 == result) {
		                    JSONArray Jarry = getAllSportRecordsResultJson.getJSONArray("records");
		                    List<ITopRecord> iTopRecordslist = JSON.parseArray(Jarry.toString(), ITopRecord.class);
		                    ITopRecord.saveDataFromServer(iTopRecordslist);
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 *	检查一下是否有未上传成功的数据，有则重新上传
	 */
	public void checkUnSuccessfullSendSportData(){
		ThreadPool.add(new FetchUnSuccessfullSendSportData());
	}
	
	/**
	 * 线程 解析并保存数据
	 */
	private static class SaveDataRunnalbe implements Runnable{
		/**
		 * Selects the switch case below and, with it, which key is read from jsonObject.
		 */
		private int type = 0;
		private JSONObject jsonObject = null;
		
		/**
		 * @param type 0:ISports 1:IGps 2:IHr 3:IPace 4:IPitch 5:ITopRecord 6:sport
		 * @param jsonObject 数据来源
		 */
		public SaveDataRunnalbe(int type, JSONObject jsonObject) {
			super();
			this.type = type;
			this.jsonObject = jsonObject;
		}
		
		@Override
		public void run() {
			try {
				switch (type) {
				
				case 0://ISports
					
					// Only the sports case toggles isLoadingEnded. Here the flag is held false
					// while the session list is written and set true once addRecord returns.
					isLoadingEnded = false;
					com.alibaba.fastjson.JSONArray lSports = jsonObject.getJSONArray("sports");
					List<ISports> iSportsList = JSON.parseArray(lSports.toString(), ISports.class);
					SportRecord.addRecord(iSportsList);
					isLoadingEnded = true;
					ILog.e("---------lISports-------length------:: "+iSportsList.size());
					break;
					
				case 1://IGps
					com.alibaba.fastjson.JSONArray Gps = jsonObject.getJSONArray("gps");
					List<IGps> iGpslist = JSON.parseArray(Gps.toString(), IGps.class);
					IGps.addLatlng(iGpslist);
					ILog.e("-----gIGps-----length----:: "+iGpslist.size());
					break;
					
				case 2://IHr
					com.alibaba.fastjson.JSONArray hrs = jsonObject.getJSONArray("hr");
					List<IHr> hrlist = JSON.parseArray(hrs.toString(),IHr.class);
					IHr.add(hrlist);
					ILog.e("-----iHrs-----length-----:: "+hrlist.size());
					break;
					
				case 3://IPace
					com.alibaba.fastjson.JSONArray paces = jsonObject.getJSONArray("pace");
					List<IPace> pacelist = JSON.parseArray(paces.toString(), IPace.class);
					IPace.add(pacelist.toArray(new IPace[pacelist.size()]));
					ILog.e("------iPaces----length----:: "+pacelist.size());
					break;
					
				case 4://IPitch
					com.alibaba.fastjson.JSONArray pitchs = jsonObject.getJSONArray("pitch");
					List<IPitch> piclist = JSON.parseArray(pitchs.toString(), IPitch.class);
					IPitch.save(piclist.toArray(new IPitch[piclist.size()]));
					ILog.e("----iPitchs----length----:: "+piclist.size());
					break;
					
				case 5://ITopRecord
					com.alibaba.fastjson.JSONArray RecordArray = jsonObject.getJSONArray("record");
					List<ITopRecord> iTopRecordslist = JSON.parseArray(RecordArray.toString(), ITopRecord.class);
					ITopRecord.saveDataFromServer(iTopRecordslist);
					ILog.e("----ITopRecord----length----:: "+iTopRecordslist.size());
					break;
					
				case 6://sport
					// Only logs the object; nothing is stored for this key.
					JSONObject sportJsonObject = jsonObject.getJSONObject("sport");
					ILog.e("----sportJsonObject----:: "+sportJsonObject.toString());
					break;
				default:
					break;
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				// After a failed sports save, the flag is reset and the complete broadcast is
				// sent, so listeners of the fetch are not left waiting.
				if (0 == type) {
					isLoadingEnded = true;
					BroadcastUtil.sendBroadcast("onFetchDataFromServerComplete");
				}
			}
			
		}
		
	}
	/**
	 * 解析服务器返回的数据，按类型分别交给线程保存
	 */
	public void parseData(String json) throws Exception{
		JSONObject jsonObject = JSON.parseObject(json);
		int result = jsonObject.getIntValue("result");
		// A result of 0 ends the fetch at once, with no save tasks queued.
		if (0 == result) {//服务器没有更新数据
			isLoadingEnded = true;
			BroadcastUtil.sendBroadcast("onFetchDataFromServerComplete");
		}
		else {
			if (jsonObject.containsKey("sports")) {
				ThreadPool.add(new SaveDataRunnalbe(0, jsonObject));
			} else {
				// With no "sports" key, the fetch is reported complete right away, even if other
				// keys still queue their own save tasks below. For example,
				// {"result":1,"gps":[...]} sets the flag true, sends the complete broadcast, then
				// queues a single type-1 task.
				isLoadingEnded = true;
				BroadcastUtil.sendBroadcast("onFetchDataFromServerComplete");
			}
			// Every task receives the same parsed jsonObject and reads only its own key. They run
			// independently, in whatever order ThreadPool gives them.
			if (jsonObject.containsKey("gps")) {
				ThreadPool.add(new SaveDataRunnalbe(1, jsonObject));
			}
			if (jsonObject.containsKey("hr")) {
				ThreadPool.add(new SaveDataRunnalbe(2, jsonObject));
			}
			if (jsonObject.containsKey("pace")) {
				ThreadPool.add(new SaveDataRunnalbe(3, jsonObject));
			}
			if (jsonObject.containsKey("pitch")) {
				ThreadPool.add(new SaveDataRunnalbe(4, jsonObject));
			}
			if (jsonObject.containsKey("record")) {
				ThreadPool.add(new SaveDataRunnalbe(5, jsonObject));
			}
			if (jsonObject.containsKey("sport")) {
				ThreadPool.add(new SaveDataRunnalbe(6, jsonObject));
			}
		}
		
	}

	/**
	 * 服务器数据
	 */
	class FetchRunnable implements Runnable {
		@Override
		public void run() {
			try {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("uid", PrefUtil.getUid());
				String uuid = SportRecord.getLastUuid();
				if (TextUtils.isEmpty(uuid)) {
					// When no session is stored locally, "0" is sent as sport_id.
					uuid = "0";
				}
				
				params.put("sport_id", uuid);
				ILog.e("-------Start---0-------:: "+System.currentTimeMillis()/1000);
				BroadcastUtil.sendBroadcast("onFetchDataFromServerStart");
				isLoadingEnded = false;
				String json = NetHelper.getInstance().sendRequest(params, "http://api1.sportapp.example/index.php/sport/sports/getSports");
				// The flag and the start broadcast are repeated after the request returns, just
				// before parsing begins.
				isLoadingEnded = false;
				BroadcastUtil.sendBroadcast("onFetchDataFromServerStart");
				ILog.e("-------Start----------:: "+System.currentTimeMillis()/1000);
				
				parseData(json);
				
				ILog.e("-------End----------:: "+System.currentTimeMillis()/1000);
			}catch (Exception e) {
				e.printStackTrace();
				isLoadingEnded = true;
				BroadcastUtil.sendBroadcast("onFetchDataFromServerComplete");
			}
		}
	}
	
	
	class FetchUnSuccessfullSendSportData implements Runnable{

		@Override
		public void run() {
			try {
				// Waits 4 seconds before scanning; an interruption is swallowed and the scan runs
				// anyway.
				Thread.sleep(4*1000);
			} catch (Exception e) {
			}
			ArrayList<String> unSyncedSports = SportRecord.getUnSyncedSports();
			int length = unSyncedSports.size();
			if (length==0) {
				return;
			}
			// Each uuid goes through sendDataToServer, so each one queues its own upload task and
			// its own stride upload; three unsynced sessions give three of each.
			for (String uuid : unSyncedSports) {
				sendDataToServer(uuid);
			}
		}
		
	}
	
	/**
	 * 发送数据
	 */
	class SendDataRunnable implements Runnable{
		private String uuid = null;
		

		public SendDataRunnable(String uuid) {
			super();
			this.uuid = uuid;
		}

		@Override
		public void run() {
			try {
				IApplication instance = (IApplication) IApplication.getInstance();
				boolean checkNetWorkStatus = NetStatus.checkNetWorkStatus(instance);
				// Without a network connection nothing is sent and nothing is marked, so the
				// session stays unsynced.
				if (checkNetWorkStatus) {
					HashMap<String, String> params = new HashMap<String, String>();
					SportRecord sportRecord = SportRecord.getSportRecord(uuid);
					if(null == sportRecord){
						return;
					}
					//过滤掉 距离小于100米的数据
					if (sportRecord.getDistance() < 100) {
						// Short sessions are marked as sent without being uploaded. A session of
						// 80 takes this path and never reaches the server.
						SportRecord.onSendSuccess(uuid);
						return; 
					}
					
					// The summary and the five per-session lists travel as separate form
					// parameters, each serialized to a JSON string.
					params.put("sports", JSON.toJSONString(ISports.sportsRecordCovert2ISports(sportRecord)));
					
					//GPS
					params.put("gps", JSONHelper.toJSON(IGps.getGps(uuid)));
					//心率
					params.put("hr", JSONHelper.toJSON(IHr.getIHrs(uuid)));
					//配速
					params.put("pace", JSONHelper.toJSON(IPace.getPaces(uuid)));
					//步频
					params.put("pitch", JSONHelper.toJSON(IPitch.getPitchs(uuid)));
					//最佳成绩
					params.put("record", JSONHelper.toJSON(ITopRecord.getITopRecords(uuid)));
					
					String result = NetHelper.getInstance().sendRequest(params, "http://api1.sportapp.example/index.php/sport/sports/addSports");

					ILog.e("----------SendDataRunnable----------:: uuid: "+uuid+"   result: "+result);
					
					JSONObject jsonObject = JSON.parseObject(result);
					int sendResult = jsonObject.getIntValue("result");
					// The session is marked sent only when result is 1. Otherwise it stays
					// unmarked, and the unsynced check is the path shown here that would resend
					// it.
					if (1 == sendResult) {
						SportRecord.onSendSuccess(uuid);
						// Waits 3 seconds after a successful upload, then refreshes the user info.
						Thread.sleep(1000*3);
						UserNetHelper.getUserInfo(IApplication.getInstance());
					}
					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
}
