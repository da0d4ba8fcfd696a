/*
 * Performance column kind, which DataContainer.stat averages rather than groups by.
 */
package com.ai.toptea.sysm.pm.design;

/**
 * 性能列
 */
public class Performance extends Item {

	public Performance(String name) {
		super(name);
	}
}
