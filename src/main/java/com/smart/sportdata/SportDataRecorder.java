/*
 * Accumulates the statistics of one sport session, keyed by uuid, and passes them to storage
 * helpers. Callers begin with onSportBegin. They then feed samples through startRecord or
 * starOfftRecord (distance and position), recordHrAndSteps (heart rate and cumulative steps) and
 * updateRunningTime (clock). These synchronized methods update shared running totals and sparse
 * arrays keyed by kilometer or minute. Once the start threshold is met, the session row is created
 * and snapshots are queued on a thread pool whenever the running time is a multiple of 120
 * seconds. onSportComplete or onOffSportComplete writes the summary, flushes the arrays and queues
 * their clearing.
 */
package com.smart.sportdata;

import android.util.SparseArray;
import android.util.SparseIntArray;

import com.baidu.mapapi.model.LatLng;
import com.smart.ble.BleHelper;
import com.smart.sport.TopSingleRecord;
import com.utils.lib.ss.common.MathUtil;
import com.utils.lib.ss.common.ThreadPool;

import java.util.ArrayList;

public class SportDataRecorder {

	private String uuid = null;

	private long startTime = 0;

	private int sport_hr_type = 0;

	private int sportType = 0;

	private int runningTime = 0;

	private double distance = 0;

	private LatLng currentLatLng = null;

	private int heartRate = 0;

	private int totalSteps = 0;

	private int max_hr = 0;

	private int hr_count = 0;

	private int total_hr = 0;

	private int max_pitch = 0;

	private int total_min_steps = 0;

	/**
	 * Starts far above any real split so the first recorded kilometer time always replaces it.
	 */
	private int minKmTime = 999999;

	private int total_km_time = 0;

	/**
	 * Running time at the last recorded kilometer boundary; each split is the current running time
	 * minus this value.
	 */
	private int lastKmTime = 0;

	private int lastMinSteps = 0;

	/**
	 * Heart-rate sum and count at the last kilometer boundary; subtracting them from the current
	 * totals gives one kilometer's average.
	 */
	private int last_total_km_hr = 0;

	private int last_km_hr_count = 0;

	/**
	 * Seconds taken for each whole kilometer, keyed by kilometer number; a value of 0 is treated
	 * as not yet recorded.
	 */
	private SparseIntArray kmTimeArray = new SparseIntArray();

	private SparseIntArray kmHrArray = new SparseIntArray();

	private SparseArray<LatLng> kmLatLngArray = new SparseArray<LatLng>();

	private SparseArray<Long> kmPointTimeArray = new SparseArray<Long>();

	private SparseIntArray minStepArray = new SparseIntArray();

	/**
	 * Two-element goal range; index 1 and index 0 go to the BLE device, and the whole array is
	 * used to classify each reading.
	 */
	private int[] hrRange = HeartRate.getDefGoalHr();

	/**
	 * Readings classified as range type 1; its size divided by hr_count gives the percentage from
	 * getYouYangRate.
	 */
	private ArrayList<Integer> youYangHrList = new ArrayList<Integer>();

	/**
	 * Keys 1 to 4 are distance brackets; each value is the running time at the first sample inside
	 * that bracket.
	 */
	private SparseIntArray maLaSongArray = new SparseIntArray();

	private boolean hasRecordInitData = false;

	private String sportStreet = null;

	public SportDataRecorder(String uuid) {
		this.uuid = uuid;
	}

	public void onSportBegin(long startTime, int sport_hr_type, int sportType) {
		this.startTime = startTime;
		this.sport_hr_type = sport_hr_type;
		this.sportType = sportType;

		// The goal range for the chosen type replaces the default and is sent to the device as
		// (index 1, index 0).
		hrRange = HeartRate.getGoalHr(sport_hr_type);
		BleHelper.getInstance().setExercise(hrRange[1], hrRange[0]);
	}

	/**
	 * 第一次记录
	 */
	public void onFirstRecord() {
		SportRecord.onSportStart(startTime, uuid, sport_hr_type, sportType);
	}

