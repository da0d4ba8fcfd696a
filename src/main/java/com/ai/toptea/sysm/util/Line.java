/*
 * Keeps the given array itself as the row; get throws when the index is out of range.
 */
package com.ai.toptea.sysm.util;

/**
 * 表格中的一行数据
 */
public class Line {
	private Object[] values;

	public Line(Object[] values) {
		this.values = values;
	}

	public int getSize() {
		return values.length;
	}

	public Object get(int i) {
		return values[i];
	}
}
