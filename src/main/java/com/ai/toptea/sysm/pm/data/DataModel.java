/*
 * Loads history or snapshot performance for a set of managed objects into a DataContainer. Its
 * first two columns are the object caption and the time, followed by the requested items. getData
 * picks the objects, fetches each one's PerformanceInfo groups through PerformanceManager, and
 * adds one record per table row, filtered by key values when given. getDataContainer returns null
 * until getData has run.
 */
package com.ai.toptea.sysm.pm.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.ArrayUtils;

import com.ai.toptea.basic.util.StringUtil;
import com.ai.toptea.sysm.cm.ConfigManager;
import com.ai.toptea.sysm.cm.ConfigViewModel;
import com.ai.toptea.sysm.cm.MoInfo;
import com.ai.toptea.sysm.cm.PerformanceMetadata;
import com.ai.toptea.sysm.pm.PerformanceInfo;
import com.ai.toptea.sysm.pm.PerformanceManager;
import com.ai.toptea.sysm.pm.design.Attribute;
import com.ai.toptea.sysm.pm.design.DateTime;
import com.ai.toptea.sysm.pm.design.Item;
import com.ai.toptea.sysm.pm.util.DataHelper;
import com.ai.toptea.sysm.pm.util.MyArrayUtils;
import com.ai.toptea.sysm.util.Line;
import com.ai.toptea.sysm.util.Table;

/**
 * 分析数据模型：取对象的历史或快照性能，填入DataContainer
 */
public class DataModel {
	private String[] moIds;
	private String moPath;
	private String moType;
	private Item[] items;
	private int cycle;
	private long[] beginTimes;
	private long[] endTimes;
	private String keyValues;
	private DataContainer container;

	/**
	 * 历史数据
	 */
	public DataModel(String[] moIds, String moPath, String moType, Item[] items, int cycle, long[] beginTimes,
			long[] endTimes, String keyValues) {
		this.moIds = moIds;
		this.moPath = moPath;
		this.moType = moType;
		this.items = items;
		this.cycle = cycle;
		this.beginTimes = beginTimes;
		this.endTimes = endTimes;
		this.keyValues = keyValues;
	}

	/**
	 * 快照数据
	 */
	public DataModel(String[] moIds, String moPath, String moType, Item[] items, String keyValues) {
		// With empty time arrays, calling getData(0) on a model built this way adds no records.
		this(moIds, moPath, moType, items, 0, new long[0], new long[0], keyValues);
	}

	/**
	 * @param source 0为历史数据，1为快照
	 */
	public void getData(int source) {
		PerformanceManager pm = DataHelper.getPerformanceManager();
		List<MoInfo> mos = findMos(DataHelper.getConfigManager());
		Item[] columns = new Item[items.length + 2];
		columns[0] = new Attribute("MO");
		columns[0].setCaption("对象");
		columns[0].setValueClass(String.class);
		columns[1] = new DateTime("TIME");
		columns[1].setCaption("时间");
		columns[1].setValueClass(Date.class);
		for (int i = 0; i < items.length; i++) {
			// Captions come from the first object's type only. The caption and value class are set
			// on the caller's own Item objects.
			PerformanceMetadata meta = mos.isEmpty() ? null : mos.get(0).getType().getPerformance(items[i].getName());
			if (meta != null) {
				items[i].setCaption(meta.getCaption());
			}
			items[i].setValueClass(Double.class);
			columns[i + 2] = items[i];
		}
		container = new DataContainer(columns);
		// A comma list such as eth0,eth1 keeps only the rows with those key values; an empty value
		// keeps all rows.
		List<String> keys = StringUtil.isEmpty(keyValues) ? null : Arrays.asList(keyValues.split(","));
		for (MoInfo mo : mos) {
			List<PerformanceInfo> perfs = new ArrayList<PerformanceInfo>();
			if (source == 0) {
				// beginTimes and endTimes are paired by index, so endTimes must be at least as
				// long as beginTimes. Each range adds its own groups.
				for (int i = 0; i < beginTimes.length; i++) {
					perfs.addAll(Arrays.asList(pm.fetchPerformance(mo.getId(), beginTimes[i], endTimes[i], cycle)));
				}
			} else {
				PerformanceInfo snap = pm.fetchSnap(mo.getId());
				if (snap != null) {
					perfs.add(snap);
				}
			}
			for (PerformanceInfo perf : perfs) {
				add(mo, perf, keys);
			}
		}
	}

	private void add(MoInfo mo, PerformanceInfo perf, List<String> keys) {
		Table table = perf.getTable();
		List<String> head = Arrays.asList(table.getHead());
		for (int i = 0; i < table.getRow(); i++) {
			Line line = table.getLine(i);
			String caption = mo.getCaption();
			// Only tables with a primary key are filtered, and their caption gets the key
			// appended, for example host1(eth0).
			if (table.getKey() >= 0) {
				String key = (String) line.get(table.getKey());
				if (keys != null && !keys.contains(key)) {
					continue;
				}
				caption += "(" + key + ")";
			}
			String[] values = new String[items.length];
			for (int j = 0; j < items.length; j++) {
				// An item that is missing from the table head gives a null cell.
				int column = head.indexOf(items[j].getName());
				values[j] = column < 0 ? null : (String) line.get(column);
			}
			// The time column uses the first column's start time, which PerformanceInfo sets to
			// the same value for every column.
			container.add(ArrayUtils.addAll(new Object[] { caption, new Date(perf.getTimes()[0]) },
					MyArrayUtils.toDouble(values)));
		}
	}

	/**
	 * 对象：非空的id，其次该类型的对象，再次路径下的非目录对象
	 */
	private List<MoInfo> findMos(ConfigManager cm) {
		List<MoInfo> mos = new ArrayList<MoInfo>();
		// Ids take priority. The type is tried only if no id resolved, and the path only when the
		// type is also empty.
		for (String id : moIds) {
			MoInfo mo = cm.findMoById(id);
			if (mo != null) {
				mos.add(mo);
			}
		}
		if (mos.isEmpty() && !StringUtil.isEmpty(moType)) {
			mos.addAll(Arrays.asList(cm.findMoByTypeExt(moType)));
		} else if (mos.isEmpty() && !StringUtil.isEmpty(moPath)) {
			ConfigViewModel cvm = cm.getConfigViewModel();
			for (MoInfo mo : cm.getMos()) {
				// The dot in the prefix leaves out the path's own object and siblings such as
				// roota for root. Objects whose type has no performances are also left out.
				if (mo.getDotPath().startsWith(moPath + ".") && !cvm.isDirectory(mo.getType())) {
					mos.add(mo);
				}
			}
		}
		return mos;
	}

	public DataContainer getDataContainer() {
		return container;
	}
}
