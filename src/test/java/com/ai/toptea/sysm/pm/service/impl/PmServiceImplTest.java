/*
 * Starts the service on an Oracle-mode H2 database and checks each PmService job against the
 * objects and users that the wiring provides. These are host1, host2, the keyed filesystem object
 * fs1, and the users admin, operator and nobody. Most tests first save rows through
 * updatePerformance, then read them back through snapshots, listings, history, info or analysis.
 * They also check the security manager and the checker lookup directly.
 */
package com.ai.toptea.sysm.pm.service.impl;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import com.ai.toptea.sysm.auc.SecurityManager;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * The service's jobs as pm-service.xml wires them (H2 in Oracle mode)
 */
public class PmServiceImplTest extends ServiceTestBase {
	/**
	 * Host columns, with no key.
	 */
	private static final String HOST_HEAD = "[\"CPU_USAGE\",\"MEM_USAGE\"]";
	/**
	 * Filesystem columns; FS_NAME is the key column, so every row is one file system.
	 */
	private static final String FS_HEAD = "[\"FS_NAME\",\"FS_USAGE\"]";
	/**
	 * One time with two keyed rows, / at 50 and /home at 70.
	 */
	private static final String FS_PERFS = "[{\"time\":\"2026-12-01 10:00:00\",\"value\":[[\"/\",\"50\"],[\"/home\",\"70\"]]}]";

	@Before
	public void startService() {
		start(PmServiceOracleImpl.class, "Oracle");
	}

	@Test
	public void snapshotIsNewestSavedTime() {
		save("host1", HOST_HEAD, "[{\"time\":\"2026-12-01 10:00:00\",\"value\":[[\"1\",\"2\"]]},{\"time\":\"2026-12-01 10:05:00\",\"value\":[[\"3\",\"4\"]]}]");
		// Saving 10:05 again replaces the snapshot values with the last save.
		save("host1", HOST_HEAD, "[{\"time\":\"2026-12-01 10:05:00\",\"value\":[[\"12.345\",\"40.26\"]]}]");
		JSONObject snap = data(service.fetchPerfSnap("{\"dn\":\"host=host1\",\"formatValue\":true}"));
		// formatValue rounds CPU to two decimals (12.345 to 12.35) and MEM to one (40.26 to 40.3).
		assertEquals("[[\"12.35\",\"40.3\"]]", snap.getString("value"));
		assertEquals("2026-12-01 10:05:00", snap.getJSONArray("time").getString(0));
		assertEquals("CPU使用率", snap.getJSONArray("head").getJSONObject(0).getString("caption"));
		// moIds are separated by semicolons. Values come back unformatted, and an object without
		// data maps to an empty object.
		JSONObject snaps = data(service.fetchPerfSnaps("{\"moIds\":\"host1;host2\"}"));
		assertEquals("[[\"12.345\",\"40.26\"]]", snaps.getJSONObject("host1").getString("value"));
		assertEquals("{}", snaps.getString("host2"));
	}

	@Test
	public void updateAnswersErrorsAsWorded() {
		// Each save stops at its first failed check: unknown user, unknown object, empty perfs,
		// and a keyed type whose head lacks the key column.
		assertEquals("保存失败:java.lang.Exception: 用户不存在：nobody", service.updatePerformance("{\"userId\":\"nobody\"}").getMessage());
		assertEquals("保存失败:java.lang.Exception: 对象不存在：nohost",
				service.updatePerformance("{\"userId\":\"admin\",\"moId\":\"nohost\"}").getMessage());
		assertEquals("保存失败:java.lang.Exception: 性能数组perfs大小为0！",
				service.updatePerformance("{\"userId\":\"admin\",\"moId\":\"host1\",\"head\":[],\"perfs\":[]}").getMessage());
		assertEquals("保存失败:java.lang.Exception: 该对象类型有关键字！",
				service.updatePerformance("{\"userId\":\"admin\",\"moId\":\"fs1\",\"head\":[\"FS_USAGE\"],\"perfs\":" + FS_PERFS + "}").getMessage());
		// An unknown column makes the save fail; only the status is compared here.
		assertEquals("fail", service.updatePerformance("{\"userId\":\"admin\",\"moId\":\"host1\",\"head\":[\"DISK\"],\"perfs\":"
				+ "[{\"time\":\"2026-12-01 10:00:00\",\"value\":[[\"1\"]]}]}").getStatus());
	}

