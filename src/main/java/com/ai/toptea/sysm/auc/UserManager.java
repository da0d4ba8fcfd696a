/*
 * Looks users up by id with a linear scan over an injected list; it returns null when no id
 * matches and the first match when ids repeat.
 */
package com.ai.toptea.sysm.auc;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户管理类
 */
public class UserManager {
	private List<User> users = new ArrayList<User>();

	public User getUser(String id) {
		for (User user : users) {
			if (user.getId().equals(id)) {
				return user;
			}
		}
		return null;
	}

	public void setUsers(List<User> users) {
		this.users = users;
	}
}
