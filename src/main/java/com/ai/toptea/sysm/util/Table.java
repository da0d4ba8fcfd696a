/*
 * Performance table holding column names, a key column index and rows that are kept in insertion
 * order and read back by index.
 */
package com.ai.toptea.sysm.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 性能数据表：表头、主键列（无主键时为-1）和若干行
 */
public class Table {
	private String[] head;
	/**
	 * Indexes both head and each row.
	 */
	private int key;
	private List<Line> lines = new ArrayList<Line>();

	public Table(String[] head, int key) {
		this.head = head;
		this.key = key;
	}

	/**
	 * The row's length is not checked against head.
	 */
	public void addLine(Object[] values) {
		lines.add(new Line(values));
	}

	public String[] getHead() {
		return head;
	}

	public int getKey() {
		return key;
	}

	public int getRow() {
		return lines.size();
	}

	public Line getLine(int i) {
		return lines.get(i);
	}
}
