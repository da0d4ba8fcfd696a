/*
 * Values for one object at one time: a Table of values plus a start time and an end time for each
 * column.
 */
package com.ai.toptea.sysm.pm;

import java.util.Arrays;

import com.ai.toptea.sysm.util.Table;

/**
 * 一个对象在一个时间的性能数据，每列一个开始时间
 */
public class PerformanceInfo {
	private String moId;
	private Table table;
	private long[] times;
	private long[] endTimes;

	public PerformanceInfo(String moId, Table table, long time) {
		this.moId = moId;
		this.table = table;
		// Every column starts at the given time. getTimes and getStartTimes return the same array,
		// and endTimes stays null until setEndTimes is called.
		this.times = new long[table.getHead().length];
		Arrays.fill(times, time);
	}

	public String getMoId() {
		return moId;
	}

	public Table getTable() {
		return table;
	}

	public String[] getNames() {
		return table.getHead();
	}

	public long[] getTimes() {
		return times;
	}

	public long[] getStartTimes() {
		return times;
	}

	public long[] getEndTimes() {
		return endTimes;
	}

	public void setEndTimes(long[] endTimes) {
		this.endTimes = endTimes;
	}
}
