/*
 * Date column kind; DataContainer.stat truncates its values before grouping.
 */
package com.ai.toptea.sysm.pm.design;

/**
 * 时间列
 */
public class DateTime extends Item {

	public DateTime(String name) {
		super(name);
	}
}
