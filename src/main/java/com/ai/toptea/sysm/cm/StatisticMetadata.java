/*
 * Statistic performance metadata, which MetadataInfo searches only after the plain performances.
 */
package com.ai.toptea.sysm.cm;

/**
 * 统计性能元数据，mode为统计方式
 */
public class StatisticMetadata extends PerformanceMetadata {
	private int mode;

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}
}
