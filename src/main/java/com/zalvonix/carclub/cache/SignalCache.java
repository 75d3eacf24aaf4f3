package com.zalvonix.carclub.cache;

/**
 * 单元缓存
 */
public interface SignalCache extends AbsCache<String> {
  /**
   * 读取缓存
   *
   * @param filename cache key
   * @param maxTimeMs 缓存最大存活时间
   */
  String get(String filename, long maxTimeMs);
}
