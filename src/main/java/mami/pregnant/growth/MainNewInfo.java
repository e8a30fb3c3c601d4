/*
 * Writes a new message or a reply and posts it off the UI thread. The target comes from the
 * "myinfos" extra. With a post, mid is its message_id and the text goes to addreply; without one,
 * mid stays empty and the text goes to addmessage. Results come back through mHandler as toasts,
 * and a success closes the screen.
 */
package mami.pregnant.growth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;

import mami.pregnant.growth.http.HttpRequest;

public class MainNewInfo extends Activity{
	private infos myinfos;
	private EditText tv;
	private String httpurl = "http://board.example/index/";
	Handler mHandler = new Handler();
	private String mid = "";
	private LinearLayout liBack;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.mainnewinfo);
		this.tv = (EditText)this.findViewById(R.id.MyNotes);
		this.liBack = (LinearLayout) this.findViewById(R.id.liBack);
		this.liBack.setOnClickListener(new liListener());
		// The extras must be non-null. A new-post launch passes only "mid", which is never read,
		// so myinfos stays null.
		this.myinfos = (infos)this.getIntent().getExtras().getSerializable("myinfos");
		if(this.myinfos!=null){
			this.mid = this.myinfos.message_id;
		}
	}
	class liListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			MainNewInfo.this.finish();
		}
		
	}

	public void afterTextChanged(Editable s) {
		
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
	public void btnSendClick(View view){
		final String infosending = tv.getText().toString().trim();
		// The text is trimmed, so input of only whitespace shows the empty toast and sends no
		// request.
		if(!infosending.equals("")){
			// 在后台线程中发送，提示和关闭都交回mHandler
			new Thread(){
				@Override
				public void run() {
					try {
						String msgstr="";
						// An empty mid posts a new message; otherwise the text is added as a reply to
						// that message id.
						String info = URLEncoder.encode(infosending, "UTF-8");
						if(mid.equals("")){
							msgstr = HttpRequest.sendPost(httpurl + "addmessage", "uid=&info=" + info );
						}else{
							msgstr = HttpRequest.sendPost(httpurl + "addreply", "uid=&mid=" + mid+"&info="+info );
						}
						String temps[] = msgstr.split(",");
						// If the first field of the reply has no colon, indexing [1] throws, and
						// the catch below shows the network toast.
						String rcode = temps[0].split(":")[1].replace("\"", "").trim();
						if (rcode.equals("S00000")) {
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(MainNewInfo.this, "发表成功", Toast.LENGTH_SHORT).show();
									// Hands the starting intent back with RESULT_OK before
									// closing.
									setResult(RESULT_OK,getIntent());
									finish();
								}
							});
						}else{
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(MainNewInfo.this, "发表失败，请检查网络！", Toast.LENGTH_SHORT).show();
								}
							});
						}
					} catch (final Exception ex) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								// The exception message is appended to the toast text.
								Toast.makeText(MainNewInfo.this, "请检查网络！"+ex.getMessage(), Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			}.start();
		}
		else
			Toast.makeText(this, "您没有写任何东西！",
					Toast.LENGTH_SHORT).show();
	}
    public void btnCancleClick(View view){
		//新帖没有可返回查看的帖子
		if(this.myinfos!=null){
			Intent intent = new Intent();
	        
			Bundle bundle = new Bundle();
	        
	    	// Reopens the post that was being replied to; this screen then closes below.
	    	intent.setClass(this, MainLookInfo.class);
		    bundle.putSerializable("myinfos", this.myinfos);
	    	intent.putExtras(bundle);
	    	startActivity(intent);
		}

    	this.setResult(RESULT_OK,this.getIntent());
    	this.finish();
    }
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// A first back press returns false without calling super.onKeyDown and without
			// finishing.
			return false;
		}
		return super.onKeyDown(keyCode, event);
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
