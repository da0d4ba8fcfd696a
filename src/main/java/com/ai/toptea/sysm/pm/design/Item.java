/*
 * Base column of analysis data, with a fixed name, a caption that defaults to the name, and a
 * value class. DataModel overwrites the caption and the class.
 */
package com.ai.toptea.sysm.pm.design;

/**
 * 分析数据的一列：名称、标题（未设时为名称）和值的类型
 */
public class Item {
	private String name;
	private String caption;
	private Class valueClass;

	public Item(String name) {
		this.name = name;
		this.caption = name;
	}

	public String getName() {
		return name;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public Class getValueClass() {
		return valueClass;
	}

	public void setValueClass(Class valueClass) {
		this.valueClass = valueClass;
	}
}
