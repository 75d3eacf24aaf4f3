/*
 * Sends HTTP requests through one shared, pooled Apache HttpClient and returns the raw result.
 * POST builds a multipart body whose first part holds the request object as JSON, and callers may
 * add further parts through a PartAppender. GET passes the response stream to a RespParser. Both
 * methods first pass the URL through target(), which can swap the scheme and host for a value from
 * a system property. Every failure reaches the caller only as a null return value.
 */
package com.zalvonix.carclub.http;

import com.alibaba.fastjson.JSONObject;
import com.zalvonix.carclub.model.base.AbsEntity;
import com.zalvonix.carclub.model.base.OutHead;
import com.zalvonix.carclub.utils.LoggerUtil;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * HTTP请求提供者
 */
public class HttpProvider {
  private static final Logger LOG = LoggerFactory.getLogger(HttpProvider.class);
  /**
   * The same boundary string goes into both the explicit Content-Type header and the
   * MultipartEntity, so the header matches the delimiters in the body.
   */
  private static final String BOUNDARY = "----HuanCheClub100AndroidClient"; // 分隔符
  /**
   * Used as both the connect timeout and the socket read timeout, 10,000 ms each.
   */
  private static final int SO_TIMEOUT_SHORT = 10 * 1000; // connect timeout
  private static final int SO_BUFFER_SIZE = 8192; // socket buffer size
  private static final String USER_AGENT = "Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9.2) Gecko/20100115 Firefox/3.6";

  /** 设置项（系统属性）：替换所有请求URL的协议和主机，如 http://127.0.0.1:8080；不设置时URL保持原样 */
  public static final String API_BASE = "carclub.api.base";

  /**
   * Built once in the constructor and shared by every call; the thread-safe connection manager
   * lets several executor threads send requests at the same time.
   */
  private final HttpClient httpClient;

  /**
   * maxHostConn caps the connections per route, and the pool total is twice that: 4 gives 4 per
   * host and 8 overall. A request waits up to 1000 ms for a free pooled connection before execute
   * throws.
   */
  public HttpProvider(int maxHostConn) {
    HttpParams params = new BasicHttpParams();

    HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
    HttpProtocolParams.setContentCharset(params, "UTF-8");
    HttpProtocolParams.setUserAgent(params, USER_AGENT);

    HttpConnectionParams.setStaleCheckingEnabled(params, false);
    // Redirects are not followed, so a 3xx reply falls into the non-200 branch and yields null.
    HttpClientParams.setRedirecting(params, false);
    HttpConnectionParams.setTcpNoDelay(params, true);
    HttpProtocolParams.setUseExpectContinue(params, true);

    HttpConnectionParams.setSocketBufferSize(params, SO_BUFFER_SIZE);
    HttpConnectionParams.setConnectionTimeout(params, SO_TIMEOUT_SHORT);
    HttpConnectionParams.setSoTimeout(params, SO_TIMEOUT_SHORT);

    // connections-manager timeout
    ConnManagerParams.setTimeout(params, 1000L);
    // connections per host
    ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(maxHostConn));
    // total connections
    ConnManagerParams.setMaxTotalConnections(params, 2 * maxHostConn);

