/*
 * Shows one post, passed in as the "myinfos" extra, with its praise and reply counts, and lists
 * its replies below. Each resume fetches the replies from getreply on a new thread and posts the
 * text to the UI thread. There setAda parses it into al through getinfo and then binds or
 * refreshes NewsListAdapter, which holds that same list. Liking runs gaveGood on its own thread
 * and reports back through mHandler. Replying opens MainNewInfo with the post, and sharing sends
 * the text through the system chooser.
 */
package mami.pregnant.growth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mami.pregnant.growth.http.HttpRequest;
import mami.pregnant.tools.Convert;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MainLookInfo extends Activity {
	private TextView tv,MygoodNum,MyHuifuNum;
	private infos myinfos;
	private String httpurl = "http://board.example/index/";
	/**
	 * Built with the activity on the UI thread, so runnables posted to it from worker threads run
	 * there.
	 */
	Handler mHandler = new Handler();
    private Bundle bundle = new Bundle();// 传递Bundle对象，用来启动别的窗口.
    private ListView listNotes;
    private NewsListAdapter adapter;
    /**
     * The adapter gets this same list object, so a refill by getinfo followed by
     * notifyDataSetChanged updates the rows.
     */
    public ArrayList<infos> al = new ArrayList<infos>();
    private Map<String, infos> mapinfo;
	private LinearLayout liBack;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.mainlookinfo);
		this.tv = (TextView)this.findViewById(R.id.MyNotes);
		this.MygoodNum = (TextView)this.findViewById(R.id.MygoodNum);
		this.MyHuifuNum = (TextView)this.findViewById(R.id.MyHuifuNum);
		this.liBack = (LinearLayout) this.findViewById(R.id.liBack);
		this.liBack.setOnClickListener(new liListener());
		this.listNotes = (ListView)this.findViewById(R.id.listNotes);
		
		// Requires extras containing "myinfos": the two counts below are read even when the null
		// check fails.
		this.bundle = this.getIntent().getExtras();
		this.myinfos = (infos)this.bundle.getSerializable("myinfos");
		if(this.myinfos!=null){
	        this.tv.setText(this.myinfos.ctime+"\n"+this.myinfos.message_info);
		}
        this.MygoodNum.setText(this.myinfos.praise);
        this.MyHuifuNum.setText(this.myinfos.reply);
	}
	class liListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			MainLookInfo.this.finish();
		}
		
	}

	public void afterTextChanged(Editable s) {
		
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
	public void btnGoodClick(View view){
		// 在后台线程中点赞，界面的改动都交回mHandler
		new Thread(){
			@Override
			public void run() {
				gaveGood();
			}
		}.start();
	}
	public void btnHuifuClick(View view){

    	Intent intent = new Intent();
    	
        Bundle bundle = new Bundle();//传递Bundle对象，用来启动别的窗口.
        // Passing the post makes MainNewInfo send the text as a reply to its message_id.
        bundle.putSerializable("myinfos", this.myinfos);
	    intent.putExtras(bundle);// 通过intent传递Bundle的数据给下一个Activity
    	intent.setClass(this,MainNewInfo.class);
    	startActivity(intent);
	}
	public void btnShareClick(View view){
        Intent intent=new Intent(Intent.ACTION_SEND);  
        intent.setType("text/plain"); // 纯文本  
        intent.putExtra(Intent.EXTRA_SUBJECT, "");  
        String s = this.myinfos.message_info;
        // The body is the post text plus a fixed app suffix, and the subject is empty.
        intent.putExtra(Intent.EXTRA_TEXT, s+"\n\n（来自Android应用孕妈每一天）");  
        startActivity(Intent.createChooser(intent, "选择微博或短信"));
	}
	public void gaveGood() {
		// The reply is parsed by hand rather than as JSON. The value of the first comma-separated
		// field, after its first colon, is taken as the code. For a body starting
		// {"code":"S00000", this gives S00000; a body with no colon, such as the empty one of a
		// failed request, gives no code.
		String temps[] = HttpRequest.sendPost(httpurl + "praise", "uid=&message_id="+this.myinfos.message_id).split(",");
		String rcode = temps[0].contains(":") ? temps[0].split(":")[1].replace("\"", "").trim() : "";
		// Only an exact S00000 counts as success. Anything else, including a failed request, shows
		// the failure toast.
		if (rcode.equals("S00000")) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(MainLookInfo.this, "点赞成功", Toast.LENGTH_SHORT).show();
					try {
						// The new count comes from myinfos.praise, which isn't updated here, so
						// repeated likes show the same value: praise "5" shows 6 after each
						// success.
						int i = Convert.parseInt(myinfos.praise, 0);
						MygoodNum.setText(String.valueOf((i+1)));
					} catch (Exception e) {
						
					}
				}
			});
		}else{
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(MainLookInfo.this, "点赞失败，请检查网络！", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
    public void btnCancleClick(View view){
    	this.setResult(RESULT_OK,this.getIntent());
    	this.finish();
    }
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			this.setResult(RESULT_OK,this.getIntent());
			this.finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	
	//回复列表
	public class NewsListAdapter extends ArrayAdapter<infos> {


        private LayoutInflater mInflater;
        private ArrayList<infos> listData;
        private final String DATABASE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()+"/Mami";
        public NewsListAdapter(Context context, ArrayList<infos> listData) {
        	super(context, 0, listData);
            mInflater = LayoutInflater.from(context);
            this.listData = listData;
        }

        /**
         * Reads listData, which is the same list as the activity's al.
         */
        public int getCount() {
        	return listData.size();
        }

        @Override
        public infos getItem(int position) {
        	return listData.get(position);
        }
        @Override
        public long getItemId(int position) {
        	return position;
        }
        
        

        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MViewHolder holder;
            // A recycled row is reused only if its tag is an MViewHolder; otherwise a fresh row is
            // inflated and tagged.
            if (convertView == null||(!(convertView.getTag() instanceof MViewHolder))) {
                convertView = mInflater.inflate(R.layout.info_item, null);

                holder = new MViewHolder();
                holder.tvMANI_NOTE = (TextView)convertView.findViewById(R.id.text_MANI_NOTE);
                holder.text_repaynum = (TextView)convertView.findViewById(R.id.text_repaynum);
                convertView.setTag(holder);
            } else {
            	holder = (MViewHolder) convertView.getTag();
            }

            // A null item leaves the previous text of a recycled row in place.
            if (listData.get(position) != null) {
                infos cNews = listData.get(position);
                holder.tvMANI_NOTE.setText(cNews.message_info);
				// Rows are numbered from 1, so position 0 shows "1".
				holder.text_repaynum.setText(String.valueOf(position+1));
            }
         
            return convertView;
        }
        public void addListener(View convertView,final int pos){

			ImageView imgUser = (ImageView)convertView.findViewById(R.id.news_list_item_imgvUser);
			imgUser.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});

        }

        
    	/**
    	 * getView sets only tvMANI_NOTE and text_repaynum.
    	 */
    	public class MViewHolder{
    		ImageView tvImage;
    		TextView tvMANI_TITLE;
    		TextView tvMANI_HIGH;
    		TextView tvMANI_TIWEN;
    		TextView tvMANI_WEIGHT;
    		TextView tvMANI_WEIGHT_DES;
    		TextView tvMANI_Day;
    		TextView tvMANI_Month;
    		TextView tvMANI_Img;
    		TextView tvMANI_NOTE;
    		TextView text_repaynum;
        }

    }
	
	  /**
	   * 获取帖子的回复
	   */
		private void getinfo(String msgstr) {
			try {
				JSONTokener jsonParser = new JSONTokener(msgstr);
				JSONObject person = (JSONObject) jsonParser.nextValue();
				String rcode = person.getString("code");
				if (rcode.equals("S00000")) {
					JSONArray data = person.getJSONArray("result");
					// Refills the list the adapter holds, so notifyDataSetChanged in setAda shows the
					// replies; a reply that can't be read keeps the ones shown.
					this.al.clear();
					this.mapinfo = new HashMap<String, infos>();
					// Reads from the last array entry backward, so the last entry is listed first.
					// Entries with blank reply_info are skipped.
					for (int i = (data.length() - 1); i > -1; i--) {
						JSONObject info = data.getJSONObject(i);
						if(!info.getString("reply_info").trim().equals("")){
							infos myinfos = new infos();
							myinfos.message_id = info.getString("message_id");
							myinfos.user_id = info.getString("user_id");
							myinfos.message_info = info.getString("reply_info");
							myinfos.ctime = info.getString("ctime");
							this.mapinfo.put(""+i,  myinfos);
							this.al.add(myinfos);
						}
					}
					// The count shown is the array length, blank entries included: 5 entries with
					// one blank show 4 rows but a count of 5.
					this.myinfos.reply = String.valueOf(data.length());
					// The view is touched directly, which works because setAda runs on the UI
					// thread.
					this.MyHuifuNum.setText(this.myinfos.reply);
				}
			} catch (JSONException e) {
			}
		}
    /**
     * Runs on the UI thread with the replies that each resume fetched. It creates the adapter only
     * the first time there are replies and afterwards only notifies it.
     */
    protected void setAda(String msgstr){
    	getinfo(msgstr);
    	// While no fetch has brought replies, the adapter stays null and the list has no adapter.
    	if(this.al != null&&this.al.size()>0 && this.adapter == null){
			this.adapter = new NewsListAdapter(this,this.al);
			this.listNotes.setAdapter(adapter);	    		
			this.listNotes.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int pos, long id) {
				
				}
			});
	    }else if(this.adapter !=null){
			// al was refilled in place by getinfo, so notifying is enough to show the new rows.
			this.adapter.notifyDataSetChanged();
	    }
    }
    @Override
    public void onResume() {
        super.onResume();
    	// 在后台线程中取回复，再交回界面线程显示
    	new Thread(){
    		@Override
    		public void run() {
    			// Runs on every resume, so coming back from MainNewInfo fetches the replies again.
    			final String msgstr = HttpRequest.sendGet(httpurl + "getreply", "mid=" + myinfos.message_id );
    			mHandler.post(new Runnable() {
    				@Override
    				public void run() {
    					setAda(msgstr);
    				}
    			});
    		}
    	}.start();
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
