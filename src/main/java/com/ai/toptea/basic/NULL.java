package com.ai.toptea.basic;

/**
 * 空类型，仅用作泛型参数，如OperationResult&lt;NULL&gt;
 */
public class NULL {

}
