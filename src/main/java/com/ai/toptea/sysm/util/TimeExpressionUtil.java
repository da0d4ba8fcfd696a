/*
 * Splits a comma-separated list of time spans and returns them pipe-joined, together with a
 * parallel pipe-joined list of Chinese descriptions.
 */
package com.ai.toptea.sysm.util;

/**
 * 时间段表达式：一个或多个HH:mm:ss-HH:mm:ss，以逗号分隔
 */
public class TimeExpressionUtil {

	/**
	 * @return {以|连接的时间段, 以|连接的描述}，表达式为空时返回null
	 */
	public static String[] getDescribe(String expression) {
		if (expression == null || expression.trim().length() == 0) {
			return null;
		}
		StringBuilder spans = new StringBuilder();
		StringBuilder describes = new StringBuilder();
		for (String span : expression.split(",")) {
			String[] times = span.trim().split("-");
			if (spans.length() > 0) {
				spans.append("|");
				describes.append("|");
			}
			spans.append(span.trim());
			// "08:00:00-12:00:00, 14:00:00-18:00:00" gives "08:00:00-12:00:00|14:00:00-18:00:00"
			// and "从08:00:00到12:00:00|从14:00:00到18:00:00".
			describes.append("从").append(times[0]).append("到").append(times[1]);
		}
		return new String[] { spans.toString(), describes.toString() };
	}
}