	/**
	 * 离线运动开始
	 * */
	public void onOffSportStart(long startTime) {
		SportRecord.onOffSportStart(startTime);
	}

	public synchronized void startRecord(int runningTime, double distance, LatLng currentLatLng, int heartRate, int totalSteps, String sportStreet) {
		this.runningTime = runningTime;
		this.distance = distance;
		this.currentLatLng = currentLatLng;
		this.heartRate = heartRate;
		this.totalSteps = totalSteps;
		this.sportStreet = sportStreet;

		// The session row is created once, at 500 m, or at 100 m after 180 s. For example, 300 m
		// at 200 s qualifies, but 300 m at 100 s does not.
		if (hasRecordInitData == false) {
			if (distance >= 500) {
				hasRecordInitData = true;
				onFirstRecord();
			} else if (runningTime >= 3 * 60 && distance >= 100) {
				hasRecordInitData = true;
				onFirstRecord();
			}
		}

		// Kilometer, track and bracket data are recorded on every sample, even before the session
		// row exists.
		recordKmData();
	}

	/**
	 * Offline variant: it has no position or street and never checks the start threshold.
	 */
	public synchronized void starOfftRecord(int runningTime, double distance, int heartRate, int totalSteps) {
		this.runningTime = runningTime;
		this.distance = distance;
		this.heartRate = heartRate;
		this.totalSteps = totalSteps;

		recordKmData();
	}

	public synchronized void updateRunningTime(int runningTime) {
		this.runningTime = runningTime;
		if (hasRecordInitData == false) {
			if (distance >= 500) {
				hasRecordInitData = true;
				onFirstRecord();
			} else if (runningTime >= 3 * 60 && distance >= 100) {
				hasRecordInitData = true;
				onFirstRecord();
			}
		}

		// 每120秒保存一次临时数据
		if (hasRecordInitData && runningTime % 120 == 0) {
			onSportUpdate();
		}
	}

	/**
	 * 运动结束
	 */
	public void onSportComplete(int runningTime, double runningDistance, int totalSteps, String street) {
		// The summary values are computed before stopRecord flushes the data and queues the cache
		// clearing.
		SportRecord.onSportComplete(uuid, runningTime, runningDistance, street, getMaxHr(), getAvgHr(), getYouYangRate(), getMaxPitch(), getAvgPitch(), getMaxPace(), getAvgPace(), totalSteps);
		stopRecord();
	}

	/**
	 * 运动更新
	 */
	private void onSportUpdate() {
		ThreadPool.add(new Runnable() {
			@Override
			public void run() {
				// Locks the recorder so the synchronized feed methods cannot change fields while
				// the snapshot is being written.
				synchronized (SportDataRecorder.this) {
					SportRecord.onSportUpdate(uuid, runningTime, distance, sportStreet, max_hr, getAvgHr(), getYouYangRate(), getMaxPitch(), getAvgPitch(), getMaxPace(), getAvgPace(), totalSteps);
					saveStepsToDb();
					saveKmTime();
					saveTopRecords();
				}
			}
		});
	}

	/**
	 * 离线运动结束
	 */
	public void onOffSportComplete(long endTime, int runningTime, double runningDistance, int totalSteps, String street) {
		SportRecord.onOffSportComplete(uuid, endTime, runningTime, runningDistance, street, getMaxHr(), getAvgHr(), getYouYangRate(), getMaxPitch(), getAvgPitch(), getMaxPace(), getAvgPace(), totalSteps);
		stopRecord();
	}
	
	public void addDeviceSn(String device_sn){
		SportRecord.addDeviceSn(uuid, device_sn);
	}

	/**
	 * 停止记录
	 */
	public void stopRecord() {
		saveTempDataToDb();
		clearCaches();
	}

	/**
	 * 记录每公里数据
	 */
	private void recordKmData() {
		recordLatlng();
		recordKm();
		recordMalaSongRecords();
	}

