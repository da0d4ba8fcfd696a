/*
 * One-method interface that maps an Object to an Object.
 */
package com.ai.toptea.sysm.util;

/**
 * 回调接口
 */
public interface Callback {

	Object call(Object value);
}
