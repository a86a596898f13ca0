package com.smart.calorie;

/**
 * 卡路里转化 <br/>
 * 小于500卡 转化为 巧克力饼干 ，一块为50卡 <br/>
 * 500- 1260卡 转化为 冰淇淋 ,一盒冰淇淋为 126卡 <br/>
 * 大于等于1260 转化为 大块巧克力 ,一块为585卡
 */

public class CalorieDescribe {

	/**
	 * Calories per unit for each description.
	 */
	private static final int BIG_CHOCOLATE = 585;

	private static final int ICE_CREAM = 126;

	private static final int SMALL_CHOCOLATE = 50;

	/**
	 * get 卡路里转换文字描述
	 * 
	 * @param calorie
	 * @return
	 */
	public static String getDescribe(int calorie) {
		String res = "";
		if (calorie < 500) {
			// Integer division truncates: 499 gives 9 at 50, 1259 gives 9 at 126, and 1260 gives 2
			// at 585. Negative input falls into this branch.
			int num = calorie / SMALL_CHOCOLATE;
			res = num + "\u5757\u5de7\u514b\u529b\u997c\u5e72";
		} else if (calorie >= 500 && calorie < 1260) {
			int num = calorie / ICE_CREAM;
			res = num + "\u51b0\u6dc7\u6dcb";
		} else {
			int num = calorie / BIG_CHOCOLATE;
			res = num + "\u5927\u5757\u5de7\u514b\u529b";
		}
		return res;
	}
}
