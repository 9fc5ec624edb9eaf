/*
 * Subtracts through decimal strings, so sub(0.3, 0.1) gives 0.2 and not 0.19999999999999998.
 */
package com.velvoza.dalu.util;

import java.math.BigDecimal;

/**
 * 精确的小数运算
 */
public class Arith {

	public static double sub(double v1, double v2) {
		return new BigDecimal(Double.toString(v1)).subtract(new BigDecimal(Double.toString(v2))).doubleValue();
	}
}
