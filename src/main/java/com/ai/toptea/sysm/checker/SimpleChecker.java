/*
 * Holds one sub-checker of a MultiChecker: an integer grade, a time limit, a checker name, a code
 * and its own time period, as plain fields with no validation. NumberChecker extends it with
 * limits and alarm texts.
 */
package com.ai.toptea.sysm.checker;

/**
 * 子判链
 */
public class SimpleChecker {
	private int grade;
	private int timeLimit;
	private String checkerName;
	private String code;
	private String timePeriod;

	public int getGrade() {
		return grade;
	}

	public void setGrade(int grade) {
		this.grade = grade;
	}

	public int getTimeLimit() {
		return timeLimit;
	}

	public void setTimeLimit(int timeLimit) {
		this.timeLimit = timeLimit;
	}

	public String getCheckerName() {
		return checkerName;
	}

	public void setCheckerName(String checkerName) {
		this.checkerName = checkerName;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getTimePeriod() {
		return timePeriod;
	}

	public void setTimePeriod(String timePeriod) {
		this.timePeriod = timePeriod;
	}
}
