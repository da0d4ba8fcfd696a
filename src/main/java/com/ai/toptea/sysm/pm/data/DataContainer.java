/*
 * Table of analysis data: column definitions as Items, and records as Object arrays in column
 * order, added and read by index. stat regroups the records in place, cutting date columns to a
 * grading and averaging performance columns over records that agree on every other column.
 */
package com.ai.toptea.sysm.pm.data;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.ai.toptea.sysm.pm.design.DateTime;
import com.ai.toptea.sysm.pm.design.Item;
import com.ai.toptea.sysm.pm.design.Performance;

/**
 * 分析数据：每条记录是按列顺序的Object[]
 */
public class DataContainer {
	private Item[] items;
	private List<Object[]> data = new ArrayList<Object[]>();

	public DataContainer(Item[] items) {
		this.items = items;
	}

	public void add(Object[] record) {
		data.add(record);
	}

	public int getColumn() {
		return items.length;
	}

	public Item getItem(int i) {
		return items[i];
	}

	public String getHeadName(int i) {
		return items[i].getName();
	}

	public String getHeadCaption(int i) {
		return items[i].getCaption();
	}

	public int getSize() {
		return data.size();
	}

	public Enumeration records() {
		return Collections.enumeration(data);
	}

	public Object getValue(Object record, int i) {
		return ((Object[]) record)[i];
	}

	public String toText(Object record, int i) {
		Object value = getValue(record, i);
		if (value == null) {
			return "";
		}
		if (value instanceof Date) {
			// Dates are formatted in the default time zone with a 24-hour clock.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) value);
		}
		return value.toString();
	}

	/**
	 * 按粒度（0小时，1日，2月，3及以上年）截取时间后，合并除性能列外都相同的记录，性能取非空数值的平均值
	 */
	public void stat(int grading) {
		Map<List<Object>, List<Object[]>> groups = new LinkedHashMap<List<Object>, List<Object[]>>();
		for (Object[] record : data) {
			// The key holds cut dates, all other non-performance values as they are, and null for
			// performance columns, so performance values never split a group.
			Object[] key = new Object[items.length];
			for (int i = 0; i < items.length; i++) {
				if (items[i] instanceof DateTime && record[i] != null) {
					key[i] = cut((Date) record[i], grading);
				} else if (!(items[i] instanceof Performance)) {
					key[i] = record[i];
				}
			}
			// Arrays.asList gives a List whose equals and hashCode compare elements, unlike a raw
			// array, so equal keys meet in one group. LinkedHashMap keeps the groups in first-seen
			// order.
			List<Object> k = Arrays.asList(key);
			if (!groups.containsKey(k)) {
				groups.put(k, new ArrayList<Object[]>());
			}
			groups.get(k).add(record);
		}
		data.clear();
		for (Map.Entry<List<Object>, List<Object[]>> group : groups.entrySet()) {
			// The merged record starts from the key, so dates come out cut and the non-performance
			// values come from the group.
			Object[] merged = group.getKey().toArray();
			for (int i = 0; i < items.length; i++) {
				if (items[i] instanceof Performance) {
					double sum = 0;
					int count = 0;
					for (Object[] record : group.getValue()) {
						// Non-numeric and null cells are skipped, so values 2, null and 4 average
						// to 3.0. A group with no numbers gets null.
						if (record[i] instanceof Number) {
							sum += ((Number) record[i]).doubleValue();
							count++;
						}
					}
					merged[i] = count == 0 ? null : Double.valueOf(sum / count);
				}
			}
			data.add(merged);
		}
	}

	private Date cut(Date date, int grading) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// Grading 0 zeroes the minutes and below; 1 also zeroes the hour; 2 also sets day 1; 3 or
		// more also sets January. So 14:35 on the 20th at grading 1 becomes 00:00 that day.
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		if (grading >= 1) {
			c.set(Calendar.HOUR_OF_DAY, 0);
		}
		if (grading >= 2) {
			c.set(Calendar.DAY_OF_MONTH, 1);
		}
		if (grading >= 3) {
			c.set(Calendar.MONTH, Calendar.JANUARY);
		}
		return c.getTime();
	}
}
