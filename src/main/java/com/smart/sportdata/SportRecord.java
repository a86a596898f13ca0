/*
 * Holds the fields of one sport record and offers static entry points that pass straight through
 * to SportRecordDbHelper to store, update, query and delete records. Records are keyed by uuid.
 * The live-session calls, the device-serial update, lookup, deletion and the sync update all name
 * a record by it, and equals and hashCode compare only it. Sync state is the synced value, which
 * onSendSuccess sets to 1 through the generic update call. Besides the per-run values, an instance
 * has fields for weekly and monthly totals.
 */
package com.smart.sportdata;

import com.smart.sport_data_to_server.ISports;

import java.util.ArrayList;
import java.util.List;

/**
 * description:运动记录的数据记录；
 */
public class SportRecord
{
	/*============== 属性定义 =================*/
	private String uid = null;
	private String date = null;
	private String uuid = null;
	private long startTime = 0;
	private long endTime = 0;
	private String image = null;
	/**
	 * The run length in seconds. getLongestTimeRecord also uses this field's name as its sort key.
	 */
	private int totalSconds = 0;
	/**
	 * getLongestDistanceRecord also uses this field's name as its sort key.
	 */
	private double distance = 0;
	private int year = 0;
	private int weekOfYear = 0;
	/**
	 * This and the other weekly and monthly total fields are set by no constructor here. They stay
	 * zero unless a setter fills them.
	 */
	private int totalRecordsOfWeek = 0;
	private int runType = 0;
	private int dayOfWeek = 0;
	private double totalCalorie = 0d;
	private String gpsTrail = null;
	private double totalDistanceOfWeek = 0d;
	private String street = null;
	private String city = null;
	private double totalCalorieOfWeek = 0d;
	private double totalCalorieOfMonth = 0d;
	private int monthOfYear = 0;
	private int totalSteps = 0;
	private int maxHr = 0;
	private int avgHr = 0;
	private int afbRate = 0;//Aerobic Fat Burn Time rate
	private int maxPitch = 0;
	private int avgPitch = 0;
	private double avgSpeed = 0d;
	private int fastestPace = 0;
	private int avgPace = 0;
	private int numDays = 0;
	private int sport_hr_type = 0;//运动心率的类型
	private String device_sn = null;//设备序列号
	private int platform = 0;
	/**
	 * onSendSuccess writes 1 for this key in storage. It does not change this field on any object
	 * in memory.
	 */
	private int synced = 0;//0->unsynced to server; 1->synced to server..
	/*============== 属性定义 =================*/
	
	/*=============== 构造函数 ================*/
	/**
	 * 初始化构造函数
	 */
	public SportRecord()
	{
		
	}
	
	/**
	 * 初始化构造函数
	 */
	public SportRecord(String uid, String date, String uuid, long startTime, long endTime, int totalSconds, double distance, int weekOfYear)
	{
		// Sets only the identity, timing, distance and week fields. Everything else, including
		// runType, the heart-rate values and synced, keeps its zero or null default.
		this.uid = uid;
		this.date = date;
		this.uuid = uuid;
		this.startTime = startTime;
		this.endTime = endTime;
		this.totalSconds = totalSconds;
		this.distance = distance;
		this.weekOfYear = weekOfYear;
	}
	
	public SportRecord( String uid, String date, String uuid, long startTime, long endTime, 
			int totalSconds, double distance, int weekOfYear, int runType, int dayOfWeek,
			double totalCalorie, String street, String city, int monthOfYear,
			int totalSteps, int maxHr, int avgHr, int maxPitch, int avgPitch,
			double avgSpeed, int fastestPace, int avgPace)

