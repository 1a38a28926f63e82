/*
 * Downloads one app file on a background thread into activity.downloadFile, whose target is fixed
 * in onPreExecute. On the main thread the result either shows a failure toast or is recorded: the
 * package name goes into DownLoadSave, the Start_Tag preference is set to download, a notification
 * is posted, and the package installer opens. downloading is true from the start until the result
 * arrives.
 */
package com.renranix;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * 下载广告应用: downloads into OffersWebView.downloadFile, then opens the package installer and
 * leaves a notification that starts OffersWebView with the "Start_Tag" set.
 */
public class DownloadTask extends AsyncTask<String, Integer, File>
{
	/**
	 * Static, so it reflects the latest task started or finished, not each one.
	 */
	static boolean downloading = false;

	OffersWebView activity;
	/** Size of the file as the download link announced it. */
	long fileSize;
	File file;

	public DownloadTask(OffersWebView activity, long fileSize)
	{
		this.activity = activity;
		this.fileSize = fileSize;
	}

	String getFileName(String url)
	{
		return Uri.parse(url).getLastPathSegment();
	}

	/**
	 * The url is not consulted; the size given to the constructor is returned.
	 */
	long getFileSize(String url)
	{
		return fileSize;
	}

	@Override
	protected void onPreExecute()
	{
		downloading = true;
		file = activity.downloadFile;
	}

	@Override
	protected File doInBackground(String... urls)
	{
		try {
			InputStream in = new URL(urls[0]).openStream();
			// Parent directories are created so FileOutputStream can open the path; mkdirs returns
			// false harmlessly when they already exist.
			file.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
			// 安装程序需要读取该文件
			file.setReadable(true, false);
			return file;
		} catch (IOException e) {
			AppLog.i("DownloadTask", "download failed: " + e.getMessage());
			return null;
		}
	}

	@Override
	protected void onPostExecute(File result)
	{
		downloading = false;
		if (result == null) {
			Toast.makeText(activity, "下载失败,请稍后重试", Toast.LENGTH_SHORT).show();
			return;
		}
		// 记录下载的应用, 通知栏打开时启动它
		PackageInfo info = activity.getPackageManager().getPackageArchiveInfo(result.getPath(), 0);
		if (info != null) {
			SharedPreferences saved = activity.getSharedPreferences("DownLoadSave", Context.MODE_PRIVATE);
			// Keys are the entry count before the put, so the first saved package gets key "0",
			// the second "1", and so on.
			saved.edit().putString(String.valueOf(saved.getAll().size()), info.packageName).commit();
		}
		activity.getSharedPreferences("Start_Tag", Context.MODE_PRIVATE).edit().putString("notify_start_tag", "download").commit();
		PendingIntent open = PendingIntent.getActivity(activity, 0, new Intent(activity, OffersWebView.class), 0);
		Notification notification = new Notification.Builder(activity)
				.setSmallIcon(android.R.drawable.stat_sys_download_done)
				.setContentTitle(result.getName())
				.setContentText("下载完成")
				.setContentIntent(open)
				.setAutoCancel(true)
				.build();
		((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).notify(1, notification);
		install(activity, result);
	}

	/** 打开系统安装程序 */
	static void install(Context context, File file)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// NEW_TASK lets install start the installer from a non-activity Context too.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
