/*
 * Column kind for plain attributes; DataContainer.stat keeps these values as group keys.
 */
package com.ai.toptea.sysm.pm.design;

/**
 * 属性列
 */
public class Attribute extends Item {

	public Attribute(String name) {
		super(name);
	}
}
