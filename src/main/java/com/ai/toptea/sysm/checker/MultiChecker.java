/*
 * Holds the settings of a composite checker: an expression, an active time period, a validity day
 * range and an array of sub-checkers that starts empty rather than null. The static timeConvert
 * turns two millisecond offsets from midnight into an HH:mm:ss range string.
 */
package com.ai.toptea.sysm.checker;

/**
 * 复合判链：表达式（如{PERF[CPU_USAGE]}）、生效时间段和子判链
 */
public class MultiChecker {
	private String expression;
	private String timePeriod;
	private SimpleChecker[] simpleCheckers = new SimpleChecker[0];
	private String usefulStartDay;
	private String usefulEndDay;

	/**
	 * 距零点的两个毫秒数转为时间段，如timeConvert(0, 86400000)为00:00:00-24:00:00
	 */
	public static String timeConvert(long from, long to) {
		return toTime(from) + "-" + toTime(to);
	}

	/**
	 * Integer division drops sub-second parts, so 3723000 ms becomes 3723 s and gives 01:02:03.
	 * Hours do not wrap, so 90000000 ms gives 25:00:00.
	 */
	private static String toTime(long millis) {
		long seconds = millis / 1000;
		return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}

	public String getExpression() {
		return expression;
	}

	public void setExpression(String expression) {
		this.expression = expression;
	}

	public String getTimePeriod() {
		return timePeriod;
	}

	public void setTimePeriod(String timePeriod) {
		this.timePeriod = timePeriod;
	}

	public SimpleChecker[] getSimpleCheckers() {
		return simpleCheckers;
	}

	public void setSimpleCheckers(SimpleChecker[] simpleCheckers) {
		this.simpleCheckers = simpleCheckers;
	}

	public String getUsefulStartDay() {
		return usefulStartDay;
	}

	public void setUsefulStartDay(String usefulStartDay) {
		this.usefulStartDay = usefulStartDay;
	}

	public String getUsefulEndDay() {
		return usefulEndDay;
	}

	public void setUsefulEndDay(String usefulEndDay) {
		this.usefulEndDay = usefulEndDay;
	}
}
