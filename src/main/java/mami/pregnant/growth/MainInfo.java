/*
 * Shows up to eight forum posts in fixed text slots and opens the tapped one in MainLookInfo. Each
 * resume, and each keyword search, runs MyTask_Update. That task posts the keyword to the
 * getmessage endpoint off the UI thread. It hands the reply to getinfo, which fills al and
 * mapinfo, and then to setUi, which writes al into the slots and remaps mapinfo to match what is
 * shown. Slots are found through the keys "t1" to "t8" in map, and clicks find their post through
 * the same keys in mapinfo.
 */
package mami.pregnant.growth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mami.pregnant.growth.http.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MainInfo extends Activity{

	private TextView t1,t2,t3,t4,t5,t6,t7,t8;
	private LinearLayout liTitle,liTitleLookfor,liLayoutListT2;
	/**
	 * Posts kept from the last successful fetch, in the order getinfo met them. It is null until
	 * then, and setUi treats null as no posts.
	 */
	public ArrayList<infos> al;
	/**
	 * Maps each slot key ("t1".."t8") to the post shown there. setUi rewrites it so that a click
	 * opens what its slot displays.
	 */
	private Map<String, infos> mapinfo;
	private String httpurl = "http://board.example/index/";
	private EditText MyNotes;
    private Intent intent;
    private Bundle bundle = new Bundle();// 传递Bundle对象，用来启动别的窗口.
    private String strKeyword = "";//搜索关键字
	private MyTask_Update myTask_Update;
	private boolean bRunning=false,bFinish=false;
	/**
	 * True until the first resume has executed myTask_Update.
	 */
	private boolean bFirst=true;
	private LinearLayout liBack;
	/**
	 * Maps each slot key to its TextView. Its size of 8 caps how many posts getinfo keeps and
	 * setUi draws.
	 */
	private Map<String,TextView> map;
	

    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maininfo);
		this.t1 = (TextView) this.findViewById(R.id.t1);
		this.t2 = (TextView) this.findViewById(R.id.t2);
		this.t3 = (TextView) this.findViewById(R.id.t3);
		this.t4 = (TextView) this.findViewById(R.id.t4);
		this.t5 = (TextView) this.findViewById(R.id.t5);
		this.t6 = (TextView) this.findViewById(R.id.t6);
		this.t7 = (TextView) this.findViewById(R.id.t7);
		this.t8 = (TextView) this.findViewById(R.id.t8);
		this.liTitle = (LinearLayout) this.findViewById(R.id.liTitle);
		this.liTitleLookfor = (LinearLayout) this.findViewById(R.id.liTitleLookfor);
		this.liLayoutListT2 = (LinearLayout) this.findViewById(R.id.liLayoutListT2);
		this.liBack = (LinearLayout) this.findViewById(R.id.liBack);
		this.liBack.setOnClickListener(new liListener());
		this.MyNotes = (EditText) this.findViewById(R.id.MyNotes);
		this.liTitleLookfor.setVisibility(View.GONE);
		this.myTask_Update = new MyTask_Update();
		// One intent is reused for every opened post. putExtras in OpenActivity merges into it,
		// replacing the previous "myinfos" extra each time.
		intent = new Intent();
		intent.setClass(this,MainLookInfo.class);
		map = new HashMap<String,TextView>();
		map.put("t1", t1);
		map.put("t2", t2);
		map.put("t3", t3);
		map.put("t4", t4);
		map.put("t5", t5);
		map.put("t6", t6);
		map.put("t7", t7);
		map.put("t8", t8);
		// initView and setClickListener read map and the t fields, so they must come after the
		// puts above.
		initView();
		setClickListener();
	}
    private void initView(){
		// Walks the keys t1 to t8, clearing and hiding each slot, so a shorter result leaves no
		// stale post visible.
		for(int i=1;i<(map.size()+1);i++){
			try {
				TextView tv = map.get("t"+i);
				tv.setText("");
				tv.setVisibility(View.GONE);
			} catch (Exception e) {
			}
		}
    }
	/**
	 * Reads the fetched posts into al and mapinfo, keeping at most one per slot (eight slots via
	 * map). Items are read from the end of the result array backwards, so the last entry fills slot
	 * "t8", the next "t7", and so on. Entries with blank message_info are skipped and use no slot.
	 * On a non-success code or a JSON error, al and mapinfo keep their previous contents.
	 */
	private void getinfo(String msgstr) {
		try {
			JSONTokener jsonParser = new JSONTokener(msgstr);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			String rcode = person.getString("code");
			if (rcode.equals("S00000")) {
				JSONArray data = person.getJSONArray("result");
				mapinfo = new HashMap<String, infos>();
				int tvcount = map.size();
				al = new ArrayList<infos>();
				for (int i = (data.length() - 1); i > -1; i--) {
					JSONObject info = data.getJSONObject(i);
					if(!info.getString("message_info").trim().equals("")){
						infos myinfos = new infos();
						myinfos.message_id = info.getString("message_id");
						myinfos.user_id = info.getString("user_id");
						myinfos.message_info = info.getString("message_info");
						myinfos.ctime = info.getString("ctime");
						try {
							myinfos.praise = (info.getString("praise").trim().equals(""))?"0":info.getString("praise").trim();
							myinfos.reply = (info.getString("reply_count").trim().equals(""))?"0":info.getString("reply_count").trim();					
						} catch (Exception e) {
							myinfos.praise = "0";
							myinfos.reply = "0";
						}
						mapinfo.put("t"+tvcount,  myinfos);
						al.add(myinfos);
						tvcount--;
						if(tvcount==0){break;}
					}
				}
			}
		} catch (JSONException e) {
		}
	}

	private void setUi(){
		initView();
		if((al != null)&&(al.size()>0)){
			// Slots fill from the highest used key downward. With 3 posts, al[0] goes to t3, al[1]
			// to t2 and al[2] to t1, while t4 to t8 stay hidden. getinfo keyed them from t8, so
			// mapinfo is rewritten below to match.
			int tvcount = map.size();
			if(al.size()<tvcount){tvcount = al.size();}
			
			if((al != null)&&(al.size()>0)){
				for (int i = 0; i < al.size(); i++) {
					try {
						infos myinfos = al.get(i);
						TextView tv = map.get("t"+tvcount);
						mapinfo.put("t"+tvcount, myinfos);//点击时打开显示在该位置的帖子
						String message = myinfos.message_info;
						// Text over 33 chars is cut to its first 33 plus "...": a 40-char message
						// shows 33 chars and "...". Shorter text gets an extra newline instead.
						if(message.length()>33){
							message = myinfos.message_info.substring(0, 33)+"...";
						}else{
							message = myinfos.message_info+"\n";
						}
						// The slot shows the time, the message, then the praise and reply counts,
						// separated by blank lines and fixed runs of spaces.
						tv.setText("      发表于"+myinfos.ctime+"\n\n      "+message+"\n\n                                                       "+myinfos.praise+"                 "+myinfos.reply);
						tv.setVisibility(View.VISIBLE);
						tvcount--;
						if(tvcount==0){break;}
					} catch (Exception e) {
					}
				}
			}
		}else{
			// Also shown when the first reply fetched isn't a success, since al is then still
			// null.
			Toast.makeText(MainInfo.this, "没有帖子！", Toast.LENGTH_SHORT).show();
		}

	}
	private void OpenActivity(String tv){
		// A GONE view takes no clicks, and setUi maps each slot it makes visible, so only slots
		// with a post reach here.
		infos myinfos = mapinfo.get(tv);
        bundle = new Bundle();
        bundle.putSerializable("myinfos", myinfos);
		this.intent.putExtras(bundle);
		this.intent.setClass(this,MainLookInfo.class);
		startActivity(this.intent);
	}
	private void setClickListener(){
        t1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OpenActivity("t1");
			}
		});
        t2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OpenActivity("t2");
			}
		});
        
        t3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OpenActivity("t3");
			}
		});
        t4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OpenActivity("t4");
			}
		});
        t5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OpenActivity("t5");
			}
		});
        t6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OpenActivity("t6");
			}
		});
        t7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OpenActivity("t7");
			}
		});
        t8.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OpenActivity("t8");
			}
		});
	}
	public void afterTextChanged(Editable s) {
		
	}
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
    public void btnCancleClick(View view){
    	// Hands the starting intent back with RESULT_OK and closes.
    	this.setResult(RESULT_OK,this.getIntent());
    	this.finish();
    }
    public void btnSearchClick(View view){
    	this.liTitle.setVisibility(View.GONE);
    	this.liLayoutListT2.setVisibility(View.GONE);
    	this.liTitleLookfor.setVisibility(View.VISIBLE);
    }
	//搜索关键字
    public void btnLookforClick(View view){
		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		//隐藏软键盘
		imm.hideSoftInputFromWindow(this.MyNotes.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		// The trimmed text is kept in strKeyword for the task to URL-encode. onResume clears it
		// again.
		this.strKeyword = this.MyNotes.getText().toString().trim();
    	this.liTitle.setVisibility(View.VISIBLE);
    	this.liLayoutListT2.setVisibility(View.VISIBLE);
    	this.liTitleLookfor.setVisibility(View.GONE);
		Toast.makeText(this, "正在获取更新...", Toast.LENGTH_SHORT).show();
		// Fetches off the UI thread and redraws on it, as every load does.
		new MyTask_Update().execute();
    }
    public void btnSetClick(View view){
    	Intent intent = new Intent();
	    // this.bundle is empty until a post has been opened; after that it holds the bundle of the
	    // last opened post.
	    intent.putExtras(this.bundle);// 通过intent传递Bundle的数据给下一个Activity
    	intent.setClass(this,MamiSet.class);
    	startActivity(intent);
    }
    public void btnnewClick(View view){
    	Intent intent = new Intent();
    	
        Bundle bundle = new Bundle();//传递Bundle对象，用来启动别的窗口.
        // No "myinfos" extra is sent, so MainNewInfo leaves mid empty and posts a new message
        // rather than a reply.
        bundle.putString("mid", "");
	    intent.putExtras(bundle);// 通过intent传递Bundle的数据给下一个Activity
    	intent.setClass(this,MainNewInfo.class);
    	startActivity(intent);
    }
    @Override
    public void onResume() {
        super.onResume();
    	Toast.makeText(this, "正在获取更新...", Toast.LENGTH_SHORT).show();
    	// Clearing the keyword means every return to this screen fetches without the last search.
    	strKeyword="";
    	// An AsyncTask can be executed only once, so only the first resume uses this one. Later
    	// resumes fetch through a new one.
    	if(bFirst){
    		bFirst = false;
			myTask_Update.execute();
    	}else{
    		new MyTask_Update().execute();
    	}
    	MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
    	MobclickAgent.onPause(this);
    }
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event finishes the activity; repeats from a held key fall through to
		// super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			this.setResult(RESULT_OK,this.getIntent());
			this.finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Fetches the posts off the UI thread. publishProgress then hands the reply to
	 * onProgressUpdate, which reads it and redraws on the UI thread, where al, mapinfo and the views
	 * may be touched.
	 */
	private class MyTask_Update extends AsyncTask<String, String, String>{
		@Override
		protected void onPreExecute() {
		}
		@Override
		protected String doInBackground(String... value) {
			bRunning = true;
			try{
				// t is 60*60*24*100 = 8,640,000, and it is sent as stime.
				int t = 60 * 60 * 24 * 100;
				// If encoding or the request throws, nothing is published and the slots keep their
				// old content.
				publishProgress(HttpRequest.sendPost(httpurl + "getmessage", "stime=" + t + "&keyword=" + URLEncoder.encode(strKeyword, "UTF-8")));
			}catch(Exception e){
				
			}
			return null;
		}
		@Override
		protected void onProgressUpdate(String... replies) {
			// getinfo must run before setUi so that the new al is drawn.
			getinfo(replies[0]);
	    	setUi();
		}
        @Override  
        protected void onPostExecute(String result) {  
        }  
        @Override  
        protected void onCancelled() {  
        }
	}
	class liListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// Closes without setting a result, unlike btnCancleClick.
			MainInfo.this.finish();
		}
		
	}
}
