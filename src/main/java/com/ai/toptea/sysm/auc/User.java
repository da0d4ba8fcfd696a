/*
 * Plain user record holding an id, a name and a mutable list of grant strings in
 * resource:path:rights form, which SecurityManager splits on colons.
 */
package com.ai.toptea.sysm.auc;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户，授权形如 资源:点分路径:权限，如 被管对象域:root:rw
 */
public class User {
	private String id;
	private String name;
	private List<String> grants = new ArrayList<String>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<String> getGrants() {
		return grants;
	}

	public void setGrants(List<String> grants) {
		this.grants = grants;
	}
}
