package com.ai.toptea.sysm.checker;

/**
 * 判链
 */
public interface Checker {

}
