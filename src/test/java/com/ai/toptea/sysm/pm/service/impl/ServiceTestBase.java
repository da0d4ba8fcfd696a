/*
 * Shared base for the service tests. start sets the implementation class and an H2 URL as system
 * properties, then builds the context from pm-service.xml. stop closes that context after each
 * test. save and data assert that a call succeeded before the test goes on.
 */
package com.ai.toptea.sysm.pm.service.impl;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import com.ai.toptea.basic.OperationResult;
import com.alibaba.fastjson.JSONObject;

/**
 * 以pm-service.xml建立服务，每次一个新的H2内存库
 */
public abstract class ServiceTestBase {
	/**
	 * Counts start calls so that each context gets its own in-memory database, named pm1, pm2 and
	 * so on.
	 */
	private static int databases;
	protected ClassPathXmlApplicationContext context;
	protected PmServiceImpl service;

	protected void start(Class<? extends PmServiceImpl> impl, String mode) {
		// The properties are set before the context is built.
		System.setProperty("pm.service.class", impl.getName());
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive until the JVM ends.
		System.setProperty("jdbc.url", "jdbc:h2:mem:pm" + (++databases) + ";MODE=" + mode + ";DB_CLOSE_DELAY=-1");
		context = new ClassPathXmlApplicationContext("pm-service.xml");
		service = context.getBean("pmService", PmServiceImpl.class);
	}

	@After
	public void stop() {
		context.close();
	}

	/**
	 * @param perfs 形如 [{"time":"...","value":[[...]]}]
	 */
	protected void save(String moId, String head, String perfs) {
		String json = "{\"userId\":\"admin\",\"moId\":\"" + moId + "\",\"head\":" + head + ",\"perfs\":" + perfs + "}";
		assertEquals("保存成功", service.updatePerformance(json).getMessage());
	}

	protected static JSONObject data(OperationResult<String> result) {
		// If the call fails, the assertion message is the result's own message; on success the
		// data text is parsed as a JSON object.
		assertEquals(result.getMessage(), "success", result.getStatus());
		return JSONObject.parseObject(result.getData());
	}
}
