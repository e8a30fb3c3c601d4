/*
 * Shows a dialog describing an available update that arrives in the launching Intent as the
 * serializable extra "apkUpdateItem", and on confirmation hands that item to Updater on a
 * background thread. onCreate inflates and fills the dialog's content view first, then calls
 * showDialog, so onCreateDialog can attach the already-built dialogView. Every button and a cancel
 * finish the activity. It also sets the process-wide static flag SesameApp.isShowUpdateActivity
 * once the dialog is requested.
 */
package mami.pregnant.growth.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import mami.pregnant.growth.R;
import mami.pregnant.growth.SesameApp;

/**
 * 组件名称：Apk更新
 * 组件描述：提示用户下载更新Apk文件
 */
public class ApkUpdateActivity extends Activity{
	private static final int DIALOG_APK_UPDATE = 1;
	private View dialogView;
	private TextView tvTip1 , tvTip2 , tvTip3 , tvApkInfo , tvUpdateDesc;
	
	private UpdateItem apkUpdateItem;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = this.getIntent();
		// Without the extra, apkUpdateItem and dialogView stay null and the dialog still appears,
		// with only its title and buttons.
		if(intent != null && intent.hasExtra("apkUpdateItem")){
			try{
				apkUpdateItem = (UpdateItem) intent.getSerializableExtra("apkUpdateItem");
				
				dialogView = LayoutInflater.from(this).inflate(R.layout.update_newapk, null, false);
				tvTip1 = (TextView) dialogView.findViewById(R.id.update_newapk_tvtip1);
				tvTip2 = (TextView) dialogView.findViewById(R.id.update_newapk_tvtip2);
				tvTip3 = (TextView) dialogView.findViewById(R.id.update_newapk_tvtip3);
				
				tvApkInfo = (TextView) dialogView.findViewById(R.id.update_newapk_tvApkInfo);
				tvUpdateDesc = (TextView) dialogView.findViewById(R.id.update_newapk_tvUpdateDesc);
				
				tvTip1.setText("下载次数：" + apkUpdateItem.getAmount());
				tvTip2.setText("更新大小：" + apkUpdateItem.getSize());
				tvTip3.setText("程序版本：" + apkUpdateItem.getVersion());
				
				tvApkInfo.setText(apkUpdateItem.getInfo());
				tvUpdateDesc.setText("更新说明：" + apkUpdateItem.getDesc());
			}catch(Exception e){
				Log.e("[ApkUpdateActivity]" , "onCreate: " + e.getMessage() , e);
			}
		}
		
		// showDialog calls onCreateDialog on first use of this id, so this must come after the
		// inflation above because the builder reads dialogView.
		this.showDialog(DIALOG_APK_UPDATE);
		// Set whether or not the update item was read successfully.
		SesameApp.isShowUpdateActivity = true;
	}
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch(id){
			// Unknown ids fall to default and return null.
			case DIALOG_APK_UPDATE:
				dialog = new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setTitle("检测到程序更新")
				.setView(dialogView)
				.setPositiveButton("开始更新",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog ,int which) {
						//开始在后台下载更新包
						new Thread(){
							@Override
							public void run() {
								// The thread keeps using this activity as the Context for
								// Updater's broadcasts and the install intent even after finish()
								// below has run.
								Updater manager = new Updater(ApkUpdateActivity.this);
								manager.doUpdate(apkUpdateItem);
							}  
						}.start();
						
						//关闭当前窗口
						finish();
						SesameApp.ShowToast("系统将在后台下载更新，下载完成后会弹出安装对话框，现在您可继续使用本应用。");
					}
				}).setNegativeButton("下次更新",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog ,int which) {
						finish();
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						finish();
					}
				}).create();
			break;
			default:
		}
		return dialog;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override 
	public void onDestroy() {
		super.onDestroy();
	}
}
