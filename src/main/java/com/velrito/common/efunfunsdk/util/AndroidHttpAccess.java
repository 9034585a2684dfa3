/*
 * Static helpers send blocking HTTP requests through the Apache HttpClient bundled with Android.
 * Each call builds its own DefaultHttpClient with 10-second connect and read timeouts, runs one
 * request, and shuts the connection manager down in a finally block, so no client or connection is
 * shared between calls. A 200 reply yields the body as a String, or as a decoded Bitmap for
 * getPicture. Any other status is logged and leaves the result null. A thrown exception yields
 * REQUEST_FAILED from the string methods and null from getPicture. eregi_replace is a separate
 * regex helper that makes no network call.
 */
package com.velrito.common.efunfunsdk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class AndroidHttpAccess
{
	private static final String tag = AndroidHttpAccess.class.getSimpleName();

	/**
	 * Connection-establishment timeout in milliseconds: 10 * 1000 = 10000 ms, applied to every
	 * client built here.
	 */
	private static final int timeoutConnection = 10 * 1000;

	/**
	 * Socket read timeout (SO_TIMEOUT) in milliseconds, the longest wait for data once connected;
	 * also 10000 ms.
	 */
	private static final int timeoutSocket = 10 * 1000;

	/**
	 * Returned by the string methods when a request is refused up front or throws; a non-200
	 * status returns null instead.
	 */
	private static final String REQUEST_FAILED = "";

	/**
	 * 以http post请求服务端
	 * 
	 * @param url
	 *            请求地址
	 * @param bodyParams
	 *            参数表
	 * @return 服务端返回的数据
	 */
	public static String httpPost(String url, Map<String, String> bodyParams)
	{
		String strResult = null;

		// A null parameter map ends the call before any client is made; an empty map still sends a
		// POST with an empty form body.
		if (bodyParams == null) {
			strResult = REQUEST_FAILED;
		} else {
			DefaultHttpClient httpclient = null;
			try
			{								
				HttpPost httpRequest = new HttpPost(url);
				HttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
				HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// Each map entry becomes one form field, in the order the map's key set iterates,
				// so a HashMap gives no fixed field order.
				Iterator<String> bodyitr = bodyParams.keySet().iterator();
				while (bodyitr.hasNext()) {
					String key = bodyitr.next();
					params.add(new BasicNameValuePair(key, bodyParams.get(key)));
				}
				// Fields are encoded as application/x-www-form-urlencoded in UTF-8, e.g. {a=1, b=x
				// y} becomes a=1&b=x+y.
				httpRequest.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));

				httpclient = new DefaultHttpClient(httpParameters);
				HttpResponse httpResponse = httpclient.execute(httpRequest);
				// Only status 200 reads the body; every other code, including other 2xx codes, is
				// logged and leaves strResult null.
				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {					
					strResult = EntityUtils.toString(httpResponse.getEntity());					
				} else {					
					VelritoLog.e(tag, "Error Response: " + httpResponse.getStatusLine().toString());
				}
			} catch (Exception e)
			{
				// Catches failures from building the request, connecting, timing out or reading
				// the body, e.g. a malformed url.
				strResult = REQUEST_FAILED;				
				VelritoLog.e(tag, "Exception: " + e.getLocalizedMessage());
			} finally {
				if (httpclient != null) {
					// Runs on success and failure alike, closing this call's connection, since the
					// client is never reused.
					httpclient.getConnectionManager().shutdown();
				}
			}
		}

		return strResult;
	}

	/**
	 * 以http post请求服务端
	 * 
	 * @param url
	 *            请求地址
	 * @param headerParams
	 *            请求头参数表
	 * @param bodyParams
	 *            请求内容参数表
	 * @return 服务端返回的数据
	 */
	public static String httpPost(String url, Map<String, String> headerParams, Map<String, String> bodyParams)
	{
		String strResult = null;
		// Start time for the elapsed-time log written once the request completes or fails.
		long start = System.currentTimeMillis();

		// The request is refused only when both maps are null; either one alone is enough to send
		// it.
		if (headerParams == null && bodyParams == null) {
			strResult = REQUEST_FAILED;
		} else {
			DefaultHttpClient httpclient = null;
			try
			{				
				
				HttpPost httpRequest = new HttpPost(url);

				HttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
				HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

				if (headerParams != null) {
					Iterator<String> itr = headerParams.keySet().iterator();
					while (itr.hasNext()) {
						String key = itr.next();
						// Each entry is added as one request header with its map value.
						httpRequest.addHeader(key, headerParams.get(key));
					}
				}

				// With bodyParams null the POST carries no entity, only the headers.
				if (bodyParams != null) {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					Iterator<String> bodyitr = bodyParams.keySet().iterator();
					while (bodyitr.hasNext()) {
						String key = bodyitr.next();
						params.add(new BasicNameValuePair(key, bodyParams.get(key)));
					}
					httpRequest.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
				}

				httpclient = new DefaultHttpClient(httpParameters);
				HttpResponse httpResponse = httpclient.execute(httpRequest);
				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {					
					strResult = EntityUtils.toString(httpResponse.getEntity());					
				} else {					
					VelritoLog.e(tag, "Error Response: " + httpResponse.getStatusLine().toString());
				}
			} catch (Exception e)
			{
				strResult = REQUEST_FAILED;				
				VelritoLog.e(tag, "Exception: " + e.getLocalizedMessage());
			} finally {
				if (httpclient != null) {
					httpclient.getConnectionManager().shutdown();
				}
			}
			// Runs after the finally block, so the elapsed milliseconds are logged on success,
			// error status and exception alike.
			long end = System.currentTimeMillis();
			VelritoLog.i(tag, "request time: " + (end - start));
		}

		return strResult;
	}

	/**
	 * 以http get请求服务端
	 * 
	 * @param url
	 *            请求地址
	 * @return 服务端返回的数据
	 */
	public static String httpGet(String url)
	{
		String strResult = null;
		DefaultHttpClient httpclient = null;

		try {						
			// The url must already carry any query string; this method adds no parameters.
			HttpGet httpRequest = new HttpGet(url);
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			httpclient = new DefaultHttpClient(httpParameters);
			HttpResponse httpResponse = httpclient.execute(httpRequest);

			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				strResult = EntityUtils.toString(httpResponse.getEntity());
			} else {
				VelritoLog.e(tag, "Error Response: " + httpResponse.getStatusLine().toString());
			}
		} catch (Exception e)
		{
			strResult = REQUEST_FAILED;
			VelritoLog.e(tag, "Exception: " + e.getLocalizedMessage());
		} finally {
			if (httpclient != null) {
				httpclient.getConnectionManager().shutdown();
			}
		}

		return strResult;
	}

	public static Bitmap getPicture(String url)
	{
		Bitmap bitmap = null;
		DefaultHttpClient httpclient = null;

		try
		{
			HttpGet httpRequest = new HttpGet(url);
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			httpclient = new DefaultHttpClient(httpParameters);
			HttpResponse httpResponse = httpclient.execute(httpRequest);

			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// The stream is decoded inside the try, before the finally block shuts the
				// connection down; decodeStream returns null for data it cannot read as an image,
				// so a 200 reply can still give null.
				bitmap = BitmapFactory.decodeStream(httpResponse.getEntity().getContent());
			} else {
				VelritoLog.e(tag, "Error Response: " + httpResponse.getStatusLine().toString());
			}
		} catch (Exception e)
		{
			// There is no REQUEST_FAILED here: any failure returns null.
			VelritoLog.e(tag, e.getMessage());
		} finally {
			if (httpclient != null) {
				httpclient.getConnectionManager().shutdown();
			}
		}

		return bitmap;
	}

	public static String eregi_replace(String strFrom, String strTo, String strTarget)
	{
		// strFrom is used as a regular expression, not literal text, and the (?i) flag makes it
		// case-insensitive; strTo follows replaceAll rules, so $1 refers to a captured group.
		String strPattern = "(?i)" + strFrom;
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(strTarget);
		// With no match the input is returned unchanged; otherwise every match is replaced, e.g.
		// ("abc", "x", "ABCabc") returns "xx".
		if (m.find()) {
			return strTarget.replaceAll(strPattern, strTo);
		} else {
			return strTarget;
		}
	}
}
