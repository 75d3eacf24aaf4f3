/*
 * Turns an HTTP GET response stream into a typed result.
 */
package com.zalvonix.carclub.http;

import java.io.InputStream;

/**
 * Response解析器
 */
public interface RespParser<T> {
  T parse(InputStream is);
}
