/*
 * Reads and writes performance records in SQL tables through an injected DataSource, using
 * ConfigManager to resolve an object id to its type, table and columns. Reads go through query,
 * which groups result rows by TIME into one PerformanceInfo per time. updateSnap replaces an
 * object's rows for one time inside a single transaction. setSource and setCm must be called
 * before any other method.
 */
package com.ai.toptea.sysm.pm;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import com.ai.toptea.sysm.cm.ConfigManager;
import com.ai.toptea.sysm.cm.MetadataInfo;
import com.ai.toptea.sysm.cm.MoInfo;
import com.ai.toptea.sysm.cm.PerformanceMetadata;
import com.ai.toptea.sysm.util.BeanUtil;
import com.ai.toptea.sysm.util.Table;

/**
 * 性能存储：与查询服务共用DataSource和性能表
 */
public class PerformanceManager {
	protected Log logger = LogFactory.getLog(getClass());
	private DataSource source;
	private ConfigManager cm;

	/**
	 * 对象原始性能表中最新时间的性能，没有数据时返回null
	 */
	public PerformanceInfo fetchSnap(String moId) {
		MoInfo mo = cm.findMoById(moId);
		if (mo == null) {
			return null;
		}
		String tableName = getTableName(mo, 0);
		// The subquery picks this object's latest time, so every row at that time forms the single
		// group that is returned.
		PerformanceInfo[] perfs = query(mo, "select * from " + tableName + " where mo_id=? and time=(select max(time) from "
				+ tableName + " where mo_id=?)", moId, moId);
		return perfs.length == 0 ? null : perfs[0];
	}

	/**
	 * 原始性能表中[beginTime, endTime)内的性能，按时间升序，每个时间一个
	 */
	public PerformanceInfo[] fetchPerformance(String moId, long beginTime, long endTime) {
		return fetchPerformance(moId, beginTime, endTime, 0);
	}

	/**
	 * 按周期（0原始，5小时，1日，3月）取性能表中[beginTime, endTime)内的性能
	 */
	public PerformanceInfo[] fetchPerformance(String moId, long beginTime, long endTime, int cycle) {
		MoInfo mo = cm.findMoById(moId);
		if (mo == null) {
			return new PerformanceInfo[0];
		}
		// Ordering by time keeps the rows of one time adjacent, which query needs in order to
		// group them.
		return query(mo, "select * from " + getTableName(mo, cycle) + " where mo_id=? and time>=? and time<? order by time, endtime",
				moId, new Timestamp(beginTime), new Timestamp(endTime));
	}

	/**
	 * 替换对象在该时间的原始性能，每行一条记录
	 */
	public void updateSnap(Performance[] perfs) throws SQLException {
		Connection con = source.getConnection();
		PreparedStatement delete = null;
		PreparedStatement insert = null;
		try {
			// Auto-commit is turned off so that the deletes and inserts for all objects commit
			// together or roll back together.
			con.setAutoCommit(false);
			for (Performance perf : perfs) {
				MoInfo mo = cm.findMoById(perf.getMoId());
				String tableName = getTableName(mo, 0);
				// The fixed columns come first and then one column per name, so the placeholder
				// for name i is 4+i. For example, names a and b give MO_ID,TIME,ENDTIME plus the
				// field names of a and b, with five marks.
				String fields = "MO_ID,TIME,ENDTIME";
				String marks = "?,?,?";
				for (String name : perf.getNames()) {
					PerformanceMetadata meta = mo.getType().getPerformance(name);
					// An unknown name aborts the whole batch through the rollback below.
					if (meta == null) {
						throw new SQLException("对象类型[" + mo.getType().getType() + "]没有性能：" + name);
					}
					fields += "," + meta.getFieldName();
					marks += ",?";
				}
				Timestamp time = new Timestamp(perf.getTime());
				// Closes the statements prepared for the previous object before new ones replace
				// them.
				BeanUtil.closeResource(delete, insert);
				// Deleting first makes a repeated call for the same object and time replace its
				// rows rather than duplicate them.
				delete = con.prepareStatement("delete from " + tableName + " where mo_id=? and time=?");
				delete.setString(1, perf.getMoId());
				delete.setTimestamp(2, time);
				delete.executeUpdate();
				insert = con.prepareStatement("insert into " + tableName + " (" + fields + ") values (" + marks + ")");
				for (String[] line : perf.getValues()) {
					insert.setString(1, perf.getMoId());
					insert.setTimestamp(2, time);
					insert.setTimestamp(3, time);
					for (int i = 0; i < perf.getNames().length; i++) {
						insert.setString(4 + i, line[i]);
					}
					insert.executeUpdate();
				}
			}
			con.commit();
		} catch (SQLException e) {
			con.rollback();
			throw e;
		} finally {
			BeanUtil.closeResource(delete, insert, con);
		}
	}

