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

import mami.pregnant.growth.http.HttpRequest;

public class FeedBack extends Activity {
	private EditText tv;
	private String httpurl = "http://feedback.example/index/";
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
	 * Sends non-empty feedback over HTTP on the calling thread.
	 */
	public void btnSendClick(View view) {
		String infosending = tv.getText().toString().trim();

		String msgstr = "";

		if (!infosending.equals("")) {

			try {
				Toast.makeText(this, "正在提交数据, 请稍候...", Toast.LENGTH_SHORT)
						.show();

				// The text is appended to the form body without encoding, so '&' or '=' in the
				// feedback would split the fields.
				msgstr = HttpRequest.sendPost(httpurl + "addfeedback",
						"uid=&info=" + infosending);

				if (!msgstr.equals("")) {
					// 取返回内容第一个字段的值作为状态码
					String result = msgstr.split(",")[0].split(":")[1]
							.toString().replace("\"", "").trim();
					if (result.equals("S00000")) {
						Toast.makeText(this, "反馈意见成功", Toast.LENGTH_SHORT).show();

						// 用Runnable来启动
						mHandler.postDelayed(new Runnable() {
							public void run() {
								finish();
							}

						}, 3000);

					} else {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(FeedBack.this, "反馈意见失败，请检查网络！",
										Toast.LENGTH_SHORT).show();
							}
						});
					}
				} else {
					Toast.makeText(this, "反馈意见失败，系统故障，请您稍后再试！",
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception ex) {
				Toast.makeText(this, "请检查网络！" + msgstr + ex.getMessage(),
						Toast.LENGTH_SHORT).show();
			}
		}
		else {
			Toast.makeText(this, "您没有写任何东西！", Toast.LENGTH_SHORT).show();
		}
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
