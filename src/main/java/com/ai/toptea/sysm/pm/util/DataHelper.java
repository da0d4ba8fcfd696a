/*
 * Static helpers that read the config and performance managers from the shared Context by
 * attribute name, and that collect the key column values of a snapshot table.
 */
package com.ai.toptea.sysm.pm.util;

import java.util.List;

import com.ai.toptea.sysm.cm.ConfigManager;
import com.ai.toptea.sysm.context.Context;
import com.ai.toptea.sysm.pm.PerformanceInfo;
import com.ai.toptea.sysm.pm.PerformanceManager;
import com.ai.toptea.sysm.util.Table;

public class DataHelper {

	public static ConfigManager getConfigManager() {
		return (ConfigManager) Context.getContext().getAttribute("configManager");
	}

	public static PerformanceManager getPerformanceManager() {
		return (PerformanceManager) Context.getContext().getAttribute("performanceManager");
	}

	/**
	 * 把快照每行的关键字值加入values，返回以,连接的关键字值；没有快照或没有关键字时为""
	 */
	public static String findPrimarySnapValues(PerformanceInfo perf, List values) {
		String joined = "";
		if (perf == null || perf.getTable().getKey() < 0) {
			return joined;
		}
		Table table = perf.getTable();
		for (int i = 0; i < table.getRow(); i++) {
			Object value = table.getLine(i).get(table.getKey());
			values.add(value);
			// With key values / and /home, values gets both, and the method returns "/,/home"; the
			// first value has no leading comma.
			joined += (i == 0 ? "" : ",") + value;
		}
		return joined;
	}
}
