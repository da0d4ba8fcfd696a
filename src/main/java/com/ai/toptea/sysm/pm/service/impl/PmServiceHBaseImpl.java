package com.ai.toptea.sysm.pm.service.impl;

import com.ai.toptea.sysm.pm.PerformanceInfo;
import com.ai.toptea.sysm.util.Callback;

import org.apache.commons.lang.ArrayUtils;

public class PmServiceHBaseImpl extends PmServiceImpl {
	
	@Override
	protected int fetchPerfFromDB(int cycle, String moId, long _beginTime, long _endTime, int currentPage, int pageSize, boolean desc, Callback callback) {
		logger.debug("fetchPerformance from HBase, moId:" + moId + ", _beginTime:" + _beginTime + ", _endTime:" + _endTime + ", currentPage:" + currentPage + 
				 ", pageSize:" + pageSize + ", cycle:" + cycle);
		
		PerformanceInfo[] perfs = pm.fetchPerformance(moId, _beginTime, _endTime);
		int total = 0;
		if(perfs != null && perfs.length>0) {
			total = perfs.length;
			if(desc) {
				ArrayUtils.reverse(perfs);
			}
			// Paging is done in memory over the whole fetched array; currentPage starts at 1, so
			// page 2 with pageSize 10 covers indexes 10 to 19; pageSize 0 means no paging.
			int start = (currentPage-1) * pageSize;
			int end = pageSize == 0 ? total : start + pageSize;
			for(int i=start; i<total && i<end; i++) {
				callback.call(perfs[i]);
			}
		}
		// The full record count is returned, not the page size, so callers can count pages.
		return total;
	}

}
