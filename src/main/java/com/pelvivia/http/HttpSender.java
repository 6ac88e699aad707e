/*
 * Sends statistics data to a server as form-encoded POST requests and returns the response body as
 * a string, which is empty when nothing was read. openPostConnection prepares each POST.
 * postInstallInfo sends device info that resolveUseInfo builds or reloads, and records in the
 * default shared preferences whether the server accepted it. postSelfDefineLog and postLogData
 * send caller data with an Md5Util signature; postLogData first calls fetchSessionId so the
 * session text joins the signed text. Failures during the send step are printed and swallowed
 * rather than thrown.
 */
package com.pelvivia.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.pelvivia.util.Logger;
import com.pelvivia.util.Md5Util;
import com.pelvivia.util.NetworkUtil;
import com.pelvivia.util.SharedPrefsUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HttpSender {

	private static String TAG = "HttpRequestUtil";
	private static HttpSender instance;

	/**
	 * Each call builds a new HttpSender and overwrites the static field, so callers get a fresh
	 * instance every time; the class holds no other state.
	 */
	public static HttpSender getInstance() {
		instance = new HttpSender();
		return instance;
	}

	private HttpSender() {

	}

	/**
	 * 打开HttpLink
	 */
	private HttpURLConnection openPostConnection(String httpurl) {
		// Returns null for an empty URL; if opening or configuring throws, the exception is
		// printed and conn is returned as it stands, null or partly configured. Callers treat null
		// as a reason to return an empty body.
		HttpURLConnection conn = null;
		if (TextUtils.isEmpty(httpurl)) {
			return null;
		}
		try {

			URL url = new URL(httpurl);
			// 打开和url之间的连接
			conn = (HttpURLConnection) url.openConnection();
			// 请求方式为POST
			conn.setRequestMethod("POST");
			// post方式不能使用缓存
			conn.setDoOutput(true);
			// Output is enabled above so the senders can call getOutputStream; input is enabled so
			// they can read the reply afterwards.
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Charset", "UTF-8");
			// 设置连接超时时间
			conn.setConnectTimeout(15000);
			// 设置请求头的客户类型
			conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return conn;
	}

	/**
	 * 获取HttpSession
	 */
	public String fetchSessionId(String httpurl) {

		// An empty string is returned for an empty URL, a missing header map, any exception, or a
		// Set-Cookie entry lacking either value.
		if (TextUtils.isEmpty(httpurl)) {

			return "";
		}
		StringBuilder sessionIdBuilder = new StringBuilder();
		HttpURLConnection conn = null;
		try {
			URL url = new URL(httpurl);

			conn = (HttpURLConnection) url.openConnection();
			// 请求方式为get
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Charset", "UTF-8");
			// 设置连接超时时间
			conn.setConnectTimeout(15000);
			// 设置请求头的客户类型
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			// getHeaderFields sends the GET implicitly; only response headers are used and no body
			// is read.
			Map<String, List<String>> headerFieldsMap = conn.getHeaderFields();
			if (headerFieldsMap == null) {
				return "";
			}
			// 取到所有的Cookie值
			for (Map.Entry<String, List<String>> entry : headerFieldsMap
					.entrySet()) {
				// Only the first entry whose key equals Set-Cookie exactly is examined; the loop
				// breaks after it whether or not values were found.
				if ("Set-Cookie".equals(entry.getKey())) {
					List<String> cookies = entry.getValue();
					String _k = "";
					String _v = "";
					if (cookies != null) {
						for (String c : cookies) {
							// _k takes the text after the first '=' of the last cookie containing
							// key; e.g. cookie key=abc gives abc.
							if (c.contains("key")) {
								_k = c.substring(c.indexOf("=") + 1);
							}
							// contains("") is true for every string, so _v ends as the text after
							// the first '=' of the last cookie, possibly the same one that set _k;
							// a cookie with no '=' gives the whole string, since indexOf returns
							// -1.
							_v = c.contains("") ? c.substring(c.indexOf("=") + 1): _v;
						}
					}
					// The result is _k then _v with no separator, only when both are non-empty;
					// e.g. a single cookie key=abc gives abcabc.
					if (!TextUtils.isEmpty(_k) && !TextUtils.isEmpty(_v)) {
						sessionIdBuilder.append(_k);
						sessionIdBuilder.append(_v);
					}
					break;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		Logger.debug("TJStatistics", "sessionId length: " + sessionIdBuilder.length());
		return sessionIdBuilder.toString();
	}

	/**
	 * 停用统计首次启动信息
	 * 
	 * @param httpUrl
	 *            http上传路径
	 * @param context
	 *            上下文
	 * @return 上传结果
	 */
	public String postInstallInfo(String httpUrl, Context context) throws Exception{
		// Null, not an empty string, is returned when context is missing or the URL is empty;
		// later early exits return an empty string.
		if ((context == null) || (TextUtils.isEmpty(httpUrl))) {
			return null;
		}
		SharedPreferences pref = SharedPrefsUtil.getDefaultPrefs(context);
		// Saved data and sign are passed on so resolveUseInfo can reuse them instead of rebuilding
		// them.
		String useInfoData = pref.getString("app_use_info_data", "");
		String useInfoSing = pref.getString("app_use_info_sign", "");
		SharedPreferences.Editor prefEditor = pref.edit();

		// resolveUseInfo returns URL-encoded values and saves the raw pair to preferences before
		// any request is made, so the pair persists even if the POST fails.
		String[] appUseInfo = resolveUseInfo(context, useInfoData, useInfoSing);
		StringBuilder installResponse = new StringBuilder();
		HttpURLConnection conn = openPostConnection(httpUrl);

		// A null from resolveUseInfo means no device info, so no request is sent.
		if ((conn == null) || (appUseInfo == null)) {
			return installResponse.toString();
		}
		BufferedReader reader = null;
		try {
			OutputStream outputStream = conn.getOutputStream();
			StringBuilder sb = new StringBuilder();
			// The values are already URL-encoded by resolveUseInfo, so each goes out encoded
			// twice; e.g. a Base64 '+' becomes %2B, then %252B.
			sb.append("data=").append(URLEncoder.encode(appUseInfo[0],"utf-8"));
			sb.append("&").append("sign=").append(URLEncoder.encode(appUseInfo[1],"utf-8"));
			// getBytes uses the default charset, but the body is all ASCII after URL-encoding, so
			// the bytes do not depend on it.
			outputStream.write((sb.toString()).getBytes());
			outputStream.flush();
			outputStream.close();
			Logger.debug("TJStatistics", "httpPostInstallApp response code: "
					+ conn.getResponseCode());
			// The sent flag and the body both depend on HTTP 200; any other code leaves the flag
			// unchanged and returns an empty string.
			if (conn.getResponseCode() == 200) {

				reader = new BufferedReader(new InputStreamReader(
						conn.getInputStream()));
				String line;
				while ((line = reader.readLine()) != null) {
					installResponse.append(line);
				}
				Logger.debug("TJStatistics", "httpPostInstallApp response : "+ installResponse);
				JSONObject responseJson;
				try {
					responseJson = new JSONObject(installResponse.toString());
					if (responseJson.optBoolean("status", false)) {// 停用统计 安装应用
						// 1表示已经发送
						prefEditor.putString("app_use_info_send", "1");
					} else {
						// 发送失败
						prefEditor.putString("app_use_info_send", "0");
					}
				} catch (Exception e) {
					// A body that is not valid JSON counts as a failed send.
					prefEditor.putString("app_use_info_send", "0");
					e.printStackTrace();
				}
				// apply, available from API 9, saves in the background; commit is the blocking
				// call used on older versions.
				if (Build.VERSION.SDK_INT >= 9) {
					prefEditor.apply();
				} else {
					prefEditor.commit();
				}

			}
		} catch (Exception e) {
			// The body read before the failure, if any, is still returned.
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return installResponse.toString();
	}

	/**
	 * 自定义事件log发送功能
	 * 
	 * @param httpUrl
	 *            上传路径
	 * @param data
	 *            上传信息
	 * @param projectId
	 *            项目id
	 * @return 服务器返回值
	 */
	public String postSelfDefineLog(String httpUrl, String data, String projectId) throws Exception {

		// A null connection, from an empty URL or a failed open, gives an empty result.
		StringBuilder uploadEventResponse = new StringBuilder();
		HttpURLConnection conn = openPostConnection(httpUrl);
		if (conn == null) {
			return uploadEventResponse.toString();
		}
		BufferedReader reader = null;
		try {
			// The signature covers the raw data, before any encoding.
			String sign = Md5Util.md5(data);
			String dataEncoder = URLEncoder.encode(data, "utf-8");


			OutputStream outputStream = conn.getOutputStream();
			StringBuilder sb = new StringBuilder();
			sb.append("project=").append(URLEncoder.encode(projectId));
			// data was URL-encoded into dataEncoder and is encoded again here, so it goes out
			// encoded twice; e.g. a space becomes + and then %2B.
			sb.append("&").append("data=").append(URLEncoder.encode(dataEncoder));
			sb.append("&").append("sign=").append(URLEncoder.encode(sign));
			outputStream.write((sb.toString()).getBytes());
			outputStream.flush();
			outputStream.close();
			Logger.debug("self_define_log", "response code: "
					+ conn.getResponseCode());
			// Only a 200 response body is collected; other codes give an empty string.
			if (conn.getResponseCode() == 200) {
				reader = new BufferedReader(new InputStreamReader(
						conn.getInputStream()));
				String line;
				while ((line = reader.readLine()) != null) {
					uploadEventResponse.append(line);
				}
				Logger.debug("self_define_log", "response : "
						+ uploadEventResponse);
			}
		} catch (Exception e) {
			// Failures are printed and swallowed despite the throws clause.
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return uploadEventResponse.toString();
	}

	/**
	 * 日志发送
	 * 
	 * @param httpSessionUrl
	 *            获取session的路径
	 * @param httpUrl
	 *            上传路径
	 * @param data
	 *            上传信息
	 * @param projectId
	 *            项目id
	 * @return 服务器返回值
	 */
	public String postLogData(String httpSessionUrl, String httpUrl, String data,
			String projectId) throws Exception {
		StringBuilder uploadEventResponse = new StringBuilder();
		HttpURLConnection conn = openPostConnection(httpUrl);
		if (conn == null) {
			return uploadEventResponse.toString();
		}
		BufferedReader reader = null;
		try {
			// The session text comes from a separate GET before the POST body is written; an empty
			// result still enters the signature.
			String sessionId = fetchSessionId(httpSessionUrl);
			// The signature covers data with the session text appended; e.g. data ab and session
			// xy sign abxy. The session itself is not sent.
			String sign = Md5Util.md5(data + sessionId);
			String dataEncoder = URLEncoder.encode(data, "utf-8");

			OutputStream outputStream = conn.getOutputStream();
			StringBuilder sb = new StringBuilder();
			sb.append("project=").append(URLEncoder.encode(projectId));
			// As in postSelfDefineLog, data goes out encoded twice while the signature covers the
			// raw text.
			sb.append("&").append("data=").append(URLEncoder.encode(dataEncoder));
			sb.append("&").append("sign=").append(URLEncoder.encode(sign));
			outputStream.write((sb.toString()).getBytes());
			outputStream.flush();
			outputStream.close();
			Logger.debug("TJStatistics", "response code: " + conn.getResponseCode());
			if (conn.getResponseCode() == 200) {
				reader = new BufferedReader(new InputStreamReader(
						conn.getInputStream()));
				String line;
				while ((line = reader.readLine()) != null) {
					uploadEventResponse.append(line);
				}
				Logger.debug("TJStatistics", "response : " + uploadEventResponse);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return uploadEventResponse.toString();
	}

	/**
	 * 处理上传信息的加密
	 * 
	 * @param context
	 *            上下文
	 * @param useInfoData
	 *            app使用信息
	 * @param useInfoSign
	 *            app使用信息加密标记
	 */
	public String[] resolveUseInfo(Context context, String useInfoData,
                                   String useInfoSign) {
		// If an exception is thrown before a slot is set, that slot stays null, yet the array is
		// still returned rather than null.
		String[] appUseInfo = new String[2];
		try {
			String useInfo;
			// Both saved values must be non-empty to be reused; if either is missing, both are
			// rebuilt from the same device info, so data and sign stay a matching pair.
			if ((TextUtils.isEmpty(useInfoData) || TextUtils
					.isEmpty(useInfoSign))) {
				useInfo = NetworkUtil.getDeviceInfo(context);
				if (useInfo == null) {
					// Null here tells postInstallInfo to skip the request.
					return null;
				}
				// The sign is the hash of the plain device info and the data is its Base64 text,
				// so both come from the same string.
				useInfoSign = Md5Util.md5(useInfo + "");
				useInfoData = new String(Base64.encode(useInfo.getBytes(), 2));
			}

			// The returned values are URL-encoded, while the saved ones below stay unencoded, so
			// the next call can reuse and encode them afresh.
			appUseInfo[0] = URLEncoder.encode(useInfoData, "utf-8");
			appUseInfo[1] = URLEncoder.encode(useInfoSign, "utf-8");

			// 保存加密后的信息和加密标记
			SharedPreferences pref = SharedPrefsUtil.getDefaultPrefs(context);
			SharedPreferences.Editor prefEditor = pref.edit();
			prefEditor.putString("app_use_info_data", useInfoData);
			prefEditor.putString("app_use_info_sign", useInfoSign);
			if (Build.VERSION.SDK_INT >= 9) {
				prefEditor.apply();
			} else {
				prefEditor.commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return appUseInfo;

	}


}
