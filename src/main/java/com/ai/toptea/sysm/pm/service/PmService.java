/*
 * Service contract in which each method takes one JSON text; all but getPerfInfo wrap their answer
 * in an OperationResult, and updatePerformance returns no data.
 */
package com.ai.toptea.sysm.pm.service;

import com.ai.toptea.basic.NULL;
import com.ai.toptea.basic.OperationResult;

/**
 * 性能查询服务对外接口，参数为JSON文本
 */
public interface PmService {

	OperationResult<String> fetchPerfSnap(String sParam);

	OperationResult<String> fetchPerfSnaps(String sParam);

	OperationResult<String> fetchPerformance(String sParam);

	OperationResult<String> fetchPerfList(String sParam);

	String getPerfInfo(String sParam);

	OperationResult<String> analysePerformance(String sParam);

	OperationResult<NULL> updatePerformance(String inputJson);
}
