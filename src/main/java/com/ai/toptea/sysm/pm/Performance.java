/*
 * Input to PerformanceManager.updateSnap: one object, one timestamp, performance names as the
 * header, and rows whose cells follow the header order. Each row becomes one table record.
 */
package com.ai.toptea.sysm.pm;

/**
 * 要保存的一个时间的性能：对象、表头、时间和每行的值
 */
public class Performance {
	private String moId;
	private String[] names;
	private long time;
	private String[][] values;

	public String getMoId() {
		return moId;
	}

	public void setMoId(String moId) {
		this.moId = moId;
	}

	public String[] getNames() {
		return names;
	}

	public void setNames(String[] names) {
		this.names = names;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String[][] getValues() {
		return values;
	}

	public void setValues(String[][] values) {
		this.values = values;
	}
}