    SchemeRegistry schemeRegistry = new SchemeRegistry();
    // only support http
    schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
    // Only the http scheme is registered, so executing an https URL throws; the catch-all in post
    // or get turns that into a null result.
    ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, schemeRegistry);

    this.httpClient = new DefaultHttpClient(conMgr, params);

    LoggerUtil.t(LOG, "HttpCient created.");
  }

  /**
   * HTTP POST 请求
   * @param uri 请求URL地址
   * @param req 请求对象
   * @return 返回的响应字符串
   */
  public String post(String uri, AbsEntity<OutHead, ?> req) {
    // Same as the three-argument form with no extra parts.
    return post(uri, req, null);
  }

  /**
   * HTTP POST 请求，暴露多段流的添加接口
   * @param uri 请求URL地址
   * @param req 普通请求对象
   * @param appender 流请求对象
   * @return 返回的响应字符串
   */
  public String post(String uri, AbsEntity<OutHead, ?> req, PartAppender appender) {
    // Stays null on a non-200 status, a null response or any exception, so callers see failure
    // only as null.
    String result = null;
    LoggerUtil.d(LOG, "post(). uri={}", uri);
    try {
      HttpPost post = buildHttpPost(uri, req, appender);

      LoggerUtil.d(LOG, "HttpPost WillBeSend.");
      long start = System.currentTimeMillis();

      HttpResponse httpResp = httpClient.execute(post);

      long cost = System.currentTimeMillis() - start;
      LoggerUtil.d(LOG, "HttpResp DidReceive. cost {} ms", cost);

      if (httpResp != null) {
        if (HttpStatus.SC_OK == httpResp.getStatusLine().getStatusCode()) {
          HttpEntity entity = httpResp.getEntity();
          // Reads the whole body into a string, which also frees the pooled connection.
          result = EntityUtils.toString(entity);
        } else {
          LOG.error("Error! StatusCode:{}", httpResp.getStatusLine().getStatusCode());
          // Consuming the body of an error reply releases the pooled connection so it can be
          // reused.
          httpResp.getEntity().consumeContent();
          result = null;
        }
      }
    }
    catch (UnsupportedEncodingException e) {
      LOG.error("UnsupportedEncodingException in method buildHttpPost()");
    }
    catch (ClientProtocolException e) {
      LOG.error("ClientProtocolException in method HttpClient.execute()");
    }
    catch (Exception e) {
      LOG.error("Some Exception in method loadFromNet()");
      e.printStackTrace();
    }
    return result;
  }

  /**
   * The request object, serialized with fastjson, always becomes the first part, named
   * json_package; any parts from the appender are added after it.
   */
  private HttpPost buildHttpPost(String uri, AbsEntity<OutHead, ?> req, PartAppender appender)
      throws UnsupportedEncodingException {
    HttpPost post = new HttpPost(target(uri));
    post.addHeader("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);

    MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE,
        BOUNDARY, Charset.forName("UTF-8"));

    // 增加Json Part
    LoggerUtil.d(LOG, "buildHttpPost add part: json_package");
    reqEntity.addPart("json_package", new StringBody(JSONObject.toJSONString(req), "application/json",
        Charset.forName("UTF-8")));

    if (appender != null) {
      appender.addMoreParts(reqEntity);
    }
    post.setEntity(reqEntity);
    return post;
  }

  /**
   * HTTP GET 请求
   * @param url 请求URL地址
   * @param parser 解析器
   * @return 返回的对象
   */
  public <T> T get(String url, RespParser<T> parser) {
    // Returns null when url or parser is null, on a non-200 status, on an I/O failure, or when the
    // parser throws. Parser exceptions are caught on their own so the stream is still closed
    // afterwards.
    T result = null;
    LoggerUtil.d(LOG, "get(). url={}", url);
    if (url != null && parser != null) {
      try {
        HttpGet get = new HttpGet(target(url));

        LoggerUtil.d(LOG, "HttpGet WillBeSend.");
        long start = System.currentTimeMillis();

        HttpResponse httpResp = httpClient.execute(get);

        long cost = System.currentTimeMillis() - start;
        LoggerUtil.d(LOG, "HttpResp DidReceive. cost {} ms", cost);

        if (httpResp == null) {
          LOG.error("error! NULL response for url={}", url);
        }
        else if (HttpStatus.SC_OK == httpResp.getStatusLine().getStatusCode()) {
          HttpEntity entity = httpResp.getEntity();
          InputStream is = entity.getContent();
          try {
            result = parser.parse(is);
          } catch (Exception e) {
            LOG.error("error! unparsable response for url={}", url, e);
          }
          // Closing the content stream after parsing hands the connection back to the pool.
          is.close();
        } else {
          LOG.error("Error! StatusCode:{}", httpResp.getStatusLine().getStatusCode());
          httpResp.getEntity().consumeContent();
          result = null;
        }
      }
      catch (UnsupportedEncodingException e) {
        LOG.error("UnsupportedEncodingException in building HttpGet");
      }
      catch (ClientProtocolException e) {
        LOG.error("ClientProtocolException in method HttpClient.execute()");
      }
      catch (Exception e) {
        LOG.error("Some Exception in method get() url:{}", url);
        e.printStackTrace();
      }
    } else {
      LOG.warn("error! NULL params for get(). url={}", url);
    }
    return result;
  }

  /**
   * 按设置项替换URL的协议和主机
   */
  static String target(String url) {
    String base = System.getProperty(API_BASE);
    if (base == null || !url.startsWith("http://")) {
      return url;
    }
    // The search for '/' starts at index 7 to skip the scheme. For a URL with host h and path
    // /a/b, it finds index 8 and returns the base followed by /a/b. A URL with no path after the
    // host returns the base alone.
    int path = url.indexOf('/', "http://".length());
    return base + (path < 0 ? "" : url.substring(path));
  }

}
