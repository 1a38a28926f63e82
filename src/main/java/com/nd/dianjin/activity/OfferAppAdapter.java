/*
 * Feeds the wall's list view with rows built in code and reused, each filled from the app at its
 * position. Tapping install opens a confirm dialog that checks free space and starts
 * AppDownloader. getCount returns the value given to setCount rather than the list size, so
 * setCount must be called as pages load.
 */
package com.nd.dianjin.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.StatFs;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.dianjin.r.ResourceHelper;
import com.nd.dianjin.utility.AppDownloader;
import com.nd.dianjin.utility.AppInfo;
import com.nd.dianjin.utility.AppManager;
import com.nd.dianjin.utility.FileUtil;
import com.nd.dianjin.utility.ImageDownloader;

import java.io.File;
import java.util.List;

/**
 * The wall's rows: the first count apps of the list, each with icon, name, description, reward and
 * an install button.
 */
public class OfferAppAdapter extends BaseAdapter {
	/** The app whose download was started last. */
	public static int installed_App_Id;
	private Context context;
	private List<AppInfo> apps;
	/**
	 * Number of rows shown; it must not exceed apps.size(), because getView reads apps at every
	 * position below it.
	 */
	private int count;
	/**
	 * One downloader is shared by all adapters and is made with the first context passed to
	 * getInstance.
	 */
	private ImageDownloader imageDownloader;

	public OfferAppAdapter(Context context, List<AppInfo> apps) {
		this.context = context;
		this.apps = apps;
		imageDownloader = ImageDownloader.getInstance(context, "dianjin_logo.png");
	}

	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		return apps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row when the list passes one in; every field is set again below, so
		// nothing from its old app remains.
		Row row = convertView instanceof Row ? (Row) convertView : new Row(context);
		final AppInfo app = apps.get(position);
		// The view is tagged with this URL, so a late icon for a different app is not put on a
		// reused row.
		imageDownloader.download(app.getIconUrl(), row.icon);
		row.name.setText(app.getName());
		row.desc.setText(app.getDesc());
		row.reward.setText("激活获得" + app.getMoney() + app.getMoneyUnit() + app.getMoneyName());
		// Installed apps get a disabled button, so the dialog only opens for apps not yet
		// installed.
		row.install.setEnabled(!app.isInstalled());
		row.install.setText(app.isInstalled() ? "已安装" : "安装");
		row.install.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(app);
			}
		});
		return row;
	}

	private void showDialog(final AppInfo app) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("安装" + app.getName());
		builder.setMessage(app.getDesc());
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// This is the folder AppDownloader writes to, so its free space is the space that
				// counts.
				File downloadDir = FileUtil.searchFile("/files/", context);
				StatFs statFs = new StatFs(downloadDir.getPath());
				// Free bytes in long arithmetic: available blocks times block size.
				if (app.getSize() < (long) statFs.getAvailableBlocks() * statFs.getBlockSize()) {
					// Recorded before the download starts; when several downloads start, the last
					// one wins.
					installed_App_Id = app.getId();
					new AppDownloader(context, app.getName()).execute(app.getDownloadUrl());
					// Clears AppManager's cache so the next install check reads the installed
					// packages again and can see this app.
					AppManager.packageList = null;
				} else {
					Toast.makeText(context, "存储空间容量已满", Toast.LENGTH_SHORT).show();
				}
			}
		});
		builder.setNegativeButton("取消", null);
		// Only the two buttons close the dialog.
		builder.setCancelable(false);
		builder.show();
	}

	private static class Row extends LinearLayout {
		ImageView icon;
		TextView name;
		TextView desc;
		TextView reward;
		Button install;

		Row(Context context) {
			super(context);
			// Density converts dp to pixels; for example, 48 dp is 96 px at density 2.
			float dp = getResources().getDisplayMetrics().density;
			setPadding((int) (6 * dp), (int) (6 * dp), (int) (6 * dp), (int) (6 * dp));
			icon = new ImageView(context);
			addView(icon, new LayoutParams((int) (48 * dp), (int) (48 * dp)));
			LinearLayout texts = new LinearLayout(context);
			texts.setOrientation(VERTICAL);
			texts.setPadding((int) (6 * dp), 0, (int) (6 * dp), 0);
			name = new TextView(context);
			name.setTextColor(Color.BLACK);
			name.setTextSize(16);
			desc = new TextView(context);
			desc.setTextColor(Color.DKGRAY);
			desc.setSingleLine();
			reward = new TextView(context);
			reward.setTextColor(0xFFD04000);
			texts.addView(name);
			texts.addView(desc);
			texts.addView(reward);
			// Zero width with weight 1 gives the text column all the space left between the icon
			// and the button.
			addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			install = new Button(context);
			install.setTextColor(Color.WHITE);
			StateListDrawable states = new StateListDrawable();
			// The pressed state comes first because StateListDrawable uses the first state that
			// matches, and the empty set matches every state.
			states.addState(new int[] { android.R.attr.state_pressed },
					ResourceHelper.getDrawable(context, "dianjin_uninstalled_press.png"));
			states.addState(new int[] {}, ResourceHelper.getDrawable(context, "dianjin_uninstalled_normal.png"));
			install.setBackgroundDrawable(states);
			addView(install, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
	}
}