	/**
	 * 记录每公里数据
	 */
	private void recordKm() {

		// Nothing is recorded before 1000 m; compareTo returns -1 only when distance is smaller.
		int result = MathUtil.compareTo(distance, 1000d);

		if (-1 != result) {

			int km = MathUtil.double2Integer(MathUtil.meter2Km(distance));

			// Position and wall-clock seconds are stored only for the first sample that maps to
			// each kilometer key.
			if (kmLatLngArray.get(km) == null) {
				// km坐标
				kmLatLngArray.put(km, currentLatLng);
				kmPointTimeArray.put(km, System.currentTimeMillis() / 1000);
			}

			if (kmTimeArray.get(km) == 0) {
				// 每公里配速
				int kmTime = runningTime - lastKmTime;
				kmTimeArray.put(km, kmTime);

				// 记录最后记录时候的总运动时间
				lastKmTime = runningTime;

				// 最快配速
				if (kmTime < minKmTime) {
					minKmTime = kmTime;
				}
				// 总配速时间
				total_km_time += kmTime;

				// 每公里心率
				int currentKmHr = total_hr - last_total_km_hr;
				last_total_km_hr = total_hr;
				int currentKmHrCount = hr_count - last_km_hr_count;
				last_km_hr_count = hr_count;

				int i = 0;
				// If no reading was counted since the last boundary, the kilometer stores 0
				// instead of dividing by zero.
				if (currentKmHrCount != 0) {
					i = currentKmHr / currentKmHrCount;
				}
				kmHrArray.put(km, i);
			}
		}
	}

	/**
	 * 记录心率和步数
	 * */
	public synchronized void recordHrAndSteps(boolean isOffline, int runningTime, int heartRate, int totalSteps) {
		this.runningTime = runningTime;
		this.heartRate = heartRate;
		this.totalSteps = totalSteps;
		recordHr(isOffline);
		recordSteps();
	}

	/**
	 * 记录心率
	 */
	private void recordHr(boolean isOffline) {
		// Readings of 50 or below are ignored completely and do not affect the maximum, the
		// average or the aerobic rate.
		if (heartRate > 50) {

			// 记录所有心率 到db
			if (isOffline == false) {
				HeartRateDbHelper.add(uuid, heartRate, runningTime);
			}

			// 最大心率
			if (heartRate > max_hr) {
				max_hr = heartRate;
			}

			total_hr += heartRate;
			hr_count += 1;

			// 记录有氧心率列表
			int type = HeartRate.getRangeType(hrRange, heartRate);
			if (1 == type) {
				youYangHrList.add(heartRate);
			}
		}
	}

	public void recordOffHr(long startTime, ArrayList<Integer> hrs) {
		// 记录心率 到db
		HeartRateDbHelper.addOffHr(uuid, startTime, hrs);
	}

	private void recordSteps() {
		// 记录每分钟步数
		if (runningTime >= 60) {
			int minSeq = runningTime / 60;
			if (minStepArray.get(minSeq) == 0) {

				int minSteps = totalSteps - lastMinSteps;

				// 每分钟步数最多记为220
				if (minSteps > 220) {
					minSteps = 220;
				}
				minStepArray.put(minSeq, minSteps);
				// Moves to the actual total, so steps cut off by the 220 cap are not carried into
				// the next minute.
				lastMinSteps = totalSteps;

				// 总步数
				total_min_steps += minSteps;
				// 最大步数
				if (minSteps > max_pitch) {
					max_pitch = minSteps;
				}
			}
		}
	}

	/**
	 * 记录轨迹
	 */
	private void recordLatlng() {
		// 轨迹
		if (currentLatLng != null) {
			BaiduLatLngDbHepler.addLatlng(uuid, currentLatLng);
		}
	}