	{
		// Fills the per-run and calendar fields. It leaves afbRate, sport_hr_type, device_sn,
		// platform, synced, image, gpsTrail, year, numDays and the weekly and monthly totals at
		// their defaults until setters change them.
		this.uid = uid;
		this.date = date;
		this.uuid = uuid;
		this.startTime = startTime;
		this.endTime = endTime;
		this.totalSconds = totalSconds;
		this.distance = distance;
		this.weekOfYear = weekOfYear;
		this.runType = runType;
		this.dayOfWeek = dayOfWeek;
		this.totalCalorie = totalCalorie;
		this.street = street;
		this.city = city;
		this.monthOfYear = monthOfYear;
		this.totalSteps = totalSteps;
		this.maxHr = maxHr;
		this.avgHr = avgHr;
		this.maxPitch = maxPitch;
		this.avgPitch = avgPitch;
		this.avgSpeed = avgSpeed;
		this.fastestPace = fastestPace;
		this.avgPace = avgPace;
	}
	/*=============== 构造函数 ================*/
	
	/*============== 方法定义 ============*/
	
	/**
	 * 添加一条运动记录；
	 */
	public static void addRecord(String uuid, long startTime, long endTime, int totalSconds, double distance, int runType, 
			String street, int maxHr, int avgHr, int afbRate, int maxPitch, int avgPitch, int fastestPace, int avgPace, int totalSteps,
			int sport_hr_type)
	{
		// Writes a whole record in one call from separate values. The other two addRecord
		// overloads take ISports objects instead.
		SportRecordDbHelper.addRecord(uuid, startTime, endTime, totalSconds, distance, runType, street, maxHr, avgHr, afbRate, 
			maxPitch, avgPitch, fastestPace, avgPace, totalSteps, sport_hr_type);
	}
	
	public static void onSportStart(long startTime, String uuid, int sport_hr_type, int runType)
	{
		// Passes the uuid, start time, heart-rate type and run type. The update and completion
		// calls below name the record by the same uuid.
		SportRecordDbHelper.onSportStart(startTime, uuid, sport_hr_type, runType);
	}
	
	public static void onSportComplete(String uuid, int totalSconds, double distance, String street, int maxHr, int avgHr, 
			int afbRate, int maxPitch, int avgPitch, int fastestPace, int avgPace, int totalSteps)
	{
		// Takes per-run values that are not part of the start call, such as the heart-rate, pitch,
		// pace and step figures, but no end time.
		SportRecordDbHelper.onSportComplete(uuid, totalSconds, distance, street, maxHr, avgHr, afbRate, maxPitch, avgPitch, fastestPace, avgPace, totalSteps);
	}
	
	public static void onSportUpdate(String uuid, int totalSconds, double distance, String street, int maxHr, int avgHr, 
			int afbRate, int maxPitch, int avgPitch, int fastestPace, int avgPace, int totalSteps)
	{
		// Takes exactly the same values as onSportComplete; only the helper method called is
		// different.
		SportRecordDbHelper.onSportUpdate(uuid, totalSconds, distance, street, maxHr, avgHr, afbRate, maxPitch, avgPitch, fastestPace, avgPace, totalSteps);
	}
	
	public static void onOffSportComplete(String uuid, long endTime, int totalSconds, double distance, String street, int maxHr, int avgHr, 
			int afbRate, int maxPitch, int avgPitch, int fastestPace, int avgPace, int totalSteps)
	{
		// Like onSportComplete, but it also passes an explicit endTime.
		SportRecordDbHelper.onOffSportComplete(uuid, endTime, totalSconds, distance, street, maxHr, avgHr, afbRate, maxPitch, avgPitch, fastestPace, avgPace, totalSteps);
	}
	
	/**
	 * 记录运动的开始时间。
	 * @param startTime
	 */
	public static void onOffSportStart(long startTime)
	{
		// Takes only a start time and no uuid, unlike onSportStart.
		SportRecordDbHelper.onOffSportStart(startTime);
	}
	
	/**
	 * 把设备序列号添加到运动记录中；
	 * @param uuid 运动记录的uuid
	 * @param device_sn 设备序列号
	 */
	public static void addDeviceSn(String uuid, String device_sn)
	{
		SportRecordDbHelper.addDeviceSn(uuid, device_sn);
	}
	
