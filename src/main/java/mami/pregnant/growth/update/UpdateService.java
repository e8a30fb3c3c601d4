/*
 * A started, unbound service: onBind returns null, and onStartCommand returns START_STICKY so the
 * system may recreate it after killing it. Only start requests after the first one broadcast
 * BROADCAST_BEGINUPDATE. The public static updateItems and checking fields are readable and
 * writable from anywhere in the process.
 */
package mami.pregnant.growth.update;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.util.ArrayList;

/**
 * 组件名称：系统更新服务
 */
public class UpdateService extends Service{
	public static final String TAG = "UpdateService";
	public static final String BROADCAST_BEGINUPDATE = "mami.pregnant.growth.update.UpdateService.Begin";
	/**
	 * Action of the intent Updater broadcasts for each update outcome.
	 */
	public static final String BROADCAST_UPDATING = "mami.pregnant.growth.update.UpdateService.updating";
	
	public static ArrayList<UpdateItem> updateItems=null;
	public static boolean checking = true;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		Log.d(TAG , "==========onCreate==========");
		super.onCreate();
		
		new Thread(){
			@Override
			public void run() {
			}  
		}.start();
	}
	
	public static void startCommonUseUpdateThread(){
		new Thread(){
			@Override
			public void run() {
			}  
		}.start();
	}

	@Override
	public int onStartCommand(Intent intent ,int flags ,int startId) {
		Log.d(TAG , "==========onStart:" + flags + "," + startId + "==========");
		// startId counts start requests since the service was created; the first startService
		// gives 1 and sends nothing, the second gives 2 and broadcasts.
		if(startId > 1){
			Intent in = new Intent(BROADCAST_BEGINUPDATE);
			sendBroadcast(in);
		}
		
		return START_STICKY;
	}
	
	@Override
	public void onDestroy() {
		Log.d(TAG , "==========onDestroy==========");
		super.onDestroy();
	}
}