	/**
	 * where is a raw JSON fragment added after the fixed time; the method returns each listed
	 * entry's moId in order.
	 */
	private List<String> listMoIds(String userId, String where) {
		JSONArray perfs = data(service.fetchPerfList("{\"userId\":\"" + userId + "\",\"time\":\"2026-12-01 10:00:00\"," + where + "}"))
				.getJSONArray("perfs");
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < perfs.size(); i++) {
			ids.add(perfs.getJSONObject(i).getString("moId"));
		}
		return ids;
	}

	@Test
	public void perfListShowsReadableObjectsOfPathOrType() {
		save("host1", HOST_HEAD, "[{\"time\":\"2026-12-01 10:00:00\",\"value\":[[\"1\",\"2\"]]}]");
		// admin sees both hosts under root, operator sees only host1, and an unknown user sees
		// nothing.
		assertEquals(Arrays.asList("host1", "host2"), listMoIds("admin", "\"path\":\"root\""));
		assertEquals(Arrays.asList("host1"), listMoIds("operator", "\"path\":\"root\""));
		assertEquals(Arrays.asList(), listMoIds("nobody", "\"path\":\"root\""));
		// With an empty or missing path, listing by type still finds both hosts.
		assertEquals(Arrays.asList("host1", "host2"), listMoIds("admin", "\"path\":\"\",\"type\":\"host\""));
		assertEquals(Arrays.asList("host1", "host2"), listMoIds("admin", "\"type\":\"host\""));
		JSONObject host1 = data(service.fetchPerfList("{\"userId\":\"operator\",\"time\":\"2026-12-01 10:00:00\",\"path\":\"\",\"type\":\"linux\"}"));
		// Each entry carries the row saved for that time.
		assertEquals("[[\"1\",\"2\"]]", host1.getJSONArray("perfs").getJSONObject(0).getString("value"));
	}

	@Test
	public void securityChecksAncestorsAndRights() {
		SecurityManager securityManager = context.getBean(SecurityManager.class);
		// check returns 1 when the right is granted and 0 otherwise; operator is refused write on
		// root.host1.
		assertEquals(1, securityManager.check("admin", "被管对象域", "root.host1", 'w'));
		assertEquals(0, securityManager.check("operator", "被管对象域", "root.host1", 'w'));
		// operator, who lists host1, is refused read on root.host10.
		assertEquals(0, securityManager.check("operator", "被管对象域", "root.host10", 'r'));
	}

	@Test
	public void checkersOfNamedPerformance() {
		// getCheckInfo is called on the implementation, not on PmService. host1 CPU_USAGE has two
		// checkers: the first is 主要 with a 5 to 90 range, and the second is 严重.
		JSONArray checks = service.getCheckInfo("host1", "CPU_USAGE");
		assertEquals(2, checks.size());
		assertEquals(90.0, checks.getJSONObject(0).getDoubleValue("max"), 0);
		assertEquals(5.0, checks.getJSONObject(0).getDoubleValue("min"), 0);
		assertEquals("主要", checks.getJSONObject(0).getString("grade"));
		assertEquals("严重", checks.getJSONObject(1).getString("grade"));
		assertEquals(0, service.getCheckInfo("host1", "MEM_USAGE").size());
		assertEquals(0, service.getCheckInfo("host2", "CPU_USAGE").size());
		// showChecker attaches the checker array to the matching head column.
		JSONObject history = data(service.fetchPerformance("{\"moId\":\"host1\",\"showChecker\":true,"
				+ "\"beginTime\":\"2026-12-01 00:00:00\",\"endTime\":\"2026-12-02 00:00:00\"}"));
		assertEquals(2, history.getJSONArray("head").getJSONObject(0).getJSONArray("checker").size());
		// cycle 2 without a time range answers fail.
		assertEquals("fail", service.fetchPerformance("{\"moId\":\"host1\",\"cycle\":2}").getStatus());
	}

	@Test
	public void perfInfoOfKeyedObject() {
		save("fs1", FS_HEAD, FS_PERFS);
		// getPerfInfo returns bare JSON text rather than an OperationResult, with its data under
		// obj.
		JSONObject info = JSONObject.parseObject(service.getPerfInfo("{\"mo_id\":\"fs1\"}")).getJSONObject("obj");
		// fldskey joins the key values with commas, and jsonpv lists each key value as an id.
		assertEquals("/,/home", info.getString("fldskey"));
		assertEquals("/home", info.getJSONArray("jsonpv").getJSONObject(1).getString("id"));
		assertEquals("FS_NAME", info.getString("primaryKey"));
		assertEquals("文件系统名", info.getString("primaryKeyCaption"));
		// perfList leaves out the key column.
		assertEquals("[{\"id\":\"FS_USAGE\",\"text\":\"文件系统使用率\"}]", info.getString("perfList"));
		assertEquals("fs1", info.getString("moList"));
		// An unknown object gives status "1".
		assertEquals("1", JSONObject.parseObject(service.getPerfInfo("{\"mo_id\":\"nohost\"}")).getString("status"));
	}

	@Test
	public void analyseHistoryRawAndDailyMean() {
		// host1 has rows at 12-01 10:00 (10, 40), 12-01 11:00 (20, empty) and 12-02 10:00 (30,
		// 60); host2 has one row.
		save("host1", HOST_HEAD, "[{\"time\":\"2026-12-01 10:00:00\",\"value\":[[\"10\",\"40\"]]},{\"time\":\"2026-12-01 11:00:00\","
				+ "\"value\":[[\"20\",\"\"]]},{\"time\":\"2026-12-02 10:00:00\",\"value\":[[\"30\",\"60\"]]}]");
		save("host2", HOST_HEAD, "[{\"time\":\"2026-12-01 10:00:00\",\"value\":[[\"1\",\"2\"]]}]");
		// The begin and end times pair up by position, giving two ranges: 12-01 00:00 to 10:30 and
		// 12-02 00:00 to 12-03 00:00.
		String param = "{\"sourceSnap\":0,\"moIds\":\"host1;host2\",\"perfs\":\"CPU_USAGE;MEM_USAGE\","
				+ "\"beginTimes\":\"2026-12-01 00:00:00;2026-12-02 00:00:00\",\"endTimes\":\"2026-12-01 10:30:00;2026-12-03 00:00:00\"";
		JSONObject raw = data(service.analysePerformance(param + "}"));
		JSONArray head = raw.getJSONArray("head");
		assertEquals("MO,TIME,CPU_USAGE,MEM_USAGE", head.getJSONObject(0).getString("name") + "," + head.getJSONObject(1).getString("name")
				+ "," + head.getJSONObject(2).getString("name") + "," + head.getJSONObject(3).getString("name"));
		assertEquals("内存使用率", head.getJSONObject(3).getString("caption"));
		// The first range ends at 10:30, which drops the 11:00 row. Each row starts with the
		// object caption and the time, followed by numeric values.
		assertEquals("[[\"主机1\",\"2026-12-01 10:00:00\",10.0,40.0],[\"主机1\",\"2026-12-02 10:00:00\",30.0,60.0],"
				+ "[\"主机2\",\"2026-12-01 10:00:00\",1.0,2.0]]", raw.getString("value"));
		// granularity 2 with the first range widened to 23:00 gives one row per day at 00:00. The
		// CPU mean on 12-01 is (10+20)/2=15, and MEM stays 40 because the empty value is left out.
		JSONObject daily = data(service.analysePerformance(param.replace("10:30:00", "23:00:00") + ",\"granularity\":2}"));
		assertEquals("[[\"主机1\",\"2026-12-01 00:00:00\",15.0,40.0],[\"主机1\",\"2026-12-02 00:00:00\",30.0,60.0],"
				+ "[\"主机2\",\"2026-12-01 00:00:00\",1.0,2.0]]", daily.getString("value"));
	}

	@Test
	public void analyseSnapshotFiltersKeyValues() {
		save("fs1", FS_HEAD, FS_PERFS);
		// sourceSnap 1 reads the snapshots of filesystem objects, and pkValues keeps only the
		// /home row.
		JSONObject snap = data(service.analysePerformance("{\"sourceSnap\":1,\"moType\":\"filesystem\",\"perfs\":\"FS_USAGE\","
				+ "\"pkValues\":\"/home\",\"formatValue\":true}"));
		// The object name carries the key value in brackets, and 70 is formatted as "70.0".
		assertEquals("[[\"主机1文件系统(/home)\",\"2026-12-01 10:00:00\",\"70.0\"]]", snap.getString("value"));
	}

	@Test
	public void analyseGivenDataSets() {
		// sourceSnap 2 analyses the given data: legend a:b names two series, and datasetData holds
		// one @-separated row per time or label, with values separated by colons.
		String param = "{\"sourceSnap\":2,\"datasetLegend\":\"a:b\",\"datasetData\":\"1:2@3:4\",";
		JSONObject byTime = data(service.analysePerformance(param + "\"datasetTime\":\"2026-12-01 10:00:00@2026-12-01 11:00:00\"}"));
		// Series become rows: a has 1 then 3, and b has 2 then 4, each at its time.
		assertEquals("[[\"a\",\"2026-12-01 10:00:00\",1.0],[\"a\",\"2026-12-01 11:00:00\",3.0],"
				+ "[\"b\",\"2026-12-01 10:00:00\",2.0],[\"b\",\"2026-12-01 11:00:00\",4.0]]", byTime.getString("value"));
		JSONObject byLabel = data(service.analysePerformance(param + "\"datasetLabel\":\"x@y\"}"));
		assertEquals("对象", byLabel.getJSONArray("head").getJSONObject(0).getString("caption"));
		// With labels, each label becomes one row holding every series value, and the first head
		// caption is 对象.
		assertEquals("[[\"x\",1.0,2.0],[\"y\",3.0,4.0]]", byLabel.getString("value"));
		// A time that does not parse answers fail.
		assertEquals("fail", service.analysePerformance(param + "\"datasetTime\":\"2026-12-01 10:00:00@bad\"}").getStatus());
	}
}
