/*
 * Turns non-negative integers into Chinese numeral text and doubles into short decimal strings.
 * n2Text looks up each digit in map and its place name in UNIT_ARRAY, counting places from the
 * right; 100 and 200 get fixed text.
 */
package com.smart.util;

import android.annotation.SuppressLint;

import com.utils.lib.ss.common.MathUtil;

import java.util.HashMap;

@SuppressLint("UseSparseArrays")
public class Number2Text
{
	@SuppressLint("UseSparseArrays")
	private static final HashMap<Integer, String> map = new HashMap<Integer, String>();
	/**
	 * The key is the digit's place counted from the right, with 1 for units; places 6 to 8 reuse
	 * the ten, hundred and thousand names, so 123456 reads 一拾二万三千四百五拾六.
	 */
	private static final HashMap<Integer, String> UNIT_ARRAY = new HashMap<Integer, String>();

	static
	{
		/** 阿拉伯数字对应的中文数字 **/
		map.put(0, "零");
		map.put(1, "一");
		map.put(2, "二");
		map.put(3, "三");
		map.put(4, "四");
		map.put(5, "五");
		map.put(6, "六");
		map.put(7, "七");
		map.put(8, "八");
		map.put(9, "九");
		/** 不同数位对应的中文单位 **/
		UNIT_ARRAY.put(1, "");
		UNIT_ARRAY.put(2, "拾");
		UNIT_ARRAY.put(3, "百");
		UNIT_ARRAY.put(4, "千");
		UNIT_ARRAY.put(5, "万");
		UNIT_ARRAY.put(6, "拾");
		UNIT_ARRAY.put(7, "百");
		UNIT_ARRAY.put(8, "千");
	}

	/**
	 * 将"1"转换成"一"
	 */
	public static String n2Text(int number)
	{
		String text = String.valueOf(number);
		int length = text.length();
		String result;
		// One digit covers 0 to 9, e.g. 0 gives 零.
		if (1 == length)
		{
			result = map.get(number);
		}
		else if (100 == number)
		{
			result = "一百";
		}
		else if (200 == number)
		{
			result = "两百";
		}
		else
		{
			StringBuilder builder = new StringBuilder();
			char ch;
			int num;
			String num_text;
			String unit;
			int unit_index = length;

			for (int i = 0; i < length; i++)
			{
				ch = text.charAt(i);
				// A leading minus sign reaches Integer.valueOf here and throws
				// NumberFormatException.
				num = Integer.valueOf(String.valueOf(ch));
				// A zero in the last place adds nothing, e.g. 110 gives 一百一拾.
				if (i == length - 1 && num == 0)
				{
					continue;
				}
				num_text = map.get(num);
				unit = UNIT_ARRAY.get(unit_index--);
				// A zero uses up its place without a unit and writes 零 only before a non-zero
				// digit, e.g. 105 gives 一百零五 and 1005 gives 一千零五.
				if (num == 0)
				{
					if (text.charAt(i + 1) != '0')
					{
						builder.append(num_text);
					}
				}
				else
				{
					builder.append(num_text).append(unit);

				}
			}

			return builder.toString();
		}
		return result;
	}

	public static String double2Text(double value)
	{
		String value_text;

		// When MathUtil reports the value equal to this integer part, the integer text is used,
		// e.g. 3.0 gives "3"; otherwise Double's own text is used.
		int integral_valut = MathUtil.double2Integer(value);
		// 是不是整数
		if (MathUtil.compareTo(integral_valut, value) == 0)
		{
			value_text = String.valueOf(integral_valut);
		}
		else
		{
			value_text = String.valueOf(value);
			// 小数最后一位为0,删除掉
			if (value_text.contains(".") && value_text.endsWith("0"))
			{
				value_text = value_text.substring(0, value_text.length() - 1);
			}
		}
		return value_text;
	}
}
