/*
 * Sends GET and form POST requests through HttpURLConnection, resolving relative paths against
 * school_rooturl. One CookieManager is shared by all calls. Every public method funnels into
 * execute, which returns the body text only for status 200 and null otherwise. The JSON helpers
 * turn that text into a JSONObject or null, so callers must treat null as failure.
 */
package com.dk.mp.core.util.http;

import android.content.Context;

import com.dk.mp.core.entity.Result;
import com.dk.mp.core.sqlite.CoreSharedPreferencesHelper;
import com.dk.mp.core.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * HTTP请求。完整地址原样请求；相对地址（如"login"、"/logout"）请求所选学校的服务器（school_rooturl）。
 * 会话cookie在请求之间保留，直到clearCookies()。
 */
public class HttpClientUtil {
	/**
	 * One store for the whole process, shared by every calling thread. Cookies set by a response
	 * are sent on later requests to matching URIs until clearCookies.
	 */
	private static final CookieManager COOKIES = new CookieManager();

	private static String getUrl(Context context, String url) {
		if (url.startsWith("http://") || url.startsWith("https://")) {
			return url;
		}
		String root = new CoreSharedPreferencesHelper(context).getValue("school_rooturl");
		return root + (url.startsWith("/") ? url.substring(1) : url);
	}

	/** 返回响应内容，失败时返回null */
	public static String httpGet(Context context, String url) {
		return execute(getUrl(context, url), null);
	}

	public static Result httpPost(Context context, String url, Map<String, String> map) {
		Result result = new Result();
		result.setJson(getJsonByPost(context, url, map));
		return result;
	}

	public static JSONObject getJsonByGet(Context context, String url) {
		return toJson(httpGet(context, url));
	}

	public static JSONObject getJsonByPost(Context context, String url, Map<String, String> map) {
		StringBuilder body = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : map.entrySet()) {
				// Pairs are joined with &, in the map's iteration order; a null value becomes key=
				// with nothing after it.
				body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(e.getValue() == null ? "" : URLEncoder.encode(e.getValue(), "UTF-8"));
			}
		} catch (Exception e) {
			// On an encoding error the body built so far is still sent.
			Logger.error("参数编码失败", e);
		}
		return toJson(execute(getUrl(context, url), body.toString()));
	}

	public static void clearCookies() {
		COOKIES.getCookieStore().removeAll();
	}

	/** GET，body不为null时POST表单 */
	private static String execute(String url, String body) {
		try {
			URI uri = URI.create(url);
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// 10 s to connect and 20 s per read; a timeout lands in the catch and returns null.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			// Stored cookies for this URI go in as request headers before the body is written,
			// because headers cannot be changed after that.
			for (Map.Entry<String, List<String>> e : COOKIES.get(uri, conn.getRequestProperties()).entrySet()) {
				for (String value : e.getValue()) {
					conn.addRequestProperty(e.getKey(), value);
				}
			}
			// Any non-null body, even an empty one, turns on output and so makes this a POST.
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
				try (OutputStream out = conn.getOutputStream()) {
					out.write(body.getBytes("UTF-8"));
				}
			}
			int status = conn.getResponseCode();
			// Set-Cookie headers are stored whatever the status, not only for 200.
			COOKIES.put(uri, conn.getHeaderFields());
			if (status == 200) {
				try (InputStream in = conn.getInputStream()) {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buf = new byte[4096];
					// Reads 4096-byte chunks until the end of the stream, then decodes the whole
					// body as UTF-8.
					for (int n; (n = in.read(buf)) != -1;) {
						out.write(buf, 0, n);
					}
					return out.toString("UTF-8");
				}
			}
			Logger.info("请求失败 " + url + " " + status);
		} catch (Exception e) {
			Logger.error("请求失败 " + url, e);
		}
		return null;
	}

	private static JSONObject toJson(String text) {
		try {
			// Text that is not a JSON object, such as a JSON array or an HTML error page, gives
			// null.
			return text == null ? null : new JSONObject(text);
		} catch (Exception e) {
			Logger.error("不是JSON: " + text, e);
			return null;
		}
	}
}