	/**
	 * 批量添加运动记录；
	 * @param recordArray
	 */
	public static void addRecord(List<ISports> recordArray)
	{
		// Batch form: the whole list goes to the helper in a single call.
		SportRecordDbHelper.addRecord(recordArray);
	}
	
	/**
	 * 获取指定日期的运动记录；
	 * @param recordDate
	 * @return
	 */
	public static ArrayList<SportRecord> getRecords(String recordDate)
	{
		return SportRecordDbHelper.getRecords(recordDate);
	}
	
	/**
	 * 获取今天的运动记录；
	 * @return
	 */
	public static ArrayList<SportRecord> getTodayRecords()
	{
		return SportRecordDbHelper.getTodayRecords();
	}
	
	/**
	 * 获取所有的运动记录；
	 * @return
	 */
	public static ArrayList<SportRecord> getAllRecords()
	{
		return SportRecordDbHelper.getAllRecords();
	}
	
	/**
	 * 获取运动时间最长的一条记录；
	 * @return
	 */
	public static SportRecord getLongestTimeRecord()
	{
		// Hands the helper the key string "totalSconds", spelled like the field, and returns the
		// single record it gives back.
		return SportRecordDbHelper.getRecordByKeySort("totalSconds");
	}
	
	/**
	 * 获取运动距离最长的一条记录；
	 * @return
	 */
	public static SportRecord getLongestDistanceRecord()
	{	
		// Same pattern as getLongestTimeRecord, with the key "distance".
		return SportRecordDbHelper.getRecordByKeySort("distance");
	}
	
	/**
	 * 根据运动的uuid获取该条运动记录；
	 * @param uuid
	 * @return
	 */
	public static SportRecord getSportRecord(String uuid)
	{
		return SportRecordDbHelper.getRecordsByUUID(uuid);
	}
	
	/**
	 * 创建一条运动记录；
	 * @param sports ISports对象
	 */
	public static void addRecord(ISports sports)
	{
		SportRecordDbHelper.addRecord(sports);
	}
	
	/**
	 * 
	 * @return 获取所有运动记录的个数；
	 */
	public static int getCount()
	{
		return SportRecordDbHelper.getCount();
	}
	
	/**
	 * 
	 * @return 获取每周消耗卡路里的统计记录；
	 */
	public static ArrayList<SportRecord> getRecordForWeekCalorie()
	{
		return SportRecordDbHelper.getRecordForWeekCalorie();
	}
	
	/**
	 * 
	 * @return 获取每月消耗卡路里的统计记录；
	 */
	public static ArrayList<SportRecord> getRecordForMonthCalorie()
	{
		return SportRecordDbHelper.getRecordForMonthCalorie();
	}
	
	/**
	 * 获取指定周的总统计记录；每一项指标对应于一个double型数据；
	 * @param week 周
	 * @return 该周的运动统计数据；
	 */
	public static double[] getTotalParamsByWeek(int week)
	{
		return SportRecordDbHelper.getTotalParamsByWeek(week);
	}
	
	/**
	 * 获取指定月的总统计记录；每一项指标对应于一个double型数据；
	 * @param month 月
	 * @return 该月的运动统计数据；
	 */
	public static double[] getTotalParamsByMonth(int month)
	{
		return SportRecordDbHelper.getTotalParamsByMonth(month);
	}
	
	/**
	 * 获取上一次运动的uuid;
	 * @return 运动的uuid；
	 */
	public static String getLastUuid()
	{
		return SportRecordDbHelper.getLastUuid();
	}
	
	/**
	 * 
	 * @return “最快配速”记录；
	 */
	public static SportRecord getBestPaceSportRecord()
	{
		return SportRecordDbHelper.getBestPaceSportRecord();
	}
	
	/**
	 * 根据运动记录的uuid删除一条运动记录；
	 * @param uuid 
	 */
	public static void deleteRecord(String uuid)
	{
		// Removes a record by uuid, the same key that equals compares.
		SportRecordDbHelper.deleteRecord(uuid);
	}
	
