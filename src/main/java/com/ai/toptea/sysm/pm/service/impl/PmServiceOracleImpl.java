package com.ai.toptea.sysm.pm.service.impl;

/**
 * 性能持久化服务Oracle实现类
 *
 */
public class PmServiceOracleImpl extends PmServiceImpl {

}
