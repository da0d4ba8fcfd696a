/*
 * Process-wide singleton attribute map reached through getContext. setAttributes merges into the
 * existing map rather than replacing it, and the plain HashMap provides no locking of its own.
 */
package com.ai.toptea.sysm.context;

import java.util.HashMap;
import java.util.Map;

/**
 * 全局上下文，由Spring放入configManager、performanceManager、securityManager和moDomain
 */
public class Context {
	public static final String USER = "USER";

	private static Context context = new Context();

	private Map<String, Object> attributes = new HashMap<String, Object>();

	public static Context getContext() {
		return context;
	}

	public Object getAttribute(String name) {
		return attributes.get(name);
	}

	public void setAttribute(String name, Object value) {
		attributes.put(name, value);
	}

	public void setAttributes(Map<String, Object> attributes) {
		this.attributes.putAll(attributes);
	}
}
