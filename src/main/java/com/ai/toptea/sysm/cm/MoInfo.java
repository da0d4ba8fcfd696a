/*
 * Managed object with an id, a caption, a dn, a MetadataInfo type, an optional parent, and a
 * storage setting where 0 means the type's setting applies.
 */
package com.ai.toptea.sysm.cm;

/**
 * 被管对象
 */
public class MoInfo {
	private String id;
	private String caption;
	private String dn;
	private MetadataInfo type;
	private MoInfo parent;
	private int maxStoreTime;

	/**
	 * 从顶层到本对象的id，以.连接
	 */
	public String getDotPath() {
		// Recurses up the parent chain, so root with child host1 gives root.host1. Parents must
		// not form a cycle, or the recursion never ends.
		return parent == null ? id : parent.getDotPath() + "." + id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getDn() {
		return dn;
	}

	public void setDn(String dn) {
		this.dn = dn;
	}

	public MetadataInfo getType() {
		return type;
	}

	public void setType(MetadataInfo type) {
		this.type = type;
	}

	public MoInfo getParent() {
		return parent;
	}

	public void setParent(MoInfo parent) {
		this.parent = parent;
	}

	public int getMaxStoreTime() {
		return maxStoreTime;
	}

	public void setMaxStoreTime(int maxStoreTime) {
		this.maxStoreTime = maxStoreTime;
	}
}