	/**
	 * 记录马拉松记录
	 * */
	private void recordMalaSongRecords() {
		// Brackets: [5, 10) km is 1, [10, 21) km is 2, [21, 42) km is 3, and 42 km or more is 4.
		// Each bracket keeps only its first running time, which is also backed up to the database.
		boolean lessThan5Km = (-1 == MathUtil.compareTo(distance, 5000d));
		if (lessThan5Km) {
			// 什么都不要
		} else {
			boolean lessThan10Km = (-1 == MathUtil.compareTo(distance, 10000d));
			if (lessThan10Km) {
				if (maLaSongArray.get(1) == 0) {
					maLaSongArray.put(1, runningTime);
					MalaSongDataBackupDbHelper.save(uuid, 1, runningTime);
				}
			} else {
				boolean lessThan21Km = (-1 == MathUtil.compareTo(distance, 21000d));
				if (lessThan21Km) {
					if (maLaSongArray.get(2) == 0) {
						maLaSongArray.put(2, runningTime);
						MalaSongDataBackupDbHelper.save(uuid, 2, runningTime);
					}
				} else {
					boolean lessThan42Km = (-1 == MathUtil.compareTo(distance, 42000d));
					if (lessThan42Km) {
						if (maLaSongArray.get(3) == 0) {
							maLaSongArray.put(3, runningTime);
							MalaSongDataBackupDbHelper.save(uuid, 3, runningTime);
						}
					} else {
						if (maLaSongArray.get(4) == 0) {
							maLaSongArray.put(4, runningTime);
							MalaSongDataBackupDbHelper.save(uuid, 4, runningTime);
						}
					}
				}
			}
		}
	}

	// ---------------------------保存数据到数据库---------------------------------

	/**
	 * 保存数据到db
	 */
	private void saveTempDataToDb() {

		// Km rows for this uuid are deleted before saveKmTime writes the whole set again.
		KmTimeDbHelper.deleteSingleLine(uuid);
		saveKmTime();
		saveStepsToDb();
		saveGpsToDb();
		saveTopRecords();
		saveMalaSongRecord();
	}

	/**
	 * 保存公里时间
	 */
	private void saveKmTime() {

		int kmTimeSize = kmTimeArray.size();
		for (int i = 0; i < kmTimeSize; i++) {
			int key = kmTimeArray.keyAt(i);
			int kmTime = kmTimeArray.get(key);
			LatLng latLng = kmLatLngArray.get(key);
			int avgKmHr = kmHrArray.get(key);
			long kmCurrentTime = kmPointTimeArray.get(key);
			KmTimeDbHelper.save(uuid, key, kmTime, latLng == null ? 0d : latLng.longitude, latLng == null ? 0d : latLng.latitude, avgKmHr, kmCurrentTime);
		}

		// Adds a projected pace for the distance past the last whole split. Example: 3.4 km with 3
		// splits leaves 0.4 km; 160 s since lastKmTime gives 160 / 0.4 = 400 s per km.
		double totalKm = MathUtil.meter2Km(distance);
		if (1 == MathUtil.compareTo(totalKm, kmTimeSize)) {
			double lstKm = MathUtil.subtract(totalKm, kmTimeSize);
			if (1 == MathUtil.compareTo(lstKm, 1)) {
				lstKm = MathUtil.subtract(lstKm, MathUtil.double2Integer(lstKm));
			}
			// If there is no remainder, no partial row is written.
			if (MathUtil.compareTo(lstKm, 0) != 0) {
				int lstKmTime = runningTime - lastKmTime;
				double temp = MathUtil.divide(1d, lstKm);
				int lstTotalTime = MathUtil.double2Integer(MathUtil.multiply(temp, lstKmTime));
				KmTimeDbHelper.save(uuid, lstKm, lstTotalTime, System.currentTimeMillis() / 1000);
			}
		}
	}

	/**
	 * 保存步数到数据库
	 */
	private void saveStepsToDb() {
		MinStepDbHelper.save(uuid, minStepArray);
	}

	/**
	 * 保存轨迹到数据库
	 */
	private void saveGpsToDb() {

	}

	/**
	 * 保存最佳运动记录
	 */
	private void saveTopRecords() {
		TopSingleRecord.saveTopSingleRecord(uuid, runningTime, distance, getMaxPace(), getAvgPace());
	}

