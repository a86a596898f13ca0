/*
 * Buffers burst packets of hex text from the band. When a packet with the end byte FF arrives, it
 * turns the whole buffer into timed heart-rate and step records. parseBurstData joins the packets,
 * reads a header holding the device's running time and splits the rest into records keyed by
 * absolute start time. It then asks BleHelper to reset stored data and passes the map to
 * saveStoredData. Records that are long and active enough are written through SportDataRecorder
 * and queued for upload three seconds later on the main thread.
 */
package com.smart.ble;

import android.os.Handler;
import android.os.Looper;

import com.smart.sport_data_to_server.IDataNetHelper;
import com.smart.sportdata.SportDataRecorder;
import com.smart.util.DateUtil;
import com.smart.util.ILog;
import com.utils.lib.ss.common.MathUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

public class BleDataRecorder {
	
	private static BleDataRecorder bleDataRecorder=null;
	private LinkedList<String> dataLinkedList=new LinkedList<String>();

	public static BleDataRecorder getInstance(){
		if (null==bleDataRecorder) {
			bleDataRecorder = new BleDataRecorder();
		}
		return bleDataRecorder;
	}
	
	private static final String SPLIT_FLAG="F10000";
	private static final int BYTE_LENGTH=2;
	
	/**
	 * Every packet is buffered. One containing the byte FF (not an F ending one byte and another
	 * beginning the next) parses everything buffered so far. Parsing does not empty the buffer;
	 * only clearCache does.
	 */
	public void recordBurstData(String burstData){
		dataLinkedList.add(burstData);
		// matches() must cover the whole string and (..)* consumes whole bytes, so A1FF03 matches
		// and AFF1 does not.
		if (burstData.matches("(..)*FF.*")) {//为真代表数据传输完毕，开始解析保存
			parseBurstData();
		}
	}
	
	private void parseBurstData(){
		int length=dataLinkedList.size();
		ILog.e("-------parseBurstData------0------: "+length);
		if (0==length) {
			return;
		}
		
		StringBuilder builder=new StringBuilder();

		for (int i = 0; i < length; i++) {
			String data=dataLinkedList.get(i);
			// Drops each packet's first byte, two hex characters, before joining.
			data=data.substring(BYTE_LENGTH);
			builder.append(data);
		}
		String allData=builder.toString();
		ILog.e("-------parseBurstData------1------: "+allData);
		
		// Everything from the first byte FF onward is discarded.
		int index=allData.indexOf("FF");
		// Skips matches at odd offsets, which span two bytes. When no match remains, indexOf gives
		// -1, and -1 % 2 is -1 in Java, so the loop ends.
		while (index%2 == 1) {
			index=allData.indexOf("FF", index+1);
		}
		if (-1!=index) {
			allData=allData.substring(0, index);
		}
		
		// Piece 0 is the header and each later piece is one record. String.split drops trailing
		// empty pieces.
		String[] strings=allData.split(SPLIT_FLAG);
		length=strings.length;
		if (0==length) {
			return;
		}
		ILog.e("-------parseBurstData------2------: "+strings.length);
		String startData=strings[0];
		// Byte offsets times BYTE_LENGTH give character offsets: the serial is bytes 0-3, the
		// battery flag byte 5 and the running time bytes 8-11.
		String serialNum=startData.substring(0, 4*BYTE_LENGTH);
		String batteryLevelFlag=startData.substring(5*BYTE_LENGTH, 6*BYTE_LENGTH);
		String lifeTime=startData.substring(8*BYTE_LENGTH, 12*BYTE_LENGTH);
		ILog.e(serialNum+"   "+batteryLevelFlag+"   "+lifeTime);

		// The running time is in hex seconds. For example, 00000E10 is 3600, which puts power-on
		// one hour before now in epoch seconds.
		long powerOnTime=System.currentTimeMillis()/1000-Long.valueOf(lifeTime, 16);
		
		LinkedHashMap<Long, LinkedList<int[]>> dataMap=new LinkedHashMap<Long, LinkedList<int[]>>();
		
		for (int i = 1; i < length; i++) {
			String content=strings[i];
			String countTime=content.substring(0, 4*BYTE_LENGTH);
			// The record's first four bytes are a hex offset from power-on. Byte 4 is skipped, and
			// the rest is read as 2-byte samples.
			long recordStartTime=powerOnTime+Long.valueOf(countTime, 16);
			LinkedList<int[]> linkedList=new LinkedList<int[]>();
			String hrAndStepData=content.substring(5*BYTE_LENGTH);
			int groupNum=hrAndStepData.length()/4;
			for (int j = 0; j < groupNum; j++) {
				String singleData=hrAndStepData.substring(j*4,4+j*4);
				// The heart rate is the first byte and the step count is the low hex digit of the
				// second. For example, 5A13 gives hr 90 and step 3, and the 1 is ignored. A
				// trailing partial sample is dropped by the integer division.
				String hrString=singleData.substring(0,2);
				String activityAndStepString=singleData.substring(2,4);
				String stepString=activityAndStepString.substring(1);
				
				int hr=Integer.valueOf(hrString, 16);
				int step=Integer.valueOf(stepString, 16);
				
				int [] sData=new int[2];
				sData[0]=hr;sData[1]=step;
				linkedList.add(sData);
				ILog.e("-------parseBurstData------2------: 原始数据： "+singleData+"   "+"hr: "+hr+"  step: "+" "+step);
			}
			// A repeated start time replaces the earlier record's samples but keeps its place in
			// the map.
			dataMap.put(recordStartTime, linkedList);
		}
		
		// Sent before saving, including when saveSingleData later skips every record.
		BleHelper.getInstance().writeCommandForResetStoredData();
		
		saveStoredData(dataMap);
	}
	
