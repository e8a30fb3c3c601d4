/*
 * Fetches an RSS feed on a background thread and shows its items. RssTask downloads the text with
 * HttpRequest.sendGet in doInBackground, and parse turns it into one map per item element, keyed
 * by title, link and pubDate. onPostExecute runs on the main thread. A null list means the fetch
 * or parse failed and shows a toast; otherwise the list is bound to a two-line row layout, and a
 * tap opens that item's link.
 */
package mami.pregnant.growth;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import mami.pregnant.growth.http.HttpRequest;
import mami.pregnant.tools.XmlParser;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The items of an RSS 2.0 feed; a tap opens an item's link.
 */
public class RssList extends Activity {
	/**
	 * The feed address, fetched with an empty second argument to sendGet.
	 */
	private String rssurl = "http://rss.example/rss.xml";
	private ListView itemlist;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.rsslist);
		itemlist = (ListView) findViewById(R.id.itemlist);
		findViewById(R.id.liBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The task keeps the download off the main thread.
		new RssTask().execute();
	}

	/** The feed's items as title, link and pubDate; null when the feed can't be parsed. */
	private ArrayList<HashMap<String, String>> parse(String xml) {
		try {
			// Items are collected wherever they sit in the document, in document order. Any
			// exception, including the one new StringReader throws for a null string, ends in the
			// catch and gives null.
			NodeList items = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(xml))).getElementsByTagName("item");
			// A feed with no items gives an empty list rather than null, so it shows as an empty
			// list with no toast.
			ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
			for (int i = 0; i < items.getLength(); i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				// Every map gets all three keys, each holding what XmlParser.getNodeValue returns
				// for that tag.
				for (String tag : new String[] { "title", "link", "pubDate" }) {
					map.put(tag, XmlParser.getNodeValue((Element) items.item(i), tag));
				}
				list.add(map);
			}
			return list;
		} catch (Exception e) {
			return null;
		}
	}

	private class RssTask extends AsyncTask<String, Integer, ArrayList<HashMap<String, String>>> {
		@Override
		protected ArrayList<HashMap<String, String>> doInBackground(String... value) {
			return parse(HttpRequest.sendGet(rssurl, ""));
		}

		@Override
		protected void onPostExecute(final ArrayList<HashMap<String, String>> list) {
			if (list == null) {
				Toast.makeText(RssList.this, "获取RSS失败，请检查网络！", Toast.LENGTH_SHORT).show();
				return;
			}
			// Each row shows the title in text1 and pubDate in text2; the link is kept in the map
			// only for the tap.
			itemlist.setAdapter(new SimpleAdapter(RssList.this, list, android.R.layout.simple_list_item_2,
					new String[] { "title", "pubDate" }, new int[] { android.R.id.text1, android.R.id.text2 }));
			itemlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(list.get(position).get("link"))));
				}
			});
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
