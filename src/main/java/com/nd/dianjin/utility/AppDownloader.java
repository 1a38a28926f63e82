/*
 * Works as an AsyncTask. onPreExecute shows the dialog, and doInBackground streams the first URL
 * into a file named after the URL's last path segment. onProgressUpdate moves the bar, and
 * onPostExecute opens the installer or shows a failure toast.
 */
package com.nd.dianjin.utility;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an offered app into FileUtil's folder with a progress dialog, then hands it to the
 * package installer.
 */
public class AppDownloader extends AsyncTask<String, Integer, File> {
	/**
	 * Static, so the dialog of the latest download can be reached from outside; each new task
	 * replaces it.
	 */
	public static ProgressDialog progressDialog;
	private Context context;
	private String name;

	public AppDownloader(Context context, String name) {
		this.context = context;
		this.name = name;
	}

	@Override
	protected void onPreExecute() {
		progressDialog = new ProgressDialog(context);
		progressDialog.setTitle("正在下载" + name);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	@Override
	protected File doInBackground(String... urls) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(urls[0]).openConnection();
			// This is -1 when the server sends no length, and progress then stays at 0.
			int length = conn.getContentLength();
			String[] parts = urls[0].split("/");
			File file = new File(FileUtil.searchFile("/files/", context), parts[parts.length - 1]);
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int total = 0;
			for (int n; (n = in.read(buffer)) > 0; total += n) {
				out.write(buffer, 0, n);
				// Progress is published before total adds this chunk, so it lags one read; an
				// 8192-byte file read in two 4096-byte chunks reports 0, then 50.
				publishProgress(length > 0 ? total * 100 / length : 0);
			}
			out.close();
			in.close();
			// The installer runs as another user and must be able to read the file.
			file.setReadable(true, false);
			return file;
		} catch (Exception e) {
			LogUtil.e("AppDownloader", e.toString());
			// A null result tells onPostExecute that the download failed.
			return null;
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		progressDialog.setProgress(values[0]);
	}

	@Override
	protected void onPostExecute(File file) {
		// Runs on the main thread and closes the dialog whether or not the download worked.
		progressDialog.dismiss();
		if (file == null) {
			Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// Needed because context may not be an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
