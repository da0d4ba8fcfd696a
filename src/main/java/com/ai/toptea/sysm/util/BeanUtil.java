/*
 * Static helpers that close resources without letting close failures escape, and that turn dot
 * paths into slash paths.
 */
package com.ai.toptea.sysm.util;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BeanUtil {
	private static Log logger = LogFactory.getLog(BeanUtil.class);

	/**
	 * 依次关闭语句和连接，跳过null，关闭失败只记日志
	 */
	public static void closeResource(AutoCloseable... resources) {
		for (AutoCloseable resource : resources) {
			if (resource != null) {
				try {
					// A failure is logged and the loop goes on, so later resources are still
					// closed.
					resource.close();
				} catch (Exception e) {
					logger.error("关闭资源失败", e);
				}
			}
		}
	}

	/**
	 * 点分路径转为树路径，如root.host1转为root/host1
	 */
	public static String getIdbyDotId(String dotId) {
		// Every dot is replaced, not just the first.
		return dotId.replace('.', '/');
	}
}
