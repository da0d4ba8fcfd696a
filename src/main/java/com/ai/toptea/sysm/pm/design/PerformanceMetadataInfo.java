/*
 * Pairs a performance's name with its caption. These pairs are built from a raw list of
 * PerformanceMetadata, optionally keeping only the NUMBER store type. Each element is cast, so the
 * list must hold only PerformanceMetadata or its subclasses, or a ClassCastException is thrown.
 * List order is kept in the result.
 */
package com.ai.toptea.sysm.pm.design;

import java.util.ArrayList;
import java.util.List;

import com.ai.toptea.sysm.cm.PerformanceMetadata;

/**
 * 性能的名称和标题
 */
public class PerformanceMetadataInfo {
	private String name;
	private String caption;

	public PerformanceMetadataInfo(String name, String caption) {
		this.name = name;
		this.caption = caption;
	}

	/**
	 * @param numberOnly 为true时只取数值型性能
	 */
	public static PerformanceMetadataInfo[] getPerformanceType(List perfs, boolean numberOnly) {
		List<PerformanceMetadataInfo> infos = new ArrayList<PerformanceMetadataInfo>();
		for (Object o : perfs) {
			PerformanceMetadata perf = (PerformanceMetadata) o;
			if (!numberOnly || PerformanceMetadata.NUMBER.equals(perf.getStoreType())) {
				infos.add(new PerformanceMetadataInfo(perf.getName(), perf.getCaption()));
			}
		}
		return infos.toArray(new PerformanceMetadataInfo[infos.size()]);
	}

	public String getName() {
		return name;
	}

	public String getCaption() {
		return caption;
	}
}