	/**
	 * 保存马拉松记录
	 */
	private void saveMalaSongRecord() {
		// If the bracket was never sampled, the sparse array returns 0 for that type.
		int type = TopSingleRecord.getType(distance);
		if (type != 0) {
			TopSingleRecord.saveMalaSongRecord(uuid, maLaSongArray.get(type), type);
		}
	}

	private void clearCaches() {
		ThreadPool.add(new ClearCacheRunnable());
	}

	/**
	 * Runs on the pool thread; it deletes the bracket backup and empties the per-session arrays.
	 */
	class ClearCacheRunnable implements Runnable {
		@Override
		public void run() {
			MalaSongDataBackupDbHelper.delete(uuid);
			kmTimeArray.clear();
			kmHrArray.clear();
			kmLatLngArray.clear();
			minStepArray.clear();
			youYangHrList.clear();
			maLaSongArray.clear();
		}
	}

	public void deletePreData() {
		ThreadPool.add(new DelRunnable());
	}

	class DelRunnable implements Runnable {// 删除上一条记录的所有相关数据

		@Override
		public void run() {

			// Removes the record, track, heart-rate and km rows stored for this uuid, then queues
			// the cache clearing.
			SportRecord.deleteRecord(uuid);
			BaiduLatLngDbHepler.deleteSingleLine(uuid);
			HeartRateDbHelper.deleteSingleLine(uuid);
			KmTimeDbHelper.deleteSingleLine(uuid);

			clearCaches();
		}
	}

	// ---------------------------获取运动数据---------------------------------

	/**
	 * 获取最大心率
	 * */
	public int getMaxHr() {
		return max_hr;
	}

	/**
	 * 获取平均心率
	 * */
	public int getAvgHr() {
		return hr_count == 0 ? 0 : total_hr / hr_count;
	}

	/**
	 * 获取有氧率
	 * */
	public int getYouYangRate() {
		int size = youYangHrList.size();

		// Percentage of counted readings in range type 1; for example, 45 of 60 gives 75. The list
		// only grows together with hr_count, so hr_count is nonzero here.
		return size == 0 ? 0 : size * 100 / hr_count;
	}

	/**
	 * 获取最大步频
	 * */
	public int getMaxPitch() {
		return max_pitch;
	}

	/**
	 * 获取平均步频
	 * */
	public int getAvgPitch() {
		int size = minStepArray.size();
		// Mean of the recorded per-minute counts, using the capped values.
		return size == 0 ? 0 : total_min_steps / size;
	}

	/**
	 * 获取最快配速
	 * */
	public int getMaxPace() {
		int size = kmTimeArray.size();
		// Returns the fastest whole-kilometer split in seconds; before the first kilometer it
		// falls back to the projected pace.
		return size == 0 ? getPaceWhenDistanceLessThan1Km() : minKmTime;
	}

	/**
	 * 获取平均配速
	 * */
	public int getAvgPace() {
		int size = kmTimeArray.size();
		return size == 0 ? getPaceWhenDistanceLessThan1Km() : total_km_time / size;
	}

	/**
	 * 不满1km的时候，配速是当前时间*(1千米/当前距离)
	 * */
	private int getPaceWhenDistanceLessThan1Km() {
		// Example: 400 m in 150 s gives 0.4 km, so 1 / 0.4 * 150 = 375 s per km. Zero distance
		// returns 0.
		int i = 0;
		if (MathUtil.compareTo(distance, 0) != 0) {
			double totalKm = MathUtil.meter2Km(distance);
			if (MathUtil.compareTo(totalKm, 0) != 0) {
				double temp = MathUtil.divide(1d, totalKm);
				i = MathUtil.double2Integer(MathUtil.multiply(temp, runningTime));
			}
		}
		return i;
	}

	/**
	 * 获取最后一个整公里时的总运动时间
	 * */
	public int getLastKmTime() {
		return lastKmTime;
	}

	/**
	 * 获取n公里的配速
	 * */
	public int getKmPace(int km) {
		// Returns 0 for any kilometer without a recorded split.
		return kmTimeArray.get(km);
	}
}
