/*
 * Describes an object type: its name, caption, inherited type, primary-key performance name, a
 * storage setting, and two lists of performances, plain and statistic. Lookups by name search the
 * plain list first and then the statistic list, so a plain performance hides a statistic one with
 * the same name.
 */
package com.ai.toptea.sysm.cm;

import java.util.ArrayList;
import java.util.List;

/**
 * 对象类型
 */
public class MetadataInfo {
	private String type;
	private String caption;
	private String inheritType;
	/**
	 * Empty by default. PerformanceManager looks this name up among getPerfNames, and a value that
	 * matches no name yields key index -1.
	 */
	private String primaryKey = "";
	private int maxStoreTime;
	private List<PerformanceMetadata> performances = new ArrayList<PerformanceMetadata>();
	private List<StatisticMetadata> statisticPerformances = new ArrayList<StatisticMetadata>();

	/**
	 * Returns the names of the plain performances only, in list order, leaving out statistic ones.
	 * This order fixes the column order that PerformanceManager reads.
	 */
	public String[] getPerfNames() {
		String[] names = new String[performances.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = performances.get(i).getName();
		}
		return names;
	}

	/**
	 * 按名称取性能，其次取统计性能，都没有时返回null
	 */
	public PerformanceMetadata getPerformance(String name) {
		PerformanceMetadata perf = find(performances, name);
		return perf != null ? perf : find(statisticPerformances, name);
	}

	/**
	 * The wildcard lets one method search both lists, since StatisticMetadata extends
	 * PerformanceMetadata.
	 */
	private static PerformanceMetadata find(List<? extends PerformanceMetadata> perfs, String name) {
		for (PerformanceMetadata perf : perfs) {
			if (perf.getName().equals(name)) {
				return perf;
			}
		}
		return null;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getInheritType() {
		return inheritType;
	}

	public void setInheritType(String inheritType) {
		this.inheritType = inheritType;
	}

	public String getPrimaryKey() {
		return primaryKey;
	}

	public void setPrimaryKey(String primaryKey) {
		this.primaryKey = primaryKey;
	}

	public int getMaxStoreTime() {
		return maxStoreTime;
	}

	public void setMaxStoreTime(int maxStoreTime) {
		this.maxStoreTime = maxStoreTime;
	}

	public List<PerformanceMetadata> getPerformances() {
		return performances;
	}

	public void setPerformances(List<PerformanceMetadata> performances) {
		this.performances = performances;
	}

	public List<StatisticMetadata> getStatisticPerformances() {
		return statisticPerformances;
	}

	public void setStatisticPerformances(List<StatisticMetadata> statisticPerformances) {
		this.statisticPerformances = statisticPerformances;
	}
}
