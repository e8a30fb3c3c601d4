/*
 * The about screen, with a back area, an update check and a cancel action that returns RESULT_OK.
 * Unlike MamiSet, it does not register with ExitApplication and does not read the installed
 * version. Its update check calls VersionDBA.checkUpdate with the literal "version" and then
 * routes the returned items the same way MamiSet does. Analytics resume and pause are reported
 * through MobclickAgent.
 */
package mami.pregnant.growth;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import mami.pregnant.growth.update.ApkUpdateActivity;
import mami.pregnant.growth.update.UpdateItem;
import mami.pregnant.growth.update.Updater;
import mami.pregnant.growth.update.VersionDBA;

public class ManiAbout extends Activity implements OnClickListener, TextWatcher {

	private static final String SPName = "BornSP";

	private LinearLayout liBack;
	private int TxtColo = 0;
	private int bgColo = 0;
	private int TxtbgColo = 0;
	private int bgTxtColo = 0;
	private SharedPreferences pre = null;

	Bundle bundle = null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.maniabout);
		pre = this.getSharedPreferences(SPName,
				MODE_PRIVATE);

		liBack = (LinearLayout) findViewById(R.id.liBack);
		// Tapping the back area only finishes this activity.
		liBack.setOnClickListener(new liListener());

	}

	@Override
	public void onClick(View v) {

	}

	class liListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			finish();
		}

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	public void btnAboutClick(View view) {
	}
	public void btnBackClick(View view) {
	}	
	public void btnNewClick(View view) {
		btnVisonClick();
	}
	public void btnVisonClick() {
		VersionDBA dba = new VersionDBA();
		// Uses the checkUpdate overload that takes a string, so the result does not depend on the
		// installed version code.
		ArrayList<UpdateItem> items=dba.checkUpdate("version");
		if(items!=null&&items.size()>0){
			// Non-apk items are each passed to a new Updater in list order until the first "apk"
			// item. That item opens ApkUpdateActivity and stops the loop, so later items are
			// skipped.
			for(UpdateItem item:items){
				if("apk".equalsIgnoreCase(item.getType())){
					Intent iN = new Intent();
					iN.setClass(this, ApkUpdateActivity.class);
					iN.putExtra("apkUpdateItem", item);
					iN.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP );
					startActivity(iN);
					return;
				}else{
					Updater up = new Updater(this);
					up.doUpdate(item);
				}
			}
		}else{
			// Shown for a null or empty list; the dialog's only button has no listener and just
			// dismisses it.
			AlertDialog.Builder b=new AlertDialog.Builder(this).setTitle("\u63d0\u793a").setMessage("\u6ca1\u6709\u68c0\u6d4b\u5230\u65b0\u7248\u672c\uff01").setPositiveButton("\u786e\u5b9a", null);
			b.show();
		}	}
	public void btnCancleClick(View v) {
		// Returns the original intent with RESULT_OK before closing.
		setResult(RESULT_OK, getIntent());
		this.finish();
	}
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
