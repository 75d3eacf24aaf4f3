/*
 * Thin wrappers over an SLF4J Logger that log only when both BuildConfig.DEBUG and the logger's
 * level allow it.
 */
package com.zalvonix.carclub.utils;

import com.zalvonix.carclub.BuildConfig;

import org.slf4j.Logger;

/**
 * 日志工具: 只在调试版本中输出 trace/debug/info 级别的日志
 */
public class LoggerUtil {

	public static void t(Logger log, String format, Object... args) {
		// The level check comes after DEBUG, so release builds never reach the logger at all.
		if (BuildConfig.DEBUG && log.isTraceEnabled()) {
			log.trace(format, args);
		}
	}

	public static void d(Logger log, String format, Object... args) {
		if (BuildConfig.DEBUG && log.isDebugEnabled()) {
			log.debug(format, args);
		}
	}

	public static void i(Logger log, String format, Object... args) {
		if (BuildConfig.DEBUG && log.isInfoEnabled()) {
			log.info(format, args);
		}
	}
}
