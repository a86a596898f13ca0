/*
 * Holds the string values that a push payload's "systype" field is compared against; PushMsgHelper
 * dispatches on all of them except the three BLE values, which it leaves unmatched.
 */
package com.smart.push;

/**
 * Matching is exact, case-sensitive String.equals, so a payload must carry these values verbatim;
 * GET_INTEGRAL matches "integral", not a value shaped like its name.
 */
public class PushType {

	// +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
	// 系统消息
	/** 更新版本消息 */
	public static final String UPDATE_VERSION = "updateVersion";

	/** 平台消息 */
	public static final String PLATFORM_NEWS = "platformNews";

	/** 系统消息 */
	public static final String SYSMSG = "sysMsg";

	/** 用户登出消息 */
	public final static String LOGINOUT = "loginOut";

	/** 冻结账号 */
	public static final String FREEZE_ACCOUNT = "freezeAccount";

	/** 冻结设备 */
	public static final String FREEZE_DEVICE = "freezeDevice";

	/** 解冻账号 */
	public static final String UNFREEZE_ACCOUNT = "unfreezeAccount";

	/** 解冻设备 */
	public static final String UNFREEZE_DEVICE = "unfreezeDevice";

	// //////////////////////////////////////核心数据消息///////////////////////////////////////////

	/** 获得勋章 */
	public final static String GET_MEDAL = "getMedal";

	/** 完成任务 */
	public final static String COMPLETION_TASK = "completionTask";

	/** 新产品消息 */
	public static final String NEW_PRODUCT = "newProduct";

	/** 获得积分 */
	public static final String GET_INTEGRAL = "integral";

	/** 新的训练计划 */
	public static final String NEW_PLAN = "newPlan";

	// ================BLE相关消息==================
	/** 蓝牙连接消息 */
	public static final String BLE_CONNECT = "bleConnect";

	/** 蓝牙断开消息 */
	public static final String BLE_DIS_CONNECT = "bleDisConnect";

	/** 电池电量过低 */
	public static final String BLE_BATTERY_LOW = "bleBatteryLow";

}
