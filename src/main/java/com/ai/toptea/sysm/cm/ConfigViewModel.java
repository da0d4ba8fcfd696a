/*
 * Swing tree model of managed objects, built once from a list, with node lookup by a
 * slash-separated id path.
 */
package com.ai.toptea.sysm.cm;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.tree.DefaultTreeModel;

/**
 * 对象树：根节点下每个对象一个节点，挂在其父对象的节点下
 */
public class ConfigViewModel extends DefaultTreeModel {

	public ConfigViewModel(List<MoInfo> mos) {
		super(new ConfigTreeNode(null));
		// All nodes are created first, so a parent listed after its child is still found. Objects
		// whose parent is null, or missing from the list, are placed under the root.
		Map<MoInfo, ConfigTreeNode> nodes = new HashMap<MoInfo, ConfigTreeNode>();
		for (MoInfo mo : mos) {
			nodes.put(mo, new ConfigTreeNode(mo));
		}
		for (MoInfo mo : mos) {
			ConfigTreeNode parent = nodes.get(mo.getParent());
			(parent == null ? (ConfigTreeNode) getRoot() : parent).add(nodes.get(mo));
		}
	}

	/**
	 * 按id路径（如root/host1）查找节点，不存在时返回null
	 */
	public ConfigTreeNode getNodeByPath(String path) {
		ConfigTreeNode node = (ConfigTreeNode) getRoot();
		for (String id : path.split("/")) {
			ConfigTreeNode next = null;
			for (int i = 0; i < node.getChildCount(); i++) {
				ConfigTreeNode child = (ConfigTreeNode) node.getChildAt(i);
				// If two children share an id, the last one wins, because the loop does not stop
				// at the first match.
				if (((MoInfo) child.getUserObject()).getId().equals(id)) {
					next = child;
				}
			}
			if (next == null) {
				return null;
			}
			node = next;
		}
		return node;
	}

	/**
	 * 没有性能的类型是目录
	 */
	public boolean isDirectory(MetadataInfo type) {
		return type.getPerformances().isEmpty();
	}
}