	/**
	 * 根据设备序列号获取该设备连接的运动记录
	 * @param device_sn
	 * @return
	 */
	public static ArrayList<SportRecord> getRecordsByDevice(String device_sn)
	{
		return SportRecordDbHelper.getRecordsByDevice(device_sn);
	}
	
	/**
	 * 获取所有还未同步到服务器的运动记录的uuid_val
	 * @return
	 */
	public static ArrayList<String> getUnSyncedSports()
	{
		return SportRecordDbHelper.getUnSyncedSports();
	}
	
	/**
	 * 更新一条运动
	 * @param uuid
	 * @param keys
	 * @param new_values
	 */
	public static void update(String uuid, String[] keys, Object[] new_values)
	{
		// keys and new_values are paired by index, so keys[i] receives new_values[i]. Both arrays
		// need the same length.
		SportRecordDbHelper.update(uuid, keys, new_values);
	}
	
	
	/**
	 * 当运动数据成功发送到服务器后调用
	 * @param uuid
	 */
	public static void onSendSuccess(String uuid)
	{
		// Marks the stored record as synced by writing the value 1 under the key "synced" through
		// update. Nothing on any SportRecord instance is changed.
		String[] keys = new String[]{"synced"};
		Object[] new_values = new Object[]{1};
		update(uuid, keys, new_values);
	}
	/*============== 方法定义 ============*/
	
	/*============== getters and setters =================*/
	public String getUid()
	{
		return uid;
	}
	public void setUid(String uid)
	{
		this.uid = uid;
	}
	public String getDate()
	{
		return date;
	}
	public void setDate(String date)
	{
		this.date = date;
	}
	public String getUuid()
	{
		return uuid;
	}
	public void setUuid(String uuid)
	{
		this.uuid = uuid;
	}
	public long getStartTime()
	{
		return startTime;
	}
	public void setStartTime(long startTime)
	{
		this.startTime = startTime;
	}
	public long getEndTime()
	{
		return endTime;
	}
	public void setEndTime(long endTime)
	{
		this.endTime = endTime;
	}
	public int getTotalSconds()
	{
		return totalSconds;
	}
	public void setTotalSconds(int totalSconds)
	{
		this.totalSconds = totalSconds;
	}
	public double getDistance()
	{
		return distance;
	}
	public void setDistance(double distance)
	{
		this.distance = distance;
	}
	public int getWeekOfYear()
	{
		return weekOfYear;
	}
	public void setWeekOfYear(int weekOfYear)
	{
		this.weekOfYear = weekOfYear;
	}
	public int getTotalRecordsOfWeek()
	{
		return totalRecordsOfWeek;
	}
	public void setTotalRecordsOfWeek(int totalRecordsOfWeek)
	{
		this.totalRecordsOfWeek = totalRecordsOfWeek;
	}
	public int getRunType()
	{
		return runType;
	}
	public void setRunType(int runType)
	{
		this.runType = runType;
	}
	public int getDayOfWeek()
	{
		return dayOfWeek;
	}
	public void setDayOfWeek(int dayOfWeek)
	{
		this.dayOfWeek = dayOfWeek;
	}
	public double getTotalCalorie()
	{
		return totalCalorie;
	}
	public void setTotalCalorie(double totalCalorie)
	{
		this.totalCalorie = totalCalorie;
	}
	public String getGpsTrail()
	{
		return gpsTrail;
	}
	public void setGpsTrail(String gpsTrail)
	{
		this.gpsTrail = gpsTrail;
	}

	public double getTotalDistanceOfWeek()
	{
		return totalDistanceOfWeek;
	}

	public void setTotalDistanceOfWeek(double totalDistanceOfWeek)
	{
		this.totalDistanceOfWeek = totalDistanceOfWeek;
	}

	public String getStreet()
	{
		return street;
	}

	public void setStreet(String street)
	{
		this.street = street;
	}

	public String getCity()
	{
		return city;
	}

	public void setCity(String city)
	{
		this.city = city;
	}

