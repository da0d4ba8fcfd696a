/*
 * Base class holding a performance's name and the column name that PerformanceManager uses to read
 * and write it in SQL.
 */
package com.ai.toptea.sysm.cm;

/**
 * 性能存储：名称和性能表中的字段名
 */
public class PerformanceStore {
	private String name;
	private String fieldName;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}
}
