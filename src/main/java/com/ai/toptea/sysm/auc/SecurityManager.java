/*
 * Grants access by matching a user's grants, found through the injected UserManager, against a
 * resource, a dotted path and one right character.
 */
package com.ai.toptea.sysm.auc;

/**
 * 权限检查
 */
public class SecurityManager {
	private UserManager userManager;

	/**
	 * 用户在该资源的path或其上级路径上有right权限时返回1，否则返回0
	 */
	public int check(String userId, String resource, String path, char right) {
		User user = userManager.getUser(userId);
		if (user == null) {
			return 0;
		}
		for (String grant : user.getGrants()) {
			String[] parts = grant.split(":");
			// A grant on path a.b matches a.b and a.b.c but not a.bc, because a dot is appended
			// before the prefix test.
			if (parts[0].equals(resource) && (path.equals(parts[1]) || path.startsWith(parts[1] + "."))
					&& parts[2].indexOf(right) >= 0) {
				return 1;
			}
		}
		return 0;
	}

	public void setUserManager(UserManager userManager) {
		this.userManager = userManager;
	}
}
