package com.zalvonix.carclub.net;

/**
 * 网络状态
 */
public interface INetState {
	/**
	 * true when no network is connected
	 */
	boolean isUnavailable();
}
