/*
 * A settings screen that shows the installed app version, opens the due-date, about and feedback
 * screens, and checks for updates. onCreate registers the activity with ExitApplication, opens the
 * "BornSP" preferences and reads versionCode and versionName from the package manager. The update
 * check passes that versionCode to VersionDBA.checkUpdate and then routes each returned
 * UpdateItem. Analytics are reported through MobclickAgent in onResume and onPause.
 */
package mami.pregnant.growth;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import mami.pregnant.growth.update.ApkUpdateActivity;
import mami.pregnant.growth.update.UpdateItem;
import mami.pregnant.growth.update.Updater;
import mami.pregnant.growth.update.VersionDBA;

public class MamiSet extends Activity implements OnClickListener, TextWatcher {

	/**
	 * Names the preferences file opened in onCreate; ManiAbout opens the same name, so both
	 * screens share one preferences store.
	 */
	private static final String SPName = "BornSP";

	private TextView tv_version;
	private LinearLayout liBack;
	private int TxtColo = 0;
	private int bgColo = 0;
	private int TxtbgColo = 0;
	private int bgTxtColo = 0;
	private SharedPreferences pre = null;

	Bundle bundle = null;
	/**
	 * Stays 0 if the package lookup in onCreate fails, and the update check is then run against 0.
	 */
	int versionCode=0;
	String versionName="";
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ExitApplication.getInstance().addActivity(MamiSet.this);
		setContentView(R.layout.maniset);
		pre = this.getSharedPreferences(SPName,
				MODE_PRIVATE);
		tv_version = (TextView) findViewById(R.id.TV_version);
		liBack = (LinearLayout) findViewById(R.id.liBack);
		// The back area has its own listener that only finishes this screen; the activity's own
		// onClick is left empty.
		liBack.setOnClickListener(new liListener());
		PackageInfo pinfo = null;
		// On NameNotFoundException both version fields keep their defaults, so the label ends in "
		// v" with nothing after it.
		try {
			pinfo = this.getPackageManager().getPackageInfo(
					this.getPackageName(), 0);
			versionCode = pinfo.versionCode;
			versionName = pinfo.versionName;
			}catch (PackageManager.NameNotFoundException e) {
		}
		// Builds the label from a fixed title, two spaces, "v" and the version name, e.g.
		// versionName "1.2" gives "...  v1.2".
		tv_version.setText("\u5b55\u5988\u6bcf\u4e00\u5929"+"  v"+versionName);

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

	/**
	 * 初始化宝宝预产期
	 * 
	 * @param view
	 */
	public void btnYCQClick(View view) {
		Intent iN = new Intent();
		iN.setClass(this, BornDateSet.class);
		startActivity(iN);
	}

	public void btnAboutClick(View view) {
		Intent iN = new Intent();
		iN.setClass(this, ManiAbout.class);
		startActivity(iN);
	}
	public void btnBackClick(View view) {
		Intent iN = new Intent();
		iN.setClass(this, FeedBack.class);
		startActivity(iN);
	}	
	public void btnNewClick(View view) {
		// Delegates to btnVisonClick, which takes no View argument.
		btnVisonClick();
	}
	public void btnVisonClick() {
		VersionDBA dba = new VersionDBA();
		ArrayList<UpdateItem> items=dba.checkUpdate(versionCode);
		if(items!=null&&items.size()>0){
			// Items are handled in list order: each non-apk item gets its own Updater, and the
			// first "apk" item (case-insensitive) opens ApkUpdateActivity and returns. For
			// example, with [res1, apk, res2], res1 is updated, the APK screen opens and res2 is
			// never processed.
			for(UpdateItem item:items){
				if("apk".equalsIgnoreCase(item.getType())){
					Intent iN = new Intent();
					iN.setClass(this, ApkUpdateActivity.class);
					iN.putExtra("apkUpdateItem", item);
					// SINGLE_TOP reuses an ApkUpdateActivity already on top instead of stacking a
					// second copy.
					iN.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP );
					startActivity(iN);
					return;
				}else{
					Updater up = new Updater(this);
					up.doUpdate(item);
				}
			}
		}else{
			// A null or empty result shows a dialog whose only button has a null listener, so
			// pressing it just closes the dialog.
			AlertDialog.Builder b=new AlertDialog.Builder(this).setTitle("\u63d0\u793a").setMessage("\u60a8\u7528\u7684\u5df2\u7ecf\u662f\u6700\u65b0\u7248\u672c\u4e86\u3002").setPositiveButton("\u786e\u5b9a", null);
			b.show();
		}
		
	}
	public void btnCancleClick(View v) {
		// Hands the launching intent back unchanged with RESULT_OK, so the caller gets a success
		// result with no new data.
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
