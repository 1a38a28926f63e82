/*
 * Builds a compact banner row in code: a 46dip icon on the left, a single-line name beside its top
 * edge, a scrolling detail line beside its bottom edge, and a reward label pinned to the right,
 * all inside one padded inner RelativeLayout. The constructor fills in placeholder texts and the
 * logo. setAppInfo then repaints every part from an AppInfo and a BannerColorConfig: it swaps in
 * the downloaded icon, picks a background image by style, clips the name and composes the reward
 * line. The image downloader is created at the end of the constructor, and setAppInfo relies on
 * it.
 */
package com.nd.dianjin.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.dianjin.r.ResourceHelper;
import com.nd.dianjin.utility.AppInfo;
import com.nd.dianjin.utility.BannerColorConfig;
import com.nd.dianjin.utility.ImageDownloader;

public class BannerView extends RelativeLayout {

	public View view;

	private Context context;

	public ImageView iconImageView;

	public TextView nameTextView;

	public TextView detailTextView;

	public TextView rewardTextView;

	private ImageDownloader imageDownloader;

	/**
	 * Last app shown; it stays null until setAppInfo runs, so getAppInfo returns null before that.
	 */
	private AppInfo appInfo = null;

	public AppInfo getAppInfo() {
		return appInfo;
	}

	/**
	 * Expects a non-null appInfo with a non-null name, and a non-null bannerColorConfig, since
	 * each is dereferenced without a check. Calling it again on the same view replaces all texts,
	 * colors and the icon.
	 */
	public void setAppInfo(AppInfo appInfo, BannerColorConfig bannerColorConfig) {
		this.appInfo = appInfo;
		String appName = appInfo.getName();
		// The logo goes in first so the icon does not keep showing the previous app's picture
		// while the new one downloads into the same ImageView.
		Drawable logo = ResourceHelper.getDrawable(context,
				"dianjin_logo.png");
		iconImageView.setImageDrawable(logo);
		imageDownloader.download(appInfo.getIconUrl(), iconImageView);
		String picName = "";
		// The plain color stays visible only when no style is given; with a style, the background
		// drawable set below replaces it.
		this.setBackgroundColor(bannerColorConfig.getBackgroundColor());
		if (null != bannerColorConfig.getBackgroundStyle()) {
			switch (bannerColorConfig.getBackgroundStyle()) {
			case BLACK:
				picName = "dianjin_navbar_black.png";
				break;
			case BLUE:
				picName = "dianjin_backnavigationbg.png";
				break;
			case GREEN:
				picName = "dianjin_navbar_green.png";
				break;
			case BROW:
				picName = "dianjin_navbar_brown.png";
				break;
			case ORANGE:
				picName = "dianjin_navbar_orange.png";
				break;
			case ROSY:
				picName = "dianjin_navbar_rosy.png";
				break;
			}
			this.setBackgroundDrawable(ResourceHelper.getDrawable(context,
					picName));
		}
		// Names longer than 10 chars are clipped, e.g. a 14-char name keeps chars 0 to 9; shorter
		// names pass through unchanged.
		if (appName.length() > 10) {
			appName = appName.substring(0, 10);
		}
		nameTextView.setText(appName);
		nameTextView.setTextColor(bannerColorConfig.getNameColor());
		String rewardText = "";
		// The reward line stays empty when the unit or the name is null. Otherwise it reads
		// prefix + amount + unit + name.
		if (!(null == appInfo.getMoneyUnit() || null == appInfo.getMoneyName())) {
			rewardText = "激活获得" + appInfo.getMoney() + appInfo.getMoneyUnit()
					+ appInfo.getMoneyName();
		}
		rewardTextView.setText(rewardText);
		rewardTextView.setTextColor(bannerColorConfig.getRewardColor());
		detailTextView.setText(appInfo.getDesc());
		detailTextView.setTextColor(bannerColorConfig.getDetailColor());
	}

