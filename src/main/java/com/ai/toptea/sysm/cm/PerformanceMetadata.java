/*
 * Metadata for one performance: a caption, a store type, a precision and a decimal-digit count, on
 * top of the name and field name it inherits. format rounds values of the NUMBER type to the
 * configured number of decimals.
 */
package com.ai.toptea.sysm.cm;

import java.math.BigDecimal;

/**
 * 性能元数据
 */
public class PerformanceMetadata extends PerformanceStore {
	public static final String NUMBER = "NUMBER";

	private String caption;
	private String storeType;
	private int precision;
	private int decimalDigits;

	/**
	 * 数值型性能按小数位数四舍五入，其他值原样返回
	 */
	public String format(String value) {
		if (!NUMBER.equals(storeType) || value == null || "".equals(value)) {
			return value;
		}
		// With 2 digits, HALF_UP turns 1.005 into 1.01 and 3 into 3.00. toPlainString avoids
		// exponent notation in the result.
		try {
			return new BigDecimal(value).setScale(decimalDigits, BigDecimal.ROUND_HALF_UP).toPlainString();
		} catch (NumberFormatException e) {
			return value;
		}
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getStoreType() {
		return storeType;
	}

	public void setStoreType(String storeType) {
		this.storeType = storeType;
	}

	public int getPrecision() {
		return precision;
	}

	public void setPrecision(int precision) {
		this.precision = precision;
	}

	public int getDecimalDigits() {
		return decimalDigits;
	}

	public void setDecimalDigits(int decimalDigits) {
		this.decimalDigits = decimalDigits;
	}
}