	private PerformanceInfo[] query(MoInfo mo, String sql, Object... params) {
		MetadataInfo meta = mo.getType();
		String[] names = meta.getPerfNames();
		// Index of the primary-key performance among the names, or -1 when it is not one of them;
		// this value is passed to Table as the key.
		int key = Arrays.asList(names).indexOf(meta.getPrimaryKey());
		String[] fields = new String[names.length];
		for (int i = 0; i < names.length; i++) {
			fields[i] = meta.getPerformance(names[i]).getFieldName();
		}
		List<PerformanceInfo> perfs = new ArrayList<PerformanceInfo>();
		Connection con = null;
		PreparedStatement ps = null;
		try {
			con = source.getConnection();
			ps = con.prepareStatement(sql);
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}
			ResultSet rs = ps.executeQuery();
			long lastTime = -1;
			Table table = null;
			while (rs.next()) {
				// A new group starts whenever TIME differs from the previous row. This relies on
				// the rows of one time being adjacent, as the ordered queries ensure.
				long time = rs.getTimestamp("TIME").getTime();
				if (time != lastTime) {
					lastTime = time;
					table = new Table(names, key);
					PerformanceInfo perf = new PerformanceInfo(mo.getId(), table, time);
					long[] endTimes = new long[names.length];
					// The end time is taken from the group's first row and applied to every
					// column.
					Arrays.fill(endTimes, rs.getTimestamp("ENDTIME").getTime());
					perf.setEndTimes(endTimes);
					perfs.add(perf);
				}
				Object[] values = new Object[names.length];
				for (int i = 0; i < names.length; i++) {
					values[i] = rs.getString(fields[i]);
				}
				table.addLine(values);
			}
		} catch (SQLException e) {
			logger.error("查询性能数据失败：" + sql, e);
			// SQL errors are logged with the statement and rethrown unchecked, so callers of the
			// fetch methods see IllegalStateException instead of SQLException.
			throw new IllegalStateException("查询性能数据失败", e);
		} finally {
			BeanUtil.closeResource(ps, con);
		}
		return perfs.toArray(new PerformanceInfo[perfs.size()]);
	}

	private String getTableName(MoInfo mo, int cycle) {
		switch (cycle) {
		case 0:
			// An object storage value of 0 defers to the type's value. Only a resulting value of 1
			// selects the first table; any other value selects the second.
			int storeMode = mo.getMaxStoreTime() == 0 ? mo.getType().getMaxStoreTime() : mo.getMaxStoreTime();
			return storeMode == 1 ? "SYSM_RD_PERF_DAY" : "SYSM_RD_PERFORMANCE";
		case 1:
			return "SYSM_RD_DAILY_PERFORMANCE";
		case 3:
			return "SYSM_RD_MONTHLY_PERFORMANCE";
		case 5:
			return "SYSM_RD_HOURLY_PERFORMANCE";
		default:
			throw new IllegalArgumentException("周期不合法：" + cycle);
		}
	}

	public void setSource(DataSource source) {
		this.source = source;
	}

	public void setCm(ConfigManager cm) {
		this.cm = cm;
	}
}