	@SuppressWarnings("deprecation")
	public BannerView(Context context) {
		super(context);
		this.context = context;

		// The inner layout carries the padding and the child views, while this view only wraps it,
		// so the background set on this view in setAppInfo also shows around the padding.
		RelativeLayout mainLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(new ViewGroup.MarginLayoutParams(
				new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT)));
		int paddingDip = 2;
		// applyDimension scales dip by the screen density, e.g. 2dip at density 1.5 gives 3.0,
		// cast to 3px; the cast truncates any fraction.
		int padding = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, paddingDip, context
						.getResources().getDisplayMetrics());
		mainLayout.setPadding(padding, padding, padding, padding);

		mainLayout.setLayoutParams(params);

		iconImageView = new ImageView(context);
		int iconWidth = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 46, context.getResources()
						.getDisplayMetrics());
		int iconHeight = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 46, context.getResources()
						.getDisplayMetrics());
		RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(new ViewGroup.MarginLayoutParams(
				new ViewGroup.LayoutParams(iconWidth, iconHeight)));
		iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
		iconImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		iconImageView.setLayoutParams(iconParams);
		// The ids 10003 and 10004 exist so the RelativeLayout rules below can place the text views
		// relative to the icon and the name.
		iconImageView.setId(10003);
		Drawable logo = ResourceHelper.getDrawable(this.context,
				"dianjin_logo.png");
		iconImageView.setImageDrawable(logo);
		mainLayout.addView(iconImageView);

		nameTextView = new TextView(context);
		RelativeLayout.LayoutParams appNameParams = new RelativeLayout.LayoutParams(new MarginLayoutParams(
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT)));
		// The name sits right of the icon, with its top edge on the icon's top edge.
		appNameParams.addRule(RelativeLayout.RIGHT_OF, 10003);
		appNameParams.addRule(RelativeLayout.ALIGN_TOP, 10003);
		nameTextView.setSingleLine();
		nameTextView.setEllipsize(TextUtils.TruncateAt.END);
		int paddingLeftDip = 4;
		int paddingLeft = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, paddingLeftDip, context
						.getResources().getDisplayMetrics());
		nameTextView.setPadding(paddingLeft, 0, 0, 0);
		nameTextView.setTextColor(Color.WHITE);
		nameTextView.setId(10004);
		nameTextView.setLayoutParams(appNameParams);
		nameTextView.setText("示例广告平台");
		mainLayout.addView(nameTextView);

		rewardTextView = new TextView(context);
		RelativeLayout.LayoutParams rewardParams = new RelativeLayout.LayoutParams(new MarginLayoutParams(
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT)));
		// Pinned to the right edge and, with no vertical rule, to the top of the inner layout.
		rewardParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rewardTextView.setLayoutParams(rewardParams);
		rewardTextView.setSingleLine();
		rewardTextView.setEllipsize(TextUtils.TruncateAt.END);
		int paddingRightDip = 4;
		int paddingRight = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, paddingRightDip, context
						.getResources().getDisplayMetrics());
		rewardTextView.setPadding(0, 0, paddingRight, 0);
		rewardTextView.setTextColor(0xFFFF66);
		mainLayout.addView(rewardTextView);

		detailTextView = new AlwaysMarqueeTextView(this, context);
		RelativeLayout.LayoutParams detailTextParams = new RelativeLayout.LayoutParams(new MarginLayoutParams(
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT)));
		// The detail line shares the name's left edge and the icon's bottom edge, so the two lines
		// stack beside the icon.
		detailTextParams.addRule(RelativeLayout.ALIGN_LEFT, 10004);
		detailTextParams.addRule(RelativeLayout.ALIGN_BOTTOM, 10003);
		int detailPaddingLeftDip = 4;
		int detailPaddingLeft = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, detailPaddingLeftDip, context
						.getResources().getDisplayMetrics());
		detailTextView.setPadding(detailPaddingLeft, 0, 0, 0);
		detailTextView.setTextColor(Color.WHITE);
		detailTextView.setText("轻松一点，赚币又赚钱");
		detailTextView.setLayoutParams(detailTextParams);

		// A marquee scrolls only while its TextView is focused or selected, hence the focusable
		// settings and requestFocus; a repeat limit of -1 keeps it scrolling without end.
		detailTextView.setFocusable(true);
		detailTextView.setSingleLine(true);
		detailTextView.setFocusableInTouchMode(true);
		detailTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		detailTextView.setMarqueeRepeatLimit(-1);
		detailTextView.requestFocus();

		mainLayout.addView(detailTextView);
		this.addView(mainLayout);
		// The logo name passed here is the same placeholder that the constructor and setAppInfo
		// put on the icon.
		imageDownloader = ImageDownloader.getInstance(this.context,
				"dianjin_logo.png");
	}

}
