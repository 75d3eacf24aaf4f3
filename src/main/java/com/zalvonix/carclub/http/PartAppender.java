/*
 * Hook that lets a caller add extra parts to a multipart POST.
 */
package com.zalvonix.carclub.http;

import org.apache.http.entity.mime.MultipartEntity;

/**
 * 允许用户请求添加多个part字段
 */
public interface PartAppender {
  void addMoreParts(MultipartEntity reqEntity);
}
