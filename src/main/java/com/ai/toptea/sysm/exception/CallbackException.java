package com.ai.toptea.sysm.exception;

/**
 * 回调中抛出的异常
 */
public class CallbackException extends RuntimeException {

}
