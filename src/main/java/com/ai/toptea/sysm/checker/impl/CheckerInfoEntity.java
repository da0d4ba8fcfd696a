/*
 * Binds a named MultiChecker to one managed object by id. It implements both Checker and
 * CheckerInfo, so CheckerManager can match it on moId and return it as a Checker.
 */
package com.ai.toptea.sysm.checker.impl;

import com.ai.toptea.sysm.checker.Checker;
import com.ai.toptea.sysm.checker.CheckerInfo;
import com.ai.toptea.sysm.checker.MultiChecker;

/**
 * 设在某个对象上的判链
 */
public class CheckerInfoEntity implements Checker, CheckerInfo {
	private String name;
	private String moId;
	private MultiChecker checker;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMoId() {
		return moId;
	}

	public void setMoId(String moId) {
		this.moId = moId;
	}

	public MultiChecker getChecker() {
		return checker;
	}

	public void setChecker(MultiChecker checker) {
		this.checker = checker;
	}
}
