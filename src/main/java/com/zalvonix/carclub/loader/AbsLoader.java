/*
 * Base for loaders. At construction it takes the application-wide HTTP provider, executor and UI
 * handler from the app singleton. Subclasses send network work to the executor and deliver results
 * through the handler.
 */
package com.zalvonix.carclub.loader;

import android.os.Handler;

import com.zalvonix.carclub.HcbApp;
import com.zalvonix.carclub.http.HttpProvider;

import java.util.concurrent.ExecutorService;

/**
 * 业务Loader抽象类
 */
public abstract class AbsLoader {
  protected final HcbApp app;
  protected final HttpProvider httpProvider;
  protected final ExecutorService exeService; // 注意：一定是放在子线程执行的
  protected final Handler uiHandler; // 注意：一定是请求在UI线程返回的

  protected AbsLoader() {
    app = HcbApp.getSelf();
    httpProvider = app.getHttpProvider();
    exeService   = app.getExecutorService();
    uiHandler    = app.getHandler(); // ensure in UI Thread
  }

}
