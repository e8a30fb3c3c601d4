/*
 * A lazily created single instance that sends XML requests through one HttpProcessor and wraps
 * each reply in a ReqResult.
 */
package mami.pregnant.growth.requester;

import mami.pregnant.growth.SesameApp;

/**
 * 请求发送器
 */
public class Requester {
	/** 全局静态实例 */
	private static Requester requester;

	/** 获取Requester的静态实例 */
	public static Requester getInstance() {
		if (requester == null) {
			requester = new Requester();
		}
		return requester;
	}

	/** Http请求处理器 */
	private HttpProcessor httpProcessor;

	// ==============================================================================
	// 类方法
	// ==============================================================================
	/** 私有的初始化函数 */
	private Requester() {
		httpProcessor = new HttpProcessor();
	}

	// ==============================================================================
	// 请求方法
	// ==============================================================================

	/** HTTP请求数据并解析返回值 */
	public ReqResult httpPost(String reqXml) {
		// A null reply from doRequest yields a CODE_FAIL result carrying the network-failure
		// message.
		ReqResult result = new ReqResult(httpProcessor.doRequest(reqXml));
		// On a login-required code, a background thread waits two seconds and then calls
		// SesameApp.isLogin; the result is returned at once without waiting for that thread.
		if (result.getCode() == ReqResult.CODE_NEED_LOGIN) {
			new Thread() {
				public void run() {
					try {
						Thread.sleep(2 * 1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					SesameApp.isLogin();
				}
			}.start();
		}
		return result;
	}
}
