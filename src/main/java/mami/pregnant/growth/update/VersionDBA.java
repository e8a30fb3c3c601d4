/*
 * Asks the update server whether newer versions exist and turns its reply into UpdateItem lists.
 * checkUpdate(int) sends a GET to the "getversion" endpoint, reads a JSON reply and yields at most
 * one item, always of type "apk". checkUpdate(String) posts an XML request through Requester and
 * parses the XML reply with parseUpdateItemListXml, which can yield several typed items. Most
 * errors are logged and give an empty list; a failed POST or an update-free root element gives
 * null instead, so callers must handle both.
 */
package mami.pregnant.growth.update;

import android.util.Log;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import mami.pregnant.growth.http.HttpRequest;
import mami.pregnant.growth.requester.ReqResult;
import mami.pregnant.growth.requester.Requester;
import mami.pregnant.tools.Convert;
import mami.pregnant.tools.XmlParser;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class VersionDBA {
/**
 * Base address; endpoint names such as "getversion" are appended to it.
 */
private String httpurl="http://update.example/index/";
	
	/**
	 * 检测更新
	 */
	public ArrayList<UpdateItem> checkUpdate(int version){
		ArrayList<UpdateItem> updateItems = new ArrayList<UpdateItem>();
		String msgstr=HttpRequest.sendGet(httpurl+"getversion", "");
		try {
			JSONTokener jsonParser = new JSONTokener(msgstr);
			JSONObject msg=(JSONObject)jsonParser.nextValue();
			// Only the code "S00000" is treated as success; any other code returns an empty list.
			if(msg.getString("code").equals("S00000")){
				JSONObject result=msg.getJSONObject("result");
				if(result!=null){
					// Versions are compared as integers: local 3 against server 5 adds one item,
					// while equal values add none. Name, size, amount and description are left
					// unset.
					if(version<result.getInt("version")){
						UpdateItem updateItem = new UpdateItem();
						updateItem.setID(result.getInt("id"));
						updateItem.setUrl(result.getString("url"));
						updateItem.setVersion(result.getString("version"));
						updateItem.setUpdateTime(result.getString("ctime"));
						updateItem.setInfo(result.getString("intro"));
						updateItem.setType("apk");
						updateItems.add(updateItem);
					}
				}  
			}
		}catch (Exception ex) {
			// A non-JSON reply or a missing key lands here; because add is the last step, the list
			// is then empty.
			Log.e("[VersionDBA]" , "[checkUpdate]json=" + msgstr, ex);
		}
		return updateItems;
	}
	
	/**
	 * 检测更新
	 * @param localVersion 本地版本
	 */
	public ArrayList<UpdateItem> checkUpdate(String localVersion){
		// Asks for updates of every type by sending "all".
		String requestXML = "<?xml version='1.0' encoding='utf-8'?><request  name='app.andriod' method='get'>" +
					"<version>" + localVersion + "</version>" +
					"<type>all</type>" +
				"</request>";
		
		//给服务器发送请求并读取端口返回的数据
		ReqResult result = Requester.getInstance().httpPost(requestXML);
		
		//接收服务器返回的更新版本信息，放入arraylist中，若解析为0个item则表示之服务器端无新版本
		ArrayList<UpdateItem> items = null;
		// Any non-success result returns null rather than an empty list.
		if(result.getCode() == ReqResult.CODE_SUCCESS){
			items = parseUpdateItemListXml(result.getData());
		}
		return items;
	}
	
	public ArrayList<UpdateItem> parseUpdateItemListXml(String xml){
		ArrayList<UpdateItem> updateItems = new ArrayList<UpdateItem>();
		// Null or empty input gives an empty list, not null.
		if(xml == null || "".equals(xml)){
			return updateItems;
		}
		
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// 不展开实体引用
		factory.setExpandEntityReferences(false);
		DocumentBuilder builder;
		try{
			builder = factory.newDocumentBuilder();
			Document doc = builder.parse(new InputSource(new StringReader(xml)));
			Element root = doc.getDocumentElement();
			NodeList nodelist = root.getChildNodes();
			Element ele,ele2;
			// A root element with no child nodes at all returns null, unlike empty input, which
			// returns an empty list.
			if(nodelist != null && nodelist.getLength() > 0){
				UpdateItem updateItem;
				for(int i = 0; i < nodelist.getLength(); i++){
					if(nodelist.item(i).getNodeType() != Node.ELEMENT_NODE){
						continue;//缩进留下的空白文本
					}
					// Each element child of the root is one update; its tag name is not checked.
					ele = (Element) nodelist.item(i);//一个update
					updateItem = new UpdateItem();
					NodeList nodelist2 = ele.getChildNodes();//update下面的item
					
					// An update element with no child nodes is skipped, while one holding only
					// whitespace is added as a blank item.
					if(nodelist2 != null && nodelist2.getLength() > 0){
						for(int j = 0; j < nodelist2.getLength(); j++){
							if(nodelist2.item(j).getNodeType() != Node.ELEMENT_NODE){
								continue;
							}
							ele2 = (Element) nodelist2.item(j);
							// Tag names match case-insensitively, unknown tags are ignored, and a
							// repeated tag overwrites the earlier value.
							if("id".equalsIgnoreCase(ele2.getNodeName())){
								updateItem.setID(Convert.parseInt(XmlParser.getNodeValue(ele2) , -1));
							}
							else if("filename".equalsIgnoreCase(ele2.getNodeName())){
								updateItem.setName(XmlParser.getNodeValue(ele2));
							}else if("type".equalsIgnoreCase(ele2.getNodeName())){
								updateItem.setType(XmlParser.getNodeValue(ele2));
							}else if("url".equalsIgnoreCase(ele2.getNodeName())){
								updateItem.setUrl(XmlParser.getNodeValue(ele2));
							}else if("is_compel".equalsIgnoreCase(ele2.getNodeName())){
								// Force-update is true only when the text is exactly "1".
								updateItem.setIsForce("1".equals(XmlParser.getNodeValue(ele2)));
							}
							else if("update_info".equalsIgnoreCase(ele2.getNodeName())){
								updateItem.setDesc(XmlParser.getNodeValue(ele2));
							}
							else if("intro".equalsIgnoreCase(ele2.getNodeName())){
								updateItem.setInfo(XmlParser.getNodeValue(ele2));
							}
							else if("amount".equalsIgnoreCase(ele2.getNodeName())){
								updateItem.setAmount(Convert.parseInt(XmlParser.getNodeValue(ele2) , 1));
							}
							else if("utime".equalsIgnoreCase(ele2.getNodeName())){
								updateItem.setUpdateTime(XmlParser.getNodeValue(ele2));
							}
							else if("version".equalsIgnoreCase(ele2.getNodeName())){
								updateItem.setVersion(XmlParser.getNodeValue(ele2));
							}
							else if("size".equalsIgnoreCase(ele2.getNodeName())){
								updateItem.setSize(XmlParser.getNodeValue(ele2));
							}
						}
						updateItems.add(updateItem);
					}
				}
			}else{
				return null;
			}
		}catch (Exception e) {
			// A malformed document fails inside parse before any item is built, so the returned
			// list is empty; an exception during the loop keeps the items already added.
			Log.e("[VersionDBA]" , "[parseUpdateItemListXml]xml=" + xml, e);
		}
		
		return updateItems;
	}
	
	
}