	@SuppressWarnings("rawtypes")
	private void saveStoredData(LinkedHashMap<Long, LinkedList<int[]>> dataMap) {
		int length=dataMap.size();
		if (0==length) {
			return;
		}
		Iterator iter = dataMap.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			long startTime = (Long) entry.getKey();
			@SuppressWarnings("unchecked")
			LinkedList<int[]> data = (LinkedList<int[]>) entry.getValue();
			
			ILog.e("-----StartTime------:: "+DateUtil.strToDateLongYear(startTime+"")+"   "+data.size());
			saveSingleData(startTime, data);
		}
	}

	private void saveSingleData(long startTime,LinkedList<int[]> data) {
		try {
			int length=data.size();
			ILog.e("-------parseBurstData------3------: "+"数据长度 : "+length);
			// Skips records with fewer than 180 samples, and those whose steps times 0.8 are under
			// 500. For example, 600 steps give 480, so the record is dropped.
			if (length<30*6) {
				return;
			}
			
			int step=0;
			for (int i = 0; i < length; i++) {
				int [] sData=data.get(i);
				step+=sData[1];
			}
			double distance=MathUtil.multiply(step, 0.8);
			
			if (distance<500) {
				return;
			}

			ILog.e("-----StartTime------:: "+DateUtil.strToDateLongYear(startTime+"")+"   "+data.size()+"  "+startTime);
			SportDataRecorder sportDataRecorder = new SportDataRecorder(startTime + "");
  		  sportDataRecorder.onOffSportStart(startTime);
      	
  		  ArrayList<Integer> hrs =new ArrayList<Integer>() ;
      	step = 0;
      	// Sample indices start at 1, and the step value passed is a running total rather than the
      	// sample's own count.
      	for (int i = 0; i < length; i++) {
      		int [] sData=data.get(i);
				int h = sData[0];
				int s = sData[1];
      		
				step += s;  
				sportDataRecorder.starOfftRecord(i+1, 0.0, h, step);
      		sportDataRecorder.recordHrAndSteps(true, i+1, h, step);
      		hrs.add(h);
      	}
  		 sportDataRecorder.recordOffHr(startTime, hrs);  

  		 sportDataRecorder.onOffSportComplete(startTime+length, length , distance, step, "未知");
  		 
  		 	send2server(startTime+"");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	Handler handler = new Handler(Looper.getMainLooper()) {
	};
	
	/**
	 * Must be called between bursts; otherwise the next FF packet parses the old packets again
	 * along with the new ones.
	 */
	public void clearCache() {
		dataLinkedList.clear();
	}
	
	private void send2server(final String uuid){
  	// The uuid is the start-time text that also keys the SportDataRecorder.
  	handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				IDataNetHelper.getInstance().sendDataToServer(uuid);
			}
		}, 3000);
	}
}
