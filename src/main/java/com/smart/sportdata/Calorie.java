package com.smart.sportdata;

import com.smart.step.Step;

/**
 * 卡路里的单个柱子代表的数据结构
 */
public class Calorie extends Step {
}
