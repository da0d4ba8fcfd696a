/*
 * Holds every checker entity and filters them by managed-object id. The matches are returned typed
 * as Checker, so callers must cast back to read a match's name or settings.
 */
package com.ai.toptea.sysm.checker;

import java.util.ArrayList;
import java.util.List;

import com.ai.toptea.sysm.checker.impl.CheckerInfoEntity;

/**
 * 判链管理
 */
public class CheckerManager {
	private List<CheckerInfoEntity> checkers = new ArrayList<CheckerInfoEntity>();

	/**
	 * 设在该对象上的判链，没有时为空数组
	 */
	public Checker[] findMoEffectiveChecker(String moId) {
		List<Checker> found = new ArrayList<Checker>();
		for (CheckerInfoEntity checker : checkers) {
			if (checker.getMoId().equals(moId)) {
				found.add(checker);
			}
		}
		return found.toArray(new Checker[found.size()]);
	}

	public void setCheckers(List<CheckerInfoEntity> checkers) {
		this.checkers = checkers;
	}
}
