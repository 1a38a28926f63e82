/*
 * Adapts a list of ResolveInfo entries for a ListView: each row is a fresh horizontal layout with
 * the entry's icon at 48 by 48 px and its label in black text.
 */
package com.renranix;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/** 新安装应用列表: icon and name of each launcher activity in the list. */
public class AppListAdapter extends BaseAdapter
{
	Context context;
	List apps;

	public AppListAdapter(Context context, OffersWebView activity, List apps)
	{
		this.context = context;
		this.apps = apps;
	}

	public int getCount()
	{
		return apps.size();
	}

	public Object getItem(int position)
	{
		return apps.get(position);
	}

	/**
	 * The position serves as id, so ids are stable only while the list is unchanged.
	 */
	public long getItemId(int position)
	{
		return position;
	}

	/**
	 * convertView is ignored, so each call builds and returns new views.
	 */
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// apps must hold ResolveInfo objects, since each item is cast here.
		ResolveInfo info = (ResolveInfo) apps.get(position);
		PackageManager pm = context.getPackageManager();
		LinearLayout item = new LinearLayout(context);
		item.setGravity(Gravity.CENTER_VERTICAL);
		ImageView icon = new ImageView(context);
		icon.setImageDrawable(info.loadIcon(pm));
		TextView name = new TextView(context);
		name.setText(info.loadLabel(pm));
		name.setTextColor(Color.BLACK);
		name.setPadding(10, 10, 10, 10);
		item.addView(icon, new LinearLayout.LayoutParams(48, 48));
		item.addView(name);
		return item;
	}
}
