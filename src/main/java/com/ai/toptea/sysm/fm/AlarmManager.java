/*
 * Maps alarm grades to names. A grade with no name falls back to its number as text, so 7 with no
 * entry gives 7.
 */
package com.ai.toptea.sysm.fm;

import java.util.HashMap;
import java.util.Map;

/**
 * 告警管理：告警级别名称
 */
public class AlarmManager {
	private Map<Integer, String> gradeNames = new HashMap<Integer, String>();

	public String getGradeName(int grade) {
		String name = gradeNames.get(grade);
		return name == null ? String.valueOf(grade) : name;
	}

	public void setGradeNames(Map<Integer, String> gradeNames) {
		this.gradeNames = gradeNames;
	}
}
