/*
 * Runs the same history checks once for each back end implementation. Before every test a new
 * service is started on its own H2 database, and host1 gets five rows at 10:00 through 10:04 of
 * one day. The tests read those rows back through fetchPerformance and check paging, sort order,
 * column filtering, value formatting, empty values, a failing database, the daily table and the
 * day table.
 */
package com.ai.toptea.sysm.pm.service.impl;

import static org.junit.Assert.assertEquals;

import java.sql.Timestamp;

import javax.sql.DataSource;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameter;
import org.junit.runners.Parameterized.Parameters;
import org.springframework.jdbc.core.JdbcTemplate;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * fetchPerformance in each history back end
 */
@RunWith(Parameterized.class)
public class HistoryBackEndTest extends ServiceTestBase {

	@Parameters(name = "{0}")
	public static Object[][] backEnds() {
		// The second value is the H2 compatibility mode, so the HBase implementation is run
		// against an Oracle-mode database.
		return new Object[][] { { PmServiceOracleImpl.class, "Oracle" }, { PmServiceMySQLImpl.class, "MySQL" },
				{ PmServiceHBaseImpl.class, "Oracle" } };
	}

	@Parameter(0)
	public Class<? extends PmServiceImpl> impl;
	@Parameter(1)
	public String mode;

	@Before
	public void saveFiveTimes() {
		start(impl, mode);
		String perfs = "";
		// i=0 gives 10:00 with CPU "10.456" and MEM "40"; i=4 gives 10:04 with "14.456" and "44".
		// The first item opens the array, later items are comma-prefixed, and the save line closes
		// it.
		for (int i = 0; i < 5; i++) {
			perfs += (i == 0 ? "[" : ",") + "{\"time\":\"2026-12-01 10:0" + i + ":00\",\"value\":[[\"1" + i + ".456\",\"4" + i + "\"]]}";
		}
		save("host1", "[\"CPU_USAGE\",\"MEM_USAGE\"]", perfs + "]");
	}

	/**
	 * The query covers the whole of 2026-12-01; more is appended raw, so it must be empty or begin
	 * with a comma.
	 */
	private JSONObject fetch(String moId, String more) {
		return data(service.fetchPerformance("{\"moId\":\"" + moId
				+ "\",\"beginTime\":\"2026-12-01 00:00:00\",\"endTime\":\"2026-12-02 00:00:00\"" + more + "}"));
	}

	@Test
	public void pagesNewestFirstWithFullTotal() {
		// Newest first by default, so the sorted order is 10:04, 10:03 | 10:02, 10:01 and page 2
		// holds 10:02 and 10:01 (CPU 11.456, MEM 41).
		JSONObject page = fetch("host1", ",\"currentPage\":2,\"pageSize\":2");
		// total counts all five rows, not only the two on the page.
		assertEquals(5, page.getIntValue("total"));
		JSONArray perfs = page.getJSONArray("perfs");
		assertEquals(2, perfs.size());
		assertEquals("2026-12-01 10:02:00", perfs.getJSONObject(0).getString("time"));
		assertEquals("[[\"11.456\",\"41\"]]", perfs.getJSONObject(1).getString("value"));
	}

	@Test
	public void pagesOldestFirstFilteredAndFormatted() {
		// desc false gives 10:00 then 10:01; perfs cuts the head to CPU_USAGE; formatValue rounds
		// 11.456 to 11.46.
		JSONObject page = fetch("host1", ",\"currentPage\":1,\"pageSize\":2,\"desc\":false,\"perfs\":\"CPU_USAGE\",\"formatValue\":true");
		assertEquals(1, page.getJSONArray("head").size());
		JSONArray perfs = page.getJSONArray("perfs");
		assertEquals("2026-12-01 10:00:00", perfs.getJSONObject(0).getString("time"));
		assertEquals("[[\"11.46\"]]", perfs.getJSONObject(1).getString("value"));
		// Without paging parameters all five rows come back.
		assertEquals(5, fetch("host1", "").getJSONArray("perfs").size());
	}

	@Test
	public void emptyValueKeepsItsColumn() {
		// An empty CPU value comes back as an empty string, so the row stays two columns wide.
		save("host1", "[\"CPU_USAGE\",\"MEM_USAGE\"]", "[{\"time\":\"2026-12-01 11:00:00\",\"value\":[[\"\",\"50\"]]}]");
		assertEquals("[[\"\",\"50\"]]", fetch("host1", ",\"currentPage\":1,\"pageSize\":1").getJSONArray("perfs").getJSONObject(0).getString("value"));
	}

	@Test
	public void databaseErrorFails() {
		// With the table gone the query fails, and the service answers with status fail.
		new JdbcTemplate(context.getBean(DataSource.class)).execute("drop table SYSM_RD_PERFORMANCE");
		assertEquals("fail", service.fetchPerformance("{\"moId\":\"host1\",\"beginTime\":\"2026-12-01 00:00:00\","
				+ "\"endTime\":\"2026-12-02 00:00:00\"}").getStatus());
	}

	@Test
	public void dailyCycleAddsModeSixteenStatistic() {
		Assume.assumeFalse("HBase reads the raw store whatever the cycle", impl == PmServiceHBaseImpl.class);
		Timestamp day = Timestamp.valueOf("2026-12-01 00:00:00");
		// PERF1 to PERF4 are written straight into the daily table for the day start.
		new JdbcTemplate(context.getBean(DataSource.class)).update(
				"insert into SYSM_RD_DAILY_PERFORMANCE (MO_ID,TIME,ENDTIME,PERF1,PERF2,PERF3,PERF4) values (?,?,?,?,?,?,?)",
				"host1", day, day, "12.5", "40", "15.678", "13");
		JSONObject daily = fetch("host1", ",\"cycle\":1,\"formatValue\":true");
		// cycle 1 returns three values: 12.5 and 15.678 formatted with two decimals as 12.50 and
		// 15.68, and 40 with one decimal as 40.0; PERF4 does not appear.
		assertEquals("[[\"12.50\",\"40.0\",\"15.68\"]]", daily.getJSONArray("perfs").getJSONObject(0).getString("value"));
	}

	@Test
	public void storeModeOneReadsDayTable() {
		// host2 is saved with only CPU_USAGE.
		save("host2", "[\"CPU_USAGE\"]", "[{\"time\":\"2026-12-01 10:00:00\",\"value\":[[\"7\"]]}]");
		JdbcTemplate jdbc = new JdbcTemplate(context.getBean(DataSource.class));
		// That save writes exactly one row for host2 to SYSM_RD_PERF_DAY.
		assertEquals(Integer.valueOf(1), jdbc.queryForObject("select count(*) from SYSM_RD_PERF_DAY where MO_ID='host2'", Integer.class));
		// The unsaved MEM_USAGE column is read back as an empty string.
		assertEquals("[[\"7\",\"\"]]", fetch("host2", "").getJSONArray("perfs").getJSONObject(0).getString("value"));
	}
}
