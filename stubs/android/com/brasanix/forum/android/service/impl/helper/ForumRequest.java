// Stand-in for the forum SDK: its HTTP helper, posting to the server stand-in at the server-address setting.
package com.brasanix.forum.android.service.impl.helper;

import android.content.Context;

import com.brasanix.forum.android.db.SharedPreferencesDB;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class ForumRequest {

	public static final String CONNECTION_FAIL = "connection_fail";
	private static final String CONNECTION_FAIL_JSON = "{\"rs\":0,\"errcode\":\"" + CONNECTION_FAIL + "\"}";
	private static final int TIMEOUT = 15000;

	/** The server address setting, ending in "/". */
	public static String getBaseUrl(Context context) {
		return context.getResources().getString(context.getResources()
				.getIdentifier("mc_gallery_server_url", "string", context.getPackageName()));
	}

	/**
	 * POSTs the params, with forumKey, accessToken and accessSecret, form-urlencoded to the base
	 * address + path. Returns the answer's body, or a connection_fail answer; never null.
	 */
	public static String post(Context context, String path, Map<String, String> params) {
		SharedPreferencesDB db = SharedPreferencesDB.getInstance(context);
		Map<String, String> all = new LinkedHashMap<String, String>();
		all.put("forumKey", db.getForumKey());
		all.put("accessToken", db.getAccessToken());
		all.put("accessSecret", db.getAccessSecret());
		if (params != null) {
			all.putAll(params);
		}
		HttpURLConnection conn = null;
		try {
			byte[] body = encode(all).getBytes("UTF-8");
			conn = (HttpURLConnection) new URL(getBaseUrl(context) + path).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
			if (in == null) {
				return CONNECTION_FAIL_JSON;
			}
			return new String(readAll(in), "UTF-8");
		} catch (IOException e) {
			return CONNECTION_FAIL_JSON;
		} catch (RuntimeException e) {
			return CONNECTION_FAIL_JSON;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Posts and turns the answer into the SDK's write result: null on success, else a
	 * non-empty error code.
	 */
	public static String postForResult(Context context, String path, Map<String, String> params) {
		String code = BaseJsonHelper.formJsonRS(post(context, path, params));
		return code.length() == 0 ? null : code;
	}

	/** GETs url into dest; false when the answer is not 200 or the transfer fails. */
	public static boolean download(String url, File dest) {
		if (url == null || url.length() == 0) {
			return false;
		}
		HttpURLConnection conn = null;
		File part = new File(dest.getPath() + "." + Thread.currentThread().getId() + ".part");
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(part);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			return part.renameTo(dest);
		} catch (IOException e) {
			return false;
		} catch (RuntimeException e) {
			return false;
		} finally {
			part.delete();
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String encode(Map<String, String> params) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (e.getValue() == null) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(e.getValue(), "UTF-8"));
		}
		return sb.toString();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
			return bos.toByteArray();
		} finally {
			in.close();
		}
	}
}
