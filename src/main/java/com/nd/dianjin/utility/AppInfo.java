/*
 * Reads one app entry from the server's JSON with opt getters, so a missing key gives 0 or an
 * empty string instead of an exception. installed is not read from the JSON; AppManager sets it
 * later.
 */
package com.nd.dianjin.utility;

import org.json.JSONObject;

/**
 * One offered app, as an entry of the server's app list.
 */
public class AppInfo {
	private int id;
	private String name;
	private String packageName;
	private String desc;
	/**
	 * OfferAppAdapter compares this with the free bytes in the download folder before a download
	 * starts.
	 */
	private long size;
	private int money;
	private String moneyUnit;
	private String moneyName;
	private String iconUrl;
	private String downloadUrl;
	/**
	 * Set by AppManager.judgeAdListInstallState; when true, the row's install button is disabled.
	 */
	private boolean installed;

	public AppInfo(JSONObject json) {
		id = json.optInt("id");
		name = json.optString("name");
		packageName = json.optString("package");
		desc = json.optString("desc");
		size = json.optLong("size");
		money = json.optInt("money");
		moneyUnit = json.optString("moneyunit");
		moneyName = json.optString("moneyname");
		iconUrl = json.optString("icon");
		downloadUrl = json.optString("url");
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getDesc() {
		return desc;
	}

	public long getSize() {
		return size;
	}

	public int getMoney() {
		return money;
	}

	public String getMoneyUnit() {
		return moneyUnit;
	}

	public String getMoneyName() {
		return moneyName;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public boolean isInstalled() {
		return installed;
	}

	public void setInstalled(boolean installed) {
		this.installed = installed;
	}
}
