/*
 * Holds the outcome of a server call as a numeric code, a message and a data string. These are set
 * directly or parsed from the server's XML reply. The byte-array path first handles a null reply
 * and a one-byte reply, then decodes UTF-8 and reuses the XML parsing. Fields start as CODE_FAIL
 * with an empty message and empty data, so a reply that cannot be parsed leaves a failure result.
 */
package mami.pregnant.growth.requester;

import android.util.Log;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import mami.pregnant.tools.XmlParser;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * 返回处理过的万能结果
 */
public class ReqResult {
	/** 调试TAG */
	public static final String TAG = "ReqResult";
	/** 处理结果-成功 */
	public static final int CODE_SUCCESS = 0;
	/** 处理结果-需要登录 */
	public static final int CODE_NEED_LOGIN = -100;
	/** 处理结果-失败 */
	public static final int CODE_FAIL = -1;
	/** 处理结果-连接失败 */
	public static final int CODE_FAIL_CONNECT = -500;

	/** 返回码 */
	private int code = CODE_FAIL;
	/** 返回值和返回消息 */
	private String data = "", msg = "";

	/** 创建空结果 */
	public ReqResult() {

	}

	/** 以返回码和返回值创建结果 */
	public ReqResult(int code, String data) {
		this.code = code;
		this.data = data;
	}

	/** 从xml文本中获取返回内容 */
	public ReqResult(String xmlStr) {
		parseXml(xmlStr);
	}

	/** 从二进制文本中获取返回内容 */
	public ReqResult(byte[] bytResult) {
		parseBytes(bytResult);
	}

	/** 设置返回码 */
	public void setCode(int code) {
		this.code = code;
	}

	/** 获取返回码 */
	public int getCode() {
		return this.code;
	}

	/** 设置返回提示 */
	public void setMsg(String msg) {
		this.msg = msg;
	}

	/** 获取返回提示 */
	public String getMsg() {
		return this.msg;
	}

	/** 设置返回值 */
	public void setData(String data) {
		this.data = data;
	}

	/** 获取返回值 */
	public String getData() {
		return this.data;
	}

	/** 从XML文本中读取返回内容 */
	private void parseXml(String xml) {
		if (xml != null && !"".equals(xml)) {
			try {
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				// 禁止DOCTYPE声明，防止外部实体注入
				try {
					// If the parser lacks this feature, the exception is ignored and parsing
					// continues without it.
					dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				} catch (ParserConfigurationException ignore) {
				}
				DocumentBuilder db = dbf.newDocumentBuilder();
				StringReader input = new StringReader(xml);
				Document doc = db.parse(new InputSource(input));

				// A missing code element makes this throw, and the catch below logs it and leaves
				// the code unchanged.
				String temp = doc.getElementsByTagName("code").item(0).getFirstChild().getNodeValue();
				// Code text starting with "S" counts as success, e.g. "S0001"; anything else
				// becomes CODE_FAIL.
				if (temp == null || "".equals(temp) || temp.startsWith("S") == false) {
					this.code = CODE_FAIL;
				} else {
					this.code = CODE_SUCCESS;
				}

				NodeList nodelist = doc.getElementsByTagName("msg");
				if (nodelist.getLength() > 0 && nodelist.item(0).getFirstChild() != null) {
					this.msg = nodelist.item(0).getFirstChild().getNodeValue();
				}
				nodelist = doc.getElementsByTagName("data");
				if (nodelist.getLength() > 0 && nodelist.item(0).getFirstChild() != null) {
					// When the first child is not plain text, such as a nested element or CDATA
					// section, the raw XML and the tag name go to XmlParser instead.
					if (nodelist.item(0).getFirstChild().getNodeType() != Node.TEXT_NODE) {
						this.data = XmlParser.getNodeContent(xml, "data");
					} else {
						this.data = nodelist.item(0).getFirstChild().getNodeValue();
					}
				}
			} catch (Exception e) {
				Log.e(TAG, "[parseXML]xml=" + xml, e);
			}
		} else {
			// Null or empty text means no reply arrived; the code keeps its previous value.
			this.msg = "网络连接失败, 请检查数据连接是否可用.";
		}
	}

	/** 从二进制文本中读取返回内容 */
	private void parseBytes(byte[] byteData) {
		if (byteData == null) {
			this.code = CODE_FAIL_CONNECT;
			this.msg = "网络连接失败, 请检查数据连接是否可用.";
		} else if (byteData.length == 1) {
			this.code = CODE_FAIL;
			this.msg = "Http请求失败";
		} else {
			String xml = null;
			try {
				xml = new String(byteData, "utf-8");
			} catch (UnsupportedEncodingException e) {
				xml = new String(byteData);
			}
			parseXml(xml);
		}
	}

	@Override
	public String toString() {
		// Data is cut to its first 100 characters to keep log output short.
		return "responseCode:[" + code + "]\n" + "responseMsg:[" + msg + "]\n" + "responseData:[" + (data.length() > 100 ? data.substring(0, 100) : data)
				+ "]";
	}
}
