/*
 * Downloads one update's file and applies it according to its type, reporting the outcome through
 * a single reused Intent with action UpdateService.BROADCAST_UPDATING. doUpdate downloads into
 * PathManager.UPDATE, then either unzips or moves the file, then for apk or sql types launches the
 * installer or runs the script. Each failure broadcasts one negative code in the "size" extra,
 * alongside the item's name in "name", and returns false. The install and version helpers are
 * static and need no instance.
 */
package mami.pregnant.growth.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.File;

import mami.pregnant.growth.requester.Downloader;
import mami.pregnant.tools.DBManager;
import mami.pregnant.tools.PathManager;
import mami.pregnant.tools.ZipTool;

/**
 * 组件名称：自动更新
 */
public class Updater{
	private Context context;
	private Intent intent;
	private String fileName;
	                                  
	/**
	 * Outcome codes travel in the "size" extra; all are negative, and success is -9 rather than a
	 * positive value.
	 */
	public static final int UPDATE_FAIL_DOWNLOAD = -1;
	public static final int UPDATE_FAIL_UNZIP = -2;
	public static final int UPDATE_FAIL_APPLY = -3;
	public static final int UPDATE_FAIL_OTHER = -4;
	public static final int UPDATE_SUCCESS = -9;
	
	public Updater(Context context){
		this.context = context;
		intent = new Intent(UpdateService.BROADCAST_UPDATING);
	}
	
	public boolean doUpdate(UpdateItem item){
		intent.putExtra("name" , item.getName());
		
		//1、下载文件
		fileName = item.getUrl().substring(item.getUrl().lastIndexOf(File.separator) + 1);
		// fileName is the URL's last path segment; for example a URL ending in "/pkg/app_2.zip"
		// gives "app_2.zip", saved directly under the UPDATE directory.
		String localfilename = PathManager.UPDATE.toString() + fileName;
		
		boolean download = downloadFile(localfilename , item.getUrl());
		
		//2、失败则提示，下载失败
		if(download == false){
			intent.putExtra("size", UPDATE_FAIL_DOWNLOAD);
			context.sendBroadcast(intent);
			return download;
		}
		
		
		//3、成功则压缩解压到update文件夹
		if(fileName.endsWith(".zip")){
			// Zips of type "file" are extracted into ROOT, every other type into UPDATE.
			download = ZipTool.unZip(localfilename, ("file".equalsIgnoreCase(item.getType()) ? PathManager.ROOT.toString() : PathManager.UPDATE.toString()), true);
			if(download == false){
				intent.putExtra("size", UPDATE_FAIL_UNZIP);
				context.sendBroadcast(intent);
				return download;
			}
			
			//4、删除zip
			new File(localfilename).delete();
			
			//更新文件成功
			if("file".equalsIgnoreCase(item.getType())){
				// Only "file" zips end here; apk and sql zips fall through and expect their
				// extracted content at UPDATE/<base>.apk or UPDATE/<base>.sql.
				intent.putExtra("size", UPDATE_SUCCESS);
				context.sendBroadcast(intent);
				return download;
			}
			
		//4、不是zip需要重命名文件
		}else if("file".equalsIgnoreCase(item.getType())){
			// A plain "file" download is moved into ROOT under the same name, replacing any
			// existing copy.
			File file = new File(PathManager.ROOT.toString() + fileName);
			if(file.exists()){
				file.delete();
			}
			File temp = new File(localfilename);
			
			// renameTo reports failure by returning false, not by throwing, so the result must be
			// checked.
			download = temp.renameTo(file);
			if(download == false){
				intent.putExtra("size", UPDATE_FAIL_APPLY);
				context.sendBroadcast(intent);
				return download;
			}
			
			//更新文件成功
			intent.putExtra("size", UPDATE_SUCCESS);
			context.sendBroadcast(intent);
			return download;
		}
		
		//5、根据不同类型更新
		//安装Apk
		if("apk".equalsIgnoreCase(item.getType())){
			// qianzui keeps the name up to and including its last dot: "app_2.zip" gives "app_2.",
			// so temppath ends "app_2.apk"; for a non-zip "app.apk" it rebuilds the same path as
			// the download.
			String qianzui = fileName.substring(0 , fileName.lastIndexOf(".") + 1);
			
			String temppath = PathManager.UPDATE.toString() + qianzui + "apk";
			
			download = updateApk(item , temppath);
		}
		//更新数据库
		else if("sql".equalsIgnoreCase(item.getType())){
			String qianzui = fileName.substring(0 , fileName.lastIndexOf(".") + 1);
			download = updateSql(item ,PathManager.UPDATE.toString() + qianzui + "sql");
		}
		
		// Types other than file, apk or sql return true after the download, or after unzipping,
		// without broadcasting anything.
		return download;
	}
	
	private boolean updateApk(UpdateItem item ,String localFilePath){
		boolean flag;
		try{
			File apkFile = new File(localFilePath);
			if(apkFile.exists()){
				// This only starts the system installer, so UPDATE_SUCCESS means the installer was
				// launched, not that the package was installed.
				installApk(context , apkFile);
				intent.putExtra("size", UPDATE_SUCCESS);
				context.sendBroadcast(intent);
				
				flag = true;
			}else{
				intent.putExtra("size", UPDATE_FAIL_APPLY);
				context.sendBroadcast(intent);
				
				flag = false;
			}
		}catch(Exception e){
			Log.e("[Updater]" , "安装apk失败：" , e);
			
			intent.putExtra("size", UPDATE_FAIL_OTHER);
			context.sendBroadcast(intent);
			
			flag = false;
		}
		
		return flag;
	}
	
	private boolean updateSql(UpdateItem item ,String localFilePath){
		boolean flag;
		// The script is deleted only when DBManager.updateBySql succeeds, so a failed script stays
		// in UPDATE.
		flag = DBManager.updateBySql(localFilePath);
		if(flag == true){
			//删除补充脚本
			new File(localFilePath).delete();
			
			intent.putExtra("size", UPDATE_SUCCESS);
			context.sendBroadcast(intent);
		}else{
			intent.putExtra("size", UPDATE_FAIL_APPLY);
			context.sendBroadcast(intent);
		}
		
		return flag;
	}
	
	/**
	 * @param filepath 本地文件路径
	 * @param url 下载文件url
	 * @return true 下载完成; false 下载失败(未完成)
	 */
	private boolean downloadFile(String filepath , String url){
		Downloader downloader = new Downloader();
		return downloader.downloadFile(filepath , url);
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context such as a service or
	 * application context; the MIME type is looked up from the file's extension.
	 */
	public static void installApk(Context context,File apkFileNamePath){
		Intent aIntent = new Intent(Intent.ACTION_VIEW);
        aIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        aIntent.setDataAndType(Uri.fromFile(apkFileNamePath),MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(apkFileNamePath.getPath())));
        context.startActivity(aIntent);
	}
	
	/**
	 * Returns an empty string if the package manager does not know this app's own package.
	 */
	public static String getApkVersion(Context context){
		String version = "";
		try{
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			version = pi.versionName;
		}catch(PackageManager.NameNotFoundException e){
			Log.e("[Updater]" , "getApkVersion" , e);
		}
		
		return version;
	}
	
	public static String getApkVersion(Context context , String apkpath){
		String version = "";
		
		PackageManager pm = context.getPackageManager();
		// getPackageArchiveInfo returns null for a file it cannot parse, leaving version as an
		// empty string.
		PackageInfo pi = pm.getPackageArchiveInfo(apkpath, PackageManager.GET_ACTIVITIES);
		if(pi != null){
			version = pi.versionName;
		}
		
		return version;
	}
}
