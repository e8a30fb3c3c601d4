/*
 * Downloads a remote file over HTTP into a local path and can resume a broken download from a
 * sibling file ending in ".temp". downloadFile first asks getFileSize for the remote length.
 * getFileSize calls isFileExist to get a 200 from a GET, then reads Content-Length from a second
 * connection. The temp file's current length picks the start offset, which is sent as a Range
 * header. New bytes are appended to the temp file, and it is renamed over the target only when its
 * length equals the remote size. Progress, success and failure are reported to the optional
 * OnDownloadEvent listener.
 */
package mami.pregnant.growth.requester;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

import mami.pregnant.tools.Convert;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 下载
 */
public class Downloader {
	private static final String TAG = "[Downloader]";

	/** 下载事件处理器 */
	private OnDownloadEvent onDownloadEvent;

	/** 从下载URL中下载文件到本地文件夹下，同时使用中间文件缓存后改名为正式文件 */
	public boolean downloadFile(String local, String download) {
		boolean result = false;
		// downloadSize stays -1 until the remote size is known; localSize is the byte count
		// reported to the listener as progress.
		long downloadSize = -1, localSize = 0, downloadPos = 0;
		String localTemp = local + ".temp";
		File file = new File(local); // 文件目录
		File fileTemp = new File(localTemp); // 缓存目录
		// 检查文件夹
		if (file.exists()) {
			file.delete();
		} else {
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			if (!fileTemp.exists()) {
				try {
					fileTemp.createNewFile();
				} catch (IOException e) {
					Log.e(TAG, "创建缓存文件[" + localTemp + "]", e);
				}
			}
		}
		// Bytes already in the temp file from an earlier attempt, or zero for a new file.
		localSize = fileTemp.length();
		HttpURLConnection objConn = null;
		RandomAccessFile output = null;
		InputStream inputStream = null;
		try {
			// 获取网络文件信息
			URL url = new URL(download);
			downloadSize = getFileSize(url);
			// A non-200 check, a missing or unparseable Content-Length, or any exception inside
			// getFileSize all end here.
			if (downloadSize <= 0) {
				// 获取远程文件大小失败
				if (onDownloadEvent != null) {
					onDownloadEvent.onFail(localSize, downloadSize, "获取远程文件大小失败.");
				}
				return false;
			}
			// 比较本地文件和远程文件大小
			if (localSize > downloadSize) {
				downloadPos = 0;
				localSize = 0;
			} else if (localSize < downloadSize) {
				downloadPos = localSize;
			} else {
				result = true;
			}
			if (!result) {
				objConn = (HttpURLConnection) url.openConnection();
				objConn.setRequestProperty("RANGE", "bytes=" + downloadPos + "-");
				Log.d(TAG, "下载[" + download + "]:" + downloadPos + "-" + downloadSize);
				// 设置连接超时为60秒
				objConn.setConnectTimeout(60 * 1000);
				// 设置读取超时
				objConn.setReadTimeout(60 * 1000);
				objConn.setDoOutput(false);
				// 获取网络输入流
				inputStream = objConn.getInputStream();
				output = new RandomAccessFile(localTemp, "rw");
				// Truncates the temp file to the resume point, so restarting at 0 empties an
				// oversized temp file before writing.
				output.setLength(downloadPos);
				output.seek(downloadPos);
				byte[] buffer = new byte[8192];
				while (true) {
					int offset = inputStream.read(buffer);
					if (offset == -1) {
						// Completeness is judged only by the temp file's final length; a short
						// stream leaves result false and keeps the temp file for a later resume.
						if (downloadSize == fileTemp.length()) {
							result = true;
						} else {
							result = false;
						}
						Log.d(TAG, "[" + download + "]下载至[" + localTemp + "]: " + fileTemp.length() + "/" + downloadSize);
						break;
					}
					output.write(buffer, 0, offset);
					localSize += offset;
					if (onDownloadEvent != null) {
						onDownloadEvent.onDownloading(localSize, downloadSize);
					}
				}
			}
			if (result) {
				fileTemp.renameTo(file);
				if (onDownloadEvent != null) {
					onDownloadEvent.onSuccess(downloadSize);
				}
			}
		} catch (Exception e) {
			// Any error, such as a connect or read timeout, returns false and passes the bytes
			// counted so far to onFail.
			result = false;
			if (onDownloadEvent != null) {
				onDownloadEvent.onFail(localSize, downloadSize, e.getMessage());
			}
			Log.e(TAG, "下载失败", e);
		} finally {
			if (objConn != null) {
				objConn.disconnect();
			}
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {

				}
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {

				}
			}
		}
		return result;
	}

	/** 获取指定URL的远程文件的文件大小 */
	public long getFileSize(URL url) {
		long lSize = -1;
		// Without a 200 from the GET check, -1 is returned and no size connection is opened.
		if (isFileExist(url.toString())) {
			HttpURLConnection objConn;
			try {
				objConn = (HttpURLConnection) url.openConnection();
				// Reading a header makes the connection implicitly; an absent header gives null
				// here.
				String fileSize = objConn.getHeaderField("Content-Length");
				lSize = Convert.parseLong(fileSize, -1);
				objConn.disconnect();
			} catch (Exception ex) {
				Log.e(TAG, "获取文件[" + url.getPath() + "]大小失败", ex);
			}
		}
		return lSize;
	}

	/**
	 * Returns true only for a 200 status; any exception is logged and yields false, and the client
	 * is shut down on every path.
	 */
	public boolean isFileExist(String URLstr) {
		boolean isExist = false;
		HttpClient client = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(URLstr);
		try {
			HttpResponse response = client.execute(httpGet);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				isExist = true;
			}
		} catch (Exception e) {
			Log.e(TAG, "文件[" + URLstr + "]不存在。");
		} finally {
			client.getConnectionManager().shutdown();
		}
		return isExist;
	}

	/** 设置下载事件处理器 */
	public void setOnDownloadEvent(final OnDownloadEvent onDownloadEvent) {
		this.onDownloadEvent = onDownloadEvent;
	}

	/** 定义下载相关事件处理接口 */
	public interface OnDownloadEvent {
		/** 下载进行事件 */
		void onDownloading(long progress, long max);

		/** 下载完成事件 */
		void onSuccess(long fileSize);

		/** 下载失败事件 */
		void onFail(long progress, long max, String msg);
	}
}
