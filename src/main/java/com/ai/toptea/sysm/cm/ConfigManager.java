/*
 * Keeps the list of managed objects and answers linear lookups by id, by dn, and by type name or
 * inherited type name. Single lookups return the first match or null; the array finder returns an
 * empty array when nothing matches. getConfigViewModel builds a fresh tree from the current list
 * on each call.
 */
package com.ai.toptea.sysm.cm;

import java.util.ArrayList;
import java.util.List;

/**
 * 配置管理：所有被管对象
 */
public class ConfigManager {
	private List<MoInfo> mos = new ArrayList<MoInfo>();

	public MoInfo findMoById(String id) {
		for (MoInfo mo : mos) {
			if (mo.getId().equals(id)) {
				return mo;
			}
		}
		return null;
	}

	public MoInfo findMoByDn(String dn) {
		for (MoInfo mo : mos) {
			if (dn.equals(mo.getDn())) {
				return mo;
			}
		}
		return null;
	}

	/**
	 * 类型名或继承类型为type的对象
	 */
	public MoInfo[] findMoByTypeExt(String type) {
		List<MoInfo> found = new ArrayList<MoInfo>();
		for (MoInfo mo : mos) {
			if (type.equals(mo.getType().getType()) || type.equals(mo.getType().getInheritType())) {
				found.add(mo);
			}
		}
		return found.toArray(new MoInfo[found.size()]);
	}

	public ConfigViewModel getConfigViewModel() {
		return new ConfigViewModel(mos);
	}

	public List<MoInfo> getMos() {
		return mos;
	}

	public void setMos(List<MoInfo> mos) {
		this.mos = mos;
	}
}
