/*
 * Swing tree node whose user object is a MoInfo, or null for the root.
 */
package com.ai.toptea.sysm.cm;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * 对象树节点，用户对象为MoInfo
 */
public class ConfigTreeNode extends DefaultMutableTreeNode {

	public ConfigTreeNode(MoInfo mo) {
		super(mo);
	}
}
