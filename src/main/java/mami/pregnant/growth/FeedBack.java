/*
 * Feedback form that posts the trimmed text to a server on a background thread and reports the
 * outcome through toasts. The reply is read by taking its first comma-separated field and the
 * value after that field's colon. "S00000" counts as success and closes the screen three seconds
 * later; empty input is refused without any request.
 */
package mami.pregnant.growth;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;

import mami.pregnant.growth.http.HttpRequest;

public class FeedBack extends Activity {
	private EditText tv;
	private String httpurl = "http://feedback.example/index/";
	/**
	 * Created on the main thread, so runnables posted to it from the worker thread run on the UI
	 * thread.
	 */
	Handler mHandler = new Handler();
    private LinearLayout liBack; 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		tv = (EditText) findViewById(R.id.MyNotes);
		liBack = (LinearLayout) findViewById(R.id.liBack);
		liBack.setOnClickListener(new liListener());
	}

	/**
	 * Sends non-empty feedback over HTTP on a thread of its own; what it shows goes back through
	 * mHandler.
	 */
	public void btnSendClick(View view) {
		final String infosending = tv.getText().toString().trim();

		if (!infosending.equals("")) {
			Toast.makeText(this, "正在提交数据, 请稍候...", Toast.LENGTH_SHORT)
					.show();
			new Thread() {
				@Override
				public void run() {
					String msgstr = "";
					try {
						msgstr = HttpRequest.sendPost(httpurl + "addfeedback",
								"uid=&info=" + URLEncoder.encode(infosending, "UTF-8"));

						if (!msgstr.equals("")) {
							// 取返回内容第一个字段的值作为状态码
							String result = msgstr.split(",")[0].split(":")[1]
									.replace("\"", "").trim();
							if (result.equals("S00000")) {
								// 用Runnable来启动
								mHandler.postDelayed(new Runnable() {
									public void run() {
										finish();
									}

								}, 3000);
								showToast("反馈意见成功");

							} else {
								showToast("反馈意见失败，请检查网络！");
							}
						} else {
							showToast("反馈意见失败，系统故障，请您稍后再试！");
						}
					} catch (Exception ex) {
						// Reached both on network failures and on replies the parsing above cannot
						// read.
						showToast("请检查网络！" + msgstr + ex.getMessage());
					}
				}
			}.start();
		}
		else {
			Toast.makeText(this, "您没有写任何东西！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Toasts must be shown from the UI thread, so the worker routes them through mHandler.
	 */
	private void showToast(final String text) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(FeedBack.this, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	// 取消按钮的动作
	public void btnCancleClick(View view) {
		setResult(RESULT_OK, getIntent());
		finish();
	}

	public void afterTextChanged(Editable s) {
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
	// 用于设置返回按钮的点击事件
		class liListener implements View.OnClickListener {
			@Override
			public void onClick(View v) {
				finish();
			}
		}
		/** 
	     * Activity 起动的时候的方法，用于统计时间 
	     **/
	    public void onResume() {   
	        super.onResume();   
	        MobclickAgent.onResume(this);        
	    }

	    /** 
	     * Activity 退出的时候的方法，用于统计时间 
	     **/
	    public void onPause() {
	        super.onPause();
	        MobclickAgent.onPause(this);
	    }
}
