/*
 * Computes target heart-rate ranges for the current user and classifies a rate against such a
 * range. A goal type picks an intensity pair, and each bound becomes (max − 70) × intensity + 70.
 * The max comes from age plus an estimated fat figure, which in turn comes from BMI. Every
 * getGoalHr call reads UserInfo afresh, so results follow profile changes. Example: 70 kg, 175 cm,
 * age 30 gives fat 28.93, which is not above 35, so max = 208 − 21 = 187. The default 0.6–0.8
 * range then becomes 140.2 and 163.6 before double2Integer converts them.
 */
package com.smart.sportdata;

import com.smart.user.UserInfo;
import com.utils.lib.ss.common.DateHepler;
import com.utils.lib.ss.common.MathUtil;

public class HeartRate {

	/**
	 * 获取心率落在的区域
	 * @param range
	 * @param rate
	 * @return
	 */
	public static int getRangeType(int[] range,int rate){
		int type = 0;
		int min = range[0];
		int max = range[1];
		// The bounds are inclusive, so with range {140,164} a rate of 164 gives 1 and 165 gives 2.
		// range must hold at least two elements.
		type = rate < min ? 0 : (rate > max ? 2 : 1);
		return type;
	}

	/**
	 * 默认区间(0.6--0.8)
	 * @return
	 */
	public static int[] getDefGoalHr(){
		int[] gola = getGoalHr(new double[]{0.6,0.8});//默认0.6-0.8
		return gola;
	}

	/**
	 * 根据目标类型获取先关区间心率
	 * @param goalType
	 * @return
	 */
	public static int[] getGoalHr(int goalType){
		int[] gola = null;
		if(1 == goalType){//减脂(0.5-0.6)
			gola = getGoalHr(new double[]{0.5,0.6});
		}else if(2 == goalType){//提高耐力(0.6-0.7)
			gola = getGoalHr(new double[]{0.6,0.7});
		}else if(3 == goalType){//提高心肺功能(0.7-0.8)
			gola = getGoalHr(new double[]{0.7,0.8});
		}else if(4 == goalType){//提高运动能力(0.8-0.9)
			gola = getGoalHr(new double[]{0.8,0.9});
		}else if(5 == goalType){//极限运动(0.9-1.0)
			gola = getGoalHr(new double[]{0.9,1});
		}else{
			// Any other type, including 0 or a negative value, falls back to the 0.6–0.8 default.
			gola = getDefGoalHr();
		}
		return gola;
	}

	/**
	 * 目标心率计算公式：
	 * 目标心率=(最大心率-静心率)×%强度+静心率
	 * [最大心,0.6-0.8]
	 * 最大心=200-0.5×年龄（男生）/208-0.7×年龄（女生）
	 * @param range
	 * @return
	 */
	public static int[] getGoalHr(double[] range){
		UserInfo info = UserInfo.getUserInfo();
		double max = getMax(info);//最大心
		int restHr = 70;//静心率默认70
		double start = range[0];
		double end = range[1];
		// The resting rate is fixed at 70, not read from the profile. An intensity of 1.0
		// therefore returns exactly the max.
		double subMaxAndRest = MathUtil.subtract(max,restHr);//最大心-静心率
		double startGoal = MathUtil.multiply(subMaxAndRest, start);//最大心-静心率*比例
		double endGoal = MathUtil.multiply(subMaxAndRest, end);//最大心-静心率*比例
		double startRest = MathUtil.add(startGoal, restHr);//最大心-静心率*比例+静心率
		double endRest = MathUtil.add(endGoal, restHr);//最大心-静心率*比例+静心率
		int[] gola = new int[2];//区间
		gola[0] = MathUtil.double2Integer(startRest);
		gola[1] = MathUtil.double2Integer(endRest);
		return gola;
	}

	/**
	 * 最大心=200-0.5×年龄（男生）/208-0.7×年龄（女生）
	 * @param info
	 * @return
	 */
	private static double getMax(UserInfo info){
		int age = DateHepler.getAgeByBirthday(info.getBirthday());
		double max = 0;
		double maleFat = 35;//男生BMI界限
		// The formula is chosen by whether the estimated fat figure is above 35, not by any stored
		// gender field. A value of exactly 35 takes the 208 − 0.7 × age branch.
		int re = MathUtil.compareTo(getFat(info),maleFat);
		if(re > 0){//大于返回1,说明是男生（0.5×年龄）
			double poor = MathUtil.multiply(0.5, age);
			max = MathUtil.subtract(200, poor);
		}else{//小于返回0,说明是女生（0.7×年龄)
			double poor = MathUtil.multiply(0.7, age);
			max = MathUtil.subtract(208, poor);
		}
		return max;
	}

	/**
	 * 体脂率=1.20×BMI+0.23×年龄-5.4(16岁以下的人统一按25岁处理)
	 * @return
	 */
	private static double getFat(UserInfo info){
		double fat = 0;
		double bmi = getBMI(info);
		int age = DateHepler.getAgeByBirthday(info.getBirthday());
		// Ages under 16 are replaced with 25 before the 0.23 × age term.
		if(age < 16){
			age = 25;
		}
		double p = MathUtil.multiply(1.2, bmi);
		double q = MathUtil.multiply(0.23, age);
		fat = MathUtil.subtract(MathUtil.add(p, q), 5.4);
		return fat;
	}

	/**
	 * BMI=体重÷身高2(体重单位为千克，身高单位为米)
	 * 需要转成米
	 * @param info
	 * @return
	 */
	private static double getBMI(UserInfo info){
		double bmi = 0;
		double weight = info.getWeight();//千克
		int len = MathUtil.compareTo(weight,1.0);//负数标示传递参数有问题
		// When weight compares below 1.0, including 0 or negative, 50 kg is used instead.
		if(-1 == len){
			weight = 50;//默认50kg
		}
		int h = info.getHeight();//厘米
		// A height of 0 cm falls back to 160. Example: 50 kg and 160 cm give m = 1.6 and BMI
		// 19.53.
		h = 0 == h ? 160 : h;
		double m = MathUtil.divide(h, 100.0);
		bmi = MathUtil.divide(weight, MathUtil.multiply(m, m));
		return bmi;
	}
}
