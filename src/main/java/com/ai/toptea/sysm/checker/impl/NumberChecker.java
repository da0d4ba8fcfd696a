/*
 * Sub-checker for numeric values. It adds upper and lower limits, kept as strings so that an unset
 * limit stays null, and the alarm text for crossing each limit. Nothing here parses or compares
 * the limits.
 */
package com.ai.toptea.sysm.checker.impl;

import com.ai.toptea.sysm.checker.SimpleChecker;

/**
 * 数值判链：最大值、最小值（未设时为null）和越限告警内容
 */
public class NumberChecker extends SimpleChecker {
	private String max;
	private String min;
	private String upperContent;
	private String lowerContent;

	public String getMax() {
		return max;
	}

	public void setMax(String max) {
		this.max = max;
	}

	public String getMin() {
		return min;
	}

	public void setMin(String min) {
		this.min = min;
	}

	public String getUpperContent() {
		return upperContent;
	}

	public void setUpperContent(String upperContent) {
		this.upperContent = upperContent;
	}

	public String getLowerContent() {
		return lowerContent;
	}

	public void setLowerContent(String lowerContent) {
		this.lowerContent = lowerContent;
	}
}
