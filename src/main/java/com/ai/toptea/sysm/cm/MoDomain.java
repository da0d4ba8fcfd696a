/*
 * Gives a managed object's authorization path as its dotted id path.
 */
package com.ai.toptea.sysm.cm;

/**
 * 被管对象域：授权写在对象的点分路径上
 */
public class MoDomain {

	public String getPath(MoInfo mo) {
		return mo.getDotPath();
	}
}
