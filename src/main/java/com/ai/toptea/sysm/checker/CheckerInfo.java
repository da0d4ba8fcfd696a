/*
 * Exposes a checker's name; CheckerInfoEntity implements it together with Checker.
 */
package com.ai.toptea.sysm.checker;

/**
 * 判链信息
 */
public interface CheckerInfo {

	String getName();
}
