/*
 * Sends an XML request as a form POST to one fixed server endpoint and returns the response body.
 * The XML goes in the "request" field alongside "android=1". A 200 reply is read as UTF-8 text;
 * any other status or any exception gives null, so callers treat null as failure.
 */
package mami.pregnant.growth.requester;

import android.util.Log;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * HTTP信息交互基础处理器
 */
public class HttpProcessor {

	/** 发送数据请求 */
	public String doRequest(String xmlData) {

		String result = null;
		HttpPost httpRequest = null;
		try {
			// 设置HTTP协议不使用KeepAlive
			System.setProperty("http.keepAlive", "false");
			// 设置HTTP连接参数
			HttpParams httpParams = new BasicHttpParams();
			// 设置连接超时和Socket超时,单位毫秒
			HttpConnectionParams.setConnectionTimeout(httpParams, 30 * 1000);
			HttpConnectionParams.setSoTimeout(httpParams, 30 * 1000);
			DefaultHttpClient httpclient = new DefaultHttpClient(httpParams);
			String httpURL = "http://www.app-server.example/";
			// 创建HttpPost对象
			HttpPost httpPost = new HttpPost(httpURL + "api/mobile");
			httpRequest = httpPost;

			// 设置请求的参数
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The XML is percent-encoded here and encoded again by the form entity, so the server
			// receives it encoded twice.
			params.add(new BasicNameValuePair("request", URLEncoder.encode(xmlData)));
			params.add(new BasicNameValuePair("android", "1"));

			httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			params.clear();
			// 通过客户端和HTTP POST参数对象向服务器发送请求，并得到服务器的返回资源赋值给HttpResponse对象
			HttpResponse httpResponse = httpclient.execute(httpPost);
			// 判断是否发送成功，200为成功，其他数字为错误
			int code = httpResponse.getStatusLine().getStatusCode();
			if (code == 200) {
				result = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
			} else {
				Log.i("httpPost", "Error Response: " + httpResponse.getStatusLine().toString());
				// This return still runs the finally block, which aborts the request.
				return null;
			}
		} catch (HttpHostConnectException e) {
			Log.i("httpPost", "HttpHostConnectException: " + e.toString());
			e.printStackTrace();
			result = null;
		} catch (ClientProtocolException e) {
			Log.i("httpPost", "ClientProtocolException: " + e.toString());
			e.printStackTrace();
			result = null;
		} catch (IOException e) {
			Log.i("httpPost", "IOException: " + e.toString());
			e.printStackTrace();
			result = null;
		} catch (Exception e) {
			Log.i("httpPost", "exception: " + e.toString());
			e.printStackTrace();
			result = null;
		} finally {
			// Aborting releases the connection even when the body was not read; errors from it are
			// ignored.
			if (httpRequest != null) {
				try {
					httpRequest.abort();
				} catch (Exception ignore) {
				}
			}
		}
		return result;
	}
}