	public double getTotalCalorieOfWeek()
	{
		return totalCalorieOfWeek;
	}

	public void setTotalCalorieOfWeek(double totalCalorieOfWeek)
	{
		this.totalCalorieOfWeek = totalCalorieOfWeek;
	}

	public double getTotalCalorieOfMonth()
	{
		return totalCalorieOfMonth;
	}

	public void setTotalCalorieOfMonth(double totalCalorieOfMonth)
	{
		this.totalCalorieOfMonth = totalCalorieOfMonth;
	}

	public int getMonthOfYear()
	{
		return monthOfYear;
	}

	public void setMonthOfYear(int monthOfYear)
	{
		this.monthOfYear = monthOfYear;
	}

	public int getTotalSteps()
	{
		return totalSteps;
	}

	public void setTotalSteps(int totalSteps)
	{
		this.totalSteps = totalSteps;
	}

	public int getMaxHr()
	{
		return maxHr;
	}

	public void setMaxHr(int maxHr)
	{
		this.maxHr = maxHr;
	}

	public int getAvgHr()
	{
		return avgHr;
	}

	public void setAvgHr(int avgHr)
	{
		this.avgHr = avgHr;
	}

	public int getMaxPitch()
	{
		return maxPitch;
	}

	public void setMaxPitch(int maxPitch)
	{
		this.maxPitch = maxPitch;
	}

	public int getAvgPitch()
	{
		return avgPitch;
	}

	public void setAvgPitch(int avgPitch)
	{
		this.avgPitch = avgPitch;
	}

	public double getAvgSpeed()
	{
		return avgSpeed;
	}

	public void setAvgSpeed(double avgSpeed)
	{
		this.avgSpeed = avgSpeed;
	}

	public int getFastestPace()
	{
		return fastestPace;
	}

	public void setFastestPace(int fastestPace)
	{
		this.fastestPace = fastestPace;
	}

	public int getAvgPace()
	{
		return avgPace;
	}

	public void setAvgPace(int avgPace)
	{
		this.avgPace = avgPace;
	}

	public int getAfbRate()
	{
		return afbRate;
	}

	public void setAfbRate(int afbRate)
	{
		this.afbRate = afbRate;
	}

	public int getYear()
	{
		return year;
	}

	public void setYear(int year)
	{
		this.year = year;
	}

	public int getNumDays()
	{
		return numDays;
	}

	public void setNumDays(int numDays)
	{
		this.numDays = numDays;
	}

	public int getSport_hr_type()
	{
		return sport_hr_type;
	}

	public void setSport_hr_type(int sport_hr_type)
	{
		this.sport_hr_type = sport_hr_type;
	}

	public String getDevice_sn()
	{
		return device_sn;
	}

	public void setDevice_sn(String device_sn)
	{
		this.device_sn = device_sn;
	}

	public int getPlatform()
	{
		return platform;
	}

	public void setPlatform(int platform)
	{
		this.platform = platform;
	}

	public int getSynced()
	{
		return synced;
	}

	public void setSynced(int synced)
	{
		this.synced = synced;
	}

	public String getImage()
	{
		return image;
	}

	public void setImage(String image)
	{
		this.image = image;
	}
	
	/*=============== getters and setters =================*/
	
	@Override
	public boolean equals(Object o)
	{
		// Equality depends on uuid alone, so two records with the same uuid but different values
		// are equal. Any object that is not a SportRecord, including null, gives false.
		if(o instanceof SportRecord)
		{
			SportRecord other = (SportRecord)o;
			// this.uuid must not be null here, or the call throws NullPointerException. A null
			// uuid on the other record just compares unequal.
			return this.uuid.equals(other.getUuid());
		}else
		{
			return false;
		}
	}
	
	@Override
	public int hashCode()
	{
		// Uses only uuid, so equal records hash alike. The product wraps on int overflow; for
		// example, a uuid hash of 1 gives 162121 + 123 = 162244. A null uuid throws
		// NullPointerException.
		return 162121 * uuid.hashCode() + 123;
	}
	
}
