/*
 * 接口服务替身：代替 App 的 API 服务器，供运行和测试使用。
 * 本类只管 HTTP 和 multipart 的收发：POST .../index.php/<接口> 交给 Api 处理，
 * GET /img/、/res/、/article/、/share/ 返回上传的图片、数据图片和网页。
 */
package stubapi;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ApiServer {
	private static final String API_MARK = "index.php/";

	private final HttpServer http;
	private final ExecutorService pool;
	private final Api api = new Api();

	private ApiServer(HttpServer http, ExecutorService pool) {
		this.http = http;
		this.pool = pool;
	}

	/**
	 * 在 127.0.0.1 上启动，port 为 0 时取任一空闲端口
	 */
	public static ApiServer start(int port) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		ExecutorService pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stubapi");
			t.setDaemon(true);
			return t;
		});
		ApiServer server = new ApiServer(http, pool);
		http.createContext("/", server::handle);
		http.setExecutor(pool);
		http.start();
		return server;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + port();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	public static void main(String[] args) throws IOException {
		ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println(server.baseUrl());
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String host = "http://" + (ex.getRequestHeaders().getFirst("Host") != null
					? ex.getRequestHeaders().getFirst("Host") : "127.0.0.1:" + port());
			int mark = path.indexOf(API_MARK);
			if ("POST".equals(ex.getRequestMethod()) && mark >= 0) {
				Map<String, byte[]> parts = parseMultipart(ex.getRequestHeaders().getFirst("Content-Type"),
						readAll(ex.getRequestBody()));
				byte[] pkg = parts.remove("json_package");
				JSONObject req = null;
				try {
					req = pkg == null ? null : JSON.parseObject(new String(pkg, StandardCharsets.UTF_8));
				} catch (RuntimeException e) {
					// 格式错误, 按空请求处理
				}
				JSONObject resp = api.handle(path.substring(mark + API_MARK.length()), req, parts, host);
				send(ex, 200, "application/json;charset=UTF-8",
						JSON.toJSONString(resp, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8));
			} else if ("GET".equals(ex.getRequestMethod())) {
				Object[] file = api.file(path, host);
				if (file == null) {
					send(ex, 404, "text/plain;charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
				} else {
					send(ex, 200, (String) file[0], (byte[]) file[1]);
				}
			} else {
				send(ex, 404, "text/plain;charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain;charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, data.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(data);
		}
	}

	private static byte[] readAll(InputStream is) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = is.read(buf)) > 0) {
			bos.write(buf, 0, n);
		}
		return bos.toByteArray();
	}

	/**
	 * 解析 multipart/form-data：返回 part 名 -> 内容
	 */
	static Map<String, byte[]> parseMultipart(String contentType, byte[] body) {
		Map<String, byte[]> parts = new HashMap<>();
		int b = contentType == null ? -1 : contentType.indexOf("boundary=");
		if (b < 0) {
			return parts;
		}
		String boundary = contentType.substring(b + "boundary=".length()).split(";")[0].trim().replace("\"", "");
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break; // 结束标记
			}
			int next = indexOf(body, delim, start);
			if (next < 0) {
				break;
			}
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headEnd > 0 && headEnd < next) {
				String headers = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
				int n = headers.indexOf("name=\"");
				int end = next - 2; // 去掉内容后的 CRLF
				if (n >= 0 && end >= headEnd + 4) {
					String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
					byte[] data = new byte[end - headEnd - 4];
					System.arraycopy(body, headEnd + 4, data, 0, data.length);
					parts.put(name, data);
				}
			}
			pos = next;
		}
		return parts;
	}

	private static int indexOf(byte[] data, byte[] pat, int from) {
		outer:
		for (int i = from; i <= data.length - pat.length; i++) {
			for (int j = 0; j < pat.length; j++) {
				if (data[i + j] != pat[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

}
